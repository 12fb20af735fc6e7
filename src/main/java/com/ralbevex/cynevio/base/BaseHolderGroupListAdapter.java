/*
 * Stores a click type on a row view under TAG_TYPE and reads it back, so one shared listener can
 * tell rows apart. The static helpers pack a section and row into one int and unpack it again.
 */
package com.ralbevex.cynevio.base;

import android.view.View;
import android.widget.BaseAdapter;

import com.ralbevex.cynevio.R;

/**
 * 分组列表适配器的共同基类：在行视图上记录点击类型（tag R.id.tag_type），点击回调里取回。
 * 类型可以是一个整数，也可以是组号和行号打包成的位置：组号在第 12 位以上，行号在低 12 位
 * （行号须在 0–4095），如第 2 组第 5 行为 8197，getSectionType 得 2、getRowType 得 5。
 * 没有记录类型的视图 getType 为 -1。
 */
public abstract class BaseHolderGroupListAdapter extends BaseAdapter {
    /** 视图上记录点击类型的 tag key */
    protected static final int TAG_TYPE = R.id.tag_type;

    public static int getPackedPosition(int section, int row) {
        // A row of 4096 or more spills into the section bits: section 0, row 4096 packs to the
        // same value as section 1, row 0.
        return (section << 12) + row;
    }

    public static int getPackedSection(int packed) {
        // The shift keeps the sign, so the -1 of an untyped view unpacks to section -1 and row
        // 4095.
        return packed >> 12;
    }

    public static int getPackedRow(int packed) {
        return packed & 0x00000FFF;
    }

    public static void setType(View v, int type) {
        v.setTag(TAG_TYPE, type);
    }

    public static void setType(View v, int section, int row) {
        setType(v, getPackedPosition(section, row));
    }

    /** 视图上记录的类型，没有时为 -1 */
    public static int getType(View v) {
        Object type = v == null ? null : v.getTag(TAG_TYPE);
        return type instanceof Integer ? (Integer) type : -1;
    }

    /** 打包类型中的组号 */
    public static int getSectionType(View v) {
        return getPackedSection(getType(v));
    }

    /** 打包类型中的行号 */
    public static int getRowType(View v) {
        return getPackedRow(getType(v));
    }

    /** 记录类型并设置点击监听 */
    public void setTypedClicked(View v, int type, View.OnClickListener clickListener) {
        setType(v, type);
        v.setOnClickListener(clickListener);
    }

    /** 记录组号、行号并设置点击监听 */
    public void setTypedClicked(View v, int section, int row, View.OnClickListener clickListener) {
        setType(v, section, row);
        v.setOnClickListener(clickListener);
    }
}
