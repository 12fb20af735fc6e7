/*
 * Shows one shop's per-employee analysis for a day or a month in the inherited paged list.
 * initView reads the date, checkType and an optional shop code from the intent extras. requestData
 * turns checkType into a day string with DATA_DAY or a month string with DATA_MONTH and asks
 * AnalyzeService for the requested page. Picking a date in the popup stores the new date and type,
 * relabels the header and calls initPullListener again. Tapping a row opens
 * ManagerTotalAnalyzeActivity for that employee with the same shop, date and checkType.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.todo.BaseTopSelectDateActivity;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BeauticianAnalyzeModel;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;

public class AllEmployeeAchieveActivity extends BaseTopSelectDateActivity {

	/**
	 * Holds only the date passed in at launch; every later read goes through getDate(), which
	 * follows setDate.
	 */
	private Date mDate;
	private BaseListModel<BeauticianAnalyzeModel> baseListModel;
	private MyAdapter mAdapter;
	private String mShopCode;
	/**
	 * 0 means day mode and any other value means month mode, for both the query and the header
	 * label; it comes from the intent first and then from the popup's type.
	 */
	private int checkType;
	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		mAdapter = new MyAdapter(this);
		// The launching intent must carry extras, otherwise b is null here; a missing checkType
		// reads as 0, which is day mode.
		Bundle b = getIntent().getExtras();
		setTitle("全部家人");
		mDate = (Date) b.getSerializable("date");
		checkType = b.getInt("checkType");
		setDate(mDate);
		// May stay null, in which case requestData falls back to the logged-in user's shop code.
		mShopCode=b.getString("shopCode");
		shouldShowTopDate(true);
		initPullListener(mAdapter);
	}

	/**
	 * Ignores perPage and the date argument and uses getDate() instead. For example, checkType 0
	 * sends Strings.textDate(date) with DATA_DAY, and checkType 1 sends
	 * Strings.formatDateToMonth(date) with DATA_MONTH.
	 */
	@Override
	protected BaseListModel<BeauticianAnalyzeModel> requestData(int curPage,
			int perPage, Date mDate) {
		String realDate,type;
		if(checkType == 0){
			realDate = Strings.textDate(getDate());
			type="DATA_DAY";
		}else{
			realDate = Strings.formatDateToMonth(getDate());
			type="DATA_MONTH";
		}
		
		baseListModel = AnalyzeService.getInstance().allEmployeeAnalyze(realDate, type,
				mShopCode==null?Local.getUser().getShopCode():mShopCode, curPage);
		return baseListModel;
	}

	@Override
	protected void doClickItemAction(AdapterView<?> parent, View view,
			int position, long id) {
		BeauticianAnalyzeModel bm =mAdapter.getItem(position);
		String beauticianName = bm.getName();
		String beauticianCode = bm.getCode();
		Bundle b = new Bundle();
		b.putString("beauticianName",beauticianName);
		b.putString("beauticianCode", beauticianCode);
		b.putString("shopCode", mShopCode);
		b.putSerializable("date",getDate());
		//判断是否是美容师主动查询
		b.putBoolean("isBeautician", true);
		b.putInt("checkType", checkType);
		GoPageUtil.goPage(this, ManagerTotalAnalyzeActivity.class,b);
		UIUtils.anim2Left(this);
	}

	@Override
	protected void showSelectDate(View v) {
		final PWSelDate pw =new PWSelDate(this, getDate(),0,5);
		pw.setOnEventListener(new OnEventListener() {
			@Override
			public void onEvent(View v,EventAction e) {
				// Both dates pass through Strings.formatDateStart before they are compared. A date
				// whose result is later than today's gets a toast and leaves the date, type and
				// list unchanged.
				if (Strings.formatDateStart(pw.getDate()).getTime() <= Strings.formatDateStart(new Date()).getTime()) {
					setDate(pw.getDate());
					// The popup's type replaces checkType before the label and the next query read
					// it, so the header and the data switch between day and month together.
					checkType=pw.getType();
					if(checkType == 0){
						String text = Strings.textDate(getDate());
						aq.id(R.id.appointment_date_tv).getTextView().setText(text);
					}else{
						String text = Strings.formatDateToMonth(getDate());
						aq.id(R.id.appointment_date_tv).getTextView().setText(text);
					}
					// Runs only after setDate and checkType are updated, so the list is set up
					// again with the new values.
					initPullListener(mAdapter);
				}else{
					UIUtils.showToast(AllEmployeeAchieveActivity.this, "该时段无法查询");
				}
			}
		}).show(v);
		// Turns the arrow back down when the popup closes, undoing the up arrow set just below.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_down_white);
			}
		});
		//弹窗显示时箭头朝上
		aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_up_white);
	}

	@Override
	protected void setDateView() {
		// Uses the same day or month formatting as the popup callback, so the header looks the
		// same however the date was set.
		if(checkType == 0){
			aq.id(R.id.appointment_date_tv).text(Strings.textDate(getDate()));
		}else{
			aq.id(R.id.appointment_date_tv).text(Strings.formatDateToMonth(getDate()));
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_all_employee_achieve;
	}
	private class MyAdapter extends BaseArrayAdapter<BeauticianAnalyzeModel,MyAdapter.ViewHolder>{

		public MyAdapter(Context c) {
			super(c, R.layout.item_employee_achieve);
		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder holder) {
			// Builds a fresh holder from the row view and ignores the holder passed in.
			ViewHolder vh =new ViewHolder();
			vh.employeeHeadImage = (RoundImageView) v.findViewById(R.id.iv_beautician_achieve_head_image);
			vh.beauticianName =(TextView) v.findViewById(R.id.tv_beautician_achieve_beautician_name);
			vh.achieve = (TextView) v.findViewById(R.id.tv_beautician_achieve_yeji);
			vh.card = (TextView) v.findViewById(R.id.tv_beautician_achieve_kahao);
			vh.userType = (TextView) v.findViewById(R.id.tv_beautician_achieve_beautician_type);
			return vh;
		}

		@Override
		protected View initView(int position,ViewHolder holder, BeauticianAnalyzeModel item,
				View v, ViewGroup parent) {
			holder.beauticianName.setText(item.getName());
			holder.achieve.setText(item.getYeji());
			holder.card.setText(item.getHaoka());
			holder.userType.setText(item.getRoleName());
			String avatar = item.getAvatar();
			// An empty or null avatar falls back to the bundled R.raw.manager01 image, which is
			// also passed as the fallback for the remote load.
			if(!Strings.isNull(avatar)){
				aq.id(holder.employeeHeadImage).image(avatar, false, true,holder.employeeHeadImage.getWidth(), R.raw.manager01);
			}else{
				aq.id(holder.employeeHeadImage).image(R.raw.manager01);
			}
			return v;
		}

		class ViewHolder{
			RoundImageView employeeHeadImage;
			TextView beauticianName;
			TextView achieve;
			TextView card;
			TextView userType;
		}
		
	}
}
