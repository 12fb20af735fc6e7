/*
 * Stand-in for the Umeng social SDK's WeChat share content
 * (com.umeng.socialize.weixin.media.WeiXinShareContent). The app only creates one; nothing is shared.
 */
package com.umeng.socialize.weixin.media;

public class WeiXinShareContent {
    public WeiXinShareContent() {
    }
}
