/*
 * Sets up a feed list screen for nurse logs. setFeedType reads an optional Customer from the
 * intent extras, fixes the feed type to 7 with isAll off, and chooses which title view to show.
 * Tapping a row opens NurseLogDetailActivity with that feed's praised flag, code and list
 * position. The right-side action opens AcNurseLogForm, passing the customer's code and name when
 * a customer was supplied.
 */
package com.ralbevex.cynevio.activity.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.record.AcNurseLogForm;
import com.ralbevex.cynevio.event.CommonEvent;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

/**
 * 护理日志
 */
public class NurseLogMainActivity extends BaseFeedActivity {
	/**
	 * Request code sent along when the nurse log form is opened from onRightClick.
	 */
	private static final int NUSELOG_FORM = 201;

	/**
	 * Request code sent along when a row's detail screen is opened.
	 */
	private int NURSELOG_DETAIL = 1;

	@Override
	protected void setFeedType() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			customer = (Customer) bundle.getSerializable("customer");
		}
		aq.id(R.id.rl_right).visible();
		feedType = 7;
		isAll = false;
		// User type is only checked when no customer was passed: type 4 puts the title in
		// tv_title_with_right, and every other case uses the plain tv_title.
		if (null == customer) {
			if (Local.getUser().getUserType().intValue() == 4) {
				aq.id(R.id.tv_title).gone();
				aq.id(R.id.tv_title_with_right).visible();
				aq.id(R.id.tv_title_with_right).text("护理日志");
			} else {
				aq.id(R.id.tv_title).visible();
				aq.id(R.id.tv_title_with_right).gone();
				aq.id(R.id.tv_title).text("护理日志");
			}
		} else {
			aq.id(R.id.tv_title).visible();
			aq.id(R.id.tv_title_with_right).gone();
			aq.id(R.id.tv_title).text("护理日志");
		}
	}

	@Override
	public void setOnItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
				Feed feed = (Feed) parent.getItemAtPosition(positions);
				Bundle bundle = new Bundle();
				bundle.putBoolean("praised", feed.getPraised());
				bundle.putString("feedCode", feed.getCode());
				// The position comes straight from the ListView, so it counts any header rows the
				// list may have.
				bundle.putInt("position", positions);

				GoPageUtil.goPage(NurseLogMainActivity.this,
						NurseLogDetailActivity.class, bundle,
						NURSELOG_DETAIL);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRightClick() {
		Bundle bundle = new Bundle();
		// With no customer the form gets an empty bundle, so it opens without customer code or
		// name.
		if (null != customer) {
			bundle.putString("customerCode", customer.getCode());
			bundle.putString("customerName", customer.getCustomerName());
		}
		GoPageUtil.goPage(this, AcNurseLogForm.class, bundle, NUSELOG_FORM);
	}

	@Override
	public void onEventMainThread(CommonEvent event) {

	}
}
