package com.welsavel.engineer.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.List;

public class ToolUtil {

    public static boolean haveSdCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static File getAudioRecordDir() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zhhx");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public static double d4d(double d) {
        return Math.round(d * 100) / 100d;
    }

    private static ActivityManager am(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static ComponentName topActivity(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = am(context).getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    /** whether the foreground task shows one of the app's activities */
    public static boolean isCurrentActivity(Context context) {
        ComponentName top = topActivity(context);
        return top != null && top.getPackageName().equals(context.getPackageName());
    }

    public static boolean isCurrentActivity(Context context, String className) {
        ComponentName top = topActivity(context);
        return top != null && top.getClassName().equals(className);
    }

    public static boolean isBackground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> list = am(context).getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /** whether a task of that package exists */
    public static boolean isRunning(Context context, String pkg) {
        for (ActivityManager.RunningTaskInfo task : am(context).getRunningTasks(100)) {
            if (task.baseActivity != null && task.baseActivity.getPackageName().equals(pkg)) {
                return true;
            }
        }
        return false;
    }
}
