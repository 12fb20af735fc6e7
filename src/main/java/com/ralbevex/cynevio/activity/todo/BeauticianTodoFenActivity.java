/*
 * Shows one customer's pending to-do items for a clerk, either revisit tasks (flag 103) or
 * nursing-log entries (flag 102), in a paged list that is refreshed by pulling down only. The base
 * class calls requestData, which stores each page in baseListModel, and MyAdapter draws the rows.
 * onRightClick, the red-point checks and the click handlers all read that same model or adapter.
 * Tapping a row or the batch button asks the server whether to show a prompt first, or opens the
 * visit or nursing form straight away. Any form opened with request code 1 that returns RESULT_OK
 * triggers refreshData, so the list reloads after a save.
 */
package com.ralbevex.cynevio.activity.todo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.card.CreditCardDetailActivity;
import com.ralbevex.cynevio.activity.record.AcNurseLogForm;
import com.ralbevex.cynevio.activity.trade.AcConsumptionDetail;
import com.ralbevex.cynevio.activity.visit.AcVisitForm;
import com.ralbevex.cynevio.adapter.BaseTodoAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.event.RedPointEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerTodo;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.ui.MyDialog;
import com.ralbevex.cynevio.ui.SwipeItemLayout;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//美容师待办分页列表页面
public class BeauticianTodoFenActivity extends BaseTopSelectDatefenActivity {

    /**
     * Kept so that pull-up loading can be switched off again each time the pull listener is
     * rebuilt.
     */
    private PullToRefreshLayout refresh_view;
    private MyAdapter myAdapter;
    /**
     * Holds the latest result of requestData; onRightClick, the row click flow and the red-point
     * check all read it instead of asking the server again.
     */
    private BaseListModel<CustomerTodo> baseListModel;
    /**
     * clerkCode may arrive empty, and requestData then fills it with the current user id; when
     * type is "WAIT" the right button and info layout are hidden and the title shows clerkName.
     */
    private String clerkCode = "", type = "";
    /**
     * In write mode the info text is disabled, bill_info is hidden, and row taps go through the
     * server prompt check instead of opening source documents.
     */
    private boolean isWrite;
    /**
     * Reused across prompts; a new dialog is built only when this one is null or no longer
     * showing.
     */
    protected Dialog dialog;
    /**
     * The customer passed in by the caller; its code is sent with every page request and it is
     * handed unchanged to the batch forms, so the intent must supply it.
     */
    private Customer sc;
    private String  clerkName = "";


    @Override
    protected void initView() {
        // Every extra is read from getExtras(), so the caller must start this page with a non-null
        // Bundle.
        isWrite = getIntent().getExtras().getBoolean("isWrite", false);

        clerkCode = getIntent().getExtras().getString("clerkCode");
        flag = getIntent().getExtras().getInt("flag");
        type = getIntent().getExtras().getString("type");
        sc = (Customer) getIntent().getExtras().getSerializable("customer");
        clerkName = getIntent().getExtras().getString("clerkName");
        isShowDateView = getIntent().getExtras().getBoolean("isShowDateView",false);
        myAdapter = new MyAdapter(this);
        refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        aq.id(R.id.item_info_linear_layout).gone();
        // refreshData repeats this listener setup followed by disabling pull-up, and the two must
        // stay in that order so the new listener does not turn loading back on.
        initPullListener(myAdapter);
        refresh_view.setPullUpEnable(false);

        if (isWrite) {
            aq.id(R.id.item_info_text_view).getTextView().setEnabled(false);
        }
       // Runs after flag, type and clerkName are read, because the title and right button are
       // chosen from them.
       initDateView();
        gotoStaticsInfo();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();

        // A null model, a null list and an empty list all count as empty, so no form is opened
        // with an empty code list.
        if (baseListModel == null || baseListModel.getLists() == null || baseListModel.getLists().isEmpty())
        {
            UIUtils.showToast(this, "列表为空");
            return;
        }

        List<CustomerTodo> lists =  baseListModel.getLists();
        // Rows whose customer name is empty are hidden by the adapter, so a blank first row is
        // treated like an empty list here too.
        if (Strings.isNull(lists.get(0).getCustomerName()))
        {
            UIUtils.showToast(this, "列表为空");
            return;
        }

        Bundle bundle = new Bundle();
        // Only 103 and 102 lead anywhere; for any other flag the button does nothing.
        switch (flag) {
            case 103://回访
                ArrayList<String> codes = new ArrayList<>();
                // Collects the code of every row in list order, reading them through the adapter
                // with indices taken from the model, so both must hold the same items.
                for (int i = 0; i < baseListModel.getLists().size(); i++) {
                    codes.add(myAdapter.getItem(i).getCode());
                }
                bundle.putSerializable("customer", sc);
                bundle.putStringArrayList("code", codes);
                bundle.putInt("isBatch", 1);

                // Request code 1 makes onActivityResult reload the list once the batch visit form
                // returns RESULT_OK.
                GoPageUtil.goPage(this, AcVisitForm.class,bundle,1);
                break;
            case 102:
                ArrayList<String> codes2 = new ArrayList<>();
                for (int i = 0; i < baseListModel.getLists().size(); i++) {
                    codes2.add(myAdapter.getItem(i).getCode());
                }
                bundle.putSerializable("customer", sc);
                bundle.putStringArrayList("code", codes2);
                bundle.putInt("isBatch", 1);
                GoPageUtil.goPage(this, AcNurseLogForm.class,bundle,1);
                break;

        }
    }

