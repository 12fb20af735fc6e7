/*
 * Covers writing a nursing log and a customer visit for a customer added first, each reached from
 * a tile of the work tab, all logged in as the same mobile. Each test walks the screens in order:
 * the tile's screen, its form, the customer chooser the form starts, then publishing and, where
 * checked, the record list opened from that same tile screen. Helpers from the base class find the
 * next started activity, wait on conditions and hand results back, so the screens are driven one
 * after another as a user would.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.customer.ChooseCustomerAc;
import com.ralbevex.cynevio.activity.feedlist.FeedListActivity;
import com.ralbevex.cynevio.activity.record.AcNurseLogForm;
import com.ralbevex.cynevio.activity.visit.AcVisitForm;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The nursing log and the customer visit, written for a customer from the work tab's tiles. */
public class NurseLogAndVisitJobsTest extends AppTestBase {

    /**
     * This name is used both when the customer is added and when she is looked up on the chooser,
     * the forms and the record lists.
     */
    private static final String CUSTOMER = "赵小美";

    /** On the customer chooser the form opened, picks the customer by name. */
    private void chooseCustomer(Activity form) throws InterruptedException {
        // The chooser is the activity the form started last, so the caller must have just tapped
        // what opens it.
        Activity chooser = next(form);
        assertTrue(chooser instanceof ChooseCustomerAc);
        ListView list = (ListView) chooser.findViewById(R.id.share_group_list);
        // The chooser's rows load asynchronously, so the row is looked up only once the name shows
        // in the list.
        waitFor(() -> textView(list, CUSTOMER) != null);
        int row = list.getPositionForView(textView(list, CUSTOMER));
        // getChildAt takes an index among the laid-out rows, not an adapter position, so the first
        // visible position is subtracted; for example, row 5 with row 3 at the top is child 2.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        returnResult(form, chooser);
        // Runs the main looper's queued work so the form applies the chosen customer before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 写护理日志 on the nursing logs' screen, with the customer chosen. */
    private Activity nurseLogFormForTheCustomer(Activity todo) throws Exception {
        todo.findViewById(R.id.tv_righticon).performClick(); // 写护理日志
        Activity form = next(todo);
        assertTrue(form instanceof AcNurseLogForm);
        form.findViewById(R.id.tv_gu_ke).performClick(); // 选择顾客
        chooseCustomer(form);
        // The name appears on the form only after the chooser's result is applied, so the test
        // waits for it.
        waitFor(() -> showsPart(form, CUSTOMER));
        assertTrue(showsPart(form, CUSTOMER));
        return form;
    }

    @Test
    public void nurseLogWrittenForACustomerShowsInTheNurseLogList() throws Exception {
        // The customer is added on this account before any tile is opened, so the chooser can list
        // her.
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, CUSTOMER, "13711112222");
        Activity todo = workTile(main, "护理日志");
        Activity form = nurseLogFormForTheCustomer(todo);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("做了补水面膜，皮肤状态好转");
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        assertEquals("新增护理日志成功", ShadowToast.getTextOfLatestToast());

        todo.findViewById(R.id.common_info_layout).performClick(); // 查看护理日志记录
        Activity list = next(todo);
        assertTrue(list instanceof FeedListActivity);
        waitFor(() -> showsPart(list, "做了补水面膜，皮肤状态好转"));
        assertTrue(showsPart(list, "做了补水面膜，皮肤状态好转"));
        assertTrue(showsPart(list, CUSTOMER));
        assertFalse(list.findViewById(R.id.feedlist_location_lefttips).isShown()); // a log is sent by no way
    }

    @Test
    public void nurseLogPublishedWithoutACustomerAsksForOneFirst() throws Exception {
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, CUSTOMER, "13711112222");
        Activity todo = workTile(main, "护理日志");
        todo.findViewById(R.id.tv_righticon).performClick();
        Activity form = next(todo);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("肩颈按摩一次");
        form.findViewById(R.id.tv_righticon).performClick(); // 发布 with no customer: the chooser opens
        chooseCustomer(form);
        // Choosing the customer does not publish by itself: the form stays open with its text
        // kept, and a second 发布 is needed.
        assertFalse(form.isFinishing());
        waitFor(() -> showsPart(form, CUSTOMER));
        assertEquals("肩颈按摩一次", ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).getText().toString());
        form.findViewById(R.id.tv_righticon).performClick(); // 发布 again, now for the customer
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals("新增护理日志成功", ShadowToast.getTextOfLatestToast());
    }

    /** 发布 with the network gone: the upload fails, the loading dialog closes with the network toast and the form stays open. */
    @Test
    public void nurseLogWhoseUploadFailsClosesTheLoadingAndSaysSo() throws Exception {
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, CUSTOMER, "13711112222");
        Activity todo = workTile(main, "护理日志");
        // The form reaches the same state as in the first test: a customer chosen and the text
        // typed, ready for publishing.
        Activity form = nurseLogFormForTheCustomer(todo);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("店里停网了");
        publishedWithTheNetworkGone(form);
    }

    @Test
    public void visitSentBySmsShowsInTheVisitList() throws Exception {
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, CUSTOMER, "13711112222");
        Activity todo = workTile(main, "回访");
        todo.findViewById(R.id.tv_righticon).performClick(); // 写回访
        Activity form = next(todo);
        assertTrue(form instanceof AcVisitForm);
        form.findViewById(R.id.tv_gu_ke).performClick(); // 选择顾客
        chooseCustomer(form);
        waitFor(() -> showsPart(form, CUSTOMER));
        ((EditText) form.findViewById(R.id.visit_form_et_content)).setText("面膜后皮肤不干了吗？记得多喝水");
        form.findViewById(R.id.tv_righticon).performClick(); // 发布: how to send
        // SEND_SMS is granted before 短信 is tapped, so the form can send through SmsManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "短信");
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        // The message must go to the mobile given when the customer was added.
        assertEquals("13711112222", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // the radio reports the message sent
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
                .send(form, Activity.RESULT_OK, null);
        // The form finishes with 回访成功 once the sent intent reports RESULT_OK.
        waitFor(form::isFinishing);
        assertEquals("回访成功", ShadowToast.getTextOfLatestToast());

        todo.findViewById(R.id.common_info_layout).performClick(); // 查看回访记录
        Activity list = next(todo);
        assertTrue(list instanceof FeedListActivity);
        // The visit written appears on the same tile's record list, under the customer's name.
        waitFor(() -> showsPart(list, "记得多喝水"));
        assertTrue(showsPart(list, "记得多喝水"));
        assertTrue(showsPart(list, CUSTOMER));
    }
}
