/*
 * Bottom menu from BaseBottomAD that shows up to four buttons, in order, from the labels passed
 * in, with a divider before each button after the first; labels beyond four are ignored. Tapping a
 * shown button forwards the click to the listener and then dismisses the menu, while cancel only
 * dismisses.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;

import com.ralbevex.cynevio.R;

/**
 * 底部菜单
 */
public class PWMenu extends BaseBottomAD implements View.OnClickListener {
	/**
	 * Public so a listener can compare v.getId with these ids to tell which button was tapped.
	 */
	public static final int R_ID_BTN_0 = R.id.button0;
	public static final int R_ID_BTN_1 = R.id.button1;
	public static final int R_ID_BTN_2 = R.id.button2;
	public static final int R_ID_BTN_3 = R.id.button3;

	private View.OnClickListener onClickListener;

	public PWMenu setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}

	public PWMenu(Context context, String... buttons) {
		super(context, R.layout.unit_dialog_common);
		// A null or empty label array makes no buttons visible here; any button not reached keeps
		// its layout visibility.
		if (buttons != null) {
			int length = buttons.length;
			if (length > 0) {
				aq.id(R_ID_BTN_0).visible().text(buttons[0]).clicked(this);
			}
			// Each further label also reveals the divider above its button. For example, three
			// labels show button0 to button2 together with divide0 and divide1.
			if (length > 1) {
				aq.id(R_ID_BTN_1).visible().text(buttons[1]).clicked(this);
				aq.id(R.id.divide0).visible();
			}
			if (length > 2) {
				aq.id(R_ID_BTN_2).visible().text(buttons[2]).clicked(this);
				aq.id(R.id.divide1).visible();
			}
			if (length > 3) {
				aq.id(R_ID_BTN_3).visible().text(buttons[3]).clicked(this);
				aq.id(R.id.divide2).visible();
			}
		}
		aq.id(R.id.btn_cancel).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The listener runs before the dismiss, so it sees the click while the menu is still showing.
	 */
	@Override
	public void onClick(View v) {
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
		dismiss();
	}

}
