/*
 * Maps QrcodeRecord objects to rows of the QRCODE_RECORD table for greenDAO. Properties fixes each
 * field's column index and name, and createTable lays the columns out in that same order. Both
 * bindValues methods write the fields to statement slots 1 to 11, and both readEntity methods read
 * them back at offset+0 to offset+10, so all four must change together. Dates are stored as epoch
 * milliseconds in INTEGER columns, and a null field becomes SQL NULL. After an insert, the
 * generated row id is written back into the entity as its key.
 */
package com.wellano.qrcodefour.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.wellano.qrcodefour.Entity.QrcodeRecord;

/**
 * DAO for table "QRCODE_RECORD".
*/
public class QrcodeRecordDao extends AbstractDao<QrcodeRecord, Long> {

    /**
     * Must match the quoted table name written into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "QRCODE_RECORD";

    /**
     * Properties of entity QrcodeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in a row and the last is its column name; Id
         * is the primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(2, Long.class, "type", false, "TYPE");
        /**
         * A Date property becomes an INTEGER column: a Date whose getTime() is 1000 is stored as
         * 1000 and read back as new Date(1000).
         */
        public final static Property CreateDate = new Property(3, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property Update = new Property(4, java.util.Date.class, "update", false, "UPDATE");
        public final static Property TemplImg = new Property(5, String.class, "templImg", false, "TEMPL_IMG");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Remark = new Property(7, String.class, "remark", false, "REMARK");
        public final static Property RequestNo = new Property(8, String.class, "requestNo", false, "REQUEST_NO");
        public final static Property Param1 = new Property(9, String.class, "param1", false, "PARAM1");
        public final static Property Param2 = new Property(10, String.class, "param2", false, "PARAM2");
    }


    public QrcodeRecordDao(DaoConfig config) {
        super(config);
    }

    public QrcodeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it SQLite
        // raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never hand out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"QRCODE_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"TYPE\" INTEGER," + // 2: type
                "\"CREATE_DATE\" INTEGER," + // 3: createDate
                "\"UPDATE\" INTEGER," + // 4: update
                "\"TEMPL_IMG\" TEXT," + // 5: templImg
                "\"TITLE\" TEXT," + // 6: title
                "\"REMARK\" TEXT," + // 7: remark
                "\"REQUEST_NO\" TEXT," + // 8: requestNo
                "\"PARAM1\" TEXT," + // 9: param1
                "\"PARAM2\" TEXT);"); // 10: param2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QRCODE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QrcodeRecord entity) {
        // The statement is reused across entities and null fields are skipped rather than bound.
        // Clearing first makes those slots NULL instead of keeping the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slot 1 is _id; when the id is null it stays unbound, so SQLite assigns the next row
            // id on insert.
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }

        Long type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        java.util.Date createDate = entity.getCreateDate();
        if (createDate != null) {
            // The Date is written as milliseconds since the epoch, matching the new Date(long)
            // calls in readEntity.
            stmt.bindLong(4, createDate.getTime());
        }

        java.util.Date update = entity.getUpdate();
        if (update != null) {
            stmt.bindLong(5, update.getTime());
        }

        String templImg = entity.getTemplImg();
        if (templImg != null) {
            stmt.bindString(6, templImg);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(8, remark);
        }

        String requestNo = entity.getRequestNo();
        if (requestNo != null) {
            stmt.bindString(9, requestNo);
        }

        String param1 = entity.getParam1();
        if (param1 != null) {
            stmt.bindString(10, param1);
        }

        String param2 = entity.getParam2();
        if (param2 != null) {
            stmt.bindString(11, param2);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QrcodeRecord entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android statement type;
        // the two must stay in step slot by slot.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }

        Long type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        java.util.Date createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindLong(4, createDate.getTime());
        }

        java.util.Date update = entity.getUpdate();
        if (update != null) {
            stmt.bindLong(5, update.getTime());
        }

        String templImg = entity.getTemplImg();
        if (templImg != null) {
            stmt.bindString(6, templImg);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(8, remark);
        }

        String requestNo = entity.getRequestNo();
        if (requestNo != null) {
            stmt.bindString(9, requestNo);
        }

        String param1 = entity.getParam1();
        if (param1 != null) {
            stmt.bindString(10, param1);
        }

        String param2 = entity.getParam2();
        if (param2 != null) {
            stmt.bindString(11, param2);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, so offset points straight at _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public QrcodeRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the Properties order. offset shifts every index when this
        // entity's columns start partway into the row, for example after another table's columns
        // in a join.
        QrcodeRecord entity = new QrcodeRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // type
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // createDate
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // update
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // templImg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // remark
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // requestNo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // param1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // param2
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QrcodeRecord entity, int offset) {
        // Refills an existing object instead of making a new one; a NULL column sets its field
        // back to null rather than leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreateDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUpdate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setTemplImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRemark(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRequestNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setParam1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setParam2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(QrcodeRecord entity, long rowId) {
        // Stores the row id SQLite generated into the entity, so later update or delete calls find
        // the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QrcodeRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QrcodeRecord entity) {
        // Unlike getKey, this reads the id directly, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to issue UPDATE statements for this entity.
        return true;
    }

}
