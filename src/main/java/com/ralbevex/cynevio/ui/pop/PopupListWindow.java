/*
 * Shows a list of stock entries' inventory names in a popup placed just below an anchor view and
 * centred across the screen. The constructor does all the setup. It inflates the layout and sizes
 * the list to at most five 40dp rows and half the screen width. It binds the adapter, routes row
 * clicks to the caller's listener and then dismisses the popup. It also measures the content so
 * that show() can centre it.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.List;

public class PopupListWindow extends PopupWindow{
    private View mAttachView;
    private List<StockInfo> mStockInfos;
    private Context mContext;
    private final int popupWidth;
    private final int height;
    private final OnPopupItemClickListener mOnPopupItemClickListener;
    private PopupAdapter<StockInfo> shopPopupAdapter;
    public PopupListWindow(Context context,List<StockInfo> stockInfos,View attachView,OnPopupItemClickListener onPopupItemClickListener) {
        super();
        mAttachView = attachView;
        mStockInfos = stockInfos;
        this.mContext = context;
        mOnPopupItemClickListener = onPopupItemClickListener;
        // Row height in dp; Local.dip2px turns it into the pixel height used for each visible row.
        final float itemHeight = 40.0F;
        int itemHeightPx = Local.dip2px(itemHeight);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.menu_popup_list, null);
//      如果Item个数大于5个默认设置为5
        if (stockInfos.size() > 5) {
            // Example: with 8 entries and a 120px row, the height is 600px and the list scrolls to
            // reach the remaining three rows.
            height = itemHeightPx * 5;
        } else {
            // With 3 entries the height is 360px; an empty list gives height 0, so nothing visible
            // is shown.
            height = itemHeightPx * stockInfos.size();
        }
        // The popup wraps its content, so its real size comes from the list layout params set
        // below.
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);
        // An empty BitmapDrawable gives the popup a background; on older platform versions
        // PopupWindow needs one before outside touches or the back key will dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        ListView menuList = (ListView) contentView.findViewById(R.id.menu_list);
        // The cast requires the list's parent in menu_popup_list to be a LinearLayout, otherwise
        // it throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuList.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = Local.getWidthPx()/2;
        menuList.setLayoutParams(layoutParams);
        if (shopPopupAdapter != null) {
            shopPopupAdapter = null;
        }
        // The adapter holds the caller's list itself, so row positions index stockInfos directly.
        shopPopupAdapter = new PopupAdapter<StockInfo>(stockInfos);
        menuList.setAdapter(shopPopupAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller is notified before dismiss, so the popup is still showing while the
                // listener runs.
                mOnPopupItemClickListener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        shopPopupAdapter.notifyDataSetChanged();
        // measure(0, 0) uses UNSPECIFIED specs, giving the content's natural width; show() uses
        // this width for centring.
        contentView.measure(0, 0);
        popupWidth = contentView.getMeasuredWidth();
    }

    /**
     * Example: with a 1080px screen and popupWidth 540, x = 270; with an anchor at y 200 in the
     * window and 100px tall, y = 300.
     */
    public void show() {
        int[] location = new int[2];
//      获取当前attachview在窗口中的位置
        mAttachView.getLocationInWindow(location);
        // 在当前View的正下方显示,并且X为水平居中
        this.showAtLocation(mAttachView, Gravity.NO_GRAVITY, (Local.getWidthPx() - popupWidth) / 2,
                location[1] + mAttachView.getHeight());
    }

    /**
     * Receives the raw ListView click arguments; position is an index into the stock list passed
     * to the constructor.
     */
    public interface OnPopupItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
    /**
     * Generic in its type, but only StockInfo items get their name written into the row.
     */
    class PopupAdapter<T> extends BaseAdapter {
        private List<T> datas = new ArrayList<>();

        public PopupAdapter(List<T> list) {
            datas = list;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public T getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh menu_item row.
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.menu_item, null);
            final TextView menu_name = (TextView) contentView.findViewById(R.id.menu_name);
            // Items that are not StockInfo keep the row text as inflated.
            if (getItem(position) instanceof StockInfo){
                menu_name.setText(((StockInfo) getItem(position)).getInventoryName());
            }
            return contentView;
        }
    }
}
