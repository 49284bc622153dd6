/*
 * Shows a poll mission, sends the user's vote, and can switch to showing the poll's results.
 * MissionDetailBaseActivity loads the mission and calls handleLoadMissionResult, which puts either
 * the voting fragment or the results fragment into the content area, depending on viewResult. A
 * MissionAnsweredEvent triggers the submitting onMessageEvent: on success it marks the stored
 * mission completed, caches the new points, position and level, and shows the result fragment. A
 * ViewPollResultEvent sets viewResult and reloads the mission, so the same load path then draws
 * the results.
 */
package com.garvanex.superagent.component.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.base.MissionDetailBaseActivity;
import com.garvanex.superagent.component.fragment.MissionPollVoteFragment;
import com.garvanex.superagent.component.fragment.MissionPollVoteResultFragment;
import com.garvanex.superagent.component.fragment.MissionResultFragment;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.SubmitMissionResponse;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.model.event.MissionAnsweredEvent;
import com.garvanex.superagent.model.event.ViewPollResultEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.QuantityUtil;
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

public class MissionPollVoteActivity extends MissionDetailBaseActivity {

    private TextView textviewTitle;
    private TextView textviewMissionDesc;
    /**
     * This bar holds the participation line and the points text. It is made visible only when the
     * results are asked for.
     */
    private LinearLayout layoutBottombar;

    private TextView textviewResultDesc;
    private TextView textviewPoints;

