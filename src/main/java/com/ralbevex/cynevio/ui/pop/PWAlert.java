/*
 * Builds an alert dialog from the alert layout on top of BaseAD, with an optional title, a content
 * text and one OK button. Clicking OK first runs the listener set through the chainable setter, if
 * there is one, and then dismisses the dialog.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;

import com.ralbevex.cynevio.R;

/**
 * 提示
 */
public class PWAlert extends BaseAD implements View.OnClickListener {
	private View.OnClickListener onClickListener;

	public PWAlert setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
		// The dialog closes after the listener returns, so the listener cannot keep it open.
		dialog.dismiss();
	}

	public PWAlert(Context context,String title, String content) {
		super(context, R.layout.unit_dialog_alert);
		setTitle(title);
		setBaseSize(0.7f, 0);
		// The content goes in as the hint of the text view, not as its text.
		aq.id(R.id.tvShowContent).getTextView().setHint(content);
		aq.id(R.id.btn_ok).clicked(this);
	}

	public PWAlert(Context context, String content) {
		super(context, R.layout.unit_dialog_alert);
		// Without a title argument, the title view is taken out of the layout.
		aq.id(R.id.tv_title).gone();
		setBaseSize(0.7f, 0);
		aq.id(R.id.tvShowContent).getTextView().setHint(content);
		aq.id(R.id.btn_ok).clicked(this);
	}

}
