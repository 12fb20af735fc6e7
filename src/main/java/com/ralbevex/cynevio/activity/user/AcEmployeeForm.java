/*
 * Form for adding one family member to a shop, with their name, mobile number and roles. The
 * adapter draws two groups: editable name and mobile rows, then three role toggles, where the
 * third also offers a choice between two second-level types. Text watchers, toggles and the radio
 * group write straight into the shared user object and the role flags, and the footer save button
 * validates them, builds the role array and sends a single-user list to UserService.insertList.
 * The target shop comes from the intent or the logged-in user, and users of type 4 can change it
 * with a shop picker. The right-hand button opens the contacts import instead, and its OK result
 * is handed back to this screen's caller.
 */
package com.ralbevex.cynevio.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.customer.AcContacts;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BasePersistGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.GroupListView;
import com.ralbevex.cynevio.event.CommonEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加店员
 */
public class AcEmployeeForm extends BaseAc implements OnEventListener<Integer> {
    /**
     * Request code for the contacts import, matched again in onActivityResult.
     */
    private static final int RESULT_CONTRAT = 1001;
    /**
     * The single User being built; adapter listeners fill it in, and the save button reads and
     * sends it.
     */
    private User user;
    /**
     * Set in initViews, may be overwritten by checkIsBoss or by a picker selection, and is stamped
     * onto the user at save time.
     */
    private String shopCode;
    private MyAdapter adapter;

