/*
 * Static helpers shared by the app's screens. Static fields hold one loading dialog and one reused
 * toast, so the show and hide calls for each act on a single shared instance. The logout and
 * relogin paths read the stored user, optionally clear it and send a logout request, then open the
 * login page with a slide animation and close every activity through BaseApp. The animation
 * helpers also record an entry-direction code on BaseApp. The EditText helpers switch read-only
 * mode with input filters, set text past those filters and cap money input at two decimals.
 */
package com.ralbevex.cynevio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.ralbevex.cynevio.MyApplication;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.activity.common.AcCommonInput;
import com.ralbevex.cynevio.activity.record.AcImageShower;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseApp;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.LoginService;
import com.ralbevex.cynevio.ui.pop.PWAlert;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.MDialog;
import com.ralbevex.cynevio.util.ToastPopu;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * ui组件工具类
 */
public class UIUtils {
	
	/**加载进度条**/
	private static MDialog mLoadingDialog = null;
	/**
	 * Inflated content of the current loading dialog; it is kept so each showLoading call can find
	 * and set the message TextView.
	 */
	private static View mLoadingView;
	/**
	 * A single Toast reused for every showToast call, so a new message replaces the old one
	 * instead of queueing; it keeps the Context from the first call.
	 */
	private static Toast mToast;
	
