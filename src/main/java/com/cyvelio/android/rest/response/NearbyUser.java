/*
 * A user item that Gson reads, for instance as an entry of GetBlockUsersResponse.
 */
package com.cyvelio.android.rest.response;

import com.cyvelio.android.entity.Photo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user near the account, with the last location they sent and their primary photo.
 */
public class NearbyUser implements Serializable {

    /**
     * Unlike MatchUser, id is a primitive int, so a missing id reads as 0.
     */
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("age")
    @Expose
    private String age;

    /**
     * Null when the key is absent. Its modified time arrives as a UTC string.
     */
    @SerializedName("location")
    @Expose
    private UserLocationResponse location;

    @SerializedName("photo")
    @Expose
    private Photo photo;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getAge() {
        return age;
    }

    public UserLocationResponse getLocation() {
        return location;
    }

    public Photo getPhoto() {
        return photo;
    }
}