    /**
     * Chooses which fragment handleLoadMissionResult shows. It starts false and is set only by the
     * ViewPollResultEvent handler. It is not written to the saved state, so a recreated screen
     * starts at false again.
     */
    private boolean viewResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_poll_vote);

        ImageButton buttonNavigation = (ImageButton) findViewById(R.id.common_button_navigation);
        textviewTitle = (TextView) findViewById(R.id.common_textview_title);
        textviewMissionDesc = (TextView) findViewById(R.id.missiondetail_textview_missiondesc);
        ImageView imageMissionIcon = (ImageView) findViewById(R.id.common_image_missionicon);

        layoutBottombar = (LinearLayout) findViewById(R.id.pollvote_layout_bottombar);
        textviewResultDesc = (TextView) findViewById(R.id.pollvote_textview_resultdesc1);
        textviewPoints = (TextView) findViewById(R.id.pollvote_textview_points);

        buttonNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageMissionIcon.setImageResource(R.drawable.ic_common_image_pollvote);

        // Runs only when the activity is recreated. It restores the header from the bundle written
        // by onSaveInstanceState, so the header appears before any load result arrives.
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
        // The keys match the ones onCreate reads, so title and question text round-trip through
        // recreation.
        outState.putString(TITLE, title);
        outState.putString(MISSION_DESC, missionDesc);
    }

    @Override
    protected void handleLoadMissionResult(ViewMissionResponse response) {
        // The values are kept in the fields for onSaveInstanceState as well as shown. The poll
        // question serves as the mission description.
        title = mission.getName();
        missionDesc = response.getMissionDetails().getQuestion();

        textviewTitle.setText(mission.getName());
        textviewMissionDesc.setText(response.getMissionDetails().getQuestion());

        // While no results have been asked for, the voting fragment goes in. Both branches use the
        // same container, so a switch replaces one fragment with the other.
        if (!viewResult) {
            MissionPollVoteFragment fragment = MissionPollVoteFragment.newInstance(response);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.pollvote_layout_content, fragment)
                    .commit();
        } else {
            // The results view also fills the bottom bar with a fixed participation line and a
            // points text in the plural form for mission.getPoints(). For example, a 1-point
            // mission and a 5-point mission get different wording.
            textviewResultDesc.setText(R.string.missionresult_textview_poll_participated);
            textviewPoints.setText(QuantityUtil.getQuantityString(getResources(), R.plurals.missionresult_textview_bottom_point, mission.getPoints()));

            MissionPollVoteResultFragment fragment = MissionPollVoteResultFragment.newInstance(response);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.pollvote_layout_content, fragment)
                    .commit();
        }
    }

    /**
     * Handles a submitted vote. The retry dialogs call it again with the same event, and each call
     * builds its own request and progress dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MissionAnsweredEvent missionAnsweredEvent) {
        final int uid = SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.UID, -1);
        final String accessToken = SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.ACCESS_TOKEN);
        final int did = missionAnsweredEvent.getDetail().getDid();
        // The vote's answer id travels as text, so aid 12 becomes "12". The did is taken from the
        // detail carried by the event.
        final String missionValue = String.valueOf(missionAnsweredEvent.getAnswer().getAid());

        // The spinner cannot be closed by touching outside it. The callback dismisses it on every
        // path before any other dialog or fragment appears.
        final MaterialDialog progress = DialogUtil.dialog(this)
                .progress(true, 0)
                .content(R.string.missiondetail_dialog_submitting)
                .canceledOnTouchOutside(false)
                .build();

        progress.show();

        Call<SubmitMissionResponse> call = RestService.getService().submitMission(
                new ApiRequest()
                        .addParam(ApiRequest.Param.UID, uid)
                        .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                        .addParam(ApiRequest.Param.DID, did)
                        .addParam(ApiRequest.Param.MISSION_VALUE, missionValue));

        // The start time is taken before enqueue, so the measured time includes waiting in the
        // queue.
        final long networkStartTime = System.currentTimeMillis();

        call.enqueue(new Callback<SubmitMissionResponse>() {
            @Override
            public void onResponse(Call<SubmitMissionResponse> call, Response<SubmitMissionResponse> response) {
                // Slow replies are reported through the activity's realm. For example, 2000 ms
                // sent and 9000 ms received gives an elapsed time of 7000 ms, which is saved if
                // isSlow judges it slow.
                long networkEndTime = System.currentTimeMillis();
                if(NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long elapsedTime = networkEndTime-networkStartTime;
                    // 2: slow response
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, elapsedTime, "submitMission", NetworkReportService.ERROR_TYPE_SLOW, realm, MissionPollVoteActivity.this);
                }
                progress.dismiss();

                // The status is checked before the body is touched. Any status other than 200
                // offers a retry without reading the body.
                if (response.code() != 200) {
                    DialogUtil.dialog(MissionPollVoteActivity.this)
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
                } else {
                    // The server's code decides the outcome: 0 and 102 both mean success, 104 an
                    // expired mission, 101 a rejected login, and any other code a retryable
                    // failure.
                    switch (response.body().getCode()) {
                        case 0:
                        case 102:
                            // Loaded from Realm by mid, so the stored record is the one that gets
                            // updated, through a Realm of its own: the screen's is closed if the
                            // reply comes after onStop.
                            Realm realm = Realm.getDefaultInstance();
                            MissionDto missionDto = MissionDao.getMission(realm, mission.getMid());

                            // State, completion time and awarded points are written in a single
                            // transaction, so no reader sees a half-updated record.
                            realm.beginTransaction();
                            missionDto.setState(MissionDto.State.COMPLETED);
                            missionDto.setCompletedDate(System.currentTimeMillis());
                            missionDto.setPoints(response.body().getAwardedPoints());
                            realm.copyToRealmOrUpdate(missionDto);
                            realm.commitTransaction();
                            realm.close();

                            // The points, position and level from the reply replace the values
                            // cached in preferences.
                            SharedPreferencesUtil.setProperty(MissionPollVoteActivity.this, SharedPreferencesUtil.Property.POINTS, response.body().getPoints());
                            SharedPreferencesUtil.setProperty(MissionPollVoteActivity.this, SharedPreferencesUtil.Property.POSITION, response.body().getPosition());
                            SharedPreferencesUtil.setProperty(MissionPollVoteActivity.this, SharedPreferencesUtil.Property.LEVEL, response.body().getLevel());

                            // The second argument is true here, whereas the multiple-choice screen
                            // passes false for its result.
                            MissionResultFragment fragment = MissionResultFragment.newInstance(response.body(), true);
                            // Uses commitAllowingStateLoss since the reply may arrive after the
                            // state was saved, where commit would throw. The replacement may then
                            // be lost on recreation.
                            getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_up, R.anim.fade_out)
                                    .replace(R.id.pollvote_layout_content, fragment)
                                    .commitAllowingStateLoss();

                            break;
                        case 104:
                            showExpiredMissionMessage();
                            break;
                        case 101:
                            // Nothing is shown here. Handling is left to whatever subscribes to
                            // AuthInvalidatedEvent.
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            // Yes resends the same vote through onMessageEvent. No sends nothing
                            // and leaves the voting fragment in place.
                            DialogUtil.dialog(MissionPollVoteActivity.this)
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
            }

            @Override
            public void onFailure(Call<SubmitMissionResponse> call, Throwable t) {
                // A value of -1 means the failure was neither a timeout nor a connect error. It is
                // then not reported, but the retry dialog still appears.
                int networkState = -1;

                if(t instanceof SocketTimeoutException) {
                    networkState = NetworkReportService.ERROR_TYPE_TIMEOUT;
                } else if(t instanceof ConnectException) {
                    // A connect error is reported as no response when the device says it is
                    // online, and as no connection when it is not.
                    if(NetworkUtil.isConnectionActive(MissionPollVoteActivity.this)) {
                        networkState = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                    } else {
                        networkState = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                    }
                }

                if(networkState != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long elapsedTime = networkEndTime-networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, elapsedTime, "submitMission", networkState, realm, MissionPollVoteActivity.this);
                }

                // The spinner is closed only after any report is saved. Then the same retry dialog
                // is shown for every kind of failure.
                progress.dismiss();
                DialogUtil.dialog(MissionPollVoteActivity.this)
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

    /**
     * The order matters here: viewResult must be true before loadMission runs, so that the
     * reload's handleLoadMissionResult takes the results branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ViewPollResultEvent event) {
        viewResult = true;

        // The bar appears straight away, before the reload has returned.
        layoutBottombar.setVisibility(View.VISIBLE);

        // Cleared before loadMission, so its dialogs speak of loading the result.
        isLoadMission = false;
        loadMission();
    }
}
