/*
 * Keeps the fixed set of emoticons and draws their pictures. ensureLoaded builds the list and a
 * lookup by code once, on first use. Every public lookup passes through it. addEmoticons scans
 * text for bracketed codes, looks each one up with getEmoticon, and covers matches with an
 * EmoticonSpan. That span holds a PlaceholderDrawable sized by getDrawable. getBuilder turns the
 * same list into the keyboard's page configuration.
 */
package com.cynevio.emoticon.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.cynevio.emoticon.model.Emoticon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's emoticons and their rendering. In text an emoticon is its code in square brackets,
 * e.g. "[微笑]"; {@link #addEmoticons} shows each known code as an ImageSpan of its picture (a
 * drawn placeholder: a coloured round face with the name's first character).
 */
public class EmoticonHelper {

    /**
     * 64 names in keyboard order. Each code is its name wrapped in square brackets.
     */
    private static final String[] NAMES = {
            "微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭",
            "尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂", "吐",
            "偷笑", "可爱", "白眼", "傲慢", "饥饿", "困", "惊恐", "流汗", "憨笑", "大兵",
            "奋斗", "咒骂", "疑问", "嘘", "晕", "折磨", "衰", "骷髅", "敲打", "再见",
            "擦汗", "抠鼻", "鼓掌", "糗大了", "坏笑", "左哼哼", "右哼哼", "哈欠", "鄙视", "委屈",
            "快哭了", "阴险", "亲亲", "吓", "可怜", "玫瑰", "爱心", "强", "弱", "握手",
            "胜利", "抱拳", "OK", "蛋糕"
    };

    /**
     * Colours are assigned in turn by index.
     */
    private static final int[] COLORS = {
            0xFFFFC93C, 0xFFFFB03B, 0xFFFF8C69, 0xFFFF6C8E, 0xFF7EC8E3, 0xFF8BD48B
    };

    /**
     * Matches "[", then 1 to 8 characters that are not brackets, then "]". In "[[微笑]" only "[微笑]"
     * matches, because brackets cannot appear inside.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");

    /**
     * Both stay null until ensureLoaded. The list is unmodifiable, and the map is only read after
     * loading.
     */
    private static List<Emoticon> emoticons;
    private static Map<String, Emoticon> byContent;

    private EmoticonHelper() {
    }

    /**
     * Being synchronized, concurrent first calls build the tables once. Every later call returns
     * at the null check.
     */
    private static synchronized void ensureLoaded() {
        if (emoticons != null) {
            return;
        }
        List<Emoticon> list = new ArrayList<Emoticon>();
        Map<String, Emoticon> map = new HashMap<String, Emoticon>();
        for (int i = 0; i < NAMES.length; i++) {
            // Index 7 gets COLORS[7 % 6], which is COLORS[1].
            Emoticon e = new Emoticon(NAMES[i], "[" + NAMES[i] + "]", COLORS[i % COLORS.length]);
            list.add(e);
            map.put(e.getContent(), e);
        }
        emoticons = Collections.unmodifiableList(list);
        byContent = map;
    }

    /** All emoticons, in keyboard order. */
    public static List<Emoticon> getEmoticons() {
        ensureLoaded();
        return emoticons;
    }

    /** The emoticon whose code is content (e.g. "[微笑]"), or null. */
    public static Emoticon getEmoticon(String content) {
        ensureLoaded();
        // Lookup is exact HashMap equality on the full bracketed code, so a name alone does not
        // match.
        return content == null ? null : byContent.get(content);
    }

    /** The keyboard's configuration with all emoticons, 3 rows of 7 a page. */
    public static EmoticonsKeyboardBuilder getBuilder(Context context) {
        // 3 rows of 7 leave 20 emoticons a page, so the 64 emoticons take 4 pages.
        return new EmoticonsKeyboardBuilder.Builder()
                .setEmoticonList(getEmoticons())
                .setRows(3)
                .setColumns(7)
                .setPanelHeightDp(200)
                .build();
    }

    /** Default picture size in text: 20dp. */
    public static int getDefaultSize(Context context) {
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest px. At density 2.75 this gives 55.5, then 55. A null context
        // counts as density 1, giving 20.
        return (int) (20 * density + 0.5f);
    }

    /** Shows every known emoticon code in the text as its picture. */
    public static void addEmoticons(Context context, Spannable spannable) {
        addEmoticons(context, spannable, getDefaultSize(context));
    }

    public static void addEmoticons(Context context, Spannable spannable, int size) {
        if (spannable == null) {
            return;
        }
        addEmoticons(context, spannable, 0, spannable.length(), size);
    }

    /**
     * Shows the known emoticon codes in [start, end) of the text as their pictures; codes that
     * already carry a picture are left alone.
     */
    public static void addEmoticons(Context context, Spannable spannable, int start, int end, int size) {
        if (spannable == null) {
            return;
        }
        // The range is clamped to the text. An empty or inverted range does nothing.
        start = Math.max(0, start);
        end = Math.min(spannable.length(), end);
        if (start >= end) {
            return;
        }
        // Drops spans overlapping the range whose covered text no longer equals their code. For
        // example, after one character inside "[微笑]" is deleted, the span covers "[笑]" and is
        // removed.
        for (EmoticonSpan span : spannable.getSpans(start, end, EmoticonSpan.class)) {
            int ss = spannable.getSpanStart(span);
            int se = spannable.getSpanEnd(span);
            if (ss < 0 || se < ss
                    || !span.getEmoticon().getContent().contentEquals(spannable.subSequence(ss, se))) {
                spannable.removeSpan(span);
            }
        }
        // Only the [start, end) slice is searched, so a code crossing either edge is not found.
        Matcher m = CODE_PATTERN.matcher(spannable.subSequence(start, end));
        while (m.find()) {
            String code = m.group();
            Emoticon emoticon = getEmoticon(code);
            if (emoticon == null) {
                continue;
            }
            // Match offsets are relative to the slice, so start shifts them back to positions in
            // the whole text.
            int s = start + m.start();
            int e = start + m.end();
            // A code already carrying a span, such as one kept by the first pass, gets no second
            // span.
            if (spannable.getSpans(s, e, EmoticonSpan.class).length > 0) {
                continue;
            }
            Drawable d = getDrawable(context, emoticon, size);
            // Exclusive ends keep text typed right next to the code out of its span.
            spannable.setSpan(new EmoticonSpan(d, emoticon), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The emoticon's picture, size by size px. */
    public static Drawable getDrawable(Context context, Emoticon emoticon, int size) {
        Drawable d = new PlaceholderDrawable(emoticon);
        // ImageSpan sizes and draws the picture from its bounds, so bounds are set here.
        d.setBounds(0, 0, size, size);
        return d;
    }

    /** ImageSpan that knows which emoticon it shows. */
    public static class EmoticonSpan extends ImageSpan {
        private final Emoticon emoticon;

        public EmoticonSpan(Drawable d, Emoticon emoticon) {
            // The code is given as the span's source text, and the picture sits on the line's
            // bottom.
            super(d, emoticon.getContent(), ImageSpan.ALIGN_BOTTOM);
            this.emoticon = emoticon;
        }

        public Emoticon getEmoticon() {
            return emoticon;
        }
    }

    /** A round face in the emoticon's colour with the first character of its name. */
    public static class PlaceholderDrawable extends Drawable {
        private final Emoticon emoticon;
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();

        public PlaceholderDrawable(Emoticon emoticon) {
            this.emoticon = emoticon;
            // A colour of 0, as DELETE_KEY has, falls back to the first COLORS value.
            fill.setColor(emoticon.getColor() != 0 ? emoticon.getColor() : 0xFFFFC93C);
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
            text.setFakeBoldText(true);
        }

        public Emoticon getEmoticon() {
            return emoticon;
        }

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect b = getBounds();
            oval.set(b);
            canvas.drawOval(oval, fill);
            String name = emoticon.getName();
            if (name != null && name.length() > 0) {
                // The character is 55% of the bounds height. Subtracting half of descent plus
                // ascent (ascent is negative) centres it vertically: at a 60px bound the text is
                // 33px.
                text.setTextSize(b.height() * 0.55f);
                float y = oval.centerY() - (text.descent() + text.ascent()) / 2f;
                canvas.drawText(name.substring(0, 1), oval.centerX(), y, text);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            // Returns -1, meaning no intrinsic size, until bounds are set.
            return getBounds().width() > 0 ? getBounds().width() : -1;
        }

        @Override
        public int getIntrinsicHeight() {
            return getBounds().height() > 0 ? getBounds().height() : -1;
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
            text.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The corners outside the oval stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
