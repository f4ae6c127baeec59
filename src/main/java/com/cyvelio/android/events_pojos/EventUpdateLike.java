/*
 * Carries a single public boolean that is fixed at construction but can be changed later.
 */
package com.cyvelio.android.events_pojos;

public class EventUpdateLike {

    public boolean isLiked;

    public EventUpdateLike(boolean isLiked){
        this.isLiked = isLiked;
    }

}
