/*
 * Runs an Action's work off the UI thread through an AQCallback, then turns the outcome into user
 * feedback and a single success flag. action() may show a loading dialog. The callback hides it,
 * maps non-2xx HTTP codes to messages, and on 401 sends the user to the login screen. It then
 * inspects the returned object, which may be a BaseModel, a raw String or any other value, and
 * decides whether l is 0 (success) or stays -1. That flag, together with url, object and status,
 * reaches Action.callback exactly once per call. The image override shows the fallback resource
 * instead of loading a blank url.
 */
package com.ralbevex.cynevio.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.MyApplication;
import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.ServiceSource;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.UmengUtil;

public class AQ extends AQuery {

    /**
     * Pins the callback's declared type to Object, matching AjaxCallback<Object>, before passing
     * it to AQuery's ajax.
     */
    public Object ajax(AQCallback callback) {
        callback.type(Object.class);
        return super.ajax(callback);
    }

    public AQ(Activity activity) {
        super(activity);
    }

    public AQ(View view) {
        super(view);
    }

    public AQ(Context context) {
        super(context);
    }

    public AQ(Activity act, View root) {
        super(act, root);
    }

    /**
     * Same as action(action, true): the loading dialog is shown whenever the action's silent type
     * allows it.
     */
    public void action(final Action action) {
        action(action, true);
    }

    public void action(final Action action, boolean isShowLoading) {
        if (action != null) {

            // 用于判断是否需要toast
            final int silentType = action.getSilentType();
            // The loading dialog appears only when silentType >= 0 and isShowLoading is set, but
            // the callback hides it for any silentType >= 0.
            if (silentType >= 0 && isShowLoading) {
                UIUtils.showLoading(getContext(), "");
            }
            // doAction runs the action's blocking work on the background thread; callback then
            // receives AQCallback's result, which is the action's return value.
            this.ajax(new AQCallback() {
                @Override
                protected Object doAction() {
                    return action.action();
                }

                @Override
                public void callback(String url, Object obj, AjaxStatus status) {
                    if (silentType >= 0) {
                        UIUtils.hideLoading();
                    }

                    // -1 means failure; only the three result branches below can turn it into 0.
                    int l = -1;
                    int code = status.getCode();
                    // Only a non-2xx HTTP status enters this block. A 2xx reply skips straight to
                    // the result checks.
                    if (code < 200 || code >= 300) {

                        String error = status.getError();
                        if (Config.isDebug) {
                            UIUtils.showDebugToast("网络返回" + code + "\r\n" + url);
                        }

                        // A missing error text or a network error is reported as a timeout and
                        // replaced with a generic message.
                        if (error == null || code == AjaxStatus.NETWORK_ERROR) {
                            UmengUtil.getUmengUtilInstacnce().timeOut(MyApplication.getContext(), url, String.valueOf(obj));
                            error = "网络不给力哦~";
                        }

                        String msg = null;
                        // A 422 carrying exactly that text becomes null, so no toast is shown; any
                        // other 422 text is shown unchanged.
                        if (code == 422) {
                            error = "用户不存在".equals(error) ? null : error;
                        } else if (code == 500) {
                            // In debug builds, a 500 shows the server page from "<body" onward
                            // before the text is replaced with a generic message.
                            if (Config.isDebug && error != null) {
                                int index = error.indexOf("<body");
                                if (index >= 0) {
                                    UIUtils.showDebugToast(error.substring(index));
                                }
                            }
                            error = "系统错误";
                        } else if (code == 401) {
                            error = "会话失效，请重新登录";
                        }
                        // A silentType of -1 drops the message. Other negative values keep it but
                        // still skip the toast, so only silentType >= 0 ever toasts.
                        msg = silentType != -1 ? error : null;
                        if (msg != null) {
                            if (silentType >= 0) {
                                UIUtils.showToast(getContext(), msg);
                            }
                        }

                        // Redirects only when the context is an Activity other than the login
                        // screen. It opens login, clears the stored user and finishes every
                        // tracked activity.
                        if (code == 401 && !(getContext() instanceof com.ralbevex.cynevio.activity.AcLogin) && getContext() instanceof Activity) {
                            GoPageUtil.goPage(getContext(), AcLogin.class);
                            Local.clearUser();
                            BaseApp.getApp((Activity) getContext()).finishAllActivity();
                        }

                    }
                    if (obj instanceof BaseModel) {
                        String errCode = "0";
                        if (obj != null) {
                            errCode = ((BaseModel) obj).getHead().getErrCode();
                        }
                        // checkServiceCode already toasts its own message on failure, so a
                        // non-empty errMsg adds a second toast.
                        if (checkServiceCode(errCode)) {
                            l = 0;
                        } else {
                            BaseModel sm = (BaseModel) obj;
                            String errMsg = sm.getErrMsg();
                            if (!Strings.isNull(errMsg)) {
                                UIUtils.showToast(getContext(), errMsg);
                            }
                        }
                    } else if (obj instanceof String) {
                        // a reply the action hands back unparsed: its head tells
                        com.ralbevex.cynevio.model.Head head = BaseModel.getHead((String) obj);
                        if (head != null && checkServiceCode(head.getErrCode())) {
                            l = 0;
                        }
                    } else if (obj != null && code >= 200 && code < 300) {
                        l = 0; // a result the action parsed itself (e.g. a List)
                    }
                    action.callback(l, url, obj, status);
                }
            });
        }
    }