	/**
	 * @param context
	 * @param msg 提示内容
	 */
	public static final void showLoading(Context context, CharSequence msg) {
		// Any exception while building or showing the dialog is swallowed, so on failure nothing
		// is shown.
		try {
			// hideLoading always nulls the dialog, so the null check below passes and a new dialog
			// is built with this call's context every time.
			hideLoading();

			if (mLoadingDialog == null) {
				MDialog.Builder dialogBuilder = new MDialog.Builder(context);
				mLoadingView = View.inflate(context, R.layout.loading_layout, null);
				
				dialogBuilder.setContentView(mLoadingView);
				
				ProgressBar progBar = (ProgressBar) mLoadingView.findViewById(R.id.loading_progress_bar);
				progBar.setIndeterminate(true);
				
				mLoadingDialog = dialogBuilder.create();
				// With cancel turned off, closing the dialog is left to hideLoading.
				mLoadingDialog.setCancelable(false);
			}

			TextView tv = (TextView) mLoadingView.findViewById(R.id.loading_msg);
			tv.setText(msg);
			
			if(!mLoadingDialog.isShowing()){
				mLoadingDialog.show();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 隐藏进度提示框
	 */
	public static final void hideLoading() {
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			// Nulled even when the dialog was not showing, which forces showLoading to rebuild it.
			mLoadingDialog = null;
		} catch (Exception e) {
		}
	}
	
	/**
	 * 根据版本显示toast
	 */
	public static void showToast(Context c,String text,View anchor)
	{
		// Below API 21 the message is shown as a ToastPopu anchored to the view; from API 21 on
		// the anchor is ignored and the shared toast is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			new ToastPopu(c, text).showPopupWindow(anchor);
		}
		else
		{
			showToast(c, text);
		}
	}
	
	/**
	 * 界面弹出toast
	 */
	public static void showToast(Context c,String msg)
	{
		// Only the first call creates the toast with c; later calls just change its text.
		if (mToast == null) {
			mToast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
		}
		else {
			mToast.setText(msg);
		}
		
		// Pinned to the top with a 75 dp vertical offset, converted to pixels by Local.dip2px.
		mToast.setGravity(Gravity.TOP, 0, Local.dip2px(75));
		mToast.show();
	}
	
	/**
	 * 隐藏显示toast
	 */
	public static void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
	
	public static void delayAlert(Activity ac,String msg)
	{
		// Shows nothing itself; it stores the message in BaseApp under key 1.
		BaseApp.setData(1,msg);
	}
	
	/** 中间弹窗 */
	public static void alert(Context ac,String msg)
	{
		alert(ac, msg, null);
	}
	public static void alert1(Context ac,String msg)
	{
		alert1(ac, msg, null);
	}
	/** 中间弹窗 */
	public static void alert(Context ac,String msg,View.OnClickListener listener)
	{
		// Uses the fixed title "温馨提示"; alert1 builds the PWAlert without a title. The listener may
		// be null, as the two-argument overloads pass.
		new PWAlert(ac, "温馨提示", msg).setOnClickListener(listener).show();
	}
	/** 中间弹窗 */
	public static void alert1(Context ac,String msg,View.OnClickListener listener)
	{
		new PWAlert(ac, msg).setOnClickListener(listener).show();
	}
	
	/** 设置文本监听器  */
	public static void setTextWatcher(EditText et,TextWatcher listener)
	{
		// The tag marks an EditText that already has a watcher, so a watcher is attached at most
		// once and later listeners are ignored.
		if (et != null&& et.getTag(R.id.tag_text_watch) == null) {
			et.setTag(R.id.tag_text_watch, listener);
			et.addTextChangedListener(listener);
		}
	}
	
	/** 跳转到登录页面  */
	public static void toLogin(Activity ac)
	{
		Intent intent = new Intent();
		intent.setClass(ac, AcLogin.class);
		// Login opens in a new task, then the caller and every other activity tracked by BaseApp
		// are finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ac.startActivity(intent);
		ac.finish();
		
		BaseApp.getApp(ac).finishAllActivity();
	}
	
	/** 重新登录 */
	public static void relogin(Activity ac){
		logout(ac,false);
	}
	/** 支付相关 重新登录 */
	public static void reloginPay(Activity ac){
		logoutPay(ac,false);
	}
	/** 登出  */
	public static void logout(Activity ac)
	{
		logout(ac,true);
	}
	/** 支付相关 登出  */
	private static void logoutPay(final Activity ac, boolean bUrl){
		// uid stays "-1" when no user is stored.
		String uid = "-1";
		String token = "-1";
		if(Local.getUser()!= null){
			uid = Local.getUser().getCode();
		}
		token = Local.getToken();
		
		// Only logout(ac) passes true. relogin and reloginPay pass false, so the stored user is
		// kept, no request is sent and only the navigation below runs.
		if (bUrl) {
			Local.clearUser();
			//调用退出登录接口
			final String logoutUid = uid;
			// The request's result is not used: the callback is empty.
			new AQ(ac).action(new Action<BaseModel>()
			{
				@Override
				public BaseModel action() {
					return LoginService.getInstance().logout(logoutUid);
				}
				
				@Override
				public void callback(int actionCode, String url,
						BaseModel object, AjaxStatus status) {
					
				}

				@Override
				public int getSilentType() {
					return -1;
				}
			});
		}
		
		// Always runs, whatever bUrl is: open login with the right-in animation, then close all
		// tracked activities.
		GoPageUtil.goPage(ac, AcLogin.class);
		anim2Left(ac);
		
		BaseApp.getApp(ac).finishAllActivity();
	}
	/** 登出  */
	private static void logout(final Activity ac, boolean bUrl)
	{
		// Same steps as logoutPay: a default uid of "-1", and with bUrl it clears the user and
		// sends a logout request; it always returns to login.
		String uid = "-1";
		String token = "-1";
		if(Local.getUser()!= null){
			uid = Local.getUser().getCode();
		}
		token = Local.getToken();
		
		if (bUrl) {		
			Local.clearUser();
			//调用退出登录接口
			final String logoutUid = uid;
			new AQ(ac).action(new Action<BaseModel>()
			{
				@Override
				public BaseModel action() {
					return LoginService.getInstance().logout(logoutUid);
				}
				
				@Override
				public void callback(int actionCode, String url,
						BaseModel object, AjaxStatus status) {
					
				}

				@Override
				public int getSilentType() {
					return -1;
				}
			});
		}
		GoPageUtil.goPage(ac, AcLogin.class);
		anim2Left(ac);
		
		BaseApp.getApp(ac).finishAllActivity();
	}
	
	/**
	 * debug模式下弹出吐司
	 */
	private static String lastMsg;//上一条吐司
	public static void showDebugToast(final String msg) {
		// Runs only in debug builds. A message equal to the previous one is skipped, so repeated
		// errors do not stack toasts.
		if(Config.isDebug && msg != null && !msg.equals(lastMsg)) {
			lastMsg = msg;
			AQUtility.post(new Runnable() {
				@Override
				public void run() {
					try {
						// The toast uses the application context, so it does not depend on any
						// activity.
						Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_LONG).show();
					} catch(Exception e) {
						Logger.e(e.getMessage());
					}
				}
			});
		}
	}
	
