/*
 * Builds the discover tab: a banner, a grid of guide entries, an optional featured tile and a
 * paged article list inside a pull-to-refresh layout. A pull-down resets page to 1 and a pull-up
 * reuses the current page. Both go through loadData, whose callback either replaces the list and
 * rebuilds the header through updateHead, or appends the next page. Clicks on banners, the tile
 * and articles either open AcWebView directly or first ask DiscoverService for a URL through
 * getOutUrl, while guide entries branch on their title. The page and pageSize fields are the
 * paging state shared by the pull listener and the load callback.
 */
package com.ralbevex.cynevio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.model.DiscoverMessage;
import com.ralbevex.cynevio.service.DiscoverService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.banner.Banner;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class MainDiscoverFragment extends BaseFragment {

    private DiscoverAdapter discoverAdapter;
    private GuideAdapter guideAdapter;
    private Banner bannerView;
    /**
     * Container of the featured tile; updateHead shows it only when get_7 has entries.
     */
    private View common;
    private ImageView commonImage;

    private PullToRefreshLayout refreshLayout;

    /**
     * View-type codes returned by getItemViewType; every returned value must stay below
     * getViewTypeCount (3) for ListView recycling to work.
     */
    private static final int TYPE_AD = 0;
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_COMMON = 2;

    /**
     * Rows per request; a page shorter than this is taken as the last one.
     */
    int pageSize = 20;
    /**
     * Next page to request: reset to 1 on pull-down, set to 2 after a full first page and
     * incremented after each non-empty load-more.
     */
    int page = 1;

    @Override
    protected View initViews(View view, Bundle savedInstanceState) {
        setTitle("发现");
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);

        ListView listView = (ListView) view.findViewById(R.id.group_list);

        bannerView = (Banner) view.findViewById(R.id.banner_guide_content);
        // Banner clicks whose URL contains "mall" open the web view directly; everything else,
        // including a missing URL, goes through getOutUrl to resolve the target.
        bannerView.setOnItemClickListener(new Banner.OnItemClickListener<DiscoverMessage.DiscoverBanner>() {
            @Override
            public void onBannerItemClick(Banner banner, View view, final DiscoverMessage.DiscoverBanner model, int position) {
                if (!Strings.isNull(model.getOuterUrl()) && model.getOuterUrl().contains("mall")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowButton", true);
                    // The extra parameters start with '&', so the outer URL is expected to carry
                    // its own query string already; the token is read at click time.
                    String url = model.getOuterUrl() + "&token=" + Local.getToken() + "&type=" + "B" + "&clientType=" + "ANDROID";
                    bundle.putString("url", url);
                    GoPageUtil.goPage(getActivity(), AcWebView.class, bundle);

                } else {
                    getOutUrl(model.getCode(), model.getResourceTypeName(), model.getOuterUrl());
                }

            }
        });
        GridView guideGrid = (GridView) view.findViewById(R.id.discover_guide);

        guideAdapter = new GuideAdapter(getActivity());
        guideGrid.setAdapter(guideAdapter);

        guideGrid.setVisibility(View.GONE);
        guideGrid.setVisibility(View.VISIBLE);

        common = view.findViewById(R.id.common_linear);
        commonImage = (ImageView) view.findViewById(R.id.common_image);

        discoverAdapter = new DiscoverAdapter();
        listView.setAdapter(discoverAdapter);

        // Pull-down and pull-up both route to RefreshListener, and both directions start enabled;
        // loadData later turns pull-up off when a page comes back short or empty.
        refreshLayout.setOnPullListener(new RefreshListener());
        refreshLayout.setPullUpEnable(true);
        refreshLayout.setPullDownEnable(true);

        // Called last so that the adapters, the banner and the listener exist before the first
        // load fills them.
        refreshLayout.autoRefresh();

        return view;
    }

    /**
     * Asks DiscoverService for the target of a clicked item and acts only on error code 0 with an
     * "H5" resource type. These open AcWebView, with the button flag for URLs containing "mall"
     * and type 101 otherwise.
     */
    private void getOutUrl(final String code, final String resourceTypeName, final String outUrl) {
        aq.action(new Action<DiscoverMessage.UrlMessage>() {
            @Override
            public DiscoverMessage.UrlMessage action() {
                return DiscoverService.getInstance().getOuterUrl(code, resourceTypeName, outUrl);
            }

            @Override
            public void callback(int ec, String em, DiscoverMessage.UrlMessage object, AjaxStatus status) {
                if (ec == 0) {
                    if ("H5".equals(object.getResourceTypeName())) {
                        // Same "mall" rule as banner clicks, but the URL from the service is used
                        // as is, with no token parameters appended.
                        if (object.getUrl() != null && object.getUrl().contains("mall")) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isShowButton", true);
                            bundle.putString("url", object.getUrl());
                            GoPageUtil.goPage(getActivity(), AcWebView.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", object.getUrl());
                            bundle.putInt("type", 101);
                            GoPageUtil.goPage(getActivity(), AcWebView.class, bundle);
                        }
                    } else if ("NATIVE".equals(object.getResourceTypeName())) {
                    }
                }
            }
        });
    }


    /**
     * Rebuilds the header from a first-page response. Each get_5 entry gets one inflated
     * banner_item_image view, and the views go to the banner together with the model list so that
     * a click yields the matching DiscoverBanner. The first get_7 entry drives the featured tile,
     * and get_6 replaces the guide grid's items.
     */
    public void updateHead(final DiscoverMessage discoverMessage) {
        List<View> views = new ArrayList<View>();
        if (discoverMessage != null && discoverMessage.get_5() != null && discoverMessage.get_5().size() != 0) {
            for (int i = 0; i < discoverMessage.get_5().size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.banner_item_image, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                // default_cover is passed for both fallback drawables while the cover loads into
                // each newly inflated page.
                GlideUtil.loadImageWithSize(getActivity(), discoverMessage.get_5().get(i).getCover(), imageView, R.drawable.default_cover, R.drawable.default_cover);
                views.add(view);
            }

        }

        bannerView.setData(views, discoverMessage.get_5(), null);

        if (discoverMessage.get_7() != null && discoverMessage.get_7().size() != 0) {
            common.setVisibility(View.VISIBLE);
            // Only the first get_7 entry is used, both for the image and for the click target.
            GlideUtil.loadImageWithSize(getActivity(), discoverMessage.get_7().get(0).getCover(), commonImage, R.drawable.default_cover, R.drawable.default_cover);
            common.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured discoverMessage is the response that built this header, so the
                    // tile keeps its target until the next first-page load.
                    getOutUrl(discoverMessage.get_7().get(0).getCode(), discoverMessage.get_7().get(0).getResourceTypeName(), discoverMessage.get_7().get(0).getOuterUrl());
                }
            });
        } else {
            common.setVisibility(View.GONE);
        }

        guideAdapter.setData(discoverMessage.get_6());
        guideAdapter.notifyDataSetChanged();


    }

    /**
     * Loads page number page with pageSize rows. The callback ignores the error code and treats a
     * null result as failure. Example: a first page with 20 articles sets page to 2 and keeps
     * pull-up on. A load-more with 20 more sets page to 3; one with 7 also sets page to 3, but
     * disables pull-up and shows the no-more toast. A first page with 12 articles leaves page at 1
     * and disables pull-up.
     */
    public void loadData() {
        aq.action(new Action<DiscoverMessage>() {
            @Override
            public DiscoverMessage action() {
                return DiscoverService.getInstance().getDiscoverMessage(page, pageSize);
            }

            @Override
            public void callback(int ec, String em, DiscoverMessage object, AjaxStatus status) {
                if (object != null) {
                    if (page == 1) {
                        // 0 is passed after a response arrives and 1 when none did, for both
                        // refresh and load-more.
                        refreshLayout.refreshFinish(0);
                        // A null content list is replaced by an empty one, so the adapter's list
                        // is not null and later addAll calls still apply.
                        discoverAdapter.setData(object.get_9().getContent() != null ? object.get_9().getContent() : new ArrayList<DiscoverMessage.DiscoverArticle.Article>());
                        discoverAdapter.notifyDataSetChanged();
                        // The header is rebuilt only from first-page data; load-more responses
                        // never touch the banner, tile or grid.
                        updateHead(object);
                        if (object.get_9().getContent() == null || object.get_9().getContent().isEmpty()) {
                            refreshLayout.setPullUpEnable(false);
                            UIUtils.showToast(getActivity(), "没有更多了！");
                        } else {
                            if (object.get_9().getContent().size() < pageSize) {
                                refreshLayout.setPullUpEnable(false);
                                UIUtils.showToast(getActivity(), "没有更多了！");
                            } else {
                                // Set directly rather than incremented, because this branch runs
                                // only while page is 1.
                                page = 2;
                                refreshLayout.setPullUpEnable(true);
                            }
                        }

                    } else {
                        refreshLayout.loadmoreFinish(0);
                        if (object.get_9().getContent() == null || object.get_9().getContent().isEmpty()) {
                            refreshLayout.setPullUpEnable(false);

                        } else {
                            // page advances before the size check, so a short final page still
                            // moves it on, though pull-up is then disabled.
                            page += 1;
                            discoverAdapter.addAll(object.get_9().getContent());
                            discoverAdapter.notifyDataSetChanged();
                            if (object.get_9().getContent().size() < pageSize) {
                                refreshLayout.setPullUpEnable(false);
                                UIUtils.showToast(getActivity(), "没有更多了！");
                            } else {
                                refreshLayout.setPullUpEnable(true);
                            }
                        }
                    }
                } else {
                    // On failure page is left unchanged, so the next pull repeats the same
                    // request.
                    if (page == 1) {
                        refreshLayout.refreshFinish(1);
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }


            }
        });
    }

    @Override
    public int initInflateView() {
        return R.layout.fragment_discover;
    }

    /**
     * Backs the article list with a plain list that setData replaces outright; addAll and the
     * remove methods change it in place and do nothing when it is null. Callers run
     * notifyDataSetChanged after each change.
     */
    class DiscoverAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount works before the first load.
         */
        private List<DiscoverMessage.DiscoverArticle.Article> messageArrayList = new ArrayList<DiscoverMessage.DiscoverArticle.Article>();

        public void setData(List<DiscoverMessage.DiscoverArticle.Article> messageList) {
            this.messageArrayList = messageList;
        }

        public void addItem(DiscoverMessage.DiscoverArticle.Article discoverMessage) {
            if (messageArrayList != null) {
                messageArrayList.add(discoverMessage);
            }
        }

        public void addAll(List<DiscoverMessage.DiscoverArticle.Article> messages) {
            if (messageArrayList != null) {
                messageArrayList.addAll(messages);
            }
        }

        public void removeItem(DiscoverMessage discoverMessage) {
            if (messageArrayList != null) {
                messageArrayList.remove(discoverMessage);
            }
        }

        public void removeItem(int position) {
            if (messageArrayList != null) {
                messageArrayList.remove(position);
            }
        }

        @Override
        public int getViewTypeCount() {
            // Declares three types, though getItemViewType yields only TYPE_AD or TYPE_DEFAULT;
            // the count only has to exceed every returned type.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Articles whose display type short name is exactly "BIGIMAGE" use the large ad row;
            // every other value, including null, uses the default row.
            if ("BIGIMAGE".equals(getItem(position).getDisplayTypeShortName())) {
                return TYPE_AD;
            } else {
                return TYPE_DEFAULT;
            }
        }

        @Override
        public int getCount() {
            return messageArrayList.size();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ListView hands back a recycled convertView of the same view type, which is what
            // makes the getTag casts below match the holder class.
            final int type = getItemViewType(position);

            // 可复用的convertView
            ADViewHolder adViewHolder = null;

            MessageViewHolder messageViewHolder = null;

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (type == TYPE_AD) {
                if (convertView == null) {
                    adViewHolder = new ADViewHolder();
                    convertView = inflater.inflate(R.layout.item_discover_ad, null);
                    adViewHolder.adImage = (ImageView) convertView.findViewById(R.id.ad_image);
                    adViewHolder.adMessage = (TextView) convertView.findViewById(R.id.ad_message);
                    convertView.setTag(adViewHolder);
                } else {
                    adViewHolder = (ADViewHolder) convertView.getTag();
                }
            } else if (type == TYPE_DEFAULT) {
                if (convertView == null) {
                    messageViewHolder = new MessageViewHolder();
                    convertView = inflater.inflate(R.layout.item_discover_message, null);
                    messageViewHolder.messageTitle = (TextView) convertView.findViewById(R.id.message_title);
                    messageViewHolder.messageDes = (TextView) convertView.findViewById(R.id.message_dsc);
                    messageViewHolder.messageDate = (TextView) convertView.findViewById(R.id.date_text);
                    messageViewHolder.messageImage = (ImageView) convertView.findViewById(R.id.message_image);
                    messageViewHolder.messageType = (TextView) convertView.findViewById(R.id.type_text);
                    convertView.setTag(messageViewHolder);
                } else {
                    messageViewHolder = (MessageViewHolder) convertView.getTag();
                }
            }


            if (type == TYPE_AD) {
                // Ad rows show only the cover and title; default rows add date, summary and a
                // label.
                GlideUtil.loadImageWithSize(getActivity(), getItem(position).getCover(), adViewHolder.adImage, R.drawable.default_card_icon);
                adViewHolder.adMessage.setText(Strings.text(getItem(position).getTitle()));
            } else if (type == TYPE_DEFAULT) {
                GlideUtil.loadImageWithSize(getActivity(), getItem(position).getCover(), messageViewHolder.messageImage, R.drawable.default_card_icon);
                messageViewHolder.messageTitle.setText(Strings.text(getItem(position).getTitle()));
                // The publish timestamp is divided by 1000 with integer division before
                // formatting, e.g. 1234567 becomes 1234.
                messageViewHolder.messageDate.setText(Strings.longToDateHHMM(getItem(position).getPublishDate()/1000));
                messageViewHolder.messageDes.setText(Strings.text(getItem(position).getContentSummary()));
                // When Strings.isNull reports no label, the fixed 热门推荐 text is shown instead.
                messageViewHolder.messageType.setText(Strings.isNull(getItem(position).getLabelName()) ? "热门推荐" : Strings.text(getItem(position).getLabelName()));
            }

            // A new listener is set on each bind, replacing the one from the row's previous
            // position; the item is looked up at click time, using the position captured here.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOutUrl(getItem(position).getCode(), getItem(position).getResourceTypeName(), getItem(position).getOuterUrl());

                }
            });


            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids do not stay with an article across refreshes.
            return position;
        }

        class MessageViewHolder {
            public TextView messageTitle;
            public TextView messageDes;
            public TextView messageDate;
            public ImageView messageImage;
            public TextView messageType;
        }

        class CommonViewHolder {
            public ImageView commonImage;
        }

        /**
         * Holders are stored as the row view's tag and reused with views of the same type.
         */
        class ADViewHolder {
            public ImageView adImage;
            public TextView adMessage;
        }


        @Override
        public DiscoverMessage.DiscoverArticle.Article getItem(int position) {
            return messageArrayList.get(position);
        }
    }

    /**
     * onRefresh resets paging before loading; onLoadMore keeps page as the previous successful
     * load left it.
     */
    class RefreshListener implements PullToRefreshLayout.OnPullListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadData();
        }
    }

    /**
     * Grid adapter for the guide entries: initViewHolder fills holder fields from the row layout
     * given to the super constructor, and initView binds each DiscoverGuide.
     */
    class GuideAdapter extends BaseArrayAdapter<DiscoverMessage.DiscoverGuide, GuideAdapter.ViewHolder> {
        private final Context mContext;

        public GuideAdapter(Context context) {
            super(context, R.layout.layout_dicover_guide);
            mContext = context;
        }

        @Override
        protected View initView(final int position, ViewHolder holder, final DiscoverMessage.DiscoverGuide item, View convertView, ViewGroup parent) {

            GlideUtil.loadImageWithSize(mContext, item.getCover(), holder.image, R.drawable.default_cover, R.drawable.default_cover);
            holder.text.setText(item.getTitle());
            // Clicks dispatch on the exact title text: two titles build a URL locally, two fetch
            // one through getGuideUrl by key, and any other title does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("美容知识".equals(item.getTitle())) {
                        // The URL carries the user's company code and token, both read from Local
                        // at click time.
                        String url = Strings.ToBeDemonstrationH5New("/jy/article" + "?companyCode=" + Local.getUser().getCompanyCode() + "&token=" + Local.getUser().getToken());
                        Bundle b = new Bundle();
                        b.putString("url", url);
                        b.putInt("type", 101);
                        b.putString("title", "美容知识");
                        GoPageUtil.goPage(getActivity(), AcWebView.class, b);
                        UIUtils.anim2Left(getActivity());
                    } else if ("臻选商城".equals(item.getTitle())) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isShowButton", true);
                        // Uses the same token, type and client parameters as mall banner links,
                        // but on a fixed path under Config.SHOP_CENTER_ADDRESS.
                        String url = Config.SHOP_CENTER_ADDRESS + "/api/shop/member/loginByToken.do" + "?token=" + Local.getToken() + "&type=" + "B" + "&clientType=" + "ANDROID";
                        bundle.putString("url", url);
                        GoPageUtil.goPage(getActivity(), AcWebView.class, bundle);
                        UIUtils.anim2Left(getActivity());
                    } else if ("资源对接".equals(item.getTitle())) {
                        getGuideUrl("resource");
                    } else if ("仪器租赁".equals(item.getTitle())) {
                        getGuideUrl("yq");
                    }

                }
            });

            return convertView;
        }

        /**
         * Fetches the page URL for a guide key and opens it with type 101 only when the error code
         * is 0 and a result arrived; otherwise nothing is shown.
         */
        private void getGuideUrl(final String name) {
            aq.action(new Action<DiscoverMessage.UrlMessage>() {
                @Override
                public DiscoverMessage.UrlMessage action() {
                    return DiscoverService.getInstance().getGuideUrl(name);
                }

                @Override
                public void callback(int ec, String em, DiscoverMessage.UrlMessage object, AjaxStatus status) {
                    if (ec == 0 && object != null) {
                        Bundle b = new Bundle();
                        b.putString("url", object.getUrl());
                        b.putInt("type", 101);
                        GoPageUtil.goPage(getContext(), AcWebView.class, b);
                    }

                }
            });
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
            // The holder passed in is not used; a fresh one is built from the row view on each
            // call.
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.group_list_item_img);
            viewHolder.text = (TextView) convertView.findViewById(R.id.group_list_item_text);
            return viewHolder;
        }

        class ViewHolder {
            private ImageView image;
            private TextView text;
        }
    }


}
