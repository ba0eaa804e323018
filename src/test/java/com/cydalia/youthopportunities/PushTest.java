/*
 * Sends pushes through the OneSignal extender service in the same shape OneSignal uses. It then
 * checks two things: that a system notification was posted, and what the app stored in its
 * notification table. Each push gets a fresh random id, so repeated deliveries count as separate
 * notifications. A push that names a post stores one unread row filled from the stub's data for
 * that post, and a second push for the same post does not add a row. A push without a post id is
 * shown but never stored.
 */
package com.cydalia.youthopportunities;

import static com.cydalia.youthopportunities.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cydalia.youthopportunities.db.YODBAdapter;
import com.cydalia.youthopportunities.model.Notification;
import com.cydalia.youthopportunities.services.NotificationExtenderBareBones;
import com.onesignal.NotificationExtenderService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.UUID;

public class PushTest extends StubTest {

    /**
     * Hands a push to the extender service as OneSignal does: its payload JSON in the work intent.
     */
    private void deliver(String additionalData) throws Exception {
        // The random "i" value gives each call its own notification id. Additional data, when
        // given, goes under "a".
        JSONObject custom = new JSONObject().put("i", UUID.randomUUID().toString());
        if (additionalData != null) {
            custom.put("a", new JSONObject(additionalData));
        }
        // "custom" is put in as a JSON string, not a nested object, because the payload carries it
        // in encoded form.
        JSONObject payload = new JSONObject().put("custom", custom.toString())
                .put("title", "New opportunity").put("alert", "Have a look");
        Intent intent = new Intent(context, NotificationExtenderBareBones.class)
                .putExtra("json_payload", payload.toString())
                .putExtra("timestamp", System.currentTimeMillis() / 1000);
        NotificationExtenderBareBones service =
                Robolectric.buildService(NotificationExtenderBareBones.class, intent).create().get();
        // onHandleWork is declared on the OneSignal base class and is not public, so it is reached
        // through reflection and run on the created service, on the calling thread.
        Method onHandleWork = NotificationExtenderService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, intent);
    }

    private int shown() {
        // Counts the notifications posted to Robolectric's shadow of the system
        // NotificationManager.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private int rows(YODBAdapter db) {
        db.open();
        int rows = db.getAvailableNotification();
        db.close();
        return rows;
    }

    private int unread(YODBAdapter db) {
        db.open();
        int unread = db.getReadNotification();
        db.close();
        return unread;
    }

    @Test
    public void aPushIsShownAndItsPostStoredOnceAsAnUnreadRow() throws Exception {
        YODBAdapter db = new YODBAdapter(context);
        deliver("{\"post_id\": \"104\"}");
        assertEquals(1, shown());
        // The row appears later than the shown notification, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> rows(db) == 1);

        db.open();
        Notification row = db.getNotificationList().get(0).getNotifications().get(0);
        db.close();
        assertEquals("New opportunity", row.getTitle());
        assertEquals("104", row.getPid());
        assertEquals("Public Policy Fellowship for Young Researchers", row.getpTitle());
        assertEquals("Fellowships", row.getpCategory());
        assertEquals("Global", row.getpLocation());
        assertEquals("1", row.getHasDeadline());
        // The stored thumbnail is the post's image address with a size query added, not the bare
        // URL.
        assertEquals("https://img.example/posts/104.jpg?size=square", row.getpThumb());
        assertEquals("0", row.getRead());

        db.open();
        // Marking the row read sets up the second delivery. That push must bring the unread count
        // back to 1 while leaving one row, not two.
        db.updateNotification(row.getId());
        db.close();
        deliver("{\"post_id\": \"104\"}");
        assertEquals(2, shown());
        waitFor(() -> unread(db) == 1);
        assertEquals(1, rows(db));
    }

    @Test
    public void aPushWithoutPostIdIsShownAndNotStored() throws Exception {
        deliver("{\"url\": \"https://www.opportunities.example/\"}");
        assertEquals(1, shown());
        // Nothing can be waited for here, so a fixed pause gives any background store time to
        // happen before the test asserts that none did.
        Thread.sleep(500);
        assertEquals(0, rows(new YODBAdapter(context)));
    }
}
