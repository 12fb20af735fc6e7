package com.ralbevex.cynevio.ui.pop;

import android.content.Context;

/**
 * 关闭手工费分润提示
 * 
 */
public class PWHeadOpen extends PWPrompt {

	/**
	 * Prompt with an empty title, asking the user to confirm turning off profit sharing for labour
	 * fees.
	 */
	public PWHeadOpen(Context context) {
		super(context, "", "关闭后，手工费将不能进行分润，确认关闭？？");
	}

}
