/*
 * Checks what MyApplication.onCreate leaves behind once Robolectric has started the application.
 * The application must be the registered base-application instance, and the server, mirror and
 * file roots must hold the test values. The database must be open with its TDynamicMenu table, and
 * the image loader initialised.
 */
package com.brinevik.mbank.app.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.mbank.app.android.db.DbManager;
import com.brinevik.url.UrlConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void onCreateSetsRootsOpensDatabaseAndInitialisesLoader() {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(application, YTBaseApplication.getInstance());

        assertEquals("http://127.0.0.1:18083/mbank", UrlConfig.getServerRoot());
        assertEquals("http://127.0.0.1:18083/poc_resource/file", UrlConfig.getMirrorRoot());
        assertEquals("http://127.0.0.1:18083/collect", UrlConfig.getFileRoot());

        // Looks the table up by name in sqlite_master; a matching row shows the schema was created
        // when the database was opened.
        Cursor cursor = DbManager.getInstance().getDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{"TDynamicMenu"});
        assertTrue(cursor.moveToFirst());
        cursor.close();

        assertTrue(ImageLoader.getInstance().isInited());
    }
}
