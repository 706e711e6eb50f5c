/*
 * Ties the category and measure DAOs together into one schema version 1 database. createAllTables
 * and dropAllTables build and remove both tables. OpenHelper creates them on first open and leaves
 * upgrades to subclasses. DevOpenHelper upgrades by dropping and recreating, which loses all rows.
 * Each DaoMaster instance registers both DAO classes so that newSession can hand their
 * configurations to a DaoSession.
 */
package com.easy.diabetes.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Auto generate DAO by GreenRobot
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * This version is passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on
     * existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CategoryDao.createTable(db, ifNotExists);
        MeasureDao.createTable(db, ifNotExists);
    }
     
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CategoryDao.dropTable(db, ifExists);
        MeasureDao.dropTable(db, ifExists);
    }
    
    /**
     * onUpgrade is not implemented here, so each concrete helper must decide how to upgrade.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped and rebuilt empty, so all stored measures and categories are
            // lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registering fills daoConfigMap, which each new DaoSession clones from.
        registerDaoClass(CategoryDao.class);
        registerDaoClass(MeasureDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The no-argument form caches entities per session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
