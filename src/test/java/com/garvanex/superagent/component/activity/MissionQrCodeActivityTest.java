/*
 * Tests the QR-code mission screen under Robolectric's native graphics mode. It covers the camera
 * permission, a right code confirmed after the screen stops, wrong codes up to the attempt limit,
 * a mission already completed on the server, and sharing the result. grantCamera answers the
 * permission request the screen made. scan passes a QR-code result straight to the screen's
 * barcode fragment, as the camera would. Results are read from the screen's views, the local store
 * and the server state. openFromList sets controller and activity for the other helpers.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookActivity;
import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import com.garvanex.superagent.server.ServerState;
import com.garvanex.superagent.util.SharedPreferencesUtil;
import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.google.android.gms.vision.barcode.Barcode;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissionQrCodeActivityTest extends AppTestSupport {

    private ActivityController<MissionQrCodeActivity> controller;
    private MissionQrCodeActivity activity;

    /** Logs in as the agent, opens home and taps the mission in the given tab of the list. */
    private void openFromList(int tab, String name) throws Exception {
        Intent intent = openFromHome(tab, name);
        assertEquals(MissionQrCodeActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MissionQrCodeActivity.class, intent).setup();
        activity = controller.get();
        // The title matches only after the mission has loaded.
        waitFor(() -> text(R.id.common_textview_title).equals(name));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // True only when the view exists and isShown, which also needs every ancestor to be
        // visible.
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
    }

    /** The system's permission dialog answers the camera request: granted. */
    private void grantCamera() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The camera must be the first permission the screen asked for.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Takes the intent left by the permission request off the queue, so later nextStarted
        // calls see only what the screen starts next.
        nextStarted(activity);
        // Grants the permission in the application too, so later permission checks agree with the
        // result passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** The camera reads a QR code showing the text. */
    private void scan(String text) {
        Barcode barcode = new Barcode();
        barcode.format = Barcode.QR_CODE;
        // Sets the raw and display values to the same text, so reading either one gives the
        // scanned code.
        barcode.rawValue = barcode.displayValue = text;
        ((BarcodeCapture) activity.getSupportFragmentManager().findFragmentById(R.id.barcode)).onBarcodeDetected(barcode);
    }

    @Test
    public void theRightCodeConfirmedInTheBackgroundCompletesTheMissionWithItsPoints() throws Exception {
        openFromList(R.id.mission_button_mission, "Flagship store visit");
        assertEquals("Scan the QR code at the flagship store counter.", text(R.id.missiondetail_textview_missiondesc));
        grantCamera();
        assertTrue(shown(R.id.scanqr_layout_cam_container));

        // Under the server lock, the scan is sent and queued work is run, then the screen is
        // paused and stopped, so the confirmation arrives only after the stop.
        synchronized (server.state()) {
            scan("STORE-042");
            waitFor(() -> true);
            controller.pause().stop();
        }
        waitFor(() -> stored(105).getState() == 1);
        // On restart the screen must show the result that was stored while it was stopped.
        controller.start().resume();
        waitFor(() -> shown(R.id.missionresult_textview_status));

        assertEquals("Well done!", text(R.id.missionresult_textview_status));
        assertEquals("You earned 15 points.", text(R.id.missionresult_textview_resultdesc1));
        assertEquals(1, (int) stored(105).getState());
        assertEquals(15, (int) stored(105).getPoints());
        // 130 + 15 = 145.
        assertEquals(145, SharedPreferencesUtil.getIntProperty(context(), SharedPreferencesUtil.Property.POINTS, 0));
    }

    @Test
    public void aWrongCodeOffersRetryUntilTheLimit() throws Exception {
        openFromList(R.id.mission_button_mission, "Flagship store visit");
        grantCamera();

        // Runs for attempts 1 and 2. Each shows the retry bar with its count; the scan after the
        // loop is the third and last.
        for (int attempt = 1; attempt < 3; attempt++) {
            scan("STORE-041");
            final String wrong = "Wrong target! Attempt " + attempt + " of 3.";
            // For example, after the first wrong scan the bar reads "Wrong target! Attempt 1 of
            // 3."
            waitFor(() -> shown(R.id.scanqr_layout_bottombar) && text(R.id.scanqr_textview_attempt).equals(wrong));
            scan("STORE-041"); // not sent: scanning waits for Retry
            activity.findViewById(R.id.scanqr_button_retry).performClick();
            // Waits one second of looper time so the bar has finished sliding out before its
            // visibility is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bar slides away
            assertTrue(!shown(R.id.scanqr_layout_bottombar));
        }
        scan("STORE-041");
        // The third wrong scan ends the mission: state 1 with 0 points, and the server has counted
        // 3 attempts.
        waitFor(() -> shown(R.id.missionresult_textview_status));

        assertEquals("Wrong target", text(R.id.missionresult_textview_status));
        assertEquals(1, (int) stored(105).getState());
        assertEquals(0, (int) stored(105).getPoints());
        synchronized (server.state()) {
            // Read under the lock because the server updates this record.
            assertEquals(3, server.state().findProgress(1, 105).attempts);
        }
    }

    @Test
    public void aCompletedMissionShowsItsResult() throws Exception {
        // Marks the mission completed on the server with 15 points before home loads, so it is
        // listed in the completed tab.
        synchronized (server.state()) {
            ServerState.Progress progress = server.state().progress(1, 105);
            progress.completed = true;
            progress.awarded = 15;
            progress.completedAt = System.currentTimeMillis();
        }
        openFromList(R.id.mission_button_completedmission, "Flagship store visit");

        // The result bar shows the code and points from the server. The camera view stays hidden
        // and no permission is ever requested.
        assertTrue(shown(R.id.scanqr_layout_resultbar));
        assertEquals("QR code scanned", text(R.id.scanqr_textview_resultdesc1));
        assertEquals("+15 points", text(R.id.scanqr_textview_points));
        assertEquals("STORE-042", text(R.id.scanqr_textview_answer));
        assertTrue(!shown(R.id.scanqr_layout_cam_container));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theResultShareNeedsTheFacebookAppAndThenGoesToFacebook() throws Exception {
        openFromList(R.id.mission_button_mission, "Flagship store visit");
        grantCamera();
        scan("STORE-042");
        waitFor(() -> shown(R.id.missionresult_button_share));

        // Without the app installed, sharing only shows a dialog and starts no activity.
        activity.findViewById(R.id.missionresult_button_share).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("The Facebook app is not installed on this device.", dialog.getContentView().getText().toString());
        assertNull(nextStarted(activity));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing a package with this name satisfies the app check, so the second tap starts
        // FacebookActivity.
        shadowOf(context().getPackageManager()).installPackage(facebook);
        activity.findViewById(R.id.missionresult_button_share).performClick();
        assertEquals(FacebookActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void leavingTheResultBeforeFacebookAnswersTheShareIsQuiet() throws Exception {
        openFromList(R.id.mission_button_mission, "Flagship store visit");
        grantCamera();
        scan("STORE-042");
        waitFor(() -> shown(R.id.missionresult_button_share));
        // After a right scan, leaving the result before the share gets a reply is expected to
        // leave nothing for the helper to report.
        assertNull(shareThenLeaveBeforeFacebookAnswers(controller));
    }
}
