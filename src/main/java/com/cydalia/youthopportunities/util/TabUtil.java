/*
 * Applies a two-colour selection palette to a tab's text or icon through a ColorStateList.
 */
package com.cydalia.youthopportunities.util;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class TabUtil {
    public static final int VISIBILITY = 0;
    public static final int TEXT = 1;
    public static final int TEXT_STYLE = 2;

    public static final int BACKGROUND = 4;

    public static final int SELECT = 3;


    /**
     * ColorStateList uses the first state set that matches. Take a view that is selected but not
     * pressed: it fails the first set (which needs it unselected), fails the second (pressed), and
     * matches the third, so it gets selectionColor.
     */
    private static int[][] states = new int[][]{new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed}, new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}};
    private static int[][] radioStates = new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};


    public static boolean setSectorState(View view, @ColorInt int selectionColor, @ColorInt int tintColor) {
        if (view != null) {
            // Colours line up with states by index: the idle state gets tintColor, and both
            // pressed and selected get selectionColor.
            int colorArray[] = {tintColor, selectionColor, selectionColor};
            ColorStateList colorStateList = new ColorStateList(states, colorArray);

            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorStateList);
                return true;
            }

            if (view instanceof ImageView) {

                // Image tinting is applied only above LOLLIPOP, meaning API 22 and up; on older
                // devices an ImageView falls through and the method returns false.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    ((ImageView) view).setImageTintList(colorStateList);
                    return true;
                }
            }


        }

        // Returns false for a null view, for any other view type, or for an ImageView on an older
        // API, so the caller can tell the colours were not applied.
        return false;
    }
}
