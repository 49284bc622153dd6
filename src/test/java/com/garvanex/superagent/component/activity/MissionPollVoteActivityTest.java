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

@RunWith(RobolectricTestRunner.class)
public class MissionPollVoteActivityTest extends AppTestSupport {

    @Test
    public void aVoteCompletesThePollAndItsResultCountsIt() throws Exception {
        HomeActivity home = openHome();
        clickMission(home, "Customer favourite", R.id.mission_layout_middlecontainer);
        MissionPollVoteActivity activity = Robolectric.buildActivity(MissionPollVoteActivity.class, nextStarted(home)).setup().get();
        View content = activity.findViewById(R.id.pollvote_layout_content);

        waitFor(() -> clickText(content, "Roaming"));
        waitFor(() -> activity.findViewById(R.id.missionresult_button_viewresult) != null);
        assertEquals(1, stored(103).getState().intValue());

        activity.findViewById(R.id.missionresult_button_viewresult).performClick();
        waitFor(() -> activity.findViewById(R.id.pollvote_textview_total) != null);
        assertEquals("Roaming", ((TextView) activity.findViewById(R.id.pollvote_textview_content)).getText().toString());
        assertEquals("4 votes", ((TextView) activity.findViewById(R.id.pollvote_textview_total)).getText().toString());
    }
}
