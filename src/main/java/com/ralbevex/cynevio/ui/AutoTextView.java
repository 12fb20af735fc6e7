/*
 * Resizes the text so it fits inside the view's padded box. Whenever the text or the view size
 * changes, refitText searches downward from maxTextSize, allowing more lines when the height
 * permits, and applies the size it finds in pixels. A separate TextPaint measures the candidate
 * sizes, so the paint used for drawing changes only through setTextSize.
 */
package com.ralbevex.cynevio.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 自动调整字体大小的TextView
 */
public class AutoTextView extends TextView {
    // Minimum text size for this text view
    private static float DEFAULT_MIN_TEXT_SIZE = 10;
    // Maximum text size for this text view
    private static float DEFAULT_MAX_TEXT_SIZE = 32;

    /**
     * Bounds for refitText. The setters take effect only at the next text or size change.
     */
    private float minTextSize, maxTextSize;
    private TextPaint testPaint;

    /* Constructors 构造函数 */
    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    /**
     * Set up
     */
    private void initialise() {
        // Measures on a copy so that trial sizes don't alter the paint used for drawing.
        testPaint = new TextPaint();
        testPaint.set(getPaint());

        // max size defaults to the initially specified text size unless it is
        // too small
        maxTextSize = getTextSize();
        if (maxTextSize <= DEFAULT_MIN_TEXT_SIZE) {
            maxTextSize = DEFAULT_MAX_TEXT_SIZE;
        }
        minTextSize = DEFAULT_MIN_TEXT_SIZE;
    }

    /* Getters and Setters */
    public float getMinTextSize() {
        return minTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    /**
     * automatically resize text to fit perfectly within the view.
     * 自动重新调整字体的大小
     *
     * @param text       text
     * @param textWidth  width
     * @param textHeight height
     */
    private void refitText(String text, int textWidth, int textHeight) {
        // The view has no size before layout; onSizeChanged refits once a size is known.
        if (textWidth <= 0 || textHeight <= 0)
            return;

        int targetWidth = textWidth - this.getPaddingLeft()
                - this.getPaddingRight();
        int targetHeight = textHeight - this.getPaddingBottom()
                - this.getPaddingTop();

        int lineCount = 1;
        int maxLineCount = 1;
        int widthLimit = targetWidth;// 文本宽度的上限，可容纳多行时按行数放大

        float multi = 1;
        float add = 0;
        // On older versions line height is taken as the plain font spacing, with multiplier 1 and
        // extra 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            multi = this.getLineSpacingMultiplier();// 相对行间距，算法:字体大小*multi
            add = this.getLineSpacingExtra();// 绝对行间距
        }

        float high = this.maxTextSize;
        testPaint.setTextSize(high);
        // Suppose the box is 200x100 and the text measures 500px at 32px with a line height of 38.
        // Then 100/38 allows 2 lines, so the limit widens to 400 and the loop retries at the same
        // size. Since 500 is still not below 400 and the line count doesn't grow, the size drops
        // 1px at a time until the text fits or the minimum is reached.
        while (high > this.minTextSize) {
            int text_width = (int) testPaint.measureText(text);
            int temp = round(testPaint.getFontMetricsInt(null) * multi + add);
            if (text_width < widthLimit)
                break;
            // Lines of the current size that fit in the height; only a rise above the best count
            // so far widens the width limit.
            lineCount = targetHeight / temp;
            if (lineCount > maxLineCount) {
                widthLimit = targetWidth * lineCount;
                maxLineCount = lineCount;
                continue;
            }
            // Never goes below minTextSize; reaching it stops the search at that size.
            high -= 1;
            if (high <= this.minTextSize) {
                high = this.minTextSize;
                break;
            }
            testPaint.setTextSize(high);
        }
        // Reaching two or more lines allows wrapping up to that many lines.
        if (maxLineCount >= 2) {
            this.setSingleLine(false);
            this.setMaxLines(maxLineCount);
        }
        // Pixel units match the sizes the TextPaint was measured with.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, high);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
                                 int after) {
        super.onTextChanged(text, start, before, after);
        // Uses the current size, which is 0 before layout, so refitText returns early until
        // onSizeChanged runs.
        refitText(text.toString(), this.getWidth(), this.getHeight());
    }

    /**
     * 组件大小变化回调
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            refitText(this.getText().toString(), w, h);
        }
    }

    /**
     * 四舍五入取整
     */
    public static int round(float value) {
        // Rounds half up in fixed point. The value is scaled by 2^24, 0x800000 (half of 2^24) is
        // added, and the result is shifted back; the + binds before the shift. For example, 37.6
        // becomes 38 and 37.4 becomes 37.
        return (int) ((long) (value * 0x1000000) + 0x800000L >> 24);
    }
}
