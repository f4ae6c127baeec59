/*
 * Holds one MatchUser. The only constructor takes it as an argument, though nothing here prevents
 * that argument being null.
 */
package com.cyvelio.android.events_pojos;

import com.cyvelio.android.rest.response.MatchUser;

public class EventShowUserProfileDetails {

    private MatchUser user;

    public EventShowUserProfileDetails(MatchUser user){
        this.user = user;
    }

    public MatchUser getUser() {
        return user;
    }

    public void setUser(MatchUser user) {
        this.user = user;
    }
}
