/*
 * Shows a confirm-payment screen for a live room bought either once or for a year, and carries out
 * the payment. initViews reads the purchase type and the room entity from the intent extras, fills
 * a one-group list of order rows, labels the pay button, then asks the server for an order. The
 * order field is shared state: generateOrder replaces it, the adapter reads its code and dates,
 * checkLiveOrder requests pay info with its code and stores the returned JSON on it, and the
 * payment-result event reads that JSON's timestamp. A successful payment opens
 * LivePaySuccessActivity and closes this screen.
 */
package com.ralbevex.cynevio.activity.live;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BasePersistGroupListAdapter;
import com.ralbevex.cynevio.component.GroupListView;
import com.ralbevex.cynevio.entity.EventBusEntity;
import com.ralbevex.cynevio.event.CommonEvent;
import com.ralbevex.cynevio.model.LiveItemEntity;
import com.ralbevex.cynevio.model.LiveOrder;
import com.ralbevex.cynevio.service.LiveService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.wxapi.SignParse;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * com.ralbevex.cynevio.activity.live
 * 作用： 直播间的支付界面
 */

public class LivePayActivity extends BaseAc {

    /**
     * Expected to be "YEAR" or "ONCE"; it picks the amount on the button and on the success page,
     * which rows are shown and which order is requested from the server. It is read without a null
     * check, so the launching intent has to supply it.
     */
    private String type;                    //类型
    private LiveItemEntity mLiveItemEntity; //直播间的详细实体类
    /**
     * Starts as an empty placeholder so the rows and checkLiveOrder can read it before the server
     * answers; generateOrder puts the server's order here when the call succeeds.
     */
    private LiveOrder   order      = new LiveOrder();
    private GroupListView   mGroupListView;
    private GroupBuyFormAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_pay);

        //获取数据
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
            mLiveItemEntity = (LiveItemEntity) extras.getSerializable("data");
        }

        //设置支付界面的标题
        setTitle("确认支付");

        // The adapter reads type and mLiveItemEntity, so it is set up only after the extras have
        // been read.
        adapter = new GroupBuyFormAdapter(this);
        mGroupListView = (GroupListView) aq.id(R.id.group_list).getView();
        mGroupListView.setAdapter(adapter);

        //设置支付按钮
        setCheckPay();

        //生成订单
        generateOrder();
    }

    /**
     * 设置支付按钮
     */
    private void setCheckPay() {

        //年费
        if (type.equals("YEAR")) {
            // The year plan shows the annual fare and every other type shows the single price;
            // onEventMainThread picks the price for the success page the same way.
            aq.id(R.id.tv_live_pay_operation).text("确认支付(" + Strings.textMoneyByYuan(mLiveItemEntity.getAnnualFare()) + ")");
        } else { //单次
            aq.id(R.id.tv_live_pay_operation).text("确认支付(" + Strings.textMoneyByYuan(mLiveItemEntity.getPrice()) + ")");
        }

        // AQuery's clicked acts on the view last chosen with aq.id, which is the pay button
        // labelled just above, so this call has to stay after that text call.
        aq.clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLiveOrder();
            }
        });
    }

    /**
     * Lays out the order details as one group with a hidden header. ONCE gets six rows (title,
     * teacher, start time, order code, amount, payment method); the year plan gets five, with a
     * date range in place of title and start time.
     */
    private class GroupBuyFormAdapter extends BasePersistGroupListAdapter<String> {
        public GroupBuyFormAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            //表头
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

                // Has to match the cases in getChildView: rows 0–5 for ONCE and 0–4 otherwise.
                return type.equals("YEAR")?5:6;


        }

        /**
         * Puts the label in the left text view and the value in the right text view of the current
         * row.
         */
        private void setChildTexts(String hint, String content) {
            aq.id(R.id.tv_live_pay_hint).text(hint);       //左边
            aq.id(R.id.tv_live_pay_content).text(content); //右边
        }

        @Override
        protected View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            //隐藏表头的左右两栏
            aq.id(R.id.linLeft).gone();
            // Both header columns are hidden, so the group row shows no text.
            aq.id(R.id.linRight).gone();
            return convertView;
        }



        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            //数据
            convertView = getView(R.layout.item_live_pay_adapter, null);
            // Only ONCE gets the six-row layout; any other type falls through to the year rows
            // below.
            if (type.equals("ONCE")) {
                switch (childPosition) {

                    // Ordinary rows show divider line1; the amount row switches to line2 and the
                    // payment row shows neither.
                    case 0:     //直播间名称
                        setChildTexts("直播名称", mLiveItemEntity.getTitle());
                        aq.id(R.id.vv_live_pay_line1).visible();
                        aq.id(R.id.vv_live_pay_line2).gone();
                        break;
                    case 1:     //老师昵称
                        setChildTexts("老师昵称", mLiveItemEntity.getTeacherName());
                        aq.id(R.id.vv_live_pay_line1).visible();
                        aq.id(R.id.vv_live_pay_line2).gone();
                        break;
                    case 2:     //直播间开播时间
                        setChildTexts("开播时间", Strings.textDateTime(mLiveItemEntity.getLiveTime()));
                        aq.id(R.id.vv_live_pay_line1).visible();
                        aq.id(R.id.vv_live_pay_line2).gone();
                        break;
                    case 3:     //订单编号
                        // The code appears only after generateOrder succeeds and notifies the
                        // adapter; until then the placeholder order has none.
                        setChildTexts("订单编号", Strings.text(order.getCode()));
                        aq.id(R.id.vv_live_pay_line1).visible();
                        aq.id(R.id.vv_live_pay_line2).gone();
                        break;
                    case 4:     //收费金额
                        setChildTexts("收费金额", "¥" + Strings.textMoneyByYuan(mLiveItemEntity.getPrice()));
                        aq.id(R.id.vv_live_pay_line1).gone();
                        aq.id(R.id.vv_live_pay_line2).visible();
                        break;
                    case 5:     //支付方式
                        aq.id(R.id.vv_live_pay_line1).gone();
                        aq.id(R.id.vv_live_pay_line2).gone();
                        String money = "¥" + Strings.textMoneyByYuan(mLiveItemEntity.getPrice());
                        setChildTexts("微信支付", money);
                        UIUtils.setDrawable(LivePayActivity.this, R.drawable.icon_wechat_pay, aq.id(R.id.tv_live_pay_hint).getTextView(), 1);
                        aq.id(R.id.tv_live_pay_hint).getTextView().setCompoundDrawablePadding(10);
                        aq.id(R.id.tv_live_pay_content).getTextView().setTextColor(Color.parseColor("#ff545b"));
                        // 利用SpannableString设置金额
                        SpannableString spannable = new SpannableString(money);
                        //设置前缀¥的大小
                        spannable.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //设置整数部分和小数部分的大小
                        if (money.contains(".")) {
                            // For a money string of "¥12.50" the dot is at index 3, so "12"
                            // (indices 1–3) gets 16dp and ".50" (indices 3–6) gets 12dp; the ¥ at
                            // index 0 is already 12dp.
                            spannable.setSpan(new AbsoluteSizeSpan(16, true), 1, money.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(new AbsoluteSizeSpan(12, true), money.indexOf("."), money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // With no decimal part, for example "¥99", every character after the ¥
                            // gets 16dp.
                            spannable.setSpan(new AbsoluteSizeSpan(16, true), 1, money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        aq.id(R.id.tv_live_pay_content).getTextView().setText(spannable);
                        break;
                }
            }else{

                switch (childPosition) {

                    case 0:     //老师昵称
                        setChildTexts("老师昵称", mLiveItemEntity.getTeacherName());
                        aq.id(R.id.vv_live_pay_line1).visible();
                        aq.id(R.id.vv_live_pay_line2).gone();
                        break;
                    // The range runs from the order's updatedAt to its expireDate, both taken from
                    // the server order, so it fills in only after generateOrder succeeds.
                    case 1:     //时间期限
                        setChildTexts("时间期限", Strings.textDate(order.getUpdatedAt()) + "至" + Strings.textDate
                                (order.getExpireDate()));
                        aq.id(R.id.vv_live_pay_line1).visible();
                        aq.id(R.id.vv_live_pay_line2).gone();
                        break;
                    case 2:     //订单编号
                        setChildTexts("订单编号", Strings.text(order.getCode()));
                        aq.id(R.id.vv_live_pay_line1).visible();
                        aq.id(R.id.vv_live_pay_line2).gone();
                        break;
                    case 3:     //收费金额
                        setChildTexts("收费金额", "¥" + Strings.textMoneyByYuan(mLiveItemEntity.getAnnualFare
                                ()));
                        aq.id(R.id.vv_live_pay_line1).gone();
                        aq.id(R.id.vv_live_pay_line2).visible();
                        break;
                    case 4:     //支付方式
                        aq.id(R.id.vv_live_pay_line1).gone();
                        aq.id(R.id.vv_live_pay_line2).gone();
                        // Same styling as the ONCE payment row, but with the annual fare.
                        String money2 = "¥" + Strings.textMoneyByYuan(mLiveItemEntity.getAnnualFare());
                        setChildTexts("微信支付", money2);
                        UIUtils.setDrawable(LivePayActivity.this, R.drawable.icon_wechat_pay, aq.id(R.id.tv_live_pay_hint).getTextView(), 1);
                        aq.id(R.id.tv_live_pay_hint).getTextView().setCompoundDrawablePadding(10);
                        aq.id(R.id.tv_live_pay_content).getTextView().setTextColor(Color.parseColor("#ff545b"));
                        // 利用SpannableString设置金额
                        SpannableString spannable2 = new SpannableString(money2);
                        //设置前缀¥的大小
                        spannable2.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //设置整数部分和小数部分的大小
                        if (money2.contains(".")) {
                            spannable2.setSpan(new AbsoluteSizeSpan(16, true), 1, money2.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable2.setSpan(new AbsoluteSizeSpan(12, true), money2.indexOf("."), money2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannable2.setSpan(new AbsoluteSizeSpan(16, true), 1, money2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        aq.id(R.id.tv_live_pay_content).getTextView().setText(spannable2);
                        break;
                }
            }
            return convertView;
        }

    }

    /**
     * 生成直播间订单
     */
    private void generateOrder() {
        // LiveService is asked for an order for this room code and type; on STATE 0 the returned
        // order becomes the shared order and the list redraws, so the code and date rows fill in.
        aq.action(new Action<LiveOrder>() {
            @Override
            public LiveOrder action() {
                return LiveService.getInstance().checkLiveOrder(mLiveItemEntity.getCode(), type);
            }

            @Override
            public void callback(int STATE, String url, final LiveOrder object, AjaxStatus status) {
                if (STATE == 0) {
                    // Only a successful call replaces the placeholder order. On failure the order
                    // rows stay empty and tapping pay generates the order again.
                    order = object;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void checkLiveOrder() {
        // With no order code yet, for example after a failed first request, the tap only retries
        // order creation and returns, so the user has to tap again to pay.
        if (TextUtils.isEmpty(order.getCode())) {
            generateOrder();
            return;
        }

        //获取验证支付的信息
        aq.action(new Action<LiveOrder>() {
            @Override
            public LiveOrder action() {
                // Uses the code filled in by generateOrder. checkLiveOrder only gets here once
                // that code is set.
                return LiveService.getInstance().getPayInfo(order.getCode());
            }

            @Override
            public void callback(int STATE, String url, LiveOrder object, AjaxStatus status) {
                if (STATE == 0) {
                    // The raw JSON is kept on the order because onEventMainThread later reads its
                    // timestamp for the success page.
                    order.setJson(object.getJson());

                    try {
                        // Parsing and re-serialising rejects a reply that is not a JSON object;
                        // the JSONException is only logged and SignParse.parseContent is not
                        // called.
                        JSONObject jsonObject = new JSONObject(object.getJson());
                        SignParse.parseContent(LivePayActivity.this, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }
// 处理支付结果事件
    public void onEventMainThread(EventBusEntity message) {
        // EventBus calls methods named onEventMainThread on the main thread for matching posts.
        // Three statuses are handled here and any other is ignored.
        if ("SHOPCENTERSUCCESS".equals(message.getStatus())) {
            Bundle bundle = new Bundle();
            //订单编号
            bundle.putString("orderCode", order.getCode());
            //支付时间
            try {
                JSONObject jsonObject = new JSONObject(order.getJson());
                // optString gives an empty string when the JSON has no timestamp.
                bundle.putString("time", jsonObject.optString("timestamp"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            bundle.putSerializable("data", mLiveItemEntity);
            //支付钱数
           if(type.equals("ONCE")){
               bundle.putString("price",Strings.textMoneyByYuan
                       (mLiveItemEntity.getPrice()));
           }else{
               bundle.putString("price", Strings.textMoneyByYuan
                       (mLiveItemEntity.getAnnualFare()));
           }
            // Opens the success page, broadcasts CommonEvent(true) to other subscribers, then
            // finishes this screen so back does not return to the payment page.
            GoPageUtil.goPage(this,LivePaySuccessActivity.class,bundle);
            //通过EventBus发送通知
            EventBus.getDefault().post(new CommonEvent(true));
            finish();
        } else if ("PAYFAIL".equals(message.getStatus())) {
            // A failed payment only shows a toast; the order is kept, so tapping pay again asks
            // for pay info with the same code.
            UIUtils.showToast(this, "支付失败");
        }else if("GENE_OPEN_SUC".equals(message.getStatus())) {
            // GENE_OPEN_SUC closes the screen without opening the success page.
            finish();
        }
    }
}
