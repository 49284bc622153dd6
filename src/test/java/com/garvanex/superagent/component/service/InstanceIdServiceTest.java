/*
 * Checks that the token-refresh intent is routed by the manifest to InstanceIdService. The service
 * must store the token from FirebaseInstanceId in the shared preferences and send it to the
 * backend for the logged-in user. FirebaseInstanceId is shadowed to give a fixed token.
 */
package com.garvanex.superagent.component.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.util.SharedPreferencesUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil.Property;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstanceIdServiceTest.ShadowInstanceId.class)
public class InstanceIdServiceTest extends AppTestSupport {

    /** The host's part: Play services, absent here, would have issued this token. */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowInstanceId {
        @Implementation
        public String getToken() {
            // A fixed token, so both the stored and the sent value can be compared with it.
            return "fcm-token-2";
        }
    }

    @Test
    public void aRefreshedTokenIsStoredAndReachesTheServerForTheUser() throws Exception {
        loggedIn(1, login("agent@example.com", "secret").getAccessToken(), 10);
        // setPackage limits resolution to this app, so the assertion below proves the app's own
        // manifest routes the action to InstanceIdService.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context().getPackageName());
        String receiver = context().getPackageManager().resolveService(refresh, 0).serviceInfo.name;
        assertEquals(InstanceIdService.class.getName(), receiver);

        Robolectric.buildService(InstanceIdService.class, refresh).create().startCommand(0, 1);

        assertEquals("fcm-token-2", SharedPreferencesUtil.getProperty(context(), Property.FCM_TOKEN));
        // The upload happens on another thread, so it is polled, with the server state read under
        // its lock. The token is looked up under 1, the user id passed to loggedIn.
        waitFor(() -> {
            synchronized (server.state()) {
                return "fcm-token-2".equals(server.state().notificationTokens.get(1));
            }
        });
    }
}
