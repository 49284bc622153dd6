/*
 * Checks where the start screen sends a user. With ShadowPlayServices applied it opens login
 * first, and then home once loggedIn has stored a session. Without that shadow it starts nothing,
 * even for a logged-in user.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garvanex.superagent.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTestSupport {

    @Test
    @Config(shadows = ShadowPlayServices.class)
    public void routesToLoginThenToHomeOnceLoggedIn() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(start).getComponent().getClassName());

        // The route is chosen while the activity is set up, so a fresh StartActivity is built
        // after the stored login changes.
        loggedIn(1, "token", 10);
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void staysWithoutPlayServices() {
        loggedIn(1, "token", 10);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(nextStarted(start));
    }
}
