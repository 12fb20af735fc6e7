/*
 * Three-option menu: send a daily summary, a weekly plan or a monthly plan.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;

/**
 * @describe 选择日总结、周计划或月计划
 */
public class PWSelSummary extends PWMenu {
    public PWSelSummary(Context context) {
        super(context, "发日总结", "发周计划", "发月计划");
    }
}
