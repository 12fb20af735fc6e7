/*
 * Confirm dialog that reuses the check-input layout but hides its edit field, so it shows only a
 * title, an optional message and the buttons. The four constructors differ in the title, an extra
 * message line, and whether the cancel button is hidden. Pressing OK notifies the listener and
 * then always dismisses.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;

/**
 * 确认/取消 弹窗
 */
public class PWConfirmOrCancel extends BaseAD implements View.OnClickListener {
	private OnEventListener onEventListener;

	public PWConfirmOrCancel setOnEventListener(
			OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
		return this;
	}

	public PWConfirmOrCancel(Context context) {
		super(context, R.layout.dialog_check_input);
		setBaseSize(0.7f, 0);
		this.context = context;
		// Default title asks whether to stop the current activity.
		aq.id(R.id.title).getTextView().setText("请确认是否终止当前的活动?");
		aq.id(R.id.tvShowContent).gone();
		aq.id(R.id.btn_ok).clicked(this);
	}

	public PWConfirmOrCancel(Context context, String title) {
		super(context, R.layout.dialog_check_input);
		setBaseSize(0.7f, 0);
		this.context = context;
		aq.id(R.id.title).getTextView().setText(title);
		aq.id(R.id.tvShowContent).gone();
		aq.id(R.id.btn_ok).clicked(this);
	}

	public PWConfirmOrCancel(Context context, String title, String message) {
		super(context, R.layout.dialog_check_input);
		setBaseSize(0.7f, 0);
		this.context = context;
		aq.id(R.id.title).getTextView().setText(title);
		aq.id(R.id.tvShowContent).gone();
		// Only this constructor shows the message view and fills it in.
		aq.id(R.id.message_text_view).visible().text(message);
		aq.id(R.id.btn_ok).clicked(this);
	}

	public PWConfirmOrCancel(Context context, String title, boolean hideCancel) {
		super(context, R.layout.dialog_check_input);
		setBaseSize(0.7f, 0);
		this.context = context;
		aq.id(R.id.title).getTextView().setText(title);
		aq.id(R.id.tvShowContent).gone();
		aq.id(R.id.btn_ok).clicked(this);
		if (hideCancel) {
			// With hideCancel true, OK is the only button left to close the dialog from its own
			// controls.
			aq.id(R.id.btn_cancel).gone();
		}
	}

	/**
	 * Only a click whose view id is the OK button goes on to the listener. The dialog closes even
	 * if the listener marks the action as cancelled, because isCancel is not checked here.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			EventAction action = new EventAction<String>();
			if (onEventListener != null) {
				onEventListener.onEvent(aq.getView(), action);
			}
			this.dismiss();
		}
	}



}
