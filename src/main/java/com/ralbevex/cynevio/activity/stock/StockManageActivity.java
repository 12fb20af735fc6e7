/*
 * Stock management home screen that picks one warehouse from the JSON list passed in the intent
 * and shows a grid of action tiles for it. With several warehouses, a ListChooseDialog lists them
 * and onItemChoose sets the selection and builds the grid. With only one, the first list entry is
 * used at once. setGirdView stores the selection through Local, wires tile clicks and fills the
 * grid, and the tiles shown depend on whether the warehouse type is INVENTORY_CHILD. Each tile
 * opens another stock screen with the selected warehouse in the bundle under selected_stock_info,
 * plus an operation code where one applies.
 */
package com.ralbevex.cynevio.activity.stock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.DrawingAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.ImageInfo;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.dialog.ListChooseDialog;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.List;

/**
 * 库存界面
 */
public class StockManageActivity extends BaseAc
		implements ListChooseDialog.OnItemClick {

	/**
	 * Operation codes passed as inOutType, or as type for the transfer list; stocktaking uses the
	 * literal 104 in the click handler.
	 */
	private static final int TYPE_IN_STOCK = 101;   //入库
	private static final int TYPE_OUT_STOCK = 102;  //出库
	private static final int TYPE_MOVE_STOCK = 103; //移库
	public static final String selected_stock_info = "SELECTED_STOCK_INFO";
	private boolean isMultipleShop;
	private List<StockInfo> stockInfoList;//门店多个仓库
	private StockInfo selectedStockInfo;//选中的仓库
	private ListChooseDialog chooseDialog;//多门店列表弹框
	/**
	 * Recomputed by checkIsBoss during initViews; it gates the settings tile.
	 */
	private boolean isBoss = true;
	private DrawingAdapter adapter;
	/**
	 * Id of the last warehouse picked in the dialog, -1 until onItemChoose runs; initViews uses it
	 * to mark that entry as selected in the list.
	 */
	private int chooseShopid = -1;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock);
		isMultipleShop = getIntent().getBooleanExtra("isMultipleShop", false);
		String stockInfo = getIntent().getStringExtra("StockInfo");
		stockInfoList = JsonUtil.getListFromJSON(stockInfo, StockInfo[].class);
		chooseDialog = new ListChooseDialog(this, R.style.ListDialog);
		chooseDialog.setOnItemClick(this);
		if (chooseShopid != -1) {
			for (StockInfo shop : stockInfoList) {
				if (chooseShopid == shop.getId()) {
					shop.setSelect(true);
				} else {
					shop.setSelect(false);
				}
			}
		}
		if (isMultipleShop) {
			chooseDialog.show();
			chooseDialog.setShops(stockInfoList);
		} else {
			// Without the multiple-shop flag the list must hold at least one entry, and the grid
			// is built right away instead of waiting for the dialog.
			selectedStockInfo = stockInfoList.get(0);
			setTitle(selectedStockInfo.getInventoryName());
			setGirdView();
		}
		setListener();
		checkIsBoss();
	}

	private void checkIsBoss() {
		// Only user type 4 counts as boss; any other type gets a no-permission toast on the
		// settings tile.
		if (Local.getUser().getUserType().intValue() == 4) {
			isBoss = true;
		} else {
			isBoss = false;
		}
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
	}

	/**
	 * 唯一的按钮点击事件
	 */
	private void setListener() {
		aq.id(R.id.image_back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.image_back) {
					onBackPressed();
				}
			}
		});
	}

	private void setGirdView() {
		// Saved through Local before the grid is built, so screens opened from the tiles can read
		// the same warehouse from there.
		Local.setStockInfo(selectedStockInfo);
		adapter = new DrawingAdapter(this);
		adapter.setGridItemClickListener(new DrawingAdapter.OnMyGridItemClickListener() {
			@Override
			public void setOnItemClick(View v, int position) {
				// Positions follow the order of the tile arrays set up below, so a change to
				// either array must be matched here. Child warehouses have no stock-in tile, so
				// their positions are shifted by one against the other branch: for example,
				// position 0 is stock-out here but stock-in below.
				if (selectedStockInfo.getInventoryType().equals("INVENTORY_CHILD")) {
					Bundle bundle = new Bundle();
					bundle.putSerializable(selected_stock_info, selectedStockInfo);
					switch (position) {
						case 0:
							bundle.putInt("inOutType", TYPE_OUT_STOCK);
							GoPageUtil.goPage(StockManageActivity.this, NewStockInActivity.class, bundle);
							UIUtils.anim2Left(StockManageActivity.this);
							break;
						case 1:
							bundle.putInt("inOutType", TYPE_MOVE_STOCK);
							GoPageUtil.goPage(StockManageActivity.this, NewStockInActivity.class, bundle);
							UIUtils.anim2Left(StockManageActivity.this);
							break;
						case 2:
							GoPageUtil.goPage(StockManageActivity.this, NewStockDetailActivity.class, bundle);
							UIUtils.anim2Left(StockManageActivity.this);
							break;
						case 3:
							bundle.putInt("inOutType", 104);
							GoPageUtil.goPage(StockManageActivity.this, NewStockInActivity.class, bundle);
							UIUtils.anim2Left(StockManageActivity.this);
							break;
						case 4:
							if (isBoss) {
								bundle.putBoolean("isMultipleShop", isMultipleShop);
								GoPageUtil.goPage(StockManageActivity.this, NewStockSettingActivity.class, bundle);
								UIUtils.anim2Left(StockManageActivity.this);
							} else {
								UIUtils.showToast(StockManageActivity.this, "您没有权限！");
							}
							break;
						default:
							break;
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable(selected_stock_info, selectedStockInfo);
					switch (position) {
						case 0:
							bundle.putInt("inOutType", TYPE_IN_STOCK);
							GoPageUtil.goPage(StockManageActivity.this, NewStockInActivity.class, bundle);
							UIUtils.anim2Left(StockManageActivity.this);
							break;
						case 1:
							bundle.putInt("inOutType", TYPE_OUT_STOCK);
							GoPageUtil.goPage(StockManageActivity.this, NewStockInActivity.class, bundle);
							UIUtils.anim2Left(StockManageActivity.this);
							break;
						case 2:
							// This tile opens the transfer list and passes its code under type,
							// not inOutType.
							bundle.putInt("type", TYPE_MOVE_STOCK);
							GoPageUtil.goPage(StockManageActivity.this, NewStockListActivity.class, bundle);
							UIUtils.anim2Left(StockManageActivity.this);
							break;
						case 3:
							GoPageUtil.goPage(StockManageActivity.this, NewStockDetailActivity.class, bundle);
							UIUtils.anim2Left(StockManageActivity.this);
							break;
						case 4:
							bundle.putInt("inOutType", 104);
							GoPageUtil.goPage(StockManageActivity.this, NewStockInActivity.class, bundle);
							UIUtils.anim2Left(StockManageActivity.this);
							break;
						case 5:
							if (isBoss) {
								bundle.putBoolean("isMultipleShop", isMultipleShop);
								GoPageUtil.goPage(StockManageActivity.this, NewStockSettingActivity.class, bundle);
								UIUtils.anim2Left(StockManageActivity.this);
							} else {
								UIUtils.showToast(StockManageActivity.this, "您没有权限！");
							}
							break;
						default:
							break;
					}
				}
			}
		});
		//判断界面要显示的按钮
		if (selectedStockInfo.getInventoryType().equals("INVENTORY_CHILD")) {
			String[] strs = {"出库", "调库", "库存详情", "盘点", "设置"};
			int[] ints = {R.drawable.icon_out_stock, R.drawable.icon_allocate_stock, R.drawable.icon_detail_stock, R.drawable.icon_check_stock, R.drawable.icon_approval_stock};
			setChildTexts(strs, ints);
			aq.id(R.id.image_down_arrow).gone();
		} else {
			String[] strs = {"入库", "出库", "调库记录", "库存详情", "盘点", "设置"};
			int[] ints = {R.drawable.icon_in_stock, R.drawable.icon_out_stock, R.drawable.icon_allocate_stock, R.drawable.icon_detail_stock, R.drawable.icon_check_stock, R.drawable.icon_approval_stock};
			setChildTexts(strs, ints);
			aq.id(R.id.image_down_arrow).gone();
		}
	}

	/**
	 * 填充宫格按钮，并按行数（每行3个）设置宫格高度
	 */
	public void setChildTexts(String[] strs, int[] ints) {
		List<ImageInfo> list = new ArrayList<ImageInfo>();
		// strs and ints are read at the same index, so ints must be at least as long as strs.
		for (int i = 0; i < strs.length; i++) {
			ImageInfo il = new ImageInfo();
			il.setUrlid(ints[i]);
			il.setText(strs[i]);
			list.add(il);
		}
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		GridView gridView = aq.id(R.id.grid_view).getGridView();
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Height is 120 dip per row of three tiles, rounded up: 5 tiles give ceil(5/3.0) = 2 rows,
		// or 240 dip, and 6 tiles also give 240 dip, before conversion to pixels.
		params.height = Local.dip2px((int) Math.ceil(strs.length / 3.0) * 120);
		gridView.setLayoutParams(params);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onItemChoose(StockInfo shop) {
		selectedStockInfo = shop;
		setTitle(shop.getInventoryName());
		// Remembered so the list can mark this entry as selected; setGirdView then builds a new
		// adapter for the chosen warehouse.
		chooseShopid = shop.getId();

		chooseDialog.dismiss();
		setGirdView();
	}
}
