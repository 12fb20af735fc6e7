package com.ralbevex.cynevio.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "send code again" button. While counting the button is disabled and shows the
 * seconds left; when the time is up it is enabled again and shows the text of finishTextId.
 */
public class CountTimerView extends CountDownTimer {

    /** 60 seconds, one tick a second. */
    public static final long MILLIS_IN_FUTURE = 60000L;
    public static final long COUNT_DOWN_INTERVAL = 1000L;

    private final TextView textView;
    private final int finishTextId;
    private boolean running;

    public CountTimerView(TextView textView, int finishTextId) {
        this(textView, finishTextId, MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
    }

    public CountTimerView(TextView textView, int finishTextId, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.finishTextId = finishTextId;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        running = true;
        textView.setEnabled(false);
        textView.setClickable(false);
        textView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        running = false;
        textView.setEnabled(true);
        textView.setClickable(true);
        textView.setText(finishTextId);
    }

    public boolean isRunning() {
        return running;
    }
}
