/*
 * Exercises the home screen against the local BackendServer. The tests cover the order of missions
 * in each tab and the drawer header and badge, pull-to-refresh reloading data changed on the
 * server, and a return after leaving mid-load. They also cover an expired session sending the user
 * to login, logout clearing the token locally and on the server, and the version gate finishing
 * the screen. Each test sets home and reads views through the window's decor view, so drawer views
 * can be found as well as the content.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import com.garvanex.superagent.model.event.CheckVersionEvent;
import com.garvanex.superagent.model.event.UpdateDrawerEvent;
import com.garvanex.superagent.util.SharedPreferencesUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil.Property;

import java.time.Duration;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestSupport {

    private HomeActivity home;


    private View root() {
        return home.getWindow().getDecorView();
    }

    private String header(int id) {
        return ((TextView) root().findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest dialog only while it is showing and has no progress bar. A loading dialog
     * therefore counts as no dialog, and null is returned otherwise.
     */
    private static MaterialDialog shownDialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getProgressBar() == null ? dialog : null;
    }

    @Test
    public void tabsShowTheMissionsInTheirOrderAndTheDrawerTheAgent() throws Exception {
        // The name, workshop and level are put in preferences before home opens. The points and
        // position checked below are not set here.
        SharedPreferencesUtil.setProperty(context(), Property.LOGIN_NAME, "Alex Tan");
        SharedPreferencesUtil.setProperty(context(), Property.WORKSHOP_NAME, "Spring Sales Drive");
        SharedPreferencesUtil.setProperty(context(), Property.LEVEL, "Agent");
        home = openHome();

        assertEquals(Arrays.asList("Flash quiz", "Store display photo", "Sales lead", "Flagship store visit",
                "Ask the trainer", "Customer favourite", "Plan quiz"), shownMissions(home));
        home.findViewById(R.id.mission_button_missedmission).performClick();
        // Switching tabs reloads the list, which fills in later on the main looper, so the test
        // waits for the exact list rather than asserting at once.
        waitFor(() -> shownMissions(home).equals(Arrays.asList("Launch day poll")));
        home.findViewById(R.id.mission_button_completedmission).performClick();
        waitFor(() -> shownMissions(home).equals(Arrays.asList("Welcome quiz")));

        assertEquals("Alex Tan", header(R.id.drawer_textview_name));
        assertEquals("Spring Sales Drive", header(R.id.drawer_textview_workshop));
        assertEquals("130 points", header(R.id.drawer_textview_points));
        assertEquals("My level: Agent", header(R.id.drawer_textview_level));
        assertEquals("My position: 2nd", header(R.id.drawer_textview_position));

        EventBus.getDefault().post(new UpdateDrawerEvent().setWorkshopCount(3));
        // With a condition that is already true, waitFor only idles the main looper once, which
        // lets the posted event's work run.
        waitFor(() -> true);
        View workshops = findText(root(), "Workshops");
        // Climbs from the "Workshops" text to the first ancestor that holds a drawer badge.
        while (workshops.findViewById(R.id.material_drawer_badge) == null) {
            workshops = (View) workshops.getParent();
        }
        assertEquals("3", ((TextView) workshops.findViewById(R.id.material_drawer_badge)).getText().toString());
    }

    /**
     * Depth-first search that returns the first TextView whose text has exactly these characters,
     * in child order, or null if none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pullingTheListReloadsItFromTheServer() throws Exception {
        home = openHome();
        // The server data is changed while holding the state's monitor, which the other tests also
        // use around the server state.
        synchronized (server.state()) {
            server.state().mission(101).name = "Plan quiz, second round";
            server.state().levels.get(1).name = "Senior Agent";
        }

        SwipeRefreshLayout swipe = root().findViewById(R.id.missionlist_swiperefresh);
        // Calling the listener through pullToRefresh skips the swipe gesture, so the indicator is
        // turned on by hand. Waiting for it to turn off shows that the reload finished.
        swipe.setRefreshing(true);
        pullToRefresh(swipe);
        waitFor(() -> !swipe.isRefreshing());

        waitFor(() -> shownMissions(home).contains("Plan quiz, second round"));
        // Index 1 in the server's level list is the level this agent's drawer shows, so its new
        // name appears after the refresh.
        assertEquals("My level: Senior Agent", header(R.id.drawer_textview_level));
    }

    @Test
    public void leavingWhileASlowFirstLoadAndATimerReloadRunShowsTheListOnReturn() throws Exception {
        loggedIn(1, login("agent@example.com", "secret").getAccessToken(), 10);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        // Home is built, its looper is run one second ahead and it is paused and stopped, all
        // while the state's monitor is held. The screen therefore leaves while the first load is
        // still pending.
        synchronized (server.state()) {
            home = controller.setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            controller.pause().stop();
        }
        waitFor(() -> true);
        // No error dialog may be left up after leaving during the load.
        assertNull(shownDialog());

        controller.start().resume();
        // Moves the main looper's clock 60 seconds forward, so delayed work posted to it runs
        // before the list is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> shownMissions(home).contains("Plan quiz"));
    }

    @Test
    public void anExpiredSessionReturnsToLogin() throws Exception {
        // "stale-token" was never issued by the server's login, so home's calls with it are
        // refused and an expiry dialog appears.
        loggedIn(1, "stale-token", 10);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> shownDialog() != null);
        shownDialog().getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // Confirming the dialog opens login, drops the stored token and resets the logged-in state
        // to 0.
        assertNull(SharedPreferencesUtil.getProperty(context(), Property.ACCESS_TOKEN));
        assertEquals(0, SharedPreferencesUtil.getIntProperty(context(), Property.LOGGED_IN_STATE, 0));
    }

    @Test
    public void loggingOutEndsTheSessionHereAndAtTheServer() throws Exception {
        home = openHome();

        // clickText returns true only when it finds the logout text and the clicked view has a
        // click listener.
        assertTrue(clickText(root(), home.getString(R.string.home_drawer_logout)));
        waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertNull(SharedPreferencesUtil.getProperty(context(), Property.ACCESS_TOKEN));
        // The server no longer holds a token for user 1 after logout.
        assertNull(server.state().tokens.get(1));
    }

    @Test
    public void anOutdatedBuildIsStoppedByTheVersionGate() throws Exception {
        home = openHome();
        // the server's minimum build is this build: no gate
        assertNull(shownDialog());

        // Posting a version check with version code 2 makes the update dialog appear.
        EventBus.getDefault().post(new CheckVersionEvent().setVersionCode(2));
        waitFor(() -> shownDialog() != null);
        assertEquals(home.getString(R.string.home_dialog_update_title), shownDialog().getTitleView().getText().toString());
        assertFalse(home.isFinishing());
        shownDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Home is not finishing until the dialog's positive button is pressed.
        assertTrue(home.isFinishing());
    }
}
