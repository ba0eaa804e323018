/*
 * Drives the search screen, opened from the home toolbar's search item. A query is typed into the
 * field and the search button is clicked. The helpers then read the result list's titles, the last
 * toast and the field's error. The tests check four things: two matches for one word, a cleared
 * list plus a toast when nothing matches, a refused blank query, and a tap that opens the details
 * of the tapped post.
 */
package com.cydalia.youthopportunities;

import static com.cydalia.youthopportunities.AppTestSupport.texts;
import static com.cydalia.youthopportunities.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.youthopportunities.model.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SearchTest extends StubTest {

    private SearchActivity openSearch() {
        MainActivity activity = launch();
        // Clicking the menu item only records the intent. Robolectric does not start the next
        // activity, so it is built from that intent by hand.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static void search(SearchActivity search, String query) {
        ((EditText) search.findViewById(R.id.etSearch)).setText(query);
        search.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void aQueryShowsExactlyItsMatchesAndNoMatchClearsThem() {
        SearchActivity search = openSearch();
        search(search, "climate");
        // "climate" matches two titles, listed in the asserted order.
        waitFor(() -> texts(search.findViewById(R.id.rvSearch), R.id.txtTitle).size() == 2);
        assertEquals(Arrays.asList("Global Climate Essay Competition 2027", "Renewable Energy Climate Summit for Youth"),
                texts(search.findViewById(R.id.rvSearch), R.id.txtTitle));

        search(search, "zebra");
        // A query with no match shows a toast and leaves the result list empty rather than keeping
        // the earlier two rows.
        waitFor(() -> "no result found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rvSearch)).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyQueryIsRefused() {
        SearchActivity search = openSearch();
        // A query made only of spaces counts as empty. The field gets the error "required", and no
        // loader with id 601 is ever created, so no search was started.
        search(search, "   ");
        assertEquals("required", ((EditText) search.findViewById(R.id.etSearch)).getError().toString());
        assertNull(LoaderManager.getInstance(search).getLoader(601));
    }

    @Test
    public void aTapOpensTheDetailsOfThatPost() {
        SearchActivity search = openSearch();
        // This two-word query matches only the post with id 102.
        search(search, "geneva conference");
        RecyclerView list = search.findViewById(R.id.rvSearch);
        waitFor(() -> texts(list, R.id.txtTitle).size() == 1);
        // The click goes to the row's inner clickable layout, not to the row view itself.
        list.getChildAt(0).findViewById(R.id.layoutCliclable).performClick();

        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(OpportunityDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("102", ((Post) intent.getParcelableExtra("post_details")).getId());
    }
}
