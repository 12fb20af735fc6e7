/*
 * Lets the user pick a capped number of staff members from a list grouped by shop, then returns
 * the picks to the caller as a list under SELECTED_RESULT. On start it reads mode flags and any
 * earlier selection from the intent, wires up the list, the search box and the commit button, and
 * fetches shop and staff data through doAction. The fetched data is kept in the base lists and
 * copied into the operator lists that the adapter reads; filterData rebuilds the operator lists
 * from the base ones on each keystroke. Group expansion follows each group's selected flag, and
 * child toggles follow each User's checked flag.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.Family;
import com.ralbevex.cynevio.entity.GroupListItem;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class SelectOperatorActivity extends BaseAc implements View.OnClickListener {

    /**
     * Extra key used both to receive an earlier selection and to return the final one.
     */
    public static final String SELECTED_RESULT = "SELECTED_RESULT";

    private static final int SELECTED_FINISH = 10001;

    private ExpandableListView expandableListView;
    private ExpandableListAdapter adapter;
    private TextView selectedNames;
    /**
     * Users picked so far, in click order. It is replaced by the caller's list when one is passed
     * in, and its size is what the per-mode cap is checked against.
     */
    private ArrayList<User> selectedUsers = new ArrayList<>();

    /**
     * Full data as loaded: baseGroupList index i is the shop whose staff list is baseItemList
     * index i.
     */
    private List<GroupListItem> baseGroupList;
    private List<List<User>> baseItemList;

    /**
     * The lists the adapter shows. They hold the same GroupListItem objects as the base lists, so
     * a selected flag set through them also changes the base data. When unfiltered they also hold
     * the same staff lists.
     */
    private ArrayList<GroupListItem> operatorGroupList = new ArrayList<>(); //数据展示
    private List<List<User>> operatorItemList = new ArrayList<>(); //数据展示
    /**
     * Either reward flag caps the pick at one, isWeChat caps it at two, and no flag allows three.
     * isReward also allows committing an empty selection.
     */
    private boolean isReward;
    private boolean isRewardCreate;
    private boolean isWeChat;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_operator);
        // A missing extra reads as false, so a plain launch gets the three-pick mode.
        isReward= getIntent().getBooleanExtra("isReward", false);
        isRewardCreate= getIntent().getBooleanExtra("isRewardCreate", false);
        isWeChat= getIntent().getBooleanExtra("isWeChat", false);
        setTitle("家人");
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getSerializable(SELECTED_RESULT) != null) {
            // The unchecked cast relies on the caller having put an ArrayList of User under
            // SELECTED_RESULT.
            selectedUsers = (ArrayList<User>) extras.getSerializable(SELECTED_RESULT);
        }

        baseGroupList = new ArrayList<>();
        baseItemList = new ArrayList<>();

        selectedNames = aq.id(R.id.selected_names).getTextView();
        expandableListView = (ExpandableListView) aq.id(R.id.expandableListView).getView();
        adapter = new ExpandableListAdapter(this);
        expandableListView.setAdapter(adapter);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The group's selected flag serves as its open or closed state. A click flips it,
                // and the loop below then sets every group's expansion from its flag. Returning
                // true consumes the click so the list view does not also toggle the group on its
                // own.
                if (operatorGroupList.get(groupPosition).isSelected()) {
                    operatorGroupList.get(groupPosition).setSelected(false);
                } else {
                    operatorGroupList.get(groupPosition).setSelected(true);
                }

                adapter.notifyDataSetChanged();
                for (int i = 0; i < operatorGroupList.size(); i++) {
                    if (operatorGroupList.get(i).isSelected()) {
                        expandableListView.expandGroup(i);
                    } else {
                        expandableListView.collapseGroup(i);
                    }
                }
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // A null checked flag counts as unchecked. Unchecking removes the user from
                // selectedUsers, which matches by equals, and then clears the flag.
                if (operatorItemList.get(groupPosition).get(childPosition).isChecked() != null
                        && operatorItemList.get(groupPosition).get(childPosition).isChecked()) {
                    selectedUsers.remove(operatorItemList.get(groupPosition).get(childPosition));
                    operatorItemList.get(groupPosition).get(childPosition).setChecked(false);
                } else {
                    // When the count already equals the mode's cap, a toast is shown and the click
                    // is consumed with nothing changed.
                    if(isReward||isRewardCreate) {
                        if(selectedUsers.size()==1) {
                            UIUtils.showToast(SelectOperatorActivity.this, "最多只能选一个");
                            return true;
                        }
                    }else if(isWeChat){
                        if(selectedUsers.size()==2) {
                            UIUtils.showToast(SelectOperatorActivity.this, "最多只能选两个");
                            return true;
                        }
                    }else{
                        if (selectedUsers.size() == 3) {
                            UIUtils.showToast(SelectOperatorActivity.this, "最多只能选三个");
                            return true;
                        }
                    }

                    selectedUsers.add(operatorItemList.get(groupPosition).get(childPosition));
                    operatorItemList.get(groupPosition).get(childPosition).setChecked(true);
                }

                // Builds the name line by appending each name with a trailing comma and then
                // deleting the last character. For example, Ann and Bo give "Ann,Bo," and then
                // "Ann,Bo". With no picks the buffer stays empty and the line is cleared.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < selectedUsers.size(); i ++) {
                    User clerk_temp = selectedUsers.get(i);
                    buffer.append(clerk_temp.getName() + ",");
                }
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                aq.id(R.id.selected_text).text("已选择" + selectedUsers.size() + "人:");
                selectedNames.setText(buffer.toString());
                // Redraws the rows so the toggled switch shows its new state.
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        aq.id(R.id.filter_edit).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Filters on every change, so deleting the last character takes the empty-text
                // branch and restores the full list.
                filterData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });


        aq.id(R.id.commit).clicked(this);

        doAction();
    }

    /**
     * Rebuilds the operator lists from the base data. Empty text, as judged by Strings.isNull,
     * restores every shop with its full staff list and collapses all groups. Otherwise every shop
     * is kept, even one with no matches, and its staff are narrowed to names that contain the text
     * as a case-sensitive substring; for example, "Li" keeps "Li Na" but not "li". All groups are
     * then expanded so the matches are visible.
     */
    private void filterData(String text) {
        operatorGroupList.clear();
        operatorItemList.clear();

        if (Strings.isNull(text)) {
            operatorGroupList.addAll(baseGroupList);
            operatorItemList.addAll(baseItemList);
            for (int i = 0; i < operatorGroupList.size(); i++) {
                // Clearing the flag keeps the arrow icon and later group clicks consistent with
                // the collapsed state.
                operatorGroupList.get(i).setSelected(false);
                expandableListView.collapseGroup(i);
            }
        } else {
            operatorGroupList.addAll(baseGroupList);
            // Adding one filtered list per group, in order, keeps group index i pointing at
            // filtered list i, which getChildrenCount and the click handlers rely on.
            for (int i = 0; i < baseGroupList.size(); i++) {
                List<User> users = new ArrayList<>();
                for (int j = 0; j < baseItemList.get(i).size(); j++) {
                    if (baseItemList.get(i).get(j).getName().indexOf(text) != -1) {
                        users.add(baseItemList.get(i).get(j));
                    }
                }
                operatorItemList.add(users);
            }
            for (int i = 0; i < operatorGroupList.size(); i++) {
                operatorGroupList.get(i).setSelected(true);
                expandableListView.expandGroup(i);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the families through aq.action: action() chooses the query and callback() applies the
     * result. Users of type 4 call findFamily with an empty argument; all other users query by
     * their own shop code.
     */
    private void doAction() {
        aq.action(new Action<BaseListModel<Family>>() {

            @Override
            public BaseListModel<Family> action() {
                int shopType = Local.getUser().getUserType();
                if (shopType == 4) {
                    return UserService.getInstance().findFamily("");
                } else {
                    return UserService.getInstance().findFamilyByShopCode(Local.getUser().getShopCode());
                }
            }

            @Override
            public void callback(int method, String url, BaseListModel<Family> object, AjaxStatus status) {
                // Only method 0 applies the result; any other value leaves the list as it was.
                if (method == 0) {
                    initDate(object.getLists());
                    int shopType = Local.getUser().getUserType();
                    // For type 4, each group opens only if initDate marked it selected, and that
                    // happens only when exactly one family came back. For other types every group
                    // opens.
                    if (shopType == 4) {
                        for(int i=0;i<operatorGroupList.size();i++){
                            if(operatorGroupList.get(i).isSelected()){
                                expandableListView.expandGroup(i);
                            }else{
                                expandableListView.collapseGroup(i);
                            }
                        }
                    }else {
                        for (int i = 0; i < operatorGroupList.size(); i++) {
                            expandableListView.expandGroup(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Turns each Family into one group named by its shop name and carrying its version type, with
     * its clerk list as the children. All four lists are cleared first so a repeated load does not
     * append duplicates. A group starts selected only when exactly one family is returned, so a
     * lone shop opens at once and several shops start closed. An empty result leaves no groups.
     */
    private void initDate(List<Family> shopBeanList) {
        baseGroupList.clear();
        baseItemList.clear();
        operatorGroupList.clear();
        operatorItemList.clear();
        for (int i = 0; i < shopBeanList.size(); i++) {
            GroupListItem item = new GroupListItem();
            item.setName(shopBeanList.get(i).getShopName());
            if(shopBeanList.size()==1) {
                item.setSelected(true);
            }else{
                item.setSelected(false);
            }
            item.setVersionType(shopBeanList.get(i).getVersionType());
            baseGroupList.add(item);
            baseItemList.add(shopBeanList.get(i).getClerkList());
        }
        operatorGroupList.addAll(baseGroupList);
        operatorItemList.addAll(baseItemList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // Committing with nothing picked is refused with a toast, except in isReward mode,
                // where an empty list may be returned.
                if(selectedUsers.size()==0 && !isReward){
                    UIUtils.showToast(this,"请选择员工");
                }else {
                    Intent rti = new Intent();
                    // The list is returned under the same key it was received under, so the caller
                    // can pass it in again on the next launch.
                    rti.putExtra(SELECTED_RESULT, selectedUsers);
                    setResult(RESULT_OK, rti);
                    finish();
                }
                break;
        }
    }

    /**
     * Reads operatorGroupList and operatorItemList directly, so any change to those lists must be
     * followed by notifyDataSetChanged. All ids are zero and not stable, so the list view cannot
     * track rows by id across changes.
     */
    class ExpandableListAdapter extends BaseExpandableListAdapter {

        private Context mContext;

        public ExpandableListAdapter(Context context) {
            super();
            mContext = context;
        }

        @Override
        public int getGroupCount() {
            return operatorGroupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Assumes operatorItemList has an entry for every group index; the load and filter
            // code keep both lists the same length.
            return operatorItemList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return operatorGroupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return operatorItemList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            // Reuses convertView and its GroupHolder tag when one is given, and inflates only for
            // new rows.
            if (convertView == null) {
                getLayoutInflater();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.expendlist_group, null);
                holder = new GroupHolder();
                holder.shopName = (TextView) convertView.findViewById(R.id.item_shop_name);
                holder.img = (ImageView) convertView.findViewById(R.id.right_arrow_image_view);
                holder.isFree=(ImageView)convertView.findViewById(R.id.item_shop_is_free_image_view);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            GroupListItem groupListItem = operatorGroupList.get(groupPosition);
            // A version type of exactly "FREE" hides the badge; null or any other value shows it.
            if(groupListItem.getVersionType()!=null && groupListItem.getVersionType().equals("FREE")){
                holder.isFree.setVisibility(View.GONE);
            }else{
                holder.isFree.setVisibility(View.VISIBLE);
            }

            holder.shopName.setText(groupListItem.getName());
            // Shows a down arrow for an unselected (closed) group and an up arrow for a selected
            // (open) one.
            if (!groupListItem.isSelected()) {
                holder.img.setImageResource(R.drawable.btn_arraw_down);
            } else {
                holder.img.setImageResource(R.drawable.btn_arraw_up);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_select_user, null);
                holder = new ItemHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.item_select_operator_avatar);
                holder.textName = (TextView) convertView.findViewById(R.id.item_operator_name);
                holder.textRole = (TextView) convertView.findViewById(R.id.item_employee_role);
                holder.textChecked = (ImageView) convertView.findViewById(R.id.item_operator_check);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();

            }

            User user = operatorItemList.get(groupPosition).get(childPosition);

            // The same placeholder drawable is passed for both fallback arguments.
            GlideUtil.loadImageWithSize(mContext, user.getAvatar(), holder.avatar, R.drawable.default_card_icon, R.drawable.default_card_icon);
            //操作员姓名
            holder.textName.setText(user.getName());

            StringBuilder role = new StringBuilder();
            // The role label is set only for users whose status is exactly "NORMAL". For any other
            // status, the role line is hidden.
            if (!"NORMAL".equals(user.getStatus())) {
                holder.textRole.setVisibility(View.GONE);
            } else {
                // Roles come from substring checks on the role-name string, appended in a fixed
                // order. For example, "DIANZHANG,MEIRONGSHI" shows "店长,技师". An empty role string
                // shows "技师", and a non-empty string matching none of the three leaves the label
                // visible but blank.
                if (!Strings.isNull(user.getRoleNames())) {
                    if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
                        role.append("店长,");
                    }
                    if (user.getRoleNames().indexOf("QIANTAI") != -1) {
                        role.append("接待,");
                    }
                    if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
                        role.append("技师,");
                    }
                } else {
                    role.append("技师,");
                }

                if (role.length() > 0) {
                    role.deleteCharAt(role.length() - 1);
                }
                holder.textRole.setVisibility(View.VISIBLE);
                holder.textRole.setText(role.toString());
            }
            // A null checked flag shows the off toggle, the same as false.
            if(user.isChecked()!=null) {
                if (user.isChecked()) {
                    holder.textChecked.setImageResource(R.drawable.btn_toggle_on);
                } else {
                    holder.textChecked.setImageResource(R.drawable.btn_toggle_off);
                }
            }else{
                holder.textChecked.setImageResource(R.drawable.btn_toggle_off);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * View holders are stored in each row's tag so recycled rows skip the findViewById
         * lookups.
         */
        class ItemHolder {
            public ImageView avatar;
            public TextView textName;
            public TextView textRole;
            public ImageView textChecked;
        }

        class GroupHolder {

            public TextView shopName;
            public ImageView img;
            public ImageView isFree;
        }
    }
}
