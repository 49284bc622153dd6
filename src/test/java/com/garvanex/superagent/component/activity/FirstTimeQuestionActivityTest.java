/*
 * Drives the first-time questions screen for a user who has just logged in, from the answer form
 * to home. It submits one typed answer and one dropdown choice. It then checks that home is
 * started, that the preferences now hold the workshop and the logged-in state, that the server
 * stored both answers, and that a fresh login no longer flags the workshop's first-time questions.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
public class FirstTimeQuestionActivityTest extends AppTestSupport {

    @Test
    public void answersAreSubmittedAndTheWorkshopOpens() throws Exception {
        LoginResponse login = login("newbie@example.com", "welcome");
        // The play id starts at -1 and the logged-in state is removed, so the later checks for 20
        // and 1 show that submitting wrote them.
        loggedIn(2, login.getAccessToken(), -1);
        SharedPreferencesUtil.removeProperty(context(), Property.LOGGED_IN_STATE);
        // The workshop is passed as the JSON of the first entry in the login reply's play list.
        Intent intent = new Intent(context(), FirstTimeQuestionActivity.class)
                .putExtra("workshop", JsonUtil.toJson(login.getPlayList().get(0)))
                .putExtra("singleFromLogin", true);
        FirstTimeQuestionActivity activity = Robolectric.buildActivity(FirstTimeQuestionActivity.class, intent).setup().get();
        LinearLayout container = activity.findViewById(R.id.firsttime_layout_container);
        // Five rows: the text question's label, field and counter, then the dropdown question's
        // label and options.
        waitFor(() -> container.getChildCount() == 5);

        // text question: label, field, counter; dropdown question: label, options
        EditText text = (EditText) container.getChildAt(1);
        TextView counter = (TextView) container.getChildAt(2);
        assertEquals("150 characters left", counter.getText().toString());
        text.setText("Closing deals");
        // "Closing deals" is 13 characters, so the counter drops from 150 to 150 − 13 = 137.
        assertEquals("137 characters left", counter.getText().toString());
        ((Spinner) container.getChildAt(4)).setSelection(1);

        activity.findViewById(R.id.firsttime_button_submit).performClick();
        // The submit answer arrives later on the main looper, so the test waits until an activity
        // start is queued.
        waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(20, SharedPreferencesUtil.getIntProperty(context(), Property.PLAY_ID, 0));
        assertEquals(1, SharedPreferencesUtil.getIntProperty(context(), Property.LOGGED_IN_STATE, 0));
        // The answers are looked up on the server by user 2 and question id. Question 1 holds the
        // typed text, and selecting option index 1 on question 2 stored "South".
        assertEquals("Closing deals", server.state().answers.stream().filter(a -> a.uid == 2 && a.pqid == 1).findFirst().get().answer);
        assertEquals("South", server.state().answers.stream().filter(a -> a.uid == 2 && a.pqid == 2).findFirst().get().answer);
        // Logging in again shows that the server now reports 0 for this workshop's first-time
        // question flag.
        assertEquals(0, login("newbie@example.com", "welcome").getPlayList().get(0).getFirstTimeQuestion().intValue());
    }
}
