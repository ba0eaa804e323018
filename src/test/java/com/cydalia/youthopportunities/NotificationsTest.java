/*
 * Seeds the notification table directly, then opens the notifications screen from the home
 * toolbar. It checks that rows are grouped under one header per showtime day and that a row older
 * than a month is gone. It also checks that tapping a row opens that row's post and shrinks the
 * list. The helper methods write and count rows with their own database objects and close them
 * each time, so the activities read from the same database file.
 */
package com.cydalia.youthopportunities;

import static com.cydalia.youthopportunities.AppTestSupport.texts;
import static com.cydalia.youthopportunities.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cydalia.youthopportunities.db.YODBAdapter;
import com.cydalia.youthopportunities.db.YODBHelpher;
import com.cydalia.youthopportunities.model.Notification;
import com.cydalia.youthopportunities.model.Post;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class NotificationsTest extends StubTest {

    /**
     * Stores an unread notification for the post pid, then rewrites its showtime with an SQLite
     * date modifier. For example, age "-1 day" sets it to this time yesterday in local time, which
     * lets the test place rows on chosen days.
     */
    private void store(String pid, String title, String age) {
        Notification notification = new Notification();
        notification.setTitle("Push " + pid);
        notification.setPid(pid);
        notification.setpTitle(title);
        notification.setpCategory("Scholarships");
        notification.setpLocation("Global");
        notification.setpDeadline("On Going");
        notification.setHasDeadline("0");
        notification.setpThumb("https://img.example/posts/" + pid + ".jpg");
        notification.setpFull("https://img.example/posts/" + pid + ".jpg");
        notification.setType("2026-12-01");
        notification.setRead("0");
        YODBAdapter db = new YODBAdapter(context);
        db.open();
        db.insertNotification(notification);
        db.close();
        YODBHelpher helper = new YODBHelpher(context);
        // The age is passed as a bound argument and SQLite applies it as a modifier. With "-31
        // day" the row lands more than a month in the past.
        helper.getWritableDatabase().execSQL("UPDATE notification SET showtime = datetime('now', 'localtime', ?) WHERE pid = ?",
                new Object[]{age, pid});
        helper.close();
    }

    /**
     * Counts the rows that getAvailableNotification reports, opening and closing a fresh adapter
     * so no connection stays open between calls.
     */
    private int stored() {
        YODBAdapter db = new YODBAdapter(context);
        db.open();
        int rows = db.getAvailableNotification();
        db.close();
        return rows;
    }

    @Test
    public void theScreenGroupsByShowtimeAndATapMarksReadAndOpensThePost() {
        store("201", "Master's Scholarship Programme No. 1", "-1 day");
        store("202", "Master's Scholarship Programme No. 2", "-1 day");
        store("203", "Master's Scholarship Programme No. 3", "-2 day");
        store("204", "An old push", "-31 day");
        MainActivity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The menu title still counts all four stored rows, the 31-day-old one included, before
        // the notifications screen has been opened.
        waitFor(() -> "Notifications (4)".equals(toolbar.getMenu().findItem(R.id.action_notifications).getTitle().toString()));

        shadowOf(activity).clickMenuItem(R.id.action_notifications);
        Intent open = shadowOf(activity).getNextStartedActivity();
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, open).setup().get();
        // Once the screen has been built, only three rows are left: the push stored 31 days ago
        // has been dropped.
        assertEquals(3, stored());
        ListView list = screen.findViewById(R.id.lvNotifications);
        shadowOf(list).populateItems();
        // Five entries: a header and two rows for yesterday, then a header and one row for the day
        // before.
        assertEquals(5, list.getCount());
        assertEquals(Arrays.asList("Master's Scholarship Programme No. 1", "Master's Scholarship Programme No. 2",
                "Master's Scholarship Programme No. 3"), texts(list, R.id.txtTitle));
        String yesterday = (String) list.getAdapter().getItem(0);
        String dayBefore = (String) list.getAdapter().getItem(3);
        // Headers read as "yyyy-MM-dd HH:mm:ss". In that format a string comparison matches time
        // order, so yesterday's header sorts after the day before's.
        assertTrue(yesterday, yesterday.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") && yesterday.compareTo(dayBefore) > 0);

        // The row's clickable part takes its position as id, so it is found as the row's first child.
        ((ViewGroup) list.getChildAt(4)).getChildAt(0).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpportunityDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Position 4 is the single row under the second header, which is the push stored for post
        // 203.
        assertEquals("203", ((Post) details.getParcelableExtra("post_details")).getId());
        shadowOf(list).populateItems();
        // After the tap and a fresh population, the list holds three entries instead of five.
        assertEquals(3, list.getCount());
        // The first child is a plain TextView whose text equals adapter item 0, so the list still
        // opens with a header.
        assertEquals(((TextView) list.getChildAt(0)).getText().toString(), list.getAdapter().getItem(0));
    }
}
