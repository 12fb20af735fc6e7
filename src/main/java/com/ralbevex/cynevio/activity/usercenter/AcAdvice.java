/*
 * Takes the text typed into the feedback form when the right title-bar button is pressed, wraps it
 * in a Feedback with the current user id, and submits it through FeedbackService.insert inside an
 * Action. A callback with what equal to 0 shows a success toast and leaves the screen.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Feedback;
import com.ralbevex.cynevio.service.FeedbackService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

/**
 * 意见反馈
 *
 */
public class AcAdvice extends BaseAc {

	/**
	 * Rebuilt on every accepted submit and read later by the Action's action() method, so it must
	 * be set before doAction runs.
	 */
	private Feedback feedback;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.advice);
		setTitle("意见反馈");
		setRightText("提交");
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		String content = aq.id(R.id.feedback_form_content)
				.getText().toString();
		// Missing content stops here with a prompt toast, so no Feedback or request is made.
		if (Strings.isNull(content)) {
			UIUtils.showToast(this, "请输入您的意见");
			return;
		}

		feedback = new Feedback();
		feedback.setUserId(Local.getUid());
		feedback.setContent(content);
		doAction();
	}

	private void doAction() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return FeedbackService.getInstance().insert(feedback);
			}

			@Override
			public void callback(int what, String url, BaseModel object,
					AjaxStatus status) {
				// Only what equal to 0 is handled; any other value leaves the screen open with
				// nothing shown by this code.
				if (what == 0) {
					UIUtils.showToast(AcAdvice.this, "反馈意见成功");
					onBackPressed();
				}
			}
		});
	}

}
