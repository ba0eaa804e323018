/*
 * Checks how MainActivity chooses, stores and shows the user's country: the first start saves the
 * code from the geo-IP answer, the picker dialog filters names and returns a choice, and the
 * drawer's country switch reloads the home list. Every test starts from launchDetected, which
 * waits until PrefsHelper holds a country code, so detection has finished before any assertion
 * runs.
 */
package com.cydalia.youthopportunities;

import static com.cydalia.youthopportunities.AppTestSupport.texts;
import static com.cydalia.youthopportunities.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.youthopportunities.adapter.YOMenuAdapter;
import com.cydalia.youthopportunities.dialog.CountrySearchDialog;
import com.cydalia.youthopportunities.model.Country;
import com.cydalia.youthopportunities.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountryTest extends StubTest {

    private MainActivity launchDetected() {
        MainActivity activity = launch();
        waitFor(() -> PrefsHelper.getCountryCode(activity) != null);
        return activity;
    }

    /**
     * Only the end of this title is ever matched, since the item may show other text before the
     * country name.
     */
    private static String countryItem(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.action_country).getTitle().toString();
    }

    /**
     * Keeps the titles of rows whose view type is 1, which these tests treat as the drawer's menu
     * entries; rows of other types are skipped.
     */
    private static List<String> menuTitles(MainActivity activity) {
        YOMenuAdapter adapter = (YOMenuAdapter) ((RecyclerView) activity.findViewById(R.id.rvMenu)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 1) {
                titles.add(adapter.getMenuItem(i).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void firstStartStoresTheCountryOfTheGeoIpAnswer() {
        MainActivity activity = launchDetected();
        assertEquals("BD", PrefsHelper.getCountryCode(activity));
        // The option flag stays false after detection and becomes true only after a choice in the
        // picker, as the next test checks.
        assertFalse(PrefsHelper.getCountryOption(activity));
        waitFor(() -> countryItem(activity).endsWith("Bangladesh"));
        assertTrue(menuTitles(activity).contains("Bangladesh"));
    }

    @Test
    public void theCountryPickerFiltersByPrefixAndItsChoiceIsStored() {
        MainActivity activity = launchDetected();
        shadowOf(activity).clickMenuItem(R.id.action_country);
        // The recorded intent is reused twice: to build the dialog and later to route the dialog's
        // result back to the activity.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CountrySearchDialog.class.getName(), request.intent.getComponent().getClassName());

        // Robolectric does not run a started activity by itself, so the dialog is built from that
        // intent and set up here.
        CountrySearchDialog dialog = Robolectric.buildActivity(CountrySearchDialog.class, request.intent).setup().get();
        ((EditText) dialog.findViewById(R.id.etSearch)).setText("united");
        ListView list = dialog.findViewById(R.id.lvCountryList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Country) list.getItemAtPosition(i)).getName());
        }
        // Typing "united" leaves exactly the three names that begin with that word, in this order.
        assertEquals(Arrays.asList("United Arab Emirates", "United Kingdom", "United States"), names);

        // Position 2 is United States, the last of the three filtered names.
        shadowOf(list).performItemClick(2);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        Intent result = shadowOf(dialog).getResultIntent();
        // receiveResult delivers the dialog's result intent to the activity as an activity result.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);

        assertEquals("US", PrefsHelper.getCountryCode(activity));
        assertTrue(PrefsHelper.getCountryOption(activity));
        waitFor(() -> countryItem(activity).endsWith("United States"));
        // After a manual choice of United States, the drawer no longer offers Bangladesh.
        assertFalse(menuTitles(activity).contains("Bangladesh"));
    }

    @Test
    public void theBangladeshSwitchReloadsTheListWithItsPosts() {
        MainActivity activity = launchDetected();
        // At least five rows are awaited first, so the later change to exactly three titles proves
        // the list was reloaded.
        waitFor(() -> texts(activity.findViewById(R.id.rvLatestAdditions), R.id.txtTitle).size() >= 5);
        DrawerTest.clickMenu(activity, "Bangladesh");

        // Choosing Bangladesh clears the global preference and stores BD as the feed country; the
        // drawer then offers YO Global to switch back.
        assertFalse(PrefsHelper.getGlobalPrefs(activity));
        assertEquals("BD", PrefsHelper.getCountryCodePrefs(activity));
        waitFor(() -> texts(activity.findViewById(R.id.rvLatestAdditions), R.id.txtTitle).equals(Arrays.asList(
                "Dhaka Startup Competition", "Bangladesh Youth Internship Drive", "Bangla Writing Fellowship")));
        assertTrue(menuTitles(activity).contains("YO Global"));
    }
}
