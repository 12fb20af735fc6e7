/*
 * Dialog for adding either a TYPE_TWO menu entry, which also takes an input-type choice from a
 * radio group, or an option for any other type. OK needs non-blank text, builds a new category
 * object marked as new from that text, hands it to the listener declared at the end of the class,
 * and closes the dialog. The dismiss icon closes it without notifying anyone.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.model.customerMould.CustomerMouldThreeCategory;
import com.ralbevex.cynevio.model.customerMould.CustomerMouldTwoCategory;
import com.ralbevex.cynevio.ui.UIUtils;

/**弹出框,一个文本编辑框
 */
public class PWInput extends BaseAD implements View.OnClickListener {

	private Integer type;

	private OnEventListener onEventListener;

	/**
	 * Value stored as the new menu entry's input type: it starts at 1 and changes only when a
	 * radio button is picked, 1 for man_radio and 0 for woman_radio.
	 */
	private Integer select =1;

	public static final int INPUT_NUMBER = 0;
	public static final int INPUT_MONEY = 1;
	public static final int INPUT_TEXT = 2;

	public static final int TYPE_TWO = 101;
	public static final int TYPE_THREE = 102;

	public PWInput setOnEventListener(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
		return this;
	}

	public PWInput(Context context, int type) {
		super(context, R.layout.pw_customer_moudle);
		setBaseSize(0.85f, 0);
		this.type=type;
		// Only TYPE_THREE hides the radio block; any other value, TYPE_TWO included, shows it and
		// the menu title.
		if(type== TYPE_THREE) {
			aq.id(R.id.ll_pw).gone();
			aq.id(R.id.pw_title).text("新增选项");
		}else{
			aq.id(R.id.pw_title).text("新增菜单");
			aq.id(R.id.ll_pw).visible();
		}
		aq.id(R.id.btn_ok).clicked(this);
		setListener();
	}

	private void setListener() {
		((RadioGroup)aq.id(R.id.choose_rg).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch(i){
					case R.id.man_radio:
						select =1;
						break;
					case R.id.woman_radio:
						select =0;
						break;
				}
			}
		});
		aq.id(R.id.pw_rule_dismiss_image_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Text that is only whitespace counts as empty; the toast appears and the dialog stays
		// open.
		if (aq.id(R.id.tvShowContent).getText().toString().trim().isEmpty()) {
			UIUtils.showToast(context, "请填写内容");
			return;
		}
		EventAction action = new EventAction<>();
		// Any type other than TYPE_TWO builds a three-level option.
		if(type== TYPE_TWO){
			CustomerMouldTwoCategory customerMouldTwoCategory=new CustomerMouldTwoCategory();
			// aq.getText reads the view last picked by aq.id, which is the edit field chosen in
			// the blank check above.
			customerMouldTwoCategory.setPropertyName(aq.getText().toString());
			customerMouldTwoCategory.setInputType(select);
			customerMouldTwoCategory.setNew(true);
			if (onEventListener != null) {
				onEventListener.onEvent(customerMouldTwoCategory);
			}
		}else{
			CustomerMouldThreeCategory customerMouldThreeCategory=new CustomerMouldThreeCategory();
			customerMouldThreeCategory.setValueName(aq.getText().toString());
			customerMouldThreeCategory.setNew(true);
			if (onEventListener != null) {
				onEventListener.onEvent(customerMouldThreeCategory);
			}
		}
		if (!action.isCancel) {
			dialog.dismiss();
		}

	}

	/**
	 * The listener gets the new category as Object; receivers must cast it to the two-level or
	 * three-level class that matches the dialog's type.
	 */
	public static interface OnEventListener<T> {
		void onEvent(Object item);
	}
}
