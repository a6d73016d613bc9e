/*
 * Keeps the list of live activities that base activities add and remove, so AppExit can finish all
 * of them at once.
 */
package com.telrolin.application;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** 已打开的Activity栈 */
public class AppManager {

    private final List<Activity> activities = new ArrayList<>();

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 退出应用：关闭所有Activity */
    public void AppExit(Context context, boolean isBackground) {
        // Iterating over a copy means that removeActivity calls made while activities finish
        // cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
