package com.cydalia.youthopportunities.model;

/**
 * One entry of the navigation drawer: its id (a category id or a NavMenuUtil menu id) and title.
 */
public class YOMenu {
    private int id;
    private String title;
    private String slug;
    private String icon;
    private boolean selected;

    /**
     * slug, icon and selected are kept, but no getter here gives them out.
     */
    public YOMenu(int id, String title, String slug, String icon, boolean selected) {
        this.id = id;
        this.title = title;
        this.slug = slug;
        this.icon = icon;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
