/*
 * Lets the user create a top-level category from a typed name and an applicability choice made
 * with a radio group. The radio listener keeps `type` up to date, and the right title button
 * checks the name. A non-empty name starts a background `addCategory` call through `aq.action`. On
 * success the screen opens `CustomerCategoryActivity` with the returned category's code and then
 * finishes itself.
 */
package com.ralbevex.cynevio.activity.customer.customerMould;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.customerMould.CustomerMouldCategory;
import com.ralbevex.cynevio.service.CustomerMouldService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
 * 添加一级分类
 */
public class CustomerAddCategoryActivity extends BaseAc {
    /**
     * Starts at 0, the value for the "all" radio, so a name saved without touching the radios goes
     * out as type 0; the value is passed as the second argument of `addCategory`.
     */
    private Integer type = 0;
    private String name;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.customer_mould_category_add);
        setTitle("自定义");
        setRightText("下一步");
        setListener();
    }


    private void setListener() {
        ((RadioGroup) aq.id(R.id.choose_rg).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id that matches none of the three cases leaves `type` at its previous
                // value.
                switch (checkedId) {
                    case R.id.all_radio://所有档案可用
                        type = 0;
                        break;
                    case R.id.man_radio://男只可用
                        type = 1;
                        break;
                    case R.id.woman_radio://女只可用
                        type = 2;
                        break;
                }
            }
        });
    }

    /**
     * 检查输入信息
     */
    private void checkInput() {
        name = aq.id(R.id.item_content).getText().toString();
        // An empty name shows a toast and returns before any request is made, so no request goes
        // out until a name is entered.
        if (Strings.isNull(name)) {
            UIUtils.showToast(this, "信息名不能为空！");
            return;
        }
        doAction();
    }

    /**
     * 网络请求保存
     */
    private void doAction() {
        aq.action(new Action<CustomerMouldCategory>() {

            @Override
            public CustomerMouldCategory action() {
                return CustomerMouldService.getInstance().addCategory(name, type);
            }

            @Override
            public void callback(int what, String url, CustomerMouldCategory object, AjaxStatus status) {
                // Only `what == 0` navigates; any other result leaves this screen open so the user
                // can retry.
                if (what == 0) {
                    //跳转到列表页
                    Bundle bundle = new Bundle();
                    // The key "code" is the one `CustomerCategoryActivity.initViews` reads to load
                    // the new category's second-level list.
                    bundle.putString("code", object.getCode());
                    GoPageUtil.goPage(CustomerAddCategoryActivity.this, CustomerCategoryActivity.class, bundle);
                    UIUtils.anim2Left(CustomerAddCategoryActivity.this);
                    // Finishing after starting the next screen keeps this form from staying
                    // underneath it in the back stack.
                    CustomerAddCategoryActivity.this.finish();

                }
            }
        });
    }

    @Override
    public void onRightClick() {
        checkInput();
    }
}
