/*
 * Shows a rules dialog on its own layout. Tapping the dismiss image closes it through onClick,
 * with no callback to the caller.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;

import com.ralbevex.cynevio.R;

public class PWRule extends BaseAD implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
		
		dialog.dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public PWRule(Context context) {
		super(context, R.layout.pw_rule);	
		setBaseSize(0.85f, 0);
		aq.id(R.id.pw_rule_dismiss_image_view).clicked(this);
	}
}
