package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.field;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.text;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.activity.customer.CustomerVipActivity;
import com.ralbevex.cynevio.activity.customer.customerMould.CustomerAddCategoryActivity;
import com.ralbevex.cynevio.activity.customer.customerMould.CustomerCategoryActivity;
import com.ralbevex.cynevio.activity.customer.customerMould.CustomerMouldActivity;
import com.ralbevex.cynevio.activity.customerfrom.CustomerFromFormActivity;
import com.ralbevex.cynevio.activity.customerfrom.CustomerFromListActivity;

import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A customer's sources, archive templates and the screens around a customer's detail. */
public class CustomerDetailJobsTest extends AppTestBase {

    /** 新客来源设置: the list's 添加 opens the form; the typed source, saved, is listed. */
    private Activity addCustomerSource(String name) throws Exception {
        Activity data = openDataSettings();
        click(data.getWindow().getDecorView(), "新客来源设置");
        Activity sources = next(data);
        assertTrue(sources instanceof CustomerFromListActivity);
        sources.findViewById(R.id.tv_righticon).performClick(); // 添加
        Activity form = next(sources);
        assertTrue(form instanceof CustomerFromFormActivity);
        View rows = form.findViewById(R.id.group_list);
        waitFor(() -> list(rows).getCount() > 0);
        field(rows, "请填写新客来源：如大众点评").setText(name);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        returnResult(sources, form);
        return sources;
    }

    @Test
    public void customerSourceAddedIsListed() throws Exception {
        Activity sources = addCustomerSource("大众点评");
        View list = sources.findViewById(R.id.room_list_content_list_view);
        waitFor(() -> shows(list, "大众点评"));
        assertTrue(shows(list, "大众点评"));
        assertEquals("添加渠道成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerSourceDeletedLeavesTheList() throws Exception {
        Activity sources = addCustomerSource("大众点评");
        View list = sources.findViewById(R.id.room_list_content_list_view);
        waitFor(() -> shows(list, "大众点评"));
        find(list, v -> v.getId() == R.id.right_cell_img).performClick(); // 删除
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !shows(list, "大众点评"));
        assertFalse(shows(list, "大众点评"));
    }

