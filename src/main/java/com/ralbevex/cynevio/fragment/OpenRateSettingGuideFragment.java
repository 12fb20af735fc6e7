/*
 * Full-screen dialog that prompts the user to turn on the rate feature. Both header controls only
 * dismiss it. The open_rate_setting control records the choice for the logged-in user, opens
 * RateListActivity and then dismisses.
 */
package com.ralbevex.cynevio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.rate.RateListActivity;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

public class OpenRateSettingGuideFragment extends DialogFragment implements OnClickListener{
	private AQ aq;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The style has to be set before the dialog is created, so it goes in onCreate ahead of
		// the superclass call.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dialog_rate_guide, container);
		aq = new AQ(rootView);
		aq.id(R.id.tv_title).text("开启费率功能");
		aq.id(R.id.iv_lefticon1).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		aq.id(R.id.tv_lefticon).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		aq.id(R.id.open_rate_setting).clicked(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// No view-id check is needed because only open_rate_setting is wired to this listener; the
		// flag is stored per login name.
		Local.saveEnableRate(Local.getLoginName(), true);
		GoPageUtil.goPage(getActivity(), RateListActivity.class);
		dismiss();		
	}
}
