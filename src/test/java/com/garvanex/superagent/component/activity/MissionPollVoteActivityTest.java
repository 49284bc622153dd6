/*
 * Votes in a poll mission and pauses and stops the screen before the server confirms the vote. It
 * then checks that the mission completes in the local store, that the screen shows the result on
 * restart, and that the poll result lists the chosen option with a total of 4 votes.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MissionPollVoteActivityTest extends AppTestSupport {

    @Test
    public void aVoteConfirmedInTheBackgroundCompletesThePollAndItsResultCountsIt() throws Exception {
        HomeActivity home = openHome();
        clickMission(home, "Customer favourite", R.id.mission_layout_middlecontainer);
        ActivityController<MissionPollVoteActivity> controller = Robolectric.buildActivity(MissionPollVoteActivity.class, nextStarted(home)).setup();
        MissionPollVoteActivity activity = controller.get();
        View content = activity.findViewById(R.id.pollvote_layout_content);
        TextView question = activity.findViewById(R.id.missiondetail_textview_missiondesc);
        // The options are clickable only once the question has loaded.
        waitFor(() -> question.getText().length() > 0);

        // Holding the server state's lock while clicking and stopping makes the vote's
        // confirmation arrive only after the activity has stopped.
        synchronized (server.state()) {
            waitFor(() -> clickText(content, "Roaming"));
            controller.pause().stop();
        }
        // Completion is written to the local store while the screen is stopped.
        waitFor(() -> stored(103).getState() == 1);
        controller.start().resume();
        waitFor(() -> activity.findViewById(R.id.missionresult_button_viewresult) != null);

        activity.findViewById(R.id.missionresult_button_viewresult).performClick();
        waitFor(() -> activity.findViewById(R.id.pollvote_textview_total) != null);
        assertEquals("Roaming", ((TextView) activity.findViewById(R.id.pollvote_textview_content)).getText().toString());
        // The total is expected to include the vote just cast.
        assertEquals("4 votes", ((TextView) activity.findViewById(R.id.pollvote_textview_total)).getText().toString());
    }
}
