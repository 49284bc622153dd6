/*
 * Tests the question screens of post-question mission 104, opened as the mission list would open
 * them, against a server whose posted questions the tests add or change. Static helpers clear the
 * local question tables, post server questions, open the mission in a given state and flatten the
 * shown rows into strings. ViewMissionQuestionActivityTest uses them too. The tests cover the
 * all-questions and my-questions tabs with the user's totals, liking and unliking, pulls that add
 * or drop a question, and a refresh answered after pause that still lands in Realm.
 */
package com.garvanex.superagent.component.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.MissionPostQuestionActivity;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.dao.model.MissionQuestionDto;
import com.garvanex.superagent.dao.model.MissionQuestionRetrievalDto;
import com.garvanex.superagent.server.ServerState;
import com.garvanex.superagent.server.ServerState.PostedQuestion;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MissionQuestionAllQuestionsFragmentTest extends AppTestSupport {

    /**
     * Each test sets this before rows() or text() read from it.
     */
    private MissionPostQuestionActivity activity;

    @Before
    public void noQuestionsKept() {
        emptyQuestionTables();
    }

    /** Realm outlives a test: questions another test kept would show in the lists. */
    public static void emptyQuestionTables() {
        // Each Realm instance opened here must be closed, so the instance is released once the
        // transaction ends.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Both tables are emptied in one transaction, so neither is left holding rows that
                // match nothing in the other.
                realm.delete(MissionQuestionDto.class);
                realm.delete(MissionQuestionRetrievalDto.class);
            }
        });
        realm.close();
    }

    /** Adds a question to the post-question mission 104 at the server. */
    public static void posted(ServerState server, int mqid, int uid, String question, int state) {
        PostedQuestion q = new PostedQuestion();
        q.mqid = mqid;
        q.mid = 104;
        q.uid = uid;
        q.question = question;
        // Points are always 5, which the screens show as "+5 points"; a state of 1 is listed,
        // while 0 keeps the question out of the lists.
        q.points = 5;
        q.state = state;
        // Tests hold this same lock to stall the server's answers, and the lock is reentrant, so
        // posting inside such a block still works.
        synchronized (server) {
            server.postedQuestions.add(q);
        }
    }

    /** Opens mission 104 as the mission list would, in the given state. */
    public static MissionPostQuestionActivity open(int state) throws Exception {
        return openController(state).get();
    }

    private static ActivityController<MissionPostQuestionActivity> openController(int state) throws Exception {
        // Logs in at the server for a real token and stores a session for user 1 on play 10, the
        // play id the mission carries.
        loggedIn(1, login("agent@example.com", "secret").getAccessToken(), 10);
        // Only the state varies between tests; 0 opens the screen with posting and 1 opens a done
        // mission on all questions.
        Mission mission = new Mission().setMid(104).setPlayId(10).setName("Ask the trainer").setMissionType(3)
                .setState(state).setIsTimeBased(0).setPoints(5);
        return Robolectric.buildActivity(MissionPostQuestionActivity.class,
                new Intent(context(), MissionPostQuestionActivity.class).putExtra("mission", mission)).setup();
    }

    /** The rows shown, each as its question, like count and "posted by you" line. */
    public static List<String> rows(View root) {
        RecyclerView list = root.findViewById(R.id.missionquestion_list_questionlist);
        List<String> rows = new ArrayList<>();
        // The null check returns an empty list while the list view is not yet in the layout, so
        // waitFor can poll on the size.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView byYou = row.findViewById(R.id.missionquestion_textview_byyou);
            // Rows flatten to "question | likes", plus "| Posted by you (+5 points)" only when
            // that line is visible, for example "Is roaming free abroad? | 0 likes | Posted by you
            // (+5 points)".
            rows.add(((TextView) row.findViewById(R.id.missionquestion_textview_question)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.missionquestion_textview_like)).getText()
                    + (byYou.getVisibility() == View.VISIBLE ? " | " + byYou.getText() : ""));
        }
        return rows;
    }

    private List<String> rows() {
        return rows(activity.getWindow().getDecorView());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void allAndMyQuestionsShowThePublishedOnesWithMyTotals() throws Exception {
        posted(server.state(), 50, 1, "Is roaming free abroad?", 1);
        posted(server.state(), 51, 1, "Is this one still under review?", 0);
        activity = open(0);
        // The tab button may not exist right after setup, so this waits for it before clicking.
        waitFor(() -> activity.findViewById(R.id.question_button_all_questions) != null);

        activity.findViewById(R.id.question_button_all_questions).performClick();
        // Three rows appear: question 50 plus the two seeded ones; question 51 has state 0 and is
        // left out.
        waitFor(() -> rows().size() == 3);
        assertEquals(Arrays.asList("Is roaming free abroad? | 0 likes | Posted by you (+5 points)",
                "Can businesses sign up for the Family plan? | 0 likes",
                "When does the roaming promotion end? | 2 likes"), rows());
        assertEquals(View.GONE, activity.findViewById(R.id.missionquestion_layout_bottombar).getVisibility());

        activity.findViewById(R.id.question_button_my_questions).performClick();
        waitFor(() -> rows().size() == 1);
        assertEquals("Is roaming free abroad? | 0 likes | Posted by you (+5 points)", rows().get(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.missionquestion_layout_bottombar).getVisibility());
        // Both of user 1's posts count, the unpublished one included, giving 2 questions and 2 × 5
        // = 10 points.
        assertEquals("2 questions", text(R.id.missionquestion_textview_resultdesc1));
        assertEquals("10 points earned", text(R.id.missionquestion_textview_points));
    }

    @Test
    public void aDoneMissionOpensOnAllQuestionsWhereLikesToggleAndPullingReloads() throws Exception {
        activity = open(1);
        waitFor(() -> rows().size() == 2);
        assertFalse(activity.findViewById(R.id.question_button_post_question).isEnabled());

        View row = activity.findViewById(R.id.missionquestion_list_questionlist);
        ((RecyclerView) row).getChildAt(1).findViewById(R.id.missionquestion_button_like).performClick();
        waitFor(() -> rows().get(1).endsWith("3 likes"));
        assertTrue(server.state().postedQuestions.get(0).likedBy.contains(1));
        ((RecyclerView) row).getChildAt(1).findViewById(R.id.missionquestion_button_like).performClick();
        waitFor(() -> rows().get(1).endsWith("2 likes"));
        assertTrue(server.state().postedQuestions.get(0).likedBy.isEmpty());

        // A new question from user 4 makes the coming pull change the list.
        posted(server.state(), 60, 4, "Does the promotion cover data?", 1);
        // a like and a row tapped as the pulled list changes are ignored
        tapWhenTheListChanges((RecyclerView) row, 1, R.id.missionquestion_button_like);
        // View.NO_ID taps the row itself rather than a view inside it.
        tapWhenTheListChanges((RecyclerView) row, 1, View.NO_ID);
        pullToRefresh(activity.findViewById(R.id.missionquestion_layout_swipe));
        waitFor(() -> rows().size() == 3);
        assertEquals("Does the promotion cover data? | 0 likes", rows().get(0));
        // likedBy is still empty, so the armed like was dropped, and no started activity shows
        // that the row tap opened nothing.
        assertTrue(server.state().postedQuestions.get(0).likedBy.isEmpty());
        assertNull(nextStarted(activity));
    }

    @Test
    public void aQuestionNoLongerPublishedLeavesTheListOnThePull() throws Exception {
        posted(server.state(), 50, 1, "Is roaming free abroad?", 1);
        activity = open(1);
        waitFor(() -> rows().size() == 3);

        synchronized (server.state()) {
            // Index 2 is question 50, posted after the two seeded ones; setting its state to 0
            // unpublishes it before the pull.
            server.state().postedQuestions.get(2).state = 0;
        }
        pullToRefresh(activity.findViewById(R.id.missionquestion_layout_swipe));
        waitFor(() -> rows().size() == 2);
        assertEquals(Arrays.asList("Can businesses sign up for the Family plan? | 0 likes",
                "When does the roaming promotion end? | 2 likes"), rows());
    }

    @Test
    public void aBackgroundRefreshAnsweredAfterLeavingTheScreenIsStillKept() throws Exception {
        ActivityController<MissionPostQuestionActivity> controller = openController(1);
        activity = controller.get();
        waitFor(() -> rows().size() == 2);

        // The lock holds the server's answer while the clock moves 60 seconds ahead, a pull starts
        // and the screen pauses, so the answer only arrives after the screen has been left.
        synchronized (server.state()) {
            posted(server.state(), 60, 4, "Does the promotion cover data?", 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            pullToRefresh(activity.findViewById(R.id.missionquestion_layout_swipe));
            controller.pause();
        }
        // Realm is read directly because the paused screen no longer shows the rows; each poll
        // opens and closes its own instance.
        waitFor(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                return realm.where(MissionQuestionDto.class).equalTo("mqid", 60).findFirst() != null;
            } finally {
                realm.close();
            }
        });
    }
}
