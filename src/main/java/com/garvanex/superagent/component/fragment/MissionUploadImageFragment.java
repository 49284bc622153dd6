/*
 * Lets the user photograph or pick an image for a mission, crops it to a square and hands it on
 * through EventBus; for a completed mission it instead shows the already uploaded image and can
 * share it to Facebook. Control runs from the picker dialog to the camera or gallery, back through
 * onActivityResult into the cropper, whose result fills resultUri and resultBitmap. post(),
 * reached from the post button or a MissionPostImageEvent, then either posts a
 * MissionUploadImageEvent or starts the Facebook path. That path refreshes the access token before
 * sharing, and falls back to a login whose onSuccess shares. EventBus events reach this fragment
 * only between onResume and onPause.
 */
package com.garvanex.superagent.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.common.ApiConstants;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.model.event.MissionPostImageEvent;
import com.garvanex.superagent.model.event.MissionUploadImageEvent;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.JsonUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements FacebookCallback<LoginResult> so the login started by loginToFacebook reports back to
 * onSuccess, onCancel and onError in this class; it is registered with LoginManager in
 * onViewCreated.
 */
public class MissionUploadImageFragment extends Fragment implements FacebookCallback<LoginResult> {
    private static final String TAG = "SuperAgent";
    private static final String MISSION_DETAIL = "mission_detail";
    private static final String MISSION = "mission";
    private static final String PHOTO_URI = "photo_uri";
    /**
     * Set only by the Picasso callbacks, so the share button ignores taps until the uploaded image
     * has loaded successfully.
     */
    private boolean canShare = false;
    private ViewMissionResponse viewMission;
    private Mission mission;
    private TextView textViewTap;
    private ImageView imageViewContent;
    private ImageView imageViewPlaceholder;
    /**
     * File URI the camera app writes its full-size photo to; it is cleared when a new pick starts
     * and again when any crop result arrives.
     */
    private Uri photoUri;
    private final int INTENT_GALLERY = 100;
    private final int INTENT_CAMERA = 101;
    /**
     * Also passed to shareDialog.registerCallback, so callbackManager can route the share dialog's
     * result to the share callback.
     */
    private final int INTENT_SHARE_IMAGE = 200;

    /**
     * Cropped image chosen by the user; post() does nothing while this is null.
     */
    private Uri resultUri;
    /**
     * Bitmap that shareToFacebook uploads, taken either from the decoded crop file or from the
     * image shown for a completed mission.
     */
    private Bitmap resultBitmap;

    /**
     * Must see every onActivityResult for the login and share callbacks to fire.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * The detail travels as a JSON string and the mission as a Parcelable; onViewCreated reads
     * both back from the arguments, so the fragment has to be built through this method.
     */
    public static MissionUploadImageFragment newInstance(ViewMissionResponse detail, Mission mission) {
        MissionUploadImageFragment fragment = new MissionUploadImageFragment();
        Bundle args = new Bundle();
        args.putString(MISSION_DETAIL, JsonUtil.toJson(detail));
        args.putParcelable(MISSION, mission);
        fragment.setArguments(args);
        return fragment;
    }

