/*
 * Switches a deposit-warehouse setting on or off on the server and shows the current state as the
 * background of the enable view. The starting state comes from the "isOpened" intent extra. Each
 * click sends the opposite state through StockService. The local flag and the background flip only
 * when the callback reports command id 0 and head error code "1000000", and other outcomes show a
 * toast.
 */
package com.ralbevex.cynevio.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.stock.StockDetail;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;

public class NewStockDepositActivity extends BaseAc implements View.OnClickListener {
    private boolean isOpened;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_deposit);
        // Defaults to false when the extra is absent, so the screen then starts in the off state.
        isOpened =getIntent().getBooleanExtra("isOpened", false);
        setTitle("寄存库设置");
        initView();
    }

    private void initView() {
        aq.id(R.id.enable).clicked(this);
        if (isOpened) {
            aq.id(R.id.enable).background(R.drawable.btn_handle_true);
        }else {
            aq.id(R.id.enable).background(R.drawable.btn_handle_false);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enable:
                setIsOpened();
                break;
            default:
                break;
        }
    }

    private void setIsOpened() {
        aq.action(new Action<StockDetail>() {
            @Override
            public StockDetail action() {
                // Sends the target state, not the current one: 0 closes an open deposit warehouse
                // and 1 opens a closed one.
                if (isOpened) {
                    return StockService.getInstance().getSetIsOpened(0);
                }else {
                    return StockService.getInstance().getSetIsOpened(1);

                }
            }

            @Override
            public void callback(int nCmdId2, String url2, StockDetail object, AjaxStatus status) {
                if (nCmdId2 == 0) {
                    // The flag and background flip only on this code, so a command-id 0 reply with
                    // any other code changes nothing and shows no message.
                    if (object.getHead().getErrCode().equals("1000000")) {
                        if (isOpened) {
                            isOpened = false;
                            aq.id(R.id.enable).background(R.drawable.btn_handle_false);
                            UIUtils.showToast(NewStockDepositActivity.this, "寄存库已关闭");

                        }else {
                            isOpened = true;
                            aq.id(R.id.enable).background(R.drawable.btn_handle_true);
                            UIUtils.showToast(NewStockDepositActivity.this, "寄存库开启");
                        }
                    }
                } else {
                    if (object.getHead().getErrCode().equals("10086001")) { //寄存库有未领取产品，无法关闭
                        UIUtils.showToast(NewStockDepositActivity.this, "寄存库有未领取产品，无法关闭");
                    } else {
                        // Every failure code other than 10086001 is reported with the same
                        // network-error toast.
                        UIUtils.showToast(NewStockDepositActivity.this, "网络异常");
                    }
                }
            }
        });
    }
}
