package com.ralbevex.cynevio.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.R;

/**
 * A drop-down menu of names under a title bar: a list the width of the screen, each tap handed to
 * the caller's OnItemClickListener (position follows the names given). setTitleText marks the
 * entry whose name equals the text shown in the title, so the current choice stands out. A tap
 * outside the list closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

    private final Context context;
    private final String[] itemNames;
    private final ListView listView;
    private final MenuAdapter adapter;
    private String titleText;

    public SelectPicPopupWindow(Context context, AdapterView.OnItemClickListener itemsOnClick, String[] itemNames) {
        super(context);
        this.context = context;
        this.itemNames = itemNames == null ? new String[0] : itemNames;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#80000000"));
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDividerHeight(1);
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemsOnClick);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dimmed space under the list closes the menu.
        View shade = new View(context);
        shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(shade, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Marks the entry named text as the current one. */
    public void setTitleText(String text) {
        this.titleText = text;
        adapter.notifyDataSetChanged();
    }

    public String getTitleText() {
        return titleText;
    }

    public ListView getListView() {
        return listView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemNames.length;
        }

        @Override
        public Object getItem(int position) {
            return itemNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView instanceof TextView) {
                tv = (TextView) convertView;
            } else {
                tv = new TextView(context);
                tv.setId(R.id.select_text); // the callers' item listeners read the entry's name from it
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setPadding(dp(15), 0, dp(15), 0);
                tv.setMinHeight(dp(44));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            String name = itemNames[position];
            tv.setText(name);
            boolean current = name != null && name.equals(titleText);
            tv.setTextColor(current ? Color.parseColor("#e53770") : Color.parseColor("#333333"));
            return tv;
        }
    }
}
