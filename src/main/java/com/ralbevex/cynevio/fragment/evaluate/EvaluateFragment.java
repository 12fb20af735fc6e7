/*
 * Shows store evaluations on two lists, picked with a title dropdown. The first list holds one
 * customer comment per row and is filtered by star level through a radio group. Its loader also
 * fills in the per-star counts shown on the radio buttons. The second list holds one staff member
 * per row. It is queried by company or by shop, depending on the user's key level, user type and
 * the selected shop code. The mutable fields `type`, `selectedShop` and `index` are shared by the
 * click handlers and the loaders. Each change of `type` resets the first list to page 1 and
 * reloads it.
 */
package com.ralbevex.cynevio.fragment.evaluate;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.application.evaluation.EvaluationDetailActivity;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.entity.CustomerObject;
import com.ralbevex.cynevio.event.EvaluateEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.CustomerComment;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.SingleBeauticianComment;
import com.ralbevex.cynevio.model.SingleBeauticianComments;
import com.ralbevex.cynevio.service.CustomerCommentService;
import com.ralbevex.cynevio.ui.pop.PWWheelList;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagAdapter;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class EvaluateFragment extends BaseFragment {

    /**
     * 全部
     */
    private static final int TYPE_ALL = 0;
    /**
     * 五星
     */
    private static final int TYPE_FIVE_STAR = 5;
    /**
     * 四星
     */
    private static final int TYPE_FOUR_STAR = 4;

    /**
     * 三星
     */
    private static final int TYPE_THREE_STAR = 3;

    /**
     * 二星
     */
    private static final int TYPE_TWO_STAR = 2;

    /**
     * 一星
     */
    private static final int TYPE_ONE_STAR = 1;


    private XListView listView;
    private XListView evaluateBeautList;

    private MyShopAdapter myShopAdapter;

    private Shop selectedShop;
    private EvaluateMyAdapter myAdapter;
    private RadioGroup radioGroup;
    private PagedListListener<CustomerComment> evaluatePagedListListener;

    /**
     * Star filter sent to the comment query: 0 for all, or the star count 1 to 5, set by the radio
     * group handler.
     */
    private int type = TYPE_ALL;
    private PagedListListener<SingleBeauticianComments> pagedListListener;
    private LinearLayout linearLayout;
    private TextView title;
    private LinearLayout radioLine;
    /**
     * Dropdown choices. Position 0 shows the star-filtered comment list and position 1 shows the
     * staff list, as handled in onClick.
     */
    private String[] typeTitle = {"近期评价", "员工表现"};
    private RadioButton radio_one;
    private RadioButton radio_two;
    private RadioButton radio_three;
    private RadioButton radio_four;
    private RadioButton radio_five;
    private RadioButton radio_all;
    /**
     * Position in typeTitle of the current dropdown choice. It is passed back to the wheel so the
     * picker opens on it.
     */
    private int  index=0;

    @Override
    public int initInflateView() {
        return R.layout.fragment_evaluate;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) v.findViewById(R.id.type_title);
        radioLine = (LinearLayout) v.findViewById(R.id.pingjia);
        title = v.findViewById(R.id.title_text);
        title.setText("近期评价");
        // Starts with an empty shop. For any user type other than 4 it is pinned to the user's own
        // shop code. A type-4 user keeps whatever code the new Shop holds until setSelectedShop
        // replaces it.
        selectedShop = new Shop();
        if(Local.getUser().getUserType().intValue() != 4)
        {
            selectedShop.setCode(Local.getUser().getShopCode());
        }
        listView = (XListView) aq.id(R.id.evaluation_detail_list_view).getListView();
        evaluateBeautList = (XListView) aq.id(R.id.common_xlistview).getListView();
        myShopAdapter = new MyShopAdapter(getActivity());
        myAdapter = new EvaluateMyAdapter(getActivity());
        radioGroup = v.findViewById(R.id.evaluation_radio_group);
        radio_all = v.findViewById(R.id.radio_all);
        radio_five = v.findViewById(R.id.radio_five);
        radio_four = v.findViewById(R.id.radio_four);
        radio_three = v.findViewById(R.id.radio_three);
        radio_two = v.findViewById(R.id.radio_two);
        radio_one = v.findViewById(R.id.radio_one);
        initListener();
        listView.startLoadMore();
        evaluateBeautList.startLoadMore();
        setListener();
        return v;
    }


    /**
     * Reloads only the staff list when an EvaluateEvent is delivered to this method. The
     * star-filtered comment list is left as it is.
     */
    public void onEventMainThread(EvaluateEvent commentEvent) {
        evaluatePagedListListener.onRefresh();
    }

    private void initListener() {
        // Feeds listView with comments for the selected shop, filtered by the current `type` and
        // page.
        pagedListListener = new PagedListListener<SingleBeauticianComments>(aq, listView, myShopAdapter) {
            @Override
            protected BaseListModel<SingleBeauticianComments> doLoad(int page, int pageSize) {
                // The pageSize argument is not passed on. The service receives only the shop code,
                // the star filter and the page number.
                final SingleBeauticianComment singleBeauticianComment = CustomerCommentService.getInstance().findCommentListByClerkCode(selectedShop.getCode(), type, page);
                BaseListModel<SingleBeauticianComments> baseListModel = new BaseListModel<>();
                baseListModel.setHead(singleBeauticianComment.getHead());
                baseListModel.setLists(singleBeauticianComment.getComments());
                // The radio captions are updated through runOnUiThread, so the view changes happen
                // on the main thread whatever thread doLoad runs on. Each star button shows its
                // count from this response, for example "5星(12)" when getCommentRankFiv returns
                // 12.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        radio_five.setText("5星("+singleBeauticianComment.getCommentRankFiv()+")");
                        radio_four.setText("4星(" + singleBeauticianComment.getCommentRankFou() +")");
                        radio_three.setText("3星(" + singleBeauticianComment.getCommentRankThr() +")");
                        radio_two.setText("2星(" + singleBeauticianComment.getCommentRankTwo() +")");
                        radio_one.setText("1星(" + singleBeauticianComment.getCommentRankOne() +")");
                        radio_all.setText("全部");

                    }
                });
                return baseListModel;
            }

            @Override
            public boolean isNotice() {
                return false;
            }

            @Override
            public boolean isSound() {
                return false;
            }
        };
        // A tap on a staff row sends the row's CustomerComment to the detail screen under the key
        // "customerComment".
        evaluateBeautList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                CustomerComment customerComment =(CustomerComment)adapterView.getItemAtPosition(i);
                bundle.putSerializable("customerComment",customerComment);
                GoPageUtil.goPage(getActivity(),EvaluationDetailActivity.class,bundle);
            }
        });
        // Feeds evaluateBeautList with per-staff summaries. The query is company-wide (company
        // code, no shop, flag true) or shop-wide (no company, shop code, flag false).
        evaluatePagedListListener = new PagedListListener<CustomerComment>(aq, evaluateBeautList, myAdapter) {
            @Override
            protected BaseListModel<CustomerComment> doLoad(int page, int pageSize) {
                // A key level of P0, P1 or PF always gets the company-wide query. For any other
                // level, only a type-4 user with an empty shop code gets the company-wide query.
                // For example, a type-4 user at level P2 with shop code "S01" gets the shop query
                // for S01.
                if (!Local.getKeySLevel().equals("P0") && !Local.getKeySLevel().equals("P1") && !Local.getKeySLevel().equals("PF")) {
                    if (Local.getUser().getUserType().intValue() == 4 && (Strings.isNull(selectedShop.getCode()))) {
                        String companyCode = Local.getUser().getCompanyCode();
                        return CustomerCommentService.getInstance().findListBySHopCode(companyCode, null, page, pageSize, true);
                    } else {
                        return CustomerCommentService.getInstance().findListBySHopCode(null, selectedShop.getCode(), page, pageSize, false);
                    }
                } else {
                    String companyCode = Local.getUser().getCompanyCode();
                    return CustomerCommentService.getInstance().findListBySHopCode(companyCode, null, page, pageSize, true);
                }
            }

            @Override
            public boolean isNotice() {
                return false;
            }

            @Override
            public boolean isSound() {
                return false;
            }
        };
    }

    /**
     * Restarts the star-filtered list from page 1. The staff list is not touched. Callers that
     * change the shop with setSelectedShop need this call for the new shop to show.
     */
    public void refreshData() {
        if (pagedListListener!=null){
            pagedListListener.setCurPage(1);
        }
        listView.startLoadMore();
    }

    /**
     * Only stores the shop. Nothing reloads until refreshData or another load trigger runs.
     */
    public void setSelectedShop(Shop selectedShop) {
        this.selectedShop = selectedShop;
    }

    private void setListener()
    {
        linearLayout.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button to a star filter. For example, checking radio_four sets
                // type to 4, resets to page 1 and reloads listView. A checked id not in this
                // switch leaves type unchanged, but the list still reloads.
                switch (i)
                {
                    case R.id.radio_all:
                        type = TYPE_ALL;
                        break;
                    case R.id.radio_five:
                        type = TYPE_FIVE_STAR;
                        break;
                    case R.id.radio_four:
                        type = TYPE_FOUR_STAR;
                        break;
                    case R.id.radio_one:
                        type = TYPE_ONE_STAR;
                        break;
                    case R.id.radio_three:
                        type = TYPE_THREE_STAR;
                        break;
                    case R.id.radio_two:
                        type = TYPE_TWO_STAR;
                        break;
                }
                // The page is reset before loading so a new filter starts from the first page
                // instead of continuing the previous filter's paging.
                if (pagedListListener!=null){
                    pagedListListener.setCurPage(1);
                }
                listView.startLoadMore();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.type_title:
                 // The subclass turns each title into a CustomerObject whose second value is its
                 // position as text. With the two titles this gives ("近期评价","0") and ("员工表现","1").
                 // It then preselects the entry at `index`.
                 PWWheelList pwWheelList = new PWWheelList(getActivity()) {
                    @Override
                    public PWWheelList setData(String[] arrays) {
                        List<CustomerObject> data = new ArrayList<>();
                        for (int i = 0; i < arrays.length; i++) {
                            data.add(new CustomerObject(arrays[i], String.valueOf(i)));
                        }
                        return setData(data, index);
                    }
                };
                pwWheelList.setData(typeTitle);
                pwWheelList.show(view);
                pwWheelList.setOnOKListener(new OnEventListener<Integer>() {
                    @Override
                    public void onEvent(View v, EventAction<Integer> action) {
                        // The chosen position indexes typeTitle directly and becomes the new
                        // `index` for the next time the picker opens. Choosing 1 hides the star
                        // radio row and shows the staff list. Any other choice does the reverse.
                        // listView's own visibility is not changed here.
                        Integer select = action.obj;
                        title.setText(typeTitle[select]);
                        index = select;
                        if (index==1){
                            radioLine.setVisibility(View.GONE);
                            evaluateBeautList.setVisibility(View.VISIBLE);
                        }else {
                            radioLine.setVisibility(View.VISIBLE);
                            evaluateBeautList.setVisibility(View.GONE);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Binds one staff summary per row: avatar, name, average rating, service count and comment
     * count.
     */
    private class EvaluateMyAdapter extends BaseArrayAdapter<CustomerComment, EvaluateMyAdapter.ViewHolder> {

        public EvaluateMyAdapter(Context context) {
            super(context, R.layout.evaluation_list_item);
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.evaluation_list_item_image_view);
            viewHolder.name = (TextView) convertView.findViewById(R.id.evaluation_list_item_employee_name_text_view);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.evaluation_list_item_account_rating_bar);
            viewHolder.serviceTimes = (TextView) convertView.findViewById(R.id.evaluation_list_item_service_count_text_view);
            viewHolder.praiseRate = (TextView) convertView.findViewById(R.id.evaluation_beautician_praise_rate_tv);
            return viewHolder;
        }

        @Override
        protected View initView(int i, ViewHolder viewHolder, CustomerComment item, View view, ViewGroup viewGroup) {
            String url = Strings.getSmallAvatar(item.getAvatar());
            // Requests the small version of the avatar, sized by the width of the view aq
            // currently points at. R.raw.manager01 is the fallback image.
            aq.id(viewHolder.avatar).image(url, false, true, aq.getView().getWidth(),R.raw.manager01);
            viewHolder.name.setText(Strings.text(item.getName()));
            // With a step of 0.5 the bar can show half stars. The value set is the average rating.
            viewHolder.ratingBar.setStepSize(0.5f);
            viewHolder.ratingBar.setRating(item.getAvgRank());
            viewHolder.serviceTimes.setText(item.getServiceSum() + "次");
            // The praiseRate view shows the comment total with the count suffix, not a rate.
            viewHolder.praiseRate.setText(item.getCommentSum() + "次" );
            return view;
        }

        public final class ViewHolder {
            public ImageView avatar;
            public TextView name;
            public RatingBar ratingBar;
            public TextView serviceTimes;
            public TextView shopName;
            public TextView praiseRate;
        }
    }

    /**
     * 评测列表适配器
     */
    private class MyShopAdapter extends BaseArrayAdapter<SingleBeauticianComments, MyShopAdapter.ViewHolder> {

        public MyShopAdapter(Context context) {
            super(context, R.layout.evaluation_detail_item);
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.evaluation_detail_item_image_view);
            viewHolder.name = (TextView) convertView.findViewById(R.id.evaluation_detail_item_customer_name);
            viewHolder.commentDesc = (TextView) convertView.findViewById(R.id.evaluation_detail_item_content_text_view);
            viewHolder.projectName = (TextView) convertView.findViewById(R.id.evaluation_detail_item_product_name_text_view);
            viewHolder.commentTime = (TextView) convertView.findViewById(R.id.evaluation_detail_item_date_text_view);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.evaluation_detail_item_rating_bar);
            viewHolder.beautyName = (TextView) convertView.findViewById(R.id.evaluation_detail_item_content_relative_beauty);
            viewHolder.shopName = (TextView) convertView.findViewById(R.id.item_evaluation_shop_name_tv);
            viewHolder.evaluation_tags = (TagFlowLayout) convertView.findViewById(R.id.evaluation_tags);
            viewHolder.rv_image = (RecyclerView) convertView.findViewById(R.id.rv_image);
            return viewHolder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, SingleBeauticianComments item, View convertView, ViewGroup parent) {
            String url = item.getAvatar();
            // R.drawable.tip_avatar is the fallback when the avatar URL is absent or fails to
            // load.
            aq.id(holder.avatar).image(url, false, true, aq.getView().getWidth(),R.drawable.tip_avatar);
            // The average rank is an int, so with a 0.5 step the bar shows only whole stars for
            // these rows.
            int ratingRank = item.getAvgRank();
            holder.ratingBar.setStepSize(0.5f);
            holder.ratingBar.setRating(ratingRank);
            String name = item.getCustomerName();
            holder.name.setText(name);
            String nurseName = item.getClerkName();
            holder.beautyName.setText("相关技师："+nurseName);
            String shopName = item.getShopName();
            holder.shopName.setText( shopName);
            String commentName = item.getCourseCardName();
            holder.projectName.setText(commentName);
            String commentDate = item.getDate();
            holder.commentTime.setText(commentDate);
            String content = item.getComments();
            //为空隐藏评测内容
            if (Strings.isNull(content)) {
                holder.commentDesc.setVisibility(View.GONE);
            } else {
                holder.commentDesc.setVisibility(View.VISIBLE);
                holder.commentDesc.setText(content);
            }

            // A new TagAdapter is built on every bind. A row recycled from a tagged comment
            // therefore starts with an empty tag list, and a null tag list on the item leaves it
            // empty.
            final List<String> tagList = new ArrayList<>();
            TagAdapter myAdapter = new TagAdapter<String>(tagList) {
                @Override
                public View getView(FlowLayout parent, int position, String projectStringBean) {
                    // Each tag is inflated from item_tag_nurse, then given an orange text color,
                    // the evaluation tag background and fixed padding of 10 by 2 pixels.
                    TextView tv = (TextView) View.inflate(getActivity(),
                            R.layout.item_tag_nurse, null);
                    tv.setText(projectStringBean);
                    tv.setTextColor(Color.parseColor("#f59939"));
                    tv.setBackgroundResource(R.drawable.shape_tag_evaluation);
                    tv.setPadding(10 , 2, 10, 2);
                    return tv;
                }
            };
            holder.evaluation_tags.setAdapter(myAdapter);
            if (item.getTagList() != null) {
                List<String> tags = item.getTagList();
                myAdapter.setData(tags);
                myAdapter.notifyDataChanged();
            }
            // Every bind creates a fresh adapter and layout manager. The list is set before
            // setAdapter, so no change notification is needed.
            ImageAdapter adapter = new ImageAdapter();
            // Images are laid out three per row.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            holder.rv_image.setLayoutManager(layoutManager);
            adapter.setData(item.getImages());
            holder.rv_image.setAdapter(adapter);
            // Turning off nested scrolling keeps the grid out of the nested scroll chain of the
            // list row that contains it.
            holder.rv_image.setNestedScrollingEnabled(false);
            return convertView;
        }


        public final class ViewHolder {
            public ImageView avatar;
            public TextView name;
            public RatingBar ratingBar;
            public TextView beautyName;
            public TextView commentTime;
            public TextView commentDesc;
            public TextView projectName;
            public TextView shopName;
            public TagFlowLayout evaluation_tags;
            public RecyclerView rv_image;
        }
    }

    /**
     * Shows a list of image URLs, one ImageView per URL, each loaded through aq.
     */
    class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<String> images = new ArrayList<>();

        /**
         * Replaces the list reference without notifying observers, so it must be called before the
         * adapter is attached, as initView does.
         */
        public void setData( List<String> images){
            this.images = images;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_image, parent,false);
            return new NormalHolder(v);
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            NormalHolder normalHolder = (NormalHolder)holder;
            // The URL at this position is loaded straight into the holder's ImageView, with no
            // placeholder given.
            aq.id(normalHolder.iv_image).image(images.get(position));
        }
        @Override
        public int getItemCount() {
            // A null or empty list both count as zero items, so a comment without images shows an
            // empty grid.
            return (images != null && images.size()>0) ? images.size() : 0;
        }

        public class NormalHolder extends RecyclerView.ViewHolder {
            public ImageView iv_image;

            /**
             * The holder caches the ImageView at creation so each bind skips the view lookup.
             */
            public NormalHolder(View view) {
                super(view);
                iv_image = (ImageView) view.findViewById(R.id.iv_image);
            }
        }
    }
}
