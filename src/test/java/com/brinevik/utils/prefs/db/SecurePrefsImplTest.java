/*
 * Checks SecurePrefsImpl's storage: values are written, read back raw and typed, and overwritten,
 * and missing or unparsable values fall back to the caller's default. It also shows that DbHelper
 * runs a schema string statement by statement, so one failing CREATE does not stop the ones after
 * it.
 */
package com.brinevik.utils.prefs.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePrefsImplTest {
    /**
     * JUnit builds a new test object per method, so each test gets its own instance.
     */
    private final SecurePrefsImpl prefs = new SecurePrefsImpl(RuntimeEnvironment.getApplication());

    @Test
    public void storedValuesReadBackRawAndTyped() {
        assertTrue(prefs.putString("user", "张三"));
        assertTrue(prefs.putInt("count", 3));
        assertTrue(prefs.putBoolean("gesture", true));

        // getRawValue returns the stored string as it is.
        assertEquals("张三", prefs.getRawValue("user"));
        assertEquals(3, prefs.getInt("count", 0));
        assertTrue(prefs.getBoolean("gesture", false));
        assertTrue(prefs.containsKey("user"));

        prefs.putString("user", "李四");
        // A second instance over the same context sees the overwrite, so values live in the
        // database, not in the object. Writing an existing key replaces its value.
        assertEquals("李四", new SecurePrefsImpl(RuntimeEnvironment.getApplication()).getString("user", ""));
    }

    @Test
    public void missingOrUnreadableValuesGiveTheDefault() {
        // A key that was never stored reads as null here, and the typed getters below fall back to
        // their defaults.
        assertNull(prefs.getRawValue("absent"));
        assertFalse(prefs.containsKey("absent"));
        assertEquals("none", prefs.getString("absent", "none"));
        assertFalse(prefs.getBoolean("absent", false));

        prefs.putString("count", "three");
        // "three" cannot be parsed as an int, so the default 7 comes back instead of an exception.
        // putString over a key once read as an int is allowed.
        assertEquals(7, prefs.getInt("count", 7));
    }

    @Test
    public void aFailingSchemaStatementLeavesTheOthersRun() {
        // The second statement fails because TA already exists, yet TB, which comes after it, is
        // still created.
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication(), "schema.db", 1,
                "CREATE TABLE TA(A TEXT);CREATE TABLE TA(B TEXT);CREATE TABLE TB(C TEXT)");
        // sqlite_master lists every table, so a count of one shows TB exists.
        Cursor cursor = helper.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE name = 'TB'", null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
