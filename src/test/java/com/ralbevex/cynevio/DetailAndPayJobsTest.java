package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.first;
import static com.ralbevex.cynevio.Screens.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.company.CompanyDetailActivity;
import com.ralbevex.cynevio.activity.gene.GeneOpenAC;
import com.ralbevex.cynevio.activity.product.PriceListActivity;
import com.ralbevex.cynevio.activity.product.ProductDetailNewActivity;
import com.ralbevex.cynevio.activity.record.AcImageShower;
import com.ralbevex.cynevio.ui.view.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The price list's detail jobs and a payment: a product's pictures in the detail's banner, a
 * cover tapped into the big-picture shower, and a live room paid through WeChat that answers
 * without paying.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures loaded are decoded and drawn for real
public class DetailAndPayJobsTest extends AppTestBase {

    /** Clicks what a user taps to reach the text under root: the text or its nearest clickable parent. */
    private void tap(View root, String label) throws InterruptedException {
        View[] v = new View[1];
        AbsListView[] shown = new AbsListView[1];
        waitFor(() -> (v[0] = textView(root, label)) != null
                || (shown[0] = first(root, AbsListView.class)) != null && shown[0].getCount() > 0);
        AbsListView list = shown[0];
        for (int i = 0; v[0] == null && list != null && i < list.getCount(); i++) {
            list.setSelection(i); // scrolls the list, as a user does, to the row
            shadowOf(Looper.getMainLooper()).idle();
            v[0] = textView(root, label);
        }
        if (v[0] == null) {
            throw new AssertionError("no " + label);
        }
        View c = v[0];
        while (!c.isClickable() && c.getParent() instanceof View) {
            c = (View) c.getParent();
        }
        c.performClick();
    }

