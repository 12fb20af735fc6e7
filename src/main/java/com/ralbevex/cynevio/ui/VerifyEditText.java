package com.ralbevex.cynevio.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of one-character boxes for a number typed digit by digit (11 boxes by default, a phone
 * number; android:maxLength on the tag sets another count). Typing moves on to the next box,
 * delete in an empty box goes back and clears the one before, pasted text is spread over the
 * boxes. Every change hands the whole content so far to the InputCompleteListeners.
 */
public class VerifyEditText extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface InputCompleteListener {
        /** The text in all boxes, from the first box up to the first empty one. */
        void complete(String content);
    }

    private final List<EditText> boxes = new ArrayList<>();
    private final List<InputCompleteListener> listeners = new ArrayList<>();
    private int inputCount = 11;
    private boolean filling;

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (attrs != null) {
            inputCount = Math.max(1, attrs.getAttributeIntValue(ANDROID_NS, "maxLength", inputCount));
        }
        buildBoxes();
    }

    public void addInputCompleteListener(InputCompleteListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeInputCompleteListener(InputCompleteListener listener) {
        listeners.remove(listener);
    }

    /** Changes the number of boxes; what was typed is cleared. */
    public void setInputCount(int count) {
        if (count < 1 || count == inputCount) {
            return;
        }
        inputCount = count;
        buildBoxes();
    }

    public int getInputCount() {
        return inputCount;
    }

    public String getContent() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : boxes) {
            CharSequence t = box.getText();
            if (t.length() == 0) {
                break;
            }
            sb.append(t.charAt(0));
        }
        return sb.toString();
    }

    /** Fills the boxes from the start with text (cut to the box count) and tells the listeners. */
    public void setContent(CharSequence text) {
        filling = true;
        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setText(text != null && i < text.length() ? String.valueOf(text.charAt(i)) : "");
        }
        filling = false;
        focusFirstEmpty();
        notifyListeners();
    }

    public void clear() {
        setContent("");
    }

    private void buildBoxes() {
        removeAllViews();
        boxes.clear();
        float density = getResources().getDisplayMetrics().density;
        int margin = (int) (3 * density);
        for (int i = 0; i < inputCount; i++) {
            final int index = i;
            EditText box = new EditText(getContext());
            box.setGravity(Gravity.CENTER);
            box.setSingleLine(true);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            box.setTextColor(Color.parseColor("#333333"));
            box.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setStroke((int) Math.max(1, density), Color.parseColor("#dddddd"));
            bg.setCornerRadius(4 * density);
            box.setBackground(bg);
            // Room for a pasted number; the watcher below spreads extra characters on.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputCount)});
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (filling) {
                        return;
                    }
                    onBoxChanged(index, s.toString());
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes.get(index).getText().length() == 0 && index > 0) {
                        EditText prev = boxes.get(index - 1);
                        prev.setText("");
                        prev.requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(box, lp);
            boxes.add(box);
        }
    }

    private void onBoxChanged(int index, String text) {
        if (text.length() > 1) {
            // Several characters in one box (typed over, or pasted): keep the content up to here
            // and spread the new characters from this box on.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < index; i++) {
                sb.append(boxes.get(i).getText());
            }
            sb.append(text);
            for (int i = index + 1; i < boxes.size(); i++) {
                sb.append(boxes.get(i).getText());
            }
            setContent(sb.toString());
            return;
        }
        if (text.length() == 1 && index + 1 < boxes.size()) {
            boxes.get(index + 1).requestFocus();
        }
        notifyListeners();
    }

    private void focusFirstEmpty() {
        for (EditText box : boxes) {
            if (box.getText().length() == 0) {
                box.requestFocus();
                return;
            }
        }
        if (!boxes.isEmpty()) {
            boxes.get(boxes.size() - 1).requestFocus();
        }
    }

    private void notifyListeners() {
        String content = getContent();
        for (InputCompleteListener l : new ArrayList<>(listeners)) {
            l.complete(content);
        }
    }
}
