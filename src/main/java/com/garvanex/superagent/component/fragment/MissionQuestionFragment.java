/*
 * Hosts a mission's question screen: three tab buttons swap one container between a question form
 * (or the result of the last submission), all questions and the user's own questions. It submits
 * questions and loads the posted-question list over Retrofit, reports slow or failed calls to
 * NetworkReportService, and keeps question rows and the last retrieve date in Realm. Child screens
 * talk to it through EventBus, which it joins only between onResume and onPause, the same window
 * in which its Realm is open and the refresh timer runs. The timer reloads the list silently every
 * minute; loads that child screens ask for show a progress dialog and offer a retry on failure.
 */
package com.garvanex.superagent.component.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.dao.model.MissionQuestionDto;
import com.garvanex.superagent.dao.model.MissionQuestionRetrievalDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.GetPostedQuestionListResponse;
import com.garvanex.superagent.model.api.SubmitMissionResponse;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.model.event.LoadMissionQuestionListDoneEvent;
import com.garvanex.superagent.model.event.LoadMissionQuestionListEvent;
import com.garvanex.superagent.model.event.NewQuestionEvent;
import com.garvanex.superagent.model.event.PostQuestionCompletedEvent;
import com.garvanex.superagent.model.event.PostQuestionEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.JsonUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the click listener itself so the three tab buttons share one onClick, which tells
 * them apart by view id.
 */
public class MissionQuestionFragment extends Fragment implements View.OnClickListener  {

    /**
     * Argument keys; both values are stored as JSON strings and parsed back in onViewCreated.
     */
    public static final String MISSION = "mission";
    public static final String DETAIL = "detail";

    /**
     * Parsed from the arguments in onViewCreated; mission supplies the mid and state, detail
     * supplies the did sent with each submission.
     */
    private Mission mission;
    private ViewMissionResponse detail;

    private TextView textViewTotalQuestions;
    private TextView textViewTotalPoints;
    private LinearLayout layoutBottombar;
    private Button buttonPostQuestion;
    private Button buttonAllQuestions;
    private Button buttonMyQuestions;

    /**
     * Last list reply with code 0; null until the first successful load, which makes
     * LoadMissionQuestionListEvent go to the server even when it does not ask to.
     */
    private GetPostedQuestionListResponse getQuestionsResponse;
    /**
     * Child screens created once per view; the tabs swap these same instances into the container
     * rather than building new ones.
     */
    private MissionQuestionPostQuestionFragment postQuestionFragment;
    private MissionQuestionAllQuestionsFragment allQuestionsFragment;
    /**
     * Same class as the all-questions screen, created with the flag set to true.
     */
    private MissionQuestionAllQuestionsFragment myQuestionsFragment;
    /**
     * Set by a completed submission and cleared by NewQuestionEvent; while it is set, the post tab
     * shows it instead of the question form.
     */
    private PostQuestionResultFragment postQuestionResultFragment;

    /**
     * The handler is bound to the thread that creates it in onViewCreated, the main thread, so
     * timed loads run there.
     */
    private Handler refreshListHandler;
    private Runnable refreshListRunnable;
    /**
     * Wall-clock time of the next planned refresh; kept across pauses so onResume waits only for
     * what is left of the minute.
     */
    private long nextRefreshTime;

    /**
     * Only the most recent list request is kept, so onPause can cancel just that one.
     */
    private Call<GetPostedQuestionListResponse> loadQuestionListCall;

    private Realm realm;

    public MissionQuestionFragment() {
    }

