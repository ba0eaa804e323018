/*
 * Holds a title and the Notification items collected under it, added one at a time by
 * addNotification; getNotifications returns the live list, so a caller's changes to it change the
 * group.
 */
package com.cydalia.youthopportunities.model;

import java.util.ArrayList;

/**
 * The unread notifications that share one showtime, titled by it.
 */
public class NotificationGroup {
    private String title;
    /**
     * Starts empty rather than null, so adding and reading work before any notification arrives.
     */
    private ArrayList<Notification> notifications = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Notification> getNotifications() {
        return notifications;
    }

    public void addNotification(Notification notification) {
        notifications.add(notification);
    }
}
