/*
 * Reports client errors to the exception log endpoint. The first overload builds one CrashDB
 * record from the message, the time, the login name and app and device details, wraps it in a
 * one-element list and posts it. The second posts a list the caller already holds and attaches a
 * Head with an error code to the parsed reply before returning it.
 */
package com.ralbevex.cynevio.service;

import android.content.Context;
import android.os.Build;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.database.model.CrashDB;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExceptionService extends BaseDao<CrashDB> {
    private static final ExceptionService INSTANCE = new ExceptionService();

    public static final ExceptionService getInstance() {
        return INSTANCE;
    }

    public BaseModel putExceptionLog(String errorMessage, String time, Context context) {
        HashMap<String, Object> params = new HashMap<>();

        // The endpoint takes a list under exceptions, so even a single error is wrapped in a list.
        List<CrashDB> errorList = new ArrayList<>();
        CrashDB errorModel = new CrashDB();
        errorModel.setAppVersion(Tools.getVersion().versionName);
        errorModel.setAppType("ANDROID_B_PHONE_NEW");
        errorModel.setSource("SAAS_SHANGHU");
        errorModel.setLevel("ERROR");
        errorModel.setExceptionInfo(errorMessage);
        errorModel.setOccurTime(time);
        errorModel.setAccount(Local.getLoginName());
        errorModel.setOs("ANDROID");
        errorModel.setModel(Build.MODEL);
        // Joins the Android release and SDK level with an underscore, such as 13_33.
        errorModel.setVersion(Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
        errorModel.setDeviceCode(Tools.getPhoneID());
        errorModel.setApiVersion("2.5.1");
        errorModel.setCpuType("");
        // Sizes are turned into display strings by Tools.formatFileSize; storage joins the
        // internal and external values with an underscore.
        errorModel.setMemory(Tools.formatFileSize(Tools.getTotalMemorySize()));
        errorModel.setMemoryFree(Tools.formatFileSize(Tools.getAvailableMemory(context)));
        errorModel.setStorage(Tools.formatFileSize(Tools.getTotalInternalMemorySize()) + "_" + Tools.formatFileSize(Tools.getTotalExternalMemorySize()));
        errorModel.setStorage(Tools.formatFileSize(Tools.getAvailableInternalMemorySize()) + "_" + Tools.formatFileSize(Tools.getAvailableExternalMemorySize()));

        errorList.add(errorModel);
        params.put("exceptions", errorList);

        // The reply is parsed with User.getFromJson and returned as a BaseModel.
        return User.getFromJson(doPost("/exception/log.jhtml", params));
    }

    public CrashDB putExceptionLog(List<CrashDB> crashDBList) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("exceptions", crashDBList);
        CrashDB crashDBs = CrashDB.getFormJson(doPost("/exception/log.jhtml", params));
        // getCode is compared with equals on the parsed object, so a null code throws
        // NullPointerException.
        if(crashDBs.getCode().equals("100000")){
            Head head = new Head();
            head.setErrCode(ServiceSource.SERVICE_CODE_SUCCESS);
            crashDBs.setHead(head);

        }else{
            Head head = new Head();
            head.setErrCode(ServiceSource.SERVICE_CODE_SUCCESS);
            crashDBs.setHead(head);
        }
        return crashDBs;
    }
}
