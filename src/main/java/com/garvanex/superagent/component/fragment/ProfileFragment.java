/*
 * Loads the signed-in user's profile from the API and shows it as names, gender, an avatar image
 * and a QR code image. Each load sends the uid, access token and play id kept in shared
 * preferences. A success writes the profile back to those preferences and then shows it. Any
 * failure offers a retry dialog, and declining it falls back to the stored profile, or closes the
 * activity when none is stored. The lifecycle methods share the current call and the profileLoaded
 * flag, so a load interrupted by onPause is started again on the next onResume. Slow or failed
 * requests are saved as network reports through the Realm instance opened in onStart.
 */
package com.garvanex.superagent.component.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.common.ApiConstants;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.ViewProfileResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {
    /**
     * Opened in onStart and closed in onStop; used only to save network reports from the request
     * callbacks.
     */
    private Realm realm;
    /**
     * The most recent profile request. onPause and onResume check it to cancel or restart a load.
     */
    private Call<ViewProfileResponse> call;
    /**
     * False from the start of each load until a body code of 0 is shown, so onResume can tell an
     * unfinished load from a finished one.
     */
    private boolean profileLoaded;
    private ImageView imageProfile;
    private ImageView imageQrCode;
    private TextView textviewFirstname;
    private TextView textviewLastname;
    private TextView textviewAgentname;
    private TextView textviewGender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageProfile = (ImageView) view.findViewById(R.id.profile_image_profile);
        imageQrCode = (ImageView) view.findViewById(R.id.profile_image_qrcode);

        textviewFirstname = (TextView) view.findViewById(R.id.profile_textview_firstname);
        textviewLastname = (TextView) view.findViewById(R.id.profile_textview_lastname);
        textviewAgentname = (TextView) view.findViewById(R.id.profile_textview_alias);
        textviewGender = (TextView) view.findViewById(R.id.profile_textview_gender);
    }

    @Override
    public void onStart() {
        // loadProfile runs before realm is assigned, but the callbacks read the realm field only
        // when they run, which is after onStart has set it.
        super.onStart();
        loadProfile();
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onStop() {
        super.onStop();
        realm.close();
    }

    /**
     * A load that onPause cancelled before it succeeded, without a stop in between, is started
     * again; after a stop, onStart has already started one.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The check also passes for a call that had already returned without success before
        // onPause cancelled it, so such a load is started again as well.
        if (call != null && call.isCanceled() && !profileLoaded) {
            loadProfile();
        }
    }

    /**
     * Cancelling an in-flight request makes Retrofit deliver onFailure with isCanceled() true,
     * which shows no retry dialog; the profile loads again when the screen comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        // isExecuted is true once enqueue has been called, so a call that already returned is also
        // marked cancelled here. That mark is what onResume checks.
        if (call != null && call.isExecuted() && !call.isCanceled()) {
            call.cancel();
        }
    }

    private void loadProfile() {
        // Reset first, so that a load cancelled before it succeeds leaves the flag false for
        // onResume.
        profileLoaded = false;
        // Not closed by touches outside it; both onResponse and onFailure dismiss it before they
        // show anything else.
        final MaterialDialog progress = DialogUtil.dialog(getContext()).progress(true, 0)
                .content(R.string.profile_dialog_loading).canceledOnTouchOutside(false).build();
        progress.show();
        // uid and play id default to -1 when the preference is unset, and they are sent as they
        // are.
        int uid = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.UID, -1);
        String accessToken = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.ACCESS_TOKEN);
        int playId = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.PLAY_ID, -1);

        // Stored in the field rather than a local, so onPause can cancel this exact request and a
        // retry replaces it.
        call = RestService.getService().getProfile(new ApiRequest()
                .addParam(ApiRequest.Param.UID, uid)
                .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
                .addParam(ApiRequest.Param.PLAY_ID, playId));

        // Taken just before enqueue, so both callbacks measure the time from here to when they
        // run.
        final long networkStartTime = System.currentTimeMillis();
        call.enqueue(new Callback<ViewProfileResponse>() {
            @Override
            public void onResponse(Call<ViewProfileResponse> call, Response<ViewProfileResponse> response) {
                long networkEndTime = System.currentTimeMillis();
                // Slowness is checked for every response, whatever its HTTP or body code, and
                // saved under the tag "profile" with the slow error type.
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long responseTime = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, responseTime, "profile", NetworkReportService.ERROR_TYPE_SLOW, realm, getContext());
                }
                progress.dismiss();
                // Only an HTTP 200 body is read. Its own code then picks the branch: 0 is success,
                // 101 posts an auth event, and anything else shows the retry dialog.
                if (response.code() == 200) {
                    switch (response.body().getCode()) {
                        case 0:
                            // The fields are written to preferences before they are shown, so a
                            // later failed load can fall back to them through the No and cancel
                            // handlers.
                            SharedPreferencesUtil.setProperty(getContext(), SharedPreferencesUtil.Property.FIRST_NAME, response.body().getUserProfile().getFirstName());
                            SharedPreferencesUtil.setProperty(getContext(), SharedPreferencesUtil.Property.LAST_NAME, response.body().getUserProfile().getLastName());
                            SharedPreferencesUtil.setProperty(getContext(), SharedPreferencesUtil.Property.NICKNAME, response.body().getUserProfile().getNickName());
                            SharedPreferencesUtil.setProperty(getContext(), SharedPreferencesUtil.Property.AVATAR_NAME, response.body().getUserProfile().getAvatarName());
                            SharedPreferencesUtil.setProperty(getContext(), SharedPreferencesUtil.Property.GENDER, response.body().getUserProfile().getGender());
                            setProfile(response.body().getUserProfile().getFirstName(), response.body().getUserProfile().getLastName(), response.body().getUserProfile().getNickName(), response.body().getUserProfile().getGender(), response.body().getUserProfile().getAvatarName());
                            // Set only after setProfile, so onResume does not reload a profile
                            // that is already on screen.
                            profileLoaded = true;
                            break;
                        case 101:
                            // This branch only posts AuthInvalidatedEvent; it shows no dialog and
                            // leaves profileLoaded false.
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            // Yes calls loadProfile again, which shows a new progress dialog and
                            // replaces call. No and cancel show whatever profile is stored in
                            // preferences.
                            DialogUtil.dialog(getContext())
                                    .title(R.string.profile_dialog_load_failed_title)
                                    .content(R.string.profile_dialog_load_failed_content)
                                    .positiveText(R.string.common_button_yes)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                            loadProfile();
                                        }
                                    })
                                    .negativeText(R.string.common_button_no)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                            // A null first name means no profile was ever stored.
                                            // With nothing to show, the host activity is finished,
                                            // unless the fragment is no longer attached and
                                            // getActivity returns null.
                                            String firstName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.FIRST_NAME, null);
                                            if (firstName == null) {
                                                if (getActivity() != null) {
                                                    getActivity().finish();
                                                }
                                            } else {
                                                // These reads pass no default. Only the first name
                                                // decides whether a stored profile exists.
                                                String lastName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.LAST_NAME);
                                                String nickName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.NICKNAME);
                                                String gender = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.GENDER);
                                                String avatarName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.AVATAR_NAME);
                                                setProfile(firstName, lastName, nickName, gender, avatarName);
                                            }
                                        }
                                    })
                                    .cancelListener(new DialogInterface.OnCancelListener() {
                                        // Runs when the dialog is closed without pressing either
                                        // button, and falls back exactly as the No button does.
                                        @Override
                                        public void onCancel(DialogInterface dialogInterface) {
                                            String firstName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.FIRST_NAME, null);
                                            if (firstName == null) {
                                                if (getActivity() != null) {
                                                    getActivity().finish();
                                                }
                                            } else {
                                                String lastName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.LAST_NAME);
                                                String nickName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.NICKNAME);
                                                String gender = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.GENDER);
                                                String avatarName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.AVATAR_NAME);
                                                setProfile(firstName, lastName, nickName, gender, avatarName);
                                            }
                                        }
                                    })
                                    .build().show();
                            break;
                    }
                } else {
                    // A non-200 HTTP status gets the same retry dialog and fallbacks as an unknown
                    // body code.
                    DialogUtil.dialog(getContext())
                            .title(R.string.profile_dialog_load_failed_title)
                            .content(R.string.profile_dialog_load_failed_content)
                            .positiveText(R.string.common_button_yes)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                    loadProfile();
                                }
                            })
                            .negativeText(R.string.common_button_no)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                    String firstName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.FIRST_NAME, null);
                                    if (firstName == null) {
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    } else {
                                        String lastName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.LAST_NAME);
                                        String nickName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.NICKNAME);
                                        String gender = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.GENDER);
                                        String avatarName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.AVATAR_NAME);
                                        setProfile(firstName, lastName, nickName, gender, avatarName);
                                    }
                                }
                            })
                            .cancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    String firstName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.FIRST_NAME, null);
                                    if (firstName == null) {
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    } else {
                                        String lastName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.LAST_NAME);
                                        String nickName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.NICKNAME);
                                        String gender = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.GENDER);
                                        String avatarName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.AVATAR_NAME);
                                        setProfile(firstName, lastName, nickName, gender, avatarName);
                                    }
                                }
                            })
                            .build().show();
                }
            }

            @Override
            public void onFailure(Call<ViewProfileResponse> call, Throwable t) {
                // -1 marks a failure that is not saved as a network report. Only timeouts and
                // connect failures are reported.
                int networkIssueCode = -1;
                if (t instanceof SocketTimeoutException) {
                    networkIssueCode = NetworkReportService.ERROR_TYPE_TIMEOUT;
                } else if (t instanceof ConnectException) {
                    // A connect failure is split by the device state: with an active connection
                    // the server gave no response, and without one the device had no connection.
                    if (NetworkUtil.isConnectionActive(getContext())) {
                        networkIssueCode = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                    } else {
                        networkIssueCode = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                    }
                }
                if (networkIssueCode != -1) {
                    long networkEndTime = System.currentTimeMillis();
                    // For a timeout that started at 1000 ms and failed at 11000 ms, the report
                    // stores both times, a responseTime of 10000 and the timeout type.
                    long responseTime = networkEndTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, responseTime, "profile", networkIssueCode, realm, getContext());
                }
                progress.dismiss();
                // Logged for every failure, including cancellations from onPause.
                Log.e(ProfileFragment.class.getName(), t.getMessage(), t);
                // A cancelled call comes from onPause, so no retry is offered to a fragment that
                // is leaving the screen; it loads again when the screen comes back.
                if (call.isCanceled()) {
                    return;
                } else {
                    // Shown only for failures that were not cancelled, with the same Yes, No and
                    // cancel handling as the response branches.
                    DialogUtil.dialog(getContext())
                            .title(R.string.profile_dialog_load_failed_title)
                            .content(R.string.profile_dialog_load_failed_content)
                            .positiveText(R.string.common_button_yes)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                    loadProfile();
                                }
                            })
                            .negativeText(R.string.common_button_no)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                    String firstName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.FIRST_NAME, null);
                                    if (firstName == null) {
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    } else {
                                        String lastName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.LAST_NAME);
                                        String nickName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.NICKNAME);
                                        String gender = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.GENDER);
                                        String avatarName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.AVATAR_NAME);
                                        setProfile(firstName, lastName, nickName, gender, avatarName);
                                    }
                                }
                            })
                            .cancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    String firstName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.FIRST_NAME, null);
                                    if (firstName == null) {
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    } else {
                                        String lastName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.LAST_NAME);
                                        String nickName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.NICKNAME);
                                        String gender = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.GENDER);
                                        String avatarName = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.AVATAR_NAME);
                                        setProfile(firstName, lastName, nickName, gender, avatarName);
                                    }
                                }
                            })
                            .build().show();
                }
            }
        });
    }

    /**
     * Fills the four text views through format strings and loads both images with Picasso. It is
     * called after a successful load and from each fallback to the stored profile.
     */
    private void setProfile(String firstName, String lastName, String nickName, String gender, String avatarName) {
        textviewFirstname.setText(getString(R.string.profile_textview_firstname, firstName));
        textviewLastname.setText(getString(R.string.profile_textview_lastname, lastName));
        textviewAgentname.setText(getString(R.string.profile_textview_agentname, nickName));
        textviewGender.setText(getString(R.string.profile_textview_gender, gender));
        // The avatar URL is built by ApiConstants from the avatar name.
        Picasso.with(getContext()).load(ApiConstants.avatar(avatarName)).into(imageProfile);
        // The QR code comes from the stored login email, not from the profile data, so it is the
        // same on the success path and the fallback path.
        String loginEmail = SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.LOGIN_EMAIL);
        Picasso.with(getContext()).load(ApiConstants.qrCode(loginEmail)).into(imageQrCode);
    }

}
