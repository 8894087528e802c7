// Stand-in for the log SDK's line logger (com.heytap.log.log.SimpleLog): each line goes to the log files through
// the Logger (when there is one) and to logcat at or above the configured console level.
package com.heytap.log.log;

import android.util.Log;

import com.heytap.log.Logger;

public class SimpleLog {
    private final Logger logger;

    public SimpleLog(Logger logger) {
        this.logger = logger;
    }

    private void log(int level, String tag, String msg) {
        if (logger != null) {
            logger.write(level, tag, msg);
        } else {
            Log.println(level, tag, msg);
        }
    }

    public void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public void d(String tag, String msg, boolean localizable) {
        d(tag, msg);
    }

    public void e(String tag, String msg, boolean localizable) {
        e(tag, msg);
    }

    public void i(String tag, String msg, boolean localizable) {
        i(tag, msg);
    }

    public void v(String tag, String msg, boolean localizable) {
        v(tag, msg);
    }

    public void w(String tag, String msg, boolean localizable) {
        w(tag, msg);
    }
}
