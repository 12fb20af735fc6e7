/*
 * Lets a subclass's doAction run arbitrary code on a background thread, making blocking HTTP calls
 * through httpDo, httpPayDo or httpFileDo. Each call configures this same callback's url, headers
 * and params. It then runs android-query's private backgroundWork through reflection and reads the
 * result field. run() performs that background step, then posts itself back to the UI thread,
 * where the library's run delivers callback. A ThreadLocal exposes the current callback to code
 * inside doAction, and a second one records whether any request ran. Because every request reuses
 * this object's fields, requests inside doAction must run one after another.
 */
package com.ralbevex.cynevio.base;

import android.content.Context;
import android.os.Build;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.MD5;
import com.ralbevex.cynevio.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

public abstract class    AQCallback extends AjaxCallback<Object> {
    
    /**
     * Holds the callback currently inside doAction for this thread; getInstance returns null
     * outside that window.
     */
    private static ThreadLocal<AQCallback> instance = new ThreadLocal<AQCallback>();
    /**
     * Set to true by each request method, so backgroundWork knows whether the library already
     * completed the status.
     */
    private static ThreadLocal<Boolean> bNetwork = new ThreadLocal<Boolean>();

    protected abstract Object doAction();
    /**
     * Holds the logged-in user's code from the last JSON request and is sent as the operator
     * header. It is not reset, so a later request without a user still sends the earlier code.
     */
    private String operator = "";


    public static AQCallback getInstance() {
        return instance.get();
    }
    
    // The served android-query keeps work, backgroundWork and its fields private: its own work()
    // already sets the cache folder and executes this callback, and run() hands the background step here.
    @Override
    public void run() {
        // On a worker thread it does the work and then posts itself, so the next run happens on
        // the UI thread and takes the library's delivery path.
        if (!AQUtility.isUIThread()) {
            backgroundWork();
            AQUtility.post(this);
        } else {
            super.run();
        }
    }

    /**
     * Runs doAction with this callback visible via getInstance. If no request was made, done()
     * still marks the status finished so the callback sees a completed status.
     */
    protected void backgroundWork() {
        instance.set(this);
        bNetwork.set(false);
        Object result = doAction();
        instance.remove();
        if (!bNetwork.get()) {
            status.done();
        }
        // doAction's return value replaces whatever text the last request left in result, so
        // callback receives the action's value, not the raw reply.
        this.result = result;
    }
    
    public String httpGet(String url) {
        Map<String, Object> params = new HashMap<String, Object>();
        return httpGet(url, params);
    }
    
    /**
     * Goes through httpDo with METHOD_POST, so the request gets the base address and the JSON
     * head/body envelope.
     */
    public String httpGet(String url, Map<String, Object> params) {
        return httpDo(url, params, AQuery.METHOD_POST);
    }
    
    public String httpPost(String url, Map<String, Object> params) {
        return httpDo(url, params, AQuery.METHOD_POST);
    }
    
    public String httpPayPost(String url, Map<String, Object> params) {
        return httpPayDo(url, params, AQuery.METHOD_POST);
    }
    
    public String httpFilePost(String url, List<File> files) {
        return httpFileDo(url, files, AQuery.METHOD_POST);
    }
    
    public String httpPut(String url, Map<String, Object> params) {
        return httpDo(url, params, AQuery.METHOD_POST);
    }
    
    /**
     * Passes null params, which httpDo turns into an empty map and then a null body.
     */
    public String httpDel(String url) {
        return httpDo(url, null, AQuery.METHOD_DELETE);
    }


