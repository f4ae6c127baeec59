/*
 * Singleton wrapper over its own SharedPreferences file that holds three on/off notification
 * flags. createInstance must be called before getInstance, which otherwise returns null. Each
 * setter writes one boolean, and each getter reads it back with a default chosen per key.
 */
package com.cyvelio.android.account;

import android.content.Context;

public class NotificationSettings extends  SharedPreferencesHelper {

    private static NotificationSettings instance;
    private NotificationSettings(Context appContext) {
        sharedPreferences = appContext.getSharedPreferences(NOTIFICATION_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static NotificationSettings getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Later calls keep the
     * file opened through the first context.
     */
    public synchronized static void createInstance(Context appContext) {
        if (instance == null) {
            instance = new NotificationSettings(appContext);
        }
    }


    private static final String NOTIFICATION_PREFERENCES = "NOTIFICATION_PREFERENCES";
    private static final String NOTIFICATION_GOT_LIKE = "NOTIFICATION_GOT_LIKE";
    private static final String NOTIFICATION_GOT_MESSAGE = "NOTIFICATION_GOT_MESSAGE";
    private static final String NOTIFICATION_NEW_USER = "NOTIFICATION_NEW_USER";

    public void setGotLike(boolean got){
        putBoolean(NOTIFICATION_GOT_LIKE,got);
    }

    public void setGotMessage(boolean got){
        putBoolean(NOTIFICATION_GOT_MESSAGE,got);
    }

    public void setNewUser(boolean newUser){
        putBoolean(NOTIFICATION_NEW_USER,newUser);
    }

    /**
     * Likes and messages default to true when never set, so they count as on until turned off. The
     * new-user flag defaults to false.
     */
    public boolean getGotLike(){
        return getBoolean(NOTIFICATION_GOT_LIKE,true);
    }

    public boolean getGotMessage(){
        return getBoolean(NOTIFICATION_GOT_MESSAGE,true);
    }

    public boolean getIsNewUser(){
        return getBoolean(NOTIFICATION_NEW_USER,false);
    }

    /**
     * Removing the keys brings back those per-key defaults; it does not set every flag to false.
     */
    public void removeNotifications() {
        remove(NOTIFICATION_GOT_LIKE);
        remove(NOTIFICATION_GOT_MESSAGE);
        remove(NOTIFICATION_NEW_USER);
    }
}
