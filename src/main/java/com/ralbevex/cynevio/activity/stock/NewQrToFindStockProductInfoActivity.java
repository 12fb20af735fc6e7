/*
 * Scans a code and adds the matching stock product to a list handed over by the previous screen,
 * then returns the list as the result. onCreate restores the list and the stock record from the
 * intent and lets a radio group choose which product category the lookup uses. handleDecode looks
 * up the scanned text through StockService, using the stock record's inventory code and the user's
 * shop. A new, known product is appended, and the list is sent back with RESULT_OK before the
 * screen closes. A failed lookup restarts scanning, and a list that already holds 30 entries is
 * not extended.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.google.zxing.Result;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.component.qrview.QrActivity;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;

public class NewQrToFindStockProductInfoActivity extends QrActivity implements SurfaceHolder.Callback {

    private ArrayList<ProductSku> srcProductSkus = new ArrayList<>();
    /**
     * Category sent with each lookup; it starts as PRODUCT_CUSTOM, the same value the hospital
     * radio button selects.
     */
    public String productType = "PRODUCT_CUSTOM";
    private StockInfo stockInfo;
    /**
     * Set during the duplicate scan in the callback, and meaningful only right after that loop.
     */
    private boolean isContains;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aq.id(R.id.in_or_out_stock_radio_group).visibility(View.VISIBLE);
        // Unchecked cast: the extra must be an ArrayList of ProductSku, and each entry needs a
        // non-null product code because the duplicate check calls equals on it.
        srcProductSkus = (ArrayList<ProductSku>) getIntent().getSerializableExtra("SELECTED_PRODUCT"); // 由上一个activity传来的
        // stockInfo must be present, since every lookup reads its inventory code.
        stockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");
        // A missing extra starts an empty list, so the size checks and appends still work.
        if (srcProductSkus == null) {
            srcProductSkus = new ArrayList<>();
        }
        RadioGroup radioGroup = (RadioGroup) aq.id(R.id.in_or_out_stock_radio_group).getView();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                switch (checkId) {
                    // The customer button maps to PRODUCT_COMPANY, hospital to PRODUCT_CUSTOM and
                    // easy-consumed to PRODUCT_YHP; any other id leaves the type unchanged.
                    case R.id.in_or_out_stock_customer_radio_button:
                        productType = "PRODUCT_COMPANY";
                        break;
                    case R.id.in_or_out_stock_hospital_radio_button:
                        productType = "PRODUCT_CUSTOM";
                        break;
                    case R.id.easy_consumed_radio_button:
                        productType = "PRODUCT_YHP";
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        final String resultString = result.getText();
        // 扫码结果为空
        if (resultString.equals("")) {
            UIUtils.showToast(NewQrToFindStockProductInfoActivity.this, "二维码错误");
            // handler may be null, so the restart is guarded; restarting lets the user scan again
            // without leaving the screen.
            if (handler != null) {
                handler.restartPreviewAndDecode();
            }
        }
        else {
            // The limit is 30 products: at exactly 30 only a toast is shown and no lookup runs.
            if (srcProductSkus.size() != 30) {
                aq.action(new Action<ProductSku>() {
                    @Override
                    public ProductSku action() {
                        // Looks up by the stock's inventory code, the raw scanned text, the
                        // current productType and the user's shop code.
                        return StockService.getInstance().getProductInfoByCode(stockInfo.getInventoryCode(), resultString, productType, Local.getUser().getShopCode());
                    }
                    @Override
                    public void callback(int code, String url, ProductSku object, AjaxStatus status) {
                        // A result counts only with code 0 and a non-null product code; anything
                        // else shows the not-found toast and rescans.
                        if (code == 0 && object != null && object.getProductCode() != null) {
                            if (srcProductSkus.size() != 0) {
                                // Example: with list [A, B], scanning B gives false at i=0, then
                                // matches at i=1, sets true and breaks, so nothing is added.
                                // Scanning C compares false twice, so C is appended and the list
                                // grows to 3.
                                for (int i = 0; i < srcProductSkus.size(); i++) {
                                    if (srcProductSkus.get(i).getProductCode().equals(object.getProductCode())) {
                                        isContains = true;
                                        UIUtils.showToast(NewQrToFindStockProductInfoActivity.this, "该商品已添加");
                                        break;
                                    }
                                    isContains = false;
                                }
                                if (!isContains) {
                                    srcProductSkus.add(object);
                                }
                            } else {
                                srcProductSkus.add(object);
                            }

                            // The whole list is returned even when the scanned product was a
                            // duplicate.
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SELECTED_PRODUCT", srcProductSkus);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            UIUtils.showToast(NewQrToFindStockProductInfoActivity.this, "没有录入此产品");
                            if (handler != null) {
                                handler.restartPreviewAndDecode();
                            }
                        }
                    }
                });
            } else {
                UIUtils.showToast(NewQrToFindStockProductInfoActivity.this, "添加已满30个产品");
            }
        }
    }
}
