package com.ralbevex.cynevio.activity.message;

import android.os.Bundle;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.util.Strings;

/**
 * Announcement detail screen. It reads the same "title" and "content" extras as MessageMybActivity
 * but uses its own layout and title.
 */
public class MessageNaticeActivity extends BaseAc {


	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message_natice);
		setTitle("公告详情");
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		aq.id(R.id.tv_title_name).text(Strings.text(title));
		aq.id(R.id.tv_title_content).text(Strings.text(content));
	}


}
