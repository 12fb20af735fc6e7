/*
 * Searches the products of one stock by keyword and shows them 20 at a time in a pull-to-refresh
 * list, where the user either picks up to 30 products or, when the in/out type is 105, opens a
 * product's detail screen. The search button, the keyboard search action and the pull gestures
 * each set the page and call initData, whose callback replaces the list for page 1 and appends for
 * later pages. The row adapter and the next-step button share selectedProductSkus. The adapter
 * changes it through OnSelectProductListener, and the button either hands it back to the calling
 * screen or sends it as JSON to NewStockOutSureActivity.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.entity.stock.ProductListEntity;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索
 */
public class NewStockSerchActivity extends BaseAc {

	/**
	 * Intent extra key used both to receive the already-selected products and to return the
	 * selection when isMore is set.
	 */
	public final static String SELECTED_PRODUCT = "SELECTED_PRODUCT";
	private XListView xList;
	private StockInSelectProductAdapter stockDetailListAdapter;
	/**
	 * Replaced in initView by the list passed in the intent, so selections made on the calling
	 * screen count toward the limit of 30.
	 */
	private List<ProductSku> selectedProductSkus = new ArrayList<ProductSku>();// 选中的商品
	private List<ProductSku> productSkus = new ArrayList<ProductSku>();// 商品
	private TextView limitCount;
	private EditText searchEdit;
	private PullToRefreshLayout refresh_view;
	private StockInfo stockInfo;
	private PagedListListener<ProductSku> pagedListListener;
	/**
	 * 105 puts the screen in browse mode, with no selection and rows opening a detail page. Any
	 * other value, 101 by default, enables selection.
	 */
	private int inOrOutType;
	/**
	 * When true, the next-step button returns the selection to the caller with setResult instead
	 * of moving on to the confirm screen.
	 */
	private boolean isMore;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_search);
		inOrOutType = getIntent().getIntExtra("inOutType", 101);
		stockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");

		isMore = getIntent().getBooleanExtra("isMore", false);
		setTitle("搜索");
		initView();
	}

	private void initView() {

		stockDetailListAdapter = new StockInSelectProductAdapter(this);
		aq.id(R.id.share_group_list).getListView().setAdapter(stockDetailListAdapter);

		limitCount = aq.id(R.id.tv_limit_count).getTextView();
		selectedProductSkus = (ArrayList<ProductSku>) getIntent().getSerializableExtra(SELECTED_PRODUCT);
		// In browse mode the next-step button, which also shows the selected count, is hidden.
		if (inOrOutType == 105) {
			limitCount.setVisibility(View.GONE);
		} else {
			aq.id(limitCount).text("下一步(" + selectedProductSkus.size() + "/30)");
		}
		searchEdit = aq.id(R.id.filter_edit).getEditText();
		aq.id(R.id.search_cancle).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(searchEdit.getText().toString())) {
					UIUtils.showToast(NewStockSerchActivity.this, "请输入搜索关键字");
				} else {
					// Resetting to page 1 makes the callback treat the response as a new search
					// that replaces the list.
					page = 1;
					initData();
				}

			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers an Enter key press that carries no IME action, so a hardware
				// Enter also starts a search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
						UIUtils.showToast(NewStockSerchActivity.this, "请输入搜索关键字");
						// Returning false leaves the event unconsumed when there is no keyword.
						return false;
					} else {
						page = 1;
						initData();
					}
					return true;
				}
				return false;
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Pull gestures are allowed only while there is text, because both pull handlers
				// need a keyword to search.
				if (s.toString().length() > 0) {
					refresh_view.setPullUpEnable(true);
					refresh_view.setPullDownEnable(true);
				} else {
					refresh_view.setPullUpEnable(false);
					refresh_view.setPullDownEnable(false);
				}

			}
		});
		refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		refresh_view.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				page = 1;
				if (TextUtils.isEmpty(searchEdit.getText().toString())) {
					UIUtils.showToast(NewStockSerchActivity.this, "请输入搜索关键字");
				} else {
					initData();
				}

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

				if (TextUtils.isEmpty(searchEdit.getText().toString())) {
					UIUtils.showToast(NewStockSerchActivity.this, "请输入搜索关键字");
				} else {
					initData();
				}
			}
		});
		// Pulls start disabled until the user types a keyword.
		refresh_view.setPullUpEnable(false);
		refresh_view.setPullDownEnable(false);
		// Keeps selectedProductSkus in step with row check changes. Removal matches by product
		// code rather than by object, because entries from the intent may be different objects
		// from the list's items.
		stockDetailListAdapter.setOnSelectListener(new OnSelectProductListener() {

			@Override
			public void onSelected(ProductSku item, boolean checked) {

				if (checked) {
					selectedProductSkus.add(item);
				} else {
					for (int i = 0; i < selectedProductSkus.size(); i++) {
						if (item.getProductCode().equals(selectedProductSkus.get(i).getProductCode())) {
							selectedProductSkus.remove(selectedProductSkus.get(i));
						}
					}
				}

				limitCount.setText("下一步（" + selectedProductSkus.size() + "/30）");
			}

		});

		// Without isMore, an empty selection is refused. Otherwise the stock info, the selection
		// as JSON and the stock's code and type are passed to the confirm screen, and this screen
		// closes.
		limitCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMore) {
					Intent intent = new Intent();
					intent.putExtra(SELECTED_PRODUCT, (ArrayList) selectedProductSkus);
					intent.putExtra("success", true);
					// 设置返回数据
					NewStockSerchActivity.this.setResult(RESULT_OK, intent);
					// 关闭Activity
					NewStockSerchActivity.this.finish();
				} else {
					Bundle bundle = new Bundle();
					if (selectedProductSkus.isEmpty()) {
						UIUtils.showToast(NewStockSerchActivity.this, "您还没有选中产品");
						return;
					}
					bundle.putSerializable("SELECTED_STOCK_INFO", stockInfo);
					bundle.putString("data", JsonUtil.toJson(selectedProductSkus));
					bundle.putInt("inOrOutType", inOrOutType);
					bundle.putString("inventoryCode", stockInfo.getInventoryCode());
					bundle.putString("InventoryType", stockInfo.getInventoryType());
					GoPageUtil.goPage(NewStockSerchActivity.this, NewStockOutSureActivity.class, bundle);
					finish();
				}

			}
		});
	}

	/**
	 * The next page to request. Page 1 means a fresh search. After a non-empty first page it
	 * becomes 2, and each non-empty later page adds 1. For example, a first page of 20 items sets
	 * it to 2, and a following page of 7 sets it to 3 and disables pull-up.
	 */
	private int page = 1;

	private void initData() {
		aq.action(new Action<ProductListEntity>() {

			@Override
			public ProductListEntity action() {
				// The page size of 20 must match the "fewer than 20" checks below, which treat a
				// short page as the last one.
				return StockService.getInstance().getProductSerchList(stockInfo.getInventoryCode(), page, 20, searchEdit.getText().toString().trim());
			}

			@Override
			public void callback(int code, String url, ProductListEntity object, AjaxStatus status) {
				// Both pulls are re-enabled first, then switched off again below according to the
				// result.
				refresh_view.setPullUpEnable(true);
				refresh_view.setPullDownEnable(true);
				// finish state: 0 = success, 1 = failure
				if (code == 0 && object != null) {
					if (page == 1) {
						refresh_view.refreshFinish(0);
						stockDetailListAdapter.setData(object.getPageList().getContent());
						if (object.getPageList().getContent() != null && !object.getPageList().getContent().isEmpty()) {
							if (inOrOutType == 105) {
								limitCount.setVisibility(View.GONE);
							} else {
								limitCount.setVisibility(View.VISIBLE);
							}
							// Page 1 already holds the first results, so the next load-more asks
							// for page 2.
							page = 2;
							// Scrolls back to the top so a new search isn't shown at an old scroll
							// position.
							aq.id(R.id.share_group_list).getListView().setSelection(0);
							aq.id(R.id.empty_view).getView().setVisibility(View.GONE);
							// Fewer than 20 items means no further pages exist, so load-more is
							// turned off.
							if (object.getPageList().getContent().size() < 20) {
								refresh_view.setPullUpEnable(false);
							}
						} else {
							// A first page with no results disables both pulls and shows the empty
							// view. The list has already been set to the empty content above.
							refresh_view.setPullUpEnable(false);
							refresh_view.setPullDownEnable(false);
							aq.id(R.id.empty_view).getView().setVisibility(View.VISIBLE);
						}
					} else {
						refresh_view.loadmoreFinish(0);
						if (object.getPageList().getContent() != null && !object.getPageList().getContent().isEmpty()) {
							page += 1;
							if (stockDetailListAdapter.getData() != null) {
								// New items are appended to the adapter's own list in place, and
								// setData is then called with that same list to refresh the rows.
								stockDetailListAdapter.getData().addAll(object.getPageList().getContent());
							}
							stockDetailListAdapter.setData(stockDetailListAdapter.getData());
							if (object.getPageList().getContent().size() < 20) {
								refresh_view.setPullUpEnable(false);
							}
						} else {
							// An empty later page leaves page unchanged and stops further
							// load-more.
							UIUtils.showToast(NewStockSerchActivity.this, "没有更多了");
							refresh_view.setPullUpEnable(false);
						}
					}
				} else {
					// On failure page is not advanced, so the next refresh or load-more asks for
					// the same page again.
					if (page == 1) {
						refresh_view.refreshFinish(1);
					} else {
						refresh_view.loadmoreFinish(1);
					}
				}
			}
		});
	}

	private void searchProductByNameOrNumber() {
		loadProductListByProperty();
	}

	private void loadProductListByProperty() {
		pagedListListener.setCurPage(1);
		pagedListListener.startLoad();
	}

	/**
	 * Row adapter for ProductSku items. Its rows show stock counts in browse mode and check marks
	 * in selection mode.
	 */
	class StockInSelectProductAdapter extends BaseArrayAdapter<ProductSku, StockInSelectProductAdapter.ViewHolder> {

		private OnSelectProductListener onSelectProductListener;

		public StockInSelectProductAdapter(Context c) {
			super(c, R.layout.item_stock_serch_select);
		}

		public void setOnSelectListener(OnSelectProductListener onSelectListener) {
			this.onSelectProductListener = onSelectListener;
		}

		public class ViewHolder {
			public LinearLayout selectLinear;
			public ImageView productImage;
			public TextView productName;
			public TextView productSellCode;
			public TextView productUnit;
			public TextView productStandard;
			public ImageView selectedStatus;
			public LinearLayout ll_detail_num;
			public TextView productStockCount;
			public LinearLayout ll_count;
			public TextView productStockCount_count;
			public TextView stock_hand_product_info;
		}

		/**
		 * The passed-in holder is not used. A new holder is built from the row's views each time
		 * this is called.
		 */
		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder holder) {

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.selectLinear = (LinearLayout) view.findViewById(R.id.select_linear_layout);
			viewHolder.productImage = (ImageView) view.findViewById(R.id.productImage);
			viewHolder.productName = (TextView) view.findViewById(R.id.productName);
			viewHolder.productSellCode = (TextView) view.findViewById(R.id.productSellCode);
			viewHolder.productUnit = (TextView) view.findViewById(R.id.productUnit);
			viewHolder.productStandard = (TextView) view.findViewById(R.id.productStandard);
			viewHolder.selectedStatus = (ImageView) view.findViewById(R.id.image_select_status);
			viewHolder.ll_detail_num = (LinearLayout) view.findViewById(R.id.ll_detail_num);
			viewHolder.productStockCount = (TextView) view.findViewById(R.id.productStockCount);
			viewHolder.ll_count = (LinearLayout) view.findViewById(R.id.ll_count);
			viewHolder.productStockCount_count = (TextView) view.findViewById(R.id.productStockCount_count);
			viewHolder.stock_hand_product_info = (TextView) view.findViewById(R.id.stock_hand_product_info);
			return viewHolder;
		}

		@Override
		protected View initView(int position, ViewHolder holder, final ProductSku item, View view, ViewGroup parent) {
			// Browse mode shows the shop stock count and hides the check mark. The total stock
			// count is shown only to users of type 4 or company keepers.
			if (inOrOutType == 105) {
				holder.selectedStatus.setVisibility(View.GONE);
				holder.ll_detail_num.setVisibility(View.VISIBLE);
				holder.productStockCount.setText(Strings.text(item.getShopStockNum()));
				if (Local.getUser().getUserType() == 4 || Local.getUser().isCompanykeeper()) {
					holder.ll_count.setVisibility(View.VISIBLE);
					holder.productStockCount_count.setText(Strings.text(item.getAllStockNum()));
				} else {
					holder.ll_count.setVisibility(View.GONE);
				}
			} else {
				holder.ll_detail_num.setVisibility(View.GONE);
			}
			// With a cover, tapping the thumbnail opens a larger image. Without one, the default
			// icon is shown and the click handler is cleared, so the image has no click action.
			if (!Strings.isNull(item.getCover())) {
				aq.id(holder.productImage).image(Strings.getSmallAvatar(item.getCover()));
				aq.id(holder.productImage).clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), NewStockSerchActivity.this);
					}
				});
			} else {
				aq.id(holder.productImage).image(R.drawable.default_card_icon);
				holder.productImage.setOnClickListener(null);
				holder.productImage.setClickable(false);
			}

			// Builds the label "type·brand·category", using "全部" when the category is empty.
			// Product types other than these three leave the label as it was.
			if (item.getProductType().equals("PRODUCT_CUSTOM")) {
				if (Strings.isNull(item.getCategoryPropertyName())) {
					holder.stock_hand_product_info.setText("客装产品·" + Strings.text(item.getProductBrandName()) + "·全部");
				} else {
					holder.stock_hand_product_info.setText("客装产品·" + Strings.text(item.getProductBrandName()) + "·" + Strings.text(item.getCategoryPropertyName()));
				}

			} else if (item.getProductType().equals("PRODUCT_COMPANY")) {
				if (Strings.isNull(item.getCategoryPropertyName())) {
					holder.stock_hand_product_info.setText("院装产品·" + Strings.text(item.getProductBrandName()) + "·全部");
				} else {
					holder.stock_hand_product_info.setText("院装产品·" + Strings.text(item.getProductBrandName()) + "·" + Strings.text(item.getCategoryPropertyName()));
				}

			} else if (item.getProductType().equals("PRODUCT_YHP")) {
				if (Strings.isNull(item.getCategoryPropertyName())) {
					holder.stock_hand_product_info.setText("易耗品·" + Strings.text(item.getProductBrandName()) + "·全部");
				} else {
					holder.stock_hand_product_info.setText("易耗品·" + Strings.text(item.getProductBrandName()) + "·" + Strings.text(item.getCategoryPropertyName()));
				}

			}
			holder.productName.setText(item.getProductName());
			holder.productSellCode.setText("编号：" + Strings.text(item.getGoodsNumber()));
			holder.productUnit.setText("单位：" + Strings.text(item.getGoodsUnit()));
			holder.productStandard.setText("规格：" + Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));
			// Marks a row checked when its product code is in the selection, so products chosen
			// earlier, including those from the intent, show as checked. This loop only sets
			// checked and never clears it.
			if (inOrOutType != 105) {
				for (int i = 0; i < selectedProductSkus.size(); i++) {
					if (selectedProductSkus.get(i).getProductCode().equals(item.getProductCode())) {
						item.setChecked(true);
						break;
					}
				}
			}
			if (item.isChecked()) {
				holder.selectedStatus.setImageResource(R.drawable.stock_checked);
			} else {
				holder.selectedStatus.setImageResource(R.drawable.stock_unchecked);
			}
			// In browse mode a tap opens the detail screen. Otherwise the tap toggles the check.
			// Below 30 selected, a product can be checked or unchecked. At 30, only unchecking is
			// allowed: tapping an unchecked product when 30 are selected shows a toast and changes
			// nothing.
			holder.selectLinear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (inOrOutType == 105) {
						Bundle bundle = new Bundle();
						bundle.putString("productCode", item.getProductCode());
						bundle.putString("inventoryCode", stockInfo.getInventoryCode());
						bundle.putString("goodsNumber", item.getGoodsNumber());
						bundle.putString("goodsUnit", item.getGoodsUnit());
						bundle.putString("goodsStandardsUnit", Strings.text(item.getGoodsStandards()) + "" + Strings.text(item.getGoodsStandardsUnit()));
						bundle.putString("cover", item.getCover());
						bundle.putString("brandName", item.getProductBrandName());
						GoPageUtil.goPage(NewStockSerchActivity.this, NewStockInfoDetailActivity.class, bundle);
					} else {
						if (selectedProductSkus.size() < 30) {
							if (item.isChecked()) {
								item.setChecked(false);

							} else {
								item.setChecked(true);

							}
							// The listener updates selectedProductSkus and the counter, and
							// notifyDataSetChanged then redraws the check marks.
							onSelectProductListener.onSelected(item, item.isChecked());

							notifyDataSetChanged();
						} else {
							if (item.isChecked()) {
								item.setChecked(false);

								onSelectProductListener.onSelected(item, item.isChecked());

								notifyDataSetChanged();
							} else {
								UIUtils.showToast(NewStockSerchActivity.this, "选择数量不能大于30");
							}
						}
					}
				}
			});
			return view;
		}

	}

	/**
	 * Callback from the adapter to the activity each time a row's checked state changes.
	 */
	interface OnSelectProductListener {

		void onSelected(ProductSku item, boolean check);
	}

}
