/*
 * Stand-in for the Getui push SDK's command result (com.igexin.sdk.message.GTCmdMessage), the type
 * of GTIntentService.onReceiveCommandResult. The push stand-in runs no commands, so none is made.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
