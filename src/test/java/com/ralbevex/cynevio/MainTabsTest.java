/*
 * Logs in as a boss through the login form and walks the seven tabs of the main screen, then
 * follows the front desk's discover tab into the in-app browser. The first test is driven by a
 * table: for each row it clicks the tab, then checks that the tab is selected, that its page's
 * view is visible and that the expected text shows, with no 返回 on any page. The helpers shown,
 * texts and collect walk the view tree depth first and prune every view that is not shown. Hidden
 * pages of other tabs therefore neither match nor add texts.
 */
package com.ralbevex.cynevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.ui.view.banner.Banner;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class MainTabsTest extends AppTestBase {

    @Test
    public void everyTabOfTheBossShowsItsPage() throws Exception {
        Activity login = Robolectric.buildActivity(AcLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        // The login button is clicked after both fields are typed, so the form submits this mobile
        // and password together.
        login.findViewById(R.id.btn_action).performClick();
        Activity main = next(login);
        assertTrue(main instanceof AcMainTab);

        // tab, a view of its page, a text its page shows (null: none checked)
        Object[][] tabs = {
                {R.id.main_tab_home, R.id.tv_name, "王老板"},
                {R.id.main_tab_work, R.id.group_list_view, null},
                {R.id.main_tab_customer, R.id.share_group_list, null},
                {R.id.main_tab_bill, R.id.stl_bill, "星河美容旗舰店"},
                {R.id.main_tab_discover, R.id.banner_guide_content, "发现"},
                {R.id.main_tab_shop, R.id.webview, null},
                {R.id.main_tab_user, R.id.group_list, "我"},
        };
        // All checks below search only under this container, which holds the tab pages.
        View content = main.findViewById(R.id.main_tab_content);
        for (Object[] tab : tabs) {
            main.findViewById((Integer) tab[0]).performClick();
            settle();
            // The id is looked up again after the click, so the test asserts the selected state
            // the tab holds now.
            assertTrue(main.findViewById((Integer) tab[0]).isSelected());
            // shown returns null both when the id is absent and when it is present but hidden, so
            // a page that exists behind another tab still fails.
            assertNotNull(name(main, tab) + " shows no page", shown(content, (Integer) tab[1]));
            if (tab[2] != null) {
                // The message lists every shown text, so a failure prints what the page showed
                // instead of the expected text.
                assertTrue(name(main, tab) + " shows " + texts(content), texts(content).contains(tab[2]));
            }
            assertFalse(name(main, tab) + " shows 返回, a main tab has nowhere to go back to", texts(content).contains("返回"));
        }
        // the pages of the other tabs are hidden: 我 shows, 账单's tabs do not
        assertNull(shown(content, R.id.stl_bill));
    }

    /**
     * The front desk's 发现: the platform's banner, guides, notice and article (seed records); the
     * guide 资源对接 opens the page its guide address names.
     */
    @Test
    public void discoverShowsThePlatformsGuidesAndOneOpensItsPage() throws Exception {
        AcMainTab main = loginAs("13800000003");
        main.findViewById(R.id.main_tab_discover).performClick();
        View page = main.findViewById(R.id.main_tab_content);
        waitFor(() -> Screens.shows(page, "秋冬补水护理的五个要点"));
        assertTrue(Screens.shows(page, "仪器租赁"));
        // The seed has exactly one banner, so the Banner reports one item.
        assertEquals(1, ((Banner) main.findViewById(R.id.banner_guide_content)).getItemCount());
        assertTrue(main.findViewById(R.id.common_linear).isShown()); // the notice
        Screens.click(page, "资源对接");
        Activity web = next(main);
        assertTrue(web instanceof AcWebView);
        assertEquals(server.baseUrl() + "/h5/cms/guide/resource.html", ((WebView) web.findViewById(R.id.webview)).getUrl());
        // The article is clicked on the main screen's page, not in the browser opened by the
        // previous click.
        Screens.click(page, "秋冬补水护理的五个要点"); // an article opens its page
        Activity article = next(main);
        assertTrue(article instanceof AcWebView);
        assertEquals(server.baseUrl() + "/h5/cms/article/FX00000005.html", ((WebView) article.findViewById(R.id.webview)).getUrl());
        // A single page was loaded, so exactly one 返回 is visible in the browser.
        assertEquals(1, Screens.shownCount(Screens.root(article), "返回"));
        Screens.click(Screens.root(article), "返回"); // one page opened: 返回 closes the browser
        assertTrue(article.isFinishing());
    }

    /**
     * Turns the tab's id into its resource entry name, such as main_tab_home, for use in assertion
     * messages.
     */
    private static String name(Activity main, Object[] tab) {
        return main.getResources().getResourceEntryName((Integer) tab[0]);
    }

    /** a shown view with this id under root, or null */
    private static View shown(View root, int id) {
        // isShown is false when the view or any ancestor is hidden, so returning here skips the
        // whole hidden subtree.
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        // Children are searched in order, so the first shown match in depth-first order is
        // returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Returns the non-empty texts of every shown TextView under root, in depth-first order.
     * Buttons and EditTexts are TextViews, so their texts count too.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        // Empty texts are left out, so blank labels do not appear in failure messages.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** lets the page's calls to the stand-in answer */
}
