package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.formRow;
import static com.ralbevex.cynevio.Screens.popup;
import static com.ralbevex.cynevio.Screens.root;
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
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.deal.DealFormActivity;
import com.ralbevex.cynevio.activity.deal.DealListActivity;
import com.ralbevex.cynevio.activity.groupbuy.GroupBuyListActivity;
import com.ralbevex.cynevio.activity.groupbuy.IdentifyGroupCodeActivity;
import com.ralbevex.cynevio.activity.groupbuy.IdentifyListSearchActivity;
import com.ralbevex.cynevio.activity.groupbuy.SelectShopActivity;
import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.activity.product.AcProductSelector;
import com.ralbevex.cynevio.activity.product.AddCategoryPropertyActivity;
import com.ralbevex.cynevio.activity.product.MaterialActivity;
import com.ralbevex.cynevio.activity.product.SelectProductMoreActivity;
import com.ralbevex.cynevio.activity.product.ShopSettingPriceActivity;
import com.ralbevex.cynevio.activity.usercenter.WeChatProgramActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MiniProgramAndDealJobsTest extends CatalogTestBase {

    /** From 基础资料设置: 小程序设置, then its 限时优惠 设置: the deal list in its editing mode. */
    private Activity dealList() throws Exception {
        Activity data = openDataSettings();
        click(root(data), "小程序设置");
        Activity mini = next(data);
        assertTrue(mini instanceof WeChatProgramActivity);
        mini.findViewById(R.id.xianshi_setting).performClick();
        Activity deals = next(mini);
        assertTrue(deals instanceof DealListActivity);
        return deals;
    }

    @Test
    public void dealWithoutAProjectIsRefusedAndTheFormStays() throws Exception {
        Activity deals = dealList();
        assertEquals("发布限时优惠", ((TextView) deals.findViewById(R.id.tv_righticon)).getText().toString());
        deals.findViewById(R.id.tv_righticon).performClick();
        Activity form = next(deals);
        assertTrue(form instanceof DealFormActivity);
        assertEquals("发布限时优惠", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        View rows = form.findViewById(R.id.group_list);
        EditText name = (EditText) ((View) find(rows, v -> v.getId() == R.id.item_name
                && String.valueOf(((TextView) v).getText()).startsWith("活动名称")).getParent()).findViewById(R.id.item_content);
        name.setText("补水体验价");
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        settle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("请选择项目!", String.valueOf(((TextView) alert.findViewById(R.id.tvShowContent)).getHint()));
        assertFalse(form.isFinishing());
    }

    /**
     * 拼团优惠 of the work tab (YY00PT0000) opens the group-buy list with an empty bundle; its 确认到店
     * searches those who joined (from the mini program: the seed's 赵女士, 团券号 TQ2046) by phone. The
     * boss then picks the shop she came to: the code screen comes up for the first shop.
     */
    private Activity groupCodeScreen(Activity[] search) throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity groups = Robolectric.buildActivity(GroupBuyListActivity.class,
                new Intent(main, GroupBuyListActivity.class).putExtras(new Bundle())).setup().visible().get();
        assertEquals("确认到店", ((TextView) groups.findViewById(R.id.tv_righticon)).getText().toString());
        groups.findViewById(R.id.tv_righticon).performClick();
        Activity found = next(groups);
        assertTrue(found instanceof IdentifyListSearchActivity);
        search[0] = found;
        type(found, R.id.filter_edit, "13912345678");
        found.findViewById(R.id.search_cancle).performClick();
        waitFor(() -> shows(root(found), "赵女士"));
        View row = (View) find(root(found), text("赵女士")).getParent();
        assertEquals("三人拼补水", ((TextView) row.findViewById(R.id.group_name)).getText().toString());
        assertEquals("3人团|到店支付", ((TextView) row.findViewById(R.id.tv_group_number)).getText().toString());
        TextView sure = row.findViewById(R.id.tv_join_sure_come);
        assertEquals("确认到店", sure.getText().toString());
        sure.performClick();
        Activity shops = next(found);
        assertTrue(shops instanceof SelectShopActivity);
        search[1] = shops;
        ListView shopList = shops.findViewById(R.id.shop_list);
        waitFor(() -> shopList.getCount() > 0);
        shopList.performItemClick(shopList.getChildAt(0), 0, 0);
        shops.findViewById(R.id.tv_righticon).performClick(); // 确定
        Activity code = next(shops);
        assertTrue(code instanceof IdentifyGroupCodeActivity);
        return code;
    }

    @Test
    public void groupBuyCodeCheckedShowsTheCustomerAsCome() throws Exception {
        Activity[] search = new Activity[2];
        Activity code = groupCodeScreen(search);
        type(code, R.id.group_code, "TQ2046");
        code.findViewById(R.id.commit).performClick();
        waitFor(code::isFinishing);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        returnResult(search[1], code); // the shop chooser closes with it
        returnResult(search[0], search[1]); // the search reloads
        View root = root(search[0]);
        waitFor(() -> shows(root, "已到店"));
        View row = (View) find(root, text("赵女士")).getParent();
        assertEquals("已到店", ((TextView) row.findViewById(R.id.tv_join_sure_come)).getText().toString());
    }

    @Test
    public void groupBuyCodeMistypedIsRefusedAndTheScreenStays() throws Exception {
        Activity code = groupCodeScreen(new Activity[2]);
        type(code, R.id.group_code, "TQ2047");
        code.findViewById(R.id.commit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("团券号错误", ShadowToast.getTextOfLatestToast());
        assertFalse(code.isFinishing());
    }

    /**
     * On 基础资料设置 makes the project 深层补水 (面部护理, 补水系列; 100 yuan a time, 10 times) the way
     * ProjectJobsTest does: a deal is always of a project.
     */
    private void project(Activity data) throws Exception {
        click(root(data), "项目大类设置");
        Activity list = next(data);
        list.findViewById(R.id.tv_righticon).performClick(); // 添加
        Activity catForm = next(list);
        fillCategoryForm(catForm, "请填写项目类别", "面部护理");
        returnResult(list, catForm);
        waitFor(() -> shows(root(list), "面部护理"));
        click(root(list), "添加属性");
        Activity properties = next(list);
        assertTrue(properties instanceof AddCategoryPropertyActivity);
        click(root(properties), "+ 添加系列");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) find(root(properties), v -> v.getId() == R.id.property_name_et)).setText("补水系列");
        properties.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(properties::isFinishing);

        click(root(data), "添加项目");
        Activity form = next(data);
        form.findViewById(R.id.category).performClick();
        Activity categories = next(form);
        assertTrue(categories instanceof AcCommonSingleSel);
        View catRows = categories.findViewById(R.id.group_list);
        waitFor(() -> shows(catRows, "面部护理"));
        click(catRows, "面部护理");
        returnResult(form, categories);
        form.findViewById(R.id.category_xilie).performClick();
        Activity seriesSel = next(form);
        View serRows = seriesSel.findViewById(R.id.group_list);
        waitFor(() -> shows(serRows, "补水系列"));
        click(serRows, "补水系列");
        returnResult(form, seriesSel);
        formRow(form, R.id.name, "深层补水");
        formRow(form, R.id.times_single_duration, "60");
        formRow(form, R.id.times_single_market_price, "100");
        formRow(form, R.id.times_market_price, "120");
        formRow(form, R.id.include_times, "10");
        formRow(form, R.id.card_discount_price, "800");
        formRow(form, R.id.card_discount_a_price, "1000");
        form.findViewById(R.id.material).performClick(); // 关联物料
        Activity materials = next(form);
        assertTrue(materials instanceof MaterialActivity);
        materials.findViewById(R.id.tv_check).performClick(); // 选择商品
        Activity goods = next(materials);
        assertTrue(goods instanceof SelectProductMoreActivity);
        View goodsRows = goods.findViewById(R.id.stock_detail_listView);
        waitFor(() -> shows(goodsRows, "玻尿酸补水面膜"));
        click(goodsRows, "玻尿酸补水面膜");
        goods.findViewById(R.id.tv_limit_count).performClick(); // 下一步
        ShadowActivity g = shadowOf(goods); // handed the material screen's own list: a parcelled copy comes back
        android.os.Parcel parcel = android.os.Parcel.obtain();
        g.getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(materials).receiveResult(goods.getIntent(), g.getResultCode(), Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        RecyclerView picked = materials.findViewById(R.id.rv_list);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ((EditText) picked.getChildAt(0).findViewById(R.id.stock_in_num_edit)).setText("2");
        materials.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(form, materials);
        form.findViewById(R.id.shop_setting).performClick(); // 分店设置
        Activity shops = next(form);
        assertTrue(shops instanceof ShopSettingPriceActivity);
        RecyclerView shopRows = shops.findViewById(R.id.rv_shop);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return shopRows.getChildCount() > 0;
        });
        shops.findViewById(R.id.tv_righticon).performClick(); // 保存
        returnResult(form, shops);
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
    }

    /** The input of the deal form's cell whose name starts with this label. */
    private static TextView cell(View rows, String label) {
        View name = find(rows, v -> v.getId() == R.id.item_name && String.valueOf(((TextView) v).getText()).startsWith(label));
        return (TextView) ((View) name.getParent()).findViewById(R.id.item_content);
    }

    /** Publishes 补水体验价 (深层补水 at 68, 50 of them, 2 a person, today) from the deal list: its row there. */
    private View publishedDeal(Activity[] list) throws Exception {
        Activity data = openDataSettings();
        project(data);
        click(root(data), "小程序设置");
        Activity mini = next(data);
        mini.findViewById(R.id.xianshi_setting).performClick();
        org.robolectric.android.controller.ActivityController<DealListActivity> screen =
                Robolectric.buildActivity(DealListActivity.class, shadowOf(mini).getNextStartedActivity()).setup();
        Activity deals = screen.get();
        deals.findViewById(R.id.tv_righticon).performClick(); // 发布限时优惠
        screen.pause().stop();
        Activity form = next(deals);
        assertTrue(form instanceof DealFormActivity);
        View rows = form.findViewById(R.id.group_list);
        click(rows, "选择项目*");
        Activity projects = next(form);
        assertTrue(projects instanceof AcProductSelector);
        View projectRows = projects.findViewById(R.id.group_list);
        waitFor(() -> shows(projectRows, "深层补水"));
        click(projectRows, "深层补水");
        returnResult(form, projects);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("深层补水", cell(rows, "选择项目").getText().toString());
        cell(rows, "活动名称").setText("补水体验价");
        cell(rows, "活动价").setText("68");
        cell(rows, "总数量").setText("50");
        ((EditText) find(rows, v -> v.getId() == R.id.item_edit_quota_policy)).setText("2");
        click(rows, "活动有效期*");
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // today
        click(rows, "至*");
        popup().getContentView().findViewById(R.id.btn_ok).performClick(); // today
        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        screen.restart().start().resume(); // back on the list, which reloads
        waitFor(() -> shows(root(deals), "补水体验价"));
        View row = (View) find(root(deals), text("补水体验价")).getParent();
        while (row.findViewById(R.id.card_list_item_total_count_text_view) == null
                || row.findViewById(R.id.card_coupon_list_button_time_text_view) == null) {
            row = (View) row.getParent();
        }
        list[0] = deals;
        return row;
    }

    @Test
    public void dealPublishedShowsInTheDealList() throws Exception {
        View row = publishedDeal(new Activity[1]);
        assertEquals("50", ((TextView) row.findViewById(R.id.card_list_item_total_count_text_view)).getText().toString());
        assertEquals("68.00", ((TextView) row.findViewById(R.id.card_list_item_amount_text_view)).getText().toString());
    }

    @Test
    public void dealEndedShowsAsEnded() throws Exception {
        Activity[] list = new Activity[1];
        TextView button = publishedDeal(list).findViewById(R.id.card_coupon_list_button_time_text_view);
        assertEquals("终止活动", button.getText().toString()); // running from today
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // confirm
        View root = root(list[0]);
        waitFor(() -> shows(root, "已结束"));
        TextView ended = (TextView) find(root, v -> v.getId() == R.id.card_coupon_list_button_time_text_view);
        assertEquals("已结束", ended.getText().toString());
        assertFalse(ended.isEnabled());
    }
}
