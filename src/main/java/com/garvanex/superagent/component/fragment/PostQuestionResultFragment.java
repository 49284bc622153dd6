/*
 * Shows the result of a submitted mission answer and lets the user close the screen, ask for a new
 * question, or share a link to the result on Facebook. The response is passed in as JSON in the
 * fragment arguments, parsed once in onCreate, and then used both for the on-screen text and for
 * the share URL. One CallbackManager handles both login and share results, so onActivityResult has
 * to forward to it. Sharing first refreshes the access token; if that fails it logs in, and a
 * successful login then shares.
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
import com.garvanex.superagent.model.event.NewQuestionEvent;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.JsonUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own Facebook login callback, so the onSuccess, onCancel and onError overrides below
 * handle login results, while share results go to the anonymous callback set up in onCreate.
 */
public class PostQuestionResultFragment extends Fragment implements FacebookCallback<LoginResult> {

    /**
     * Argument key that holds the response as a JSON string.
     */
    private static final String RESULT = "result";
    /**
     * Parsed in onCreate and read later by onViewCreated and shareToFacebook, so it is null until
     * onCreate has run.
     */
    private SubmitMissionResponse result;
    /**
     * Shared by the login and share callbacks; it only sees results that onActivityResult passes
     * to it.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * Turns the response into a JSON string in the arguments Bundle, so a fragment recreated
     * through the empty constructor can rebuild the same state in onCreate.
     */
    public static PostQuestionResultFragment newInstance(SubmitMissionResponse result) {
        PostQuestionResultFragment fragment = new PostQuestionResultFragment();

        Bundle args = new Bundle();
        args.putString(RESULT, JsonUtil.toJson(result));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates the fragment through this constructor, so all its state has to come
     * from the arguments.
     */
    public PostQuestionResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve result
        result = JsonUtil.fromJson(getArguments().getString(RESULT), SubmitMissionResponse.class);

        // Initiate callback
        callbackManager = CallbackManager.Factory.create();
        // Login callback
        LoginManager.getInstance().registerCallback(callbackManager, this);
        // Share callback
        shareDialog = new ShareDialog(this);
        // Registered on the same manager as the login callback, so a share that goes through the
        // Facebook activity only reports back through onActivityResult.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.i("SuperAgent", "share success, result: " + result);
                if (result != null) {
                    Log.i("SuperAgent", "post id: " + result.getPostId());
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
                // Share errors show the same dialog as login errors and the case where the dialog
                // cannot be shown.
                facebookError();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_postquestion_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView statusTextView = (TextView) view.findViewById(R.id.missionresult_textview_status);
        ImageView statusImage = (ImageView) view.findViewById(R.id.missionresult_image_status);
        TextView resultDesc1TextView = (TextView) view.findViewById(R.id.missionresult_textview_resultdesc1);
        TextView resultDesc2TextView = (TextView) view.findViewById(R.id.missionresult_textview_resultdesc2);
        TextView resultDesc3TextView = (TextView) view.findViewById(R.id.missionresult_textview_resultdesc3);
        Button proceedBtn = (Button) view.findViewById(R.id.missionresult_button_proceed);
        Button viewResultBtn = (Button) view.findViewById(R.id.missionresult_button_viewresult);
        Button shareBtn = (Button) view.findViewById(R.id.missionresult_button_share);

        // Show result status
        statusTextView.setText(result.getFeedbackMessage().getTitle());
        // The icon is always the completed image, whatever the feedback title says.
        statusImage.setImageResource(R.drawable.ic_missionresult_image_complete);
        resultDesc1TextView.setText(result.getFeedbackMessage().getMessage1());
        resultDesc2TextView.setText(result.getFeedbackMessage().getMessage2());
        resultDesc3TextView.setText(result.getFeedbackMessage().getMessage3());

        // Only finishes the host when the context is an Activity; in any other case the tap does
        // nothing.
        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the activity
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        // Show view result button only when retry is enabled
        boolean hasViewResultBtn = result.getEnableRetryFlag() != null && result.getEnableRetryFlag() == 1;
        // Only a flag of exactly 1 shows the button. A null flag, 0 or 2 leaves it GONE, and no
        // listener is attached.
        viewResultBtn.setVisibility(hasViewResultBtn ? View.VISIBLE : View.GONE);
        if (hasViewResultBtn) {
            viewResultBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment does not act on this tap itself; whichever subscriber listens
                    // on the default bus for NewQuestionEvent handles it.
                    EventBus.getDefault().post(new NewQuestionEvent());
                }
            });
        }

        // Share button
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFacebookInstalled has already shown its own dialog when the app is missing, so
                // this just returns.
                if (!isFacebookInstalled()) {
                    return;
                }
                // Refresh the access token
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
                    public void OnTokenRefreshFailed(FacebookException exception) {
                        Log.e("SuperAgent", "token refreshed failed, exception: " + exception);
                        if (!isAdded()) {
                            return;
                        }

                        // If the refresh fails, it falls back to a login, whose outcome arrives at
                        // onSuccess, onCancel or onError below through onActivityResult.
                        loginToFacebook();
                    }
                });
            }
        });
    }

    /**
     * Asks for publish permissions with an empty permission list and the default audience set to
     * everyone; the result comes back through callbackManager to this fragment.
     */
    private void loginToFacebook() {
        // Retry Login
        LoginManager.getInstance()
                .setDefaultAudience(DefaultAudience.EVERYONE)
                .logInWithPublishPermissions(this, new ArrayList<String>());
    }

    /**
     * The link is built by passing the result token to ApiConstants.shareMission. AUTOMATIC lets
     * the SDK pick the dialog mode, and if canShow is false, the generic error dialog is shown.
     */
    private void shareToFacebook() {
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(ApiConstants.shareMission(result.getToken())))
                .build();
        if (shareDialog.canShow(linkContent)) {
            shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
        } else {
            // Show error message
            facebookError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forward, neither the login callback nor the share callback would ever fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Shares only when the login result and its access token are both non-null; otherwise
        // nothing happens beyond the toast and the logs.
        Toast.makeText(getActivity(), "Login Success", Toast.LENGTH_SHORT).show();

        Log.i("SuperAgent", "loginResult: " + loginResult);
        if (loginResult != null) {
            Log.i("SuperAgent", "login success, granted permission" + loginResult.getRecentlyGrantedPermissions());
            Log.i("SuperAgent", "login success, denied permission: " + loginResult.getRecentlyDeniedPermissions());
            Log.i("SuperAgent", "login success, access token: " + loginResult.getAccessToken());
            if (loginResult.getAccessToken() != null) {
                Log.i("SuperAgent", "login success, access token user id: " + loginResult.getAccessToken().getUserId());
                Log.i("SuperAgent", "login success, access token app id: " + loginResult.getAccessToken().getApplicationId());
                Log.i("SuperAgent", "login success, access token expired: " + loginResult.getAccessToken().getExpires());
                Log.i("SuperAgent", "login success, access token last refreshed: " + loginResult.getAccessToken().getLastRefresh());
                Log.i("SuperAgent", "login success, access token source: " + loginResult.getAccessToken().getSource());

                // Login succeeded, now share the result
                shareToFacebook();
            }
        }
    }

    @Override
    public void onCancel() {
        // A cancelled login ends the share attempt without any message to the user.
        Log.i("SuperAgent", "login cancelled");
    }

    @Override
    public void onError(FacebookException error) {
        // After an authorization error while a token exists, logging out drops the current
        // session, so it is not reused on the next tap.
        if (error instanceof FacebookAuthorizationException) {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        }

        facebookError();
    }

    /**
     * The shared failure dialog, used for share errors, login errors and share content that cannot
     * be shown.
     */
    private void facebookError() {
        // Show error message
        DialogUtil.dialog(getContext())
                .title(R.string.common_facebook_share_failed_title)
                .content(R.string.common_facebook_share_failed)
                .positiveText(R.string.common_button_ok)
                .cancelable(true)
                .build()
                .show();
    }

    /**
     * Looks up the Facebook app package. NameNotFoundException means it is not installed, so this
     * shows an explanation dialog and returns false; otherwise it returns true.
     */
    private boolean isFacebookInstalled() {
        try {
            getContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            DialogUtil.dialog(getContext())
                    .title(R.string.common_facebook_share_failed_title)
                    .content(R.string.common_facebook_app_not_installed)
                    .positiveText(R.string.common_button_ok)
                    .cancelable(true)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        // The positive button takes no extra action.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Do nothing
                        }
                    })
                    .build()
                    .show();

            return false;
        }

        return true;
    }
}
