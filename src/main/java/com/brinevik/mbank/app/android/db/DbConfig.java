/*
 * Holds the settings an encrypted database is opened with. Values come only through
 * DbConfigBuilder, whose build fills any unset value before the private constructor copies the
 * builder's fields.
 */
package com.brinevik.mbank.app.android.db;

import android.content.Context;

public final class DbConfig {
    final int version;
    final String name;
    final String script;
    final String password;
    final Context context;

    private DbConfig(DbConfigBuilder builder) {
        this.context = builder.context;
        this.version = builder.version;
        this.name = builder.name;
        this.password = builder.password;
        this.script = builder.script;
    }

    /**
     * A version of -1 and a null name or password mean "unset", and applyDefaults turns them into
     * 0, "Mbank.db" and a built-in password. There is no password setter, so every config carries
     * that built-in password. Passing -1 or null to a setter also falls back to the default.
     */
    public static class DbConfigBuilder {
        private Context context;
        private int version = -1;
        private String name = null;
        private String password = null;
        private String script = "";

        public DbConfigBuilder(Context context) {
            this.context = context.getApplicationContext();
        }

        private void applyDefaults() {
            if (version == -1)
                version = 0;
            if (name == null)
                name = "Mbank.db";
            if (password == null)
                password = "DB_PASSWORD_PLACEHOLDER";
        }

        public DbConfigBuilder setVersion(int version) {
            this.version = version;
            return this;
        }

        public DbConfigBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public DbConfig build() {
            applyDefaults();
            return new DbConfig(this);
        }

        public DbConfigBuilder setScript(String upgradeScript) {
            this.script = upgradeScript;
            return this;
        }
    }
}