	/**
	 * 设置EditText的状态
	 * @param editText
	 * @param isEditable true:可编辑; false:不可编辑
	 */
	public static void setEditTextEditable(EditText editText,boolean isEditable){
		// Focus flags are toggled, and the filter array replaces any filters already on the field.
		editText.setFocusable(isEditable);
		editText.setFocusableInTouchMode(isEditable);
		if(isEditable){
			editText.setBackgroundResource(R.drawable.bg_content);
			editText.setFilters(new InputFilter[]{new InputFilter() {
				
				@Override
				public CharSequence filter(CharSequence source, int start, int end,
						Spanned dest, int dstart, int dend) {
					// A null return keeps the typed input unchanged.
					return null;
				}
			}});
			
		}else{
			editText.setBackgroundResource(R.drawable.bg_content_disable);
			editText.setFilters(new InputFilter[]{new InputFilter() {
				
				@Override
				public CharSequence filter(CharSequence source, int start, int end,
						Spanned dest, int dstart, int dend) {
					// An empty source means a deletion. Returning the deleted range puts it back:
					// deleting "b" from "abc" yields dest.subSequence(1,2) = "b", so the text
					// stays "abc". Any insertion becomes "".
					if (source.length() < 1) {
		                // 删除时保留原来的内容  
		                return dest.subSequence(dstart, dend);
		            }  
					//不接受任何输入
					return "";
				}
			}});
		}
	}
	
	public static void setEditTextText( EditText editText, CharSequence text ) {
		// The read-only filter would also block setText, so the filters are removed, the text is
		// set, and the same array is restored.
		InputFilter[] editFilters = editText.getFilters();
		if (editFilters != null && editFilters.length > 0) {
			editText.setFilters(new InputFilter[] {});
			editText.setText(text);
			editText.setFilters(editFilters);
		} else {
			editText.setText(text);
		}
	}
	
	/** 为textview添加右边的图片 */
	public static void setRightImg(TextView tv,int drawable)
	{
		Drawable img = tv.getResources().getDrawable(drawable);
		// setCompoundDrawables needs bounds. Starting at -3,-3 shifts the image up and left and
		// adds 3 px to each side.
		img.setBounds(-3, -3, img.getMinimumWidth(), img.getMinimumHeight());
		tv.setCompoundDrawables(null, null, img, null);
	}
	
