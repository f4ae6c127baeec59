/*
 * Loads font files from the app's assets into Typeface objects and keeps each one in a
 * process-wide map keyed by asset path. Later lookups of the same path therefore reuse one
 * instance instead of reading the asset again. Every named getter delegates to get with a fixed
 * path under fonts/. A load failure is logged and returns null without caching anything, so the
 * next call for that path tries again.
 */
package com.cyvelio.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;
import java.util.Map;

public class Typefaces {
    private static final String TAG = Typefaces.class.getSimpleName();

    /**
     * Hashtable is synchronized per call, but get still takes this map's lock. That lock makes the
     * containsKey check and the put one step, so two threads can't both create a typeface for the
     * same path.
     */
    private static final Map<String, Typeface> cache = new Hashtable<>();

    /**
     * The Context is used only on the first successful load of a path. The first call for
     * "fonts/A.ttf" creates and stores the typeface, and every later call returns that same object
     * whatever Context it passes.
     */
    public static Typeface get(Context c, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    cache.put(assetPath, Typeface.createFromAsset(c.getAssets(),
                            assetPath));
                } catch (Exception e) {
                    // Any exception from createFromAsset, such as a missing or unreadable file,
                    // ends up here rather than reaching the caller.
                    Log.e(TAG, "Could not get typeface '" + assetPath
                            + "' Error: " + e.getMessage());
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }

    /**
     * Each getter below differs only in its asset path and shares get's caching. A missing file
     * makes it return null, which callers have to handle before applying the typeface.
     */
    public static Typeface getMontserratBlack(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-Black.ttf");
    }

    public static Typeface getMontserratBlackItalic(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-BlackItalic.ttf");
    }

    public static Typeface getMontserratBold(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-Bold.ttf");
    }

    public static Typeface getMontserratBoldItalic(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-BoldItalic.ttf");
    }

    public static Typeface getMontserratExtraBold(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-ExtraBold.ttf");
    }

    public static Typeface getMontserratExtraBoldItalic(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-ExtraBoldItalic.ttf");
    }

    public static Typeface getMontserratExtraLight(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-ExtraLight.ttf");
    }

    public static Typeface getMontserratExtraLightItalic(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-ExtraLightItalic.ttf");
    }

    public static Typeface getMontserratItalic(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-Italic.ttf");
    }

    public static Typeface getMontserratLight(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-Light.ttf");
    }

    public static Typeface getMontserratLightItalic(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-LightItalic.ttf");
    }

    public static Typeface getMontserratMedium(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-Medium.ttf");
    }

    public static Typeface getMontserratMediumItalic(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-MediumItalic.ttf");
    }

    public static Typeface getMontserratRegular(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-Regular.ttf");
    }

    public static Typeface getMontserratSemiBold(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-SemiBold.ttf");
    }

    public static Typeface getMontserratSemiBoldItalic(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-SemiBoldItalic.ttf");
    }

    public static Typeface getMontserratThin(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-Thin.ttf");
    }

    public static Typeface getMontserratThinItalic(Context c) {
        return Typefaces.get(c, "fonts/Montserrat-ThinItalic.ttf");
    }

    /**
     * The only getter for a second font family; the same caching and null-on-failure rules apply.
     */
    public static Typeface getVarelaRoundRegular(Context c) {
        return Typefaces.get(c, "fonts/VarelaRound-Regular.ttf");
    }
}
