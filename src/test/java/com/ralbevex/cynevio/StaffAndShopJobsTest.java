/*
 * Robolectric tests that act as the logged-in boss to add and unbind staff, refuse a duplicate
 * mobile, rename a shop and add a room, each asserting what the next screen or toast shows. Most
 * tests start from loginAsBoss, which opens the 我 tab. They then go through dataSettings or
 * baseSettingsAsked, which pass the password dialog of 基础资料设置. From there the tests move by
 * clicking shown text and take each new screen from the one that started it. The private helpers
 * at the end find views by exact text or hint. They scroll every shown, non-empty list row by row
 * and idle the main looper after each step until a match renders.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.room.RoomFormActivity;
import com.ralbevex.cynevio.activity.room.RoomListActivity;
import com.ralbevex.cynevio.activity.shop.AcShopForm;
import com.ralbevex.cynevio.activity.shop.ShopDetailActivity;
import com.ralbevex.cynevio.activity.shop.ShopListActivity;
import com.ralbevex.cynevio.activity.user.AcEmployeeForm;
import com.ralbevex.cynevio.activity.user.AcEmployeeList;
import com.ralbevex.cynevio.activity.user.EmployeeListActivity;
import com.ralbevex.cynevio.activity.usercenter.DataSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.MainSettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The boss's admin jobs: staff, the shop's details and rooms, reached from the 我 tab. */
public class StaffAndShopJobsTest extends AppTestBase {

    /**
     * Logs in with the boss's account and switches to the 我 tab. Waiting for 设置 to render makes
     * sure the later clicks on that tab's rows find their views.
     */
    private AcMainTab loginAsBoss() throws InterruptedException {
        AcMainTab main = loginAs("13800000000");
        main.findViewById(R.id.main_tab_user).performClick();
        waitFor(() -> shows(main, "设置"));
        return main;
    }

    /** 我 → 设置 → 基础资料设置, confirmed with the boss's password */
    private Activity dataSettings(AcMainTab main) throws InterruptedException {
        // The screen started after the password is accepted must be the data settings screen. With
        // a wrong password the same path must start nothing but the permission screens.
        Activity settings = baseSettingsAsked(main, "123456");
        Activity data = next(settings);
        assertTrue(data instanceof DataSettingActivity);
        return data;
    }

