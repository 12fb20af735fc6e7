/*
 * Bundles the inputs for a product load: product type, brand code, protCode, the chosen brand
 * entry and a Properties object. Each has a getter and a setter, and no value is checked.
 */
package com.ralbevex.cynevio.event;

import com.ralbevex.cynevio.entity.stock.BrandListEntity;
import com.ralbevex.cynevio.entity.stock.Properties;

public class LoadProductEvent {
    private String productType;
    private String brandCode;
    private String protCode;
    private BrandListEntity.ResultListBean brand;
    /**
     * The only constructor overwrites this initial value with its argument, so passing null leaves
     * properties null.
     */
    private Properties properties=new Properties();

    /**
     * Stores all five arguments as given, with none defaulted or validated. The brand parameter is
     * named be but fills the brand field.
     */
    public LoadProductEvent(String productType, String brandCode, String protCode, BrandListEntity.ResultListBean be,Properties properties) {
        this.productType = productType;
        this.brandCode = brandCode;
        this.protCode = protCode;
        this.brand = be;
        this.properties=properties;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getProtCode() {
        return protCode;
    }

    public void setProtCode(String protCode) {
        this.protCode = protCode;
    }

    public BrandListEntity.ResultListBean getBrand() {
        return brand;
    }

    public void setBrand(BrandListEntity.ResultListBean brand) {
        this.brand = brand;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
