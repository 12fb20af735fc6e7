/*
 * Binds a list of SortGroupEntity wrappers to an alphabetical list with a side letter bar, where
 * setWrapData replaces the list. getView reuses or builds a holder through initViewHolder, shows
 * the group letter on the first row of each letter, then passes the wrapped entity to initViews.
 * getSectionForPosition and getPositionForSection map between rows and letter codes, and
 * EntityComparator gives the order the rows are expected in.
 */
package com.ralbevex.cynevio.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.component.sidegroup.SideGroupListView;
import com.ralbevex.cynevio.entity.SortGroupEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 按字母分组、带侧边字母条的列表（SideGroupListView）的适配器。每行数据是包着实体的 SortGroupEntity
 * （由 SideGroupListView 按名称首字母分组、排序后经 setWrapData 交来）；行视图用 ViewHolder 模式，
 * 子类在 initViewHolder 建 holder、在 initViews 绑定实体。aq 指向正在绑定的行。
 * 行布局里有 R.id.alpha 时，每组第一行在其中显示组字母，其余行隐藏。
 *
 * @param <T> 实体
 * @param <H> ViewHolder
 */
public abstract class BaseSideGroupAdapter<T, H> extends BaseAdapter {
    protected Context context;
    protected int layoutId;
    protected LayoutInflater inflater;
    protected AQ aq;
    protected List<SortGroupEntity<T>> wrapData = new ArrayList<>();
    protected SideGroupListView sideGroupListView;
    /** 不显示类型为 TUOKE 的顾客 */
    protected boolean hideCouponCustomer;
    /** 不显示类型为 JINKE 的顾客 */
    protected boolean hideOrderCustomer;

    public BaseSideGroupAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSideGroupListView(SideGroupListView sideGroupListView) {
        this.sideGroupListView = sideGroupListView;
    }

    public SideGroupListView getSideGroupListView() {
        return sideGroupListView;
    }

    public Context getContext() {
        return context;
    }

    /** 换成新的分组数据并刷新 */
    @SuppressWarnings("unchecked")
    public void setWrapData(List<? extends SortGroupEntity> list) {
        // The rows are copied into a new list, so later adds or removes on the caller's list do
        // not reach the adapter; null gives an empty list.
        List<SortGroupEntity<T>> data = new ArrayList<>();
        if (list != null) {
            for (SortGroupEntity e : list) {
                data.add((SortGroupEntity<T>) e);
            }
        }
        this.wrapData = data;
        notifyDataSetChanged();
    }

    public List<SortGroupEntity<T>> getWrapData() {
        return wrapData;
    }

    @Override
    public int getCount() {
        return wrapData.size();
    }

    @Override
    public SortGroupEntity<T> getItem(int position) {
        return wrapData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 显示/隐藏 TUOKE 类顾客：v 是可勾选的控件时按其勾选状态（勾选为显示），否则在显示与隐藏之间切换。
     */
    public void showCouponCustomers(View v) {
        // For a Checkable view, its new checked state decides: checked shows these customers and
        // unchecked hides them. Any other view just flips the flag.
        hideCouponCustomer = v instanceof Checkable ? !((Checkable) v).isChecked() : !hideCouponCustomer;
        notifyDataSetChanged();
    }

    /**
     * 显示/隐藏 JINKE 类顾客，规则同 showCouponCustomers。
     */
    public void showOrderCustomers(View v) {
        hideOrderCustomer = v instanceof Checkable ? !((Checkable) v).isChecked() : !hideOrderCustomer;
        notifyDataSetChanged();
    }

    /** 组字母的字符码（如 'A' 为 65） */
    public int getSectionForPosition(int position) {
        // Takes the first character as it is, without upper-casing, so the sort string must not be
        // empty.
        return getItem(position).getSortLetters().charAt(0);
    }

    /** 组字母（字符码）为 section 的第一行，没有时为 -1 */
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose upper-cased first letter matches; for
        // rows A, A, B, section 66 gives 2.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).getSortLetters();
            if (sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        // A view without a tag is treated as not built here and is inflated again, so a reused
        // view always carries its holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = initViewHolder(convertView, null);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        aq = new AQ(convertView);
        SortGroupEntity<T> item = getItem(position);
        // A row shows its letter only when it is the first row of that letter. For rows A, A, B,
        // row 1 finds first row 0 and hides R.id.alpha, while row 2 finds itself and shows B.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            aq.id(R.id.alpha).visible().text(item.getSortLetters());
        } else {
            aq.id(R.id.alpha).gone();
        }
        View view = initViews(position, holder, item.getEntity(), convertView, parent);
        return view != null ? view : convertView;
    }

    protected abstract H initViewHolder(View convertView, H holder);

    protected abstract View initViews(int position, H holder, T entity, View convertView, ViewGroup parent);

    /**
     * 分组排序：特殊组 "拓"、"散"、"今" 在前，然后 A–Z，"#" 最后；同组内按全拼（longLetters）排。
     */
    @SuppressWarnings("rawtypes")
    public static class EntityComparator implements Comparator<SortGroupEntity> {
        /**
         * The three special letters rank 0 to 2, A to Z rank 10 to 35 and "#" ranks 200. Anything
         * else, such as null, lower case or longer strings, ranks 199 and so sorts just before
         * "#".
         */
        private static int rank(String letter) {
            if ("拓".equals(letter)) return 0;
            if ("散".equals(letter)) return 1;
            if ("今".equals(letter)) return 2;
            if ("#".equals(letter)) return 200;
            if (letter != null && letter.length() == 1 && letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z') {
                return 10 + letter.charAt(0) - 'A';
            }
            return 199;
        }

        @Override
        public int compare(SortGroupEntity o1, SortGroupEntity o2) {
            // Ranks lie between 0 and 200, so the subtraction cannot overflow.
            int r = rank(o1.getSortLetters()) - rank(o2.getSortLetters());
            if (r != 0) {
                return r;
            }
            // Within one rank, rows are ordered by full spelling, with null counted as empty. Two
            // unlisted letters share rank 199 and so mix by spelling alone.
            String l1 = o1.getLongLetters() == null ? "" : o1.getLongLetters();
            String l2 = o2.getLongLetters() == null ? "" : o2.getLongLetters();
            return l1.compareTo(l2);
        }
    }
}
