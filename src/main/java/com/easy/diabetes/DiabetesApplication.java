package com.easy.diabetes;

import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.easy.diabetes.dao.DaoMaster;
import com.easy.diabetes.dao.DaoSession;
import com.easy.diabetes.dao.ProdOpenHelper;
import com.jalteren.MyApplication;
import com.jalteren.vending.billing.InAppBillingService;
import com.jalteren.vending.billing.OnInAppBillingSetup;

import org.androidannotations.annotations.EApplication;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application: logging first (MyApplication), then the settings' defaults, the database and the
 * billing service.
 */
@EApplication
public class DiabetesApplication extends MyApplication {

    private static final String DATABASE_NAME = "diabetes-db";

    private ProdOpenHelper mOpenHelper;

    private DaoMaster mDaoMaster;

    private InAppBillingService mInAppBillingService;

    @Override
    public void onCreate() {
        super.onCreate();
        final Logger log = LoggerFactory.getLogger(DiabetesApplication.class);

        // The glucose unit and both ranges are read as numbers everywhere, so their defaults must
        // be stored before any screen reads them.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);

        // Opening the database creates it on first start, with the default categories.
        mOpenHelper = new ProdOpenHelper(this, DATABASE_NAME, null);
        mDaoMaster = new DaoMaster(mOpenHelper.getWritableDatabase());

        // The code holds no store key, so purchases can never be verified.
        mInAppBillingService = new InAppBillingService(this, null);
        mInAppBillingService.setup(new OnInAppBillingSetup() {
            @Override
            public void onSetupCompleted(int response) {
                log.info("In-app billing setup finished with {}", response);
            }
        });
    }

    public DaoSession buildReadableSession() {
        return mDaoMaster.newSession();
    }

    public DaoSession buildWritableSession() {
        return mDaoMaster.newSession();
    }

    public DaoMaster getWritableDaoMaster() {
        return mDaoMaster;
    }

    public SQLiteDatabase getReadableDatabase() {
        return mOpenHelper.getReadableDatabase();
    }

    public DaoMaster.OpenHelper getOpenHelper() {
        return mOpenHelper;
    }

    public InAppBillingService getInAppBillingService() {
        return mInAppBillingService;
    }
}