    public MissionUploadImageFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mission_upload_image, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        viewMission = JsonUtil.fromJson(getArguments().getString(MISSION_DETAIL), ViewMissionResponse.class);
        mission = getArguments().getParcelable(MISSION);
        // The camera file survives a recreation while the camera app is in front.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable(PHOTO_URI);
        }

        // A new manager is made each time the view is created, and both the login and the share
        // callbacks are registered on it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
        shareDialog = new ShareDialog(this);
        shareDialog.setShouldFailOnDataError(true);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.i(TAG, "share success, result: " + result);
                if (result != null) {
                    Log.i(TAG, "post id: " + result.getPostId());
                }

                Toast.makeText(getActivity(), R.string.common_facebook_share_photo_success, Toast.LENGTH_SHORT).show();
                // After a successful share, only a NEW mission goes on to post its image, 1000 ms
                // later; a COMPLETED mission stops at the toast.
                if (mission.getState() == Mission.State.NEW) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Carries resultUri, the cropped image, rather than the bitmap that
                            // was shared.
                            EventBus.getDefault().post(new MissionUploadImageEvent().setDetail(viewMission)
                                    .setImageUri(resultUri));
                        }
                    }, 1000);
                }
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "share cancelled");
            }

            @Override
            public void onError(FacebookException e) {
                Log.i(TAG, "share error: " + e);
                // Share errors and login errors show the same failure dialog.
                facebookError();
            }
        }, INTENT_SHARE_IMAGE);

        textViewTap = (TextView) view.findViewById(R.id.uploadimage_tap_desc);
        final Button buttonPost = (Button) view.findViewById(R.id.uploadimage_button_post);
        buttonPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });

        // Shared by the placeholder and the content image, so tapping either one opens the same
        // picker.
        View.OnClickListener openPickerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dialog(getContext()).cancelable(true).items(getString(R.string.mission_dialog_take_photo), getString(R.string.mission_dialog_choose_gallery))
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                Log.i(TAG, "position [" + position + "] selected");
                                // State is cleared before the choice is carried out, so a
                                // cancelled camera or gallery leaves the placeholder showing and
                                // post() inert.
                                resultUri = null;
                                photoUri = null;
                                imageViewContent.setVisibility(View.GONE);
                                imageViewPlaceholder.setVisibility(View.VISIBLE);
                                textViewTap.setVisibility(View.VISIBLE);

                                // Positions follow the order of the two items: 0 is the camera, 1
                                // is the gallery.
                                if (position == 0) {
                                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // When no camera app can handle the intent, nothing is
                                    // launched and the picker simply closes.
                                    if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                                        File photoFile = null;
                                        try {
                                            // An IOException is swallowed here and leaves
                                            // photoFile null, so the camera is not started.
                                            photoFile = createImageFile();
                                        } catch (IOException ex) {
                                            // Error occurred while creating the File
                                        }
                                        if (photoFile != null) {
                                            // The camera returns no data for EXTRA_OUTPUT, so the
                                            // INTENT_CAMERA branch reads the picture back from
                                            // this URI.
                                            photoUri = Uri.fromFile(photoFile);
                                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                            startActivityForResult(takePictureIntent, INTENT_CAMERA);
                                        }
                                    }
                                } else if (position == 1) {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    // The gallery result arrives with the picked content URI in
                                    // data.getData().
                                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), INTENT_GALLERY);
                                }
                            }
                        }).build().show();
            }
        };

        imageViewContent = (ImageView) view.findViewById(R.id.uploadimage_image_content);
        imageViewContent.setOnClickListener(openPickerListener);

        imageViewPlaceholder = (ImageView) view.findViewById(R.id.uploadimage_image_placeholder);
        imageViewPlaceholder.setOnClickListener(openPickerListener);

        final Button buttonShare = (Button) view.findViewById(R.id.uploadimage_button_share);

        // A completed mission is view-only: the post button is hidden and both image listeners are
        // removed, so no new image can be picked.
        if (mission.getState() == Mission.State.COMPLETED) {
            buttonPost.setVisibility(View.INVISIBLE);
            buttonPost.setOnClickListener(null);
            imageViewPlaceholder.setVisibility(View.GONE);
            imageViewContent.setVisibility(View.VISIBLE);
            imageViewContent.setOnClickListener(null);
            textViewTap.setVisibility(View.GONE);
            // Any nonzero share flag shows the share button; a flag of 0 leaves it in its layout
            // state.
            if (viewMission.getShareFlag() != 0) {
                buttonShare.setVisibility(View.VISIBLE);

                buttonShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isFacebookInstalled already shows its own dialog when the app is
                        // missing, so the tap just ends here.
                        if (!isFacebookInstalled()) {
                            return;
                        }
                        if (!canShare) {
                            return;
                        }

                        // The image to share is whatever Picasso put into the view, which canShare
                        // has confirmed loaded.
                        BitmapDrawable drawable = (BitmapDrawable) imageViewContent.getDrawable();
                        if (drawable == null) {
                            Log.w(TAG, "unable to retrieve drawable");
                            return;
                        }

                        resultBitmap = drawable.getBitmap();
                        // Same order as in post(): a refreshed token shares directly, and a failed
                        // refresh starts a login whose onSuccess shares.
                        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                            @Override
                            public void OnTokenRefreshed(AccessToken accessToken) {
                                Log.i(TAG, "token refreshed success, token: " + accessToken);
                                shareToFacebook();
                            }

                            @Override
                            public void OnTokenRefreshFailed(FacebookException e) {
                                Log.e(TAG, "token refreshed failed, exception: " + e);
                                loginToFacebook();
                            }
                        });
                    }
                });
            }

            // Only the first media entry is shown; with a null or empty list, canShare stays false
            // and the share button does nothing.
            if (viewMission.getMediaList() != null && !viewMission.getMediaList().isEmpty()) {
                final ProgressBar progressBarLoading = (ProgressBar) view.findViewById(R.id.uploadimage_progress_loading);
                progressBarLoading.setVisibility(View.VISIBLE);
                // The URL comes from the media filename and the mission's play id via
                // ApiConstants.missionImage; on failure the broken-image drawable is shown.
                Picasso.with(imageViewContent.getContext()).load(ApiConstants.missionImage(
                        viewMission.getMediaList().get(0).getMediaFilename(), mission.getPlayId()))
                    .error(R.drawable.ic_broken_image).into(imageViewContent, new Callback() {
                    @Override
                    public void onSuccess() {
                        canShare = true;
                        progressBarLoading.setVisibility(View.GONE);
                        Log.i(TAG, "load image success");
                    }

                    @Override
                    public void onError() {
                        canShare = false;
                        progressBarLoading.setVisibility(View.GONE);
                        Log.i(TAG, "load image error");
                    }
                });
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the INTENT_CAMERA branch can still find the photo file if the fragment is
        // recreated while the camera app is in front.
        outState.putParcelable(PHOTO_URI, photoUri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so a MissionPostImageEvent sent while this fragment is
        // paused is not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the context check, so Facebook login and share results reach their
        // callbacks even when the rest is skipped.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // A detached fragment cannot start the cropper or touch its views, so the result is
        // dropped.
        if (getContext() == null) {
            return;
        }

        Log.i(TAG, "receive result, requestCode: " + requestCode
                + ", resultCode: " + resultCode + ", data: " + data);

        CropImage.ActivityResult result;
        switch (requestCode) {
            case INTENT_GALLERY:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // A null data intent from the gallery means there is no URI to crop, and the
                // picker state stays cleared.
                if (data != null) {
                    // Crops to a fixed 1:1 square with rotation and flipping off; starting it with
                    // this fragment returns the result here under
                    // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(data.getData()).setAllowRotation(false).setAllowFlipping(false)
                            .setAspectRatio(1, 1).setFixAspectRatio(true).setGuidelines(CropImageView.Guidelines.ON)
                            .start(getContext(), this);
                }
                break;
            case INTENT_CAMERA:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Uses the file URI set before the camera launched, or restored from the saved
                // state.
                CropImage.activity(photoUri).setAllowRotation(false).setAllowFlipping(false)
                        .setAspectRatio(1, 1).setFixAspectRatio(true).setGuidelines(CropImageView.Guidelines.ON)
                        .start(getContext(), this);
                break;
            case INTENT_SHARE_IMAGE:
                if (resultCode != Activity.RESULT_OK) {
                    Log.i(TAG, "extras: " + data.getExtras());
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The camera file is no longer needed once cropping ends, whether the crop
                // succeeded or not.
                photoUri = null;
                if (resultCode == Activity.RESULT_OK && data != null) {
                    result = CropImage.getActivityResult(data);
                    resultUri = result.getUri();
                    Log.i(TAG, resultUri.getPath());

                    // Swaps the placeholder for the cropped image, reversing what the picker did.
                    textViewTap.setVisibility(View.GONE);
                    imageViewPlaceholder.setVisibility(View.GONE);
                    imageViewContent.setVisibility(View.VISIBLE);
                    imageViewContent.setImageURI(resultUri);

                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // RGB_565 takes 2 bytes per pixel instead of 4, so a 1000x1000 crop
                        // decodes to about 2 MB rather than 4 MB; a thrown error is only logged
                        // and leaves resultBitmap unchanged.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inDither = true;
                        // This bitmap is what a Facebook share from post() uploads, while the
                        // posted event uses resultUri.
                        resultBitmap = BitmapFactory.decodeFile(new File(resultUri.getPath()).getAbsolutePath(), options);
                    } catch (Exception e) {
                        Log.e(TAG, "" + e);
                    }
                }
                break;
        }
    }

    /**
     * Builds the prefix "Image_" plus a yyyyMMdd_HHmmss stamp plus "_"; createTempFile then adds
     * unique digits and ".jpg", inside the app's external Pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Image_" + timeStamp + "_";
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Entry point for both the post button and MissionPostImageEvent; without a cropped image it
     * does nothing.
     */
    private void post() {
        if (resultUri == null) {
            return;
        }
        // Flags 0 and 1 post the image directly, 2 goes through Facebook first, and any other
        // value does nothing.
        switch (viewMission.getShareFlag()) {
            case 1:
                // fall through
            case 0:
                EventBus.getDefault().post(new MissionUploadImageEvent().setDetail(viewMission).setImageUri(resultUri));
                break;
            case 2:
                // On flag 2 the image is not posted until the share succeeds, and a missing
                // Facebook app stops it here.
                if (!isFacebookInstalled()) {
                    return;
                }
                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshed(AccessToken accessToken) {
                        Log.i(TAG, "token refreshed success, token: " + accessToken);
                        shareToFacebook();
                    }

                    @Override
                    public void OnTokenRefreshFailed(FacebookException e) {
                        Log.e(TAG, "token refreshed failed, exception: " + e);
                        loginToFacebook();
                    }
                });
                break;
        }
    }

    /**
     * Asks for publish permissions with an empty list and an EVERYONE audience; the outcome comes
     * back through callbackManager to this class's onSuccess, onCancel or onError.
     */
    private void loginToFacebook() {
        LoginManager.getInstance().setDefaultAudience(DefaultAudience.EVERYONE).logInWithPublishPermissions(this,
                new ArrayList<String>());
    }

    /**
     * Shares resultBitmap as a single photo; if the dialog cannot show this content, the failure
     * dialog appears instead.
     */
    private void shareToFacebook() {
        Log.i(TAG, "share to facebook");

        SharePhoto photo = new SharePhoto.Builder().setBitmap(resultBitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

        Log.i(TAG, "can show? " + shareDialog.canShow(content));
        if (shareDialog.canShow(content)) {
            shareDialog.show(content);
        } else {
            DialogUtil.dialog(getContext()).title(R.string.common_facebook_share_failed_title)
                    .content(R.string.common_facebook_share_failed).positiveText(R.string.common_button_ok)
                    .cancelable(true).build().show();
        }
    }

    /**
     * Shows the shared failure dialog, used for both share and login errors.
     */
    private void facebookError() {
        DialogUtil.dialog(getContext()).title(R.string.common_facebook_share_failed_title)
                .content(R.string.common_facebook_share_failed).positiveText(R.string.common_button_ok)
                .cancelable(true).build().show();
    }

    /**
     * After a login, the share continues only when a token came back and an image exists in
     * resultUri or resultBitmap.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        Toast.makeText(getActivity(), "Login Success", Toast.LENGTH_SHORT).show();

        Log.i(TAG, "loginResult: " + loginResult);
        if (loginResult != null) {
            Log.i(TAG, "login success, granted permission" + loginResult.getRecentlyGrantedPermissions());
            Log.i(TAG, "login success, denied permission: " + loginResult.getRecentlyDeniedPermissions());
            Log.i(TAG, "login success, access token: " + loginResult.getAccessToken());
            if (loginResult.getAccessToken() != null) {
                Log.i(TAG, "login success, access token user id: " + loginResult.getAccessToken().getUserId());
                Log.i(TAG, "login success, access token app id: " + loginResult.getAccessToken().getApplicationId());
                Log.i(TAG, "login success, access token expired: " + loginResult.getAccessToken().getExpires());
                Log.i(TAG, "login success, access token last refreshed: " + loginResult.getAccessToken().getLastRefresh());
                Log.i(TAG, "login success, access token source: " + loginResult.getAccessToken().getSource());

                if (resultUri != null || resultBitmap != null) {
                    shareToFacebook();
                }
            }
        }
    }

    @Override
    public void onCancel() {
        Log.i(TAG, "login cancelled");
    }

    @Override
    public void onError(FacebookException error) {
        // An authorization error while a token is still held logs the user out, so the next
        // attempt starts a fresh login; the failure dialog is shown in every case.
        if (error instanceof FacebookAuthorizationException) {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        }

        facebookError();
    }

    /**
     * Delivered on the main thread because post() may touch the UI and start the share dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MissionPostImageEvent event) {
        post();
    }

    /**
     * Looks up the Facebook app's package: if it is found this returns true, otherwise it shows a
     * not-installed dialog and returns false so the caller stops.
     */
    private boolean isFacebookInstalled() {
        boolean installed = false;
        try {
            getContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {

        }

        if (!installed) {
            DialogUtil.dialog(getContext()).title(R.string.common_facebook_share_failed_title)
                    .content(R.string.common_facebook_app_not_installed).positiveText(R.string.common_button_ok)
                    .cancelable(true).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                }
            }).build().show();

            return false;
        }

        return true;
    }
}
