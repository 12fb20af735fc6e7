/*
 * Shows one order's detail, loading it in the background with the order id and type passed in the
 * intent and filling the layout in the callback. Type 1 and type 2 orders come from different
 * GeneService calls. They also differ in which time, status and commission lines are shown. The
 * amount due is drawn through getMoney, so the currency sign, main digits and last two characters
 * get different text sizes.
 */
package com.ralbevex.cynevio.activity.gene;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.GeneOrderItemAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.GeneOrderDetail;
import com.ralbevex.cynevio.service.GeneService;
import com.ralbevex.cynevio.ui.view.MeasureListView;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

public class GeneOrderDetailAc extends BaseAc {

    private MeasureListView mMeasureListView;
    private int orderId;
    private int type;   // 1 商城   2 微盟

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gene_order_detail);
        setTitle("订单详情");

        // Both extras default to 0; with type 0 the fetch returns null.
        orderId = getIntent().getIntExtra("orderId", 0);
        type = getIntent().getIntExtra("type", 0);

        initView();
        getData();
    }

    private void getData() {
        aq.action(new Action<GeneOrderDetail>() {
            @Override
            public GeneOrderDetail action() {
                // orderId is sent as its decimal string; any type other than 1 or 2 gives null
                // without a request.
                if(type == 1) {
                    return GeneService.getInstance().getOrderDetailForShop(orderId + "", Local.getUser().getClerkCode());
                } else if(type == 2) {
                    return GeneService.getInstance().getOrderDetailForWeimeng(orderId + "", Local.getUser().getClerkCode());
                }
                return null;
            }

            @Override
            public void callback(int url, String json, GeneOrderDetail object, AjaxStatus status) {
                // Only url 0 leads to updateUi; any other value leaves the views as laid out.
                if(url == 0) {
                    updateUi(object);
                }
            }
        });
    }

    private void updateUi(GeneOrderDetail object) {
        if(object.getOrder() != null) {
            mMeasureListView.setAdapter(new GeneOrderItemAdapter(this, object.getOrder().getItemBeanList()));
            aq.id(R.id.order_number).text("订单编号：" + object.getOrder().getSn());
            aq.id(R.id.address).text("收货人：" + object.getOrder().getShipName());
            aq.id(R.id.order_mobile).text("电话：" + object.getOrder().getShipMobile());
            // An amount that Strings.isNull reports as null is shown as 0 instead of being passed
            // to the BigDecimal constructor.
            String money = "¥" + Strings.roundBigDecimalAll(Strings.isNull(object.getOrder().getNeedPayMoney()) ? new BigDecimal(0) : new BigDecimal(object.getOrder().getNeedPayMoney()));
            aq.id(R.id.order_money_text).text(getMoney(money));
            String freight = Strings.roundBigDecimalAll(Strings.isNull(object.getOrder().getShippingAmount()) ? new BigDecimal(0) : new BigDecimal(object.getOrder().getShippingAmount()));
            aq.id(R.id.yunfei_text).text("( 运费¥ " + freight + " )");
            if(type == 1) {
                aq.id(R.id.create_order_time).text("下单时间：" + Strings.longToDateHHMM(object.getOrder().getCreateTime()));
                // Pay status 2 counts as paid; for type 1 the pay time line appears only then and
                // is hidden otherwise.
                if (object.getOrder().getPayStatus() == 2) {
                    aq.id(R.id.order_status).text("已付款");
                    aq.id(R.id.pay_time).text("付款时间：" + Strings.longToDateHHMM(object.getPayTime()));
                } else {
                    aq.id(R.id.order_status).text("等待付款");
                    aq.id(R.id.pay_time).gone();
                }
                String yongjin = Strings.roundBigDecimalAll(Strings.isNull(object.getCommission()) ? new BigDecimal(0) : new BigDecimal(object.getCommission()));
                aq.id(R.id.yongjin_text).text("可得佣金:¥ " + yongjin);
            } else if (type == 2) {
                aq.id(R.id.create_order_time).gone();
                // Type 2 always shows the pay time and hides the creation time, and shows a fixed
                // text in place of a commission amount.
                aq.id(R.id.pay_time).text("付款时间：" + Strings.longToDateHHMM(object.getPayTime()));
                aq.id(R.id.yongjin_text).text("可得佣金:请到惠多健康公众号查看");
                if(object.getOrder().getPayStatus() == 2) {
                    aq.id(R.id.order_status).text("已付款");
                } else {
                    aq.id(R.id.order_status).text("等待付款");
                }
            }
        }

        if(object.getRelationClerks() != null && !object.getRelationClerks().isEmpty()) {
            StringBuffer stringBuffer = new StringBuffer();
            for(GeneOrderDetail.RelationClerksBean relationClerksBean : object.getRelationClerks()) {
                stringBuffer.append(relationClerksBean.getObjName() + "，");
            }
            // Each name is followed by a full-width comma and the last one is removed, so names A
            // and B give A，B.
            aq.id(R.id.guanlian_text).text(stringBuffer.deleteCharAt(stringBuffer.length() - 1));
        } else {
            aq.id(R.id.guanlian_text).text("");
        }
    }


    private void initView() {
        mMeasureListView = (MeasureListView) aq.id(R.id.item_gene_project_listView).getView();
    }



    /**
     * Sizes are in dp: the first character 11, the last two 12, everything between 16. For ¥12.50
     * (length 6) that gives ¥ at 11, "12." at 16 and "50" at 12. The text needs at least three
     * characters for the middle range to be valid.
     */
    private Spannable getMoney(String mLeftCarText) {
        Spannable WordtoSpan = new SpannableString(mLeftCarText);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(16, true), 1, mLeftCarText.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), mLeftCarText.length() - 2, mLeftCarText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return WordtoSpan;
    }
}
