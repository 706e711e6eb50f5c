/*
 * Caches one logger per name, so repeated getLogger calls return the same instance. It also keeps
 * the current root, so loggers created after configure start from it and older ones are
 * reconfigured in place.
 */
package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one AndroidLogger per name and reconfigures them all when a configuration is loaded.
 */
/*package*/
class AndroidLoggerFactory implements ILoggerFactory {

    /**
     * Both methods are synchronized on this factory because a HashMap must not be read and changed
     * from several threads at once.
     */
    private final Map<String, AndroidLogger> loggers = new HashMap<String, AndroidLogger>();

    /**
     * Starts as the built-in defaults, so loggers fetched before configure still get a marker and
     * a level.
     */
    private Descriptor root = Descriptor.defaults();

    @Override
    public synchronized Logger getLogger(final String name) {
        AndroidLogger logger = loggers.get(name);
        if (logger == null) {
            logger = new AndroidLogger(name);
            logger.configure(root);
            loggers.put(name, logger);
        }
        return logger;
    }

    /*package*/ synchronized void configure(final Descriptor root) {
        this.root = root;
        for (final AndroidLogger logger : loggers.values()) {
            logger.configure(root);
        }
    }
}
