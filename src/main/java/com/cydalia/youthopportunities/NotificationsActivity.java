/*
 * Lists notifications from the local database in titled sections, with one NotificationListAdapter
 * per NotificationGroup inside a NotificationSectionAdapter. onCreate purges old rows first and
 * then calls OnListRefresh to build the list. The row adapters get this activity as their refresh
 * listener, and each call rebuilds every section from the database and sets a new adapter.
 */
package com.cydalia.youthopportunities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cydalia.youthopportunities.adapter.NotificationListAdapter;
import com.cydalia.youthopportunities.adapter.NotificationSectionAdapter;
import com.cydalia.youthopportunities.db.YODBAdapter;
import com.cydalia.youthopportunities.model.NotificationGroup;

import java.util.ArrayList;

/**
 * The unread notifications grouped by the time they came; rows 30 days old or more are purged.
 */
public class NotificationsActivity extends AppCompatActivity implements NotificationListAdapter.OnListRefreshListener {

    private ListView lvNotifications;
    /**
     * Opened and closed around each use rather than held open.
     */
    private YODBAdapter db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lvNotifications = findViewById(R.id.lvNotifications);

        db = new YODBAdapter(this);
        db.open();
        // The purge runs before the first load, so rows it removes are never listed.
        db.deleteNotification();
        db.close();
        OnListRefresh();
    }

    @Override
    public void OnListRefresh() {
        // Reopened here because onCreate closed it after the purge.
        db.open();
        ArrayList<NotificationGroup> groups = db.getNotificationList();
        db.close();
        NotificationSectionAdapter adapter = new NotificationSectionAdapter(this);
        for (NotificationGroup group : groups) {
            adapter.addSection(group.getTitle(), new NotificationListAdapter(this, group.getNotifications(), this));
        }
        lvNotifications.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
