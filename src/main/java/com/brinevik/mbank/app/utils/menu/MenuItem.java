/*
 * Gson data bean for one menu entry. Each @Expose field maps to the upper-case JSON key in its
 * @SerializedName, and the getters and setters only read and write those fields. The string
 * constants name flag values for the text fields, which stay plain strings with no checking. Three
 * fields without @Expose hold local display state that a Gson instance built to require @Expose
 * neither reads nor writes.
 */
package com.brinevik.mbank.app.utils.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.android.model.SerializableBean;

public class MenuItem extends SerializableBean {


    /**
     * MENU_FAV_DEFAULT and MENU_HAS_CHILD are both "Y", and the "N" constants overlap too, so a
     * value alone does not show which flag it belongs to; compare a field only against its own
     * constants.
     */
    public static final String MENU_FAV_DEFAULT      = "Y";
    public static final String MENU_FAV_DEFAULT_NOT  = "N";
    public static final String MENU_FAV_NOT  = "00";
    public static final String MENU_HAS_CHILD        = "Y";
    public static final String MENU_NO_CHILD         = "N";
    /**
     * IS_NEED_VERIFY uses "0"/"1", unlike the Y/N style of the other flags.
     */
    public static final String MENU_NO_NEED_VERIFY   = "0";
    public static final String MENU_NEED_VERIFY      = "1";
    //菜单中的功能类型-N为RES生成功能
    public static final String MENU_TYPE_NATIVE      = "N";
    //H为网页生成
    public static final String MENU_TYPE_HTML        = "H";

    private static final long serialVersionUID = -2263142636310369617L;


    /**
     * Returns "H" (MENU_TYPE_HTML) when neither JSON nor setFuncDoWay supplied a value. The field
     * starts with that default, and Gson, which creates the object through the implicit no-arg
     * constructor, keeps it when FUNC_DO_WAY is missing.
     */
    public String getFuncDoWay() {
        return funcDoWay;
    }

    public String getHasChild() {
        return hasChild;
    }

    public String getIsFavDefault() {
        return isFavDefault;
    }

    public String getIsNeedLogin() {
        return isNeedLogin;
    }

    public String getIsNeedVerify() {
        return isNeedVerify;
    }

    public String getMenuClazz() {
        return menuClazz;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public String getMenuIconPath() {
        return menuIconPath;
    }

    public String getMenuId() {
        return menuId;
    }

    /**
     * Never filled from JSON; it stays 0 until setMenuImgRes is called.
     */
    public int getMenuImgRes() {
        return menuImgRes;
    }

    public String getMenuInGroups() {
        return menuInGroups;
    }

    public String getMenuLvl() {
        return menuLvl;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuSort() {
        return menuSort;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public String getParMenuId() {
        return parMenuId;
    }

    @Expose
    @SerializedName("PAR_MENU_ID")
    private String parMenuId;

    @Expose(deserialize = true, serialize = true)
    @SerializedName("MENU_ID")
    private String menuId;

    @Expose
    @SerializedName("MENU_LVL")
    private String menuLvl;

    @Expose
    @SerializedName("MENU_NAME")
    private String menuName;

    @Expose
    @SerializedName("MENU_DESC")
    private String menuDesc;

    @Expose
    @SerializedName("IS_FAV")
    private String isFavDefault;

    //菜单图标路径
    @Expose
    @SerializedName("FILE_PATH")
    private String menuIconPath;

    //菜单中的功能类型-N为RES生成功能
    //H为网页生成
    @Expose
    @SerializedName("FUNC_DO_WAY")
    private String funcDoWay = MENU_TYPE_HTML;


    @Expose
    @SerializedName("IS_NEED_LOGIN")
    private String isNeedLogin;

    @Expose
    @SerializedName("IS_NEED_VERIFY")
    private String isNeedVerify;

    @Expose
    @SerializedName("MENU_CLASS")
    private String menuClazz;

    @Expose
    @SerializedName("HAS_CHILD")
    private String hasChild;

    /**
     * Kept as text, so a string comparison puts "10" before "9"; parse it for numeric order.
     */
    @Expose
    @SerializedName("MENU_SORT")
    private String menuSort;

    @Expose
    @SerializedName("MENU_URL")
    private String menuUrl;

    @Expose
    @SerializedName("MENU_IN_GROUPS")
    private String menuInGroups;

    private boolean isCanShake = true;

    private int menuImgRes;

    /**
     * Local state only; a freshly parsed item starts collapsed.
     */
    private boolean isExpanded = false;

    public boolean isCanShake() {
        return isCanShake;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setCanShake(boolean isCanShake) {
        this.isCanShake = isCanShake;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public void setFuncDoWay(String funcDoWay) {
        this.funcDoWay = funcDoWay;
    }

    public void setHasChild(String hasChild) {
        this.hasChild = hasChild;
    }

    public void setIsFavDefault(String isFavDefault) {
        this.isFavDefault = isFavDefault;
    }

    public void setIsNeedLogin(String isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public void setIsNeedVerify(String isNeedVerify) {
        this.isNeedVerify = isNeedVerify;
    }

    public void setMenuClazz(String menuClazz) {
        this.menuClazz = menuClazz;
    }

    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }

    public void setMenuIconPath(String menuIconPath) {
        this.menuIconPath = menuIconPath;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setMenuImgRes(int menuImgRes) {
        this.menuImgRes = menuImgRes;
    }

    public void setMenuInGroups(String menuInGroups) {
        this.menuInGroups = menuInGroups;
    }

    public void setMenuLvl(String menuLvl) {
        this.menuLvl = menuLvl;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setMenuSort(String menuSort) {
        this.menuSort = menuSort;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public void setParMenuId(String parMenuId) {
        this.parMenuId = parMenuId;
    }

}
