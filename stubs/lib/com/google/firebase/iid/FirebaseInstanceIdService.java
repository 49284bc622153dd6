// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService: none of the firebase-iid
// versions served here has it (19.0.0, on the classpath for FirebaseInstanceId, has not). A
// service that hands the token-refresh intent (com.google.firebase.INSTANCE_ID_EVENT, which the
// app's manifest routes to its subclass) to onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the instance ID token has changed; FirebaseInstanceId has the new one. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
