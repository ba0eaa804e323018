/*
 * Wraps one SQLite database and provides the reads and writes the app needs for countries, cached
 * post lists, bookmarks and likes, and notifications. open() must be called before any other
 * method, because every query goes through mDB, which is assigned only there; close() shuts it
 * through the helper. Methods that return a Cursor hand it to the caller, who must close it, while
 * the existence checks, counts and object builders close their own cursors. The post-caching
 * tables share one row shape, so insertPost and updatePost take the table name as a parameter.
 * startexecution and startcommit wrap a batch of writes in one raw transaction.
 */
package com.cydalia.youthopportunities.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cydalia.youthopportunities.model.Country;
import com.cydalia.youthopportunities.model.Notification;
import com.cydalia.youthopportunities.model.NotificationGroup;
import com.cydalia.youthopportunities.model.Post;

import java.util.ArrayList;

public class YODBAdapter {
    /**
     * Creates and opens the database file; its close() also closes the handle held in mDB.
     */
    private SQLiteOpenHelper dbHelpher;
    /**
     * Null until open() runs, so calling any query method first throws NullPointerException.
     */
    private SQLiteDatabase mDB;
    public YODBAdapter(Context mContext){
        dbHelpher = new YODBHelpher(mContext);
    }

    public void open()throws SQLException{
        Log.d("kofil", "Database Opened");
        // May create or upgrade the schema through the helper on first use, and throws if the file
        // cannot be opened for writing.
        mDB = dbHelpher.getWritableDatabase();
    }

    public void close(){
        Log.d("kofil", "Database closed");
        // After this, mDB still points at the closed handle, so any query fails until open() is
        // called again.
        dbHelpher.close();
    }

    /**
     * Starts a transaction with raw SQL; each call must be matched by startcommit, and SQLite
     * rejects a second BEGIN while one is still open.
     */
    public void startexecution(){
        String p = "BEGIN;";
        mDB.execSQL(p);
    }
    public void startcommit(){
        String p = "COMMIT;";
        mDB.execSQL(p);
    }

    /**
     * Rows with a phone code of zero or less are left out; the caller owns and must close the
     * returned cursor.
     */
    public Cursor getCountries(){
        String query = "SELECT * FROM countries WHERE phonecode > 0;";
        return mDB.rawQuery(query, null);
    }

    public Cursor getCountries(String country){
        // Binds the input as a prefix pattern, so "Ban" becomes "Ban%"; SQLite's LIKE ignores case
        // for ASCII letters, and any % or _ in the input still acts as a wildcard.
        String query = "SELECT * FROM countries WHERE phonecode > 0 AND name LIKE ?;";
        return mDB.rawQuery(query, new String[]{country + "%"});
    }

    /**
     * Returns null when no row has that two-letter code, otherwise a Country filled from fixed
     * column positions.
     */
    public Country getCountry(String code){
        String query = "SELECT * FROM countries WHERE iso_alpha2=? LIMIT 1;";
        // String.valueOf turns a null code into the text "null", which then matches no real code
        // and yields null.
        Cursor cursor = mDB.rawQuery(query, new String[]{String.valueOf(code)});
        Country country = null;
        if (cursor.getCount()>0){
            cursor.moveToFirst();
            country = new Country();
            // Positions follow the table's column order; columns 3 and 4 are skipped, so
            // reordering the schema silently shifts these fields.
            country.setId(cursor.getString(0));
            country.setName(cursor.getString(1));
            country.setCountryCode(cursor.getString(2));
            country.setCurrencyCode(cursor.getString(5));
            country.setCurrencyName(cursor.getString(6));
            country.setCurrencySymbol(cursor.getString(7));
            country.setImgName(cursor.getString(8));
            country.setPhoneCode(cursor.getString(9));
        }
        cursor.close();
        return country;
    }