    /** The colour in the middle of the picture the image view shows once Glide has loaded it, or 0 before. */
    private static int shownColour(ImageView image) {
        Drawable d = image.getDrawable();
        if (!(d instanceof GlideDrawable)) {
            return 0; // still the placeholder
        }
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 40, 40);
        d.draw(new Canvas(b));
        return b.getPixel(20, 20);
    }

    /** The two-list menu shown over the screen, or null. */
    private static Dialog menu() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.main_menu_list) != null) {
                return d;
            }
        }
        return null;
    }

    /** Taps the row of one of the menu's lists that shows the text, scrolling the lists to it. */
    private void pick(View root, String label) throws InterruptedException {
        View[] v = new View[1];
        waitFor(() -> (v[0] = textView(root, label)) != null || (first(root, ListView.class) != null && first(root, ListView.class).getCount() > 1));
        ListView main = root.findViewById(R.id.main_menu_list);
        ListView items = root.findViewById(R.id.item_menu_list);
        for (ListView l : new ListView[]{main, items}) {
            for (int i = 0; v[0] == null && i < l.getCount(); i++) {
                l.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                v[0] = textView(l, label);
            }
        }
        if (v[0] == null) {
            throw new AssertionError("no " + label);
        }
        View row = v[0];
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** 我 → 我的门店 → 价目表, on the 产品 tab's 香氛护理 goods. */
    private Activity priceListOfGoods() throws InterruptedException {
        AcMainTab main = loginAs("13800000000");
        main.findViewById(R.id.main_tab_user).performClick();
        View page = main.findViewById(R.id.main_tab_content);
        tap(page, "我的门店");
        Activity company = next(main);
        assertTrue(company instanceof CompanyDetailActivity);
        tap(company.getWindow().getDecorView(), "价目表");
        Activity prices = next(company);
        assertTrue(prices instanceof PriceListActivity);
        settle(); // the first tab's list answers before the other tab is asked for
        prices.findViewById(R.id.product_item_radio).performClick();
        // the tab opens its menu of goods types and their properties: 香氛护理, 全部
        Dialog[] shown = new Dialog[1];
        waitFor(() -> (shown[0] = menu()) != null);
        Dialog menu = shown[0];
        pick(menu.getWindow().getDecorView(), "香氛护理");
        settle();
        pick(menu.getWindow().getDecorView(), "全部");
        assertFalse(menu.isShowing());
        waitFor(() -> textView(prices.getWindow().getDecorView(), "产品·香氛护理·全部") != null);
        return prices;
    }

    /** Whether the colour is, channel by channel, near the one given (scaling blends a little). */
    private static boolean near(int colour, int r, int g, int b) {
        return Math.abs(Color.red(colour) - r) < 16 && Math.abs(Color.green(colour) - g) < 16
                && Math.abs(Color.blue(colour) - b) < 16;
    }

    // the seed's pictures of 玫瑰精华套装 (stubs/server/seed.json "files"): one colour each
    private static final int[] FRONT = {220, 40, 60};
    private static final int[] BACK = {40, 80, 220};
    private static final int[] COVER = {40, 180, 90};

    private void assertShows(ImageView image, int[] rgb) throws InterruptedException {
        waitFor(() -> shownColour(image) != 0);
        int c = shownColour(image);
        assertTrue(Integer.toHexString(c), near(c, rgb[0], rgb[1], rgb[2]));
    }

    @Test
    public void aProductsDetailShowsItsPicturesInTheBanner() throws Exception {
        Activity prices = priceListOfGoods();
        tap(prices.getWindow().getDecorView(), "玫瑰精华套装");
        Activity detail = next(prices);
        assertTrue(detail instanceof ProductDetailNewActivity);
        assertTrue(textView(detail.getWindow().getDecorView(), "玫瑰精华套装") != null);
        Banner banner = detail.findViewById(R.id.banner_product);
        // one page a picture of the product, in their order, each showing its picture from the server
        assertEquals(2, banner.getItemCount());
        assertEquals(0, banner.getCurrentItem());
        ViewPager pages = banner.getViewPager();
        waitFor(() -> pages.getChildCount() == 2);
        assertShows((ImageView) pages.getChildAt(0).findViewById(R.id.image_view), FRONT);
        assertShows((ImageView) pages.getChildAt(1).findViewById(R.id.image_view), BACK);
    }

    @Test
    public void aCoverTappedInThePriceListOpensLarge() throws Exception {
        Activity prices = priceListOfGoods();
        View row = textView(prices.getWindow().getDecorView(), "玫瑰精华套装");
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_product_card_img).performClick();
        Activity shower = next(prices);
        assertTrue(shower instanceof AcImageShower);
        ViewPager pager = shower.findViewById(R.id.vp_image_shower);
        assertEquals(1, pager.getAdapter().getCount());
        waitFor(() -> pager.getChildCount() == 1);
        assertShows((ImageView) pager.getChildAt(0), COVER);
        // a tap on the picture closes it
        pager.getChildAt(0).performClick();
        assertTrue(shower.isFinishing());
    }

    // ---- a payment through WeChat ----

    /**
     * 开通基因检测: the H5 page's 开通 button (AcWebView's script bridge, which Robolectric's WebView does not
     * run) opens GeneOpenAC; the shipping form sent, the server answers the order's WeChat pay sign, which
     * SignParse reads whole and hands to WeChat. This device has no WeChat: the app says so, and the form stays
     * with the order unpaid.
     */
    @Test
    public void aGeneTestOrderedGoesToWeChatWhichTheDeviceLacks() throws Exception {
        loginAs("13800000000");
        Activity gene = Robolectric.buildActivity(GeneOpenAC.class).setup().visible().get();
        settle(); // the clerk's details fill the form
        ((EditText) gene.findViewById(R.id.address)).setText("上海市静安区示例路1号");
        ((EditText) gene.findViewById(R.id.name)).setText("王老板");
        ((EditText) gene.findViewById(R.id.mobile)).setText("13800000000");
        ((CheckBox) gene.findViewById(R.id.check_rule)).setChecked(true);
        ShadowToast.reset();
        gene.findViewById(R.id.btn_action).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // a sign that SignParse could not read would say 支付信息有误
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(gene.isFinishing());
        assertTrue(gene.findViewById(R.id.btn_action).isShown());
    }
}
