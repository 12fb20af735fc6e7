/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushConsts: the extras key and the action codes
 * of the SDK's broadcasts (values as in the SDK). GTIntentService reads the same keys.
 */
package com.igexin.sdk;

public class PushConsts {
    /** Extras key holding the action code (an int). */
    public static final String CMD_ACTION = "action";
    /** Action: pass-through message data in "payload" (byte[]), "taskid", "messageid". */
    public static final int GET_MSG_DATA = 10001;
    /** Action: the client id in "clientid". */
    public static final int GET_CLIENTID = 10002;

    private PushConsts() {
    }
}
