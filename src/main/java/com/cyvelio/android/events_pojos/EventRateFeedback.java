package com.cyvelio.android.events_pojos;

/**
 * The rating and comment given in the like-app dialog.
 */
public class EventRateFeedback {

    private float rate;
    private String comment;

    public EventRateFeedback(float rate, String comment) {
        this.rate = rate;
        this.comment = comment;
    }

    public float getRate() {
        return rate;
    }

    public String getComment() {
        return comment;
    }
}
