package com.cyvelio.android.events_pojos;

/**
 * The messages of this room have been read.
 */
public class EventReadMessages {

    private int roomID;

    public EventReadMessages(int roomId) {
        this.roomID = roomId;
    }

    public int getRoomID() {
        return roomID;
    }
}
