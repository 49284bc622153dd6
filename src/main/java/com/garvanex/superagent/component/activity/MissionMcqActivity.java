/*
 * Shows a multiple-choice mission and sends the chosen answer to the server.
 * MissionDetailBaseActivity does the loading and hands the reply to handleLoadMissionResult, which
 * fills the header and puts the answer fragment into the content area. When a MissionAnsweredEvent
 * arrives on the main thread, onMessageEvent submits the answer. On success it marks the stored
 * mission completed, caches the user's new points, position and level, and slides in the result
 * fragment. The title and question text are kept in inherited fields, which are saved and restored
 * so the header survives recreation.
 */
package com.garvanex.superagent.component.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.base.MissionDetailBaseActivity;
import com.garvanex.superagent.component.fragment.MissionMcqAnswerFragment;
import com.garvanex.superagent.component.fragment.MissionResultFragment;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.SubmitMissionResponse;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.model.event.MissionAnsweredEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on inherited state (mission, realm, title, missionDesc). Both handleLoadMissionResult and
 * a submission read mission, so it must already be set when either runs.
 */
public class MissionMcqActivity extends MissionDetailBaseActivity {

    /**
     * These two views are kept as fields because handleLoadMissionResult writes to them long after
     * onCreate. The other views are only needed during setup.
     */
    private TextView textviewTitle;
    private TextView textviewMissionDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_mcq);

        ImageButton buttonNavigation = (ImageButton) findViewById(R.id.common_button_navigation);
        textviewTitle = (TextView) findViewById(R.id.common_textview_title);
        textviewMissionDesc = (TextView) findViewById(R.id.missiondetail_textview_missiondesc);
        ImageView imageMissionIcon = (ImageView) findViewById(R.id.common_image_missionicon);

        buttonNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageMissionIcon.setImageResource(R.drawable.ic_common_image_mcq);

        // Runs only when the activity is recreated. It puts back the header text stored by
        // onSaveInstanceState, so the text shows at once without waiting for
        // handleLoadMissionResult.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(TITLE);
            missionDesc = savedInstanceState.getString(MISSION_DESC);

            textviewTitle.setText(title);
            textviewMissionDesc.setText(missionDesc);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same inherited keys that onCreate reads back, so saving and restoring must
        // agree on TITLE and MISSION_DESC.
        outState.putString(TITLE, title);
        outState.putString(MISSION_DESC, missionDesc);
    }

    @Override
    protected void handleLoadMissionResult(ViewMissionResponse response) {
        // The text is copied into the fields as well as into the views so onSaveInstanceState can
        // store it. On this screen the question text serves as the mission description.
        title = mission.getName();
        missionDesc = response.getMissionDetails().getQuestion();

        textviewTitle.setText(mission.getName());
        textviewMissionDesc.setText(response.getMissionDetails().getQuestion());

        MissionMcqAnswerFragment fragment = MissionMcqAnswerFragment.newInstance(response);

        // Using replace rather than add means a repeated load still leaves a single fragment in
        // the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mcq_layout_content, fragment)
                .commit();
    }

    /**
     * EventBus calls this on the main thread. The retry dialogs below also call it directly with
     * the same event, so every call builds a new request and a new progress dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MissionAnsweredEvent missionAnsweredEvent) {
        // The UID falls back to -1 when no id is stored. The token is sent exactly as it was read.
        final int uid = SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.UID, -1);
        final String accessToken = SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.ACCESS_TOKEN);
        final int did = missionAnsweredEvent.getDetail().getDid();
        // The answer id is sent as text, so answer id 3 goes out as "3". The did comes from the
        // detail carried by the event.
        final String missionValue = String.valueOf(missionAnsweredEvent.getAnswer().getAid());

        // Shows an indeterminate spinner that a touch outside cannot close. Every branch of the
        // callback dismisses it before showing anything else.
        final MaterialDialog progress = DialogUtil.dialog(this)
                .progress(true, 0)
                .content(R.string.missiondetail_dialog_submitting)
                .canceledOnTouchOutside(false)
                .build();

        progress.show();

        Call<SubmitMissionResponse> submitMissionCall = RestService.getService().submitMission(
                new ApiRequest()
                        .addParam(ApiRequest.Param.UID, uid)
                        .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                        .addParam(ApiRequest.Param.DID, did)
                        .addParam(ApiRequest.Param.MISSION_VALUE, missionValue));

        // The start time is taken just before enqueue, so the elapsed times include queueing as
        // well as the round trip.
        final long networkStartTime = System.currentTimeMillis();

        submitMissionCall.enqueue(new Callback<SubmitMissionResponse>() {
            @Override
            public void onResponse(Call<SubmitMissionResponse> call, Response<SubmitMissionResponse> response) {
                // Slow replies are reported through the activity's own realm. For example, a
                // request sent at 10000 ms and answered at 13500 ms has an elapsed time of 3500
                // ms, and the report is stored if isSlow says so.
                long networkEndTime = System.currentTimeMillis();
                if(NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long elapsedTime = networkEndTime - networkStartTime;
                    // 2: slow response
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, elapsedTime, "submitMission", NetworkReportService.ERROR_TYPE_SLOW, realm, MissionMcqActivity.this);
                }

                progress.dismiss();
                // Only an HTTP 200 reply has its body read. Any other status goes to the retry
                // dialog in the else branch.
                if (response.code() == 200) {

                    // The server's result code picks the outcome: 0 and 102 both count as success,
                    // 104 is an expired mission, 101 a rejected login, and any other code is a
                    // failure the user can retry.
                    switch (response.body().getCode()) {
                        case 0:
                        case 102:
                            // Reloaded from Realm by mid, not taken from the activity's own field,
                            // so the stored record is what gets updated. The screen's Realm is
                            // closed if the reply comes after onStop, so one is opened here.
                            Realm realm = Realm.getDefaultInstance();
                            MissionDto missionDto = MissionDao.getMission(realm, mission.getMid());

                            // All three changes share one transaction, so the stored record never
                            // shows as completed without its date and awarded points.
                            realm.beginTransaction();
                            missionDto.setState(MissionDto.State.COMPLETED);
                            missionDto.setCompletedDate(System.currentTimeMillis());
                            missionDto.setPoints(response.body().getAwardedPoints());
                            realm.copyToRealmOrUpdate(missionDto);
                            realm.commitTransaction();
                            realm.close();

                            // The points, position and level in the reply overwrite the values
                            // cached in preferences.
                            SharedPreferencesUtil.setProperty(MissionMcqActivity.this, SharedPreferencesUtil.Property.POINTS, response.body().getPoints());
                            SharedPreferencesUtil.setProperty(MissionMcqActivity.this, SharedPreferencesUtil.Property.POSITION, response.body().getPosition());
                            SharedPreferencesUtil.setProperty(MissionMcqActivity.this, SharedPreferencesUtil.Property.LEVEL, response.body().getLevel());

                            MissionResultFragment fragment = MissionResultFragment.newInstance(response.body(), false);
                            // Uses commitAllowingStateLoss because the reply can arrive after the
                            // activity has saved its state, and a plain commit would throw at that
                            // point. The price is that this replacement may be missing if the
                            // activity is later recreated.
                            getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_up, R.anim.fade_out)
                                    .replace(R.id.mcq_layout_content, fragment)
                                    .commitAllowingStateLoss();

                            break;
                        case 104:
                            showExpiredMissionMessage();
                            break;
                        case 101:
                            // This screen only posts the event and shows nothing itself. Whatever
                            // subscribes to AuthInvalidatedEvent deals with it.
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            // Yes resends the same answer by calling onMessageEvent again. No
                            // sends nothing, and the answer fragment stays in place.
                            DialogUtil.dialog(MissionMcqActivity.this)
                                    .title(R.string.missiondetail_dialog_submitfail_title)
                                    .content(R.string.missiondetail_dialog_submitfail_content)
                                    .positiveText(R.string.common_button_yes)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            onMessageEvent(missionAnsweredEvent);
                                        }
                                    })
                                    .negativeText(R.string.common_button_no)
                                    .build()
                                    .show();
                    }
                } else {
                    DialogUtil.dialog(MissionMcqActivity.this)
                            .title(R.string.missiondetail_dialog_submitfail_title)
                            .content(R.string.missiondetail_dialog_submitfail_content)
                            .positiveText(R.string.common_button_yes)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    onMessageEvent(missionAnsweredEvent);
                                }
                            })
                            .negativeText(R.string.common_button_no)
                            .build()
                            .show();
                }
            }

            @Override
            public void onFailure(Call<SubmitMissionResponse> call, Throwable t) {
                // A value of -1 marks a failure that is neither a timeout nor a connect error.
                // Such failures are not reported, but they still get the retry dialog.
                int networkState = -1;

                if(t instanceof SocketTimeoutException) {
                    networkState = NetworkReportService.ERROR_TYPE_TIMEOUT;
                } else if(t instanceof ConnectException) {
                    // A connect error while the device reports an active connection is logged as
                    // no response. Without an active connection it is logged as no connection.
                    if(NetworkUtil.isConnectionActive(MissionMcqActivity.this)) {
                        networkState = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                    } else {
                        networkState = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                    }
                }

                if(networkState != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long elapsedTime = networkEndTime-networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, elapsedTime, "submitMission", networkState, realm, MissionMcqActivity.this);
                }

                // The same retry dialog follows whatever the failure type, after any report has
                // been saved.
                progress.dismiss();
                DialogUtil.dialog(MissionMcqActivity.this)
                        .title(R.string.missiondetail_dialog_submitfail_title)
                        .content(R.string.missiondetail_dialog_submitfail_content)
                        .positiveText(R.string.common_button_yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                onMessageEvent(missionAnsweredEvent);
                            }
                        })
                        .negativeText(R.string.common_button_no)
                        .build()
                        .show();
            }
        });
    }
}
