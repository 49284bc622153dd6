/*
 * Tests the post-a-question mission screen: the character counter and removal of line breaks,
 * hiding the header when the soft keyboard opens, and the points for a post. It also covers
 * completion when the reply comes after leaving the screen, the last allowed post, a retry after a
 * failed post, and a share left unanswered. ShadowKeyboard replaces the decor view's visible frame
 * so the tests can fake a keyboard height. Each test starts with empty question tables.
 * openFromTheMissionList or the fragment test's open helper sets controller and activity, which
 * the text, shown, keyboard and post helpers then use.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.fragment.MissionQuestionAllQuestionsFragmentTest;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.server.ServerState.PostedQuestion;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MissionPostQuestionActivityTest.ShadowKeyboard.class)
public class MissionPostQuestionActivityTest extends AppTestSupport {

    /**
     * Kept so tests can pause, stop and restart the same screen.
     */
    private ActivityController<MissionPostQuestionActivity> controller;
    private MissionPostQuestionActivity activity;

    /** The device's soft keyboard: it covers the bottom of the window by its height. */
    @Implements(className = "com.android.internal.policy.DecorView", isInAndroidSdk = false)
    public static class ShadowKeyboard extends ShadowViewGroup {
        /**
         * Static because Robolectric creates the shadow instances itself. keyboard sets it before
         * each layout pass.
         */
        static int height;

        @Implementation
        @Override
        protected void getWindowVisibleDisplayFrame(Rect rect) {
            super.getWindowVisibleDisplayFrame(rect);
            // For example, a height of 200 makes the visible frame 200 pixels shorter than the
            // window, which the screen can read as an open keyboard.
            rect.bottom -= height;
        }
    }

    private void openFromTheMissionList() throws Exception {
        HomeActivity home = openHome();
        clickMission(home, "Ask the trainer", R.id.mission_layout_middlecontainer);
        Intent intent = nextStarted(home);
        assertEquals(MissionPostQuestionActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MissionPostQuestionActivity.class, intent).setup();
        activity = controller.get();
        // The question field appears only after the mission has loaded.
        waitFor(() -> activity.findViewById(R.id.postquestion_edittext_question) != null);
    }

    @Before
    public void noQuestionsKept() {
        // Runs before each test so questions kept by an earlier test do not show up here.
        MissionQuestionAllQuestionsFragmentTest.emptyQuestionTables();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void keyboard(int height) throws Exception {
        ShadowKeyboard.height = height;
        // Runs the global layout listeners so the screen rereads the faked visible frame. The
        // empty wait then lets any queued UI work finish before the checks.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        waitFor(() -> true);
    }

    private void post(String question) throws Exception {
        ((EditText) activity.findViewById(R.id.postquestion_edittext_question)).setText(question);
        activity.findViewById(R.id.postquestion_button_post).performClick();
        // Returns on either outcome: the result status view or a failure dialog.
        waitFor(() -> activity.findViewById(R.id.missionresult_textview_status) != null || failureDialog() != null);
    }

    private static MaterialDialog failureDialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Progress and hidden dialogs are ignored, so only a shown failure dialog counts.
        return dialog != null && dialog.isShowing() && dialog.getProgressBar() == null ? dialog : null;
    }

    @Test
    public void postingCountsDownGivesThePointsAndPostingAgainStartsEmpty() throws Exception {
        openFromTheMissionList();
        assertEquals(View.VISIBLE, shown(R.id.postquestion_layout_header_container));
        // The limit is 150 characters.
        assertEquals("150 characters left", text(R.id.postquestion_textview_character_left));
        ((EditText) activity.findViewById(R.id.postquestion_edittext_question)).setText("Is roaming free?\n");
        assertEquals("Is roaming free?", text(R.id.postquestion_edittext_question));
        // The newline is removed, leaving 16 characters: 150 - 16 = 134.
        assertEquals("134 characters left", text(R.id.postquestion_textview_character_left));
        ((EditText) activity.findViewById(R.id.postquestion_edittext_question)).setText("a".repeat(158));
        // 158 characters, more than the limit, still shows 0 and never a negative count.
        assertEquals("0 characters left", text(R.id.postquestion_textview_character_left));

        // A 200-pixel keyboard hides the header and the post button, and closing the keyboard
        // brings the header back.
        keyboard(200);
        assertEquals(View.GONE, shown(R.id.postquestion_layout_header_container));
        assertEquals(View.GONE, shown(R.id.postquestion_button_post));
        keyboard(0);
        assertEquals(View.VISIBLE, shown(R.id.postquestion_layout_header_container));

        post("Is roaming free?");
        assertEquals("Well done!", text(R.id.missionresult_textview_status));
        assertEquals("You earned 5 points.", text(R.id.missionresult_textview_resultdesc1));
        // 130 + 5 = 135.
        assertEquals(135, SharedPreferencesUtil.getIntProperty(context(), SharedPreferencesUtil.Property.POINTS, 0));
        // The new question is the third entry in the server's list and belongs to user 1.
        PostedQuestion kept = server.state().postedQuestions.get(2);
        assertEquals("Is roaming free?", kept.question);
        assertEquals(1, kept.uid);

        // Going back to the form after a post starts with an empty question and the full count of
        // 150.
        activity.findViewById(R.id.missionresult_button_viewresult).performClick();
        waitFor(() -> activity.findViewById(R.id.postquestion_edittext_question) != null);
        assertEquals("", text(R.id.postquestion_edittext_question));
        assertEquals("150 characters left", text(R.id.postquestion_textview_character_left));
    }

    @Test
    public void lineBreaksInAQuestionAreAllRemoved() throws Exception {
        openFromTheMissionList();
        ((EditText) activity.findViewById(R.id.postquestion_edittext_question)).setText("Is roaming free?\nAnd data?\n\n");
        // Every line break is removed, not only the last: 16 + 9 = 25 characters, and 150 - 25 =
        // 125 left.
        assertEquals("Is roaming free?And data?", text(R.id.postquestion_edittext_question));
        assertEquals("125 characters left", text(R.id.postquestion_textview_character_left));
    }

    @Test
    public void aPostAnsweredAfterLeavingTheScreenStillCompletesTheMission() throws Exception {
        synchronized (server.state()) {
            // Records one earlier submission for user 1 on mission 104 before the screen loads.
            server.state().progress(1, 104).submissions = 1;
        }
        openFromTheMissionList();

        // The post is sent, and the screen is paused and stopped, before the server can answer.
        synchronized (server.state()) {
            ((EditText) activity.findViewById(R.id.postquestion_edittext_question)).setText("Who approves a corporate discount?");
            activity.findViewById(R.id.postquestion_button_post).performClick();
            controller.pause().stop();
        }
        // The mission completes in the local store with its 5 points while the screen is stopped.
        waitFor(() -> stored(104).getState() == 1);
        assertEquals(5, (int) stored(104).getPoints());

        controller.start().resume();
        waitFor(() -> activity.findViewById(R.id.missionresult_textview_status) != null);
        assertEquals("Well done!", text(R.id.missionresult_textview_status));
    }

    @Test
    public void theLastAllowedPostCompletesTheMissionWhateverItsCode() throws Exception {
        synchronized (server.state()) {
            // The server answers this post with code 103, with one submission already counted. The
            // test expects the post to complete the mission anyway.
            server.state().mission(104).postCode = 103;
            server.state().progress(1, 104).submissions = 1;
        }
        openFromTheMissionList();

        post("Who approves a corporate discount?");
        // With no further post allowed, the view-result button stays hidden.
        assertEquals(View.GONE, shown(R.id.missionresult_button_viewresult));
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, (int) MissionDao.getMission(realm, 104).getState());
        assertEquals(5, (int) MissionDao.getMission(realm, 104).getPoints());
        realm.close();

        // Proceed is the way out of the screen and finishes the activity.
        activity.findViewById(R.id.missionresult_button_proceed).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedPostOffersToSendTheSameQuestionAgain() throws Exception {
        synchronized (server.state()) {
            // A completed mission on the server makes this post fail. The flag is cleared before
            // the retry, so the second send succeeds.
            server.state().progress(1, 104).completed = true;
        }
        // Opens the screen through the all-questions fragment at index 0 instead of the mission
        // list.
        activity = MissionQuestionAllQuestionsFragmentTest.open(0);
        waitFor(() -> activity.findViewById(R.id.postquestion_edittext_question) != null);

        post("Is roaming free?");
        synchronized (server.state()) {
            server.state().progress(1, 104).completed = false;
        }
        // The positive button resends the text still in the field. The server then stores it as
        // the third question.
        failureDialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> activity.findViewById(R.id.missionresult_textview_status) != null);
        assertEquals("Is roaming free?", server.state().postedQuestions.get(2).question);
    }

    @Test
    public void leavingTheResultBeforeFacebookAnswersTheShareIsQuiet() throws Exception {
        openFromTheMissionList();
        post("Is roaming free?");
        // After a successful post, the shared helper shares, leaves before a reply comes, and is
        // expected to report nothing.
        assertNull(shareThenLeaveBeforeFacebookAnswers(controller));
    }
}
