/*
 * Lists a mission's approved questions from the local Realm store, lets the user like or unlike
 * one through the REST service, and opens a question's detail screen. Loading runs through the
 * event bus: onResume posts a load request, and a LoadMissionQuestionListDoneEvent makes this
 * fragment run an async Realm query whose change listener fills the adapter. A like event submits
 * the toggled feedback, then updates the shown item and the stored row on success. The Realm
 * instance and the bus registration both exist only between onResume and onPause, and every
 * subscriber here uses them.
 */
package com.garvanex.superagent.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.ViewMissionQuestionActivity;
import com.garvanex.superagent.component.adapter.MissionQuestionListAdapter;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.dao.model.MissionQuestionDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.GetPostedQuestionListResponse;
import com.garvanex.superagent.model.api.UserFeedbackResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.model.event.LikeQuestionEvent;
import com.garvanex.superagent.model.event.LoadMissionQuestionListDoneEvent;
import com.garvanex.superagent.model.event.LoadMissionQuestionListEvent;
import com.garvanex.superagent.model.event.QuestionClickedEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.JsonUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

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

public class MissionQuestionAllQuestionsFragment extends Fragment {

    /**
     * Argument keys: MISSION holds the mission as JSON, and SHOW_OWN_ONLY narrows the list to the
     * current user's own questions.
     */
    public static final String MISSION = "mid";
    public static final String SHOW_OWN_ONLY = "showOwnOnly";

    private MissionQuestionListAdapter adapter;
    private RecyclerView recyclerView;
    private TextView textViewEmptyList;
    private Realm realm;
    private Mission mission;
    private boolean showOwnOnly;
    /**
     * Kept in a field so that onPause can cancel a like request that is still in flight.
     */
    private Call<UserFeedbackResponse> submitFeedbackCall;
    // Held here: Realm keeps its listeners only as long as the results are referenced.
    private RealmResults<MissionQuestionDto> missionQuestionDtoList;

