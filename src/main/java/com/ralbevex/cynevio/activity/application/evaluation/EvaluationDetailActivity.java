/*
 * Shows a paged list of customer comments with a star filter. The mode depends on whether the
 * launching intent carries a serializable "customerComment". With it, comments for that party are
 * loaded through getCustomerCommentDetailList and drawn by MyAdapter. Without it, the shop-wide
 * list comes from findCommentListByClerkCode, is drawn by MyShopAdapter, and each page also
 * refreshes the per-star counts on the radio buttons. Both doLoad callbacks read the shared field
 * type, which the radio listener changes before resetting the page to 1 and asking the list to
 * load again. Each row's picture grid is drawn by ImageAdapter.
 */
package com.ralbevex.cynevio.activity.application.evaluation;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.CustomerComment;
import com.ralbevex.cynevio.model.CustomerCommentDetail;
import com.ralbevex.cynevio.model.SingleBeauticianComment;
import com.ralbevex.cynevio.model.SingleBeauticianComments;
import com.ralbevex.cynevio.service.CustomerCommentService;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagAdapter;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Exactly one of pagedListListener and pagedListListener1 is created in initViews, so every other
 * piece of code has to null-check both.
 */
public class EvaluationDetailActivity extends BaseAc {

    // 全部 0 一星 1 二星 2 三星 3 四星 4 五星5
    private static final int TYPE_ONE_STAR = 1;
    private static final int TYPE_TWO_STAR = 2;
    private static final int TYPE_THREE_STAR = 3;
    private static final int TYPE_FOUR_STAR = 4;
    private static final int TYPE_FIVE_STAR = 5;

    private static final int TYPE_ALL = 0;

    /**
     * The current star filter, passed as-is to the service on every page fetch. Only the radio
     * listener changes it, so a new filter applies from the next load onward.
     */
    private int type = TYPE_ALL;

    private XListView listView;

    /**
     * Created only in shop mode, when no customerComment extra is present. In that mode it stays
     * paired with myShopAdapter.
     */
    private PagedListListener<SingleBeauticianComments> pagedListListener1;

    private MyShopAdapter myShopAdapter;

    /**
     * Created only when a customerComment extra is present. It feeds myAdapter.
     */
    private PagedListListener<CustomerCommentDetail> pagedListListener;

    private MyAdapter myAdapter;

    /**
     * The commented party's code, taken from the customerComment extra. It stays null in shop
     * mode, where that branch's doLoad never reads it.
     */
    private String mCode = null;

    /**
     * 被评价方类型
     */
    private String commentedPartyType = "CLERK";

    private String clerkName;

    private RadioGroup radioGroup;

    private RadioButton radio_all;
    private RadioButton radio_five;
    private RadioButton radio_four;
    private RadioButton radio_three;
    private RadioButton radio_two;
    private RadioButton radio_one;

