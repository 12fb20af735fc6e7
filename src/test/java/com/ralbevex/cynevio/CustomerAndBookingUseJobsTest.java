/*
 * Robolectric tests that log in as seeded staff by mobile number, walk screens through the base
 * class's step helpers and assert on what the screens then show. A started screen is reached with
 * next, a screen's result goes back to its opener with returnResult, and waitFor polls until a
 * load that runs off the main path has landed. The contacts tests register PhoneContacts before
 * login, so the import screen's query reaches it. The applet test draws the loaded image into a
 * bitmap and reads it back with ZXing through qrText.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.field;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.pickRow;
import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.shown;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.customer.AcContacts;
import com.ralbevex.cynevio.activity.customer.CustomerAppletActivity;
import com.ralbevex.cynevio.activity.customer.CustomerFormActivity;
import com.ralbevex.cynevio.activity.feedlist.FeedListActivity;
import com.ralbevex.cynevio.activity.order.AcOrderList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs on customers and bookings that rest on answers worked out from the records kept: the shop's
 * applet code, contacts imported from the phone, a customer's coupon count, a share's comments and
 * their time, and a booking's cancelling and its project.
 */
public class CustomerAndBookingUseJobsTest extends AppTestBase {

    /** The phone's contacts (the data/phones table AcContacts queries): 周小雨 and 吴小晴. */
    public static class PhoneContacts extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller names, while each row below gives four
            // values by position, so the caller's projection must name exactly four columns;
            // MatrixCursor rejects a row whose length differs.
            MatrixCursor c = new MatrixCursor(columns);
            // The two numbers are written differently, one with dashes and one with a country
            // prefix and spaces; the import test later expects to find them shown as the bare
            // digits 13755550001 and 13755550002.
            c.addRow(new Object[]{1, "周小雨", "137-5555-0001", "zhou"});
            c.addRow(new Object[]{2, "吴小晴", "+86 137 5555 0002", "wu"});
            return c;
        }
    }

    /** The text the QR code in the picture holds. */
    private static String qrText(Drawable picture) throws Exception {
        int w = picture.getIntrinsicWidth();
        int h = picture.getIntrinsicHeight();
        // createBitmap throws on a zero width or height, so the caller must wait until the
        // drawable has a real size first.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A drawable draws only inside its bounds; without this call the bounds stay empty and the
        // bitmap stays blank.
        picture.setBounds(0, 0, w, h);
        picture.draw(new Canvas(b));
        int[] pixels = new int[w * h];
        // The stride is w, so row y of the image starts at pixels[y * w].
        b.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns the luminance into black and white before decoding; ZXing throws
        // NotFoundException if the picture holds no readable code, which fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the code loaded is decoded and drawn for real
    public void appletCodeOfTheShopShowsOnScanToAdd() throws Exception {
        AcMainTab main = loginAs("13800000002");
        View customers = main.findViewById(R.id.main_tab_content);
        main.findViewById(R.id.main_tab_customer).performClick();
        // The customer tab's title bar is built after the click, so the test waits for its right
        // icon to exist before pressing it.
        waitFor(() -> first(customers, v -> v.getId() == R.id.tv_righticon) != null);
        first(customers, v -> v.getId() == R.id.tv_righticon).performClick();
        ListView menu = popup().getContentView().findViewById(R.id.menu_list);
        pickRow(menu, "扫码添加");
        Activity applet = next(main);
        assertTrue(applet instanceof CustomerAppletActivity);

        ImageView code = applet.findViewById(R.id.iv_applet);
        // Requiring a width over 100 rather than any drawable also guarantees qrText a positive
        // size to build its bitmap from.
        waitFor(() -> code.getDrawable() != null && code.getDrawable().getIntrinsicWidth() > 100);
        String scanned = qrText(code.getDrawable());
        // The decoded text is the failure message, so a mismatch prints the whole scanned string.
        assertTrue(scanned, scanned.contains("shopCode=SH00000001"));
        assertTrue(scanned, scanned.contains("type=CUSTOMERVIP"));
    }

    @Test
    public void twoContactsImportedFromThePhoneAreOnFile() throws Exception {
        // Registered under the contacts authority before the form opens, so the query AcContacts
        // makes is answered by PhoneContacts and its two rows.
        Robolectric.buildContentProvider(PhoneContacts.class).create("com.android.contacts");
        AcMainTab main = loginAs("13800000002");
        // the new-customer form, whose first row is 从通讯录导入: opened as addCustomer opens it
        Activity form = Robolectric.buildActivity(CustomerFormActivity.class,
                new Intent(main, CustomerFormActivity.class)).setup().visible().get();
        ListView rows = (ListView) form.findViewById(R.id.group_list);
        // The rows are clicked by their text, which is only possible once the list has its
        // adapter.
        waitFor(() -> rows.getAdapter() != null);
        click(rows, "从通讯录导入");
        Activity contacts = next(form);
        assertTrue(contacts instanceof AcContacts);
        View list = contacts.findViewById(R.id.group_list);
        waitFor(() -> shows(list, "吴小晴"));
        // A non-zero width shows the contacts screen went through layout as well as creation.
        assertTrue(list.getWidth() > 0);
        assertTrue(shows(list, "2个档案")); // the count under the list
        click(list, "周小雨");
        click(list, "吴小晴");
        contacts.findViewById(R.id.tv_righticon).performClick(); // 导入档案
        // Importing closes the contacts screen; its result is then handed to the form, which
        // closes in turn.
        waitFor(contacts::isFinishing);
        assertTrue(contacts.isFinishing());
        returnResult(form, contacts);
        assertTrue(form.isFinishing());

        // The customer tab is then searched for both imported names and both numbers as digits
        // only.
        View customers = customerTab(main, "周小雨");
        assertTrue(showsPart(customers, "13755550001"));
        assertTrue(shows(customers, "吴小晴"));
        assertTrue(showsPart(customers, "13755550002"));
    }

    /** A contact whose mobile is on file already is named as such, the import stays, and only the other is put on file. */
    @Test
    public void contactAlreadyOnFileIsNamedAndTheOtherImported() throws Exception {
        Robolectric.buildContentProvider(PhoneContacts.class).create("com.android.contacts");
        AcMainTab main = loginAs("13800000002");
        // The manager files 周小雨 under the same digits as the first contact, so one of the two
        // picks below is already on file.
        customerAddedByTheManager(main, "周小雨", "13755550001");
        // the new-customer form, whose first row is 从通讯录导入: opened as addCustomer opens it
        Activity form = Robolectric.buildActivity(CustomerFormActivity.class,
                new Intent(main, CustomerFormActivity.class)).setup().visible().get();
        ListView rows = (ListView) form.findViewById(R.id.group_list);
        waitFor(() -> rows.getAdapter() != null);
        click(rows, "从通讯录导入");
        Activity contacts = next(form);
        View list = contacts.findViewById(R.id.group_list);
        waitFor(() -> shows(list, "吴小晴"));
        click(list, "周小雨");
        click(list, "吴小晴");
        contacts.findViewById(R.id.tv_righticon).performClick(); // 导入档案
        // The toast comes after the server answers, so the test polls for its exact text; the
        // contacts screen stays open, unlike the clean import above.
        waitFor(() -> "有1个档案已经被添加过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("有1个档案已经被添加过了", ShadowToast.getTextOfLatestToast());
        assertFalse(contacts.isFinishing());

        View customers = customerTab(main, "吴小晴");
        // Counting exact, shown matches means a second 周小雨 row made by the import would give 2 and
        // fail.
        assertEquals(1, shownCount(customers, "周小雨")); // on file once
    }

    /** How many shown TextViews under root show exactly this text. */
    private static int shownCount(View root, String text) {
        // The node counts if its own text matches exactly and it is shown; isShown is false when
        // the view or any ancestor is hidden, so a match inside a GONE row adds nothing.
        int n = text(text).test(root) && root.isShown() ? 1 : 0;
        if (root instanceof android.view.ViewGroup) {
            // Each child is counted the same way and summed, e.g. a group of two matching
            // TextViews, one of them hidden, gives 1.
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                n += shownCount(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
        return n;
    }

    @Test
    public void customerDetailCountsTheTwoCouponsGivenHer() throws Exception {
        customerAddedByTheManager(loginAs("13800000002"), "孙小丽", "13733334444");
        // The manager files the customer, then the front desk logs in and opens her, so the
        // coupons are given by a second account.
        AcMainTab desk = loginAs("13800000003");
        Activity detail = customerFromTheTab(desk, "孙小丽");
        TextView count = detail.findViewById(R.id.coupon_text);
        // The count ends with 张 only once the customer's file has loaded, so 0张 is read after the
        // load and not from an empty label.
        waitFor(() -> count.getText().toString().endsWith("张"));
        assertEquals("0张", count.getText().toString());
        detail.findViewById(R.id.coupon_ly).performClick();
        Activity coupons = next(detail);
        settle();
        // Each round gives one coupon through 送优惠券, so two rounds should make the count 2张.
        for (String amount : new String[]{"50", "30"}) {
            coupons.findViewById(R.id.common_xlistview_text_view).performClick(); // 送优惠券
            Activity form = next(coupons);
            View rows = form.findViewById(R.id.group_list);
            field(rows, "输入优惠券金额").setText(amount);
            find(rows, text("代金券")).performClick();
            click(rows, "有效期至*");
            popup().getContentView().findViewById(R.id.btn_ok).performClick(); // today
            form.findViewById(R.id.tv_righticon).performClick(); // 保存
            waitFor(form::isFinishing);
            // The form's result goes back to the coupon list before the next round opens the form
            // from that list again.
            returnResult(coupons, form);
        }

        // The detail is opened afresh from the tab so the count is read again from the server.
        Activity again = customerFromTheTab(desk, "孙小丽");
        TextView counted = again.findViewById(R.id.coupon_text);
        waitFor(() -> "2张".equals(counted.getText().toString()));
        assertEquals("2张", counted.getText().toString());
    }

    @Test
    public void commentMadeOnTheShareDetailShowsOnTheShareListWithItsTime() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity detail = shareDetail(main, "新到的玫瑰面霜");
        ((EditText) detail.findViewById(R.id.feed_answer_tv_content)).setText("香味很淡雅");
        detail.findViewById(R.id.send_tv).performClick(); // 发送
        View comments = detail.findViewById(R.id.comment_list_view);
        waitFor(() -> shows(comments, "香味很淡雅"));
        // A comment just sent shows 刚刚 as its time.
        assertEquals("刚刚", ((TextView) comments.findViewById(R.id.comment_time)).getText().toString());

        main.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> textView(main.findViewById(R.id.group_list_view), "分享") != null);
        // The share list is reached from the work tab's 分享 tile, a separate screen from the detail
        // where the comment was made.
        click(main.findViewById(R.id.group_list_view), "分享");
        Activity list = next(main);
        assertTrue(list instanceof FeedListActivity);
        View rows = list.findViewById(R.id.lv_feed_list);
        waitFor(() -> shows(rows, "香味很淡雅"));
        View comment = shown(rows, "香味很淡雅");
        // Climbs from the comment's text to its nearest ancestor that holds a comment_time, so the
        // time read belongs to this comment and not to another row.
        while (comment.findViewById(R.id.comment_time) == null) {
            comment = (View) comment.getParent();
        }
        assertEquals("刚刚", ((TextView) comment.findViewById(R.id.comment_time)).getText().toString());
    }

    @Test
    public void bookingCancelledFromItsDetailIsCancelledOnReload() throws Exception {
        Activity detail = bookingDetail(loginAs("13800000002"));
        // Before cancelling, the bottom action bar shows and the cancelled mark is hidden; after
        // it the two swap.
        assertTrue(detail.findViewById(R.id.bottom_layout).isShown());
        assertFalse(detail.findViewById(R.id.appoint_detail_cancel_icon).isShown());

        detail.findViewById(R.id.appoint_detail_cancel_btn).performClick(); // 取消预约
        // The cancel button only asks; the booking is cancelled when the dialog's OK is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 确定取消预约吗？
        // reloaded as 已取消: who cancelled it and when, and no more 取消/确认
        waitFor(() -> "李店长".equals(text(detail, R.id.operate_person_name)));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李店长", text(detail, R.id.operate_person_name));
        // Only checks that a cancel time is shown, not its value.
        assertTrue(text(detail, R.id.operate_cancel_time).length() > 0);
        assertFalse(detail.findViewById(R.id.bottom_layout).isShown());
        assertTrue(detail.findViewById(R.id.appoint_detail_cancel_icon).isShown()); // 已取消
    }

    @Test
    public void bookingListShowsItsProjectAndItsChangeOpensWithIt() throws Exception {
        AcOrderList list = bookedOnTheList(loginAs("13800000002"));
        View rows = list.findViewById(R.id.order_list_listview);
        // The row shows the booked product by name.
        assertNotNull(shown(rows, "玻尿酸补水面膜"));

        list.setOnItemClick(1, 0); // 修改 (no view of this code calls it: the row's action button is hidden)
        Activity form = next(list);
        // The form opened from the row is titled 修改预约 and comes filled with the booking's product.
        assertEquals("修改预约", text(form, R.id.tv_title));
        assertEquals("玻尿酸补水面膜", text(form, R.id.order_form_tv_product_name));
    }
}
