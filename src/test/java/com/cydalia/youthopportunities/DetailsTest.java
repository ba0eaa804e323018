/*
 * Opens detail screens from the home and bookmark lists and checks what they show and what their
 * buttons do. openRow taps a row, takes the intent that the tap started and builds the target
 * activity from it, so each test reads the screen a real tap would open. The bookmark test also
 * goes back and forth between details and MainActivity to see the bookmark tab follow each change.
 */
package com.cydalia.youthopportunities;

import static com.cydalia.youthopportunities.AppTestSupport.texts;
import static com.cydalia.youthopportunities.AppTestSupport.visibleTexts;
import static com.cydalia.youthopportunities.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class DetailsTest extends StubTest {

    /**
     * Taps the row at the given position of a home list and opens the screen it asks for.
     */
    private static <T extends Activity> T openRow(MainActivity activity, int listId, int position, Class<T> screen) {
        // Waits until the list exists and holds more titled rows than position, so
        // getChildAt(position) returns a laid-out row: position 1 needs at least two rows.
        waitFor(() -> activity.findViewById(listId) != null
                && texts(activity.findViewById(listId), R.id.txtTitle).size() > position);
        RecyclerView list = activity.findViewById(listId);
        // Rows with a layoutCliclable child take the click there; any other row takes it on
        // itself.
        View row = list.getChildAt(position);
        (row.findViewById(R.id.layoutCliclable) != null ? row.findViewById(R.id.layoutCliclable) : row).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the activity, so its views are in place before the
        // assertions.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheFullPostFromTheStub() {
        OpportunityDetailsActivity details = openRow(launch(), R.id.rvLatestAdditions, 1, OpportunityDetailsActivity.class);
        assertEquals("Youth Leaders Conference in Geneva", text(details, R.id.txtTitle));
        // Shares appear only once the details have loaded, so every field below is read after this
        // wait.
        waitFor(() -> details.findViewById(R.id.txtShares).isShown());

        assertEquals("510 shares", text(details, R.id.txtShares));
        assertEquals("Europe | Geneva, Switzerland", text(details, R.id.txtRegion));
        // The day count depends on today's date, so only its form is matched; the actual text is
        // the failure message.
        assertTrue(text(details, R.id.txtDeadline), text(details, R.id.txtDeadline).matches("February 01, 2027 \\| \\d+ days"));
        assertEquals("Mar 05 - 09, 2027", text(details, R.id.txtDates));
        List<String> shown = visibleTexts(details.getWindow().getDecorView());
        // The Funding section shows heading and value in one text, and sections such as Benefits
        // and Further Queries must not appear for this post.
        assertTrue(shown.toString(), shown.contains("Funding\nPartially funded"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("Youth Leaders Conference in Geneva is open")));
        assertTrue(shown.toString(), shown.stream().noneMatch(t -> t.startsWith("Benefits") || t.startsWith("Further Queries")));
        // The official button stays hidden for this post, while Apply starts a view intent for its
        // apply address.
        assertEquals(View.GONE, details.findViewById(R.id.btnOfficial).getVisibility());

        details.findViewById(R.id.btnApply).performClick();
        Intent apply = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apply.getAction());
        assertEquals(Uri.parse("https://apply.example/102"), apply.getData());
    }

    @Test
    public void aBookmarkShowsInTheTabAndIsRemovedFromItsDetails() {
        MainActivity activity = launch();
        OpportunityDetailsActivity details = openRow(activity, R.id.rvLatestAdditions, 0, OpportunityDetailsActivity.class);
        Button like = details.findViewById(R.id.btnLike);
        Button bookmark = details.findViewById(R.id.btnBookmark);
        // Liking leaves the bookmark button unchanged, so the two states are kept apart.
        like.performClick();
        assertEquals("Liked", like.getText().toString());
        assertEquals("Bookmark", bookmark.getText().toString());
        bookmark.performClick();
        assertEquals("Bookmarked", bookmark.getText().toString());

        // The main screen must be back before the bookmark tab is clicked and read.
        returnToMain();
        activity.findViewById(R.id.tabBookmark).performClick();
        BookmarkOpportunityDetailsActivity saved = openRow(activity, R.id.rvBookmark, 0, BookmarkOpportunityDetailsActivity.class);
        // The saved row is the first latest post, and the like given earlier still shows on its
        // saved details.
        assertEquals("Global Climate Essay Competition 2027", text(saved, R.id.txtTitle));
        assertEquals("Liked", ((Button) saved.findViewById(R.id.btnLike)).getText().toString());
        saved.findViewById(R.id.btnBookmark).performClick();
        // Removing the bookmark here must empty the bookmark list once the main screen is shown
        // again.
        assertEquals("Bookmark", ((Button) saved.findViewById(R.id.btnBookmark)).getText().toString());

        returnToMain();
        assertTrue(texts(activity.findViewById(R.id.rvBookmark), R.id.txtTitle).isEmpty());
    }
}
