/*
 * Holds one NearbyUser; the no-argument constructor leaves it null until setNearbyUser is called.
 */
package com.cyvelio.android.events_pojos;

import com.cyvelio.android.rest.response.NearbyUser;

public class EventShowProfileDetailsToArTab {

    private NearbyUser nearbyUser;

    public EventShowProfileDetailsToArTab(){

    }

    public EventShowProfileDetailsToArTab(NearbyUser nearbyUser){
        this.nearbyUser = nearbyUser;
    }

    public NearbyUser getNearbyUser() {
        return nearbyUser;
    }

    public void setNearbyUser(NearbyUser nearbyUser) {
        this.nearbyUser = nearbyUser;
    }
}
