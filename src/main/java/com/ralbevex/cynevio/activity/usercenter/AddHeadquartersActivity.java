/*
 * Collects a new headquarters staff member's name, phone, one role and one or more shops, then
 * submits them as a single-item list to UserService.addOther. The three role images act as a
 * toggle group where only one can be selected, and the choice is kept in roleName. The shop label
 * opens CheckShopListActivity, and onActivityResult replaces shops with the selection it returns.
 * Saving from the title bar checks every field first, and the screen closes only after a
 * successful response.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.shop.CheckShopListActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.ClearEditText;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Headquarters;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加总部人员
 */
public class AddHeadquartersActivity extends BaseAc implements View.OnClickListener {
    /**
     * Request code for the shop picker; onActivityResult reads the returned shops only when the
     * result carries this code.
     */
    private static final int SELECTED_FINISH = 0XC351;

    private ClearEditText et_name;
    private ClearEditText et_phone;
    private ImageView img_one;
    private ImageView img_two;
    private ImageView img_three;
    private TextView tv_logistics;
    /**
     * At most one of these three flags is true at a time, and onClick keeps them in step with
     * roleName and the button backgrounds.
     */
    private boolean isOne = false; //投资者
    private boolean isTwo = false; //总部运营
    private boolean isThree = false; //总部财务

    /**
     * Shops chosen in the picker; the whole list is replaced on each picker result, and it must be
     * non-empty before saving.
     */
    private List<Shop> shops = new ArrayList<>();
    /**
     * Server role key of the selected role, or empty when none is selected; only this one role is
     * ever sent.
     */
    private String roleName = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_headquarters);
        setTitle("添加总部人员");
        setRightText("保存");

        initView();
    }

    private void initView() {
        et_name = (ClearEditText) findViewById(R.id.et_name);
        et_phone = (ClearEditText) findViewById(R.id.et_phone);
        img_one = (ImageView) findViewById(R.id.img_one);
        img_two = (ImageView) findViewById(R.id.img_two);
        img_three = (ImageView) findViewById(R.id.img_three);
        tv_logistics = (TextView) findViewById(R.id.tv_logistics);

        img_one.setOnClickListener(this);
        img_two.setOnClickListener(this);
        img_three.setOnClickListener(this);
        tv_logistics.setOnClickListener(this);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Checks run in the order name, phone, role, shops, and the first empty field shows its
        // toast and stops the save.
        if (Strings.isNull(et_name.getText().toString())) {
            UIUtils.showToast(this, "请输入姓名");
            return;
        }
        if (Strings.isNull(et_phone.getText().toString())) {
            UIUtils.showToast(this, "请输入手机号");
            return;
        }
        if (Strings.isNull(roleName)) {
            UIUtils.showToast(this, "请选择角色");
            return;
        }
        if (shops == null || shops.size() <= 0) {
            UIUtils.showToast(this, "请选择门店");
            return;
        }
        // Builds one Headquarters with the current user's company code, a one-element role list
        // and the codes of all chosen shops; for two chosen shops the request carries two shop
        // codes and one role.
        Headquarters headquarters = new Headquarters();
        List<String> shopCodes = new ArrayList<>();
        List<String> roleNames = new ArrayList<>();
        roleNames.add(roleName);
        for (Shop shop : shops) {
            shopCodes.add(shop.getShopCode());
        }
        headquarters.setCompanyCode(Local.getUser().getCompanyCode());
        headquarters.setObjName(et_name.getText().toString());
        headquarters.setMobile(et_phone.getText().toString());
        headquarters.setRoleNames(roleNames);
        headquarters.setShopCodes(shopCodes);

        List<Headquarters> headquartersList = new ArrayList<>();
        headquartersList.add(headquarters);
        doAction(headquartersList);
    }

    /**
     * action() supplies the service call and callback() receives its outcome; the activity
     * finishes only when what is 0 and a model came back, so a failed save leaves the form filled
     * in.
     */
    private void doAction(final List<Headquarters> headquarters) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return UserService.getInstance().addOther(headquarters);
            }

            @Override
            public void callback(int what, String url, BaseModel baseModel, AjaxStatus ajaxStatus) {
                if (what == 0 && baseModel != null) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_one:
                // Tapping the selected role clears it and leaves roleName empty, so the save check
                // asks for a role again; tapping another role selects it and resets the other two
                // flags and backgrounds.
                if (isOne) {
                    isOne = false;
                    roleName = "";
                    aq.id(R.id.img_one).background(R.drawable.btn_handle_false);
                } else {
                    isOne = true;
                    isTwo = false;
                    isThree = false;
                    roleName = "TOUZIZHE";
                    aq.id(R.id.img_one).background(R.drawable.btn_handle_true);
                    aq.id(R.id.img_two).background(R.drawable.btn_handle_false);
                    aq.id(R.id.img_three).background(R.drawable.btn_handle_false);
                }

                break;
            case R.id.img_two:
                if (isTwo) {
                    isTwo = false;
                    roleName = "";
                    aq.id(R.id.img_two).background(R.drawable.btn_handle_false);
                } else {
                    isOne = false;
                    isTwo = true;
                    isThree = false;
                    roleName = "ZONBUYUNYING";
                    aq.id(R.id.img_one).background(R.drawable.btn_handle_false);
                    aq.id(R.id.img_two).background(R.drawable.btn_handle_true);
                    aq.id(R.id.img_three).background(R.drawable.btn_handle_false);
                }
                break;
            case R.id.img_three:
                if (isThree) {
                    isThree = false;
                    roleName = "";
                    aq.id(R.id.img_three).background(R.drawable.btn_handle_false);
                } else {
                    isOne = false;
                    isTwo = false;
                    isThree = true;
                    roleName = "ZONBUCAIWU";
                    aq.id(R.id.img_one).background(R.drawable.btn_handle_false);
                    aq.id(R.id.img_two).background(R.drawable.btn_handle_false);
                    aq.id(R.id.img_three).background(R.drawable.btn_handle_true);
                }
                break;
            // 门店
            case R.id.tv_logistics:
                Bundle bd = new Bundle();
                // The current selection goes to the picker under the same "shops" key the result
                // is read from; with nothing selected the bundle is sent empty.
                if (shops != null && shops.size() > 0) {
                    bd.putSerializable("shops", (Serializable) shops);
                }
                GoPageUtil.goPage(this, CheckShopListActivity.class, bd, SELECTED_FINISH);
                UIUtils.anim2Left(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave the previous selection
        // unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
            if (requestCode == SELECTED_FINISH) {
                shops = (List<Shop>) bundle.getSerializable("shops");
                // For example, picking three shops sets the label to 已选择3个门店.
                tv_logistics.setText("已选择" + shops.size() + "个门店");
            }
        }
    }
}
