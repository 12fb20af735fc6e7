/*
 * Holds one company configuration entry as an option type, its value and the company code. The
 * class also defines string constants for the company image options. Entries come from a JSON
 * array through JsonUtil.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * The value of each constant is the same as its own name.
 */
public class CompanySetting implements Serializable{
    /**
     * 公司legal_imgUrl_first
     *
     */
    public static final String COMPANY_CORPORATE_CARD_IMG_0  = "COMPANY_CORPORATE_CARD_IMG_0";

    public static final String COMPANY_CORPORATE_CARD_IMG_1  = "COMPANY_CORPORATE_CARD_IMG_1";
    /**
     * business_certificate_img
     */
    public static final String COMPANY_YYZZ_IMG  = "COMPANY_YYZZ_IMG";
    /**
     * 经营许可证
     */
    public static final String COMPANY_JYXKZ_IMG  = "COMPANY_JYXKZ_IMG";

    /**
     * 配置选项
     */
    private String optionType;
    /**
     * 配置值
     */
    private String settingValue;

    private String companyCode;

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    /**
     * Hands the whole JSON text to JsonUtil as an array of CompanySetting. The fields are filled
     * by name, so JSON keys must match optionType, settingValue and companyCode.
     */
    public static List<CompanySetting> getListFromJson(String json){

        return JsonUtil.getListFromJSON(json, CompanySetting[].class);
    }

}
