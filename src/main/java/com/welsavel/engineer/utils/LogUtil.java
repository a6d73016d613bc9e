package com.welsavel.engineer.utils;

import android.util.Log;

import com.welsavel.engineer.BuildConfig;

public class LogUtil {

    private static final LogUtil logger = new LogUtil();

    public static LogUtil getLogger() {
        return logger;
    }

    public void d(Object msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d("engineer", String.valueOf(msg));
        }
    }
}
