/*
 * Shows a centred, untitled dialog with a rounded white panel that lists leave kinds under a
 * heading. setShops copies the kinds into the dialog's own list and sets the name to mark.
 * TypeAdapter reads that list and currentName to draw each row. A tap on a row stores its name as
 * currentName, redraws so the mark moves, then passes the kind to the listener, if one is set.
 */
package com.ralbevex.cynevio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.entity.LeaveType;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a kind of leave from a list. The kind whose name equals the one already chosen is marked.
 * A tap hands the kind to the OnItemClick listener (which closes the dialog).
 */
public class ChooseLeaveTypeDialog extends Dialog {

    public interface OnItemClick {
        void onItemChoose(LeaveType leaveType);
    }

    /**
     * The dialog owns this copy. Changes to the caller's list after setShops don't show until
     * setShops is called again.
     */
    private final List<LeaveType> types = new ArrayList<LeaveType>();
    /**
     * Compared by equals against each row's name, so every row with an equal name is marked. A
     * null value marks no row.
     */
    private String currentName;
    private OnItemClick onItemClick;
    private final TypeAdapter adapter = new TypeAdapter();
    private final ListView listView;

    public ChooseLeaveTypeDialog(Context context) {
        // A theme of 0 makes the dialog use the context's default dialog theme.
        this(context, 0);
    }

    public ChooseLeaveTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must run before setContentView, because the platform rejects window feature requests
        // once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText("请假类型");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#333333"));
        title.setPadding(0, dp(14), 0, dp(14));
        root.addView(title);

        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header rows are added, so the list position is the index into types.
                LeaveType type = types.get(position);
                // The mark is set before the listener runs, so reopening this dialog still shows
                // the tapped kind marked.
                currentName = type.getTypeName();
                adapter.notifyDataSetChanged();
                if (onItemClick != null) {
                    onItemClick.onItemChoose(type);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // For example, a 1080 px wide screen gives 864 px. The cast truncates any fraction.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    /**
     * @param typeList    the kinds to offer
     * @param currentName the name of the kind already chosen, to mark; may be empty
     */
    public void setShops(List<LeaveType> typeList, String currentName) {
        // A null typeList leaves the list empty, so the dialog shows only its heading.
        types.clear();
        if (typeList != null) {
            types.addAll(typeList);
        }
        this.currentName = currentName;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public ListView getListView() {
        return listView;
    }

    private int dp(int value) {
        // For example, on a screen with density 2.0, dp(6) gives 12 px. The cast drops fractions.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they don't follow a kind if the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // A recycled row keeps the gravity, height and size it got when it was first made.
            // Only its text and colour are reset below.
            if (convertView instanceof TextView) {
                tv = (TextView) convertView;
            } else {
                tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setMinHeight(dp(46));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            String name = types.get(position).getTypeName();
            tv.setText(name);
            // The colour is set on every call because a recycled view may still carry the mark
            // from the row it showed before.
            boolean current = name != null && name.equals(currentName);
            tv.setTextColor(current ? Color.parseColor("#e53770") : Color.parseColor("#333333"));
            return tv;
        }
    }
}
