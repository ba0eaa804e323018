package com.cydalia.youthopportunities;

import android.app.Application;

import com.cydalia.youthopportunities.network.NetworkManager;

/**
 * The application: keeps the one instance that the loaders ask for the connection state.
 */
public class YOAplication extends Application {

    private static YOAplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized YOAplication getmInstance() {
        return mInstance;
    }

    public boolean isInternetAvailable() {
        return NetworkManager.isInternetAvailable(this);
    }
}
