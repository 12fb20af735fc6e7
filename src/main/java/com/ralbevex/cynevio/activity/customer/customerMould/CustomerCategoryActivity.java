/*
 * Edits one category loaded by its code: each second-level property is a list row, and that
 * property's third-level values appear as removable tags. All edits happen in memory on element 0
 * of `mouldCategories`, and nothing is sent until the right button calls `updateAllCategory` with
 * that whole object. Additions come back from a `PWInput` popup through `onEvent`, where `type`
 * (101 from the footer, 102 from a row) and `index` tell it what was opened. Removals delete new
 * items outright or set the deleted flag on saved ones, and `setAdapterNotify` rebuilds the
 * filtered row list after each change.
 */
package com.ralbevex.cynevio.activity.customer.customerMould;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.customerMould.CustomerMouldCategory;
import com.ralbevex.cynevio.model.customerMould.CustomerMouldThreeCategory;
import com.ralbevex.cynevio.model.customerMould.CustomerMouldTwoCategory;
import com.ralbevex.cynevio.service.CustomerMouldService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWInput;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagAdapter;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 二级栏目增删，三级栏目增删
 */
public class CustomerCategoryActivity extends BaseAc implements PWInput.OnEventListener {
    /**
     * Read from the intent extras; with no extras nothing is loaded, `adapter` stays null, and
     * both `onEvent` and `onRightClick` return early.
     */
    private String code;
    /**
     * Only the element at index 0 is ever read or saved.
     */
    private List<CustomerMouldCategory> mouldCategories;
    private MyAdapter adapter;
    /**
     * Row position in the filtered `list` whose add button last opened the popup; `onEvent` uses
     * it when `type` is not 101.
     */
    private int index;
    /**
     * 101 means the popup adds a second-level property, and 102 means it adds a third-level value;
     * `onEvent` casts its argument according to this.
     */
    private int type;
    /**
     * Holds the same property objects as the model, minus the deleted ones, and adapter positions
     * index into this list. For example, the model list [A, B(deleted), C] gives [A, C], so row 1
     * is C.
     */
    private List<CustomerMouldTwoCategory> list = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_pull_list_view);
        setRightText("保存");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            code = extras.getString("code");
            // The load is asynchronous, so the footer and pull settings below are set up before
            // any data arrives.
            doAction();
        }
        initEndView();
        initMyOnPullListener();
    }

    //禁止上拉或下拉
    private void initMyOnPullListener() {
        PullToRefreshLayout view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        view.setPullDownEnable(false);
        view.setPullUpEnable(false);
    }

    private void initEndView() {
        //列表底部的新增菜单布局
        View view = LayoutInflater.from(this).inflate(R.layout.item_customer_mould, null);
        AQ aq = new AQ(view);
        // The footer is attached before the adapter, which is only set later in the load callback.
        this.aq.id(R.id.group_list).getListView().addFooterView(view);
        aq.id(R.id.item_name).text("新增菜单");
        aq.id(R.id.iv_item_action).gone();
        aq.id(R.id.item_all).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 101;
                PWInput input = new PWInput(CustomerCategoryActivity.this, type);
                input.setOnEventListener(CustomerCategoryActivity.this);
                input.show();
            }
        });
    }

    /**
     * 获取网络数据
     */
    private void doAction() {
        aq.action(new Action<BaseListModel<CustomerMouldCategory>>() {

            @Override
            public BaseListModel<CustomerMouldCategory> action() {
                return CustomerMouldService.getInstance().getCategoryList(code);
            }

            @Override
            public void callback(int what, String url, BaseListModel<CustomerMouldCategory> object, AjaxStatus status) {
                if (what == 0) {
                    if (object != null) {
                        mouldCategories = object.getLists();
                        // The adapter is created only when the first category has a non-null
                        // property list; otherwise it stays null and add and save are ignored.
                        if (mouldCategories != null && mouldCategories.size() != 0 && mouldCategories.get(0).getPropertyModelList() != null) {
                            adapter = new MyAdapter(CustomerCategoryActivity.this);
                            setTitle(mouldCategories.get(0).getCategoryName());
                            aq.id(R.id.group_list).adapter(adapter);
                            setAdapterNotify();
                        }

                    }
                }
            }
        });
    }

    /**
     * 检查名称是否重复
     *
     * @param list
     * @param name
     */
    private boolean checkPropertyNameEquals(List<CustomerMouldTwoCategory> list, String name) {
        // The limit counts every entry, including those flagged deleted, so 28 active plus 2
        // deleted properties already blocks a new one.
        if (list.size() == 30) {
            UIUtils.showToast(this, "添加个数已到上限");
            return false;
        }
        // Entries flagged deleted are skipped, so a name used only by a deleted property can be
        // added again; the match is exact `equals`.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isDeleted()) {
                if (list.get(i).getPropertyName().equals(name)) {
                    UIUtils.showToast(this, "该名称已存在！");
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 检查名称是否重复
     *
     * @param list
     * @param name
     */
    private boolean checkValueNameEquals(List<CustomerMouldThreeCategory> list, String name) {
        // Same cap of 30 as for properties, again counting values flagged deleted.
        if (list.size() == 30) {
            UIUtils.showToast(this, "添加个数已到上限");
            return false;
        }
        // Deleted values are skipped as well, so their names may be reused.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isDeleted()) {
                if (list.get(i).getValueName().equals(name)) {
                    UIUtils.showToast(this, "该名称已存在！");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onEvent(Object object) {
        if (adapter == null) {
            return;
        }
        if (101 == type) {
            // The new property is appended to the model list rather than to `list`;
            // `setAdapterNotify` then rebuilds the filtered copy from the model.
            List<CustomerMouldTwoCategory> propertyModelList = mouldCategories.get(0).getPropertyModelList();
            CustomerMouldTwoCategory item = (CustomerMouldTwoCategory) object;
            if (checkPropertyNameEquals(propertyModelList, item.getPropertyName())) {
                mouldCategories.get(0).getPropertyModelList().add(item);
                setAdapterNotify();
            }
        } else {
            // `list` holds the model's own property objects, so the value list created here is
            // attached to the property that will be saved.
            if (list.get(index).getValueModelList() == null) {
                list.get(index).setValueModelList(new ArrayList<CustomerMouldThreeCategory>());
            }
            List<CustomerMouldThreeCategory> valueModelList = list.get(index).getValueModelList();
            CustomerMouldThreeCategory item = (CustomerMouldThreeCategory) object;
            if (checkValueNameEquals(valueModelList, item.getValueName())) {
                valueModelList.add(item);
                setAdapterNotify();
            }
        }
    }

    @Override
    public void onRightClick() {
        if (adapter == null) {
            return;
        }
        aq.action(new Action() {
            @Override
            public Object action() {
                // The whole first category is sent, including items flagged deleted, because only
                // new items are removed from the model.
                return CustomerMouldService.getInstance().updateAllCategory(mouldCategories.get(0));
            }

            @Override
            public void callback(int what, String url, Object object, AjaxStatus status) {
                if (what == 0) {
                    //保存成功后返回页面
                    UIUtils.showToast(CustomerCategoryActivity.this, "数据已保存");
                    finish();
                }
            }
        });
    }


    /**
     * Binds one filtered second-level property per row: its name, a single or multiple choice
     * label, its undeleted values as tags, and add and delete handlers.
     */
    class MyAdapter extends BaseArrayAdapter<CustomerMouldTwoCategory, MyAdapter.ViewHolder> {
        public MyAdapter(Context c) {
            super(c, R.layout.item_customer_category);
        }

        @Override
        protected ViewHolder initViewHolder(View root, ViewHolder holder) {
            holder = new ViewHolder();
            holder.categoryName = (TextView) root.findViewById(R.id.item_category_name);
            holder.categoryType = (TextView) root.findViewById(R.id.item_type);
            holder.addCategory = (LinearLayout) root.findViewById(R.id.add_category_item);
            holder.tagFlowLayout = (TagFlowLayout) root.findViewById(R.id.tag_layout);
            return holder;
        }

        /**
         * Returns a filtered copy and leaves the item's own value list unchanged; for example,
         * [x(deleted), y] gives [y]. It assumes the value list is non-null, which `initView`
         * checks before showing tags.
         */
        private List<CustomerMouldThreeCategory> setTagList(CustomerMouldTwoCategory item) {
            List<CustomerMouldThreeCategory> list = new ArrayList<>();
            list.clear();
            list.addAll(item.getValueModelList());
            Iterator<CustomerMouldThreeCategory> it = list.iterator();//标签的循环删除
            while (it.hasNext()) {
                if (it.next().isDeleted()) {
                    it.remove();
                }
            }
            return list;
        }

        /**
         * A fresh `TagAdapter` is built over the filtered values on every call, so tag positions
         * always match the current filtered copy.
         */
        private void updateTagAdapter(CustomerMouldTwoCategory item, TagFlowLayout mFlowLayout, LayoutInflater mInflater) {
            List<CustomerMouldThreeCategory> tag = setTagList(item);
            setStringsData(tag, mFlowLayout, mInflater);
            mFlowLayout.getAdapter().notifyDataChanged();
        }

        @Override
        protected View initView(final int position, ViewHolder holder, final CustomerMouldTwoCategory item, View root, ViewGroup parent) {
            holder.categoryName.setText(Strings.text(item.getPropertyName()));
            String s = null;
            // Only `inputType` 0 is labelled single choice; null or any other value is shown as
            // multiple choice.
            if (item.getInputType() != null && item.getInputType().equals(0)) {
                s = "(单选)";
            } else {
                s = "(多选)";
            }
            holder.categoryType.setText(s);
            getLayoutInflater();
            LayoutInflater mInflater = LayoutInflater.from(CustomerCategoryActivity.this);
            //显示标签功能
            if (item.getValueModelList() == null || item.getValueModelList().size() == 0) {
                holder.tagFlowLayout.setVisibility(View.GONE);
            } else {
                holder.tagFlowLayout.setVisibility(View.VISIBLE);
                updateTagAdapter(item, holder.tagFlowLayout, mInflater);
            }
            // The click listener is set even when the tag layout is hidden, so it is ready once
            // values are added.
            setTagListener(holder.tagFlowLayout, item, mInflater);
            //三级项目cell增加
            setAddTwoCategory(holder, position);
            //二级栏目删除
            deleteTwoCategory(item, position);
            return root;
        }

        /**
         * 标签监听
         *
         * @param mFlowLayout
         * @param item
         * @param mInflater
         */
        private void setTagListener(final TagFlowLayout mFlowLayout, final CustomerMouldTwoCategory item, final LayoutInflater mInflater) {
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, final int position, FlowLayout parent) {
                    List<CustomerMouldThreeCategory> list = setTagList(item);
                    if (list.get(position).isNew()) {
                        item.getValueModelList().remove(list.get(position));
                    } else {
                        list.get(position).setDeleted(true);
                    }
                    updateTagAdapter(item, mFlowLayout, mInflater);
                    return true;
                }
            });
        }

        /**
         * 三级项目cell增加
         *
         * @param holder
         * @param position
         */
        private void setAddTwoCategory(ViewHolder holder, final int position) {
            holder.addCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position is stored in the activity because the popup reports back
                    // later through `onEvent`, which has no row argument.
                    index = position;
                    type = 102;
                    PWInput input = new PWInput(CustomerCategoryActivity.this, type);
                    input.setOnEventListener(CustomerCategoryActivity.this);
                    input.show();
                }
            });
        }

        /**
         * 二级栏目删除
         *
         * @param item
         * @param position
         */
        private void deleteTwoCategory(final CustomerMouldTwoCategory item, final int position) {
            aq.id(R.id.iv_item).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing changes until the confirm button of the prompt is pressed.
                    PWPrompt pwPrompt = new PWPrompt(CustomerCategoryActivity.this, "删除该项后，档案模板信息同步删除！", "取消", "确认");
                    pwPrompt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.isNew()) {
                                // position 是过滤后列表中的位置，按对象删除
                                mouldCategories.get(0).getPropertyModelList().remove(item);
                            } else {
                                // Saved properties stay in the model with the deleted flag set, so
                                // they are still part of what `updateAllCategory` sends, while
                                // `setAdapterNotify` hides them.
                                item.setDeleted(true);
                            }
                            setAdapterNotify();
                        }
                    });
                    pwPrompt.show();
                }
            });
        }

        public final class ViewHolder {
            private TextView categoryName;
            private TextView categoryType;
            private TagFlowLayout tagFlowLayout;
            private LinearLayout addCategory;
        }
    }

    private void setLeftImg(TextView textView, int resId) {
        // `setCompoundDrawables` draws with the drawable's current bounds, so bounds of 30 by 30
        // pixels are set first.
        Drawable drawable = textView.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, 30, 30);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    //标签的填充数据
    private void setStringsData(final List<CustomerMouldThreeCategory> tagData, final TagFlowLayout mFlowLayout, final LayoutInflater mInflater) {
        // The adapter wraps the filtered list passed in, so it sees only undeleted values.
        mFlowLayout.setAdapter(new TagAdapter<CustomerMouldThreeCategory>(tagData) {

            @Override
            public View getView(FlowLayout parent, int position, CustomerMouldThreeCategory s) {
                CustomerMouldThreeCategory item = tagData.get(position);
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
                tv.setText(Strings.text(item.getValueName()));
                setLeftImg(tv, R.drawable.icon_dismiss);
                return tv;
            }
        });
    }

    /**
     * 刷新数据
     */
    private void setAdapterNotify() {
        // `list` is cleared and refilled in place from the model, and the same instance is handed
        // to the adapter each time.
        list.clear();
        list.addAll(mouldCategories.get(0).getPropertyModelList());
        Iterator<CustomerMouldTwoCategory> it = list.iterator();//二级栏目的循环删除
        while (it.hasNext()) {
            if (it.next().isDeleted()) {
                it.remove();
            }
        }
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }
}
