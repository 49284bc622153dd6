/*
 * Robolectric tests of the sales lead screen, reached by tapping "Sales lead" on the home list
 * after clearForms has emptied the stored forms and logged in. field() finds an input by its label
 * in the form layout, pick() opens a dropdown's dialog and returns what it offers, and tap() sends
 * real touch events so disabled views stay inert. Tests change the mission's form in the server
 * state before opening the screen, then check what the screen shows and what the server received
 * through sentValues(). They cover validation, dropdowns that depend on another, the date picker,
 * stored values, pausing during a load, read-only fields, the list of submitted leads, a failed
 * list load and the last allowed submission.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.dao.model.FormFieldDto;
import com.garvanex.superagent.dao.model.FormRetrievalDto;
import com.garvanex.superagent.dao.model.SubmittedFormDto;
import com.garvanex.superagent.dao.model.SubmittedFormRetrievalDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.FormAnswerRequest;
import com.garvanex.superagent.server.ServerState;
import com.garvanex.superagent.service.RestService;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SalesLeadActivityTest extends AppTestSupport {

    private String token;
    private ActivityController<SalesLeadActivity> controller;
    private SalesLeadActivity screen;

    /**
     * Deletes all rows of the four form classes in one transaction, so form data stored by an
     * earlier test cannot stand in for the server's.
     */
    @Before
    public void clearForms() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(FormFieldDto.class);
                realm.delete(FormRetrievalDto.class);
                realm.delete(SubmittedFormDto.class);
                realm.delete(SubmittedFormRetrievalDto.class);
            }
        });
        // Realm instances are counted per thread and must each be closed.
        realm.close();
        // Kept for submitted(), which calls the server directly with it.
        token = login("agent@example.com", "secret").getAccessToken();
        loggedIn(1, token, 10);
    }

    /** Opens "Sales lead" from the home screen's mission list and waits for its form. */
    private void openFromList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Retried until the home list has loaded and shows the mission.
        waitFor(() -> clickText(home.getWindow().getDecorView(), "Sales lead"));
        Intent intent = nextStarted(home);
        assertEquals(SalesLeadActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(SalesLeadActivity.class, intent).setup();
        screen = controller.get();
        // The form is ready once the name field exists.
        waitFor(() -> field("Customer name*") != null);
    }

    /** The input shown under a label, or the checkbox so labelled. */
    private View field(String label) {
        // Before the form is inflated the layout may be absent, and the search gives null.
        ViewGroup content = screen.findViewById(R.id.postlead_layout_content);
        for (int i = 0; content != null && i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // contentEquals compares the label with the shown CharSequence, which need not be a
            // String.
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                // A checkbox carries its own label; any other label is followed by its input, and
                // a label that is the last child gives null.
                return child instanceof CheckBox ? child : content.getChildAt(i + 1);
            }
        }
        return null;
    }

    private static MaterialDialog shownDialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getProgressBar() == null ? dialog : null;
    }

    private static List<String> pick(View dropdown, String option) throws Exception {
        dropdown.performClick();
        waitFor(() -> shownDialog() != null);
        MaterialDialog dialog = shownDialog();
        // The offered items are read before the click, while the dialog is still up.
        List<String> offered = new ArrayList<>();
        for (CharSequence item : dialog.getItems()) {
            offered.add(item.toString());
        }
        assertTrue(clickText(dialog.getWindow().getDecorView(), option));
        waitFor(() -> true);
        return offered;
    }

    /** Taps the view as a finger would, so a disabled view ignores it. */
    private static void tap(View view) throws Exception {
        // Down and up at the same instant inside the view make a short tap; a disabled view takes
        // the events without clicking, unlike performClick, which calls the listener anyway.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> true);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aLeadIsCheckedFilledInSubmittedAndTheFormStartsAgainEmpty() throws Exception {
        openFromList();
        assertEquals("New lead", text(screen.findViewById(R.id.saleslead_button_tab1)));

        // Submitting the empty form is refused with a dialog, and nothing reaches the server.
        screen.findViewById(R.id.postlead_button_submit).performClick();
        waitFor(() -> shownDialog() != null);
        assertEquals("Form incomplete", shownDialog().getTitleView().getText().toString());
        shownDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(server.state().forms.isEmpty());

        ((EditText) field("Customer name*")).setText("Ana Lim");
        ((EditText) field("Phone*")).setText("5550101");
        // City depends on Region, so with no region chosen tapping it opens no dialog.
        field("City*").performClick();
        assertNull("a child offers nothing before its parent", shownDialog());
        assertEquals(Arrays.asList("North", "South"), pick(field("Region*"), "North"));
        assertEquals(Arrays.asList("Northtown", "Hillside"), pick(field("City*"), "Hillside"));
        // Choosing another region clears the city and limits its options to that region.
        assertEquals(Arrays.asList("North", "South"), pick(field("Region*"), "South"));
        assertEquals("a new parent value clears the child", "", text(field("City*")));
        assertEquals(Arrays.asList("Bayview"), pick(field("City*"), "Bayview"));

        field("Follow-up date").performClick();
        waitFor(() -> screen.getFragmentManager().findFragmentByTag("date") != null);
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("date");
        // The picker counts months from 0, so month 2 is March and the field shows 05/Mar/2024.
        picker.onDayOfMonthSelected(2024, 2, 5);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("05/Mar/2024", text(field("Follow-up date")));
        ((CheckBox) field("Customer agrees to be contacted*")).setChecked(true);

        screen.findViewById(R.id.postlead_button_submit).performClick();
        waitFor(() -> screen.findViewById(R.id.missionresult_textview_status) != null);
        assertEquals("Well done!", text(screen.findViewById(R.id.missionresult_textview_status)));
        assertEquals("You earned 8 points.", text(screen.findViewById(R.id.missionresult_textview_resultdesc1)));
        // Values go to the server in field order, region and city as their shown names and the
        // ticked checkbox as "1".
        assertEquals(Arrays.asList("Ana Lim", "5550101", "South", "Bayview", "05/Mar/2024", "1"), sentValues());

        TextView again = screen.findViewById(R.id.missionresult_button_viewresult);
        assertEquals("Submit again", text(again));
        // Submit again brings back an empty form, with the dependent city and the checkbox reset
        // too.
        again.performClick();
        waitFor(() -> field("Customer name*") != null);
        assertEquals("", text(field("Customer name*")));
        assertEquals("", text(field("City*")));
        assertFalse(((CheckBox) field("Customer agrees to be contacted*")).isChecked());
    }

    @Test
    public void storedValuesAreShownAndSubmittedUnchanged() throws Exception {
        synchronized (server.state()) {
            List<ServerState.Field> fields = server.state().mission(106).form.fields;
            // Fields 2, 3 and 5 are Region, City and the checkbox; the stored codes N and N2 are
            // shown as North and Hillside.
            fields.get(2).value = "N";
            fields.get(3).value = "N2";
            fields.get(5).value = "1";
        }
        openFromList();
        assertEquals("Hillside", text(field("City*")));
        assertTrue(((CheckBox) field("Customer agrees to be contacted*")).isChecked());
        ((EditText) field("Customer name*")).setText("Ana Lim");
        ((EditText) field("Phone*")).setText("5550101");

        screen.findViewById(R.id.postlead_button_submit).performClick();
        waitFor(() -> screen.findViewById(R.id.missionresult_textview_status) != null || shownDialog() != null);
        // The stored values fill the required dropdowns and checkbox, so no incomplete dialog
        // appears; the empty date is sent as "".
        assertNull(shownDialog());
        assertEquals(Arrays.asList("Ana Lim", "5550101", "North", "Hillside", "", "1"), sentValues());
    }

    @Test
    public void aFormWithoutDropdownsKeepsWhatWasTypedAfterLeavingAndComingBack() throws Exception {
        synchronized (server.state()) {
            // Removes every field of type 4 before the screen loads the form.
            server.state().mission(106).form.fields.removeIf(field -> field.type == 4);
        }
        openFromList();
        ((EditText) field("Customer name*")).setText("Ana Lim");

        // A full pause, stop, start, resume cycle must keep the typed name.
        controller.pause().stop().start().resume();
        waitFor(() -> true);
        assertEquals("Ana Lim", text(field("Customer name*")));
    }

    @Test
    public void aFormLoadCancelledByAPauseStartsAgainOnResume() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> clickText(home.getWindow().getDecorView(), "Sales lead"));
        Intent intent = nextStarted(home);
        // The same lock holds back any server work that takes it while the screen starts and
        // pauses, so the form load is still pending at the pause.
        synchronized (server.state()) {
            controller = Robolectric.buildActivity(SalesLeadActivity.class, intent).setup();
            screen = controller.get();
            controller.pause();
        }
        waitFor(() -> true);
        controller.resume();
        waitFor(() -> field("Customer name*") != null);
    }

    @Test
    public void readOnlyDropdownAndDateOpenNothingWhenTapped() throws Exception {
        synchronized (server.state()) {
            for (ServerState.Field field : server.state().mission(106).form.fields) {
                // Every field is made not editable.
                field.editable = 0;
            }
        }
        openFromList();

        // tap rather than performClick, because performClick would reach a disabled view's
        // listener.
        tap(field("Region*"));
        assertNull(shownDialog());
        tap(field("Follow-up date"));
        assertNull(screen.getFragmentManager().findFragmentByTag("date"));
    }

    /**
     * Reads the details of the first form the server received, in order; a null value becomes
     * "null" through String.valueOf.
     */
    private List<String> sentValues() {
        List<String> values = new ArrayList<>();
        synchronized (server.state()) {
            for (java.util.Map<String, Object> detail : server.state().forms.get(0).details) {
                values.add(String.valueOf(detail.get("fieldValue")));
            }
        }
        return values;
    }

    /** Submits a lead as the form would, straight to the server. */
    private void submitted(String name, String region, String city) throws Exception {
        List<FormAnswerRequest> answers = new ArrayList<>();
        // Six answers in field order, ids and display sequence 1 to 6; region and city are given
        // as codes.
        String[] values = {name, "5550101", region, city, "05/Mar/2024", "1"};
        for (int i = 0; i < values.length; i++) {
            answers.add(new FormAnswerRequest().setFieldId(i + 1).setDisplaySeq(i + 1).setFieldValue(values[i]));
        }
        RestService.getService().submitForm(new ApiRequest()
                .addParam(ApiRequest.Param.UID, 1).addParam(ApiRequest.Param.ACCESS_TOKEN, token)
                .addParam(ApiRequest.Param.MID, 106).addParam(ApiRequest.Param.FORM_DETAILS, answers)).execute();
    }

    @Test
    public void submittedLeadsAreListedNewestFirstAndOpenReadOnly() throws Exception {
        submitted("Ana Lim", "S", "S1");
        // Five milliseconds apart so the two leads get different submit times and the newest-first
        // order is fixed.
        Thread.sleep(5);
        submitted("Ben Ong", "N", "N2");
        openFromList();

        screen.findViewById(R.id.saleslead_button_tab2).performClick();
        waitFor(() -> screen.findViewById(R.id.salesleadlist_list_form) != null
                && ((ViewGroup) screen.findViewById(R.id.salesleadlist_list_form)).getChildCount() == 2);
        View row = ((ViewGroup) screen.findViewById(R.id.salesleadlist_list_form)).getChildAt(0);
        // Two leads at 8 points each make 16 points.
        assertEquals("2 submissions (16 points)", text(screen.findViewById(R.id.salesleadlist_textview_resultdesc1)));
        // The later lead comes first, its city code N2 shown as Hillside.
        assertEquals("Ben Ong | Hillside", text(row.findViewById(R.id.saleslead_textview_row1)));
        assertEquals("8 points", text(row.findViewById(R.id.saleslead_textview_point)));
        assertTrue(text(row.findViewById(R.id.saleslead_textview_submitted)).startsWith("Submitted on "));

        row.performClick();
        Intent intent = nextStarted(screen);
        assertEquals(ViewFormActivity.class.getName(), intent.getComponent().getClassName());
        ViewFormActivity view = Robolectric.buildActivity(ViewFormActivity.class, intent).setup().get();
        assertEquals("Sales lead", text(view.findViewById(R.id.common_textview_title)));
        ViewGroup content = view.findViewById(R.id.formdetail_layout_content);
        List<String> shown = new ArrayList<>();
        // Child 0 is skipped; every other child must be a label, a value or a disabled checkbox,
        // with labels shown without their asterisk.
        for (int i = 1; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            assertFalse(child instanceof EditText);
            assertFalse(child instanceof CheckBox && child.isEnabled());
            shown.add(text(child) + (child instanceof CheckBox ? "=" + ((CheckBox) child).isChecked() : ""));
        }
        assertEquals(Arrays.asList("Customer name", "Ben Ong", "Phone", "5550101", "Region", "North",
                "City", "Hillside", "Follow-up date", "05/Mar/2024", "Customer agrees to be contacted=true"), shown);
    }

    @Test
    public void aListThatFailsToLoadOffersARetryAndGivingUpReturnsToTheForm() throws Exception {
        openFromList();
        synchronized (server.state()) {
            // Removing the form after the screen has loaded makes the list tab's load fail.
            server.state().mission(106).form = null;
        }
        screen.findViewById(R.id.saleslead_button_tab2).performClick();
        waitFor(() -> shownDialog() != null);
        assertEquals("Form not loaded", shownDialog().getTitleView().getText().toString());
        // Declining the retry returns to the form instead of closing the screen.
        shownDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor(() -> field("Customer name*") != null);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theLastAllowedLeadCompletesTheMissionAndOffersNoFurtherLead() throws Exception {
        synchronized (server.state()) {
            // One allowed submission, so the first lead is also the last.
            server.state().mission(106).maxSubmissions = 1;
        }
        openFromList();
        ((EditText) field("Customer name*")).setText("Ana Lim");
        ((EditText) field("Phone*")).setText("5550101");
        pick(field("Region*"), "South");
        pick(field("City*"), "Bayview");
        ((CheckBox) field("Customer agrees to be contacted*")).setChecked(true);

        screen.findViewById(R.id.postlead_button_submit).performClick();
        waitFor(() -> screen.findViewById(R.id.missionresult_textview_status) != null);
        // With no lead left, the Submit again button is GONE and the mission is stored with state
        // 1.
        assertEquals(View.GONE, screen.findViewById(R.id.missionresult_button_viewresult).getVisibility());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, MissionDao.getMission(realm, 106).getState().intValue());
        realm.close();
    }
}