    /**
     * The caller's params become the JSON "body" next to a generated "head". The new params map
     * carries only that serialized envelope as the request entity. Returns the reply text, or null
     * if nothing came back.
     */
    public String httpDo(String url, Map<String, Object> params, int method) {

        if (params == null) {
            params = new HashMap<String, Object>();
        }
        Map<String, Object> bodyParams = params;
        params = new HashMap<String, Object>();
        Map<String, Object> head = new HashMap<String, Object>();

        UserDetail user = Local.getUser();

        switch (method) {
            case AQuery.METHOD_POST:
            case AQuery.METHOD_PUT: {

                String defaultAddress;
                // Demonstration mode switches the base address. The nodeapi and liveClient checks
                // below can still override it, and liveClient wins because it runs last.
                if (Local.getDemonstration()) {
                    defaultAddress = Config.DEMONSTRATION_ADDRESS;
                } else {
                    defaultAddress = Config.NORMAL_ADDRESS;

                }
                // Example: "/nodeapi/shop/list" becomes "/shop/list" under NODE_ADDRESS, because
                // the first eight characters are cut off.
                if (Config.isNode && url != null && url.indexOf("/nodeapi") != -1) {
                    defaultAddress = Config.NODE_ADDRESS;

                    url = url.substring("/nodeapi".length(), url.length());
                }
                if(url != null && url.indexOf("liveClient") != -1){
                    defaultAddress = Config.NORMAL_LIVE_ADDRESS;
                }

                // Joins base and relative path, e.g. base + "/shop/list".
                String fullUrl = String.format("%s%s", defaultAddress, url);
                head.put("appType", "ANDROID_B_PHONE_NEW");
                head.put("appVersion", Tools.getVersion().versionName);
                head.put("appVersionCode", Tools.getVersion().versionCode);
                head.put("apiVersion", "2.5.1");
                // Epoch milliseconds at build time.
                head.put("timestamp", (new Date()).getTime());
                head.put("deviceToken", Local.getToken());
                head.put("token", Local.getToken());
                head.put("deviceCode", Tools.getPhoneID());


                // the digest is computed over the relative path, not the full address
                if (user != null) {
                    operator = user.getCode();
                    head.put("operator", user.getCode());
                    if (user.getRoleNames() != null) {
                        // Strips brackets and quotes, e.g. ["A","B"] becomes A,B.
                        head.put("operatorLevel", user.getRoleNames().replace("[", "").replace("]", "").replace("\"", ""));
                    }
                    head.put("operatorType", "CLERK_LOGIN");
                    // The digest is MD5 of the user code, the JSON body and the relative url in
                    // that order; without a user it uses the body and url only.
                    head.put("digest", MD5.GetMD5Code(Local.getUser().getCode() + JsonUtil.toJson(bodyParams) + url));
                } else {
                    head.put("digest", MD5.GetMD5Code(JsonUtil.toJson(bodyParams) + url));
                }
                url = fullUrl;

            }
            break;
            // GET and DELETE send an empty head and a null body.
            case AQuery.METHOD_GET:
            case AQuery.METHOD_DELETE: {
                url.indexOf('?');
                if (bodyParams.get("login_token") == null) {
                    Local.getToken();
                }
                // GET and DELETE requests carry no body
                bodyParams = null;
            }
            break;
        }

        // 设置参数
        Map<String, Object> root = new HashMap<String, Object>();

        root.put("body", bodyParams);
        root.put("head", head);

        Logger.e("=======================" + JsonUtil.toJson(bodyParams));
        // android-query sends a param keyed "%entity" as the whole request body instead of form
        // fields, so the server receives the JSON envelope as is.
        params.put("%entity", new StringEntity(JsonUtil.toJson(root), "utf-8"));
        
        // Repeats several head values as HTTP headers. shopCode and companyCode fall back to empty
        // strings when there is no user or the field is null.
        url(url).header("Content-Type", "application/json").header("token", Local.getToken())
                .header("source", "SAAS_SHANGHU")
                .header("shopCode", user != null ? (user.getShopCode() != null ? user.getShopCode() : "") : "")
                .header("companyCode", user != null ? (user.getCompanyCode() != null ? user.getCompanyCode() : "") : "")
                .header("operator", operator)
                .header("os", "ANDROID")
                .header("version", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT)
                .header("model", Build.MODEL)
                .header("deviceCode", Tools.getPhoneID())
                .header("appVersion", Tools.getVersion().versionName)
                .header("apiVersion", "2.5.1")
                .header("appType", "ANDROID_B_PHONE_NEW")
                .cookie("token", Local.getToken())
                .params(params)
                .method(method);
        
        if (Config.isDebug) {
            Logger.i(url);
            Logger.i(String.valueOf(method));
            if (bodyParams != null) {
                Set<Map.Entry<String, Object>> entrys = bodyParams.entrySet();
                Object val;
                for (Map.Entry<String, Object> entry : entrys) {
                    val = entry.getValue();
                    if (val != null) {
                        if (val.getClass().isArray()) {
                            Object[] vals = (Object[]) val;
                            for (int i = 0; i < vals.length; i++) {
                                if (vals[i] != null) {
                                    Logger.i("[" + entry.getKey() + "]:[" + vals[i].toString() + "]");
                                }
                            }
                        } else {
                            Logger.i("[" + entry.getKey() + "]:[" + val.toString() + "]");
                        }
                    }
                }
            }
        }
        
        // Tells backgroundWork that the library's fetch has already completed the status.
        bNetwork.set(true);
        // Cleared first, so a request that yields nothing returns null instead of the previous
        // reply.
        result = null;
        // Performs the fetch synchronously on this thread; result and status are filled when it
        // returns.
        superBackWork();
        String r = result == null ? null : result.toString(); 
        
        if (Config.isDebug) {
            Logger.i(String.valueOf(status.getCode()));
            Logger.i(r);
            Logger.i(String.valueOf(status.getSource()));
        }
        return r;
    }

