/*
 * Shows any content in a full-screen translucent Dialog, inside a box made of the content plus a
 * small triangle, placed next to a given view. The setters store options or recolour, and the
 * actual layout happens in place(). show() runs place() once before showing and again in a posted
 * task, when the root's offset on the screen is known. Each place() call rebuilds the container in
 * an order that depends on the gravity, measures it, clamps its margins inside the root, then
 * moves the triangle so it points at the attached view's centre. Outside taps reach the root's
 * click listener; taps on the box stop at the clickable container.
 */
package com.ralbevex.cynevio.ui.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A pop-up that points at a view: the content given to setLayout sits in a coloured box next to
 * the attached view (below it with GRAVITY_BOTTOM, above with GRAVITY_TOP, beside it with
 * GRAVITY_LEFT / GRAVITY_RIGHT), with a small triangle pointing at it. The rest of the screen is
 * covered in the outside colour; a tap there closes the pop-up when setTouchOutsideDismiss(true).
 * The setters return the dialog so they can be chained.
 */
public class EasyDialog {

    /**
     * The four values are consecutive from 0 to 3, which the range check in setGravity relies on.
     */
    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;
    public static final int GRAVITY_LEFT = 2;
    public static final int GRAVITY_RIGHT = 3;

    private final Context context;
    private final Dialog dialog;
    private final FrameLayout rootView;
    private final LinearLayout containerView;
    private final FrameLayout contentHolder;
    private final TriangleView triangleView;

    /**
     * When this is null, place() uses the middle of the screen as the point to sit beside.
     */
    private View attachedView;
    private int gravity = GRAVITY_BOTTOM;
    private int backgroundColor = Color.WHITE;
    private boolean touchOutsideDismiss = true;
    /**
     * Read only for GRAVITY_TOP and GRAVITY_BOTTOM. A box placed to the left or right always wraps
     * its content.
     */
    private boolean matchParent = true;
    private int marginLeftAndRight = 0;

