/*
 * Builds a leaderboard screen of up to four tabs: onViewCreated loads the tab list from the REST
 * service, and each returned config becomes a visible button plus a LeaderboardRankingFragment
 * that onClick swaps into the container. Detail data is served through the EventBus: a
 * LoadLeaderboardEvent is answered with a LoadLeaderboardDoneEvent, either from a per-id cache or
 * after a detail call. Realm is opened in onStart and closed in onStop, and the network callbacks
 * use it to store slow and failed request reports. onPause cancels in-flight calls and onResume
 * restarts an unfinished list load, so both loaders depend on that lifecycle pairing.
 */
package com.garvanex.superagent.component.fragment;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.LeaderboardDetailResponse;
import com.garvanex.superagent.model.api.LeaderboardListResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.model.event.LoadLeaderboardDoneEvent;
import com.garvanex.superagent.model.event.LoadLeaderboardEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderboardFragment extends Fragment implements View.OnClickListener {

    /**
     * Leaderboard ids in tab order, index-aligned with fragments and buttons; onPause walks this
     * list to find the detail calls it must cancel.
     */
    private List<Integer> plbIds;
    private List<LeaderboardRankingFragment> fragments;
    private List<Button> buttons;
    /**
     * Successful detail responses keyed by plb id, reused when a LoadLeaderboardEvent does not
     * force a fresh API load.
     */
    private SparseArray<LeaderboardDetailResponse> leaderboardDetailResponses;
    /**
     * Latest detail call per plb id; a second load for the same id overwrites the entry, so only
     * the newest call can be cancelled on pause.
     */
    private SparseArray<Call<LeaderboardDetailResponse>> leaderboardDetailCalls;
    private Call<LeaderboardListResponse> leaderboardListCall;
    /**
     * Set only when the list call returned body code 0; onResume uses it to tell a
     * cancelled-but-unfinished list load from a finished one.
     */
    private boolean listLoaded;
    /**
     * Valid only between onStart and onStop; the callbacks hand it to NetworkReportService when
     * they store a report.
     */
    private Realm realm;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leaderboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button button1 = (Button) view.findViewById(R.id.leaderboard_button_tab1);
        Button button2 = (Button) view.findViewById(R.id.leaderboard_button_tab2);
        Button button3 = (Button) view.findViewById(R.id.leaderboard_button_tab3);
        Button button4 = (Button) view.findViewById(R.id.leaderboard_button_tab4);

        buttons = new ArrayList<>();
        buttons.add(button1);
        buttons.add(button2);
        buttons.add(button3);
        buttons.add(button4);

        fragments = new ArrayList<>();
        plbIds = new ArrayList<>();
        leaderboardDetailResponses = new SparseArray<>();
        leaderboardDetailCalls = new SparseArray<>();

        loadLeaderboardList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects registering the same subscriber twice, hence the check before
        // registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A list load that onPause cancelled before it succeeded is started again.
        if ((leaderboardListCall != null) && (leaderboardListCall.isCanceled()) && (!listLoaded)) {
            loadLeaderboardList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused the fragment is unregistered, so LoadLeaderboardEvents posted in that time
        // are not answered by it.
        EventBus.getDefault().unregister(this);

        // Only calls that were started and not already cancelled are cancelled; cancelled
        // callbacks reach onFailure, where the error dialog is suppressed, and onResume reloads an
        // unfinished list.
        if ((leaderboardListCall != null) && (leaderboardListCall.isExecuted()) && (!leaderboardListCall.isCanceled())) {
            leaderboardListCall.cancel();
        }

        // Calls are looked up by listed id; an id whose detail was never requested yields null and
        // is skipped.
        for (Integer id : plbIds) {
            Call<LeaderboardDetailResponse> call = leaderboardDetailCalls.get(id);
            if ((call != null) && (call.isExecuted()) && (!call.isCanceled())) {
                call.cancel();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onStop() {
        super.onStop();
        realm.close();
    }

    /**
     * Runs on the main thread. A cached response is posted back at once unless the event asks for
     * an API load; otherwise loadLeaderboardDetail runs and its success posts the same done event.
     * Example: the first event for id 5 goes to the API, and a later event for id 5 with
     * isLoadFromApi false is answered from the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadLeaderboardEvent event) {
        LeaderboardDetailResponse leaderboardDetailResponse = leaderboardDetailResponses.get(event.getPlbId());
        if ((leaderboardDetailResponse == null) || (event.isLoadFromApi())) {
            loadLeaderboardDetail(event.getPlbId());
        } else {
            EventBus.getDefault().post(new LoadLeaderboardDoneEvent()
                    .setPlbId(event.getPlbId())
                    .setResponse(leaderboardDetailResponse));
        }
    }

    @Override
    public void onClick(View v) {
        // Colors are resolved through the context, so clicks arriving after the fragment is
        // detached are ignored.
        if (getContext() == null) {
            return;
        }

        // Maps the clicked view to its tab by view id; -1 means the view is none of the four
        // buttons.
        int tabIndex = -1;
        for (int i = 0; i < buttons.size(); i++) {
            Button button = buttons.get(i);
            if (v.getId() == button.getId()) {
                tabIndex = i;
                break;
            }
        }

        if (tabIndex == -1) {
            return;
        }

        // Every button is restyled so exactly one looks active, and only the matching ranking
        // fragment is put in the container. Example: clicking the third button gives index 2,
        // shows fragments.get(2) and marks the other three inactive.
        for (int i = 0; i < buttons.size(); i++) {
            Button button = buttons.get(i);
            if (i == tabIndex) {
                button.setBackgroundResource(R.drawable.selector_common_button_activetab);
                button.setTextColor(ContextCompat.getColor(getContext(), R.color.color_activetab_text));
                getChildFragmentManager().beginTransaction().replace(R.id.leaderboard_layout_container, fragments.get(i)).commit();
            } else {
                button.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
                button.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            }
        }
    }

    /**
     * Requests the tab configuration using the uid, access token and play id from shared
     * preferences, with -1 for a missing uid or play id. A modal progress dialog is shown first,
     * and every callback path dismisses it. Without an attached activity nothing is loaded.
     */
    private void loadLeaderboardList() {
        if (getActivity() == null) {
            return;
        }

        final MaterialDialog progress = DialogUtil.dialog(getContext())
                .progress(true, 0)
                .content(R.string.leaderboard_dialog_loading)
                .canceledOnTouchOutside(false)
                .build();

        progress.show();

        int uid = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.UID, -1);
        String token = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.ACCESS_TOKEN);
        int playId = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.PLAY_ID, -1);

        ApiRequest apiRequest = new ApiRequest()
                .addParam(ApiRequest.Param.UID, uid)
                .addParam(ApiRequest.Param.ACCESS_TOKEN, token)
                .addParam(ApiRequest.Param.PLAY_ID, playId);

        // Kept in a field so onPause can cancel it and onResume can see that it was cancelled.
        leaderboardListCall = RestService.getService().getLeaderboardList(apiRequest);

        // Taken just before enqueue so both callbacks can measure the round trip for the network
        // report.
        final long networkStartTime = System.currentTimeMillis();
        leaderboardListCall.enqueue(new Callback<LeaderboardListResponse>() {
            @Override
            public void onResponse(Call<LeaderboardListResponse> call, Response<LeaderboardListResponse> response) {
                long networkEndTime = System.currentTimeMillis();
                // A slow response is reported under dynamicLdbConfig even when it succeeds, and
                // before its body is inspected.
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long networkElapsedTime = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, networkElapsedTime,
                            "dynamicLdbConfig", NetworkReportService.ERROR_TYPE_SLOW,
                            realm, getContext());
                }

                progress.dismiss();
                // Only HTTP 200 bodies are read; the body's own code then selects success (0),
                // invalidated auth (101) or the retry dialog for any other value.
                if (response.code() == 200) {
                    switch (response.body().getCode()) {
                        case 0:
                            listLoaded = true;
                            List<LeaderboardListResponse.LeaderboardConfig> list = response.body().getLeaderboardConfig();
                            Display display = getActivity().getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            // Visible tabs share 87% of the screen width, capped at the default tab width;
                            // an empty list shows no tabs
                            int buttonWidth = Math.min(size.x * 87 / 100 / Math.max(1, Math.min(4, list.size())), getResources().getDimensionPixelSize(R.dimen.common_button_tabbutton_width));
                            // Example: a 1080 px wide display with three tabs gives 1080 * 87 /
                            // 100 = 939, then 939 / 3 = 313 px before the cap; each division
                            // truncates.
                            Log.i("SuperAgent", "button width: [" + buttonWidth + "]");

                            // At most four tabs are filled, and configs beyond the button count
                            // are dropped. Buttons past the list length keep their layout state.
                            // The width cast requires each button to sit in a LinearLayout.
                            for (int i = 0; i < list.size(); i++) {
                                if (buttons.size() == i) {
                                    break;
                                }
                                LeaderboardListResponse.LeaderboardConfig config = list.get(i);
                                Button button = buttons.get(i);
                                button.setText(config.getTabLabel());
                                button.setVisibility(View.VISIBLE);
                                button.setOnClickListener(LeaderboardFragment.this);
                                ((LinearLayout.LayoutParams) button.getLayoutParams()).width = buttonWidth;

                                // Id and fragment are appended in button order, so onClick can
                                // index all three lists with the same tab index.
                                plbIds.add(config.getPlbId());
                                fragments.add(LeaderboardRankingFragment.newInstance(config.getPlbId()));
                            }

                            // The first tab's fragment is shown initially; with no configs the
                            // container is left untouched.
                            if (fragments.size() > 0) {
                                getChildFragmentManager().beginTransaction().replace(R.id.leaderboard_layout_container, fragments.get(0)).commit();
                            }
                            break;
                        case 101:
                            // Auth loss is left to whichever subscriber handles
                            // AuthInvalidatedEvent; no dialog is shown here.
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            showCallListFailDialog();
                    }
                } else {
                    showCallListFailDialog();
                }
            }

            @Override
            public void onFailure(Call<LeaderboardListResponse> call, Throwable t) {
                // Only timeouts and connection failures are reported; any other throwable leaves
                // errorType at -1 and skips the report.
                int errorType = -1;
                if (t instanceof SocketTimeoutException) {
                    errorType = NetworkReportService.ERROR_TYPE_TIMEOUT;
                } else if (t instanceof ConnectException) {
                    // A connect failure while the device reports an active connection counts as no
                    // response from the server; otherwise it counts as no connection.
                    if (NetworkUtil.isConnectionActive(getContext())) {
                        errorType = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                    } else {
                        errorType = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                    }
                }

                if (errorType != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long networkElapsedTime = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, networkElapsedTime,
                            "dynamicLdbConfig", errorType, realm, getContext());
                }

                progress.dismiss();

                // Cancellation comes from onPause, so no retry dialog is shown for a fragment that
                // is leaving; onResume loads the list again.
                if (!call.isCanceled()) {
                    showCallListFailDialog();
                }

            }
        });
    }

    /**
     * Loads one leaderboard by plb id with the same progress dialog, slow and failure reporting
     * and result codes as the list load, but reported under dynamicLdbDetails. Unlike
     * loadLeaderboardList it does not check for an attached activity before using the context.
     */
    private void loadLeaderboardDetail(final int plbId) {
        final MaterialDialog progress = DialogUtil.dialog(getContext())
                .progress(true, 0)
                .content(R.string.leaderboard_dialog_loading)
                .canceledOnTouchOutside(false)
                .build();

        progress.show();

        int uid = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.UID, -1);
        String token = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.ACCESS_TOKEN);

        ApiRequest apiRequest = new ApiRequest()
                .addParam(ApiRequest.Param.UID, uid)
                .addParam(ApiRequest.Param.ACCESS_TOKEN, token)
                .addParam(ApiRequest.Param.PLB_ID, plbId);

        Call<LeaderboardDetailResponse> call = RestService.getService().getLeaderboardDetail(apiRequest);
        // Stored per id so onPause can cancel it; a repeated load for the same id replaces the
        // earlier entry.
        leaderboardDetailCalls.put(plbId, call);

        final long networkStartTime = System.currentTimeMillis();
        call.enqueue(new Callback<LeaderboardDetailResponse>() {
            @Override
            public void onResponse(Call<LeaderboardDetailResponse> call, Response<LeaderboardDetailResponse> response) {
                long networkEndTime = System.currentTimeMillis();
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long networkElapsedTime = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, networkElapsedTime,
                            "dynamicLdbDetails", NetworkReportService.ERROR_TYPE_SLOW,
                            realm, getContext());
                }
                progress.dismiss();

                if (response.code() == 200) {
                    switch (response.body().getCode()) {
                        case 0:
                            // Caching before posting lets later events for this id be answered
                            // without the network.
                            leaderboardDetailResponses.put(plbId, response.body());
                            EventBus.getDefault().post(new LoadLeaderboardDoneEvent()
                                    .setPlbId(plbId)
                                    .setResponse(response.body()));
                            break;
                        case 101:
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            // Any other body code offers a retry for this id only.
                            showCallFailDialog(plbId);
                            break;
                    }
                } else {
                    showCallFailDialog(plbId);
                }
            }

            @Override
            public void onFailure(Call<LeaderboardDetailResponse> call, Throwable t) {
                int errorType = -1;
                if (t instanceof SocketTimeoutException) {
                    errorType = NetworkReportService.ERROR_TYPE_TIMEOUT;
                } else if (t instanceof ConnectException) {
                    if (NetworkUtil.isConnectionActive(getContext())) {
                        errorType = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                    } else {
                        errorType = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                    }
                }

                if (errorType != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long networkElapsedTime = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, networkElapsedTime,
                            "dynamicLdbDetails", errorType, realm, getContext());
                }

                progress.dismiss();

                // A cancelled detail load stays silent, and onResume does not restart detail
                // loads, so a new LoadLeaderboardEvent is what fetches it again.
                if (!call.isCanceled()) {
                    showCallFailDialog(plbId);
                }
            }
        });
    }

    /**
     * Yes reloads the whole list. No, or cancelling the dialog, finishes the host activity when
     * one is attached, so the user cannot stay on a screen without tabs.
     */
    private void showCallListFailDialog() {
        DialogUtil.dialog(getContext())
                .title(R.string.leaderboard_dialog_load_failed_title)
                .content(R.string.leaderboard_dialog_load_failed_content)
                .positiveText(R.string.common_button_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        loadLeaderboardList();
                    }
                })
                .negativeText(R.string.common_button_no)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Yes retries only this plb id; No just closes the dialog and leaves the activity and the
     * other tabs open.
     */
    private void showCallFailDialog(final int plbId) {
        DialogUtil.dialog(getContext())
                .title(R.string.leaderboard_dialog_load_failed_title)
                .content(R.string.leaderboard_dialog_load_failed_content)
                .positiveText(R.string.common_button_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        loadLeaderboardDetail(plbId);
                    }
                })
                .negativeText(R.string.common_button_no)
                .build()
                .show();
    }
}
