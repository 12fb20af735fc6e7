/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.GTIntentService, the service the app subclasses
 * (service/MyIntentService) to get the SDK's callbacks. Each start intent is handled on a worker
 * thread and dispatched on its PushConsts.CMD_ACTION extra: GET_CLIENTID ("clientid") goes to
 * onReceiveClientId, GET_MSG_DATA ("payload", "taskid", "messageid") to onReceiveMessageData. The
 * push stand-in (PushManager) sends GET_CLIENTID on initialisation and GET_MSG_DATA when a message
 * from the push server is played (PushManager.messageArrived).
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    public static final String TAG = "GTIntentService";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        switch (extras.getInt(PushConsts.CMD_ACTION)) {
            case PushConsts.GET_CLIENTID:
                onReceiveClientId(this, extras.getString("clientid"));
                break;
            case PushConsts.GET_MSG_DATA:
                onReceiveMessageData(this, new GTTransmitMessage(extras.getString("taskid"),
                        extras.getString("messageid"), extras.getByteArray("payload")));
                break;
            default:
                Log.d(TAG, "ignored action " + extras.getInt(PushConsts.CMD_ACTION));
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
