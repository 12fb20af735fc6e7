/*
 * Shows whether the current user's 排客预约 switch is on and lets the user flip it. initViews reads
 * the flag from the local user and sets the toggle image and label. onClick asks
 * AppointmentService to change to the opposite status, and the callback, on success only, updates
 * the image, label and stored flag together, so the stored flag decides the next tap.
 */
package com.ralbevex.cynevio.activity.arrangework;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.AppointmentService;
import com.ralbevex.cynevio.util.Local;

/**
 * 排客预约开关界面
 */
public class AppointmentActivity extends BaseAc implements View.OnClickListener {

	private boolean eable;
	private ImageView imgProductEnable;
	private TextView enabledTextView;
	/**
	 * Status sent to the server: 1 turns the switch on and 0 turns it off; the callback reads it
	 * again to know which state to show.
	 */
	private int statu = 0;

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.activity_appointment);
		setTitle("排客预约");
		imgProductEnable = aq.id(R.id.img_product_enable)
				.getImageView();
		enabledTextView = aq.id(R.id.enabled_tv_text).getTextView();

		imgProductEnable.setOnClickListener(this);
		eable = Local.getUser().getWheelOrder();
		if (eable) {
			imgProductEnable.setBackgroundResource(R.drawable.btn_handle_true);
			enabledTextView.setText("开启排客预约");

		} else {
			imgProductEnable.setBackgroundResource(R.drawable.btn_handle_false);
			enabledTextView.setText("不开启排客预约");

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_product_enable:
			// Reads the stored flag, not the image, so a stored true sends 0 and a stored false
			// sends 1.
			eable = Local.getUser().getWheelOrder();
			if (eable) {
				statu = 0;
			} else {
				statu = 1;
			}

			aq.action(new Action<BaseModel>() {

				@Override
				public BaseModel action() {

					return AppointmentService.getInstance().change(statu);
				}

				@Override
				public void callback(int code, String url,
						BaseModel object, AjaxStatus status) {
					// Any non-zero code leaves the image, label and stored flag unchanged.
					if (code == 0) {
						if (statu == 1) {
							imgProductEnable
									.setBackgroundResource(R.drawable.btn_handle_true);
							enabledTextView.setText("开启排客预约");
							Local.getUser().setWheelOrder(true);
						} else {
							imgProductEnable
									.setBackgroundResource(R.drawable.btn_handle_false);
							enabledTextView.setText("不开启排客预约");
							Local.getUser().setWheelOrder(false);
						}
					}

				}

			});

			break;
		}
	}
}
