/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (SQLCipher ships only with Android native libraries that do
 * not load here). Keeps greenDAO's encrypted-database calls working on Android's own SQLite.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
