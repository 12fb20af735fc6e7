/*
 * Shows a tip as a popup for about three seconds, timed by a Timer instead of a Toast.
 * showPopupWindow schedules a task that fires immediately and then every 3000 ms. Each tick posts
 * message 1 to the handler. The first tick sets the text and shows the popup, and the next tick
 * dismisses it and cancels the timer. Dismissing by any means also cancels the timer through the
 * dismiss listener.
 */
package com.ralbevex.cynevio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToastPopu extends PopupWindow {
    private String tips;
    private View contentView;
    private Context context;
    private TextView tv_tips;
    private View parent;

    @SuppressLint("InflateParams")
	public ToastPopu(Context context, String tips) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.popu_mytoast, null);
        this.tv_tips = (TextView) contentView.findViewById(R.id.tv_tips);
        this.tips = tips;
        setContentView(this.contentView);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(false);
        update();

        setAnimationStyle(android.R.style.Animation_Dialog);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                timer.cancel();
            }
        });
    }

    /**
     * Call at most once per instance: a cancelled Timer, or an already scheduled TimerTask, cannot
     * be scheduled again.
     */
    public void showPopupWindow(View parent) {
        this.parent=parent;
        timer.schedule(task,0,3000);
    }
    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the popup. That lets timer ticks touch views on that thread.
     */
    Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                if(isShowing()){
                    dismiss();
                    timer.cancel();
                }else{
                    tv_tips.setText(tips);
                    showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, -600);
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Field initializers run before the constructor body, so the timer already exists when the
     * dismiss listener refers to it.
     */
    Timer timer=new Timer();
    TimerTask task=new TimerTask() {
        @Override
        public void run() {
            Message message=new Message();
            message.what=1;
            handler.sendMessage(message);
        }
    };


}
