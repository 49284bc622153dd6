/*
 * Initializes the Realm default configuration, Firebase and the Facebook SDK once per process. It
 * then registers a listener with the telephony service that stores each new GSM signal reading in
 * a field, which other code reads through the getter.
 */
package com.garvanex.superagent;

import android.app.Application;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.facebook.FacebookSdk;
import com.garvanex.superagent.dao.Migration;
import com.google.firebase.FirebaseApp;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up Realm, Firebase and Facebook at start, and keeps the last GSM signal strength for the
 * network reports.
 */
public class SuperAgentApplication extends Application {

    /**
     * Stays -1 until the first signal callback arrives, and stays -1 for good if there is no
     * telephony service.
     */
    private int gsmSignalStrength = -1;

    @Override
    public void onCreate() {
        super.onCreate();

        Realm.init(this);
        // Schema version 7 with the Migration class; Realm.init must run first, and every
        // Realm.getDefaultInstance call elsewhere uses this configuration.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(7)
                .migration(new Migration())
                .build());

        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    gsmSignalStrength = signalStrength.getGsmSignalStrength();
                }
            }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    public int getGsmSignalStrength() {
        return gsmSignalStrength;
    }
}
