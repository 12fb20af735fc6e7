/*
 * Holds a rule setting as plain properties and has no parsing of its own, so callers fill it
 * through the setters. Unlike Setting, the no-disturb flag here is a String, and value1 and value2
 * are boxed Long values that stay null until set.
 */
package com.ralbevex.cynevio.model;

public class SettingRules extends BaseModel {

    private String customRuleName;
    /**
     * A String, not a boolean, so it holds whatever text the caller stores.
     */
    private String isCustom;
    private String isNodisturb;
    private Long value2;
    private Long value1;
    private String ruleCodes;

    public String getRuleCodes() {
        return ruleCodes;
    }

    public void setRuleCodes(String ruleCodes) {
        this.ruleCodes = ruleCodes;
    }

    public Long getValue2() {
        return value2;
    }

    public void setValue2(Long value2) {
        this.value2 = value2;
    }

    public Long getValue1() {
        return value1;
    }

    public void setValue1(Long value1) {
        this.value1 = value1;
    }

    public String getCustomRuleName() {
        return customRuleName;
    }

    public void setCustomRuleName(String customRuleName) {
        this.customRuleName = customRuleName;
    }

    public String getIsCustom() {
        return isCustom;
    }

    public void setIsCustom(String isCustom) {
        this.isCustom = isCustom;
    }

    public String getIsNodisturb() {
        return isNodisturb;
    }

    public void setIsNodisturb(String isNodisturb) {
        this.isNodisturb = isNodisturb;
    }
}
