/*
 * Chooses a plural string by quantity and fills in that same quantity as its format argument.
 */
package com.garvanex.superagent.util;

import android.content.res.Resources;

public class QuantityUtil {

    public static String getQuantityString(Resources resources, int resId, int quantity) {
        return resources.getQuantityString(resId, quantity, quantity);
    }
}
