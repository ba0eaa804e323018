/*
 * Works the app's SQLite adapter directly on the Robolectric database. Each test starts with an
 * open adapter and closes it at the end. The tests cover how deadline posts are ordered, how a
 * reload replaces the cached latest posts, how likes and bookmarks are kept apart, and what
 * survives a database upgrade. They also cover the country table's filters. Rows are read back
 * through the ids helper, which takes column 0 of each cursor row and closes the cursor.
 */
package com.cydalia.youthopportunities.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydalia.youthopportunities.model.Notification;
import com.cydalia.youthopportunities.model.Post;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YODBAdapterTest {

    private YODBAdapter db;

    @Before
    public void open() {
        db = new YODBAdapter(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Builds a post whose hasDeadline flag is false only for "On Going"; any other deadline string
     * counts as a real date.
     */
    private static Post post(String id, String deadline) {
        Post post = new Post();
        post.setId(id);
        post.setTitle("Post " + id);
        post.setDeadline(deadline);
        post.setHasDeadline(!"On Going".equals(deadline));
        post.setGmtDate(" ");
        return post;
    }

    private static List<String> ids(Cursor cursor) {
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    @Test
    public void deadlinePostsComeOnGoingFirstThenPastThenSoonest() {
        // Rows are inserted out of order on purpose: far, past, soon, then on-going.
        db.insertPost(post("far", "2099-06-01"), "deadline", "deadline_post");
        db.insertPost(post("past", "2001-01-01"), "deadline", "deadline_post");
        db.insertPost(post("soon", "2098-01-01"), "deadline", "deadline_post");
        db.insertPost(post("open", "On Going"), "deadline", "deadline_post");

        // Order: on-going first, then deadlines already passed, then future ones from the soonest.
        assertEquals(Arrays.asList("open", "past", "soon", "far"), ids(db.getDeadlinePost()));
    }

    @Test
    public void aReloadReplacesTheCachedRows() {
        db.insertPost(post("1", "On Going"), "latest", "latest_post");
        db.insertPost(post("2", "On Going"), "latest", "latest_post");

        // Delete first, then insert between startexecution and startcommit. Only the row inserted
        // after the delete may remain.
        db.deleteLatestPost();
        db.startexecution();
        db.insertPost(post("3", "On Going"), "latest", "latest_post");
        db.startcommit();

        assertEquals(Arrays.asList("3"), ids(db.getLatestPost()));
    }

    @Test
    public void aLikeAloneIsNotABookmarkAndALaterBookmarkKeepsTheLike() {
        // A row stored as liked but not bookmarked reports isLiked true and isBookmark false, and
        // it stays out of the bookmark list.
        db.insertBookmarkPost(post("7", "On Going"), 0, 1, 1);
        assertEquals(true, db.isLiked("7"));
        assertEquals(false, db.isBookmark("7"));
        assertEquals(Arrays.asList(), ids(db.getBookmarkList()));

        // Setting the bookmark afterwards keeps the like that was already stored.
        db.updateBookmark("7", 1);
        assertEquals(true, db.isLiked("7"));
        assertEquals(Arrays.asList("7"), ids(db.getBookmarkList()));
    }

    @Test
    public void anAppUpdateKeepsTheBookmarksAndNotifications() {
        db.insertBookmarkPost(post("7", "On Going"), 1, 0, 0);
        Notification notification = new Notification();
        notification.setTitle("New opportunity");
        notification.setPid("7");
        notification.setpTitle("Post 7");
        notification.setType("2026-12-01");
        notification.setRead("0");
        db.insertNotification(notification);
        db.insertPost(post("1", "On Going"), "latest", "latest_post");
        // The adapter is closed so the file can be opened raw, and the next open goes through the
        // version check.
        db.close();

        // An older install: the next open upgrades the database.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("yodb.db").getPath();
        SQLiteDatabase older = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // Lowering the stored version by one makes the following open run the upgrade path.
        older.setVersion(older.getVersion() - 1);
        older.close();
        db.open();

        // After the upgrade the bookmark and the notification are still there, the latest-post
        // cache is empty, and country lookups still work.
        assertEquals(Arrays.asList("7"), ids(db.getBookmarkList()));
        assertEquals(1, db.getAvailableNotification());
        assertEquals(Arrays.asList(), ids(db.getLatestPost()));
        assertEquals("Bangladesh", db.getCountry("BD").getName());
    }

    @Test
    public void countriesLeaveOutPhoneCodeZeroAndMatchByNamePrefix() {
        // Column 1 of a country row holds its name. Antarctica is left out of the full list.
        Cursor all = db.getCountries();
        List<String> names = new ArrayList<>();
        while (all.moveToNext()) {
            names.add(all.getString(1));
        }
        all.close();
        assertEquals(true, names.contains("Bangladesh"));
        assertEquals(false, names.contains("Antarctica"));

        // The lowercase prefix "ban" matches "Bangladesh" and no other country name.
        Cursor found = db.getCountries("ban");
        names.clear();
        while (found.moveToNext()) {
            names.add(found.getString(1));
        }
        found.close();
        assertEquals(Arrays.asList("Bangladesh"), names);
        assertEquals("bd.png", db.getCountry("BD").getImgName());
    }
}
