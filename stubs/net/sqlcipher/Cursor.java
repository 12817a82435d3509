/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (its Android library carries only device-native
 * code, which cannot load here): the platform's android.database.Cursor under SQLCipher's name.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
