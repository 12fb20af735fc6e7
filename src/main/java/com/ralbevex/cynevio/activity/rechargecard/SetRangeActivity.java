/*
 * Lets the user choose which category properties a recharge card applies to, shown as an
 * expandable list of categories with a checkable row for each property. initViews reads the card
 * code and any earlier selection from the intent, binds the adapter, and starts one load chosen by
 * the SELECT_TYPE extra. The load callback sets the check marks and fills selectCategoryMap, which
 * maps each selected property code to its category code. Row taps then keep each property's check
 * flag and the map in step. The right-button tap returns the map and the property total to the
 * caller.
 */
package com.ralbevex.cynevio.activity.rechargecard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.CategoryProperty;
import com.ralbevex.cynevio.service.ProjectCategoryService;
import com.ralbevex.cynevio.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetRangeActivity extends BaseAc {

    /**
     * Values compared against the SELECT_TYPE extra, and each one picks the metaType string that
     * is passed to loadRangeData.
     */
    public static final int SINGLE = 1001;
    public static final int CARD = 1002;
    public static final int PRODUCT = 1003;

    private ExpandableListView listView;
    private List<Category> categories = new ArrayList<>();
    private SelectRangeAdapter selectRangeAdapter;
    /**
     * Its keys are exactly the selected property codes. It is returned as SELECT_RANGE, and it is
     * replaced by the caller's map when SELECT_INIT is present.
     */
    private HashMap<String, String> selectCategoryMap = new HashMap<>();
    /**
     * Number of properties across all loaded categories, counted one by one in the load callback.
     */
    private int total = 0;
    /**
     * True only when the caller passed a non-empty earlier selection. It decides whether loading
     * checks every property or restores the earlier choices.
     */
    private boolean hasSelect = false;
    private String memberCardCode;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_range);
        setRightText("确定");
        setTitle("选择适用范围");
        // May be null. Null means loading either selects everything or restores SELECT_INIT, while
        // a non-null code keeps the check flags that came from the service.
        memberCardCode = getIntent().getStringExtra("CardCode");
        if (getIntent().getSerializableExtra("SELECT_INIT") != null) {
            // The caller's map replaces the empty default, so later toggles edit and return that
            // same map.
            selectCategoryMap = (HashMap<String, String>) getIntent().getSerializableExtra("SELECT_INIT");
            // An empty map leaves hasSelect false, so it is handled like no earlier selection and
            // every property gets checked.
            if (selectCategoryMap.size() > 0) {
                hasSelect = true;
            }
        }
        selectRangeAdapter = new SelectRangeAdapter(this);
        // The adapter starts on the empty list, so zero groups are shown until the load returns.
        selectRangeAdapter.setData(categories);
        aq.id(R.id.group_list).adapter(selectRangeAdapter);
        // If SELECT_TYPE is missing (0) or any other value, nothing loads, and confirming returns
        // the initial map with total 0.
        if (getIntent().getIntExtra("SELECT_TYPE", 0) == SINGLE) {
            loadRangeData("SERVICE_SINGLE");
        } else if (getIntent().getIntExtra("SELECT_TYPE", 0) == CARD) {
            loadRangeData("METATYPE_SERVICE_COURSE_CARD");
        } else if (getIntent().getIntExtra("SELECT_TYPE", 0) == PRODUCT) {
            loadRangeData("PRODUCT");
        }
    }

    /**
     * action() asks the service for the category list of metaType, scoped to memberCardCode.
     * callback() then applies the result to the categories, the map and the adapter.
     */
    private void loadRangeData(final String metaType) {
        aq.action(new Action<BaseListModel<Category>>() {
            @Override
            public BaseListModel<Category> action() {
                return ProjectCategoryService.getInstance().getRechargeRangeList(metaType, memberCardCode);
            }

            @Override
            public void callback(int code, String url, BaseListModel<Category> baseModel, AjaxStatus status) {
                // A non-zero code or a null model leaves the list and the map as they were.
                if (code == 0 && baseModel != null) {
                    // This replaces the categories field with a new list object, and the adapter
                    // keeps the old one until setData below.
                    categories = baseModel.getLists();
                    if (categories.size() != 0) {
                        for (int i = 0; i < categories.size(); i++) {
                            List<CategoryProperty> properties = categories.get(i).getProperties();
                            for (int j = 0; j < categories.get(i).getProperties().size(); j++) {
                                total++;
                                // Example: with no card code, no earlier selection, and two
                                // categories holding 3 and 2 properties, all five get checked, the
                                // map gets five entries and total becomes 5. With an earlier
                                // selection, only properties whose codes are map keys get checked.
                                // With a card code, the server's flags stay and the checked ones
                                // are copied into the map.
                                if (memberCardCode == null) {
                                    if (hasSelect == false) {
                                        categories.get(i).getProperties().get(j).setCheck(true);
                                        selectCategoryMap.put(categories.get(i).getProperties().get(j).getCode(), categories.get(i).getCode());
                                    } else {
                                        if (selectCategoryMap.containsKey(categories.get(i).getProperties().get(j).getCode())) {
                                            categories.get(i).getProperties().get(j).setCheck(true);
                                        }
                                    }
                                } else {
                                    if (categories.get(i).getProperties().get(j).isCheck()) {
                                        selectCategoryMap.put(categories.get(i).getProperties().get(j).getCode(), categories.get(i).getCode());
                                    }
                                }
                            }
                        }
                    }


                    // The rebind is needed because categories now points at the list that came
                    // from the service.
                    selectRangeAdapter.setData(categories);
                    selectRangeAdapter.notifyDataSetChanged();
                }
            }
        });


    }

    @Override
    public void onRightClick() {
        Logger.e(selectCategoryMap.toString());
        Intent intent = new Intent();
        // The HashMap goes out as a Serializable extra under SELECT_RANGE, with the property count
        // under "total".
        intent.putExtra("SELECT_RANGE", selectCategoryMap);
        intent.putExtra("total", total);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Groups are categories and children are their properties. Each row view comes from the base
     * getView with a layout id, which receives convertView for reuse.
     */
    class SelectRangeAdapter extends BaseGroupListAdapter<List<Category>> {

        public SelectRangeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            convertView = getView(R.layout.item_group_recharge_range,
                    convertView);
            // The divider is hidden only above the first group.
            if (groupPosition == 0) {
                convertView.findViewById(R.id.group_divider).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.group_divider).setVisibility(View.VISIBLE);
            }
            return initGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        protected View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            aq.id(convertView).id(R.id.header).text(data.get(groupPosition).getCategoryName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            convertView = getView(R.layout.item_child_recharge_range, convertView);
            return initChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        protected View initChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            aq.id(convertView).id(R.id.xilie_name).text(data.get(groupPosition).getProperties().get(childPosition).getObjName());

            final CategoryProperty categoryProperty = data.get(groupPosition).getProperties().get(childPosition);
            if (categoryProperty.isCheck()) {
                aq.id(convertView).id(R.id.handle).background(R.drawable.stock_checked);
            } else {
                aq.id(convertView).id(R.id.handle).background(R.drawable.stock_unchecked);
            }
            // The listener is set again on every bind because rows are reused, so it always
            // captures the property for the current position.
            aq.id(convertView).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model flag is flipped first, then the map is updated to match it, and
                    // notifyDataSetChanged redraws the check icon.
                    categoryProperty.setCheck(!categoryProperty.isCheck());
                    if (categoryProperty.isCheck()) {
                        selectCategoryMap.put(categoryProperty.getCode(), data.get(groupPosition).getCode());
                    } else {
                        selectCategoryMap.remove(categoryProperty.getCode());
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data.get(groupPosition).getProperties().size();
        }
    }


}
