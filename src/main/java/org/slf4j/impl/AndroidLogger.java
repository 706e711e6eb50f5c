/*
 * Implements slf4j's Logger on top of android.util.Log. Every public level method goes through one
 * of three helpers. Each helper drops the message unless its priority reaches the configured
 * level, formats it with MessageFormatterUtil and writes it with the configured marker as the tag.
 * configure replaces the whole Descriptor in a single write, so the factory can retune loggers
 * that already exist. The field is volatile, so other threads see the new settings. Marker
 * arguments are ignored by MarkerIgnoringBase.
 */
package org.slf4j.impl;

import android.util.Log;

import org.slf4j.helpers.MarkerIgnoringBase;

/**
 * Writes to android.util.Log with the marker and level configured for its name. The plain-string
 * methods call plain() directly: MessageFormatterUtil.format(String) names the caller of a null
 * message by a fixed stack depth.
 */
/*package*/
class AndroidLogger extends MarkerIgnoringBase {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until configure runs, and on and log read it without checking, so configure must
     * come before any logging call. Because it is transient, a deserialized logger also needs
     * configure again.
     */
    private transient volatile Descriptor conf;

    /*package*/ AndroidLogger(final String name) {
        this.name = name;
    }

    /*package*/ void configure(final Descriptor root) {
        // Gets this name's settings under root from Configurator and swaps them in as one object.
        conf = Configurator.getConfiguration(root, name);
    }

    /**
     * Android priorities rise with severity, from VERBOSE 2 to ASSERT 7. A message passes when its
     * priority is at or above the level. With INFO (4), WARN (5) passes and DEBUG (3) is dropped.
     * A level of 64, the unset value, would let nothing through.
     */
    private boolean on(final int priority) {
        return priority >= conf.getLevel();
    }

    private void log(final int priority, final String msg) {
        // String.valueOf turns a null into the text "null", so Log.println never receives a null
        // message.
        Log.println(priority, conf.getMarker(), String.valueOf(msg));
    }

    /**
     * Each helper checks the level before formatting, so messages at disabled levels are never
     * built.
     */
    private void plain(final int priority, final String msg) {
        if (on(priority)) log(priority, MessageFormatterUtil.format(msg));
    }

    private void args(final int priority, final String format, final Object... args) {
        if (on(priority)) log(priority, MessageFormatterUtil.format(format, args));
    }

    private void thrown(final int priority, final String msg, final Throwable t) {
        if (on(priority)) log(priority, MessageFormatterUtil.format(msg, t));
    }

    /**
     * Each group maps slf4j's five overloads onto plain, args or thrown at one fixed Android
     * priority. The groups differ only in that priority.
     */
    public boolean isTraceEnabled() { return on(Log.VERBOSE); }
    public void trace(String msg) { plain(Log.VERBOSE, msg); }
    public void trace(String format, Object arg) { args(Log.VERBOSE, format, arg); }
    public void trace(String format, Object arg1, Object arg2) { args(Log.VERBOSE, format, arg1, arg2); }
    public void trace(String format, Object... arguments) { args(Log.VERBOSE, format, arguments); }
    public void trace(String msg, Throwable t) { thrown(Log.VERBOSE, msg, t); }

    public boolean isDebugEnabled() { return on(Log.DEBUG); }
    public void debug(String msg) { plain(Log.DEBUG, msg); }
    public void debug(String format, Object arg) { args(Log.DEBUG, format, arg); }
    public void debug(String format, Object arg1, Object arg2) { args(Log.DEBUG, format, arg1, arg2); }
    public void debug(String format, Object... arguments) { args(Log.DEBUG, format, arguments); }
    public void debug(String msg, Throwable t) { thrown(Log.DEBUG, msg, t); }

    public boolean isInfoEnabled() { return on(Log.INFO); }
    public void info(String msg) { plain(Log.INFO, msg); }
    public void info(String format, Object arg) { args(Log.INFO, format, arg); }
    public void info(String format, Object arg1, Object arg2) { args(Log.INFO, format, arg1, arg2); }
    public void info(String format, Object... arguments) { args(Log.INFO, format, arguments); }
    public void info(String msg, Throwable t) { thrown(Log.INFO, msg, t); }

    public boolean isWarnEnabled() { return on(Log.WARN); }
    public void warn(String msg) { plain(Log.WARN, msg); }
    public void warn(String format, Object arg) { args(Log.WARN, format, arg); }
    public void warn(String format, Object arg1, Object arg2) { args(Log.WARN, format, arg1, arg2); }
    public void warn(String format, Object... arguments) { args(Log.WARN, format, arguments); }
    public void warn(String msg, Throwable t) { thrown(Log.WARN, msg, t); }

    public boolean isErrorEnabled() { return on(Log.ERROR); }
    public void error(String msg) { plain(Log.ERROR, msg); }
    public void error(String format, Object arg) { args(Log.ERROR, format, arg); }
    public void error(String format, Object arg1, Object arg2) { args(Log.ERROR, format, arg1, arg2); }
    public void error(String format, Object... arguments) { args(Log.ERROR, format, arguments); }
    public void error(String msg, Throwable t) { thrown(Log.ERROR, msg, t); }
}
