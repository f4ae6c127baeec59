/*
 * Thin typed wrappers over one SharedPreferences, plus a list of Photo stored as a JSON string.
 * Each put opens its own editor and applies it, so the new value can be read at once while the
 * disk write happens in the background. Two puts in a row are not one atomic change.
 */
package com.cyvelio.android.account;

import android.content.SharedPreferences;

import com.cyvelio.android.entity.Photo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the preference singletons. Subclasses open their own file into sharedPreferences; every
 * write is applied at once.
 */
public class SharedPreferencesHelper {

    /**
     * Must be set by the subclass before any method here runs.
     */
    protected SharedPreferences sharedPreferences;

    protected void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    protected void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    protected String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    protected void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    protected int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    protected void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    protected long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    protected void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Stores the photos as JSON; a null list removes the key.
     */
    protected void putSerializedArrayList(String key, List<Photo> photos) {
        if (photos == null) {
            remove(key);
        } else {
            // Plain Gson ignores @Expose and writes every non-transient field of each Photo.
            putString(key, new Gson().toJson(photos));
        }
    }

    /**
     * An empty list, never null, when nothing is stored.
     */
    protected List<Photo> getSerializedArrayList(String key) {
        String json = getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type, so the list holds Photo objects rather than
        // generic maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<Photo>>() {}.getType());
    }
}
