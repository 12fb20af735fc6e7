/*
 * Shows the company's goods in an expandable list, grouped by the string keys of a map returned by
 * ProductService, and lets permitted users open an editor for a row. initViews sets fixed state
 * and calls doAction, which requests goods in NORMAL or LOCKED status and, on success, swaps in
 * the whole map and redraws. ProductAdapter reads that shared map on every call and turns a
 * section index into a key by copying the key set in iteration order. Tapping a row opens either
 * the full product form or the price form, depending on the user's role. A result from either
 * screen reloads or redraws the list.
 */
package com.ralbevex.cynevio.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsEditActivity extends BaseAc {

	/**
	 * Request code for the price form; onActivityResult also compares the result code with this
	 * value.
	 */
	private static final int CASHIERFORM = 1;
	private static final int REQUEST_CODE = 0;
	/**
	 * Maps each group key to its products; it starts empty, so the adapter shows no groups until
	 * the first load, and it is replaced as a whole rather than edited.
	 */
	private Map<String, List<Product>> products;
	private ProductAdapter productAdapter;

	private boolean isBoss;
	/**
	 * Set to 1 in initViews and not changed in this class, so getChildView takes the service-item
	 * layout branch.
	 */
	private int productType;

	/**
	 * Colours read once: black for enabled products, gray for disabled ones.
	 */
	private int textBlack, textGray;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_product_group_list);
		setTitle("产品设置");
		
		textBlack = getResources().getColor(R.color.text_black);
		textGray = getResources().getColor(R.color.text_gray);
		// Only user type 4 can open the full product form; other users go through the role check
		// in getChildView.
		isBoss = Local.getUser().getUserType() == 4;// 老板
		products = new HashMap<String, List<Product>>();
		productAdapter = new ProductAdapter(this);
		aq.id(R.id.group_list).adapter(productAdapter);
		aq.id(R.id.product_radios).gone();
		productType = 1;
		doAction();
	}

	private void doAction() {
		// The service call is made in action, and its result is handed to callback with a status
		// code.
		aq.action(new Action<BaseListModel<Product>>() {
			@Override
			public BaseListModel<Product> action() {
				List<String> statusList = new ArrayList<String>();
				statusList.add("NORMAL");
				statusList.add("LOCKED");
				return ProductService.getInstance().goodsList(
						"COMPANY", Local.getUser().getCompanyCode(),
						statusList, false);
			}

			@Override
			public void callback(int code, String url,
					BaseListModel<Product> object, AjaxStatus status) {
				// A non-zero code or a null result leaves the previous map and rows on screen.
				if (code == 0 && object != null) {
					products = object.getMap();
					productAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public class ProductAdapter extends BaseGroupListAdapter<Product> {
		public ProductAdapter(Context context) {
			super(context);
		}

		@Override
		public int getChildrenCount(int section) {
			Set<String> keys = products.keySet();
			if (keys != null) {
				Iterator<String> it = keys.iterator();
				List<String> keysData = new ArrayList<String>();
				while (it.hasNext()) {
					keysData.add(it.next());
				}
				// The section index picks a key by its place in the key set's iteration order;
				// initGroupView and getChildView build the same list, so a group header and its
				// rows match while the map is unchanged.
				return products.get(keysData.get(section)).size();
			} else {
				return 0;
			}
		}

		@Override
		public int getGroupCount() {
			// One group per map key, so an empty map gives an empty list.
			return products.size();
		}

		@Override
		protected View initGroupView(int section, boolean isExpanded, View view,
				ViewGroup parent) {
			Set<String> keys = products.keySet();
			if (keys != null) {
				Iterator<String> it = keys.iterator();
				List<String> keysData = new ArrayList<String>();
				while (it.hasNext()) {
					keysData.add(it.next());
				}
				setGroupTexts(keysData.get(section));
				setGroupRightGone();
			}
			return view;
		}

		@Override
		public View getChildView(int section, int row, boolean isLastChild,
				View view, ViewGroup parent) {
			Set<String> keys = products.keySet();
			List<String> keysData = new ArrayList<String>();
			if (keys != null) {
				for (String i : keys) {
					keysData.add(i);
				}
			}

			final Product product = products.get(keysData.get(section)).get(row);
			// Disabled products draw all their texts in gray.
			int textColor = product.isEnabled() ? textBlack : textGray;
			if (productType == 1) {
				view = getView(R.layout.item_product_service, view);
				aq.id(R.id.item_product_group_card_price).textColor(textColor)
						.text("¥ "
								+ Strings.textMoneyByYuan(product.getPrice()));
				aq.id(R.id.lable_card_price).textColor(textColor);
				aq.id(R.id.lable_card_price).text("优惠价格:");
				// The series row is shown only when the product has a series name and is hidden
				// otherwise.
				if (!Strings.isNull(product.getGoodsTypeXLName())) {
					aq.id(R.id.ll_item_product_xilie).getView()
							.setVisibility(View.VISIBLE);
					aq.id(R.id.item_product_xilie)
							.textColor(textColor)
							.text(product.getGoodsTypeXLName());
				} else {
					aq.id(R.id.ll_item_product_xilie).getView()
							.setVisibility(View.GONE);
				}
			}
			if (!Strings.isNull(product.getCover())) {
				aq.id(R.id.item_product_card_img).image(
						Strings.getSmallAvatar(product.getCover()));
			} else {
				aq.id(R.id.item_product_card_img).image(R.drawable.default_cover);
			}
			aq.id(R.id.item_product_card_img).clicked(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UIUtils.getBigImg(Strings.getMiddleAvatar(product.getCover()), GoodsEditActivity.this);
						}
					});

			aq.id(R.id.label_price).textColor(textColor).text("市场价格:");
			aq.id(R.id.item_product_group_name).textColor(textColor)
					.text(Strings.text(product.getName()));
			aq.id(R.id.item_product_group_price)
					.textColor(textColor)
					.text(
							"¥ "
									+ Strings.textMoneyByYuan(product
											.getOriginPrice()));
			// Status NORMAL hides the disabled badge; any other status, such as LOCKED from the
			// load, shows it.
			if (product.getStatus().equals("NORMAL")) {
				aq.id(R.id.item_disabled).gone();
			} else {
				aq.id(R.id.item_disabled).visible();
			}
			// Row taps by role: the boss opens ProductFormActivity, user type 1 with a role other
			// than 3 opens the price form, and anyone else gets no action marker and no click
			// handler from this branch.
			if (isBoss) {
				aq.id(R.id.item_action).visible();
				aq.id(view).clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ProductFormActivity.open(GoodsEditActivity.this,
								product, productType, REQUEST_CODE);
						UIUtils.anim2Left(GoodsEditActivity.this);
					}
				});
			} else {
				if (Local.getUser().getUserType() == 1
						&& Local.getChageRole() != 3) {
					aq.id(R.id.item_action).visible();
					aq.id(view).clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("product", product);
							bundle.putInt("productType", productType);
							GoPageUtil.goPage(GoodsEditActivity.this,
									ProductPriceFormActivity.class, bundle,
									CASHIERFORM);
							UIUtils.anim2Left(GoodsEditActivity.this);
						}
					});
				} else {
					aq.id(R.id.item_action).gone();
				}
			}
			return view;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code: RESULT_OK from either form reloads
		// from the server, a code equal to CASHIERFORM only redraws the data already held, and any
		// other code does nothing.
		switch (resultCode) {
		case RESULT_OK:
			doAction();
			break;
		case CASHIERFORM:
			productAdapter.notifyDataSetChanged();
			break;
		}
	}

	class ChineseSort implements Comparator<Product> {
		@Override
		public int compare(Product dic1, Product dic2) {
			// Orders products by name with Tools.pinyinSort; sort reorders the given list in place
			// and returns that same list.
			return Tools.pinyinSort(dic1.getName(),dic2.getName());
		}
		public List<Product> sort(List<Product> list){
			Collections.sort(list, new ChineseSort());
			return list;
		}
	}

}
