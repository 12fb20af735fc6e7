/*
 * Popup that shows a tip text centered over a parent view and closes from its exit icon or a touch
 * outside. The constructor inflates the layout and configures the window, showPopupWindow toggles
 * it, and setTitle optionally fills a title line.
 */
package com.ralbevex.cynevio.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.R;

public class PWTips extends PopupWindow {
	private View contentView;
	private Context context;

	public void showPopupWindow(View parent) {

		// Works as a toggle: a second call while the popup is visible closes it instead of showing
		// it again.
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}

	public PWTips(Activity context, String tips) {
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pw_tips, null);
		TextView title = (TextView) contentView.findViewById(R.id.tv_tips);
		title.setText(tips);
		contentView.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PWTips.this.dismiss();
			}
		});
		
		this.setContentView(contentView);

		// Wrap-content sizing lets the window follow the size of its inflated content.
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);

		this.setOutsideTouchable(true);
		this.update();
		
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_pw_rule));

		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}
	
	public void setTitle(String title, boolean isCenter) {
		// A null or empty title is ignored and leaves the title view as it was.
		if (title !=null && !"".equals(title)){
			TextView titleTv = (TextView) contentView.findViewById(R.id.tv_tips_title);
			titleTv.setText(title);
			if(isCenter){
				titleTv.setGravity(Gravity.CENTER);
			}
			titleTv.setVisibility(View.VISIBLE);
		}
	}
}
