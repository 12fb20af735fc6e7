/*
 * Loads shop groups and their clerks through findFamily(shopCode) and shows them in an expandable
 * list, with one group per shop and one child per clerk. doAction fetches the data, initDate
 * rebuilds the parallel group and child lists, and the callback binds the adapter and expands the
 * groups marked selected. Swipe buttons on the child rows carry their packed position and an
 * action code in view tags; onClick decodes them and calls doUnbindAction to unbind, reject or
 * approve, and that method reloads through doAction. In stock mode a child tap returns the user to
 * the caller instead of opening the detail page.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.user.AcEmployeeForm;
import com.ralbevex.cynevio.activity.user.EmployeeDetailActivity;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.Family;
import com.ralbevex.cynevio.entity.GroupListItem;
import com.ralbevex.cynevio.event.CommonEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.FindBossService;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.SwipeItemLayout;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//员工列表
public class EmployeeListNewActivity extends BaseAc implements View.OnClickListener {

    /**
     * Extra key under which the selected users are returned in stock mode.
     */
    public static final String SELECTED_RESULT = "SELECTED_RESULT";
    /**
     * Result code given to setResult when a user is picked in stock mode, so callers must test for
     * this value rather than RESULT_OK.
     */
    private static final int SELECTED_FINISH = 10001;
    /**
     * Request code for the employee form. onActivityResult never checks it, so any RESULT_OK
     * result reloads the list.
     */
    private static final int REQUEST_REFRESH = 1009;//表单返回后刷新

    /**
     * Action codes stored in the child buttons' tags and read back in onClick: 101 unbind, 102
     * reject, 103 approve.
     */
    public static final int TYPE_JIEBNAG = 101;
    public static final int TYPE_JUJUE = 102;
    public static final int TYPE_TONGYI = 103;
    /**
     * Read from the "stock" extra in initViews; it decides what a child tap does.
     */
    private boolean stock;//店员入库的时候true
    /**
     * Overwritten by getChildView on every row bind, so it holds the row rendered most recently,
     * not a user the person chose.
     */
    private User employee;
    private ExpandableListView expandableListView;

    private MyExpandableListViewAdapter adapter;

    /**
     * The adapter reads these lists directly; group i in newGroupList pairs with child list i in
     * newItemList.
     */
    private List<List<User>> newItemList = new ArrayList<>();
    private List<GroupListItem> newGroupList = new ArrayList<>();
    /**
     * Rebuilt on each load; initDate then copies their entries into the two lists above with
     * addAll.
     */
    private List<List<User>> baseItemList;
    private List<GroupListItem> baseGroupList;

    /**
     * Each child tap in stock mode adds one user and finishes at once, so the returned list
     * normally holds that single user.
     */
    private ArrayList<User> selectedUsers = new ArrayList<>();
    private String shopCode = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_employee_list_new);
        setTitle("家人");
        stock = getIntent().getBooleanExtra("stock", false);
        // getStringExtra gives null when the extra is absent, and the value is passed as is to
        // findFamily.
        shopCode = getIntent().getStringExtra("shopCode");
        ((View) aq.id(R.id.activity_employee_list_new_img).getView().getParent()).setVisibility(View.VISIBLE);
        // Created before doAction because initDate clears these lists before it fills them.
        baseGroupList =new ArrayList<>();
        baseItemList = new ArrayList<>();
        expandableListView = aq.id(R.id.expandableListView).getExpandableListView();

        // Must exist before doAction, because the load callback binds it and initDate notifies it.
        adapter = new MyExpandableListViewAdapter(this);
        doAction();
        setListener();
    }

    @Override
    public void onRightClick() {
        // Starts the form with REQUEST_REFRESH so that a successful save reloads the list through
        // onActivityResult.
        GoPageUtil.goPage(this, AcEmployeeForm.class,REQUEST_REFRESH);
        UIUtils.anim2Left(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
                doAction();
        }
    }

    private void doAction() {
        // action() runs the service call, and callback applies the result only when code is 0; any
        // other code leaves the current list as it is.
        aq.action(new Action<BaseListModel<Family>>() {
            @Override
            public BaseListModel<Family> action() {
                return UserService.getInstance().findFamily(shopCode);
            }

            @Override
            public void callback(int code, String url, BaseListModel<Family> object, AjaxStatus status) {
                if (0 == code) {
                    initDate(object.getLists());
                    // Drops the default indicator; getGroupView draws its own arrow.
                    expandableListView.setGroupIndicator(null);
                    aq.id(R.id.expandableListView).adapter(adapter);
                    adapter.setOnClickListener(EmployeeListNewActivity.this);
                    adapter.notifyDataSetChanged();
                    // Expands only the selected groups. initDate marks a group selected only when
                    // there is exactly one shop, so a single shop opens expanded, while with three
                    // shops all three stay collapsed.
                    for (int i = 0; i < newGroupList.size(); i++) {
                        if (newGroupList.get(i).isSelected()) {
                            expandableListView.expandGroup(i);
                        }else {
                            expandableListView.collapseGroup(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the groups and child lists in step: group i takes the shop name and version type of
     * family i, and child list i is family i's clerk list.
     */
    private void initDate(List<Family> familyList) {
        // Clears all four lists so that a repeated load replaces the data instead of appending
        // duplicates.
        baseGroupList.clear();
        baseItemList.clear();
        newGroupList.clear();
        newItemList.clear();

        for (int i = 0; i < familyList.size(); i++) {
            GroupListItem groupListItem = new GroupListItem();
            groupListItem.setName(familyList.get(i).getShopName());
            if(familyList.size()==1){
                groupListItem.setSelected(true);
            }else{
                groupListItem.setSelected(false);
            }
            groupListItem.setVersionType(familyList.get(i).getVersionType());
            baseGroupList.add(groupListItem);
            baseItemList.add(familyList.get(i).getClerkList());
        }
        newGroupList.addAll(baseGroupList);
        // On the first load the adapter may not be attached yet; the callback notifies it again
        // after binding.
        newItemList.addAll(baseItemList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles all three operations: type is sent to BindBossShop along with the employee's code,
     * company code and shop code. On success it shows a toast chosen by type (approve, reject,
     * otherwise unbind) and reloads; on failure it shows nothing.
     */
    private void doUnbindAction(final User employee, final String type) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return FindBossService.getInstance().BindBossShop(employee.getCode(),
                        employee.getCompanyCode(),employee.getShopCode() ,type);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (0 == code) {
                    if (type.equals(FindBossService.UPDATE_OPERTYPE_LAOBAN_TONGYI)) {
                        UIUtils.showToast(EmployeeListNewActivity.this, "同意入院！");
                    } else if(type.equals(FindBossService.UPDATE_OPERTYPE_LAOBAN_JUJUE)){
                        UIUtils.showToast(EmployeeListNewActivity.this,"拒绝入院！");
                    }else{
                        UIUtils.showToast(EmployeeListNewActivity.this, "解绑成功！");
                    }
                    // Reloads so that the row shows the new status and buttons.
                    doAction();
                }
            }
        });
    }

    /**
     * 设置点击事件
     */
    private void setListener() {

        // A child tap is handled here and returns true so it counts as consumed.
        aq.id(R.id.expandableListView).getExpandableListView()
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {//二级列表点击
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        // Stock mode: adds the tapped user, returns the list with SELECTED_FINISH
                        // and closes the screen.
                        if (stock) {//店员入库
                            selectedUsers.add(newItemList.get(groupPosition).get(childPosition));
                            Intent intent = new Intent();
                            intent.putExtra(SELECTED_RESULT, selectedUsers);
                            setResult(SELECTED_FINISH, intent);
                            finish();
                        } else {//跳地店员详情页
                            Bundle bundle = new Bundle();
                            // The cast needs the runtime User object to be Serializable, or it
                            // throws a ClassCastException.
                            bundle.putSerializable("user", (Serializable) newItemList.get(groupPosition).get(childPosition));
                            GoPageUtil.goPage(EmployeeListNewActivity.this, EmployeeDetailActivity.class, bundle);
                            UIUtils.anim2Left(EmployeeListNewActivity.this);
                        }
                        return true;
                    }
                });
        // Same navigation as onRightClick, so a saved form reloads the list.
        aq.id(R.id.activity_employee_list_new_img).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(EmployeeListNewActivity.this, AcEmployeeForm.class,REQUEST_REFRESH);
                UIUtils.anim2Left(EmployeeListNewActivity.this);
            }
        });
        // Toggles expansion by hand and returns true, which stops the list's default group click
        // handling.
        aq.id(R.id.expandableListView).getExpandableListView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (!expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.expandGroup(groupPosition);
                }else{
                    expandableListView.collapseGroup(groupPosition);
                }
                return true;
            }
        });
    }
    /**
     * 接收event
     * @param event
     */
    @Override
    public void onEventMainThread(CommonEvent event) {
        // Only events flagged isRefresh trigger a reload.
        if (event.isRefresh) {
            doAction();
        }
    }
    @Override
    public void onClick(View v) {
        // Section and row come from the packed TAG_TYPE value and the action from TAG_TYPE_ACTION.
        // For example, tag 8195 = (2 << 12) + 3 gives section 2, row 3.
        int section = adapter.getSectionType(v);
        int row = adapter.getRowType(v);
        final int type = adapter.getTypeAction(v);

        // The user is looked up from the current lists at click time, not taken from the bound
        // row.
        final User user = newItemList.get(section).get(row);//员工信息
        // Unbind and reject first show a PWPrompt, whose listener runs the request; approve runs
        // at once. Any other value, such as -1 for a view with no action tag, does nothing.
        switch (type) {
            case EmployeeListNewActivity.TYPE_JIEBNAG:
                new PWPrompt(EmployeeListNewActivity.this,
                        "解绑",
                        "确认与" + user.getName() + "解绑?",
                        "否",
                        "是").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doUnbindAction(user, FindBossService.UPDATE_OPERTYPE_LAOBAN_UNBIND);
                    }
                }).show();

                break;
            case EmployeeListNewActivity.TYPE_JUJUE:
                // The reject prompt reuses the unbind title with a different message.
                new PWPrompt(EmployeeListNewActivity.this,
                        "解绑",
                        "不同意" + user.getName() + "入店?",
                        "否",
                        "是").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doUnbindAction(user, FindBossService.UPDATE_OPERTYPE_LAOBAN_JUJUE);
                    }
                }).show();
                break;
            case EmployeeListNewActivity.TYPE_TONGYI:
                // Approve needs no confirmation.
                doUnbindAction(user, FindBossService.UPDATE_OPERTYPE_LAOBAN_TONGYI);
                break;
        }
    }

    /**
     * Inner adapter over the activity's lists; it stores each button's packed position and action
     * code in view tags keyed by two resource ids.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private Context context;

        /**
         * Set to the activity in the load callback and attached to each row button in
         * getChildView.
         */
        private View.OnClickListener clickListener;

        /**
         * 设置子节点事件
         *
         * @param clickListener
         */
        public void setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * setTag(int, Object) keys must be resource ids, so two R.id values serve as the keys for
         * position and action.
         */
        private static final int TAG_TYPE = R.id.tag_type;
        private static final int TAG_TYPE_ACTION = R.id.layout_swipe;

        // 设置view的类型
        public void setType(View v, int type) {
            v.setTag(TAG_TYPE, type);
        }


        // 设置view的的动作类型（解绑、同意、拒绝）
        public void setTypeAction(View v, int type) {
            v.setTag(TAG_TYPE_ACTION, type);
        }

        // 获取被点击view的动作类型
        public Integer getTypeAction(View v) {
            // A view with no action tag yields -1, which matches no case in onClick.
            Integer type = (Integer) v.getTag(TAG_TYPE_ACTION);
            if (type == null)
                return -1;
            return type;
        }

        /**
         * 设置view的标识
         *
         * @param v
         * @param section
         * @param row
         * @param clickListener
         */
        public void setTypedClicked(View v, int section, int row, View.OnClickListener clickListener) {
            // Runs on every bind, so a recycled view always carries its current position and
            // listener.
            setType(v, section, row);
            v.setOnClickListener(clickListener);
        }

        // 设置view的类型
        public void setType(View v, int section, int row) {
            setType(v, getPackedPosition(section, row));
        }

        // 获取view的类型
        public int getType(View v) {
            // Returns -1 when the view carries no position tag.
            Integer type = (Integer) v.getTag(TAG_TYPE);
            if (type == null)
                return -1;
            return type;
        }

        // 获得allType的section
        public int getSectionType(View v) {
            return getPackedGroup(getType(v));
        }

        // 获得allType中的row
        public int getRowType(View v) {
            return getPackedChild(getType(v));
        }

        /**
         * The low 12 bits hold the row, so rows decode correctly only while they stay below 4096.
         */
        public int getPackedChild(int allType) {
            return allType & 0x0FFF;
        }

        /**
         * The bits above the low 12 hold the group: 8195 >> 12 gives 2.
         */
        public int getPackedGroup(int allType) {
            return allType >> 12;
        }

        /**
         * Section 2, row 3 packs to 8192 + 3 = 8195; a row of 4096 or more would spill into the
         * section bits.
         */
        public int getPackedPosition(int section, int row) {
            return (section << 12) + row;
        }

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        /**
         * 获取一级标签总数
         */
        @Override
        public int getGroupCount() {
            return newGroupList.size();
        }

        /**
         * 获取一级标签下二级标签的总数
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group's clerk list must be non-null, or this throws.
            return newItemList.get(groupPosition).size();
        }

        /**
         * 获取一级标签内容
         */
        @Override
        public Object getGroup(int groupPosition) {
            return newGroupList.get(groupPosition);
        }

        /**
         * 获取二级标签内容
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return newItemList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, reported as stable by hasStableIds.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * 获取一级标签的显示内容
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            // Holder pattern: a freshly inflated view stores its GroupHolder in its tag, and a
            // reused view reads it back.
            if (convertView == null) {
                getLayoutInflater();
                convertView = LayoutInflater.from(context).inflate(R.layout.expend_list_new_group_item, null);
                groupHolder = new GroupHolder();
                groupHolder.shopName = (TextView) convertView.findViewById(R.id.item_shop_name);
                groupHolder.img = ((ImageView) convertView.findViewById(R.id.right_arrow_image_view));
                groupHolder.goneV = convertView.findViewById(R.id.employee_child_item_gone);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            GroupListItem item = newGroupList.get(groupPosition);
            groupHolder.shopName.setText(item.getName());
            // Down arrow when expanded, up arrow when collapsed.
            if(isExpanded){
                groupHolder.img.setImageResource(R.drawable.icon_arrow_down_gray);
            }else{
                groupHolder.img.setImageResource(R.drawable.icon_arrow_up_gray);
            }
                // The divider view is hidden only above the first group.
                if(groupPosition==0){
                    groupHolder.goneV.setVisibility(View.GONE);
                }else {
                    groupHolder.goneV.setVisibility(View.VISIBLE);
                }
            return convertView;
        }

        /**
         * 获取二级标签显示内容
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            View view = convertView;
            final ItemHolder itemHolder;
            // The inflated row keeps its ItemHolder in the view tag for reuse.
            if (null == view) {
                view = aq.inflate(null, R.layout.employee_list_child_item, null);
                itemHolder = new ItemHolder();
                itemHolder.textName = (TextView) view.findViewById(R.id.item_employee_name);
                itemHolder.textRole = (TextView) view.findViewById(R.id.item_employee_role);
                itemHolder.avatar = (ImageView) view.findViewById(R.id.item_shop_employee_avatar);
                itemHolder.textAgree = (TextView) view.findViewById(R.id.item_agree_in_text_view);
                view.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) view.getTag();
            }

            employee = newItemList.get(groupPosition).get(childPosition);
            itemHolder.textName.setText(employee.getName());

            // Roles show only for NORMAL status. Each code found as a substring of roleNames adds
            // a label and a comma, and the trailing comma is then dropped: "DIANZHANG,QIANTAI"
            // becomes "店长,接待". Empty roleNames gives the technician label.
            if ("NORMAL".equals(employee.getStatus())) {
                StringBuilder sb = new StringBuilder();
                if (!Strings.isNull(employee.getRoleNames())) {

                    if (employee.getRoleNames().indexOf("DIANZHANG") != -1) {
                        sb.append("店长,");
                    }
                    if (employee.getRoleNames().indexOf("QIANTAI") != -1) {
                        sb.append("接待,");
                    }
                    if (employee.getRoleNames().indexOf("MEIRONGSHI") != -1) {
                        sb.append("技师,");
                    }
                } else {
                    sb.append("技师,");
                }
                // Guards the trim, since the builder stays empty when roleNames matches no known
                // code.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                itemHolder.textRole.setVisibility(View.VISIBLE);
                itemHolder.textRole.setText(sb.toString());
            } else {
                itemHolder.textRole.setVisibility(View.GONE);
            }
            // The agree button appears only for INIT status.
            if (employee.getStatus().equals("INIT")) {
                itemHolder.textAgree.setVisibility(View.VISIBLE);
            } else {
                itemHolder.textAgree.setVisibility(View.GONE);
            }

            // Loads the avatar into the row, passing the row view's current width and
            // R.raw.manager01 as the last arguments.
            AQ itemAq = new AQ(view);
            itemAq.id(R.id.item_shop_employee_avatar).image(employee.getAvatar(),
                    false,
                    true,
                    itemAq.getView().getWidth(),
                    R.raw.manager01);


            // The swipe button rejects INIT rows and unbinds any other row. Closing the swipe on
            // each bind keeps a recycled row from showing open.
            final View unbindableView = view.findViewById(R.id.item_unbind_text_view);
            final SwipeItemLayout swipeItemLayout = (SwipeItemLayout) view.findViewById(R.id.swipe_item_layout);
            setTypedClicked(unbindableView, groupPosition, childPosition, clickListener);
            if (employee.getStatus().equals("INIT")) {
                swipeItemLayout.close();
                setTypeAction(unbindableView, EmployeeListNewActivity.TYPE_JUJUE);

            } else {
                swipeItemLayout.close();
                setTypeAction(unbindableView, EmployeeListNewActivity.TYPE_JIEBNAG);
            }
            swipeItemLayout.setSwipeAble(true);

            // Always tagged as approve; it is visible only for INIT rows because it is the same
            // view as textAgree.
            final View agreeTextView = view.findViewById(R.id.item_agree_in_text_view);
            setTypedClicked(agreeTextView, groupPosition, childPosition, clickListener);
            setTypeAction(agreeTextView, EmployeeListNewActivity.TYPE_TONGYI);

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for onChildClick to fire.
            return true;
        }

    }

    class ItemHolder {
        public TextView textName;
        public ImageView avatar;
        public TextView textRole;
        public TextView textAgree;
    }

    /**
     * Holder cached in a group view's tag; goneV is the divider that getGroupView hides for the
     * first group.
     */
    class GroupHolder {
        public ImageView img;
        public TextView shopName;
        public View goneV;
        public ImageView isFree;
    }
}
