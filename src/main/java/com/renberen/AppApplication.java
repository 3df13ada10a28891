/*
 * Keeps the Application object in a static field when the app starts, so static helpers can reach
 * a Context, and writes app events to the Android log.
 */
package com.renberen;

import android.app.Application;
import android.content.Context;

import com.renberen.util.Print;

public class AppApplication extends Application {

    private static AppApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate runs, getContext and getAppContext both return null.
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * The app's local event log; Tools.event reports to the API after it.
     */
    public static void logEvent(String name, String value) {
        Print.e("logEvent " + name + "=" + value);
    }
}