    /**
     * The mission travels as a JSON string in the arguments bundle and is parsed back in
     * onViewCreated, so the fragment can be rebuilt from its arguments alone.
     */
    public static MissionQuestionAllQuestionsFragment newInstance(Mission mission, boolean showOwnOnly) {
        Bundle args = new Bundle();
        args.putString(MISSION, JsonUtil.toJson(mission));
        args.putBoolean(SHOW_OWN_ONLY, showOwnOnly);
        MissionQuestionAllQuestionsFragment fragment = new MissionQuestionAllQuestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mission_question_all_questions, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mission = JsonUtil.fromJson(getArguments().getString(MISSION), Mission.class);
        showOwnOnly = getArguments().getBoolean(SHOW_OWN_ONLY, false);

        // The uid falls back to -1 when none is stored, and it is passed to the adapter.
        int uid = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.UID, -1);
        adapter = new MissionQuestionListAdapter()
                .setUid(uid);

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.missionquestion_layout_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.missionquestion_list_questionlist);
        textViewEmptyList = (TextView) view.findViewById(R.id.missionquestion_textview_emptylist);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once and is not tied to the reload; the event only asks
                // for a load from the server.
                swipeRefreshLayout.setRefreshing(false);
                EventBus.getDefault().post(new LoadMissionQuestionListEvent().setLoadFromServer(true));
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Realm is opened before registering, because the done-event handler queries it.
        // Registering before the post lets a done event sent in reply reach this fragment.
        realm = Realm.getDefaultInstance();
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new LoadMissionQuestionListEvent());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a call that has started and is not already cancelled is cancelled. A cancelled call
        // reaches onFailure with isCanceled true, and that path finishes the host activity.
        if(submitFeedbackCall != null && submitFeedbackCall.isExecuted() && !submitFeedbackCall.isCanceled()) {
            submitFeedbackCall.cancel();
        }
        EventBus.getDefault().unregister(this);
        // Pairs with the getDefaultInstance in onResume, so each resume works on a fresh instance.
        realm.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadMissionQuestionListDoneEvent event) {
        int uid = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.UID, -1);
        // The results of an earlier event are replaced, and their listener with them.
        if(missionQuestionDtoList != null) {
            missionQuestionDtoList.removeAllChangeListeners();
        }
        // Both queries scope rows to the signed-in user (userUid) and this mission, and keep only
        // APPROVED questions sorted by mqid descending. showOwnOnly also requires the question's
        // uid to equal the current user, which keeps only the user's own questions.
        if(showOwnOnly) {
            missionQuestionDtoList = realm.where(MissionQuestionDto.class)
                    .equalTo("userUid", uid)
                    .equalTo("mid", mission.getMid())
                    .equalTo("uid", uid)
                    .equalTo("state", MissionQuestionDto.State.APPROVED)
                    .findAllSortedAsync("mqid", Sort.DESCENDING);
        }
        else {
            missionQuestionDtoList = realm.where(MissionQuestionDto.class)
                    .equalTo("userUid", uid)
                    .equalTo("mid", mission.getMid())
                    .equalTo("state", MissionQuestionDto.State.APPROVED)
                    .findAllSortedAsync("mqid", Sort.DESCENDING);
        }

        // The async query fills in later, and this listener runs when results arrive and again
        // after later writes. Each run copies every row into a new PostedQuestion, so the adapter
        // holds plain objects rather than Realm rows.
        missionQuestionDtoList.addChangeListener(new RealmChangeListener<RealmResults<MissionQuestionDto>>() {
            @Override
            public void onChange(RealmResults<MissionQuestionDto> iMissionQuestionDtoList) {
                List<GetPostedQuestionListResponse.PostedQuestion> postedQuestionList = new ArrayList<>();
                for(MissionQuestionDto missionQuestionDto : iMissionQuestionDtoList) {
                    postedQuestionList.add(new GetPostedQuestionListResponse.PostedQuestion()
                            .setUid(missionQuestionDto.getUid())
                            .setQuestion(missionQuestionDto.getQuestion())
                            .setFeedbackType(missionQuestionDto.getFeedbackType())
                            .setLikeCount(missionQuestionDto.getLikeCount())
                            .setMqid(missionQuestionDto.getMqid())
                            .setPoints(missionQuestionDto.getPoints()));
                }
                // The empty-list text shows only for a COMPLETED mission with no questions. For
                // example, an empty list on a mission in any other state still shows the
                // RecyclerView with no items.
                boolean isEmptyList = mission.getState() == Mission.State.COMPLETED && postedQuestionList.isEmpty();
                textViewEmptyList.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(isEmptyList ? View.GONE : View.VISIBLE);
                adapter.setPostedQuestionList(postedQuestionList);
                // The new list can be longer or shorter than the old one, so the whole list is
                // signalled as changed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final LikeQuestionEvent event) {
        // The progress dialog cannot be dismissed by an outside touch. Both onResponse and
        // onFailure dismiss it.
        final MaterialDialog progress = DialogUtil.dialog(getContext())
                .progress(true, 0)
                .content(R.string.missionquestion_dialog_submitting)
                .canceledOnTouchOutside(false)
                .build();
        progress.show();

        final int uid = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.UID, -1);
        final String accessToken = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.ACCESS_TOKEN);
        final int mqId = event.getPostedQuestion().getMqid();
        // Toggle the current like state
        final int feedbackType = event.getPostedQuestion().getFeedbackType() == 0 ? 1 : 0;

        // feedbackType is 1 when the question's current value is 0, and 0 for any other value,
        // e.g. 0 → 1, 1 → 0, 2 → 0.
        submitFeedbackCall = RestService.getService().submitUserFeedback(new ApiRequest()
                    .addParam(ApiRequest.Param.UID, uid)
                    .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                    .addParam(ApiRequest.Param.MQID, mqId)
                    .addParam(ApiRequest.Param.FEEDBACK_TYPE, feedbackType));

        // This start time feeds the slow-response report in onResponse and the duration of the
        // error report in onFailure.
        final long networkStartTime = System.currentTimeMillis();
        submitFeedbackCall.enqueue(new Callback<UserFeedbackResponse>() {

            @Override
            public void onResponse(Call<UserFeedbackResponse> call, final Response<UserFeedbackResponse> response) {
                long networkEndTime = System.currentTimeMillis();
                // A slow round trip is recorded before the status is checked, so slow failed
                // responses are reported too.
                if(NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long networkDurationTime = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime,
                            networkDurationTime, "submitUserFeedback",
                            NetworkReportService.ERROR_TYPE_SLOW, realm, getContext());
                }
                progress.dismiss();
                // The body code is read only on HTTP 200. Code 0 means success, 101 signals an
                // invalidated login, and any other code or HTTP status offers a retry.
                if(response.code() == 200) {
                    switch (response.body().getCode()) {
                        case 0:
                            // The in-memory question is updated and its row redrawn by index
                            // first. The stored row is then written, and that write can fire the
                            // list's change listener, which rebuilds the whole list from Realm.
                            event.getPostedQuestion().setFeedbackType(feedbackType);
                            event.getPostedQuestion().setLikeCount(response.body().getLikeCount());
                            adapter.notifyItemChanged(event.getIndex());
                            // The stored row is found by user, mission and question id, and its
                            // like count and feedback type are set inside a write transaction.
                            final MissionQuestionDto missionQuestionDto = realm.where(MissionQuestionDto.class)
                                    .equalTo("userUid", uid)
                                    .equalTo("mid", mission.getMid())
                                    .equalTo("mqid", mqId)
                                    .findFirst();
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    missionQuestionDto.setLikeCount(response.body().getLikeCount());
                                    missionQuestionDto.setFeedbackType(feedbackType);
                                    realm.copyToRealmOrUpdate(missionQuestionDto);
                                }
                            });
                            break;
                        case 101:
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            showSubmitFailDialog(event);
                            break;
                    }
                }
                else {
                    showSubmitFailDialog(event);
                }
            }

            @Override
            public void onFailure(Call<UserFeedbackResponse> call, Throwable t) {
                // errorType stays -1 for any other failure, cancellation included, and then no
                // network report is saved. A ConnectException is split by whether the device still
                // has an active connection.
                int errorType = -1;
                if (t instanceof SocketTimeoutException) {
                    errorType = NetworkReportService.ERROR_TYPE_TIMEOUT;
                }
                else if (t instanceof ConnectException) {
                    if(NetworkUtil.isConnectionActive(getContext())) {
                        errorType = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                    }
                    else {
                        errorType = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                    }
                }
                if(errorType != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long networkDurationTime = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime,
                            networkDurationTime, "submitUserFeedback", errorType,
                            realm, getContext());
                }
                progress.dismiss();
                Log.e(MissionQuestionAllQuestionsFragment.class.getName(), t.getMessage(), t);
                // A cancelled call, as from onPause, closes the host activity if it is still
                // attached. Any other failure offers a retry.
                if(call.isCanceled()) {
                    if(getActivity() != null) {
                        getActivity().finish();
                    }
                }
                else {
                    showSubmitFailDialog(event);
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionClickedEvent event) {
        // The detail screen receives the question id under "mqId" and the mission as JSON under
        // "mission".
        startActivity(new Intent(getContext(), ViewMissionQuestionActivity.class)
                .putExtra("mqId", event.getPostedQuestion().getMqid())
                .putExtra("mission", JsonUtil.toJson(mission)));
    }

    /**
     * Choosing yes re-runs the like handler with the same event. A failed attempt never changes
     * the question's feedbackType, so the retry recomputes and sends the same toggled value.
     * Choosing no only closes the dialog.
     */
    private void showSubmitFailDialog(final LikeQuestionEvent event) {
        DialogUtil.dialog(getContext())
                .title(R.string.missionquestion_dialog_submitting)
                .content(R.string.missionquestion_dialog_submit_feedback_failed_content)
                .positiveText(R.string.common_button_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onMessageEvent(event);
                    }
                })
                .negativeText(R.string.common_button_no)
                .build()
                .show();
    }
}
