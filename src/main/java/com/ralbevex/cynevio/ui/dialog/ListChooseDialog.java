/*
 * Builds a titled, round-cornered white dialog whose ListView shows a list of StockInfo entries,
 * drawing the selected one in a highlight colour. setShops copies the caller's entries into the
 * dialog's own list and refreshes the adapter, and the inner adapter reads that same list to build
 * its rows. A tap clears the select flag on every entry except the tapped one, redraws the rows,
 * then passes the entry to the listener given to setOnItemClick.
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

import com.ralbevex.cynevio.entity.stock.StockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one warehouse of a shop that has several. The warehouse marked select is shown as the
 * current one; a tap marks the tapped one (and no other) and hands it to the OnItemClick
 * listener, which closes the dialog.
 */
public class ListChooseDialog extends Dialog {

    public interface OnItemClick {
        void onItemChoose(StockInfo shop);
    }

    /**
     * The dialog's own copy of the entries. The adapter and the click handler both index into it,
     * so a ListView position is always an index into this list.
     */
    private final List<StockInfo> shops = new ArrayList<StockInfo>();
    /**
     * Null until setOnItemClick is called. Until then a tap only moves the highlight.
     */
    private OnItemClick onItemClick;
    /**
     * Field initialisers run before the constructor body, so the adapter already exists when
     * setAdapter is called below.
     */
    private final ShopAdapter adapter = new ShopAdapter();
    private final ListView listView;

    public ListChooseDialog(Context context) {
        // Theme 0 makes Dialog use the context's default dialog theme.
        this(context, 0);
    }

    public ListChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must come before setContentView, because the framework refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The radius goes through dp(), so 6 dp becomes 18 px at density 3.
        bg.setCornerRadius(dp(6));
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText("选择仓库");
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
                // The position comes straight from the adapter, whose rows come from the same
                // list, so this lookup always matches the row that was tapped.
                StockInfo chosen = shops.get(position);
                for (StockInfo s : shops) {
                    // Compares references, so exactly the tapped object ends up selected even if
                    // two entries are equal, and every other entry is cleared.
                    s.setSelect(s == chosen);
                }
                // Rows keep no state of their own, so a refresh redraws each colour from the new
                // flags.
                adapter.notifyDataSetChanged();
                if (onItemClick != null) {
                    onItemClick.onItemChoose(chosen);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of the screen width in pixels, cut to an int: a screen 1080 px wide gives 864
            // px.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    /**
     * Copies the list itself but shares the StockInfo objects, so a later tap changes the select
     * flags on the caller's entries. A null argument leaves the list empty.
     */
    public void setShops(List<StockInfo> stockInfos) {
        shops.clear();
        if (stockInfos != null) {
            shops.addAll(stockInfos);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Converts dp to px for this screen, truncating: 46 dp at density 2.75 is 126.5, which becomes
     * 126.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private class ShopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int position) {
            return shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable when setShops replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // A recycled row already has the fixed gravity, height and size, so only the text and
            // colour are set on every pass.
            if (convertView instanceof TextView) {
                tv = (TextView) convertView;
            } else {
                tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setMinHeight(dp(46));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            StockInfo shop = shops.get(position);
            tv.setText(shop.getInventoryName());
            // Both colours are set on every call because a recycled TextView keeps whatever colour
            // it last showed.
            tv.setTextColor(shop.isSelect() ? Color.parseColor("#e53770") : Color.parseColor("#333333"));
            return tv;
        }
    }
}
