package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.showsPart;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.activity.customer.CustomerBaseInfoActivity;
import com.ralbevex.cynevio.activity.customer.CustomerMenstruationActivity;
import com.ralbevex.cynevio.activity.customer.EditTagActivity;
import com.ralbevex.cynevio.activity.feed.AcChooseAt;
import com.ralbevex.cynevio.activity.feed.AcSharingScope;
import com.ralbevex.cynevio.activity.feed.AcSharingScopeChild;
import com.ralbevex.cynevio.activity.feed.FeedFormActivity;
import com.ralbevex.cynevio.activity.feed.ShareMainActivity;
import com.ralbevex.cynevio.activity.feedlist.FeedCommentListActivity;
import com.ralbevex.cynevio.activity.feedlist.FeedListActivity;
import com.ralbevex.cynevio.activity.feedlist.SharingActivity;
import com.ralbevex.cynevio.activity.record.AcAllNurseImg;
import com.ralbevex.cynevio.activity.record.AcChildNurseImg;
import com.ralbevex.cynevio.activity.record.AcNurseImgForm;
import com.ralbevex.cynevio.activity.record.AcNurseLogForm;
import com.ralbevex.cynevio.activity.visit.AcSmsMsgList;
import com.ralbevex.cynevio.activity.visit.AcVisitForm;
import com.ralbevex.cynevio.component.TagGroup;
import com.ralbevex.cynevio.component.WheelView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The feed's posts (who is mentioned, who sees them), the detail of a feed, and a customer's own profile pages. */
public class FeedAndCustomerProfileJobsTest extends AppTestBase {

    /** The share form, from 分享's 发布 (no screen of this code opens ShareMainActivity: it reads no extras). */
    private Activity shareForm(AcMainTab main) throws InterruptedException {
        // Built directly with Robolectric instead of being reached by taps. The intent carries no
        // extras.
        Activity shares = Robolectric.buildActivity(ShareMainActivity.class, new Intent(main, ShareMainActivity.class))
                .setup().visible().get();
        // The right icon on the share list (发布) opens the share form.
        shares.findViewById(R.id.tv_righticon).performClick();
        Activity form = next(shares);
        assertTrue(form instanceof FeedFormActivity);
        return form;
    }

    /** On @家人 (the boss picks the shop first on its wheel), checks the colleague and confirms. */
    private void mention(Activity form, String name) throws InterruptedException {
        form.findViewById(R.id.ly_3).performClick(); // @
        Activity at = next(form);
        assertTrue(at instanceof AcChooseAt);
        // The last popup is noted before the shop click, so the wait below can tell when a new
        // popup, the shop wheel, has appeared.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        at.findViewById(R.id.common_ib_shop_click).performClick();
        PopupWindow[] wheel = new PopupWindow[1];
        waitFor(() -> (wheel[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != before);
        ((WheelView) wheel[0].getContentView().findViewById(R.id.wheel)).setCurrentItem(1); // the shop, after 全院家人
        // Confirming the wheel loads that shop's people into employee_list. The test waits until
        // the colleague's name shows there.
        wheel[0].getContentView().findViewById(R.id.btn_ok).performClick();
        View rows = at.findViewById(R.id.employee_list);
        waitFor(() -> shows(rows, name));
        click(rows, name);
        at.findViewById(R.id.tv_righticon).performClick(); // 确定
        returnResult(form, at);
        // Idles so that the form applies the chooser's result before the caller reads the text
        // box.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareMentioningAColleagueShowsTheMentionInTheShareList() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity form = shareForm(main);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("新仪器到店 ");
        mention(form, "李店长");
        // The mention is added after the typed text as "@name " with a trailing space, so the
        // space already typed is kept as well.
        assertEquals("新仪器到店 @李店长 ", ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).getText().toString());
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Activity shares = shareList(main);
        View rows = shares.findViewById(R.id.lv_feed_list);
        // showsPart matches part of a row's text, which here is the share text plus its mention.
        waitFor(() -> showsPart(rows, "新仪器到店"));
        assertTrue(showsPart(rows, "@李店长"));
    }

    /** 发布 with the network gone: the upload fails, the loading dialog closes with the network toast and the form stays open. */
    @Test
    public void shareWhoseUploadFailsClosesTheLoadingAndSaysSo() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity form = shareForm(main);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("店里停网了");
        publishedWithTheNetworkGone(form);
    }

