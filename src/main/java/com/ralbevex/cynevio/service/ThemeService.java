/*
 * Switches the current shop's theme on the backend; the private constructor leaves the static
 * instance from getInstance as the only one.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.Map;

public class ThemeService extends BaseDao {

    private static ThemeService themeService = new ThemeService();

    private ThemeService() {
    }

    public static ThemeService getInstance() {
        return themeService;
    }

    /**
     * Shop and company codes come from the user held by Local, so a user must be set before
     * calling, and the response is parsed into a BaseModel.
     */
    public BaseModel switchTheme(String colorStr) {
        Map<String, Object> map = new HashMap<>();
        map.put("themeCode", colorStr);
        map.put("shopCode", Local.getUser().getShopCode());
        map.put("companyCode", Local.getUser().getCompanyCode());
        String json = doPost("/shop/switchTheme", map);

        return BaseModel.getFormBaseModel(json);
    }
}
