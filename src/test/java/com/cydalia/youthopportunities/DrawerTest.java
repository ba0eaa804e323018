/*
 * Drives the navigation drawer of MainActivity as a person would and checks each menu target: a
 * category list, the Circle blog and its post screen, and the FAQ and About Us links. clickMenu,
 * which CountryTest also uses, opens the drawer without animation, taps a row by its title and
 * waits until the drawer has closed, so a test goes on only after the chosen screen has been
 * requested.
 */
package com.cydalia.youthopportunities;

import static com.cydalia.youthopportunities.AppTestSupport.texts;
import static com.cydalia.youthopportunities.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.youthopportunities.model.YOCircle;
import com.cydalia.youthopportunities.util.WebUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DrawerTest extends StubTest {

    /**
     * Opens the drawer and clicks the row with the given title, as a person would.
     */
    static void clickMenu(MainActivity activity, String title) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false skips the opening animation, so the rows can be laid out without waiting
        // on frames.
        drawer.openDrawer(GravityCompat.START, false);
        RecyclerView menu = activity.findViewById(R.id.rvMenu);
        // The rows are bound later than the drawer opens; waiting for the title avoids tapping a
        // list that is still empty.
        waitFor(() -> texts(menu, R.id.txtTitle).contains(title));
        tap(menu, title);
        // The drawer slides shut as the screen is drawn; computeScroll stands in for the frames.
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    /**
     * Clicks each laid-out row whose title equals the text exactly; only current children are
     * searched, so a row scrolled out of view is never found.
     */
    private static void tap(RecyclerView menu, String title) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView text = menu.getChildAt(i).findViewById(R.id.txtTitle);
            if (text != null && text.getText().toString().equals(title)) {
                menu.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void categoryShowsAllItsPostsPageAfterPage() {
        MainActivity activity = launch();
        clickMenu(activity, "Scholarships");
        // The toolbar takes the category's name once its list opens.
        assertEquals("Scholarships", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        // A LinkedHashSet keeps the order in which titles are first seen and ignores rows seen
        // again after a scroll.
        Set<String> seen = new LinkedHashSet<>();
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.rvConferences);
            seen.addAll(texts(list, R.id.txtTitle));
            // Each pass scrolls 800 pixels so later pages load; the loop ends once No. 12 has been
            // seen.
            list.scrollBy(0, 800);
            return seen.contains("Master's Scholarship Programme No. 12");
        });
        List<String> all = new ArrayList<>();
        // The expected list runs from No. 1 to No. 12 in ascending order.
        for (int i = 1; i <= 12; i++) {
            all.add("Master's Scholarship Programme No. " + i);
        }
        assertEquals(all, new ArrayList<>(seen));
    }

    @Test
    public void leavingACategoryBeforeItsAdsAnswerKeepsTheAppRunning() {
        MainActivity activity = launch();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        RecyclerView menu = activity.findViewById(R.id.rvMenu);
        waitFor(() -> texts(menu, R.id.txtTitle).contains("Scholarships"));
        tap(menu, "Scholarships");
        // Running the transaction at once makes the category screen start before Home replaces it,
        // so anything it started answers after it has gone; the test passes if the home list still
        // fills.
        activity.getSupportFragmentManager().executePendingTransactions();
        tap(menu, "Home");
        activity.getSupportFragmentManager().executePendingTransactions();

        waitFor(() -> activity.findViewById(R.id.rvLatestAdditions) != null
                && texts(activity.findViewById(R.id.rvLatestAdditions), R.id.txtTitle).size() >= 5);
    }

    @Test
    public void circleListsTheBlogAndOpensAPost() {
        MainActivity activity = launch();
        clickMenu(activity, "Circle");
        // The bottom bar is hidden while Circle shows and visible again after Home.
        assertEquals(View.GONE, activity.findViewById(R.id.bottomBar).getVisibility());
        waitFor(() -> activity.findViewById(R.id.rvYoCircle) != null
                && texts(activity.findViewById(R.id.rvYoCircle), R.id.txtTitle).size() >= 4);
        RecyclerView list = activity.findViewById(R.id.rvYoCircle);
        assertEquals(Arrays.asList("Circle story 1: how I won my first scholarship",
                "Circle story 2: lessons from an exchange year", "Circle story 3: lessons from an exchange year",
                "Circle story 4: lessons from an exchange year"), texts(list, R.id.txtTitle));
        // The author row joins name and formatted date with a comma; the excerpt is trimmed
        // because its text may end in whitespace.
        assertEquals("Tomas Berg, December 02, 2026", texts(list, R.id.txtAuthor).get(1));
        assertEquals("A short look at story 2.", texts(list, R.id.txtEXT).get(1).trim());

        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YOCircleDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped post travels as a YOCircle parcel; id 902 belongs to the second row.
        YOCircle circle = intent.getParcelableExtra("circle_details");
        assertEquals("902", circle.getId());

        YOCircleDetailsActivity details = Robolectric.buildActivity(YOCircleDetailsActivity.class, intent).setup().get();
        List<String> shown = AppTestSupport.visibleTexts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Circle story 2: lessons from an exchange year"));
        assertTrue(shown.toString(), shown.contains("Tomas Berg, December 02, 2026"));
        // The body is matched by its start only, since the whole text is longer.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("The whole of story 2, told by its author.")));

        clickMenu(activity, "Home");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomBar).getVisibility());
        waitFor(() -> activity.findViewById(R.id.rvLatestAdditions) != null);
    }

    @Test
    public void faqAndAboutUsOpenTheirLinks() {
        MainActivity activity = launch();
        clickMenu(activity, "FAQ");
        // FAQ starts a view intent for POST_OPP_URL instead of opening a screen of the app.
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(Uri.parse(WebUtil.POST_OPP_URL), faq.getData());

        clickMenu(activity, "About Us");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView links = dialog.getListView();
        // About Us shows a dialog with two links; tapping the second starts ICTD_URL and leaves
        // the drawer closed.
        assertEquals(2, links.getCount());
        // performItemClick needs a view, so one is built from the adapter for position 1.
        links.performItemClick(links.getAdapter().getView(1, null, links), 1, 1);
        assertEquals(Uri.parse(WebUtil.ICTD_URL), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }
}
