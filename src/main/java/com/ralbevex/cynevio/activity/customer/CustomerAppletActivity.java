/*
 * Shows a QR code image for the shop code passed in the intent. initViews reads the shopCode extra
 * and calls getApplet, which asks CustomerService for the code's URL and loads it into the
 * layout's image view.
 */
package com.ralbevex.cynevio.activity.customer;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.util.Strings;

/**
 * 小程序
 */
public class CustomerAppletActivity extends BaseAc {

    private String shopCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_applet);
        shopCode = getIntent().getStringExtra("shopCode");
        setTitle("小程序");
        getApplet();
    }

    /**
     * Fetches the QR code data through aq.action, then loads the returned image URL in callback.
     */
    private void getApplet() {
        aq.action(new Action<Customer>() {
            @Override
            public Customer action() {
                return CustomerService.getInstance().getXcxQrcodeImg(shopCode);
            }

            @Override
            public void callback(int code, String url, Customer object, AjaxStatus status) {
                // The image loads only on a success code with a non-empty URL; otherwise the image
                // view keeps what the layout gives it.
                if (code == 0 && !Strings.isNull(object.getQrcode_url()))
                    aq.id(R.id.iv_applet).image(object.getQrcode_url());
            }
        });
    }
}
