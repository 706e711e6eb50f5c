/*
 * At application start, initializes the SLF4J static binder with this application before getting a
 * logger and logging once.
 */
package com.jalteren;

import android.app.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.StaticLoggerBinder;

public class MyApplication extends Application {

	public void onCreate() {
		super.onCreate();
		StaticLoggerBinder.init(this);
		Logger logger = LoggerFactory.getLogger(MyApplication.class);
		logger.info(null);
	}
	
}
