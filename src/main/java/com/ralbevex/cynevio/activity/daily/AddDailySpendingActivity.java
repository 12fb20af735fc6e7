/*
 * A form that creates or edits one daily expense. When the intent carries isUpdate=true, it reads
 * an ExpensesBean from the extras, fills the fields from it, and shows the delete button;
 * otherwise it starts with an empty bean. Expense types are fetched into types when the screen
 * opens. The type picker offers them in a wheel, and the chosen code is stored in type. Saving
 * checks the shown amount, type and time, then sends addExpenses with the bean's code. Deleting
 * asks for confirmation first. Both calls close the screen when they return code 0.
 */
package com.ralbevex.cynevio.activity.daily;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.ClearEditText;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Daily;
import com.ralbevex.cynevio.model.ItemModel;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.pop.PWStringWheel;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddDailySpendingActivity extends BaseAc implements OnEventListener<Integer>, View.OnClickListener {

    private ClearEditText et_price,  et_remarks;

    private TextView tv_delete, tv_type, tv_time;

    /**
     * Kept as a field because onEvent reads the item list back from the same wheel that was shown.
     */
    private PWStringWheel shopSpinner;


    /**
     * Read from the intent extra "isUpdate". It decides whether fields are prefilled, whether
     * delete is shown, and which success toast appears.
     */
    private boolean isUpdate;

    /**
     * A new bean by default, so getCode can still be called when adding. In edit mode it is
     * replaced by the "expensesBean" extra.
     */
    private Daily.ViewsBean.ExpensesBean expensesBean = new Daily.ViewsBean.ExpensesBean();

    /**
     * The type code sent to the server. It is set from the bean when editing and from the wheel
     * selection otherwise.
     */
    private String type;

    /**
     * Expense types from the server. They are appended once per screen and never cleared.
     */
    private List<Daily> types = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_daily_spending);
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            expensesBean = (Daily.ViewsBean.ExpensesBean) getIntent().getSerializableExtra("expensesBean");
        }
        setTitle("新建支出");
        setRightText("保存");
        initView();
    }

    private void initView() {
        et_price = (ClearEditText) findViewById(R.id.et_price);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        et_remarks = (ClearEditText) findViewById(R.id.et_remarks);

        if (isUpdate) {
            tv_delete.setVisibility(View.VISIBLE);
            // The price is shown with Strings.textMoneyByYuan, and onRightClick converts the text
            // back with Strings.parseMoneyByFen before sending.
            et_price.setText(Strings.textMoneyByYuan(expensesBean.getPrice()));
            tv_type.setText(Strings.text(expensesBean.getType()));
            tv_time.setText(Strings.textDate(expensesBean.getDate()));
            et_remarks.setText(Strings.text(expensesBean.getRemarks()));
            // The existing type code is copied here so that saving without reopening the picker
            // still sends a type.
            type = expensesBean.getTypeCode();
        }

        tv_type.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        // The load runs while the form is already usable. If the picker opens before it returns,
        // the wheel holds only the "all" entry.
        getExpensesType();
    }

    private void getExpensesType() {
        aq.action(new Action<BaseListModel<Daily>>() {

            @Override
            public BaseListModel<Daily> action() {
                return ShopService.getInstance().getExpensesType();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Daily> object, AjaxStatus status) {
                if (code == 0) {
                    // A null or empty response leaves types as it was.
                    if (object != null && object.getLists() != null && object.getLists().size() > 0) {
                        types.addAll(object.getLists());
                    }
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // These checks read the visible text, not the type field. tv_type and type are always set
        // together, both in initView and in onEvent.
        if (Strings.isNull(et_price.getText().toString())) {
            UIUtils.showToast(this, "请输入金额");
            return;
        }
        if (Strings.isNull(tv_type.getText().toString())) {
            UIUtils.showToast(this, "请选择类型");
            return;
        }
        if (Strings.isNull(tv_time.getText().toString())) {
            UIUtils.showToast(this, "请选择时间");
            return;
        }
        addExpenses();
    }

    private void addExpenses() {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                // The same call handles both add and edit. The difference is the bean's code,
                // which comes from the existing record when editing and from a fresh bean when
                // adding.
                return ShopService.getInstance().addExpenses(
                        Strings.parseMoneyByFen(et_price.getText().toString()),
                        type,
                        tv_time.getText().toString(),
                        et_remarks.getText().toString(),
                        expensesBean.getCode());
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // On a non-zero code the form stays open with the user's input unchanged.
                if (code == 0) {
                    if (isUpdate) {
                        UIUtils.showToast(AddDailySpendingActivity.this, "修改成功");
                    } else {
                        UIUtils.showToast(AddDailySpendingActivity.this, "添加成功");
                    }

                    finish();
                }
            }

        });
    }

    private void deleteExpenses() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return ShopService.getInstance().deleteExpenses(
                        expensesBean.getCode());
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(AddDailySpendingActivity.this, "删除成功");
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_type:
                // The list is rebuilt from types each time the picker opens, so types that arrive
                // late show up the next time.
                List<ItemModel> list = new ArrayList<>();
                if (types != null && types.size() > 0) {
                    for (Daily daily : types) {
                        ItemModel model = new ItemModel();
                        model.setCode(daily.getCode());
                        model.setName(daily.getType());
                        list.add(model);
                    }
                }
                ItemModel model = new ItemModel();
                model.setCode("all");
                model.setName("全部类型");
                // The "all" entry is placed at index 0, which moves the server types to indices
                // 1..n. onEvent indexes this same list and ignores the first entry, so type is
                // never set to "all".
                list.add(0, model);
                shopSpinner = new PWStringWheel(this, list);
                shopSpinner.setOnOKListener(this);
                shopSpinner.show(view);
                break;

            case R.id.tv_time:
                // The date popup starts at the date parsed from tv_time, or at the current date
                // when tv_time is empty.
                PWSelDate pw = new PWSelDate(this,
                        TextUtils.isEmpty(tv_time.getText().toString()) ? new Date() :
                                Strings.parseDate(tv_time.getText().toString()), 0);
                pw.setOnEventListener(new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View v, EventAction<Object> action) {
                        // The date is read from the popup only when its event fires, and it is
                        // written back in the same Strings.textDate format that the parse above
                        // reads.
                        tv_time.setText(Strings.textDate(pw.getDate()));
                    }
                }).show(view);

                break;

            case R.id.tv_delete:
                // The delete request is only sent after the user confirms in the prompt.
                new PWPrompt(this, "确认要删除此笔支出吗？").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteExpenses();
                    }
                }).show();
                break;

        }
    }

    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        // action.obj is an index into the wheel's list, which includes "all" at index 0. For
        // example, with server types A and B the list is [all, A, B], so index 2 selects B.
        ItemModel model = shopSpinner.getShops().get(action.obj);
        // Choosing "all" leaves both the visible type and the type code as they were.
        if ("all".equals(model.code)) {
            return;
        }
        tv_type.setText(model.getName());
        type = model.code;
    }
}
