/*
 * Maps Draft objects to rows of the DRAFT table for greenDAO's AbstractDao. The column indexes in
 * Properties, the column order in createTable, the bind order in bindValues and the cursor order
 * in readEntity all follow id, toUid, content, and they must stay in step.
 */
package com.calravo.imlib.core.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "DRAFT".
*/
public class DraftDao extends AbstractDao<Draft, Long> {

    public static final String TABLENAME = "DRAFT";

    /**
     * Properties of entity Draft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is the _id column, which is both the row id and the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ToUid = new Property(1, String.class, "toUid", false, "TO_UID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
    }


    public DraftDao(DaoConfig config) {
        super(config);
    }
    
    public DraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, so a draft with every field null still inserts.
        db.execSQL("CREATE TABLE " + constraint + "\"DRAFT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TO_UID\" TEXT," + // 1: toUid
                "\"CONTENT\" TEXT);"); // 2: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRAFT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Draft entity) {
        // Clearing first resets every parameter to NULL, so a null field skipped below does not
        // inherit the previous draft's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id inserts as NULL, which lets SQLite pick the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String toUid = entity.getToUid();
        if (toUid != null) {
            // Each bind index is the column index plus one, since SQLite counts parameters from 1.
            stmt.bindString(2, toUid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Draft entity) {
        // Makes the same bindings as the DatabaseStatement form, so keep both in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String toUid = entity.getToUid();
        if (toUid != null) {
            stmt.bindString(2, toUid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Draft readEntity(Cursor cursor, int offset) {
        // This entity's columns start at offset in the cursor, and NULL columns come back as null
        // fields.
        Draft entity = new Draft( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // toUid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Draft entity, int offset) {
        // Refills an existing instance using the same mapping as the constructor form.
        entity.setId((cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)));
        entity.setToUid((cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)));
        entity.setContent((cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Draft entity, long rowId) {
        // Stores the assigned row id so later updates and deletes of this draft address its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Draft entity) {
        // A null draft yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Draft entity) {
        // Returns true once any id is set; an unsaved draft has none.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
