package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.shown;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.root;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.showsPart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.order.AcOrderList;
import com.ralbevex.cynevio.activity.order.BeauticianOrderListActivity;
import com.ralbevex.cynevio.activity.map.LocationPickerActivity;
import com.ralbevex.cynevio.activity.map.LocationPickerListActivity;
import com.ralbevex.cynevio.activity.shop.AcShopForm;
import com.ralbevex.cynevio.activity.usercenter.HuiActivity;
import com.ralbevex.cynevio.activity.usercenter.WeChatBannerActivity;
import com.ralbevex.cynevio.activity.usercenter.WeChatBannerSettingActivity;
import com.ralbevex.cynevio.activity.usercenter.WeChatProgramActivity;
import com.ralbevex.cynevio.component.WheelView;
import com.ralbevex.cynevio.activity.shop.ShopListActivity;
import com.ralbevex.cynevio.activity.shop.TagShopActivity;
import com.ralbevex.cynevio.component.TagGroup;
import com.ralbevex.cynevio.component.calendar.TimeView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The technician's own lists (her bookings, the nurse logs she still has to write) and the shop's
 * impression tags.
 */
public class BeauticianAndShopJobsTest extends AppTestBase {

    /** 基础资料设置 → 编辑分店 → the seed's shop: its form, once loaded */
    private Activity shopForm(Activity data) throws InterruptedException {
        click(root(data), "编辑分店");
        Activity shops = next(data);
        assertTrue(shops instanceof ShopListActivity);
        waitFor(() -> shows(shops, "星河美容旗舰店"));
        click(root(shops), "星河美容旗舰店");
        Activity form = next(shops);
        assertTrue(form instanceof AcShopForm);
        EditText name = form.findViewById(R.id.shop_name_edit);
        waitFor(() -> "星河美容旗舰店".equals(name.getText().toString()));
        return form;
    }

