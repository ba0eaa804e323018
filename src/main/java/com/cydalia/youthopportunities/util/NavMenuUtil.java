/*
 * Builds the navigation drawer's item lists as mixed lists of YOMenu and Divider objects, so
 * callers must check each element's type. The drawer is split into three groups that callers
 * request separately. Group one and group three are fixed. Group two depends on the passed country
 * code and on the boolean that PrefsHelper.getGlobalPrefs reads.
 */
package com.cydalia.youthopportunities.util;

import android.content.Context;

import com.cydalia.youthopportunities.model.Divider;
import com.cydalia.youthopportunities.model.YOMenu;

import java.util.ArrayList;
import java.util.List;

public class NavMenuUtil {

    /**
     * Fixed menu ids sit in the 2017101+ range, well away from the small category ids (1 to 14)
     * used in group one, so a single id check can tell them apart.
     */
    public static final int HOME_MENU = 2017101;
    public static final int YO_CIRCLE_MENU = 2017102;
    public static final int BROWSE_MENU = 2017103;

    public static final int GLOBAL_MENU = 2017104;
    public static final int LOCAL_MENU = 2017105;

    public static final int FAQ_MENU = 2017108;
    public static final int CONTACT_MENU = 2017111;

    public static List<Object> getGroupOne() {
        List<Object> groupOne = new ArrayList<>();
        groupOne.add(new YOMenu(HOME_MENU, "Home", "home", null, false));
        // opportunity category ids
        groupOne.add(new YOMenu(2, "Competitions", "competitions", null, false));
        groupOne.add(new YOMenu(5, "Conferences", "conferences", null, false));
        groupOne.add(new YOMenu(6, "Exchange Programs", "exchangeprograms", null, false));
        groupOne.add(new YOMenu(9, "Fellowships", "fellowships", null, false));
        groupOne.add(new YOMenu(7, "Internships", "internships", null, false));
        groupOne.add(new YOMenu(8, "Scholarships", "scholarships", null, false));
        groupOne.add(new YOMenu(14, "Workshops", "workshops", null, false));
        groupOne.add(new YOMenu(1, "Miscellaneous", "miscellaneous", null, false));
        // The trailing Divider separates this group from the next when the groups are shown one
        // after another.
        groupOne.add(new Divider());
        return groupOne;
    }

    public static List<Object> getGroupTwo(Context context, String countryCode) {
        List<Object> groupTwo = new ArrayList<>();
        // A null code or any country other than "BD" (compared ignoring case) skips the toggle
        // entry, leaving only Circle and the divider.
        if (countryCode != null && countryCode.equalsIgnoreCase("BD")) {

            // The stored flag defaults to true, so a BD user with nothing saved gets the
            // LOCAL_MENU entry; only a saved false gives GLOBAL_MENU instead.
            if (PrefsHelper.getGlobalPrefs(context))
                groupTwo.add(new YOMenu(LOCAL_MENU, "Bangladesh", "bangladesh", null, false));
            else
                groupTwo.add(new YOMenu(GLOBAL_MENU, "YO Global", "yoglobal", null, false));
        }
        groupTwo.add(new YOMenu(YO_CIRCLE_MENU, "Circle", "yocircle", null, false));
        groupTwo.add(new Divider());
        return groupTwo;
    }

    /**
     * This group has no trailing Divider.
     */
    public static List<Object> getGroupThree() {
        List<Object> group = new ArrayList<>();
        group.add(new YOMenu(FAQ_MENU, "FAQ", "faq", null, false));
        group.add(new YOMenu(CONTACT_MENU, "About Us", "contact", null, false));
        return group;
    }
}
