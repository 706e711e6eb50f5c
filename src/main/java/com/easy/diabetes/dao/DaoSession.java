/*
 * Holds one CategoryDao and one MeasureDao that share a database and an entity cache scope chosen
 * when the session is built. Each session clones the master's DAO configurations, so its cached
 * entities are separate from other sessions. clear empties both caches without touching the
 * database.
 */
package com.easy.diabetes.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Auto generate DAO by GreenRobot
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig categoryDaoConfig;
    private final DaoConfig measureDaoConfig;

    private final CategoryDao categoryDao;
    private final MeasureDao measureDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope; initialising the shared configuration
        // would mix cached entities between sessions.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        measureDaoConfig = daoConfigMap.get(MeasureDao.class).clone();
        measureDaoConfig.initIdentityScope(type);

        categoryDao = new CategoryDao(categoryDaoConfig, this);
        measureDao = new MeasureDao(measureDaoConfig, this);

        // Registering by entity class lets the session's generic insert, update and delete find
        // the right DAO.
        registerDao(Category.class, categoryDao);
        registerDao(Measure.class, measureDao);
    }
    
    /**
     * Only the in-memory caches are emptied; stored rows stay.
     */
    public void clear() {
        categoryDaoConfig.getIdentityScope().clear();
        measureDaoConfig.getIdentityScope().clear();
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public MeasureDao getMeasureDao() {
        return measureDao;
    }

}
