/*
 * Keeps one lazily created, process-wide instance that holds the activities passed to addActivity,
 * in the order they were added.
 */
package com.app.consumer.coffee.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * @description 记录打开的Activity
 */
public class ExitApp {

    private static ExitApp instance;

    private final List<Activity> activityList = new LinkedList<>();

    private ExitApp() {
    }

    /**
     * Synchronized so two threads calling this at once cannot each create an instance.
     */
    public static synchronized ExitApp getInstance() {
        if (instance == null) {
            instance = new ExitApp();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
