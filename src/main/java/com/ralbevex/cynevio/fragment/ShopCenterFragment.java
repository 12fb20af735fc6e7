/*
 * Hosts the shop web page in an embedded WebView, signing in by putting the locally stored token
 * into the login URL, and keeps the native title bar and main tabs in step with whichever page is
 * showing. Each finished page load sets the title from the page. It then matches substrings of the
 * URL to show or hide the back icons and to post a MAINTABSHOW or MAINTABGONE event. Page scripts
 * reach mHandler through the JavaScript bridge, which hands a message's body object to sign
 * parsing. Pay results arriving on the event bus go back to the page through the same bridge.
 */
package com.ralbevex.cynevio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.entity.EventBusEntity;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.WebViewJavascriptBridge;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.wxapi.SignParse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCenterFragment extends BaseFragment {

	/** WebView */
	private WebView webView;
	/**
	 * Built once when the fragment object is created, so the token is read at that moment; a token
	 * stored later does not change this URL.
	 */
	private String url=Config.SHOP_CENTER_ADDRESS + "/api/shop/member/loginByToken.do?token="+Local.getToken()+"&type=B&clientType=ANDROID";
	private WebViewJavascriptBridge javascriptBridge;
	
	@Override
	public int initInflateView() {
		return R.layout.webview_fragment;
	}

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		webView = (WebView) v.findViewById(R.id.webview);
		// Starts cookie syncing and drops session cookies, and the cache and history are cleared
		// next, so the token login starts without a session or pages left from an earlier visit.
		CookieSyncManager.createInstance(getActivity());
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		
		webView.clearCache(true);
		webView.clearHistory();
		
		// The bridge is given mHandler so calls from the page arrive as messages; the name passed
		// to addJavascriptInterface is the object name page scripts use.
		javascriptBridge = new WebViewJavascriptBridge(webView, mHandler);
		webView.addJavascriptInterface(javascriptBridge, "WebViewJavascriptBridge");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		aq.id(R.id.title).visible();
		
			if (webView != null) {
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
						super.onReceivedTitle(view, title);
						setTitle(view.getTitle());
					}
				});
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
						// A link to the logout page is not loaded; the app's own relogin flow runs
						// instead, and returning true tells the WebView the navigation was
						// handled.
						if (url.contains("logout.do")) {
							Logger.e("wwwwwwwwww4444444444", url);
							UIUtils.relogin(getActivity());
							return true;
						}
						return super.shouldOverrideUrlLoading(view, url);
					}

					@Override
					public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
						super.onPageFinished(view, url);
						setTitle(view.getTitle());
						UIUtils.hideLoading();
						Logger.e("wwwwwwwwww11", url);
						Logger.e("wwwwwwwwww11", view.getTitle());
						// The checks run in order on substrings, so a URL containing both
						// index.html and sub-order.html takes the first branch. The index and the
						// token login page keep the main tabs and hide the back icon, the order
						// page hides both icons, and any other page hides the tabs and shows both
						// icons.
						if (url.contains("index.html"))
						{
							EventBus.getDefault().post(new EventBusEntity("MAINTABSHOW"));
							aq.id(R.id.iv_lefticon).gone();
						}else if (url.contains("sub-order.html"))
						{
							aq.id(R.id.iv_lefticon1).gone();
							aq.id(R.id.iv_lefticon).gone();
						}
						else if (url.contains("loginByToken.do"))
						{
							EventBus.getDefault().post(new EventBusEntity("MAINTABSHOW"));
							aq.id(R.id.iv_lefticon).gone();
							aq.id(R.id.iv_lefticon1).gone();
						}else
						{
							EventBus.getDefault().post(new EventBusEntity("MAINTABGONE"));
							aq.id(R.id.iv_lefticon).visible();
							aq.id(R.id.iv_lefticon1).visible();
							// The listener is attached again on every other-page load; it only
							// goes back when the WebView has history, so on the first page a tap
							// does nothing.
							aq.id(R.id.iv_lefticon1).clicked(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (ShopCenterFragment.this.webView.canGoBack()) {
										ShopCenterFragment.this.webView.goBack();
									}
								}
							});
						}
						
					}
				});
			}
			loadUrl(url);
		return v;
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * The loading indicator shown here is hidden again in onPageFinished. Before initViews has set
	 * the WebView this does nothing.
	 */
	public void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
			UIUtils.showLoading(getActivity(), "");
		}
	}

	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.obj == null) {
				return;
			}
			// Message 104 carries a JSON string whose body object is passed on to sign parsing; a
			// missing body is skipped and malformed JSON is only printed.
			if (msg.what == 104) {
				String result = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(result);
					json = Strings.getJson(json, "body");
					if (json != null)
						SignParse.parseContent(getActivity(),json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
	 * Status SHOPCENTERSUCCESS is sent to the page as success and PAYFAIL as fail; any other
	 * status is ignored.
	 */
	public void onEventMainThread(EventBusEntity entity) {
		if ("SHOPCENTERSUCCESS".equals(entity.getStatus())) {
			javascriptBridge.sendPayResult("success");
		}else if ("PAYFAIL".equals(entity.getStatus())) {
			javascriptBridge.sendPayResult("fail");
		}
	}
}
