/*
 * Covers the workshop picker in two ways of entering it. After login the list arrives as JSON in
 * the "workshops" extra. When switching from a logged-in session it is loaded from the server.
 * Picking in the first case stores the play id, workshop name and logged-in state and opens home,
 * while tapping the current workshop in the second case only finishes the screen.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import com.garvanex.superagent.model.api.LoginResponse;
import com.garvanex.superagent.util.JsonUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkshopSelectionActivityTest extends AppTestSupport {

    private static RecyclerView list(WorkshopSelectionActivity activity) {
        return activity.findViewById(R.id.workshop_list_listing);
    }

    @Test
    public void pickingAWorkshopFromTheLoginListOpensHome() throws Exception {
        LoginResponse login = login("agent@example.com", "secret");
        Intent intent = new Intent(context(), WorkshopSelectionActivity.class)
                .putExtra("workshops", JsonUtil.toJson(login.getPlayList()));
        WorkshopSelectionActivity activity = Robolectric.buildActivity(WorkshopSelectionActivity.class, intent).setup().get();
        waitFor(() -> list(activity).getChildCount() == 2);

        list(activity).getChildAt(1).performClick();
        // The constant true means no condition is awaited here; the call only passes through
        // waitFor before the asserts.
        waitFor(() -> true);

        // Index 1 matches the row tapped, so the stored play id and name must come from the second
        // entry, not the first.
        LoginResponse.Play picked = login.getPlayList().get(1);
        Intent next = nextStarted(activity);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(picked.getPlayId().intValue(), SharedPreferencesUtil.getIntProperty(context(), Property.PLAY_ID, 0));
        assertEquals(picked.getPlayName(), SharedPreferencesUtil.getProperty(context(), Property.WORKSHOP_NAME));
        // The logged-in state is read with a default of 0, so only a write by the pick gives 1.
        assertEquals(1, SharedPreferencesUtil.getIntProperty(context(), Property.LOGGED_IN_STATE, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchingLoadsTheListFromTheServer() throws Exception {
        LoginResponse login = login("agent@example.com", "secret");
        // With a stored session and no "workshops" extra, the two rows have to come from the
        // server.
        loggedIn(1, login.getAccessToken(), 10);
        WorkshopSelectionActivity activity = Robolectric.buildActivity(WorkshopSelectionActivity.class).setup().get();
        waitFor(() -> list(activity).getChildCount() == 2);

        // The current workshop only closes the list.
        list(activity).getChildAt(0).performClick();
        waitFor(() -> true);
        assertTrue(activity.isFinishing());
        // WORKSHOP_COUNT is read with a default of 0 and must be 2, the number of rows loaded.
        assertEquals(2, SharedPreferencesUtil.getIntProperty(context(), Property.WORKSHOP_COUNT, 0));
    }
}
