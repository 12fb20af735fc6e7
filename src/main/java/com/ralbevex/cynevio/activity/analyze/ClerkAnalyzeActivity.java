/*
 * Shows a sortable per-clerk table for one day or one month: name, performance, workmanship fee
 * and guest count. doAction asks AnalyzeService for rows using the current sort key. It turns each
 * row into a HashMap keyed by the keys array and shows the maps through a ScrollAdapter, which is
 * created on the first successful load. Clicking any of the three sortable header cells resets all
 * sort icons, updates sortType and sort, and reloads. On screens at least 1280 px wide, header
 * cells and row cells get matching fixed widths, so the columns line up.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.model.AnalyzeClerkAndCustomer;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.AnalyzeType;

import java.util.HashMap;

/*
* 员工分析
* */
public class ClerkAnalyzeActivity extends BaseTableAnalyzeActivity implements View.OnClickListener {
	/**
	 * The order must match the view id array passed to ScrollAdapter: each key fills the view id
	 * at the same position.
	 */
	private String[] keys = {"num", "name", "yeji", "shougongfei", "kahao"};
	private String p_asc = "p_asc";
	private String p_desc = "p_desc";
	private String g_asc = "g_asc";
	private String g_desc = "g_desc";
	private String t_asc = "t_asc";
	private String t_desc = "t_desc";
	/**
	 * The current sort key sent with every request. It always holds one of the six values above.
	 */
	private String sort = p_desc;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_clerk_analyze);
		setTitle("员工分析");
		
		initDate(this);
		InitPullView();
		checkWidth();
		reload();
		aq.id(R.id.ll_yeji).getView().setOnClickListener(this);
		aq.id(R.id.ll_kahao).getView().setOnClickListener(this);
		aq.id(R.id.ll_shougongfei).getView().setOnClickListener(this);
	}
	
	/**
	 * All three icons go back to gray descending, so only the column clicked next shows a red
	 * icon.
	 */
	private void setImgChangeByClick() {
		aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_gray);
		aq.id(R.id.img_kahao).getImageView().setImageResource(R.drawable.icon_desc_gray);
		aq.id(R.id.img_shougongfei).getImageView().setImageResource(R.drawable.icon_desc_gray);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.ll_yeji:
				setImgChangeByClick();
				// Clicking a column that is not active, or is active and ascending, sets
				// descending. Clicking it again while descending switches to ascending. So
				// repeated clicks on ll_yeji give p_desc, p_asc, p_desc.
				if (sortType == AnalyzeType.ANALYZE_SORT_YEJI && sort.equals(p_desc)) {
					aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_asc_red);
					sort = p_asc;
				} else {
					sortType = AnalyzeType.ANALYZE_SORT_YEJI;
					sort = p_desc;
					aq.id(R.id.img_yeji).getImageView().setImageResource(R.drawable.icon_desc_red);
				}
				reload();
				break;
			case R.id.ll_kahao:
				setImgChangeByClick();
				// ll_kahao uses sort type ANALYZE_SORT_RENCI with the g_ keys.
				if (sortType == AnalyzeType.ANALYZE_SORT_RENCI && sort.equals(g_desc)) {
					aq.id(R.id.img_kahao).getImageView().setImageResource(R.drawable.icon_asc_red);
					sort = g_asc;
				} else {
					sortType = AnalyzeType.ANALYZE_SORT_RENCI;
					sort = g_desc;
					aq.id(R.id.img_kahao).getImageView().setImageResource(R.drawable.icon_desc_red);
				}
				reload();
				
				break;
			case R.id.ll_shougongfei:
				setImgChangeByClick();
				// ll_shougongfei uses sort type ANALYZE_SORT_KAHAO with the t_ keys.
				if (sortType == AnalyzeType.ANALYZE_SORT_KAHAO && sort.equals(t_desc)) {
					aq.id(R.id.img_shougongfei).getImageView().setImageResource(R.drawable.icon_asc_red);
					sort = t_asc;
				} else {
					sortType = AnalyzeType.ANALYZE_SORT_KAHAO;
					sort = t_desc;
					aq.id(R.id.img_shougongfei).getImageView().setImageResource(R.drawable.icon_desc_red);
				}
				reload();
				break;
		}
	}
	
	@Override
	public void doAction() {
		aq.action(new Action<BaseListModel<AnalyzeClerkAndCustomer>>() {
			@Override
			public BaseListModel<AnalyzeClerkAndCustomer> action() {
				
				// Day mode (checkType 0) sends type 0, an empty month start and the date twice;
				// month mode sends type 1 and the month plus "-01".
				return AnalyzeService.getInstance().findAnalyzeClerk(checkType == 0 ? 0 : 1, checkType == 0 ? "" : Strings.formatDateToMonth(date) + "-01", checkType == 0 ? Strings.formatDate(date) : "", checkType == 0 ? Strings.formatDate(date) : "", sort);
			}
			
			@Override
			public void callback(int code, String url, BaseListModel<AnalyzeClerkAndCustomer> object, AjaxStatus status) {
				
				// A non-zero code leaves the table, header and background exactly as they were.
				if (code == 0) {
					// With no rows, the old data is cleared, the header row is hidden, the
					// empty-list background is shown, and pull-up loading is turned off.
					if (object.getLists() == null || object.getLists().size() == 0) {
						datas.clear();
						aq.id(R.id.ll_clerk_analyze).gone();
						aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_list_bg);
						pullToRefreshLayout.setPullUpEnable(false);
						pullToRefreshLayout.setPullUpEnable(false);
					} else {
						datas.clear();
						aq.id(R.id.ll_clerk_analyze).visible();
						aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_bg);
						pullToRefreshLayout.setPullUpEnable(false);
						pullToRefreshLayout.setPullUpEnable(false);
						
						// Every load rebuilds the whole list. num is a 1-based rank in the order
						// the server returned, so the first clerk shows "1".
						for (int i = 0; i < object.getLists().size(); i++) {
							// A new map is made for each row; reusing one map would make every
							// entry in datas point at the last clerk.
							data = new HashMap<String, String>();
							data.put("num", Strings.text(i + 1));
							data.put("name", Strings.text(object.getLists().get(i).getObjName()));//姓名
							data.put("yeji", Strings.textMoneyByYuan(object.getLists().get(i).getPerformance()));//业绩
							data.put("shougongfei", Strings.textMoneyByYuan(object.getLists().get(i).getTheWorkmanship()));//手工费
							data.put("kahao", Strings.text(object.getLists().get(i).getGuestNumber()));//客数
							datas.add(data);
						}
					}
					// The adapter and the activity share the datas list. After the first load,
					// notifyDataSetChanged is enough to show the changes.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter = new ScrollAdapter(ClerkAnalyzeActivity.this, datas, R.layout.clerk_analyze_items, keys, new int[]{R.id.item_num, R.id.item_name, R.id.item_yeji, R.id.item_shougongfei, R.id.item_kahao});
						mListView.setAdapter(mAdapter);
					}
				}
			}
		});
	}
	
	@Override
	public void checkWidowWidth(AQ queryHelper) {
		int width = Local.getWidthPx();
		// Fixed widths apply only from 1280 px up; narrower screens keep the layout's own widths.
		// At 1280 the usable width is 1275: the number column gets 1275*3/32 = 119 and each other
		// column 1275*3/16 = 239.
		if (width >= 1280) {
			setViewParams(queryHelper.id(R.id.item_num).getTextView(), (width - 5) * 3 / 32);
			setViewParams(queryHelper.id(R.id.item_name).getTextView(), (width - 5) * 3 / 16);
			setViewParams(queryHelper.id(R.id.item_yeji).getTextView(), (width - 5) * 3 / 16);
			setViewParams(queryHelper.id(R.id.item_shougongfei).getTextView(), (width - 5) * 3 / 16);
			setViewParams(queryHelper.id(R.id.item_kahao).getTextView(), (width - 5) * 3 / 16);
		}
	}
	
	@Override
	public void checkViewLength(TextView id, String result) {
		int width = Local.getWidthPx();
		float length = Strings.getTextViewLength(id, result);
		if (width >= 1280) {
			// The limit is the wide column width minus 20 dp of padding, for example 239 px minus
			// dip2px(20) at 1280 px. Text that would be wider is drawn at size 10.
			if (length > (width - 5) * 3 / 16 - Local.dip2px(20)) {
				id.setTextSize(10);
			}
		} else {
			// Narrower screens use a fixed 100 dp limit instead.
			if (length > Local.dip2px(100)) {
				id.setTextSize(10);
			}
		}
	}
	
	/**
	 * Gives the header cells the same ratios as the row cells, so headings sit over their columns
	 * on wide screens.
	 */
	private void checkWidth() {
		int width = Local.getWidthPx();
		if (width >= 1280) {
			setViewParams(aq.id(R.id.tv_name_nun).getTextView(), (width - 5) * 3 / 32);
			setViewParams(aq.id(R.id.tv_name_product_analyze).getTextView(), (width - 5) * 3 / 16);
			setLayoutViewParams(aq.id(R.id.ll_yeji).getView(), (width - 5) * 3 / 16);
			setLayoutViewParams(aq.id(R.id.ll_shougongfei).getView(), (width - 5) * 3 / 16);
			setLayoutViewParams(aq.id(R.id.ll_kahao).getView(), (width - 5) * 3 / 16);
		}
	}
}
