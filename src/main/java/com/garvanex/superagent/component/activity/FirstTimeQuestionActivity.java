/*
 * Loads a workshop's questions from the server and builds a label plus one answer control per
 * question inside a container; on submit it sends every answer back. On success the workshop's
 * details are written to shared preferences and the home screen replaces the task. The workshop
 * arrives as a JSON extra and supplies the play ID for every request. showQuestions fills the
 * questions and answerViews lists together, and submitQuestions reads them together by index, so
 * the two must keep the same length and order. A failed load offers a retry or closes the screen;
 * a failed submit only reports the failure.
 */
package com.garvanex.superagent.component.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.base.BaseActivity;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.CommonResponse;
import com.garvanex.superagent.model.api.LoginResponse;
import com.garvanex.superagent.model.api.QuestionRequest;
import com.garvanex.superagent.model.api.ViewMyQuestionResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.JsonUtil;
import com.garvanex.superagent.util.QuantityUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the questions a workshop puts to a new agent: a text answer of up to 150 characters, or
 * one of the given options. Once they are submitted the workshop becomes the current one.
 */
public class FirstTimeQuestionActivity extends BaseActivity {

    /**
     * Used both as the EditText length filter and as the starting value of each characters-left
     * counter, so the two always agree.
     */
    private static final int MAX_ANSWER_LENGTH = 150;

