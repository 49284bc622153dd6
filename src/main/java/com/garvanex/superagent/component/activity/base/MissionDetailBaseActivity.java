/*
 * Loads one mission's details from the server and hands a successful result to a subclass through
 * handleLoadMissionResult. The mission comes from the launching intent; onStart either shows the
 * expired-mission dialog or starts loadMission, which shows a progress dialog and enqueues the
 * request. onPause cancels a request that is in flight, and onResume or the next onStart starts it
 * again until one succeeds. The Realm is opened in onStart and closed in onStop, and both the
 * network reports and the expired-mission update use it. The missionLoaded and isLoadMission flags
 * survive recreation through the saved instance state.
 */
package com.garvanex.superagent.component.activity.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.component.fragment.MissionListFragment;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class MissionDetailBaseActivity extends BaseActivity {
    protected static final String TITLE = "title";

    /**
     * Key of the parcelable intent extra that onCreate reads the mission from. The same key is
     * used when the mission is written into the saved state.
     */
    public static final String MISSION = "mission";

    protected static final String MISSION_DESC = "mission_desc";

    private static final String MISSION_LOADED = "mission_loaded";

    private static final String IS_LOAD_MISSION = "is_load_mission";

    /**
     * Opened in onStart and closed in onStop, so it is only usable between those two calls.
     */
    protected Realm realm;

    protected Mission mission;

    protected String title, missionDesc;

    protected int mid;

    /**
     * The most recent request started by loadMission. Each call to loadMission replaces it, and
     * onPause and onResume inspect it to cancel or restart the load.
     */
    private Call<ViewMissionResponse> viewMissionCall;

    /**
     * Becomes true only when the server answers with code 0. Once true, neither onStart nor
     * onResume loads the mission again.
     */
    private boolean missionLoaded = false;

    /**
     * Chooses between the "loading" and "load result" strings in the progress dialog and in every
     * failure dialog. It defaults to true, but a restored state without the key yields false.
     */
    protected boolean isLoadMission = true;

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The mission is taken from the intent on every creation, including recreation. It is not
        // null-checked, and onStart and loadMission dereference it.
        mission = getIntent().getParcelableExtra(MISSION);

        if (savedInstanceState != null) {
            missionLoaded = savedInstanceState.getBoolean(MISSION_LOADED, false);

            isLoadMission = savedInstanceState.getBoolean(IS_LOAD_MISSION, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The instance is obtained before the expiry check because showExpiredMissionMessage
        // writes through it.
        realm = Realm.getDefaultInstance();

        // Check if mission is expired.
        if(mission.getState() == Mission.State.NEW &&
                mission.getIsTimeBased() == Mission.TimeBased.TIMEBASED &&
                System.currentTimeMillis() > mission.getExpiredDate()) {
            // Only a NEW, time-based mission whose expiry time is already past lands here. For
            // example, with expiredDate 1000 and a current time of 1001, the dialog is shown and
            // no load is started.
            showExpiredMissionMessage();
        }
        else if(!missionLoaded) {
            // This runs on every start until a load succeeds. A failed load is therefore retried
            // the next time the activity returns to the foreground; a cancelled one also on resume.
            loadMission();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(MISSION_LOADED, missionLoaded);

        outState.putBoolean(IS_LOAD_MISSION, isLoadMission);

        outState.putParcelable(MISSION, mission);
    }

    @Override
    protected void onStop() {
        super.onStop();

        realm.close();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a request that has been enqueued and not yet cancelled is cancelled. Its onFailure
        // then sees isCanceled() and returns without showing a dialog, so nothing is shown while
        // the activity is in the background.
        if(viewMissionCall != null &&
                viewMissionCall.isExecuted() &&
                !viewMissionCall.isCanceled()) {
            viewMissionCall.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A load that onPause cancelled without a stop in between is started again here; after a
        // stop, onStart has already started a new one.
        if(viewMissionCall != null && viewMissionCall.isCanceled() && !missionLoaded) {
            loadMission();
        }
    }

    /**
     * Attempts to load and view the current mission.
     */
    protected void loadMission() {
        // -1 is sent as the uid when none is stored.
        int uid = SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.UID, -1);

        String accessToken = SharedPreferencesUtil.getProperty(this,
                SharedPreferencesUtil.Property.ACCESS_TOKEN);

        // Display loading dialog.
        final MaterialDialog progress = DialogUtil.dialog(this)
                .progress(true, 0)
                .canceledOnTouchOutside(false)
                .content(isLoadMission ? R.string.missiondetail_dialog_loading : R.string.missiondetail_dialog_load_result)
                .build();

        // The progress dialog cannot be dismissed by touching outside it. Every path through
        // onResponse and onFailure dismisses it.
        progress.show();

        // Then request the mission details.
        viewMissionCall = RestService.getService().viewMission(
                new ApiRequest().addParam(ApiRequest.Param.UID, uid)
                                .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                                .addParam(ApiRequest.Param.MID, mission.getMid()));

        // Add the timestamp to compute network duration.
        final long networkStartTime = System.currentTimeMillis();

        viewMissionCall.enqueue(new Callback<ViewMissionResponse>() {
            @Override
            public void onResponse(final Call<ViewMissionResponse> call, final Response<ViewMissionResponse> response) {
                // Save a network report. Only if it is slow.
                final long networkFinishTime = System.currentTimeMillis();

                // Only responses that NetworkReportService judges slow are reported. The duration
                // is finish minus start, so a start of 1000 and a finish of 4500 gives 3500.
                if(NetworkReportService.isSlow(networkStartTime, networkFinishTime)) {
                    final long duration = networkFinishTime - networkStartTime;

                    NetworkReportService.saveNetworkReport(networkStartTime,
                            networkFinishTime,
                            duration,
                            "viewMission",
                            NetworkReportService.ERROR_TYPE_SLOW,
                            realm,
                            MissionDetailBaseActivity.this);
                }

                // Always dismiss the progress dialog before handling the result.
                progress.dismiss();

                // Only an HTTP 200 is examined for the body's own result code. Any other status
                // falls to the retry dialog below.
                if(response.code() == HttpURLConnection.HTTP_OK) {
                    switch(response.body().getCode()) {
                        case 0:
                            // The flag is set before the subclass handles the result, so a
                            // lifecycle restart during handling does not trigger a second load.
                            missionLoaded = true;

                            handleLoadMissionResult(response.body());

                            break;
                        // No dialog is shown and missionLoaded stays false. The
                        // AuthInvalidatedEvent is left to whatever EventBus subscriber handles it.
                        case 101:
                            // User's authentication is no longer valid.
                            EventBus.getDefault().post(new AuthInvalidatedEvent());

                            break;
                        // "Yes" calls loadMission again, which builds a new request and replaces
                        // viewMissionCall; "No" finishes the activity.
                        default:
                            DialogUtil.dialog(MissionDetailBaseActivity.this)
                                    .title(isLoadMission ? R.string.missiondetail_dialog_loadingfail_title : R.string.missiondetail_dialog_load_result_fail_title)
                                    .content(isLoadMission ? R.string.missiondetail_dialog_loadingfail_content : R.string.missiondetail_dialog_load_result_fail_content)
                                    .positiveText(R.string.common_button_yes)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                                            loadMission();
                                        }
                                    })
                                    .negativeText(R.string.common_button_no)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                                            finish();
                                        }
                                    })
                                    .build().show();
                    }
                } else {
                    DialogUtil.dialog(MissionDetailBaseActivity.this)
                            .title(isLoadMission ? R.string.missiondetail_dialog_loadingfail_title : R.string.missiondetail_dialog_load_result_fail_title)
                            .content(isLoadMission ? R.string.missiondetail_dialog_loadingfail_content : R.string.missiondetail_dialog_load_result_fail_content)
                            .positiveText(R.string.common_button_yes)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                                    loadMission();
                                }
                            })
                            .negativeText(R.string.common_button_no)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                                    finish();
                                }
                            })
                            .build().show();
                }
            }

            @Override
            public void onFailure(final Call<ViewMissionResponse> call, final Throwable t) {
                // Save a network report.
                int type = -1;

                if(t instanceof SocketTimeoutException) {
                    // Connection is slow.
                    type = NetworkReportService.ERROR_TYPE_TIMEOUT;
                }
                else if(t instanceof ConnectException) {
                    // Connection is not available.
                    if(NetworkUtil.isConnectionActive(MissionDetailBaseActivity.this)) {
                        // There is connection but the server could not be reached.
                        type = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                    }
                    else {
                        // There is no connection available.
                        type = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                    }
                }

                if(type != -1) {
                    final long networkFinishTime = System.currentTimeMillis();

                    final long duration = networkFinishTime - networkStartTime;

                    NetworkReportService.saveNetworkReport(networkStartTime,
                            networkFinishTime,
                            duration,
                            "viewMission",
                            type,
                            realm,
                            MissionDetailBaseActivity.this);
                }

                progress.dismiss();

                Log.e(MissionListFragment.class.getName(), t.getMessage(), t);

                // Don't show any dialogs if the call was canceled. Probably, the
                // activity has paused/stopped.
                if(call.isCanceled()) {
                    return;
                }

                // Reached for every failure except a cancelled call. The buttons behave as in the
                // onResponse retry dialog.
                DialogUtil.dialog(MissionDetailBaseActivity.this)
                        .title(isLoadMission ? R.string.missiondetail_dialog_loadingfail_title : R.string.missiondetail_dialog_load_result_fail_title)
                        .content(isLoadMission ? R.string.missiondetail_dialog_loadingfail_content : R.string.missiondetail_dialog_load_result_fail_content)
                        .positiveText(R.string.common_button_yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                                loadMission();
                            }
                        })
                        .negativeText(R.string.common_button_no)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                                finish();
                            }
                        })
                        .build().show();
            }
        });
    }

    /**
     * Called only after a body code of 0, with the progress dialog already dismissed and
     * missionLoaded already true.
     */
    protected abstract void handleLoadMissionResult(final ViewMissionResponse viewMissionResponse);

    /**
     * Confirming looks up the stored MissionDto by the mission's mid, marks it MISSED inside a
     * Realm transaction and finishes. Cancelling the dialog, for example with back, finishes
     * without changing the stored state. It depends on the Realm opened in onStart.
     */
    protected void showExpiredMissionMessage() {
        // Notify the user that the mission's not active or is expired.
        DialogUtil.dialog(this)
                .title(R.string.missiondetail_dialog_expired_title)
                .content(R.string.missiondetail_dialog_expired_content)
                .positiveText(R.string.common_button_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                        final MissionDto missionDto = MissionDao.getMission(realm,
                                mission.getMid());

                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(final Realm realm) {
                                missionDto.setState(MissionDto.State.MISSED);

                                realm.copyToRealmOrUpdate(missionDto);
                            }
                        });

                        finish();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        finish();
                    }
                })
                .build().show();
    }
}
