/*
 * Loads the signed-in user's questions and answers through RestService and puts them into a
 * RecyclerView adapter. onViewCreated starts the load. onPause cancels a call that is in flight,
 * and onResume restarts it only if that call was cancelled and no list has arrived, which
 * questionLoaded tracks. The Realm opened in onStart and closed in onStop is handed to
 * NetworkReportService when a response is slow or a request fails by timeout or connection error.
 * Server code 101 posts AuthInvalidatedEvent, and other failures go to showLoadQuestionFailDialog,
 * whose Yes button calls loadQuestion again.
 */
package com.garvanex.superagent.component.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.adapter.MyQuestionAdapter;
import com.garvanex.superagent.component.adapter.model.Question;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.ViewMyQuestionResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.model.event.LoadQuestionFailedEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.JsonUtil;
import com.garvanex.superagent.util.NetworkUtil;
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

/**
 * Shows the signed-in user's questions and answers in a list, fetched once when the view is
 * created, and again on resume if a pause cancelled that load. A failed load offers a retry; declining or cancelling posts LoadQuestionFailedEvent
 * instead.
 */
public class MyQuestionFragment extends Fragment {
    /**
     * Last request started by loadQuestion, replaced on each load; onPause and onResume read it to
     * decide whether to cancel or restart.
     */
    private Call<ViewMyQuestionResponse> viewMyQuestionCall;

    /**
     * Set only when the inflated root is a RecyclerView; the code 0 branch of the response
     * callback fills it.
     */
    private MyQuestionAdapter adapter;
    /**
     * Becomes true only after a code 0 response has been put into the adapter. It is reset in
     * onViewCreated so a new view starts unloaded.
     */
    private boolean questionLoaded;
    /**
     * Open between onStart and onStop, and passed to NetworkReportService.saveNetworkReport from
     * both request callbacks.
     */
    private Realm realm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_question, container, false);
        if (view instanceof RecyclerView) {
            // The list starts empty, so it shows blank until a response arrives.
            adapter = new MyQuestionAdapter(new ArrayList<Question>());
            ((RecyclerView) view).setAdapter(adapter);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        questionLoaded = false;
        loadQuestion();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load that onPause cancelled before it succeeded is started again.
        if (viewMyQuestionCall != null && viewMyQuestionCall.isCanceled() && !questionLoaded) {
            loadQuestion();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a call that has been enqueued and not yet cancelled is cancelled. Cancelling makes
        // onFailure run with call.isCanceled() true, so no failure dialog appears, and onResume
        // later sees the cancelled call and reloads.
        if (viewMyQuestionCall != null && !viewMyQuestionCall.isCanceled() && viewMyQuestionCall.isExecuted())
            viewMyQuestionCall.cancel();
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
     * Reads uid, access token and play id from shared preferences, with -1 when uid or play id is
     * missing. It then shows a progress dialog that touches outside do not close and enqueues the
     * request with request type 0. Both callbacks dismiss that dialog.
     */
    private void loadQuestion() {
        int uid = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.UID, -1);
        String accessToken = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.ACCESS_TOKEN);
        int playId = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.PLAY_ID, -1);
        final MaterialDialog progress = DialogUtil.dialog(getContext())
                .progress(true, 0)
                .canceledOnTouchOutside(false)
                .content(R.string.myquestion_dialog_loading)
                .build();
        progress.show();
        viewMyQuestionCall = RestService.getService()
                .getMyQuestion(new ApiRequest().addParam(ApiRequest.Param.UID, uid)
                        .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                        .addParam(ApiRequest.Param.PLAY_ID, playId)
                        .addParam(ApiRequest.Param.REQUEST_TYPE, 0));

        // Taken before enqueue and read by both callbacks to time the round trip.
        final long networkStartTime = System.currentTimeMillis();
        viewMyQuestionCall.enqueue(new Callback<ViewMyQuestionResponse>() {
            @Override
            public void onResponse(Call<ViewMyQuestionResponse> call, Response<ViewMyQuestionResponse> response) {
                long networkFinishTime = System.currentTimeMillis();
                if (NetworkReportService.isSlow(networkStartTime, networkFinishTime)) {
                    // A start of 1000 and a finish of 5200 give a time of 4200 ms.
                    long time = (networkFinishTime - networkStartTime);
                    NetworkReportService.saveNetworkReport(networkStartTime, networkFinishTime, time, "myQuestion",
                            NetworkReportService.ERROR_TYPE_SLOW, realm, getContext());
                }
                progress.dismiss();
                Log.i(MyQuestionFragment.class.getName(), "receive response:[" + JsonUtil.toJson(response.body()) + "]");
                // A non-200 HTTP status shows the retry dialog. Within a 200 body, code 0 is
                // success, 101 is an invalidated session and any other code is a failure.
                if (response.code() == 200) {
                    switch (response.body().getCode()) {
                        case 0:
                            List<Question> questions = new ArrayList<>();
                            for (ViewMyQuestionResponse.Question question : response.body().getMyQuestionList()) {
                                questions.add(new Question().setQuestion(question.getMyQuestion())
                                        .setAnswer(question.getMyAnswer()));
                            }
                            // The whole parent list is replaced and a range of questions.size()
                            // parents starting at 0 is refreshed; three questions refresh parents
                            // 0 to 2.
                            adapter.setParentList(questions, false);
                            adapter.notifyParentRangeChanged(0, questions.size());
                            questionLoaded = true;
                            break;
                        case 101:
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            showLoadQuestionFailDialog();
                    }
                } else showLoadQuestionFailDialog();
            }

            @Override
            public void onFailure(Call<ViewMyQuestionResponse> call, Throwable t) {
                // type stays -1 for errors other than a timeout or a ConnectException, and then no
                // report is saved. A ConnectException counts as no response when a connection is
                // active and as no connection otherwise.
                int type = -1;
                if (t instanceof SocketTimeoutException)
                    type = NetworkReportService.ERROR_TYPE_TIMEOUT;
                else if (t instanceof ConnectException)
                    type = NetworkUtil.isConnectionActive(getContext()) ? NetworkReportService.ERROR_TYPE_NO_RESPONSE : NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                if (type != -1) {
                    long networkFinishTime = System.currentTimeMillis();
                    long time = networkFinishTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkFinishTime, time, "myQuestion",
                            type, realm, getContext());

                }
                progress.dismiss();
                Log.e(MyQuestionFragment.class.getName(), t.getMessage(), t);
                // A call cancelled by onPause stops here without a dialog, leaving the reload to
                // onResume.
                if (call.isCanceled())
                    return;
                showLoadQuestionFailDialog();
            }
        });
    }

    /**
     * Yes calls loadQuestion, which shows a new progress dialog and replaces viewMyQuestionCall.
     * No and cancelling the dialog both post LoadQuestionFailedEvent.
     */
    private void showLoadQuestionFailDialog() {
        DialogUtil.dialog(getContext())
                .title(R.string.myquestion_dialog_loadingfail_title)
                .content(R.string.myquestion_dialog_loadingfail_content)
                .positiveText(R.string.common_button_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        loadQuestion();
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
