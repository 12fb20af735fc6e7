/*
 * Builds and submits a leave request: the user picks a leave type from a dialog, a start and an
 * end time from a date picker, enters days and/or hours and a reason, and chooses one or two
 * approvers. The approvers live in the two slots clerk1 and clerk2, and each change to them ends
 * in setLeaveInfo, which rebuilds userList, the list that is validated and sent. On start,
 * approvers saved under the login name are loaded back into the slots. After a successful submit
 * they are saved again, the result is set to RESULT_OK and the screen closes.
 */
package com.ralbevex.cynevio.activity.leave;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.entity.LeaveType;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.LeaveService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.dialog.ChooseLeaveTypeDialog;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 请假申请
 */
public class LeaveFormActivity extends BaseAc implements
		View.OnTouchListener, View.OnClickListener {

	private TextView beginTime, endTime;
	private EditText leaveReason, dayEdit, hourEdit;
	/**
	 * Approver slots; an empty User (no clerk code) marks a slot as unused.
	 */
	private User clerk1 = new User(), clerk2 = new User();
	/**
	 * Approvers actually submitted, in slot order; kept in step with clerk1/clerk2 by
	 * setLeaveInfo.
	 */
	private List<User> userList = new ArrayList<>();
	private ChooseLeaveTypeDialog dialog;
	/**
	 * Set only by the type dialog; doAction reads its pinyin code when submitting.
	 */
	private LeaveType mLeaveType;
	/**
	 * 0x65 is 101 and 0x66 is 102, the literal request codes onClick passes when it opens the
	 * approver picker for slot 1 and slot 2.
	 */
	public static final int REQUEST_CODE_ONE = 0x65;
	public static final int REQUEST_CODE_TWO = 0x66;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_leave);
		setTitle("新增请假");
		initView();
		// Runs after initView so the slot views it shows and fills have already been found.
		initLeaveInfo();
	}

	private void initView() {
		leaveReason = aq.id(R.id.leave_reason_edit).getEditText();
		leaveReason.setOnTouchListener(this);
		aq.id(R.id.leave_type_tv).getView().setOnClickListener(this);
		aq.id(R.id.begin_time_rel).getView().setOnClickListener(this);
		aq.id(R.id.end_time_rel).getView().setOnClickListener(this);
		aq.id(R.id.iv_check_1_add_leave).getView().setOnClickListener(this);
		aq.id(R.id.iv_check_2_add_leave).getView().setOnClickListener(this);
		aq.id(R.id.iv_check_1_cancel_leave).getView().setOnClickListener(this);
		aq.id(R.id.iv_check_2_cancel_leave).getView().setOnClickListener(this);
		beginTime = aq.id(R.id.begin_time_tv).getTextView();
		dayEdit = aq.id(R.id.day_edit).getEditText();
		hourEdit = aq.id(R.id.hour_edit).getEditText();
		endTime = aq.id(R.id.end_time_tv).getTextView();
		aq.id(R.id.leave_submit_tv).getView().setOnClickListener(this);
		leaveReason.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Editable editable = leaveReason.getText();
				int len = editable.length();
				// Caps the reason at 100 characters. A paste that makes the text 130 long is cut
				// to its first 100, and a cursor that was past index 100 is pulled back to the
				// end.
				if (len > 100) {
					UIUtils.showToast(LeaveFormActivity.this, "最多可输入100个字");
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, 100);
					// setText fires this watcher again; the new text is exactly 100 long, so the
					// second pass does nothing.
					leaveReason.setText(newStr);
					editable = leaveReason.getText();
					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		dayEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int selectionStart = dayEdit.getSelectionStart();
				int selectionEnd = dayEdit.getSelectionEnd();
				// Rejects the last typed digit when the day count goes over 30. Typing "35" leaves
				// the cursor at 2, so start becomes 1 and delete(1, 2) removes the "5", leaving
				// "3".
				if (Strings.parseInt(s.toString()) > 30) {
					UIUtils.showToast(LeaveFormActivity.this, "请假天数上限不能超过30天");
					selectionStart--;
					// delete fires afterTextChanged again, but the shorter text is re-checked and
					// passes.
					s.delete(selectionStart, selectionEnd);
				}
			}
		});
		hourEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int selectionStart = hourEdit.getSelectionStart();
				int selectionEnd = hourEdit.getSelectionEnd();
				// Same rule as the day field, with 24 as the limit. Typing "25" is cut back to
				// "2".
				if (Strings.parseInt(s.toString()) > 24) {
					UIUtils.showToast(LeaveFormActivity.this, "请假时长上限不能超过24小时");
					selectionStart--;
					s.delete(selectionStart, selectionEnd);
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.leave_reason_edit) {
			// While the reason box has text to scroll, the parent is asked not to steal the
			// gesture, so the finger scrolls the text and not the page. The request is dropped
			// again on ACTION_UP.
			if (canVerticalScroll(leaveReason)) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
		// Returning false lets the EditText still handle the touch itself (cursor, focus,
		// scrolling).
		return false;
	}

	/**
	 * EditText竖直方向能否够滚动
	 * 
	 * @param editText
	 *            须要推断的EditText
	 * @return true：能够滚动 false：不能够滚动
	 */
	private boolean canVerticalScroll(EditText editText) {
		// 滚动的距离
		int scrollY = editText.getScrollY();
		// 控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		// 控件实际显示的高度
		int scrollExtent = editText.getHeight()
				- editText.getCompoundPaddingTop()
				- editText.getCompoundPaddingBottom();
		// 控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;
		// A zero difference means the text exactly fills the box. When the text is shorter the
		// difference is negative, so the check below is also false.
		if (scrollDifference == 0) {
			return false;
		}
		// Scrollable if already scrolled down, or not yet at the bottom. With content 300 px high
		// and 200 px visible the difference is 100, and scrollY 0 gives 0 < 99, so it is true.
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leave_type_tv:
			// A new dialog is built on each tap. The current type text is passed to setShops along
			// with the list.
			dialog = new ChooseLeaveTypeDialog(this, R.style.MDialog);
			dialog.show();
			List<LeaveType> typeList = new ArrayList<>();
			typeList.add(new LeaveType("病假", "BINGJIA"));
			typeList.add(new LeaveType("事假", "SHIJIA"));
			typeList.add(new LeaveType("年假", "NIANJIA"));
			typeList.add(new LeaveType("婚假", "HUNJIA"));
			typeList.add(new LeaveType("产假", "CHANJIA"));
			typeList.add(new LeaveType("陪产假", "PEICHANJIA"));
			typeList.add(new LeaveType("调休", "TIAOXIU"));
			typeList.add(new LeaveType("其他", "QITA"));
			dialog.setShops(typeList, aq.id(R.id.leave_type).getTextView()
					.getText().toString());
			dialog.setOnItemClick(new ChooseLeaveTypeDialog.OnItemClick() {

				@Override
				public void onItemChoose(LeaveType leaveType) {
					mLeaveType = leaveType;
					aq.id(R.id.leave_type).getTextView()
							.setText(leaveType.getTypeName());
					aq.id(R.id.leave_type).getTextView()
							.setTag(leaveType.getTypePinyin());
					dialog.dismiss();
				}
			});
			break;
		case R.id.begin_time_rel:
			// The picker opens on the current start time, or on now if none is set yet.
			final PWSelDate pw = new PWSelDate(
					this,
					TextUtils.isEmpty(beginTime.getText().toString()) ? new Date()
							: Strings.parseDateHour(beginTime.getText()
									.toString()), 4);
			pw.setOnEventListener(new OnEventListener<Object>() {

				@Override
				public void onEvent(View sender, EventAction<Object> event) {
					// The picked date goes through format and parse, so it is compared at the same
					// precision as the stored text. An end time equal to or earlier than the pick
					// refuses the new start; with no end time set, any start is accepted.
					if (!Strings.isNull(endTime.getText().toString())
							&& Strings.parseDateHour(endTime.getText()
									.toString()).getTime() <= Strings
									.parseDateHour(
											Strings.formatDateTimeHour(pw
													.getDate())).getTime()) {
						UIUtils.showToast(LeaveFormActivity.this, "开始时间不能晚于结束时间");
					} else {
						beginTime.setText(Strings.formatDateTimeHour(pw
								.getDate()));
					}
				}
			}).show(v);
			break;
		case R.id.end_time_rel:
			final PWSelDate pwend = new PWSelDate(
					this,
					TextUtils.isEmpty(endTime.getText().toString()) ? new Date()
							: Strings.parseDateHour(endTime.getText()
									.toString()), 4);
			pwend.setOnEventListener(new OnEventListener<Object>() {

				@Override
				public void onEvent(View sender, EventAction<Object> event) {
					// Mirrors the start-time check: the end must be strictly after an existing
					// start, otherwise the old end stays.
					if (!Strings.isNull(beginTime.getText().toString())
							&& Strings.parseDateHour(
									beginTime.getText().toString()).getTime() >= Strings
									.parseDateHour(
											Strings.formatDateTimeHour(pwend
													.getDate())).getTime()) {
						UIUtils.showToast(LeaveFormActivity.this, "结束时间不能早于开始时间");
					} else {
						endTime.setText(Strings.formatDateTimeHour(pwend
								.getDate()));
					}
				}
			}).show(v);
			break;
		case R.id.iv_check_1_cancel_leave: {
			// Removing approver 1 while approver 2 exists moves approver 2 into slot 1 field by
			// field and empties slot 2, so slot 1 is never empty while slot 2 is filled.
			if (!Strings.isNull(clerk2.getClerkCode())) {
				clerk1.setClerkCode(clerk2.getClerkCode());
				clerk1.setName(clerk2.getName());
				clerk1.setAvatar(clerk2.getAvatar());
				setAvatar1(clerk1);
				aq.id(R.id.tv_select_1_name_leave_form_activity).text(
						Strings.text(clerk1.getName()));
				clerk2 = new User();
				aq.id(R.id.iv_check_2_add_leave).image(R.drawable.icon_add_clerk);
				aq.id(R.id.tv_select_2_name_leave_form_activity)
						.gone();
				aq.id(R.id.iv_check_2_cancel_leave).gone();
				setLeaveInfo();
			} else {
				// Without a second approver, slot 1 is cleared and the whole slot-2 container is
				// hidden again.
				clerk1 = new User();
				aq.id(R.id.ll_check_2_add_leave).gone();
				aq.id(R.id.iv_check_1_add_leave).image(
						R.drawable.icon_add_clerk);
				aq.id(R.id.tv_select_1_name_leave_form_activity)
						.gone();
				aq.id(R.id.iv_check_1_cancel_leave).gone();
				setLeaveInfo();
			}
			break;
		}
		case R.id.iv_check_2_cancel_leave: {
			clerk2 = new User();
			aq.id(R.id.iv_check_2_add_leave)
					.image(R.drawable.icon_add_clerk);
			aq.id(R.id.tv_select_2_name_leave_form_activity)
					.gone();
			aq.id(R.id.iv_check_2_cancel_leave).gone();
			setLeaveInfo();
			break;
		}
		case R.id.iv_check_1_add_leave: {
			Bundle bundle = new Bundle();
			// The picker gets this slot's current code, plus the other slot's code under
			// "checkCodes" when that slot is filled.
			bundle.putString("clerkCode", clerk1.getClerkCode());
			if (!Strings.isNull(clerk2.getClerkCode())) {
				List<String> checkCodes = new ArrayList<>();
				checkCodes.add(clerk2.getClerkCode());
				bundle.putStringArrayList("checkCodes",
						(ArrayList<String>) checkCodes);
			}
			// 101 matches REQUEST_CODE_ONE in onActivityResult.
			GoPageUtil.goPage(this, LeaveClerkListActivity.class, bundle, 101);
			UIUtils.anim2Left(this);
			break;
		}
		case R.id.iv_check_2_add_leave: {
			Bundle bundle = new Bundle();
			bundle.putString("clerkCode", clerk2.getClerkCode());
			if (!Strings.isNull(clerk1.getClerkCode())) {
				List<String> checkCodes = new ArrayList<>();
				checkCodes.add(clerk1.getClerkCode());
				bundle.putStringArrayList("checkCodes",
						(ArrayList<String>) checkCodes);
			}
			// 102 matches REQUEST_CODE_TWO.
			GoPageUtil.goPage(this, LeaveClerkListActivity.class, bundle, 102);
			UIUtils.anim2Left(this);
			break;
		}
		case R.id.leave_submit_tv: {
			// Checks stop at the first failure, in this order: type, start, end, duration, reason,
			// approvers. For the duration, either days or hours is enough.
			if (Strings.isNull(aq.id(R.id.leave_type).getTextView().getText()
					.toString())) {
				UIUtils.showToast(LeaveFormActivity.this, "请选择请假类型");
				return;
			} else if (Strings.isNull(beginTime.getText().toString())) {
				UIUtils.showToast(LeaveFormActivity.this, "请选择请假起始时间");
				return;
			} else if (Strings.isNull(endTime.getText().toString())) {
				UIUtils.showToast(LeaveFormActivity.this, "请选择请假结束时间");
				return;
			} else if (Strings.isNull(hourEdit.getText().toString())
					&& Strings.isNull(dayEdit.getText().toString())) {
				UIUtils.showToast(LeaveFormActivity.this, "请填写请假时长");
				return;
			} else if (Strings.isNull(leaveReason.getText().toString())) {
				UIUtils.showToast(LeaveFormActivity.this, "请填写请假理由");
				return;
			} else if (userList.size() == 0) {
				UIUtils.showToast(LeaveFormActivity.this, "审批人不能为空");
				return;
			}
			doAction();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Only slots that hold a clerk code are added, clerk1 before clerk2. Slot 2 alone is never
	 * added first because cancelling slot 1 shifts slot 2 down.
	 */
	private void setLeaveInfo() {
		userList.clear();
		if (!Strings.isNull(clerk1.getClerkCode())) {
			userList.add(clerk1);
		}
		if (!Strings.isNull(clerk2.getClerkCode())) {
			userList.add(clerk2);
		}
	}

	private void initLeaveInfo() {
		// May return null when nothing was saved for this login; the else branch then puts an
		// empty list in its place.
		userList = Local.getLeaveInfo(Local.getLoginName());
		if (userList != null) {
			if (userList.size() == 2) {
				// Slot 2 is filled only when exactly two approvers were saved; index 0 always goes
				// to slot 1.
				this.clerk2 = userList.get(1);
				setAvatar2(clerk2);
				aq.id(R.id.tv_select_2_name_leave_form_activity)
						.visible()
						.text(Strings.text(clerk2.getName()));
				aq.id(R.id.iv_check_2_cancel_leave).visible();
				aq.id(R.id.ll_check_2_add_leave).visible();
			}
			if (userList.size() > 0) {
				this.clerk1 = userList.get(0);
				setAvatar1(clerk1);
				aq.id(R.id.tv_select_1_name_leave_form_activity)
						.visible()
						.text(Strings.text(clerk1.getName()));
				aq.id(R.id.iv_check_1_cancel_leave).visible();
				// Showing the slot-2 container once slot 1 is filled lets a second approver be
				// added.
				aq.id(R.id.ll_check_2_add_leave).visible();
			}
		} else {
			userList = new ArrayList<User>();
		}
	}

	private void setAvatar1(User clerk) {
		// Falls back to the bundled default image when the clerk has no avatar.
		if (clerk == null || Strings.isNull(clerk.getAvatar())) {
			aq.id(R.id.iv_check_1_add_leave).image(R.raw.manager01);
		} else {
			aq.id(R.id.iv_check_1_add_leave).image(
					Strings.getSmallAvatar(clerk.getAvatar()));
		}
	}

	private void setAvatar2(User clerk) {
		if (clerk == null || Strings.isNull(clerk.getAvatar())) {
			aq.id(R.id.iv_check_2_add_leave).image(R.raw.manager01);
		} else {
			aq.id(R.id.iv_check_2_add_leave).image(
					Strings.getSmallAvatar(clerk.getAvatar()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_ONE:
			if (resultCode == RESULT_OK) {
				// The picker returns the chosen User under "clerk". Filling slot 1 also reveals
				// the slot-2 container.
				clerk1 = (User) data.getSerializableExtra("clerk");
				setAvatar1(clerk1);
				aq.id(R.id.tv_select_1_name_leave_form_activity)
						.visible()
						.text(Strings.text(clerk1.getName()));
				aq.id(R.id.iv_check_1_cancel_leave).visible();
				aq.id(R.id.ll_check_2_add_leave).visible();
				setLeaveInfo();
			}
			break;
		case REQUEST_CODE_TWO:
			if (resultCode == RESULT_OK) {
				clerk2 = (User) data.getSerializableExtra("clerk");
				setAvatar2(clerk2);
				aq.id(R.id.tv_select_2_name_leave_form_activity)
						.visible()
						.text(Strings.text(clerk2.getName()));
				aq.id(R.id.iv_check_2_cancel_leave).visible();
				setLeaveInfo();
			}
			break;
		default:
			break;
		}
	}

	private void doAction() {
		// action builds the request and callback gets its outcome.
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				String dayString = dayEdit.getText().toString();
				if (Strings.isNull(dayString)) {
					// An empty day field is sent as "0", while the hour text is sent as typed,
					// even when empty.
					dayString = "0";
				}
				List<String> clerkCodes = new ArrayList<String>();
				if (userList.size() != 0) {
					for (int i = 0; i < userList.size(); i++) {
						clerkCodes.add(userList.get(i).getClerkCode());
					}
				}
				// mLeaveType is read here without a null check.
				return LeaveService.getInstance().addLeave(Local.getUid(),
						clerkCodes, beginTime.getText().toString(),
						endTime.getText().toString(),
						leaveReason.getText().toString(),
						hourEdit.getText().toString(), dayString, mLeaveType.getTypePinyin());
			}

			@Override
			public void callback(int code, String url, BaseModel object,
					AjaxStatus status) {
				// Only code 0 counts as success. The approvers are saved for this login so
				// initLeaveInfo can restore them next time, and RESULT_OK lets the caller reload
				// its list.
				if (code == 0) {
					Local.setLeaveInfo(userList, Local.getLoginName());
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
