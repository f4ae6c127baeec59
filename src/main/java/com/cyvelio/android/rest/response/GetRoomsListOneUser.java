/*
 * A small user summary that Gson reads from JSON. OneMessage holds it, so Java serialization of
 * this object also needs Photo to be Serializable.
 */
package com.cyvelio.android.rest.response;

import com.cyvelio.android.entity.Photo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The other user of a room, and the sender of a message.
 */
public class GetRoomsListOneUser implements Serializable {

    /**
     * Integer rather than int, so a missing id stays null instead of 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("photo")
    @Expose
    private Photo photo;

    public Integer getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public Photo getPhoto() {
        return photo;
    }
}
