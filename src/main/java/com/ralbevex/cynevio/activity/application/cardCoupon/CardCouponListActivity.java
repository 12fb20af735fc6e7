/*
 * Shows a paged list of the brand's forward-reward coupons and, in update mode, lets the user add,
 * edit or end them. initViews reads the isUpdate flag and binds a PagedListListener that pulls
 * each page from CouponService. onResume then restarts loading from page 1 every time the screen
 * returns. Each row gets its label and button state from the coupon status. The button acts only
 * for user type 4 in update mode: it ends an active coupon after a confirm popup, or opens the
 * edit form.
 */
package com.ralbevex.cynevio.activity.application.cardCoupon;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.dealorder.DealOrderListActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.service.CouponService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmOrCancel;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.CouponType;

/**
 * 代金卷列表页面
 *
 */
public class CardCouponListActivity extends BaseAc {
    private MyAdapter adapter;
    private XListView xListView;
    private PagedListListener<Coupon> listener;
    /**
     * Taken from the "isUpdate" extra; stays false when the activity is started without extras,
     * which hides the add action and every row button.
     */
    private boolean isUpdate;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        setTitle("转发有礼");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isUpdate = bundle.getBoolean("isUpdate");
        }

        // Only update mode offers creating a coupon, handled by onRightClick.
        if (isUpdate) {
            setRightText("新增代金券");
        }

        adapter = new MyAdapter(this);
        xListView = ((XListView) aq.id(R.id.common_xlistview).getListView());

        // The listener owns paging for xListView and fills adapter with each page that doLoad
        // returns.
        listener = new PagedListListener<Coupon>(aq, xListView, adapter) {
            @Override
            protected BaseListModel<Coupon> doLoad(int curPage,
                                                   int perPage) {
                // Asks for page curPage of coupons restricted to the forward-reward voucher type
                // and the forward-reward type.
                return CouponService.getInstance().findBrandAllList(curPage, CouponType.TYPE_ZHUANFAYOULI_DAIJINQUAN, CouponType.TYPE_ZHUANFAYOULI);
            }
        };
    }

    @Override
    public void onRightClick() {
        // The form is opened with no coupon bundle, unlike the edit path in the row button, so it
        // starts empty.
        GoPageUtil.goPage(this, CardCouponFormActivity.class);
        UIUtils.anim2Left(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 before loading makes every resume reload from the top, so a coupon
        // created or edited in the form shows up on return.
        listener.setCurPage(1);
        xListView.startLoadMore();
    }

    //点击列表上的按钮，结束活动
    private void doFinishCoupon(final Coupon coupon) {
        // The action body runs the update call and its result arrives in callback; a list refresh
        // follows only on success.
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                // The passed coupon object is marked ended before it is sent, so the adapter's
                // item already carries the new status.
                coupon.setStatus(CouponType.STATUS_DELIVER_END);
                return CouponService.getInstance().updateCoupon(coupon);
            }

            @Override
            public void callback(int code, String url, BaseModel object,
                                 AjaxStatus status) {
                // Code 0 is treated as success; any other code leaves the list as it was.
                if (code == 0) {
                    xListView.forceRefresh();
                }
            }
        });
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseArrayAdapter<Coupon, MyAdapter.ViewHolder> {
        public MyAdapter(Context context) {
            super(context, R.layout.card_list_item);
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.card_list_image_view);
            holder.name = (TextView) convertView.findViewById(R.id.card_list_item_name_text_view);
            holder.amount = (TextView) convertView.findViewById(R.id.card_list_item_amount_text_view);
            holder.totalCount = (TextView) convertView.findViewById(R.id.card_list_item_total_count_text_view);
            holder.takeCount = (TextView) convertView.findViewById(R.id.card_list_item_take_count_text_view);
            holder.startDate = (TextView) convertView.findViewById(R.id.card_coupon_list_start_date_text_view);
            holder.endDate = (TextView) convertView.findViewById(R.id.card_coupon_list_end_date_text_view);
            holder.typenameLayout = (LinearLayout) convertView.findViewById(R.id.card_list_order_linear_layout);
            holder.buttonTextView = (TextView) convertView.findViewById(R.id.card_coupon_list_button_time_text_view);
            return holder;
        }

        /**
         * Maps the coupon status to a banner background, button enabled state and label, applied
         * through the activity's aq. In delivery gives blue, enabled, "终止活动". Ended or paused
         * gives grey, disabled, "已结束". Any other status gives pale blue, enabled, "修改".
         */
        private void setButtonText(Coupon item) {
            String buttonText;
            if (item.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
                aq.id(R.id.card_list_item_up_linear_layout)
                        .getView().setBackgroundResource(R.drawable.icon_list_item_blue);
                aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(true);
                buttonText = "终止活动";
            } else if (item.getStatus().equals(CouponType.STATUS_DELIVER_END) || item.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
                aq.id(R.id.card_list_item_up_linear_layout)
                        .getView().setBackgroundResource(R.drawable.icon_list_item_card_coupon_grey);
                aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(false);
                buttonText = "已结束";
            } else {
                aq.id(R.id.card_list_item_up_linear_layout)
                        .getView().setBackgroundResource(R.drawable.icon_list_item_pale_blue);
                aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(true);
                buttonText = "修改";
            }
            aq.id(R.id.card_coupon_list_button_time_text_view).text(buttonText);
        }

        @Override
        protected View initView(int position, ViewHolder holder, final Coupon item, View view, ViewGroup parent) {
            holder.image.setImageResource(R.drawable.icon_card_coupon);
            holder.name.setText(item.getObjName());
            holder.amount.setText(Strings.textMoneyByYuan(item.getAmount()));
            holder.totalCount.setText(item.getTotalCount().toString());
            // Coupons taken is total minus remaining. For example, 100 issued with 37 left shows
            // 63.
            int takeNum = item.getTotalCount() - item.getRemainCount();
            holder.takeCount.setText(String.valueOf(takeNum));
            holder.startDate.setText(Strings.formatDate(item.getStartDate()));
            holder.endDate.setText(Strings.formatDate(item.getEndDate()));

            //设置上方条幅上的按钮的text
            setButtonText(item);

            //不可修改时隐藏按钮
            if (!isUpdate) {
                // Outside update mode the row button is hidden, so no status action is reachable.
                aq.id(R.id.card_coupon_list_button_time_text_view).gone();
            }

            // Tapping the order area opens the deal order list for this coupon, with the record
            // title passed along.
            holder.typenameLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {//进入的是代金券订单列表
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("coupon", item);
                    bundle.putSerializable("title", "转发有礼记录");
                    GoPageUtil.goPage(CardCouponListActivity.this, DealOrderListActivity.class, bundle);
                    UIUtils.anim2Left(CardCouponListActivity.this);
                }
            });

            //判断按钮事件
            if (Local.getUser().getUserType().equals(4) && isUpdate) {
                // The click handler is attached only for user type 4 in update mode. The status is
                // checked again at click time, because doFinishCoupon may have changed it.
                holder.buttonTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // An active coupon is ended only after the confirm popup fires its event.
                        if (item.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {//正在投放中的则终止活动
                            new PWConfirmOrCancel(CardCouponListActivity.this)
                                    .setOnEventListener(new OnEventListener() {
                                        public void onEvent(View v, EventAction action) {
                                            // 执行点击确定按钮后,需要执行的代码
                                            doFinishCoupon(item);
                                        }
                                    }).show();
                        } else if (!item.getStatus().equals(CouponType.STATUS_DELIVER_END) && !item.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
                            // Coupons that are neither ended nor paused open the form with the
                            // coupon, so it edits instead of creating. Ended and paused coupons
                            // fall through and nothing happens.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("coupon", item);
                            // Started with request code 0. The list itself is refreshed by
                            // onResume, not by a result.
                            GoPageUtil.goPage(CardCouponListActivity.this, CardCouponFormActivity.class, bundle, 0);
                            UIUtils.anim2Up(CardCouponListActivity.this);
                        }
                    }
                });
            }
            return view;
        }

        public final class ViewHolder {
            public ImageView image;
            public TextView name, amount, startDate, endDate, totalCount, takeCount, buttonTextView;
            public LinearLayout typenameLayout;
        }
    }
}
