/*
 * Void confirmation: a PWPrompt with a fixed title and question.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;

/**
 * 作废提示
 */
public class PWConfirmInvalid extends PWPrompt {

	public PWConfirmInvalid(Context context) {
		super(context, "作废提示", "确认作废吗？");
	}

}
