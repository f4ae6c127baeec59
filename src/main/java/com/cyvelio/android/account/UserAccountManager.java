/*
 * Persists the signed-in user's profile and auth token as separate keys in a private
 * SharedPreferences file and rebuilds a User from them. setUserAccount writes every field and then
 * sets a logged-in flag. getAccount returns the rebuilt User only while that flag is set, and
 * removeUserAccount clears the profile keys and the flag. As with the other preference singletons,
 * createInstance must run before getInstance returns a non-null instance.
 */
package com.cyvelio.android.account;

import android.content.Context;

import com.cyvelio.android.entity.User;

import java.util.Date;

public class UserAccountManager extends SharedPreferencesHelper {

    private static UserAccountManager instance;

    private UserAccountManager(Context appContext) {
        sharedPreferences = appContext.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static UserAccountManager getInstance() {
        return instance;
    }

    public synchronized static void createInstance(Context appContext) {
        if (instance == null) {
            instance = new UserAccountManager(appContext);
        }
    }

    private static final String USER_PREFERENCES = "user_account";
    private static final String KEY_AUTH_LOGGED_IN = "KEY_AUTH_LOGGED_IN";
    private static final String KEY_AUTH_TOKEN = "KEY_AUTH_TOKEN";
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_USER_FIRST_NAME = "KEY_USER_FIRST_NAME";
    private static final String KEY_USER_BIRTHDAY = "KEY_USER_BIRTHDAY";
    private static final String KEY_USER_GENDER = "KEY_USER_GENDER2";
    private static final String KEY_USER_SHORT_INTRO = "KEY_USER_SHORT_INTRO";
    private static final String KEY_USER_INTERESTS = "KEY_USER_INTERESTS";
    private static final String KEY_USER_GENDER_PREFS = "KEY_USER_GENDER_PREFS2";
    private static final String KEY_USER_MIN_AGE = "KEY_USER_MIN_AGE";
    private static final String KEY_USER_MAX_AGE = "KEY_USER_MAX_AGE";
    private static final String KEY_USER_SHOW_ON_MAP = "KEY_USER_SHOW_ON_MAP";
    private static final String KEY_USER_IS_FACEBOOK = "KEY_USER_IS_FACEBOOK";
    private static final String KEY_USER_IS_INSTAGRAM = "KEY_USER_IS_INSTAGRAM";

    private static final String KEY_PHOTOS = "KEY_PHOTOS";

    /**
     * Private: only setUserAccount sets this flag and only removeUserAccount clears it, and the
     * flag alone decides whether getAccount returns a user.
     */
    private void setLoggedIn(boolean loggedIn) {
        putBoolean(KEY_AUTH_LOGGED_IN, loggedIn);
    }

    private Boolean isLoggedIn() {
        return getBoolean(KEY_AUTH_LOGGED_IN, false);
    }
    public void setAuthToken(String token) {
        putString(KEY_AUTH_TOKEN, token);
    }

    public String getAuthToken() {
        // Null when no token has been saved.
        return getString(KEY_AUTH_TOKEN, null);
    }

    /**
     * A null account is ignored and leaves the stored data and the logged-in flag unchanged. The
     * flag is written last, after all profile fields.
     */
    public void setUserAccount(User account){
        if(account != null){
            putInt(KEY_USER_ID, account.getId());
            putString(KEY_USER_FIRST_NAME, account.getFirstName());
            // A null birth date writes nothing, so any earlier stored birthday stays in place and
            // is read back later.
            if(account.getBirthDate() != null) {
                putLong(KEY_USER_BIRTHDAY, account.getBirthDate().getTime());
            }
            putString(KEY_USER_GENDER, account.getGender());
            putString(KEY_USER_SHORT_INTRO, account.getShortIntro());
            putString(KEY_USER_INTERESTS, account.getInterests());
            putString(KEY_USER_GENDER_PREFS, account.getGenderPrefs());
            putInt(KEY_USER_MIN_AGE, account.getMinAge());
            putInt(KEY_USER_MAX_AGE, account.getMaxAge());
            putBoolean(KEY_USER_SHOW_ON_MAP, account.isShowOnMap());
            putBoolean(KEY_USER_IS_FACEBOOK, account.isFacebook());
            putBoolean(KEY_USER_IS_INSTAGRAM, account.isInstagram());
            // Photos are stored as one serialized list under a single key and read back with
            // getSerializedArrayList.
            putSerializedArrayList(KEY_PHOTOS, account.getPhotos());
            setLoggedIn(true);
        }
    }

    private User getUserAccount(){
        User account = new User();
        account.setId(getInt(KEY_USER_ID, 0));
        account.setFirstName(getString(KEY_USER_FIRST_NAME, null));
        // -1 marks a missing birthday: with no stored value, getLong returns -1 and the birth date
        // becomes null.
        long millis = getLong(KEY_USER_BIRTHDAY, -1);
        account.setBirthDate(millis != -1 ? new Date(millis) : null);
        account.setGender(getString(KEY_USER_GENDER, null));
        account.setShortIntro(getString(KEY_USER_SHORT_INTRO, null));
        account.setInterests(getString(KEY_USER_INTERESTS, null));
        account.setGenderPrefs(getString(KEY_USER_GENDER_PREFS, null));
        account.setMinAge(getInt(KEY_USER_MIN_AGE, 0));
        account.setMaxAge(getInt(KEY_USER_MAX_AGE, 0));
        // Unset values default to show-on-map true, Facebook true and Instagram false, and unset
        // ints read as 0.
        account.setShowOnMap(getBoolean(KEY_USER_SHOW_ON_MAP, true));
        account.setFacebook(getBoolean(KEY_USER_IS_FACEBOOK, true));
        account.setInstagram(getBoolean(KEY_USER_IS_INSTAGRAM, false));
        account.setPhotos(getSerializedArrayList(KEY_PHOTOS));
        return account;
    }

    public User getAccount() {
        // When the logged-in flag is false or absent, this returns null even if profile keys are
        // still stored.
        return isLoggedIn() ? getUserAccount() : null;
    }
    /**
     * Clearing KEY_AUTH_LOGGED_IN makes getAccount return null from then on. The auth token and
     * photo keys are not removed here.
     */
    public void removeUserAccount() {
        remove(KEY_USER_ID);
        remove(KEY_USER_FIRST_NAME);
        remove(KEY_USER_BIRTHDAY);
        remove(KEY_USER_GENDER);
        remove(KEY_USER_SHORT_INTRO);
        remove(KEY_USER_INTERESTS);
        remove(KEY_USER_GENDER_PREFS);
        remove(KEY_USER_MIN_AGE);
        remove(KEY_USER_MAX_AGE);
        remove(KEY_USER_SHOW_ON_MAP);
        remove(KEY_USER_IS_FACEBOOK);
        remove(KEY_USER_IS_INSTAGRAM);
        remove(KEY_AUTH_LOGGED_IN);
    }
}
