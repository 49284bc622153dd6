/*
 * Shows the outcome of a submitted mission: a status title and image, three message lines, a
 * button that finishes the host activity, an optional second action button and an optional
 * Facebook share button. The response travels as JSON in the fragment arguments and is parsed in
 * onCreate, before any view code reads it. Sharing first checks that the Facebook app is installed
 * and then refreshes the current access token. On success it shares a link built from the response
 * token; on failure it logs in with publish permissions and shares from the login success
 * callback. Login and share results both come back through onActivityResult into one
 * CallbackManager.
 */
package com.garvanex.superagent.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.common.ApiConstants;
import com.garvanex.superagent.model.api.SubmitMissionResponse;
import com.garvanex.superagent.model.event.ClearFormEvent;
import com.garvanex.superagent.model.event.ViewPollResultEvent;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.JsonUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the login callback itself, while the share dialog reports to a separate anonymous
 * callback registered on the same CallbackManager.
 */
public class MissionResultFragment extends Fragment implements FacebookCallback<LoginResult> {
    /**
     * These initial values are overwritten in onCreate from the arguments; the share default of
     * true matches the fallback used there.
     */
    private boolean showViewResult = false;
    private boolean showSubmitAgain = false;
    private boolean showShareButton = true;
    private SubmitMissionResponse result;

    /**
     * Argument keys shared by the factory methods and onCreate; a key a factory omits falls back
     * to the default given in onCreate.
     */
    private static final String RESULT = "result";
    private static final String VIEW_RESULT = "showViewResult";
    private static final String SUBMIT_AGAIN = "showSubmitAgain";
    private static final String SHARE = "showShareButton";

