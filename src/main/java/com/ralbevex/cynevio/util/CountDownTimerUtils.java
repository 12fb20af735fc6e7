/*
 * Runs a verification-code button through a countdown: each tick disables the button and shows the
 * seconds left, and onFinish enables it again.
 */
package com.ralbevex.cynevio.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时期间按钮不可点并显示剩余秒数，结束后恢复为"重新获取"。
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final Activity activity;
    private final TextView textView;

    /**
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval 刷新间隔（毫秒）
     */
    public CountDownTimerUtils(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (textView == null || activity.isFinishing()) {
            // cancel also suppresses onFinish, so the button on a closing page stays disabled.
            cancel();
            return;
        }
        textView.setClickable(false);
        textView.setEnabled(false);
        // Rounds up: 59001 ms left shows 60 and 1 ms shows 1, so the label never reads 0 before
        // onFinish.
        textView.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        if (textView == null) {
            return;
        }
        textView.setText("重新获取");
        textView.setClickable(true);
        textView.setEnabled(true);
    }
}
