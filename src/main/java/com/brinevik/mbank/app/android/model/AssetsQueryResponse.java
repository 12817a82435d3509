/*
 * Wraps a list of AssetItem records together with a STATUS string; the list accessors are named
 * getList and setList even though the field itself is LIST.
 */
package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.SerializableBean;

import java.util.List;

public class AssetsQueryResponse extends SerializableBean {
    private List<AssetItem> LIST;//资产列表
    private String          STATUS;//状态

    public List<AssetItem> getList() {
        return LIST;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setList(List<AssetItem> aLIST) {
        LIST = aLIST;
    }

    public void setSTATUS(String aSTATUS) {
        STATUS = aSTATUS;
    }
}
