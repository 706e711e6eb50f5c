/*
 * Maps Measure entities to the MEASURE table for greenDAO: a timestamp, a float value, an optional
 * note and an optional category name stored as plain text. It creates and drops the table and
 * converts between entities and statement bindings or cursor rows. Times are stored as epoch
 * milliseconds, which the chart handlers' SQL divides by 1000 before passing to strftime.
 */
package com.easy.diabetes.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * Auto generate DAO by GreenRobot
 */
public class MeasureDao extends AbstractDao<Measure, Long> {

    public static final String TABLENAME = "MEASURE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The Date is stored as an INTEGER of epoch milliseconds.
         */
        public final static Property Time = new Property(1, Date.class, "time", false, "TIME");
        public final static Property Value = new Property(2, float.class, "value", false, "VALUE");
        public final static Property Note = new Property(3, String.class, "note", false, "NOTE");
        public final static Property Category = new Property(4, String.class, "category", false, "CATEGORY");
    };


    public MeasureDao(DaoConfig config) {
        super(config);
    }
    
    public MeasureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CATEGORY holds a category's name as text rather than a key into the CATEGORY table, and
        // it may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MEASURE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TIME' INTEGER NOT NULL ," + // 1: time
                "'VALUE' REAL NOT NULL ," + // 2: value
                "'NOTE' TEXT," + // 3: note
                "'CATEGORY' TEXT);"); // 4: category
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEASURE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Measure entity) {
        stmt.clearBindings();
 
        // A null id is left unbound, so SQLite assigns the INTEGER PRIMARY KEY on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // TIME is NOT NULL, and getTime is called directly, so the measure must have a time before
        // it is bound.
        stmt.bindLong(2, entity.getTime().getTime());
        // The float value is widened to double for the REAL column.
        stmt.bindDouble(3, entity.getValue());
 
        String note = entity.getNote();
        // Note and category are optional; leaving their slots unbound stores NULL.
        if (note != null) {
            stmt.bindString(4, note);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(5, category);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Measure readEntity(Cursor cursor, int offset) {
        Measure entity = new Measure( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            new Date(cursor.getLong(offset + 1)), // time
            cursor.getFloat(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // note
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // category
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Measure entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(new Date(cursor.getLong(offset + 1)));
        entity.setValue(cursor.getFloat(offset + 2));
        entity.setNote(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Measure entity, long rowId) {
        // The generated row id becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Measure entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