	public static void setMoneyEditText(EditText et) {
		// The tag ensures the money watcher is added only once per field.
		Object obj = et.getTag(R.id.tag_text_money);
		if (obj == null) {
			TextWatcher watcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String val = s.toString();
					int index = val.indexOf(".");
					// No dot, or a dot in the first position, is left untouched.
					if (index <= 0)
						return;
					// Deletes the third decimal, e.g. "12.345": dot at 2, 6-2-1 = 3 > 2, so
					// delete(5,6) gives "12.34". The edit fires afterTextChanged again, so longer
					// pastes are trimmed one digit per pass until two decimals remain.
					if ((val.length() - index - 1) > 2)
						s.delete(index + 3, index + 4);
				}
			};
			et.setTag(R.id.tag_text_money, watcher);
			et.addTextChangedListener(watcher);
		}
	}
	
	/** 隐藏输入法 */
	public static void hideKeyboard(View v) {
		if (v != null) {
			// Uses the application's InputMethodManager with the view's window token.
			InputMethodManager imm = (InputMethodManager) MyApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),0);
		}
	}
	
	/**
	 * 设置某ui组件的大小(宽)
	 * @param v 当前ui组件
	 * @param sizeX 设置的值
	 */
	public static void setViewSizeX(View v,int sizeX){
		// The view must already have LayoutParams; getLayoutParams returns null otherwise.
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = (sizeX);
		v.setLayoutParams(lp);
	}
	
	/**
	 * 设置某ui组件的大小(高)
	 * @param v 当前ui组件
	 * @param sizeY 设置的值
	 */
	public static void setViewSizeY(View v,int sizeY){
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = (sizeY);
		v.setLayoutParams(lp);
	}
	
	/**  以右侧进入的动画   */
	public static void anim2Left(Activity ac)
	{
		ac.overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_left_out);
		// Records the entry direction on BaseApp: 0 for this one, 2 for right, 1 for up, 3 for
		// down. The back animations record nothing.
		BaseApp.getApp(ac).setInAnimType(0);
	}
	
	/**  以左侧进入的动画   */
	public static void anim2Right(Activity ac)
	{
		ac.overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_right_out);
		BaseApp.getApp(ac).setInAnimType(2);
	}
	
	/**  以下侧进入的动画   */
	public static void anim2Up(Activity ac)
	{
		ac.overridePendingTransition(R.anim.anim_push_bottom_in, R.anim.fade_out);
		BaseApp.getApp(ac).setInAnimType(1);
	}
	
	/**  以上侧进入的动画   */
	public static void anim2Down(Activity ac)
	{
		ac.overridePendingTransition(R.anim.anim_push_top_in, R.anim.fade_out);
		BaseApp.getApp(ac).setInAnimType(3);
	}
	
	/**  从下向上的返回  */
	public static void animBackUp(Activity ac)
	{
		ac.overridePendingTransition(R.anim.fade_in, R.anim.anim_push_top_out);
	}
	
	/**  从上向下的返回  */
	public static void animBackDown(Activity ac)
	{
		ac.overridePendingTransition(R.anim.fade_in, R.anim.anim_push_bottom_out);
	}
	
	
	/**  输入框弹窗   */
	public static void openInputDialog(Activity ac,int resultCode,String title,String content,int inputType)
	{
		// AcCommonInput reads these keys: title, content and type. resultCode is passed to goPage
		// together with the bundle.
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putInt("type", inputType);

		GoPageUtil.goPage(ac, AcCommonInput.class, bundle,resultCode);
		anim2Left(ac);
	}
	
	
	@SuppressWarnings("rawtypes")
	public static void resetViewType(View view, int nViewType) {
		try {
			// getDeclaredField looks only at the runtime LayoutParams class itself, not its
			// superclasses. A missing field only prints a stack trace.
			Class c = view.getLayoutParams().getClass();
			Field f = c.getDeclaredField("viewType");
			f.setAccessible(true);
			f.set(view.getLayoutParams(), nViewType);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
	}
	
	
	public static View getFooterButton(Context context, String btnName, View.OnClickListener listener) {
		// Inflated with no parent, so the layout's root params apply only once the view is added
		// to a parent.
		View footerView = LayoutInflater.from(context).inflate(R.layout.item_login_button, null);

		TextView button = (TextView) footerView.findViewById(R.id.btn_action);
		button.setOnClickListener(listener);
		button.setText(btnName);

		return footerView;
	}
	
	//点击头像进入大图
	public static void getBigImg(String avatar,Context context){
		Bundle bundle=new Bundle();
		List<String> urls=new ArrayList<String>();
		// Passes a one-element list under "lstLargeUrl"; getBigDefaultImg instead passes a plain
		// string under "largeUrl".
		urls.add(0, avatar);
		bundle.putSerializable("lstLargeUrl", (Serializable)urls);
		GoPageUtil.goPage(context, AcImageShower.class, bundle);
	}
	
	//显示红色*
	public static Spanned showRedStar(String name){
		// name is parsed as HTML along with the red asterisk markup.
		return Html.fromHtml(name+"<font color='red'>*</font>");
	}
	
	//显示默认图片
	public static void getBigDefaultImg(String picUrl,Context context){
		Bundle bundle=new Bundle();
		bundle.putString("largeUrl",picUrl);
		GoPageUtil.goPage(context, AcImageShower.class, bundle);
	}
	
	//不同颜色的字
	public static void textViewDifferenceColor(TextView textView, String str1, String str2, int str1color, int str2color){
		// Both parts must be non-empty, or the TextView is left unchanged. For "ab" and "cde", the
		// colour spans cover [0,2) and [2,5).
		if(!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)){
			SpannableString sb = new SpannableString(str1+str2);
			sb.setSpan(new ForegroundColorSpan(str1color),0,str1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(new ForegroundColorSpan(str2color),str1.length(),(str1+str2).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);							
			textView.setText(sb);
		}
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
		// density 2.75 gives 27.5 + 0.5, which becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font-size setting, unlike density.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
	
	/**
	 * 动态设置 textView 的 drawable
	 * @param mContext
	 * @param resId
	 * @param textView
	 * @param index 1 : left，2：right，3：top，4：bottom
	 */
	public static void setDrawable(Context mContext,int resId,TextView textView,int index){
		// resId 0 clears all four drawables, whatever index is.
		if(resId == 0){
			textView.setCompoundDrawables(null, null, null, null);
			return;
		}
		
		Drawable draw = mContext.getResources().getDrawable(resId);
		// Every drawable is sized to a fixed 15 dp square. An index outside 1 to 4 loads it but
		// sets nothing.
		draw.setBounds(0, 0, Local.dip2px(15), Local.dip2px(15));
		switch (index) {
		case 1:
			textView.setCompoundDrawables(draw, null, null, null);
			break;
		case 2:
			textView.setCompoundDrawables(null, null, draw, null);
			break;
		case 3:
			textView.setCompoundDrawables(null, draw, null, null);
			break;
		case 4:
			textView.setCompoundDrawables(null, null, null, draw);
			break;
		}
	}
}
