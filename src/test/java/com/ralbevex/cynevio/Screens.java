package com.ralbevex.cynevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.Predicate;

/** The steps the job tests take on a shown screen: typing, finding, scrolling to and tapping views as a user would. */
final class Screens {
    private Screens() {
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of the TextView with this id. */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A TextView showing exactly this text. */
    static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()));
    }

    /** The first shown view under root that passes the test, or null. */
    static View first(View root, Predicate<View> test) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = first(((ViewGroup) root).getChildAt(i), test);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The first shown list under root, or null. */
    static AbsListView list(View root) {
        return (AbsListView) first(root, v -> v instanceof AbsListView);
    }

    /** The first shown view under root that passes the test, scrolling its list row by row as a user would. */
    static View find(View root, Predicate<View> test) {
        AbsListView list = list(root);
        View v = first(root, test);
        for (int i = 0; v == null && list != null && i < list.getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            v = first(root, test);
        }
        if (v == null) {
            throw new AssertionError("not shown: " + test);
        }
        return v;
    }

    /** Clicks the row (the clickable view around the text) that shows this text. */
    static void click(View root, String text) {
        View v = find(root, text(text));
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The field with this hint. */
    static EditText field(View root, String hint) {
        return (EditText) find(root, v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())));
    }

    /** Whether a shown TextView under root shows exactly this text. */
    static boolean shows(View root, String text) {
        return first(root, text(text)) != null;
    }

    /** Whether a shown TextView under root shows text that contains the given one. */
    static boolean showsPart(View root, String text) {
        return first(root, v -> v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) != null;
    }
}
