/*
 * Wraps one title string as an event object; getTitle returns it unchanged.
 */
package com.cyvelio.android.events_pojos;

public class EventSetMainToolbarTitle {

    private String title;

    public EventSetMainToolbarTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
