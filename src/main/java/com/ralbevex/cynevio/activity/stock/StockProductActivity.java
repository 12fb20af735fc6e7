/*
 * Shows a paged list of products filtered by product type, brand and property, and lets the user
 * change the filter through a two-list pop-up. initViews reads the intent extras, sets the title,
 * starts the brand fetch and builds the paged loader, whose doLoad reads the shared fields
 * productType, brand and properties on each load. A brand fetch fills the cache for the current
 * type, selects the first brand and fetches that brand's properties. A property fetch either opens
 * the pop-up (once a type button has been clicked) or reloads page 1. Tapping a product opens its
 * form, and a RESULT_OK return reloads the list.
 */
package com.ralbevex.cynevio.activity.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.product.ProductFormActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListenerNoBg;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.CategoryProperty;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.service.ProjectCategoryService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.EasyDialog;
import com.ralbevex.cynevio.ui.pop.WithTwoListEasyDiaLog;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 库存管理产品列表
 */
public class StockProductActivity extends BaseAc implements View.OnClickListener {
	/**
	 * Values for productType, sent to the product query as the type filter and used to pick which
	 * brand cache is in use.
	 */
	public static final String PRODUCT_CUSTOM = "YUANZHUANG";
	public static final String PRODUCT_COMPANY = "KEZHUANG";
	public static final String PRODUCT_YHP = "YIHAOPIN";
	private static final int REQUEST_CODE = 0;
	/**
	 * Read by doLoad on every page load and by the brand callback to decide which cache receives
	 * the fetched list.
	 */
	private String productType = PRODUCT_COMPANY;
	private RadioGroup stockShopType;
	private RadioButton customerRadioBtn;
	private RadioButton hospitalRadioBtn;
	private RadioButton easyRadioBtn;
	private XListView xList;
	private boolean isLocked; // 是否锁定库存
	private StockDetailListAdapter stockDetailListAdapter;
	private PagedListListenerNoBg<Product> pagedListListener;
	private int stockProductType;
	private BaseAdapter itemAdapter;
	/**
	 * One brand cache per product type; an empty cache makes the matching radio button fetch
	 * brands instead of reusing them.
	 */
	private List<Category> brandCustomList = new ArrayList<Category>();
	private List<Category> brandCompanyList = new ArrayList<Category>();
	private List<Category> brandYhpList = new ArrayList<Category>();
	/**
	 * Selected brand: its code filters the products and marks the white row in the brand list. It
	 * becomes null when a fetch returns no brands.
	 */
	private Category brand = new Category();
	/**
	 * Rows of the pop-up's brand list; assigned the same list object as one of the caches, not a
	 * copy.
	 */
	private List<Category> mMenuNames = new ArrayList<Category>();
	private EasyDialog easyDialog;
	private BaseAdapter baseAdapter;
	/**
	 * Rows of the pop-up's property list; after a property fetch the first entry is the "全部" row
	 * with an empty code.
	 */
	private List<CategoryProperty> itemMenuNames = new ArrayList<CategoryProperty>();
	/**
	 * Selected property; its code is sent to the product query.
	 */
	private CategoryProperty properties = new CategoryProperty();
	/**
	 * Set by every type button and not cleared in this class, so from then on each property fetch
	 * opens the pop-up instead of reloading the list.
	 */
	private boolean click = false;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_product);
		productType = PRODUCT_COMPANY;
		initView();

		// Brand list adapter: white background for the row whose code equals the selected brand's,
		// bgColor for the others; a new cell is inflated on every call.
		baseAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(StockProductActivity.this)
						.inflate(R.layout.common_select_cell, null);
				LinearLayout textField = (LinearLayout) view
						.findViewById(R.id.relCommen);
				if (!mMenuNames.get(position).getCode()
						.equals(brand.getCode())) {
					textField.setBackgroundColor(getResources().getColor(
							R.color.bgColor));
				} else {
					textField.setBackgroundColor(getResources().getColor(
							R.color.white));
				}
				TextView textView = (TextView) view
						.findViewById(R.id.left_form_cell_text);
				textView.setText(mMenuNames.get(position).getLabel());
				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return mMenuNames.size();
			}
		};

		// Property list adapter: the selected property's text uses title_bg and the others use
		// form_name. The cell's image and middle text are hidden.
		itemAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(StockProductActivity.this)
						.inflate(R.layout.common_select_cell, null);
				TextView textView = (TextView) view
						.findViewById(R.id.left_form_cell_text);
				view.findViewById(R.id.right_form_cell_img).setVisibility(
						View.GONE);
				view.findViewById(R.id.middle_form_cell_text).setVisibility(
						View.GONE);
				textView.setText(itemMenuNames.get(position).getObjName());
				if (itemMenuNames.size() != 0
						&& itemMenuNames.get(position).getCode()
								.equals(properties.getCode())) {
					textView.setTextColor(getResources().getColor(
							R.color.title_bg));
				} else {
					textView.setTextColor(getResources().getColor(
							R.color.form_name));
				}
				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				if (itemMenuNames != null)
					return itemMenuNames.size();
				else
					return 0;
			}
		};
	}

	/**
	 * Fetches the brands under parent "NORMAL" and stores them for whatever productType is current
	 * when the callback runs.
	 */
	private void doLoadBrandAction() {
		aq.action(new Action<BaseListModel<Category>>() {
			@Override
			public BaseListModel<Category> action() {
				List<String> parents = new ArrayList<String>();
				parents.add("NORMAL");
				return ProjectCategoryService.getInstance().getBrandList(
						parents);
			}

			@Override
			public void callback(int url, String requestUrl,
					BaseListModel<Category> object, AjaxStatus status) {
				// Handles the result only when url is 0.
				if (url == 0) {
					List<Category> brandList;
					// A null list is treated as empty so the size checks below work.
					if (object.getLists() == null) {
						brandList = new ArrayList<Category>();
					} else {
						brandList = object.getLists();
					}

					if (productType.equals(PRODUCT_CUSTOM)) {
						brandCustomList = brandList;
					} else if (productType.equals(PRODUCT_COMPANY)) {
						brandCompanyList = brandList;
					} else {
						brandYhpList = brandList;
					}
					mMenuNames = brandList;
					// The first brand becomes the selection; with no brands, brand is null and a
					// toast replaces the property fetch.
					if(brandList.size() != 0){
						brand = brandList.get(0);
					}else{
						brand = null;
					}
					baseAdapter.notifyDataSetChanged();
					if (brand != null) {
						doLoadProperties(brand.getCode());
					} else {
						UIUtils.showToast(StockProductActivity.this, "您还没有添加品牌！");
					}

				}
			}
		});
	}

	/**
	 * Rebuilds the property list for one brand code and then shows the pop-up or reloads the
	 * products, depending on click.
	 */
	private void doLoadProperties(final String productBrandCode) {
		aq.action(new Action<BaseListModel<CategoryProperty>>() {
			@Override
			public BaseListModel<CategoryProperty> action() {
				return ProjectCategoryService.getInstance()
						.getListGoodsPropertyCategory(productBrandCode);
			}

			@Override
			public void callback(int url, String requestUrl,
					BaseListModel<CategoryProperty> object, AjaxStatus status) {
				if (url == 0) {
					// Synthetic "全部" entry with an empty code, always placed first.
					CategoryProperty properies = new CategoryProperty();
					properies.setObjName("全部");
					properies.setCode("");
					itemMenuNames.clear();
					itemMenuNames.add(properies);
					if (object.getLists() == null || object.getLists().size() == 0) {
						properties = properies;
					} else {
						// Keeps the previous property if its code is in the new list, otherwise
						// falls back to "全部". Example: property code A is selected and the new
						// brand's list lacks A, so the selection becomes "全部".
						if (!checkPropertyCode(object.getLists())) {
							properties = properies;
						}
						itemMenuNames.addAll(object.getLists());
					}
					if (itemAdapter != null) {
						itemAdapter.notifyDataSetChanged();
					}
					// With no brand selected, index 0 (the "全部" entry) is selected.
					if(itemMenuNames.size() != 0 && brand == null){
						properties = itemMenuNames.get(0);
					}
					
					if (click) {
						easyDialog.show();
					} else {
						loadProductListByProperty(properties);
					}
				}
			}
		});
	}

	/**
	 * Linear scan comparing each code with the currently selected property's code.
	 */
	private boolean checkPropertyCode(List<CategoryProperty> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCode().equals(properties.getCode())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Points mMenuNames at the cache for the current type, which may still be empty until a brand
	 * fetch replaces it, then builds the pop-up anchored to the clicked view.
	 */
	private EasyDialog initEasyDialog(View view) {

		if (productType.equals(PRODUCT_CUSTOM)) {
			mMenuNames = brandCustomList;
		} else if (productType.equals(PRODUCT_COMPANY)) {
			mMenuNames = brandCompanyList;
		} else {
			mMenuNames = brandYhpList;
		}
		baseAdapter.notifyDataSetChanged();
		itemAdapter.notifyDataSetChanged();
		AdapterView.OnItemClickListener brandItemClickListener = new AdapterView.OnItemClickListener() {

			// Picking a brand selects it and fetches its properties; because click is already
			// true, that fetch ends by showing the pop-up again.
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				baseAdapter.notifyDataSetChanged();
				brand = mMenuNames.get(position);
				doLoadProperties(brand.getCode());
			}
		};

		AdapterView.OnItemClickListener propertyItemClickListener = new AdapterView.OnItemClickListener() {

			// Picking a property stores it, reloads page 1 and closes the pop-up.
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				properties = itemMenuNames.get(position);
				loadProductListByProperty(properties);
				easyDialog.dismiss();
			}
		};

		return new WithTwoListEasyDiaLog(this, propertyItemClickListener,
				itemAdapter, brandItemClickListener, baseAdapter,
				"STOCK_PRODUCT").setLocationByAttachedView(view)
				.setBackgroundColor(getResources().getColor(R.color.body_bg))
				.setLocationByAttachedView(view).setGravity(EasyDialog.GRAVITY_BOTTOM)
				.setTouchOutsideDismiss(true).setMatchParent(false)
				.setOutsideColor(getResources().getColor(R.color.outside_color_trans));

	}
	
	/**
	 * Restarts paging at page 1; doLoad reads the fields, so the selection must already be stored
	 * in them before this is called.
	 */
	private void loadProductListByProperty(CategoryProperty properties) {
		pagedListListener.setCurPage(1);
		pagedListListener.startLoad();
	}

	private void initTitles() {
		// The "isProductType" extra only switches the title.
		boolean forAllUser = this.getIntent().getBooleanExtra("isProductType",false);
		if (forAllUser) {
			this.setTitle("产品设置");
		} else {
			this.setTitle("仓库产品");
		}
	}

	private void initView() {
		isLocked = getIntent().getBooleanExtra("isLocked", false);
		stockShopType = (RadioGroup) aq.id(R.id.in_or_out_stock_radio_group)
				.getView();
		customerRadioBtn = (RadioButton) aq.id(
				R.id.in_or_out_stock_customer_radio_button).getView();
		hospitalRadioBtn = (RadioButton) aq.id(
				R.id.in_or_out_stock_hospital_radio_button).getView();
		easyRadioBtn = (RadioButton) aq.id(R.id.easy_consumed_radio_button)
				.getView();
		xList = (XListView) aq.id(R.id.stock_detail_listView).getView();
		initTitles();
		doLoadBrandAction();
		stockDetailListAdapter = new StockDetailListAdapter(this);
		// The paged loader sends the user's company code, productType, the brand code ("" when no
		// brand) and the property code with the page numbers.
		pagedListListener = new PagedListListenerNoBg<Product>(aq, xList,
				stockDetailListAdapter) {

			private int lockStatus;

			@Override
			protected BaseListModel<Product> doLoad(int currPage, int pageSize) {
				if (isLocked) {
					lockStatus = 1;
				} else {

					lockStatus = 1;
				}

				return ProductService
						.getInstance()
						.getProductListBrandAndProperty(
								Local.getUser().getCompanyCode(), productType,
								brand == null ? "" : brand.getCode(), properties.getCode(),
								currPage, pageSize, lockStatus);
			}
		};
		setListener();
	}

	/**
	 * The three type buttons share one pattern: set the type, build the pop-up, then fetch brands
	 * if that type's cache is empty or reuse the cache.
	 */
	private void setListener() {
		customerRadioBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View layout) {
				click = true;
				productType = PRODUCT_CUSTOM;
				easyDialog = initEasyDialog(layout);
				if (brandCustomList.size() == 0) {
					doLoadBrandAction();
				} else {
					// contains relies on Category equality; a brand not in this type's cache is
					// replaced by its first entry.
					if (!brandCustomList.contains(brand)) {
						brand  = brandCustomList.get(0);
					}
					doLoadProperties(brand.getCode());
				}
			}
		});

		hospitalRadioBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View layout) {
				click = true;
				productType = PRODUCT_COMPANY;
				easyDialog = initEasyDialog(layout);
				if (brandCompanyList.size() == 0) {
					doLoadBrandAction();
				} else {
					if (!brandCompanyList.contains(brand)) {
						brand  = brandCompanyList.get(0);
					}
					doLoadProperties(brand.getCode());
				}
			}
		});

		easyRadioBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View layout) {
				click = true;
				productType = PRODUCT_YHP;
				easyDialog = initEasyDialog(layout);
				if (brandYhpList.size() == 0) {
					doLoadBrandAction();
				} else {
					if (!brandYhpList.contains(brand)) {
						brand  = brandYhpList.get(0);
					}
					doLoadProperties(brand.getCode());
				}
			}
		});
	}

	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
             super.onActivityResult(requestCode, resultCode, data);
             if (resultCode == Activity.RESULT_OK) {
            	 pagedListListener.setCurPage(1);
         		pagedListListener.startLoad();
             }
     }

	/**
	 * Binds each Product row: cover image, name, number, unit and specification.
	 */
	class StockDetailListAdapter extends
			BaseArrayAdapter<Product, StockDetailListAdapter.ViewHolder> {
		public StockDetailListAdapter(Context c) {
			super(c, R.layout.item_stock_product);
		}

		class ViewHolder {
			public ImageView productImage;
			public TextView productNameTv;
			public TextView productSellCodeTv;
			public TextView unitTextTv;
			public TextView productStandardTv;
		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder holder) {
			ViewHolder tag = new ViewHolder();
			tag.productImage = (ImageView) v.findViewById(R.id.productImage);
			tag.productNameTv = (TextView) v.findViewById(R.id.productName);
			tag.productSellCodeTv = (TextView) v
					.findViewById(R.id.productSellCode);
			tag.unitTextTv = (TextView) v.findViewById(R.id.productUnit);
			tag.productStandardTv = (TextView) v
					.findViewById(R.id.productStandard);
			return tag;
		}

		@Override
		protected View initView(int position, ViewHolder holder,
				final Product item, View convertView, ViewGroup parent) {
			// With a cover, the small image is shown and a tap opens the middle-size image;
			// without one, the default icon is shown and any earlier click handler is removed.
			if (!Strings.isNull(item.getCover())) {
				aq.id(holder.productImage).image(
						Strings.getSmallAvatar(item.getCover()));
				aq.id(holder.productImage).clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UIUtils.getBigImg(
								(Strings.getMiddleAvatar(item.getCover())),
								StockProductActivity.this);
					}
				});
			} else {
				aq.id(holder.productImage).image(R.drawable.default_card_icon);
				holder.productImage.setOnClickListener(null);
				holder.productImage.setClickable(false);
			}
			holder.productNameTv.setText(Strings.text(item.getName()));
			holder.productSellCodeTv.setText("编号："
					+ Strings.text(item.getGoods_num()));
			holder.unitTextTv.setText("单位："
					+ Strings.text(item.getUnit_name()));
			holder.productStandardTv.setText("规格："
					+ Strings.text(Double.valueOf(item.getSpec_name()))
					+ Strings.text(item.getSpec_name_unit()));
			// Tapping a row opens the product form with the product and productType 1, using
			// REQUEST_CODE so a RESULT_OK return reloads the list.
			aq.id(convertView).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("product", item);
					bundle.putInt("productType",1);
					GoPageUtil.goPage(StockProductActivity.this,
							ProductFormActivity.class, bundle, REQUEST_CODE);
					UIUtils.anim2Left(StockProductActivity.this);
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View view) {

	}
}
