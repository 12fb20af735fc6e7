/*
 * Shows one analysis breakdown (income, cost, order count, customer count or booking) as a list of
 * rows for a chosen date range. The intent supplies the range and the integer type, and that type
 * fixes both the title and how every row is laid out. getList fetches rows for the current
 * startDate, endDate and type, swaps them into analyzeInAndOuts and refreshes the adapter. Picking
 * a new start or end date in the popup validates the range, updates the label and the field, then
 * fetches again. Tapping a row opens IncomeDetailActivity with the same range, the type and that
 * row.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.AnalyzeInAndOut;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IncomeActivity extends BaseAc implements View.OnClickListener {

	private RecyclerView rv_income;
	private Adapter adapter;

	/**
	 * Read from the intent but not used anywhere else in this class.
	 */
	private String typeTime; //标记是哪种时间
	/**
	 * Stays null when the intent has no start date, even though the label then shows today; it is
	 * only set here or by the date picker, and is sent as-is to the service and the detail page.
	 */
	private String startDate; // 开始时间
	private String endDate; // 结束时间
	/**
	 * Values outside 0 to 4 set no title and leave rows with only the name-independent defaults of
	 * the item layout, since every branch below checks an exact value.
	 */
	private int type = 0; // 0 收入  1 成本  2 单数 3 客数 4 预约
	private TextView start_time_text_view;
	private TextView end_time_text_view;

	/**
	 * Replaced by reference in the fetch callback, so the adapter must always read this field
	 * rather than keep its own copy.
	 */
	private List<AnalyzeInAndOut> analyzeInAndOuts = new ArrayList<>();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_income);

		typeTime = this.getIntent().getStringExtra("typeTime");
		startDate = this.getIntent().getStringExtra("startDate");
		endDate = this.getIntent().getStringExtra("endDate");
		type = this.getIntent().getIntExtra("type", 0);

		// The title is chosen once here; type never changes afterwards, so every row of this
		// screen goes through the same branch in onBindViewHolder.
		if (type == 0) {
			setTitle("收入");
		} else if (type == 1) {
			setTitle("成本");
		} else if (type == 2) {
			setTitle("单数");
		} else if (type == 3) {
			setTitle("客数");
		} else if (type == 4) {
			setTitle("预约");
		}

		initView();
	}

	private void initView() {
		start_time_text_view = findViewById(R.id.start_time_text_view);
		end_time_text_view = findViewById(R.id.end_time_text_view);
		rv_income = findViewById(R.id.rv_income);

		// A missing start date only affects the label, which falls back to the current date
		// formatted by Strings.longToDate; the startDate field itself keeps its value.
		if (Strings.isNull(startDate)) {
			start_time_text_view.setText(Strings.longToDate(System.currentTimeMillis(), true));
		} else {
			start_time_text_view.setText(startDate);
		}

		if (Strings.isNull(endDate)) {
			end_time_text_view.setText(Strings.longToDate(System.currentTimeMillis(), true));
		} else {
			end_time_text_view.setText(endDate);
		}

		adapter = new Adapter();

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		rv_income.setLayoutManager(layoutManager);
		rv_income.setAdapter(adapter);
		// Nested scrolling is turned off, so the list scrolls with its parent instead of on its
		// own.
		rv_income.setNestedScrollingEnabled(false);

		start_time_text_view.setOnClickListener(this);
		end_time_text_view.setOnClickListener(this);

		// The first fetch runs only after the adapter is attached, because the callback calls
		// adapter.notifyDataSetChanged.
		getList();
	}

	private void getList() {
		// action() builds the request from the current fields and callback() applies the result,
		// so each date change only needs to update the fields and call this again.
		aq.action(new Action<BaseListModel<AnalyzeInAndOut>>() {
			@Override
			public BaseListModel<AnalyzeInAndOut> action() {
				return AnalyzeService.getInstance().totalRevenueList(startDate, endDate, type);
			}

			@Override
			public void callback(int action, String url, BaseListModel<AnalyzeInAndOut> baseListModel, AjaxStatus status) {
				// The old rows are dropped first, so a failed request (action not 0), a null model
				// or an empty list all end with no rows shown rather than stale ones.
				analyzeInAndOuts.clear();

				if (action == 0 && baseListModel != null && baseListModel.getLists() != null && baseListModel.getLists().size() > 0) {
					// The field now points at the service's list itself rather than a copy.
					analyzeInAndOuts = baseListModel.getLists();
				}

				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both branches open the same picker, seeded from the label's current text, or from now
		// when the label is empty.
		if (id == R.id.start_time_text_view) {
			// 开始
			PWSelDate pw = new PWSelDate(IncomeActivity.this, TextUtils.isEmpty(start_time_text_view.getText().toString()) ? new Date() : Strings.parseDate(start_time_text_view.getText().toString()), 0);
			pw.setOnEventListener(new OnEventListener<Object>() {
				@Override
				public void onEvent(View v, EventAction<Object> action) {
					// A start after the shown end is rejected with a toast and nothing changes;
					// equal dates pass because only a strictly smaller end value is refused.
					if (Strings.dateToLong(end_time_text_view.getText().toString()) < Strings.dateToLong(Strings.formatDate(pw.getDate()))) {
						UIUtils.showToast(IncomeActivity.this, "请选择正确的时间");
						return;
					}
					// Label and field are updated together before refetching, so the query and the
					// label always show the same start.
					start_time_text_view.setText(Strings.formatDate(pw.getDate()));
					startDate = Strings.formatDate(pw.getDate());
					getList();
				}
			}).show(v);
		} else if (id == R.id.end_time_text_view) {
			// 结束
			PWSelDate endpw = new PWSelDate(IncomeActivity.this, TextUtils.isEmpty(end_time_text_view.getText().toString()) ? new Date() : Strings.parseDate(end_time_text_view.getText().toString()), 0);
			endpw.setOnEventListener(new OnEventListener<Object>() {
				@Override
				public void onEvent(View v, EventAction<Object> action) {
					// Mirrors the start check: an end earlier than the shown start is refused, and
					// an end equal to the start is allowed.
					if (Strings.dateToLong(Strings.formatDate(endpw.getDate())) < Strings.dateToLong(start_time_text_view.getText().toString())) {
						UIUtils.showToast(IncomeActivity.this, "请选择正确的时间");
						return;
					}
					end_time_text_view.setText(Strings.formatDate(endpw.getDate()));
					endDate = Strings.formatDate(endpw.getDate());
					getList();
				}
			}).show(v);
		}
	}

	/**
	 * Binds each AnalyzeInAndOut to one shared item layout, relabelling and showing or hiding its
	 * cells according to type.
	 */
	class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(IncomeActivity.this).inflate(R.layout.item_income, parent, false);
			return new NormalHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			NormalHolder normalHolder = (NormalHolder) holder;

			// Income: amounts are wrapped in BigDecimal and formatted as yuan, and which middle
			// cells appear depends on the payee type.
			if (type == 0) {
				normalHolder.ll_two_line.setVisibility(View.GONE);
				normalHolder.tv_shop_name.setText(Strings.text(analyzeInAndOuts.get(position).getObjName()));
				normalHolder.tv_price.setText("总计：￥" + Strings.textMoneyByYuan(new BigDecimal(analyzeInAndOuts.get(position).getTotal())));

				// COMPANY rows hide the first cell and show the third, which holds the member
				// figure; any other payee type shows the first cell instead and hides the third,
				// so no row shows both.
				if (analyzeInAndOuts.get(position).getPayeeType().equals("COMPANY")) {
					normalHolder.ll_one.setVisibility(View.GONE);
					normalHolder.ll_three.setVisibility(View.VISIBLE);
					normalHolder.tv_two.setText(Strings.textMoneyByYuan(new BigDecimal(analyzeInAndOuts.get(position).getProduct())));
					normalHolder.tv_three.setText(Strings.textMoneyByYuan(new BigDecimal(analyzeInAndOuts.get(position).getHuiMember())));
				} else {
					normalHolder.ll_three.setVisibility(View.GONE);
					normalHolder.ll_one.setVisibility(View.VISIBLE);
					normalHolder.tv_one.setText(Strings.textMoneyByYuan(new BigDecimal(analyzeInAndOuts.get(position).getNoProduct())));
					normalHolder.tv_two.setText(Strings.textMoneyByYuan(new BigDecimal(analyzeInAndOuts.get(position).getProduct())));
				}
			} else if (type == 1) {
				normalHolder.ll_two_line.setVisibility(View.GONE);
				normalHolder.tv_one_name.setText("商品");
				normalHolder.tv_two_name.setText("辅料");
				normalHolder.tv_three_name.setText("日常");
				normalHolder.ll_four1.setVisibility(View.VISIBLE);
				normalHolder.tv_four1_name.setText("人工");

				// Cost rows read the name through getObj_name, while every other type uses
				// getObjName.
				normalHolder.tv_shop_name.setText(Strings.text(analyzeInAndOuts.get(position).getObj_name()));
				normalHolder.tv_price.setText("总计：￥" + Strings.textMoneyByYuan(analyzeInAndOuts.get(position).getTotalCost()));
				normalHolder.tv_one.setText(Strings.textMoneyByYuan(analyzeInAndOuts.get(position).getYzCost()));
				normalHolder.tv_two.setText(Strings.textMoneyByYuan(analyzeInAndOuts.get(position).getYhpCost()));
				normalHolder.tv_three.setText(Strings.textMoneyByYuan(analyzeInAndOuts.get(position).getRcCost()));
				normalHolder.tv_four1.setText(Strings.textMoneyByYuan(analyzeInAndOuts.get(position).getRgCost()));
			} else if (type == 2) {
				normalHolder.ll_two_line.setVisibility(View.GONE);

				normalHolder.tv_shop_name.setText(Strings.text(analyzeInAndOuts.get(position).getObjName()));
				normalHolder.tv_price.setText("总计：" + Strings.text(analyzeInAndOuts.get(position).getTotal()) + "单");

				// Only the first cell depends on payee type here; the second and third are always
				// filled.
				if (analyzeInAndOuts.get(position).getPayeeType().equals("COMPANY")) {
					normalHolder.ll_one.setVisibility(View.GONE);
				} else {
					normalHolder.ll_one.setVisibility(View.VISIBLE);
					normalHolder.tv_one.setText(Strings.text(analyzeInAndOuts.get(position).getNoProduct()));
				}

				normalHolder.tv_two.setText(Strings.text(analyzeInAndOuts.get(position).getProduct()));
				normalHolder.tv_three.setText(Strings.text(analyzeInAndOuts.get(position).getHuiMember()));
			} else if (type == 3) {
				normalHolder.ll_two_line.setVisibility(View.VISIBLE);

				normalHolder.tv_one_name.setText("新客");
				normalHolder.tv_two_name.setText("惠员");
				normalHolder.tv_three_name.setText("男客");
				normalHolder.tv_four_name.setText("老客");
				normalHolder.tv_five_name.setText("散客");
				normalHolder.tv_six_name.setText("女客");

				normalHolder.tv_shop_name.setText(Strings.text(analyzeInAndOuts.get(position).getObjName()));
				normalHolder.tv_price.setText("总计：" + Strings.text(analyzeInAndOuts.get(position).getTotal()) + "人");
				normalHolder.tv_one.setText(Strings.text(analyzeInAndOuts.get(position).getNewCustomer()));
				normalHolder.tv_two.setText(Strings.text(analyzeInAndOuts.get(position).getMember()));
				normalHolder.tv_three.setText(Strings.text(analyzeInAndOuts.get(position).getMan()));
				normalHolder.tv_four.setText(Strings.text(analyzeInAndOuts.get(position).getOldCustomer()));
				normalHolder.tv_five.setText(Strings.text(analyzeInAndOuts.get(position).getSanke()));
				normalHolder.tv_six.setText(Strings.text(analyzeInAndOuts.get(position).getGirl()));
			} else if (type == 4) {
				normalHolder.ll_two_line.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the sixth cell's space, so the five booking
				// cells stay in the same columns as in the six-cell layout.
				normalHolder.ll_six.setVisibility(View.INVISIBLE);

				normalHolder.tv_one_name.setText("待到店");
				normalHolder.tv_two_name.setText("已到店");
				normalHolder.tv_three_name.setText("已开单");
				normalHolder.tv_four_name.setText("已完成");
				normalHolder.tv_five_name.setText("已取消");

				normalHolder.tv_shop_name.setText(Strings.text(analyzeInAndOuts.get(position).getObjName()));
				normalHolder.tv_price.setText("总计：" + Strings.text(analyzeInAndOuts.get(position).getTotal()) + "个");
				normalHolder.tv_one.setText(Strings.text(analyzeInAndOuts.get(position).getConfirmed()));
				normalHolder.tv_two.setText(Strings.text(analyzeInAndOuts.get(position).getS_IN_SERVICE()));
				normalHolder.tv_three.setText(Strings.text(analyzeInAndOuts.get(position).getS_YIKAIDAN()));
				normalHolder.tv_four.setText(Strings.text(analyzeInAndOuts.get(position).getS_END_SERVICE()));
				normalHolder.tv_five.setText(Strings.text(analyzeInAndOuts.get(position).getS_CANCELED()));
			}

			// position is captured when the row is bound, so the tap sends the row that was at
			// that index at bind time.
			normalHolder.ll_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("startDate", startDate);
					bundle.putString("endDate", endDate);
					bundle.putInt("type", type);
					// The row is cast to Serializable for the Bundle, so AnalyzeInAndOut must
					// implement it or this throws ClassCastException.
					bundle.putSerializable("analyzeInAndOut", (Serializable) analyzeInAndOuts.get(position));
					GoPageUtil.goPage(IncomeActivity.this, IncomeDetailActivity.class, bundle);
					UIUtils.anim2Left(IncomeActivity.this);
				}
			});
		}

		@Override
		public int getItemCount() {
			// Reads the field each time, so it follows the list that getList last swapped in.
			return analyzeInAndOuts.size();
		}

		/**
		 * Looks up every cell once per inflated view so that binding only sets text and
		 * visibility.
		 */
		private class NormalHolder extends RecyclerView.ViewHolder {
			public LinearLayout ll_content;
			public TextView tv_shop_name;
			public TextView tv_price;
			public TextView tv_one;
			public TextView tv_two;
			public TextView tv_three;
			public TextView tv_three_name;
			public TextView tv_two_name;
			public TextView tv_one_name;
			public LinearLayout ll_two_line;
			public TextView tv_four_name;
			public TextView tv_four;
			public TextView tv_five;
			public TextView tv_five_name;
			public TextView tv_six_name;
			public TextView tv_six;
			public LinearLayout ll_six;
			public LinearLayout ll_one;
			public LinearLayout ll_three;
			public LinearLayout ll_four1;
			public TextView tv_four1_name;
			public TextView tv_four1;

			public NormalHolder(View itemView) {
				super(itemView);
				ll_content = itemView.findViewById(R.id.ll_content);
				tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
				tv_price = itemView.findViewById(R.id.tv_price);
				tv_one = itemView.findViewById(R.id.tv_one);
				tv_two = itemView.findViewById(R.id.tv_two);
				tv_three = itemView.findViewById(R.id.tv_three);
				tv_three_name = itemView.findViewById(R.id.tv_three_name);
				tv_two_name = itemView.findViewById(R.id.tv_two_name);
				tv_one_name = itemView.findViewById(R.id.tv_one_name);
				ll_two_line = itemView.findViewById(R.id.ll_two_line);
				tv_four_name = itemView.findViewById(R.id.tv_four_name);
				tv_four = itemView.findViewById(R.id.tv_four);
				tv_five = itemView.findViewById(R.id.tv_five);
				tv_five_name = itemView.findViewById(R.id.tv_five_name);
				tv_six_name = itemView.findViewById(R.id.tv_six_name);
				tv_six = itemView.findViewById(R.id.tv_six);
				ll_six = itemView.findViewById(R.id.ll_six);
				ll_one = itemView.findViewById(R.id.ll_one);
				ll_three = itemView.findViewById(R.id.ll_three);
				ll_four1 = itemView.findViewById(R.id.ll_four1);
				tv_four1_name = itemView.findViewById(R.id.tv_four1_name);
				tv_four1 = itemView.findViewById(R.id.tv_four1);
			}
		}
	}
}
