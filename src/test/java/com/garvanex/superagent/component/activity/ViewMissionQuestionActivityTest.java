/*
 * Opens the question detail screen the way a user reaches it: by tapping a question in the list of
 * done mission 104, then building the screen from the intent that tap started. The tests check the
 * question, answer, like count and bottom bar, and that a like reaches the server's state. They
 * also check that a like or a pause while loading is dropped without a failure dialog, and that
 * the question then loads on resume. Question tables are emptied before each test so rows kept by
 * earlier tests do not appear.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.fragment.MissionQuestionAllQuestionsFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewMissionQuestionActivityTest extends AppTestSupport {

    /**
     * Each test sets this before text() reads from it.
     */
    private ViewMissionQuestionActivity activity;

    /** Opens the done mission 104, whose screen starts on all questions, and taps the question. */
    private Intent openFromTheList(String question) throws Exception {
        // The intent comes from the list's own tap rather than being built here, so the extras
        // checked are the ones the list really passes.
        MissionPostQuestionActivity mission = MissionQuestionAllQuestionsFragmentTest.open(1);
        View root = mission.getWindow().getDecorView();
        // The tap is wrapped in waitFor since the row may not be shown yet when the screen opens.
        waitFor(() -> clickText(root, question));
        Intent intent = nextStarted(mission);
        assertEquals(ViewMissionQuestionActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Before
    public void noQuestionsKept() {
        MissionQuestionAllQuestionsFragmentTest.emptyQuestionTables();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aQuestionShowsItsAnswerAndLikesAndTakesALike() throws Exception {
        activity = Robolectric.buildActivity(ViewMissionQuestionActivity.class,
                openFromTheList("When does the roaming promotion end?")).setup().get();
        // An empty like text means the question has not loaded yet, so the checks below wait for
        // it.
        waitFor(() -> text(R.id.missionquestion_textview_like).length() > 0);

        assertEquals("Ask the trainer", text(R.id.common_textview_title));
        assertEquals("When does the roaming promotion end?", text(R.id.missionquestion_textview_question));
        assertEquals("At the end of next month.", text(R.id.missionquestion_textview_answer));
        // The seeded question starts at 2 likes; one tap below raises it to 3 and records user 1
        // in likedBy of the first posted question.
        assertEquals("2 likes", text(R.id.missionquestion_textview_like));
        // The bar stays gone for a question posted by another user.
        assertEquals(View.GONE, activity.findViewById(R.id.missionquestion_layout_bottombar).getVisibility());

        activity.findViewById(R.id.missionquestion_button_like).performClick();
        waitFor(() -> text(R.id.missionquestion_textview_like).equals("3 likes"));
        assertTrue(server.state().postedQuestions.get(0).likedBy.contains(1));
    }

    @Test
    public void myOwnQuestionShowsMyPointsBar() throws Exception {
        // Question 50 is posted by user 1, the same id that openFromTheList logs in with, so the
        // screen treats it as the user's own; the +5 comes from the points that posted sets.
        MissionQuestionAllQuestionsFragmentTest.posted(server.state(), 50, 1, "Is roaming free abroad?", 1);
        activity = Robolectric.buildActivity(ViewMissionQuestionActivity.class,
                openFromTheList("Is roaming free abroad?")).setup().get();
        waitFor(() -> text(R.id.missionquestion_textview_like).length() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.missionquestion_layout_bottombar).getVisibility());
        assertEquals("Posted by you (+5 points)", text(R.id.missionquestion_textview_resultdesc1));
    }

    @Test
    public void aLikeTappedOrAPauseWhileLoadingIsIgnoredAndTheQuestionLoadsOnResume() throws Exception {
        Intent intent = openFromTheList("When does the roaming promotion end?");
        ActivityController<ViewMissionQuestionActivity> controller;
        // the server answers nothing while its state is held
        synchronized (server.state()) {
            // The setup, the like tap and the pause all happen before the first load is answered,
            // so the like has no loaded question to act on.
            controller = Robolectric.buildActivity(ViewMissionQuestionActivity.class, intent).setup();
            activity = controller.get();
            activity.findViewById(R.id.missionquestion_button_like).performClick();
            controller.pause();
        }
        // Once the loading dialog closes, no newer dialog may have replaced it, showing that the
        // paused load did not end in a failure dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertSame("no failure dialog", loading, ShadowDialog.getLatestDialog());
        controller.resume();
        // After resume the count is still 2, so the like tapped while loading was never sent.
        waitFor(() -> text(R.id.missionquestion_textview_like).equals("2 likes"));
        assertFalse(activity.isFinishing());
    }
}
