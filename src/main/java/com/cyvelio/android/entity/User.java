/*
 * Gson-mapped user record that also serves as an API response and can be serialized with Java
 * serialization. Each field is filled from the JSON key named in its @SerializedName annotation.
 * The birthday is kept as a "yyyy-MM-dd" string and converted to and from Date through one shared
 * formatter. getOrderPhotos returns a reordered copy of the photo list, with the primary photo
 * first.
 */
package com.cyvelio.android.entity;

import com.cyvelio.android.rest.ApiModel;
import com.cyvelio.android.rest.response.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class User implements ApiModel, Serializable, BaseResponse {

    /**
     * Gender string values; the gender field holds raw strings and nothing here restricts it to
     * these two.
     */
    public static final String MALE = "male";
    public static final String FEMALE = "female";

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("id")
    private int id;
    @SerializedName("birthday")
    private String birthDate;
    @SerializedName("gender")
    private String gender;
    @SerializedName("short_introduction")
    private String shortIntro;
    @SerializedName("interests")
    private String interests;
    @SerializedName("gender_preferences")
    private String genderPrefs;
    @SerializedName("min_age")
    private int minAge;
    @SerializedName("max_age")
    private int maxAge;
    @SerializedName("show_on_map")
    private boolean showOnMap;
    @SerializedName("is_facebook")
    private boolean isFacebook;
    @SerializedName("instagram_connected")
    private boolean isInstagram;
    @SerializedName("is_liked")
    private boolean isLiked;

    @Expose
    @SerializedName("photos")
    private List<Photo> photos = null;

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * Builds a new list, so the stored photos are never reordered. The first loop adds only the
     * first photo whose getPrimary() is true. The second loop appends every non-primary photo in
     * its original order. For example, [A, B(primary), C] gives [B, A, C]. If several photos are
     * primary, only the first of them is kept. A null list gives an empty list.
     */
    public List<Photo> getOrderPhotos() {
        ArrayList<Photo> orderedList = new ArrayList<>();
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).getPrimary()) {
                    orderedList.add(photos.get(i));
                    break;
                }
            }
            for (int i = 0; i < photos.size(); i++) {
                if (!photos.get(i).getPrimary()) {
                    orderedList.add(photos.get(i));
                }
            }
        }
        return orderedList;
    }

    /**
     * Shared by getBirthDate and setBirthDate(Date), so a Date written by one is read back by the
     * other; it uses the device's default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Returns null when the stored string is null or empty, and also when it does not match
     * "yyyy-MM-dd"; in that case the ParseException is printed, not thrown.
     */
    public Date getBirthDate() {
        Date bd = null;
        try {
            if (birthDate != null && !birthDate.isEmpty()) {
                bd = sdf.parse(birthDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bd;
    }

    /**
     * A null Date leaves the previous value in place, unlike the String overload, which stores
     * null.
     */
    public void setBirthDate(Date birthDate) {
        if (birthDate != null) {
            this.birthDate = sdf.format(birthDate);
        }
    }

    /**
     * Stores the string unchecked; a malformed value only shows up later as null from
     * getBirthDate.
     */
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getGenderPrefs() {
        return genderPrefs;
    }

    public void setGenderPrefs(String genderPrefs) {
        this.genderPrefs = genderPrefs;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public boolean isShowOnMap() {
        return showOnMap;
    }

    public void setShowOnMap(boolean showOnMap) {
        this.showOnMap = showOnMap;
    }

    public boolean isFacebook() {
        return isFacebook;
    }

    public void setFacebook(boolean facebook) {
        isFacebook = facebook;
    }

    public boolean isInstagram() {
        return isInstagram;
    }

    public void setInstagram(boolean instagram) {
        isInstagram = instagram;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }
}
