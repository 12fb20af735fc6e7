/*
 * Shows a dialog with one edit field whose keyboard and masking depend on the type constant given
 * to the constructor. OK only goes ahead when the field holds non-blank text. It then hands a
 * fresh EventAction and the dialog's root view to the listener, so the listener can read the field
 * and choose whether the dialog stays open. dismiss hides the soft keyboard before the dialog
 * closes.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.ui.UIUtils;

/**弹出框,一个文本编辑框
 */
public class PWCheckInput extends BaseAD implements View.OnClickListener {
	private OnEventListener onEventListener;

	public PWCheckInput setOnEventListener(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
		return this;
	}

	/**
	 * Type codes for the constructors' switch; an unknown value leaves the edit field exactly as
	 * the layout defines it.
	 */
	public static final int INPUT_NUMBER = 0;
	public static final int INPUT_MONEY = 1;
	public static final int INPUT_TEXT = 2;
	public static final int INPUT_PASSWORD = 3;

	public PWCheckInput(Context context, int type) {
		super(context, R.layout.dialog_check_input);
		setBaseSize(0.7f, 0);
		this.context = context;
		EditText editText = aq.id(R.id.tvShowContent).getEditText();
		switch (type) {
		case INPUT_NUMBER:
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case INPUT_MONEY:
			editText.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		case INPUT_TEXT:
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		// Password mode only sets a masking transformation and keeps the input type from the
		// layout, unlike the other three cases.
		case INPUT_PASSWORD:
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			break;
		}
		aq.id(R.id.btn_ok).clicked(this);
	}
	
	/**
	 * Same setup as the two-argument constructor, plus a custom title, a custom OK label and a
	 * green OK button.
	 */
	public PWCheckInput(Context context, int type,String title,String okText) {
		super(context, R.layout.dialog_check_input);
		setBaseSize(0.7f, 0);
		this.context = context;
		EditText editText = aq.id(R.id.tvShowContent).getEditText();
		switch (type) {
		case INPUT_NUMBER:
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case INPUT_MONEY:
			editText.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		case INPUT_TEXT:
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case INPUT_PASSWORD:
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			break;
		}
		aq.id(R.id.btn_ok).clicked(this);
		// Concatenating with an empty string turns any title value into a string before it is set.
		aq.id(R.id.title).getTextView().setText(""+title);
		aq.id(R.id.btn_ok).getTextView().setText(""+okText);
		aq.id(R.id.btn_ok).getTextView().setTextColor(context.getResources().getColor(R.color.stock_green));
	}

	/**
	 * Set in both constructors; dismiss and onClick read it.
	 */
	private Context context;

	/**
	 * Uses the dialog view's window token to hide the soft keyboard before closing, so the
	 * keyboard does not stay on screen after the dialog is gone.
	 */
	@Override
	public void dismiss() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// The text is trimmed, so input that is only whitespace counts as empty, shows a toast and
		// leaves the dialog open.
		if (aq.id(R.id.tvShowContent).getText().toString().trim().isEmpty()) {
			UIUtils.showToast(context, "请填写内容");
			return;
		}

		// A new action is made for each click; if the listener marks it as cancelled, the dialog
		// stays open, for example so the listener can reject the value.
		EventAction action = new EventAction<String>();
		if (onEventListener != null) {
			onEventListener.onEvent(aq.getView(), action);
		}
		if (!action.isCancel) {
			this.dismiss();
		}
	}

}
