/*
 * Picks one user and hands it back to the caller through setResult, fetching candidates according
 * to the shopCode, isEmployee and employeeId extras. In its callback, doAction rebuilds checkedMap
 * so that only the passed employeeId is ticked, then gives both the map and the list to the
 * adapter. A selection can end the screen in two ways: a row tap, or a message 100 that the
 * adapter posts to handler. Type 4 users can switch shop from the right button, which reloads the
 * list.
 */
package com.ralbevex.cynevio.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.EmployeeSelAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家人选择器
 */
public class AcEmployeeSelector extends BaseAc {

    private static final int ACTION_GET_EMPLOYEES = 0;

    private String shopCode;
    private boolean isEmployee;
    private EmployeeSelAdapter employeeAdapter;
    private UserService userDao = UserService.getInstance();
    private List<User> employees = new ArrayList<User>();
    private PWShopWheel pwShopWheel;

    private int employeeId; // 传入的已选中家人id, 用于保持选中状态

    private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();// 各家人的选中状态

    private void doAction(final int action) {
        aq.action(new Action<BaseListModel<User>>() {
            @Override
            public BaseListModel<User> action() {
                // isEmployee always uses findByShopCodeEmployee for shopCode. Otherwise, a
                // non-null shopCode loads that shop, and a null one loads the logged-in user's
                // whole company with the all flag set.
                if (isEmployee) {
                    return userDao.findByShopCodeEmployee(null, shopCode, false, isEmployee);
                } else {
                    if (shopCode != null) {
                        return userDao.findByShopCode(null, shopCode, false);
                    } else {
                        return userDao.findByShopCode(Local.getUser().getCompanyCode(), null, true);
                    }
                }
            }

            @Override
            public void callback(int code, String url, BaseListModel<User> object, AjaxStatus status) {
                if (code == 0 && object != null) {
                    employees = object.getLists();
                    checkedMap.clear();
                    // Every loaded id gets an explicit entry, and only employeeId is true; for
                    // example, employeeId 12 with ids 5, 12, 20 gives {5=false, 12=true,
                    // 20=false}.
                    for (User user : employees) {
                        if (employeeId == user.getId()) {
                            checkedMap.put(employeeId, true);
                        } else {
                            checkedMap.put(user.getId(), false);
                        }
                    }
                    employeeAdapter.setCheckedMap(checkedMap);
                    employeeAdapter.setData(employees);
                    employeeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 carries the chosen User in obj. Unlike a row tap, this path also returns
            // employeeId and employeeName.
            if (msg.what == 100) {
                User u = (User) msg.obj;
                Intent data = new Intent();
                data.putExtra("employee", u);
                data.putExtra("employeeId", u.getId());
                data.putExtra("employeeName", Strings.text(u.getName()));
                setResult(RESULT_OK, data);
                AcEmployeeSelector.this.finish();
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_employee_selector);
        Bundle b = getIntent().getExtras();
        // getExtras() is used without a null check, so callers must start this screen with a
        // bundle.
        shopCode = b.getString("shopCode");
        isEmployee = b.getBoolean("isEmployee", false);
        employeeId = b.getInt("employeeId", 0);
        setTitle("选择家人");
        if (Local.getUser().getUserType().intValue() == 4) {
            setRightText("切换门店");
        }

        employeeAdapter = new EmployeeSelAdapter(this, handler);
        employeeAdapter.setCheckedMap(checkedMap);
        aq.id(R.id.employee_list).adapter(employeeAdapter);

        // A row tap returns only the employee extra.
        aq.id(R.id.employee_list).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User u = (User) parent.getItemAtPosition(position);

                Intent data = new Intent();
                data.putExtra("employee", u);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        doAction(ACTION_GET_EMPLOYEES);
    }

    @Override
    public void onRightClick() {
        if (Local.getUser().getUserType().intValue() == 4) {
            // The wheel is built once and reused; its listener reads the shopCode field at the
            // time of each event.
            if (pwShopWheel == null) {
                pwShopWheel = new PWShopWheel(this);
                pwShopWheel.setOnOKListener(new OnEventListener<Integer>() {
                    @Override
                    public void onEvent(View v, EventAction<Integer> evt) {
                        // Type 0 is a confirmed choice: evt.obj indexes getShops() directly, with
                        // no all-entry offset unlike the list screen, and the list reloads. Any
                        // other type puts the wheel back on the current shopCode.
                        if (evt.type == 0) {
                            shopCode = pwShopWheel.getShops().get(evt.obj).getCode();
                            doAction(ACTION_GET_EMPLOYEES);
                        } else {
                            pwShopWheel.setCurrent(shopCode);
                        }
                    }
                });
            }

            pwShopWheel.show(aq.id(R.id.tv_righticon).getView());
        }

    }

}