    /**
     * Must run after setContentView, because every lookup here searches the evaluation_detail
     * layout.
     */
    private void initView() {
        listView = (XListView) aq.id(R.id.evaluation_detail_list_view).getListView();
        radioGroup = findViewById(R.id.evaluation_radio_group);
        radio_all = findViewById(R.id.radio_all);
        radio_five = findViewById(R.id.radio_five);
        radio_four = findViewById(R.id.radio_four);
        radio_three = findViewById(R.id.radio_three);
        radio_two = findViewById(R.id.radio_two);
        radio_one = findViewById(R.id.radio_one);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Set first, because the aq lookups and the initView calls below resolve views from this
        // layout.
        setContentView(R.layout.evaluation_detail);
        Bundle bundle = getIntent().getExtras();
        int first = bundle.getInt("first", 0);
        // The right title word and its image show only when "first" is 1. Any other value,
        // including a missing extra, hides the star filter layout instead.
        if (first == 1) {
            setRightText("技师");
            aq.id(R.id.tv_righticon).getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_jump_to_beauty_list, 0, 0, 0);
        } else {
            aq.id(R.id.evaluation_stars_layout).gone();
        }
        // Whether this extra is present decides which listener, adapter and service call the
        // screen uses for its whole life.
        CustomerComment customerComment = (CustomerComment)bundle.getSerializable("customerComment");
        myAdapter = new MyAdapter(this);
        myShopAdapter = new MyShopAdapter(this);
        initView();
        if (customerComment != null) {
            mCode = customerComment.getCode();
            clerkName = customerComment.getName();
            setTitle(customerComment.getName());
            // Single-party mode: pages of CustomerCommentDetail rows are pulled for mCode and
            // handed to myAdapter.
            pagedListListener = new PagedListListener<CustomerCommentDetail>(aq, listView, myAdapter) {
                @Override
                public boolean isSound() {
                    return true;
                }

                @Override
                public boolean isNotice() {
                    return true;
                }

                @Override
                protected BaseListModel<CustomerCommentDetail> doLoad(int curPage, int perPage) {

                    // The party type is fixed at "CLERK" and the status at "NORMAL". Only the
                    // current type and curPage vary between calls, and perPage is not passed on.
                    CustomerComment customerCommentDetailList =
                        CustomerCommentService.getInstance().getCustomerCommentDetailList(commentedPartyType, mCode,
                            type, "NORMAL", curPage);
                    // Repackages the service's head and ownComments into the BaseListModel shape
                    // that PagedListListener consumes.
                    BaseListModel<CustomerCommentDetail> customerCommentDetailBaseListModel =
                        new BaseListModel<CustomerCommentDetail>();
                    customerCommentDetailBaseListModel.setHead(customerCommentDetailList.getHead());
                    customerCommentDetailBaseListModel.setLists(customerCommentDetailList.getOwnComments());
                    return customerCommentDetailBaseListModel;
                }
            };
        } else {
            setTitle("顾客评价");
            // Shop mode: pages of SingleBeauticianComments are pulled with an empty clerk code and
            // handed to myShopAdapter.
            pagedListListener1 = new PagedListListener<SingleBeauticianComments>(aq, listView, myShopAdapter) {
                @Override
                public boolean isSound() {
                    return true;
                }

                @Override
                public boolean isNotice() {
                    return true;
                }

                @Override
                protected BaseListModel<SingleBeauticianComments> doLoad(int curPage, int perPage) {

                    SingleBeauticianComment singleBeauticianComment =
                        CustomerCommentService.getInstance().findCommentListByClerkCode("", type, curPage);
                    BaseListModel<SingleBeauticianComments> customerCommentDetailBaseListModel =
                        new BaseListModel<SingleBeauticianComments>();
                    customerCommentDetailBaseListModel.setHead(singleBeauticianComment.getHead());
                    customerCommentDetailBaseListModel.setLists(singleBeauticianComment.getComments());
                    // Posts the label change to the main thread, since Android views may only be
                    // changed there. For example, if getCommentRankFiv returns 12, the five-star
                    // button reads "5星(12)". The "all" button gets no count.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            radio_five.setText("5星(" + singleBeauticianComment.getCommentRankFiv() + ")");
                            radio_four.setText("4星(" + singleBeauticianComment.getCommentRankFou() + ")");
                            radio_three.setText("3星(" + singleBeauticianComment.getCommentRankThr() + ")");
                            radio_two.setText("2星(" + singleBeauticianComment.getCommentRankTwo() + ")");
                            radio_one.setText("1星(" + singleBeauticianComment.getCommentRankOne() + ")");
                            radio_all.setText("全部");
                        }
                    });
                    return customerCommentDetailBaseListModel;
                }
            };
        }
        // The listener goes on before the first load, and startLoadMore then triggers the first
        // page of the chosen mode.
        setListener();
        listView.startLoadMore();
    }

    @Override
    public void onRightClick() {

        // Opens the evaluation list screen. The right title text and its icon are only set up when
        // the "first" extra is 1.
        GoPageUtil.goPage(this, EvaluationListActivity.class);
    }

    /**
     * Binds CustomerCommentDetail rows into evaluation_detail_item: rating, tags, author, comment
     * text, pictures, date, course card, shop and clerk name.
     */
    private class MyAdapter extends BaseArrayAdapter<CustomerCommentDetail, MyAdapter.ViewHolder> {

        public MyAdapter(Context context) {

            super(context, R.layout.evaluation_detail_item);
        }

        @Override
        protected MyAdapter.ViewHolder initViewHolder(View convertView, MyAdapter.ViewHolder holder) {

            MyAdapter.ViewHolder viewHolder = new MyAdapter.ViewHolder();
            viewHolder.avatar =
                (ImageView)convertView.findViewById(R.id.evaluation_detail_item_image_view);
            viewHolder.customerName =
                (TextView)convertView.findViewById(R.id.evaluation_detail_item_customer_name);
            viewHolder.commentDesc =
                (TextView)convertView.findViewById(R.id.evaluation_detail_item_content_text_view);
            viewHolder.projectName =
                (TextView)convertView.findViewById(R.id.evaluation_detail_item_product_name_text_view);
            viewHolder.commentTime =
                (TextView)convertView.findViewById(R.id.evaluation_detail_item_date_text_view);
            viewHolder.ratingBar =
                (RatingBar)convertView.findViewById(R.id.evaluation_detail_item_rating_bar);
            viewHolder.shopName =
                (TextView)convertView.findViewById(R.id.item_evaluation_shop_name_tv);
            viewHolder.evaluation_tags = convertView.findViewById(R.id.evaluation_tags);
            viewHolder.beautyName = (TextView)convertView.findViewById(R.id.evaluation_detail_item_content_relative_beauty);
            viewHolder.rv_image = (RecyclerView)convertView.findViewById(R.id.rv_image);
            return viewHolder;
        }

        @Override
        protected View initView(int position, MyAdapter.ViewHolder holder, CustomerCommentDetail item, View view,
            ViewGroup parent) {
            // Converted to the small-avatar form, but only used when the comment is not anonymous.
            String avatar = Strings.getSmallAvatar(item.getCommentatorAvatar());
            // A 0.5 step lets the bar show half stars, so a rank of 4.5 fills four and a half
            // stars.
            holder.ratingBar.setStepSize(0.5f);
            holder.ratingBar.setRating(item.getCommentRank());

            CustomerCommentDetail.Content content = item.getContent();
            StringBuilder contentBuild = new StringBuilder();
            if(content != null) {
                contentBuild.append(content.text);
                contentBuild.append(";");
                for (String key : content.tags.keySet()) {
                    String values = content.tags.get(key);
                    contentBuild.append(key).append(":").append(values);
                }
            }
            ArrayList<String> list = new ArrayList<>();
            // A new TagAdapter backed by an empty list is built on every bind. Each tag becomes an
            // item_tag_nurse TextView with orange text, the evaluation tag background and small
            // padding.
            TagAdapter<String> adapter = new TagAdapter<String>(list) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) View.inflate(EvaluationDetailActivity.this, R.layout.item_tag_nurse, null);
                    tv.setText(s);
                    tv.setTextColor(Color.parseColor("#f59939"));
                    tv.setBackgroundResource(R.drawable.shape_tag_evaluation);
                    tv.setPadding(10, 2, 10, 2);
                    return tv;
                }
            };
            holder.evaluation_tags.setAdapter(adapter);
            // The tag list replaces the empty backing list only when it is non-null. Otherwise the
            // empty adapter set above clears tags left over from a reused row.
            if (content.getTagList() != null) {
                adapter.setData(content.getTagList());
                adapter.notifyDataChanged();
            }
            // 匿名评价
            if (content.isAnonymous()) {
                holder.customerName.setText("匿名");
                // Anonymous comments show the placeholder name and the default tip_avatar drawable
                // in place of the commentator's picture.
                aq.id(holder.avatar).image(R.drawable.tip_avatar);
            } else {
                holder.customerName.setText(Strings.text(item.getCommentatorName()));
                // Loads the small avatar URL, using the list view's width as the target width and
                // tip_avatar as the fallback image.
                aq.id(holder.avatar).image(avatar, false, true, aq.getView().getWidth(), R.drawable.tip_avatar);
            }
            // Visibility is set in both branches because rows are reused. A row that hid an empty
            // comment must be shown again for the next item.
            if (Strings.isNull(content.getComment())) {
                holder.commentDesc.setVisibility(View.GONE);
            } else {
                holder.commentDesc.setVisibility(View.VISIBLE);
                holder.commentDesc.setText(Strings.text(content.getComment()));
            }
            // Each bind gets a new three-column grid adapter. Nested scrolling is off so the grid
            // does not scroll on its own inside the list row.
            ImageAdapter imageAdapter = new ImageAdapter();
            GridLayoutManager gridLayoutManager = new GridLayoutManager(EvaluationDetailActivity.this,3);
            holder.rv_image.setLayoutManager(gridLayoutManager);
            imageAdapter.setData(content.getImages());
            holder.rv_image.setAdapter(imageAdapter);
            holder.rv_image.setNestedScrollingEnabled(false);

            holder.commentTime.setText(Strings.textDate(item.getCreatedAt()));
            holder.projectName.setText(Strings.text(item.getCourseCardName()));
            holder.shopName.setText(Strings.text(item.getShopName()));
            // The clerk name is shown with the "相关技师：" prefix and no null handling, unlike the
            // fields above that go through Strings.text.
            holder.beautyName.setText("相关技师："+item.getClerkName());

            return view;
        }

        /**
         * Caches one row's views, built once by initViewHolder and passed back to initView on each
         * bind.
         */
        public final class ViewHolder {

            public ImageView avatar;

            public TextView customerName;

            public TextView commentDesc;

            public TextView projectName;

            public TextView commentTime;

            public RatingBar ratingBar;

            public TextView shopName;

            public TagFlowLayout evaluation_tags;

            public TextView beautyName;

            public RecyclerView rv_image;
        }

    }

    /**
     * Binds SingleBeauticianComments rows into the same evaluation_detail_item layout. Field
     * values are placed directly, without the Strings helpers MyAdapter uses.
     */
    private class MyShopAdapter extends BaseArrayAdapter<SingleBeauticianComments, MyShopAdapter.ViewHolder> {

        public MyShopAdapter(Context context) {

            super(context, R.layout.evaluation_detail_item);
        }

        @Override
        protected MyShopAdapter.ViewHolder initViewHolder(View convertView, MyShopAdapter.ViewHolder holder) {

            MyShopAdapter.ViewHolder viewHolder = new MyShopAdapter.ViewHolder();
            viewHolder.avatar =
                    (ImageView)convertView.findViewById(R.id.evaluation_detail_item_image_view);
            viewHolder.name =
                    (TextView)convertView.findViewById(R.id.evaluation_detail_item_customer_name);
            viewHolder.commentDesc =
                    (TextView)convertView.findViewById(R.id.evaluation_detail_item_content_text_view);
            viewHolder.projectName =
                    (TextView)convertView.findViewById(R.id.evaluation_detail_item_product_name_text_view);
            viewHolder.commentTime =
                    (TextView)convertView.findViewById(R.id.evaluation_detail_item_date_text_view);
            viewHolder.ratingBar =
                    (RatingBar)convertView.findViewById(R.id.evaluation_detail_item_rating_bar);
            viewHolder.beautyName=
                    (TextView)convertView.findViewById(R.id.evaluation_detail_item_content_relative_beauty);
            viewHolder.shopName = (TextView)convertView.findViewById(R.id.item_evaluation_shop_name_tv);
            viewHolder.evaluation_tags = convertView.findViewById(R.id.evaluation_tags);
            viewHolder.rv_image = (RecyclerView)convertView.findViewById(R.id.rv_image);
            return viewHolder;
        }

        @Override
        protected View initView(int position, MyShopAdapter.ViewHolder holder, SingleBeauticianComments item, View view,
                                ViewGroup parent) {
            // The avatar URL is used unchanged, without the small-avatar conversion MyAdapter
            // applies.
            String avatar = item.getAvatar();
            aq.id(holder.avatar).image(avatar, false, true, aq.getView().getWidth(), R.drawable.tip_avatar);
            // getAvgRank yields an int here, so despite the 0.5 step the bar only ever shows whole
            // stars.
            int rank = item.getAvgRank();
            holder.ratingBar.setStepSize(0.5f);
            holder.ratingBar.setRating(rank);

            String name = item.getCustomerName();
            holder.name.setText(name);

            String beautyName =item.getClerkName();
            holder.beautyName.setText("相关技师："+beautyName);

            String shopName = item.getShopName();
            holder.shopName.setText(shopName);

            String cardName = item.getCardName();
            holder.projectName.setText(cardName);

            String date = item.getDate();
            holder.commentTime.setText(date);

            // Hidden when Strings.isNull reports it empty, and shown again otherwise so a reused
            // row does not keep the previous item's state.
            String comments = item.getComments();
            if (Strings.isNull(comments)) {
                holder.commentDesc.setVisibility(View.GONE);
            } else {
                holder.commentDesc.setVisibility(View.VISIBLE);
                holder.commentDesc.setText(comments);
            }

            ArrayList<String> list = new ArrayList<>();
            TagAdapter<String> adapter = new TagAdapter<String>(list) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) View.inflate(EvaluationDetailActivity.this, R.layout.item_tag_nurse, null);
                    tv.setText(s);
                    tv.setTextColor(Color.parseColor("#f59939"));
                    tv.setBackgroundResource(R.drawable.shape_tag_evaluation);
                    tv.setPadding(10, 2, 10, 2);
                    return tv;
                }
            };
            holder.evaluation_tags.setAdapter(adapter);
            // As in MyAdapter, a null tag list leaves the fresh empty adapter in place, which
            // clears a reused row's tags.
            if (item.getTagList() != null) {
                adapter.setData(item.getTagList());
                adapter.notifyDataChanged();
            }
            // Same three-column picture grid as MyAdapter, rebuilt on every bind.
            ImageAdapter imageAdapter = new ImageAdapter();
            GridLayoutManager gridLayoutManager = new GridLayoutManager(EvaluationDetailActivity.this,3);
            holder.rv_image.setLayoutManager(gridLayoutManager);
            imageAdapter.setData(item.getImages());
            holder.rv_image.setAdapter(imageAdapter);
            holder.rv_image.setNestedScrollingEnabled(false);
            return view;
        }

        public final class ViewHolder {

            public ImageView avatar;
            public TextView name;
            public TextView beautyName;
            public TextView commentDesc;
            public TextView projectName;
            public RatingBar ratingBar;
            public TextView shopName;
            public TextView commentTime;
            public TagFlowLayout evaluation_tags;
            public RecyclerView rv_image;
        }

    }


    /**
     * Shows a grid of image URLs. Each cell inflates item_image and loads its URL through aq.
     */
    class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * May become null through setData. getItemCount guards against that.
         */
        public List<String> images = new ArrayList<>();

        /**
         * Keeps the caller's list itself, so later changes to that list show up on the next layout
         * pass.
         */
        public void setData(List<String> data) {
            images = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view =
                    LayoutInflater.from(EvaluationDetailActivity.this).inflate(R.layout.item_image, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NormalHolder h = (NormalHolder)holder;
            // Only reached for positions below getItemCount, so images is non-null and in range
            // here.
            aq.id(h.iv_image).image(images.get(position));
        }

        @Override
        public int getItemCount() {

            // A null or empty list gives 0 items, so onBindViewHolder is never asked to read from
            // it.
            if (images != null && images.size() > 0) {
                return images.size();
            }
            return 0;
        }

        /**
         * Holds the single ImageView of an item_image cell, looked up once when the cell is
         * created.
         */
        public class NormalHolder extends RecyclerView.ViewHolder {

            public ImageView iv_image;

            public NormalHolder(View itemView) {
                super(itemView);
                iv_image = (ImageView)itemView.findViewById(R.id.iv_image);
            }
        }

    }


    /**
     * Maps each radio button to a star filter and reloads from the first page whenever the
     * selection changes.
     */
    private void setListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unknown id leaves type unchanged, but the reload below still runs.
                switch (checkedId) {
                    case R.id.radio_all:
                        type = TYPE_ALL;
                        break;
                    case R.id.radio_five:
                        type = TYPE_FIVE_STAR;
                        break;
                    case R.id.radio_four:
                        type = TYPE_FOUR_STAR;
                        break;
                    case R.id.radio_three:
                        type = TYPE_THREE_STAR;
                        break;
                    case R.id.radio_two:
                        type = TYPE_TWO_STAR;
                        break;
                    case R.id.radio_one:
                        type = TYPE_ONE_STAR;
                        break;
                    default:
                        break;
                }
                // Only the listener for the current mode exists. Resetting it to page 1 means the
                // next fetch starts over under the new filter. For example, choosing the four-star
                // button while on page 3 sets type to 4, and the call below then requests page 1
                // of four-star comments.
                if (pagedListListener != null) {
                    pagedListListener.setCurPage(1);
                }
                if (pagedListListener1 != null) {
                    pagedListListener1.setCurPage(1);
                }
                listView.startLoadMore();
            }
        });
    }
}
