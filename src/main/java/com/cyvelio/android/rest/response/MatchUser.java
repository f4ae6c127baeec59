/*
 * A user in a match list, read by Gson and Serializable so the whole object can be passed on.
 */
package com.cyvelio.android.rest.response;

import com.cyvelio.android.entity.Photo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A user as listed for matching: the age comes ready as text.
 */
public class MatchUser implements Serializable {

    /**
     * Integer, so an absent id is null.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    /**
     * Kept as a String: no number parsing happens here.
     */
    @SerializedName("age")
    @Expose
    private String age;

    @SerializedName("interests")
    @Expose
    private String interests;

    /**
     * The field keeps the JSON's snake_case name, and its getter does too.
     */
    @SerializedName("short_introduction")
    @Expose
    private String short_introduction;

    /**
     * Null, not empty, when the key is absent.
     */
    @SerializedName("photos")
    @Expose
    private List<Photo> photos;

    public Integer getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getAge() {
        return age;
    }

    public String getInterests() {
        return interests;
    }

    public String getShort_introduction() {
        return short_introduction;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
