/*
 * Connects a web page's script to native code through a Handler. callHandler maps a handler name
 * to a message code and sends it with the raw data string; sendPayResult goes the other way and
 * runs a payResult call in the page. Each constructor fills only one of the two WebView fields, so
 * sendPayResult needs the com.tencent.smtt.sdk WebView constructor.
 */
package com.ralbevex.cynevio.ui;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class WebViewJavascriptBridge{
	
	public static final int  JAVASCRIPT_BRIDGE_HANDLER_SET_TITLE=100;//设置标题
	public static final int  JAVASCRIPT_BRIDGE_HANDLER_SET_RIGHT_BAR_BUTTON_ITEM=101;//右侧按钮，
	public static final int  JAVASCRIPT_BRIDGE_HANDLER_SHARE=102;//分享
	public static final int  JAVASCRIPT_BRIDGE_HANDLER_SHARE_NEW=103;//新分享
	/** 微信支付 */
	public static final int  JAVASCRIPT_BRIDGE_HANDLER_WX_PAY=104;
	/** 开通服务 */
	public static final int  JAVASCRIPT_BRIDGE_GENE_OPEN = 105;
	public static final int  JAVASCRIPT_BRIDGE_PROMPT = 106;
	
	private WebView mWebViews;
	private com.tencent.smtt.sdk.WebView mWebView;
	private Handler handler=null;
	
	public WebViewJavascriptBridge(WebView webView, Handler handler){
		this.handler = handler;
		this.mWebViews = webView;
	}
	
	public WebViewJavascriptBridge(com.tencent.smtt.sdk.WebView webView,
								   Handler handler){
		this.handler = handler;
		this.mWebView = webView;
	}
	
	@JavascriptInterface
	public void callHandler(String handlerName, String data){
		
		// An unrecognised name leaves what at 0, and the message is still sent with its data.
		Message msg=new Message();
		if(handlerName.equals("setTitle")){
			msg.what=JAVASCRIPT_BRIDGE_HANDLER_SET_TITLE;
		}
		else if(handlerName.equals("setRightBarButtonItem")){
			msg.what=JAVASCRIPT_BRIDGE_HANDLER_SET_RIGHT_BAR_BUTTON_ITEM;
		}
		else if(handlerName.equals("share")){
			msg.what=JAVASCRIPT_BRIDGE_HANDLER_SHARE;
		}
		else if("shareNew".equals(handlerName)){
			msg.what=JAVASCRIPT_BRIDGE_HANDLER_SHARE_NEW;
		}else if (handlerName.equals("payOrder")){
			msg.what = JAVASCRIPT_BRIDGE_HANDLER_WX_PAY;
		}else if (handlerName.equals("openServices")){
			msg.what = JAVASCRIPT_BRIDGE_GENE_OPEN;
		}
		Logger.e("eeeeeeee", handlerName+"===>"+data);
		msg.obj=data;
		handler.sendMessage(msg);
	}
	
	/**
	 * 回调发送支付结果参数
	 */
	public void sendPayResult(final String message){
		handler.post(new Runnable() {
			@Override
			public void run() {
				// JSONObject.quote turns the message into a quoted, escaped JavaScript string
				// literal. Posting through the handler runs loadUrl on that handler's thread.
				mWebView.loadUrl("javascript:payResult("+JSONObject.quote(message)+")");
			}
		});
	}

	public int getBrigeServiceCode(String data){
		int val = 0;
		try {
			// When data is not valid JSON, the exception is printed and 0 is returned.
			JSONObject json = new JSONObject(data);
			val = Strings.getInt(json, "serviceCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return val;
	}
}
