/*
 * Builds the table-creation script as one string of six CREATE TABLE statements joined by
 * semicolons, the form that DbManager's helper splits and runs one by one. version and name are
 * public, static and mutable.
 */
package com.brinevik.mbank.app.android.db;

public class DbSchema {
    public static int version = 1;
    public static String name = "YTMBank.db";

    public static String buildCreateSql() {
        String sql = "";
        sql += "CREATE TABLE TMenuGroup(ID TEXT PRIMARY KEY,GROUP_ID TEXT,MENU_ID TEXT)";
        sql += ";";//分号用来分割脚本语句
        sql += "CREATE TABLE TDynamicMenu(MENU_ID TEXT PRIMARY KEY,MENU_NAME TEXT,PAR_MENU_ID TEXT,MENU_URL TEXT,MENU_SORT TEXT,MENU_ICON_PATH TEXT,HAS_CHILD TEXT,MENU_DESC TEXT,MENU_CLAZZ TEXT,IS_NEED_LOGIN TEXT,FUNC_DO_WAY TEXT,MENU_IN_GROUPS TEXT,IS_FAV_DEFAULT TEXT,MENU_LVL TEXT,IS_NEED_VERIFY TEXT)";
        sql += ";";//分号用来分割脚本语句
        sql += "CREATE TABLE TCustomFavorMenu(MENU_ID TEXT PRIMARY KEY)";
        sql += ";";//分号用来分割脚本语句
        sql += "CREATE TABLE TSearchHistory(KEYWORD TEXT PRIMARY KEY,AMOUNT INTEGER)";
        sql += ";";//分号用来分割脚本语句
        sql += "CREATE TABLE TWebCacheVersion(BLOCK_ID INTEGER PRIMARY KEY,VERSION TEXT,STATUS INTEGER)";
        sql += ";";//分号用来分割脚本语句
        // The last statement has no trailing semicolon, so the split yields exactly six
        // statements.
        sql += "CREATE TABLE TWebCacheResource(URL TEXT PRIMARY KEY,FILE_MD5 TEXT,IN_BLOCK_ID INTEGER)";
        return sql;
    }
}
