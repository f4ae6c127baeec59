package com.cyvelio.android.entity;

import android.location.Location;

/**
 * Tag of an AR marker view: where the marker stands and whose it is.
 */
public class ARMarkerPos {

    private Location location;
    private int user_id;

    public ARMarkerPos(Location location, int userId) {
        this.location = location;
        this.user_id = userId;
    }

    public Location getLocation() {
        return location;
    }

    public int getUser_id() {
        return user_id;
    }
}
