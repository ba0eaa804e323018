/*
 * Stand-in for the Audience Network ads SDK: the plain "why this ad" view.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    /**
     * Both arguments are ignored here, while the SDK's view shows the ad's options icon.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }
}
