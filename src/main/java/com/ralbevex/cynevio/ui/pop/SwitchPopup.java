/*
 * Shows a menu of MenuItem actions in a popup below an anchor view. Callers add entries with
 * addAction or cleanAction, can set an OnItemOnClickListener, and then call show(anchor). Changes
 * to mActionItems only set mIsDirty; show() rebuilds the list adapter only when that flag is set,
 * so the adapter reflects the entries as of the last show. A row click passes the MenuItem and its
 * position to the listener and then dismisses the popup. The field location picks the horizontal
 * placement, and long lists are capped at half the screen height.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.entity.MenuItem;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;

public class SwitchPopup extends PopupWindow {
    protected final int LIST_PADDING = 10;
    private Rect mRect = new Rect();
    /**
     * Filled by getLocationOnScreen in show() and reused on every call.
     */
    private final int[] mLocation = new int[2];
    private int mScreenWidth;
    /**
     * Set by addAction and cleanAction, cleared by populateActions, and checked in show().
     */
    private boolean mIsDirty;
    private int popupGravity = Gravity.NO_GRAVITY;
    private OnItemOnClickListener mItemOnClickListener;

    /**
     * 显示的动作集合
     */
    private ArrayList<MenuItem> mActionItems = new ArrayList<>();
    /**
     * Selects the x offset in show(): 0, 2, or any other value.
     */
    private int location;

    public ListView getListView() {
        return mListView;
    }

    /**
     * Created in initUI from the constructor; it is the list that populateActions fills.
     */
    private ListView mListView;

    private Context mContext;

    /**
     * Wrap-content size, location 0, and a list width of one third of the screen.
     */
    public SwitchPopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    public SwitchPopup(Context context, int width, int height, int location) {
        super(context);
        this.mContext = context;
        this.location = location;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        //// 获取屏幕宽度
        mScreenWidth = Local.getWidthPx();
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.menu_popup, null));
        initUI();
    }

    /**
     * v is the list width in pixels. This variant also makes the content view focusable.
     */
    public SwitchPopup(Context context, int width, int height, int location, int v) {
        super(context);
        this.mContext = context;
        this.location = location;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = Local.getWidthPx();
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.menu_popup, null));
        getContentView().setFocusable(true);
        initUI(v);

    }

    /**
     * Example: a 1080px-wide screen gives a 360px list.
     */
    private void initUI() {
        initUI(Local.getWidthPx() / 3);
    }

    private void initUI(int v) {
        mListView = (ListView) getContentView().findViewById(R.id.menu_list);
        // These params require the list's parent in menu_popup to be a LinearLayout; the list
        // fills the parent's height.
        mListView.setLayoutParams(new LinearLayout.LayoutParams(v, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes mActionItems, the same list the adapter reads from.
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(
                            mActionItems.get(position), position);
                }
                dismiss();
            }
        });
    }

    public void show(View anchor) {
        // 获取锚的相对屏幕的位置
        anchor.getLocationOnScreen(mLocation);
        mListView.measure(0, 0);
        // At least one addAction must come before the first show; otherwise no adapter is ever set
        // and getAdapter() below returns null.
        if (mIsDirty) {
            populateActions();
        }

        // Example: 10 entries give 930; on an 1800px-tall screen half is 900, so the height
        // becomes 900. The height is never raised again, so later shows keep this cap.
        if (mListView.getAdapter().getCount() * 93 > Local.getHeightPx() / 2) {
            setHeight(Local.getHeightPx() / 2);
        }
        // Only mRect.bottom is used: the anchor's bottom edge on screen becomes the popup's y.
        mRect.set(mLocation[0], mLocation[1], mLocation[0]
                , mLocation[1] + anchor.getHeight());
        // With NO_GRAVITY, x and y are offsets from the top-left. For location 0 on a 1080px
        // screen, x = 540 - 225 = 315.
        if (location == 0)
            showAtLocation(anchor, popupGravity, mScreenWidth / 2 - 225, mRect.bottom);
        else if (location == 2)
            showAtLocation(anchor, popupGravity, mScreenWidth, mRect.bottom);
        else
            showAtLocation(anchor, popupGravity, 10, mRect.bottom);
    }

    /**
     * 根据Action对象来压入action
     */
    private void populateActions() {
        // The flag is cleared first; the new adapter reads mActionItems live instead of keeping a
        // snapshot.
        mIsDirty = false;
        mListView.setAdapter(new BaseAdapter() {
            public View getView(int position, View convertView, ViewGroup parent) {
                final MenuItem action = mActionItems.get(position);
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.menu_item, null);
                final TextView menu_name = (TextView) contentView.findViewById(R.id.menu_name);
                menu_name.setText(action.mTitle);
                // Match-parent width makes each row span the full list width set in initUI.
                contentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                return contentView;
            }

            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            public int getCount() {
                return mActionItems.size();
            }

            // Row ids equal their positions.
            public long getItemId(int position) {
                return position;
            }
        });
    }

    /**
     * Null actions are ignored; duplicates are added again.
     */
    public void addAction(MenuItem action) {
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    /**
     * Clearing an already empty list leaves mIsDirty unchanged, so the current adapter stays.
     */
    public void cleanAction() {
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    /**
     * 根据位置得到对应的 Action
     */
    public MenuItem getAction(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    /**
     * 设置监听事件
     */
    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    /**
     * Called with the chosen MenuItem and its index in the added order.
     */
    public interface OnItemOnClickListener {
        public void onItemClick(MenuItem item, int position);
    }
}
