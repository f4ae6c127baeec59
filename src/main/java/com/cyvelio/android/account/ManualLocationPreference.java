/*
 * Singleton store for a manual-location flag and a latitude/longitude pair in a private
 * SharedPreferences file. createInstance must run once with an application context, or getInstance
 * returns null. The coordinates are kept as strings and parsed back to double on read.
 */
package com.cyvelio.android.account;

import android.content.Context;

public class ManualLocationPreference extends SharedPreferencesHelper {

    private static ManualLocationPreference instance;

    private ManualLocationPreference(Context appContext) {
        // Opens the same preferences file name as RegistrationTokenPreference, so the two classes
        // share one file and their keys must stay distinct.
        sharedPreferences = appContext.getSharedPreferences(REGISTRATION_TOKEN_PREF, Context.MODE_PRIVATE);
    }

    public static ManualLocationPreference getInstance() {
        return instance;
    }

    public synchronized static void createInstance(Context appContext) {
        if (instance == null) {
            instance = new ManualLocationPreference(appContext);
        }
    }

    private static final String REGISTRATION_TOKEN_PREF = "REGISTRATION_TOKEN_PREF";

    private static final String KEY_IS_MANUAL_LOCATION  = "KEY_IS_MANUAL_LOCATION";

    private static final String KEY_LATITUDE  = "KEY_LATITUDE";

    private static final String KEY_LONGITUDE  = "KEY_LONGITUDE";


    public void setKeyManualLocation(boolean manualLocation){
        putBoolean(KEY_IS_MANUAL_LOCATION,manualLocation);
    }

    public void setKeyLatitude(double latitude){
        putString(KEY_LATITUDE,String.valueOf(latitude));
    }

    public void setKeyLongitude(double longitude){
        putString(KEY_LONGITUDE,String.valueOf(longitude));
    }

    public boolean isManualLocation( ){
        return getBoolean(KEY_IS_MANUAL_LOCATION,false);
    }

    public double getLatitude( ){
        // With no stored value, the fixed default string is parsed, so an unset location still
        // gives a number. A stored value round-trips exactly because String.valueOf(double) output
        // is read back by Double.parseDouble.
        return Double.parseDouble(getString(KEY_LATITUDE,String.valueOf(34.051795)));
    }

    public double getLongitude( ){
        return Double.parseDouble(getString(KEY_LONGITUDE,String.valueOf(-118.244197)));
    }
    /**
     * Afterwards isManualLocation returns false and both coordinate getters fall back to their
     * defaults.
     */
    public void removeManualLocation() {
        remove(KEY_IS_MANUAL_LOCATION);
        remove(KEY_LATITUDE);
        remove(KEY_LONGITUDE);
    }
}
