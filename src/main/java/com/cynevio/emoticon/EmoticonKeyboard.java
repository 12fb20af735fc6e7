/*
 * Holds the emoticon panel and keeps it in step with the soft keyboard and an EmoticonEditText.
 * init builds the panel once: a ViewPager over a row of page dots and a tool bar. onFinishInflate
 * or setBuilder places the panel as the last child. setBuilder fills the pager with one grid per
 * page of the EmoticonsKeyboardBuilder. A tapped cell goes through onItemClick into the edit text.
 * toggleEmoticonsKeyboard, the edit text's touch listener and onSizeChanged set keyboardState, and
 * every change passes through changeState to the listener.
 */
package com.cynevio.emoticon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cynevio.emoticon.model.Emoticon;
import com.cynevio.emoticon.util.EmoticonHelper;
import com.cynevio.emoticon.util.EmoticonsKeyboardBuilder;
import com.cynevio.emoticon.view.EmoticonEditText;
import com.cynevio.emoticon.view.interfaces.IEmoticonsKeyboard;
import com.cynevio.emoticon.view.interfaces.IView;

import java.util.List;

/**
 * Root layout of a screen with emoticon input. Its children from the layout are stacked
 * vertically (a LinearLayout, always vertical); below them it adds the emoticon panel
 * ({@link #getLy_foot_func()}), hidden until {@link #toggleEmoticonsKeyboard()} shows it in place
 * of the soft keyboard. Tapping an emoticon types its code into the edit text given by
 * {@link #setEditText}, where it shows as a picture; the panel's delete key (and the tool bar's,
 * see {@link #addFixedDelToolView()}) deletes before the cursor.
 * <p>
 * State changes go to the {@link OnKeyBoardStateChangedListener}: {@link #KEYBOARD_STATE_FUNC}
 * (102) when the panel shows, {@link #KEYBOARD_STATE_BOTH} (103) when the soft keyboard takes its
 * place, {@link #KEYBOARD_STATE_NONE} (100) when neither shows.
 */
public class EmoticonKeyboard extends LinearLayout implements IEmoticonsKeyboard, IView {

    /**
     * The listener gets these values, which keyboardState also keeps. The height is panelHeight
     * with FUNC, and with BOTH when toggling or touching caused it. With BOTH from onSizeChanged
     * it is the measured shrink, and with NONE it is 0.
     */
    public static final int KEYBOARD_STATE_NONE = 100;
    public static final int KEYBOARD_STATE_FUNC = 102;
    public static final int KEYBOARD_STATE_BOTH = 103;

    public interface OnKeyBoardStateChangedListener {
        void onKeyBoardStateChanged(int state, int height);
    }

    private EmoticonsKeyboardBuilder builder;
    private EmoticonEditText editText;
    private OnKeyBoardStateChangedListener onKeyBoardStateChangedListener;
    private int keyboardState = KEYBOARD_STATE_NONE;
    /** while true the soft keyboard's comings and goings are not acted on */
    private boolean isBack = false;

    private LinearLayout lyFootFunc;
    private ViewPager pager;
    private LinearLayout dots;
    private LinearLayout toolBar;
    private View fixedDelToolView;
    /**
     * Panel height in px: 200dp from init until a builder with a positive panel height replaces
     * it.
     */
    private int panelHeight;
    /**
     * Set once lyFootFunc has been added as a child. After that addPanel only moves it.
     */
    private boolean panelAdded;

    public EmoticonKeyboard(Context context) {
        super(context);
        init();
    }

