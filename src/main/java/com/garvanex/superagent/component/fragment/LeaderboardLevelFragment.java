/*
 * Shows a player's level summary as a list of rows in a RecyclerView, built either from a
 * leaderboard player record passed in as JSON or, when none is passed, from the current player's
 * level fetched from the server. The fetch reads the uid, access token and play id from shared
 * preferences, shows a modal progress dialog and enqueues a Retrofit call. Its callbacks log slow
 * or failed requests through NetworkReportService with the Realm opened in onStart. The call is
 * kept in a field so that onPause can cancel it and onResume can start it again while no adapter
 * has been set. Both populateInfo overloads turn a player record into the same ordered rows for
 * LevelAdapter, and a failed load offers a retry dialog.
 */
package com.garvanex.superagent.component.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.adapter.LevelAdapter;
import com.garvanex.superagent.component.adapter.model.LevelInfo;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.LeaderboardResponse;
import com.garvanex.superagent.model.api.LevelResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.model.event.LoadQuestionFailedEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.JsonUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.RankingUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderboardLevelFragment extends Fragment {

    /**
     * Set only when the inflated root view is a RecyclerView, and left null otherwise.
     */
    private RecyclerView recyclerView;
    /**
     * Holds the latest level request; each loadLevel replaces it, so onPause and onResume only
     * ever look at the most recent one.
     */
    private Call<LevelResponse> call;
    /**
     * Passed to NetworkReportService.saveNetworkReport from both request callbacks.
     */
    private Realm realm;

    /**
     * Bundle key holding the JSON form of a leaderboard player record.
     */
    private static final String INFO = "info";

    /**
     * Stores the player record as JSON in the arguments. With null no arguments are set at all,
     * which makes onViewCreated fetch the current player's level from the server instead.
     */
    public static LeaderboardLevelFragment newInstance(LeaderboardResponse.PlayerInfo playerInfo) {
        LeaderboardLevelFragment fragment = new LeaderboardLevelFragment();

        if (playerInfo != null) {
            Bundle args = new Bundle();
            args.putString(INFO, JsonUtil.toJson(playerInfo));
            fragment.setArguments(args);
        }

        return fragment;
    }

    public LeaderboardLevelFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_level, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (view instanceof RecyclerView) {
            recyclerView = (RecyclerView) view;

            // Without arguments, as when newInstance gets null, infoString is null and the else
            // branch loads from the network.
            String infoString = (getArguments() == null) ? null : getArguments().getString(INFO);

            if (infoString != null) {
                LeaderboardResponse.PlayerInfo info = JsonUtil.fromJson(infoString, LeaderboardResponse.PlayerInfo.class);
                String avatarName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.AVATAR_NAME);
                // The avatar name from preferences goes to the adapter along with the rows.
                recyclerView.setAdapter(new LevelAdapter(populateInfo(info), avatarName));
            } else {
                loadLevel();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Realm is opened here and closed in onStop, so it is only valid between those two
        // callbacks; the report service the network callbacks pass it to uses its own.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onStop() {
        super.onStop();
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A level load that onPause cancelled before it succeeded is started again.
        if (call != null && call.isCanceled() && recyclerView.getAdapter() == null) {
            loadLevel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a request that has been enqueued and not yet cancelled is cancelled here. The
        // cancelled state it leaves behind is what onResume checks to decide whether to reload.
        if (call != null && call.isExecuted() && !call.isCanceled()) {
            call.cancel();
        }
    }

    private void loadLevel() {
        // Indeterminate progress that a touch outside does not close; each callback dismisses it.
        MaterialDialog progress = DialogUtil.dialog(getContext())
                .progress(true, 0)
                .content(R.string.level_dialog_loading)
                .canceledOnTouchOutside(false)
                .build();
        progress.show();

        // A missing uid or play id falls back to -1 and is still sent in the request.
        int uid = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.UID, -1);
        String accessToken = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.ACCESS_TOKEN);
        int playId = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.PLAY_ID, -1);

        call = RestService.getService()
                .getLevel(new ApiRequest()
                        .addParam(ApiRequest.Param.UID, uid)
                        .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                        .addParam(ApiRequest.Param.PLAY_ID, playId));

        // Taken just before enqueue, so the measured time covers queueing as well as the round
        // trip.
        final long networkStartTime = System.currentTimeMillis();

        call.enqueue(new Callback<LevelResponse>() {
            @Override
            public void onResponse(Call<LevelResponse> call, Response<LevelResponse> response) {
                long networkEndTime = System.currentTimeMillis();

                // A request that succeeds is still logged with the "level" tag when isSlow judges
                // the span too long, and this happens before the result is handled.
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long timeTaken = networkEndTime - networkStartTime;
                    // 2: slow response
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, timeTaken, "level",
                            NetworkReportService.ERROR_TYPE_SLOW, realm, getContext());
                }

                // Dismissed before the result is used, so it is gone before the list or the
                // failure dialog appears.
                progress.dismiss();

                // Only HTTP 200 is read. Inside the body, code 0 fills the list, code 101 posts
                // AuthInvalidatedEvent for another subscriber to handle, and any other code shows
                // the retry dialog. For example, HTTP 200 with body code 5 goes to
                // showCallFailDialog, and so does an HTTP 500.
                if (response.code() == 200) {
                    int responseCode = response.body().getCode();

                    if (responseCode == 0) {
                        String avatarName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.AVATAR_NAME);
                        recyclerView.setAdapter(new LevelAdapter(populateInfo(response.body().getPlayerInfo()), avatarName));
                    } else if (responseCode == 101) {
                        EventBus.getDefault().post(new AuthInvalidatedEvent());
                    } else {
                        showCallFailDialog();
                    }
                } else {
                    showCallFailDialog();
                }
            }

            @Override
            public void onFailure(Call<LevelResponse> call, Throwable t) {
                // A value of -1 means the error is not logged; only timeouts and connection
                // failures are recorded. A ConnectException while the device still reports an
                // active connection is logged as no response, and without one it is logged as no
                // connection.
                int networkIssue = -1;
                if (t instanceof SocketTimeoutException) { // timeout
                    networkIssue = NetworkReportService.ERROR_TYPE_TIMEOUT;
                } else if (t instanceof ConnectException) {
                    // network is down or general connection issue
                    if (NetworkUtil.isConnectionActive(getContext())) {
                        networkIssue = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                    } else {
                        networkIssue = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                    }
                }

                if (networkIssue != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long timeTaken = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, timeTaken, "level",
                            networkIssue, realm, getContext());
                }

                progress.dismiss();

                // A cancel from onPause also lands here; skipping the dialog then avoids prompting
                // after the user has left, and onResume loads again.
                if (!call.isCanceled()) {
                    showCallFailDialog();
                }
            }
        });
    }

    /**
     * Builds rows in a fixed order: header, rank from the level, position formatted by
     * RankingUtil, one statistic row holding a Statistic per performance entry, and total badges.
     * An empty performance summary still yields the statistic row, with no entries.
     */
    private List<LevelInfo> populateInfo(LevelResponse.PlayerInfo info) {
        List<LevelInfo> infoList = new ArrayList<>();

        infoList.add(new LevelInfo().setType(LevelInfo.Type.HEADER));
        infoList.add(new LevelInfo().setType(LevelInfo.Type.RANK)
                .setContent(getString(R.string.leaderboard_textview_my_rank, info.getLevel())));
        infoList.add(new LevelInfo().setType(LevelInfo.Type.POSITION)
                .setContent(getString(R.string.leaderboard_textview_my_position,
                        RankingUtil.getRanking(getContext(), info.getPosition()))));

        LevelInfo statistic = new LevelInfo()
                .setType(LevelInfo.Type.STATISTIC)
                .setContent(getString(R.string.leaderboard_textview_statistic));
        for (LevelResponse.PlayerInfo.Performance performance : info.getPerformanceSummary()) {
            statistic.addStatistic(new LevelInfo.Statistic()
                    .setTitle(performance.getTitle())
                    .setValue(performance.getTotalCount()));
        }

        infoList.add(statistic);

        infoList.add(new LevelInfo().setType(LevelInfo.Type.TOTAL_BADGE)
                .setContent(getString(R.string.leaderboard_textview_badges, info.getTotalBadges())));
        return infoList;
    }

    /**
     * Same row layout for a leaderboard record, except that the position comes from getRanking
     * rather than getPosition.
     */
    private List<LevelInfo> populateInfo(LeaderboardResponse.PlayerInfo info) {
        List<LevelInfo> infoList = new ArrayList<>();

        infoList.add(new LevelInfo().setType(LevelInfo.Type.HEADER));
        infoList.add(new LevelInfo().setType(LevelInfo.Type.RANK)
                .setContent(getString(R.string.leaderboard_textview_my_rank, info.getLevel())));
        infoList.add(new LevelInfo().setType(LevelInfo.Type.POSITION)
                .setContent(getString(R.string.leaderboard_textview_my_position,
                        RankingUtil.getRanking(getContext(), info.getRanking()))));

        LevelInfo statistic = new LevelInfo()
                .setType(LevelInfo.Type.STATISTIC)
                .setContent(getString(R.string.leaderboard_textview_statistic));
        for (LeaderboardResponse.PlayerInfo.Performance performance : info.getPerformanceSummary()) {
            statistic.addStatistic(new LevelInfo.Statistic()
                    .setTitle(performance.getTitle())
                    .setValue(performance.getTotalCount()));
        }

        infoList.add(statistic);

        infoList.add(new LevelInfo().setType(LevelInfo.Type.TOTAL_BADGE)
                .setContent(getString(R.string.leaderboard_textview_badges, info.getTotalBadges())));
        return infoList;
    }

    /**
     * Yes calls loadLevel again, which makes a new call and a new progress dialog. No, and
     * dismissing the dialog by back or by touching outside, both post LoadQuestionFailedEvent.
     */
    private void showCallFailDialog() {
        DialogUtil.dialog(getContext())
                .title(R.string.level_dialog_loadingfail_title)
                .content(R.string.level_dialog_loadingfail_content)
                .positiveText(R.string.common_button_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        loadLevel();
                    }
                })
                .negativeText(R.string.common_button_no)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EventBus.getDefault().post(new LoadQuestionFailedEvent());
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        EventBus.getDefault().post(new LoadQuestionFailedEvent());
                    }
                })
                .build()
                .show();
    }
}