    /** 我 → 设置, a tap on 基础资料设置 and the password typed into the box it asks with */
    private Activity baseSettingsAsked(AcMainTab main, String password) throws InterruptedException {
        click(main, "设置");
        Activity settings = next(main);
        assertTrue(settings instanceof MainSettingActivity);
        click(settings, "基础资料设置");
        // The password box is taken as the latest dialog shown, so no other dialog may open
        // between the tap on 基础资料设置 and this lookup.
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.tvShowContent)).setText(password);
        check.findViewById(R.id.btn_ok).performClick();
        return settings;
    }

    @Test
    public void baseSettingsStayClosedToAWrongPassword() throws Exception {
        Activity settings = baseSettingsAsked(loginAsBoss(), "654321");
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        Intent started; // nothing but the permission asks of the 我 tab was started
        // Drains every intent the settings screen started. Any intent that is not the permission
        // activity fails the test, so the data settings screen must not have been started.
        while ((started = shadowOf(settings).getNextStartedActivity()) != null) {
            assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void employeeAddedOnTheFormShowsInTheEmployeeList() throws Exception {
        AcMainTab main = loginAsBoss();
        click(main, "家人");
        Activity list = next(main);
        assertTrue(list instanceof EmployeeListActivity);
        waitFor(() -> shows(list, "王老板"));
        assertEquals("添加", text(list, R.id.tv_righticon)); // the title bar says what its right tap does
        assertNull(((ImageView) list.findViewById(R.id.iv_right_icon)).getDrawable()); // and shows no circle
        // The title bar's right side is tapped by its label, so this step also fails if the label
        // changes.
        tap(list, "添加");

        Activity form = next(list);
        assertTrue(form instanceof AcEmployeeForm);
        waitFor(() -> shows(form, "星河美容旗舰店")); // the shop she joins, once the shops have loaded
        byHint(form, "请输入家人姓名").setText("李美美");
        byHint(form, "请输入家人手机").setText("13722223333");
        click(form, "保存");
        // The form finishes only after the save goes through. The toast read next is the latest
        // one shown, so it must be the success text.
        waitFor(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The finished form's result is handed to the list before the list is searched for the new
        // row.
        returnResult(list, form);

        waitFor(() -> shows(list, "李美美"));
        // The waits in these tests can return without their condition holding, as scrollUntil's
        // own null check shows. Each wait is therefore followed by an assert that repeats the
        // check.
        assertTrue(shows(list, "李美美"));
    }

    /**
     * 解绑员工 (no row of the manager's 基础资料设置 carries its case, so the list is opened with the Intent
     * ManagerDataSettingActivity builds for it): a clerk picked and 解绑 leaves the shop's list.
     */
    @Test
    public void employeeUnboundOnTheFamilyListLeavesIt() throws Exception {
        // Logs in with the manager's account. The list is then built directly with the two extras
        // instead of being reached by taps.
        loginAs("13800000002");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AcEmployeeList.class)
                .putExtra("isUpdate", true).putExtra("isUnbind", true);
        // setup() takes the list through create, start and resume, so its views are laid out
        // before rows are searched.
        Activity list = Robolectric.buildActivity(AcEmployeeList.class, open).setup().get();
        waitFor(() -> shows(list, "刘美容师"));
        // Picks the clerk's row first so that the unbind button acts on it. The manager's row
        // staying shown afterwards checks that only the picked row left.
        pickShown((ListView) list.findViewById(R.id.employee_list), "刘美容师");
        list.findViewById(R.id.employee_list_unbind).performClick(); // 解绑
        waitFor(() -> !shows(list, "刘美容师"));
        assertFalse(shows(list, "刘美容师"));
        assertTrue(shows(list, "李店长"));
    }

    @Test
    public void employeeWhoseMobileIsAlreadyInTheShopIsRefusedAndTheFormStays() throws Exception {
        AcMainTab main = loginAsBoss();
        click(main, "家人");
        Activity list = next(main);
        // Clicks the title bar's right view directly, which reaches the same form as the tap in
        // the adding test.
        list.findViewById(R.id.tv_righticon).performClick();
        Activity form = next(list);
        byHint(form, "请输入家人姓名").setText("王老板");
        byHint(form, "请输入家人手机").setText("13800000000");
        click(form, "保存");
        // The boss's own mobile is already in the shop, so saving must raise only the duplicate
        // toast. The form staying open shows that nothing was saved and closed.
        waitFor(() -> "重复添加或号码已绑定其他店面".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重复添加或号码已绑定其他店面", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void shopEditedOnTheFormShowsInTheShopListAndItsDetails() throws Exception {
        AcMainTab main = loginAsBoss();
        Activity data = dataSettings(main);
        click(data, "编辑分店");
        Activity shops = next(data);
        assertTrue(shops instanceof ShopListActivity);
        waitFor(() -> shows(shops, "星河美容旗舰店"));
        click(shops, "星河美容旗舰店");

        Activity form = next(shops);
        assertTrue(form instanceof AcShopForm);
        EditText name = (EditText) form.findViewById(R.id.shop_name_edit);
        // The name is changed only after the loaded name appears, so the edit applies to the
        // shop's loaded data rather than to an empty field.
        waitFor(() -> "星河美容旗舰店".equals(name.getText().toString()));
        name.setText("星河美容静安店");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        returnResult(shops, form);

        waitFor(() -> shows(shops, "星河美容静安店"));
        assertTrue(shows(shops, "星河美容静安店"));

        // 我 → 我的门店 shows the shop's details under its new name
        click(main, "我的门店");
        // The main tabs stay alive behind the settings screens, so the 我 tab's row can still be
        // clicked and the shop list is taken from main.
        Activity company = next(main);
        click(company, "星河美容静安店");
        Activity detail = next(company);
        assertTrue(detail instanceof ShopDetailActivity);
        assertTrue(shows(detail, "星河美容静安店"));
        assertTrue(scrollTo(detail, "02100000001").isShown()); // its phone, in the details list
    }

    @Test
    public void roomAddedOnTheFormShowsInTheRoomList() throws Exception {
        Activity data = dataSettings(loginAsBoss());
        click(data, "添加房间");
        Activity form = next(data);
        assertTrue(form instanceof RoomFormActivity);
        waitFor(() -> "星河美容旗舰店".equals(text(form, R.id.common_tv_shop_name))); // the boss's shop wheel has picked the shop
        byHint(form, "请填写房间名称").setText("玫瑰间");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("添加房间成功", ShadowToast.getTextOfLatestToast());

        // The data settings screen is still open after the room form finishes, so the room list is
        // reached from it directly.
        click(data, "编辑/关闭房间");
        Activity rooms = next(data);
        assertTrue(rooms instanceof RoomListActivity);
        waitFor(() -> shows(rooms, "玫瑰间"));
        assertTrue(shows(rooms, "玫瑰间"));
    }

    // ------------------------------------------------------------------ helpers

    /** Clicks the row or button that shows this text, as a finger on it would, scrolling lists to it. */
    private void click(Activity a, String text) throws InterruptedException {
        // The text usually sits in a TextView inside a clickable row. The walk therefore climbs to
        // the first ancestor with a click listener. If none has one, the topmost view reached is
        // clicked.
        View v = scrollTo(a, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Waits for the text, scrolling the screen's lists row by row as a user would until it shows. */
    private View scrollTo(Activity a, String text) throws InterruptedException {
        return scrollUntil(a, text, root -> find(root, text));
    }

    /** Waits for the field with this hint, scrolling the screen's lists to it. */
    private EditText byHint(Activity a, String hint) throws InterruptedException {
        return (EditText) scrollUntil(a, hint, root -> byHint(root, hint));
    }

    /**
     * Fails with the screen's class name and the missing text or hint, instead of handing a null
     * to the caller.
     */
    private View scrollUntil(Activity a, String what, Function<View, View> finder) throws InterruptedException {
        View root = a.getWindow().getDecorView();
        waitFor(() -> scrolledTo(root, finder) != null);
        // The search is repeated because the wait keeps no result and can end without a match.
        View v = scrolledTo(root, finder);
        if (v == null) {
            throw new AssertionError(a.getClass().getSimpleName() + " shows no " + what);
        }
        return v;
    }

    /**
     * For each list, selects rows 0, 1, 2 and so on, idling the main looper after each so the
     * adapter binds them, and stops as soon as finder matches. For example, a match that first
     * appears after row 7 is selected leaves a 20-row list at row 7. The lists are collected once,
     * so a list that appears during the scrolling is not searched.
     */
    private static View scrolledTo(View root, Function<View, View> finder) {
        for (AbsListView list : lists(root)) {
            for (int i = 0; finder.apply(root) == null && i < list.getCount(); i++) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return finder.apply(root);
    }

    /** whether the screen shows the text, once its lists are scrolled to it */
    private static boolean shows(Activity a, String text) {
        // Unlike scrollTo, this neither waits nor fails, so it can serve as a waitFor condition
        // and in negative asserts.
        return scrolledTo(a.getWindow().getDecorView(), root -> find(root, text)) != null;
    }

    private static List<AbsListView> lists(View root) {
        List<AbsListView> out = new ArrayList<AbsListView>();
        // Only a shown list with rows is kept, since a hidden or empty list has nothing to scroll.
        // The walk still goes into every child, so nested lists are found too.
        if (root.isShown() && root instanceof AbsListView && ((AbsListView) root).getCount() > 0) {
            out.add((AbsListView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(lists(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** a shown TextView under root with exactly this text, or null */
    private static View find(View root, String text) {
        // A hidden view and all of its children are skipped. Texts are compared exactly through
        // String.valueOf, and the first match in depth-first order wins.
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static EditText byHint(View root, String hint) {
        // Unlike find, this does not check visibility, so a field that is not shown can still
        // match. The first match in depth-first order wins.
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

}
