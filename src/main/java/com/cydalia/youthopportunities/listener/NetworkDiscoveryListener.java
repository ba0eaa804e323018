package com.cydalia.youthopportunities.listener;

/**
 * Callback invoked when a network connection becomes available.
 */

public interface NetworkDiscoveryListener {

    /**
     * Called with no arguments, so a listener learns only that a connection exists, not which one.
     */
    void onNetworkAvailable();
}