    public EmoticonKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmoticonKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Converts dp to px at the screen density, truncating. For example 6dp at density 2.75 is
     * 16.5, which becomes 16.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void init() {
        setOrientation(VERTICAL);
        panelHeight = dp(200);

        lyFootFunc = new LinearLayout(getContext());
        lyFootFunc.setOrientation(VERTICAL);
        lyFootFunc.setBackgroundColor(Color.parseColor("#F5F5F5"));
        lyFootFunc.setVisibility(GONE);

        pager = new ViewPager(getContext());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChangeTo(position);
            }
        });
        // With height 0 and weight 1, the pager gets whatever panel height the 16dp dots row and
        // the tool bar leave over.
        lyFootFunc.addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        dots = new LinearLayout(getContext());
        dots.setOrientation(HORIZONTAL);
        dots.setGravity(Gravity.CENTER);
        lyFootFunc.addView(dots, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(16)));

        toolBar = new LinearLayout(getContext());
        toolBar.setOrientation(HORIZONTAL);
        toolBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        toolBar.setBackgroundColor(Color.WHITE);
        // While GONE the tool bar takes no space. addFixedDelToolView makes it visible.
        toolBar.setVisibility(GONE);
        lyFootFunc.addView(toolBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation adds the layout's children before this runs, so appending here puts the panel
        // below all of them.
        addPanel();
    }

    /** Puts the panel below the children from the layout (once). */
    private void addPanel() {
        if (panelAdded) {
            // If views were added after the panel, it is moved back to the end with panelHeight.
            // For example, a child added in code after inflation would otherwise sit below the
            // panel.
            if (indexOfChild(lyFootFunc) != getChildCount() - 1) {
                removeView(lyFootFunc);
                addView(lyFootFunc, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight));
            }
            return;
        }
        panelAdded = true;
        addView(lyFootFunc, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight));
    }

    // ---- configuration ----

    @Override
    public void setBuilder(EmoticonsKeyboardBuilder builder) {
        this.builder = builder;
        // A keyboard built in code gets no onFinishInflate, so the panel is attached here.
        // Attaching it also gives lyFootFunc the layout params that the height change below edits.
        addPanel();
        // A height of 0 or less keeps the current panelHeight.
        if (builder != null && builder.getPanelHeightDp() > 0) {
            panelHeight = dp(builder.getPanelHeightDp());
            ViewGroup.LayoutParams lp = lyFootFunc.getLayoutParams();
            if (lp != null) {
                lp.height = panelHeight;
                lyFootFunc.setLayoutParams(lp);
            }
        }
        // Each call installs a fresh adapter built from the new builder. It then rebuilds the dots
        // and highlights the first dot.
        pager.setAdapter(new EmoticonPagerAdapter());
        buildDots();
        onPageChangeTo(0);
    }

    public EmoticonsKeyboardBuilder getBuilder() {
        return builder;
    }

    /** Adds a delete button at the right of the panel's tool bar. */
    public void addFixedDelToolView() {
        // Calling again does nothing, so at most one delete button is added.
        if (fixedDelToolView != null) {
            return;
        }
        TextView del = new TextView(getContext());
        del.setText("删除");
        del.setTextColor(Color.parseColor("#666666"));
        del.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        del.setGravity(Gravity.CENTER);
        del.setPadding(dp(16), 0, dp(16), 0);
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    editText.backspace();
                }
            }
        });
        fixedDelToolView = del;
        toolBar.addView(del, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Showing the tool bar takes its 40dp from the pager's share of the panel.
        toolBar.setVisibility(VISIBLE);
    }

    /** The edit text the emoticons are typed into. */
    public void setEditText(EmoticonEditText editText) {
        // The same edit text set again returns here, so its touch listener is not replaced a
        // second time.
        if (this.editText == editText) {
            return;
        }
        this.editText = editText;
        if (editText != null) {
            // tapping the text while the panel shows brings the soft keyboard back
            editText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // This acts only on ACTION_DOWN while the panel is on screen. It reports
                    // panelHeight, not the soft keyboard's height. Returning false lets the edit
                    // text handle the touch as usual.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && lyFootFunc.isShown()) {
                        lyFootFunc.setVisibility(GONE);
                        changeState(KEYBOARD_STATE_BOTH, panelHeight);
                    }
                    return false;
                }
            });
        }
    }

    public EmoticonEditText getEditText() {
        return editText;
    }

    public void setOnKeyBoardStateChangedListener(OnKeyBoardStateChangedListener listener) {
        this.onKeyBoardStateChangedListener = listener;
    }

    /**
     * While back is true (a screen opening with its keyboard hidden) the soft keyboard's opening
     * and closing are not reported.
     */
    public void setBack(boolean back) {
        this.isBack = back;
    }

    public boolean isBack() {
        return isBack;
    }

    public int getKeyboardState() {
        return keyboardState;
    }

    /** The emoticon panel. */
    public View getLy_foot_func() {
        return lyFootFunc;
    }

    // ---- showing and hiding ----

    /** Shows the panel in place of the soft keyboard, or the soft keyboard in place of the panel. */
    public void toggleEmoticonsKeyboard() {
        // The panel is hidden before the soft keyboard is asked for, so both are never shown by
        // this call.
        if (lyFootFunc.getVisibility() == VISIBLE) {
            lyFootFunc.setVisibility(GONE);
            showSoftKeyboard();
            changeState(KEYBOARD_STATE_BOTH, panelHeight);
        } else {
            // The soft keyboard is dismissed first and the panel shown after it. The window shrink
            // from the panel then follows the keyboard's close.
            hideSoftKeyboard();
            showAutoView();
        }
    }

    /** Shows the emoticon panel. */
    public void showAutoView() {
        // Calling addPanel first moves the panel back to the bottom if children were added since.
        addPanel();
        lyFootFunc.setVisibility(VISIBLE);
        changeState(KEYBOARD_STATE_FUNC, panelHeight);
    }

    /** Hides the emoticon panel. */
    public void hideAutoView() {
        lyFootFunc.setVisibility(GONE);
        changeState(KEYBOARD_STATE_NONE, 0);
    }

    private void changeState(int state, int height) {
        // Repeated states are not filtered out, so the listener hears every call, even when the
        // state is unchanged.
        keyboardState = state;
        if (onKeyBoardStateChangedListener != null) {
            onKeyBoardStateChangedListener.onKeyBoardStateChanged(state, height);
        }
    }

    private void showSoftKeyboard() {
        if (editText == null) {
            return;
        }
        // showSoftInput works on a focused view, so the edit text takes focus first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The window token comes from the edit text, else the activity's focused view, else this
        // layout itself.
        View focus = editText;
        if (focus == null && getContext() instanceof Activity) {
            focus = ((Activity) getContext()).getCurrentFocus();
        }
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } else {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /** The window resizing for the soft keyboard tells when it opens and closes. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, which is not a keyboard change. While isBack is set, size
        // changes are ignored.
        if (oldh <= 0 || isBack) {
            return;
        }
        // Only changes larger than 120dp count as the soft keyboard. At density 3 that is 360px,
        // so a shrink from 1800 to 1000 (800px) counts, while a 150px change does not.
        int threshold = dp(120);
        if (oldh - h > threshold) {
            // soft keyboard opened: it takes the panel's place
            int keyboardHeight = oldh - h;
            if (lyFootFunc.getVisibility() == VISIBLE) {
                // Posting hides the panel after the current layout pass instead of changing
                // visibility in the middle of it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        lyFootFunc.setVisibility(GONE);
                    }
                });
            }
            changeState(KEYBOARD_STATE_BOTH, keyboardHeight);
        } else if (h - oldh > threshold) {
            // soft keyboard closed
            if (lyFootFunc.getVisibility() != VISIBLE) {
                changeState(KEYBOARD_STATE_NONE, 0);
            }
        }
    }

    // ---- IView ----

    @Override
    public void onItemDisplay(Emoticon bean) {
        // the placeholder picture is drawn by the cell itself
    }

    @Override
    public void onPageChangeTo(int position) {
        // Highlights the dot at position and greys the rest. A position past the dots leaves all
        // of them grey. With no dots nothing happens.
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = (GradientDrawable) dots.getChildAt(i).getBackground();
            d.setColor(i == position ? Color.parseColor("#999999") : Color.parseColor("#DDDDDD"));
        }
    }

    @Override
    public void onItemClick(Emoticon bean) {
        if (editText == null || bean == null) {
            return;
        }
        // The delete key deletes. Any other emoticon has its code inserted at the cursor.
        if (bean.isDelete()) {
            editText.backspace();
        } else {
            editText.insertEmoticon(bean);
        }
    }

    // ---- panel pages ----

    private void buildDots() {
        dots.removeAllViews();
        // With no builder or a single page, the dots row stays empty.
        int pages = builder == null ? 0 : builder.getPageCount();
        if (pages <= 1) {
            return;
        }
        for (int i = 0; i < pages; i++) {
            View dot = new View(getContext());
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(Color.parseColor("#DDDDDD"));
            dot.setBackground(d);
            LayoutParams lp = new LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
    }

    /**
     * One shared delete cell for every page. onItemClick recognises it by its event type, not by
     * identity.
     */
    private static final Emoticon DELETE_KEY = new Emoticon(Emoticon.FACE_TYPE_DEL, "删除", "", 0);

    private class EmoticonPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With no builder the count is 0, so instantiateItem, which reads builder, is never
            // called.
            return builder == null ? 0 : builder.getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its GridView itself, returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView grid = new GridView(getContext());
            grid.setNumColumns(builder.getColumns());
            grid.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            grid.setGravity(Gravity.CENTER);
            grid.setVerticalSpacing(dp(6));
            grid.setPadding(dp(6), dp(10), dp(6), 0);
            // Each page holds getPageSize emoticons plus the delete key. At 3×7 that is 20
            // emoticons and 1 delete key, filling the 21 cells.
            final PageAdapter adapter = new PageAdapter(builder.getPage(position));
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Maps the tapped cell back to its Emoticon, including DELETE_KEY for the last
                    // cell.
                    EmoticonKeyboard.this.onItemClick(adapter.getItem(pos));
                }
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages leaving the pager's range are dropped and rebuilt by instantiateItem when
            // needed.
            container.removeView((View) object);
        }
    }

    /** One page: its emoticons, then the delete key in the last cell. */
    private class PageAdapter extends BaseAdapter {
        private final List<Emoticon> items;

        PageAdapter(List<Emoticon> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // One cell more than the page's emoticons. The last page of 64 emoticons at 20 a page
            // holds 4, so the delete key sits in cell 4.
            return items.size() + 1;
        }

        @Override
        public Emoticon getItem(int position) {
            return position < items.size() ? items.get(position) : DELETE_KEY;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Emoticon bean = getItem(position);
            int size = dp(30);
            // The delete cell is always a new TextView. Image cells reuse convertView only when it
            // is an ImageView, so a recycled delete cell is never reused as an image.
            if (bean.isDelete()) {
                TextView tv = new TextView(getContext());
                tv.setText("⌫");
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                return tv;
            }
            ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            iv.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The picture is drawn at 30dp square, matching the cell height.
            iv.setImageDrawable(EmoticonHelper.getDrawable(getContext(), bean, size));
            iv.setContentDescription(bean.getContent());
            onItemDisplay(bean);
            return iv;
        }
    }
}
