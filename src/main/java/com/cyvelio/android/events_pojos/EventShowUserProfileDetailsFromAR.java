package com.cyvelio.android.events_pojos;

import com.cyvelio.android.entity.User;

/**
 * Asks to open the full profile of a user picked in the AR tab.
 */
public class EventShowUserProfileDetailsFromAR {

    private User user;

    public EventShowUserProfileDetailsFromAR(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
