/*
 * Stores preferences as text rows in a single TPrefs table and converts them on read. All typed
 * getters share getRawValue, and all typed putters go through putString. When a stored value
 * cannot be converted, the getter falls back to the default.
 */
package com.brinevik.utils.prefs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brinevik.utils.prefs.SecurePrefs;

/**
 * 保存在加密数据库中的键值表，所有值按字符串保存
 */
public class SecurePrefsImpl implements SecurePrefs
{
    private final DbHelper helper;

    public SecurePrefsImpl(Context context)
    {
        // PREF_KEY is the primary key, which is what lets putString's replace overwrite an
        // existing row instead of adding a second one.
        helper = new DbHelper(context, "YTPrefs.db", 1, "CREATE TABLE TPrefs(PREF_KEY TEXT PRIMARY KEY,PREF_VALUE TEXT)");
    }

    @Override
    public int getInt(String key, int defValue)
    {
        String value = getRawValue(key);
        try
        {
            // Stored text that is not an integer, such as "true" or "abc", yields defValue instead
            // of throwing.
            return value == null ? defValue : Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return defValue;
        }
    }

    @Override
    public String getString(String key, String defValue)
    {
        String value = getRawValue(key);
        return value == null ? defValue : value;
    }

    @Override
    public boolean containsKey(String key)
    {
        // A row whose value is SQL NULL, as written by putString(key, null), also counts as
        // absent.
        return getRawValue(key) != null;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue)
    {
        String value = getRawValue(key);
        // Any stored text other than "true" in any case gives false, not defValue; a stored "1"
        // reads as false.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    /**
     * 保存的原始字符串，没有时为 null
     */
    @Override
    public String getRawValue(String key)
    {
        // The key is passed as a bound argument, so quotes in it cannot change the query.
        Cursor cursor = helper.getDatabase().rawQuery("SELECT PREF_VALUE FROM TPrefs WHERE PREF_KEY = ?", new String[]{key});
        try
        {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
        finally
        {
            // The cursor is closed in finally, so it is released even when reading the value
            // throws.
            cursor.close();
        }
    }

    @Override
    public boolean putInt(String key, int value)
    {
        return putString(key, String.valueOf(value));
    }

    @Override
    public boolean putString(String key, String value)
    {
        ContentValues values = new ContentValues();
        values.put("PREF_KEY", key);
        values.put("PREF_VALUE", value);
        // replace deletes a row with the same key and inserts the new one; only its -1 error
        // result turns into false.
        return helper.getDatabase().replace("TPrefs", null, values) != -1;
    }

    @Override
    public boolean putBoolean(String key, boolean value)
    {
        return putString(key, String.valueOf(value));
    }

    @Override
    public boolean remove(String key)
    {
        // A missing key deletes nothing and returns false.
        return helper.getDatabase().delete("TPrefs", "PREF_KEY = ?", new String[]{key}) > 0;
    }
}