    /** types a tag in the tag group's input and presses 完成 on the keyboard */
    private static void typeTag(TagGroup group, String tag) {
        TagGroup.TagView input = (TagGroup.TagView) group.getChildAt(group.getChildCount() - 1);
        input.setText(tag);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void impressionTagsTypedForTheShopAreSavedAndShowWhenItsFormOpensAgain() throws Exception {
        Activity data = openDataSettings();
        Activity form = shopForm(data);
        form.findViewById(R.id.tv_specialty).performClick(); // 印象标签
        Activity tags = next(form);
        assertTrue(tags instanceof TagShopActivity);
        TagGroup group = tags.findViewById(R.id.tag_group_edit);
        typeTag(group, "环境优雅");
        typeTag(group, "技师专业");
        tags.findViewById(R.id.tv_righticon).performClick(); // 完成
        returnResult(form, tags);
        View shown = form.findViewById(R.id.tag_layout);
        assertTrue(shows(shown, "环境优雅"));
        assertTrue(shows(shown, "技师专业"));

        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        Activity again = shopForm(data);
        View tagsAgain = again.findViewById(R.id.tag_layout);
        waitFor(() -> showsPart(tagsAgain, "技师专业"));
        assertTrue(shows(tagsAgain, "环境优雅"));
        assertTrue(shows(tagsAgain, "技师专业"));
    }

    /** where the phone is: the location stand-in (and its place search) report this place */
    private static final String[][] HERE = {{"lat", "31.2304"}, {"lng", "121.4737"}, {"province", "上海市"},
            {"city", "上海市"}, {"district", "静安区"}, {"road", "南京西路"}};

    @After
    public void leaveThePlace() {
        for (String[] p : HERE) {
            System.clearProperty("cynevio.location." + p[0]);
        }
    }

    /**
     * The shop form's map button: the map locates the phone, a tap on its marker's window searches
     * the places around it, the place picked and 确定 fill the address, which is saved with the shop.
     */
    @Test
    public void addressPickedOnTheMapIsSavedWithTheShop() throws Exception {
        for (String[] p : HERE) {
            System.setProperty("cynevio.location." + p[0], p[1]);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity data = openDataSettings();
        Activity form = shopForm(data);
        press(root(form), "定位");
        Activity map = next(form);
        assertTrue(map instanceof LocationPickerActivity);
        settle(); // the phone is located
        ((LocationPickerActivity) map).onInfoWindowClick(null); // the tap on the marker's window (the map draws no views here)
        Activity places = next(map);
        assertTrue(places instanceof LocationPickerListActivity);
        View rows = places.findViewById(R.id.group_list);
        waitFor(() -> shows(rows, "静安区南京西路"));
        click(rows, "静安区南京西路");
        returnResult(map, places);
        map.findViewById(R.id.tv_righticon).performClick(); // 确定
        returnResult(form, map);
        assertEquals("南京西路", text(form, R.id.detail_address_edit));

        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Activity again = shopForm(data);
        assertEquals("南京西路", text(again, R.id.detail_address_edit));
    }

    /** 基础资料设置 → 小程序设置 → banner管理, once the banners kept have loaded */
    private Activity banners(Activity data) throws InterruptedException {
        click(root(data), "小程序设置");
        Activity mini = next(data);
        assertTrue(mini instanceof WeChatProgramActivity);
        mini.findViewById(R.id.fendianshezhi).performClick();
        Activity banners = next(mini);
        assertTrue(banners instanceof WeChatBannerActivity);
        settle();
        return banners;
    }

    /**
     * banner管理 → 添加: a picture from the album, 类型 无跳转, 保存; the banner list's 保存 keeps it, and
     * it is listed when banner管理 opens again.
     */
    @Test
    public void bannerAddedForTheMiniProgramIsKept() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity data = openDataSettings();
        Activity banners = banners(data);
        RecyclerView list = banners.findViewById(R.id.rv_banner);
        assertEquals(0, list.getAdapter().getItemCount());
        banners.findViewById(R.id.tv_add).performClick(); // 添加
        Activity setting = next(banners);
        assertTrue(setting instanceof WeChatBannerSettingActivity);
        setting.findViewById(R.id.tv_righticon).performClick(); // 保存 with no picture
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.iv_banner).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick(); // 从相册选择
        Intent album = shadowOf(setting).getNextStartedActivity();
        shadowOf(setting).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", Screens.picture().getPath()));
        settle(); // the upload answers
        setting.findViewById(R.id.tv_type).performClick(); // 类型
        View wheel = Screens.popup().getContentView();
        ((WheelView) wheel.findViewById(R.id.wheel)).setCurrentItem(2); // 无跳转
        wheel.findViewById(R.id.btn_ok).performClick();
        assertEquals("无跳转", text(setting, R.id.tv_type));
        setting.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(banners, setting);
        assertEquals(1, list.getAdapter().getItemCount());

        banners.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(banners::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        Activity again = banners(data);
        RecyclerView kept = again.findViewById(R.id.rv_banner);
        assertEquals(1, kept.getAdapter().getItemCount());

        // nine more make ten, the limit: when banner管理 opens again it offers no 添加
        for (int i = 0; i < 9; i++) {
            again.findViewById(R.id.tv_add).performClick(); // 添加
            Activity more = next(again);
            pictureFromTheAlbum(more);
            more.findViewById(R.id.tv_type).performClick(); // 类型
            View types = Screens.popup().getContentView();
            ((WheelView) types.findViewById(R.id.wheel)).setCurrentItem(2); // 无跳转
            types.findViewById(R.id.btn_ok).performClick();
            more.findViewById(R.id.tv_righticon).performClick(); // 保存
            returnResult(again, more);
        }
        again.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(again::isFinishing);
        Activity full = banners(data);
        assertEquals(10, ((RecyclerView) full.findViewById(R.id.rv_banner)).getAdapter().getItemCount());
        assertEquals(View.GONE, full.findViewById(R.id.tv_add).getVisibility());
    }

    /** on the banner/activity form: a picture from the album, uploaded */
    private void pictureFromTheAlbum(Activity setting) throws Exception {
        setting.findViewById(R.id.iv_banner).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick(); // 从相册选择
        Intent album = shadowOf(setting).getNextStartedActivity();
        shadowOf(setting).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", Screens.picture().getPath()));
        settle(); // the upload answers
    }

    /** 小程序设置 → 活动管理: two activities with their pictures under a title are kept, and shown when it opens again */
    @Test
    public void activitiesSetForTheMiniProgramAreKeptUnderTheirTitle() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity data = openDataSettings();
        click(root(data), "小程序设置");
        Activity mini = next(data);
        mini.findViewById(R.id.red_setting).performClick();
        Activity hui = next(mini);
        assertTrue(hui instanceof HuiActivity);
        settle();
        for (int i = 1; i <= 2; i++) {
            hui.findViewById(R.id.tv_add).performClick(); // 添加
            Activity setting = next(hui);
            assertEquals("活动管理", text(setting, R.id.tv_title));
            pictureFromTheAlbum(setting);
            setting.findViewById(R.id.tv_righticon).performClick(); // 保存
            returnResult(hui, setting);
        }
        assertFalse(hui.findViewById(R.id.tv_add).isShown()); // two at most
        ((EditText) hui.findViewById(R.id.ed_name)).setText("周年庆");
        hui.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(hui::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        mini.findViewById(R.id.red_setting).performClick();
        Activity again = next(mini);
        waitFor(() -> "周年庆".equals(text(again, R.id.ed_name)));
        assertEquals("周年庆", text(again, R.id.ed_name));
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rv_banner)).getAdapter().getItemCount());
    }

    /**
     * 添加预约 on the appointment list (no screen of this code opens AcOrderList; it reads no extras):
     * the customer, the seed's mask for an hour with this technician, at the shop's opening today.
     */
    private void book(Activity main, String customer, String technician) throws InterruptedException {
        Activity list = Robolectric.buildActivity(AcOrderList.class, new Intent(main, AcOrderList.class)).setup().visible().get();
        tap(list, "添加预约");
        Activity form = next(list);
        form.findViewById(R.id.order_form_rel_customer).performClick(); // 顾客
        Activity customers = next(form);
        ListView customerRows = customers.findViewById(R.id.share_group_list);
        waitFor(() -> customerRows.getCount() > 1);
        pick(customerRows, customer);
        returnResult(form, customers);
        form.findViewById(R.id.order_form_rel_product).performClick(); // 项目
        Activity products = next(form);
        products.findViewById(R.id.product_item_radio).performClick();
        View productRows = products.findViewById(R.id.group_list);
        waitFor(() -> shown(productRows, "玻尿酸补水面膜") != null);
        click(productRows, "玻尿酸补水面膜");
        returnResult(form, products);
        form.findViewById(R.id.order_form_rel_time).performClick(); // 时长
        Activity durations = next(form);
        View durationRows = durations.findViewById(R.id.group_list);
        waitFor(() -> shown(durationRows, "1小时") != null);
        click(durationRows, "1小时");
        returnResult(form, durations);
        form.findViewById(R.id.order_form_ll_employee).performClick(); // 技师
        Activity employees = next(form);
        ListView employeeRows = employees.findViewById(R.id.employee_list);
        waitFor(() -> shown(employeeRows, technician) != null);
        pick(employeeRows, technician);
        returnResult(form, employees);
        assertEquals(technician, text(form, R.id.order_form_tv_employee_name));
        TimeView times = form.findViewById(R.id.schedule_edit_choose_time);
        waitFor(times::isShown);
        tap(times, times.getWidth() / 8f, 24 * times.getResources().getDisplayMetrics().density); // the first half hour
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("添加预约成功", ShadowToast.getTextOfLatestToast());
    }

    private static void pick(ListView list, String text) {
        View row = Screens.find(list, text(text));
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /**
     * The manager's 预约 tile lists the shop's clerks with the bookings each serves today; a
     * clerk's row opens her bookings (BeauticianOrderListActivity by clerkCode): the booking made
     * with her as technician, not the one made with another.
     */
    @Test
    public void bookingMadeWithATechnicianShowsUnderHerInTheShopsBookings() throws Exception {
        AcMainTab manager = loginAs("13800000002");
        customerAddedByTheManager(manager, "赵小美", "13711112222");
        customerAddedByTheManager(manager, "孙小丽", "13733334444");
        book(manager, "赵小美", "张前台");
        book(manager, "孙小丽", "李店长");

        Activity clerks = bookingClerks(manager);
        ListView rows = clerks.findViewById(R.id.share_group_list);
        waitFor(() -> showsPart(rows, "张前台"));
        View desk = Screens.find(rows, text("张前台"));
        int at = rows.getPositionForView(desk);
        View row = rows.getChildAt(at - rows.getFirstVisiblePosition());
        assertTrue(shows(row, "1个预约"));
        assertTrue(shows(row, "前台,美容师")); // her roles by name
        rows.performItemClick(row, at, rows.getItemIdAtPosition(at));

        Activity hers = next(clerks);
        assertTrue(hers instanceof BeauticianOrderListActivity);
        assertEquals("张前台", text(hers, R.id.tv_title));
        View list = root(hers);
        waitFor(() -> shows(list, "赵小美"));
        assertTrue(shows(list, "赵小美"));
        assertFalse(shows(list, "孙小丽"));
        assertTrue(shows(list, "09:00-10:00"));
        assertTrue(shows(list, "共1个项目"));
    }
}
