/*
 * Collects static helpers for the navigation drawer's text colour, for setting menu-item titles
 * with or without a leading icon, and for loading flag images from assets. It also prints the
 * app's signing-certificate hashes. None of these share state beyond the two fixed arrays used for
 * the text colour.
 */
package com.cydalia.youthopportunities.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UITool {

    /**
     * Every entry in color is black, so the drawer text stays black in every listed state and the
     * order of these state sets has no visible effect.
     */
    private static final int[][] state = {
            new int[]{-android.R.attr.state_enabled}, // disabled
            new int[]{android.R.attr.state_enabled}, // enabled
            new int[]{-android.R.attr.state_checked}, // unchecked
            new int[]{android.R.attr.state_pressed}  // pressed

    };
    private static final int color[] = {
            Color.BLACK,
            Color.BLACK,
            Color.BLACK,
            Color.BLACK
    };

    public static void ChangeNavigationViewTextColor(NavigationView navView) {

        navView.setItemTextColor(new ColorStateList(state, color));
    }

    public static void updateMenuWithIcon(MenuItem menuTab, String title, Drawable icon, Context activity) {

        // The "*" at index 0 is a placeholder that the ImageSpan covers. The four spaces put a gap
        // between the icon and the title.
        SpannableStringBuilder iconBuilder = new SpannableStringBuilder()
                .append("*")
                .append("    ")
                .append(title);

        if (icon != null) {
            // The icon is sized to 32dp wide by 24dp tall, so it is drawn at that size no matter
            // what its natural size is.
            icon.setBounds(0,
                    0,
                    DisplayUtility.dp2px(activity, 32),
                    DisplayUtility.dp2px(activity, 24));

            ImageSpan imageSpan = new ImageSpan(icon);
            iconBuilder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // setTitle is inside the null check, so a null icon leaves the item's current title
            // unchanged instead of showing a bare "*".
            menuTab.setTitle(iconBuilder);
        }
    }

    public static void updateMenuWithTitle(MenuItem menuTab, String title) {
        SpannableStringBuilder iconBuilder = new SpannableStringBuilder()
                .append(title);
        menuTab.setTitle(iconBuilder);
    }

    /**
     * Loads "flags/" followed by flagsName from the app's assets. On an IOException it passes the
     * message to L.d and returns null, so callers must handle null.
     */
    public static Drawable getFlags(Context context, String flagsName) {
        AssetManager mngr = context.getAssets();
        InputStream in = null;
        try {
            in = mngr.open("flags/" + flagsName);

            return Drawable.createFromStream(in, flagsName);

        } catch (IOException ex) {
            L.d(ex.getMessage() + " ");
        } finally {
            // The finally block closes the stream on both the success return and the failure path;
            // an error while closing is also passed to L.d rather than thrown.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    L.d(e.getMessage() + " ");
                }
            }
        }
        return null;
    }


    /**
     * For each signing certificate, takes the "SHA" digest (SHA-1), encodes it in Base64 and
     * passes it to L.i. Base64 flag 0 is DEFAULT, which adds a trailing newline. Any failure is
     * passed to L.e and not rethrown.
     */
    public static void printHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                L.i("printHashKey() " + "Hash Key: " + new String(Base64.encode(md.digest(), 0)));
            }
        } catch (NoSuchAlgorithmException e) {
            L.e("printHashKey()" + e.getMessage());
        } catch (Exception e) {
            L.e("printHashKey()" + e.getMessage());
        }
    }


}
