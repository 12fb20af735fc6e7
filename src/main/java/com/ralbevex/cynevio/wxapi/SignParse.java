/*
 * Builds a WeChat PayReq from the server's JSON, taking each field under either of two key
 * spellings. It checks the request with the SDK's checkArgs and, when WeChat is installed,
 * registers the appId and sends the request. Each failure shows a toast and returns false.
 */
package com.ralbevex.cynevio.wxapi;

import android.content.Context;

import com.ralbevex.cynevio.ui.UIUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器给出的微信支付签名信息，调起微信支付。支付结果由 WXPayEntryActivity 收到。
 * 签名信息是 JSON：appid、partnerid、prepayid、package、noncestr、timestamp、sign
 * （也认 appId、partnerId 这样的写法）。
 */
public class SignParse {

    /**
     * @return 是否已把支付请求交给微信；内容不全、不是 JSON 或未装微信时为 false
     */
    public static boolean parseContent(Context context, String content) {
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(content);
            req.appId = opt(json, "appid", "appId");
            req.partnerId = opt(json, "partnerid", "partnerId");
            req.prepayId = opt(json, "prepayid", "prepayId");
            req.packageValue = opt(json, "package", "packageValue");
            req.nonceStr = opt(json, "noncestr", "nonceStr");
            req.timeStamp = opt(json, "timestamp", "timeStamp");
            req.sign = opt(json, "sign", "paySign");
        } catch (JSONException | NullPointerException e) {
            UIUtils.showToast(context, "支付信息有误");
            return false;
        }
        // checkArgs is the SDK's own check of the request's fields.
        if (!req.checkArgs()) {
            UIUtils.showToast(context, "支付信息有误");
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        if (!api.isWXAppInstalled()) {
            UIUtils.showToast(context, "请先安装微信");
            return false;
        }
        // The app is registered under the appId from the payload before the request is sent.
        api.registerApp(req.appId);
        // Returns whether sendReq handed the request to WeChat; the payment outcome arrives later.
        return api.sendReq(req);
    }

    private static String opt(JSONObject json, String key, String otherKey) {
        // An empty value counts as missing and falls back to the second key; when both are absent
        // the field stays null and is left for checkArgs.
        String value = json.optString(key, null);
        if (value == null || value.length() == 0) {
            value = json.optString(otherKey, null);
        }
        return value;
    }
}
