package com.cyvelio.android.events_pojos;

/**
 * Asks the shown profile to block this user.
 */
public class EventBlockUser {

    private int user_id;

    public EventBlockUser(int userId) {
        this.user_id = userId;
    }

    public int getUser_id() {
        return user_id;
    }
}
