/*
 * Lets the user attach a shipment to an after-sale item passed in through the intent. The item's
 * cover, name, spec, quantity and amount are shown first. The shipping address is then loaded from
 * OrderService. The user picks a logistics company from a wheel popup, whose onEvent callback
 * records the company code, and types a tracking number. Saving checks both inputs, then sends the
 * company code, tracking number, customer mobile and bill item code to OrderService.addLogistics.
 * On success it returns RESULT_OK and closes.
 */
package com.ralbevex.cynevio.activity.aftermarket;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.ClearEditText;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.Aftermarket;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.ItemModel;
import com.ralbevex.cynevio.service.OrderService;
import com.ralbevex.cynevio.ui.pop.PWStringWheel;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.ParamProductType;

public class AddLogisticsActivity extends BaseAc implements OnEventListener<Integer>, View.OnClickListener {
    private RoundImageView riv_head;
    private TextView tv_order_name;
    private TextView tv_order_unit;
    private TextView tv_num;
    private TextView tv_order_price;
    private TextView tv_customer_name;
    private TextView tv_address;
    private TextView tv_save;
    private ClearEditText et_logistics;
    private TextView tv_logistics;

    private PWStringWheel shopSpinner;
    /**
     * The intent extra replaces this instance in initViews, and initView reads it right away, so
     * the "aftermarket" extra must be present.
     */
    private Aftermarket aftermarket = new Aftermarket();
    /**
     * Set only in onEvent, from the company picked in the wheel popup, and sent as the company
     * code when saving.
     */
    private String logisticsCompanyCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_logistics);
        aftermarket = (Aftermarket) getIntent().getSerializableExtra("aftermarket");
        setTitle("添加单号");
        initView();
    }

    private void initView() {
        riv_head = (RoundImageView) findViewById(R.id.riv_head);
        tv_order_name = (TextView) findViewById(R.id.tv_order_name);
        tv_order_unit = (TextView) findViewById(R.id.tv_order_unit);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_save = (TextView) findViewById(R.id.tv_save);
        et_logistics = (ClearEditText) findViewById(R.id.et_logistics);
        tv_logistics = (TextView) findViewById(R.id.tv_logistics);
        // Falls back to the bundled default image when the item has no cover URL.
        if (!Strings.isNull(aftermarket.getCover())) {
            aq.id(riv_head).image(aftermarket.getCover());
        } else {
            aq.id(riv_head).image(R.drawable.icon_defualt_quze);
        }
        tv_order_name.setText(Strings.text(aftermarket.getObjName()));
        tv_order_unit.setText(Strings.text(aftermarket.getGoodsStandards()) + Strings.text(aftermarket.getGoodsStandardsUnit()));
        tv_num.setText("*" + Strings.text(aftermarket.getQuantity()));
        tv_order_price.setText("￥" + Strings.textMoneyByYuan(aftermarket.getAmount()));

        tv_logistics.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        doAction();
    }

    private void doAction() {
        aq.action(new Action<Aftermarket>() {
            @Override
            public Aftermarket action() {
                // Fetches the delivery address of this bill item.
                return OrderService.getInstance().getAddress(aftermarket.getBillItemCode());
            }

            @Override
            public void callback(int code, String url, Aftermarket object, AjaxStatus status) {
                if (code == 0 && object != null) {
                    // The loaded mobile is copied into aftermarket because addLogistics sends
                    // aftermarket.getCustomerMobile(). If this load fails, the value that came
                    // with the intent is sent instead.
                    aftermarket.setCustomerMobile(object.getCustomerMobile());
                    // tv_customer_name receives the joined province, city, area and street
                    // address, and tv_address receives the customer name and mobile.
                    tv_customer_name.setText(Strings.text(object.getProvinceName()) + Strings.text(object.getCityName()) + Strings.text(object.getAreaName()) + Strings.text(object.getAddress()));
                    tv_address.setText(Strings.text(object.getCustomerName()) + " " + Strings.text(object.getCustomerMobile()));
                }
            }
        });
    }

    @Override
    public void onEvent(View v, EventAction<Integer> ev) {
        // ev.obj is the index of the picked entry in the popup's list. shopSpinner is created only
        // when tv_logistics is clicked, so this callback relies on that click having happened
        // first.
        ItemModel shop = shopSpinner.getShops().get(ev.obj.intValue());
        tv_logistics.setText(shop.getName());
        logisticsCompanyCode = shop.getCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_logistics:
                // A new wheel is built from the logistics company list on every click, with this
                // activity as its OK listener.
                shopSpinner = new PWStringWheel(AddLogisticsActivity.this, ParamProductType.getLogistics());
                shopSpinner.setOnOKListener(this);
                shopSpinner.show(v);
                break;
            case R.id.tv_save:
                // A company counts as chosen when tv_logistics has text; onEvent sets that text
                // together with logisticsCompanyCode.
                if (Strings.isNull(tv_logistics.getText().toString())) {
                    Toast.makeText(this, "请选择物流名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Strings.isNull(et_logistics.getText().toString())) {
                    Toast.makeText(this, "请输入物流单号", Toast.LENGTH_SHORT).show();
                    return;
                }
                addLogistics();
                break;
        }
    }

    /**
     * 添加物流
     */
    private void addLogistics() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // The tracking number is read from the input field when the action runs, not when
                // Save was pressed.
                return OrderService.getInstance().addLogistics(logisticsCompanyCode, et_logistics.getText().toString(),
                        aftermarket.getCustomerMobile(), aftermarket.getBillItemCode());
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // Only result code 0 reports success, sets RESULT_OK for the caller and finishes.
                // On any other code the screen stays open with its inputs kept.
                if (code == 0) {
                    Toast.makeText(AddLogisticsActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }


}
