/*
 * Checks screens that show seeded data rather than stock movements: the property pop-ups on 入库, a
 * gene order's time, the gene opening form, a shop's hours and a newly posted notice. Each test
 * begins from a fresh login through openStock, geneMain or loginAs, and waits for loaded text
 * before asserting, because these screens fill in after their data arrives. Dialogs and popups are
 * taken as the latest one shown, so the order of taps decides which one is read.
 */
package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.clickItem;
import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.gene.GeneOpenAC;
import com.ralbevex.cynevio.activity.gene.GeneOrderDetailAc;
import com.ralbevex.cynevio.activity.message.MessageMainActivity;
import com.ralbevex.cynevio.activity.shop.ShopDetailActivity;
import com.ralbevex.cynevio.fragment.MainWorkFragment;
import com.ralbevex.cynevio.ui.WebViewJavascriptBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 院装 properties on 入库, and the dates and times of gene orders, shops and messages (a group buy's end date: CardAndGroupBuyJobsTest). */
public class StockPropertyAndDatesJobsTest extends StockTestBase {

    /**
     * 入库 → 院装产品: the pop-up lists the properties of the brand's products of that type with their
     * counts (the seed's 芳香精油系列: 薰衣草精油); a tap on one lists its products under it. 易耗品 likewise
     * (the seed's 清洁耗材系列 of 洁柔护理: 一次性洗脸巾).
     */
    @Test
    public void instituteTabListsAPropertyWhoseTapListsItsProduct() throws Exception {
        Activity in = open(openStock(), "入库");
        View page = in.getWindow().getDecorView();
        // Waits for the 客装产品 list to load, so the switch below starts from a filled screen.
        waitFor(() -> text(page, "玫瑰保湿面霜") != null); // 客装产品, the whole brand
        in.findViewById(R.id.in_or_out_stock_customer_radio_button).performClick(); // 院装产品
        // The array lets the lambda keep the dialog it found.
        Dialog[] popup = new Dialog[1];
        // A dialog only counts once it is showing and holds the menu list, since the latest dialog
        // could be a different one.
        waitFor(() -> (popup[0] = ShadowDialog.getLatestDialog()) != null && popup[0].isShowing()
                && popup[0].findViewById(R.id.item_menu_list) != null);
        ListView properties = popup[0].findViewById(R.id.item_menu_list);
        assertEquals(1, properties.getAdapter().getCount());
        // getView builds the first row straight from the adapter, so the row can be read without
        // being laid out on screen.
        View row = properties.getAdapter().getView(0, null, properties);
        assertEquals("芳香精油系列", ((TextView) row.findViewById(R.id.left_form_cell_text)).getText().toString());
        // The middle cell holds the property's product count in parentheses, one product here.
        assertEquals("(1)", ((TextView) row.findViewById(R.id.middle_form_cell_text)).getText().toString());

        // performItemClick with the built row, position 0 and the adapter's id for that position
        // stands in for the user's tap on the property.
        properties.performItemClick(row, 0, properties.getAdapter().getItemId(0));
        waitFor(() -> text(page, "薰衣草精油") != null);
        assertTrue(text(page, "薰衣草精油") != null);
        // The 客装 product is gone, so the list was replaced rather than added to.
        assertNull(text(page, "玫瑰保湿面霜"));
        // The header joins the product type, brand and property with a middle dot.
        assertEquals("院装产品·星河之选·芳香精油系列", ((TextView) in.findViewById(R.id.stock_hand_product_info)).getText().toString());

        // Keeps the first popup so the next wait can tell a newly shown one apart from it.
        Dialog institute = popup[0];
        in.findViewById(R.id.easy_consumed_radio_button).performClick(); // 易耗品: the seed's one, of its own brand
        waitFor(() -> (popup[0] = ShadowDialog.getLatestDialog()) != institute && popup[0].isShowing()
                && popup[0].findViewById(R.id.item_menu_list) != null);
        ListView consumables = popup[0].findViewById(R.id.item_menu_list);
        // Reads only row 0 and does not check the count, unlike the 院装 pop-up above.
        View consumable = consumables.getAdapter().getView(0, null, consumables);
        assertEquals("清洁耗材系列", ((TextView) consumable.findViewById(R.id.left_form_cell_text)).getText().toString());
        consumables.performItemClick(consumable, 0, consumables.getAdapter().getItemId(0));
        waitFor(() -> text(page, "一次性洗脸巾") != null);
        // The header now names the consumables' own brand rather than the 院装 brand.
        assertEquals("易耗品·洁柔护理·清洁耗材系列", ((TextView) in.findViewById(R.id.stock_hand_product_info)).getText().toString());
    }

    /** 基因订单's detail shows when the mall order (a seed record) was made. */
    @Test
    public void geneOrderDetailShowsWhenItWasOrdered() throws Exception {
        Activity gene = geneMain();
        clickItem((AbsListView) gene.findViewById(R.id.gene_grid), "基因订单");
        Activity orders = next(gene);
        View page = orders.getWindow().getDecorView();
        waitFor(() -> shows(page, "全基因检测套餐"));
        click(page, "全基因检测套餐");
        Activity detail = next(orders);
        assertTrue(detail instanceof GeneOrderDetailAc);
        TextView time = detail.findViewById(R.id.create_order_time);
        // Waits for the label prefix, which appears once the order detail has loaded.
        waitFor(() -> time.getText().toString().startsWith("下单时间："));
        // The expected text uses the same pattern and the machine's default time zone, so it
        // matches only if the app formats the same instant in that zone.
        assertEquals("下单时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1796083200000L)), time.getText().toString());
    }

    /**
     * 关于沃森's page asks to open the gene service: the opening form comes filled with the clerk's
     * name and mobile and the company's address.
     */
    @Test
    public void geneOpeningFormIsFilledWithTheClerkAndCompany() throws Exception {
        Activity gene = geneMain();
        clickItem((AbsListView) gene.findViewById(R.id.gene_grid), "关于沃森");
        Activity web = next(gene);
        View view = web.findViewById(R.id.webview);
        // first finds the WebView inside the page's container, and Robolectric's shadow returns
        // the JavaScript interface registered under WebViewJavascriptBridge.
        WebViewJavascriptBridge bridge = (WebViewJavascriptBridge) shadowOf((android.webkit.WebView)
                first(view, v -> v instanceof android.webkit.WebView)).getJavascriptInterface("WebViewJavascriptBridge");
        // Calling the handler directly does what the page's button would do, without running any
        // page script.
        bridge.callHandler("openServices", "{}"); // the page's 开通
        Activity open = next(web);
        assertTrue(open instanceof GeneOpenAC);
        // A filled mobile field marks the form as loaded before the three fields are compared.
        waitFor(() -> ((EditText) open.findViewById(R.id.mobile)).length() > 0);
        assertEquals("王老板", ((EditText) open.findViewById(R.id.name)).getText().toString());
        assertEquals("13800000000", ((EditText) open.findViewById(R.id.mobile)).getText().toString());
        assertEquals("上海市静安区示例路1号", ((EditText) open.findViewById(R.id.address)).getText().toString());
    }

    /** 我 → 我的门店 → the shop: its 营业时间 are the shop's hours, 09:00 to 18:00 until set. */
    @Test
    public void shopDetailShowsItsBusinessHours() throws Exception {
        AcMainTab main = loginAs("13800000000");
        main.findViewById(R.id.main_tab_user).performClick();
        waitFor(() -> shows(main.getWindow().getDecorView(), "我的门店"));
        click(main.getWindow().getDecorView(), "我的门店");
        Activity company = next(main);
        waitFor(() -> shows(company.getWindow().getDecorView(), "星河美容旗舰店"));
        click(company.getWindow().getDecorView(), "星河美容旗舰店");
        Activity detail = next(company);
        assertTrue(detail instanceof ShopDetailActivity);
        // Scrolls the hours row into view, since text only finds shown views.
        scrollTo((ListView) detail.findViewById(R.id.group_list), "09:00-18:00");
        assertTrue(text(detail.getWindow().getDecorView(), "09:00-18:00") != null);
    }

    /** A notice posted in 基础资料设置 shows on 消息's 公告 row, marked new. */
    @Test
    public void postedNoticeShowsOnTheMessagesNoticeRow() throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity settings = fromUserTab(main, "设置");
        click(settings.getWindow().getDecorView(), "基础资料设置");
        // The password dialog is read as the latest dialog straight after the click, so it must
        // open synchronously.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.tvShowContent)).setText("123456");
        password.findViewById(R.id.btn_ok).performClick();
        Activity data = next(settings);
        click(data.getWindow().getDecorView(), "发布公告");
        Activity notice = next(data);
        ((EditText) notice.findViewById(R.id.et_title)).setText("周日盘点通知");
        ((EditText) notice.findViewById(R.id.et_content)).setText("本周日晚上八点全员盘点库存");
        notice.findViewById(R.id.tv_righticon).performClick(); // 发布
        // The notice screen finishes once the post has gone through.
        waitFor(notice::isFinishing);

        main.findViewById(R.id.main_tab_work).performClick();
        // Waits for the work tab's list as the sign that its fragment view exists.
        waitFor(() -> main.findViewById(R.id.group_list_view) != null);
        View work = null;
        // Searches the fragments for the work fragment's view; if more than one matched, the last
        // would win, and if none does, work stays null and the click below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainWorkFragment) {
                work = f.getView();
            }
        }
        work.findViewById(R.id.tv_righticon).performClick(); // 消息
        Activity messages = next(main);
        assertTrue(messages instanceof MessageMainActivity);
        // The sixth content row and the sixth red point belong to the same 公告 entry.
        TextView row = messages.findViewById(R.id.tv_message_main_content6);
        waitFor(() -> "周日盘点通知".equals(row.getText().toString()));
        assertEquals("周日盘点通知", row.getText().toString());
        // A visible red point marks the notice as new.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.iv_message_main_red_point6).getVisibility());
    }
}
