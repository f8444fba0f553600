/*
 * Stand-in for the maker's application library (no registry serves it): the base Application
 * that keeps the running instance for library code.
 */
package com.renvozo.library.application;

import android.app.Application;

public class BaseApplication extends Application {
    private static BaseApplication application;

    public static BaseApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
