/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.IUserLoggerInterface: receives the push
 * stand-in's debug log lines (see PushManager.setDebugLogger).
 */
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}