    /**
     * Created in onCreate and fed by onActivityResult; without that forwarding, neither login nor
     * share callbacks would ever fire.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * Leaves out SUBMIT_AGAIN and SHARE, so the fragment gets no submit-again action and does show
     * the share button.
     */
    public static MissionResultFragment newInstance(SubmitMissionResponse result, boolean showViewResult) {
        MissionResultFragment fragment = new MissionResultFragment();
        Bundle args = new Bundle();
        args.putString(RESULT, JsonUtil.toJson(result));
        args.putBoolean(VIEW_RESULT, showViewResult);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves out VIEW_RESULT and SHARE, so the second button can only act as submit again, and
     * sharing stays visible.
     */
    public static MissionResultFragment newFormResultInstance(SubmitMissionResponse result, boolean showSubmitAgain) {
        MissionResultFragment fragment = new MissionResultFragment();
        Bundle args = new Bundle();
        args.putString(RESULT, JsonUtil.toJson(result));
        args.putBoolean(SUBMIT_AGAIN, showSubmitAgain);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets every flag explicitly; if both showViewResult and showSubmitAgain are true,
     * onViewCreated gives the view-result action priority.
     */
    public static MissionResultFragment newInstance(SubmitMissionResponse result, boolean showViewResult, boolean showSubmitAgain, boolean showShareButton) {
        MissionResultFragment fragment = new MissionResultFragment();
        Bundle args = new Bundle();
        args.putString(RESULT, JsonUtil.toJson(result));
        args.putBoolean(VIEW_RESULT, showViewResult);
        args.putBoolean(SUBMIT_AGAIN, showSubmitAgain);
        args.putBoolean(SHARE, showShareButton);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; all
     * state is restored from the arguments instead.
     */
    public MissionResultFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments were set by one of the factories; a fragment built any other way
        // has none to read here.
        this.result = JsonUtil.fromJson(getArguments().getString(RESULT), SubmitMissionResponse.class);
        this.showViewResult = getArguments().getBoolean(VIEW_RESULT, false);
        this.showSubmitAgain = getArguments().getBoolean(SUBMIT_AGAIN, false);
        this.showShareButton = getArguments().getBoolean(SHARE, true);

        this.callbackManager = CallbackManager.Factory.create();
        // LoginManager is a process-wide singleton, so this binds its results to this fragment's
        // callbackManager.
        LoginManager.getInstance().registerCallback(this.callbackManager, this);

        // Constructed with the fragment so the share activity's result comes back to this
        // fragment's onActivityResult.
        this.shareDialog = new ShareDialog(this);
        this.shareDialog.registerCallback(this.callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result sharerResult) {
                Log.i("SuperAgent", "share success, result: " + sharerResult);
                if (sharerResult != null) {
                    Log.i("SuperAgent", "post id: " + sharerResult.getPostId());
                }
                Toast.makeText(getActivity(), R.string.common_facebook_share_result_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Log.i("SuperAgent", "share cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.i("SuperAgent", "share error");
                // A share error shows the same failure dialog used for login errors and for
                // content that cannot be shown.
                facebookError();
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mission_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView statusTextView = (TextView) view.findViewById(R.id.missionresult_textview_status);
        ImageView statusImageView = (ImageView) view.findViewById(R.id.missionresult_image_status);
        TextView resultDescTextView1 = (TextView) view.findViewById(R.id.missionresult_textview_resultdesc1);
        TextView resultDescTextView2 = (TextView) view.findViewById(R.id.missionresult_textview_resultdesc2);
        TextView resultDescTextView3 = (TextView) view.findViewById(R.id.missionresult_textview_resultdesc3);
        Button buttonProceed = (Button) view.findViewById(R.id.missionresult_button_proceed);
        Button buttonViewResult = (Button) view.findViewById(R.id.missionresult_button_viewresult);
        Button buttonShare = (Button) view.findViewById(R.id.missionresult_button_share);

        statusTextView.setText(this.result.getFeedbackMessage().getTitle());
        // Only code 0 counts as complete; any other value, such as 1 or -1, shows the incomplete
        // image.
        statusImageView.setImageResource(this.result.getCode() == 0 ? R.drawable.ic_missionresult_image_complete : R.drawable.ic_missionresult_image_incomplete);
        resultDescTextView1.setText(this.result.getFeedbackMessage().getMessage1());
        resultDescTextView2.setText(this.result.getFeedbackMessage().getMessage2());
        resultDescTextView3.setText(this.result.getFeedbackMessage().getMessage3());
        buttonProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        // Visible when either flag is set. When both are set, the first branch below wins, so the
        // label stays unchanged and a tap posts ViewPollResultEvent.
        buttonViewResult.setVisibility(this.showViewResult || this.showSubmitAgain ? View.VISIBLE : View.GONE);
        if (this.showViewResult) {
            buttonViewResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ViewPollResultEvent());
                }
            });
        } else if (this.showSubmitAgain) {
            // Only the submit-again case relabels the button; the view-result case keeps the label
            // from the layout.
            buttonViewResult.setText(R.string.saleslead_button_submit_again);
            buttonViewResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ClearFormEvent());
                }
            });
        }

        // The listener below is attached whatever the visibility, but a GONE button cannot be
        // tapped.
        buttonShare.setVisibility(this.showShareButton ? View.VISIBLE : View.GONE);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check shows its own "not installed" dialog before returning false, so
                // nothing more is needed here.
                if (!isFacebookInstalled()) {
                    return;
                }

                // The refresh runs asynchronously, and the fragment may be detached by the time it
                // answers; each callback checks isAdded before using the context or the share
                // dialog.
                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshed(AccessToken accessToken) {
                        Log.i("SuperAgent", "token refreshed success, token: " + accessToken);
                        if (!isAdded()) {
                            return;
                        }
                        shareToFacebook();
                    }

                    @Override
                    public void OnTokenRefreshFailed(FacebookException e) {
                        Log.e("SuperAgent", "token refreshed failed, exception: " + e);
                        if (!isAdded()) {
                            return;
                        }
                        // A failed refresh falls back to a login; its success callback, onSuccess
                        // below, resumes the share.
                        loginToFacebook();
                    }
                });
            }
        });
    }

    private void loginToFacebook() {
        // Asks for publish login with an empty permission list and an audience of everyone.
        LoginManager.getInstance().setDefaultAudience(DefaultAudience.EVERYONE)
                .logInWithPublishPermissions(this, new ArrayList<String>());
    }

    private void shareToFacebook() {

        // The shared link comes from ApiConstants.shareMission applied to the token of the parsed
        // response.
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(ApiConstants.shareMission(this.result.getToken())))
                .build();

        // If the dialog cannot show this content in any mode, the user sees the failure dialog
        // instead of a silent no-op.
        if (this.shareDialog.canShow(shareLinkContent)) {
            this.shareDialog.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC);
        } else {
            facebookError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the Facebook SDK can consume its own request codes before the default
        // handling runs.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Toast.makeText(getActivity(), "Login Success", Toast.LENGTH_SHORT).show();
        Log.i("SuperAgent", "loginResult: " + loginResult);
        if (loginResult != null) {
            Log.i("SuperAgent", "login success, granted permission" + loginResult.getRecentlyGrantedPermissions());
            Log.i("SuperAgent", "login success, denied permission: " + loginResult.getRecentlyDeniedPermissions());
            Log.i("SuperAgent", "login success, access token: " + loginResult.getAccessToken());
            // Sharing continues only when a token came back; a null result or token leaves just
            // the toast and the log lines.
            if (loginResult.getAccessToken() != null) {
                Log.i("SuperAgent", "login success, access token user id: " + loginResult.getAccessToken().getUserId());
                Log.i("SuperAgent", "login success, access token app id: " + loginResult.getAccessToken().getApplicationId());
                Log.i("SuperAgent", "login success, access token expired: " + loginResult.getAccessToken().getExpires());
                Log.i("SuperAgent", "login success, access token last refreshed: " + loginResult.getAccessToken().getLastRefresh());
                Log.i("SuperAgent", "login success, access token source: " + loginResult.getAccessToken().getSource());

                shareToFacebook();
            }
        }
    }

    @Override
    public void onCancel() {
        Log.i("SuperAgent", "login cancelled");
    }

    @Override
    public void onError(FacebookException error) {
        // After an authorization failure with a token still held, logging out makes the next share
        // attempt start from a fresh login.
        if (error instanceof FacebookAuthorizationException) {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        }

        // Every login error, whatever its type, ends with the failure dialog.
        facebookError();
    }

    private void facebookError() {
        // Uses getContext, so it must only run while the fragment is attached, which the isAdded
        // checks above provide.
        DialogUtil.dialog(getContext())
                .title(R.string.common_facebook_share_failed_title)
                .content(R.string.common_facebook_share_failed)
                .positiveText(R.string.common_button_ok)
                .cancelable(true)
                .build().show();
    }

    private boolean isFacebookInstalled() {
        boolean isFacebookInstalled = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, so the
            // flag becomes true only if this call returns normally.
            getContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            isFacebookInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (!isFacebookInstalled) {
            // Tells the user why nothing happened; returning false then stops the share click
            // handler.
            DialogUtil.dialog(getContext())
                    .title(R.string.common_facebook_share_failed_title)
                    .content(R.string.common_facebook_app_not_installed)
                    .positiveText(R.string.common_button_ok)
                    .cancelable(true)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    })
                    .build().show();

            return false;
        }

        return true;
    }
}
