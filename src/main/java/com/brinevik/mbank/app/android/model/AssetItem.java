/*
 * Holds one asset record as six String fields with plain getters and setters, and it is the
 * element type of the list that AssetsQueryResponse carries. Every value stays text, including the
 * pk and the main-engine flag, so callers compare with equals and convert values themselves. No
 * setter checks or normalises its input, and a field that is never set stays null.
 */
package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.SerializableBean;

public class AssetItem extends SerializableBean {
    private String ASSET_NAME;//资产名称
    private String ASSET_TYPE;//资产类型
    private String BRAND_NAME;//品牌
    private String CUSTOMER_NAME;//客户名称
    /**
     * Kept as a String rather than a boolean, so no yes/no value is enforced; callers must test
     * against the exact text they expect.
     */
    private String IF_MAIN_ENGINE;//是否主机
    private String PK_ASSET_MANAGEMENT;//资产标识 pk

    public String getASSET_NAME() {
        return ASSET_NAME;
    }

    public String getASSET_TYPE() {
        return ASSET_TYPE;
    }

    public String getBRAND_NAME() {
        return BRAND_NAME;
    }

    public String getCUSTOMER_NAME() {
        return CUSTOMER_NAME;
    }

    public String getIF_MAIN_ENGINE() {
        return IF_MAIN_ENGINE;
    }

    public String getPK_ASSET_MANAGEMENT() {
        return PK_ASSET_MANAGEMENT;
    }

    public void setASSET_NAME(String aASSET_NAME) {
        ASSET_NAME = aASSET_NAME;
    }

    public void setASSET_TYPE(String aASSET_TYPE) {
        ASSET_TYPE = aASSET_TYPE;
    }

    public void setBRAND_NAME(String aBRAND_NAME) {
        BRAND_NAME = aBRAND_NAME;
    }

    public void setCUSTOMER_NAME(String aCUSTOMER_NAME) {
        CUSTOMER_NAME = aCUSTOMER_NAME;
    }

    public void setIF_MAIN_ENGINE(String aIF_MAIN_ENGINE) {
        IF_MAIN_ENGINE = aIF_MAIN_ENGINE;
    }

    public void setPK_ASSET_MANAGEMENT(String aPK_ASSET_MANAGEMENT) {
        PK_ASSET_MANAGEMENT = aPK_ASSET_MANAGEMENT;
    }
}
