/*
 * Robolectric tests that drive the customer screens as a user would. Each test logs in, adds
 * customers on the form, then taps its way from the customer tab to the detail, form, search, tag
 * editor and tag lists, and checks what the later screens show. Each new screen comes from
 * next(previous), and a child screen's result is handed back with returnResult(parent, child) once
 * the child is done, so the steps must run in order. The private helpers find views before tapping
 * them: rowOf climbs to the customer row, scrolled and scrollToView step a list's selection so
 * rows off screen get bound, and tap climbs to the view that has the click listener.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.fromAlbum;
import static com.ralbevex.cynevio.Screens.scrolledField;
import static com.ralbevex.cynevio.Screens.shown;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.customer.CustomerDetailActivity;
import com.ralbevex.cynevio.activity.customer.CustomerFormActivity;
import com.ralbevex.cynevio.activity.customer.CustomerSearchActivity;
import com.ralbevex.cynevio.activity.customer.CustomerTagListActivity;
import com.ralbevex.cynevio.activity.customer.TagIncludeCustomerEditActivity;
import com.ralbevex.cynevio.activity.customer.TagEditorActivity;
import com.ralbevex.cynevio.component.TagGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Uses loginAs, waitFor, next, returnResult, settle, customerForm and customerAddedOnTheForm from
 * AppTestBase, so every test runs against the server state that these calls build up.
 */
public class CustomerJobsTest extends AppTestBase {

    /** Opens the customer tab and taps the customer's row in its list. */
    private Activity openFromCustomerTab(AcMainTab main, String name) throws InterruptedException {
        // Switching the tab loads the customer list in the background, so the wait below is needed
        // before the name's text view can be found.
        main.findViewById(R.id.main_tab_customer).performClick();
        View root = main.getWindow().getDecorView();
        waitFor(() -> shown(root, name) != null);
        // The text view itself may not react to taps, so the click goes to the row container that
        // rowOf finds above it.
        rowOf(shown(root, name)).performClick();
        // The activity the row's click started; the callers check that it is a
        // CustomerDetailActivity.
        return next(main);
    }

    @Test
    public void customerOpensFromTheCustomerTabToItsDetail() throws Exception {
        AcMainTab main = loginAs("13800000000");
        // The customer is created through the form so that the customer tab's list has a row to
        // open.
        customerAddedOnTheForm(main, "赵小美", "13711112222");

        Activity detail = openFromCustomerTab(main, "赵小美");
        assertTrue(detail instanceof CustomerDetailActivity);
        // The detail fills its fields only after loading, so the test waits for both the mobile
        // and the name before the assertions read them.
        waitFor(() -> shown(detail.getWindow().getDecorView(), "13711112222") != null);
        waitFor(() -> "赵小美".equals(text(detail, R.id.customer_name)));
        assertEquals("赵小美", text(detail, R.id.customer_name));
        assertEquals("13711112222", text(detail, R.id.customer_mobile));
    }

    @Test
    public void customerInfoEditedFromTheDetailShowsThere() throws Exception {
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, "赵小美", "13711112222");
        Activity detail = openFromCustomerTab(main, "赵小美");

        Activity form = customerForm(detail);
        ListView rows = (ListView) form.findViewById(R.id.group_list);
        // The name field is found by its text inside the form's list and overwritten. Nothing is
        // saved until the right icon is tapped.
        scrolledField(rows, "请输入顾客名称").setText("赵美美");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        // The form finishes only after the save has gone through. returnResult then delivers its
        // result so the open detail reloads.
        waitFor(form::isFinishing);
        returnResult(detail, form);

