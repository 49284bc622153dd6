/*
 * Stores and reads the app's settings in one private SharedPreferences file named "app", using
 * each Property constant's name as the key. Writes go through apply(), so a new value is visible
 * to reads at once while the disk write finishes in the background.
 */
package com.garvanex.superagent.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    /**
     * Returns null when the key has never been set or has been removed.
     */
    public static String getProperty(Context context, Property property) {
        return preferences(context).getString(property.name(), null);
    }

    public static String getProperty(Context context, Property property, String defaultValue) {
        return preferences(context).getString(property.name(), defaultValue);
    }

    /**
     * Reading a key stored with another type, such as a String, throws ClassCastException. Each
     * Property must therefore always be written and read with the same type.
     */
    public static int getIntProperty(Context context, Property property, int defaultValue) {
        return preferences(context).getInt(property.name(), defaultValue);
    }

    public static long getLongProperty(Context context, Property property, long defaultValue) {
        return preferences(context).getLong(property.name(), defaultValue);
    }

    public static void setProperty(Context context, Property property, String value) {
        preferences(context).edit().putString(property.name(), value).apply();
    }

    public static void setProperty(Context context, Property property, int value) {
        preferences(context).edit().putInt(property.name(), value).apply();
    }

    public static void setProperty(Context context, Property property, long value) {
        preferences(context).edit().putLong(property.name(), value).apply();
    }

    public static void removeProperty(Context context, Property property) {
        preferences(context).edit().remove(property.name()).apply();
    }

    /**
     * Opened on every call with the given context; the system returns the same file for the same
     * name.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /**
     * Keys are the constant names, so renaming or removing a constant leaves its stored value
     * unreachable. Reordering the constants changes nothing.
     */
    public enum Property {

        LOGGED_IN_STATE,
        LOGIN_NAME,
        LOGIN_EMAIL,
        LOGIN_PASSWORD,
        AVATAR_NAME,

        POSITION,
        LEVEL,
        POINTS,
        ACCESS_TOKEN,
        PLAY_ID,
        UID,
        MISSION_RETRIEVED_DATE,
        FIRST_NAME,
        LAST_NAME,
        NICKNAME,
        GENDER,
        WORKSHOP_NAME,
        CHECK_VERSION_DATE,
        VERSION_CODE,
        FCM_TOKEN,
        EXT_INFO_URL,
        MIN_VERSION,
        PLAY_TOKEN,
        WORKSHOP_COUNT

    }
}
