/*
 * Shows each incoming OneSignal push with a green accent color. When the payload carries
 * additional data, it reads the "post_id" value and fetches that post from a WordPress REST
 * endpoint on a background AsyncTask. GetPostDetails turns the post JSON into a Notification
 * record and stores it through YODBAdapter, replacing any record with the same post id. The push
 * is displayed first, so the user sees it whether or not the later fetch or storage succeeds.
 */
package com.cydalia.youthopportunities.services;

import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;
import com.cydalia.youthopportunities.db.YODBAdapter;
import com.cydalia.youthopportunities.model.Notification;
import com.cydalia.youthopportunities.network.EzzeNetworkHelpher;
import com.cydalia.youthopportunities.network.RequestPackage;
import com.cydalia.youthopportunities.util.L;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationExtenderBareBones extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();
        // The hex string is parsed through BigInteger because 0xFF00FF00 exceeds
        // Integer.MAX_VALUE, so Integer.parseInt would throw. intValue keeps the low 32 bits,
        // giving the negative int with the same ARGB bits.
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                // Sets the notification accent color to green.
                return builder.setColor(new BigInteger("FF00FF00", 16).intValue());
            }
        };
        displayNotification(overrideSettings);
        L.d("Notification displayed with id: " + receivedResult.payload.additionalData);
        // Without additional data there is no post id, so nothing is fetched or stored.
        if (receivedResult.payload.additionalData != null) {

            try {
                // A payload without "post_id" throws JSONException here, which is only logged
                // below.
                String postId = receivedResult.payload.additionalData.getString("post_id");
                RequestPackage requestPackage = new RequestPackage();
                requestPackage.setMethod("GET");
                requestPackage.setUri("https://www.newsfeed.example/wp-json/wp/v2/posts/" + postId);
                // The push title is passed separately and becomes the record's title, while the
                // post's own title is read from the fetched JSON.
                new GetPostDetails(requestPackage, receivedResult.payload.title).execute();

            } catch (JSONException e) {
                L.d(e.getMessage() + " ");
            }

        }
        // Returning true tells OneSignal not to show its own notification, since
        // displayNotification above already showed one.
        return true;
    }

    /**
     * Runs the fetch and the database write off the main thread. It always returns null and has no
     * onPostExecute, so nothing comes back to the service.
     */
    private class GetPostDetails extends AsyncTask<Void, Void, String> {

        private RequestPackage rp;
        private YODBAdapter db;
        private String title;

        public GetPostDetails(RequestPackage rp, String title) {
            this.rp = rp;
            this.db = new YODBAdapter(NotificationExtenderBareBones.this.getApplicationContext());
            this.title = title;
        }


        @Override
        protected String doInBackground(Void... voids) {
            // A null response skips parsing and storage entirely.
            String res = EzzeNetworkHelpher.okGet(rp);
            if (res != null) {
                try {
                    JSONObject postO = new JSONObject(res);
                    Notification notification = new Notification();
                    notification.setTitle(title);
                    // The type field holds the day the push arrived, formatted as yyyy-MM-dd with
                    // US digits.
                    String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()));
                    notification.setType(date);
                    // "0" marks the record as unread.
                    notification.setRead("0");
                    notification.setPid(postO.getString("id"));
                    notification.setpTitle(postO.getJSONObject("title").getString("rendered"));
                    // A has-deadline that is null or false sets the flag to "0"; any other value "1".
                    if (postO.isNull("has-deadline") || !postO.optBoolean("has-deadline", true)) {
                        notification.setHasDeadline("0");
                    } else {
                        notification.setHasDeadline("1");
                    }

                    // isNull is true both for a missing key and for a JSON null, so either case
                    // becomes "On Going".
                    if (postO.isNull("deadline")) {
                        notification.setpDeadline("On Going");
                    } else {
                        notification.setpDeadline(postO.getString("deadline"));
                    }

                    // The title, category and thumb values are read with getJSONObject, so a post
                    // missing any of them throws and no record is stored.
                    notification.setpCategory(postO.getJSONObject("category").getString("name"));
                    if (postO.isNull("region")) {
                        notification.setpLocation("N/A");
                    } else {
                        notification.setpLocation(postO.getString("region"));
                    }
                    JSONObject thumbs = postO.getJSONObject("thumb");
                    notification.setpThumb(thumbs.getString("thumbnail-square"));
                    notification.setpFull(thumbs.getString("full"));

                    // An existing record for the same post id is deleted and inserted again, so
                    // the latest fetch replaces it instead of adding a duplicate.
                    db.open();
                    boolean exist = db.isNotificationExist(notification.getPid());
                    if (exist) {
                        L.d("ntf", notification.getTitle() + " update ");
                        db.deleteNotification(notification);
                        db.insertNotification(notification);
                    } else {
                        L.d("ntf", notification.getTitle());
                        db.insertNotification(notification);
                    }
                    db.close();

                } catch (JSONException e) {
                    L.d(e.getMessage() + " ");
                } catch (Exception e) {
                    L.d(e.getMessage() + " ");
                }
            }
            return null;
        }
    }

}
