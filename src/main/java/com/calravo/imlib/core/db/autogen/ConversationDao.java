/*
 * Maps Conversation objects to rows of the CONVERSATION table for greenDAO's AbstractDao, which
 * owns the statements and cursors and calls back here. Properties gives each field a column index,
 * and createTable lays out the same columns in that order. bindValues writes an entity into a
 * statement at index plus one, and readEntity reads a cursor row back at offset plus index. These
 * orders must match, or values land in the wrong columns.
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
 * DAO for table "CONVERSATION".
*/
public class ConversationDao extends AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index that readEntity uses and that bindValues uses
         * plus one; the last argument is the SQL column name used in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TargetId = new Property(1, String.class, "targetId", false, "TARGET_ID");
        public final static Property SessionId = new Property(2, String.class, "sessionId", false, "SESSION_ID");
        /**
         * The long, int and boolean properties match NOT NULL columns, while the Long and String
         * ones may hold NULL.
         */
        public final static Property WebLastMessageTime = new Property(3, long.class, "webLastMessageTime", false, "WEB_LAST_MESSAGE_TIME");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property IsTop = new Property(5, boolean.class, "isTop", false, "IS_TOP");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property LatestMessage = new Property(7, String.class, "latestMessage", false, "LATEST_MESSAGE");
        public final static Property LatestMessageTime = new Property(8, Long.class, "latestMessageTime", false, "LATEST_MESSAGE_TIME");
        public final static Property UnreadCount = new Property(9, long.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property CreateTime = new Property(10, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Avatar = new Property(11, String.class, "avatar", false, "AVATAR");
        public final static Property MessageId = new Property(12, long.class, "messageId", false, "MESSAGE_ID");
    }


    public ConversationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this form and passes itself as the owning session.
     */
    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the plain CREATE TABLE fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the cursor order readEntity expects when all columns are selected;
        // _id as INTEGER PRIMARY KEY is SQLite's rowid, and AUTOINCREMENT fills it when it is
        // bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TARGET_ID\" TEXT," + // 1: targetId
                "\"SESSION_ID\" TEXT," + // 2: sessionId
                "\"WEB_LAST_MESSAGE_TIME\" INTEGER NOT NULL," + // 3: webLastMessageTime
                "\"TYPE\" INTEGER NOT NULL," + // 4: type
                "\"IS_TOP\" INTEGER NOT NULL," + // 5: isTop
                "\"NAME\" TEXT," + // 6: name
                "\"LATEST_MESSAGE\" TEXT," + // 7: latestMessage
                "\"LATEST_MESSAGE_TIME\" INTEGER," + // 8: latestMessageTime
                "\"UNREAD_COUNT\" INTEGER NOT NULL," + // 9: unreadCount
                "\"CREATE_TIME\" INTEGER," + // 10: createTime
                "\"AVATAR\" TEXT," + // 11: avatar
                "\"MESSAGE_ID\" INTEGER NOT NULL);"); // 12: messageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        // The statement is reused for many entities, so clearing first turns every binding back to
        // NULL; a null field skipped below then writes NULL instead of the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the insert gets NULL and SQLite assigns the next row id,
        // which updateKeyAfterInsert then stores.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(2, targetId);
        }

        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(3, sessionId);
        }
        // Primitive fields always bind, so the NOT NULL columns never get NULL; each index is the
        // Property ordinal plus one, since SQLite bind indexes start at 1.
        stmt.bindLong(4, entity.getWebLastMessageTime());
        stmt.bindLong(5, entity.getType());
        // isTop is stored as 1 or 0, and readEntity reads it back with getShort and treats any
        // nonzero value as true.
        stmt.bindLong(6, entity.getIsTop() ? 1L: 0L);

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String latestMessage = entity.getLatestMessage();
        if (latestMessage != null) {
            stmt.bindString(8, latestMessage);
        }

        // For example, a null latestMessageTime leaves parameter 9 as NULL, and readEntity at
        // offset + 8 sees isNull and returns null again rather than 0.
        Long latestMessageTime = entity.getLatestMessageTime();
        if (latestMessageTime != null) {
            stmt.bindLong(9, latestMessageTime);
        }
        stmt.bindLong(10, entity.getUnreadCount());

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(11, createTime);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(12, avatar);
        }
        stmt.bindLong(13, entity.getMessageId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(2, targetId);
        }

        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(3, sessionId);
        }
        stmt.bindLong(4, entity.getWebLastMessageTime());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getIsTop() ? 1L: 0L);

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String latestMessage = entity.getLatestMessage();
        if (latestMessage != null) {
            stmt.bindString(8, latestMessage);
        }

        Long latestMessageTime = entity.getLatestMessageTime();
        if (latestMessageTime != null) {
            stmt.bindLong(9, latestMessageTime);
        }
        stmt.bindLong(10, entity.getUnreadCount());

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(11, createTime);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(12, avatar);
        }
        stmt.bindLong(13, entity.getMessageId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the row's offset, and a NULL there reads as null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor, so the same code serves
        // queries in which other columns come first; nullable columns are checked with isNull so
        // that NULL comes back as null.
        Conversation entity = new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // targetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sessionId
            cursor.getLong(offset + 3), // webLastMessageTime
            cursor.getInt(offset + 4), // type
            cursor.getShort(offset + 5) != 0, // isTop
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // latestMessage
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // latestMessageTime
            cursor.getLong(offset + 9), // unreadCount
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // createTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // avatar
            cursor.getLong(offset + 12) // messageId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Fills an existing instance from the row with the same column mapping as the constructor
        // form above, so both must change together.
        entity.setId((cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)));
        entity.setTargetId((cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)));
        entity.setSessionId((cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)));
        entity.setWebLastMessageTime(cursor.getLong(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setIsTop(cursor.getShort(offset + 5) != 0);
        entity.setName((cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)));
        entity.setLatestMessage((cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)));
        entity.setLatestMessageTime((cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8)));
        entity.setUnreadCount(cursor.getLong(offset + 9));
        entity.setCreateTime((cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10)));
        entity.setAvatar((cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11)));
        entity.setMessageId(cursor.getLong(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes on that
        // entity address its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Conversation entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Conversation entity) {
        // Returns true once an id is set, whether by an insert, a load or setId.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
