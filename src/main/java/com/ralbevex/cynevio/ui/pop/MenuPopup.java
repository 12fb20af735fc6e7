/*
 * Shows a dropdown menu of title and icon rows below an anchor view. Callers add MenuItem entries
 * with addAction, which marks the list dirty. show rebuilds the adapter only when the list is
 * dirty, caps the popup height at half the screen and sets the horizontal position from the
 * location code. Tapping a row records its position for optional highlighting, dismisses the
 * popup, and then passes the item and its position to the registered listener. At least one
 * addAction must come before the first show, because show reads the list's adapter.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.entity.MenuItem;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;

public class MenuPopup extends PopupWindow {
    private ListView mListView;

    protected final int LIST_PADDING = 10;

    /**
     * Anchor bounds on screen; left and right are both the anchor's x, so only the bottom edge is
     * used, as the y offset.
     */
    protected Rect mRect = new Rect();

    /**
     * Filled by getLocationOnScreen with the anchor's x at index 0 and y at index 1.
     */
    protected final int[] mLocation = new int[2];

    protected int mScreenWidth;

    protected int popupGravity = Gravity.NO_GRAVITY;

    private OnItemOnClickListener mItemOnClickListener;

    private BaseAdapter mAdapter;

    private ArrayList<MenuItem> mActionItems = new ArrayList<>();

    protected Context mContext;

    /**
     * Set whenever the item list changes; show rebuilds the adapter only while this is true.
     */
    private boolean mIsDirty;

    /**
     * Horizontal placement code read by show: 0 places the popup near screen center, 2 at the
     * screen width, and any other value 10 px from the left.
     */
    protected int location;

    private boolean isShownSelected;

    /**
     * Index of the highlighted row; each tap overwrites it so the redrawn rows show the new
     * selection.
     */
    private int mPosition;


    public MenuPopup(Context context, int width, int height, int location) {
        super(context);
        this.mContext = context;
        this.location = location;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = Local.getWidthPx();
        setWidth(width);
        setHeight(height);
        // 响应返回键必须的语句。
        this.setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater
                .from(mContext).inflate(R.layout.menu_popup, null));
        initUI();
    }

    /**
     * Same as the first constructor, except the list width is uiWidth instead of a third of the
     * screen, and the content view is made focusable.
     */
    public MenuPopup(Context context, int width, int height, int location, int uiWidth) {
        super(context);
        this.mContext = context;
        this.location = location;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = Local.getWidthPx();
        setWidth(width);
        setHeight(height);
        // 响应返回键必须的语句。
        this.setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater
                .from(mContext).inflate(R.layout.menu_popup, null));
        getContentView().setFocusable(true);
        initUI(uiWidth);
    }

    /**
     * @param isShownSelected 是否高亮选中的item
     * **/

    public MenuPopup(Context context, int width, int height, int location, boolean isShownSelected, int mPosition) {
        super(context);
        this.mContext = context;
        this.location = location;
        // Turns on row highlighting, starting with the row at mPosition.
        this.isShownSelected = isShownSelected;
        this.mPosition = mPosition;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = Local.getWidthPx();
        setWidth(width);
        setHeight(height);
        // 响应返回键必须的语句。
        this.setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.menu_popup, null));
        initUI();
    }


    public MenuPopup(Context context) {
        // Wrap-content size with location 0, which shows the popup near the horizontal center.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }


    public ListView getListView() {
        return mListView;
    }

    private void initUI() {
        // The default list width is a third of the screen, for example 360 px on a 1080 px wide
        // screen.
        int width = Local.getWidthPx() / 3;
        initUI(width);
    }

    private void initUI(int width) {
        mListView = (ListView) getContentView().findViewById(R.id.menu_list);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT);
        mListView.setLayoutParams(params);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped row and invalidates the adapter so the highlight moves. The
                // popup is dismissed before the listener runs.
                mPosition = position;
                mAdapter.notifyDataSetInvalidated();
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });

    }


    public void show(View anchor) {
        anchor.getLocationOnScreen(mLocation);
        mListView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (mIsDirty) {
            populateActions();
        }

        // Each row is counted as 26 dp. For example, 20 rows take 520 dp worth of pixels, and if
        // that exceeds half the screen height, the popup height is set to half the screen. The
        // height is not reset on later shows with fewer rows.
        if (mListView.getAdapter().getCount() * Local.dip2px(26) > Local.getHeightPx() / 2) {
            this.setHeight(Local.getHeightPx() / 2);
        }

        mRect.set(mLocation[0], mLocation[1], mLocation[0], mLocation[1] + anchor.getHeight());
        if (location == 0) {
            // Here x is half the screen width minus 225 px, for example 540 - 225 = 315 on a 1080
            // px screen. The y value is one pixel below the anchor's bottom edge.
            this.showAtLocation(anchor, popupGravity, (mScreenWidth / 2 - 225), mRect.bottom + 1);
        } else if (location == 2) {
            this.showAtLocation(anchor, popupGravity, mScreenWidth, mRect.bottom + 1);
        } else {
            this.showAtLocation(anchor, popupGravity, 10, mRect.bottom + 1);
        }

    }


    private void populateActions() {
        // The new adapter reads mActionItems live by index, so its count and rows follow the list
        // until the next rebuild.
        mIsDirty = false;

        mAdapter = new BaseAdapter() {
            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getCount() {
                return mActionItems.size();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final MenuItem item = mActionItems.get(position);
                View row = LayoutInflater.from(mContext).inflate(R.layout.menu_item, null);
                LinearLayout group = (LinearLayout) row.findViewById(R.id.menu_root);
                // When highlighting is on, the row at mPosition gets the line_gray background and
                // every other row gets white. When it is off, the layout's own background is kept.
                if (isShownSelected) {
                    if (mPosition == position) {
                        group.setBackgroundColor(mContext.getResources().getColor(R.color.line_gray));
                    } else {
                        group.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    }
                }
                TextView name = (TextView) row.findViewById(R.id.menu_name);
                name.setText(item.mTitle);
                //如果字体颜色设置，就靠左垂直居中设置
                if (item.textColorId != 0) {
                    group.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) name.getLayoutParams();
                    nameParams.height = Local.dip2px(50);
                    nameParams.width = Local.getWidthPx();
                    name.setLayoutParams(nameParams);
                    name.setGravity(Gravity.CENTER_VERTICAL);
                    name.setTextColor(item.textColorId);
                    name.setTextSize(14);
                    mListView.setDivider(null);
                    row.findViewById(R.id.analyze_pop_divider).setVisibility(View.VISIBLE);
                }


                ImageView icon = (ImageView) row.findViewById(R.id.menu_icon);
                // Rows without a drawable hide the icon with GONE, so it takes no space.
                if (item.mDrawable != null) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(item.mDrawable);
                } else {
                    icon.setVisibility(View.GONE);
                }
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return row;
            }
        };
        mListView.setAdapter(mAdapter);
    }


    public void addAction(MenuItem item) {
        // Null items are ignored and leave the dirty flag unchanged.
        if (item != null) {
            mActionItems.add(item);
            mIsDirty = true;
        }
    }

    public void cleanAction() {
        // Clearing an already empty list leaves the flag untouched, so the existing adapter stays
        // in place.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }


    public MenuItem getAction(int position) {
        // Returns null for any index outside the list instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    /**
     * 设置菜单项点击监听器
     **/
    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        /**
         * Receives the tapped MenuItem and its row index, after the popup has been dismissed.
         */
        void onItemClick(final MenuItem item, final int position);
    }

}
