/*
 * Central list of the key names the client uses for form fields, query parameters and JSON
 * properties, written in snake_case to match the server and the Gson naming policy in Api.Builder.
 * In the Api interface, EMAIL, PASSWORD and CODE name form fields and DISTANCE names a query
 * parameter. Changing a value changes the key sent on the wire for every user of that constant.
 */
package com.cyvelio.android.rest;

public interface ApiModel {

    public static final String ID = "id";
    public static final String TYPE = "type";

    public static final String USER = "user";
    public static final String CODE = "code";

    /**
     * IS_LIKED here and IS_LIKE below are separate keys with different values, as are MESSAGE and
     * MSG; they are not interchangeable.
     */
    public static final String IS_LIKED = "is_liked";
    public static final String IS_USER = "is_user";

    public static final String FIRST_NAME = "first_name";
    public static final String GENDER = "gender";
    public static final String GENDER_PREFERENCES = "gender_preferences";
    public static final String SHORT_INTRODUCTION = "short_introduction";
    public static final String INTERESTS = "interests";
    public static final String PHOTOS = "photos";
    public static final String BIRTHDAY = "birthday";
    public static final String IS_FACEBOOK = "is_facebook";
    public static final String INSTAGRAM_CONNECTED = "instagram_connected";
    public static final String MIN_AGE = "min_age";
    public static final String MAX_AGE = "max_age";
    public static final String DISTANCE = "distance";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String REASON = "reason";
    public static final String DEVICE_ID = "device_id";
    public static final String REGISTRATION_ID = "registration_id";

    public static final String ACTIVE = "active";
    public static final String PAGE = "page";

    public static final String MESSAGE = "message";
    public static final String DATE_CREATED = "date_created";
    public static final String IS_MESSAGE = "is_message";
    public static final String IS_LIKE = "is_like";
    public static final String NAME = "name";
    public static final String MSG = "msg";
    public static final String TOKEN = "token";

    public static final String RESOLVED = "resolved";

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String IS_MANUAL_LOCATION = "is_manual_location";

    public static final String SHOW_ON_MAP = "show_on_map";

    public static final String ACCESS_TOKEN = "access_token";

    public static final String RATE = "rate";
    /**
     * The constant name differs from its value: RATE_COMMENT is sent as the key comment, not
     * rate_comment.
     */
    public static final String RATE_COMMENT = "comment";

}
