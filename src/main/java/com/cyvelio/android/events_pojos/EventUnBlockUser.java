package com.cyvelio.android.events_pojos;

/**
 * Asks to unblock the user shown at this position of the blocked users list.
 */
public class EventUnBlockUser {

    private int user_id;
    private int position;

    public EventUnBlockUser(int userId, int position) {
        this.user_id = userId;
        this.position = position;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getPosition() {
        return position;
    }
}
