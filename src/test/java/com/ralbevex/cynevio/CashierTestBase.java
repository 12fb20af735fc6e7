package com.ralbevex.cynevio;

import android.app.Activity;

import com.ralbevex.cynevio.activity.AcMainTab;

/** The cashier jobs' steps: the boss makes a course card. */
public abstract class CashierTestBase extends CatalogTestBase {

    /** The boss's 我 → 设置 → 基础资料设置 (with her password): a category with a series, and a project of 10 times in it. */
    protected AcMainTab courseCardMadeByTheBoss(String name) throws Exception {
        AcMainTab main = loginAs("13800000000");
        Activity data = openDataSettings(main);
        categoryWithSeries(data, "面部护理", "补水系列", false);
        projectInSeries(data, "面部护理", "补水系列", name, "1");
        return main;
    }
}
