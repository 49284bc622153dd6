/*
 * Drives the login screen under Robolectric against the test server from the support class. It
 * checks where each kind of account is sent next, what the session writes to shared preferences,
 * and which dialog a failed or incomplete login shows. logIn builds a fresh activity on every
 * call, fills both fields and triggers login. It then waits until either an activity has been
 * started or a non-progress dialog shows text, and returns the started intent, which the failure
 * test expects to be null. The activity field is shared by the helpers and is replaced by each
 * logIn call, so dialogText and the assertions always see the latest screen.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import com.garvanex.superagent.util.SharedPreferencesUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    /**
     * Set by logIn and by the clean-state test; shadowOfStarted reads it, so it must be assigned
     * before any wait runs.
     */
    private LoginActivity activity;

    private Intent logIn(String email, String password) throws Exception {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_textfield_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_textfield_password)).setText(password);
        // The click handler is called directly instead of through a button, so its view argument
        // is null.
        activity.login(null);
        // Login finishes asynchronously. Waiting for either outcome lets one helper serve the
        // success tests and the failure test. peekNextStartedActivity only looks and does not
        // remove the intent, so nextStarted can still take it afterwards.
        waitFor(() -> shadowOfStarted() != null || dialogText().length() > 0);
        return nextStarted(activity);
    }

    private Intent shadowOfStarted() {
        return org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
    }

    private static String dialogText() {
        // Progress dialogs and dialogs no longer showing count as no text, so the wait in logIn
        // does not stop while the loading indicator is up.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return dialog == null || dialog.getProgressBar() != null || !dialog.isShowing()
                ? "" : dialog.getContentView().getText().toString();
    }

    @Test
    public void oneWorkshopGoesHomeAndSavesTheSession() throws Exception {
        // Seeds a nonzero retrieval date so the test can show that a successful login resets it to
        // 0.
        SharedPreferencesUtil.setProperty(context(), Property.MISSION_RETRIEVED_DATE, 5L);
        Intent next = logIn("dina@example.com", "secret");

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, SharedPreferencesUtil.getIntProperty(context(), Property.LOGGED_IN_STATE, 0));
        assertEquals(10, SharedPreferencesUtil.getIntProperty(context(), Property.PLAY_ID, 0));
        assertEquals(4, SharedPreferencesUtil.getIntProperty(context(), Property.UID, 0));
        assertEquals("dina@example.com", SharedPreferencesUtil.getProperty(context(), Property.LOGIN_EMAIL));
        // The stored token must equal the one the test server issued for user 4.
        assertEquals(server.state().tokens.get(4), SharedPreferencesUtil.getProperty(context(), Property.ACCESS_TOKEN));
        assertEquals(0, SharedPreferencesUtil.getLongProperty(context(), Property.MISSION_RETRIEVED_DATE, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void severalWorkshopsGoToTheList() throws Exception {
        Intent next = logIn("agent@example.com", "secret");

        assertEquals(WorkshopSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("workshops").contains("Product Academy"));
        // With two workshops the count is saved, but the logged-in flag is still expected to be 0
        // after login.
        assertEquals(2, SharedPreferencesUtil.getIntProperty(context(), Property.WORKSHOP_COUNT, 0));
        assertEquals(0, SharedPreferencesUtil.getIntProperty(context(), Property.LOGGED_IN_STATE, 0));
    }

    @Test
    public void aWorkshopWithFirstTimeQuestionsGoesToThem() throws Exception {
        Intent next = logIn("newbie@example.com", "welcome");

        assertEquals(FirstTimeQuestionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("workshop").contains("\"playId\":20"));
        assertTrue(next.getBooleanExtra("singleFromLogin", false));
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsItsDialog() throws Exception {
        // A wrong password starts nothing and leaves no access token behind.
        assertNull(logIn("agent@example.com", "wrong"));
        assertEquals(activity.getString(R.string.login_dialog_wrong_usernamepassword), dialogText());
        assertNull(SharedPreferencesUtil.getProperty(context(), Property.ACCESS_TOKEN));

        // This call builds a new activity. A password of a single space gets the empty-field
        // message rather than the wrong-password one.
        assertNull(logIn("agent@example.com", " "));
        assertEquals(activity.getString(R.string.login_dialog_empty_usernamepassword), dialogText());
    }

    @Test
    public void cleanStateForgetsTheRememberedUser() {
        SharedPreferencesUtil.setProperty(context(), Property.LOGIN_NAME, "Alex Tan");
        SharedPreferencesUtil.setProperty(context(), Property.LOGIN_EMAIL, "agent@example.com");
        // Built after the preferences are seeded, so creating the screen reads the remembered name
        // into the welcome text.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView welcome = activity.findViewById(R.id.login_textview_welcomemessage);
        assertEquals("Alex Tan", welcome.getText().toString());

        // Called directly with a null view, like login above. Afterwards both remembered values
        // are gone, the email field is empty and the welcome text falls back to its empty form.
        activity.cleanState(null);

        assertNull(SharedPreferencesUtil.getProperty(context(), Property.LOGIN_NAME));
        assertNull(SharedPreferencesUtil.getProperty(context(), Property.LOGIN_EMAIL));
        assertEquals("", ((EditText) activity.findViewById(R.id.login_textfield_email)).getText().toString());
        assertEquals(activity.getString(R.string.login_textview_emptywelcome), welcome.getText().toString());
    }
}
