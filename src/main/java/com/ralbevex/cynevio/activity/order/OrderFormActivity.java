/*
 * Lets the user create, edit or delete a booking by picking a customer, product, duration,
 * employee, room and start time, all written into one shared Order object. initViews reads the
 * intent extras to choose edit mode, card-consumption mode or a blank new order, fills the form
 * and then wires the listeners. Choosing an employee, or opening an existing order that has one,
 * loads that employee's schedules for the order's day into the TimeView, where the start time is
 * picked. Shop business hours are loaded in the background and set the TimeView's bounds. Saving
 * validates the fields in a fixed order, inserts or updates the order in the background, and on
 * success returns RESULT_OK and leaves the screen.
 */
package com.ralbevex.cynevio.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.activity.customer.ChooseCustomerAc;
import com.ralbevex.cynevio.activity.product.ProductOrderSelectorActivity;
import com.ralbevex.cynevio.activity.user.AcEmployeeSelector;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.MultiStateView;
import com.ralbevex.cynevio.component.calendar.CalendarHelper;
import com.ralbevex.cynevio.component.calendar.TimeView;
import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Order;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.Room;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.model.UserSchedule;
import com.ralbevex.cynevio.service.OrderService;
import com.ralbevex.cynevio.service.RoomService;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.service.UserScheduleService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 添加预约页面
 *
 */
public class OrderFormActivity extends BaseAc implements View.OnClickListener, TimeView.OnTimeClickListener {

	/**
	 * 次卡消费
	 */
	public static final int CARD_ORDER_TYPE = 101;

    private TimeView mTimeView;

	/**
	 * Each selector is started with its own request code, so onActivityResult can tell which form
	 * field a returned result belongs to.
	 */
	private static final int REQUEST_CODE_CUSTOMER = 1001;
	private static final int REQUEST_CODE_CATEGORY = 1002;
	private static final int REQUEST_CODE_EMPLOYEE = 1003;
	private static final int REQUEST_CODE_PRODUCT = 1004;
	private static final int REQUEST_CODE_ORDER = 1005;
	private static final int REQUEST_CODE_ROOM = 1006;

	/**
	 * Eight labels in 30-minute steps. The selected item's id times 30 becomes the order duration
	 * in minutes.
	 */
	private static final String[] DURATIONS = new String[] {"30分钟","1小时","1小时30分钟","2小时","2小时30分钟","3小时","3小时30分钟","4小时"};

	private Order order;
	private boolean ifEditMode;
	private OrderService orderDao = OrderService.getInstance();
	private int shopId;
	private int shopCloseTime;
	/**
	 * Position in DURATIONS that is preselected when the duration picker opens; setDurationIndex
	 * derives it from the order's minutes.
	 */
	private int durationIndex;
	/**
	 * -1 means no room is preselected; it is set from the id of the room last chosen.
	 */
	private int roomIndex = -1;
	/**
	 * Set to CARD_ORDER_TYPE when a prefilled order comes in for card consumption; in that case
	 * the product row gets no click listener.
	 */
	private int cardType = 0;

