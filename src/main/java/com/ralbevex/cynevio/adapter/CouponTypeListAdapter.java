/*
 * Binds red-packet coupon types to rows showing name, amount, validity range, issued, taken and
 * used counts, and a client flag, then styles the action controls according to the coupon status.
 * The flag set by setIntoType switches between browse mode and edit mode. Browse mode adds a
 * receive-record entry and a QR view. In edit mode, users of type 4 get a modify button, and its
 * click reports FINISH, END or UPDATE with the coupon to the OnClickedListener. Tapping the whole
 * row opens a web view whose URL is built from the user's company and clerk codes and the coupon
 * code. setButtonText sets the background and button label from the status before initView decides
 * on the modify button.
 */
package com.ralbevex.cynevio.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.activity.coupontype.CouponReceiveActivity;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.UmengUtil;
import com.ralbevex.cynevio.util.type.CouponType;
import com.umeng.analytics.MobclickAgent;

/**
 * @comment 卡类adapter
 *
 */

public class CouponTypeListAdapter extends BaseArrayAdapter<Coupon, CouponTypeListAdapter.ViewHolder> {

    /**
     * true means edit mode. It is read on every bind, and setIntoType does not redraw, so set it
     * before the list is shown.
     */
    private boolean isUpdate;
    /**
     * Reached only through ViewOnClickListener, and it may stay null, in which case modify taps
     * are ignored.
     */
    private OnClickedListener listener;

    public CouponTypeListAdapter(Context context) {
        super(context, R.layout.coupontypes_list_item);
    }

