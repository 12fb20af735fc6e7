/*
 * Stand-in for the Getui push SDK's notification message
 * (com.igexin.sdk.message.GTNotificationMessage), the type of GTIntentService's notification
 * callbacks. No push server sends notifications, so none is made.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
