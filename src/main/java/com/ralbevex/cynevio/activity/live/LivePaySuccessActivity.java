/*
 * Shows the paid order's number, time and amount passed in by LivePayActivity and offers a button
 * to leave. For a room whose status is UNPERFORMED the button just goes back. For any other status
 * a Timer counts down on its own thread, each tick posts to the UI thread to update the label, and
 * when it runs out enterLiveRoom cancels the timer and finishes.
 */
package com.ralbevex.cynevio.activity.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.LiveItemEntity;
import com.ralbevex.cynevio.util.Strings;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 作用： 直播间支付成功页面，倒计时后退出当前页面
 */

public class LivePaySuccessActivity extends BaseAc {

    private LiveItemEntity item;
    private String orderCode;
    private String time;
    private String price;
    /**
     * Countdown start: the ticks at 1s through 5s show 4 down to 0, and the sixth tick takes it to
     * -1, which resets it to 5 and leaves, so the page closes after about six seconds.
     */
    private int second = 5;
    /**
     * Created only when the status is not UNPERFORMED; enterLiveRoom and onDestroy cancel it.
     */
    private Timer timer;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.activity_live_pay_succuss);
        //设置标题
        setTitle("支付成功");

        //获取数据
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            orderCode = bundle.getString("orderCode");
            time = bundle.getString("time");
            price = bundle.getString("price");
            item = (LiveItemEntity) bundle.getSerializable("data");
            //设置数据
            aq.id(R.id.tv_order_num_pay_suc).text(orderCode);
            aq.id(R.id.tv_order_time_pay_suc).text(Strings.formatDateTime(time));
            aq.id(R.id.tv_order_money_pay_suc).text(price);

            //支付成功进行监听
            aq.id(R.id.tv_enter_live_pay_succuss_activity).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterLiveRoom();
                }
            });

            if(TextUtils.equals(item.getStatus(),"UNPERFORMED")){
                //设置颜色
                aq.id(R.id.tv_enter_live_pay_succuss_activity).getTextView().
                        setBackgroundResource(R.color.normal_text_color);
                //设置文本
                aq.id(R.id.tv_enter_live_pay_succuss_activity).text("返回");
            }else{
                timer = new Timer();
                // First tick after one second, then one every second.
                timer.schedule(new MyTimerTask(), 1000, 1000);
            }
        }

    }


    private void enterLiveRoom(){

        // UNPERFORMED rooms go back without touching the timer, which was never created for them.
        if(TextUtils.equals(item.getStatus(),"UNPERFORMED")){

            onBackPressed();
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("code", item.getCode());
            // Stops the countdown if the user tapped before it ran out; Timer.cancel may be called
            // more than once, so the countdown's own cancel just before this does no harm.
            timer.cancel();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the status was UNPERFORMED; cancelling here stops ticks that would otherwise
        // update a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    class MyTimerTask extends TimerTask{

        @Override
        public void run() {
            //不在主线程，需切换到主线程更新UI
            LivePaySuccessActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // second is changed only inside this UI-thread runnable, so ticks never race
                    // on it.
                    second--;
                    if(second>=0){
                        aq.id(R.id.tv_enter_live_pay_succuss_activity).text("进入直播"
                        +"("+second+"s"+")");
                    }else {
                        second = 5;
                        aq.id(R.id.tv_enter_live_pay_succuss_activity).text("进入直播");
                        timer.cancel();

                        enterLiveRoom();

                    }

                }
            });
        }
    }
}
