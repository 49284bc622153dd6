/*
 * Signs a user in. onStart fills the form from stored preferences, and login() checks the fields,
 * sends the credentials with device and app details through the REST service, then acts on the
 * reply. On success the account data is written through SharedPreferencesUtil, and the user goes
 * to the home screen, the first-time question screen or workshop selection, depending on how many
 * plays come back and their state. Slow replies and network failures are timed and saved through
 * NetworkReportService, passing the Realm that onStart opens and onStop closes. cleanState()
 * forgets the remembered account and resets the form.
 */
package com.garvanex.superagent.component.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.garvanex.superagent.R;
import com.garvanex.superagent.common.ApiConstants;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.LoginResponse;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.JsonUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Realm handle that is passed to NetworkReportService when a report is saved; it is opened in
     * onStart and closed in onStop, so it is only open between those two calls.
     */
    private Realm realm;
    /**
     * Views are looked up once in onCreate and reused by onStart, login and cleanState, all of
     * which run after onCreate.
     */
    private TextView textViewWelcomeMessage;
    private EditText editTextEmail;
    private EditText editTextPassword;
    private ImageView imageViewProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        textViewWelcomeMessage = (TextView) findViewById(R.id.login_textview_welcomemessage);
        editTextEmail = (EditText) findViewById(R.id.login_textfield_email);
        editTextPassword = (EditText) findViewById(R.id.login_textfield_password);
        imageViewProfile = (ImageView) findViewById(R.id.login_image_avatar);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Opened per visible period and closed in onStop; network reports are written through an
        // instance of their own, so a late reply is still recorded.
        realm = Realm.getDefaultInstance();

        // Each stored value replaces a view's content only when it is non-blank, so a missing or
        // whitespace-only preference leaves the layout's own content in place.
        String email = SharedPreferencesUtil.getProperty(
                this, SharedPreferencesUtil.Property.LOGIN_EMAIL
        );

        String name = SharedPreferencesUtil.getProperty(
                this, SharedPreferencesUtil.Property.LOGIN_NAME
        );

        String password = SharedPreferencesUtil.getProperty(
                this, SharedPreferencesUtil.Property.LOGIN_PASSWORD
        );

        if (email != null && !email.trim().isEmpty()) {
            editTextEmail.setText(email);
        }

        if (password != null && !password.trim().isEmpty()) {
            editTextPassword.setText(password);
        }

        // A remembered name first switches the avatar to the generic profile image; if an avatar
        // name is also stored, the Picasso load below replaces that image once it arrives.
        if (name != null && !name.trim().isEmpty()) {
            textViewWelcomeMessage.setText(name);
            imageViewProfile.setImageResource(R.drawable.ic_login_image_profile);
        }

        String avatarName = SharedPreferencesUtil.getProperty(
                this, SharedPreferencesUtil.Property.AVATAR_NAME
        );

        // ApiConstants.avatar builds the image location from the stored name, and Picasso loads it
        // asynchronously into the same view.
        if (avatarName != null && !avatarName.trim().isEmpty()) {
            Picasso.with(this).load(ApiConstants.avatar(avatarName)).into(imageViewProfile);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with getDefaultInstance in onStart, so each visible period opens and closes one
        // instance.
        realm.close();
    }

    /**
     * Has the View-parameter signature of a layout click handler. It validates the input, shows a
     * progress dialog, builds the request and enqueues it. The reply is handled in the Callback,
     * so this method returns before any answer arrives.
     */
    public void login(View v) {
        String email = editTextEmail.getText().toString();
        String password = editTextPassword.getText().toString();

        // The blank check uses trimmed text, so "   " counts as empty, but the untrimmed values
        // are what get sent.
        if (email.trim().isEmpty() || password.trim().isEmpty()) {
            DialogUtil.dialog(this)
                    .title(R.string.login_dialog_loginfailed)
                    .content(R.string.login_dialog_empty_usernamepassword)
                    .positiveText(R.string.common_button_ok)
                    .build()
                    .show();
            return;
        }

        // An indeterminate progress dialog; canceledOnTouchOutside(false) keeps a stray tap from
        // hiding it while the request is in flight.
        final MaterialDialog progressDialog = DialogUtil.dialog(this)
                .progress(true, 0).canceledOnTouchOutside(false)
                .content(R.string.common_textview_loading)
                .build();

        progressDialog.show();

        // If the package lookup fails, pInfo stays null, and the app build number and version are
        // then left out of the request below.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LoginActivity.class.getName(), e.getMessage(), e);
        }

        Integer appBuildNo = null;
        if (pInfo != null) {
            appBuildNo = pInfo.versionCode;
        }

        String appVersion = null;
        if (pInfo != null) {
            appVersion = pInfo.versionName;
        }

        String osVersion = Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;
        // getToken can return null before a token has been generated; the value is added to the
        // request as it is.
        String notificationToken = FirebaseInstanceId.getInstance().getToken();

        // platform type 2 identifies Android
        ApiRequest request = new ApiRequest()
                .addParam(ApiRequest.Param.USERNAME, email)
                .addParam(ApiRequest.Param.PASSWORD, password)
                .addParam(ApiRequest.Param.PLATFORM_TYPE, 2)
                .addParam(ApiRequest.Param.NOTIFICATION_TOKEN, notificationToken)
                .addParam(ApiRequest.Param.DEVICE_MODEL, deviceModel)
                .addParam(ApiRequest.Param.DEVICE_OS_VERSION, osVersion);

        if (appBuildNo != null) {
            request.addParam(ApiRequest.Param.APP_BUILD_NO, appBuildNo);
        }

        if (appVersion != null) {
            request.addParam(ApiRequest.Param.APP_VERSION, appVersion);
        }

        // The start time is taken before enqueue, and both callbacks read it to compute the
        // duration they report.
        long networkStartTime = System.currentTimeMillis();

        RestService.getService().login(request).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                long networkEndTime = System.currentTimeMillis();

                // This check runs before the dialog is dismissed and whatever the status code is.
                // For example, a start of 1000 and an end of 4500 gives 3500 ms, which is saved
                // only if isSlow judges that pair slow.
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long networkDuration = networkEndTime - networkStartTime;
                    // error type 2: slow response
                    NetworkReportService.saveNetworkReport(
                            networkStartTime,
                            networkEndTime,
                            networkDuration,
                            "authLogin",
                            NetworkReportService.ERROR_TYPE_SLOW,
                            realm,
                            LoginActivity.this
                    );
                }

                progressDialog.dismiss();

                // The body's own result code is read only on HTTP 200; any other status, such as
                // 500, falls to the generic system-error dialog at the end.
                if (response.code() == 200) {

                    // The body code is a second result layer on top of the HTTP 200 status.
                    switch (response.body().getCode()) {
                        case 0: // success
                            String accessToken = response.body().getAccessToken();
                            String realName = response.body().getUserInfo().getName();
                            String avatarName = response.body().getUserInfo().getAvatarName();
                            int userId = response.body().getUserInfo().getUid();

                            // A success with no plays is treated as a failure: the dialog is shown
                            // and nothing has been stored yet, so no partial login state is
                            // written.
                            if (response.body().getPlayList().size() == 0) {
                                DialogUtil.dialog(LoginActivity.this)
                                        .title(R.string.login_dialog_loginfailed)
                                        .content(R.string.login_dialog_systemerror)
                                        .positiveText(R.string.common_button_ok)
                                        .build()
                                        .show();
                                break;
                            }

                            // These account-wide values are written for every success that has at
                            // least one play, before the branch on play count.
                            SharedPreferencesUtil.setProperty(
                                    LoginActivity.this, SharedPreferencesUtil.Property.UID, userId
                            );

                            SharedPreferencesUtil.setProperty(
                                    LoginActivity.this, SharedPreferencesUtil.Property.LOGIN_NAME, realName
                            );

                            SharedPreferencesUtil.setProperty(
                                    LoginActivity.this, SharedPreferencesUtil.Property.LOGIN_EMAIL, email
                            );

                            SharedPreferencesUtil.setProperty(
                                    LoginActivity.this, SharedPreferencesUtil.Property.ACCESS_TOKEN, accessToken
                            );

                            SharedPreferencesUtil.setProperty(
                                    LoginActivity.this, SharedPreferencesUtil.Property.AVATAR_NAME, avatarName
                            );

                            // Records the play list size, for example 3 when three plays came
                            // back.
                            SharedPreferencesUtil.setProperty(
                                    LoginActivity.this, SharedPreferencesUtil.Property.WORKSHOP_COUNT,
                                    response.body().getPlayList().size()
                            );

                            // reset last retrieved date for Mission
                            SharedPreferencesUtil.removeProperty(LoginActivity.this,
                                    SharedPreferencesUtil.Property.MISSION_RETRIEVED_DATE);

                            // Empty lists have already left the switch, so false here means two or
                            // more plays.
                            boolean singleWorkshop = response.body().getPlayList().size() == 1;

                            if (singleWorkshop) {
                                LoginResponse.Play play = response.body().getPlayList().get(0);
                                // 0: first time question already answered
                                if (play.getFirstTimeQuestion().intValue() == 0) {
                                    // The play-specific values and LOGGED_IN_STATE 1 are written
                                    // only on this path, not when the first-time question is still
                                    // pending or when several plays came back.
                                    SharedPreferencesUtil.setProperty(
                                            LoginActivity.this, SharedPreferencesUtil.Property.WORKSHOP_NAME, play.getPlayName()
                                    );

                                    SharedPreferencesUtil.setProperty(
                                            LoginActivity.this, SharedPreferencesUtil.Property.PLAY_ID, play.getPlayId().intValue()
                                    );

                                    SharedPreferencesUtil.setProperty(
                                            LoginActivity.this, SharedPreferencesUtil.Property.POINTS, play.getPoints().intValue()
                                    );
                                    SharedPreferencesUtil.setProperty(
                                            LoginActivity.this, SharedPreferencesUtil.Property.LEVEL, play.getLevel()
                                    );
                                    SharedPreferencesUtil.setProperty(
                                            LoginActivity.this, SharedPreferencesUtil.Property.POSITION, play.getPosition().intValue()
                                    );
                                    SharedPreferencesUtil.setProperty(
                                            LoginActivity.this, SharedPreferencesUtil.Property.LOGGED_IN_STATE,
                                            1
                                    );

                                    SharedPreferencesUtil.setProperty(
                                            LoginActivity.this, SharedPreferencesUtil.Property.EXT_INFO_URL,
                                            play.getExtInfoURL()
                                    );

                                    SharedPreferencesUtil.setProperty(
                                            LoginActivity.this, SharedPreferencesUtil.Property.PLAY_TOKEN,
                                            play.getToken()
                                    );
                                    // finish() removes the login screen, so pressing back on the
                                    // home screen does not return here; the other two branches
                                    // leave the login screen on the stack.
                                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                    finish();
                                } else {
                                    // The play is passed as JSON under "workshop", with
                                    // singleFromLogin set to true to mark this entry path.
                                    Intent intent = new Intent(LoginActivity.this, FirstTimeQuestionActivity.class)
                                            .putExtra("workshop", JsonUtil.toJson(play))
                                            .putExtra("singleFromLogin", true);
                                    startActivity(intent);
                                }
                            } else {
                                // The whole play list is serialised to JSON and passed under
                                // WorkshopSelectionActivity.WORKSHOPS.
                                Intent intent = new Intent(LoginActivity.this, WorkshopSelectionActivity.class)
                                        .putExtra(WorkshopSelectionActivity.WORKSHOPS, JsonUtil.toJson(response.body().getPlayList()));
                                startActivity(intent);
                            }
                            break;

                        case 101: // invalid credential
                            DialogUtil.dialog(LoginActivity.this)
                                    .title(R.string.login_dialog_loginfailed)
                                    .content(R.string.login_dialog_wrong_usernamepassword)
                                    .positiveText(R.string.common_button_ok)
                                    .build()
                                    .show();
                            progressDialog.dismiss();
                            break;

                        default: // other error
                            DialogUtil.dialog(LoginActivity.this)
                                    .title(R.string.login_dialog_loginfailed)
                                    .content(R.string.login_dialog_systemerror)
                                    .positiveText(R.string.common_button_ok)
                                    .build()
                                    .show();
                            progressDialog.dismiss();
                            break;
                    }

                } else {
                    // Any non-200 status ends here. The progress dialog was already dismissed
                    // above, so only the error dialog remains.
                    DialogUtil.dialog(LoginActivity.this)
                            .title(R.string.login_dialog_loginfailed)
                            .content(R.string.login_dialog_systemerror)
                            .positiveText(R.string.common_button_ok)
                            .build()
                            .show();
                }
            }

            // Runs when no HTTP reply was obtained, and the exception type picks the report
            // category. A SocketTimeoutException is a timeout. A ConnectException is split by
            // whether the device reports an active connection. Any other Throwable stays -1 and is
            // not reported. The user sees the same system-error dialog in every case.
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // -1: not reported, 1: timeout, 3: no connection but internet active, 4: no internet
                int networkError = -1;
                if (t instanceof SocketTimeoutException) {
                    networkError = NetworkReportService.ERROR_TYPE_TIMEOUT;
                } else if (t instanceof ConnectException) {
                    // If the device has an active connection but the connect still failed, the
                    // failure counts as no response rather than no internet.
                    if (NetworkUtil.isConnectionActive(LoginActivity.this)) {
                        networkError = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                    } else {
                        networkError = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                    }
                }

                if (networkError != -1) {
                    // The end time is taken here, so the duration spans enqueue to failure; for
                    // example, 1000 to 31000 gives 30000 ms.
                    long networkEndTime = System.currentTimeMillis();
                    long networkDuration = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(
                            networkStartTime,
                            networkEndTime,
                            networkDuration,
                            "authLogin",
                            networkError,
                            realm,
                            LoginActivity.this
                    );
                }

                DialogUtil.dialog(LoginActivity.this)
                        .title(R.string.login_dialog_loginfailed)
                        .content(R.string.login_dialog_systemerror)
                        .positiveText(R.string.common_button_ok)
                        .build()
                        .show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Forgets the remembered name, email, password and avatar. Because onStart only fills
     * non-blank values, the next onStart leaves the form empty. UID, the access token and the
     * other stored values are kept.
     */
    public void cleanState(View v) {
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.LOGIN_NAME);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.LOGIN_EMAIL);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.LOGIN_PASSWORD);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.AVATAR_NAME);

        // The views are reset directly because the removals above would otherwise show only at the
        // next onStart.
        editTextEmail.setText("");
        editTextPassword.setText("");
        textViewWelcomeMessage.setText(R.string.login_textview_emptywelcome);
        imageViewProfile.setImageResource(R.drawable.ic_login_image_profileblank);
    }

}
