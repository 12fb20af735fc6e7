/*
 * Shows the detail of one stock reminder. It takes a code from the launch extras, asks
 * StockService for the matching StockMessageDetail through aq.action, and fills the layout with
 * the date, warehouse, reminder type and product fields, but only when the result code is 0. The
 * message type decides which quantity block appears, so initView can only run after the fetch has
 * returned.
 */
package com.ralbevex.cynevio.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.stock.StockMessageDetail;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Strings;

public class NewStockMessageDetailActivity extends BaseAc {

    /**
     * Reminder code read from the extras. action() reads it when the fetch runs, so it has to be
     * set before doAction is called.
     */
    private String code;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_message_sure);
        setTitle("提醒详情");

        // If there are no extras, no code is read and no fetch starts, so the layout stays
        // unfilled.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            code = bundle.getString("code");
            doAction();
        }
    }


    private void doAction() {
        aq.action(new Action<StockMessageDetail>() {
            @Override
            public StockMessageDetail action() {
                return StockService.getInstance().getStockMessageDetail(code);
            }

            @Override
            public void callback(int code, String url, StockMessageDetail object,
                                 AjaxStatus status) {
                // This parameter named code is the result code and shadows the reminder code
                // field. Only a result of 0 fills the views.
                if (code == 0) {
                    initView(object);
                }
            }
        });
    }

    private void initView(final StockMessageDetail message) {
        aq.id(R.id.tv_data).text(message.getDate());
        aq.id(R.id.tv_stock_name).text(Strings.text(message.getInventoryName()));
        aq.id(R.id.tv_tixing).text(Strings.text(message.getTypeName()));
        // With a cover, the small image is shown and a tap opens the middle-size image through
        // UIUtils.getBigImg. Without one, default_card_icon is shown and no click handler is
        // attached.
        if (!Strings.isNull(message.getProductSku().getCover())) {
            aq.id(R.id.iv_productImage).image(Strings.getSmallAvatar(message.getProductSku().getCover()));
            aq.id(R.id.iv_productImage).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIUtils.getBigImg(Strings.getMiddleAvatar(message.getProductSku().getCover()), NewStockMessageDetailActivity.this);
                }
            });
        } else {
            aq.id(R.id.iv_productImage).image(R.drawable.default_card_icon);
        }
        aq.id(R.id.tv_productName).text(Strings.text(message.getProductSku().getProductName()));

        // The number label is always shown, with the goods number appended only when
        // Strings.isNull reports it present.
        if (!Strings.isNull(message.getProductSku().getGoodsNumber())) {
            aq.id(R.id.tv_productSellCode).text("编号：" + message.getProductSku().getGoodsNumber());
        } else {
            aq.id(R.id.tv_productSellCode).text("编号：");
        }
        aq.id(R.id.tv_productUnit).text("单位：" + Strings.text(message.getProductSku().getGoodsUnit()));
        aq.id(R.id.tv_productStandard).text("规格：" + message.getProductSku().getGoodsStandards() + Strings.text(message.getProductSku().getGoodsStandardsUnit()));
        // Type "KUCUNYUJING" shows the shop stock count in the quantity row. Any other type hides
        // rl_num, shows the ll_youxiaoqi block and fills it with the stock number and condition.
        if (message.getType().equals("KUCUNYUJING")) {
            aq.id(R.id.stock_in_num_edit).text(Strings.text("" + message.getProductSku().getShopStockNum()));

        } else {
            aq.id(R.id.rl_num).gone();
            aq.id(R.id.ll_youxiaoqi).visible();
            aq.id(R.id.stock_bao).text(Strings.text("" + message.getProductSku().getStockNumber()));
            aq.id(R.id.stock_sheng_time).text(Strings.text("" + message.getProductSku().getCondition()));
        }
    }

}
