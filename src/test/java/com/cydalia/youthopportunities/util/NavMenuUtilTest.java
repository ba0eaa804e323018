/*
 * Checks how NavMenuUtil.getGroupTwo picks the first entry of its group from the country code and
 * the stored country preference, and that a null country still yields two entries.
 */
package com.cydalia.youthopportunities.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cydalia.youthopportunities.model.YOMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavMenuUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void groupTwoOffersTheOtherFeedOnlyForBangladesh() {
        // No preference is stored yet, and the lowercase code "bd" is accepted here.
        assertEquals(NavMenuUtil.LOCAL_MENU, ((YOMenu) NavMenuUtil.getGroupTwo(context, "bd").get(0)).getId());
        // Once this preference is stored for BD, the same country gets the global menu first, so
        // the result depends on stored state as well as on the argument.
        PrefsHelper.setCountryPrefs(context, false, "BD");
        assertEquals(NavMenuUtil.GLOBAL_MENU, ((YOMenu) NavMenuUtil.getGroupTwo(context, "BD").get(0)).getId());
        assertEquals(NavMenuUtil.YO_CIRCLE_MENU, ((YOMenu) NavMenuUtil.getGroupTwo(context, "US").get(0)).getId());
        assertEquals(2, NavMenuUtil.getGroupTwo(context, null).size());
    }
}
