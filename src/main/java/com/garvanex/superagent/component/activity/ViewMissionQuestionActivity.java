/*
 * Shows one mission question with its answer, lets the user toggle a like on it, and copies the
 * server's values into the locally stored MissionQuestionDto. onCreate reads the question id and a
 * JSON-encoded Mission from the intent and binds the views. onResume opens a Realm instance and
 * fetches the detail while none is cached; the cached response in missionQuestionResponse also
 * gates like clicks. A like click sends the opposite of the cached feedback type and, on success,
 * updates the cache, the views and the stored row. Both requests are cancelled in onPause, record
 * slow or failed calls through NetworkReportService, and fall back to retry dialogs.
 */
package com.garvanex.superagent.component.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.base.BaseActivity;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.component.fragment.MissionQuestionAllQuestionsFragment;
import com.garvanex.superagent.component.fragment.MissionQuestionFragment;
import com.garvanex.superagent.dao.model.MissionQuestionDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.UserFeedbackResponse;
import com.garvanex.superagent.model.api.ViewMissionQuestionDetailResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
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

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, so the like icon and the like-count label share one handler.
 */
public class ViewMissionQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: MQID carries the question id as an int, and MISSION carries the mission
     * serialized as JSON for JsonUtil.fromJson.
     */
    public static final String MQID = "mqId";
    public static final String MISSION = "mission";

    private Mission mission;
    /**
     * Opened in onResume and closed in onPause. Both callbacks use it to save network reports and
     * to update the stored question.
     */
    private Realm realm;
    /**
     * Question id from the intent, or -1 when the extra is absent; it is sent with both requests
     * and used to find the stored row.
     */
    private int mqId;
    /**
     * Both calls are kept in fields so onPause can cancel whichever request is in flight.
     */
    private Call<ViewMissionQuestionDetailResponse> viewQuestionDetailCall;
    private Call<UserFeedbackResponse> submitFeedbackCall;
    private LinearLayout layoutBottomBar;

    /**
     * Null until a detail response with code 0 arrives. onResume refetches only while it is null,
     * and onClick ignores likes until it is set; submitFeedback reads its feedback type and
     * updates its like count and feedback type.
     */
    private ViewMissionQuestionDetailResponse missionQuestionResponse;

    private TextView textViewLike;
    private TextView textViewQuestion;
    private TextView textViewAnswer;
    private TextView textViewPostedPoints;
    private ImageButton buttonLike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_question);

        mqId = getIntent().getIntExtra(MQID, -1);
        // The mission supplies the toolbar title and the mid used in the local Realm queries.
        mission = JsonUtil.fromJson(getIntent().getStringExtra(MISSION), Mission.class);

        ImageButton buttonNavigation = (ImageButton) findViewById(R.id.common_button_navigation);
        buttonNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView textViewTitle = (TextView) findViewById(R.id.common_textview_title);

        textViewTitle.setText(mission.getName());

        ImageView imageViewMissionIcon = (ImageView) findViewById(R.id.common_image_missionicon);
        imageViewMissionIcon.setImageResource(R.drawable.ic_common_image_postquestion);

        textViewLike = (TextView) findViewById(R.id.missionquestion_textview_like);
        buttonLike = (ImageButton) findViewById(R.id.missionquestion_button_like);
        layoutBottomBar = (LinearLayout) findViewById(R.id.missionquestion_layout_bottombar);

        textViewQuestion = (TextView) findViewById(R.id.missionquestion_textview_question);
        textViewAnswer = (TextView) findViewById(R.id.missionquestion_textview_answer);
        textViewPostedPoints = (TextView) findViewById(R.id.missionquestion_textview_resultdesc1);

        // Both like views route to onClick at the end of the class.
        buttonLike.setOnClickListener(this);
        textViewLike.setOnClickListener(this);
    }



    @Override
    protected void onPause() {
        super.onPause();

        // isExecuted and !isCanceled limit cancel to a request that was enqueued and is still
        // live. A cancelled Retrofit call reports through onFailure, where the isCanceled check
        // skips the error dialog.
        if (viewQuestionDetailCall != null && viewQuestionDetailCall.isExecuted() && !viewQuestionDetailCall.isCanceled()) {
            viewQuestionDetailCall.cancel();
        }

        if (submitFeedbackCall != null && submitFeedbackCall.isExecuted() && !submitFeedbackCall.isCanceled()) {
            submitFeedbackCall.cancel();
        }

        // Pairs with the getDefaultInstance call in onResume, so each foreground period gets its
        // own instance.
        realm.close();
    }

    @Override
    protected void onResume() {
        super.onResume();

        realm = Realm.getDefaultInstance();

        // Skips the request once a load has succeeded, so returning from the background keeps the
        // shown data without another call.
        if (missionQuestionResponse == null) {
            loadQuestionDetail();
        }
    }

    /**
     * Fetches the detail for mqId with the stored uid and access token, behind a progress dialog
     * that an outside touch cannot dismiss. Body code 0 fills the views and the stored row, and
     * 101 posts AuthInvalidatedEvent. Any other code, or an HTTP status other than 200, offers a
     * retry.
     */
    private void loadQuestionDetail() {
        final MaterialDialog progress = DialogUtil.dialog(this).progress(true, 0).content(R.string.missionquestion_dialog_question_loading).canceledOnTouchOutside(false).build();

        progress.show();

        // Falls back to -1 when no user id is stored; the same value is compared with the
        // question's author uid below.
        final int uid = SharedPreferencesUtil.getIntProperty(ViewMissionQuestionActivity.this, SharedPreferencesUtil.Property.UID, -1);
        String accessToken = SharedPreferencesUtil.getProperty(ViewMissionQuestionActivity.this, SharedPreferencesUtil.Property.ACCESS_TOKEN);

        viewQuestionDetailCall = RestService.getService().viewQuestionDetail(new ApiRequest()
                .addParam(ApiRequest.Param.UID, uid)
                .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                .addParam(ApiRequest.Param.MQID, mqId));

        // Start time shared by both callbacks to compute the duration passed to
        // NetworkReportService.
        final long networkStartTime = System.currentTimeMillis();

        viewQuestionDetailCall.enqueue(new Callback<ViewMissionQuestionDetailResponse>() {
            @Override
            public void onResponse(Call<ViewMissionQuestionDetailResponse> call, Response<ViewMissionQuestionDetailResponse> response) {
                long networkEndTime = System.currentTimeMillis();
                // isSlow judges from the start and end times. A slow response is only recorded and
                // is still processed normally below.
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long duration = networkEndTime - networkStartTime;
                    // status 2: slow response
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, duration,
                            "viewQuestion", NetworkReportService.ERROR_TYPE_SLOW, realm, ViewMissionQuestionActivity.this);
                }

                progress.dismiss();

                // Only an HTTP 200 body is read; the body's own code then chooses between success,
                // invalidated auth and failure.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    switch (response.body().getCode()) {
                        case 0:
                            // Cached before the views are filled, so from here on onClick accepts
                            // likes and onResume stops refetching.
                            missionQuestionResponse = response.body();
                            final int likeCount = response.body().getQuestionDetails().getLikeCount();
                            final int feedback = response.body().getQuestionDetails().getFeedbackType();
                            final int points = response.body().getQuestionDetails().getPoints();
                            final int questionUid = response.body().getQuestionDetails().getUid();
                            final String question = response.body().getQuestionDetails().getQuestion();
                            final String answer = response.body().getQuestionDetails().getAnswer();

                            // The plural resource picks its form from likeCount, and the count is
                            // passed again as the format argument; for example, 1 selects the
                            // "one" form and 3 selects the "other" form, each showing the number.
                            textViewLike.setText(getResources().getQuantityString(R.plurals.missionquestion_textview_likes, likeCount, likeCount));
                            // Feedback type 1 is drawn as liked, with blue text and a blue icon;
                            // any other value uses white for both.
                            textViewLike.setTextColor(feedback == 1 ?
                                    ContextCompat.getColor(ViewMissionQuestionActivity.this, R.color.color_like_blue) : ContextCompat.getColor(ViewMissionQuestionActivity.this, R.color.color_white));

                            buttonLike.setImageResource(feedback == 1 ? R.drawable.ic_image_like_blue : R.drawable.ic_image_like_white);

                            textViewQuestion.setText(question);
                            textViewAnswer.setText(answer);

                            // The bottom bar with the posted-points text appears only when the
                            // signed-in uid equals the question's author uid; otherwise it is
                            // removed from layout with GONE.
                            if (questionUid == uid) {
                                layoutBottomBar.setVisibility(View.VISIBLE);
                                textViewPostedPoints.setText(getResources().getQuantityString(R.plurals.missionquestion_textview_postbyyou, points, points));
                            } else {
                                layoutBottomBar.setVisibility(View.GONE);
                            }

                            // The stored row is matched on three fields: user uid, mission mid and
                            // mqId. findFirst takes the first match.
                            final MissionQuestionDto questionDto = realm.where(MissionQuestionDto.class)
                                    .equalTo("userUid", uid)
                                    .equalTo("mid", mission.getMid())
                                    .equalTo("mqid", mqId)
                                    .findFirst();

                            // Managed Realm objects can only be changed inside a write
                            // transaction. The server values overwrite like count, feedback type,
                            // points, author uid and question text; the answer is shown but not
                            // stored.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    questionDto.setLikeCount(likeCount);
                                    questionDto.setFeedbackType(feedback);
                                    questionDto.setPoints(points);
                                    questionDto.setUid(questionUid);
                                    questionDto.setQuestion(question);

                                    realm.copyToRealmOrUpdate(questionDto);
                                }
                            });

                            break;
                        case 101:
                            // Code 101 posts AuthInvalidatedEvent on the default EventBus and
                            // shows no dialog here.
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            showLoadQuestionFailDialog();
                            break;
                    }
                } else {
                    showLoadQuestionFailDialog();
                }
            }

            @Override
            public void onFailure(Call<ViewMissionQuestionDetailResponse> call, Throwable t) {
                // Stays -1 when the throwable is neither a timeout nor a connect failure, and then
                // no network report is saved.
                int networkStatus = -1;

                // 1: timeout, 3: no response, 4: no internet
                if (t instanceof SocketTimeoutException) {
                    networkStatus = NetworkReportService.ERROR_TYPE_TIMEOUT;
                } else if (t instanceof ConnectException) {
                    // A ConnectException is split by whether the device has an active connection:
                    // connected counts as no response from the server, otherwise as no connection.
                    networkStatus = NetworkUtil.isConnectionActive(ViewMissionQuestionActivity.this) ?
                            NetworkReportService.ERROR_TYPE_NO_RESPONSE : NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                }

                if (networkStatus != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long duration = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, duration,
                            "viewQuestion", networkStatus, realm, ViewMissionQuestionActivity.this);
                }

                progress.dismiss();
                Log.e(MissionQuestionFragment.class.getName(), t.getMessage(), t);

                // A cancelled call shows no failure dialog; onResume loads the question again.
                if (call.isCanceled()) {
                    return;
                }

                showLoadQuestionFailDialog();
            }
        });
    }

    /**
     * Toggles the like by sending the opposite of the cached feedback type: cached 0 sends 1, and
     * cached 1 (or any non-zero value) sends 0. On code 0, the cache, the views and the stored row
     * take the sent type and the server's like count.
     */
    private void submitFeedback() {
        final MaterialDialog progress = DialogUtil.dialog(ViewMissionQuestionActivity.this)
                .progress(true, 0).content(R.string.missionquestion_dialog_submitting).canceledOnTouchOutside(false).build();

        progress.show();

        final int uid = SharedPreferencesUtil.getIntProperty(ViewMissionQuestionActivity.this, SharedPreferencesUtil.Property.UID, -1);
        String accessToken = SharedPreferencesUtil.getProperty(ViewMissionQuestionActivity.this, SharedPreferencesUtil.Property.ACCESS_TOKEN);

        // Computed once and captured by the callback, so the success branch applies exactly the
        // value that was sent.
        final int feedback = missionQuestionResponse.getQuestionDetails().getFeedbackType() == 0 ? 1 : 0;

        submitFeedbackCall = RestService.getService().submitUserFeedback(new ApiRequest()
                .addParam(ApiRequest.Param.UID, uid)
                .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                .addParam(ApiRequest.Param.MQID, mqId)
                .addParam(ApiRequest.Param.FEEDBACK_TYPE, feedback));

        final long networkStartTime = System.currentTimeMillis();

        submitFeedbackCall.enqueue(new Callback<UserFeedbackResponse>() {
            @Override
            public void onResponse(Call<UserFeedbackResponse> call, final Response<UserFeedbackResponse> response) {
                long networkEndTime = System.currentTimeMillis();
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long duration = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, duration,
                            "submitUserFeedback", NetworkReportService.ERROR_TYPE_SLOW, realm, ViewMissionQuestionActivity.this);
                }

                progress.dismiss();

                if (response.code() == HttpURLConnection.HTTP_OK) {
                    switch (response.body().getCode()) {
                        case 0:
                            final int likeCount = response.body().getLikeCount();
                            // Updating the cache makes the next click send the reverse value.
                            missionQuestionResponse.getQuestionDetails().setLikeCount(likeCount);
                            missionQuestionResponse.getQuestionDetails().setFeedbackType(feedback);

                            textViewLike.setText(getResources().getQuantityString(R.plurals.missionquestion_textview_likes, likeCount, likeCount));
                            textViewLike.setTextColor(feedback == 1 ?
                                    ContextCompat.getColor(ViewMissionQuestionActivity.this, R.color.color_like_blue) : ContextCompat.getColor(ViewMissionQuestionActivity.this, R.color.color_white));
                            buttonLike.setImageResource(feedback == 1 ? R.drawable.ic_image_like_blue : R.drawable.ic_image_like_white);

                            // Uses the same three-field lookup as loadQuestionDetail.
                            final MissionQuestionDto question = realm.where(MissionQuestionDto.class)
                                    .equalTo("userUid", uid)
                                    .equalTo("mid", mission.getMid())
                                    .equalTo("mqid", mqId)
                                    .findFirst();

                            // Only like count and feedback type change here; points and question
                            // text stay as they were last loaded.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    question.setLikeCount(response.body().getLikeCount());
                                    question.setFeedbackType(feedback);
                                    realm.copyToRealmOrUpdate(question);
                                }
                            });

                            break;
                        case 101:
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            showSubmitFailDialog();
                            break;
                    }
                } else {
                    showSubmitFailDialog();
                }
            }

            @Override
            public void onFailure(Call<UserFeedbackResponse> call, Throwable t) {
                // Uses the same failure classification and report as the load request's onFailure.
                int networkStatus = -1;

                if (t instanceof SocketTimeoutException) {
                    networkStatus = NetworkReportService.ERROR_TYPE_TIMEOUT;
                } else if (t instanceof ConnectException) {
                    networkStatus = NetworkUtil.isConnectionActive(ViewMissionQuestionActivity.this) ?
                            NetworkReportService.ERROR_TYPE_NO_RESPONSE : NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                }

                if (networkStatus != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long duration = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, duration,
                            "submitUserFeedback", networkStatus, realm, ViewMissionQuestionActivity.this);
                }

                progress.dismiss();
                Log.e(MissionQuestionAllQuestionsFragment.class.getName(), t.getMessage(), t);

                // A cancelled submission, for example one cancelled in onPause, ends silently, and
                // nothing resends it later.
                if (call.isCanceled()) {
                    return;
                }

                showSubmitFailDialog();
            }
        });
    }

    /**
     * Retry prompt for the load. Yes calls loadQuestionDetail again, while No or cancelling the
     * dialog finishes the activity.
     */
    private void showLoadQuestionFailDialog() {
        DialogUtil.dialog(this)
                .title(R.string.missionquestion_dialog_load_list_failed_title)
                .content(R.string.missiondetail_dialog_submitfail_content)
                .positiveText(R.string.common_button_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        loadQuestionDetail();
                    }
                })
                .negativeText(R.string.common_button_no)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .build().show();
    }

    /**
     * Retry prompt for the like. Yes calls submitFeedback again, which recomputes the toggle from
     * the unchanged cache; No only closes the dialog, leaving the views and the cache as they
     * were.
     */
    private void showSubmitFailDialog() {
        DialogUtil.dialog(this)
                .title(R.string.missionquestion_dialog_submitting)
                .content(R.string.missionquestion_dialog_submit_feedback_failed_content)
                .positiveText(R.string.common_button_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        submitFeedback();
                    }
                })
                .negativeText(R.string.common_button_no)
                .build().show();
    }

    @Override
    public void onClick(View v) {
        // Handles clicks on both the like button and the like count text, once the question has
        // loaded.
        if (missionQuestionResponse != null) {
            submitFeedback();
        }
    }
}
