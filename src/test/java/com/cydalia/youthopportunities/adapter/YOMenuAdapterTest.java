/*
 * Builds the navigation menu from the three groups NavMenuUtil gives for country "BD" and checks
 * the menu adapter's view types and the ids it returns by position. Dividers and items have
 * different view types. Ids are looked up through getMenuItem and do not follow position numbers.
 * Handing the same list to addList again leaves the row count unchanged.
 */
package com.cydalia.youthopportunities.adapter;

import static org.junit.Assert.assertEquals;

import com.cydalia.youthopportunities.util.NavMenuUtil;
import com.cydalia.youthopportunities.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YOMenuAdapterTest {

    @Test
    public void dividersAndItemsHaveTheirViewTypesAndPositionsGiveMenuIds() {
        // The three groups make up 15 rows, dividers included. The second group depends on the
        // country code passed in.
        List<Object> list = new ArrayList<>(NavMenuUtil.getGroupOne());
        list.addAll(NavMenuUtil.getGroupTwo(RuntimeEnvironment.getApplication(), "BD"));
        list.addAll(NavMenuUtil.getGroupThree());
        YOMenuAdapter adapter = new YOMenuAdapter(position -> { });
        adapter.addList(list);

        assertEquals(15, adapter.getItemCount());
        // Type 1 is a menu item and type 0 a divider, found here at positions 9 and 12.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(9));
        assertEquals(0, adapter.getItemViewType(12));
        assertEquals(NavMenuUtil.HOME_MENU, adapter.getMenuItem(0).getId());
        // Position 6 holds id 8, so a position cannot be used as a menu id.
        assertEquals(8, adapter.getMenuItem(6).getId());
        assertEquals(NavMenuUtil.LOCAL_MENU, adapter.getMenuItem(10).getId());
        assertEquals(NavMenuUtil.YO_CIRCLE_MENU, adapter.getMenuItem(11).getId());
        assertEquals(NavMenuUtil.CONTACT_MENU, adapter.getMenuItem(14).getId());

        // Handing the same list back, as after changing it, keeps every row.
        adapter.addList(list);
        assertEquals(15, adapter.getItemCount());
        // The caller's list also keeps its 15 entries, so the second addList did not grow or empty
        // it.
        assertEquals(15, list.size());
    }
}
