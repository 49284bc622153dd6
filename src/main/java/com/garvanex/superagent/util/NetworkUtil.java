/*
 * Reads the device's current connection state from Android system services and reports it using
 * NetworkReportService's type codes, which that class stores with each network report. Every
 * method handles a null context with a fixed fallback: a signal of -1, TYPE_UNKNOWN, a null
 * operator, and true for isConnectionActive.
 */
package com.garvanex.superagent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.garvanex.superagent.SuperAgentApplication;
import com.garvanex.superagent.service.NetworkReportService;

public class NetworkUtil {

    public static int getSignalStrength(Context context) {
        if (context == null) {
            return -1;
        }
        // The application context must be a SuperAgentApplication or this cast throws. The mobile
        // signal is the value that class provides.
        SuperAgentApplication superAgentApplication = (SuperAgentApplication) context.getApplicationContext();
        switch (NetworkUtil.getNetworkType(context)) {
            case NetworkReportService.TYPE_WIFI:
                WifiManager wifiManager = (WifiManager) superAgentApplication.getSystemService(Context.WIFI_SERVICE);
                // RSSI is split into ten buckets, 0 to 9, and multiplied by 10, so a bucket of 7
                // reports 70.
                if (wifiManager != null) {
                    // wifi level scaled to 0..90
                    return WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 10)
                            * 10;
                } else {
                    return -1;
                }
            case NetworkReportService.TYPE_MOBILE:
                return superAgentApplication.getGsmSignalStrength();
            default:
                return -1;
        }
    }

    /**
     * A null context reports a connection, so callers go ahead. Any non-null active network info
     * counts, whether or not it is fully connected.
     */
    public static boolean isConnectionActive(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null;
    }

    public static int getNetworkType(Context context) {
        if (context == null) {
            return NetworkReportService.TYPE_UNKNOWN;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
            // Only the mobile and wifi connection types map to their own codes; ethernet, VPN and
            // the rest become TYPE_UNKNOWN.
            switch (connectivityManager.getActiveNetworkInfo().getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return NetworkReportService.TYPE_MOBILE;
                case ConnectivityManager.TYPE_WIFI:
                    return NetworkReportService.TYPE_WIFI;
                default:
                    return NetworkReportService.TYPE_UNKNOWN;
            }
        } else {
            return NetworkReportService.TYPE_UNKNOWN;
        }
    }

    /**
     * Returns the carrier name as the telephony service reports it, which may be empty. Null comes
     * back only for a null context or a missing service.
     */
    public static String getNetworkOperatorName(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getNetworkOperatorName();
        } else {
            return null;
        }
    }
}
