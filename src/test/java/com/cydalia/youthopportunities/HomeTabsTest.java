/*
 * Checks the home tabs of MainActivity: paging through the latest, trending and deadline lists,
 * their order, refresh after a failure, offline caching and retry, opening a row and a country
 * feed. showTab clicks a tab, runs its fragment transaction at once and waits for a number of
 * rows; scrollThrough then scrolls that list until a known last title appears. setServerReachable
 * and setOnline switch the network state around the steps under test.
 */
package com.cydalia.youthopportunities;

import static com.cydalia.youthopportunities.AppTestSupport.texts;
import static com.cydalia.youthopportunities.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydalia.youthopportunities.model.Post;
import com.cydalia.youthopportunities.util.PrefsHelper;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HomeTabsTest extends StubTest {

    private static List<String> titles(MainActivity activity, int listId) {
        View list = activity.findViewById(listId);
        // An empty list stands for a list not yet in the layout, so waits can poll before the
        // tab's fragment exists.
        return list == null ? new ArrayList<>() : texts(list, R.id.txtTitle);
    }

    private static List<String> showTab(MainActivity activity, int tabId, int listId, int rows) {
        activity.findViewById(tabId).performClick();
        // Runs the tab's transaction at once, so the list id read next belongs to the new tab.
        activity.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> titles(activity, listId).size() >= rows);
        // Only the first rows are returned; later rows may still be loading.
        return titles(activity, listId).subList(0, rows);
    }

    private static void refresh(MainActivity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swContainer);
        // The spinner is turned on by hand and onRefresh is called directly on the fragment in the
        // container, as a swipe would do; the wait ends when that fragment turns the spinner off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    /**
     * Scrolls the tab's list down until the given title shows, and gives every title seen.
     */
    private static Set<String> scrollThrough(MainActivity activity, int tabId, int listId, String last) {
        // Five rows are awaited first, so the scrolling starts on a filled list.
        showTab(activity, tabId, listId, 5);
        Set<String> seen = new LinkedHashSet<>();
        waitFor(() -> {
            seen.addAll(titles(activity, listId));
            ((RecyclerView) activity.findViewById(listId)).scrollBy(0, 800);
            return seen.contains(last);
        });
        return seen;
    }

    @Test
    public void homeListsShowEveryPostPageAfterPage() {
        MainActivity activity = launch();
        // Counts are of distinct titles: 32 for latest and trending and 27 for deadline; trending
        // ends on No. 1, the other two on No. 12.
        assertEquals(32, scrollThrough(activity, R.id.tabLatest, R.id.rvLatestAdditions, "Volunteer Programme No. 12").size());
        assertEquals(32, scrollThrough(activity, R.id.tabTrending, R.id.rvTrending, "Volunteer Programme No. 1").size());
        assertEquals(27, scrollThrough(activity, R.id.tabDeadline, R.id.rvDeadline, "Volunteer Programme No. 12").size());
    }

    @Test
    public void aFailedRefreshLeavesTheShownPostsOnScreen() throws IOException {
        MainActivity activity = launch();
        // Popular shares the rvTrending list id with Trending. For each tab the rows are shown,
        // the server made unreachable, a refresh run, and reachability restored before the next
        // tab.
        int[][] tabs = {{R.id.tabTrending, R.id.rvTrending}, {R.id.tabPopular, R.id.rvTrending},
                {R.id.tabDeadline, R.id.rvDeadline}, {R.id.tabLatest, R.id.rvLatestAdditions}};
        for (int[] tab : tabs) {
            List<String> shown = showTab(activity, tab[0], tab[1], 5);
            setServerReachable(false);
            refresh(activity);
            // A failed refresh must keep the first five titles and hide the progress wheel.
            assertEquals(shown, titles(activity, tab[1]).subList(0, 5));
            assertEquals(View.GONE, activity.findViewById(R.id.progress_wheel).getVisibility());
            setServerReachable(true);
        }
    }

    @Test
    public void trendingTabShowsTheMostSharedFirst() {
        MainActivity activity = launch();
        // The first five trending rows are the most shared posts, in this order.
        assertEquals(Arrays.asList("Young Photographers Award", "Youth Leaders Conference in Geneva",
                "Renewable Energy Climate Summit for Youth", "Global Climate Essay Competition 2027",
                "Public Policy Fellowship for Young Researchers"),
                showTab(activity, R.id.tabTrending, R.id.rvTrending, 5));
    }

    @Test
    public void popularTabShowsTheMostSharedWithoutAdSlotsAndRefreshes() {
        MainActivity activity = launch();
        List<String> expected = Arrays.asList("Young Photographers Award", "Youth Leaders Conference in Geneva",
                "Renewable Energy Climate Summit for Youth", "Global Climate Essay Competition 2027",
                "Public Policy Fellowship for Young Researchers", "Open Source Design Workshop",
                "Master's Scholarship Programme No. 12");
        // Seven rows are read because Popular has no ad slots, so rows six and seven are posts
        // too; a refresh must bring back the same seven.
        assertEquals(expected, showTab(activity, R.id.tabPopular, R.id.rvTrending, 7));

        refresh(activity);
        assertEquals(expected, titles(activity, R.id.rvTrending).subList(0, 7));
    }

    @Test
    public void deadlineTabShowsTheSoonestOpenDeadlineFirst() {
        MainActivity activity = launch();
        List<String> titles = showTab(activity, R.id.tabDeadline, R.id.rvDeadline, 4);
        assertEquals(Arrays.asList("Open Source Design Workshop", "Public Policy Fellowship for Young Researchers",
                "Youth Leaders Conference in Geneva", "Master's Scholarship Programme No. 11"), titles);
        // The duration text holds the region and the days left; the count changes with the date,
        // so only its form is matched.
        assertTrue(texts(activity.findViewById(R.id.rvDeadline), R.id.txtDuration).get(0).matches("Global \\| \\d+ days"));
    }

    @Test
    public void latestTabShowsItsCachedRowsOfflineAfterARestart() {
        // The first launch loads the latest tab online; the restarted one runs offline and must
        // show the same five titles.
        List<String> online = showTab(launch(), R.id.tabLatest, R.id.rvLatestAdditions, 5);
        setOnline(false);
        MainActivity restarted = launch();
        waitFor(() -> titles(restarted, R.id.rvLatestAdditions).size() >= 5);
        assertEquals(online, titles(restarted, R.id.rvLatestAdditions).subList(0, 5));
    }

    @Test
    public void offlineSnackbarRetryLoadsTheRows() {
        setOnline(false);
        MainActivity activity = launch();
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        // An offline start shows a snackbar action and no rows; after going online, that action
        // loads the list with the first post on top.
        assertTrue(titles(activity, R.id.rvLatestAdditions).isEmpty());

        setOnline(true);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> titles(activity, R.id.rvLatestAdditions).size() >= 5);
        assertEquals("Global Climate Essay Competition 2027", titles(activity, R.id.rvLatestAdditions).get(0));
    }

    @Test
    public void rowTapOpensTheDetailsOfThatPost() {
        MainActivity activity = launch();
        showTab(activity, R.id.tabLatest, R.id.rvLatestAdditions, 2);
        RecyclerView list = activity.findViewById(R.id.rvLatestAdditions);
        // Row 1 is clicked on its layoutCliclable child; the started intent carries a Post under
        // post_details with id 102.
        list.getChildAt(1).findViewById(R.id.layoutCliclable).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpportunityDetailsActivity.class.getName(), intent.getComponent().getClassName());
        Post post = intent.getParcelableExtra("post_details");
        assertNotNull(post);
        assertEquals("102", post.getId());
    }

    @Test
    public void countryFeedShowsThePostsOfTheStoredCountry() {
        // The country preferences are set before launch, so the first load already uses BD and
        // shows its three posts.
        PrefsHelper.setCountryPrefs(context, false, "BD");
        assertEquals(Arrays.asList("Dhaka Startup Competition", "Bangladesh Youth Internship Drive",
                "Bangla Writing Fellowship"), showTab(launch(), R.id.tabLatest, R.id.rvLatestAdditions, 3));
    }
}
