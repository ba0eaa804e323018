/*
 * Stand-in for the Audience Network ads SDK: a native ad; the stand-in never creates one.
 */
package com.facebook.ads;

import android.view.View;

import java.util.List;

/**
 * This is abstract with no constructor, unlike the SDK's concrete NativeAd(Context, String).
 */
public abstract class NativeAd extends NativeAdBase {

    public abstract void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView,
                                                    List<View> clickableViews);
}
