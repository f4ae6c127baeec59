/*
 * Holds sign-up form data in one Serializable object: credentials, profile text, interests, gender
 * preferences, an age range and a map-visibility flag.
 */
package com.cyvelio.android.rest.request;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance go through Java serialization, for example in an
 * Android Bundle or Intent extra.
 */
public class SignUpBody implements Serializable {

    private String email;
    private String password;
    private String first_name;
    private String birthday;
    private String gender;
    private String short_introduction;
    private String interests;
    private String gender_preferences;
    /**
     * The constructor stores min_age and max_age as given and does not check that min_age is no
     * larger than max_age.
     */
    private int min_age;
    private int max_age;
    private boolean show_on_map;

    public SignUpBody(String email, String password, String first_name, String birthday,
                      String gender, String short_introduction, String interests,
                      String gender_preferences, int min_age, int max_age, boolean show_on_map) {
        this.email = email;
        this.password = password;
        this.first_name = first_name;
        this.birthday = birthday;
        this.gender = gender;
        this.short_introduction = short_introduction;
        this.interests = interests;
        this.gender_preferences = gender_preferences;
        this.min_age = min_age;
        this.max_age = max_age;
        this.show_on_map = show_on_map;
    }
}
