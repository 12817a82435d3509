/*
 * Uses reflection to null the static instance fields of the managers that MyApplication.onCreate
 * sets up, and then runs that onCreate. This way every test starts from singletons built for its
 * own application object. Afterwards PrefsUtil's static prefs is replaced with a SecurePrefsImpl
 * bound to this application.
 */
package com.brinevik.mbank.app.android.application;

import com.brinevik.mbank.app.android.db.DbManager;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.app.utils.VersionChecker;
import com.brinevik.mbank.app.utils.config.ConfigManager;
import com.brinevik.mbank.app.utils.menu.MenuManager;
import com.brinevik.utils.prefs.PrefsUtil;
import com.brinevik.utils.prefs.db.SecurePrefsImpl;

import java.lang.reflect.Field;

import me.dorvarel.fimageselectorlibrary.SelectionManager;
import me.dorvarel.fimageselectorlibrary.utils.EventDispatcher;

/**
 * Robolectric starts this test version of MyApplication (found by its "Test" prefix) for each
 * test. The process keeps the singletons of the previous test's application, so they are reset
 * here and MyApplication.onCreate runs whole again.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        // The nulling has to precede super.onCreate, or the getters it calls could return
        // instances tied to the previous test's application.
        setStatic(DbManager.class, "instance", null);
        setStatic(SelectionManager.class, "instance", null);
        setStatic(EventDispatcher.class, "instance", null);
        setStatic(LoginManager.class, "instance", null);
        setStatic(MenuManager.class, "instance", null);
        setStatic(VersionChecker.class, "instance", null);
        setStatic(ConfigManager.class, "instance", null);
        super.onCreate();
        // Done after super.onCreate, so this value is the one left in place whatever onCreate
        // stored there.
        setStatic(PrefsUtil.class, "prefs", new SecurePrefsImpl(this));
    }

    /**
     * Writes a static field by name, private ones included; a missing field or refused access
     * becomes an IllegalStateException, so application start fails at once.
     */
    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
