package com.cydalia.youthopportunities.model;

/**
 * Marker object for a divider item.
 */

public class Divider {

    /**
     * Has no fields; instances serve only as type markers.
     */
    public Divider() {
    }
}
