package com.ralbevex.cynevio.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.gene.GeneOpenAC;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.EventBusEntity;
import com.ralbevex.cynevio.service.GroupBuyService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.WebViewJavascriptBridge;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.wxapi.SignParse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用内浏览器。
 * 参数（Bundle / Intent extras）：
 * url 页面地址；title 标题（为空时用页面自己的标题）；type 页面类型（101 普通页面，102 美容知识）；
 * json 有值时以 POST 方式把它作为请求体提交给 url（同 WebViewFragment），否则 GET；
 * activityType（ACTIVITY 拼团 / HONGBAO 红包）、resourcesCode、cardBrandCode：页面发起分享时登记分享的资源。
 * 页面通过 WebViewJavascriptBridge.callHandler 设置标题、右上角按钮、分享、支付、开通服务。
 */
public class AcWebView extends BaseAc {

    /**
     * Used when the type extra is absent.
     */
    public static final int TYPE_NORMAL = 101;
    /** 美容知识 */
    public static final int TYPE_ARTICLE = 102;

    private WebView webView;
    private WebViewJavascriptBridge javascriptBridge;
    private String url;
    /**
     * The caller's title. While it is empty, onReceivedTitle shows the page's own title, and share
     * falls back to the page title.
     */
    private String title;
    /**
     * load tests this for null, not emptiness, so even an empty string selects POST.
     */
    private String json;
    private int type;
    /**
     * When empty, share skips registering the resource; resourcesCode and cardBrandCode are only
     * used together with it.
     */
    private String activityType;
    private String resourcesCode;
    private String cardBrandCode;
    /** 右上角按钮点击后打开的地址（页面通过 setRightBarButtonItem 设置） */
    private String rightUrl;

    /** 以 GET 方式打开页面，标题取页面自己的标题 */
    public static void openByGet(Context context, String url, int type) {
        openByGet(context, url, type, null);
    }

    /** 以 GET 方式打开页面 */
    public static void openByGet(Context context, String url, int type, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("type", type);
        // A null title is left out, so initViews reads null and the page's own title is shown.
        if (title != null) {
            bundle.putString("title", title);
        }
        GoPageUtil.goPage(context, AcWebView.class, bundle);
    }

    /** 打开普通页面（type 101） */
    public static void open(Context context, String url) {
        openByGet(context, url, TYPE_NORMAL);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_web_view);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        json = intent.getStringExtra("json");
        // A missing type defaults to TYPE_NORMAL; only TYPE_ARTICLE gets a fallback title.
        type = intent.getIntExtra("type", TYPE_NORMAL);
        activityType = intent.getStringExtra("activityType");
        resourcesCode = intent.getStringExtra("resourcesCode");
        cardBrandCode = intent.getStringExtra("cardBrandCode");
        if (Strings.isNull(title) && type == TYPE_ARTICLE) {
            title = "美容知识";
        }
        setTitle(Strings.isNull(title) ? "" : title);
        // The right button stays hidden until the page calls setRightBarButtonItem.
        aq.id(R.id.tv_righticon).gone();

        webView = (WebView) findViewById(R.id.webview);
        // Session cookies, cache and history are cleared and caching is turned off, so the page
        // starts without these left over from an earlier visit.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        webView.clearCache(true);
        webView.clearHistory();

