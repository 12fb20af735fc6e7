/*
 * Renders SharingModel.DataList shop rows with a selection image, the shop name and a count label,
 * and forwards row taps to a ChangeItemImageClickListener with the row index. setHuiDiao stores a
 * mode number, a target row, the toggled item and a shared map of chosen shops. initView reads
 * these on every bind to decide whether to recompute each item's clerk count and what label to
 * show. Because binding changes item state, setHuiDiao must be called before the list is redrawn
 * for a new mode to take effect.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.SharingModel;
import com.ralbevex.cynevio.util.SetViewValueUtile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SharingScopeAdapter extends
		BaseArrayAdapter<SharingModel.DataList, SharingScopeAdapter.ViewHodle> {

	private ChangeItemImageClickListener changeItemImageClickListener;

	/**
	 * In mode 0, deselecting the toggled item removes every entry holding its shop code from this
	 * map.
	 */
	HashMap<String, Feed.ShareRange.Shop> mMapCode;

	/**
	 * i picks the initView branch: 0 to 5 have branches, and any other value leaves the count
	 * label unchanged. pos is the only row that modes 0 and 5 touch.
	 */
	int i = 0, pos = 0;

	SharingModel.DataList mMode;

	public SharingScopeAdapter(Context c) {
		super(c, R.layout.sharing_list_item_layout);
	}

	@Override
	protected ViewHodle initViewHolder(View view, ViewHodle holder) {
		holder = new ViewHodle();
		holder.ly_out = (LinearLayout) view.findViewById(R.id.ly_out);
		holder.iv_all = (ImageView) view.findViewById(R.id.iv_all);
		holder.tv_all_name = (TextView) view.findViewById(R.id.tv_all_name);
		holder.tv_click_num = (TextView) view.findViewById(R.id.tv_click_num);

		return holder;
	}

	@Override
	protected View initView(final int position, ViewHodle holder,
			final SharingModel.DataList item, View view, ViewGroup parent) {
		SetViewValueUtile.setChangeChildImageIstrue(holder.iv_all,
				item.isTrue());
		holder.ly_out.setTag(position);
		holder.iv_all.setTag(position);
		holder.tv_click_num.setTag(position);

		/**
		 * 分享门店
		 */
		if (i == 1) {
			// For a selected shop the clerk count becomes countNum, and the label appears unless
			// that is "0"; an unselected shop's count is cleared.
			if (item.isTrue()) {
				item.setClerkCount(item.getCountNum());
				if (!item.getCountNum().equals("0")) {

					holder.tv_click_num.setText("已选择" + item.getCountNum()
							+ "个家人");
				} else {
					holder.tv_click_num.setText("");
				}
			} else {
				item.setClerkCount("");
				holder.tv_click_num.setText("");

			}
		} else if (i == 2) {// 从缓存，取出门店数量
			// Modes 2 and 4 only display the stored clerk count, hiding it when null, empty or
			// "0".
			if (item.getClerkCount() == null || item.getClerkCount().equals("")
					|| item.getClerkCount().equals("0")) {

				holder.tv_click_num.setText("");
			} else {
				holder.tv_click_num.setText("已选择" + item.getClerkCount()
						+ "个家人");

			}

			/**
			 * 点击全部
			 */
		} else if (i == 0) {
			// Only the row at pos is recomputed. For example, pos 2 with the toggled item selected
			// and countNum "4" makes row 2 show a count of 4, while the other rows keep their
			// stored counts.
			if (pos == getPosition(item)) {
				if (mMode.isTrue()) {
					item.setClerkCount(item.getCountNum());
					if (!item.getClerkCount().equals("0")) {

						holder.tv_click_num.setText("已选择"
								+ item.getClerkCount() + "个家人");
					} else {
						holder.tv_click_num.setText("");
					}
				} else {
					item.setClerkCount("");
					holder.tv_click_num.setText("");
					deleteMapInfo(mMapCode, mMode);

				}
			}
			/**
			 * 点击单个，直接改变选中的Item
			 */
		} else if (i == 3) {
			if (item.isTrue()) {
				item.setClerkCount(item.getCountNum());
				if (!item.getCountNum().equals("0")) {

					holder.tv_click_num.setText("已选择" + item.getCountNum()
							+ "个家人");
				} else {
					holder.tv_click_num.setText("");
				}
			} else {

				// An unselected shop falls back to the size of its shopManagers list, so three
				// managers give a count of "3"; without a list the count is cleared.
				if (item.getShopManagers() != null) {
					item.setClerkCount("" + item.getShopManagers().size());
				} else {
					item.setClerkCount("");
				}

				if (item.getClerkCount().equals("")
						|| item.getClerkCount() == null) {
					holder.tv_click_num.setText("");
				} else {
					holder.tv_click_num.setText("已选择" + item.getClerkCount()
							+ "个家人");
				}

			}
			/**
			 * 分享银行2
			 */
		} else if (i == 4) {
			if (item.getClerkCount() == null || item.getClerkCount().equals("")) {

				holder.tv_click_num.setText("");
			} else {
				if (item.getClerkCount().equals("0")) {
					holder.tv_click_num.setText("");
				} else {
					holder.tv_click_num.setText("已选择" + item.getClerkCount()
							+ "个家人");
				}

			}

			/**
			 * 显示从缓存，取出银行的员工数量
			 */
		} else if (i == 5) {
			if (pos == getPosition(item)) {
				// Unlike mode 0, this branch shows the label even when the count is "0".
				if (mMode.isTrue()) {
					item.setClerkCount(item.getCountNum());
					holder.tv_click_num.setText("已选择"
							+ item.getClerkCount() + "个家人");
				} else if (item.getShopManagers() != null) {
					item.setClerkCount(""+item.getShopManagers().size());
					holder.tv_click_num.setText("已选择"
							+ item.getClerkCount() + "个家人");
				} else {
					item.setClerkCount("");
					holder.tv_click_num.setText("");
				}
			}
		}

		aq.id(R.id.ly_out).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is not null-checked, so it must be set before any row can be
				// tapped.
				changeItemImageClickListener.itemImage((Integer) v.getTag());
			}
		});

		holder.tv_all_name.setText(item.getShopName());

		return view;
	}

	public void setChangeItemImageClickListener(
			ChangeItemImageClickListener changeItemImageClickListener) {
		this.changeItemImageClickListener = changeItemImageClickListener;
	}

	public interface ChangeItemImageClickListener {
		public void itemImage(int position);
	}

	public static class ViewHodle {
		LinearLayout ly_out;
		ImageView iv_all;
		TextView tv_all_name, tv_click_num;
	}

	/**
	 * 获取选中数量
	 * 
	 * @param i
	 * @param mMode
	 */
	public void setHuiDiao(HashMap<String, Feed.ShareRange.Shop> mMapCode,
			int i, int pos, SharingModel.DataList mMode) {
		this.mMapCode = mMapCode;
		this.i = i;
		this.pos = pos;
		this.mMode = mMode;
	}

	private void deleteMapInfo(
			HashMap<String, Feed.ShareRange.Shop> mMapCode,
			SharingModel.DataList mMode) {
		Iterator<Map.Entry<String, Feed.ShareRange.Shop>> it = mMapCode
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Feed.ShareRange.Shop> entry = it
					.next();
			// Matches on each value's shop code, not on the key, and removes through the iterator
			// so the map can change while it is walked.
			if (mMode.getShopCode().equals(entry.getValue().getShopCode())) {
				it.remove();
			}
		}
	}
}
