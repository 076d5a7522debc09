/*
 * Stand-in for SQLCipher's net.sqlcipher.CursorWrapper: an Android cursor seen as a SQLCipher cursor.
 * Part of the plain SQLCipher stand-in (see net.sqlcipher.database.SQLiteDatabase).
 */
package net.sqlcipher;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