    /**
     * Parsed from the workshop extra in onCreate; request() and openWorkshop read it, so it must
     * be set before loadQuestions runs.
     */
    private LoginResponse.Play play;
    private LinearLayout container;
    /**
     * Replaced by the server's list in showQuestions; until a load succeeds it is empty, and
     * submitting then sends an empty answer list.
     */
    private List<ViewMyQuestionResponse.Question> questions = new ArrayList<>();
    /**
     * The answer view of each question, in the same order: an EditText or a Spinner.
     */
    private List<View> answerViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_time_question);

        // Must come before the title and the first request, because both read play.
        play = JsonUtil.fromJson(getIntent().getStringExtra("workshop"), LoginResponse.Play.class);
        container = (LinearLayout) findViewById(R.id.firsttime_layout_container);
        ((TextView) findViewById(R.id.common_textview_title)).setText(play.getPlayName());
        // The navigation button closes the screen without submitting anything.
        findViewById(R.id.common_button_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.firsttime_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitQuestions();
            }
        });
        loadQuestions();
    }

    /**
     * Builds a fresh request with the stored user ID (-1 if none), the access token and this
     * workshop's play ID. Callers add their own parameter to the returned object, so each call
     * gets a separate request.
     */
    private ApiRequest request() {
        return new ApiRequest()
                .addParam(ApiRequest.Param.UID, SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.UID, -1))
                .addParam(ApiRequest.Param.ACCESS_TOKEN, SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.ACCESS_TOKEN))
                .addParam(ApiRequest.Param.PLAY_ID, play.getPlayId());
    }

    private void loadQuestions() {
        final MaterialDialog progress = DialogUtil.dialog(this).progress(true, 0)
                .content(R.string.myquestion_dialog_loading).build();
        progress.show();
        // Both callbacks dismiss the progress dialog first, so it never stays up whatever the
        // outcome.
        RestService.getService().getMyQuestion(request().addParam(ApiRequest.Param.REQUEST_TYPE, 0))
                .enqueue(new Callback<ViewMyQuestionResponse>() {
                    @Override
                    public void onResponse(Call<ViewMyQuestionResponse> call, Response<ViewMyQuestionResponse> response) {
                        progress.dismiss();
                        // HTTP 200 with code 0 means success, and code 101 means the session is no
                        // longer valid, which is broadcast on the event bus. Any other status or
                        // code is handled like a network failure and leads to the retry dialog.
                        if (response.code() == 200 && response.body().getCode() == 0) {
                            showQuestions(response.body().getMyQuestionList());
                        } else if (response.code() == 200 && response.body().getCode() == 101) {
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                        } else {
                            showLoadFailDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<ViewMyQuestionResponse> call, Throwable t) {
                        Log.e(FirstTimeQuestionActivity.class.getName(), t.getMessage(), t);
                        progress.dismiss();
                        showLoadFailDialog();
                    }
                });
    }

    /**
     * Yes reloads, and this can repeat any number of times; No or dismissing the dialog closes the
     * screen, since it has nothing to show without questions.
     */
    private void showLoadFailDialog() {
        DialogUtil.dialog(this)
                .title(R.string.myquestion_dialog_loadingfail_title)
                .content(R.string.myquestion_dialog_loadingfail_content)
                .positiveText(R.string.common_button_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        loadQuestions();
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
                .build()
                .show();
    }

    private void showQuestions(List<ViewMyQuestionResponse.Question> list) {
        // Clearing the container and answerViews first lets a later load rebuild the form without
        // leftover views.
        container.removeAllViews();
        // The server's list object is kept as it is, not copied.
        questions = list;
        answerViews.clear();
        for (ViewMyQuestionResponse.Question question : list) {
            TextView label = new TextView(this);
            label.setText(question.getMyQuestion());
            container.addView(label);
            // Only the dropdown type gets a Spinner over the answer options; every other type
            // falls through to free text. Each branch adds exactly one entry to answerViews, which
            // keeps index i aligned with questions.
            if (question.getMyQuestionType() == ViewMyQuestionResponse.Question.QUESTION_TYPE_DROPDOWN) {
                Spinner spinner = new Spinner(this);
                spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                        question.getAnswerOptions()));
                container.addView(spinner);
                answerViews.add(spinner);
            } else {
                EditText editText = new EditText(this);
                editText.setBackgroundResource(R.drawable.ic_shape_textfield_bg);
                // The filter caps input at 150 characters, so the counter computed below never
                // drops under zero for typed text.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_ANSWER_LENGTH)});
                // Each text answer gets its own counter below it; making the variable final lets
                // the watcher update that one counter.
                final TextView counter = new TextView(this);
                counter.setText(QuantityUtil.getQuantityString(getResources(),
                        R.plurals.firsttime_textview_characters_left, MAX_ANSWER_LENGTH));
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Recomputed after each edit from the current length: typing 20 characters
                        // shows 150 - 20 = 130 left, and the quantity string picks the plural form
                        // for that number.
                        counter.setText(QuantityUtil.getQuantityString(getResources(),
                                R.plurals.firsttime_textview_characters_left, MAX_ANSWER_LENGTH - s.length()));
                    }
                });
                container.addView(editText);
                container.addView(counter);
                answerViews.add(editText);
            }
        }
    }

    /**
     * Reads the answer view at each question's index: a Spinner gives its selected option as text,
     * an EditText gives its typed text, which may be empty. Each answer carries the question's
     * pqid and text with it.
     */
    private void submitQuestions() {
        List<QuestionRequest> answers = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            View answerView = answerViews.get(i);
            String answer = answerView instanceof Spinner
                    ? String.valueOf(((Spinner) answerView).getSelectedItem())
                    : ((EditText) answerView).getText().toString();
            answers.add(new QuestionRequest()
                    .setPqid(questions.get(i).getPqid())
                    .setMyQuestion(questions.get(i).getMyQuestion())
                    .setMyAnswer(answer));
        }
        final MaterialDialog progress = DialogUtil.dialog(this).progress(true, 0)
                .content(R.string.missiondetail_dialog_submitting).build();
        progress.show();
        // The whole answer list goes in one request under QUEST_LIST, with the same success, 101
        // and failure handling as the load.
        RestService.getService().submitQuestions(request().addParam(ApiRequest.Param.QUEST_LIST, answers))
                .enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        progress.dismiss();
                        if (response.code() == 200 && response.body().getCode() == 0) {
                            openWorkshop();
                        } else if (response.code() == 200 && response.body().getCode() == 101) {
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                        } else {
                            showSubmitFailDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        Log.e(FirstTimeQuestionActivity.class.getName(), t.getMessage(), t);
                        progress.dismiss();
                        showSubmitFailDialog();
                    }
                });
    }

    /**
     * Only informs the user: the screen and the typed answers stay, so submit can be pressed
     * again.
     */
    private void showSubmitFailDialog() {
        DialogUtil.dialog(this)
                .title(R.string.missiondetail_dialog_submitfail_title)
                .content(R.string.missiondetail_dialog_submitfail_content)
                .positiveText(R.string.common_button_ok)
                .build()
                .show();
    }

    /**
     * Makes the answered workshop the current one, as picking it from the workshop list does.
     */
    private void openWorkshop() {
        // These are the same preference keys the home screen's drawer reads, so its first update
        // shows this workshop's name, points, level and position.
        SharedPreferencesUtil.setProperty(this, SharedPreferencesUtil.Property.WORKSHOP_NAME, play.getPlayName());
        SharedPreferencesUtil.setProperty(this, SharedPreferencesUtil.Property.PLAY_ID, play.getPlayId());
        SharedPreferencesUtil.setProperty(this, SharedPreferencesUtil.Property.POINTS, play.getPoints());
        SharedPreferencesUtil.setProperty(this, SharedPreferencesUtil.Property.LEVEL, play.getLevel());
        SharedPreferencesUtil.setProperty(this, SharedPreferencesUtil.Property.POSITION, play.getPosition());
        SharedPreferencesUtil.setProperty(this, SharedPreferencesUtil.Property.LOGGED_IN_STATE, 1);
        SharedPreferencesUtil.setProperty(this, SharedPreferencesUtil.Property.EXT_INFO_URL, play.getExtInfoURL());
        SharedPreferencesUtil.setProperty(this, SharedPreferencesUtil.Property.PLAY_TOKEN, play.getToken());

        // Clearing the task removes this screen and whatever launched it, so Back from the home
        // screen cannot return to the questions.
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
