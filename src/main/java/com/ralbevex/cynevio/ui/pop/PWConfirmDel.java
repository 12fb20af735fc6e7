/*
 * Delete confirmation: a PWPrompt with a fixed title and question.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;

/**
 * 删除提示
 */
public class PWConfirmDel extends PWPrompt {

	public PWConfirmDel(Context context) {
		super(context, "删除提示", "确认删除吗？");
	}

}
