/*
 * Maps Message objects to the MESSAGE SQLite table for greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, bindValues copies an entity into a prepared statement for an insert
 * or update, readEntity and readKey build or refill entities from cursor rows, and
 * updateKeyAfterInsert writes the new row id back into the entity. All of these depend on one
 * column order: the Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes
 * (ordinal plus one) and the cursor offsets must agree.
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
 * DAO for table "MESSAGE".
*/
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps the id field to column _id, and the true flag marks it as the primary
         * key. Each ordinal is also the offset that readEntity adds to the cursor start.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PacketId = new Property(1, long.class, "packetId", false, "PACKET_ID");
        public final static Property FromUid = new Property(2, String.class, "fromUid", false, "FROM_UID");
        public final static Property ToUid = new Property(3, String.class, "toUid", false, "TO_UID");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property SendStatus = new Property(5, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property ReceiveStatus = new Property(6, int.class, "receiveStatus", false, "RECEIVE_STATUS");
        public final static Property ReadStatus = new Property(7, int.class, "readStatus", false, "READ_STATUS");
        public final static Property MessageDirection = new Property(8, int.class, "messageDirection", false, "MESSAGE_DIRECTION");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
    }


    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table leaves that table unchanged.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The primitive fields are NOT NULL columns, while id and the three strings accept NULL.
        // Because _id is AUTOINCREMENT, a row inserted with a NULL id gets a key chosen by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKET_ID\" INTEGER NOT NULL," + // 1: packetId
                "\"FROM_UID\" TEXT," + // 2: fromUid
                "\"TO_UID\" TEXT," + // 3: toUid
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 4: createTime
                "\"SEND_STATUS\" INTEGER NOT NULL," + // 5: sendStatus
                "\"RECEIVE_STATUS\" INTEGER NOT NULL," + // 6: receiveStatus
                "\"READ_STATUS\" INTEGER NOT NULL," + // 7: readStatus
                "\"MESSAGE_DIRECTION\" INTEGER NOT NULL," + // 8: messageDirection
                "\"CONTENT\" TEXT);"); // 9: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // The clear comes first because greenDAO reuses prepared statements. Null fields are
        // skipped below, and after the clear a skipped index binds as SQL NULL rather than keeping
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Index 1 is _id; leaving it unbound when id is null inserts NULL, so SQLite assigns
            // the key.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPacketId());

        String fromUid = entity.getFromUid();
        if (fromUid != null) {
            stmt.bindString(3, fromUid);
        }

        String toUid = entity.getToUid();
        if (toUid != null) {
            stmt.bindString(4, toUid);
        }
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getSendStatus());
        stmt.bindLong(7, entity.getReceiveStatus());
        stmt.bindLong(8, entity.getReadStatus());
        stmt.bindLong(9, entity.getMessageDirection());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPacketId());

        String fromUid = entity.getFromUid();
        if (fromUid != null) {
            stmt.bindString(3, fromUid);
        }

        String toUid = entity.getToUid();
        if (toUid != null) {
            stmt.bindString(4, toUid);
        }
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getSendStatus());
        stmt.bindLong(7, entity.getReceiveStatus());
        stmt.bindLong(8, entity.getReadStatus());
        stmt.bindLong(9, entity.getMessageDirection());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Builds a new Message from the ten columns that start at offset. With offset 5, as when
        // Message columns follow five others in a joined query, packetId comes from column 6 and
        // content from column 14. Nullable columns become null and primitive ones are read
        // directly.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // packetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromUid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toUid
            cursor.getLong(offset + 4), // createTime
            cursor.getInt(offset + 5), // sendStatus
            cursor.getInt(offset + 6), // receiveStatus
            cursor.getInt(offset + 7), // readStatus
            cursor.getInt(offset + 8), // messageDirection
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Refills an existing instance from the same column layout, overwriting every field, id
        // included.
        entity.setId((cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)));
        entity.setPacketId(cursor.getLong(offset + 1));
        entity.setFromUid((cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)));
        entity.setToUid((cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setSendStatus(cursor.getInt(offset + 5));
        entity.setReceiveStatus(cursor.getInt(offset + 6));
        entity.setReadStatus(cursor.getInt(offset + 7));
        entity.setMessageDirection(cursor.getInt(offset + 8));
        entity.setContent((cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // Copies the row id that SQLite returned for the insert into the entity, so hasKey reports
        // it as stored from then on; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Message entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Message entity) {
        // Unlike getKey, this requires a non-null entity; a Message whose id is null counts as not
        // yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Message instances may be changed in place, as
        // updateKeyAfterInsert and the refilling readEntity do.
        return true;
    }
    
}