    @Override
    protected void refreshData() {
        // Rebuilding the pull listener with the same adapter is how this page reloads, both after
        // a form returns and after setlode succeeds.
        initPullListener(myAdapter);
        refresh_view.setPullUpEnable(false);
    }

    //根据类型设置标题和右侧按钮
    private void initDateView()
    {
        // With isShowDateView true a plain statistics title is used; otherwise the flag-specific
        // title setter is called with the task name.
        switch (flag) {
            case 103: //回访

                if(isShowDateView){
                    setTitleInfo("回访任务统计");
                }else{
                    setRevisitedInfo(this, "回访任务");
                }
                aq.id(R.id.tv_righticon).text("批量添加");
                // Removing all compound drawables leaves the right button as the text "批量添加" with
                // no icon.
                aq.id(R.id.tv_righticon).getTextView().setCompoundDrawables(null, null, null, null);
                break;
            case 102://护理日志
                if(isShowDateView){
                    setTitleInfo("护理日志统计");
                }else{
                    setNursingInfo(this, "待写护理日志");
                }

                aq.id(R.id.tv_righticon).text("批量添加");
                aq.id(R.id.tv_righticon).getTextView().setCompoundDrawables(null, null, null, null);
                break;
        }

        // WAIT mode hides batch adding and names the clerk in the title; for example, clerkName
        // "A" with flag 103 gives "A的回访".
        if (type != null && type.equals("WAIT")) {
            aq.id(R.id.item_info_linear_layout).gone();
            aq.id(R.id.tv_righticon).gone();
            if (flag == 103) {
                setTitle(clerkName + "的回访");
            } else {
                setTitle(clerkName + "的护理日志");
            }
        }
        ((View) aq.id(R.id.action_img).getView().getParent()).setVisibility(View.GONE);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_todo_list;
    }

    @Override
    protected BaseListModel<CustomerTodo> requestData(int curPage, int perPage, Date mDate) {
        // A null or empty clerk code falls back to the logged-in user id, and the filled value is
        // kept for later pages.
        if (Strings.isNull(clerkCode))
            clerkCode = Local.getUid();

        // Each flag reads its own date entry from the base class map. For any other flag the field
        // is not reassigned, so the previous result is returned, or null on the first call.
        switch (flag) {
            case 103://回访
                baseListModel = FeedService.getInstance().getCustomerRevisitedCount(setDateString(map.get("GZ00HF0000")), curPage, perPage, clerkCode,sc.getCode());
                break;
            case 102://日志
                baseListModel = FeedService.getInstance().getCustomerNursingCount(setDateString(map.get("GZ00HLRZ00")), curPage, perPage, clerkCode,sc.getCode());
                break;
        }
        return baseListModel;
    }

    /**
     * Fires for each red-point event that carries an object and redraws the marker from the last
     * loaded page without a new request.
     */
    public void onEventMainThread(RedPointEvent event) {
        if (event == null || event.getObject() == null) return;
        setRedPoint(baseListModel);
    }

    public class MyAdapter extends BaseTodoAdapter<CustomerTodo> {
        /**
         * Records swipe rows that are currently open so the next row to open can close them first.
         */
        private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();

        public MyAdapter(Context context) {
            super(context, R.layout.item_beautician_todo);
        }