    /**
     * COUNT returns exactly one row even when nothing matches, so the answer comes from the count
     * value; LIMIT 1 limits result rows, not the count.
     */
    public boolean isPostExist(String id){
        String query = "SELECT COUNT(id) FROM post WHERE id=? LIMIT 1;";
        Cursor cursor = mDB.rawQuery(query, new String[]{String.valueOf(id)});
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            if(cursor.getInt(0) > 0) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;

    }
    /**
     * Same single-row COUNT check as isPostExist, against latest_post.
     */
    public boolean isLatestPostExist(String id){
        String query = "SELECT COUNT(id) FROM latest_post WHERE id=? LIMIT 1;";
        Cursor cursor = mDB.rawQuery(query, new String[]{String.valueOf(id)});
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            if(cursor.getInt(0) > 0) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }
    /**
     * Same COUNT check, against deadline_post.
     */
    public boolean isDeadlinePostExist(String id){
        String query = "SELECT COUNT(id) FROM deadline_post WHERE id=? LIMIT 1;";
        Cursor cursor = mDB.rawQuery(query, new String[]{String.valueOf(id)});
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            if(cursor.getInt(0) > 0) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

    /**
     * Same COUNT check, against trending_post.
     */
    public boolean isTrendingPostExist(String id){
        String query = "SELECT COUNT(id) FROM trending_post WHERE id=? LIMIT 1;";
        Cursor cursor = mDB.rawQuery(query, new String[]{String.valueOf(id)});
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            if(cursor.getInt(0) > 0) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

    /**
     * tblPost picks the target table, such as post, latest_post, deadline_post or trending_post as
     * used by the checks above, and type is stored as category_type.
     */
    public boolean insertPost(Post post, String type, String tblPost){
        ContentValues initialValue = new ContentValues();
        initialValue.put("id", post.getId());
        initialValue.put("title", post.getTitle());
        initialValue.put("content", post.getContent());
        initialValue.put("benefits", post.getBenefits());
        initialValue.put("application_process", post.getApplicationProcess());
        initialValue.put("further_queries", post.getFurtherQueries());
        initialValue.put("eligibilities", post.getEligibilities());
        initialValue.put("eligible_regions", post.getEligibleRegions());
        initialValue.put("applyLink", post.getApplyLink());
        initialValue.put("official_link", post.getOfficialLink());
        initialValue.put("funding_type", post.getFundingType());
        initialValue.put("deadline", post.getDeadline());
        // The boolean is stored as the text "1" or "0"; the column's type affinity decides the
        // stored form.
        initialValue.put("has_deadline", post.isHasDeadline() ? "1" : "0");
        initialValue.put("category_id", post.getCategoryID());
        initialValue.put("category_name", post.getCategoryName());
        initialValue.put("region", post.getRegion());
        initialValue.put("location", post.getLocation());
        initialValue.put("thumb_square", post.getThubSquare());
        initialValue.put("thumb_medium", post.getThumbMedium());
        initialValue.put("thumb_full", post.getThumbFull());
        initialValue.put("likes", post.getLikes());
        initialValue.put("category_type", type);
        initialValue.put("start_date", post.getStartDate());
        initialValue.put("end_date", post.getEndDate());
        initialValue.put("link", post.getLink());
        initialValue.put("gmtdate", post.getGmtDate());

        // insert returns -1 on failure, such as a constraint violation, so the result is false
        // then and true for any new row id.
        return mDB.insert(tblPost, null, initialValue) > 0;
    }

    /**
     * Rewrites every column except id for the row with the post's id; returns false when no row
     * matched, so a caller can check with an exist method and insert instead.
     */
    public boolean updatePost(Post post, String type, String tblPost){
        String where = "id=?";
        ContentValues updateValues = new ContentValues();
        updateValues.put("title", post.getTitle());
        updateValues.put("content", post.getContent());
        updateValues.put("benefits", post.getBenefits());
        updateValues.put("application_process", post.getApplicationProcess());
        updateValues.put("further_queries", post.getFurtherQueries());
        updateValues.put("eligibilities", post.getEligibilities());
        updateValues.put("eligible_regions", post.getEligibleRegions());
        updateValues.put("applyLink", post.getApplyLink());
        updateValues.put("official_link", post.getOfficialLink());
        updateValues.put("funding_type", post.getFundingType());
        updateValues.put("deadline", post.getDeadline());
        updateValues.put("has_deadline", post.isHasDeadline() ? "1" : "0");
        updateValues.put("category_id", post.getCategoryID());
        updateValues.put("category_name", post.getCategoryName());
        updateValues.put("region", post.getRegion());
        updateValues.put("location", post.getLocation());
        updateValues.put("thumb_square", post.getThubSquare());
        updateValues.put("thumb_medium", post.getThumbMedium());
        updateValues.put("thumb_full", post.getThumbFull());
        updateValues.put("likes", post.getLikes());
        updateValues.put("category_type", type);
        updateValues.put("start_date", post.getStartDate());
        updateValues.put("end_date", post.getEndDate());
        updateValues.put("link", post.getLink());
        updateValues.put("gmtdate", post.getGmtDate());

        return mDB.update(tblPost, updateValues, where, new String[]{String.valueOf(post.getId())}) > 0;

    }

    /**
     * Clears the whole table, so the latest list can be refilled from scratch.
     */
    public void deleteLatestPost(){
        mDB.delete("latest_post", null, null);
    }
    /**
     * Clears every deadline_post row.
     */
    public void deleteDeadlinePost(){
        mDB.delete("deadline_post", null, null);
    }
    /**
     * Clears every trending_post row.
     */
    public void deleteTrendingPost(){
        mDB.delete("trending_post", null, null);
    }

    public Cursor getLatestPost(){
        // gmtdate is compared as stored, so newest-first holds only when the values share a
        // sortable format such as ISO text.
        String query = "SELECT * FROM latest_post ORDER BY gmtdate DESC;";
        return mDB.rawQuery(query,null);

    }
    // Sorted by minutes remaining until the deadline
    public Cursor getDeadlinePost(){
        // JulianDay gives days, so a deadline 1.5 days ahead sorts by 1.5 * 24 * 60 = 2160; passed
        // deadlines give negative values and sort first, and a deadline JulianDay cannot parse
        // gives NULL, which SQLite puts before all numbers in ascending order.
        String query = "SELECT * FROM deadline_post ORDER BY CAST((JulianDay(deadline) - JulianDay('now')) * 24 * 60 As Integer) ASC;";
        return mDB.rawQuery(query,null);
    }
    public Cursor getTrendingPost(){
        // Uses the same minutes-to-deadline ordering as getDeadlinePost; 'now' is UTC in SQLite.
        String query = "SELECT * FROM trending_post ORDER BY CAST((JulianDay(deadline) - JulianDay('now')) * 24 * 60 As Integer) ASC;";
        return mDB.rawQuery(query,null);
    }

    /**
     * True whenever a row exists, even one saved only for a like with bookmark not set; use
     * isBookmark to test the flag itself.
     */
    public boolean isBookmarkPostExist(String pid){
        String query = "SELECT COUNT(id) FROM bookmark_post WHERE id=? LIMIT 1;";
        Cursor cursor = mDB.rawQuery(query, new String[]{String.valueOf(pid)});
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            if(cursor.getInt(0) > 0) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

    public boolean isNotificationExist(String pid){
        // Matched by pid, the related post's id, not by the notification's own id.
        String query = "SELECT COUNT(id) FROM notification WHERE pid=? LIMIT 1;";
        Cursor cursor = mDB.rawQuery(query, new String[]{String.valueOf(pid)});
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            if(cursor.getInt(0) > 0) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

    public void deleteNotification(Notification notification){
        // Removes every notification row for that post, not only the one passed in.
        String query = "DELETE FROM notification WHERE pid=?;";
        mDB.execSQL(query, new Object[]{String.valueOf(notification.getPid())});
    }

    public void deleteReadNotification(){
        String query = "DELETE FROM notification WHERE isread=1;";
        mDB.execSQL(query);
    }

    /**
     * Unlike insertPost, category_type and gmtdate are not written, and exactly one of liked or
     * bookmark is set; for example flag 1 with like 1 writes liked=1 and leaves bookmark to the
     * column's default.
     */
    public boolean insertBookmarkPost(Post post, int bookmark, int like, int flag){
        ContentValues initialValue = new ContentValues();
        initialValue.put("id", post.getId());
        initialValue.put("title", post.getTitle());
        initialValue.put("content", post.getContent());
        initialValue.put("benefits", post.getBenefits());
        initialValue.put("application_process", post.getApplicationProcess());
        initialValue.put("further_queries", post.getFurtherQueries());
        initialValue.put("eligibilities", post.getEligibilities());
        initialValue.put("eligible_regions", post.getEligibleRegions());
        initialValue.put("applyLink", post.getApplyLink());
        initialValue.put("official_link", post.getOfficialLink());
        initialValue.put("funding_type", post.getFundingType());
        initialValue.put("deadline", post.getDeadline());
        initialValue.put("has_deadline", post.isHasDeadline() ? "1" : "0");
        initialValue.put("category_id", post.getCategoryID());
        initialValue.put("category_name", post.getCategoryName());
        initialValue.put("region", post.getRegion());
        initialValue.put("location", post.getLocation());
        initialValue.put("thumb_square", post.getThubSquare());
        initialValue.put("thumb_medium", post.getThumbMedium());
        initialValue.put("thumb_full", post.getThumbFull());
        initialValue.put("likes", post.getLikes());
        initialValue.put("start_date", post.getStartDate());
        initialValue.put("end_date", post.getEndDate());
        // flag 1 stores the like state, anything else the bookmark state
        if (flag == 1) {
            initialValue.put("liked", like);
        } else {
            initialValue.put("bookmark", bookmark);
        }
        initialValue.put("link", post.getLink());

        return mDB.insert("bookmark_post", null, initialValue) > 0;
    }

    /**
     * Same flag rule as insertBookmarkPost; the column not chosen keeps its stored value, so
     * liking a post that is already bookmarked keeps bookmark=1.
     */
    public boolean updateBookmarkPost(Post post, int bookmark, int like, int flag){
        String where = "id=?";
        ContentValues updateValues = new ContentValues();
        updateValues.put("title", post.getTitle());
        updateValues.put("content", post.getContent());
        updateValues.put("benefits", post.getBenefits());
        updateValues.put("application_process", post.getApplicationProcess());
        updateValues.put("further_queries", post.getFurtherQueries());
        updateValues.put("eligibilities", post.getEligibilities());
        updateValues.put("eligible_regions", post.getEligibleRegions());
        updateValues.put("applyLink", post.getApplyLink());
        updateValues.put("official_link", post.getOfficialLink());
        updateValues.put("funding_type", post.getFundingType());
        updateValues.put("deadline", post.getDeadline());
        updateValues.put("has_deadline", post.isHasDeadline() ? "1" : "0");
        updateValues.put("category_id", post.getCategoryID());
        updateValues.put("category_name", post.getCategoryName());
        updateValues.put("region", post.getRegion());
        updateValues.put("location", post.getLocation());
        updateValues.put("thumb_square", post.getThubSquare());
        updateValues.put("thumb_medium", post.getThumbMedium());
        updateValues.put("thumb_full", post.getThumbFull());
        updateValues.put("likes", post.getLikes());
        updateValues.put("start_date", post.getStartDate());
        updateValues.put("end_date", post.getEndDate());
        if (flag == 1) {
            updateValues.put("liked", like);
        } else {
            updateValues.put("bookmark", bookmark);
        }
        updateValues.put("link", post.getLink());

        return mDB.update("bookmark_post", updateValues, where, new String[]{String.valueOf(post.getId())}) > 0;

    }

    /**
     * Changes only liked; returns false when the post has no bookmark_post row yet, which then has
     * to be created with insertBookmarkPost.
     */
    public boolean updateLike(String pid, int val){
        String where = "id=?";
        ContentValues updateValues = new ContentValues();
        updateValues.put("liked", val);
        return mDB.update("bookmark_post", updateValues, where, new String[]{String.valueOf(pid)}) > 0;
    }
    /**
     * Changes only bookmark, with the same false result when no row exists.
     */
    public boolean updateBookmark(String pid, int val){
        String where = "id=?";
        ContentValues updateValues = new ContentValues();
        updateValues.put("bookmark", val);
        return mDB.update("bookmark_post", updateValues, where, new String[]{String.valueOf(pid)}) > 0;
    }
    public boolean isBookmark(String pid){
        // Counts only rows whose bookmark flag is 1, unlike isBookmarkPostExist.
        String query = "SELECT count(id) FROM bookmark_post WHERE id=? AND bookmark=1 LIMIT 1;";
        Cursor cursor = mDB.rawQuery(query, new String[]{String.valueOf(pid)});
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            if(cursor.getInt(0) > 0) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }
    public boolean isLiked(String pid){
        // Counts only rows whose liked flag is 1.
        String query = "SELECT count(id) FROM bookmark_post WHERE id=? AND liked=1 LIMIT 1;";
        Cursor cursor = mDB.rawQuery(query, new String[]{String.valueOf(pid)});
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            if(cursor.getInt(0) > 0) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

    public Cursor getBookmarkList(){
        // Rows kept only for a like are excluded; the caller closes the cursor.
        String query = "SELECT * FROM bookmark_post WHERE bookmark=1;";
        return mDB.rawQuery(query,null);
    }


    /**
     * id and showtime are not put, so they come from the table's defaults; showtime is what
     * getNotificationList groups by and the 30-day cleanup tests.
     */
    public boolean insertNotification(Notification notification){
        ContentValues initialValue = new ContentValues();
        initialValue.put("title", notification.getTitle());
        initialValue.put("pid", notification.getPid());
        initialValue.put("ptitle", notification.getpTitle());
        initialValue.put("pcategory", notification.getpCategory());
        initialValue.put("plocation", notification.getpLocation());
        initialValue.put("pdeadline", notification.getpDeadline());
        initialValue.put("phasdeadline", notification.getHasDeadline());
        initialValue.put("pthumb", notification.getpThumb());
        initialValue.put("pfull", notification.getpFull());
        initialValue.put("type", notification.getType());
        initialValue.put("isread", notification.getRead());

        return mDB.insert("notification", null, initialValue) > 0;
    }

    /**
     * Matches by pid, so every notification for that post is rewritten; isread is left as it was.
     */
    public boolean updateNotif(Notification notification){
        String where = "pid=?";
        ContentValues updateValues = new ContentValues();
        updateValues.put("title", notification.getTitle());
        updateValues.put("ptitle", notification.getpTitle());
        updateValues.put("pcategory", notification.getpCategory());
        updateValues.put("plocation", notification.getpLocation());
        updateValues.put("pdeadline", notification.getpDeadline());
        updateValues.put("phasdeadline", notification.getHasDeadline());
        updateValues.put("pthumb", notification.getpThumb());
        updateValues.put("pfull", notification.getpFull());
        updateValues.put("type", notification.getType());
        return mDB.update("notification", updateValues, where, new String[]{String.valueOf(notification.getPid())}) > 0;
    }


    /**
     * Matches the notification's own row id and marks just that row read with the text "1".
     */
    public boolean updateNotification(String id){
        String where = "id=?";
        ContentValues updateValues = new ContentValues();
        updateValues.put("isread", "1");
        return mDB.update("notification", updateValues, where, new String[]{String.valueOf(id)}) > 0;
    }

    public void deleteNotification(){
        // datetime yields text like "YYYY-MM-DD HH:MM:SS" in local time, and the comparison is
        // textual, so rows go only when showtime is stored in that same format and is at least 30
        // days old.
        String query = "DELETE FROM notification WHERE showtime <= datetime('now', 'localtime', '-30 day');";
        mDB.execSQL(query);
    }

    /**
     * Counts every notification, read or not; 0 when the table is empty.
     */
    public int getAvailableNotification(){
        int count = 0;
        String query = "SELECT COUNT(id) as total FROM notification LIMIT 1;";
        Cursor cursor = mDB.rawQuery(query, null);
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }


    public int getReadNotification(){
        int count = 0;
        // Counts rows whose isread is '0', the unread ones, despite the method's name.
        String query = "SELECT COUNT(id) as total FROM notification WHERE isread='0' LIMIT 1;";
        Cursor cursor = mDB.rawQuery(query, null);
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;

    }

    // Unread notifications grouped by their showtime
    public ArrayList<NotificationGroup> getNotificationList(){
        ArrayList<NotificationGroup> groups = new ArrayList<NotificationGroup>();
        // Outer query yields each distinct showtime of unread rows, newest first; for example
        // unread rows with showtimes A, A and B give two groups, one holding two notifications.
        String query = "SELECT DISTINCT showtime FROM notification WHERE isread='0' ORDER BY showtime DESC;";
        Cursor cursor = mDB.rawQuery(query, null);
        if (cursor.getCount()>0){
            // moveToNext starts from before the first row, so the first call lands on row 0.
            while (cursor.moveToNext()){
                NotificationGroup group = new NotificationGroup();
                group.setTitle(cursor.getString(0));
                query = "SELECT * FROM notification WHERE showtime=? and isread='0' ORDER BY showtime DESC;";
                // One extra query runs per distinct showtime; all rows in it share the same
                // showtime, so the inner ORDER BY leaves their order unspecified.
                Cursor c = mDB.rawQuery(query, new String[]{String.valueOf(cursor.getString(0))});
                if (c.getCount()>0){
                    while (c.moveToNext()){
                        Notification notification = new Notification();
                        // Fixed positions assume the column order id, title, pid and so on through
                        // showtime at 12; a schema change shifts every field.
                        notification.setId(c.getString(0));
                        notification.setTitle(c.getString(1));
                        notification.setPid(c.getString(2));
                        notification.setpTitle(c.getString(3));
                        notification.setpCategory(c.getString(4));
                        notification.setpLocation(c.getString(5));
                        notification.setpDeadline(c.getString(6));
                        notification.setHasDeadline(c.getString(7));
                        notification.setpThumb(c.getString(8));
                        notification.setpFull(c.getString(9));
                        notification.setType(c.getString(10));
                        notification.setRead(c.getString(11));
                        notification.setShowtime(c.getString(12));
                        group.addNotification(notification);
                    }

                }
                // Each inner cursor is closed before the outer loop moves on, so only two cursors
                // are open at any time.
                c.close();
                groups.add(group);
            }
        }
        cursor.close();
        return groups;
    }
}
