/*
 * Shows the result screen after a stock-in, stock-out or transfer request, using the inOrOutType
 * extra (101, 102 or 103) to pick three message lines and the target of the details button. Any
 * other type leaves the layout's own texts and makes the button do nothing. Each button branch
 * opens the next screen and then finishes this one, so going back does not return here.
 */
package com.ralbevex.cynevio.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.util.GoPageUtil;

/**
 * description 入库、出库及调货申请成功界面
 */

public class NewStockSuccessfulActivity extends BaseAc {

    private String orderNo;
    private String inventoryCode;
    private int type;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_successful);
        // A missing inOrOutType key yields 0, which matches none of the branches below.
        type = getIntent().getExtras().getInt("inOrOutType");
        orderNo = getIntent().getStringExtra("orderNo");
        inventoryCode = getIntent().getStringExtra("inventoryCode");
        initData();
    }

    private void initData() {
        // 101 means goods were put into stock, 102 taken out of stock, 103 a transfer request sent
        // to the other party.
        if (type == 101) {
            aq.id(R.id.tv_stock_successful_one).text("已成功入库");
            aq.id(R.id.tv_stock_successful_two).text("恭喜您，已成功将产品入库，");
            aq.id(R.id.tv_stock_successful_three).text("您的仓库内增加了产品，赶快去查看一下吧！");
        } else if (type == 102) {
            aq.id(R.id.tv_stock_successful_one).text("已成功出库");
            aq.id(R.id.tv_stock_successful_two).text("恭喜您，已成功将产品出库，");
            aq.id(R.id.tv_stock_successful_three).text("您的仓库已减少了一些产品，赶快去查看一下吧！");
        } else if (type == 103) {
            aq.id(R.id.tv_stock_successful_one).text("成功发送调货申请！");
            aq.id(R.id.tv_stock_successful_two).text("恭喜您，调货申请已成功发送至对方，");
            aq.id(R.id.tv_stock_successful_three).text("请耐心等待对方的回复，我们会在第一时间通知您！");
        }
        aq.id(R.id.btn_stock_look_details).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Stock-in details need both the order number and the inventory code, while
                // stock-out details below get only the order number.
                if (type == 101) {
                    bundle.putInt("inOrOutType", type);
                    bundle.putString("orderNo", orderNo);
                    bundle.putString("inventoryCode", inventoryCode);
                    GoPageUtil.goPage(NewStockSuccessfulActivity.this, NewStockInRecordDetailActivity.class, bundle);
                    // Finishing removes this success screen from the back stack once the details
                    // screen is started.
                    finish();
                } else if (type == 102) {
                    bundle.putInt("inOrOutType", type);
                    bundle.putString("orderNo", orderNo);
                    GoPageUtil.goPage(NewStockSuccessfulActivity.this, NewStockOutRecordDetailActivity.class, bundle);
                    finish();
                } else if (type == 103) {
                    bundle.putInt("inOrOutType", type);
                    // The transfer case opens the dispatch screen through the goPage overload that
                    // takes no bundle.
                    GoPageUtil.goPage(NewStockSuccessfulActivity.this, NewStockDispatchNoHandleOrRejectActivity.class);
                    finish();
                }
            }
        });
    }
}
