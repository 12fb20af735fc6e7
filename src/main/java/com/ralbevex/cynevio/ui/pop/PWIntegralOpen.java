/*
 * Prompt with an empty title, asking the user to confirm turning off profit sharing for points.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;

/**
 * 关闭积分分润提示
 */
public class PWIntegralOpen extends PWPrompt {
	public PWIntegralOpen(Context context) {
		super(context, "", "关闭后，积分将不能进行分润，确认关闭？");
	}

}
