/*
 * Contract for a key-value store: typed reads that fall back to a given default, a raw read by
 * key, and writes and removals that each report a boolean result.
 */
package com.brinevik.utils.prefs;

public interface SecurePrefs
{

    int getInt(String key, int defValue);

    String getString(String key, String defValue);

    boolean containsKey(String key);

    boolean getBoolean(String key, boolean defValue);

    String getRawValue(String key);

    boolean putInt(String key, int value);

    boolean putString(String key, String value);

    boolean putBoolean(String key, boolean value);

    boolean remove(String key);
}
