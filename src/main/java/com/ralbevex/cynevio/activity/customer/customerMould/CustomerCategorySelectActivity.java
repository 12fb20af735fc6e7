/*
 * Lets the user pick values for one customer-file category and save them. initViews reads
 * categoryCode, customerCode and categorySex from the intent extras and loads the category through
 * CustomerMouldService. Only the first element of the returned list is shown: one list row per
 * second-level property, each row holding a tag flow of third-level values with check icons. Tag
 * clicks and the clear-all footer change the selected flags on those model objects in place, and
 * the save button sends that same first element back. When the loaded category has isOpen 0, the
 * save text is cleared, tag listeners are not set and a warning layout is shown.
 */
package com.ralbevex.cynevio.activity.customer.customerMould;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.customerMould.CustomerMouldCategory;
import com.ralbevex.cynevio.model.customerMould.CustomerMouldThreeCategory;
import com.ralbevex.cynevio.model.customerMould.CustomerMouldTwoCategory;
import com.ralbevex.cynevio.service.CustomerMouldService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagAdapter;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/**
 * 客户档案选择分类
 */
public class CustomerCategorySelectActivity extends BaseAc {
    private String customerCode;
    /**
     * Category list from the last successful load; index 0 is the only element displayed, edited
     * and sent on save.
     */
    private List<CustomerMouldCategory> mouldCategories;
    private String categoryCode;
    /**
     * Created only in the load callback, once the first category is known to have a property list.
     */
    private MyAdapter adapter;
    private String categorySex;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_customer_select_category);
        // Save label; checkIsPush clears it again when the loaded category is closed.
        setRightText("保存");
        Bundle bundle = getIntent().getExtras();
        // Without extras no request is made and the list stays empty, but the pull layout below is
        // still configured.
        if (bundle != null) {
            categoryCode = bundle.getString("categoryCode");
            customerCode = bundle.getString("customerCode");
            categorySex = bundle.getString("categorySex");
            doLoadAction();
        }
        initMyOnPullListener();
    }

    private void initMyOnPullListener() {
        // The refresh layout is kept as a container only; both pull-down refresh and pull-up
        // loading are turned off.
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        pullToRefreshLayout.setPullDownEnable(false);//关闭下拉控件
        pullToRefreshLayout.setPullUpEnable(false);//关闭加载更多

    }

    /**
     * 添加“清除全部”底部按钮
     */
    private void initFooterView() {
        // Reuses the add-item footer layout, hiding its plus icon and turning its button into a
        // red clear-all action.
        View footView = LayoutInflater.from(this).inflate(R.layout.item_customer_form_add, null);
        AQ aq = new AQ(footView);

        aq.id(R.id.iv_add).gone();
        aq.id(R.id.btn_action).text("清除全部").textSize(UIUtils.dp2px(this, 7)).textColor(Color.parseColor("#FF545B")).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt's listener runs only when the user confirms.
                new PWPrompt(CustomerCategorySelectActivity.this, "确定清除全部所选项?").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unselects every third-level value under every property of the displayed
                        // category; nothing reaches the server until save is pressed.
                        List<CustomerMouldTwoCategory> category = mouldCategories.get(0).getPropertyModelList();
                        for (int i = 0; i < category.size(); i++) {
                            for (int j = 0; j < category.get(i).getValueModelList().size(); j++) {
                                category.get(i).getValueModelList().get(j).setSelected(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }).show();
            }
        });
        // The footer goes onto the activity's list through the activity-level aq, not the footer's
        // local one.
        this.aq.id(R.id.group_list).getListView().addFooterView(footView);
    }

    private void doLoadAction() {
        aq.action(new Action<BaseListModel<CustomerMouldCategory>>() {
            @Override
            public BaseListModel<CustomerMouldCategory> action() {

                return CustomerMouldService.getInstance().getCategoryByCode(categoryCode, customerCode, categorySex);

            }

            @Override
            public void callback(int what, String url, BaseListModel<CustomerMouldCategory> baseModel, AjaxStatus status) {
                // Only what 0 is handled; any other result leaves the screen as it was.
                if (what == 0) {
                    mouldCategories = baseModel.getLists();
                    // Nothing is bound when the list is null or empty, or when its first category
                    // has no property list.
                    if (mouldCategories != null && mouldCategories.size() != 0 && mouldCategories.get(0).getPropertyModelList() != null) {
                        adapter = new MyAdapter(CustomerCategorySelectActivity.this);
                        setTitle(mouldCategories.get(0).getCategoryName());
                        aq.id(R.id.group_list).adapter(adapter);
                        // Hands the property list to the adapter so the rows and the click
                        // handlers share the same model objects.
                        setAdapterNotify();
                        checkIsPush(mouldCategories.get(0));
                    }
                }
            }
        });
    }

    /**
     * 未开启时隐藏保存并显示提示，否则添加底部按钮
     *
     * @param categories 档案项目
     */
    private void checkIsPush(CustomerMouldCategory categories) {
        // Closed category: the save text is cleared and the warning layout shown, and no footer is
        // added.
        if (categories.getIsOpen() == 0 ) {
            setRightText("");
            aq.id(R.id.warring_linear_layout).visible();
        } else {
            // The clear-all footer is added only when there is at least one property to clear.
            if(categories.getPropertyModelList().size()!=0){
                initFooterView();
            }
        }
    }


    private void doUpdateAction() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Sends the first category with its selected flags as changed on screen, for this
                // customer.
                return CustomerMouldService.getInstance().updateCategory(mouldCategories.get(0), customerCode);
            }

            @Override
            public void callback(int what, String url, BaseModel baseModel, AjaxStatus status) {
                if (what == 0) {
                    // Reports RESULT_OK to the starting activity before leaving through
                    // onBackPressed.
                    setResult(RESULT_OK);
                    CustomerCategorySelectActivity.this.onBackPressed();
                }
            }
        });
    }

    /**
     * --------------------------------
     * View点击区域
     * -------------------------------
     */

    @Override
    public void onRightClick() {
        doUpdateAction();
    }

    private void setAdapterNotify() {
        // The adapter holds the same list that the tag listeners and the clear-all action modify.
        adapter.setData(mouldCategories.get(0).getPropertyModelList());
        adapter.notifyDataSetChanged();
    }

    private void setLeftImg(TextView textView, int imgId) {
        Drawable drawable = textView.getResources().getDrawable(imgId);
        // Icon bounds are a fixed 30 by 30 pixels, whatever the drawable's own size.
        drawable.setBounds(0, 0, 30, 30);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    private void setStringsData(final List<CustomerMouldThreeCategory> tagData, final TagFlowLayout mFlowLayout, final LayoutInflater mInflater) {
        // A new TagAdapter is built on every call, so each redraw rebinds all tags of that row.
        mFlowLayout.setAdapter(new TagAdapter<CustomerMouldThreeCategory>(tagData) {

            @Override
            public View getView(FlowLayout parent, int position, CustomerMouldThreeCategory t) {
                // The value is read from tagData by position; the t parameter is not used.
                CustomerMouldThreeCategory customerMouldThreeCategory = tagData.get(position);
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
                tv.setText(Strings.text(customerMouldThreeCategory.getValueName()));
                // A checked or unchecked icon mirrors the value's selected flag.
                if (customerMouldThreeCategory.isSelected())
                    setLeftImg(tv, R.drawable.stock_checked);
                else
                    setLeftImg(tv, R.drawable.stock_unchecked);
                return tv;
            }
        });
    }

    /**
     * One row per second-level property, showing its name, a choice-mode label and its values as
     * tags.
     */
    class MyAdapter extends BaseArrayAdapter<CustomerMouldTwoCategory, MyAdapter.ViewHolder> {

        public MyAdapter(Context c) {
            super(c, R.layout.item_customer_category);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder cache) {
            // A fresh holder is built each time; the cache argument is not used.
            ViewHolder holder = new ViewHolder();
            holder.categoryName = (TextView) view.findViewById(R.id.item_category_name);
            holder.categoryType = (TextView) view.findViewById(R.id.item_type);
            holder.tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.tag_layout);
            return holder;
        }

        private void updateTagAdapter(CustomerMouldTwoCategory mouldTwoCategory, TagFlowLayout tagFlowLayout, LayoutInflater mInflater) {
            setStringsData(mouldTwoCategory.getValueModelList(), tagFlowLayout, mInflater);
            // Rebuilding the adapter and then notifying redraws every tag icon from the current
            // selected flags.
            tagFlowLayout.getAdapter().notifyDataChanged();
        }

        @Override
        protected View initView(int position, final ViewHolder holder, final CustomerMouldTwoCategory item, View convertView, ViewGroup parent) {
            holder.categoryName.setText(Strings.text(item.getPropertyName()));
            // Input type 0 is labelled single choice; any other value, null included, is labelled
            // multiple choice.
            String s = item.getInputType() != null && item.getInputType().equals(0) ? "(单选)" : "(多选)";
            aq.id(R.id.iv_item).gone();
            aq.id(R.id.add_category_item).gone();
            holder.categoryType.setText(s);
            getLayoutInflater();
            final LayoutInflater mInflater = LayoutInflater.from(CustomerCategorySelectActivity.this);
            // A property with no values (null or empty list) hides its tag layout.
            if (item.getValueModelList() == null || item.getValueModelList().size() == 0) {
                holder.tagFlowLayout.setVisibility(View.GONE);
            } else {
                holder.tagFlowLayout.setVisibility(View.VISIBLE);
                updateTagAdapter(item, holder.tagFlowLayout, mInflater);
            }
            // Tag listeners are attached only when the category is open, so a closed category's
            // tags cannot be toggled.
            if (mouldCategories.get(0).getIsOpen() != 0)
                setTagListener(holder.tagFlowLayout, item, mInflater);
            return convertView;
        }

        /**
         * 标签单选或多选
         *
         * @param mFlowLayout
         * @param item
         * @param mInflater
         */
        private void setTagListener(final TagFlowLayout mFlowLayout, final CustomerMouldTwoCategory item, final LayoutInflater mInflater) {
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    List<CustomerMouldThreeCategory> three = item.getValueModelList();
                    // Only input type 1 toggles independently; e.g. with A selected, tapping B
                    // leaves both A and B selected.
                    if (item.getInputType() != null && item.getInputType() == 1) {//多选
                        if (three.get(position).isSelected()) {
                            three.get(position).setSelected(false);
                        } else {
                            three.get(position).setSelected(true);
                        }
                    } else {//单选
                        // Every other input type clears all values and selects the tapped one, so
                        // tapping an already selected tag keeps it selected.
                        for (int i = 0; i < three.size(); i++) {
                            three.get(i).setSelected(false);
                        }
                        three.get(position).setSelected(true);
                    }
                    updateTagAdapter(item, mFlowLayout, mInflater);
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }

        public final class ViewHolder {
            private TextView categoryName;
            private TextView categoryType;
            private TagFlowLayout tagFlowLayout;
        }
    }
}
