package com.ralbevex.cynevio.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWelcome;
import com.ralbevex.cynevio.model.Message;
import com.ralbevex.cynevio.receiver.MessageActivity;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.SharedPreferencesUtils;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/**
 * Receives callbacks from the push SDK. Only transmitted messages are handled; every other
 * callback just logs.
 */
public class MyIntentService extends GTIntentService {
    /**
     * Every notification posted here uses this id, so a new one replaces the previous one instead
     * of stacking.
     */
    public static final int MESSAGE_SYSTEM = 0;

    public MyIntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.d(TAG, "onReceiveMessageData -> " + msg);
        setTagResult(context, msg);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);

        // Hands the client id to LoginService on a new thread, so this callback returns without
        // waiting for that call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginService.getInstance().getui(clientid);
            }
        }).start();

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageArrived -> " + msg);
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked -> " + msg);
    }

    /**
     * Acknowledges the message and increments the stored unread counter before looking at the
     * payload, so an empty or unparseable payload still counts.
     */
    private void setTagResult(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
        // Worked example: a stored value of 4 becomes 5 and is saved. A stored value of -1 becomes
        // 0 and is not saved. At Integer.MAX_VALUE the increment wraps negative and is not saved
        // either.
        int intSharedPreferences = SharedPreferencesUtils.getIntSharedPreferences("huiduomei_msg_number", context);
        intSharedPreferences++;
        if (intSharedPreferences > 0)
            SharedPreferencesUtils.setSharedPreferences("huiduomei_msg_number", intSharedPreferences, context);
        System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
        if (payload != null) {
            Message message = Message.getFromJson(new String(payload));
            if (message != null) {
                // MessageActivity opens directly only when Local.isAction is true and
                // Local.isBackground is false. Every other combination posts a notification
                // instead.
                if (Local.isAction(context)) {
                    if (Local.isBackground(context)) {
                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The tap opens the message itself when an app task is running; otherwise
                        // it starts the app from AcWelcome.
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, checkApplicationLive(context) ? startIntent(context, message) : startApplication(context), PendingIntent.FLAG_UPDATE_CURRENT);
                        // NotificationChannel needs API 26. Recreating a channel with an existing
                        // id keeps that channel's settings.
                        NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "default", NotificationManager.IMPORTANCE_DEFAULT);
                        manager.createNotificationChannel(notificationChannel);
                        Notification notification = new NotificationCompat.Builder(context, notificationChannel.getId())
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(Strings.text(message.getContent()))
                                .setAutoCancel(true)
                                .setTicker(Strings.text(message.getContent()))
                                .setWhen(System.currentTimeMillis())
                                .setSmallIcon(R.drawable.img_notification_logo)
                                .setContentIntent(contentIntent)
                                .build();
                        manager.notify(MESSAGE_SYSTEM, notification);
                    } else {
                        gotoMessageActivity(context, message);
                    }
                } else {
                    // This is the same notification as in the background branch above. Change both
                    // together.
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, checkApplicationLive(context) ? startIntent(context, message) : startApplication(context), PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "default", NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(notificationChannel);
                    Notification notification = new NotificationCompat.Builder(context, notificationChannel.getId())
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(Strings.text(message.getContent()))
                            .setAutoCancel(true)
                            .setTicker(Strings.text(message.getContent()))
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(R.drawable.img_notification_logo)
                            .setContentIntent(contentIntent)
                            .build();
                    manager.notify(MESSAGE_SYSTEM, notification);
                }
            }
        }
    }

    /**
     * Scans at most 100 running tasks. The result is true only if one task has both its top and
     * base activity in "com.ralbevex.cynevio".
     */
    private boolean checkApplicationLive(Context context) {
        boolean islive = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity.getPackageName().equals("com.ralbevex.cynevio") && task.baseActivity.getPackageName().equals("com.ralbevex.cynevio")) {
                islive = true;
                break;
            }
        }
        return islive;
    }

    private void gotoMessageActivity(Context context, Message message) {
        context.startActivity(startIntent(context, message));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because this starts an activity from a service context.
     * The receiver reads the message under the "message" key.
     */
    private Intent startIntent(Context context, Message message) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        intent.putExtras(bundle);
        return intent;
    }

    private Intent startApplication(Context context) {
        Intent intent = new Intent(context, AcWelcome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
