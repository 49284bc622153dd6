/*
 * Robolectric tests of the photo-upload mission screen, driven as a user would: openFromList
 * reaches it from the home mission list, pick taps the picture and chooses a source, the test
 * answers the resulting system request, and crop runs a real cropper and hands its result back.
 * After posting, each test checks the screen and the local store, and the uploaded bytes in the
 * test server's state, which is read and changed only while synchronized on server.state(). The
 * controller and activity fields are set by openFromList, so every helper after it works on that
 * instance, and a recreate replaces it. Two shadows and a fake content provider with package
 * manager entries stand in for the media scanner, the Facebook signature check and the Facebook
 * app.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookSignatureValidator;
import com.facebook.internal.NativeProtocol;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import com.garvanex.superagent.server.ServerState;
import com.theartofdev.edmodo.cropper.CropImageActivity;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes Bitmap encode and decode real pixels, which the width and height
 * checks on decoded JPEGs depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissionUploadImageActivityTest extends AppTestSupport {

    /**
     * Set by openFromList; the camera test replaces activity after recreate so later helpers act
     * on the rebuilt screen.
     */
    private ActivityController<MissionUploadImageActivity> controller;
    private MissionUploadImageActivity activity;

    /** Logs in as the agent, opens home and taps the mission in the given tab of the list. */
    private void openFromList(int tab, String name) throws Exception {
        // The intent home started for the tapped mission is checked to target this screen, then
        // reused to build it, so whatever extras the list put in reach the activity.
        Intent intent = openFromHome(tab, name);
        assertEquals(MissionUploadImageActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume so it is interactive.
        controller = Robolectric.buildActivity(MissionUploadImageActivity.class, intent).setup();
        activity = controller.get();
        // Helpers below look views up by id, so this waits until the post button exists before
        // returning.
        waitFor(() -> activity.findViewById(R.id.uploadimage_button_post) != null);
    }

    private boolean shown(int id) {
        // Gives false rather than throwing when the view is absent; isShown also needs every
        // ancestor to be visible.
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
    }

    private String text(int id) {
        // Throws if the id is missing or not a TextView, which fails the test at the lookup.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A width x height JPEG, written where given. */
    private static void photo(File file, int width, int height) throws Exception {
        // Only the size matters to the assertions; the solid colour just gives the encoder real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(file)) {
            // Decoding a JPEG written here gives back the same width and height, so sizes seen
            // later show what cropping did.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps the picture and picks the source in the dialog; returns the intent that asks for the image. */
    private Intent pick(String source) throws Exception {
        activity.findViewById(R.id.uploadimage_image_placeholder).performClick();
        // The tap opens a MaterialDialog listing the image sources; the latest dialog is that one.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Retried by waitFor because clickText finds nothing until the dialog's items are laid
        // out.
        waitFor(() -> clickText(dialog.getWindow().getDecorView(), source));
        // Choosing a source makes the activity start a request for the image, and this returns it.
        return nextStarted(activity);
    }

    /** The crop screen answers as the user taps Crop. */
    private void crop() throws Exception {
        // Delivering the picked image makes the activity start the cropper; its request intent is
        // taken here and used to build a real CropImageActivity.
        Intent request = nextStarted(activity);
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        assertTrue(clickText(crop.getWindow().getDecorView(), "Crop"));
        // Returning the result against the same request intent lets Robolectric match it to the
        // request code the activity used.
        shadowOf(activity).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private void pickFromGallery() throws Exception {
        Intent gallery = pick("Choose from gallery");
        // The gallery choice arrives wrapped in a chooser; its EXTRA_INTENT holds the
        // ACTION_GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File file = new File(context().getCacheDir(), "gallery.jpg");
        photo(file, 40, 30);
        // A 40 x 30 file is answered as a file Uri in the result's data, as a gallery would.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        crop();
    }

    @Test
    public void aCroppedGalleryImageIsPostedAndCompletesTheMission() throws Exception {
        openFromList(R.id.mission_button_mission, "Store display photo");
        assertEquals("Upload a photo of your store display.", text(R.id.missiondetail_textview_missiondesc));
        pickFromGallery();
        // The cropped image replaces the placeholder before posting.
        assertTrue(shown(R.id.uploadimage_image_content));

        activity.findViewById(R.id.uploadimage_button_post).performClick();
        waitFor(() -> shown(R.id.missionresult_textview_status));

        assertEquals("Well done!", text(R.id.missionresult_textview_status));
        assertEquals("You earned 12 points.", text(R.id.missionresult_textview_resultdesc1));
        // State 1 and 12 points show the mission recorded as done in the local store, not just on
        // screen.
        assertEquals(1, (int) stored(107).getState());
        assertEquals(12, (int) stored(107).getPoints());
        byte[] uploaded;
        // The server works on another thread, so its state is read under the same lock it is
        // changed under.
        synchronized (server.state()) {
            // The image map is keyed by a prefix plus the media name that the progress of user 1
            // on mission 107 records.
            uploaded = server.state().images.get("10/" + server.state().findProgress(1, 107).media);
        }
        Bitmap image = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The 40 x 30 gallery image arrives as 30 x 30: a square as tall as the shorter side.
        assertEquals(30, image.getWidth());
        assertEquals(30, image.getHeight());
    }

    /**
     * The device's media scanner, which the platform asks for a content Uri when a file Uri goes
     * to a camera: it keeps the file Uri, so the camera gets it as on the SDK the app targets.
     */
    @Implements(MediaStore.class)
    public static class ShadowMediaScanner {
        /**
         * Replaces only this static MediaStore call; returning the file Uri unchanged means the
         * camera request carries a file Uri.
         */
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }

    @Test
    @Config(shadows = ShadowMediaScanner.class)
    public void aPhotoFromTheCameraIsCroppedSquareAfterTheScreenWasRecreatedMeanwhile() throws Exception {
        // A made-up camera activity with an ACTION_IMAGE_CAPTURE filter; implicit activity intents
        // resolve only with CATEGORY_DEFAULT in the filter, so the screen finds a camera.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Camera");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(camera, filter);
        openFromList(R.id.mission_button_mission, "Store display photo");

        Intent capture = pick("Take a photo");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera's part: a 24 x 48 photo written to the path the screen named in EXTRA_OUTPUT.
        photo(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 24, 48);
        // The system drops the screen while the camera is in front and rebuilds it from its saved state.
        activity = controller.recreate().get();
        // A camera given EXTRA_OUTPUT answers with no data, so the rebuilt screen must find the
        // photo from the output location it kept through recreation.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        crop();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.uploadimage_image_content)).getDrawable()).getBitmap();
        // 24 x 48 crops to 24 x 24, the square of the shorter side.
        assertEquals(24, shown.getWidth());
        assertEquals(24, shown.getHeight());
        assertTrue(!shown(R.id.uploadimage_image_placeholder));
    }

    @Test
    public void aCompletedMissionShowsTheUploadedImageReadOnly() throws Exception {
        // A 16 x 16 JPEG stands as the already uploaded image; its width tells the loaded image
        // apart from any placeholder.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The progress is marked completed before the screen opens, so the screen is built in its
        // completed state.
        synchronized (server.state()) {
            ServerState.Progress progress = server.state().progress(1, 107);
            progress.completed = true;
            progress.awarded = 12;
            progress.completedAt = System.currentTimeMillis();
            progress.media = "display.jpg";
            // Stored under the same prefix and media name the upload test reads, so the screen can
            // fetch it from the server.
            server.state().images.put("10/display.jpg", jpeg.toByteArray());
        }
        openFromList(R.id.mission_button_completedmission, "Store display photo");
        ImageView content = activity.findViewById(R.id.uploadimage_image_content);
        // Picasso hands loaded images over in batches, 200 ms apart on the device's clock.
        waitFor(() -> {
            // Each check advances the main looper's clock by 200 ms so the next batch can be
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return content.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) content.getDrawable()).getBitmap().getWidth() == 16;
        });

        assertEquals("Image uploaded", text(R.id.uploadimage_textview_resultdesc1));
        assertEquals("+12 points", text(R.id.uploadimage_textview_points));
        // INVISIBLE, not GONE: the button keeps its space but cannot be seen.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.uploadimage_button_post).getVisibility());
        // performClick returns false when no click listener ran, so the shown image takes no taps.
        assertTrue(!content.performClick());
        assertTrue(!shown(R.id.uploadimage_progress_loading));

        // Sharing with no Facebook app installed ends in a message dialog rather than a share.
        activity.findViewById(R.id.uploadimage_button_share).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("The Facebook app is not installed on this device.", dialog.getContentView().getText().toString());
    }

    /** The host's part: the Facebook app on this device is signed by Facebook. */
    @Implements(FacebookSignatureValidator.class)
    public static class ShadowFacebookSignature {
        @Implementation
        protected static boolean validateSignature(Context context, String packageName) {
            // Every package passes the signature check, so the fake com.facebook.katana package
            // installed below counts as the Facebook app.
            return true;
        }
    }

    /** The Facebook app's platform provider: it speaks the photo share protocol. */
    public static class FacebookPlatformProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query, whatever its Uri or projection, gets one row in a version column
            // holding a single protocol version.
            MatrixCursor versions = new MatrixCursor(new String[]{"version"});
            versions.addRow(new Object[]{NativeProtocol.PROTOCOL_VERSION_20140204});
            return versions;
        }

        /**
         * The write and type operations store nothing and report no rows changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Installs the Facebook app with its platform provider and its share activity. */
    private static void installFacebookApp() {
        // A provider under this authority, registered with Robolectric so content queries on it
        // reach FacebookPlatformProvider.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.facebook.katana.provider.PlatformProvider";
        provider.packageName = "com.facebook.katana";
        Robolectric.buildContentProvider(FacebookPlatformProvider.class).create(provider);
        // The package lists the provider, so the package manager can resolve the authority to it.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.providers = new ProviderInfo[]{provider};
        shadowOf(context().getPackageManager()).installPackage(facebook);
        // An activity answering the PLATFORM_ACTIVITY action with CATEGORY_DEFAULT, so the SDK's
        // share intent resolves to this package.
        ComponentName share = new ComponentName("com.facebook.katana", "com.facebook.katana.PlatformActivity");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /** What Facebook's login screen answers when the user logs in and may publish. */
    private static Intent facebookLogin(Intent login) throws Exception {
        // The pending login request travels in a bundle extra; it is needed to build a matching
        // result.
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token grants publish_actions, the only permission in the set.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-user",
                Collections.singleton("publish_actions"), null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, null, null);
        // createTokenResult cannot be called directly from here, so it is looked up by reflection
        // and made accessible first.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The token result goes back under the Result extra key, next to the Request key read
        // above.
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
    }

    @Test
    @Config(shadows = ShadowFacebookSignature.class)
    public void aPhotoToShareFirstNeedsTheFacebookAppThenIsSharedAndUploaded() throws Exception {
        synchronized (server.state()) {
            // With shareFlag 2 on mission 107, this test expects posting to need the Facebook app
            // first.
            server.state().mission(107).shareFlag = 2;
        }
        openFromList(R.id.mission_button_mission, "Store display photo");
        pickFromGallery();

        activity.findViewById(R.id.uploadimage_button_post).performClick();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Without the app installed, posting stops at this dialog, and the null media below shows
        // nothing was uploaded.
        assertEquals("The Facebook app is not installed on this device.", dialog.getContentView().getText().toString());
        synchronized (server.state()) {
            assertNull(server.state().findProgress(1, 107).media);
        }

        installFacebookApp();
        // The SDK looked for the Facebook app when the app started; it notices the new one shortly.
        waitFor(() -> ShareDialog.canShow(SharePhotoContent.class));
        activity.findViewById(R.id.uploadimage_button_post).performClick();
        // With the app present, posting first starts a Facebook login; the share is started only
        // after the login result below.
        Intent login = nextStarted(activity);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, facebookLogin(login));
        Intent share = nextStarted(activity);
        // The share intent is addressed to the fake Facebook package.
        assertEquals("com.facebook.katana", share.getPackage());
        // The Facebook app reads the cropped photo through the app's provider, then answers posted.
        Uri shared = Uri.parse(share.getStringArrayListExtra("com.facebook.platform.extra.PHOTOS").get(0));
        Bitmap photo = BitmapFactory.decodeStream(context().getContentResolver().openInputStream(shared));
        // The shared photo is the cropped square: the 40 x 30 gallery image read back as 30 x 30.
        assertEquals(30, photo.getWidth());
        assertEquals(30, photo.getHeight());
        // The answer echoes the share's extras and adds a completion gesture of post, which marks
        // the share as done rather than cancelled.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK,
                new Intent().putExtras(share).putExtra(NativeProtocol.EXTRA_DIALOG_COMPLETION_GESTURE_KEY, "post"));
        // The upload follows the share a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> shown(R.id.missionresult_textview_status));

        assertEquals("You earned 12 points.", text(R.id.missionresult_textview_resultdesc1));
        synchronized (server.state()) {
            // The upload after the share records the media name on the server.
            assertNotNull(server.state().findProgress(1, 107).media);
        }
    }
}
