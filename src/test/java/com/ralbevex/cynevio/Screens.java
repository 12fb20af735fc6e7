package com.ralbevex.cynevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.AcWelcome;
import com.ralbevex.cynevio.fragment.BillListFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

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

    /** Picks the row of the list that shows this text, scrolling to it as a user would. */
    static void pickRow(ListView list, String text) {
        View row = find(list, text(text));
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Scrolls the ScrollView that holds v down, half a screen at a time as a user would, until v shows whole; v. */
    static View scrolledInto(View v) {
        View s = v;
        while (!(s instanceof ScrollView)) {
            if (!(s.getParent() instanceof View)) {
                throw new AssertionError("nothing scrolls to " + v);
            }
            s = (View) s.getParent();
        }
        Rect r = new Rect();
        for (int i = 0; i < 20 && !(v.getGlobalVisibleRect(r) && r.height() == v.getHeight()); i++) {
            s.scrollBy(0, s.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return v;
    }

    /** Clicks the list's or grid's item that shows this text (the item view its adapter makes, on screen or not). */
    static void clickItem(AbsListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (holds(item, text)) {
                list.performItemClick(item, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no item shows " + text);
    }

    /** Whether the view (not necessarily on screen) or one under it is a TextView showing exactly this text. */
    static boolean holds(View v, String text) {
        if (text(text).test(v)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (holds(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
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

    /** The first shown TextView under root with exactly this text, or null (no scrolling). */
    static TextView textView(View root, String text) {
        return (TextView) first(root, text(text));
    }

    /** Whether a shown TextView of the screen shows exactly this text. */
    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** Whether a shown TextView of the screen shows text that contains the given one. */
    static boolean showsPart(Activity a, String text) {
        return showsPart(a.getWindow().getDecorView(), text);
    }

    /** The screen's whole view. */
    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The popup window shown last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The first EditText under root (shown or not) whose hint is the given one, or null. */
    static EditText byHint(View root, String hint) {
        if (root instanceof EditText && hint.equals(String.valueOf(((EditText) root).getHint()))) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText e = byHint(((ViewGroup) root).getChildAt(i), hint);
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Scrolls the list row by row from the top, as a user would, until a field with the given hint shows. */
    static EditText scrolledField(ListView list, String hint) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            EditText e = byHint(list, hint);
            if (e != null) {
                return e;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    /** Types into the form row whose item_content is an EditText. */
    static void formRow(Activity form, int id, String text) {
        ((EditText) form.findViewById(id).findViewById(R.id.item_content)).setText(text);
    }

    /** The view of the bill tab's list of one status (INIT, WAIT_PAY, PAYED, CANCEL), or null. */
    static View page(AcMainTab main, String status) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BillListFragment && status.equals(f.getArguments().getString("type"))) {
                return f.getView();
            }
        }
        return null;
    }

    /** The row at a position of a RecyclerView, once laid out, or null. */
    static View row(View list, int position) {
        RecyclerView.ViewHolder h = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** The first shown view of the type under root, or null. */
    static <T extends View> T first(View root, Class<T> type) {
        return type.cast(first(root, type::isInstance));
    }

    /** How many shown views under root hold this text (as findViewsWithText matches it). */
    static int shownCount(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !v.isShown());
        return found.size();
    }

    /** The first TextView under root whose text contains the given one, if it is shown; else null. */
    static TextView shown(View root, String text) {
        if (root instanceof TextView && String.valueOf(((TextView) root).getText()).contains(text)) {
            return root.isShown() ? (TextView) root : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = shown(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A small picture on the phone's storage, as the album would hand it over. */
    static File picture() throws Exception {
        File f = File.createTempFile("album", ".png");
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** On the picture popup shown: 从相册选择, and the album hands back a picture. */
    static void fromAlbum(Activity screen) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", picture().getPath()));
    }

    /** Starts the app the way the launcher does: its splash screen. */
    static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(AcWelcome.class, launcher).setup().get();
    }

    /** The login screen after the boss typed her mobile and this password and tapped 登录. */
    static Activity loginScreen(String password) {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        login.findViewById(R.id.btn_action).performClick();
        return login;
    }
}
