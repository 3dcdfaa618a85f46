/*
 * Defines an Application subclass whose attachBaseContext override only calls the base
 * implementation, so it adds no behaviour.
 */
package com.jaldevel.android.Autoservice;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}
