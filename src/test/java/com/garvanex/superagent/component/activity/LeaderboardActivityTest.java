/*
 * Checks the leaderboard screen: which tabs show and how rows are ranked, and that a tied agent
 * gets "=" in place of a rank and the user's own row is marked. It also covers a pull reload
 * picking up server changes to scores and membership, a workshop with no leaderboards showing no
 * tabs, and a return after leaving mid-load. Rows are read from the list's laid-out children as
 * "ranking name points" strings, so only rows on screen count.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardActivityTest extends AppTestSupport {

    private LeaderboardActivity activity;

    /** Each shown row as "ranking name points", "*" in front of the row marked as mine. */
    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.leaderboard_list_rankinglist);
        List<String> rows = new ArrayList<>();
        // The list != null test in the loop condition makes a missing list give an empty result
        // instead of failing.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView points = row.findViewById(R.id.leaderboard_textview_points);
            // A row counts as the user's own when its points text is drawn in the white color
            // resource.
            boolean mine = points.getCurrentTextColor() == ContextCompat.getColor(activity, R.color.color_white);
            rows.add((mine ? "*" : "") + text(row, R.id.leaderboard_textview_ranking) + " "
                    + text(row, R.id.leaderboard_textview_name) + " " + points.getText());
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawerOpensTheTabsWithRankedRowsTiesAndMyRowMarked() throws Exception {
        loggedIn(1, login("agent@example.com", "secret").getAccessToken(), 10);
        synchronized (server.state()) {
            // Member 4 is given 130 points so that it ties with user 1.
            server.state().play(10).members.put(4, 130);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The leaderboard is opened from home's drawer, and the intent that home started is passed
        // on to the new screen.
        assertTrue(clickText(home.getWindow().getDecorView(), "Leaderboard"));
        Intent intent = nextStarted(home);
        activity = Robolectric.buildActivity(LeaderboardActivity.class, intent).setup().get();
        waitFor(() -> rows().size() == 4);

        TextView teams = activity.findViewById(R.id.leaderboard_button_tab2);
        assertEquals("Agents", ((TextView) activity.findViewById(R.id.leaderboard_button_tab1)).getText().toString());
        assertEquals("Teams", teams.getText().toString());
        // Only two tabs are labelled, and the third is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.leaderboard_button_tab3).getVisibility());
        // Alex's 130 include the 10 earned in the app; Dina ties with him
        assertEquals(Arrays.asList("1st Carl Ong 160 points", "*2nd Alex Tan 130 points", "= Dina Koh 130 points",
                "4th Evan Goh 60 points"), rows());

        teams.performClick();
        waitFor(() -> rows().size() == 2);
        // On the teams tab, the team that user 1 belongs to is marked as the user's own row.
        assertEquals(Arrays.asList("*1st North 290 points", "2nd South 190 points"), rows());
    }

    @Test
    public void pullingATabReloadsItsRows() throws Exception {
        loggedIn(1, login("agent@example.com", "secret").getAccessToken(), 10);
        activity = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        waitFor(() -> rows().size() == 4);
        synchronized (server.state()) {
            // After the first load, member 5 is raised to 500 points, which the screen shows only
            // after a reload.
            server.state().play(10).members.put(5, 500);
        }

        pullToRefresh(activity.findViewById(R.id.leaderboard_layout_swipe));

        waitFor(() -> rows().get(0).equals("1st Evan Goh 500 points"));
        // With 500 and 160 above it, user 1 drops to 3rd.
        assertEquals("*3rd Alex Tan 130 points", rows().get(2));
    }

    @Test
    public void pullingATabDropsALeftAgent() throws Exception {
        loggedIn(1, login("agent@example.com", "secret").getAccessToken(), 10);
        activity = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        waitFor(() -> rows().size() == 4);
        synchronized (server.state()) {
            // Removing member 4 ends the tie, so the last agent moves from 4th to 3rd and no "="
            // row remains.
            server.state().play(10).members.remove(4);
        }

        pullToRefresh(activity.findViewById(R.id.leaderboard_layout_swipe));

        waitFor(() -> rows().size() == 3);
        assertEquals(Arrays.asList("1st Carl Ong 160 points", "*2nd Alex Tan 130 points", "3rd Evan Goh 60 points"), rows());
    }

    @Test
    public void aWorkshopWithoutLeaderboardsShowsNoTabs() throws Exception {
        loggedIn(1, login("agent@example.com", "secret").getAccessToken(), 10);
        synchronized (server.state()) {
            // All leaderboards of play 10 are removed before the screen opens.
            server.state().leaderboards.removeIf(board -> board.playId == 10);
        }
        activity = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        // The latest dialog is the loading one, and once it is hidden the empty result has been
        // applied.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals(View.GONE, activity.findViewById(R.id.leaderboard_button_tab1).getVisibility());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void leavingWhileTheTabsLoadShowsThemOnReturn() throws Exception {
        loggedIn(1, login("agent@example.com", "secret").getAccessToken(), 10);
        ActivityController<LeaderboardActivity> controller = Robolectric.buildActivity(LeaderboardActivity.class);
        // The screen is built and paused while the state's monitor is held, so it pauses before
        // the tabs arrive.
        synchronized (server.state()) {
            activity = controller.setup().get();
            controller.pause();
        }
        waitFor(() -> true);
        controller.resume();

        waitFor(() -> rows().size() == 4);
        // After resuming, all four rows and the second tab show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.leaderboard_button_tab2).getVisibility());
    }
}
