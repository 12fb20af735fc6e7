/*
 * Shows one clerk's bookings for one day in a paged, pull-to-refresh list, along with that clerk's
 * duty label for the day, and lets staff cancel, confirm or complete each booking. initViews reads
 * the clerk and date from the intent extras. It wires the list, then starts the booking-list and
 * duty-info requests. Each request goes through aq.action, where action() produces the model and
 * callback() applies it to the views with a status code. curPage is shared between getOrderList
 * and its callback and decides whether a response replaces the list or is appended to it. Status
 * changes end in updateOrderStatusAction or updateCardOrderStatusAction, which ask the pull layout
 * to auto-refresh after success.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.CustomerRole;
import com.ralbevex.cynevio.model.Order;
import com.ralbevex.cynevio.model.OrderBeauticianRestInfo;
import com.ralbevex.cynevio.model.OrderBeauticianScanModel;
import com.ralbevex.cynevio.model.OrderDetailModel;
import com.ralbevex.cynevio.service.OrderService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableListView;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EmployeeOrderListActivity extends BaseAc {

    /**
     * Read from the "clerkName" extra and used only to choose the title.
     */
    private String                        clerkName;
    /**
     * Read from the "date" extra and sent with both the list and duty requests; it is also
     * rendered by setDateView.
     */
    private Date                          date;
    /**
     * Read from the "clerkCode" extra and sent with both the list and duty requests.
     */
    private String                        clerkCode;

    private PullToRefreshLayout           pullToRefreshLayout;
    private PullableListView              listView;
    private MyAdapter                     adapter;
    //只显示某天的未取消状态
    private boolean                       isShowCancel;
    //只显示某天的所有状态
    private boolean                       isShowAll;
    /**
     * This and the two strings below are passed as the type argument of
     * OrderService.updateOrderStatus.
     */
    private final String CANCEL_TYPE  = "CANCEL";

    private final String CONFIRM_TYPE   = "CONFIRM";

    private final String COMPLETE_TYPE  = "COMPLETE";
    /**
     * Page to request next: 1 means the response replaces the list; after a non-empty first page
     * it becomes 2, and each non-empty later page adds one.
     */
    private int                           curPage = 1;

    /**
     * Starting backing list handed to the adapter; after the first refresh the adapter holds the
     * response list instead, so this field no longer mirrors what is shown.
     */
    private List<OrderBeauticianScanModel>                orderList   = new ArrayList<>();
    /**
     * Filled from the duty-info response.
     */
    private String                        restCode;

    @Override
    protected void initViews(Bundle savededInstanceState) {
        // The layout must be set before any view lookup below or in setDateView.
        setContentView(R.layout.activity_employee_order_list);
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        clerkName = extras.getString("clerkName");
        clerkCode = extras.getString("clerkCode");
        date = (Date) extras.getSerializable("date");
        // If either the clerk name or the date is missing, a generic title is used and the date
        // label is left unfilled.
        if (clerkName == null || date == null) {
            setTitle("我的预约");
        } else {
            setTitle(clerkName);
            setDateView();
        }
        // Must run before getOrderList, because that request's callback uses pullToRefreshLayout
        // and adapter.
        initPullList();
        getOrderList();
        doRequestHolidayInfo();
    }

    private void initPullList() {
        pullToRefreshLayout = (PullToRefreshLayout) searchViewById(R.id.refresh_view);
        // Load-more stays off until the first list callback turns it on and decides whether more
        // pages exist.
        pullToRefreshLayout.setPullUpEnable(false);
        pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 1 makes the callback treat the response as a first page and replace
                // the rows rather than append.
                curPage = 1;
                getOrderList();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Uses curPage as already advanced by the previous successful callback.
                getOrderList();
            }
        });
        listView = (PullableListView) searchViewById(R.id.share_group_list);
        adapter = new MyAdapter(this, orderList);
        listView.setAdapter(adapter);
    }

    /**
     * Writes the date as "yyyy-MM-dd" plus a Chinese weekday, for example a Wednesday becomes the
     * formatted date followed by " 周三", using the default Calendar time zone.
     */
    protected void setDateView() {
        String weekDay = "";
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String dateString = sdf.format(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekDay = "周日";
                break;
            case Calendar.MONDAY:
                weekDay = "周一";
                break;
            case Calendar.TUESDAY:
                weekDay = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekDay = "周三";
                break;
            case Calendar.THURSDAY:
                weekDay = "周四";
                break;
            case Calendar.FRIDAY:
                weekDay = "周五";
                break;
            case Calendar.SATURDAY:
                weekDay = "周六";
                break;
            default:
                // Calendar.DAY_OF_WEEK returns one of the seven constants above, so this branch is
                // not reached in practice.
                weekDay = null;
                break;
        }
        aq.id(R.id.appointment_date_tv).text(dateString + " " + weekDay);

    }

    private void getOrderList() {
        aq.action(new Action<BaseListModel<OrderBeauticianScanModel>>() {
            @Override
            public BaseListModel<OrderBeauticianScanModel> action() {
                // Set to true on every request just before the call, so the service always
                // receives true here.
                isShowAll = true;
                return OrderService.getInstance().getOrderList(curPage, date, isShowCancel,
                        isShowAll, clerkCode);
            }

            @Override
            public void callback(int statusCode, String url, BaseListModel<OrderBeauticianScanModel> result, AjaxStatus status) {
                // Load-more is switched on first; the branches below switch it off again when a
                // page is short or empty, or when a first page fails.
                pullToRefreshLayout.setPullUpEnable(true);
                // Success needs both status code 0 and a non-null result; anything else goes to
                // the failure branch.
                if (statusCode == 0 && result != null) {
                    if (curPage == 1) {
                        pullToRefreshLayout.refreshFinish(0);
                        // A null list is swapped for an empty one so getCount never sizes a null
                        // list.
                        adapter.setmOrderList(result.getLists() != null ? result.getLists()
                                : new ArrayList<OrderBeauticianScanModel>());
                        if (result.getLists() != null && !result.getLists().isEmpty()) {
                            // Fewer than 50 rows marks the last page; for example 50 rows keeps
                            // load-more on, while 49 rows turns it off.
                            if (result.getLists().size() < 50) {
                                pullToRefreshLayout.setPullUpEnable(false);
                            }
                            // The first page is loaded, so the next pull-up asks for page 2.
                            curPage = 2;
                            // Scrolls to the top so a refresh starts at the first row.
                            aq.id(R.id.share_group_list).getListView().setSelection(0);
                        } else {
                            pullToRefreshLayout.setPullUpEnable(false);
                        }

                    } else {
                        pullToRefreshLayout.loadmoreFinish(0);
                        if (result.getLists() != null && !result.getLists().isEmpty()) {
                            curPage++;
                            // Appends in place to the list the adapter already holds, then sets
                            // the same list back so notifyDataSetChanged runs; for example 50 rows
                            // plus a 50-row page 2 gives 100 rows and curPage 3.
                            if (adapter.getmOrderList() != null) {
                                adapter.getmOrderList().addAll(result.getLists());
                            }
                            adapter.setmOrderList(adapter.getmOrderList());

                            if (result.getLists().size() < 50) {
                                pullToRefreshLayout.setPullUpEnable(false);
                            }
                        } else {
                            // An empty later page means nothing more to load: a toast is shown and
                            // load-more stops.
                            UIUtils.showToast(EmployeeOrderListActivity.this, "没有更多了");
                            pullToRefreshLayout.setPullUpEnable(false);
                        }
                    }
                } else {
                    // A failed first page ends the refresh as failed and disables load-more. A
                    // failed later page leaves curPage unchanged, so the next pull-up retries the
                    // same page.
                    if (curPage == 1) {
                        pullToRefreshLayout.refreshFinish(1);
                        pullToRefreshLayout.setPullUpEnable(false);
                    } else {
                        pullToRefreshLayout.loadmoreFinish(1);
                    }
                }
            }
        });

    }

    /**
     * Fetches the clerk's duty arrangement for the date and shows its duty name in the rest label.
     */
    private void doRequestHolidayInfo() {
        aq.action(new Action<OrderBeauticianRestInfo>() {
            @Override
            public OrderBeauticianRestInfo action() {
                return OrderService.getInstance().getBeauticianArrangeInfo
                        (clerkCode, date);
            }

            @Override
            public void callback(int statusCode, String url, OrderBeauticianRestInfo result, AjaxStatus status) {
                // A null response leaves the label and restCode untouched.
                if (result == null) {
                    return;
                }
                restCode = result.getRestCode();
                String dutyName = result.getDutyName();
                TextView textView = aq.id(R.id.appointment_rest_tv).getTextView();
                // Only a duty type equal to "QINGJIA" gets underlined text; the duty name is shown
                // in every case.
                if ("QINGJIA".equals(result.getDutyType())) {
                    textView.getPaint().setUnderlineText(true);
                }
                textView.setText(dutyName);
            }
        });

    }


    /**
     * Drops clicks that arrive within MIN_CLICK_DELAY_TIME ms of the last accepted one. For
     * example, a first click at time t is accepted because lastClickTime starts at 0, a click at
     * t+2000 is ignored, and one at t+3500 is accepted. A click exactly 3000 ms later is also
     * ignored, since the check is strictly greater. The timer belongs to each listener instance.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 3000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }

    /**
     * Rows are read from mOrderList by position, and getCount reports its size, so setmOrderList
     * is the way to change what is shown.
     */
    private class MyAdapter extends BaseArrayAdapter<BaseModel, MyAdapter.ViewHolder> {
        private List<OrderBeauticianScanModel> mOrderList;

        public List<OrderBeauticianScanModel> getmOrderList() {
            return mOrderList;
        }

        /**
         * Replaces the list reference and redraws; the caller's list is kept by reference, so
         * later edits to it show up after the next notify.
         */
        public void setmOrderList(List<OrderBeauticianScanModel> mOrderList) {
            this.mOrderList = mOrderList;
            notifyDataSetChanged();
        }


        public MyAdapter(Context context, List<OrderBeauticianScanModel> orderList) {
            super(context, R.layout.item_employee_order_list);
            mOrderList = orderList;

        }

        public final class ViewHolder {
            ImageView  miniProgramImg;
            ImageView  headImg;
            ImageView  mobile;
            TextView   cusName;
            TextView   time;
            TextView   project;
            TextView   btnCancel;  //取消预约按键
            TextView   btnSure;  //确认预约按键
            TextView   btnCanceled; //已取消按钮
            TextView   btnFinish;   //完成服务按钮
            TextView   btnFinished; //已服务按钮
        }


        @Override
        protected View initView(final int position, ViewHolder holder, BaseModel info, View convertView, final ViewGroup parent) {
            // Declared final so the click listeners below act on this row's booking.
            final OrderBeauticianScanModel order   = mOrderList.get(position);
            final String      customerMobile = order.getCustomerMobile();
            // An empty avatar falls back to a bundled raw image.
            if (Strings.isNull(order.getCustomerAvatar())) {
                aq.id(holder.headImg).image(R.raw.manager01);
            } else {
                aq.id(holder.headImg).image(order.getCustomerAvatar());
            }
            holder.cusName.setText(Strings.text(order.getCustomerName()));
            if (!Strings.isNull(order.getStartDate()) && !Strings.isNull(order.getEndDate())) {
                // Takes characters 11 to 15 of each timestamp, which is the "HH:mm" part of a
                // "yyyy-MM-dd HH:mm..." string. For example, "…10:30:00" yields "10:30". A string
                // shorter than 16 characters throws StringIndexOutOfBoundsException.
                holder.time.setText(order.getStartDate().substring(11, 16) + " - " + order.getEndDate().substring(11, 16));
            }
            holder.project.setText(Strings.text(order.getProjectNames()));
            // Exactly one action set is shown per status. Initial bookings get cancel and confirm.
            // Confirmed, waiting or in-service bookings get finish. Ended or logged bookings get
            // the finished label, and canceled bookings get the canceled label.
            if (Order.BOOKING_TYPE_INIT.equals(order.getStatus())) {
                holder.btnCancel.setVisibility(View.VISIBLE);
                holder.btnSure.setVisibility(View.VISIBLE);
                holder.btnFinish.setVisibility(View.GONE);
                holder.btnFinished.setVisibility(View.GONE);
                holder.btnCanceled.setVisibility(View.GONE);
            } else if (Order.BOOKING_TYPE_CONFIRMED.equals(order.getStatus()) || Order.BOOKING_TYPE_WAIT_SERVICE.equals(order.getStatus())) {
                holder.btnFinish.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                holder.btnSure.setVisibility(View.GONE);
                holder.btnFinished.setVisibility(View.GONE);
                holder.btnCanceled.setVisibility(View.GONE);
            } else if (Order.BOOKING_TYPE_IN_SERVICE.equals(order.getStatus())) {
                holder.btnFinish.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                holder.btnSure.setVisibility(View.GONE);
                holder.btnFinished.setVisibility(View.GONE);
                holder.btnCanceled.setVisibility(View.GONE);
            } else if (Order.BOOKING_TYPE_END_SERVICE.equals(order.getStatus()) || (Order.BOOKING_TYPE_LOG_COMPLETED.equals(order.getStatus()))) {
                //END_SERVICE=服务结束
                //LOG_COMPLETED:记录完成
                holder.btnFinished.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                holder.btnFinish.setVisibility(View.GONE);
                holder.btnSure.setVisibility(View.GONE);
                holder.btnCanceled.setVisibility(View.GONE);
            } else if (Order.BOOKING_TYPE_CANCELED.equals(order.getStatus())) {
                holder.btnCanceled.setVisibility(View.VISIBLE);
                holder.btnFinished.setVisibility(View.GONE);
                holder.btnCancel.setVisibility(View.GONE);
                holder.btnFinish.setVisibility(View.GONE);
                holder.btnSure.setVisibility(View.GONE);
            }


            // Opens the dialer only when a mobile number exists and CustomerRole.getRoleMobile()
            // allows it. ACTION_DIAL fills in the number without placing the call, and a failure
            // such as no dialer app shows an alert.
            holder.mobile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(customerMobile) && CustomerRole.getRoleMobile()) {
                        try {
                            Uri uri = Uri.parse("tel:" + customerMobile);
                            Intent intentLocal = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intentLocal);
                        } catch (Exception e) {
                            UIUtils.alert(EmployeeOrderListActivity.this, "此设备不支持电话功能");
                        }
                    }
                }
            });

            holder.btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Only the prompt text depends on whether the booking is already confirmed;
                    // either confirmation sends the same CANCEL request.
                    if (Order.BOOKING_TYPE_CONFIRMED.equals(order.getStatus()) || Order.BOOKING_TYPE_WAIT_SERVICE.equals(order.getStatus())) {
                        new PWPrompt(EmployeeOrderListActivity.this, "该预约已确认，是否仍要取消？").setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateOrderStatusAction(CANCEL_TYPE, order.getCode(), order.getShopCode());
                            }
                        }).show();
                    } else {
                        new PWPrompt(EmployeeOrderListActivity.this, "确定取消预约吗？").setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateOrderStatusAction(CANCEL_TYPE, order.getCode(), order.getShopCode());
                            }
                        }).show();
                    }
                }
            });

            holder.btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type sent is "CONFIRM,CONFIRM,CONFIRM", three copies joined by commas.
                    updateOrderStatusAction(CONFIRM_TYPE + "," + CONFIRM_TYPE + "," + CONFIRM_TYPE, order.getCode(),
                            order.getShopCode());
                }
            });

            // The 3-second guard stops repeated taps from sending several completion requests. A
            // new listener is made each time the row is bound, which resets the guard.
            holder.btnFinish.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // At key level "P1", the booking detail is fetched first. With no cards, the
                    // booking is completed normally. Otherwise each card becomes a
                    // UseCourseCardView with use count "1" and the booking's clerk as related
                    // clerk. These are sent with the current user's clerk code as operator and
                    // operator type "CLERK". Other levels complete the booking directly.
                    if (Local.getKeySLevel().equals("P1")) {
                        aq.action(new Action<OrderDetailModel>() {
                            @Override
                            public OrderDetailModel action() {
                                return OrderService.getInstance().getOrderDetail(order.getCode());
                            }

                            @Override
                            public void callback(int statusCode, String url, OrderDetailModel result, AjaxStatus status) {
                                // Only status 0 proceeds; any other status leaves the booking
                                // unchanged with no message.
                                if (statusCode == 0) {
                                    List<OrderDetailModel.Project> cards = result.getCards();
                                    if (cards == null || cards.size() == 0) {
                                        updateOrderStatusAction(COMPLETE_TYPE, order.getCode(), order.getShopCode());
                                    } else {
                                        ArrayList<OrderService.UseCourseCardView> views = new ArrayList<>();
                                        for (OrderDetailModel.Project card : cards) {
                                            OrderService.UseCourseCardView view = new OrderService.UseCourseCardView();
                                            view.setUseCount("1");
                                            view.setRelatedClerks(order.getClerkCode());
                                            view.setObjCourseCardCode(card.getCode());
                                            views.add(view);

                                        }
                                        updateCardOrderStatusAction(order.getShopCode(), Local.getUser().getClerkCode(), order.getCode(), "CLERK", views);
                                    }
                                }
                            }
                        });
                    } else {
                        updateOrderStatusAction(COMPLETE_TYPE, order.getCode(), order.getShopCode());
                    }
                }
            });
            // The row's existing views are filled in place and returned.
            return convertView;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            // A fresh holder is always built, and the passed-in one is ignored.
            holder    = new ViewHolder();
            holder.miniProgramImg = (ImageView) convertView.findViewById(R.id.mini_program_img);
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.mobile = (ImageView) convertView.findViewById(R.id.mobile);
            holder.cusName = (TextView) convertView.findViewById(R.id.item_employee_order_list_name);
            holder.time = (TextView) convertView.findViewById(R.id.item_appoint_time);
            holder.project = (TextView) convertView.findViewById(R.id.item_appoint_projects);
            holder.btnCancel = (TextView) convertView.findViewById(R.id.btn_cancel_order);
            holder.btnSure = (TextView) convertView.findViewById(R.id.btn_make_sure_order);
            holder.btnCanceled = (TextView) convertView.findViewById(R.id.btn_order_canceled);
            holder.btnFinish = (TextView) convertView.findViewById(R.id.btn_finish_order);
            holder.btnFinished = (TextView) convertView.findViewById(R.id.btn_order_finished);
            return holder;
        }

        @Override
        public int getCount() {
            // Sized from mOrderList, the same list initView indexes, so positions never exceed it.
            return mOrderList.size();
        }
    }

    /**
     * Sends a status change for one booking in one shop. On status 0 it shows a success toast and
     * asks the list to auto-refresh; other outcomes are silent.
     */
    private void updateOrderStatusAction(final String type, final String bookingCode, final String shopCode) {

        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {

                return OrderService.getInstance().updateOrderStatus(bookingCode, type, shopCode);
            }

            @Override
            public void callback(int statusCode, String url, BaseModel result, AjaxStatus status) {

                if (statusCode == 0) {
                    Toast.makeText(EmployeeOrderListActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    EmployeeOrderListActivity.this.pullToRefreshLayout.autoRefresh();
                }
            }
        });
    }

    /**
     * Completes a booking while using the given course cards, with the same success handling as
     * updateOrderStatusAction: a toast and an auto-refresh on status 0, silence otherwise.
     */
    private void updateCardOrderStatusAction(final String shopCode, final String operatorPartyCode, final String code, final String operatorPartyType, final ArrayList<OrderService.UseCourseCardView> cardViews) {

        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {

                return OrderService.getInstance().updateCardOrderStatus(shopCode, operatorPartyCode, code, operatorPartyType, cardViews);
            }

            @Override
            public void callback(int statusCode, String url, BaseModel result, AjaxStatus status) {

                if (statusCode == 0) {
                    Toast.makeText(EmployeeOrderListActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    EmployeeOrderListActivity.this.pullToRefreshLayout.autoRefresh();
                }
            }
        });

    }
}
