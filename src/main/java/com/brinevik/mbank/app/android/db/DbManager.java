/*
 * Keeps one process-wide DbManager that must receive a DbConfig through init before getDatabase
 * can open the encrypted database. init loads the SQLCipher native libraries and builds a DbHelper
 * from the config. getDatabase then opens that database writable with the config's password.
 * DbHelper runs the config's script, split on semicolons, both when the database is first created
 * and on each version upgrade.
 */
package com.brinevik.mbank.app.android.db;

import android.content.Context;

import com.brinevik.log.Logger;
import com.brinevik.utils.StringUtils;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DbManager {
    private DbConfig config;
    private DbHelper helper;

    private static DbManager instance;

    protected DbManager() {
    }

    /**
     * Creation is lazy and checked again inside the class lock, so concurrent first callers end up
     * sharing one instance.
     */
    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null)
                    instance = new DbManager();
            }
        }
        return instance;
    }

    private boolean isConfigured() {
        return config != null;
    }

    private void checkConfigured() {
        if (config == null)
            throw new IllegalStateException("数据库配置未初始化");
    }

    /**
     * The already-configured check comes first, so any second call throws, even with a null
     * argument. loadLibs must run before the helper touches the database.
     */
    public synchronized void init(DbConfig config) {
        if (isConfigured()) throw new IllegalArgumentException("数据库配置已经初始化");
        if (config == null) throw new IllegalArgumentException("设置数据库配置参数为空");
        if (this.config == null) this.config = config;

        SQLiteDatabase.loadLibs(config.context);//sqlcipher 初始化函数
        helper = new DbHelper(config.context, config.name, config.version, config.script);
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    class DbHelper extends SQLiteOpenHelper {
        private String script = null;

        public DbHelper(Context context, String name, int version, String upgradeScript) {
            super(context, name, null, version);
            this.script = upgradeScript;
        }

        private void runCreateScripts(SQLiteDatabase db) {
            if (StringUtils.isEmpty(script)) return;
            executeScripts(db, script);
        }

        /**
         * The statements run in order. One that fails is printed and the rest still run, so an
         * upgrade that runs the script again on existing tables still creates the new ones.
         */
        private void executeScripts(SQLiteDatabase db, String scripts) {
            // Splitting "A;B;" gives two statements, because String.split drops trailing empty
            // pieces.
            String[] statements = scripts.split(";");
            for (int i = 0; i < statements.length; i++) {
                try {
                    db.execSQL(statements[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void runUpgradeScripts(SQLiteDatabase db) {
            if (StringUtils.isEmpty(script)) return;
            executeScripts(db, script);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.debug("DBHelper", "onCreate");
            runCreateScripts(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.debug("DBHelper", "onUpgrade");
            runUpgradeScripts(db);
        }
    }

    public SQLiteDatabase getDatabase() {
        checkConfigured();
        // Throws IllegalStateException before init. The helper opens or creates the file and runs
        // onCreate or onUpgrade as the version requires.
        return helper.getWritableDatabase(config.password);
    }
}