        // mHandler is a field initializer, so it already exists here; the bridge is exposed to
        // page scripts under the name WebViewJavascriptBridge.
        javascriptBridge = new WebViewJavascriptBridge(webView, mHandler);
        webView.addJavascriptInterface(javascriptBridge, "WebViewJavascriptBridge");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // 调用方给了标题时保持不变
                if (Strings.isNull(title) && pageTitle != null) {
                    setTitle(pageTitle);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                if (loadUrl == null) {
                    return false;
                }
                // These payment app schemes are handed to an external app instead of being loaded;
                // if no app takes them, startOutside shows a toast.
                if (loadUrl.startsWith("weixin://") || loadUrl.startsWith("alipays://")) {
                    startOutside(Uri.parse(loadUrl), Intent.ACTION_VIEW);
                    return true;
                } else if (loadUrl.startsWith("tel:")) {
                    // tel:123 dials 123, and a bare tel: is consumed without action.
                    String tel = loadUrl.substring("tel:".length());
                    if (!TextUtils.isEmpty(tel)) {
                        startOutside(Uri.parse("tel:" + tel), Intent.ACTION_DIAL);
                    }
                    return true;
                } else if (loadUrl.startsWith("mailto:")) {
                    // Everything after mailto:, including any query part, becomes the single
                    // recipient.
                    String mailAddress = loadUrl.substring("mailto:".length());
                    if (!TextUtils.isEmpty(mailAddress)) {
                        Intent mail = new Intent(Intent.ACTION_SEND);
                        mail.setType("message/rfc822");
                        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{mailAddress});
                        try {
                            startActivity(Intent.createChooser(mail, "选择发送邮件方式"));
                        } catch (Exception e) {
                            UIUtils.showToast(AcWebView.this, "没有可以发送邮件的应用");
                        }
                    }
                    return true;
                }
                // Every other URL loads in this WebView as usual.
                return super.shouldOverrideUrlLoading(view, loadUrl);
            }

            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                super.onPageFinished(view, finishedUrl);
                // Hides the loading indicator once the page has finished.
                UIUtils.hideLoading();
                // 通知页面桥已就绪
                view.loadUrl("javascript:"
                        + "var readyEvent = document.createEvent('Events');"
                        + " readyEvent.initEvent('WebViewJavascriptBridgeReady');"
                        + " document.dispatchEvent(readyEvent);");
            }
        });

        load();
    }

    /** 右上角按钮（BaseAc 的标题栏把点击交给这里） */
    @Override
    public void onRightClick() {
        // Does nothing until a page has supplied a URL for the button.
        if (!Strings.isNull(rightUrl) && webView != null) {
            webView.loadUrl(rightUrl);
        }
    }

    private void load() {
        if (Strings.isNull(url)) {
            UIUtils.showToast(this, "页面地址为空");
            return;
        }
        if (json != null) {
            webView.postUrl(url, EncodingUtils.getBytes(json, "BASE64"));
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * A failure to start, such as no app for the action, is caught and shown as a toast.
     */
    private void startOutside(Uri uri, String action) {
        try {
            startActivity(new Intent(action, uri));
        } catch (Exception e) {
            UIUtils.showToast(this, "无法打开该链接");
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Ignores messages without data and messages that arrive after finish has been called.
            if (msg.obj == null || isFinishing()) {
                return;
            }
            String data = msg.obj.toString();
            switch (msg.what) {
                case WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_HANDLER_SET_TITLE:
                    setTitle(titleOf(data));
                    break;
                case WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_HANDLER_SET_RIGHT_BAR_BUTTON_ITEM:
                    setRightBarButton(data);
                    break;
                case WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_HANDLER_SHARE:
                case WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_HANDLER_SHARE_NEW:
                    share(data);
                    break;
                case WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_HANDLER_WX_PAY:
                    try {
                        // Only the body object is passed to SignParse. A missing body does
                        // nothing, and data that is not JSON is only logged.
                        JSONObject payJson = Strings.getJson(new JSONObject(data), "body");
                        if (payJson != null) {
                            SignParse.parseContent(AcWebView.this, payJson.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_GENE_OPEN:
                    GoPageUtil.goPage(AcWebView.this, GeneOpenAC.class);
                    UIUtils.anim2Left(AcWebView.this);
                    break;
                default:
                    break;
            }
        }
    };

    /** 标题可以是纯文本，也可以是 {"title": ...} */
    private String titleOf(String data) {
        String t = data;
        // Data starting with { is parsed as JSON: {"title":"A"} gives A, a missing key gives an
        // empty title, and text that fails to parse is used as it is.
        if (data.trim().startsWith("{")) {
            try {
                t = Strings.getString(new JSONObject(data), "title", "");
            } catch (JSONException e) {
                t = data;
            }
        }
        return t;
    }

    /** 右上角按钮：{"title": 文字, "url": 点击后打开的地址}；title 为空时隐藏 */
    private void setRightBarButton(String data) {
        String text = data;
        // Reset first, so a new button without a url no longer opens the previous address.
        rightUrl = null;
        if (data.trim().startsWith("{")) {
            try {
                JSONObject o = new JSONObject(data);
                text = Strings.getString(o, "title", "");
                rightUrl = Strings.getString(o, "url", null);
            } catch (JSONException e) {
                text = data;
            }
        }
        if (Strings.isNull(text)) {
            aq.id(R.id.tv_righticon).gone();
        } else {
            setRightText(text);
            aq.id(R.id.tv_righticon).visible();
        }
    }

    /**
     * 页面发起分享：拼团 / 红包页面先登记分享的资源（GroupBuyService.getResource），
     * 再以系统分享发出页面给的标题和链接（缺省为本页标题和地址）。
     */
    private void share(String data) {
        String shareTitle = null;
        String shareDesc = null;
        String shareUrl = null;
        if (data.trim().startsWith("{")) {
            try {
                JSONObject o = new JSONObject(data);
                shareTitle = Strings.getString(o, "title", null);
                // desc falls back to content and url falls back to link, so either key name works.
                shareDesc = Strings.getString(o, "desc", Strings.getString(o, "content", null));
                shareUrl = Strings.getString(o, "url", Strings.getString(o, "link", null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (Strings.isNull(shareTitle)) {
            // A missing title falls back to the caller's title, then the page title; a missing
            // link falls back to the page's current URL, then the opened url.
            shareTitle = Strings.isNull(title) ? webView.getTitle() : title;
        }
        if (Strings.isNull(shareUrl)) {
            shareUrl = webView.getUrl() != null ? webView.getUrl() : url;
        }
        // The registration's callback is empty, and the share chooser below is started right after
        // the action is issued, whatever its result.
        if (!Strings.isNull(activityType)) {
            aq.action(new Action<String>() {
                @Override
                public String action() {
                    return GroupBuyService.getInstance().getResource(activityType, resourcesCode, cardBrandCode);
                }

                @Override
                public void callback(int code, String callUrl, String result, AjaxStatus status) {
                }

                @Override
                public int getSilentType() {
                    return -1;
                }
            });
        }
        // Title, description and link go on separate lines; trim drops the leading newline when
        // the title is empty.
        StringBuilder text = new StringBuilder();
        text.append(Strings.isNull(shareTitle) ? "" : shareTitle);
        if (!Strings.isNull(shareDesc)) {
            text.append("\n").append(shareDesc);
        }
        if (!Strings.isNull(shareUrl)) {
            text.append("\n").append(shareUrl);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        send.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        try {
            startActivity(Intent.createChooser(send, "分享到"));
        } catch (Exception e) {
            UIUtils.showToast(this, "没有可以分享的应用");
        }
    }

    /** 微信支付结果回传给页面；开通服务成功后刷新页面 */
    public void onEventMainThread(EventBusEntity entity) {
        if (entity == null || javascriptBridge == null) {
            return;
        }
        // SHOPCENTERSUCCESS and PAYFAIL reach the page as success and fail; GENE_OPEN_SUC reloads
        // the page.
        if (EventBusEntity.SHOPCENTERSUCCESS.equals(entity.getStatus())) {
            javascriptBridge.sendPayResult("success");
        } else if (EventBusEntity.PAYFAIL.equals(entity.getStatus())) {
            javascriptBridge.sendPayResult("fail");
        } else if (EventBusEntity.GENE_OPEN_SUC.equals(entity.getStatus())) {
            webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only when there is none left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        UIUtils.hideLoading();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            // Nulled so onRightClick and onBackPressed, which check the field, do nothing
            // afterwards.
            webView = null;
        }
        super.onDestroy();
    }
}
