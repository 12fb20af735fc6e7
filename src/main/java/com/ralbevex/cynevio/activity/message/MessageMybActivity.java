package com.ralbevex.cynevio.activity.message;

import android.os.Bundle;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.util.Strings;

/**
 * Message detail screen. It shows the "title" and "content" intent extras passed by the caller.
 */
public class MessageMybActivity extends BaseAc {


	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message_myb);
		setTitle("消息详情");
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		aq.id(R.id.tv_title_name).text(Strings.text(title));
		aq.id(R.id.tv_title_content).text(Strings.text(content));
	}


}
