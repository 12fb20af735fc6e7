/*
 * Shows the user's leave records in a paged, pull-to-refresh list. Two radio groups set the
 * filters, type and status, and the loader reads both fields on each load. Every filter change,
 * and every RESULT_OK return from the form or detail screen, resets to page 1 and reloads. Tapping
 * a row opens its details with flags derived from the current filters.
 */
package com.ralbevex.cynevio.activity.leave;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.LeaveListAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Leave;
import com.ralbevex.cynevio.service.LeaveService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.List;

public class LeaveListActivity extends BaseAc implements
		AdapterView.OnItemClickListener {

	private LeaveListAdapter mAdapter;
	private MyOnPullListener pullListener;
	/**
	 * "APPROVAL" or "LAUNCH", set by the first radio group and read on each page load.
	 */
	private String type = "APPROVAL";
	/**
	 * Status codes sent as a filter: "INIT" alone, or "SUCC", "FAIL" and "CANCLE" together.
	 */
	private List<String> status = new ArrayList<>();
	/**
	 * Used for both the form and the detail screen, so a RESULT_OK from either one reloads the
	 * list.
	 */
	private final static int TYPE_REQUEST_CODE = 0x65;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ask_leave_list);
		initRadio();
		// Must come before doAction, which uses the pullListener created here.
		initData();
		doAction();
		setRightText("请假");
	}

	private void initRadio() {
		((RadioGroup) aq.id(R.id.radio_group).getView())
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.wait_radio:
							aq.id(R.id.stock_list_right_radio)
									.text("已审批");
							// Switching type relabels the right-hand status button but keeps the
							// status filter as it is.
							type = "APPROVAL";
							doAction();
							break;
						case R.id.finish_radio:
							aq.id(R.id.stock_list_right_radio)
									.text("已完成");
							type = "LAUNCH";
							doAction();
							break;
						}
					}
				});
		((RadioGroup) aq.id(R.id.stock_list_radios).getView())
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.stock_list_left_radio:
							status.clear();
							status.add("INIT");
							doAction();
							break;
						case R.id.stock_list_right_radio:
							status.clear();
							status.add("SUCC");
							status.add("FAIL");
							status.add("CANCLE");
							doAction();
							break;
						}
					}
				});
	}

	private void initData() {
		mAdapter = new LeaveListAdapter(this, R.layout.item_leave);
		ListView gv = aq.id(R.id.group_list).getListView();
		gv.setOnItemClickListener((AdapterView.OnItemClickListener) this);
		// The first load shows pending ("INIT") records, matching the left status button.
		status.add("INIT");
		pullListener = new MyOnPullListener<Leave>(aq, mAdapter) {

			@Override
			protected BaseListModel<Leave> doLoad(int total_page, int page) {
				// Passes total_page as the page argument, with 20 rows per page, and reads the
				// current type and status at call time.
				return LeaveService.getInstance().getList(
						Local.getUid(), total_page, 20, type, status);
			}
		};
	}

	private void doAction() {
		pullListener.setCurPage(1);
		pullListener.startLoad();
	}

	@Override
	public void onRightClick() {
		GoPageUtil.goPage(this, LeaveFormActivity.class, TYPE_REQUEST_CODE);
		UIUtils.anim2Left(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putString("restCode", mAdapter.getData().get(position)
				.getRestCode());
		// Cancel is offered only for records this user launched that are not already cancelled.
		bundle.putBoolean("isCancel", (type.equals("LAUNCH") && (!mAdapter
				.getData().get(position).getApprovalState().equals("CANCLE"))));
		// A status size of 1 means the "INIT" filter is active, so approval is offered only for
		// pending items in the approval view.
		bundle.putBoolean("isShenpi", (type.equals("APPROVAL") && (status.size()==1)));
		GoPageUtil.goPage(this, LeaveDetailActivity.class, bundle,
				TYPE_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TYPE_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				doAction();
			}
			break;
		}
	}
}