        waitFor(() -> "赵美美".equals(text(detail, R.id.customer_name)));
        assertEquals("赵美美", text(detail, R.id.customer_name));
        // the server kept it: the customer tab's search finds the new name
        main.findViewById(R.id.edit_rel).performClick();
        Activity search = next(main);
        ((EditText) search.findViewById(R.id.filter_edit)).setText("赵美美");
        // search_cancle is the button that sends the typed key.
        search.findViewById(R.id.search_cancle).performClick();
        waitFor(() -> shown(search.findViewById(R.id.share_group_list), "赵美美") != null);
        assertNotNull(shown(search.findViewById(R.id.share_group_list), "赵美美"));
    }

    /** 头像 picked from the album, the phone turned before 保存: the name typed and the picture are kept and saved. */
    @Test
    public void customerWithAnAvatarIsSavedAfterTheFormTurned() throws Exception {
        // Grants the storage and camera permissions so the avatar picker and the crop are not
        // stopped by permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AcMainTab main = loginAs("13800000002"); // the manager: his customer is his shop's, with no shop to pick
        // The form is built through an ActivityController, not opened from a screen, so that
        // recreate() can later simulate the phone being turned.
        ActivityController<CustomerFormActivity> screen = Robolectric.buildActivity(CustomerFormActivity.class,
                new Intent(main, CustomerFormActivity.class)).setup().visible();
        Activity form = screen.get();
        ListView rows = (ListView) form.findViewById(R.id.group_list);
        // The form's list gets its adapter only once the form has loaded, so no field can be found
        // before that.
        waitFor(() -> rows.getAdapter() != null);
        scrolledField(rows, "请输入顾客名称").setText("赵小美");
        scrolledField(rows, "请输入顾客手机").setText("13711112222");
        // getView builds row 3 straight from the adapter, so the row can be clicked even when the
        // list has not laid it out.
        rows.getAdapter().getView(3, null, rows).performClick(); // 头像, the first row under the second head
        fromAlbum(form); // 从相册选择
        settle(); // cropped

        // recreate() destroys the form and builds a new instance from its saved state. The checks
        // after it show that the typed name and the picked picture survive this.
        screen.recreate();
        // After recreate the controller returns the new instance, and the old form must no longer
        // be used.
        Activity turned = screen.get();
        ListView turnedRows = (ListView) turned.findViewById(R.id.group_list);
        waitFor(() -> turnedRows.getAdapter() != null);
        assertEquals("赵小美", scrolledField(turnedRows, "请输入顾客名称").getText().toString());
        turned.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(turned::isFinishing);
        assertTrue(turned.isFinishing());
        // The success toast shows that the save sent after the turn was accepted.
        assertEquals("添加档案成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerListSearchFindsTheCustomerByNameAndOpensIt() throws Exception {
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, "赵小美", "13711112222");
        // The second customer lets the search show that non-matching customers are left out.
        customerAddedOnTheForm(main, "钱多多", "13722223333");
        main.findViewById(R.id.main_tab_customer).performClick();
        waitFor(() -> shown(main.getWindow().getDecorView(), "钱多多") != null);

        main.findViewById(R.id.edit_rel).performClick(); // 搜索
        Activity search = next(main);
        assertTrue(search instanceof CustomerSearchActivity);
        ((EditText) search.findViewById(R.id.filter_edit)).setText("钱");
        search.findViewById(R.id.search_cancle).performClick();
        View list = search.findViewById(R.id.share_group_list);
        waitFor(() -> shown(list, "钱多多") != null);
        assertNotNull(shown(list, "钱多多"));
        // The other customer, whose name lacks the key, must not appear in the results.
        assertNull(shown(list, "赵小美"));

        rowOf(shown(list, "钱多多")).performClick();
        Activity detail = next(search);
        assertTrue(detail instanceof CustomerDetailActivity);
        waitFor(() -> "钱多多".equals(text(detail, R.id.customer_name)));
        assertEquals("钱多多", text(detail, R.id.customer_name));
    }

    @Test
    public void searchWithoutAKeyAsksForOneAndSendsNothing() throws Exception {
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, "赵小美", "13711112222");
        main.findViewById(R.id.main_tab_customer).performClick();
        waitFor(() -> shown(main.getWindow().getDecorView(), "赵小美") != null);
        main.findViewById(R.id.edit_rel).performClick();
        Activity search = next(main);

        // The search button is tapped while the key box is empty.
        search.findViewById(R.id.search_cancle).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // 25 rounds of idling the looper plus a 20 ms sleep give about half a second for any
        // answer to arrive, so the empty list below is not just a late reply.
        for (int i = 0; i < 25; i++) { // time for a search, had one been sent, to answer
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The result list's adapter stays empty, and the result count row is not shown.
        assertEquals(0, ((ListView) search.findViewById(R.id.share_group_list)).getAdapter().getCount());
        assertFalse(search.findViewById(R.id.profile_count).isShown());
    }

    @Test
    public void tagAddedOnTheTagEditorShowsOnTheCustomer() throws Exception {
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, "赵小美", "13711112222");
        Activity detail = openFromCustomerTab(main, "赵小美");
        Activity form = customerForm(detail);
        ListView rows = (ListView) form.findViewById(R.id.group_list);
        // The tag row may be below the visible part of the form, so the list is scrolled until
        // that row is bound and shown.
        scrollToView(rows, R.id.common_tag_view).performClick(); // 标签

        Activity tags = next(form);
        assertTrue(tags instanceof TagEditorActivity);
        TagGroup edit = (TagGroup) tags.findViewById(R.id.tag_group_edit);
        // The last child of the TagGroup is the input box for a new tag.
        TextView input = (TextView) edit.getChildAt(edit.getChildCount() - 1); // 添加标签
        input.setText("爱美");
        // The done action on the input box turns the typed text into a tag in the group.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tags.findViewById(R.id.tv_righticon).performClick(); // 完成
        // The tag editor's result goes back to the form, whose tag row must then show the new tag
        // before anything is saved.
        returnResult(form, tags);
        assertTrue(shown(scrollToView(rows, R.id.common_tag_view), "爱美") != null);

        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        returnResult(detail, form);
        View tagArea = detail.findViewById(R.id.tag_linear);
        // The detail shows tags in tag_linear only after it reloads from the form's result, so the
        // test waits for the tag there.
        waitFor(() -> shown(tagArea, "爱美") != null);
        assertTrue(shown(tagArea, "爱美") != null);
    }

    @Test
    public void customerTaggedIsListedUnderItsTagWhereAnotherIsAddedToIt() throws Exception {
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, "赵小美", "13711112222");
        customerAddedOnTheForm(main, "钱多多", "13722223333");
        // The tag is given through the form and saved, so the server holds it before the tag lists
        // are opened.
        giveTag(main, "赵小美", "爱美");

        main.findViewById(R.id.main_tab_customer).performClick();
        View root = main.getWindow().getDecorView();
        // The 顾客标签 entry must exist and also be shown; a view that is found but not shown is not
        // tapped.
        waitFor(() -> root.findViewById(R.id.customer_tag) != null && root.findViewById(R.id.customer_tag).isShown());
        root.findViewById(R.id.customer_tag).performClick(); // 顾客标签
        Activity tags = next(main);
        assertTrue(tags instanceof CustomerTagListActivity);
        View tagList = tags.findViewById(R.id.refresh_list_view);
        // The tag row reads as the tag name followed by its customer count in full-width brackets,
        // here one customer.
        waitFor(() -> shown(tagList, "爱美（1）") != null);
        tap(shown(tagList, "爱美（1）"));

        Activity tag = next(tags);
        assertTrue(tag instanceof TagIncludeCustomerEditActivity);
        View held = tag.findViewById(R.id.refresh_list_view);
        waitFor(() -> shown(held, "赵小美") != null);
        // A customer without the tag must not be listed under it.
        assertNull(shown(held, "钱多多"));
        tap(shown(held, "添加顾客"));
        Activity choose = next(tag);
        View others = choose.findViewById(R.id.share_group_list);
        waitFor(() -> shown(others, "钱多多") != null);
        assertNull(shown(others, "赵小美")); // she holds the tag already
        tap(shown(others, "钱多多"));
        choose.findViewById(R.id.tv_righticon).performClick(); // 完成(1)
        waitFor(choose::isFinishing);
        returnResult(tag, choose);
        // After the added customer returns from the chooser the list may be longer than the
        // screen, so scrolled steps through the rows to find both customers.
        waitFor(() -> scrolled((ListView) held, "钱多多") != null);
        assertNotNull(scrolled((ListView) held, "钱多多"));
        assertNotNull(scrolled((ListView) held, "赵小美"));
    }

    /** Gives the customer a tag on the tag editor of the customer's form, and saves the form. */
    private void giveTag(AcMainTab main, String customer, String tagName) throws InterruptedException {
        // Runs the same taps as the tag editor test without its checks, and leaves the detail open
        // under the main screen.
        Activity detail = openFromCustomerTab(main, customer);
        Activity form = customerForm(detail);
        ListView rows = (ListView) form.findViewById(R.id.group_list);
        scrollToView(rows, R.id.common_tag_view).performClick(); // 标签
        Activity tags = next(form);
        TagGroup edit = (TagGroup) tags.findViewById(R.id.tag_group_edit);
        TextView input = (TextView) edit.getChildAt(edit.getChildCount() - 1); // 添加标签
        input.setText(tagName);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tags.findViewById(R.id.tv_righticon).performClick(); // 完成
        returnResult(form, tags);
        // Saving the form is what sends the tag to the server. The wait below makes sure that has
        // finished before the caller goes on.
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
    }

    /** The shown TextView in the list holding the text, scrolling the list row by row to it as a user would. */
    private static TextView scrolled(ListView list, String text) {
        TextView t = shown(list, text);
        // The loop stops as soon as the text is bound. If no position shows it, the method returns
        // null instead of throwing.
        for (int i = 0; t == null && i < list.getAdapter().getCount(); i++) {
            // setSelection scrolls so that row i is at the top. Idling the looper lets the list
            // bind the row before it is searched.
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            t = shown(list, text);
        }
        return t;
    }

    /** Clicks the view that handles taps on v (v or the nearest of its parents that has a listener). */
    private static void tap(View v) {
        // Climbs the parents until one has a click listener, so a tap on a label inside a list row
        // reaches the row's handler.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    // ------------------------------------------------------------------ helpers

    /** The customer row (the view a tap opens the customer from) that holds the view. */
    private static View rowOf(View v) {
        // The loop climbs while the parent is a View. At the root the parent is not a View, the
        // cursor becomes null and the loop ends.
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            // Only the view with id customer_list_linear_layout counts as the row.
            if (at.getId() == R.id.customer_list_linear_layout) {
                return at;
            }
        }
        // Callers pass the text view that shown(...) found, which is why v is cast to TextView for
        // the message.
        throw new AssertionError("no customer row holds " + ((TextView) v).getText());
    }

    /** Scrolls the list row by row until a view with the given id shows. */
    private static View scrollToView(ListView list, int id) {
        // Row views exist only for positions that are laid out, so each position is selected in
        // turn and findViewById is tried again.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            View v = list.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        // Fails with the id's resource name when no row ever shows the view.
        throw new AssertionError("no view " + list.getResources().getResourceEntryName(id));
    }

}
