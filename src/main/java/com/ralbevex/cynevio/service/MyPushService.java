/*
 * Subclasses the push SDK's PushService without adding or overriding anything.
 */
package com.ralbevex.cynevio.service;

import com.igexin.sdk.PushService;

public class MyPushService extends PushService {
}
