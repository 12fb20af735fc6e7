/*
 * Lays a sectioned form or detail page out as one flat ListView, where each group becomes a header
 * row followed by its child rows. Every flat position is turned back into a group and row by
 * getGroupAndChild before it reaches getGroupView or getChildView. Subclasses give the counts and
 * build rows through getView(layoutId, convertView), which reuses a view only when it came from
 * the same layout and points the shared aq at it. The header helpers such as setGroupTexts act on
 * whatever view aq points at, so they belong inside initGroupView or right after getView.
 */
package com.ralbevex.cynevio.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;

import java.util.List;

/**
 * 分段列表适配器（用于 GroupListView 等普通 ListView 的分段表单、详情页）。
 * <p>
 * 子类给出组数 getGroupCount、每组行数 getChildrenCount，列表依次为：组头、该组各行、下一组头……
 * 组头默认用 R.layout.n_item_common_group（左侧 linLeft 内的 TextView group_text 为组标题，右侧 linRight 内有
 * ImageView header_right_image（默认无图），另有默认隐藏的分隔线 line），由 initGroupView 按组调整；子行由子类在 getChildView 或
 * initChildView 中用 getView(布局, convertView) 取得视图，再经 aq 设置内容。aq 总是指向最近一次
 * getView(布局, convertView) 取得的视图。
 *
 * @param <T> 本页展示的数据
 */
public abstract class BaseGroupListAdapter<T> extends BaseHolderGroupListAdapter {
    /** 视图上记录其布局 id 的 tag key，复用 convertView 时用来判断布局是否相同 */
    protected static final int TAG_LAYOUT = R.id.tag_layout;

    protected Context context;
    protected LayoutInflater inflater;
    protected AQ aq;
    /** 本页展示的数据（一个对象，或由子类决定的集合） */
    protected T data;

    public BaseGroupListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    // ------------------------------------------------------------------ 分组

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public Object getGroup(int groupPosition) {
        // When data is a List, group i returns element i while i is in range; otherwise, or past
        // the end, the whole data object is returned.
        return data instanceof List && groupPosition < ((List<?>) data).size() ? ((List<?>) data).get(groupPosition) : data;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Child rows have no item by default, so getItem gives null for them unless this is
        // overridden.
        return null;
    }

    public int getGroupTypeCount() {
        return 1;
    }

    public int getGroupType(int groupPosition) {
        return 0;
    }

    public int getChildTypeCount() {
        return 1;
    }

    public int getChildType(int groupPosition, int childPosition) {
        return 0;
    }

    /** 组头视图 */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = getView(R.layout.n_item_common_group, convertView);
        // 复用的组头先恢复布局的默认状态：左侧（标题为空）和右侧显示，分隔线隐藏
        aq.id(R.id.linLeft).visible();
        aq.id(R.id.group_text).text("");
        aq.id(R.id.linRight).visible();
        aq.id(R.id.line).gone();
        // Runs after the reset, so whatever initGroupView sets wins over the defaults; a null
        // return falls back to the header view.
        View view = initGroupView(groupPosition, isExpanded, convertView, parent);
        return view != null ? view : convertView;
    }

    /** 调整组头，默认不变 */
    protected View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return convertView;
    }

    /** 子行视图 */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return initChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    /** 子类不重写 getChildView 时在此给出子行视图 */
    protected View initChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return convertView;
    }

    /**
     * 取得 layoutId 布局的视图：convertView 是同一布局时复用，否则新建；aq 随之指向它。
     */
    public View getView(int layoutId, View convertView) {
        View view = convertView;
        Object tag = view == null ? null : view.getTag(TAG_LAYOUT);
        // A recycled view carries its layout id in TAG_LAYOUT. A missing tag or a different id
        // means it came from another layout, so a fresh view is inflated and tagged, which lets
        // one view type cover rows with different layouts.
        if (!(tag instanceof Integer) || (Integer) tag != layoutId) {
            view = inflater.inflate(layoutId, null, false);
            view.setTag(TAG_LAYOUT, layoutId);
        }
        // aq is replaced on every call, so it points at the row being built and never at an
        // earlier one.
        aq = new AQ(view);
        return view;
    }

    // ------------------------------------------------------------------ 组头的常用设置

    /** 组头标题 */
    public void setGroupTexts(String text) {
        aq.id(R.id.linLeft).visible();
        aq.id(R.id.group_text).visible().text(text);
    }

    /** 不显示组头标题 */
    public void setGroupTextGone() {
        aq.id(R.id.linLeft).gone();
    }

    /** 不显示组头右侧 */
    public void setGroupRightGone() {
        aq.id(R.id.linRight).gone();
    }

    /** 显示组头右侧 */
    public void setLineRightVisible() {
        aq.id(R.id.linRight).visible();
    }

    /** 显示组头分隔线 */
    public void setLineVisible() {
        aq.id(R.id.line).visible();
    }

    // ------------------------------------------------------------------ 列表位置与分组位置的换算

    /**
     * 列表位置对应的组号和行号：{组号, 行号}，行号 -1 为组头；超出范围时为 {-1, -1}。
     */
    public int[] getGroupAndChild(int position) {
        // Walks the groups, taking off one position for each header and then that group's rows.
        // With groups of 2 and 3 rows, position 4 passes header 0 (3 left), skips 2 rows (1 left)
        // and passes header 1 (0 left), giving {1, 0}; position 7 runs past the end and gives {-1,
        // -1}.
        int groups = getGroupCount();
        for (int g = 0; g < groups; g++) {
            if (position == 0) {
                return new int[]{g, -1};
            }
            position--;
            int children = getChildrenCount(g);
            if (position < children) {
                return new int[]{g, position};
            }
            position -= children;
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getCount() {
        int count = 0;
        int groups = getGroupCount();
        for (int g = 0; g < groups; g++) {
            // Each group adds one header plus its rows, so groups of 2 and 3 rows give 7.
            count += 1 + getChildrenCount(g);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] gc = getGroupAndChild(position);
        if (gc[0] < 0) {
            return null;
        }
        return gc[1] < 0 ? getGroup(gc[0]) : getChild(gc[0], gc[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Header types take the first slots and child types follow, each counted as at least 1; by
        // default headers are type 0 and child rows type 1.
        return Math.max(1, getGroupTypeCount()) + Math.max(1, getChildTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        int[] gc = getGroupAndChild(position);
        if (gc[0] < 0) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        if (gc[1] < 0) {
            return getGroupType(gc[0]);
        }
        // Child types are shifted past the header types so ListView never offers a header view to
        // a child row.
        return Math.max(1, getGroupTypeCount()) + getChildType(gc[0], gc[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] gc = getGroupAndChild(position);
        View view;
        if (gc[1] < 0) {
            view = getGroupView(gc[0], true, convertView, parent);
        } else {
            // True only for the final row of its group, for example row 2 of a 3-row group.
            boolean isLast = gc[1] == getChildrenCount(gc[0]) - 1;
            view = getChildView(gc[0], gc[1], isLast, convertView, parent);
        }
        if (view == null) {
            // 子类没有给出视图时放一个空视图，避免列表出错
            view = new View(context);
        }
        return view;
    }
}
