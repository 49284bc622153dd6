/*
 * Drives the mission list on the home screen against the test server. It checks which detail
 * screen a tapped mission opens for each type and tab, and how a skip moves a mission to the
 * missed tab while proceed moves it back. Two races are also covered: the list changing under a
 * tap, and a skip answered after the tab changed. opened taps a row's middle container and returns
 * the intent that tap started, which is null when nothing opened.
 */
package com.garvanex.superagent.component.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.HomeActivity;
import com.garvanex.superagent.component.activity.MissionAnswerActivity;
import com.garvanex.superagent.component.activity.MissionMcqActivity;
import com.garvanex.superagent.component.activity.MissionPollVoteActivity;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.component.activity.base.MissionDetailBaseActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionListFragmentTest extends AppTestSupport {

    private static Intent opened(HomeActivity home, String name) throws Exception {
        clickMission(home, name, R.id.mission_layout_middlecontainer);
        return nextStarted(home);
    }

    @Test
    public void aClickOpensTheScreenOfTheMissionsTypeAndState() throws Exception {
        HomeActivity home = openHome();

        Intent intent = opened(home, "Plan quiz");
        assertEquals(MissionMcqActivity.class.getName(), intent.getComponent().getClassName());
        // The mission travels as a parcelable extra under MissionDetailBaseActivity.MISSION; 101
        // is the id of "Plan quiz", checked again at the server after the skip below.
        assertEquals(101, ((Mission) intent.getParcelableExtra(MissionDetailBaseActivity.MISSION)).getMid().intValue());
        assertEquals(MissionPollVoteActivity.class.getName(), opened(home, "Customer favourite").getComponent().getClassName());

        home.findViewById(R.id.mission_button_missedmission).performClick();
        waitFor(() -> shownMissions(home).contains("Launch day poll"));
        intent = opened(home, "Launch day poll");
        assertEquals(MissionAnswerActivity.class.getName(), intent.getComponent().getClassName());
        // Missed and completed missions both open MissionAnswerActivity and differ only in the
        // STATE extra; the default -1 makes a missing extra fail.
        assertEquals(MissionAnswerActivity.STATE_MISSED, intent.getIntExtra(MissionAnswerActivity.STATE, -1));

        home.findViewById(R.id.mission_button_completedmission).performClick();
        waitFor(() -> shownMissions(home).contains("Welcome quiz"));
        intent = opened(home, "Welcome quiz");
        assertEquals(MissionAnswerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MissionAnswerActivity.STATE_COMPLETED, intent.getIntExtra(MissionAnswerActivity.STATE, -1));
    }

    @Test
    public void skipArchiveAndReinstate() throws Exception {
        HomeActivity home = openHome();

        clickMission(home, "Plan quiz", R.id.mission_button_delete);
        waitFor(() -> !shownMissions(home).contains("Plan quiz"));
        home.findViewById(R.id.mission_button_missedmission).performClick();
        // After the skip, "Plan quiz" is listed before the mission that was already missed.
        waitFor(() -> shownMissions(home).equals(Arrays.asList("Plan quiz", "Launch day poll")));
        // The server's stored state of mission 101 for user 1 becomes 3 once it is skipped.
        assertEquals(3, server.state().state(1, server.state().mission(101)));

        // a skipped mission is not opened, its proceed button reinstates it
        clickMission(home, "Plan quiz", R.id.mission_layout_middlecontainer);
        assertEquals(null, nextStarted(home));
        clickMission(home, "Plan quiz", R.id.mission_button_proceed);
        // Proceed takes "Plan quiz" out of the missed tab, leaving only the mission that was
        // already there.
        waitFor(() -> shownMissions(home).equals(Arrays.asList("Launch day poll")));

        clickMission(home, "Launch day poll", R.id.mission_button_delete);
        waitFor(() -> shownMissions(home).isEmpty());
        // Deleting from the missed tab empties it; back on the main tab the reinstated "Plan quiz"
        // shows but "Launch day poll" does not.
        home.findViewById(R.id.mission_button_mission).performClick();
        waitFor(() -> shownMissions(home).contains("Plan quiz"));
        assertFalse(shownMissions(home).contains("Launch day poll"));
    }

    @Test
    public void aTapOnARowAsTheListChangesIsIgnored() throws Exception {
        HomeActivity home = openHome();
        // A tap on the middle container of row 1 is armed to land as the list changes; the skip
        // below causes that change, and the tap must open nothing.
        tapWhenTheListChanges(home.findViewById(R.id.missionlist_list_missions), 1, R.id.mission_layout_middlecontainer);
        clickMission(home, "Sales lead", R.id.mission_button_delete);
        waitFor(() -> !shownMissions(home).contains("Sales lead"));
        assertNull(nextStarted(home));
    }

    @Test
    public void aSkipAnsweredAfterTheTabChangedStillMovesTheMission() throws Exception {
        HomeActivity home = openHome();
        // The server answers the skip only once the list has moved to another tab.
        synchronized (server.state()) {
            clickMission(home, "Plan quiz", R.id.mission_button_delete);
            home.findViewById(R.id.mission_button_missedmission).performClick();
            // While the server is held the skip is unanswered, so the missed tab shows only its
            // earlier mission.
            waitFor(() -> shownMissions(home).equals(Arrays.asList("Launch day poll")));
        }
        // Once the lock is released, the late answer still lands "Plan quiz" in the missed tab
        // that is now shown.
        waitFor(() -> shownMissions(home).equals(Arrays.asList("Plan quiz", "Launch day poll")));
    }
}
