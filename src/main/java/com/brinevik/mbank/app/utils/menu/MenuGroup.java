/*
 * Gson data bean that pairs a role identifier (JSON key ROLE_ID) with that role's menu entries
 * (JSON key MENU_LIST). The getters and setters only read and write the two fields, with no
 * checking or copying.
 */
package com.brinevik.mbank.app.utils.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.android.model.SerializableBean;

import java.util.ArrayList;

public class MenuGroup extends SerializableBean {
    private static final long serialVersionUID = 1L;

    public static final String ROLE_ONE = "0";

    public static final String ROLE_TWO = "1";

    public static final String ROLE_THREE = "2";


    /**
     * Holds the JSON ROLE_ID value despite its name; if the key is absent, Gson leaves it null.
     */
    @Expose
    @SerializedName("ROLE_ID")
    private String menuGroup;

    @Expose
    @SerializedName("MENU_LIST")
    private ArrayList<MenuItem> dataList;

    public ArrayList<MenuItem> getDataList() {
        return dataList;
    }

    public String getMenuGroup() {
        return menuGroup;
    }

    public void setDataList(ArrayList<MenuItem> dataList) {
        this.dataList = dataList;
    }

    public void setMenuGroup(String menuGroup) {
        this.menuGroup = menuGroup;
    }
}
