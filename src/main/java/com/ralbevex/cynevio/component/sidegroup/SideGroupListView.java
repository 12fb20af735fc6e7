/*
 * A grouped, letter-indexed list view with a search box and a side letter bar. initData wraps each
 * raw item in a SortGroupEntity that carries a group letter and a sort string, sorts the entries
 * and hands them to the adapter. filterData then narrows that list by the search text and rebuilds
 * the side bar letters and the footer count. Call setAdapter before initData or typing, because
 * both paths use the adapter and the footer text view that setAdapter creates. Touching a letter
 * on the side bar scrolls the list to that group, and the canPull methods report scroll edges to a
 * pull-to-refresh container.
 */
package com.ralbevex.cynevio.component.sidegroup;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseSideGroupAdapter;
import com.ralbevex.cynevio.component.ClearEditText;
import com.ralbevex.cynevio.entity.SortGroupEntity;
import com.ralbevex.cynevio.model.ContactsItem;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.Pullable;
import com.ralbevex.cynevio.util.CharacterParser;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SideGroupListView extends LinearLayout implements SectionIndexer, Pullable {
    protected BaseSideGroupAdapter<?, ?> adapter;
    /**
     * The full sorted set built by initData; filterData always starts from this list, so clearing
     * the search restores every entry.
     */
    protected List<SortGroupEntity> data = new ArrayList<>();
    protected SideBar sideBar;
    protected TextView dialog;
    protected ListView listView;
    protected TextView tvNofriends;
    protected CharacterParser parser = CharacterParser.getInstance();
    protected ClearEditText mClearEditText;
    private Context context;
    //底部的客户数量控件
    private TextView tvFooter;
    /**
     * Guards the footer so it is added only once, even when setAdapter is called again.
     */
    private boolean mIsFooterReady = false;

    public SideGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControls();
        this.context = context;
    }

    public SideGroupListView(Context context) {
        super(context);
        this.context = context;
    }

    private void initControls() {
        LayoutInflater.from(getContext()).inflate(R.layout.unit_side_group_list_view, this, true);
        listView = (ListView) this.findViewById(R.id.group_list);
        tvNofriends = (TextView) this.findViewById(R.id.title_layout_no_friends);
        sideBar = (SideBar) this.findViewById(R.id.sidebar);
        dialog = (TextView) this.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter's own getPositionForSection does this lookup; -1 means the letter
                // has no entries, and the list is left where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        /** 顶部搜索框 */
        mClearEditText = (ClearEditText) this.findViewById(R.id.filter_edit);

        /** 搜索过滤事件 */
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so each change refilters the whole data list.
                filterData(s.toString());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置数据适配器
     *
     * @param adapter
     */
    public void setAdapter(BaseSideGroupAdapter<?, ?> adapter) {
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // The context must be an Activity because of this cast. The footer is not selectable,
            // and its count is the data size at this moment, which is usually 0 until initData
            // runs.
            View footerView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_customer_count_footer, listView, false);
            tvFooter = (TextView) footerView.findViewById(R.id.customer_count_tv_footer);
            tvFooter.setText(data.size() +"个档案") ;
            listView.addFooterView(footerView, null, false);
        }
        this.adapter = adapter;
        adapter.setSideGroupListView(this);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化数据
     *
     * @param list
     */
    public void initData(List<?> list) {
        if (list != null) {
            //将list封装成SortGroupEntity
            data = new ArrayList<SortGroupEntity>();

            List<String> letterList = new ArrayList<String>();
            SortGroupEntity sortEntity;
            for (int i = 0, size = list.size(); i < size; i++) {
                String tempName = null;
                if (filterListener != null) {
                    tempName = filterListener.getEntityName(list.get(i));
                }
                // Without a listener, or with an empty name, a single space stands in so
                // substring(0, 1) cannot fail; it later falls into the "#" group.
                if (tempName == null || tempName.length() == 0) {
                    tempName = " ";
                }
                // For example, "alice" gives "A", while "张三" gives "张", which is not A-Z and
                // becomes "#" below.
                String letter = tempName.substring(0, 1).toUpperCase();
                if (!letterList.contains(letter)) {
                    letterList.add(letter);
                }

                String sortString = letter;
                Object entity = list.get(i);
                if (entity instanceof Customer) {
                    Customer customer = (Customer) entity;
                    // The type is compared with equals, so each Customer must have a non-null
                    // type.
                    String type = customer.getCustomerType();
                    // Only for user type 1 in role 2, "散" groups are placed first in the letter
                    // list, and customers whose last order falls on today's formatted date are
                    // grouped under "今" at index 1. Everyone else is sorted by name.
                    if (Local.getUser().getUserType() == 1 && Local.getChageRole() == 2) {
                        if (type.equals("SANKE")) {
                            if (!letterList.contains("散")) {
                                letterList.add(0, "散");
                            }
                            letter = "散";
                            sortString = "散";
                        } else if (customer.getLastOrderDate() == null) {
                            sortString = Strings.text(customer.getCustomerName());
                        } else if (Strings.formatDate(customer.getLastOrderDate()).compareTo(Strings.formatDate(new Date())) !=0){
                            sortString = Strings.text(customer.getCustomerName());
                        } else {
                            if (!letterList.contains("今")) {
                                // Index 1 is valid here because this item's own letter was already
                                // added above, so the list is never empty.
                                letterList.add(1, "今");
                            }
                            letter = "今";
                            sortString = "今";
                        }
                    } else if (type.equals("TUOKE")) {
                        if (!letterList.contains("拓")) {
                            letterList.add(0, "拓");
                        }
                        letter = "拓";
                        sortString = "拓";
                    } else {
                        sortString = Strings.text(customer.getCustomerName());
                    }
                } else if (entity instanceof ContactsItem) {
                    sortString = Strings.text(((ContactsItem) entity).getName());
                } else {
                    sortString = "";
                }
                // Anything that is not a single uppercase Latin letter or one of the three special
                // groups is grouped under "#".
                if (letter.matches("[A-Z]")) {
                } else if (letter.equals("拓")) {
                    letter = "拓";
                } else if (letter.equals("散")) {
                    letter = "散";
                }  else if (letter.equals("今")) {
                    letter = "今";
                } else {
                    letter = "#";
                }
                sortEntity = new SortGroupEntity(entity, letter, sortString);

                data.add(sortEntity);
            }
            // 根据a-z进行排序源数据
            Collections.sort(data, new BaseSideGroupAdapter.EntityComparator());
            adapter.setWrapData(data);
            sideBar.letters = letterList.toArray(new String[0]);
            sideBar.invalidate();
            // Reapplies the current search text and replaces the side bar letters set just above
            // with letters taken from the stored entries.
            filterData(mClearEditText.getText().toString());
        }
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * 隐藏搜索框
     */
    public void hideSearchText() {
        if (mClearEditText != null) {
            mClearEditText.setVisibility(GONE);
        }
    }

    /**
     * 隐藏导航条
     */
    public void hideSideBar() {
        if (sideBar != null) {
            sideBar.setVisibility(GONE);
        }
    }

    public EditText getSearchEditText() {
        return mClearEditText;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character of the group letter as its char code, for example 65 for
        // "A".
        return adapter.getItem(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A linear scan in adapter order that returns the first item whose group letter,
        // uppercased, matches the given char code.
        for (int i = 0; i < adapter.getCount(); i++) {
            String sortStr = adapter.getItem(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<SortGroupEntity> filterDateList = new ArrayList<SortGroupEntity>();
        List<String> letterList = new ArrayList<String>();
        // With no search text, every entry is kept, and the side bar lists letters in sorted order
        // with "拓" moved to the front.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = new ArrayList<>(data);
            for (SortGroupEntity sortModel : filterDateList) {
                String sortLetter = sortModel.getSortLetters();
                if (!letterList.contains(sortLetter)) {
                    if (sortLetter.equals("拓")) {
                        letterList.add(0, sortLetter);
                    } else {
                        letterList.add(sortLetter);
                    }
                }
            }
        } else {
            filterDateList.clear();
            for (SortGroupEntity sortModel : data) {
                // Without a listener, a non-empty search matches nothing and the list becomes
                // empty.
                if (filterListener != null) {
                    if (filterListener.filterStr(filterStr, sortModel.getEntity())) {
                        String sortLetter = sortModel.getSortLetters();
                        if (!letterList.contains(sortLetter)) {
                            // Letters are listed in the order the matching entries appear.
                            letterList.add(sortLetter);
                        }
                        filterDateList.add(sortModel);
                    }
                }
            }
        }

        adapter.setWrapData(filterDateList);
        tvFooter.setText(String.valueOf(filterDateList.size() + "个档案"));
        sideBar.letters = letterList.toArray(new String[0]);
        sideBar.invalidate();

        // The "none found" view appears only when a search empties a non-empty list, not when
        // there is no data at all.
        if (filterDateList.size() == 0 && data.size() > 0) {
            tvNofriends.setVisibility(VISIBLE);
        } else {
            tvNofriends.setVisibility(GONE);
        }
    }

    /**
     * Supplies both the name used for grouping in initData and the match test used by filterData.
     */
    private onFilterListener filterListener;

    public void setOnFilterListener(onFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    @Override
    public boolean canPullDown() {
        // 列表没有子视图时视为已在顶部
        if (listView.getFirstVisiblePosition() == 0 && (listView.getChildAt(0) == null || listView.getChildAt(0).getTop() >= 0)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean canPullUp() {
        // getCount includes the footer, so this holds only when there is no footer and no data.
        if (listView.getCount() == 0) {
            return true;
        } else if (listView.getLastVisiblePosition() == (listView.getCount() - 1) && listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) != null && listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()).getBottom() <= listView.getMeasuredHeight()) {
            return true;
        }
        return false;
    }

    /**
     * T is the raw item type passed to initData. filterStr receives the search text and one
     * entity.
     */
    public interface onFilterListener<T> {
        boolean filterStr(String oper, T entity);

        String getEntityName(T entity);
    }
}
