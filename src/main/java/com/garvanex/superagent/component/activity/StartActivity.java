/*
 * Entry screen that routes the user once Google Play services are available. The check runs in
 * onResume, so it is made again each time the user comes back, for example after fixing Play
 * services. When the check passes, the stored logged-in state chooses between the home and login
 * screens, and this activity finishes.
 */
package com.garvanex.superagent.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.garvanex.superagent.R;
import com.garvanex.superagent.util.SharedPreferencesUtil;

public class StartActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (checkPlayServices()) {
            // Only a stored value of 1 counts as logged in; a missing value defaults to 0 and
            // opens the login screen.
            if (SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.LOGGED_IN_STATE, 0) == 1) {
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            // Finishing takes the start screen out of the back stack once the next screen is
            // started.
            finish();
        }
    }

    /**
     * Returns true only on SUCCESS. A user-resolvable error asks GoogleApiAvailability to make the
     * services available; any other error is logged. Both cases return false, so the start screen
     * stays up.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if(result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.makeGooglePlayServicesAvailable(this);
            } else {
                Log.e(getClass().getName(), "This device is not supported.");
            }
            return false;
        }
        return true;
    }
}
