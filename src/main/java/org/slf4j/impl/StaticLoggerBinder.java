package org.slf4j.impl;

import android.content.Context;

import org.slf4j.ILoggerFactory;
import org.slf4j.spi.LoggerFactoryBinder;

/**
 * Binds slf4j to android.util.Log. Until init loads the configuration, Descriptor.defaults()
 * applies; loggers handed out before follow the configuration once it is loaded.
 */
public class StaticLoggerBinder implements LoggerFactoryBinder {

    // Not final, so the compiler does not inline it into slf4j's version check.
    public static String REQUESTED_API_VERSION = "1.6.99";

    private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

    private final AndroidLoggerFactory factory = new AndroidLoggerFactory();

    public static StaticLoggerBinder getSingleton() {
        return SINGLETON;
    }

    /** Loads the configuration shipped with the app; call once from Application.onCreate. */
    public static void init(final Context context) {
        SINGLETON.factory.configure(Configurator.loadConfiguration(context));
    }

    @Override
    public ILoggerFactory getLoggerFactory() {
        return factory;
    }

    @Override
    public String getLoggerFactoryClassStr() {
        return AndroidLoggerFactory.class.getName();
    }
}