    @Override
    protected View initView(int position, ViewHolder viewHolder, final Coupon item, View view, ViewGroup viewGroup) {
        //金额
        String amount = Strings.textMoneyByYuan(item.getAmount()); //金额转为元显示，两位小数
        //卡名
        viewHolder.tvTitle.setText(Strings.text(Strings.text(item.getObjName())));
        //卡券金额
        viewHolder.tvMoney.setText("¥" + amount);
        //有效期
        viewHolder.tvEndTime.setText("有效期：" + Strings.textDate(item.getStartDate()) + "--" + Strings.textDate(item.getEndDate()));
        //发行量
        viewHolder.tvCount.setText(Strings.text(item.getTotalCount()));
        //领取量
        int useCount = item.getTotalCount() - item.getRemainCount();
        // Taken count is issued minus remaining, for example 100 issued with 30 left shows 70.
        viewHolder.tvTakeCount.setText(Strings.text(useCount));
        //使用量
        viewHolder.tvUseCount.setText(Strings.text(item.getUsedTimes()));

        //是否是客户端卡券
        if(item.isSynClient()) {
            viewHolder.clientType.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.clientType.setVisibility(View.GONE);
        }

        // Must run before the modify logic below: tvModify is the same view as
        // card_coupon_list_button_time_text_view, so its label comes from setButtonText.
        setButtonText(item);
        // Only browse mode shows the receive entry. Tapping its layout logs a Umeng event, then
        // opens CouponReceiveActivity with the coupon passed as the serializable extra "coupon".
        if (!isUpdate) {
            aq.id(R.id.card_list_item_receive_text_view).visible();

            aq.id(R.id.card_list_item_type_name_linear_layout).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getContext(), UmengUtil.getUmengUtilInstacnce().YingYong_HongBaoLingQuJiLu);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("coupon", item);
                    GoPageUtil.goPage(getContext(), CouponReceiveActivity.class, bundle);
                }
            });
        }
        // The modify button appears only when the user type equals Integer 4 and the adapter is in
        // edit mode; in every other case it is hidden.
        if (Local.getUser().getUserType().equals(4)) {
            if (isUpdate) {
                // The coupon is stored as the view's tag because the shared ViewOnClickListener
                // reads the item back from the clicked view.
                viewHolder.tvModify.setTag(item);
                viewHolder.tvModify.setVisibility(View.VISIBLE);
                // This matches the labels set in setButtonText: in delivering ("终止") sends FINISH,
                // ended or paused ("编辑再用") sends END, and any other status ("编辑") sends UPDATE.
                if (item.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
                    viewHolder.tvModify.setOnClickListener(new ViewOnClickListener(ClickedType.FINISH));
                } else if (item.getStatus().equals(CouponType.STATUS_DELIVER_END) || item.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
                    viewHolder.tvModify.setOnClickListener(new ViewOnClickListener(ClickedType.END));
                } else {
                    aq.id(R.id.card_list_item_up_linear_layout).getView().setTag(item);
                    viewHolder.tvModify.setOnClickListener(new ViewOnClickListener(ClickedType.UPDATE));
                }
            } else
                viewHolder.tvModify.setVisibility(View.GONE);
        } else
            viewHolder.tvModify.setVisibility(View.GONE);

        // A row tap opens AcWebView with type 101, activityType "HONGBAO", the coupon code and a
        // title, then plays the slide animation.
        aq.id(R.id.item).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();

                // The query string appends companyCode, cardBrandCode and clerkCode to
                // Config.REDBAG_PATH, and the result goes through Strings.ToBeDemonstrationH5New
                // before it is stored under "url".
                String suffix ="?companyCode="+Local.getUser().getCompanyCode()
                        +"&cardBrandCode="+item.getCode()
                        +"&clerkCode="+Local.getUser().getClerkCode();
                b.putString("url", Strings.ToBeDemonstrationH5New(Config.REDBAG_PATH + suffix));
                b.putInt("type", 101);
                b.putString("activityType", "HONGBAO");
                b.putString("cardBrandCode", item.getCode());
                b.putString("title", "红包详情");
                GoPageUtil.goPage(getContext(), AcWebView.class, b);
                // Casts the context to Activity, so this tap only works when the adapter was built
                // with an Activity context.
                UIUtils.anim2Left((Activity) getContext());
            }
        });
        return view;
    }

    /**
     * 设置 “编辑/终止/编辑再用” 等操作按钮的显示
     *
     * @param item
     */
    private void setButtonText(final Coupon item) {
        // getStatus() must not be null, because each branch calls equals on it. The three branches
        // set the background, the button label, the QR view and the action image.
        if (item.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
            //进行中
            aq.id(R.id.card_list_item_up_linear_layout).getView().setBackgroundResource(R.drawable.icon_list_item_coupon_type_red);
            aq.id(R.id.card_coupon_list_button_time_text_view).text("终止");
            if (isUpdate) {
                // The QR view shows only in browse mode for coupons in delivering. Its click
                // handler fills a bundle but does not use it.
                aq.id(R.id.card_coupon_list_qr_text_view).gone();
            } else {
                aq.id(R.id.card_coupon_list_qr_text_view).visible();
                aq.id(R.id.card_coupon_list_qr_text_view).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("cardBrandCode", item.getCode());
                        bundle.putString("companyCode", Local.getUser().getCompanyCode());
                    }
                });
            }
            // The action image stays hidden for in-delivering coupons in both modes.
            aq.id(R.id.action_img).gone();
        } else if (item.getStatus().equals(CouponType.STATUS_DELIVER_END) || item.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
            //未发行、编辑再用
            aq.id(R.id.card_list_item_up_linear_layout).getView().setBackgroundResource(R.drawable.icon_list_item_coupon_type_white);
            aq.id(R.id.card_coupon_list_qr_text_view).gone();
            aq.id(R.id.action_img).gone();
            aq.id(R.id.card_coupon_list_button_time_text_view).text("编辑再用");
        } else {
            //已发行、编辑
            aq.id(R.id.card_list_item_up_linear_layout).getView().setBackgroundResource(R.drawable.icon_list_item_coupon_type_pink);
            aq.id(R.id.card_coupon_list_qr_text_view).gone();
            // Only the third status group shows the action image, and only in edit mode.
            if (isUpdate) {
                aq.id(R.id.action_img).visible();
            } else {
                aq.id(R.id.action_img).gone();
            }
            aq.id(R.id.card_coupon_list_button_time_text_view).text("编辑");
        }
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        ViewHolder holder = new ViewHolder();
        holder.tvTitle = (TextView) view.findViewById(R.id.card_list_item_name_text_view);
        holder.tvMoney = (TextView) view.findViewById(R.id.card_list_item_amount_text_view);
        holder.tvCount = (TextView) view.findViewById(R.id.card_list_item_total_count_text_view);
        holder.tvTakeCount = (TextView) view.findViewById(R.id.card_list_item_take_count_text_view);
        holder.tvUseCount = (TextView) view.findViewById(R.id.card_list_item_use_count_text_view);
        holder.tvEndTime = (TextView) view.findViewById(R.id.card_coupon_list_end_date_text_view);
        holder.tvModify = (TextView) view.findViewById(R.id.card_coupon_list_button_time_text_view);
        holder.clientType = (TextView) view.findViewById(R.id.client_type);
        return holder;
    }

    public void setOnClickedListener(OnClickedListener listener) {
        this.listener = listener;
    }

    /**
     * true selects edit mode. It affects rows only when they are next bound.
     */
    public void setIntoType(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public static final class ViewHolder {
        public TextView tvTitle, tvMoney, tvCount, tvTakeCount, tvUseCount, tvEndTime, tvModify;
        public TextView clientType;
    }

    /**
     * This adapter only ever sends UPDATE, FINISH and END; PREVIEW and DETAIL_LIST are never
     * produced here.
     */
    public enum ClickedType {
        UPDATE, FINISH, END, PREVIEW, DETAIL_LIST
    }

    public interface OnClickedListener {
        void clicked(CouponTypeListAdapter.ClickedType type, Coupon item);
    }

    /**
     * One instance is made per bind, each holding the type it reports. The coupon is taken from
     * the clicked view's tag, not captured, so it reflects whatever item was last tagged on that
     * view.
     */
    private class ViewOnClickListener implements View.OnClickListener {
        private CouponTypeListAdapter.ClickedType type;

        ViewOnClickListener(CouponTypeListAdapter.ClickedType t) {
            this.type = t;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The listener is read at click time, and a null listener makes the tap do
                // nothing.
                listener.clicked(type, (Coupon) v.getTag());
            }
        }
    }

}
