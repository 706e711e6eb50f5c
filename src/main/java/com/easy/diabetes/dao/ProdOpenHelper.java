/*
 * Opens the app's database with DaoMaster's schema and seeds it with the default category names
 * from resources whenever the tables are created. The same seeding is reused by restoreDatabase,
 * which empties both tables and inserts the defaults again. Schema upgrades drop and recreate
 * every table, which runs onCreate again and so reseeds the categories.
 */
package com.easy.diabetes.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.easy.diabetes.R;

public class ProdOpenHelper extends DaoMaster.OpenHelper implements RestoreDatabase {

    private Context mCtx;

    public ProdOpenHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        mCtx = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // Every measure is lost on upgrade; onCreate then rebuilds the tables and default
        // categories.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }

    /**
     * Create default categories
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables must exist before the default categories are inserted.
        super.onCreate(db);

        loadInitialCategories(db);
    }

    private void loadInitialCategories(SQLiteDatabase db) {
        // The session is built on the database handed to onCreate, because calling
        // getWritableDatabase from inside onCreate would reopen the helper recursively.
        DaoSession session = new DaoMaster(db).newSession();

        String[] categories = mCtx.getResources().getStringArray(R.array.categories_default);
        for (String categoryName : categories) {
            Category category = new Category();
            category.setName(categoryName);
            session.insert(category);
        }
        // Clearing drops the inserted categories from the session's cache.
        session.clear();
    }

    @Override
    public void restoreDatabase() {
        DaoSession session = new DaoMaster(getWritableDatabase()).newSession();

        // Measures and categories are each deleted in their own call before the defaults are
        // loaded again.
        session.getMeasureDao().deleteAll();
        session.getCategoryDao().deleteAll();

        loadInitialCategories(getWritableDatabase());
    }
}