        @Override
        protected View initView(int position, ViewHolder holder, CustomerTodo item, View convertView, ViewGroup parent) {
            // A row with no customer name is still bound but hidden, so positions keep matching
            // the model used by onRightClick and clicks.
            if (Strings.isNull(item.getCustomerName())){
                convertView.setVisibility(View.GONE);
                return convertView;
            }
            convertView.setVisibility(View.VISIBLE);
            // bill_info appears only when the role is not 3, the flag is 102 and write mode is
            // off; every other combination hides it.
            if (Local.getChageRole() == 3 || flag != 102)
                aq.id(R.id.bill_info).gone();
            else
            {
                if (isWrite)
                    aq.id(R.id.bill_info).gone();
                else
                    aq.id(R.id.bill_info).visible();
            }

            holder.line1_tv1.setText(Strings.text(item.getCustomerName()));
            holder.line1_tv2.setText(Strings.text(item.getCustomerTypeName()));
            setIgnore(item);
            setRedPoint();
            // Rows with no avatar URL get a bundled raw image instead of an empty image view.
            if (Strings.isNull(item.getCustomerAvatar()))
                aq.id(R.id.round_image_view).image(R.raw.customer10);
            else
                aq.id(R.id.round_image_view).image(item.getCustomerAvatar());
            switch (flag) {
                case 103://回访
                    setRevisitedData(item, holder);
                    break;
                case 102://日志
                    setNursingData(item, holder);
                    break;
            }
            return convertView;
        }

        private void setRedPoint() {
            if (flag == 101) return;
            // The marker depends on the first item of the whole list, not on this row. For
            // example, a first-item count of 2 shows it and a count of 0 hides it; flag 101 skips
            // the check entirely.
            if (myAdapter != null && myAdapter.getData() != null && myAdapter.getData().get(0) != null && !myAdapter.getData().get(0).getFeedVisitCount().equals(0)) {
                aq.id(R.id.red_point).visible();
            } else {
                aq.id(R.id.red_point).gone();
            }
        }

        /**
         * 删除回访
         */
        private void deleteRevisited(final CustomerTodo item) {
            // The request runs in action() and its result reaches callback(). A what of 0 means
            // success and starts an automatic pull refresh, and any other value only shows a
            // failure toast.
            aq.action(new Action() {

                @Override
                public Object action() {
                    return FeedService.getInstance().deleteRevisiting(item.getCode());
                }

                @Override
                public void callback(int what, String url, Object object, AjaxStatus status) {
                    if (what == 0) {
                        UIUtils.showToast(BeauticianTodoFenActivity.this, "忽略成功！");
                        pullListener.pullToRefreshLayout.autoRefresh();
                    } else
                        UIUtils.showToast(BeauticianTodoFenActivity.this, "忽略失败！");
                }
            });
        }

        /**
         * 忽略列表显示
         */
        private void setIgnore(final CustomerTodo item) {
            SwipeItemLayout swipe_root = (SwipeItemLayout) aq.id(R.id.swipe_root).getView();
            // The delegate is set again on every bind because row views are recycled, and each
            // bind must register with this adapter's open-row list.
            swipe_root.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
                @Override
                public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                    // Closing the recorded rows before adding the new one keeps at most one row
                    // open at a time.
                    closeOpenedSwipeItemLayoutWithAnim();
                    mOpenedSil.add(swipeItemLayout);
                }

                @Override
                public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                    mOpenedSil.remove(swipeItemLayout);
                }

