/*
 * Checks that a mission opened from the completed or missed tab of home leads to the answer screen
 * with the right outcome text and points line. reviewed switches to the tab, waits until the
 * mission is listed and taps it. It then builds the answer activity from the intent home started,
 * waits for the result text to load, and joins the result and the points with " / ", so one
 * assertEquals checks both. For the missed mission, the expected points come from the plural
 * resource for a count of 5, so the expected text follows the test locale's quantity strings.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionAnswerActivityTest extends AppTestSupport {

    private static String reviewed(HomeActivity home, int tab, String name) throws Exception {
        home.findViewById(tab).performClick();
        waitFor(() -> shownMissions(home).contains(name));
        clickMission(home, name, R.id.mission_layout_middlecontainer);
        MissionAnswerActivity activity = Robolectric.buildActivity(MissionAnswerActivity.class, nextStarted(home)).setup().get();
        TextView result = activity.findViewById(R.id.missionresult_textview_resultdesc1);
        waitFor(() -> result.getText().length() > 0);
        return result.getText() + " / " + ((TextView) activity.findViewById(R.id.missionresult_textview_points)).getText();
    }

    @Test
    public void answeredAndMissedMissionsShowTheirOutcomeAndPoints() throws Exception {
        HomeActivity home = openHome();
        assertEquals(home.getString(R.string.missionresult_textview_answer_correct) + " / +10 points",
                reviewed(home, R.id.mission_button_completedmission, "Welcome quiz"));
        assertEquals(home.getString(R.string.missionresult_textview_missed_vote) + " / "
                        + home.getResources().getQuantityString(R.plurals.missionresult_textview_missed_point, 5, 5),
                reviewed(home, R.id.mission_button_missedmission, "Launch day poll"));
    }
}
