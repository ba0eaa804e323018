/*
 * Stand-in for the Audience Network ads SDK: the members of an ad that the app reads; the
 * stand-in never creates one.
 */
package com.facebook.ads;

public abstract class NativeAdBase {

    public enum MediaCacheFlag {
        ALL
    }

    public abstract boolean isAdInvalidated();

    public abstract void unregisterView();

    public abstract String getAdvertiserName();

    public abstract String getAdBodyText();

    public abstract String getAdSocialContext();

    public abstract String getAdCallToAction();

    public abstract boolean hasCallToAction();
}
