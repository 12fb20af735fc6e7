package com.ralbevex.cynevio.ui.pop;

import android.content.Context;

/**
 * 关闭手工费提示
 * 
 */
public class PWHeadworkOpen extends PWPrompt {
	/**
	 * Prompt with an empty title, asking the user to confirm turning off the minimum-price setting
	 * for labour fees.
	 */
	public PWHeadworkOpen(Context context) {
		super(context, "", "关闭此功能后，手工费将不进行最低价格设置的进行，确认关闭？");
	}

}
