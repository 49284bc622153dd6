/*
 * Receives Firebase instance-ID token refreshes, saves the new token in shared preferences and
 * reports it to the server through updateDeviceInfo, together with the stored user id and access
 * token. The request is queued with Retrofit's enqueue, so onTokenRefresh returns before the
 * server answers. The outcome is only logged: a response as its HTTP code, a failure with its
 * exception. Nothing here retries a failed upload.
 */
package com.garvanex.superagent.component.service;

import android.util.Log;

import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.CommonResponse;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.SharedPreferencesUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(this.getClass().getName(), "Refreshed token: " + refreshedToken);

        // The token is kept and sent for the logged-in user; without a session the server
        // refuses it, and the next login sends the token anyway.
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token){
        // The token is saved before the request is built, so it stays stored even when the network
        // call later fails.
        SharedPreferencesUtil.setProperty(this, SharedPreferencesUtil.Property.FCM_TOKEN, token);
        // When no user id is stored, UID falls back to -1.
        RestService.getService().updateDeviceInfo(new ApiRequest()
                .addParam(ApiRequest.Param.UID, SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.UID, -1))
                .addParam(ApiRequest.Param.ACCESS_TOKEN, SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.ACCESS_TOKEN))
                .addParam(ApiRequest.Param.NOTIFICATION_TOKEN, token))
                .enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        // Every HTTP status ends up here, error codes included, and only the code
                        // is logged.
                        Log.d(InstanceIdService.class.getName(), "updateDeviceInfo answered " + response.code());
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // Reached for transport-level failures, such as no connection, where no
                        // HTTP response arrived.
                        Log.e(InstanceIdService.class.getName(), t.getMessage(), t);
                    }
                });
    }
}
