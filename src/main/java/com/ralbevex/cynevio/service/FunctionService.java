/*
 * Fetches and updates the function lists for a company by posting company and clerk codes to three
 * endpoints. The JSON reply is converted with Gson or with the BaseModel helpers. The instance is
 * created on the first getInstance call and reused afterwards.
 */
package com.ralbevex.cynevio.service;

import com.google.gson.Gson;
import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.FunctionAll;
import com.ralbevex.cynevio.model.FunctionDefault;

import java.util.HashMap;

public class FunctionService extends BaseDao {
    private static FunctionService functionService;

    private FunctionService() {

    }

    public static FunctionService getInstance() {
        if (functionService == null) {
            // Created on the first call only, and later calls return the same object; the private
            // constructor keeps other code from making its own.
            functionService = new FunctionService();
        }
        return functionService;
    }

    public FunctionDefault getWorkDefaultFunctionList(String companyCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", companyCode);
        String download = this.doPost("/newapi/mini/b/getWorkDefaultFunctionList.jhtml", params);
        // The whole response is mapped onto FunctionDefault, unlike getAllFunctionList, which maps
        // only the body and copies the head separately.
        return new Gson().fromJson(download, FunctionDefault.class);
    }

    public FunctionAll getAllFunctionList(String companyCode, String clerkCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("clerkCode", clerkCode);
        String download = this.doPost("/newapi/mini/b/getAllFunctionList.jhtml", params);
        // Body and head are split out of the same response string. If Gson returns null for an
        // empty body, the next line throws a NullPointerException.
        FunctionAll functionAll = new Gson().fromJson(BaseModel.getBody(download), FunctionAll.class);
        functionAll.setHead(BaseModel.getHead(download));
        return functionAll;
    }

    public BaseModel updateCompanyDefualtFunctionList(String companyCode, String clerkCode, String functionCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("clerkCode", clerkCode);
        params.put("function", functionCode);
        String download = this.doPost("/newapi/mini/b/updateCompanyDefualtFunctionList.jhtml", params);
        return BaseModel.getFormBaseModel(download);
    }
}
