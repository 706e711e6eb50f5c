package com.easy.diabetes.dao;

/**
 * Helper for restoring the sqlite database
 *
 */

public interface RestoreDatabase {

    /**
     * Delete all value and create the initial database again
     */
    public void restoreDatabase();
}