    private boolean roleManager; // 店长
    private boolean roleCashier; // 接待
    /**
     * Starts true, so the technician toggle is on by default and its first render stores a default
     * second-level type.
     */
    private boolean roleBeautician = true; // 技师
    private GroupListView listView;
    private PWShopWheel shopSpinner;
    private StringBuffer titleBuffer = new StringBuffer();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("添加家人");
        setRightText("导入通讯录");
        // The intent extra takes precedence, but checkIsBoss later replaces it with the user's own
        // shop unless the user type is 4.
        if (getIntent().getStringExtra("shopCode") != null) {
            shopCode = getIntent().getStringExtra("shopCode");
        } else {
            shopCode = Local.getUser().getShopCode();
        }
        adapter = new MyAdapter(this);
        user = new User();
        listView = (GroupListView) aq.id(R.id.group_list).getListView();
        // The footer is added before the adapter is attached below, the order older ListView
        // versions require.
        listView.addFooterView(UIUtils.getFooterButton(this, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 移走输入框焦点
                aq.id(R.id.divide0).getView().requestFocus();

                // Checks run in order and stop at the first failure with an alert: the name is
                // checked after trimming, then the mobile is checked for presence and then format.
                if (user.getName() == null || user.getName().trim().isEmpty()) {
                    UIUtils.alert(AcEmployeeForm.this, "请添加家人姓名");
                } else if (user.getMobile() == null || user.getMobile().isEmpty()) {
                    UIUtils.alert(AcEmployeeForm.this, "请输入手机号");
                } else if (!Strings.isMobileNO(user.getMobile())) {
                    UIUtils.alert(AcEmployeeForm.this, "请输入正确的手机号");
                } else if (!roleManager && !roleBeautician && !roleCashier) {
                    UIUtils.alert(AcEmployeeForm.this, "请至少设置一项权限");
                } else {
                    // The company code always comes from the logged-in user, whichever shop was
                    // chosen.
                    user.setShopCode(shopCode);
                    user.setCompanyCode(Local.getUser().getCompanyCode());
                    // Roles are added in a fixed order; for example, manager plus technician gives
                    // ["DIANZHANG", "MEIRONGSHI"].
                    List<String> roles = new ArrayList<String>();
                    if (roleManager) roles.add("DIANZHANG");
                    if (roleCashier) roles.add("QIANTAI");
                    if (roleBeautician) roles.add("MEIRONGSHI");
                    String[] role = roles.toArray(new String[roles.size()]);
                    user.setRoleName(role);

                    // insertList takes a list, so the one user is wrapped in a one-element list
                    // declared final so the anonymous Action can use it.
                    final List<User> users = new ArrayList<User>();
                    users.add(user);

                    aq.action(new Action<BaseListModel<String>>() {
                        @Override
                        public BaseListModel<String> action() {
                            return UserService.getInstance().insertList(users);
                        }

                        @Override
                        public void callback(int id, String url, BaseListModel<String> model, AjaxStatus status) {
                            // An empty returned list is treated as success and any entries as a
                            // rejection; a null model or a non-zero id produces no message at all.
                            if (id == 0 && model != null) {
                                if (model.getLists().size() != 0) {
                                    UIUtils.showToast(AcEmployeeForm.this, "重复添加或号码已绑定其他店面");
                                } else {
                                    UIUtils.showToast(AcEmployeeForm.this, "添加成功");
                                    // The result is set before closing so the caller sees
                                    // RESULT_OK, and a CommonEvent(true) is then posted on the
                                    // default EventBus for any subscribers.
                                    setResult(RESULT_OK);
                                    onBackPressed();
                                    EventBus.getDefault().post(new CommonEvent(true));

                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        }));
        aq.id(R.id.group_list).adapter(adapter);

        // Runs after the layout is set, because it shows or hides the shop row inside it.
        checkIsBoss();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Opens AcContacts with type 1 and the current shop code, using the request code that
        // onActivityResult checks.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("shopCode", shopCode);
        GoPageUtil.goPage(this, AcContacts.class, bundle, RESULT_CONTRAT);
        UIUtils.anim2Left(this);
    }


    private void checkIsBoss() {
        // Type 4 shows the shop row and a picker whose OK listener is this activity, so selections
        // arrive in onEvent; any other type hides the row and pins shopCode to the user's own
        // shop.
        if (Local.getUser().getUserType() == 4) {
            aq.id(R.id.common_shop).visible();
            shopSpinner = new PWShopWheel(this);
            shopSpinner.setOnOKListener(this);
            setOnClicked();
        } else {
            shopCode = Local.getUser().getShopCode();
            aq.id(R.id.common_shop).gone();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are handled; an OK from the contacts import is passed on unchanged as
        // this screen's result, and the screen closes without using the form.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CONTRAT:
                    setResult(RESULT_OK, data);
                    onBackPressed();
                    break;
            }
        }
    }

    private void setOnClicked() {
        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when a shop code is already set.
                if (Strings.isNull(shopCode)) {
                    UIUtils.showToast(AcEmployeeForm.this, "店面没有找到~");
                    return;
                }
                shopSpinner.show(v);
            }
        });
    }

    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        // action.obj is used as an index into the picker's shop list, so it has to be a valid
        // position in that list.
        doAction(shopSpinner.getShops().get(action.obj));
    }

    private void doAction(Shop shop) {
        // Only shopCode and the shown name change; the save button reads shopCode when it builds
        // the user.
        shopCode = shop.getCode();
        aq.id(R.id.common_tv_shop_name).text(shop.getName());
    }

    /**
     * Two groups: group 0 holds the name and mobile edit rows, and group 1 holds the manager,
     * reception and technician toggles.
     */
    public class MyAdapter extends BasePersistGroupListAdapter<String> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
            // convertView is ignored and a fresh row is inflated on every call, so each listener
            // below is attached to a new view rather than added again to a reused one.
            if (section == 0) {
                convertView = getView(R.layout.item_common_edit, null);
            } else {
                convertView = getView(R.layout.n_item_enabled_cell, null);
            }
            // Points the shared AQuery at this row, so the id lookups that follow search inside
            // it.
            aq.recycle(convertView);

            switch (section) {
                case 0:
                    switch (row) {
                        case 0:
                            aq.id(R.id.item_name).text(UIUtils.showRedStar("姓名"));
                            // Rows are rebuilt on every notifyDataSetChanged, so refilling from
                            // user keeps typed text from being lost.
                            if(user.getName() != null){
                                aq.id(R.id.item_content).text(Strings.text(user.getName()));
                            }
                            aq.id(R.id.item_content).getEditText().setHint("请输入家人姓名");
                            aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                            aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Empty text is stored as null, which the save checks treat as
                                    // missing.
                                    if (s != null && !s.toString().isEmpty()) {
                                        user.setName(s.toString());
                                    } else {
                                        user.setName(null);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            break;
                        case 1:
                            aq.id(R.id.item_name).text(UIUtils.showRedStar("手机"));
                            if (user.getMobile() != null) {
                                aq.id(R.id.item_content).text(Strings.text(user.getMobile()));
                            }
                            aq.id(R.id.item_content).getEditText().setHint("请输入家人手机");
                            // Digits only, and at most 11 characters.
                            aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                            aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                            aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    if (s != null && !s.toString().isEmpty()) {
                                        user.setMobile(s.toString());
                                    } else {
                                        user.setMobile(null);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            break;
                    }
                    break;
                case 1:
                    switch (row) {
                        case 0: // 店长
                            aq.id(R.id.enabled_tv_text).text("店长");
                            if (roleManager) {
                                aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                            } else {
                                aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                            }
                            // Each toggle flips its flag and then calls notifyDataSetChanged, so
                            // the rows are redrawn from the flags.
                            aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (roleManager) {
                                        roleManager = false;
                                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                    } else {
                                        roleManager = true;
                                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                            break;
                        case 1:
                            aq.id(R.id.enabled_tv_text).text("接待");
                            if (roleCashier) {
                                aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                            } else {
                                aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                            }
                            aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (roleCashier) {
                                        roleCashier = false;
                                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                    } else {
                                        roleCashier = true;
                                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                            break;
                        case 2:
                            aq.id(R.id.enabled_tv_text).text("技师");
                            // With the technician role on, the second-level choice is shown and
                            // the row's label text is cleared.
                            if (roleBeautician) {
                                aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                                aq.id(R.id.ll_choose).visible();
                                aq.id(R.id.item_name).text("");
                                aq.id(R.id.woman_radio).text("美容师");
                                aq.id(R.id.man_radio).text("美发师");
                                // A stored value of MEIRONGSHI_TWOLEVEL checks the first radio and
                                // any other non-empty value checks the second; when nothing is
                                // stored, the first radio is checked and MEIRONGSHI_TWOLEVEL is
                                // saved, so a default is always sent.
                                if (!Strings.isNull(user.getTwoLevel())) {
                                    if (user.getTwoLevel().equals("MEIRONGSHI_TWOLEVEL")) {
                                        ((RadioButton) aq.id(R.id.woman_radio).getView()).setChecked(true);
                                    } else {
                                        ((RadioButton) aq.id(R.id.man_radio).getView()).setChecked(true);
                                    }
                                } else {
                                    ((RadioButton) aq.id(R.id.woman_radio).getView()).setChecked(true);
                                    user.setTwoLevel("MEIRONGSHI_TWOLEVEL");
                                }
                            } else {
                                aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                aq.id(R.id.ll_choose).gone();
                            }
                            aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Switching the role off only hides the choice and leaves the
                                    // stored second-level value as it was, while switching it back
                                    // on resets it to MEIRONGSHI_TWOLEVEL.
                                    if (roleBeautician) {
                                        roleBeautician = false;
                                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                                        aq.id(R.id.ll_choose).gone();
                                    } else {
                                        roleBeautician = true;
                                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                                        aq.id(R.id.ll_choose).visible();
                                        user.setTwoLevel("MEIRONGSHI_TWOLEVEL");
                                        ((RadioButton) aq.id(R.id.woman_radio).getView()).setChecked(true);
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                            ((RadioGroup) aq.id(R.id.choose_rg).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    // Maps the checked radio to its second-level string, and any
                                    // other id leaves user unchanged; the listener is attached
                                    // after the radios are checked above, so those checks during
                                    // drawing do not trigger it.
                                    switch (checkedId) {
                                        case R.id.woman_radio: //美容师
                                            user.setTwoLevel("MEIRONGSHI_TWOLEVEL");
                                            break;
                                        case R.id.man_radio: //美发师
                                            user.setTwoLevel("MEIFASHI_TWOLEVEL");
                                            break;
                                    }
                                    // Redraws the rows so the radio state is rebuilt from the
                                    // value just stored.
                                    notifyDataSetChanged();
                                }
                            });
                            break;
                    }
                    break;
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Must match the cases in getChildView: two rows in group 0 and three in any other
            // group.
            if (groupPosition == 0)
                return 2;
            else
                return 3;
        }

        @Override
        public int getGroupCount() {
            // Fixed at two, matching the two section cases handled in getChildView.
            return 2;
        }
    }
}
