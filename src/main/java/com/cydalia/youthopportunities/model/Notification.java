/*
 * Plain holder of one notification's values, all kept as strings. It has a getter and setter for
 * each of its thirteen fields and no other logic.
 */
package com.cydalia.youthopportunities.model;

/**
 * A row of the notification table: a received push and the post it points to.
 */
public class Notification {
    private String id;
    private String title;
    private String pid;
    private String pTitle;
    private String pCategory;
    private String pLocation;
    private String pDeadline;
    /**
     * Kept as a string like every other field, so callers decide how to read its value.
     */
    private String hasDeadline;
    private String pThumb;
    private String pFull;
    private String type;
    /**
     * Also a string rather than a boolean; the holder does no conversion.
     */
    private String read;
    private String showtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getpTitle() {
        return pTitle;
    }

    public void setpTitle(String pTitle) {
        this.pTitle = pTitle;
    }

    public String getpCategory() {
        return pCategory;
    }

    public void setpCategory(String pCategory) {
        this.pCategory = pCategory;
    }

    public String getpLocation() {
        return pLocation;
    }

    public void setpLocation(String pLocation) {
        this.pLocation = pLocation;
    }

    public String getpDeadline() {
        return pDeadline;
    }

    public void setpDeadline(String pDeadline) {
        this.pDeadline = pDeadline;
    }

    public String getHasDeadline() {
        return hasDeadline;
    }

    public void setHasDeadline(String hasDeadline) {
        this.hasDeadline = hasDeadline;
    }

    public String getpThumb() {
        return pThumb;
    }

    public void setpThumb(String pThumb) {
        this.pThumb = pThumb;
    }

    public String getpFull() {
        return pFull;
    }

    public void setpFull(String pFull) {
        this.pFull = pFull;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }
}
