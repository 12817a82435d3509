/*
 * Opens an SQLCipher database whose passphrase is the MD5 of its file name, and applies a schema
 * script that the caller supplies. The same script is run both on first creation and on every
 * version upgrade. Statements that fail on a rerun, such as creating a table that already exists,
 * are printed and skipped rather than aborting.
 */
package com.brinevik.utils.prefs.db;

import android.content.Context;

import com.brinevik.log.Logger;
import com.brinevik.mbank.util.security.Md5Util;
import com.brinevik.utils.StringUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper
{
    private String dbKey = null;
    private String schemaSql = null;

    public DbHelper(Context context, String name, int version, String schemaSql)
    {
        super(context, name, null, version);
        // The key depends only on the name, so the same name always reopens with the same
        // passphrase. Renaming the file means a different key.
        dbKey = Md5Util.md5(name);
        this.schemaSql = schemaSql;
    }

    private void createTables(SQLiteDatabase db)
    {
        // A null or empty script leaves the new database without tables and does not fail.
        if (!StringUtils.isEmpty(schemaSql))
        {
            executeStatements(db, schemaSql);
        }
    }

    private void executeStatements(SQLiteDatabase db, String sql)
    {
        // Splits on every ';', including any inside string literals; a statement that fails is
        // printed and the remaining statements still run.
        String[] sqls = sql.split(";");
        for (int i = 0; i < sqls.length; i++)
        {
            try
            {
                db.execSQL(sqls[i]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void upgradeTables(SQLiteDatabase db)
    {
        // The create script is reused here and no migration runs between oldVersion and
        // newVersion. Any schema change must therefore be written so it still works when the
        // script is run again.
        if (!StringUtils.isEmpty(schemaSql))
        {
            executeStatements(db, schemaSql);
        }
    }

    public SQLiteDatabase getDatabase()
    {
        // The key must match the one first used to create the file, or the database cannot be
        // opened.
        return this.getWritableDatabase(dbKey);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Logger.debug("YTSQLiteOpenHelper","onCreate");
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Logger.debug("YTSQLiteOpenHelper","onUpgrade");
        upgradeTables(db);
    }
}
