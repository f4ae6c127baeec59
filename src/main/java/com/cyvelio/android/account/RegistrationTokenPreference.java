/*
 * Singleton holding one registration token string in the preferences file it shares with
 * ManualLocationPreference. createInstance must run before getInstance returns a non-null
 * instance.
 */
package com.cyvelio.android.account;

import android.content.Context;

public class RegistrationTokenPreference extends SharedPreferencesHelper {

    private static RegistrationTokenPreference instance;

    private RegistrationTokenPreference(Context appContext) {
        sharedPreferences = appContext.getSharedPreferences(REGISTRATION_TOKEN_PREF, Context.MODE_PRIVATE);
    }

    public static RegistrationTokenPreference getInstance() {
        return instance;
    }

    public synchronized static void createInstance(Context appContext) {
        if (instance == null) {
            instance = new RegistrationTokenPreference(appContext);
        }
    }

    private static final String REGISTRATION_TOKEN_PREF = "REGISTRATION_TOKEN_PREF";

    private static final String REGISTRATION_TOKEN  = "REGISTRATION_TOKEN";

    public void setRegistrationToken(String token){
        putString(REGISTRATION_TOKEN,token);
    }

    /**
     * Returns an empty string rather than null when no token has been stored.
     */
    public String getRegistrationToken(){
        return getString(REGISTRATION_TOKEN,"");
    }
}
