/*
 * Lists the company's warehouses in an expandable list. Each group holds one edit form with the
 * warehouse name, its keepers, its branch and an enable switch, and edits are saved through
 * StockService. initViews wires the views and then loads the list through doAction, and the
 * adapter draws straight from the shared stockInfoList. A group click records selectedStockInfo,
 * expanding a group collapses the others and shows the save button, and collapsing hides it. The
 * save button runs checkName, which calls updateWareHouse once the name is accepted; the keeper
 * picker and the new-warehouse screen report back through onActivityResult.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class StockWareHouseSettingActivity extends BaseAc implements View.OnClickListener {
    private ExpandableListView expandableListView;
    /**
     * Request code for the keeper picker; its result replaces the selected warehouse's keepers in
     * onActivityResult.
     */
    private static final int REQUEST_AT_CODE = 11;
    /**
     * Request code for the new-warehouse screen; a RESULT_OK return reloads the list.
     */
    private static final int REQUEST_AD_CODE = 12;
    private StockInfo selectedStockInfo; // 当前点击的仓库
    private List<StockInfo.StockKeep> inventorykeeper; // 修改仓库的时候，即时保存库管信息
    private List<StockInfo> stockInfoList = new ArrayList<StockInfo>();  // 用于填充外层数据源

    private boolean isMultipleShop;
    private static final int SELECTED_FINISH = 10001;
    private StockInfo stockInfo;
    private StockWareHouuseSettingAdapter adapter;
    /**
     * Name typed in the open edit form, shared by all groups; it is cleared on each expand so the
     * new form starts from its own stored name.
     */
    private String  name;
    /**
     * Index in stockInfoList of the group being edited; updateWareHouse copies the inventory type
     * from this entry, then renames and collapses it on success.
     */
    private int mPosition;
    /**
     * Switched between IN_DELIVERING and DELIVER_PAUSE by the enable image in the child row; a
     * single field covers every group.
     */
    private String enable = "IN_DELIVERING";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_warehouse_setting);
        isMultipleShop = getIntent().getBooleanExtra("isMultipleShop", false);
        enable = "IN_DELIVERING";

        aq.id(R.id.btn_stock_warehouse_setting_action).clicked(this);
        setTitle("库管设置");

        // initData must run before doAction because it creates adapter, which doAction's callback
        // notifies.
        initData();
        doAction();
    }

    private void doAction() {

        // action() performs the stock-list request and callback() gets its result code; only code
        // 0 with a non-null model replaces stockInfoList, otherwise the current rows stay.
        aq.action(new Action<BaseListModel<StockInfo>>() {
            @Override
            public BaseListModel<StockInfo> action() {
                return StockService.getInstance().getStockList(Local.getUser().getCompanyCode(), "", 1, 200);
            }

            @Override
            public void callback(int code, String url, BaseListModel<StockInfo> object, AjaxStatus status) {
                if (code == 0 && object != null) {
                    stockInfoList = object.getLists();
                    // The adapter reads the stockInfoList field on every call, so swapping the
                    // reference and notifying is enough to redraw.
                    adapter.notifyDataSetChanged();
                }
            }
        });


    }

    private void initData() {

        aq.id(R.id.btn_stock_warehouse_setting_action).clicked(this);
        expandableListView = aq.id(R.id.expandablelv_stock_warehouse_setting).getExpandableListView();


        // Scroll state 1 is the start of a finger drag; focus is then cleared so an EditText in
        // the open form gives up focus while the list moves.
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (1 == scrollState) { //拖动
                    View currentFocus = getCurrentFocus();
                    if (null != currentFocus) {
                        currentFocus.clearFocus();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        adapter = new StockWareHouuseSettingAdapter(this);
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);  // 去掉原有箭头
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() { // 设置分组点击的回调
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // This is the warehouse that checkName, updateWareHouse, the keeper picker result
                // and the child row's keeper text all work on, so a group must be clicked before
                // any of them run.
                selectedStockInfo = stockInfoList.get(groupPosition);
                // Returning false lets the list still expand or collapse the group after the
                // selection is recorded.
                return false;
            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Without this reset the newly opened form would show text typed into another
                // group.
                name = null;
                int count = stockInfoList.size();
                // With groups A, B, C and B opened, collapseGroup runs for A and C, doAction runs
                // twice and mPosition becomes 1; with only one group the loop body never runs and
                // mPosition keeps its earlier value.
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                        doAction();
                        mPosition = groupPosition;
                    }
                }
                // The save button is shown only while a group is open.
                aq.id(R.id.btn_stock_warehouse_setting_action).visible();
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Hidden again on collapse, which also follows a successful save, and the list is
                // reloaded.
                aq.id(R.id.btn_stock_warehouse_setting_action).gone();
                doAction();

            }
        });
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Opens the new-warehouse screen; a RESULT_OK return is handled under REQUEST_AD_CODE.
        GoPageUtil.goPage(this, StockBulidWareHouseActivity.class, REQUEST_AD_CODE);
        UIUtils.anim2Left(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_stock_warehouse_setting_action) {
            // The button stays unclickable until the check and save chain ends; each result path
            // in checkName and updateWareHouse makes it clickable again, so one tap sends one
            // chain.
            aq.id(R.id.btn_stock_warehouse_setting_action).clickable(false);
            checkName();
        }
    }

    private void checkName() {
        aq.action(new Action<StockInfo>() {
            @Override
            public StockInfo action() {
                // Sends name, the company code and the selected warehouse's inventory code;
                // selectedStockInfo must already be set by a group click.
                return StockService.getInstance().checkInventoryNameIsExist(name, Local.getUser().getCompanyCode(),selectedStockInfo.getInventory().getInventoryCode());
            }

            @Override
            public void callback(int code, String url, StockInfo object, AjaxStatus status) {
                // On success, getResult() "1" goes on to save, anything else re-enables the button
                // and reports the name as taken; a failed request re-enables the button.
                if (code == 0) {
                    if (object.getResult().equals("1")) {
                        updateWareHouse();
                    } else {
                        aq.id(R.id.btn_stock_warehouse_setting_action).clickable(true);
                        UIUtils.showToast(StockWareHouseSettingActivity.this, "仓库名已经被使用");
                    }
                } else {
                    aq.id(R.id.btn_stock_warehouse_setting_action).clickable(true);
                    UIUtils.showToast(StockWareHouseSettingActivity.this, "请查看网络");
                }
            }
        });
    }


    private void updateWareHouse() {
        // A save needs at least one keeper, and every keeper must have a clerk name; otherwise it
        // prompts, makes the button clickable again and stops before any request.
        if (selectedStockInfo.getInventoryKeeper() == null || selectedStockInfo.getInventoryKeeper().size() == 0) {
            UIUtils.showToast(this, "请选择仓库库管");
            aq.id(R.id.btn_stock_warehouse_setting_action).clickable(true);
            return;
        } else {
            for (int i = 0; i < selectedStockInfo.getInventoryKeeper().size(); i++) {
                if (Strings.isNull(selectedStockInfo.getInventoryKeeper().get(i).getClerkName())) {
                    UIUtils.showToast(this, "请选择仓库库管");
                    aq.id(R.id.btn_stock_warehouse_setting_action).clickable(true);
                    return;
                }
            }
        }
        // The current user's clerk code is recorded as the updater, and the type is copied from
        // the entry at mPosition.
        selectedStockInfo.getInventory().setUpdateUserCode(Local.getUser().getClerkCode());
        selectedStockInfo.getInventory().setInventoryType(stockInfoList.get(mPosition).getInventory().getInventoryType());
        // The typed name is sent with the selected warehouse, and put back if the edit fails.
        final String storedName = selectedStockInfo.getInventory().getInventoryName();
        selectedStockInfo.getInventory().setInventoryName(name);
        // editWareHouse receives the inventory, now carrying the typed name, together with the
        // selected warehouse's current keeper list.
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return StockService.getInstance().editWareHouse(selectedStockInfo.getInventory(), selectedStockInfo.getInventoryKeeper());
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(StockWareHouseSettingActivity.this, "修改成功");
                    // The list entry is renamed only once the server has accepted the edit.
                    stockInfoList.get(mPosition).getInventory().setInventoryName(name);
                    // Collapsing the group also hides the save button and reloads the list through
                    // onGroupCollapse.
                    expandableListView.collapseGroup(mPosition);
                    aq.id(R.id.btn_stock_warehouse_setting_action).clickable(true);
                } else {
                    // Puts back the name captured before the request, so the local warehouse keeps
                    // its previous name.
                    selectedStockInfo.getInventory().setInventoryName(storedName);
                    aq.id(R.id.btn_stock_warehouse_setting_action).clickable(true);

                    UIUtils.showToast(StockWareHouseSettingActivity.this, "请查看网络");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_AT_CODE: // 选择库管
                if (resultCode == RESULT_OK) {
                    // Each user from the picker becomes a StockKeep with clerk code, name and shop
                    // code, and the new list replaces the selected warehouse's keepers outright;
                    // picking two users gives two keepers, whatever was there before.
                    ArrayList<User> selectedUsers = (ArrayList<User>) data.getSerializableExtra("SELECTED_RESULT");
                    inventorykeeper = new ArrayList<>();
                    for (int i = 0; i < selectedUsers.size(); i++) {
                        StockInfo.StockKeep stockKeep = new StockInfo.StockKeep();
                        stockKeep.setClerkCode(selectedUsers.get(i).getClerkCode());
                        stockKeep.setClerkName(selectedUsers.get(i).getName());
                        stockKeep.setShopCode(selectedUsers.get(i).getShopCode());
                        inventorykeeper.add(stockKeep);
                    }
                    selectedStockInfo.setInventoryKeeper(inventorykeeper);
                    // Redraws the open form so the new keeper names appear.
                    adapter.notifyDataSetChanged();
                }
                break;

            case REQUEST_AD_CODE:
                if (resultCode == RESULT_OK) {
                    // The list is fetched again, so the new warehouse shows in it.
                    doAction();
                }
                break;

        }
    }


    /**
     * 分组适配器自定义数据源
     */
    class StockWareHouuseSettingAdapter extends BaseExpandableListAdapter {
        private Context context;

        public StockWareHouuseSettingAdapter(Context context) {
            this.context = context;

        }


        /**
         * One group per warehouse, counted straight from the activity's stockInfoList.
         */
        @Override
        public int getGroupCount() {
            return stockInfoList.size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            StockWareHouseSettingActivity.this.getLayoutInflater();
            View view = null;
            // A fresh row is inflated on every call; convertView is not reused.
            view = LayoutInflater.from(context).inflate(R.layout.stock_setting_list_item, null);
            TextView tv = (TextView) view.findViewById(R.id.group_list_item_text);
            ImageView btnArraw = (ImageView) view.findViewById(R.id.right_cell_img);
            // The arrow points down for an open group and right for a closed one.
            if (isExpanded) {

                btnArraw.setImageResource(R.drawable.btn_arraw_down);

            } else {
                btnArraw.setImageResource(R.drawable.btn_arraw_right);
            }


            // A null or blank name shows as empty text.
            if (!Strings.isNull(stockInfoList.get(groupPosition).getInventory().getInventoryName())) {
                tv.setText(stockInfoList.get(groupPosition).getInventory().getInventoryName());
            } else {
                tv.setText("");
            }

            return view;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are simply positions, which hasStableIds reports as stable.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * No child object is returned; getChildView reads stockInfoList and selectedStockInfo
         * directly.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        /**
         * 二级列表将使用下述布局
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View childView = null;
            childView = aq.inflate(null, R.layout.stock_warehouse_setting_list_item, null);
            EditText etWarehouseName = (EditText) childView.findViewById(R.id.et_warehouse_name);
            TextView tvcommissionaire = (TextView) childView.findViewById(R.id.tv_commissionaire);
            TextView tvBranch = (TextView) childView.findViewById(R.id.tv_branch);
            final ImageView ivStockEnable = (ImageView) childView.findViewById(R.id.stock_enable);
            LinearLayout llStockEnable = (LinearLayout) childView.findViewById(R.id.ll_stock_enable);
            RelativeLayout rlCommissionaire = (RelativeLayout) childView.findViewById(R.id.rl_commissionaire);

            // Strings.text is used for the branch name shown in the form.
            tvBranch.setText(Strings.text(stockInfoList.get(groupPosition).getInventory().getInventoryShopName()));
            // Each tap flips the shared enable flag and swaps the switch image to match the new
            // state.
            ivStockEnable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enable.equals("IN_DELIVERING")) {
                        enable = "DELIVER_PAUSE";
                        aq.id(ivStockEnable).image(R.drawable.btn_handle_false);
                    } else {
                        enable = "IN_DELIVERING";
                        aq.id(ivStockEnable).image(R.drawable.btn_handle_true);
                    }

                }
            });
            stockInfoList.get(groupPosition).getInventoryKeeper();
            // Opens the operator picker with REQUEST_AT_CODE, and its selection arrives in
            // onActivityResult.
            rlCommissionaire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<User> selectedUsers = new ArrayList<>();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SELECTED_RESULT", selectedUsers);
                    GoPageUtil.goPage(StockWareHouseSettingActivity.this, SelectOperatorActivity.class, null, REQUEST_AT_CODE);
                    UIUtils.anim2Left(StockWareHouseSettingActivity.this);
                }
            });
            etWarehouseName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Blank or whitespace-only text leaves name unchanged, so clearing the field
                    // keeps the last non-blank name, and typed names are stored trimmed.
                    if (!Strings.isNull(s.toString().trim())) {
                        name = s.toString().trim();
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The text watcher is attached before setText, so this call fires onTextChanged and
            // seeds name with the stored warehouse name, or keeps the name typed so far.
            etWarehouseName.setText(name != null ? name : stockInfoList.get(groupPosition).getInventory().getInventoryName());
            // Keeper names come from selectedStockInfo rather than this group's entry; names are
            // joined with a comma after each and blank names are skipped, so keepers A and B show
            // as "A,B,".
            if (selectedStockInfo.getInventoryKeeper() != null && selectedStockInfo.getInventoryKeeper().size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < selectedStockInfo.getInventoryKeeper().size(); i++) {
                    if (!Strings.isNull(selectedStockInfo.getInventoryKeeper().get(i).getClerkName())) {
                        stringBuffer.append(selectedStockInfo.getInventoryKeeper().get(i).getClerkName() + ",");
                    }
                }
                tvcommissionaire.setText(stringBuffer);
            } else {
                tvcommissionaire.setText("");
            }


            return childView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group has exactly one child, the edit form.
            return 1;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are selectable, so the form's controls can take clicks.
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // No group object is returned; getGroupView reads stockInfoList by position.
            return null;
        }
    }

}
