/*
 * Lists one beautician's bookings for a single day and shows that day's rest or leave text above
 * the list. The opening extras set the mode. A flag of 101 lets requestData load
 * OrderBeauticianScanModel pages through OrderService. A clerk name plus a date fix the title and
 * day. isShowCancel chooses between a bottom button and a top back button; the bottom button opens
 * a second copy of this screen with isShowCancel true. MyAdapter binds each row, and
 * doRequestHolidayInfo reruns on every refresh or restart.
 */
package com.ralbevex.cynevio.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.leave.LeaveDetailActivity;
import com.ralbevex.cynevio.activity.todo.BaseTopSelectDateActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Order;
import com.ralbevex.cynevio.model.OrderBeauticianRestInfo;
import com.ralbevex.cynevio.model.OrderBeauticianScanModel;
import com.ralbevex.cynevio.service.OrderService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BeauticianOrderListActivity extends BaseTopSelectDateActivity implements View.OnClickListener {



    /**
     * Leave record code from the rest info; when it is non-empty the rest text becomes clickable
     * and opens LeaveDetailActivity with it.
     */
    private String restCode;
    private MyAdapter myAdapter;
    private String clerkName;
    private String clerkCode;
    /**
     * Date from the extras, passed on when the bottom button opens the second copy of this screen.
     */
    private Date date;
    /**
     * Sent with the order query, and decides whether the top back button or the bottom forward
     * button is shown.
     */
    private boolean isShowCancel;
    private BaseListModel<OrderBeauticianScanModel> orderList;

    /**
     * Upper limit for the customer name width, recomputed for every row in setOrderViewData.
     */
    private int maxWidth=300;



    /**
     * Set to false before each query in requestData.
     */
    private boolean isShowAll;
    @Override
    protected int setContentView() {
        return R.layout.activity_beautician_appoint_list;
    }





    @Override
    protected BaseListModel requestData(int curPage, int perPage,Date mDate) {
        // Only mode 101 loads rows; any other flag makes requestData return null.
        if(101==flag){
            isShowAll=false;
            // The result is kept in orderList. Rows read their data from the adapter's items.
            orderList = OrderService.getInstance().getOrderList(curPage, mDate,isShowCancel,isShowAll,clerkCode);
            return orderList;
        }else{
            return null;
        }
    }

    @Override
    protected void doClickItemAction(AdapterView<?> adapterView, View view, int position, long id) {

        // Opens the booking detail keyed by the tapped row's booking code.
        String  code = ((OrderBeauticianScanModel) myAdapter.getItem(position)).getCode();
        Bundle bundle= new Bundle();
        bundle.putString("bookingCode",code);
        GoPageUtil.goPage(BeauticianOrderListActivity.this,OrderDetailActivity.class,bundle);
        UIUtils.anim2Left(BeauticianOrderListActivity.this);



    }

    @Override
    protected void initView() {
        Bundle bundle=getIntent().getExtras();
        // A missing flag reads as 0, which makes requestData return null.
        flag=bundle.getInt("flag");
        clerkName = bundle.getString("clerkName");
        clerkCode=bundle.getString("clerkCode");

        date = (Date) bundle.getSerializable("date");

        // With both a clerk name and a date, the screen is fixed to that clerk and day and the top
        // date picker is hidden; otherwise it is titled as the user's own bookings with the picker
        // shown.
        if(clerkName!=null&&date!=null){
            setTitle(clerkName);
            setDate(date);
            setDateView();
            shouldShowTopDate(false);
        }else {
            setTitle("我的预约");
            shouldShowTopDate(true);
        }

        isShowCancel = bundle.getBoolean("isShowCancel", false);
        // The copy opened from the bottom button shows only the back button; the first screen
        // shows only the forward button.
        if(isShowCancel){
            aq.id(R.id.bottom_forward_layout).visibility(View.GONE);
            aq.id(R.id.top_back_layout).clicked(this);
        }else {
            aq.id(R.id.top_back_layout).visibility(View.GONE);
            aq.id(R.id.bottom_forward_layout).clicked(this);
        }



        myAdapter = new MyAdapter(this);
        super.initPullListener(myAdapter);
        pullListener.setmFirstPullUpEnable(false);
        doRequestHolidayInfo();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen builds a fresh adapter and pull listener and fetches the rest
        // info again.
        myAdapter = new MyAdapter(this);
        super.initPullListener(myAdapter);
        doRequestHolidayInfo();
    }

    private void doRequestHolidayInfo() {
        aq.action(new Action<OrderBeauticianRestInfo>() {
            @Override
            public OrderBeauticianRestInfo action() {
                // Rest info is fetched for this clerk code and the date currently held by the base
                // class.
                return OrderService.getInstance().getBeauticianArrangeInfo(clerkCode, getDate());
            }

            @Override
            public void callback(int what, String url, OrderBeauticianRestInfo orderBeauticianRestInfo, AjaxStatus status) {
                // callback receives the object returned by action(); the restCode saved here is
                // what the rest text's click sends.
                restCode=orderBeauticianRestInfo.getRestCode();
                String restText=orderBeauticianRestInfo.getDutyName();
                TextView tv=aq.id(R.id.appointment_rest_tv).getTextView();
                // The text is underlined only for duty type QINGJIA, and made clickable only when
                // a rest code exists.
                if("QINGJIA".equals(orderBeauticianRestInfo.getDutyType())){
                    tv.getPaint().setUnderlineText(true);
                }
                tv.setText(restText);
                if(!TextUtils.isEmpty(restCode)){
                    aq.id(R.id.appointment_rest_tv).clicked(BeauticianOrderListActivity.this);
                }
            }
        });
    }

    @Override
    protected void refreshData() {
        // Unlike onRestart, keeps the same adapter, rebuilds only the pull listener and reloads
        // the rest info.
        super.initPullListener(myAdapter);
        pullListener.setmFirstPullUpEnable(false);
        doRequestHolidayInfo();
    }


    @Override
    public void onClick(View view) {

        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.bottom_forward_layout://延伸点击事件
                // Opens a second copy of this activity in cancel mode for the same clerk and date,
                // forcing flag 101 so it loads bookings.
                bundle.putBoolean("isShowCancel", true);
                bundle.putInt("flag", 101);
                bundle.putString("clerkName",clerkName);
                bundle.putString("clerkCode",clerkCode);
                bundle.putSerializable("date",date);
                GoPageUtil.goPage(this, BeauticianOrderListActivity.class, bundle);
                UIUtils.anim2Up(this);
                break;
            case R.id.top_back_layout:
                this.onBackPressed();
                break;
            // Reached only after doRequestHolidayInfo found a rest code and attached this
            // listener.
            case R.id.appointment_rest_tv:
                bundle.putBoolean("shouldLoad", true);
                bundle.putString("restCode", restCode);
                GoPageUtil.goPage(this, LeaveDetailActivity.class, bundle);
                UIUtils.anim2Up(this);
                break;
        }


    }


    /**
     * Row adapter: initViewHolder fills a ViewHolder from the inflated row and initView binds it
     * to the item.
     */
    public class MyAdapter extends BaseArrayAdapter<BaseModel,MyAdapter.ViewHolder > {

        public MyAdapter(Context context) {
            super(context, R.layout.item_beautician_appoint);
        }

        @Override
        protected View initView(int position, ViewHolder holder, BaseModel model, View convertView, ViewGroup parent) {

            View itemLayout=null;
              // Rows are bound only in mode 101, the only mode in which requestData returns items;
              // otherwise null is returned.
              if(101==flag){
                  itemLayout= setOrderViewData(position, holder, convertView);
              }
            return itemLayout;
        }

        private View setOrderViewData(int position, ViewHolder holder,View itemLayout) {
            OrderBeauticianScanModel order=(OrderBeauticianScanModel) getItem(position);


            holder.customerName.setText(Strings.text(order.getCustomerName()));
            if(!Strings.isNull(order.getCustomerTag()))
            {
                holder.customerLevel.setVisibility(View.VISIBLE);
                // The tag is shown with the suffix 类, and the tag view is hidden when there is no
                // tag.
                holder.customerLevel.setText(order.getCustomerTag()+"类");
            }else
            {
                holder.customerLevel.setVisibility(View.GONE);
            }

            holder.appointCount.setText("共" + Strings.text(order.getProjectCount()) + "个项目");
            String startStr = order.getStartDate();
            String endStr = order.getEndDate();
            String startTime = null, endTime = null;
            // The input pattern needs milliseconds and a numeric zone offset, as in
            // T14:30:00.000+0800, and times print as HH:mm in the device's default zone. If a
            // parse fails, that value and any not yet set stay null and print as null.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
            try {
                startTime = sdf2.format(sdf1.parse(startStr));
                endTime = sdf2.format(sdf1.parse(endStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.orderTime.setText(startTime + "-" + endTime);

            String headImage = order.getCustomerAvatar();
            if (!Strings.isNull(headImage)) {
                aq.id(holder.customHeadImage).image(headImage, false, true, holder.customHeadImage.getWidth(),R.drawable.tip_avatar);
            } else {
                aq.id(holder.customHeadImage).image(R.drawable.tip_avatar);
            }

            // Recycled rows may still carry the 50dp margin set for canceled rows, so each bind
            // first restores the original margin saved in the holder.
            String status=order.getStatus();
            ((LinearLayout.LayoutParams)holder.fromSource.getLayoutParams()).leftMargin = holder.fromSourceMargin;
            holder.fromSource.requestLayout();
            //订单状态显示
            if (Order.BOOKING_TYPE_INIT.equals(status)) {
                // 未开始
                holder.orderStatus.setImageResource(R.drawable.appoint_status_not_start_icon);
            } else if (Order.BOOKING_TYPE_CONFIRMED.equals(status) || Order.BOOKING_TYPE_WAIT_SERVICE.equals(status)) { // 已确认
                holder.orderStatus.setImageResource(R.drawable.appoint_status_confirm_icon);
            } else if (Order.BOOKING_TYPE_IN_SERVICE.equals(status)) {
                // 服务中
                holder.orderStatus.setImageResource(R.drawable.appoint_status_serving_icon);
            } else if (Order.BOOKING_TYPE_END_SERVICE.equals(status) || Order.BOOKING_TYPE_LOG_COMPLETED.equals(status)) {
                // 已完成
                holder.orderStatus.setImageResource(R.drawable.appoint_status_finish_icon);
            } else if (Order.BOOKING_TYPE_CANCELED.equals(status)) {
                // 已取消
                holder.orderStatus.setImageResource(R.drawable.appoint_status_cancel_icon);
                // Canceled rows show the cancel badge and set the source icon's left margin to
                // 50dp.
                holder.cancelStatus.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams)holder.fromSource.getLayoutParams()).leftMargin = UIUtils.dp2px(getContext(), 50);
                holder.fromSource.requestLayout();
            }else {
                holder.cancelStatus.setVisibility(View.GONE);
            }
            // Three fifths of the screen width left after 93dp, less 40dp with the cancel badge
            // and 35dp with the tag. For example, 1080px with dip2px(93)=279 gives (1080-279)*3/5
            // = 480, and 480-120 = 360 with the badge at that density; only a positive result is
            // applied.
            maxWidth=  (Local.getWidthPx() - Local.dip2px(93))*3/5;
            if (holder.cancelStatus.getVisibility() == View.VISIBLE) {
                maxWidth -= Local.dip2px(40);
            }
            if (holder.customerLevel.getVisibility() == View.VISIBLE) {
                maxWidth -= Local.dip2px(35);
            }
            if (maxWidth > 0) {
                holder.customerName.setMaxWidth(maxWidth);
            }
            String sourceImgUrl = order.getSource();
            if (!Strings.isNull(sourceImgUrl)) {
                holder.fromSource.setVisibility(View.VISIBLE);
                // The source icon is loaded from its URL at the view's width, and hidden when the
                // booking has no source.
                aq.id(holder.fromSource).image(sourceImgUrl, false, true,holder.fromSource.getWidth(), 0);
            } else {
                aq.id(holder.fromSource).visibility(View.GONE);
            }



            return itemLayout;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            holder = new ViewHolder();
            holder.customHeadImage = (RoundImageView) convertView.findViewById(R.id.item_customer_head_iv);
            holder.customerName = (TextView) convertView.findViewById(R.id.item_appoint_customer_name);
            holder.customerLevel = (TextView) convertView.findViewById(R.id.item_customer_type);
            holder.orderTime = (TextView) convertView.findViewById(R.id.item_appoint_time);
            holder.appointCount = (TextView) convertView.findViewById(R.id.item_appoint_projects);
            holder.orderStatus = (ImageView) convertView.findViewById(R.id.item_appoint_process_iv);
            holder.fromSource = (ImageView) convertView.findViewById(R.id.item_appoint_origin);
            holder.cancelStatus = (ImageView) convertView.findViewById(R.id.item_appoint_cancel_iv);
            // Saved once per holder so setOrderViewData can undo the canceled-row margin.
            holder.fromSourceMargin = ((LinearLayout.LayoutParams)holder.fromSource.getLayoutParams()).leftMargin;
            return holder;

        }

        public  final  class ViewHolder{
            RoundImageView customHeadImage; // 头像
            TextView customerName; // 客户名字
            TextView customerLevel;
            TextView orderTime; // 订单时间
            TextView appointCount; //预约项目
            ImageView orderStatus; // 订单状态
            ImageView fromSource; //来源
            ImageView cancelStatus; //取消状态
            /**
             * Left margin of fromSource as inflated from the layout.
             */
            int fromSourceMargin;
        }
    }
}