    @Test
    public void customerSourceWithoutANameIsRefusedAndTheFormStays() throws Exception {
        Activity data = openDataSettings();
        click(data.getWindow().getDecorView(), "新客来源设置");
        Activity sources = next(data);
        sources.findViewById(R.id.tv_righticon).performClick(); // 添加
        Activity form = next(sources);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存, nothing typed
        assertEquals("请填写新客来源", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /**
     * A source added under 新客来源设置 is offered as 来源渠道 on a customer's 会员档案 (from the customer's
     * detail); the picked one shows on that row. The customer is added on the form as CustomerJobsTest
     * does (no screen of this code opens the form for a new record: its mode with no extras).
     */
    @Test
    public void customerSourceIsPickedOnACustomersMemberInfo() throws Exception {
        Activity detail = detailWithASourceOffered("大众点评");
        detail.findViewById(R.id.record_detail_vip_rel).performClick(); // 会员档案
        Activity vip = next(detail);
        sourcePicked(vip, "大众点评");
        View name = find(vip.findViewById(R.id.group_list), text("来源渠道"));
        assertEquals("大众点评", textIn((View) name.getParent(), R.id.item_content));
    }

    /** The source picked on 会员信息 from the customer's 编辑 reads as her 来源渠道 on the form's 会员信息 row. */
    @Test
    public void customerSourcePickedOnTheFormReadsAsHerSource() throws Exception {
        Activity detail = detailWithASourceOffered("大众点评");
        Activity form = customerForm(detail);
        View formRows = form.findViewById(R.id.group_list);
        click(formRows, "会员信息");
        Activity vip = next(form);
        sourcePicked(vip, "大众点评");
        vip.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(form, vip);
        shadowOf(Looper.getMainLooper()).idle();
        View row = (View) find(formRows, text("会员信息")).getParent().getParent();
        String info = textIn(row, R.id.item_info);
        assertTrue(info, info.contains("来源渠道：大众点评"));
        assertFalse(info, info.contains("负责技师：大众点评"));
    }

    /** A source added under 新客来源设置 and 赵小美 added on the form: the boss's detail of her, her cards loaded. */
    private Activity detailWithASourceOffered(String source) throws Exception {
        Activity sources = addCustomerSource(source);
        waitFor(() -> shows(sources.findViewById(R.id.room_list_content_list_view), source));
        customerAddedOnTheForm(sources, "赵小美", "13711112222");

        AcMainTab main = loginAs("13800000000");
        Activity detail = customerFromTheTab(main, "赵小美");
        settle(); // the customer's cards load
        return detail;
    }

    /** 来源渠道 on a customer's 会员信息 → the picker: the source picked, back on 会员信息. */
    private void sourcePicked(Activity vip, String source) throws InterruptedException {
        assertTrue(vip instanceof CustomerVipActivity);
        click(vip.findViewById(R.id.group_list), "来源渠道");
        Activity pick = next(vip);
        assertTrue(pick instanceof AcCommonSingleSel);
        View choices = pick.findViewById(R.id.group_list);
        waitFor(() -> shows(choices, source));
        click(choices, source);
        returnResult(vip, pick);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A customer put on file in the flagship shop shows that shop on her detail. */
    @Test
    public void customersDetailShowsHerShop() throws Exception {
        AcMainTab main = customerAddedByTheBoss("赵小美", "13711112222");
        Activity detail = customerDetail(main, "赵小美");
        assertEquals("星河美容旗舰店", text(detail, R.id.shop_name));
    }

    /**
     * 档案模板: adds a custom category (信息名, for women's archives only) on the template's form, which
     * opens the category's own screen; then goes back to the template, which reloads.
     */
    private ActivityController<CustomerMouldActivity> archiveWithCategory(String name) throws Exception {
        Activity data = openDataSettings();
        click(data.getWindow().getDecorView(), "档案模板");
        Intent started = shadowOf(data).getNextStartedActivity();
        assertEquals(CustomerMouldActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CustomerMouldActivity> screen = Robolectric.buildActivity(CustomerMouldActivity.class, started).setup();
        Activity mould = screen.get();
        settle(); // the template loads
        tap(mould, "添加");
        Activity form = next(mould);
        screen.pause().stop();
        assertTrue(form instanceof CustomerAddCategoryActivity);
        type(form, R.id.item_content, name);
        form.findViewById(R.id.woman_radio).performClick();
        form.findViewById(R.id.tv_righticon).performClick(); // 下一步
        Activity category = next(form);
        assertTrue(category instanceof CustomerCategoryActivity);
        assertTrue(form.isFinishing());
        waitFor(() -> name.equals(text(category, R.id.tv_title)));
        assertEquals(name, text(category, R.id.tv_title));
        category.finish();
        screen.restart().start().resume(); // back on the template, which reloads
        return screen;
    }

    @Test
    public void archiveCategoryAddedShowsOnTheTemplate() throws Exception {
        Activity mould = archiveWithCategory("孕产信息").get();
        View rows = mould.findViewById(R.id.group_list);
        waitFor(() -> shows(rows, "孕产信息(女)"));
        View name = find(rows, text("孕产信息(女)"));
        assertEquals("自定义信息", textIn((View) name.getParent(), R.id.item_content));
        assertTrue(shows(rows, "已显示信息 (显示在新建/编辑档案内)"));
    }

    @Test
    public void archiveCategoryHiddenMovesToTheHiddenOnesAndStaysThere() throws Exception {
        ActivityController<CustomerMouldActivity> screen = archiveWithCategory("孕产信息");
        View rows = screen.get().findViewById(R.id.group_list);
        waitFor(() -> shows(rows, "孕产信息(女)"));
        View row = (View) find(rows, text("孕产信息(女)")).getParent().getParent();
        row.findViewById(R.id.tv_item_unbind).performClick(); // 隐藏
        waitFor(() -> shows(rows, "已隐藏信息 (在新建/编辑档案内不可查看)"));
        assertFalse(shows(rows, "孕产信息(女)"));
        assertFalse(shows(rows, "已显示信息 (显示在新建/编辑档案内)"));

        screen.pause().resume(); // the template loads again from the server
        settle();
        assertTrue(shows(rows, "已隐藏信息 (在新建/编辑档案内不可查看)"));
        assertFalse(shows(rows, "已显示信息 (显示在新建/编辑档案内)"));
    }

    /**
     * A menu (新增菜单) added on a category's screen, from its row on the template, and saved there is
     * on the category when it is opened again.
     */
    @Test
    public void archiveCategoryMenuAddedIsKeptOnTheCategory() throws Exception {
        Activity mould = archiveWithCategory("孕产信息").get();
        View rows = mould.findViewById(R.id.group_list);
        waitFor(() -> shows(rows, "孕产信息(女)"));
        ((View) find(rows, text("孕产信息(女)")).getParent().getParent()).performClick(); // the category's row
        Activity category = next(mould);
        assertTrue(category instanceof CustomerCategoryActivity);
        waitFor(() -> "孕产信息".equals(text(category, R.id.tv_title)));
        click(category.findViewById(R.id.group_list), "新增菜单");
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.tvShowContent)).setText("孕周");
        input.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(category.findViewById(R.id.group_list), "孕周"));
        category.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(category::isFinishing);
        assertEquals("数据已保存", ShadowToast.getTextOfLatestToast());

        ((View) find(rows, text("孕产信息(女)")).getParent().getParent()).performClick();
        Activity again = next(mould);
        View menus = again.findViewById(R.id.group_list);
        waitFor(() -> shows(menus, "孕周"));
        assertTrue(shows(menus, "孕周"));
    }

    /** The text of the TextView with this id under v. */
    private static String textIn(View v, int id) {
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }
}
