/*
 * Base for analysis screens that load their own data rather than use the inherited paged list:
 * requestData returns null, and a date change is handed to the subclass through doLoadData. The
 * date popup accepts only dates up to today. On acceptance it stores the date and the popup's type
 * in checkType, relabels the header and reloads. setDateView formats the header by the same day or
 * month rule.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.view.View;
import android.widget.PopupWindow;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.todo.BaseTopSelectDateActivity;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;

public abstract class BaseAnalyzeTopDateActivity extends BaseTopSelectDateActivity {
	
	/**
	 * 0 selects day formatting and any other value selects month formatting; subclasses read it
	 * when they load.
	 */
	protected int checkType;

	@Override
	protected void showSelectDate(View v) {
		final PWSelDate pw =new PWSelDate(this, getDate(),0,5);
		pw.setOnEventListener(new OnEventListener() {
			
			@Override
			public void onEvent(View v,EventAction e) {
				Date d;
				// Dates are compared after Strings.formatDateStart; a later date only shows a
				// toast.
				if (Strings.formatDateStart(pw.getDate()).getTime() <= Strings.formatDateStart(
						new Date()).getTime()) {
					d = pw.getDate();
					setDate(d);
					checkType=pw.getType();
					if(checkType == 0){
						String text = Strings.textDate(getDate());
						aq.id(R.id.appointment_date_tv).getTextView().setText(text);
					}else{
						String text = Strings.formatDateToMonth(getDate());
						aq.id(R.id.appointment_date_tv).getTextView().setText(text);
					}
					// Called after setDate and checkType are updated, so the subclass loads with
					// the new values.
					doLoadData();
				}else{
					UIUtils.showToast(BaseAnalyzeTopDateActivity.this, "该时段无法查询");
				}
			}
		}).show(v);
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
	protected BaseListModel requestData(int curPage, int perPage, Date mDate) {
		return null;
	}
	
	/**
	 * 进行数据加载
	 */
	protected abstract void doLoadData();

	@Override
	protected void setDateView() {
		if(checkType == 0){
			aq.id(R.id.appointment_date_tv).text(Strings.textDate(getDate()));
		}else{
			aq.id(R.id.appointment_date_tv).text(Strings.formatDateToMonth(getDate()));
		}
	}

}
