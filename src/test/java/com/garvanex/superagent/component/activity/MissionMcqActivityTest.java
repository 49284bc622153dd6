/*
 * Exercises the multiple-choice mission screen for four cases: the right answer, loading and
 * answering while the activity is paused or stopped, a refusal from the server, and an expired
 * timed mission. Screens are reached through home with the support helpers. Answers are given by
 * clicking option text inside the content layout, and mission state is read back from the local
 * store with stored(id). Each synchronized block holds the server state's monitor while the
 * activity is driven into pause or stop, so a reply that needs the same lock arrives only after
 * that lifecycle change.
 */
package com.garvanex.superagent.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.SharedPreferencesUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil.Property;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MissionMcqActivityTest extends AppTestSupport {

    /**
     * Opens the named mission from the main mission tab and builds the activity from the intent
     * home started.
     */
    private MissionMcqActivity open(String name) throws Exception {
        return Robolectric.buildActivity(MissionMcqActivity.class, openFromHome(R.id.mission_button_mission, name)).setup().get();
    }

    private static void answer(MissionMcqActivity activity, String text) throws Exception {
        // The options appear only after the question loads, so the click is retried until
        // clickText reports that it found the text.
        waitFor(() -> clickText(activity.findViewById(R.id.mcq_layout_content), text));
    }

    private static MaterialDialog shownDialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Ignores progress dialogs and hidden ones, so this returns null while a request is still
        // in flight.
        return dialog != null && dialog.isShowing() && dialog.getProgressBar() == null ? dialog : null;
    }

    @Test
    public void theRightAnswerCompletesTheMissionWithItsPoints() throws Exception {
        MissionMcqActivity activity = open("Plan quiz");
        assertEquals("Which plan has no monthly fee?",
                ((TextView) activity.findViewById(R.id.missiondetail_textview_missiondesc)).getText().toString());
        answer(activity, "Free Saver");
        // The result layout replaces the question once the answer has been accepted.
        waitFor(() -> activity.findViewById(R.id.missionresult_textview_resultdesc1) != null);

        assertEquals("You earned 10 points.",
                ((TextView) activity.findViewById(R.id.missionresult_textview_resultdesc1)).getText().toString());
        assertEquals(1, stored(101).getState().intValue());
        assertEquals(10, stored(101).getPoints().intValue());
        // The total is 130 + 10: the same starting balance appears in the other tests, which
        // expect 135 after 5 points and 145 after 15.
        assertEquals(140, SharedPreferencesUtil.getIntProperty(context(), Property.POINTS, 0));
    }

    @Test
    public void aLoadPausedAndAnAnswerConfirmedInTheBackgroundBothCarryOn() throws Exception {
        Intent intent = openFromHome(R.id.mission_button_mission, "Plan quiz");
        ActivityController<MissionMcqActivity> controller;
        // setup starts loading the question under the lock, and the pause comes before the reply.
        // The resume below must still show the question.
        synchronized (server.state()) {
            controller = Robolectric.buildActivity(MissionMcqActivity.class, intent).setup();
            controller.pause();
        }
        controller.resume();
        TextView question = controller.get().findViewById(R.id.missiondetail_textview_missiondesc);
        waitFor(() -> question.getText().length() > 0);

        // The answer is sent and the activity is paused and stopped before the server can confirm
        // it.
        synchronized (server.state()) {
            answer(controller.get(), "Free Saver");
            controller.pause().stop();
        }
        // The mission is completed in the local store while the screen is stopped.
        waitFor(() -> stored(101).getState() == 1);
        controller.start().resume();
        // After restarting, the screen must show the result rather than the question.
        waitFor(() -> controller.get().findViewById(R.id.missionresult_textview_resultdesc1) != null);
    }

    @Test
    public void aRefusedAnswerOffersToRetry() throws Exception {
        MissionMcqActivity activity = open("Plan quiz");
        // answered meanwhile on another device: the server refuses a second answer
        RestService.getService().submitMission(new ApiRequest()
                .addParam(ApiRequest.Param.UID, 1)
                .addParam(ApiRequest.Param.ACCESS_TOKEN, SharedPreferencesUtil.getProperty(context(), Property.ACCESS_TOKEN))
                .addParam(ApiRequest.Param.DID, 1010)
                .addParam(ApiRequest.Param.MISSION_VALUE, "2")).execute();
        answer(activity, "Free Saver");
        waitFor(() -> shownDialog() != null);

        assertEquals(activity.getString(R.string.missiondetail_dialog_submitfail_content),
                shownDialog().getContentView().getText().toString());
        MaterialDialog first = shownDialog();
        // The positive button retries. The server refuses again, so a new dialog replaces the
        // first and the mission stays at state 0.
        first.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> shownDialog() != null && shownDialog() != first);
        assertEquals(0, stored(101).getState().intValue());
    }

    @Test
    public void anExpiredTimeBasedMissionBecomesMissed() throws Exception {
        HomeActivity home = openHome();
        Realm realm = Realm.getDefaultInstance();
        // Moves the expiry one second into the past after home has listed the mission. Realm
        // objects can only be changed inside a transaction.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                MissionDto flash = MissionDao.getMission(realm, 102);
                flash.setExpiredDate(System.currentTimeMillis() - 1000);
                realm.copyToRealmOrUpdate(flash);
            }
        });
        clickMission(home, "Flash quiz", R.id.mission_layout_middlecontainer);
        MissionMcqActivity activity = Robolectric.buildActivity(MissionMcqActivity.class, nextStarted(home)).setup().get();

        // The expiry dialog appears on opening, without any answer being given.
        waitFor(() -> shownDialog() != null);
        assertEquals(activity.getString(R.string.missiondetail_dialog_expired_title), shownDialog().getTitleView().getText().toString());
        // Confirming the dialog marks the mission state 2 (missed) and closes the screen.
        shownDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(2, stored(102).getState().intValue());
        assertTrue(activity.isFinishing());
    }
}
