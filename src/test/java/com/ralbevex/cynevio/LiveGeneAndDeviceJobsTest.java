package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.clickItem;
import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.find;
import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.list;
import static com.ralbevex.cynevio.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.activity.gene.GeneOpenAC;
import com.ralbevex.cynevio.activity.gene.GeneOrderAc;
import com.ralbevex.cynevio.activity.gene.GeneOrderDetailAc;
import com.ralbevex.cynevio.activity.live.LiveDetailActivity;
import com.ralbevex.cynevio.activity.live.LiveListActivity;
import com.ralbevex.cynevio.activity.live.LivePayActivity;
import com.ralbevex.cynevio.ui.WebViewJavascriptBridge;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Live selling, gene tests, the map, the shop's instruments, device binding and the in-app browser. */
public class LiveGeneAndDeviceJobsTest extends AppTestBase {

    /**
     * 沃森基因 → 关于沃森: the in-app browser loads the page from the app's server (the stand-in here), takes the
     * title the page's script sets through the bridge, and its 开通 call opens the gene-test order form. GeneMainAc
     * itself is opened only by OpenGeneSuccessAc after a paid opening (payments answer unpaid here): it is
     * started with the Intent that screen builds.
     */
    @Test
    public void aboutTheGeneTestShowsTheServersPageWhoseScriptSetsTheTitleAndOpensTheOrder() throws Exception {
        Activity gene = geneMain();
        clickItem((AbsListView) gene.findViewById(R.id.gene_grid), "关于沃森");
        Activity web = next(gene);
        assertTrue(web instanceof AcWebView);
        WebView view = (WebView) web.findViewById(R.id.webview);
        assertEquals(server.baseUrl() + "/h5/myb-bhfive/jy/gene?params=2", view.getUrl());

        WebViewJavascriptBridge bridge = (WebViewJavascriptBridge) shadowOf(systemWebView(view))
                .getJavascriptInterface("WebViewJavascriptBridge"); // what the page's script calls
        bridge.callHandler("setTitle", "{\"title\":\"关于沃森\"}");
        settle();
        assertEquals("关于沃森", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

        bridge.callHandler("openServices", "{}");
        Activity open = next(web);
        assertTrue(open instanceof GeneOpenAC);
    }

    /**
     * 沃森基因 → 基因订单: the mall's gene-test orders of the salon (customers order them outside this app: a seed
     * record) list with their test and amount; a tap opens the order's detail, unpaid, with the clerk's commission.
     */
    @Test
    public void geneOrdersListTheMallOrderWhoseDetailShowsItAwaitingPayment() throws Exception {
        Activity gene = geneMain();
        clickItem((AbsListView) gene.findViewById(R.id.gene_grid), "基因订单");
        Activity orders = next(gene);
        assertTrue(orders instanceof GeneOrderAc);
        View page = orders.getWindow().getDecorView();
        waitFor(() -> first(page, text("全基因检测套餐")) != null);
        assertTrue(first(page, text("全基因检测套餐")) != null);
        assertEquals("¥1280.00", String.valueOf(((TextView) first(page, v -> v.getId() == R.id.order_money_text)).getText()));
        assertFalse(first(page, v -> v.getId() == R.id.caiyang_image) != null); // no sample taken: no 采样 tag

        click(page, "全基因检测套餐");
        Activity detail = next(orders);
        assertTrue(detail instanceof GeneOrderDetailAc);
        waitFor(() -> ((TextView) detail.findViewById(R.id.order_number)).getText().toString().contains("ES"));
        assertEquals("订单编号：ES20261201001", ((TextView) detail.findViewById(R.id.order_number)).getText().toString());
        assertEquals("收货人：赵女士", ((TextView) detail.findViewById(R.id.address)).getText().toString());
        assertEquals("等待付款", ((TextView) detail.findViewById(R.id.order_status)).getText().toString());
        assertEquals("可得佣金:¥ 128.00", ((TextView) detail.findViewById(R.id.yongjin_text)).getText().toString());
        assertTrue(first(detail.getWindow().getDecorView(), text("全基因检测套餐")) != null);
    }

    /**
     * 直播间: the boss picks a paid live (the teachers' lives come from the live platform: a seed record), its
     * detail shows the price (the platform counts in fen) and the buy buttons, and 购买 opens the payment page for one viewing with the live's
     * name, teacher and amount. LiveListActivity is opened by IdentitySelectActivity's 直播 row only (a page of the
     * 绑定美容院 path a boss doesn't take): started with the Intent that screen builds.
     */
    @Test
    public void aPaidLiveIsPickedAndItsOneViewingPurchaseAsksForPayment() throws Exception {
        loginAs("13800000000");
        forgetStarted();
        Activity lives = Robolectric.buildActivity(LiveListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class)).setup().visible().get();
        View page = lives.getWindow().getDecorView();
        waitFor(() -> first(page, text("秋冬抗衰护理公开课")) != null);
        clickItem(list(page), "秋冬抗衰护理公开课");
        Activity detail = next(lives);
        assertTrue(detail instanceof LiveDetailActivity);
        waitFor(() -> "陈老师".contentEquals(((TextView) detail.findViewById(R.id.tv_live_person_name_live_detail)).getText()));
        assertEquals("秋冬抗衰护理公开课", ((TextView) detail.findViewById(R.id.tv_live_title_live_detail)).getText().toString());
        assertEquals("未开始", ((TextView) detail.findViewById(R.id.tv_live_status_live_detail)).getText().toString());
        assertFalse(detail.findViewById(R.id.tv_live_detail_operation).isShown()); // not paid: no 观看 button
        TextView once = detail.findViewById(R.id.tv_one_count_operation);
        assertTrue(once.isShown());
        assertTrue(once.getText().toString().startsWith("购买：¥99.00/次"));

        once.performClick();
        Activity pay = next(detail);
        assertTrue(pay instanceof LivePayActivity);
        View form = pay.getWindow().getDecorView();
        settle();
        find(form, text("秋冬抗衰护理公开课"));
        find(form, text("陈老师"));
        assertTrue(((TextView) pay.findViewById(R.id.tv_live_pay_operation)).getText().toString().startsWith("确认支付(99.00"));
    }

    /** the platform WebView the X5 view shows its pages in (no X5 core on this device) */
    private static android.webkit.WebView systemWebView(View root) {
        return (android.webkit.WebView) first(root, v -> v instanceof android.webkit.WebView);
    }
}
