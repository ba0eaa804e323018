/*
 * A plain data holder with six string fields, each with a getter and setter. It checks nothing and
 * derives nothing, so any field reads as null until its setter has run.
 */
package com.cydalia.youthopportunities.model;

/**
 * One item of the bundled asset lists that JSONUtil reads.
 */
public class Opportunity {
    /**
     * Kept as a String, so an id is compared and passed on as text, never as a number.
     */
    private String id;
    private String title;
    private String type;
    private String location;
    private String duration;
    private String imgURL;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }
}
