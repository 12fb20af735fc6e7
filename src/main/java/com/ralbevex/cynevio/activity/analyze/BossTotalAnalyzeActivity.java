/*
 * Shows a journal-style sales breakdown for one day or one month and a headline money figure above
 * it. doLoadData runs AnalyzeService on an Action and, in the callback, refreshes the date view,
 * fills MyAdapter with the returned projects and sets the headline. For user type 4 the headline
 * is the journal total; for other users doAction fetches clerk figures and shows the first entry's
 * performance. The inherited checkType picks the period: 0 means a single day, anything else means
 * the month of getDate().
 */
package com.ralbevex.cynevio.activity.analyze;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.AnalyzeClerkAndCustomer;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BossAnalyzeModel;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.ui.view.MeasureListView;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BossTotalAnalyzeActivity extends BaseAnalyzeTopDateActivity implements View.OnClickListener {
	private MyAdapter	mAdapter;
	
	@Override
	protected int setContentView() {
		return R.layout.activity_total_analyze;
	}
	
	@Override
	protected void initView() {
		setTitle("日记账");
		shouldShowTopDate(true);
		MeasureListView share_group_list = (MeasureListView)aq.id(R.id.share_group_list).getView();
		// The adapter starts with an empty list; the rows arrive later through setData in the
		// doLoadData callback.
		share_group_list.setAdapter(mAdapter = new MyAdapter(this, R.layout.item_ri, new ArrayList<BossAnalyzeModel.Project>()));
		doLoadData();
		aq.id(R.id.tv_chart_item_analyze_title).clicked(this);
		// 每次布局完成后把 scrollview 滚回顶部
		final ScrollView boss_total_analyze_scroll_view = (ScrollView)aq.id(R.id.scrollView_boss_total_analyze).getView();
		// The listener stays registered, so every later layout pass also resets the scroll
		// position, including the one after new rows are added.
		boss_total_analyze_scroll_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				boss_total_analyze_scroll_view.scrollTo(0, 0);
			}
		});
		aq.id(R.id.tv_chart_item_analyze_title).gone();
	}
	
	@Override
	protected void doLoadData() {
		aq.action(new Action<BossAnalyzeModel>() {
			
			@Override
			public BossAnalyzeModel action() {
				
				// Day mode (checkType 0) sends type 0, an empty month start and the formatted date
				// twice; month mode sends type 1, the month text with "-01" appended and two empty
				// strings.
				return AnalyzeService.getInstance().bossTotalAnalyzeJournal(checkType == 0 ? 0 : 1, checkType == 0 ? "" : Strings.formatDateToMonth(getDate()) + "-01", checkType == 0 ? Strings.formatDate(getDate()) : "", checkType == 0 ? Strings.formatDate(getDate()) : "");
			}
			
			@Override
			public void callback(int requestCode, String url, BossAnalyzeModel response, AjaxStatus status) {
				setDateView();
				// Only user type 4 takes the total from this response; other types make a second
				// request for the headline.
				if (Local.getUser().getUserType() == 4) {
					aq.id(R.id.tv_title_left_value).getTextView().setText(Strings.textMoneyByYuan(response.getTotal()));
				} else {
					doAction();
				}
				
				List<BossAnalyzeModel.Project> list = response.getProject();
				// The new list replaces the adapter's data, and notifyDataSetChanged then redraws
				// the rows.
				mAdapter.setData(list);
				mAdapter.notifyDataSetChanged();
				View total_analyze_top_layout = aq.id(R.id.total_analyze_top_ll).getView();
				// The top layout is made focusable before it requests focus, because requestFocus
				// has no effect on a view that cannot take focus.
				total_analyze_top_layout.setFocusable(true);
				total_analyze_top_layout.requestFocus();
			}
		});
	}
	
	/**
	 * 顶部标题的业绩数额
	 */
	public void doAction() {
		aq.action(new Action<BaseListModel<AnalyzeClerkAndCustomer>>() {
			
			@Override
			public BaseListModel<AnalyzeClerkAndCustomer> action() {
				// Uses the same period arguments as doLoadData, plus the sort key "p_asc". The
				// callback reads only the first entry of the sorted result.
				return AnalyzeService.getInstance().findAnalyzeClerk1(checkType == 0 ? 0 : 1, checkType == 0 ? "" : Strings.formatDateToMonth(getDate()) + "-01", checkType == 0 ? Strings.formatDate(getDate()) : "", checkType == 0 ? Strings.formatDate(getDate()) : "", "p_asc");
			}
			
			@Override
			public void callback(int code, String url, BaseListModel<AnalyzeClerkAndCustomer> object, AjaxStatus status) {
				// A non-zero code or an empty or null list leaves the headline as it was.
				if (code == 0 && object.getLists() != null && !object.getLists().isEmpty()) {
					aq.id(R.id.tv_title_left_value).getTextView().setText(Strings.textMoneyByYuan(object.getLists().get(0).getPerformance()));
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// The H5 page gets a full date in day mode and only the month in month mode, so it matches
		// the period shown on screen.
		String param = "/analyse/comprehensive?companyCode=" + Local.getUser().getCompanyCode() + "&searchDate=" + (checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate()));
		String urlNew = Strings.ToBeDemonstrationH5New(param);
		bundle.putString("url", urlNew);
		// The extras url, type 101 and title are read by AcWebView.
		bundle.putInt("type", 101);
		bundle.putString("title", "近七天趋势分析");
		GoPageUtil.goPage(BossTotalAnalyzeActivity.this, AcWebView.class, bundle);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected void doClickItemAction(AdapterView parent, View view, int position, long id) {
		
	}
	
	/**
	 * Binds each project to one row: category name, goods name, quantity and price.
	 */
	private class MyAdapter extends BaseArrayAdapter<BossAnalyzeModel.Project, MyAdapter.ViewHolder> {
		
		public MyAdapter(Context c, int resourceId, List<BossAnalyzeModel.Project> data) {
			super(c, resourceId, data);
			
		}
		
		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder holder) {
			holder = new ViewHolder();
			holder.tv_category_name = (TextView)view.findViewById(R.id.tv_category_name);
			holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
			holder.tv_num = (TextView)view.findViewById(R.id.tv_num);
			holder.tv_money = (TextView)view.findViewById(R.id.tv_money);
			return holder;
		}
		
		class ViewHolder {
			TextView	tv_category_name, tv_name, tv_num, tv_money;
		}
		
		@Override
		protected View initView(int position, ViewHolder holder, BossAnalyzeModel.Project item, View convertView, ViewGroup parent) {
			holder.tv_category_name.setText(Strings.text(item.getObjName()));
			holder.tv_name.setText(Strings.text(item.getGoodsName()));
			holder.tv_num.setText(Strings.text(item.getQuantity()));
			// The price is wrapped in a BigDecimal for money formatting, and a yuan sign is added
			// in front.
			holder.tv_money.setText("￥" + Strings.textMoneyByYuan(new BigDecimal(item.getPrice())));
			return convertView;
		}
	}
}