    /**
     * Returns true for either success code. Any other code gets a fixed toast and false, and a
     * token code also triggers relogin. errCode must be non-null, because equals is called on it.
     */
    private boolean checkServiceCode(String errCode) {
        if (errCode.equals(ServiceSource.SERVICE_CODE_SUCCESS) || errCode.equals(ServiceSource.SERVICE_STOCK_CODE_SUCCESS)) {
            return true;
        } else {
            String str = null;
            if (errCode.equals(ServiceSource.SERVICE_CODE_INVALID_INPUT)) {
                str = "参数请求出错";
            } else if (errCode.equals(ServiceSource.SERVICE_CODE_TOKEN_INVALID) || errCode.equals(ServiceSource.API_NEW_TOKEN_OUTTIME)) {
                // Casts the context to Activity, so a token failure with a non-Activity context
                // throws here.
                UIUtils.relogin((Activity) getContext());
                str = "会话失效,重新登录!";
            } else if (errCode.equals(ServiceSource.SERVICE_CODE_DATABASE_ACCESS_EXCEPTION)) {
                str = "数据库存储失败";
            } else if (errCode.equals(ServiceSource.SERVICE_CODE_DUPLICATE_SUBMISSION)) {
                str = "重复提交";
            } else if (errCode.equals(ServiceSource.SERVICE_CODE_VERIFICATION_CODE_ERROR)) {
                str = "验证码输入错误";
            } else if (errCode.equals(ServiceSource.SERVICE_CODE_RUNTIME_ERROR)) {
                str = "运行时异常";
            } else if (errCode.equals(ServiceSource.SERVICE_CODE_UNKNOWN_ERROR)) {
                str = "未知运行时异常";
            } else if (errCode.equals(ServiceSource.SERVICE_CODE_NULL_OBJECT)) {
                str = "查询到的数据为空";
            } else if (errCode.equals(ServiceSource.SERVICE_CODE_REPEAT_ADD)) {
                str = "该家人已在其他美容院，不能添加。";
            } else {
                str = "未知错误";
            }
            if (!Strings.isNull(str)) {
                UIUtils.showToast(getContext(), str);
            }
            return false;
        }
    }

    @Override
    protected AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId, Bitmap preset, int animId, float ratio, int round, String targetUrl) {
        // An empty or null url skips loading and shows the fallbackId resource directly.
        if (!Strings.isNull(url)) {
            return super.image(url, memCache, fileCache, targetWidth, fallbackId, preset, animId, ratio, round, targetUrl);
        } else {
            return image(fallbackId);
        }
    }
}