    public EasyDialog(Context context) {
        this.context = context;
        // With the full-screen window set up below, this theme lets rootView cover the whole
        // screen, so taps outside the box reach it.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        // The root fills the window, so any tap that misses the container lands here.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchOutsideDismiss) {
                    dismiss();
                }
            }
        });

        containerView = new LinearLayout(context);
        containerView.setOrientation(LinearLayout.VERTICAL);
        // Taps inside the box stay inside.
        containerView.setClickable(true);
        triangleView = new TriangleView(context);
        contentHolder = new FrameLayout(context);
        // The container is positioned by the leftMargin and topMargin that place() sets, measured
        // from the root's top-left corner.
        rootView.addView(containerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Together with the top-start gravity and match-parent size, this puts the root at or
            // near the screen origin. place() subtracts any offset that remains, such as a status
            // bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.TOP | Gravity.START);
        }
        // Gives the content holder and the triangle the default white before any setter runs.
        applyColors();
    }

    /** The content of the box. */
    public EasyDialog setLayout(View layout) {
        // Only one content view is kept at a time, so the previous one is dropped.
        contentHolder.removeAllViews();
        if (layout != null) {
            // A View can have only one parent, and addView throws if the view is still attached
            // elsewhere.
            if (layout.getParent() instanceof ViewGroup) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            contentHolder.addView(layout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    /** The view the pop-up points at and sits beside. */
    public EasyDialog setLocationByAttachedView(View attachedView) {
        // Not read until place() runs, so set it before show(), or call show() again afterwards.
        this.attachedView = attachedView;
        return this;
    }

    /** GRAVITY_TOP, GRAVITY_BOTTOM, GRAVITY_LEFT or GRAVITY_RIGHT of the attached view. */
    public EasyDialog setGravity(int gravity) {
        // Values outside 0 to 3 are ignored, and the previous gravity stays.
        if (gravity >= GRAVITY_TOP && gravity <= GRAVITY_RIGHT) {
            this.gravity = gravity;
        }
        return this;
    }

    /** Colour of the box and its triangle. */
    public EasyDialog setBackgroundColor(int color) {
        this.backgroundColor = color;
        // Takes effect at once, even while the dialog is showing.
        applyColors();
        return this;
    }

    /** Colour over the rest of the screen. */
    public EasyDialog setOutsideColor(int color) {
        rootView.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
        // Keeps the Dialog's own outside-touch flag in step with the root's tap handling.
        dialog.setCanceledOnTouchOutside(touchOutsideDismiss);
        return this;
    }

    /** true: the box is as wide as the screen (above/below); false: as wide as its content. */
    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    /** Space kept free at the screen's sides, in px. */
    public EasyDialog setMarginLeftAndRight(int margin) {
        // Negative values become 0, so the available width is never wider than the screen.
        this.marginLeftAndRight = Math.max(0, margin);
        return this;
    }

    public EasyDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public EasyDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Context getContext() {
        return context;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Places the box by the attached view and shows it (a second call re-places it). */
    public EasyDialog show() {
        // This first pass runs before the root is attached, so it uses the display size and the
        // attached view's raw screen position.
        place();
        // Calling show() while the dialog is already showing only places the box again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Once the window is up its own offset on the screen (status bar) is known: place again.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                place();
            }
        });
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void applyColors() {
        // The content and the triangle share one colour, so they read as a single shape.
        contentHolder.setBackgroundColor(backgroundColor);
        triangleView.setColor(backgroundColor);
    }

    private void place() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        // The triangle is 8 dp tall and its base is twice that: 24 px and 48 px at density 3.
        int triangleSize = dp(8);

        int[] loc = new int[2];
        int attW = 0;
        int attH = 0;
        if (attachedView != null) {
            attachedView.getLocationOnScreen(loc);
            attW = attachedView.getWidth();
            attH = attachedView.getHeight();
        } else {
            // attW and attH stay 0 in this case, so the box is centred on the middle of the
            // screen.
            loc[0] = screenW / 2;
            loc[1] = screenH / 2;
        }
        // Converts screen coordinates into the root's coordinates. Before the root is attached the
        // raw screen values are used as they are.
        if (rootView.isAttachedToWindow()) {
            int[] rootLoc = new int[2];
            rootView.getLocationOnScreen(rootLoc);
            loc[0] -= rootLoc[0];
            loc[1] -= rootLoc[1];
            // A width of 0 means the root has not been laid out yet, so the display size is kept.
            if (rootView.getWidth() > 0) {
                screenW = rootView.getWidth();
                screenH = rootView.getHeight();
            }
        }

        // The container is emptied and rebuilt on every call, so a changed gravity or width mode
        // takes effect.
        containerView.removeAllViews();
        boolean vertical = gravity == GRAVITY_TOP || gravity == GRAVITY_BOTTOM;
        containerView.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        triangleView.setDirection(gravity);
        LinearLayout.LayoutParams triParams = vertical
                ? new LinearLayout.LayoutParams(triangleSize * 2, triangleSize)
                : new LinearLayout.LayoutParams(triangleSize, triangleSize * 2);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                vertical && matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The triangle goes on the side that faces the attached view. It comes first when the box
        // sits below or to the right, and last otherwise.
        if (gravity == GRAVITY_BOTTOM || gravity == GRAVITY_RIGHT) {
            containerView.addView(triangleView, triParams);
            containerView.addView(contentHolder, contentParams);
        } else {
            containerView.addView(contentHolder, contentParams);
            containerView.addView(triangleView, triParams);
        }

        // For example, a 1080 px root with a 30 px margin leaves 1020 px.
        int available = screenW - marginLeftAndRight * 2;
        // A full-width vertical box is measured at exactly the available width. Any other box is
        // measured at most that wide and at most the root's height.
        containerView.measure(
                View.MeasureSpec.makeMeasureSpec(available, vertical && matchParent
                        ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenH, View.MeasureSpec.AT_MOST));
        int boxW = containerView.getMeasuredWidth();
        int boxH = containerView.getMeasuredHeight();

        // The fixed pixel width keeps the layout pass at the width that was just measured.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                vertical && matchParent ? available : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int left;
        int top;
        int attCenterX = loc[0] + attW / 2;
        int attCenterY = loc[1] + attH / 2;
        switch (gravity) {
            case GRAVITY_TOP:
                // Centres the box over the view, then clamps it between the margins. With
                // attCenterX 100, boxW 400, margin 0 and a 1080 px root: 100 - 200 = -100, which
                // is clamped to 0.
                left = clamp(attCenterX - boxW / 2, marginLeftAndRight, screenW - marginLeftAndRight - boxW);
                // The box's bottom edge meets the attached view's top edge.
                top = loc[1] - boxH;
                break;
            case GRAVITY_LEFT:
                left = loc[0] - boxW;
                // Vertical placement is clamped to the root's height, with no margins applied.
                top = clamp(attCenterY - boxH / 2, 0, screenH - boxH);
                break;
            case GRAVITY_RIGHT:
                // Left and right placements are not clamped horizontally. Only the floor at 0
                // below limits them.
                left = loc[0] + attW;
                top = clamp(attCenterY - boxH / 2, 0, screenH - boxH);
                break;
            case GRAVITY_BOTTOM:
            default:
                left = clamp(attCenterX - boxW / 2, marginLeftAndRight, screenW - marginLeftAndRight - boxW);
                top = loc[1] + attH;
                break;
        }
        // Negative positions are floored at 0. For example, a GRAVITY_TOP box taller than the
        // space above the view starts at the root's top and overlaps the view.
        lp.leftMargin = Math.max(0, left);
        lp.topMargin = Math.max(0, top);
        containerView.setLayoutParams(lp);

        // The triangle points at the attached view's middle.
        if (vertical) {
            triParams.gravity = Gravity.NO_GRAVITY;
            // Centres the triangle's base on the view's centre. Continuing the example at density
            // 3: 100 - 0 - 24 = 76, kept between 0 and boxW - 48.
            triParams.leftMargin = clamp(attCenterX - lp.leftMargin - triangleSize, 0, Math.max(0, boxW - triangleSize * 2));
        } else {
            // Does the same along the vertical axis for boxes placed to the left or right.
            triParams.topMargin = clamp(attCenterY - lp.topMargin - triangleSize, 0, Math.max(0, boxH - triangleSize * 2));
        }
        // Setting new params here and on the container requests a fresh layout using these
        // margins.
        triangleView.setLayoutParams(triParams);
    }

    private static int clamp(int value, int min, int max) {
        // When there is not enough room (max < min), the minimum is returned, so the box sticks to
        // the left or top limit.
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Converts dp to px for this screen, truncating to an int.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** A small solid triangle whose tip points towards the attached view. */
    private static class TriangleView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * Holds one of the outer GRAVITY_ constants. It starts at GRAVITY_BOTTOM to match the
         * dialog's default gravity.
         */
        private int direction = GRAVITY_BOTTOM;

        TriangleView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.FILL);
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidate();
        }

        void setDirection(int gravity) {
            direction = gravity;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The path is rebuilt on every draw from the current size, so it fits whatever params
            // place() gave the view.
            int w = getWidth();
            int h = getHeight();
            path.reset();
            switch (direction) {
                case GRAVITY_TOP:
                    // Box above the view: tip down.
                    path.moveTo(0, 0);
                    path.lineTo(w, 0);
                    path.lineTo(w / 2f, h);
                    break;
                // Box to the left of the view: the tip points right, at mid-height.
                case GRAVITY_LEFT:
                    path.moveTo(0, 0);
                    path.lineTo(w, h / 2f);
                    path.lineTo(0, h);
                    break;
                // Box to the right of the view: the tip points left, at mid-height.
                case GRAVITY_RIGHT:
                    path.moveTo(w, 0);
                    path.lineTo(0, h / 2f);
                    path.lineTo(w, h);
                    break;
                case GRAVITY_BOTTOM:
                default:
                    // Box below the view: tip up.
                    path.moveTo(0, h);
                    path.lineTo(w / 2f, 0);
                    path.lineTo(w, h);
                    break;
            }
            // Closing the path and drawing with the FILL style paints a solid triangle.
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
