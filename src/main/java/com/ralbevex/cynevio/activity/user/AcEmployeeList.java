/*
 * Lists users fetched for one shop or a whole company, and lets the operator either tick rows and
 * unbind them or open an edit page per user, as set by boolean extras read in initViews. Each
 * fetch goes through doAction(int): aq.action runs the UserService call, and its callback swaps in
 * the new list, clears checkedMap and refreshes the adapter. checkedMap is keyed by user id and is
 * the same map instance the adapter reads, so ticks and resets show directly in the rows. The shop
 * wheel's onEvent sets the query scope, and onResume refetches each time the screen returns.
 */
package com.ralbevex.cynevio.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.EmployeeAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家人列表
 */
public class AcEmployeeList extends BaseAc implements OnEventListener<Integer> {

    /** 获取家人列表 */
    private static final int ACTION_GET_EMPLOYEES = 1;
    /** 家庭解绑 */
    private static final int ACTION_UNBIND = 4;

    private static final int REQUEST_CODE = 0;
    private static final int EMPLOYEE_FOEM_CODE = 1;
    /**
     * Shop filter for findByShopCode. It is set from the chosen wheel shop, or from the logged-in
     * user's own shop for non-type-4 users in update mode, and it is passed on to AcEmployeeForm.
     */
    private String shopCode;
    private boolean isUpdate; // 是否修改权限
    private boolean isUnbind; // 是否是解绑
    private boolean isJustShow; // 是否只是查看
    private boolean isInit; // 是否为初始化流程
    private EmployeeAdapter employeeAdapter;
    private UserService userDao = UserService.getInstance();
    private List<User> employees = new ArrayList<User>();

    /**
     * True when the wheel's first entry is picked; the fetch then passes it to findByShopCode in
     * place of a single-shop query.
     */
    private boolean isAll;// 按门店查询还是或全店员工

    private String companyCode;
    private PWShopWheel shopSpinner; // 加载本公司的店铺名

    private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();// 员工关系被解除时用

    /**
     * 更新门店名称显示, 然后请求后台获取人员列表
     * 
     * @param companyCode
     * @param shop
     * @param isAll
     */
    private void doAction(String companyCode, Shop shop, boolean isAll) {
        // The request in doAction(int) reads the fields companyCode, shopCode and isAll, not these
        // parameters, so callers must update the fields first; onEvent does this before and inside
        // its call.
        if (isAll) {
            aq.id(R.id.common_tv_shop_name).text("全院家人");
        } else {
            // shop is only dereferenced in this branch, so null is accepted when isAll is true, as
            // onEvent passes it.
            shopCode = shop.getCode();
            aq.id(R.id.common_tv_shop_name).text(shop.getName());
        }
        doAction(ACTION_GET_EMPLOYEES);

    }

