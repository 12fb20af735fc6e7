/*
 * Edits an employee's roles, or unbinds the employee, and hands the edited user back to the screen
 * that opened it. initViews reads the "isUpdate", "isUnbind" and "item" extras, seeds three role
 * flags from the user's role-name string, and picks the mode: a title-bar save action, or an
 * unbind button. Clicks on the role images flip the flags, and the radio group writes the
 * two-level key straight onto the user object. Saving (onRightClick) and unbinding both end in
 * done(), which returns the user under "data", posts a CommonEvent and closes the screen.
 */
package com.ralbevex.cynevio.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.RoleNameInfo;
import com.ralbevex.cynevio.event.CommonEvent;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.FindBossService;
import com.ralbevex.cynevio.service.RegisterService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.Strings;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AcEmployeeUpdateRole extends BaseAc {

    private boolean isUpdate;
    private boolean isUnbind;
    private User user;

    /**
     * Maps the on/off state to the same two drawables that initViews applies directly, so the
     * initial and toggled looks match.
     */
    private void setBackground(View view, boolean state) {
        if (state) {
            view.setBackgroundResource(R.drawable.btn_handle_true);
        } else {
            view.setBackgroundResource(R.drawable.btn_handle_false);
        }
    }

    @Override
    protected void initViews(Bundle bundle) {
        setContentView(R.layout.n_ac_set_employee_role);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            isUpdate = b.getBoolean("isUpdate", false);
            isUnbind = b.getBoolean("isUnbind", false);
            user = (User) b.getSerializable("item");
            // Each role is found by a substring search of the joined key string, so key order does
            // not matter; for example "DIANZHANGMEIRONGSHI" sets roleManager and roleBeautician.
            if (!Strings.isNull(user.getRoleNames())) {
                if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
                    roleBeautician = true;
                    aq.id(R.id.role_img_beautician).background(R.drawable.btn_handle_true);
                }
                if (user.getRoleNames().indexOf("QIANTAI") != -1) {
                    roleCashier = true;
                    aq.id(R.id.role_img_cashier).background(R.drawable.btn_handle_true);
                }
                if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
                    roleManager = true;
                    aq.id(R.id.role_img_manager).background(R.drawable.btn_handle_true);
                }
            } else {
                // A user with no role names is treated as a beautician by default, which matches
                // the role label that EmployeeDetailActivity shows for an empty value.
                roleBeautician = true;
                aq.id(R.id.role_img_beautician).background(R.drawable.btn_handle_true);
            }
            // The two-level choice row is shown only for the MEIRONGSHI role;
            // "MEIRONGSHI_TWOLEVEL" checks woman_radio, and any other non-empty value checks
            // man_radio.
            if (roleBeautician) {
                aq.id(R.id.ll_choose).visible();
                if (!Strings.isNull(user.getTwoLevel())) {
                    if (user.getTwoLevel().equals("MEIRONGSHI_TWOLEVEL")) {
                        ((RadioButton)aq.id(R.id.woman_radio).getView()).setChecked(true);
                    }else{
                        ((RadioButton)aq.id(R.id.man_radio).getView()).setChecked(true);
                    }
                } else {
                    ((RadioButton)aq.id(R.id.woman_radio).getView()).setChecked(true);
                    // The radio group listener is attached further down, so checking the button
                    // here does not update the user; this line writes the default so a save sends
                    // a two-level value even if the radios are never touched.
                    user.setTwoLevel("MEIRONGSHI_TWOLEVEL");
                }
            }
        }

        aq.id(R.id.item_name).text("");
        aq.id(R.id.woman_radio).text("美容师");
        aq.id(R.id.man_radio).text("美发师");

        if (isUnbind) {
            setTitle("解绑家人");
        } else {
            setTitle("设定角色");
        }

        // Only isUpdate with isUnbind false gives the save mode; every other mix, including
        // isUpdate=false and isUnbind=false, turns btn_action into the unbind button.
        if (isUpdate && !isUnbind) {
            setRightText("保存");
            aq.id(R.id.btn_action).gone();
        } else {
            aq.id(R.id.btn_action).text("解绑");
            aq.id(R.id.btn_action).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unbind request is sent only after the user confirms in the prompt.
                    new PWPrompt(AcEmployeeUpdateRole.this, "解绑", "确认与" + user.getName() + "解绑?")
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                aq.action(new Action<BaseModel>() {
                                    @Override
                                    public BaseModel action() {
                                        // Unbinding goes through BindBossShop with the unbind
                                        // operation type, keyed by the user's code, company code
                                        // and shop code.
                                        return FindBossService.getInstance().BindBossShop(user.getCode()
                                                , user.getCompanyCode(), user.getShopCode(),
                                                FindBossService.UPDATE_OPERTYPE_LAOBAN_UNBIND);
                                    }

                                    @Override
                                    public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                                        // Only code 0 counts as success; any other code leaves the
                                        // screen open with no toast.
                                        if (code == 0) {
                                            UIUtils.showToast(AcEmployeeUpdateRole.this, "解绑成功");
                                            done();
                                        }
                                    }
                                });
                            }
                        }).show();
                }
            });
        }

        // Turning the MEIRONGSHI role on resets the two-level key to "MEIRONGSHI_TWOLEVEL" and
        // checks woman_radio, so an earlier man_radio choice is not kept; turning it off hides the
        // choice row.
        aq.id(R.id.role_img_beautician).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roleBeautician) {
                    setBackground(aq.id(R.id.role_img_beautician).getView(), false);
                    roleBeautician = false;
                    aq.id(R.id.ll_choose).gone();
                }else{
                    setBackground(aq.id(R.id.role_img_beautician).getView(), true);
                    roleBeautician = true;
                    aq.id(R.id.ll_choose).visible();
                    user.setTwoLevel("MEIRONGSHI_TWOLEVEL");
                    ((RadioButton)aq.id(R.id.woman_radio).getView()).setChecked(true);
                }
            }
        });

        aq.id(R.id.role_img_cashier).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roleCashier) {
                    setBackground(aq.id(R.id.role_img_cashier).getView(), false);
                    roleCashier = false;
                }else{
                    setBackground(aq.id(R.id.role_img_cashier).getView(), true);
                    roleCashier = true;
                }
            }
        });

        aq.id(R.id.role_img_manager).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roleManager) {
                    setBackground(aq.id(R.id.role_img_manager).getView(), false);
                    roleManager = false;
                }else{
                    setBackground(aq.id(R.id.role_img_manager).getView(), true);
                    roleManager = true;
                }
            }
        });

        ((RadioGroup)aq.id(R.id.choose_rg).getView())
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // man_radio stores "MEIFASHI_TWOLEVEL" and woman_radio stores
                // "MEIRONGSHI_TWOLEVEL" on the shared user object, which onRightClick later sends.
                switch (checkedId){
                    case R.id.man_radio:
                        user.setTwoLevel("MEIFASHI_TWOLEVEL");
                        break;
                    case R.id.woman_radio:
                        user.setTwoLevel("MEIRONGSHI_TWOLEVEL");
                        break;
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        // At least one role is required; with all three flags off, nothing is sent.
        if (!roleManager && !roleCashier && !roleBeautician) {
            UIUtils.showToast(this, "至少需要设置一个角色");
            return;
        }
        // Keys are always added in the order DIANZHANG, QIANTAI, MEIRONGSHI, whatever order the
        // roles were clicked in; all three on gives ["DIANZHANG","QIANTAI","MEIRONGSHI"].
        List<String> list = new ArrayList<>();
        if (roleManager) {
            list.add("DIANZHANG");
        }
        if (roleCashier) {
            list.add("QIANTAI");
        }
        if (roleBeautician) {
            list.add("MEIRONGSHI");
        }
        // The array is kept in a field because the callback rebuilds the user's role string from
        // it after the request.
        roles = list.toArray(new String[list.size()]);
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // The request holds a single RoleNameInfo, addressed by the user's default login
                // account code rather than by the user code.
                List<RoleNameInfo > listRoleNameInfo = new ArrayList<>();
                RoleNameInfo info = new RoleNameInfo();
                info.setRoleNames(roles);
                info.setLoginAccountCode(user.getDefaultLoginAccountCode());
                info.setTwoLevel(user.getTwoLevel());
                listRoleNameInfo.add(info);
                return RegisterService.getInstance().updateWithRoleName(listRoleNameInfo);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // The user is updated locally before done(), so the caller receives the new roles
                // without reloading; with all three roles the stored string is
                // "DIANZHANGQIANTAIMEIRONGSHI".
                if (code == 0) {
                    // role keys are joined without a separator; readers look them up with indexOf
                    String roleNames = "";
                    for (int i = 0; i < roles.length; i++) {
                        roleNames += roles[i];
                    }
                    user.setRoleNames(roleNames);
                    done();
                }
            }
        });
    }

    /**
     * Puts the user in the "data" extra that EmployeeDetailActivity.onActivityResult reads, sets
     * RESULT_OK, posts CommonEvent(true), then closes through onBackPressed.
     */
    public void done() {
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("data", user);
        i.putExtras(b);
        setResult(RESULT_OK, i);
        EventBus.getDefault().post(new CommonEvent(true));
        onBackPressed();
    }

    /**
     * The role flags are seeded in initViews, flipped by the image clicks and read by
     * onRightClick.
     */
    private boolean roleManager;
    private boolean roleCashier;
    private boolean roleBeautician;
    private String[] roles;
}
