/*
 * Thin wrapper over android.util.Log, tagged with a class's simple name or a given string; each
 * get call creates a new instance. Debug calls are discarded, while info, warn and error are
 * passed on, with varargs messages formatted by String.format first.
 */
package com.rentetra.core;

import android.util.Log;

public class Logger {

    String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger get(Class<?> cls) {
        return get(cls.getSimpleName());
    }

    public static Logger get(String sClass) {
        return new Logger(sClass);
    }


    /**
     * Both debug overloads do nothing, so debug messages are never formatted or logged.
     */
    public void debug(String msg) {
    }

    public void debug(String msg, Object... args) {
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void info(String msg, Object... args) {
        Log.i(tag, String.format(msg, args));
    }

    public void warn(String msg) {
        Log.w(tag, msg);
    }

    public void warn(Throwable ex, String msg) {
        Log.w(tag, msg, ex);
    }

    public void warn(String msg, Object... args) {
        Log.w(tag, String.format(msg, args));
    }

    public void warn(Throwable ex, String msg, Object... args) {
        Log.w(tag, String.format(msg, args), ex);

    }

    public void error(String msg, Object... args) {
        Log.e(tag, String.format(msg, args));
    }

    public void error(Throwable ex, String msg) {
        Log.e(tag, msg, ex);
    }

    public void error(Throwable ex, String msg, Object... args) {
        Log.e(tag, String.format(msg, args), ex);
    }
}
