/*
 * Shows the company's projects, filtered by status and second-level card type, as an expandable
 * list with one group per key of the map returned by ProductService.projectList. doAction loads
 * the data. Its callback replaces the products map and refreshes the ProductAdapter, and
 * onActivityResult reloads after any child screen returns. A tap on an item does one of three
 * things. With the "isCheck" extra it returns the chosen product to the caller. A boss opens
 * ServiceCardFormActivity for a full edit. A type-1 user whose changeRole is not 3 opens
 * ProductPriceFormActivity. Other users get no tap action.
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
import com.ralbevex.cynevio.model.Card;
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

/**
 * 项目设置逻辑
 * 
 */
public class ProjectEditActivity extends BaseAc {

	/**
	 * Request codes passed to the child forms; onActivityResult does not check them.
	 */
	private static final int REQUEST_CODE = 0, CASHIERFORM = 1;
	private Map<String, List<Product>> products;
	private ProductAdapter productAdapter;
	private boolean isCheck;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_product_group_list);
		
		isCheck = getIntent().getBooleanExtra("isCheck", false);
		
		if(isCheck){
			setTitle("选择项目");
		} else{
			setTitle("修改/删除项目");
		}
		
		textBlack = getResources().getColor(R.color.text_black);
		textGray = getResources().getColor(R.color.text_gray);
		// Key levels P0, P1 and PF, or user type 4, count as boss and get the full edit form.
		if (Local.getKeySLevel().equals("P0")
				|| Local.getKeySLevel().equals("P1")
				|| Local.getKeySLevel().equals("PF")) {
			isBoss = true;
		} else {
			isBoss = Local.getUser().getUserType().intValue() == 4 ? true
					: false;
		}
		// The map starts empty so the adapter reports zero groups until the first load completes.
		products = new HashMap<String, List<Product>>();

		productAdapter = new ProductAdapter(this);
		aq.id(R.id.group_list).adapter(productAdapter);
		
		// The type radios are hidden and productType is fixed at 0. getChildView therefore always
		// uses the service layout, and ProductPriceFormActivity receives 0 and shows its card
		// fields.
		aq.id(R.id.product_radios).gone();
		productType = 0;

		doAction();
	}

	private void doAction() {
		aq.action(new Action<BaseListModel<Product>>() {

			@Override
			public BaseListModel<Product> action() {
				// These are the filters for the query: delivery statuses, account statuses and the
				// two second-level card types.
				List<String> delivery_status = new ArrayList<String>();
				List<String> status = new ArrayList<String>();
				List<String> twoLevType = new ArrayList<String>();
				delivery_status.add("IN_DELIVERING");
				delivery_status.add("DELIVER_PAUSE");
				status.add("NORMAL");
				status.add("LOCKED");
				twoLevType.add(ServiceCardFormActivity.TWO_LEV_TYPE_CIKA);
				twoLevType.add(ServiceCardFormActivity.TWO_LEV_TYPE_SHIXIAOKA);
				return ProductService
						.getInstance()
						.projectList(
								"COMPANY",
								Local.getUser().getCompanyCode(),
								delivery_status,
								status,
								"LIAOCHENGKA",
								twoLevType,
								"TWO_LEV");
			}

			@Override
			public void callback(int status, String url,
					BaseListModel<Product> object, AjaxStatus ajaxStatus) {
				// The map is replaced only on success with a non-null result; otherwise the
				// previous list stays on screen.
				if (status == 0 && object != null) {
					products = object.getMap();
					productAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the request or result code was, including cancelled returns.
		doAction();
	}

	/**
	 * Orders products by Tools.pinyinSort on their names; sort reorders the given list in place
	 * and returns that same list.
	 */
	class ChineseSort implements Comparator<Product> {

		public List<Product> sort(List<Product> list) {
			Collections.sort(list, new ChineseSort());
			return list;
		}

		@Override
		public int compare(Product dic1, Product dic2) {
			return Tools.pinyinSort(dic1.getName(), dic2.getName());
		}
	}

	private int textBlack;
	private int textGray;
	private boolean isBoss;
	private int productType;

	public class ProductAdapter extends BaseGroupListAdapter<Product> {

		public ProductAdapter(Context context) {
			super(context);
		}

		/**
		 * getChildrenCount, initGroupView and getChildView each rebuild the key list from the same
		 * key set. Their group indexes agree only while the map is not replaced or modified
		 * between calls.
		 */
		@Override
		public int getChildrenCount(int section) {
			Set<String> keys = products.keySet();
			if (keys != null) {
				// group index maps to the key at that position of the key set
				Iterator it = keys.iterator();
				List<String> key = new ArrayList<String>();
				while (it.hasNext()) {
					key.add((String) it.next());
				}
				return products.get(key.get(section)).size();
			}
			return 0;
		}

		@Override
		public int getGroupCount() {
			return products.size();
		}

		@Override
		protected View initGroupView(int section, boolean isExpanded,
				View convertView, ViewGroup parent) {
			Set<String> keys = products.keySet();
			if (keys != null) {
				Iterator it = keys.iterator();
				List<String> key = new ArrayList<String>();
				while (it.hasNext()) {
					key.add((String) it.next());
				}
				setGroupTexts(key.get(section));
				setGroupRightGone();
			}
			return convertView;
		}

		@Override
		public View getChildView(int section, int position, boolean b,
				View convertView, ViewGroup parent) {
			Set<String> keys = products.keySet();
			List<String> key = new ArrayList<String>();
			if (keys != null) {
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					key.add(it.next());
				}
			}

			final Product product = products.get(key.get(section)).get(position);
			// Every text on the row uses black for enabled products and gray for disabled ones.
			int color = 0;
			if (product.isEnabled()) {
				color = textBlack;
			} else {
				color = textGray;
			}

			if (productType == 0) {
				convertView = getView(R.layout.item_product_service, convertView);
				String times = null;
				// A null or false unlimited flag shows the card count, and true shows the
				// unlimited label. For example, formatted amount A with a count of 10 renders as
				// "¥ A/10次".
				if (product.getUnlimited() == null) {
					times = Strings.text(product.getCardCount());
				} else {
					if (product.getUnlimited().equals(true)) {
						times = "无限";
					} else if (product.getUnlimited().equals(false)) {
						times = Strings.text(product.getCardCount());
					}
				}
				aq.id(R.id.item_product_group_card_price)
						.textColor(color)
						.text("¥ "
								+ Strings.textMoneyByYuan(product.getAmount())
								+ "/" + times + "次");

				if (Strings.isNull(product.getCategoryXLName())) {
					aq.id(R.id.ll_item_product_xilie).getView()
							.setVisibility(View.GONE);
				} else {
					aq.id(R.id.ll_item_product_xilie).getView()
							.setVisibility(View.VISIBLE);
					aq.id(R.id.item_product_xilie).textColor(color)
							.text(product.getCategoryXLName());
				}
				aq.id(R.id.lable_card_price).textColor(color);

				// Each of MONTH, QUARTER, HALFYEAR and YEAR shows its own period badge, and a null
				// type hides the badge.
				if (product.getThrLevType() != null) {
					if (product.getThrLevType().equals("MONTH")) {
						aq.id(R.id.item_product_service_two_type).visible().image(R.drawable.aging_month_card);
					} else if (product.getThrLevType().equals("QUARTER")) {
						aq.id(R.id.item_product_service_two_type).visible().image(R.drawable.aging_quarter_card);
							
					} else if (product.getThrLevType().equals("HALFYEAR")) {
						aq.id(R.id.item_product_service_two_type).visible().image(R.drawable.aging_half_year_card);
							
					} else if (product.getThrLevType().equals("YEAR")) {
						aq.id(R.id.item_product_service_two_type).visible().image(R.drawable.aging_year_card);
					}
				} else {
					aq.id(R.id.item_product_service_two_type).gone();
				}
			}

			// Uses the small cover thumbnail when a cover exists, otherwise the default cover; a
			// tap always asks for the middle-size image of the cover.
			if (!Strings.isNull(product.getCover())) {
				aq.id(R.id.item_product_card_img).image(
						Strings.getSmallAvatar(product.getCover()));
			}else {
				aq.id(R.id.item_product_card_img).image(R.drawable.default_cover);
			}

			aq.id(R.id.item_product_card_img).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					UIUtils.getBigImg(
							Strings.getMiddleAvatar(product.getCover()),
							ProjectEditActivity.this);
				}
			});

			aq.id(R.id.label_price).textColor(color);

			// Labels are chosen by the second-level type: a count card shows single and card
			// price, and a time card shows market and discount price.
			if (product.getTwoLevType() != null) {
				if (product.getTwoLevType().equals(Card.TWO_LEV_TYPE_CIKA)) {
					aq.id(R.id.label_price).text("单次价格:");
					aq.id(R.id.lable_card_price).text("办卡价格:");
				} else if (product.getTwoLevType().equals(
						Card.TWO_LEV_TYPE_SHIXIAOKA)) {
					aq.id(R.id.label_price).text("市场价格:");
					aq.id(R.id.lable_card_price).text("优惠价格:");
				}

			}

			aq.id(R.id.item_product_group_name)
					.textColor(color)
					.text(Strings.text(product.getName()));
			aq.id(R.id.item_product_group_price)
					.textColor(color)
					.text("¥ "
							+ Strings.textMoneyByYuan(product.getPrice()));

			// The disabled marker shows for any status other than NORMAL or IN_DELIVERING.
			if (!product.getStatus().equals("NORMAL")
					&& !product.getStatus()
							.equals("IN_DELIVERING")) {
				aq.id(R.id.item_disabled).visible();
			} else {
				aq.id(R.id.item_disabled).gone();
			}

			// The tap action is chosen in priority order: picker mode first, then boss, then the
			// restricted price editor.
			if (isCheck) {
				aq.id(convertView).clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						// The picked product goes back under the "product" extra with RESULT_OK.
						intent.putExtra("product", product);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			} else if (isBoss) {
				
				aq.id(R.id.item_action).visible();
				
				aq.id(convertView).clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ServiceCardFormActivity.open(ProjectEditActivity.this,
								product, product.getTwoLevType(), REQUEST_CODE);
						UIUtils.anim2Left(ProjectEditActivity.this);
					}
				});
			} else if (Local.getUser().getUserType().intValue() == 1
					&& Local.getChageRole() != 3) {
				
				aq.id(R.id.item_action).visible();
				
				aq.id(convertView).clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// These keys match what ProductPriceFormActivity reads, and productType is
						// always 0 here.
						Bundle bundle = new Bundle();
						bundle.putSerializable("product", product);
						bundle.putInt("productType", productType);
						GoPageUtil.goPage(ProjectEditActivity.this,
								ProductPriceFormActivity.class, bundle,
								CASHIERFORM);
						UIUtils.anim2Left(ProjectEditActivity.this);
					}
				});
			} else {
				// Users with no edit rights do not see the action marker.
				aq.id(R.id.item_action).gone();
			}

			return convertView;
		}

	}
}
