/*
 * Loads one leave request by its "restCode" extra and lets the viewer approve it, reject it or
 * withdraw it. The intent flags isCancel and isShenpi decide which bottom buttons show once the
 * detail arrives. The left button withdraws when isCancel is set and rejects otherwise, in both
 * cases after a confirmation prompt. The right button approves at once. A successful server reply
 * to any of these sets RESULT_OK and finishes.
 */
package com.ralbevex.cynevio.activity.leave;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.LeaveDetailAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.GroupListView;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Leave;
import com.ralbevex.cynevio.service.LeaveService;
import com.ralbevex.cynevio.ui.pop.PWPrompt;

/**
 * 员工请假详情
 * 
 */
public class LeaveDetailActivity extends BaseAc implements View.OnClickListener{
	private GroupListView groupListView;
	private LeaveDetailAdapter adapter;
	private Leave data;
	private String restCode;
	private Boolean isCancel;
	private Boolean isShenpi;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_leave_detail);
		Bundle bundle=getIntent().getExtras();
		// Requires the intent to carry extras, because bundle is used without a null check.
		restCode=bundle.getString("restCode");
		isCancel=bundle.getBoolean("isCancel", false);
		isShenpi=bundle.getBoolean("isShenpi",false);
		doLoadRestDetail(restCode);
	}
	private void doLoadRestDetail(final String restCode) {
		aq.action(new Action<Leave>() {
			@Override
			public Leave action() {
				return LeaveService.getInstance().getBeauticianRestDetail(
						restCode);
			}

			@Override
			public void callback(int code, String url, Leave object,
					AjaxStatus status) {
				// Views and click listeners are wired only on success. So the buttons cannot be
				// pressed before data is set, and onClick can rely on data being present.
				if (code == 0) {
					data = object;
					setTitle(data.getClerkObjName()+"的请假");
					initView();
				}
			}
		});
	}
	private void initView() {
		groupListView = (GroupListView) aq.id(
				R.id.leave_group_list).getView();
		adapter = new LeaveDetailAdapter(this);
		groupListView.setAdapter(adapter);
		adapter.setData(data);
		aq.id(R.id.leave_detail_degree).getView().setOnClickListener(this);
		aq.id(R.id.leave_detail_agree).getView().setOnClickListener(this);
		// For withdrawal, only the left button remains, relabelled "撤回" with a yellow background.
		// Otherwise approve is shown, but the bottom bar is visible only for an approver
		// (isShenpi).
		if (isCancel) {
			aq.id(R.id.leave_detail_agree).gone();
			aq.id(R.id.leave_detail_bottom_rel).visible();
			aq.id(R.id.leave_detail_degree).text("撤回").backgroundColor(Color.parseColor("#ffd701"));
		}else{
			aq.id(R.id.leave_detail_agree).visible();
			if (isShenpi) {
				aq.id(R.id.leave_detail_bottom_rel).visible();
			}else{
				aq.id(R.id.leave_detail_bottom_rel).gone();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// degree_btn reject
		case R.id.leave_detail_degree:
			if (isCancel) {
				new PWPrompt(this, "确认撤回", "您确定要撤回吗?").setOnClickListener(
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doCancelAction();
					}
				}).show();
			}else{
				
				new PWPrompt(this, "确认驳回", "您确定要驳回吗?").setOnClickListener(
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// "FAIL" is the check result the server receives for a rejection.
						doAction("FAIL");
					}
				}).show();
			}
			break;
			// agree_btn agree
		case R.id.leave_detail_agree:
			// Approval sends "SUCC" with no confirmation prompt.
			doAction("SUCC");
			break;
		}
	}
	/**
	 * Sends the result for the loaded leave's restCode, not for the intent's restCode field.
	 */
	private void doAction(final String checkResult) {
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return LeaveService.getInstance().leaveCheck(data.getRestCode(),
						checkResult);
			}

			@Override
			public void callback(int code, String url, BaseModel object,
					AjaxStatus status) {
				if (code == 0) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
	private void doCancelAction() {
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				// Withdraws the loaded leave.
				return LeaveService.getInstance().cancelRest(data.getRestCode());
			}

			@Override
			public void callback(int code, String url, BaseModel object,
					AjaxStatus status) {
				if (code == 0) {
					// Tells the caller the leave changed.
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
