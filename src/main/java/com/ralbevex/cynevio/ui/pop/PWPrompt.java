/*
 * Builds a prompt dialog on a layout with or without a title, showing the message as the hint of
 * the content text view. Only the OK button is wired to this class. A tap there runs the optional
 * listener from setOnClickListener, then dismisses the dialog.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;

import com.ralbevex.cynevio.R;

/**
 * 提示消息框 action
 */
public class PWPrompt extends BaseAD implements View.OnClickListener {
	private View.OnClickListener onClickListener;

	public PWPrompt setOnClickListener(View.OnClickListener l) {
		this.onClickListener = l;
		return this;
	}

	@Override
	public void onClick(View v) {
		// The caller's listener runs before dismiss, so it still sees the dialog open.
		if(onClickListener != null){
			onClickListener.onClick(v);
		}
		dialog.dismiss();
	}

	/**
	 * 固定按钮
	 * @param context
	 * @param title
	 * @param content
	 * @param cancel
	 * @param ok
	 */
	public PWPrompt(Context context, String title, String content,
			String cancel, String ok) {
		// Both button labels are set here, while the three- and one-argument constructors leave
		// the labels as the layout gives them.
		super(context, R.layout.unit_dialog_prompt);
		aq.id(R.id.btn_cancel).text(cancel);
		aq.id(R.id.btn_ok).text(ok);
		setTitle(title);
		setBaseSize(0.7f, 0);
		aq.id(R.id.tvShowContent).getTextView().setHint(content);
		aq.id(R.id.btn_ok).clicked(this);
	}

	/**
	 * 有标题
	 * 
	 * @param context
	 * @param title
	 * @param content
	 */
	public PWPrompt(Context context, String title, String content) {
		super(context, R.layout.unit_dialog_prompt);
		setTitle(title);
		setBaseSize(0.7f, 0);
		aq.id(R.id.tvShowContent).getTextView().setHint(content);
		aq.id(R.id.btn_ok).clicked(this);
	}

	/**
	 * 带按钮
	 * 
	 * @param context
	 * @param content
	 * @param bottomLeft
	 * @param bottomRight
	 */
	public PWPrompt(Context context, String content, String bottomLeft, String bottomRight) {
		// Unlike the three-string title constructor, the first string here is the message rather
		// than a title, and the title-less layout is used.
		super(context, R.layout.unit_dialog_prompt_no_title);
		setBaseSize(0.7f, 0);
		aq.id(R.id.tvShowContent).getTextView().setHint(content);
		aq.id(R.id.btn_cancel).text(bottomLeft);
		aq.id(R.id.btn_ok).text(bottomRight).clicked(this);
	}

	/**
	 * 无标题
	 * 
	 * @param context
	 * @param content
	 */
	public PWPrompt(Context context, String content) {
		super(context, R.layout.unit_dialog_prompt_no_title);
		setBaseSize(0.7f, 0);
		aq.id(R.id.tvShowContent).getTextView().setHint(content);
		aq.id(R.id.btn_ok).clicked(this);
	}

}
