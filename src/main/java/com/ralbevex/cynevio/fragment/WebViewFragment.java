/*
 * Shows a page whose URL and optional JSON body come from the fragment's arguments: with a body
 * the page is POSTed, otherwise loaded with GET. Wap pay, tel: and mailto: links are handed to
 * other apps, requests matching one host string get an empty answer, and every finished page is
 * sent a WebViewJavascriptBridgeReady event. Page scripts can set the title through the bridge and
 * mHandler. Event types 110 and 111 replace the body and POST it again to the current URL.
 */
package com.ralbevex.cynevio.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.WebViewJavascriptBridge;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.EventCommon;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.http.util.EncodingUtils;

public class WebViewFragment extends BaseFragment {

	/** WebView */
	private WebView webView;
	private String url;
	private String json;

	/**
	 * Before the view exists this only stores the value, and initViews then replaces it with the
	 * url argument; afterwards it loads at once with GET.
	 */
	public void setUrl(String url) {
		this.url = url;
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public int initInflateView() {
		return R.layout.webview_fragment;
	}

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		// The arguments must hold a url; json may be absent, and a null json makes the first load
		// a GET.
		url = getArguments().getString("url");
		json = getArguments().getString("json");
		webView = (WebView) aq.id(R.id.webview).getView();
		CookieSyncManager.createInstance(getActivity());
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		
		webView.clearCache(true);
		webView.clearHistory();
		
		WebViewJavascriptBridge javascriptBridge = new WebViewJavascriptBridge(webView, mHandler);
		webView.addJavascriptInterface(javascriptBridge, "WebViewJavascriptBridge");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (webView != null) {
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
					if (url.startsWith("weixin://wap/pay")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					} else if (url.startsWith("tel:")) {
						// Opens the dialer with the number after tel:, then goes back so the
						// WebView returns to the page holding the link; an empty number only goes
						// back.
						String tel = url.substring("tel:".length());
						if (!TextUtils.isEmpty(tel)) {
							Uri uri = Uri.parse("tel:" + tel);
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(intent);
						}
						view.goBack();
						return true;
					} else if (url.startsWith("mailto:")) {
						// The address after mailto: is put into a chooser of mail apps; as with
						// tel:, the view then goes back and an empty address skips the chooser.
						String mailAdress = url.substring("mailto:".length());
						if (!TextUtils.isEmpty(mailAdress)) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("message/rfc822");
							intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailAdress });
							startActivity(Intent.createChooser(intent, "选择发送邮件方式"));
						}
						view.goBack();
						return true;
					}
					return super.shouldOverrideUrlLoading(view, url);
				}
				
				@Override
				public WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView view, String url) {
					// A response with no data keeps the matching request from being fetched;
					// returning null lets every other request load normally.
					if (url.contains("baidustatic.com")) {
						if (Config.isToastDebug) {
							UIUtils.delayAlert(getActivity(), "拦截了！！！");
						}
						return new WebResourceResponse(null, null, null);
					}
					return null;
				}

				@Override
				public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
					setTitle("");
					setRightText("");
					// Title and right text are cleared for each page, then the ready event tells
					// waiting page scripts the bridge can be used; the page may set a title again
					// through message 100.
					webView.loadUrl("javascript:"
							+"var readyEvent = document.createEvent('Events');"
							+" readyEvent.initEvent('WebViewJavascriptBridgeReady');"
							+" document.dispatchEvent(readyEvent);");
					UIUtils.hideLoading();
					super.onPageFinished(view, url);
				}
			});
			if (json != null) {
				webView.postUrl(url, EncodingUtils.getBytes(json, "BASE64"));
			}else {
				webView.loadUrl(url);
			}
		}
		return v;
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.obj == null) {
				return;
			}
			// Message 100 sets the native title to the text sent by the page; other message codes
			// are ignored.
			if (msg.what == 100) {
				setTitle(msg.obj.toString());
			}
		};
	};
	
	
	@Override
	public void onEventMainThread(EventCommon event) {
		int what = event.getType();
		// Types 110 and 111 both replace the stored body with the event's first object; any other
		// type returns before anything is posted.
		if (what == 110) {
			json=(String)event.getObject()[0];
		}
		else if (what == 111) {
			json=(String)event.getObject()[0];
		}
		else {
			return;
		}
		
		webView.postUrl(url, EncodingUtils.getBytes(json, "BASE64"));
	}

}