	private List<Room> roomList;
    private Shop mShop;
    private MultiStateView multiStateView;


	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_order_form);
		aq.id(R.id.order_form_tv_customer_left).text(UIUtils.showRedStar("顾客"));
		aq.id(R.id.order_form_tv_employee_left).text(UIUtils.showRedStar("技师"));
		aq.id(R.id.order_form_tv_product_left).text(UIUtils.showRedStar("项目"));
		aq.id(R.id.order_form_tv_time_left).text(UIUtils.showRedStar("时长"));

        mTimeView = (TimeView) aq.id(R.id.schedule_edit_choose_time).getTextView();
        multiStateView = (MultiStateView) aq.id(R.id.schedule_edit_multisateview).getView();

		// initData must run before ifEditMode is read below, because it is what sets that flag.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			initData(bundle);
		}
		// 添加或编辑
		setRightText("保存");
		if (ifEditMode) {
			setTitle("修改预约");
			// In edit mode the order comes fully built from the "item" extra and fills every field
			// through setDataHasOrder.
			order = (Order) bundle.getSerializable("item");
			setDataHasOrder();
			if (Local.getUser().getUserType() == 1) {
				if (Local.getChageRole()!=3) {
					aq.id(R.id.order_form_ll_employee).visibility(View.VISIBLE);
					aq.id(R.id.order_form_tv_employee_name).text(Strings.text(order.getUserName()));
				}else{
					aq.id(R.id.order_form_ll_employee).visibility(View.GONE);
				}
			} else {
				aq.id(R.id.order_form_ll_employee).visibility(View.VISIBLE);
				aq.id(R.id.order_form_tv_employee_name).text(order.getUserName());
			}
		} else {
			setTitle("添加预约");
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			cardType = bundle.getInt("cardType", 0);
			if (cardType == CARD_ORDER_TYPE) {
				order = (Order) bundle.getSerializable("item");
				aq.id(R.id.order_form_customer_linear_layout).gone();
				aq.id(R.id.order_form_product_image_view).gone();
				setDataHasOrder();
				aq.id(R.id.order_form_ll_employee).visibility(View.VISIBLE);
				aq.id(R.id.order_form_tv_employee_name).text(Strings.text(order.getUserName()));
			} else {
				// A new order starts empty, and the time picker stays hidden until an employee is
				// chosen (subject to the role check below).
				order = new Order();
                if (Local.getChageRole()!=3) {
					aq.id(R.id.schedule_edit_choose_time).gone();
			    }
			}
			if (Local.getUser().getUserType() == 1) {
				if (Local.getChageRole() != 3) {
					aq.id(R.id.order_form_ll_employee).visibility(View.VISIBLE);
				}
			}
			aq.id(R.id.order_form_tv_delete).gone();
		}
		// Runs after the order is set in every branch, so an order that already names an employee
		// gets that employee's schedules loaded at once.
		initSchedules();
		addListener();
	}

	private void initData(Bundle bundle) {
		ifEditMode = bundle.getBoolean("ifEditMode", false);
		shopId = bundle.getInt("shopId");
        aq.action(new Action<Shop>() {
            @Override
            public Shop action() {
                // Runs in the background; the callback only touches the TimeView if the shop is
                // returned and the view exists.
                return ShopService.getInstance().get(Local.getUser().getShopCode());
            }

            @Override
            public void callback(int responesCode, String url, Shop object, AjaxStatus status) {
                if (responesCode == 0){
                    OrderFormActivity.this.mShop = object;
                    if (mTimeView != null){
                        if (mShop != null){
                            Calendar openTime = Calendar.getInstance();
                            openTime.setTime(mShop.getBusinessStartTime());
                            // Both business times are turned into a time-in-day value so the
                            // TimeView can bound its selectable range; the closing time is also
                            // kept in shopCloseTime.
                            int startTime  = CalendarHelper.getTimeInOneDay(openTime);
                            openTime.setTime(mShop.getBusinessEndTime());
                            shopCloseTime = CalendarHelper.getTimeInOneDay(openTime);
                            mTimeView.setShopTime(startTime, shopCloseTime);
                        }
                    }
                }
            }
        });
	}

    private void setDataHasOrder(){
        setDurationIndex();
        setFormView();
        // Needs the TimeView, so this may only be called after the view lookup in initViews.
        mTimeView.setCurrentSelect(order, true);

    }

    /**
     * 获取技师在当天的排班，看order是否有时间上的冲突。
     */
    private void initSchedules(){
        if(order != null && order.getUserCode() != null){
            Calendar today = Calendar.getInstance();
            // Without a start time, the current date is used to pick which day's schedules to
            // load.
            if (order.getStartTime() != null){
                today.setTime(order.getStartTime());
            }
            requestUserSchedules(order.getUserCode(), today);
        }else {
            // With no employee there is no schedule to choose from, so the time picker is hidden.
            aq.id(R.id.schedule_edit_choose_time).gone();
        }
    }

	private void setFormView() {
		aq.id(R.id.order_form_tv_product_name).text(order.getProductName());
		aq.id(R.id.order_form_et_note).text(order.getRemark());

		aq.id(R.id.order_form_tv_customer_name).text(order.getCustomerName());
		aq.id(R.id.order_form_tv_time).text(CalendarHelper.getFriendlyDurationText(order.getDuration()));

		if (Strings.isNull(order.getRoomName())) {
			aq.id(R.id.order_form_room_name_text_view).text("无");
		} else {
			aq.id(R.id.order_form_room_name_text_view).text(order.getRoomName());
		}
	}

	private void addListener() {
		aq.id(R.id.order_form_ll_employee).clicked(this);
		if (cardType != CARD_ORDER_TYPE) {
			aq.id(R.id.order_form_rel_product).clicked(this);
		}
		aq.id(R.id.order_form_rel_time).clicked(this);
		aq.id(R.id.order_form_rel_customer).clicked(this);
		aq.id(R.id.order_form_tv_delete).clicked(this);
		aq.id(R.id.order_form_rel_room).clicked(this);
		mTimeView.setOnTimeClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CUSTOMER:
			// A missing customer leaves the order unchanged; customer code and name are updated
			// together.
			Customer customer = (Customer) data.getExtras().getSerializable("customer");
			if (customer != null) {
				order.setCustomerCode(customer.getCode());
				order.setCustomerName(customer.getCustomerName());
				aq.id(R.id.order_form_tv_customer_name).text(customer.getCustomerName());
			}
			break;
		case REQUEST_CODE_CATEGORY:
			ISelObject category = AcCommonSingleSel.getData(data);
			order.setCategoryId(category.getId());
			order.setCategoryName(category.getLabel());
			aq.id(R.id.order_form_tv_product_name).text(category.getLabel());
			break;
		case REQUEST_CODE_EMPLOYEE:
			User employee = (User) data.getExtras().getSerializable("employee");
			// The employee id is stored as a string code. The earlier start time is cleared
			// because it was chosen against another employee's schedule, and the schedules are
			// then reloaded for the new employee.
			order.setUserCode(String.valueOf(employee.getId()));
            order.setStartTime(null);
            aq.id(R.id.schedule_edit_choose_time).visible();
			aq.id(R.id.order_form_tv_employee_name).text(Strings.text(employee.getName()));
            initSchedules();
			break;
		case REQUEST_CODE_PRODUCT:
			Bundle reqDate = data.getExtras();
			if (reqDate != null) {
				int type = reqDate.getInt("type");
				if (type == 102) {
					List<Product> pros = ProductOrderSelectorActivity.onResult(data);
					// Every selected item overwrites the same order fields, so when several come
					// back, the last one wins.
					for (Product product : pros) {
						order.setCategoryId(product.getCategoryId());
						order.setProductCode(product.getCode());
						aq.id(R.id.order_form_tv_product_name).text(Strings.text(product.getName()));
					}
				} else {
					List<Card> cards = ProductOrderSelectorActivity.onCardResult(data);
					for (Card card : cards) {
						order.setCategoryId(card.getCategoryId());
						order.setProductCode(card.getCode());
						aq.id(R.id.order_form_tv_product_name).text(Strings.text(card.getProductName()));
					}
				}
			}
			break;
		case REQUEST_CODE_ORDER:
			ISelObject durationObj = AcCommonSingleSel.getData(data);
			durationIndex = durationObj.getId();
			int oldDuration = order.getDuration();

			// Example: item id 3 gives 90 minutes.
			order.setDuration(durationIndex * 30);

			// The TimeView checks whether the new length fits the current selection; if not, the
			// start time is dropped and the old duration is put back.
			if (mTimeView.checkDuration(order)) {
				aq.id(R.id.order_form_tv_time).text(durationObj.getLabel());
			} else {

				// 如果时长不合理，则返回原来的值
				order.setStartTime(null);
				order.setDuration(oldDuration);
				// 已经重置了时长
				if (order.getDuration() != 0) {
					setDurationIndex();
				}
			}

			break;
		case REQUEST_CODE_ROOM:
			Room room = (Room) AcCommonSingleSel.getData(data);
			order.setRoomName(room.getName());
			aq.id(R.id.order_form_room_name_text_view).text(room.getName());
			// Kept so the room picker preselects this room the next time it opens.
			roomIndex = AcCommonSingleSel.getData(data).getId();
			break;
		}
	}

	/**
	 * Checks run in this order: customer, product, duration, employee, start time. The first
	 * missing field stops validation; for the first, second and fourth, the matching selector is
	 * opened so the user can fill it in.
	 */
	private boolean checkInput() {
		if (Strings.isNull(order.getCustomerCode())) {
			UIUtils.delayAlert(this, "请选择顾客");
			showCustomerSelectorView();
			return false;
		}

		if (Strings.isNull(order.getProductCode())) {
			UIUtils.delayAlert(this, "请选择项目");
			ProductOrderSelectorActivity.open(this, REQUEST_CODE_PRODUCT, order);
			UIUtils.anim2Left(this);
			return false;
		}
		if (order.getDuration() == 0) {
			UIUtils.showToast(this, "请选择项目时长");
			return false;
		}

		if (Strings.isNull(order.getUserCode())) {
			UIUtils.delayAlert(this, "请选择技师");
			Bundle bundle = new Bundle();
			bundle.putInt("shopId", shopId);
			GoPageUtil.goPage(this, AcEmployeeSelector.class, bundle, REQUEST_CODE_EMPLOYEE);
			UIUtils.anim2Left(this);
			return false;
		}

		// The start time is tested through getCheckStartTime, not through getStartTime.
		if (order.getCheckStartTime() == null) {
			UIUtils.showToast(this, "请选择项目开始时间");
			return false;
		}

		return true;
	}

	@Override
	public void onRightClick() {
		if (checkInput()) {
			// The note is read from the text field only when saving, since the field is not bound
			// to the order while typing.
			order.setRemark(aq.id(R.id.order_form_et_note).getText().toString());

			aq.action(new Action<String>() {

				@Override
				public String action() {
					// The same form serves both flows; ifEditMode picks an update of the existing
					// order or an insert of a new one.
					if (ifEditMode) {
						return orderDao.update(order);
					} else {
						return orderDao.insert(order);
					}
				}

				@Override
				public void callback(int responesCode, String url, String object, AjaxStatus status) {
					if (responesCode == 0) {
						if (ifEditMode) {
							doSuccess("修改预约成功");
						} else {
							doSuccess("添加预约成功");
						}
					}

				}

			});

		}
	}

	private void doSuccess(String showToast) {
		// The result is set before leaving so the screen that started this one receives RESULT_OK;
		// nothing happens on a failed response code.
		setResult(RESULT_OK);
		UIUtils.showToast(this, showToast);
		onBackPressed();
	}

	private void showSelectDuration() {
		AcCommonSingleSel.open(this, "选择项目时长", Tools.getSelObjectList(DURATIONS, 1), durationIndex, REQUEST_CODE_ORDER);
		UIUtils.anim2Left(this);
	}

	protected void showCustomerSelectorView() {
		Customer mCus = new Customer();
		// The order's company id is passed as the id of a placeholder customer in the
		// "selCustomer" extra.
		mCus.setId(order.getCompanyId());
		Bundle bundle = new Bundle();
		if (Local.getChageRole() == 2) {
			bundle.putInt("selType", 2);
		} else {
			bundle.putInt("selType", 1);
		}
		bundle.putSerializable("selCustomer", mCus);
		GoPageUtil.goPage(this, ChooseCustomerAc.class, bundle, REQUEST_CODE_CUSTOMER);
		UIUtils.anim2Left(this);
	}

	// 房间列表
	private void getRooms() {
		aq.action(new Action<BaseListModel<Room>>() {

			@Override
			public BaseListModel<Room> action() {
				String[] status= new String[] {"NORMAL"};
				return RoomService.getInstance().findByShopCode(Local.getUser().getShopCode(),status);
			}

			@Override
			public void callback(int responesCode, String url, BaseListModel<Room> object, AjaxStatus status) {
				if (responesCode == 0 && object != null) {
					roomList = object.getLists();
					if (roomList.size() < 1) {
						UIUtils.showToast(OrderFormActivity.this, "房间还没有设置，请先去设置房间");
					} else {
						AcCommonSingleSel.open(OrderFormActivity.this, "选择房间", roomList, roomIndex, REQUEST_CODE_ROOM);
						UIUtils.anim2Left(OrderFormActivity.this);
					}
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_form_rel_customer:
			showCustomerSelectorView();
			break;
		// A customer must be chosen before a product; otherwise the customer selector opens
		// instead.
		case R.id.order_form_rel_product:
			if (Strings.isNull(order.getCustomerCode())) {
				UIUtils.delayAlert(this, "请选择顾客");
				showCustomerSelectorView();
				return;
			}
			ProductOrderSelectorActivity.open(this, REQUEST_CODE_PRODUCT, order);
			UIUtils.anim2Left(this);
			break;
		case R.id.order_form_ll_employee:
			// The employee picker opens only when a customer and a duration are already set;
			// otherwise the first missing one is asked for.
			if (Strings.isNull(order.getCustomerCode())) {
				UIUtils.delayAlert(this, "请选择顾客");
				showCustomerSelectorView();
			} else if (order.getDuration() == 0) {
				UIUtils.delayAlert(this, "请选择时长");
				showSelectDuration();
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("shopId", shopId);
				GoPageUtil.goPage(this, AcEmployeeSelector.class, bundle, REQUEST_CODE_EMPLOYEE);
				UIUtils.anim2Left(this);
			}
			break;
		case R.id.order_form_rel_time:
			showSelectDuration();
			break;
		case R.id.order_form_tv_delete:
			aq.action(new Action<String>() {

				@Override
				public String action() {
					// Deletes the order currently loaded in the form, then closes the screen with
					// RESULT_OK on success.
					return orderDao.delete(order);
				}

				@Override
				public void callback(int responesCode, String url, String object, AjaxStatus status) {
					if (responesCode == 0) {
						doSuccess("删除预约成功");
					}
				}

			});
			break;
		case R.id.order_form_rel_room:
			getRooms();
			break;
		default:
			break;
		}
	}

    /**
     * 加载技师当天的排班
     */
	private void requestUserSchedules(final String code, final Calendar day) {
		CalendarHelper.getNormalDateStr(day);
        // The loading state stays until the callback sets CONTENT on success or ERROR on failure
        // or a null list.
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
		aq.action(new Action<List<UserSchedule>>() {
			@Override
			public List<UserSchedule> action() {
				// The employee code must parse as an int, and the day is passed as a date string.
				return UserScheduleService.getInstance().findUserSchedulesForUser(Integer.parseInt(code), CalendarHelper.getNormalDateStr(day));
			}

			@Override
			public void callback(int responesCode, String url, List<UserSchedule> object, AjaxStatus status) {
				if (responesCode == 0 && object != null) {
                    // For an order that already exists, its own schedule entry is removed (only
                    // the first match), so the order being edited is not counted as a conflict
                    // with itself.
                    if (order != null && order.getId() != null) {
                        Iterator<UserSchedule> iterator = object.iterator();
                        while (iterator.hasNext()) {
                            UserSchedule schedule = iterator.next();
                            if (schedule.getOrderId() == order.getId().intValue()) {
                                iterator.remove();
                                break;
                            }
                        }
                    }

					if (multiStateView != null && mTimeView != null) {
						mTimeView.setData(day, object);
						// If the order overlaps another schedule, the duration is reset from the
						// original duration before the selection is redrawn.
						if (isConflictWithOtherSchedule(object)) {
							// On a conflict, the duration goes back to the order's original
							// duration before the selection is redrawn on the TimeView.
							if (order.getDuration()!=order.getOriDuration()) {
								order.setDuration(order.getOriDuration());
							}
						}
						mTimeView.setCurrentSelect(order);
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					}
				} else {
					if (multiStateView != null) {
						multiStateView.setViewState(MultiStateView.ViewState.ERROR);
					}
				}
			}
		});
	}

	/**
	 * 检测当前order跟其他预约有存在时间重复的。
	 */
	private boolean isConflictWithOtherSchedule(List<UserSchedule> schedules) {
		if (schedules == null || schedules.isEmpty()) {
			return false;
		}
		if (order == null || order.getStartTime() == null) {
			return false;
		}
		Calendar today = Calendar.getInstance();
        today.setTime(order.getStartTime());
        //跟当前order时间对应的天数
		int orderDate = CalendarHelper.getIntDate(today);
		int hour = today.get(Calendar.HOUR_OF_DAY);
		// order占用hour到orderHour的时间段
		int orderHour = hour + ((order.getDuration() + 59) / 60);

		for (UserSchedule schedule : schedules) {
			int intDate = CalendarHelper.getIntDate(schedule.getStartTime());
			// Schedules on other days, or without both a start and an end time, are skipped.
			if (intDate == orderDate && schedule.getStartTime() != null && schedule.getEndTime() != null) {
				int otherStartH = schedule.getStartTime().get(Calendar.HOUR_OF_DAY);
				int otherEndH = schedule.getEndTime().get(Calendar.HOUR_OF_DAY);
				if (otherStartH < orderHour && otherEndH > hour){
					return true;
				}
			}
		}
		return false;
	}

	private void setDurationIndex() {
		// Rounds minutes up to the next 30-minute step: 60 gives 2, 75 gives 3 (75 % 30 = 15, so
		// 75 / 30 + 1).
		durationIndex = order.getDuration() % 30 == 0 ? order.getDuration() / 30 : order.getDuration() / 30 + 1;
	}

    @Override
    public void onTimeClick(Calendar selectedTime) {
        if (selectedTime != null && order!=null){
            // A tapped time slot becomes the order's start time and is redrawn as the current
            // selection; the duration is not changed.
            order.setStartTime(selectedTime.getTime());
            mTimeView.setCurrentSelect(order);
        }
    }

}