    /** Opens 分享 from the work tab: the shares list. */
    private Activity shareList(AcMainTab main) throws InterruptedException {
        main.findViewById(R.id.main_tab_work).performClick();
        View work = main.findViewById(R.id.main_tab_content);
        // The work tab's list must have rows before its 分享 entry can be clicked.
        waitFor(() -> list(work) != null && list(work).getCount() > 0);
        click(work, "分享");
        Activity shares = next(main);
        assertTrue(shares instanceof FeedListActivity);
        return shares;
    }

    /**
     * 分享范围: in her shop's people the shop manager unticks 全部家人, which leaves the shop's managers
     * (always shown their shop's shares); the posted share's 分享范围 (its 分享 in the list) names them,
     * not the front desk. The boss, shown her share, has no 分享 on it.
     */
    @Test
    public void shareShownOnlyToTheShopsManagersListsThemAsItsRange() throws Exception {
        // Logs in as the shop manager's account, the same number the customer avatar test uses for
        // the manager.
        AcMainTab main = loginAs("13800000002");
        Activity form = shareForm(main);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("店长例会纪要");
        // tv_share opens the 分享范围 screen for this share.
        form.findViewById(R.id.tv_share).performClick();
        Activity scope = next(form);
        assertTrue(scope instanceof AcSharingScope);
        View shops = scope.findViewById(R.id.mea_listview);
        waitFor(() -> shows(shops, "星河美容旗舰店"));
        assertTrue(shows(scope.getWindow().getDecorView(), "星河美容"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list ignores taps within half a second of the last
        ((ListView) shops).performItemClick(find(shops, Screens.text("星河美容旗舰店")), 0, 0); // the shop's row: its people
        Activity people = next(scope);
        assertTrue(people instanceof AcSharingScopeChild);
        View rows = people.findViewById(R.id.click_listview);
        waitFor(() -> shows(rows, "张前台"));
        people.findViewById(R.id.ly).performClick(); // 全部家人 off: the managers stay
        people.findViewById(R.id.tv_righticon).performClick(); // 确认
        // Two results flow back in order: the people screen's to the scope screen, then the scope
        // screen's to the form. Each is followed by an idle so it is applied before the next tap.
        returnResult(scope, people);
        shadowOf(Looper.getMainLooper()).idle();
        scope.findViewById(R.id.tv_righticon).performClick(); // 确定
        returnResult(form, scope);
        shadowOf(Looper.getMainLooper()).idle();
        // Two people were chosen: the managers who stay once 全部家人 is unticked.
        assertEquals("共选择2个家人", text(form, R.id.tv_share));
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Activity shares = shareList(main);
        View feed = shares.findViewById(R.id.lv_feed_list);
        waitFor(() -> showsPart(feed, "店长例会纪要"));
        // press taps the 分享 label on her own share, which opens the list of people who can see it.
        press(feed, "分享"); // on her own share
        Activity range = next(shares);
        assertTrue(range instanceof SharingActivity);
        View members = range.findViewById(R.id.lv_sharing);
        waitFor(() -> shows(members, "李店长"));
        assertTrue(shows(members, "王老板"));
        assertEquals(2, ((ListView) members).getCount()); // not 张前台

        // Logs in again as the other account and opens its share list, to show that the share
        // reaches that account without the 分享 control.
        View bossFeed = shareList(loginAs("13800000000")).findViewById(R.id.lv_feed_list);
        waitFor(() -> showsPart(bossFeed, "店长例会纪要"));
        assertTrue(showsPart(bossFeed, "店长例会纪要"));
        assertFalse(shows(bossFeed, "分享")); // not his own share
    }

    /** The 分享范围 of the shop manager's 日总结 (its 分享 on 查看工作总结记录) lists her and the boss, by their roles' words. */
    @Test
    public void workSummarysRangeListsItsReadersWithTheirRoles() throws Exception {
        // managerMainScreen returns a controller, and get() gives its main activity.
        AcMainTab manager = managerMainScreen().get();
        manager.findViewById(R.id.main_tab_work).performClick();
        waitFor(() -> manager.findViewById(R.id.group_list_view) != null);
        click(manager.findViewById(R.id.group_list_view), "工作总结");
        Activity todo = next(manager);
        // daySummaryWritten writes the day summary whose text the test waits for below.
        daySummaryWritten(todo);
        todo.findViewById(R.id.common_info_layout).performClick(); // 查看工作总结记录
        Activity summaries = next(todo);
        View feed = summaries.findViewById(R.id.lv_feed_list);
        waitFor(() -> showsPart(feed, "完成三位顾客的面部护理"));
        press(feed, "分享");
        Activity range = next(summaries);
        assertTrue(range instanceof SharingActivity);
        View members = range.findViewById(R.id.lv_sharing);
        waitFor(() -> shows(members, "李店长"));
        assertTrue(shows(members, "王老板") && shows(members, "店长"));
        // Only the two readers are listed, and the role appears as words, never as the literal
        // DIANZHANG.
        assertFalse(shows(members, "刘美容师") || shows(members, "DIANZHANG"));
    }

    /**
     * A share with six comments shows five of them under it and 查看更多, which lists all six
     * (FeedCommentListActivity).
     */
    @Test
    public void shareWithMoreThanFiveCommentsListsThemAllUnderLookMore() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity form = shareForm(main);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("周末店庆活动");
        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        Activity shares = shareList(main);
        View rows = shares.findViewById(R.id.lv_feed_list);
        waitFor(() -> showsPart(rows, "周末店庆活动"));
        // Posts six comments named 第1条留言 to 第6条留言 on the only share, one round each.
        for (int i = 1; i <= 6; i++) {
            String comment = "第" + i + "条留言";
            // Tapping the comment count opens the comment box. The idle lets it show before the
            // text is typed.
            shares.findViewById(R.id.comment_count).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) shares.findViewById(R.id.et_comment)).setText(comment);
            shares.findViewById(R.id.btn_send_comment).performClick();
            // From the sixth comment on, the list shows 查看更多 instead of the new comment, so the
            // wait takes either one.
            waitFor(() -> showsPart(rows, comment) || shows(rows, "查看更多"));
        }
        assertTrue(showsPart(rows, "第1条留言"));
        assertFalse(showsPart(rows, "第6条留言")); // five show
        click(rows, "查看更多");
        Activity all = next(shares);
        assertTrue(all instanceof FeedCommentListActivity);
        View comments = all.getWindow().getDecorView();
        waitFor(() -> showsPart(comments, "第1条留言"));
        assertTrue(showsPart(comments, "第1条留言"));
        // The adapter's count includes the list's header and footer views. Subtracting them leaves
        // the comments themselves, here 6.
        assertEquals(6, list(comments).getAdapter().getCount() - ((ListView) list(comments)).getHeaderViewsCount() - ((ListView) list(comments)).getFooterViewsCount());
    }

    /** Adds the customer on the form with no extras, as CustomerJobsTest does, and opens its detail from the customer tab. */
    private Activity addedCustomerDetail(AcMainTab main, String name) throws InterruptedException {
        // Every customer added this way gets the same mobile number, so a test uses it for only
        // one customer.
        customerAddedOnTheForm(main, name, "13711112222");
        return customerFromTheTab(main, name);
    }

    /** The value the row titled name shows (its item_content). */
    private static String row(View rows, String name) {
        // The title's text view and the item_content view are expected to share a parent, so the
        // value is read from that parent.
        return String.valueOf(((TextView) ((View) find(rows, Screens.text(name)).getParent()).findViewById(R.id.item_content)).getText());
    }

    /**
     * 编辑 → 基本信息: the blood type picked and the menstruation (cycle on its wheel, a remark) are saved
     * with the customer; 基本资料 on the customer's detail shows them again.
     */
    @Test
    public void customerBaseInfoEditedOnTheFormIsKeptOnTheCustomer() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity detail = addedCustomerDetail(main, "赵小美");
        // Lets the detail finish loading before the form is opened from it.
        settle();
        Activity form = customerForm(detail);
        View formRows = form.findViewById(R.id.group_list);
        click(formRows, "基本信息");
        Activity base = next(form);
        assertTrue(base instanceof CustomerBaseInfoActivity);
        View rows = base.findViewById(R.id.group_list);
        click(rows, "血型");
        Activity blood = next(base);
        assertTrue(blood instanceof AcCommonSingleSel);
        click(blood.findViewById(R.id.group_list), "A型");
        returnResult(base, blood);
        // The chosen blood type appears in its row only after the selection screen's result has
        // been applied.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A型", row(rows, "血型"));

        click(rows, "经期状况");
        Activity menses = next(base);
        assertTrue(menses instanceof CustomerMenstruationActivity);
        View mensesRows = menses.findViewById(R.id.group_list);
        click(mensesRows, "周期");
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) wheel.getContentView().findViewById(R.id.height_wheel)).setCurrentItem(13); // 15 + 13
        wheel.getContentView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 13 on a wheel that starts at 15 gives 15 + 13 = 28.
        assertEquals("28", row(mensesRows, "周期"));
        click(mensesRows, "经期长度"); // 确定 under the wheel
        PopupWindow days = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) days.getContentView().findViewById(R.id.height_wheel)).setCurrentItem(5);
        // The OK button is looked up inside the popup's content view, not from the root.
        days.getContentView().findViewById(R.id.content).findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", row(mensesRows, "经期长度"));
        ((EditText) find(mensesRows, v -> v.getId() == R.id.edit_remark_cell_text)).setText("周期规律");
        menses.findViewById(R.id.tv_righticon).performClick(); // 保存
        // The results go back in order: menstruation to base info, then base info to the form,
        // with an idle after each.
        returnResult(base, menses);
        shadowOf(Looper.getMainLooper()).idle();
        // After the menstruation page's result, its row reads 已设置 instead of a value.
        assertEquals("已设置", row(rows, "经期状况"));
        base.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(form, base);
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);

        // the server kept them: the customer's detail opened again from the customer tab shows them
        View tab = main.getWindow().getDecorView();
        // The main screen still shows the customer tab from addedCustomerDetail, so the customer
        // can be tapped there again.
        click(tab, "赵小美");
        Activity detailAgain = next(main);
        settle();
        detailAgain.findViewById(R.id.basic_rel).performClick(); // 基本资料
        Activity again = next(detailAgain);
        View againRows = again.findViewById(R.id.group_list);
        // The detail reopened after the save shows the values read back from the server, not the
        // ones kept on the closed screens.
        assertEquals("A型", row(againRows, "血型"));
        assertEquals("已设置", row(againRows, "经期状况"));
        click(againRows, "经期状况");
        Activity mensesAgain = next(again);
        View kept = mensesAgain.findViewById(R.id.group_list);
        assertEquals("28", row(kept, "周期"));
        assertEquals("周期规律", ((EditText) find(kept, v -> v.getId() == R.id.edit_remark_cell_text)).getText().toString());
    }

    /**
     * 回访's 模板: the message typed on a new visit is kept as a template of 院的 (whose count then shows
     * 1); later, that category's list (AcSmsMsgList) offers it and the picked one fills the message.
     */
    @Test
    public void visitMessageKeptAsATemplateIsPickedForTheNextVisit() throws Exception {
        // workTile opens the work tab's 回访 tile and returns its screen.
        Activity todo = workTile(loginAs("13800000000"), "回访");
        todo.findViewById(R.id.tv_righticon).performClick(); // 写回访
        Activity form = next(todo);
        assertTrue(form instanceof AcVisitForm);
        View categories = form.findViewById(R.id.lv_info);
        waitFor(() -> shows(categories, "院的"));
        EditText message = (EditText) form.findViewById(R.id.visit_form_et_content);
        message.setText("护理后三天内不要去角质");
        form.findViewById(R.id.tv_modle).performClick(); // 存为模板
        // The dialog that opens lists the template categories. Picking 院的 files the message under
        // that category.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "院的");
        waitFor(() -> "添加模板成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count in the category's tv_num goes from 0 to 1 once the template has been added.
        waitFor(() -> "1".equals(row(categories, "院的", R.id.tv_num)));
        assertEquals("1", row(categories, "院的", R.id.tv_num));
        assertEquals("0", row(categories, "我的", R.id.tv_num));

        // The message is cleared so the check at the end shows that the picked template filled it.
        message.setText("");
        View yard = find(categories, Screens.text("院的"));
        ListView rows = (ListView) categories;
        int at = rows.getPositionForView(yard);
        // Clicks the 院的 row as the list would, by its position and id, which opens that category's
        // template list.
        rows.performItemClick(yard, at, rows.getItemIdAtPosition(at));
        Activity templates = next(form);
        assertTrue(templates instanceof AcSmsMsgList);
        ListView kept = (ListView) templates.findViewById(R.id.common_xlistview);
        waitFor(() -> shows(kept, "护理后三天内不要去角质"));
        View t = find(kept, Screens.text("护理后三天内不要去角质"));
        int pos = kept.getPositionForView(t);
        // Picking a template finishes the list with it as the result, and returnResult hands it to
        // the form.
        kept.performItemClick(t, pos, kept.getItemIdAtPosition(pos));
        returnResult(form, templates);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("护理后三天内不要去角质", message.getText().toString());
    }

    /** The text of the view (id) in the row of the list that shows the name. */
    private static String row(View list, String name, int id) {
        View row = find(list, Screens.text(name));
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    /** The phone's pictures as MediaStore offers them (its provider, "media"): one album, 相机. */
    public static class Gallery extends ReadOnlyProvider {
        /**
         * Static because Robolectric creates the provider instance itself. The test fills the list
         * before the provider is registered.
         */
        static final List<String> PICTURES = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor has exactly the columns that were asked for. Selection, arguments and
            // order are ignored.
            MatrixCursor c = new MatrixCursor(columns);
            for (int i = 0; i < PICTURES.size(); i++) {
                Object[] row = new Object[columns.length];
                for (int k = 0; k < columns.length; k++) {
                    // _ID is the 1-based index, DATA is the file's path, BUCKET_ID is "1" for all
                    // rows and every other column is 相机. For example, columns [_ID, DATA,
                    // BUCKET_DISPLAY_NAME] give ["1", first path, 相机] and ["2", second path, 相机].
                    row[k] = MediaStore.Images.Media._ID.equals(columns[k]) ? String.valueOf(i + 1)
                            : MediaStore.Images.Media.DATA.equals(columns[k]) ? PICTURES.get(i)
                            : MediaStore.Images.Media.BUCKET_ID.equals(columns[k]) ? "1" : "相机";
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG image.
            return "image/png";
        }
    }

    /** Two pictures on the phone, in its album 相机. */
    private void twoPicturesOnThePhone() throws Exception {
        // PNG bytes decoded from the Base64 text. Both files on the phone get these same bytes.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGPQ2BKFFTEMLQkAPApNgUKgvRsAAAAASUVORK5CYII=");
        File dir = Files.createTempDirectory("dcim").toFile();
        // The list is static and so lives on from test to test; clearing it stops pictures from
        // piling up.
        Gallery.PICTURES.clear();
        for (String name : new String[]{"face-before.png", "face-after.png"}) {
            File f = new File(dir, name);
            Files.write(f.toPath(), png);
            Gallery.PICTURES.add(f.getPath());
        }
        // Registering under MediaStore.AUTHORITY makes the app's MediaStore queries reach Gallery.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * 护理日志's pictures: two picked from the phone's album (相册 → 相机), one of them deleted on the
     * picture viewer; the published log shows in the nursing log list with the one picture left.
     */
    @Test
    public void nurseLogPicturesPickedFromTheAlbumShowWithTheLog() throws Exception {
        // Runs before login so the pictures and the provider exist before any screen queries
        // MediaStore.
        twoPicturesOnThePhone();
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, "赵小美", "13711112222");
        main.findViewById(R.id.main_tab_work).performClick();
        View work = main.findViewById(R.id.main_tab_content);
        waitFor(() -> list(work) != null && list(work).getCount() > 0);
        click(work, "护理日志");
        Activity todo = next(main);
        todo.findViewById(R.id.tv_righticon).performClick(); // 写护理日志
        Activity form = next(todo);
        assertTrue(form instanceof AcNurseLogForm);
        form.findViewById(R.id.tv_gu_ke).performClick(); // 选择顾客
        Activity chooser = next(form);
        ListView customers = (ListView) chooser.findViewById(R.id.share_group_list);
        waitFor(() -> shows(customers, "赵小美"));
        View her = find(customers, Screens.text("赵小美"));
        int at = customers.getPositionForView(her);
        // Picks the customer as the chooser's list would. The result goes back to the form on the
        // next line.
        customers.performItemClick(her, at, customers.getItemIdAtPosition(at));
        returnResult(form, chooser);
        ((EditText) form.findViewById(R.id.feed_form_share_edit_text)).setText("补水护理前后对比");

        form.findViewById(R.id.ly_2).performClick(); // 图片
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选取");
        Activity albums = next(form);
        assertTrue(albums instanceof AcAllNurseImg);
        GridView albumGrid = (GridView) albums.findViewById(R.id.record_gv_all_image);
        assertTrue(shows(albumGrid, "相机"));
        // The album tile shows a count of 2, one for each file in PICTURES.
        assertEquals("2", text(albums, R.id.count));
        albumGrid.performItemClick(albumGrid.getChildAt(0), 0, 0);
        Activity album = next(albums);
        assertTrue(album instanceof AcChildNurseImg);
        GridView pictures = (GridView) album.findViewById(R.id.record_gv_child_image);
        // Ticking the image in each of the two cells is expected to make the confirm button read
        // 完成(2).
        pictures.getChildAt(0).findViewById(R.id.image).performClick();
        pictures.getChildAt(1).findViewById(R.id.image).performClick();
        assertEquals("完成(2)", text(album, R.id.tv_righticon));
        album.findViewById(R.id.tv_righticon).performClick();
        returnResult(albums, album);
        // Two results in order: the album screen's to the album list, then the album list's to the
        // form.
        returnResult(form, albums);
        shadowOf(Looper.getMainLooper()).idle();
        GridView chosen = (GridView) form.findViewById(R.id.feed_form_image_grid);
        assertEquals(3, chosen.getAdapter().getCount()); // the two pictures and the add tile

        chosen.performItemClick(chosen.getChildAt(0), 0, 0); // the first picture: the viewer
        Activity viewer = next(form);
        assertTrue(viewer instanceof AcNurseImgForm);
        // Deletes the picture shown in the viewer, then confirms with photo_bt_enter, which
        // finishes the viewer with the list that is left.
        viewer.findViewById(R.id.photo_bt_del).performClick();
        viewer.findViewById(R.id.photo_bt_enter).performClick();
        // Android parcels the result: the list comes back as a copy, not the viewer's own (Robolectric's)
        shadowOf(form).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), parceled(shadowOf(viewer).getResultIntent()));
        shadowOf(Looper.getMainLooper()).idle();
        // Two cells left: the remaining picture and the add tile.
        assertEquals(2, chosen.getAdapter().getCount());

        form.findViewById(R.id.tv_righticon).performClick(); // 发布
        waitFor(form::isFinishing);
        assertEquals("新增护理日志成功", ShadowToast.getTextOfLatestToast());
        todo.findViewById(R.id.common_info_layout).performClick(); // 查看护理日志记录
        Activity logs = next(todo);
        View rows = logs.findViewById(R.id.lv_feed_list);
        waitFor(() -> showsPart(rows, "补水护理前后对比"));
        GridView shown = (GridView) find(rows, v -> v.getId() == R.id.feedlist_common_imagelist);
        // The published log's picture grid holds one picture, the one that was not deleted.
        assertEquals(1, shown.getAdapter().getCount());
    }

    /** Gives the customer the tag on the tag editor of her form (from her detail) and saves the form. */
    private void tagCustomer(AcMainTab main, String name, String tagName) throws InterruptedException {
        Activity detail = customerFromTheTab(main, name);
        settle();
        Activity form = customerForm(detail);
        View rows = form.findViewById(R.id.group_list);
        // The tag row is found by its id, because it has no title text to search for.
        find(rows, v -> v.getId() == R.id.common_tag_view).performClick(); // 标签
        Activity tags = next(form);
        TagGroup edit = (TagGroup) tags.findViewById(R.id.tag_group_edit);
        TextView input = (TextView) edit.getChildAt(edit.getChildCount() - 1); // 添加标签
        input.setText(tagName);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tags.findViewById(R.id.tv_righticon).performClick(); // 完成
        returnResult(form, tags);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        // Waits until the form has finished after the save, so the tag is on the server before the
        // caller goes on.
        waitFor(form::isFinishing);
    }

    /** 顾客标签 → the tag's screen (设置标签) → its name (设置标签名字): renamed, it is listed under the new name with its customer. */
    @Test
    public void tagRenamedOnItsScreenIsListedUnderTheNewName() throws Exception {
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, "赵小美", "13711112222");
        tagCustomer(main, "赵小美", "爱美");
        main.findViewById(R.id.main_tab_customer).performClick();
        View tab = main.getWindow().getDecorView();
        waitFor(() -> tab.findViewById(R.id.customer_tag) != null && tab.findViewById(R.id.customer_tag).isShown());
        tab.findViewById(R.id.customer_tag).performClick(); // 顾客标签
        Activity tagList = next(main);
        View tagRows = tagList.findViewById(R.id.refresh_list_view);
        // The tag row shows the tag name with its count of one customer.
        waitFor(() -> shows(tagRows, "爱美（1）"));
        click(tagRows, "爱美（1）");
        Activity tag = next(tagList);
        View held = tag.findViewById(R.id.refresh_list_view);
        waitFor(() -> shows(held, "赵小美"));
        // The tag's own name, shown on its screen, opens the rename screen (EditTagActivity).
        click(held, "爱美");
        Activity rename = next(tag);
        assertTrue(rename instanceof EditTagActivity);
        assertEquals("爱美", ((EditText) rename.findViewById(R.id.tag_name)).getText().toString());
        ((EditText) rename.findViewById(R.id.tag_name)).setText("  爱美丽 ");
        rename.findViewById(R.id.tv_righticon).performClick(); // 完成
        waitFor(rename::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        returnResult(tag, rename);
        waitFor(() -> shows(held, "爱美丽"));
        assertTrue(shows(held, "爱美丽"));
        find(held, Screens.text("赵小美")); // the list reloads under the tag's code

        // The customer tab's 顾客标签 entry is still on the main screen, so a fresh tag list is opened
        // from it.
        tab.findViewById(R.id.customer_tag).performClick(); // 顾客标签 again, from the customer tab
        Activity tagsAgain = next(main);
        View again = tagsAgain.findViewById(R.id.refresh_list_view);
        waitFor(() -> shows(again, "爱美丽（1）"));
        assertTrue(shows(again, "爱美丽（1）"));
        // The old name is gone from the new tag list.
        assertFalse(shows(again, "爱美（1）"));
    }

    /** A name another tag bears is refused (标签名已存在): the rename screen stays and the tag keeps its name. */
    @Test
    public void tagRenamedToAnotherTagsNameIsRefusedAndKeepsItsName() throws Exception {
        AcMainTab main = loginAs("13800000000");
        customerAddedOnTheForm(main, "赵小美", "13711112222");
        customerAddedOnTheForm(main, "钱多多", "13722223333");
        tagCustomer(main, "赵小美", "爱美");
        tagCustomer(main, "钱多多", "敏感肌");
        main.findViewById(R.id.main_tab_customer).performClick();
        View tab = main.getWindow().getDecorView();
        waitFor(() -> tab.findViewById(R.id.customer_tag) != null && tab.findViewById(R.id.customer_tag).isShown());
        tab.findViewById(R.id.customer_tag).performClick(); // 顾客标签
        Activity tagList = next(main);
        View tagRows = tagList.findViewById(R.id.refresh_list_view);
        waitFor(() -> shows(tagRows, "爱美（1）"));
        click(tagRows, "爱美（1）");
        Activity tag = next(tagList);
        View held = tag.findViewById(R.id.refresh_list_view);
        waitFor(() -> shows(held, "爱美"));
        click(held, "爱美");
        Activity rename = next(tag);
        ((EditText) rename.findViewById(R.id.tag_name)).setText("敏感肌");
        rename.findViewById(R.id.tv_righticon).performClick(); // 完成
        // The refusal appears in a dialog whose text contains 标签名已存在. It is the latest dialog
        // shown.
        waitFor(() -> showsPart(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "标签名已存在"));
        assertTrue(showsPart(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "标签名已存在"));
        assertFalse(rename.isFinishing());

        tab.findViewById(R.id.customer_tag).performClick(); // 顾客标签 again
        Activity tagsAgain = next(main);
        View again = tagsAgain.findViewById(R.id.refresh_list_view);
        waitFor(() -> shows(again, "爱美（1）"));
        assertTrue(shows(again, "爱美（1）"));
        // Both tags are still listed, each with its own name and one customer.
        assertTrue(shows(again, "敏感肌（1）"));
    }

    /**
     * Writes the intent to a Parcel and reads a new Intent back, so the form gets a copy of the
     * result, as a real delivery gives it.
     */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds to the start, because reading begins at the current position, which is at
            // the end after writing.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycled in finally, so the parcel is returned to its pool even when reading throws.
            parcel.recycle();
        }
    }
}
