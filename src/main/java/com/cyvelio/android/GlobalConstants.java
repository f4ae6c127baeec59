package com.cyvelio.android;

/**
 * State shared between screens: the user whose profile or card is shown, and whether that profile
 * was opened from the AR tab.
 */
public class GlobalConstants {

    public static int SELECTED_USER_ID = 0;

    public static boolean isUserDetailFromAR = false;
}