    /**
     * 请求后台获取人员列表或解绑选中人员,同时更新界面
     * 
     * @param action
     */
    private void doAction(final int action) {
        if (action == ACTION_GET_EMPLOYEES) {
            aq.action(new Action<BaseListModel<User>>() {
                @Override
                public BaseListModel<User> action() {
                    return userDao.findByShopCode(companyCode, shopCode, isAll);
                }

                @Override
                public void callback(int code, String url, BaseListModel<User> object, AjaxStatus status) {
                    // A failed or empty reply leaves the old list, ticks and adapter state as they
                    // were.
                    if (code == 0 && object != null) {
                        employees = object.getLists();
                        checkedMap.clear();
                        employeeAdapter.setData(employees);
                        // Every reload resets selection mode to the unbind flag passed to this
                        // screen.
                        employeeAdapter.setUnbind(isUnbind);
                        employeeAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else if (action == ACTION_UNBIND) {
            // Takes a snapshot of the ticked users before the request starts, so the request works
            // on a fixed list matched by id against the current employees.
            final List<User> unbindUsers = new ArrayList<User>();
            for (User employee : employees) {
                if (Boolean.TRUE.equals(checkedMap.get(employee.getId()))) {
                    unbindUsers.add(employee);
                }
            }
            aq.action(new Action<BaseModel>() {
                @Override
                public BaseModel action() {
                    // Unbinds one user per call, in list order, and only users whose id is true in
                    // the map; ids toggled back to false stay in the map but are skipped. The last
                    // reply decides the callback's code.
                    BaseModel result = null;
                    for (User employee : unbindUsers) {
                        result = userDao.unbind(employee);
                    }
                    return result;
                }
                @Override
                public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                    if (code == 0) {
                        doAction(ACTION_GET_EMPLOYEES);
                    }
                }
            });
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_employee_list);
        // Extras are optional; with no bundle all four flags stay false, which gives a plain list
        // where a row tap does nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isInit = bundle.getBoolean("isInit", false);
            isUpdate = bundle.getBoolean("isUpdate", false);
            isUnbind = bundle.getBoolean("isUnbind", false);
            isJustShow = bundle.getBoolean("isJustShow", false);
        }
        setTitle("家人");
        if (isInit) {
            setRightText("添加家人");
        }

        // In the init flow, a footer button moves on to login, and the right text opens
        // AcEmployeeForm for adding a user.
        if (isInit) {
            View bv = UIUtils.getFooterButton(this, "完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtils.toLogin(AcEmployeeList.this);
                }
            });
            aq.id(R.id.employee_list).getListView().addFooterView(bv);
        }

        employeeAdapter = new EmployeeAdapter(this);
        employeeAdapter.setCheckedMap(checkedMap);
        employeeAdapter.setUnbind(isUnbind);
        employeeAdapter.setUpdate(isUpdate);
        aq.id(R.id.employee_list).adapter(employeeAdapter)
                .itemClicked(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter's unbind flag picks the mode, not the isUnbind field. A tap
                        // stores the opposite of Strings.isTrue of the current entry, so a ticked
                        // id that is tapped again is stored as false and its key stays in the map.
                        if (employeeAdapter.isUnbind()) {
                            int id1 = employeeAdapter.getItem(position).getId();
                            boolean isChecked = Strings.isTrue(checkedMap.get(id1));
                            checkedMap.put(id1, !isChecked);
                            employeeAdapter.notifyDataSetChanged();
                        } else {
                            if (isUpdate) {
                                Bundle b = new Bundle();
                                User item = employees.get(position);
                                b.putSerializable("item", item);
                                b.putBoolean("isUpdate", isUpdate);
                                b.putBoolean("isUnbind", isUnbind);
                                // Users with status NORMAL go to the role-change page; any other
                                // status, null included, goes to AcEmployeeCheck.
                                if ("NORMAL".equals(item.getStatus())) {
                                    GoPageUtil.goPage(AcEmployeeList.this, AcEmployeeUpdateRole.class, b, REQUEST_CODE);
                                } else {
                                    GoPageUtil.goPage(AcEmployeeList.this, AcEmployeeCheck.class, b, REQUEST_CODE);
                                }
                                UIUtils.anim2Left(AcEmployeeList.this);
                            }
                        }
                    }
                });

        aq.id(R.id.employee_list_unbind).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unticked ids stay in the map as false, so only a true value means something is
                // selected.
                if (checkedMap.containsValue(true)) {
                    doAction(ACTION_UNBIND);
                } else {
                    UIUtils.showToast(AcEmployeeList.this, "请选择解绑的家人");
                }
            }
        });

        UserDetail ud = Local.getUser();
        // Just-show mode always uses the shop wheel, and nothing here sets shopCode or
        // companyCode, so until a wheel choice the fetch from onResume runs with both unset.
        if (isJustShow) {
            shopSpinner = new PWShopWheel(this, "全部家人", "");
            shopSpinner.setOnOKListener(this);
            aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    shopSpinner.show(view);
                }
            });
        } else {
            // Non-type-4 users in update mode are locked to their own shop: the selector is hidden
            // and the list loads at once. Type 4 users, and anyone outside update mode, get the
            // wheel instead.
            if (ud.getUserType() != 4 && isUpdate) {
                aq.id(R.id.common_shop).gone();
                shopCode = ud.getShopCode();
                doAction(ACTION_GET_EMPLOYEES);
            } else {
                shopSpinner = new PWShopWheel(this, "全部家人", "");
                shopSpinner.setOnOKListener(this);
                aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        shopSpinner.show(view);
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches every time the screen comes back to the front, so changes made on the pages
        // opened from here show on return; this also clears any ticks.
        doAction(ACTION_GET_EMPLOYEES);
    }

    @Override
    public void onRightClick() {
        if (isInit) {
            Bundle b = new Bundle();
            b.putString("shopCode", shopCode);
            GoPageUtil.goPage(this, AcEmployeeForm.class, b, EMPLOYEE_FOEM_CODE);
            UIUtils.anim2Up(this);
        }

    }

    @Override
    public void onEvent(View v, EventAction<Integer> evt) {
        int type = evt.obj.intValue();
        // Wheel index 0 is the all entry, so shop indexes are offset by one: picking index 3 loads
        // getShops().get(2).
        if (type == 0) {
            isAll = true;
            aq.id(R.id.common_tv_shop_name).text("全院家人");
            // companyCode is taken from the logged-in user only here. Single-shop picks made
            // before any all pick therefore query with a null companyCode.
            doAction(companyCode = Local.getUser().getCompanyCode(), null, isAll);
        } else {
            isAll = false;
            doAction(companyCode, shopSpinner.getShops().get(evt.obj - 1), isAll);
        }
    }

}
