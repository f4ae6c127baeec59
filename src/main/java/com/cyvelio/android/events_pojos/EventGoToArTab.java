/*
 * Holds one NearbyUser, which stays null when the no-argument constructor is used and no setter
 * call follows.
 */
package com.cyvelio.android.events_pojos;

import com.cyvelio.android.rest.response.NearbyUser;

public class EventGoToArTab {

    private NearbyUser nearbyUser;

    public EventGoToArTab(){

    }

    public EventGoToArTab(NearbyUser nearbyUser){
        this.nearbyUser = nearbyUser;
    }

    public NearbyUser getNearbyUser() {
        return nearbyUser;
    }

    public void setNearbyUser(NearbyUser nearbyUser) {
        this.nearbyUser = nearbyUser;
    }
}
