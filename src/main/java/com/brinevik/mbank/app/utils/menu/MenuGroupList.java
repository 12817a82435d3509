/*
 * Top-level Gson bean: a ROLE_ID plus a LIST of MenuGroup entries, each of which carries its own
 * role and menu items.
 */
package com.brinevik.mbank.app.utils.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.android.model.SerializableBean;

import java.util.ArrayList;

public class MenuGroupList extends SerializableBean {
    private static final long serialVersionUID = 1L;

    /**
     * Has no getter or setter, so only Gson reflection fills or writes this value.
     */
    @Expose
    @SerializedName("ROLE_ID")
    private String menuGroup;

    @Expose
    @SerializedName("LIST")
    private ArrayList<MenuGroup> dataList;

    public ArrayList<MenuGroup> getDataList() {
        return dataList;
    }



    public void setDataList(ArrayList<MenuGroup> dataList) {
        this.dataList = dataList;
    }

}
