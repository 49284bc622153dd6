/*
 * Robolectric tests of the profile screen, built directly after openProfile logs in with a chosen
 * play id and stores the login email. Which play id is given decides what the test server answers:
 * 10 and 20 load, while 99 makes loads fail and brings up a retry dialog. The helpers read what
 * the screen shows: list() takes the view in the tab container when it is a RecyclerView, rows()
 * flattens each shown row into one string, and shownDialog() picks out a visible message dialog.
 * The tests cover the profile details, failure with and without a cached first name, the question
 * and level tabs, pausing while loads run, and declining a tab retry.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import com.garvanex.superagent.util.SharedPreferencesUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil.Property;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends AppTestSupport {

    private ActivityController<ProfileActivity> controller;
    private ProfileActivity activity;

    /**
     * Each call builds a new activity; tests that call it twice leave the first one in place.
     */
    private void openProfile(int playId) throws Exception {
        loggedIn(1, login("agent@example.com", "secret").getAccessToken(), playId);
        SharedPreferencesUtil.setProperty(context(), Property.LOGIN_EMAIL, "agent@example.com");
        controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Picasso's own drawable class is matched by simple name, so a placeholder of another class
     * does not count as loaded.
     */
    private static boolean loaded(ImageView image) {
        // Picasso hands its results over after a delay on the simulated clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** The list the shown tab holds, if it is a list. */
    private RecyclerView list() {
        ViewGroup container = activity.findViewById(R.id.profile_layout_container);
        // An empty container gives null, as does a tab that is not a list.
        View tab = container.getChildCount() == 0 ? null : container.getChildAt(0);
        return tab instanceof RecyclerView ? (RecyclerView) tab : null;
    }

    /** The texts of the list's shown rows, in order. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // list() is looked up again on each pass, and only attached children are read, which are
        // the rows currently laid out.
        for (int i = 0; list() != null && i < list().getChildCount(); i++) {
            rows.add(texts(list().getChildAt(i)));
        }
        return rows;
    }

    /**
     * Depth first, joins the texts of all TextViews inside the view with single spaces, skipping
     * empty ones, so a row with "Quizzes" and "1" gives "Quizzes 1"; any other leaf view gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            texts.append(texts.length() > 0 && !text.isEmpty() ? " " : "").append(text);
        }
        return texts.toString();
    }

    private static MaterialDialog shownDialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Progress dialogs have a progress bar and are ignored; null means no message dialog is
        // up.
        return dialog != null && dialog.isShowing() && dialog.getProgressBar() == null ? dialog : null;
    }

    @Test
    public void myProfileShowsNamesGenderAvatarAndQrCode() throws Exception {
        openProfile(10);
        ImageView avatar = activity.findViewById(R.id.profile_image_profile);
        ImageView qrCode = activity.findViewById(R.id.profile_image_qrcode);
        // Both images are waited for, so the text checks run after the profile has fully loaded.
        waitFor(() -> loaded(avatar) && loaded(qrCode));

        assertEquals("Profile", text(R.id.common_textview_title));
        assertEquals("First name: Alex", text(R.id.profile_textview_firstname));
        assertEquals("Last name: Tan", text(R.id.profile_textview_lastname));
        assertEquals("Agent name: Alex", text(R.id.profile_textview_alias));
        assertEquals("Gender: M", text(R.id.profile_textview_gender));
        // The loaded first name is also cached in shared preferences.
        assertEquals("Alex", SharedPreferencesUtil.getProperty(context(), Property.FIRST_NAME));
    }

    @Test
    public void aFailedProfileLoadClosesTheScreenOnlyWithNothingCached() throws Exception {
        // Play id 99 makes the profile load fail; with no first name cached yet, declining the
        // retry finishes the screen.
        openProfile(99);
        waitFor(() -> shownDialog() != null);
        shownDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());

        // With a cached first name, the same failure keeps the screen open and shows the cached
        // value.
        SharedPreferencesUtil.setProperty(context(), Property.FIRST_NAME, "Alexander");
        openProfile(99);
        waitFor(() -> shownDialog() != null);
        shownDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("First name: Alexander", text(R.id.profile_textview_firstname));
    }

    @Test
    public void myFirstTimeAnswersExpandOneAtATimeAndBlanksShowNotAnswered() throws Exception {
        synchronized (server.state()) {
            // A whitespace-only answer counts as blank and is shown as "Not answered".
            server.state().answers.get(1).answer = " ";
        }
        openProfile(20);
        waitFor(() -> text(R.id.profile_textview_firstname).equals("First name: Alex"));
        activity.findViewById(R.id.profile_button_myquestion).performClick();
        waitFor(() -> rows().size() == 2);
        assertEquals(Arrays.asList("What would you like to learn this season?", "Which region do you work in?"), rows());

        // Expanding the first question inserts its answer row below it, giving three rows.
        list().getChildAt(0).findViewById(R.id.question_button_expand).performClick();
        waitFor(() -> rows().size() == 3);
        assertEquals("Handling objections", rows().get(1));

        // The other question is now at index 2; expanding it collapses the first, so the count
        // stays 3 and its blank answer sits at index 2.
        list().getChildAt(2).findViewById(R.id.question_button_expand).performClick();
        waitFor(() -> rows().size() == 3 && rows().get(2).equals("Not answered"));
        assertEquals("Which region do you work in?", rows().get(1));
    }

    /**
     * A 1000 dp tall screen lets the RecyclerView lay out all eleven rows, since only laid out
     * rows are its children.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void myLevelShowsPositionAndWhatIHaveDone() throws Exception {
        openProfile(10);
        waitFor(() -> text(R.id.profile_textview_firstname).equals("First name: Alex"));
        activity.findViewById(R.id.profile_button_level).performClick();
        waitFor(() -> rows().size() == 5);
        // The first row holds no text.
        assertEquals(Arrays.asList("", "My level: Agent", "My position: 2nd", "Statistics", "Badges: 1"), rows());

        // Expanding Statistics at index 3 adds six rows after it: 5 + 6 = 11, the new ones at
        // indexes 4 to 9.
        list().getChildAt(3).findViewById(R.id.level_button_expand).performClick();
        waitFor(() -> rows().size() == 11);
        assertEquals(Arrays.asList("Quizzes 1", "Polls 0", "Questions 0", "QR scans 0", "Forms 0", "Photos 0"),
                rows().subList(4, 10));
    }

    @Test
    public void leavingWhileTheProfileOrATabLoadsShowsItOnReturn() throws Exception {
        loggedIn(1, login("agent@example.com", "secret").getAccessToken(), 20);
        // Holding the server state's monitor while the screen starts and pauses keeps any server
        // work that takes the lock waiting, so the profile load is still pending at the pause.
        synchronized (server.state()) {
            controller = Robolectric.buildActivity(ProfileActivity.class).setup();
            activity = controller.get();
            controller.pause();
        }
        waitFor(() -> true);
        // After the lock is released, resuming must still bring the profile in and leave the
        // screen open.
        controller.resume();
        waitFor(() -> text(R.id.profile_textview_firstname).equals("First name: Alex"));
        assertFalse(activity.isFinishing());
        // The same pause during loading is repeated for each tab, which must show its rows once
        // resumed.
        for (int tab : new int[]{R.id.profile_button_myquestion, R.id.profile_button_level}) {
            synchronized (server.state()) {
                activity.findViewById(tab).performClick();
                waitFor(() -> true);
                controller.pause();
            }
            waitFor(() -> true);
            controller.resume();
            waitFor(() -> rows().size() > 1);
        }
    }

    @Test
    public void decliningToRetryATabLeavesTheScreen() throws Exception {
        openProfile(10);
        waitFor(() -> text(R.id.profile_textview_firstname).equals("First name: Alex"));
        // Changing the stored play id after the profile loads makes only the tab request fail.
        SharedPreferencesUtil.setProperty(context(), Property.PLAY_ID, 99);
        activity.findViewById(R.id.profile_button_myquestion).performClick();
        waitFor(() -> shownDialog() != null);
        assertEquals("Answers not loaded", shownDialog().getTitleView().getText().toString());

        shownDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor(() -> true);
        assertTrue(activity.isFinishing());
    }
}
