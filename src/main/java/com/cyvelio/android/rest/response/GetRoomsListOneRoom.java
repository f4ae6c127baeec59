/*
 * One entry from a rooms list. It holds the room id, a user, an unread-message count and a
 * message, filled from the JSON keys id, user, unread_count and message.
 */
package com.cyvelio.android.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetRoomsListOneRoom implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("user")
    @Expose
    private GetRoomsListOneUser user;
    @SerializedName("unread_count")
    @Expose
    private Integer unreadCount;
    @SerializedName("message")
    @Expose
    private OneMessage message;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public GetRoomsListOneUser getUser() {
        return user;
    }

    public void setUser(GetRoomsListOneUser user) {
        this.user = user;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public OneMessage getMessage() {
        return message;
    }

    public void setMessage(OneMessage message) {
        this.message = message;
    }

}
