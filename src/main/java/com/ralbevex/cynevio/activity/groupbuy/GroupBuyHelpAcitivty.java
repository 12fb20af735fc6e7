/*
 * Help screen that picks one image and one title from the HELP_TYPE extra sent by its caller;
 * GroupBuyListActivity, for example, sends "GROUP".
 */
package com.ralbevex.cynevio.activity.groupbuy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;

public class GroupBuyHelpAcitivty extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_buy_help_acitivty);
		Intent intent = getIntent();
		String helpType = intent.getStringExtra("HELP_TYPE");

		ImageView helpPic = aq.id(R.id.im_group_help).getImageView();
		// Only "RED" and "GROUP" are handled; any other value leaves the image and title unset.
		if (helpType.equals("RED")) {
			helpPic.setBackgroundResource(R.drawable.icon_red_help);
			setTitle("红包帮助");
		} else if (helpType.equals("GROUP")) {
			helpPic.setBackgroundResource(R.drawable.icon_group_help);
			setTitle("拼团帮助");
		}
	}

}