    // 所有支付相关的请求处理
    public String httpPayDo(String url, Map<String, Object> params, int method) {
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        if (method == AQuery.METHOD_POST) {
            String defaultAddress = Config.PAY_ADDRESS;
            url = String.format("%s%s", defaultAddress, url);
            params.put("loginToken", Local.getToken());
            params.put("loginUserId", Local.getUid());
        }
        url(url).params(params).method(method);

        if (Config.isDebug) {
            Logger.i(url);
            Logger.i(String.valueOf(method));
            if (params != null) {
                Set<Map.Entry<String, Object>> entrys = params.entrySet();
                Object val;
                for (Map.Entry<String, Object> entry : entrys) {
                    val = entry.getValue();
                    if (val != null) {
                        if (val.getClass().isArray()) {
                            Object[] vals = (Object[]) val;
                            for (int i = 0; i < vals.length; i++) {
                                if (vals[i] != null) {
                                    Logger.i("[" + entry.getKey() + "]:[" + vals[i].toString() + "]");
                                }
                            }
                        } else {
                            Logger.i("[" + entry.getKey() + "]:[" + val.toString() + "]");
                        }
                    }
                }
            }
        }

        bNetwork.set(true);
        result = null;
        superBackWork();
        String r = result == null ? null : result.toString();

        if (Config.isDebug) {
            Logger.i(String.valueOf(status.getCode()));
            Logger.i(r);
            Logger.i(String.valueOf(status.getSource()));
        }
        return r;
    }


    /**
     * Uploads each file as a multipart part named "file" to the normal or demonstration address. A
     * null list becomes an empty one, giving a multipart body with no parts.
     */
    public String httpFileDo(String url, List<File> files, int method) {
        if (files == null) {
            files = new ArrayList<File>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        if (method == AQuery.METHOD_POST) {
            String defaultAddress;
            if (Local.getDemonstration()) {
                defaultAddress = Config.DEMONSTRATION_ADDRESS;
            } else {
                defaultAddress = Config.NORMAL_ADDRESS;
            }
            url = String.format("%s%s", defaultAddress, url);
        }

        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
        for (File file : files) {

            final FileBody fileBody = new FileBody(file, ContentType.MULTIPART_FORM_DATA);
            multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            multipartEntityBuilder.addBinaryBody("file", file, ContentType.MULTIPART_FORM_DATA, file.getName());
        }

        // The multipart entity goes in as "%entity", the same raw-body mechanism httpDo uses.
        params.put("%entity", (multipartEntityBuilder.build()));
        url(url).params(params).method(method);

        bNetwork.set(true);
        result = null;
        superBackWork();
        String r = result == null ? null : result.toString();

        if (Config.isDebug) {
            Logger.i(String.valueOf(status.getCode()));
            Logger.i(r);
            Logger.i(String.valueOf(status.getSource()));
        }
        return r;
    }
    
    /**
     * Calls the library's private backgroundWork reflectively on this thread. If reflection fails,
     * the status becomes NETWORK_ERROR and is marked done, and result stays null.
     */
    protected void superBackWork() {
        try {
            java.lang.reflect.Method work = com.androidquery.callback.AbstractAjaxCallback.class.getDeclaredMethod("backgroundWork");
            work.setAccessible(true);
            work.invoke(this);
        } catch (ReflectiveOperationException e) {
            AQUtility.debug(e);
            status.code(AjaxStatus.NETWORK_ERROR).done();
        }
    }
    
    /**
     * Decodes the response bytes with the callback's encoding. A network source uses a Charset
     * object; a cached file source uses the charset name and returns null if decoding fails. Null
     * data gives null.
     */
    protected String transform(String url, byte[] data, AjaxStatus status) {
        
        if (data != null) {
            if (status.getSource() == AjaxStatus.NETWORK) {
                AQUtility.debug("network");
                return new String(data, java.nio.charset.Charset.forName(getEncoding()));
            } else {
                AQUtility.debug("file");
                try {
                    return new String(data, getEncoding());
                } catch (Exception e) {
                    AQUtility.debug(e);
                }
            }            
        }
        
        return null;
    }
    
}
