package com.cydalia.youthopportunities;

import android.app.Application;

import com.cydalia.youthopportunities.network.NetworkManager;
import com.onesignal.OneSignal;

/**
 * The application: keeps the one instance that the loaders ask for the connection state.
 */
public class YOAplication extends Application {

    /**
     * Set in onCreate before any activity starts. getmInstance returns null only before that.
     */
    private static YOAplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The app id comes from the onesignal_app_id meta-data of the manifest.
        OneSignal.startInit(this).init();
    }

    public static synchronized YOAplication getmInstance() {
        return mInstance;
    }

    /**
     * Loaders call this through getmInstance().
     */
    public boolean isInternetAvailable() {
        return NetworkManager.isInternetAvailable(this);
    }
}
