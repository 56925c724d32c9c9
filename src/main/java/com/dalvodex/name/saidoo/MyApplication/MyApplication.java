/*
 * Process-wide singleton that exposes itself through a static field, along with a main-thread
 * Handler and two app-wide flags: whether ads are removed and whether a security activity is
 * running.
 */
package com.dalvodex.name.saidoo.MyApplication;

import android.app.Application;
import android.os.Handler;

import com.dalvodex.name.saidoo.SessionManager.SessionManager;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";

    public static MyApplication myAppInstance;
    public static Handler handler;
    SessionManager sessionManager;

    public boolean isRemoveAds = false;
    public boolean isSecurityActivityRuning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // getApplicationInstance returns this object from here on; before onCreate runs it returns
        // null.
        myAppInstance = this;

        sessionManager = new SessionManager(getApplicationContext());
        isRemoveAds = sessionManager.isRemoveAds();
        isRemoveAds = false;
        // Created inside onCreate, which runs on the main thread, so this Handler posts to the
        // main looper.
        handler = new Handler();

    }

    public boolean isScurityActivityRuning() {
        return isSecurityActivityRuning;
    }

    public void setScurityActivityRuning(boolean securityActivityRunning) {
        isSecurityActivityRuning = securityActivityRunning;

    }

    /**
     * Returns the application instance statically
     */
    public static synchronized MyApplication getApplicationInstance() {
        return myAppInstance;
    }


}
