package com.garvanex.superagent;

import android.app.Activity;
import android.content.Intent;

import com.garvanex.superagent.component.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part and no more. It starts the backend stand-in, says the
 * device has Play services, launches StartActivity, follows each activity it starts and writes a
 * PNG of every screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTestSupport.ShadowPlayServices.class)
public class StartExample extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Numbered from 1 in visit order, so the PNG names sort in the order the screens were
        // reached.
        int screen = 1;
        capture(activity.getWindow().getDecorView(), "target/screen-" + screen + "-StartActivity.png");
        Intent next = nextStarted(activity);
        while (next != null) {
            // Rebuilt from the Intent's component; a started class that is not an Activity makes
            // asSubclass throw.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            // Runs the main looper once so posted work is drawn before the capture.
            waitFor(() -> true);
            screen++;
            capture(activity.getWindow().getDecorView(), "target/screen-" + screen + "-" + type.getSimpleName() + ".png");
            System.out.println("reached " + type.getSimpleName());
            // The loop ends at the first screen that starts nothing.
            next = nextStarted(activity);
        }
    }
}
