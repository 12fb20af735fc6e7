/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager. No push server is reached: the
 * client id is made here (a random UUID, kept for the life of the process) and handed to the app's
 * GTIntentService the way the SDK does, by starting the service declared in the manifest with the
 * action ACTION_MESSAGE (extras PushConsts.CMD_ACTION = GET_CLIENTID, "clientid"). A message from
 * the push server is played by messageArrived(..), handed over the same way; feedback receipts
 * cannot be sent.
 */
package com.igexin.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class PushManager {
    /** Intent action under which the app declares its GTIntentService subclass. */
    public static final String ACTION_MESSAGE = "com.igexin.sdk.action.service.message";

    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private IUserLoggerInterface logger;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the client id on the first call and delivers it to the app's push intent service on
     * every call, as the SDK reports the client id after each initialisation.
     */
    public void initialize(Context context) {
        String cid;
        synchronized (this) {
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
            }
            cid = clientId;
        }
        log("initialize: clientid=" + cid);
        Bundle extras = new Bundle();
        extras.putInt(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
        extras.putString("clientid", cid);
        toService(context, extras);
    }

    /**
     * Plays the push server sending a transmitted message (payload: its bytes, as the app's server
     * writes them) to this phone. Only a phone whose push has been initialised has a client id to
     * send to; the message then goes to the app's push intent service (CMD_ACTION = GET_MSG_DATA,
     * "taskid", "messageid", "payload"). Answers whether it was handed over.
     */
    public boolean messageArrived(Context context, String taskId, String messageId, byte[] payload) {
        synchronized (this) {
            if (clientId == null) {
                log("message " + messageId + ": push not initialised, nothing arrives");
                return false;
            }
        }
        Bundle extras = new Bundle();
        extras.putInt(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
        extras.putString("taskid", taskId);
        extras.putString("messageid", messageId);
        extras.putByteArray("payload", payload);
        return toService(context, extras);
    }

    /** Starts each service the app declares for ACTION_MESSAGE with these extras; false when none is declared. */
    private boolean toService(Context context, Bundle extras) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent query = new Intent(ACTION_MESSAGE).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            log("no service declared for " + ACTION_MESSAGE + ": nothing delivered");
            return false;
        }
        for (ResolveInfo info : services) {
            Intent intent = new Intent(ACTION_MESSAGE);
            intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            intent.putExtras(extras);
            try {
                app.startService(intent);
            } catch (RuntimeException e) {
                log("cannot start " + info.serviceInfo.name + ": " + e);
            }
        }
        return true;
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
        log("debug logger set");
    }

    /**
     * A receipt for a received message. Without a push server there is nowhere to send it, so the
     * answer is false.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        log("sendFeedbackMessage taskid=" + taskId + " messageid=" + messageId + " action=" + actionId
                + ": no push service");
        return false;
    }

    private void log(String message) {
        Log.d(TAG, message);
        IUserLoggerInterface l = logger;
        if (l != null) {
            l.log(message);
        }
    }
}
