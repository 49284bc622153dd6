/*
 * Keeps a record in Realm of API calls that went badly and later uploads the stored records in one
 * batch. saveNetworkReport takes the timings and an error code from its caller. Inside an async
 * Realm transaction it adds the network type, signal and operator from NetworkUtil.
 * sendNetworkReports reads every NetworkReportDto, posts them through ApiService.sendErrorReport,
 * and deletes the keys it sent once the server accepts them. The Realm table of reports is the
 * only state the two paths share.
 */
package com.garvanex.superagent.service;

import android.content.Context;
import android.util.Log;

import com.garvanex.superagent.dao.model.NetworkReportDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.CommonResponse;
import com.garvanex.superagent.model.api.ErrorReportRequest;
import com.garvanex.superagent.util.JsonUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Records per-call network quality reports into Realm, with codes for network type and error type,
 * and sends the recorded ones to the server's error log.
 */
public class NetworkReportService {

    /**
     * Network type codes returned by NetworkUtil.getNetworkType and stored with each report.
     * UNKNOWN also covers having no active network and a null context.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WIFI = 2;

    /**
     * Error codes stored per report; NO_CONNECTION is passed in by callers that find the device
     * offline, and set by the ping check below when a NO_RESPONSE call's host can't be reached.
     */
    public static final int ERROR_TYPE_TIMEOUT = 1;
    public static final int ERROR_TYPE_SLOW = 2;
    public static final int ERROR_TYPE_NO_RESPONSE = 3;
    public static final int ERROR_TYPE_NO_CONNECTION = 4;

    /**
     * Compares the difference of the two stamps, so both must use the same unit. Only a gap
     * strictly over 3000 counts as slow: 1000 to 4000 is not slow, but 1000 to 4001 is.
     */
    public static boolean isSlow(long startTimeStamp, long endTimeStamp) {
        long duration = endTimeStamp - startTimeStamp;
        return duration > 3000L;
    }

    /**
     * The duration argument is stored as given and is not checked against endTimeStamp minus
     * startTimeStamp. The method returns before the report is actually written.
     */
    public static void saveNetworkReport(final long startTimeStamp, final long endTimeStamp, final long duration, final String apiCalled, final int errorType, Realm realm, final Context context) {
        Log.i("SuperAgent", "log network report, start time: [" + startTimeStamp + "], end time: [" + endTimeStamp + "], duration: [" + duration + "], api called: [" + apiCalled + "], error type: [" + errorType + "]");
        // Runs in an async transaction, so the blocking ping and device queries stay off the
        // calling thread. It goes through an instance of its own: a reply that arrives after the
        // caller's onStop finds the caller's Realm already closed.
        Realm reportRealm = Realm.getDefaultInstance();
        reportRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // A local copy is needed because errorType is a final captured parameter and may
                // be replaced below.
                int updatedErrorType = errorType;
                // no response and no reachable host means the device had no connection
                if (errorType == ERROR_TYPE_NO_RESPONSE) {
                    if (!ping()) {
                        Log.i("SuperAgent", "overwrite error type to [" + ERROR_TYPE_NO_CONNECTION + "]");
                        updatedErrorType = ERROR_TYPE_NO_CONNECTION;
                    }
                }
                // Network type, signal and operator are read when the transaction runs, not when
                // the call was made, so they describe the device state at save time.
                int networkType = NetworkUtil.getNetworkType(context);
                int signal = NetworkUtil.getSignalStrength(context);
                String operator = NetworkUtil.getNetworkOperatorName(context);
                // A fresh random key per report means copyToRealmOrUpdate always adds a new row
                // rather than replacing one. The created date is the call's start time.
                NetworkReportDto networkReport = new NetworkReportDto()
                        .setPk(UUID.randomUUID().toString())
                        .setStartTime(startTimeStamp)
                        .setEndTime(endTimeStamp)
                        .setDuration(duration)
                        .setNetworkType(networkType)
                        .setSignalStrength(signal)
                        .setOperator(operator)
                        .setApiAction(apiCalled)
                        .setErrorType(updatedErrorType)
                        .setCreatedDate(startTimeStamp);
                Log.d("SuperAgent", "saving realm object: [" + JsonUtil.toJson(networkReport) + "]");
                realm.copyToRealmOrUpdate(networkReport);
            }
        });
        reportRealm.close();
    }

    /**
     * Sends every saved report in one request; the ones sent are removed once the server accepts
     * them (code 0), otherwise they stay for the next time.
     */
    public static void sendNetworkReports(Context context) {
        // Keys are collected so that only the reports included in this request get deleted.
        // Reports saved while the request is in flight survive.
        final List<String> pks = new ArrayList<>();
        List<ErrorReportRequest> details = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        // Fields are copied into plain request objects because Realm results can't be read after
        // the instance is closed below.
        for (NetworkReportDto report : realm.where(NetworkReportDto.class).findAll()) {
            pks.add(report.getPk());
            details.add(new ErrorReportRequest()
                    .setStartDateTime(report.getStartTime())
                    .setEndDateTime(report.getEndTime())
                    .setDuration(report.getDuration())
                    .setApiAction(report.getApiAction())
                    .setErrorType(report.getErrorType())
                    .setConnectivityType(report.getNetworkType())
                    .setCellularSignal(String.valueOf(report.getSignalStrength()))
                    .setCellularProvider(report.getOperator()));
        }
        realm.close();
        if (details.isEmpty()) {
            return;
        }
        // The user id falls back to -1 and the access token to null when they are not stored.
        RestService.getService().sendErrorReport(new ApiRequest()
                .addParam(ApiRequest.Param.UID, SharedPreferencesUtil.getIntProperty(context, SharedPreferencesUtil.Property.UID, -1))
                .addParam(ApiRequest.Param.ACCESS_TOKEN, SharedPreferencesUtil.getProperty(context, SharedPreferencesUtil.Property.ACCESS_TOKEN))
                .addParam(ApiRequest.Param.ERROR_DETAIL, details))
                .enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        // A non-200 status, or any body code other than 0, leaves the reports in
                        // place.
                        if (response.code() != 200 || !Integer.valueOf(0).equals(response.body().getCode())) {
                            Log.i("SuperAgent", "network reports not accepted, http " + response.code());
                            return;
                        }
                        // Opens its own instance because the one used to read the reports was
                        // closed before the request went out.
                        Realm realm = Realm.getDefaultInstance();
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // Deleting by key matches nothing if a report is already gone, so
                                // a repeated delete removes nothing more.
                                for (String pk : pks) {
                                    realm.where(NetworkReportDto.class).equalTo("pk", pk).findAll().deleteAllFromRealm();
                                }
                            }
                        });
                        realm.close();
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // On a transport failure nothing is deleted, so the same reports go out on
                        // the next send.
                        Log.i("SuperAgent", "network reports not sent: " + t);
                    }
                });
    }

    /**
     * Blocking reachability check. It returns true when any HTTP response, of any status, arrives
     * within 3 s to connect and 3 s to read, and false on any exception. Android forbids this on
     * the main thread; here it runs inside the async transaction.
     */
    private static boolean ping() {
        Log.i("SuperAgent", "ping google.com");
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(3000L, TimeUnit.MILLISECONDS)
                .readTimeout(3000L, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder()
                .url("http://www.google.com")
                .build();
        try {
            // The response is closed at once, since only reaching the host matters.
            client.newCall(request).execute().close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
