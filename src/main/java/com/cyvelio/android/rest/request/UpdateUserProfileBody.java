/*
 * A Gson request body for profile edits whose JSON keys all come from the ApiModel constants.
 * Callers fill only the fields they want to change and pass the object as the request body.
 */
package com.cyvelio.android.rest.request;

import com.cyvelio.android.rest.ApiModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Profile fields to change. Strings left null are dropped by Gson; the flags and ages are always
 * sent.
 */
public class UpdateUserProfileBody implements ApiModel {

    @SerializedName(FIRST_NAME)
    @Expose
    private String firstName;
    /**
     * The field is named birthDate but goes out under BIRTHDAY; the string is passed on with no
     * format check here.
     */
    @SerializedName(BIRTHDAY)
    @Expose
    private String birthDate;
    @SerializedName(GENDER)
    @Expose
    private String gender;
    @SerializedName(GENDER_PREFERENCES)
    @Expose
    private String genderPrefs;
    @SerializedName(SHORT_INTRODUCTION)
    @Expose
    private String shortIntro;
    @SerializedName(INTERESTS)
    @Expose
    private String interests;
    /**
     * Flags that are never set go out as false and ages as 0, because primitive fields have no
     * null.
     */
    @SerializedName(IS_FACEBOOK)
    @Expose
    private boolean isFacebook;
    @SerializedName(INSTAGRAM_CONNECTED)
    @Expose
    private boolean isInstagram;
    @SerializedName(IS_LIKED)
    @Expose
    private boolean isLiked;
    @SerializedName(SHOW_ON_MAP)
    @Expose
    private boolean showOnMap;
    /**
     * Nothing ties minAge to maxAge: setting 30 and 25 sends both values exactly as they are.
     */
    @SerializedName(MIN_AGE)
    @Expose
    private int minAge;
    @SerializedName(MAX_AGE)
    @Expose
    private int maxAge;

    /**
     * An empty string, unlike null, is still written as a key with an empty value.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Takes the server format, yyyy-MM-dd.
     */
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGenderPrefs(String genderPrefs) {
        this.genderPrefs = genderPrefs;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    /**
     * The field is named isFacebook, but the JSON key is IS_FACEBOOK whatever the field name says.
     */
    public void setFacebook(boolean facebook) {
        isFacebook = facebook;
    }

    public void setInstagram(boolean instagram) {
        isInstagram = instagram;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setShowOnMap(boolean showOnMap) {
        this.showOnMap = showOnMap;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }
}
