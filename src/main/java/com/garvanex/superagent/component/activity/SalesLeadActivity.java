/*
 * Shows a sales-lead mission in two tabs: tab 1 holds a form for posting a lead, or the result of
 * the last post, and tab 2 lists the leads already sent. On start it does one of three things: it
 * warns about an expired time-based mission, goes straight to the list for a completed or missed
 * mission, or fetches the form with loadForm. In that last case it also fetches dropdown options
 * with loadField when the form has a dropdown field, caches them in Realm, and then
 * handleFormResult builds both tab fragments. After that, EventBus events drive the screen:
 * FormPostedEvent submits answers, ClearFormEvent brings back a fresh form, LoadFormListEvent asks
 * for the lead list, and LoadSalesLeadFailEvent falls back to tab 1. The missionLoaded and
 * fieldLoaded flags record finished load steps so a restart resumes at the first unfinished one,
 * and onPause cancels any call in flight.
 */
package com.garvanex.superagent.component.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.base.BaseActivity;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.component.fragment.MissionListFragment;
import com.garvanex.superagent.component.fragment.MissionResultFragment;
import com.garvanex.superagent.component.fragment.PostLeadFragment;
import com.garvanex.superagent.component.fragment.SalesLeadListFragment;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.dao.model.FormFieldDto;
import com.garvanex.superagent.dao.model.FormRetrievalDto;
import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.dao.model.SubmittedFormRetrievalDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.FormListingResponse;
import com.garvanex.superagent.model.api.GetFieldListResponse;
import com.garvanex.superagent.model.api.SubmitMissionResponse;
import com.garvanex.superagent.model.api.ViewFormResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.model.event.ClearFormEvent;
import com.garvanex.superagent.model.event.FormPostedEvent;
import com.garvanex.superagent.model.event.LoadFormListDoneEvent;
import com.garvanex.superagent.model.event.LoadFormListEvent;
import com.garvanex.superagent.model.event.LoadSalesLeadFailEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.JsonUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalesLeadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the Mission parcel; onCreate reads it unchecked and every later step
     * dereferences mission, so callers must supply it.
     */
    public static final String MISSION = "mission";
    /**
     * Bundle key for missionLoaded; it is read in onCreate but never written, so restores fall
     * back to false.
     */
    private static final String MISSION_LOADED = "mission_loaded";

    /**
     * Form definition returned by viewForm; it stays null for completed or missed missions, which
     * never call loadForm, and ClearFormEvent reuses it to rebuild the post form.
     */
    private ViewFormResponse formResponse;

    /**
     * Each call is kept in a field so onPause can cancel it and onResume can tell a cancelled load
     * from one that never started.
     */
    private Call<ViewFormResponse> viewFormCall;
    private Call<GetFieldListResponse> getFieldListCall;
    private Call<SubmitMissionResponse> submitFormCall;
    private Call<FormListingResponse> getFormListCall;

    /**
     * Default Realm instance, opened in onStart and closed in onStop; every query, transaction and
     * network report in this class goes through it.
     */
    private Realm realm;
    private Mission mission;

    private Button buttonTab1;
    private Button buttonTab2;

    /**
     * missionLoaded turns true once viewForm returns code 0, and fieldLoaded once dropdown options
     * are stored or found not needed; onStart checks them in that order.
     */
    private boolean missionLoaded = false;
    private boolean fieldLoaded = false;

    /**
     * Result of the last successful submit; while set, a tab 1 click shows it instead of the post
     * form, and ClearFormEvent sets it back to null.
     */
    private MissionResultFragment missionResultFragment;
    /**
     * Both tab fragments are created only in handleFormResult, so until then the tab clicks in
     * onClick do nothing.
     */
    private PostLeadFragment postLeadFragment;
    private SalesLeadListFragment salesLeadListFragment;

    /**
     * Lead list cached after the first successful getFormList, so a LoadFormListEvent that does
     * not ask for an API load is answered without a request.
     */
    private FormListingResponse formListResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_lead);
        mission = getIntent().getParcelableExtra(MISSION);

        if (savedInstanceState != null) {
            missionLoaded = savedInstanceState.getBoolean(MISSION_LOADED, false);
        }

        ImageButton buttonNavigation = (ImageButton) findViewById(R.id.common_button_navigation);
        TextView textTitle = (TextView) findViewById(R.id.common_textview_title);
        ImageView imageMission = (ImageView) findViewById(R.id.common_image_missionicon);
        buttonTab1 = (Button) findViewById(R.id.saleslead_button_tab1);
        buttonTab2 = (Button) findViewById(R.id.saleslead_button_tab2);

        buttonNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textTitle.setText(mission.getName());
        imageMission.setImageResource(R.drawable.ic_common_image_saleslead);

        // The activity itself handles both tab clicks in onClick.
        buttonTab1.setOnClickListener(this);
        buttonTab2.setOnClickListener(this);

        // Finished missions can no longer post, so tab 1 is disabled and tab 2 is styled as active
        // before any content loads.
        if (mission.getState() == Mission.State.COMPLETED || mission.getState() == Mission.State.MISSED) {
            buttonTab1.setEnabled(false);
            buttonTab1.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonTab2.setBackgroundResource(R.drawable.selector_common_button_activetab);
            buttonTab1.setTextColor(ContextCompat.getColor(this, R.color.color_black));
            buttonTab2.setTextColor(ContextCompat.getColor(this, R.color.color_activetab_text));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opened here rather than in onCreate so it pairs with the close in onStop on every stop
        // and restart.
        realm = Realm.getDefaultInstance();

        // A new time-based mission past its expiry loads nothing and only offers to close; for
        // example, an expiry of 1000 ms and a clock of 1001 ms shows the dialog, while a
        // non-time-based mission goes on to the branches below.
        if (mission.getState() == Mission.State.NEW && mission.getIsTimeBased() == Mission.TimeBased.TIMEBASED && System.currentTimeMillis() > mission.getExpiredDate()) {
            showExpiredMissionMessage();
        }
        else if (mission.getState() == Mission.State.COMPLETED || mission.getState() == Mission.State.MISSED) {
            // Nothing is fetched for finished missions; both flags are set so a later start skips
            // the loads, and handleFormResult opens the lead list directly.
            missionLoaded = true;
            fieldLoaded = true;
            handleFormResult();
        }
        else {
            // loadForm starts loadField itself when one is needed, so only the first unfinished
            // step is started here.
            if (!missionLoaded) {
                loadForm();
            }
            else if (!fieldLoaded) {
                // Reached when the form loaded but the options did not, for example after a stop
                // while loadField was running.
                loadField();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Balances the getDefaultInstance call in onStart.
        realm.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A load step that onPause cancelled without a stop in between is started again here;
        // after a stop, onStart has already started it again.
        if (viewFormCall != null && viewFormCall.isCanceled() && !missionLoaded) {
            loadForm();
        }
        else if (getFieldListCall != null && getFieldListCall.isCanceled() && !fieldLoaded) {
            loadField();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only calls that were enqueued and are still live are cancelled; Retrofit then reports
        // them to onFailure with call.isCanceled() true, which skips the failure dialog.
        if (viewFormCall != null && viewFormCall.isExecuted() && !viewFormCall.isCanceled()) {
            viewFormCall.cancel();
        }
        if (getFieldListCall != null && getFieldListCall.isExecuted() && !getFieldListCall.isCanceled()) {
            getFieldListCall.cancel();
        }
        if (submitFormCall != null && submitFormCall.isExecuted() && !submitFormCall.isCanceled()) {
            submitFormCall.cancel();
        }
        if (getFormListCall != null && getFormListCall.isExecuted() && !getFormListCall.isCanceled()) {
            getFormListCall.cancel();
        }
    }

    private void loadForm() {
        // uid falls back to -1 when no user id is stored, and the request is still sent with that
        // value.
        int uid = SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.UID, -1);
        String accessToken = SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.ACCESS_TOKEN);

        // Modal spinner kept until a callback answers; canceledOnTouchOutside(false) stops a stray
        // tap from hiding it while the request runs.
        final MaterialDialog progress = DialogUtil.dialog(this)
                .progress(true, 0).canceledOnTouchOutside(false)
                .content(R.string.saleslead_dialog_loading).build();
        progress.show();

        // The request carries the user id, the access token and the mission id; whether the form
        // has a dropdown field decides the next step.
        viewFormCall = RestService.getService().viewForm(new ApiRequest()
                .addParam(ApiRequest.Param.UID, uid)
                .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                .addParam(ApiRequest.Param.MID, mission.getMid()));

        // Taken just before enqueue so both callbacks can measure the round trip; for example, a
        // start of 1000 and an end of 4500 give a latency of 3500 ms, which is reported only if
        // NetworkReportService.isSlow says so.
        final long networkStartTime = System.currentTimeMillis();
        viewFormCall.enqueue(new Callback<ViewFormResponse>() {

            @Override
            public void onResponse(Call<ViewFormResponse> call, Response<ViewFormResponse> response) {
                long networkEndTime = System.currentTimeMillis();
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long latency = (networkEndTime - networkStartTime);
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, latency, "viewForm", NetworkReportService.ERROR_TYPE_SLOW, realm, SalesLeadActivity.this);
                }

                progress.dismiss();
                // Only an HTTP 200 body is read; its app-level code then decides: 0 is success,
                // 101 is invalid authorisation, and anything else offers a retry.
                if (response.code() == 200) {
                    switch (response.body().getCode()) {
                        case 0:
                            missionLoaded = true;
                            // Kept for handleFormResult and for rebuilding the form on
                            // ClearFormEvent.
                            formResponse = response.body();
                            boolean hasDropdown = false;
                            // Stops at the first DROPDOWN field, since one is enough to need the
                            // option list from getFieldList.
                            for (ViewFormResponse.Detail detail : response.body().getFormDetails()) {
                                if (detail.getFieldType() == ViewFormResponse.FieldType.DROPDOWN) {
                                    hasDropdown = true;
                                    break;
                                }
                            }

                            if (hasDropdown) {
                                // loadField opens its own spinner; the one for this call is
                                // already dismissed above.
                                loadField();
                            }
                            else {
                                // No options to fetch, so a later start does not fetch them.
                                fieldLoaded = true;
                                handleFormResult();
                            }
                            break;
                        case 101:
                            // Code 101 leaves both flags unset and shows no dialog; handling the
                            // posted AuthInvalidatedEvent is left to its subscribers.
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            showLoadFormFailedDialog();
                    }
                }
                else {
                    showLoadFormFailedDialog();
                }
            }

            @Override
            public void onFailure(Call<ViewFormResponse> call, Throwable t) {
                // -1 means the error is not reported; only timeouts and connect failures are
                // logged, and a connect failure is split by whether the device has an active
                // network.
                int errorType = -1;
                if (t instanceof SocketTimeoutException) {
                    errorType = NetworkReportService.ERROR_TYPE_TIMEOUT; //connection time out
                } else if (t instanceof ConnectException) {
                    if (NetworkUtil.isConnectionActive(SalesLeadActivity.this)) {
                        errorType = NetworkReportService.ERROR_TYPE_NO_RESPONSE; //connected to server fail
                    } else {
                        errorType = NetworkReportService.ERROR_TYPE_NO_CONNECTION; //no Wi-Fi or GPRS connection
                    }
                }
                if (errorType != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long latency = (networkEndTime - networkStartTime);
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, latency, "viewForm", errorType, realm, SalesLeadActivity.this);
                }

                progress.dismiss();
                Log.e(MissionListFragment.class.getName(), t.getMessage(), t);
                // A cancel from onPause also lands here and must not show the retry dialog,
                // because onResume or onStart starts the load again while missionLoaded is false.
                if (call.isCanceled()) {
                    return;
                }

                showLoadFormFailedDialog();
            }
        });
    }

    private void loadField() {
        final MaterialDialog progress = DialogUtil.dialog(this)
                .progress(true, 0).canceledOnTouchOutside(false)
                .content(R.string.saleslead_dialog_loading_field).build();
        progress.show();

        int uid = SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.UID, -1);
        String accessToken = SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.ACCESS_TOKEN);
        // The last retrieve date stored for this mission is sent as MISSION_RETRIEVED_DATE, or 0
        // when this mission has never been fetched.
        FormRetrievalDto formRetrievalDto = realm.where(FormRetrievalDto.class).equalTo("mid", mission.getMid()).findFirst();
        long defaultRetrieveDate = (formRetrievalDto == null) ? 0 : formRetrievalDto.getRetrieveDate();
        getFieldListCall = RestService.getService().getFieldList(new ApiRequest()
                .addParam(ApiRequest.Param.UID, uid)
                .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                .addParam(ApiRequest.Param.MID, mission.getMid())
                .addParam(ApiRequest.Param.MISSION_RETRIEVED_DATE, defaultRetrieveDate));

        final long networkStartTime = System.currentTimeMillis();
        getFieldListCall.enqueue(new Callback<GetFieldListResponse>() {
            @Override
            public void onResponse(Call<GetFieldListResponse> call, final Response<GetFieldListResponse> response) {
                long networkEndTime = System.currentTimeMillis();
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long latency = (networkEndTime - networkStartTime);
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, latency, "fieldOptionList", NetworkReportService.ERROR_TYPE_SLOW, realm, SalesLeadActivity.this);
                }

                progress.dismiss();
                if (response.code() == 200) {
                    switch (response.body().getCode()) {
                        case 0:
                            // The retrieve date from the response is saved under this mid before
                            // the options, so the next loadField sends it.
                            fieldLoaded = true;
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    FormRetrievalDto formRetrievalDto = new FormRetrievalDto();
                                    formRetrievalDto.setMid(mission.getMid());
                                    formRetrievalDto.setRetrieveDate(response.body().getRetrieveDate());
                                    realm.copyToRealmOrUpdate(formRetrievalDto);
                                }
                            });

                            // An empty option list leaves the cached fields as they are; a
                            // non-empty one first deletes every cached field of this mission, so
                            // the new list replaces the old one instead of merging with it.
                            if (!response.body().getFieldOptionList().isEmpty()) {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        RealmResults<FormFieldDto> formFieldList = realm.where(FormFieldDto.class).equalTo("mid", mission.getMid()).findAll();
                                        if (formFieldList != null && !formFieldList.isEmpty()) {
                                            formFieldList.deleteAllFromRealm();
                                        }
                                    }
                                });

                                // One transaction per option; the key joins the mid and the field
                                // id with a dash, for example mid 12 and field 5 give "12-5", and
                                // the field details are stored as a JSON string.
                                for (final GetFieldListResponse.FieldOption fieldOption : response.body().getFieldOptionList()) {
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            FormFieldDto formFieldDto = new FormFieldDto();
                                            formFieldDto.setPk(mission.getMid() + "-" + fieldOption.getFieldId());
                                            formFieldDto.setMid(mission.getMid());
                                            formFieldDto.setFieldId(fieldOption.getFieldId());
                                            formFieldDto.setFieldDetails(JsonUtil.toJson(fieldOption.getFieldDetails()));
                                            realm.copyToRealmOrUpdate(formFieldDto);
                                        }
                                    });
                                }
                            }

                            // The form is shown only after fieldLoaded is set and the options are
                            // written to Realm.
                            handleFormResult();
                            break;
                        case 101:
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            showLoadFieldFailedDialog();
                    }
                }
                else {
                    showLoadFieldFailedDialog();
                }
            }

            @Override
            public void onFailure(Call<GetFieldListResponse> call, Throwable t) {
                int errorType = -1;
                if (t instanceof SocketTimeoutException) {
                    errorType = NetworkReportService.ERROR_TYPE_TIMEOUT; //connection time out
                } else if (t instanceof ConnectException) {
                    if (NetworkUtil.isConnectionActive(SalesLeadActivity.this)) {
                        errorType = NetworkReportService.ERROR_TYPE_NO_RESPONSE; //connected to server fail
                    } else {
                        errorType = NetworkReportService.ERROR_TYPE_NO_CONNECTION; //no Wi-Fi or GPRS connection
                    }
                }
                if (errorType != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long latency = (networkEndTime - networkStartTime);
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, latency, "fieldOptionList", errorType, realm, SalesLeadActivity.this);
                }

                progress.dismiss();
                Log.e(MissionListFragment.class.getName(), t.getMessage(), t);
                if (call.isCanceled()) {
                    return;
                }

                showLoadFieldFailedDialog();
            }
        });
    }

    /**
     * Yes starts viewForm again from scratch; No, or cancelling the dialog, closes the activity,
     * since the screen has nothing to show without the form.
     */
    private void showLoadFormFailedDialog() {
        DialogUtil.dialog(this)
                .title(R.string.saleslead_dialog_loadingfail_title)
                .content(R.string.saleslead_dialog_loadingfail_content)
                .positiveText(R.string.common_button_yes).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        loadForm();
                    }
                })
                .negativeText(R.string.common_button_no).onNegative(new SalesLeadActivityFinishCallback(this))
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).build().show();
    }

    /**
     * Offers the same choices as the form dialog, but retries only loadField, because formResponse
     * is already set at this point.
     */
    private void showLoadFieldFailedDialog() {
        DialogUtil.dialog(this)
                .title(R.string.saleslead_dialog_loadingfail_title)
                .content(R.string.saleslead_dialog_loadingfail_content)
                .positiveText(R.string.common_button_yes).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        loadField();
                    }
                })
                .negativeText(R.string.common_button_no).onNegative(new SalesLeadActivityFinishCallback(this))
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).build().show();
    }

    /**
     * OK and cancel both finish the activity, so an expired mission cannot be worked on from here.
     */
    private void showExpiredMissionMessage() {
        DialogUtil.dialog(this)
                .title(R.string.missiondetail_dialog_expired_title)
                .content(R.string.missiondetail_dialog_expired_content)
                .positiveText(R.string.common_button_ok).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }).cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).build().show();
    }

    /**
     * Yes resubmits the same event with the same answers by calling onMessageEvent directly; No
     * only closes the dialog and leaves the current fragment on screen.
     */
    private void showSubmitFormFailedDialog(final FormPostedEvent event) {
        DialogUtil.dialog(this)
                .title(R.string.saleslead_dialog_invalid_title)
                .content(R.string.saleslead_dialog_submitfail_content)
                .positiveText(R.string.common_button_yes).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onMessageEvent(event);
                    }
                })
                .negativeText(R.string.common_button_no).build().show();
    }

    /**
     * Tab labels come from the form response when there is one; finished missions have no
     * formResponse, so their labels are set later from the list response in loadFormList.
     */
    private void handleFormResult() {
        if (formResponse != null) {
            buttonTab1.setText(formResponse.getTabLabel1());
            buttonTab2.setText(formResponse.getTabLabel2());
        }

        // The post form is built even for finished missions, with a null formResponse; each call
        // replaces both stored fragments, so later tab clicks show the newest instances.
        postLeadFragment = PostLeadFragment.newInstance(formResponse);
        salesLeadListFragment = SalesLeadListFragment.newInstance(mission.getMid(), mission.getName(), mission.getState());

        // replace removes whatever fragment was in the content area, so only one tab's fragment is
        // attached at a time.
        if (mission.getState() == Mission.State.COMPLETED || mission.getState() == Mission.State.MISSED) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.saleslead_layout_content, salesLeadListFragment)
                    .commit();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.saleslead_layout_content, postLeadFragment)
                    .commit();
        }
    }

    /**
     * Runs on the main thread, so the dialogs and fragment transactions inside it and its
     * callbacks run there too; the retry dialog calls it again with the same event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final FormPostedEvent event) {
        final MaterialDialog progress = DialogUtil.dialog(this)
                .progress(true, 0).canceledOnTouchOutside(false)
                .content(R.string.saleslead_dialog_submitting).build();
        progress.show();

        int uid = SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.UID, -1);
        String accessToken = SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.ACCESS_TOKEN);

        // The answers from the event are sent as FORM_DETAILS, together with the user, mission and
        // token.
        submitFormCall = RestService.getService().submitForm(new ApiRequest()
                .addParam(ApiRequest.Param.UID, uid)
                .addParam(ApiRequest.Param.MID, mission.getMid())
                .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                .addParam(ApiRequest.Param.FORM_DETAILS, event.getAnswers()));

        final long networkStartTime = System.currentTimeMillis();
        submitFormCall.enqueue(new Callback<SubmitMissionResponse>() {
            @Override
            public void onResponse(Call<SubmitMissionResponse> call, Response<SubmitMissionResponse> response) {
                long networkEndTime = System.currentTimeMillis();
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long latency = (networkEndTime - networkStartTime);
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, latency, "submitForm", NetworkReportService.ERROR_TYPE_SLOW, realm, SalesLeadActivity.this);
                }

                progress.dismiss();
                if (response.code() == 200) {
                    switch (response.body().getCode()) {
                        // Code 102 is handled exactly like 0: the profile values are refreshed and
                        // the result is shown.
                        case 0:
                        case 102:
                            // Points, position and level from the response overwrite the stored
                            // profile values; getPoints and getPosition are unboxed, so the
                            // response must carry both of them.
                            SharedPreferencesUtil.setProperty(SalesLeadActivity.this, SharedPreferencesUtil.Property.POINTS, response.body().getPoints().intValue());
                            SharedPreferencesUtil.setProperty(SalesLeadActivity.this, SharedPreferencesUtil.Property.POSITION, response.body().getPosition().intValue());
                            SharedPreferencesUtil.setProperty(SalesLeadActivity.this, SharedPreferencesUtil.Property.LEVEL, response.body().getLevel());

                            // The retry flag has three outcomes: 1 shows a retry option on the
                            // result, 0 marks the mission completed locally, and null or any other
                            // value does neither.
                            boolean showRetry = (response.body().getEnableRetryFlag() != null && response.body().getEnableRetryFlag() == 1);

                            if (response.body().getEnableRetryFlag() != null && response.body().getEnableRetryFlag() == 0) {
                                // State, completion time and awarded points are written to the
                                // local MissionDto inside one manual transaction.
                                MissionDto missionDto = MissionDao.getMission(realm, mission.getMid());
                                realm.beginTransaction();
                                missionDto.setState(MissionDto.State.COMPLETED);
                                missionDto.setCompletedDate(System.currentTimeMillis());
                                missionDto.setPoints(response.body().getAwardedPoints());
                                realm.copyToRealmOrUpdate(missionDto);
                                realm.commitTransaction();
                            }

                            // The result replaces the form in the content area and is remembered,
                            // so tab 1 keeps showing it until a ClearFormEvent.
                            missionResultFragment = MissionResultFragment.newFormResultInstance(response.body(), showRetry);
                            getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_up, R.anim.fade_out)
                                    .replace(R.id.saleslead_layout_content, missionResultFragment)
                                    .commit();
                            break;
                        case 101:
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            showSubmitFormFailedDialog(event);
                            break;

                    }}
                else {
                    showSubmitFormFailedDialog(event);
                }}

            @Override
            public void onFailure(Call<SubmitMissionResponse> call, Throwable t) {
                int errorType = -1;
                if (t instanceof SocketTimeoutException) {
                    errorType = NetworkReportService.ERROR_TYPE_TIMEOUT; //connection time out
                } else if (t instanceof ConnectException) {
                    if (NetworkUtil.isConnectionActive(SalesLeadActivity.this)) {
                        errorType = NetworkReportService.ERROR_TYPE_NO_RESPONSE; //connected to server fail
                    } else {
                        errorType = NetworkReportService.ERROR_TYPE_NO_CONNECTION; //no Wi-Fi or GPRS connection
                    }
                }
                if (errorType != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long latency = (networkEndTime - networkStartTime);
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, latency, "submitForm", errorType, realm, SalesLeadActivity.this);
                }

                progress.dismiss();
                Log.e(MissionListFragment.class.getName(), t.getMessage(), t);
                // A submit cancelled by onPause is not offered again; other failures offer the
                // same retry as a bad response.
                if (call.isCanceled()) {
                    return;
                }

                showSubmitFormFailedDialog(event);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClearFormEvent event) {
        // Clearing the stored result makes tab 1 show the form again; a new PostLeadFragment built
        // from the cached formResponse replaces whatever is on screen.
        missionResultFragment = null;
        postLeadFragment = PostLeadFragment.newInstance(formResponse);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.saleslead_layout_content, postLeadFragment)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadSalesLeadFailEvent event) {
        // Goes through the tab 1 click path so the styling and fragment choice match a user tap;
        // for finished missions that path returns early and nothing changes.
        onClick(buttonTab1);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.saleslead_button_tab1) {
            // Tab 1 is already disabled for finished missions, but this check also covers the
            // LoadSalesLeadFailEvent path, which calls onClick directly.
            if (mission.getState() == Mission.State.COMPLETED || mission.getState() == Mission.State.MISSED) {
                return;
            }

            if (postLeadFragment != null) {
                buttonTab1.setBackgroundResource(R.drawable.selector_common_button_activetab);
                buttonTab2.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
                buttonTab1.setTextColor(ContextCompat.getColor(this, R.color.color_activetab_text));
                buttonTab2.setTextColor(ContextCompat.getColor(this, R.color.color_black));

                // A stored submit result takes priority over the post form, so switching tabs
                // after a submit does not reopen the form.
                if (missionResultFragment != null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.saleslead_layout_content, missionResultFragment)
                            .commit();
                }
                else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.saleslead_layout_content, postLeadFragment)
                            .commit();
                }
            }
        } else if (view.getId() == R.id.saleslead_button_tab2) {
            // The list fragment exists only after handleFormResult, so an earlier tab 2 click
            // changes nothing.
            if (salesLeadListFragment != null) {
                buttonTab1.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
                buttonTab2.setBackgroundResource(R.drawable.selector_common_button_activetab);
                buttonTab1.setTextColor(ContextCompat.getColor(this, R.color.color_black));
                buttonTab2.setTextColor(ContextCompat.getColor(this, R.color.color_activetab_text));
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.saleslead_layout_content, salesLeadListFragment)
                        .commit();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadFormListEvent event) {
        // A cached list is reused unless the event asks for an API load; with no cache yet,
        // isLoadFromApi is ignored and the list is fetched.
        if (formListResponse != null && !event.isLoadFromApi()) {
            EventBus.getDefault().post(new LoadFormListDoneEvent().setFormListResponse(formListResponse));
        }
        else {
            loadFormList();
        }
    }

    /**
     * Package-private so the reload callback in this package can call it; it sends the last
     * SubmittedFormRetrievalDto date for this mission, or 0 when none is saved, and answers with a
     * LoadFormListDoneEvent.
     */
    final void loadFormList() {
        final MaterialDialog progress = DialogUtil.dialog(this)
                .progress(true, 0).canceledOnTouchOutside(false)
                .content(R.string.saleslead_dialog_loading).build();
        progress.show();

        SubmittedFormRetrievalDto submittedFormRetrievalDto = realm.where(SubmittedFormRetrievalDto.class).equalTo("mid", mission.getMid()).findFirst();
        long defaultRetrieveDate = (submittedFormRetrievalDto == null) ? 0 : submittedFormRetrievalDto.getRetrieveDate();
        int uid = SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.UID, -1);
        String accessToken = SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.ACCESS_TOKEN);
        getFormListCall = RestService.getService().getFormList(new ApiRequest()
                .addParam(ApiRequest.Param.UID, uid)
                .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                .addParam(ApiRequest.Param.MID, mission.getMid())
                .addParam(ApiRequest.Param.MISSION_RETRIEVED_DATE, defaultRetrieveDate));

        final long networkStartTime = System.currentTimeMillis();
        getFormListCall.enqueue(new Callback<FormListingResponse>() {
            @Override
            public void onResponse(Call<FormListingResponse> call, Response<FormListingResponse> response) {
                long networkEndTime = System.currentTimeMillis();
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long latency = (networkEndTime - networkStartTime);
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, latency, "formList", NetworkReportService.ERROR_TYPE_SLOW, realm, SalesLeadActivity.this);
                }

                progress.dismiss();
                if (response.code() == 200) {
                    switch (response.body().getCode()) {
                        case 0:
                            formListResponse = response.body();

                            // Finished missions never ran loadForm, so their tab labels come from
                            // this list response instead.
                            if (mission.getState() == Mission.State.COMPLETED || mission.getState() == Mission.State.MISSED) {
                                buttonTab1.setText(formListResponse.getTabLabel1());
                                buttonTab2.setText(formListResponse.getTabLabel2());
                            }
                            // Listeners receive the cached response object, the same one that
                            // later LoadFormListEvents get back without a request.
                            EventBus.getDefault().post(new LoadFormListDoneEvent().setFormListResponse(formListResponse));
                            break;
                        case 101:
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            showLoadFormListFailDialog();
                    }
                }
                else {
                    showLoadFormListFailDialog();
                }
            }

            @Override
            public void onFailure(Call<FormListingResponse> call, Throwable t) {
                int errorType = -1;
                if (t instanceof SocketTimeoutException) {
                    errorType = NetworkReportService.ERROR_TYPE_TIMEOUT; //connection time out
                } else if (t instanceof ConnectException) {
                    if (NetworkUtil.isConnectionActive(SalesLeadActivity.this)) {
                        errorType = NetworkReportService.ERROR_TYPE_NO_RESPONSE; //connected to server fail
                    } else {
                        errorType = NetworkReportService.ERROR_TYPE_NO_CONNECTION; //no Wi-Fi or GPRS connection
                    }
                }
                if (errorType != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    long latency = (networkEndTime - networkStartTime);
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, latency, "formList", errorType, realm, SalesLeadActivity.this);
                }

                progress.dismiss();
                Log.e(MissionListFragment.class.getName(), t.getMessage(), t);
                // A list request cancelled by onPause shows no dialog and is not restarted by
                // onResume, which only restarts the form and field loads.
                if (call.isCanceled()) {
                    return;
                }

                showLoadFormListFailDialog();
            }
        });
    }

    /**
     * Yes reloads the list; No gives the load up, which switches back to tab 1.
     */
    private void showLoadFormListFailDialog() {
        // This dialog has no cancel listener, so dismissing it with back leaves the screen as it
        // is, without a reload or a tab switch.
        DialogUtil.dialog(this)
                .title(R.string.saleslead_dialog_loadingfail_title)
                .content(R.string.saleslead_dialog_loadingfail_content)
                .positiveText(R.string.common_button_yes).onPositive(new SalesLeadActivityReloadFormListCallback(this))
                .negativeText(R.string.common_button_no).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EventBus.getDefault().post(new LoadSalesLeadFailEvent());
                    }
                }).build().show();
    }
}
