/*
 * Edits a feed's share range. Previous selections arrive as extras, and a SharingModel fetched
 * from SharingRangeService builds the shop list. mMapCode tracks the selected shops, keyed by shop
 * code. Row image taps toggle one shop, and the header layout toggles every shop. A row tap opens
 * AcSharingScopeChild, and its result updates that shop's entry, clerk count and mShopList.
 * is_all_click records whether every row is selected and drives the iv_all image through
 * SetViewValueUtile. The right button packs either the whole company or the selected shops into a
 * Feed.ShareRange, adds the map and the all flag, and finishes with RESULT_OK.
 */
package com.ralbevex.cynevio.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.SharingScopeAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.SharingModel;
import com.ralbevex.cynevio.service.SharingRangeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.SetViewValueUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AcSharingScope extends BaseAc implements View.OnClickListener {

	/**
	 * Request code for AcSharingScopeChild; onActivityResult only handles results carrying it.
	 */
	private static final int RECODE = 10001;
	private SharingModel mSharingModel;
	private SharingScopeAdapter mssAdapter;
	/**
	 * Starts from the "isb" extra, then is recomputed after every toggle and child result.
	 */
	boolean is_all_click = true;
	private List<SharingModel.DataList> list;
	private List<SharingModel.DataList> copylist2;
	private List<String> shop_code;
	private TextView tv_all_name;
	boolean is_child = false;
	/**
	 * The row last toggled through its image, passed to the adapter with the toggle.
	 */
	private SharingModel.DataList mMode;
	private String yuan_Name = "";
	/**
	 * Opaque value returned by the child page and sent back to it on the next row tap.
	 */
	private String quan = "";
	/**
	 * Selected codes passed in as "strCode"; when non-empty, they choose the restore path in
	 * initView.
	 */
	private List<String> clickcode;
	private Feed.ShareRange mShareRange = new Feed.ShareRange();
	/**
	 * Shops edited in the child that have clerks; this becomes the shop list of the whole-company
	 * range.
	 */
	private List<Feed.ShareRange.Shop> mShopList  = new ArrayList<>();
	/**
	 * Passed to the child as "isb" once the map is non-empty. It is the inverse of the last
	 * toggled row's prior state, or set by the select-all toggle.
	 */
	private boolean isB = true;
	private boolean isSharingModel = true;
	private HashMap<String, Feed.ShareRange.Shop> mMapCode = new HashMap<String, Feed.ShareRange.Shop>();
	/**
	 * Map received from the caller as "map". It is emptied once the child page opens.
	 */
	private HashMap<String, Feed.ShareRange.Shop> mCopyMapCode = new HashMap<String, Feed.ShareRange.Shop>();
	// 最近两次点击列表项的时间，用于防止快速重复点击
	long[] mHits = new long[2];

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.sharing_layout);
		setTitle("选择分享范围");
		setRightText("确定");

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			// If there are no extras, no data is fetched and the list stays empty.
			clickcode = (List<String>) bundle.getSerializable("strCode");
			isSharingModel = bundle.getBoolean("isb");
			mCopyMapCode = (HashMap<String, Feed.ShareRange.Shop>) bundle.getSerializable("map");
			is_all_click = isSharingModel;
			getDataInfo(Local.getUser().getClerkCode(),Local.getUser().getCompanyCode());
		}

		LinearLayout view = (LinearLayout) aq.id(R.id.ll).getView();
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * Runs only from the fetch callback on code 0, so list, copylist2 and the adapter are set up
	 * only after data arrives.
	 */
	private void initView(SharingModel mSharingModel) {
		list = mSharingModel.getShopList();
		copylist2 = mSharingModel.getShopList();
		aq.id(R.id.ll).clicked(this);
		tv_all_name = (TextView) findViewById(R.id.tv_all_name);
		tv_all_name.setText(mSharingModel.getAllName());
		// The yuan row is shown only when the model has a non-empty YuanZhangName.
		if (mSharingModel.getYuanZhangName() != null&& !mSharingModel.getYuanZhangName().equals("")) {
			aq.id(R.id.ly).visible();
			aq.id(R.id.iv_yuan).getImageView().setImageResource(R.drawable.click_yuan);
			aq.id(R.id.tv_yuan_name).getTextView().setText(mSharingModel.getYuanZhangName());
		} else {
			aq.id(R.id.ly).gone();
		}
		// The adapter must exist before the branches below call setData and setHuiDiao on it.
		initLisView();
		// Four restore paths, chosen by whether codes and a caller map were passed. Paths that
		// merge the caller map use adapter mode 4, and paths that derive the map from the list use
		// mode 1.
		if (clickcode != null && clickcode.size() != 0) {

			if(mCopyMapCode.size()>0){
				list = SetViewValueUtile.setListDataInfoDuo(copylist2,mCopyMapCode);

				mMapCode = SetViewValueUtile
						.setMergeMapInfo(mMapCode, mCopyMapCode);
				mssAdapter.setData(list);
				mssAdapter.setHuiDiao(mMapCode, 4, 0, null);

			}else{
				list = SetViewValueUtile.changeListItem(list, clickcode);
				// 改变list里面的数量
				list = SetViewValueUtile.setChageCountNum(list);

				// /重新再得到List
				mMapCode = SetViewValueUtile.getCopyClickDianCode(mMapCode, list);
				mssAdapter.setData(list);
				mssAdapter.setHuiDiao(mMapCode, 1, 0, null);
			}

		} else {

			if (mCopyMapCode != null && mCopyMapCode.size() > 0) {

				/**
				 * is_all_click=true表示全部选中
				 */
				setInitListData(isSharingModel, list);

				// 改变list里面的数量
				list = SetViewValueUtile.setChageCountNum(list);

				// The list is then rebuilt from copylist2 and the caller map, and the merged map
				// is kept in mMapCode.
				list = SetViewValueUtile.setListDataInfo(copylist2,mCopyMapCode);
				mMapCode = SetViewValueUtile.setMergeMapInfo(mMapCode,mCopyMapCode);
				mssAdapter.setData(list);
				// This path hands the adapter the caller's map, not the merged one.
				mssAdapter.setHuiDiao(mCopyMapCode, 4, 0, null);

			} else {

				/**
				 * is_all_click=true表示全部选中
				 */
				setInitListData(isSharingModel, list);

				// 改变list里面的数量
				list = SetViewValueUtile.setChageCountNum(list);

				// /重新再得到List
				mMapCode = SetViewValueUtile.getCopyClickDianCode(mMapCode,list);
				mssAdapter.setData(list);
				mssAdapter.setHuiDiao(mMapCode, 1, 0, null);
			}
		}

		mssAdapter.setChangeItemImageClickListener(new SharingScopeAdapter.ChangeItemImageClickListener() {
			@Override
			public void itemImage(int position) {

				// is_child is the row's state before the toggle, so isB becomes its inverse.
				is_child = list.get(position).isTrue();
				mMode = list.get(position);
				if (is_child) {
					isB = false;

				} else {
					isB = true;
				}
				// 改变listview集合里面的结果
				list = SetViewValueUtile.setChangeListItem(list, position,
						is_child);

				// 把点击的点移除或者增加,返回集合
				mMapCode = SetViewValueUtile.setItemClickDianCode(mMapCode,
						is_child, list, position);
				mssAdapter.setData(list);
				// 一个点进去，把它和它的头或身相对应的，都要赋值
				mMapCode = SetViewValueUtile.getCopyUnClickDianCode(mMapCode,
						list.get(position).getShopCode(), is_child, list,
						position);

				// When the user has a shop code and the tapped row is that shop, mode 5 is used.
				// Selecting it also stores an entry built from that shop's managers.
				if (Local.getUser().getShopCode() != null && !Local.getUser().getShopCode().equals("")) {

					if (!Local.getUser().getShopCode()
							.equals(list.get(position).getShopCode())) {
						mssAdapter.setHuiDiao(mMapCode, 0, position,mMode);
					} else {

						mssAdapter.setHuiDiao(mMapCode, 5, position, mMode);

                        if (is_child && Local.getUser().getShopCode().equals(list.get(position).getShopCode())) {
							List<Feed.ShareRange.Shop.Clerk> clerk = new ArrayList<>();

							if (list.get(position).getShopManagers() != null) {
								for (int i = 0; i < list.get(position).getShopManagers().size(); i++) {

									clerk.add(new Feed.ShareRange.Shop.Clerk(list.get(position).getShopManagers().get(i).getClerkCode(),
											list.get(position).getShopManagers().get(i).getClerkName(),
											list.get(position).getShopManagers().get(i).getRole()));
								}
							}

							Feed.ShareRange.Shop shop = new Feed.ShareRange.Shop();
							shop.setShopName(list.get(position).getShopName());
							shop.setShopCode(list.get(position).getShopCode());
							shop.setClerkList(clerk);
							shop.setAllCode(false);
							// The count equals the number of managers added, or 0 when the shop
							// has none.
							if (clerk.size() > 0) {
								shop.setClerkCount(clerk.size());

							} else {
								shop.setClerkCount(0);
							}
							mMapCode.put(list.get(position).getShopCode(),shop);
						}
					}
				} else {
				   mssAdapter.setHuiDiao(mMapCode, 0, position, mMode);
				}

				// 因拽行增加或者移除导致所有的list是否全选中
				is_all_click = SetViewValueUtile.ListDataChangeImage(list,is_child);
				is_all_click = SetViewValueUtile.isClickImageView(aq, is_all_click,R.id.iv_all);

				mssAdapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * Creates the adapter and wires row taps to the child page. The bundle carries the row's name,
	 * code and index, the current map, and quan.
	 */
	private void initLisView() {

		mssAdapter = new SharingScopeAdapter(this);
		aq.id(R.id.mea_listview).adapter(mssAdapter)
				.itemClicked(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						Bundle bundle = new Bundle();

						bundle.putString("name", list.get(position).getShopName());

						bundle.putString("code", list.get(position).getShopCode());

						// The key "postion" must match what onActivityResult reads back.
						bundle.putInt("postion", position);

						bundle.putSerializable("shu", mMapCode);

						bundle.putString("quan", quan);

						// With an empty map, the child gets the row's own state; otherwise it gets
						// isB.
						if (mMapCode.size() == 0) {
							bundle.putBoolean("isb", list.get(position).isTrue());
						} else {
							bundle.putBoolean("isb", isB);
						}

						// mHits holds the previous and current tap times. A tap within 500 ms of
						// the previous one is ignored. For example, taps at 1000 and 1300 give 300
						// < 500, so the second tap opens nothing.
						System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
						mHits[mHits.length - 1] = SystemClock.uptimeMillis();
						if (SystemClock.uptimeMillis() - mHits[0] >= 500) {
							GoPageUtil.goPage(AcSharingScope.this, AcSharingScopeChild.class, bundle, RECODE);

							if(mCopyMapCode!=null){
								for (Iterator<Map.Entry<String, Feed.ShareRange.Shop>> it = mCopyMapCode.entrySet().iterator(); it.hasNext();) {
									it.next();
									it.remove();
								}
							}
						}
					}

				});
		// Empties the adapter until initView supplies data.
		mssAdapter.clear();
		mssAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ll:
				// If all rows were selected, everything is cleared, isB becomes false and iv_all
				// is set off. Otherwise everything is selected and isB becomes true. After either
				// case the adapter gets mode 3, and the map is rebuilt from the new row states.
				if (is_all_click) {
					mMapCode = SetViewValueUtile.aLLDeleteOrAddInfo(is_all_click,mMapCode, list);
					is_all_click = SetViewValueUtile.isClickImageView(aq, false,R.id.iv_all);
					list = SetViewValueUtile.setAllChangeListItem(is_all_click,list);
					isB = false;
				} else {
					isB = true;
					mMapCode = SetViewValueUtile.aLLDeleteOrAddInfo(is_all_click,mMapCode, list);
					is_all_click = SetViewValueUtile.isClickImageView(aq, true,R.id.iv_all);
					list = SetViewValueUtile.setAllChangeListItem(is_all_click,list);
				}
				mssAdapter.setData(list);
				mssAdapter.setHuiDiao(mMapCode, 3, 0, null);
				mMapCode = SetViewValueUtile.setCopyClickDianCode(mMapCode,is_all_click, list);
				break;
		}
	}

	@Override
	public void onRightClick() {
		super.onRightClick();

		// If the model or list hasn't loaded yet, no result is set.
		if (mSharingModel == null || list == null) {
			return;
		}

		Intent intent = new Intent();
		// In the whole-company case, shop_code is cleared and nulled, so the "code" extra is null.
		// The range uses the user's company code and name, plus mShopList.
		if (is_all_click) {

			intent.putExtra("allName", mSharingModel.getAllName());
			intent.putExtra("allCode", mSharingModel.getAllCode());
			intent.putExtra("yuan_Name", "");

			if (shop_code != null) {
				shop_code.clear();
				shop_code = null;
			}
			intent.putStringArrayListExtra("code",
					(ArrayList<String>) shop_code);

			mShareRange.setAllCode(Local.getUser().getCompanyCode());
			mShareRange.setAllName(Local.getUser().getCompanyName());
			mShareRange.setYuanZhangCode("");
			mShareRange.setYuanZhangName("");
			mShareRange.setShopList(mShopList);

			intent.putExtra("mShareRange",mShareRange);

		} else {
			// Otherwise the codes of the selected rows are collected, and "num" comes from the
			// map.
			shop_code = SetViewValueUtile.getClickCode(list);
			if (shop_code != null && shop_code.size() > 0) {
				intent.putExtra("num", SetViewValueUtile.getClickNum(mMapCode));
				intent.putStringArrayListExtra("code",(ArrayList<String>) shop_code);

				mShareRange.setAllCode("");
				mShareRange.setShopList(SetViewValueUtile.shopMapChangeListShop(mMapCode));
			} else {

				intent.putExtra("num", SetViewValueUtile.getClickNum(mMapCode));
				intent.putStringArrayListExtra("code",(ArrayList<String>) shop_code);

				mShareRange.setShopList(SetViewValueUtile.shopMapChangeListShop(mMapCode));
			}

			// A non-empty YuanZhangName adds the yuan extras and clears the range's all code.
			if (mSharingModel.getYuanZhangName() != null&& !mSharingModel.getYuanZhangName().equals("")) {
				intent.putExtra("yuan_Name", mSharingModel.getYuanZhangName());
				intent.putExtra("yuan_Code", mSharingModel.getYuanZhangCode());

				mShareRange.setAllCode("");
				mShareRange.setYuanZhangName(mSharingModel.getYuanZhangName());
				mShareRange.setYuanZhangCode(mSharingModel.getYuanZhangCode());
			}
			intent.putExtra("mShareRange",mShareRange);
		}
		// The map and the all flag are sent in every case.
		intent.putExtra("map", mMapCode);
		intent.putExtra("istrue", is_all_click);

		setResult(RESULT_OK, intent);
		onBackPressed();
		AcSharingScope.this.finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results from the child opened with RECODE and ending with RESULT_OK are applied.
		if (requestCode == RECODE && resultCode == RESULT_OK) {

				if (data != null) {

					int position = data.getIntExtra("postion", 0);
					quan = data.getStringExtra("quan");

					Feed.ShareRange.Shop myList = (Feed.ShareRange.Shop)data.getSerializableExtra("shop");

					// The returned shop's isAllCode sets the row's selected state, and its clerk
					// count is stored as a string on the row.
					if(myList.isAllCode()){

						list.get(position).setTrue(true);
						list.get(position).setClerkCount(myList.getClerkCount()+"");

						is_all_click = SetViewValueUtile.allSharingModelListData(list);
						is_all_click = SetViewValueUtile.isClickImageView(aq, is_all_click, R.id.iv_all);

					}else{
						list.get(position).setTrue(false);
						list.get(position).setClerkCount(myList.getClerkCount()+"");

						is_all_click = SetViewValueUtile.allSharingModelListData(list);
						is_all_click = SetViewValueUtile.isClickImageView(aq, is_all_click, R.id.iv_all);
					}

					// The shop's old map entry is removed, and a new one is stored only if it has
					// clerks. A shop returned with no clerks therefore drops out of the map.
					deleteMapInfo(mMapCode,myList);

					if(myList.getClerkList().size()>0){

						if(Local.getUser().getShopCode() != null && !Local.getUser().getShopCode().equals("")
								&& Local.getUser().getShopCode().equals(myList.getShopCode())){
							deleteMapInfo(mMapCode,myList);
						}
						mMapCode.put(myList.getShopCode(),myList);
					}

					// Removes any mShopList entries with the same shop code, then re-adds the shop
					// only if it has clerks, so each code appears at most once.
					for (Iterator<Feed.ShareRange.Shop> it = mShopList.iterator(); it.hasNext();) {
						if (myList.getShopCode().equals(it.next().getShopCode())) {
							it.remove();
						}
					}
					if (myList.getClerkList().size() > 0) {
						mShopList.add(myList);
					}
					mssAdapter.setHuiDiao(mMapCode, 2, position, null);
					mssAdapter.notifyDataSetChanged();

				}
			}
		}


	/**
	 * Removes map entries whose key equals the shop's code. The parameter hides the field of the
	 * same name, and every caller passes the field.
	 */
	private void deleteMapInfo(HashMap<String, Feed.ShareRange.Shop> mMapCode, Feed.ShareRange.Shop myList) {

		for (Iterator<Map.Entry<String, Feed.ShareRange.Shop>> it = mMapCode
				.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Feed.ShareRange.Shop> item = it
					.next();
			if (myList.getShopCode().equals(item.getKey())) {
				it.remove();
			}
		}
	}

	/**
	 * Fetches the share-range model for the current user's clerk code and company code. On code 0
	 * the result is stored and the view is built; any other code shows a toast instead.
	 */
	private void getDataInfo(final String code_ren,  final String zong_code) {

		aq.action(new Action<SharingModel>() {
			@Override
			public SharingModel action() {
				return SharingRangeService.getInstance().getInfo(code_ren, zong_code);
			}

			@Override
			public void callback(int code, String url, SharingModel object, AjaxStatus status) {
				if (0 == code) {

					mSharingModel = object;

					initView(mSharingModel);
				} else {
					UIUtils.showToast(AcSharingScope.this, "查询为空");
				}
			}
		});
	}

    /**
     * Sets is_all_click and the iv_all image from the flag, then replaces the list with list2 with
     * every row set to that state. The parameter hides the field of the same name.
     */
    private void setInitListData(boolean isSharingModel, List<SharingModel.DataList> list2) {
		
		if(isSharingModel){
			
			is_all_click = SetViewValueUtile.isClickImageView(aq, isSharingModel, R.id.iv_all);
			list = SetViewValueUtile.setAllChangeListItem(is_all_click,list2);		
			
		}else{
			is_all_click = SetViewValueUtile.isClickImageView(aq, isSharingModel, R.id.iv_all);
			list = SetViewValueUtile.setAllChangeListItem(is_all_click,list2);
		}
	}
}