    /**
     * Serialises both objects with JsonUtil into the argument bundle, which the framework keeps
     * when it recreates the fragment, so a recreated instance needs only the no-argument
     * constructor above.
     */
    public static MissionQuestionFragment newInstance(ViewMissionResponse detail, Mission mission) {
        MissionQuestionFragment fragment = new MissionQuestionFragment();
        Bundle args = new Bundle();
        args.putString(MISSION, JsonUtil.toJson(mission));
        args.putString(DETAIL, JsonUtil.toJson(detail));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mission_question, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Parsed here rather than in onCreate, so each new view works on fresh objects built from
        // the same JSON.
        mission = JsonUtil.fromJson(getArguments().getString(MISSION), Mission.class);
        detail = JsonUtil.fromJson(getArguments().getString(DETAIL), ViewMissionResponse.class);

        layoutBottombar = (LinearLayout) view.findViewById(R.id.missionquestion_layout_bottombar);
        textViewTotalQuestions = (TextView) view.findViewById(R.id.missionquestion_textview_resultdesc1);
        textViewTotalPoints = (TextView) view.findViewById(R.id.missionquestion_textview_points);
        buttonPostQuestion = (Button) view.findViewById(R.id.question_button_post_question);
        buttonAllQuestions = (Button) view.findViewById(R.id.question_button_all_questions);
        buttonMyQuestions = (Button) view.findViewById(R.id.question_button_my_questions);

        buttonPostQuestion.setOnClickListener(this);
        buttonAllQuestions.setOnClickListener(this);
        buttonMyQuestions.setOnClickListener(this);

        // The child screens are built before any tab is chosen, since both the first transaction
        // below and onClick use these fields.
        postQuestionFragment = new MissionQuestionPostQuestionFragment();
        allQuestionsFragment = MissionQuestionAllQuestionsFragment.newInstance(mission, false);
        myQuestionsFragment = MissionQuestionAllQuestionsFragment.newInstance(mission, true);
        // Only a NEW mission starts on the question form; any other state disables the post tab
        // for this view and opens all questions with that tab styled active.
        if (mission.getState() == Mission.State.NEW) {
            getChildFragmentManager().beginTransaction().replace(R.id.question_layout_container, postQuestionFragment).commit();
        } else {
            buttonPostQuestion.setEnabled(false);
            buttonPostQuestion.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonPostQuestion.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            buttonAllQuestions.setBackgroundResource(R.drawable.selector_common_button_activetab);
            buttonAllQuestions.setTextColor(ContextCompat.getColor(getContext(), R.color.color_activetab_text));
            getChildFragmentManager().beginTransaction().replace(R.id.question_layout_container, allQuestionsFragment).commit();
        }

        // The first timed refresh is planned a full minute after the view is created, so opening
        // the screen does not fire a timed load at once.
        nextRefreshTime = System.currentTimeMillis() + 60 * 1000;
        refreshListHandler = new Handler();
        refreshListRunnable = new Runnable() {
            @Override
            public void run() {
                // Timed refreshes pass false: no progress dialog and no failure dialog, so a
                // background reload never interrupts the user.
                loadQuestions(false);

                // The next time is reset from now, so the max below yields 60000 ms here; the 1000
                // ms floor only matters in onResume.
                nextRefreshTime = System.currentTimeMillis() + 60 * 1000;
                long nextRefreshTtl = Math.max(nextRefreshTime - System.currentTimeMillis(), 1000);
                Log.d(MissionQuestionFragment.class.getName(), "timer running in :[" + nextRefreshTtl + "] millis");
                refreshListHandler.postDelayed(this, nextRefreshTtl);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Realm instance lives only from onResume to onPause. The list load reads through this
        // field, so it depends on the fragment being resumed; replies write through their own.
        realm = Realm.getDefaultInstance();
        EventBus.getDefault().register(this);

        // Waits only for the rest of the current minute. Example: paused 40 s after the time was
        // set and resumed 5 s later gives 60000 - 45000 = 15000 ms; resuming more than a minute
        // later gives a negative gap, raised to 1000 ms.
        long nextRefreshTtl = Math.max(nextRefreshTime - System.currentTimeMillis(), 1000);
        Log.d(MissionQuestionFragment.class.getName(), "timer running in :[" + nextRefreshTtl + "] millis");
        refreshListHandler.postDelayed(refreshListRunnable, nextRefreshTtl);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer before the Realm is closed, so no timed load starts while the instance
        // is closed.
        refreshListHandler.removeCallbacks(refreshListRunnable);

        realm.close();
        EventBus.getDefault().unregister(this);

        // Cancels only a request that was enqueued and not yet cancelled; one still in flight then
        // ends in onFailure with isCanceled set, which finishes the hosting activity (see
        // loadQuestions).
        if (loadQuestionListCall != null && loadQuestionListCall.isExecuted() && !loadQuestionListCall.isCanceled())
            loadQuestionListCall.cancel();
    }

    @Override
    public void onClick(View v) {
        // Any focused view's keyboard is hidden before switching, so it is not left over the new
        // tab; getActivity() is null once the fragment is detached.
        View view = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (v.getId() == R.id.question_button_post_question) {
            buttonPostQuestion.setBackgroundResource(R.drawable.selector_common_button_activetab);
            buttonPostQuestion.setTextColor(ContextCompat.getColor(getContext(), R.color.color_activetab_text));
            buttonAllQuestions.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonAllQuestions.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            buttonMyQuestions.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonMyQuestions.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            layoutBottombar.setVisibility(View.GONE);
            if (postQuestionResultFragment == null)
                getChildFragmentManager().beginTransaction().replace(R.id.question_layout_container, postQuestionFragment).commit();
            else
                getChildFragmentManager().beginTransaction().replace(R.id.question_layout_container, postQuestionResultFragment).commit();
        }

        else if (v.getId() == R.id.question_button_all_questions) {
            buttonPostQuestion.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonPostQuestion.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            buttonAllQuestions.setBackgroundResource(R.drawable.selector_common_button_activetab);
            buttonAllQuestions.setTextColor(ContextCompat.getColor(getContext(), R.color.color_activetab_text));
            buttonMyQuestions.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonMyQuestions.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            layoutBottombar.setVisibility(View.GONE);
            getChildFragmentManager().beginTransaction().replace(R.id.question_layout_container, allQuestionsFragment).commit();
        }

        else if (v.getId() == R.id.question_button_my_questions) {
            buttonPostQuestion.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonPostQuestion.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            buttonAllQuestions.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonAllQuestions.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            buttonMyQuestions.setBackgroundResource(R.drawable.selector_common_button_activetab);
            buttonMyQuestions.setTextColor(ContextCompat.getColor(getContext(), R.color.color_activetab_text));
            // Only the my-questions tab shows the bottom bar; the other two tabs hide it.
            layoutBottombar.setVisibility(View.VISIBLE);
            getChildFragmentManager().beginTransaction().replace(R.id.question_layout_container, myQuestionsFragment).commit();
        }
    }

    /**
     * Called by the submission callback itself rather than through the bus, which this fragment
     * leaves in onPause: a reply that arrives after a pause must still complete the mission.
     */
    public void onMessageEvent(PostQuestionCompletedEvent event) {
        // A null flag counts as not 0: the stored mission is left as it is and only the result
        // screen is shown. With flag 0 the mission is marked completed, stamped with the current
        // time and given the awarded points.
        if (event.getResponse().getEnableRetryFlag() != null && event.getResponse().getEnableRetryFlag() == 0) {
            // The DAO object is changed inside the transaction below and then written back with
            // copyToRealmOrUpdate. The write goes through a Realm of its own, because the
            // fragment's one is closed in onPause.
            Realm realm = Realm.getDefaultInstance();
            MissionDto mission = MissionDao.getMission(realm, this.mission.getMid());
            realm.beginTransaction();
            mission.setState(MissionDto.State.COMPLETED);
            mission.setCompletedDate(System.currentTimeMillis());
            mission.setPoints(event.getResponse().getAwardedPoints());
            realm.copyToRealmOrUpdate(mission);
            realm.commitTransaction();
            realm.close();
        }
        // Stored before the isAdded check, so on this instance the post tab shows this result
        // whenever it is opened again.
        postQuestionResultFragment = PostQuestionResultFragment.newInstance(event.getResponse());
        // The reply may come after the activity saved its state; the result is shown anyway. Once
        // the screen is closed and the fragment detached, there is nowhere to show it.
        if (isAdded()) {
            getChildFragmentManager().beginTransaction().replace(R.id.question_layout_container, postQuestionResultFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Clears the stored result so the post tab goes back to the question form; the same form
     * instance is reused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewQuestionEvent event) {
        postQuestionResultFragment = null;
        getChildFragmentManager().beginTransaction().replace(R.id.question_layout_container, postQuestionFragment).commit();
    }

    /**
     * Loads from the server when the event asks for it or nothing is cached, always with progress
     * and a failure dialog; otherwise it answers at once from the cached reply without a request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadMissionQuestionListEvent event) {
        Log.i(MissionQuestionFragment.class.getName(), "load mission question list");
        if (event.isLoadFromServer() || getQuestionsResponse == null) {
            loadQuestions(true);
        } else {
            EventBus.getDefault().post(new LoadMissionQuestionListDoneEvent());

            // getQuantityString takes the count twice, once to pick the plural form and once as
            // the format argument; a total of 1 picks the singular text and fills in 1.
            textViewTotalQuestions.setText(getResources().getQuantityString(
                    R.plurals.missionquestion_textview_total_questions,
                    getQuestionsResponse.getTotalQuestion(),
                    getQuestionsResponse.getTotalQuestion()));

            textViewTotalPoints.setText(getResources().getQuantityString(
                    R.plurals.missionquestion_textview_total_points,
                    getQuestionsResponse.getTotalPoints(),
                    getQuestionsResponse.getTotalPoints()));
        }
    }

    /**
     * Submits the question text for the mission's did; a uid of -1 is sent when none is stored.
     * The progress dialog cannot be closed by touching outside and stays up until a reply or
     * failure arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final PostQuestionEvent event) {
        Log.i(getClass().getName(), "incoming post question event, question:[" + event.getQuestion() + "]");
        final int uid = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.UID, -1);
        final String accessToken = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.ACCESS_TOKEN);
        final int did = detail.getDid();
        final String missionValue = event.getQuestion();

        final MaterialDialog progress = DialogUtil
                .dialog(getContext())
                .progress(true, 0)
                .content(R.string.missionquestion_dialog_submitting)
                .canceledOnTouchOutside(false)
                .build();
        progress.show();

        Call<SubmitMissionResponse> call = RestService.getService().submitMission(new ApiRequest()
                .addParam(ApiRequest.Param.UID, uid)
                .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                .addParam(ApiRequest.Param.DID, did)
                .addParam(ApiRequest.Param.MISSION_VALUE, missionValue));
        // Taken after the call is built and just before enqueue, so the measured time covers
        // queueing and the network round trip.
        final long networkStartTime = System.currentTimeMillis();
        // The application context stays valid when the reply comes after the fragment is detached.
        final Context context = getContext().getApplicationContext();
        call.enqueue(new Callback<SubmitMissionResponse>() {
            @Override
            public void onResponse(Call<SubmitMissionResponse> call,
                                   final Response<SubmitMissionResponse> response) {
                long networkEndTime = System.currentTimeMillis();

                // report type 2: slow response
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long timeTaken = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, timeTaken,
                            "submitMission",
                            NetworkReportService.ERROR_TYPE_SLOW, realm, context);
                }

                // The dialog is closed before the code is checked, so every outcome below starts
                // with it gone.
                progress.dismiss();
                // An HTTP status other than 200 gets the same retry dialog as an unknown code in
                // the body.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    switch (response.body().getCode()) {
                        // Code 101 posts AuthInvalidatedEvent and nothing else: no dialog and no
                        // retry.
                        case 101:
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;

                        // Codes 0, 102 and 103 are all handled as a completed submission. The
                        // user's points, position and level are saved, then
                        // PostQuestionCompletedEvent carries the body to the result screen, and
                        // through the bus to the question form.
                        case 0:
                        case 102:
                        case 103:
                            SharedPreferencesUtil.setProperty(context,
                                    SharedPreferencesUtil.Property.POINTS,
                                    response.body().getPoints());
                            SharedPreferencesUtil.setProperty(context,
                                    SharedPreferencesUtil.Property.POSITION,
                                    response.body().getPosition());
                            SharedPreferencesUtil.setProperty(context,
                                    SharedPreferencesUtil.Property.LEVEL,
                                    response.body().getLevel());
                            PostQuestionCompletedEvent completedEvent = new PostQuestionCompletedEvent().setResponse(response.body());
                            MissionQuestionFragment.this.onMessageEvent(completedEvent);
                            EventBus.getDefault().post(completedEvent);
                            break;

                        // Any other code offers a retry; Yes calls this method again with the same
                        // event, which reads the uid and token afresh and shows a new progress
                        // dialog, while No only closes the dialog.
                        default:
                            DialogUtil.dialog(getContext())
                                    .title(R.string.missiondetail_dialog_submitfail_title)
                                    .content(R.string.missiondetail_dialog_submitfail_content)
                                    .positiveText(R.string.common_button_yes)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            MissionQuestionFragment.this.onMessageEvent(event);
                                        }
                                    })
                                    .negativeText(R.string.common_button_no)
                                    .build().show();
                            break;
                    }
                } else {
                    DialogUtil.dialog(getContext())
                            .title(R.string.missiondetail_dialog_submitfail_title)
                            .content(R.string.missiondetail_dialog_submitfail_content)
                            .positiveText(R.string.common_button_yes)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    MissionQuestionFragment.this.onMessageEvent(event);
                                }
                            })
                            .negativeText(R.string.common_button_no)
                            .build().show();
                }
            }

            @Override
            public void onFailure(Call<SubmitMissionResponse> call, Throwable t) {
                // report types: 1 timeout, 3 failed with active connection, 4 no connection
                int errorType = -1;
                // Only timeouts and connection failures are reported; any other Throwable leaves
                // errorType at -1 and skips the report, but the retry dialog below is still shown.
                if (t instanceof SocketTimeoutException)
                    errorType = NetworkReportService.ERROR_TYPE_TIMEOUT;
                else if (t instanceof ConnectException) {
                    // A ConnectException is split by whether the device still has an active
                    // connection.
                    if (NetworkUtil.isConnectionActive(getContext()))
                        errorType = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                    else
                        errorType = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                }

                // The times come from the moment of failure, so timeTaken is how long the attempt
                // ran before it failed.
                if (errorType != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long timeTaken = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, timeTaken,
                            "submitMission",
                            errorType, realm, getContext());
                }

                progress.dismiss();
                DialogUtil.dialog(getContext())
                        .title(R.string.missiondetail_dialog_submitfail_title)
                        .content(R.string.missiondetail_dialog_submitfail_content)
                        .positiveText(R.string.common_button_yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                MissionQuestionFragment.this.onMessageEvent(event);
                            }
                        })
                        .negativeText(R.string.common_button_no)
                        .build().show();
            }
        });
    }

    /**
     * Fetches the questions posted for this mission since the stored retrieve date and saves them
     * to Realm. showProgress decides both whether the progress dialog appears and whether a failed
     * load offers a retry; timed loads pass false and fail silently.
     */
    private void loadQuestions(final boolean showProgress) {
        final int uid = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.UID, -1);
        final String accessToken = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.ACCESS_TOKEN);
        final int mid = mission.getMid();

        // The retrieval row's key joins uid and mid, so uid 7 and mid 12 give "7-12"; with no row
        // yet, 0 is sent as the retrieved date.
        MissionQuestionRetrievalDto retrieval = realm.where(MissionQuestionRetrievalDto.class).equalTo("pk", uid + "-" + mid).findFirst();
        long lastSyncTime = retrieval == null ? 0 : retrieval.getRetrieveDate();

        // The dialog is always built but shown only when showProgress is true; the later dismiss
        // calls then have nothing to close.
        final MaterialDialog progress = DialogUtil
                .dialog(getContext())
                .progress(true, 0)
                .content(R.string.missionquestion_dialog_list_loading)
                .canceledOnTouchOutside(false)
                .build();
        if (showProgress)
            progress.show();

        // Replaces any earlier call in the field, so when a timed load and a requested load
        // overlap, only the later one can be cancelled by onPause.
        loadQuestionListCall = RestService.getService().getPostedQuestionList(new ApiRequest()
                .addParam(ApiRequest.Param.UID, uid)
                .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                .addParam(ApiRequest.Param.MID, mid)
                .addParam(ApiRequest.Param.MISSION_RETRIEVED_DATE, lastSyncTime));
        final long networkStartTime = System.currentTimeMillis();
        loadQuestionListCall.enqueue(new Callback<GetPostedQuestionListResponse>() {
            @Override
            public void onResponse(Call<GetPostedQuestionListResponse> call,
                                   final Response<GetPostedQuestionListResponse> response) {
                long networkEndTime = System.currentTimeMillis();

                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long timeTaken = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, timeTaken,
                            "questionList",
                            NetworkReportService.ERROR_TYPE_SLOW, realm, getContext());
                }

                progress.dismiss();
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    switch (response.body().getCode()) {
                        case 0:
                            // Cached before the Realm writes are queued, so a
                            // LoadMissionQuestionListEvent can reuse it while they run.
                            getQuestionsResponse = response.body();
                            textViewTotalQuestions.setText(getResources().getQuantityString(
                                    R.plurals.missionquestion_textview_total_questions,
                                    getQuestionsResponse.getTotalQuestion(),
                                    getQuestionsResponse.getTotalQuestion()));
                            textViewTotalPoints.setText(getResources().getQuantityString(
                                    R.plurals.missionquestion_textview_total_points,
                                    getQuestionsResponse.getTotalPoints(),
                                    getQuestionsResponse.getTotalPoints()));

                            // This saves the server's retrieve date for the next sync. It runs as
                            // its own async transaction, separate from the question write. Both go
                            // through a Realm of their own: onPause cancels only the latest load,
                            // so an earlier one can answer after the fragment's Realm is closed.
                            Realm realm = Realm.getDefaultInstance();
                            realm.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    // Built with the same uid-mid key that the lookup above reads
                                    // and saved with copyToRealmOrUpdate, which updates the row
                                    // for an existing primary key instead of adding one.
                                    MissionQuestionRetrievalDto retrieval = new MissionQuestionRetrievalDto();
                                    retrieval.setMid(mid);
                                    retrieval.setUid(uid);
                                    retrieval.setPk(uid + "-" + mid);
                                    retrieval.setRetrieveDate(response.body().getRetrieveDate());
                                    realm.copyToRealmOrUpdate(retrieval);
                                }
                            });

                            realm.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    // Each posted question becomes one row keyed uid-mid-mqid, for
                                    // example "7-12-345" for mqid 345; userUid holds the signed-in
                                    // uid, while uid is copied from the reply item. An empty list
                                    // writes nothing, but the transaction still succeeds.
                                    List<MissionQuestionDto> questions = new ArrayList<>();
                                    for (GetPostedQuestionListResponse.PostedQuestion item : response.body().getPostedQuestionList()) {
                                        MissionQuestionDto question = new MissionQuestionDto();
                                        question.setPk(uid + "-" + mid + "-" + item.getMqid());
                                        question.setUserUid(uid);
                                        question.setMid(mid);
                                        question.setUid(item.getUid());
                                        question.setMqid(item.getMqid());
                                        question.setFeedbackType(item.getFeedbackType());
                                        question.setLikeCount(item.getLikeCount());
                                        question.setQuestion(item.getQuestion());
                                        question.setPoints(item.getPoints());
                                        question.setState(item.getState());
                                        questions.add(question);
                                    }
                                    realm.copyToRealmOrUpdate(questions);
                                }
                            }, new Realm.Transaction.OnSuccess() {
                                @Override
                                public void onSuccess() {
                                    // Posted only after the question rows are committed, not after
                                    // the retrieve-date write.
                                    EventBus.getDefault().post(new LoadMissionQuestionListDoneEvent());
                                }
                            });
                            realm.close();
                            break;

                        // An invalid login posts AuthInvalidatedEvent with no done event and no
                        // dialog.
                        case 101:
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;

                        // Other codes, like non-200 replies below, show the retry dialog only for
                        // loads that asked for progress; timed loads fail silently.
                        default:
                            if (showProgress)
                                showLoadQuestionsFailDialog();
                            break;
                    }
                } else {
                    if (showProgress)
                        showLoadQuestionsFailDialog();
                }
            }

            @Override
            public void onFailure(Call<GetPostedQuestionListResponse> call, Throwable t) {
                int errorType = -1;
                if (t instanceof SocketTimeoutException)
                    errorType = NetworkReportService.ERROR_TYPE_TIMEOUT;
                else if (t instanceof ConnectException) {
                    if (NetworkUtil.isConnectionActive(getContext()))
                        errorType = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                    else
                        errorType = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                }

                if (errorType != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long timeTaken = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, timeTaken,
                            "questionList",
                            errorType, realm, getContext());
                }

                progress.dismiss();
                Log.e(MissionQuestionFragment.class.getName(), t.getMessage(), t);
                // A cancelled call, as onPause causes, finishes the hosting activity when one is
                // still attached and never shows a dialog.
                if (call.isCanceled()) {
                    if (getActivity() != null)
                        getActivity().finish();
                } else if (showProgress)
                    showLoadQuestionsFailDialog();
            }
        });
    }

    /**
     * Yes starts a new load with progress; No and cancelling the dialog both post
     * LoadMissionQuestionListDoneEvent with nothing loaded, so a load that is given up still ends
     * with a done event.
     */
    private void showLoadQuestionsFailDialog() {
        DialogUtil.dialog(getContext())
                .title(R.string.missionquestion_dialog_load_list_failed_title)
                .content(R.string.missiondetail_dialog_submitfail_content)
                .positiveText(R.string.common_button_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        loadQuestions(true);
                    }
                })
                .negativeText(R.string.common_button_no)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EventBus.getDefault().post(new LoadMissionQuestionListDoneEvent());
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        EventBus.getDefault().post(new LoadMissionQuestionListDoneEvent());
                    }
                })
                .build().show();
    }
}
