/*
 * Runs the QR code mission screen. When the detail arrives, it either shows the stored result of a
 * mission that is no longer NEW or, once the camera permission is granted, links the barcode
 * scanner to this activity. Each accepted scan is posted as a QrCodeResultEvent, and its
 * main-thread subscriber submits the value with the uid, access token and detail id. The reply
 * either completes the mission in Realm and shows a result fragment, shows an error bar for a
 * wrong scan with attempts left, or offers a retry dialog. The captured flag is the shared lock:
 * the first scan sets it and only a ResumeQrCodeEvent clears it.
 */
package com.garvanex.superagent.component.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic;
import com.google.android.gms.vision.barcode.Barcode;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.base.MissionDetailBaseActivity;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.component.fragment.MissionResultFragment;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.SubmitMissionResponse;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.model.event.QrCodeResultEvent;
import com.garvanex.superagent.model.event.ResumeQrCodeEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.JsonUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.QuantityUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

/**
 * Activity for a QR code mission: scans a code and submits its value as the mission answer.
 */
public class MissionQrCodeActivity extends MissionDetailBaseActivity
        implements BarcodeRetriever {

    /**
     * Request code passed to requestPermissions for the camera. onRequestPermissionsResult acts
     * only when this same value comes back, so other permission results are ignored here.
     */
    private static final int CAMERA_REQUEST_CODE = 1;

    /**
     * Bundle key under which onSaveInstanceState stores the loaded detail as JSON, read back in
     * onCreate.
     */
    private static final String MISSION_DETAIL = "mission_detail";

    /**
     * Holds the scanner view. It is made visible only once the camera permission is known to be
     * granted, and hidden again when a status 0 or final wrong-scan reply completes the mission.
     */
    private FrameLayout cameraLayout;

    private TextView textviewMissionDesc;
    private TextView textviewTitle;

    /**
     * Error bar shown after a wrong scan while attempts remain. Its retry button slides it away
     * and releases the scan lock.
     */
    private LinearLayout layoutBottombar;
    private TextView textviewAttempt;

    /**
     * Result bar, used only for missions whose state is not NEW when the detail loads.
     */
    private LinearLayout resultBottomBar;
    private TextView textviewResultDesc1;
    private TextView textViewPoints;
    private TextView textViewAnswer;

    /**
     * Loaded mission detail. It must be set before a scan is submitted, since onMessageEvent reads
     * its did; handleLoadMissionResult or a restore from the bundle sets it.
     */
    private ViewMissionResponse detail;

    /**
     * Scan lock: true from the first accepted barcode until a ResumeQrCodeEvent arrives. Further
     * barcodes reported in the meantime are dropped by onRetrieved, so only one submission runs at
     * a time.
     */
    private boolean captured = false;


    /**
     * Binds views and click handlers only; the mission detail itself arrives later through
     * handleLoadMissionResult. On recreation it restores title, description and detail from the
     * bundle, but camera and result-bar visibility are not set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_qr_code);


        //get views for missiondetail portion
        ImageButton navButton = (ImageButton) findViewById(R.id.common_button_navigation);
        textviewMissionDesc = (TextView) findViewById(R.id.missiondetail_textview_missiondesc);
        textviewTitle = (TextView) findViewById(R.id.common_textview_title);
        ImageView imageMissionIcon = (ImageView) findViewById(R.id.common_image_missionicon);

        //bottom layout for error message
        textviewAttempt = (TextView) findViewById(R.id.scanqr_textview_attempt);
        layoutBottombar = (LinearLayout) findViewById(R.id.scanqr_layout_bottombar);
        Button buttonRetry = (Button) findViewById(R.id.scanqr_button_retry);

        //bottom layout for result
        resultBottomBar = (LinearLayout) findViewById(R.id.scanqr_layout_resultbar);
        textviewResultDesc1 = (TextView) findViewById(R.id.scanqr_textview_resultdesc1);
        textViewPoints = (TextView) findViewById(R.id.scanqr_textview_points);
        textViewAnswer = (TextView) findViewById(R.id.scanqr_textview_answer);

        //camera related
        cameraLayout = (FrameLayout) findViewById(R.id.scanqr_layout_cam_container);


        // The navigation button just closes the screen; a submission already enqueued is not
        // cancelled here.
        navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imageMissionIcon.setImageResource(R.drawable.ic_common_image_scanqr);

        // Retry hides the error bar and posts ResumeQrCodeEvent only when its slide-down animation
        // ends. Until then captured stays true, so a code still in front of the camera is not
        // resubmitted while the bar is leaving.
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //animate
                Animation slideDown = AnimationUtils.loadAnimation(MissionQrCodeActivity.this, R.anim.slide_down);
                slideDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //resume scan
                        EventBus.getDefault().post(new ResumeQrCodeEvent());
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                layoutBottombar.startAnimation(slideDown);

                // Visibility is set to GONE right after the animation is started rather than in
                // onAnimationEnd; the resume event still waits for the animation to finish.
                layoutBottombar.setVisibility(View.GONE);
            }
        });


        // A null bundle means a fresh start, and these fields are then left for
        // handleLoadMissionResult to fill.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(TITLE);
            missionDesc = savedInstanceState.getString(MISSION_DESC);

            // A missing key yields null, and detail is then left unset.
            String detailJson = savedInstanceState.getString(MISSION_DETAIL, null);

            textviewTitle.setText(title);
            textviewMissionDesc.setText(missionDesc);

            if (detailJson != null) {
                // Parsed back into a ViewMissionResponse so the did is available again for
                // submission after recreation.
                detail = JsonUtil.fromJson(detailJson, ViewMissionResponse.class);
            }

        }
    }

    /**
     * Saves the two strings and the detail as JSON so that onCreate can restore them after the
     * activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(TITLE, title);
        outState.putString(MISSION_DESC, missionDesc);
        outState.putString(MISSION_DETAIL, JsonUtil.toJson(detail));
    }

    /**
     * Base-class hook that receives the loaded detail. It stores the title, question and detail
     * for later saving and submission, then branches on the mission state: NEW leads to the
     * scanner after the permission check, and any other state shows the stored result and the
     * correct answer.
     */
    @Override
    protected void handleLoadMissionResult(ViewMissionResponse detail) {
        title = mission.getName();
        missionDesc = detail.getMissionDetails().getQuestion();

        this.detail = detail;

        textviewTitle.setText(mission.getName());
        textviewMissionDesc.setText(detail.getMissionDetails().getQuestion());


        // Any state other than NEW, such as COMPLETED, falls to the else branch and never starts
        // the scanner.
        if (mission.getState() == Mission.State.NEW) {
            //not yet completed, do normal
            resultBottomBar.setVisibility(View.GONE);
            textViewAnswer.setVisibility(View.GONE);

            //check for permission
            if (ContextCompat.checkSelfPermission(MissionQrCodeActivity.this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                //need to request permission
                ActivityCompat.requestPermissions(MissionQrCodeActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_REQUEST_CODE);
            } else {
                //permission granted, start scan
                BarcodeCapture captureFragment = (BarcodeCapture)
                        getSupportFragmentManager().findFragmentById(R.id.barcode);

                // Registering this activity as the retriever routes the fragment's barcode
                // callbacks into onRetrieved and the other BarcodeRetriever methods below.
                captureFragment.setRetrieval(this);
                //show camera
                cameraLayout.setVisibility(View.VISIBLE);
            }
        } else {
            //already completed, so hide the cam layout and show bottombar containing result
            resultBottomBar.setVisibility(View.VISIBLE);
            textViewAnswer.setVisibility(View.VISIBLE);

            //set the description and set points
            String descString = getString(R.string.mission_textview_scanqr_completed);
            // Non-negative points use one plural resource and negative points the other. For
            // example, 5 or 0 use missionresult_textview_bottom_point and -3 uses the noplus
            // variant; the count also picks the plural form.
            String pointString = mission.getPoints() >= 0 ?
                    QuantityUtil.getQuantityString(getResources(), R.plurals.missionresult_textview_bottom_point, mission.getPoints()) :
                    QuantityUtil.getQuantityString(getResources(), R.plurals.missionresult_textview_bottom_point_noplus, mission.getPoints());
            textviewResultDesc1.setText(descString);
            textViewPoints.setText(pointString);
            // Shows the correct answer from the detail, not a value the user scanned.
            textViewAnswer.setText(detail.getCorrectAnswer());
        }

    }

    /**
     * Completes the permission flow started in handleLoadMissionResult with the same scanner
     * setup. The length check matters because an interrupted request returns empty arrays. On
     * denial nothing happens here, so the camera layout is not shown and no scan can be submitted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // Received permission result for camera permission.  Check if camera was granted
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //permission granted, start scan
                BarcodeCapture captureFragment = (BarcodeCapture)
                        getSupportFragmentManager().findFragmentById(R.id.barcode);

                captureFragment.setRetrieval(this);
                //show camera
                cameraLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Main-thread handler for a scanned value. It builds the submit request, shows a progress
     * dialog that outside touches cannot dismiss, and enqueues the call. The retry dialogs call
     * this method again with the same event, so a resubmission reuses the scanned value with a
     * fresh progress dialog and start time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final QrCodeResultEvent event) {
        //get parameter for call submit mission service
        int uid = SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.UID, -1);
        String accessToken = SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.ACCESS_TOKEN);
        // Reads detail, so detail must be set before any QrCodeResultEvent reaches this handler.
        int did = detail.getDid();
        String missionvalue = event.getResult();


        //create dialog
        final MaterialDialog progress = DialogUtil.dialog(this).progress(true, 0).content(R.string.missiondetail_dialog_submitting).canceledOnTouchOutside(false).build();
        progress.show();


        ApiRequest request = new ApiRequest()
                .addParam(ApiRequest.Param.UID, uid)
                .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                .addParam(ApiRequest.Param.DID, did)
                .addParam(ApiRequest.Param.MISSION_VALUE, missionvalue);

        //call service
        Call<SubmitMissionResponse> call = RestService.getService().submitMission(request);
        // The start time is taken just before enqueue, so both callbacks measure the round trip
        // from this point.
        final long networkStartTime = System.currentTimeMillis();

        call.enqueue(new Callback<SubmitMissionResponse>() {
            @Override
            public void onResponse(Call<SubmitMissionResponse> call, Response<SubmitMissionResponse> response) {
                final long networkEndTime = System.currentTimeMillis();
                // Slowness is reported even for successful replies. The duration is end minus
                // start: for example, start 1000 and end 4500 store 3500 ms under the name
                // submitMission with the slow type.
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long networkDuration = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, networkDuration, "submitMission", NetworkReportService.ERROR_TYPE_SLOW, realm, MissionQrCodeActivity.this);
                }

                // The progress dialog is dismissed before any branch, so every outcome starts with
                // it gone.
                progress.dismiss();

                // Only HTTP 200 has its body read; any other HTTP code goes to the retry dialog at
                // the end.
                switch (response.code()) {
                    //valid session
                    case 200:
                        //check status code in response
                        int status = response.body().getCode();

                        // The body's own code picks the outcome: 0 completes the mission, 102
                        // reports a wrong scan, 101 posts AuthInvalidatedEvent, 104 shows the
                        // expired-mission message, and anything else offers a retry.
                        switch (status) {
                            case 0: {
                                //mission completed, show result; the screen's Realm is closed if
                                //the reply comes after onStop, so one is opened here
                                Realm realm = Realm.getDefaultInstance();
                                final MissionDto missionObject = MissionDao.getMission(realm, mission.getMid());
                                realm.beginTransaction();

                                // Marks the stored mission completed with the current time and the
                                // points the server awarded, then writes it back with
                                // copyToRealmOrUpdate inside the same transaction.
                                missionObject.setState(MissionDto.State.COMPLETED);
                                missionObject.setCompletedDate(System.currentTimeMillis());
                                missionObject.setPoints(response.body().getAwardedPoints());

                                realm.copyToRealmOrUpdate(missionObject);
                                realm.commitTransaction();
                                // Closed here because this branch opened it; the realm field is
                                // not touched.
                                realm.close();


                                // Stores the totals returned by the server in shared preferences,
                                // replacing the previous values.
                                SharedPreferencesUtil.setProperty(MissionQrCodeActivity.this, SharedPreferencesUtil.Property.POINTS, response.body().getPoints());
                                SharedPreferencesUtil.setProperty(MissionQrCodeActivity.this, SharedPreferencesUtil.Property.POSITION, response.body().getPosition());
                                SharedPreferencesUtil.setProperty(MissionQrCodeActivity.this, SharedPreferencesUtil.Property.LEVEL, response.body().getLevel());

                                //hide camera layout
                                cameraLayout.setVisibility(View.GONE);

                                //transact to result fragment
                                MissionResultFragment missionResult = MissionResultFragment.newInstance(response.body(), false);
                                // commitAllowingStateLoss lets the result fragment appear even if
                                // the reply arrives after the activity state was saved, where
                                // plain commit throws IllegalStateException.
                                getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.slide_up, R.anim.fade_out)
                                        .replace(R.id.scanqr_layout_content, missionResult)
                                        .commitAllowingStateLoss();

                                // captured is left true, so scanner callbacks stay ignored after
                                // the mission is completed.
                                break;
                            }
                            // Wrong scan: compares the attempts used with the allowed retries from
                            // the feedback. For example, 1 of 3 leaves attempts, so the error bar
                            // slides up showing both numbers and the lock stays until retry. With
                            // 3 of 3 the check fails, and the mission is closed as completed with
                            // the awarded points, as in status 0.
                            case 102:
                                int attemptCount = response.body().getFeedbackMessage().getTotalAttemptCount();
                                int retryCount = response.body().getFeedbackMessage().getTotalRetryCount();

                                if (attemptCount < retryCount) {
                                    //still can attempt
                                    textviewAttempt.setText(getResources().getString(R.string.missiondetail_textview_wrongtarget, attemptCount, retryCount));
                                    //animate bottom error message bar to show
                                    Animation slideUp = AnimationUtils.loadAnimation(MissionQrCodeActivity.this, R.anim.slide_up);
                                    // Made visible before the slide-up starts, so the animation
                                    // runs on a visible view.
                                    layoutBottombar.setVisibility(View.VISIBLE);
                                    layoutBottombar.startAnimation(slideUp);
                                } else {
                                    // Same Realm update as status 0, but through the activity's
                                    // realm field, which is not closed here; no shared-preference
                                    // totals are written in this branch.
                                    final MissionDto missionObject = MissionDao.getMission(realm, mission.getMid());
                                    realm.beginTransaction();

                                    missionObject.setState(MissionDto.State.COMPLETED);
                                    missionObject.setCompletedDate(System.currentTimeMillis());
                                    missionObject.setPoints(response.body().getAwardedPoints());

                                    realm.copyToRealmOrUpdate(missionObject);
                                    realm.commitTransaction();

                                    //hide camera layout
                                    cameraLayout.setVisibility(View.GONE);

                                    //transact to result fragment
                                    MissionResultFragment missionResult = MissionResultFragment.newInstance(response.body(), false);
                                    getSupportFragmentManager().beginTransaction()
                                            .setCustomAnimations(R.anim.slide_up, R.anim.fade_out)
                                            .replace(R.id.scanqr_layout_content, missionResult)
                                            .commit();
                                }
                                break;
                            // Session rejected: the event is posted for other subscribers, nothing
                            // else changes on this screen, and captured stays true.
                            case 101:
                                EventBus.getDefault().post(new AuthInvalidatedEvent());
                                break;

                            case 104:
                                // Inherited helper; the scan lock is not released afterwards.
                                showExpiredMissionMessage();
                                break;
                            // Unknown body code: yes resubmits the same scanned value, while no or
                            // cancelling posts ResumeQrCodeEvent so the next scan is accepted.
                            default:
                                DialogUtil.dialog(MissionQrCodeActivity.this)
                                        .title(R.string.missiondetail_dialog_submitfail_title)
                                        .content(R.string.missiondetail_dialog_submitfail_content)
                                        .positiveText(R.string.common_button_yes)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                onMessageEvent(event);  //re-call the service method
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                EventBus.getDefault().post(new ResumeQrCodeEvent());
                                            }
                                        })
                                        .cancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                EventBus.getDefault().post(new ResumeQrCodeEvent());
                                            }
                                        })
                                        .negativeText(R.string.common_button_no)
                                        .build().show();


                        }
                        break;
                    // Non-200 HTTP replies get the same retry dialog as an unknown body code.
                    default:
                        DialogUtil.dialog(MissionQrCodeActivity.this)
                                .title(R.string.missiondetail_dialog_submitfail_title)
                                .content(R.string.missiondetail_dialog_submitfail_content)
                                .positiveText(R.string.common_button_yes)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        onMessageEvent(event);  //re-call the service method
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        EventBus.getDefault().post(new ResumeQrCodeEvent());
                                    }
                                })
                                .cancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        EventBus.getDefault().post(new ResumeQrCodeEvent());
                                    }
                                })
                                .negativeText(R.string.common_button_no)
                                .build().show();
                }
            }

            // Transport failure: classifies the error for the network report, dismisses the
            // progress dialog and offers the same retry dialog as a bad reply.
            @Override
            public void onFailure(Call<SubmitMissionResponse> call, Throwable t) {
                //get failure type and save
                int failureType;
                // Timeouts and connection failures are recorded. For a ConnectException, an active
                // device connection means the server did not answer; otherwise the device is
                // offline.
                if (t instanceof SocketTimeoutException) {
                    failureType = NetworkReportService.ERROR_TYPE_TIMEOUT;
                } else if (t instanceof ConnectException) {
                    if (NetworkUtil.isConnectionActive(MissionQrCodeActivity.this)) {
                        //device is connected but server could not be reached
                        failureType = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                    } else {
                        //device has no internet connection
                        failureType = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                    }
                } else {
                    //not due to server error, do not save
                    failureType = -1;
                }

                // -1 marks failures that are not reported. Reported ones store the time from
                // enqueue to this callback.
                if (failureType != -1) {
                    final long networkEndTime = System.currentTimeMillis();
                    final long networkTimeTaken = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, networkTimeTaken, "submitMission", failureType, realm, MissionQrCodeActivity.this);
                }

                progress.dismiss();


                DialogUtil.dialog(MissionQrCodeActivity.this)
                        .title(R.string.missiondetail_dialog_submitfail_title)
                        .content(R.string.missiondetail_dialog_submitfail_content)
                        .positiveText(R.string.common_button_yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                onMessageEvent(event);  //re-call the service method
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                EventBus.getDefault().post(new ResumeQrCodeEvent());
                            }
                        })
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                EventBus.getDefault().post(new ResumeQrCodeEvent());
                            }
                        })
                        .negativeText(R.string.common_button_no)
                        .build().show();
            }
        });

    }

    /**
     * Only clears the lock; after this, the next barcode reaching onRetrieved is submitted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResumeQrCodeEvent event) {
        captured = false;
    }

    /**
     * Scanner callback that drops every barcode while captured is true. The first one sets the
     * lock and goes to the submit handler through EventBus, which delivers it on the main thread.
     */
    @Override
    public void onRetrieved(Barcode barcode) {
        if (captured) {
            return;
        }

        Log.d(MissionQrCodeActivity.class.getName(), "barcode value captured:" + barcode.displayValue);
        captured = true;

        //submit the scanned value
        QrCodeResultEvent data = new QrCodeResultEvent().setResult(barcode.displayValue);
        EventBus.getDefault().post(data);
    }

    /**
     * Multi-barcode results are ignored; only onRetrieved leads to a submission.
     */
    @Override
    public void onRetrievedMultiple(Barcode barcode, List<BarcodeGraphic> barcodeGraphics) {

    }

    /**
     * Bitmap scan results are not used by this screen.
     */
    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    /**
     * Scanner failures are not shown to the user here.
     */
    @Override
    public void onRetrievedFailed(String reason) {

    }

    /**
     * The scanner's own permission denial is left unhandled; this screen uses its own request in
     * handleLoadMissionResult.
     */
    @Override
    public void onPermissionRequestDenied() {

    }

}
