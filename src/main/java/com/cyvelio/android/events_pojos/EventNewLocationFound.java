/*
 * Wraps one android Location, which stays null when the no-argument constructor is used and is
 * never set.
 */
package com.cyvelio.android.events_pojos;

import android.location.Location;

public class EventNewLocationFound {

    private Location location;

    public EventNewLocationFound(){

    }

    public EventNewLocationFound(Location location){
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
