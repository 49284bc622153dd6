/*
 * Shows an image-upload mission and submits the image the user picks. Once the base activity has
 * loaded the mission, handleLoadMissionResult fills the header, keeps the share flag and puts the
 * upload fragment in the content area. A MissionUploadImageEvent on the EventBus then starts
 * onMessageEvent, which re-encodes the image file as Base64 JPEG and sends it with the stored uid
 * and access token. On success it updates the Realm mission record and the stored totals, then
 * swaps in the result fragment; slow or failed calls are logged through NetworkReportService, and
 * each failure dialog here offers a retry.
 */
package com.garvanex.superagent.component.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.base.MissionDetailBaseActivity;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.component.fragment.MissionResultFragment;
import com.garvanex.superagent.component.fragment.MissionUploadImageFragment;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.SubmitMissionResponse;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.model.event.MissionPostImageEvent;
import com.garvanex.superagent.model.event.MissionUploadImageEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.QuantityUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MissionUploadImageActivity extends MissionDetailBaseActivity {
    /**
     * Bar that is hidden while the mission is new and otherwise shows the completed text and the
     * points already earned.
     */
    private LinearLayout resultBottomBar;
    private TextView textviewResultDesc1;
    private TextView textViewPoints;
    private TextView textviewTitle;
    private TextView textviewMissionDesc;
    /**
     * Share flag from the last mission details response: 0 or 1 turn on the share button of the
     * result screen, and 2 makes every retry dialog post MissionPostImageEvent instead of
     * resubmitting the image.
     */
    private int shareFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mission_upload_image);

        ImageButton imageButton = (ImageButton) findViewById(R.id.common_button_navigation);
        textviewTitle = (TextView) findViewById(R.id.common_textview_title);
        textviewMissionDesc = (TextView) findViewById(R.id.missiondetail_textview_missiondesc);
        ImageView imageView = (ImageView) findViewById(R.id.common_image_missionicon);

        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        imageView.setImageResource(R.drawable.ic_common_image_upload_image);

        // title and missionDesc are inherited fields; restoring them here lets the header show
        // text right after recreation, before the mission result arrives again.
        if (savedInstanceState != null) {
            this.title = savedInstanceState.getString(TITLE);
            this.missionDesc = savedInstanceState.getString(MISSION_DESC);
            textviewTitle.setText(this.title);
            textviewMissionDesc.setText(this.missionDesc);
        }

        // Obtain reference to bottom bar layout
        resultBottomBar = (LinearLayout) findViewById(R.id.uploadimage_layout_resultbar);
        // Obtain reference to bottom bar text views
        textviewResultDesc1 = (TextView) findViewById(R.id.uploadimage_textview_resultdesc1);
        textViewPoints = (TextView) findViewById(R.id.uploadimage_textview_points);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the header after the activity is recreated.
        outState.putString(TITLE, this.title);
        outState.putString(MISSION_DESC, this.missionDesc);
    }

    @Override
    protected void handleLoadMissionResult(ViewMissionResponse response) {
        // Kept in the fields so that onSaveInstanceState can save them if the activity is
        // destroyed.
        this.title = mission.getName();
        this.missionDesc = response.getMissionDetails().getQuestion();
        textviewTitle.setText(mission.getName());
        textviewMissionDesc.setText(response.getMissionDetails().getQuestion());
        // Stored before any upload can start, because the success and retry paths of
        // onMessageEvent read this field.
        this.shareFlag = response.getShareFlag();

        // replace, not add, so that a second load swaps the upload fragment instead of stacking
        // another one over it.
        MissionUploadImageFragment fragment = MissionUploadImageFragment.newInstance(response, mission);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.uploadimage_layout_content, fragment)
                .commit();

        // A mission in the NEW state has no result yet, so the bar stays hidden; any other state
        // shows the points stored on the mission.
        if (mission.getState().intValue() == Mission.State.NEW) {
            resultBottomBar.setVisibility(View.GONE);
        } else {
            resultBottomBar.setVisibility(View.VISIBLE);
            String resultDesc = getString(R.string.mission_textview_uploadimage_completed);
            String points;
            // Zero and positive points use one plural resource and negative points the "noplus"
            // one, so 5 and 0 go through the first branch and -3 through the second.
            if (mission.getPoints().intValue() >= 0) {
                points = QuantityUtil.getQuantityString(getResources(), R.plurals.missionresult_textview_bottom_point, mission.getPoints().intValue());
            } else {
                points = QuantityUtil.getQuantityString(getResources(), R.plurals.missionresult_textview_bottom_point_noplus, mission.getPoints().intValue());
            }
            textviewResultDesc1.setText(resultDesc);
            textViewPoints.setText(points);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MissionUploadImageEvent event) {
        // The progress dialog can't be dismissed by an outside touch; both onResponse and
        // onFailure dismiss it before showing any result or error.
        final MaterialDialog missionSubmittingDialog = DialogUtil.dialog(this)
                .progress(true, 0)
                .content(R.string.missiondetail_dialog_submitting)
                .canceledOnTouchOutside(false)
                .build();
        missionSubmittingDialog.show();

        // The subscriber runs on the main thread, so this Handler is bound to it and the encoding
        // and request run in a later main-thread message rather than inside the event delivery.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                // The path part of the image URI is used directly as a file path, and the file
                // name is sent along with the encoded content.
                File file = new File(event.getImageUri().getPath());
                String content = convertToBase64(file.getAbsolutePath());
                Log.i("SuperAgent", "content: " + content);
                String accessToken = SharedPreferencesUtil.getProperty(MissionUploadImageActivity.this, SharedPreferencesUtil.Property.ACCESS_TOKEN);
                int uid = SharedPreferencesUtil.getIntProperty(MissionUploadImageActivity.this, SharedPreferencesUtil.Property.UID, -1);
                // The request carries the stored uid (-1 if none is stored), the access token, the
                // did of the mission detail from the event, media type 1, the file name and the
                // Base64 content.
                Call<SubmitMissionResponse> submitMissionCall = RestService.getService().uploadImage(
                        new ApiRequest()
                                .addParam(ApiRequest.Param.UID, uid)
                                .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                                .addParam(ApiRequest.Param.DID, event.getDetail().getDid())
                                .addParam(ApiRequest.Param.MEDIA_TYPE, 1)
                                .addParam(ApiRequest.Param.MEDIA_FILE_NAME, file.getName())
                                .addParam(ApiRequest.Param.MEDIA_CONTENT, content));
                // Register for network time check
                final long networkStartTime = System.currentTimeMillis();
                // The callback runs asynchronously; networkStartTime is captured just before
                // enqueue, so the measured time covers the whole call.
                submitMissionCall.enqueue(new Callback<SubmitMissionResponse>() {
                    public void onResponse(Call<SubmitMissionResponse> call, Response<SubmitMissionResponse> response) {
                        // Check for network slowness
                        long networkStopTime = System.currentTimeMillis();
                        // The slow check is made for every response received, including non-200
                        // responses, before the body is looked at.
                        if (NetworkReportService.isSlow(networkStartTime, networkStopTime)) {
                            long deltaTime = networkStopTime - networkStartTime;
                            NetworkReportService.saveNetworkReport(networkStartTime, networkStopTime, deltaTime, "uploadImage", NetworkReportService.ERROR_TYPE_SLOW, realm, MissionUploadImageActivity.this);
                        }

                        // Dismissed before branching so that every outcome, success or error,
                        // closes the progress dialog.
                        missionSubmittingDialog.dismiss();
                        // Only an HTTP 200 is parsed; the body's own code then picks the outcome,
                        // while any other HTTP status goes straight to the retry dialog.
                        if (response.code() == 200) {
                            int code = response.body().getCode();
                            switch (code) {
                                // Body codes 0 and 102 take the same success path.
                                case 0:
                                case 102: {
                                    // The local record is loaded, changed and written back inside
                                    // one Realm transaction: state COMPLETED, completion time now
                                    // and the points the response awarded.
                                    MissionDto missionDto = MissionDao.getMission(realm, mission.getMid());

                                    realm.beginTransaction();
                                    missionDto.setState(MissionDto.State.COMPLETED);
                                    missionDto.setCompletedDate(System.currentTimeMillis());
                                    missionDto.setPoints(response.body().getAwardedPoints());
                                    realm.copyToRealmOrUpdate(missionDto);
                                    realm.commitTransaction();

                                    // The user's totals, position and level from the response
                                    // replace the stored values.
                                    SharedPreferencesUtil.setProperty(MissionUploadImageActivity.this, SharedPreferencesUtil.Property.POINTS, response.body().getPoints().intValue());
                                    SharedPreferencesUtil.setProperty(MissionUploadImageActivity.this, SharedPreferencesUtil.Property.POSITION, response.body().getPosition().intValue());
                                    SharedPreferencesUtil.setProperty(MissionUploadImageActivity.this, SharedPreferencesUtil.Property.LEVEL, response.body().getLevel());

                                    // Only share flags 0 and 1 show the share button; 2 or any
                                    // other value hides it.
                                    boolean showShareButton = MissionUploadImageActivity.this.shareFlag == 0 ||
                                            MissionUploadImageActivity.this.shareFlag == 1;
                                    // The result fragment replaces the upload fragment in the same
                                    // container, sliding up over it.
                                    MissionResultFragment fragment = MissionResultFragment.newInstance(response.body(), false, false, showShareButton);
                                    getSupportFragmentManager().beginTransaction()
                                            .setCustomAnimations(R.anim.slide_up, R.anim.fade_out)
                                            .replace(R.id.uploadimage_layout_content, fragment)
                                            .commit();
                                    break;
                                }
                                // Code 104 shows the inherited expired-mission message and no
                                // retry dialog.
                                case 104: {
                                    showExpiredMissionMessage();
                                    break;
                                }
                                // Code 101 posts AuthInvalidatedEvent for whichever subscriber
                                // handles a lost session, and this screen shows nothing more.
                                case 101: {
                                    EventBus.getDefault().post(new AuthInvalidatedEvent());
                                    break;
                                }
                                // Any other body code gets the retry dialog; the negative button
                                // only closes it.
                                default: {
                                    DialogUtil.dialog(MissionUploadImageActivity.this)
                                            .title(R.string.missiondetail_dialog_submitfail_title)
                                            .content(R.string.missiondetail_dialog_submitfail_content)
                                            .positiveText(R.string.common_button_yes)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    if (MissionUploadImageActivity.this.shareFlag == 2) {
                                                        EventBus.getDefault().post(new MissionPostImageEvent());
                                                    } else {
                                                        // Retrying calls onMessageEvent with the same event,
                                                        // which shows a new progress dialog, encodes the
                                                        // file again and sends a new request.
                                                        onMessageEvent(event);
                                                    }
                                                }
                                            })
                                            .negativeText(R.string.common_button_no)
                                            .build()
                                            .show();
                                    break;
                                }
                            }
                        } else {
                            // A non-200 HTTP status gets the same retry dialog as an unknown body
                            // code.
                            DialogUtil.dialog(MissionUploadImageActivity.this)
                                    .title(R.string.missiondetail_dialog_submitfail_title)
                                    .content(R.string.missiondetail_dialog_submitfail_content)
                                    .positiveText(R.string.common_button_yes)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            if (MissionUploadImageActivity.this.shareFlag == 2) {
                                                EventBus.getDefault().post(new MissionPostImageEvent());
                                            } else {
                                                onMessageEvent(event);
                                            }
                                        }
                                    })
                                    .negativeText(R.string.common_button_no)
                                    .build()
                                    .show();
                        }
                    }

                    public void onFailure(Call<SubmitMissionResponse> call, Throwable t) {
                        int networkEventType;
                        // Check for network errors
                        if (t instanceof SocketTimeoutException) {
                            networkEventType = NetworkReportService.ERROR_TYPE_TIMEOUT;
                        }  else if (t instanceof ConnectException) {
                            if (NetworkUtil.isConnectionActive(MissionUploadImageActivity.this)) {
                                networkEventType = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                            } else {
                                networkEventType = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                            }
                        } else {
                            networkEventType = -1;
                        }

                        // With -1 no network report is saved, but the failure dialog below is
                        // still shown.
                        if (networkEventType != -1) {
                            long networkStopTime = System.currentTimeMillis();
                            long deltaTime = networkStopTime - networkStartTime;
                            NetworkReportService.saveNetworkReport(networkStartTime, networkStopTime, deltaTime, "uploadImage", networkEventType, realm, MissionUploadImageActivity.this);
                        }

                        missionSubmittingDialog.dismiss();
                        DialogUtil.dialog(MissionUploadImageActivity.this)
                                .title(R.string.missiondetail_dialog_submitfail_title)
                                .content(R.string.missiondetail_dialog_submitfail_content)
                                .positiveText(R.string.common_button_yes)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (MissionUploadImageActivity.this.shareFlag == 2) {
                                            EventBus.getDefault().post(new MissionPostImageEvent());
                                        } else {
                                            onMessageEvent(event);
                                        }
                                    }
                                })
                                .negativeText(R.string.common_button_no)
                                .build()
                                .show();
                    }
                });
            }
        });
    }

    /**
     * Decodes the whole image as RGB_565 (not just its bounds) and re-compresses it as JPEG at
     * quality 100, so the upload is always JPEG data whatever the source format. Base64.DEFAULT
     * wraps the output with line breaks.
     */
    private String convertToBase64(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
}
