package com.easy.diabetes;

/**
 * Subclass that keeps the application instance for the @App fields of the other `_` classes.
 */
public final class DiabetesApplication_
    extends DiabetesApplication
{

    private static DiabetesApplication INSTANCE_;

    public static DiabetesApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so anything started from there already finds the instance.
        INSTANCE_ = this;
        super.onCreate();
    }

}
