/*
 * Builds log message strings with the SLF4J MessageFormatter. It fills {} placeholders from
 * arguments, appends an exception's text, or names the calling location when no message is given.
 */
package org.slf4j.impl;

import org.slf4j.helpers.MessageFormatter;

/*package*/
abstract class MessageFormatterUtil {

    static /*package*/ String format(String msg, final Object[] args) {
        // One and two arguments use the fixed-arity overloads. With zero arguments the message is
        // returned unchanged, and three or more go through arrayFormat.
        switch (args.length) {
            case 0:
                break;
            case 1: {
                msg = MessageFormatter.format(msg, args[0]).getMessage();
                break;
            }
            case 2: {
                msg = MessageFormatter.format(msg, args[0], args[1]).getMessage();
                break;
            }
            default: {
                msg = MessageFormatter.arrayFormat(msg, args).getMessage();
                break;
            }
        }

        return msg;
    }

    static /*package*/ String format(final String msg, final Throwable ex) {
        if (msg == null) {
            return MessageFormatter.format("ExMsg: {}", ex.toString()).getMessage();
        } else {
            return MessageFormatter.format("{} ExMsg: {}", msg, ex.toString()).getMessage();
        }
    }


    static /*package*/ String format(final String msg) {
        if (msg == null) {
            // Index 4 counts frames from the top of this thread's stack, so the reported method
            // shifts if calls are added or removed between the logging site and here.
            final StackTraceElement element = Thread.currentThread().getStackTrace()[4];

            return element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
        } else {
            return msg;
        }
    }

    // Forbid utility class instantiation.
    private MessageFormatterUtil() {}
}
