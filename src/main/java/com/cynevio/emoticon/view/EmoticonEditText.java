package com.cynevio.emoticon.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cynevio.emoticon.model.Emoticon;
import com.cynevio.emoticon.util.EmoticonHelper;

/**
 * EditText that shows emoticon codes ("[微笑]") as their pictures, whether typed, pasted, set or
 * inserted from the emoticon keyboard, and reports each insertion to an
 * {@link OnTextChangedListener} (e.g. a typed "@" opens the mention picker).
 */
public class EmoticonEditText extends EditText {

    /** Called with the text just inserted (as a String; "" for a pure deletion). */
    public interface OnTextChangedListener {
        void onTextChanged(CharSequence text);
    }

    private OnTextChangedListener onTextChangedListener;
    private int emoticonSize = -1;

    public EmoticonEditText(Context context) {
        super(context);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.onTextChangedListener = listener;
    }

    /** Picture size in px: the line's text size, a little enlarged. */
    private int getEmoticonSize() {
        if (emoticonSize > 0) {
            return emoticonSize;
        }
        return (int) (getTextSize() * 1.3f);
    }

    public void setEmoticonSize(int px) {
        this.emoticonSize = px;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        if (lengthAfter > 0 || lengthBefore > 0) {
            // a code may begin before the inserted part (typing the closing "]"), and a deletion
            // may break a code that shows its picture
            int from = Math.max(0, start - 8);
            int to = Math.min(editable.length(), start + lengthAfter + 8);
            EmoticonHelper.addEmoticons(getContext(), editable, from, to, getEmoticonSize());
        }
        if (onTextChangedListener != null) {
            String inserted = "";
            if (lengthAfter > 0 && start + lengthAfter <= text.length()) {
                inserted = text.subSequence(start, start + lengthAfter).toString();
            }
            onTextChangedListener.onTextChanged(inserted);
        }
    }

    /** Inserts an emoticon's code at the cursor (replacing the selection). */
    public void insertEmoticon(Emoticon emoticon) {
        if (emoticon == null || emoticon.getContent() == null) {
            return;
        }
        Editable editable = getText();
        int start = Math.max(0, getSelectionStart());
        int end = Math.max(0, getSelectionEnd());
        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }
        editable.replace(start, end, emoticon.getContent());
    }

    /**
     * The delete key: removes the selection, or the emoticon or character before the cursor.
     */
    public void backspace() {
        Editable editable = getText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start < 0) {
            start = end = editable.length();
        }
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (start == 0) {
            return;
        }
        EmoticonHelper.EmoticonSpan[] spans = editable.getSpans(start - 1, start, EmoticonHelper.EmoticonSpan.class);
        for (EmoticonHelper.EmoticonSpan span : spans) {
            int spanEnd = editable.getSpanEnd(span);
            if (spanEnd == start) {
                int spanStart = editable.getSpanStart(span);
                editable.removeSpan(span);
                editable.delete(spanStart, spanEnd);
                return;
            }
        }
        // one code point (surrogate pairs together)
        int from = start - 1;
        if (from > 0 && Character.isLowSurrogate(editable.charAt(from)) && Character.isHighSurrogate(editable.charAt(from - 1))) {
            from--;
        }
        editable.delete(from, start);
    }

    /** Whether the character at index is part of an emoticon shown as a picture. */
    public boolean hasEmoticonAt(int index) {
        Editable editable = getText();
        if (index < 0 || index >= editable.length()) {
            return false;
        }
        return editable.getSpans(index, index + 1, EmoticonHelper.EmoticonSpan.class).length > 0;
    }
}