                @Override
                public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {

                }
            });

            // Nursing-log rows cannot be swiped. For other flags the ignore button asks for
            // confirmation, and only flag 103 then deletes the revisit.
            if (flag != 102) {
                swipe_root.setSwipeAble(true);
                aq.id(R.id.item_unbind_text_view).visible().getView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        new PWPrompt(BeauticianTodoFenActivity.this, "您确认忽略这条回访任务吗？")
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        switch (flag) {
                                            case 103://回访
                                                deleteRevisited(item);
                                                break;
                                        }

                                    }
                                }).show();
                    }
                });
            } else {
                swipe_root.setSwipeAble(false);
            }
        }

        public void closeOpenedSwipeItemLayoutWithAnim() {
            // Each recorded row is closed with animation and the list is then cleared, so a row
            // that was closed twice is not kept.
            for (SwipeItemLayout sil : mOpenedSil) {
                sil.closeWithAnim();
            }
            mOpenedSil.clear();
        }

        /**
         * 护理日志列表数据显示
         */
        private void setNursingData(CustomerTodo item, ViewHolder holder) {
            // Nursing rows show the formatted project time and project name on the second line.
            holder.line2_tv1.setText(Strings.textDateTime(item.getProjectTime()));
            holder.line2_tv2.setVisibility(View.VISIBLE);
            holder.line2_tv2.setText(Strings.text(item.getProjectName()));
        }

        /**
         * 回访列表数据显示
         */
        private void setRevisitedData(CustomerTodo item, ViewHolder holder) {
            // Revisit rows hide the time view and use the second text for the remaining-visit
            // text.
            holder.line2_tv1.setVisibility(View.GONE);
            holder.line2_tv2.setVisibility(View.VISIBLE);
            holder.line2_tv2.setText(Strings.text(item.getVisitRemain()));
        }
    }

    /**
     * 列表项点击操作
     */
    @Override
    protected void doClickItemAction(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position can point at nothing, in which case the tap is ignored.
        final CustomerTodo item = myAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // Role 3 or write mode lead to the server prompt check; otherwise only flag
        // 102 opens the source document.
        if (Local.getChageRole() == 3 || isWrite)
        {
            switch (flag) {
                case 103://回访
                    isPrompt(item);
                    break;
                case 102://日志
                    isPrompt(item);
                    break;

            }
        }
        else{
            switch (flag) {
                case 103://回访
                    break;
                case 102://日志
                    bundle.putString("code", item.getSourceCode());
                    // Source type 1 opens a card detail and 2 opens a consumption detail with type
                    // "1". Other source types open nothing, but the slide animation still runs.
                    if (item.getSourceType() == 1)
                        GoPageUtil.goPage(aq.getContext(), CreditCardDetailActivity.class, bundle);
                    else if (item.getSourceType() == 2) {
                        bundle.putString("type", "1");
                        GoPageUtil.goPage(this, AcConsumptionDetail.class, bundle);
                    }
                    UIUtils.anim2Left(this);
                    break;
            }
        }

    }

    private void isPrompt(final CustomerTodo customerTodo) {
        // Asks the server, in the background, whether this item needs a prompt before editing, and
        // handles the answer on callback.
        aq.action(new Action<CustomerTodo>() {

            @Override
            public CustomerTodo action() {
                return FeedService.getInstance().findIsWrite(customerTodo.getCode());
            }

            @Override
            public void callback(int what, String url, CustomerTodo object, AjaxStatus status) {
                if (what == 0){//0:查询成功
                    // Returns without action when the prompt flag, turned into text, counts as
                    // null for Strings.isNull.
                    if (Strings.isNull(object.getIsPrompt() + "")) return;
                    // A prompt flag of 1 shows the server message and lets the user choose; any
                    // other value opens the form for this single item directly.
                    if (object.getIsPrompt() == 1) {//0:无提示信息,1:有提示信息
                        showServerTypeDialog(object.getCustomerMsg(), customerTodo);
                    } else {
                        Bundle bundle = new Bundle();
                        switch (flag) {
                            case 103://回访
                                // The visit form expects a Customer extra, so one is built from
                                // the to-do fields, with the remaining-visit text in projectName
                                // and an empty phone.
                                Customer customer = new Customer();
                                customer.setAvatar(customerTodo.getCustomerAvatar());
                                customer.setCode(customerTodo.getCustomerCode());
                                customer.setCustomerName(customerTodo.getCustomerName());
                                customer.setLevel(customerTodo.getCustomerType());
                                customer.setProjectName(customerTodo.getVisitRemain());
                                customer.setPhone("");
                                bundle.putSerializable("customer", customer);

                                ArrayList<String> codes = new ArrayList<>();
                                codes.add(customerTodo.getCode());
                                bundle.putStringArrayList("code", codes);
                                bundle.putInt("isBatch", 1);
                                GoPageUtil.goPage(BeauticianTodoFenActivity.this, AcVisitForm.class,bundle,1);
                                break;
                            case 102://日志
                                Customer customer2 = new Customer();
                                customer2.setCustomerName(customerTodo.getCustomerName());
                                customer2.setCode(customerTodo.getCustomerCode());
                                customer2.setLevel(customerTodo.getCustomerType());
                                customer2.setProjectName(customerTodo.getProjectName());
                                customer2.setProjectCode(customerTodo.getProjectCode());
                                // Project time is reformatted to second precision before being
                                // handed to the nursing form.
                                customer2.setProjectTime(Strings.formatDateTimeSecond(customerTodo.getProjectTime()));
                                bundle.putSerializable("customer", customer2);

                                ArrayList<String> codes2 = new ArrayList<>();
                                codes2.add(customerTodo.getCode());
                                bundle.putStringArrayList("code", codes2);
                                bundle.putInt("isBatch", 1);
                                GoPageUtil.goPage(BeauticianTodoFenActivity.this, AcNurseLogForm.class,bundle,1);
                                break;
                        }
                    }
                }
            }

        });
    }

    private void setlode(final CustomerTodo customerTodo) {
        // Sends this item's code to the server, and on a what of 0 reloads the list; it is called
        // when the user cancels the prompt dialog.
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return FeedService.getInstance().setLode(customerTodo.getCode());
            }

            @Override
            public void callback(int what, String url, BaseModel object, AjaxStatus status) {
                if (what == 0){//0:查询成功
                    refreshData();
                }
            }

        });
    }

    /**
     * 显示提示信息对话框
     */
    private void showServerTypeDialog(String msg, final CustomerTodo customerTodo) {
        // Skipping the build while a dialog is showing stops repeated taps from stacking prompts.
        if (dialog == null || dialog.isShowing() == false) {
            final View imgEntryView = View.inflate(this, R.layout.unit_dialog_prompt_no_title, null);
            final TextView tvShowContent = (TextView) imgEntryView.findViewById(R.id.tvShowContent);
            final TextView btn_cancel = (TextView) imgEntryView.findViewById(R.id.btn_cancel);
            final TextView btn_ok = (TextView) imgEntryView.findViewById(R.id.btn_ok);
            tvShowContent.setText(msg);
            // Cancel is not a plain dismiss: it first posts setlode for the item and then closes
            // the dialog.
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setlode(customerTodo);
                    dialog.dismiss();
                }
            });

            // Confirm opens the same form as the direct path in isPrompt, with a single-code list,
            // but no isBatch extra is added here.
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    switch (flag) {
                        case 103://回访
                            Customer customer = new Customer();
                            customer.setAvatar(customerTodo.getCustomerAvatar());
                            customer.setCode(customerTodo.getCustomerCode());
                            customer.setCustomerName(customerTodo.getCustomerName());
                            customer.setLevel(customerTodo.getCustomerType());
                            customer.setProjectName(customerTodo.getVisitRemain());
                            customer.setPhone("");
                            bundle.putSerializable("customer", customer);

                            ArrayList<String> codes = new ArrayList<>();
                            codes.add(customerTodo.getCode());
                            bundle.putStringArrayList("code", codes);
                            GoPageUtil.goPage(BeauticianTodoFenActivity.this, AcVisitForm.class,bundle,1);
                            break;
                        case 102://日志
                            Customer customer2 = new Customer();
                            customer2.setCustomerName(customerTodo.getCustomerName());
                            customer2.setCode(customerTodo.getCustomerCode());
                            customer2.setLevel(customerTodo.getCustomerType());
                            customer2.setProjectName(customerTodo.getProjectName());
                            customer2.setProjectCode(customerTodo.getProjectCode());
                            customer2.setProjectTime(Strings.formatDateTimeSecond(customerTodo.getProjectTime()));
                            bundle.putSerializable("customer", customer2);

                            ArrayList<String> codes2 = new ArrayList<>();
                            codes2.add(customerTodo.getCode());
                            bundle.putStringArrayList("code", codes2);
                            GoPageUtil.goPage(BeauticianTodoFenActivity.this, AcNurseLogForm.class,bundle,1);
                            break;
                    }
                    dialog.dismiss();
                }
            });

            dialog = new MyDialog(this, R.style.dialog);
            dialog.setContentView(imgEntryView);
            // Touching outside does not close the prompt, so the user must choose cancel or
            // confirm.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches every form this page opens, so any of them returning RESULT_OK reloads
        // the list.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }

    private void gotoStaticsInfo(){
    }

    private void setRedPoint(BaseListModel<CustomerTodo> baseListModel) {
        if (flag == 101) return;
        // Unlike the adapter's check, this one first makes sure the list is non-empty and its
        // first item is non-null before it compares the count with 0.
        if (baseListModel != null && baseListModel.getLists() != null && !baseListModel.getLists().isEmpty() && baseListModel.getLists().get(0) != null && !baseListModel.getLists().get(0).getFeedVisitCount().equals(0)) {
            aq.id(R.id.red_point).visible();
        } else {
            aq.id(R.id.red_point).gone();
        }
    }
}
