/*
 * Shows the user's bookings as a paged list split by two radio buttons into not-yet-expired (type
 * 1) and expired (type 0) sets. A radio switch, a shop pick, a delete, or a RESULT_OK return from
 * the booking form each calls doAction, which reloads from page 1 through the PagedListListener.
 * Its doLoad picks the statuses for the current type. It queries OrderService by shop code when
 * the charge role is 1, otherwise by user id. Type 4 users pick a shop from a wheel popup, and
 * only type 1 users can add bookings.
 */
package com.ralbevex.cynevio.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.OrderListAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Order;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.OrderService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmDel;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 预约相关的页面
 * 
 */
public class AcOrderList extends BaseAc implements
		OrderListAdapter.OnMyListItemClickListener,OnEventListener<Integer> {
    /**
     * Not-expired and expired radio buttons, added in that order by initRadios.
     */
    List<RadioButton> radios = new ArrayList<RadioButton>();
    private XListView listView;

    private OrderListAdapter adapter;

    private PagedListListener<Order> listListener;

	private OrderService orderDao = OrderService.getInstance();

	/**
	 * Shop id passed to the booking form; -1 when a user other than type 4 has no shop, which
	 * makes the shop button show a toast instead of the wheel.
	 */
	private  int shopId;

	/**
	 * 1 loads active statuses, 0 loads ended and canceled ones; doLoad reads it and doAction
	 * passes it to the adapter.
	 */
	private int type;
	/**
	 * Created only for user type 4; other users have the shop area hidden.
	 */
	private PWShopWheel shopSpinner;

	/**
	 * 初始化Views
	 */
	protected void initViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.n_ac_order_list);

		this.setTitle("预约列表");

		listView = (XListView) findViewById(R.id.order_list_listview);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Order order = (Order) parent.getItemAtPosition(position);

				Bundle bundle = new Bundle();
				bundle.putSerializable("order", order);
				bundle.putBoolean("ifEditMode", true);
				bundle.putInt("shopId",shopId);
			}
		});

		adapter = new OrderListAdapter(this);
		// doLoad runs for each page request and returns null for any type other than 0 or 1.
		listListener = new PagedListListener<Order>(aq, listView, adapter) {

			@Override
			protected BaseListModel<Order> doLoad(int curPage, int perPage) {

				List<String> status = new ArrayList<String>();

				if (type == 1) {
					status.add(Order.BOOKING_TYPE_INIT);
					status.add(Order.BOOKING_TYPE_CONFIRMED);
					status.add(Order.BOOKING_TYPE_WAIT_SERVICE);
					status.add(Order.BOOKING_TYPE_IN_SERVICE);
                    BaseListModel<Order> baseListModel;
					// Charge role 1 queries the whole shop by the user's shop code; any other role
					// queries the user's own bookings by uid.
					if (Local.getChageRole() == 1) {
						baseListModel = OrderService.getInstance().getList(null,
								Local.getUser().getShopCode(), new Date(), type,
								status, curPage, perPage);
					} else {
						baseListModel=OrderService.getInstance().getList(Local.getUid(), null,
								new Date(), type, status, curPage, perPage);
					}
                    // callBackStatus 为 2 的预约舍去
                    if (baseListModel != null) {
                        List<Order> orderList = baseListModel.getLists();
                        // Removing shifts the next item into index i, so i-- rechecks that slot:
                        // for callback statuses [2, 2, 1] both leading items are dropped and the
                        // third is kept.
                        for (int i=0 ; i < orderList.size() ;i++) {
                            if(orderList.get(i).getCallBackStatus().equals("2")){
                                orderList.remove(i);
                                i--;
                            }
                        }
                        baseListModel.setLists(orderList);
                    }
					return baseListModel;
				} else if (type == 0) {

					// The expired view covers finished and canceled bookings.
					status.add(Order.BOOKING_TYPE_END_SERVICE);
					status.add(Order.BOOKING_TYPE_CANCELED);

					if (Local.getChageRole() == 1) {
						return OrderService.getInstance().getList(null,
								Local.getUser().getShopCode(), new Date(), 1,
								status, curPage, perPage);
					} else {
						return OrderService.getInstance().getList(Local.getUid(),
								null, new Date(), 1, status, curPage, perPage);
					}
				}

				return null;

			}
		};

		// shopId < 0 没有店铺 点击则提示
		aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(shopId < 0){
					UIUtils.showToast(AcOrderList.this,"店面没有找到~");
				} else {
					shopSpinner.show(v);
				}
			}
		});

		initRadios();

		aq.id(R.id.order_list_tv_time).text(Strings.textDateTimeWeek(new Date()));

		adapter.setListItemClickListener(this);

		final UserDetail user = Local.getUser();

		// 仅用户类型为 1 时可添加预约（onRightClick）
		if (user.getUserType() == 1) {
			setRightText("添加预约");
		}

		// 用户类型为 4 时可选择店铺
		if(user.getUserType() == 4) {
			shopSpinner = new PWShopWheel(this);
			shopSpinner.setOnOKListener(this);
		} else {
			aq.id(R.id.common_shop).gone();
			shopId = (user.getShopId() == null) ? -1 : user.getShopId();
		}
		// Starts on the not-expired view and loads its first page.
		type=1;

		doAction();
	}

	/**
	 * Applies a shop chosen in the wheel: stores its id, shows its name and reloads the list.
	 */
	private void doAction(Shop shop){

		shopId = shop.getId();
		aq.id(R.id.common_tv_shop_name).text(shop.getName());

		doAction();
	}

	/**
	 * 选择未到期 和 已到期
	 */
	private void initRadios() {
		radios.add((RadioButton) aq.id(R.id.order_list_noexpired_radio).getView());
		radios.add((RadioButton) aq.id(R.id.order_list_expired_radio).getView());

		for (int i = 0; i < radios.size(); i++) {
			radios.get(i).setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {

					// The listener also fires for the button being unchecked; only the newly
					// checked one sets type and reloads, so each switch loads once.
					if (isChecked) {
						if(buttonView.getId() == R.id.order_list_noexpired_radio) {
							type = 1;
						} else {
							type = 0;
						}
						doAction();
					}
				}
			});
		}
	}



	/**
	 * 右点击处理函数
	 */
	@Override
	public void onRightClick() {
		// 仅用户类型为 1 时可新建预约
		if (Local.getUser().getUserType() == 1) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("ifEditMode", false);
			bundle.putInt("shopId",shopId);
			// Request code 1001 makes onActivityResult reload the list when the form returns
			// RESULT_OK.
			GoPageUtil.goPage(this, OrderFormActivity.class,
					bundle, 1001);
			UIUtils.anim2Up(this);
		}
	}

	/**
	 * Passes the current type to the adapter before restarting the load from page 1, so rows match
	 * the statuses being fetched.
	 */
	private void doAction() {
		adapter.setType(type);

		listListener.setCurPage(1);
		listListener.startLoad();
	}

	@Override
	public void setOnItemClick(int position,final int selectPosition) {
		
		// position picks the row action: 0 deletes after a confirm dialog, 1 opens the form in
		// edit mode with the row's order.
		if (position == 0) {


			// 删除订单
			PWConfirmDel dlg = new PWConfirmDel(aq.getContext());
			dlg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aq.action(new Action<String>() {

						@Override
						public String action() {
							// selectPosition is final, so the dialog's listener deletes the row
							// that was chosen when the dialog opened.
							return orderDao.delete(adapter
									.getItem(selectPosition));
						}

						@Override
						public void callback(int what, String url, String rt, AjaxStatus status) {

							// Only a what of 0 shows the success toast and reloads; other results
							// leave the list as it is.
							if (what == 0) {

								UIUtils.showToast(AcOrderList.this, "删除预约成功");

								doAction();
							}

						}
					});
				}
			});

			dlg.show();

		} else if (position == 1) { // 修改
			Bundle bundle = new Bundle();
			bundle.putSerializable("item", (Serializable) adapter
					.getItem(selectPosition));
			bundle.putBoolean("ifEditMode", true);
			bundle.putInt("shopId",shopId);
			GoPageUtil.goPage(this, OrderFormActivity.class, bundle, 1001);
			UIUtils.anim2Left(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				doAction();
			}
		}
	}

	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// action.obj is the index of the chosen shop in the wheel's shop list.
		doAction(shopSpinner.getShops().get(action.obj));
	}
}
