/*
 * Shows a list of coupons a customer can still use and returns the chosen one to the calling
 * screen. open() packs the customer id and the current coupon id and starts this screen for a
 * result. initViews loads the coupons through findUsableByCustomerId and hands them to the
 * adapter. A tap returns the tapped Coupon under "item", and the right button returns null there,
 * which onResult turns into the caller's value.
 */
package com.ralbevex.cynevio.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.CouponListAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.service.CouponService;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.util.List;

public class AcCouponList extends BaseAc {

	private ListView couponListView;
	private CouponListAdapter adapter;
	private CouponService couponDao = CouponService.getInstance();
	private int customerId;
	private int couponId;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_coupon_list);
		setTitle("优惠券");
		setRightText("取消");
		// open() always supplies both ints, so getExtras is non-null when launched through it.
		customerId = getIntent().getExtras().getInt("CustomerId");
		couponId = getIntent().getExtras().getInt("CouponId");
		couponListView = (ListView) findViewById(R.id.coupon_listview);

		adapter = new CouponListAdapter(this);
		// The adapter receives the caller's current coupon id along with the list data.
		adapter.setCouponId(couponId);
		couponListView.setAdapter(adapter);
		couponListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("item", (Coupon) parent
								.getItemAtPosition(position));
						intent.putExtras(bundle);
						// The picked coupon goes back under "item" with RESULT_OK, and
						// onBackPressed then closes the picker.
						setResult(RESULT_OK, intent);
						onBackPressed();

					}
				});

		aq.action(new Action<List<Coupon>>() {

			@Override
			public List<Coupon> action() {
				return couponDao.findUsableByCustomerId(customerId);
			}

			@Override
			public void callback(int i, String url, List<Coupon> coupons,
					AjaxStatus status) {
				// A null result leaves the adapter without data, so the list stays empty.
				if (coupons != null) {
					adapter.setData(coupons);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Cancelling still reports RESULT_OK but stores null under "item", so onResult returns
		// null and the caller can treat it as clearing the selection.
		bundle.putSerializable("item", null);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	public static void open(Activity activity, int request, int customerId,
			int couponId) {
		Bundle bundle = new Bundle();
		bundle.putInt("CustomerId", customerId);
		bundle.putInt("CouponId", couponId);
		GoPageUtil.goPage(activity, AcCouponList.class, bundle, request);
	}

	/**
	 * Returns null both when the "item" extra is missing and when it holds null. data itself must
	 * be non-null.
	 */
	public static Coupon onResult(Intent data) {
		if (data.hasExtra("item")) {
			return (Coupon) data.getSerializableExtra("item");
		} else {
			return null;
		}

	}
}
