package com.garvanex.superagent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.garvanex.superagent.common.ApiConstants;
import com.garvanex.superagent.component.activity.HomeActivity;
import com.garvanex.superagent.component.adapter.MissionListAdapter;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.LoginResponse;
import com.garvanex.superagent.server.BackendServer;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.SharedPreferencesUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.realm.Realm;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * What every app test needs: the backend stand-in on the configured port, an empty Realm and a
 * fresh EventBus, and waiting for answers that come back on the main looper.
 */
public abstract class AppTestSupport {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Clears EventBus's default instance, so subscribers left by an earlier test's activities
        // get no events; the next getDefault() builds a new bus.
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        // Stored missions from an earlier test would otherwise show in this test's lists.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(MissionDto.class);
            }
        });
        realm.close();
        server = new BackendServer(java.net.URI.create(ApiConstants.BASE_URL).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next test can bind the same port.
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores what a login and a picked workshop leave behind. */
    protected static void loggedIn(int uid, String accessToken, int playId) {
        SharedPreferencesUtil.setProperty(context(), SharedPreferencesUtil.Property.UID, uid);
        SharedPreferencesUtil.setProperty(context(), SharedPreferencesUtil.Property.ACCESS_TOKEN, accessToken);
        SharedPreferencesUtil.setProperty(context(), SharedPreferencesUtil.Property.PLAY_ID, playId);
        SharedPreferencesUtil.setProperty(context(), SharedPreferencesUtil.Property.LOGGED_IN_STATE, 1);
    }

    /** Logs in at the server as the login screen would, and returns its answer. */
    protected static LoginResponse login(String userName, String password) throws Exception {
        return RestService.getService().login(new ApiRequest()
                .addParam(ApiRequest.Param.USERNAME, userName)
                .addParam(ApiRequest.Param.PASSWORD, password)).execute().body();
    }

    /** Clicks the nearest clickable view around the first text shown as given. */
    public static boolean clickText(View root, String text) {
        // contentEquals because getText() may return a styled CharSequence, which equals() would
        // never match to a String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View view = root;
            // Climbs to the first clickable ancestor; with none, the topmost view is clicked and
            // usually reports false.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first, and the first match ends the search.
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens home as agent@example.com in workshop 10 and waits for its first mission list. */
    protected static HomeActivity openHome() throws Exception {
        loggedIn(1, login("agent@example.com", "secret").getAccessToken(), 10);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first mission list arrives from the server, so home is only handed back once it is
        // not empty.
        waitFor(() -> !shownMissions(home).isEmpty());
        return home;
    }

    /** Names of the missions in the list on screen, in its order. */
    protected static List<String> shownMissions(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.missionlist_list_missions);
        List<String> names = new ArrayList<>();
        if (list != null && list.getAdapter() != null) {
            for (Mission mission : ((MissionListAdapter) list.getAdapter()).getParentList()) {
                names.add(mission.getName());
            }
        }
        return names;
    }

    /** Clicks the given view of a mission's row in the list on screen. */
    protected static void clickMission(Activity activity, String name, int viewId) throws Exception {
        RecyclerView list = activity.findViewById(R.id.missionlist_list_missions);
        // The name must be shown; otherwise the position is -1, no holder ever exists and the wait
        // below times out.
        int position = shownMissions(activity).indexOf(name);
        list.scrollToPosition(position);
        // A row has a holder only after the list has laid it out.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        // A true condition just runs the main looper once, so whatever the click posted has run.
        waitFor(() -> true);
    }

    /**
     * Taps the given view (or, with View.NO_ID, the whole row) of the list's row at the position
     * the moment the list's data next changes, before the change is laid out.
     */
    protected static void tapWhenTheListChanges(RecyclerView list, int position, int viewId) throws Exception {
        // A one-element array, because the observer below can only capture effectively final
        // locals.
        View[] tapped = new View[1];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Taps once and then clears, so later data changes tap nothing.
                if (tapped[0] != null) {
                    tapped[0].performClick();
                    tapped[0] = null;
                }
            }
        });
        // Set again, the list hears of each change before the observer above does.
        list.setAdapter(list.getAdapter());
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Set only now, so any change that arrives before the row exists taps nothing.
        tapped[0] = viewId == View.NO_ID ? row : row.findViewById(viewId);
    }

    /** Opens home, shows the given tab and taps the mission there; returns the Intent it starts. */
    protected static Intent openFromHome(int tab, String name) throws Exception {
        HomeActivity home = openHome();
        home.findViewById(tab).performClick();
        waitFor(() -> shownMissions(home).contains(name));
        clickMission(home, name, R.id.mission_layout_middlecontainer);
        return nextStarted(home);
    }

    /** The mission as stored in Realm, or null. */
    protected static MissionDto stored(int mid) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return MissionDao.getMission(realm, mid);
        } finally {
            realm.close();
        }
    }

    /**
     * With the Facebook app installed and its user logged in earlier, taps share on the result,
     * which first refreshes that login, then proceed, and closes the screen before Facebook
     * answers (it cannot be reached here, so the refresh fails). Returns what was started after.
     */
    protected static Intent shareThenLeaveBeforeFacebookAnswers(ActivityController<? extends Activity> controller) throws Exception {
        // Registered as installed so the app takes the Facebook app's path.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(context().getPackageManager()).installPackage(facebook);
        // A current token is what makes share refresh the login first.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-user",
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, null, null));
        try {
            controller.get().findViewById(R.id.missionresult_button_share).performClick();
            controller.get().findViewById(R.id.missionresult_button_proceed).performClick();
            // Destroyed while the refresh is still outstanding.
            controller.pause().stop().destroy();
            // The refresh fails only after the screen is gone; waiting for its log line lets
            // anything the failure path starts be recorded first.
            waitFor(() -> ShadowLog.getLogsForTag("SuperAgent").stream().anyMatch(log -> log.msg.startsWith("token refreshed failed")));
            return nextStarted(controller.get());
        } finally {
            // Cleared even on failure so later tests start with no Facebook login.
            AccessToken.setCurrentAccessToken(null);
        }
    }

    /** Pulls the list down, as a swipe that reaches the refresh does. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // Calls the private listener directly, because no swipe gesture is simulated. The caller
        // sets refreshing itself if it needs that.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 10000 ms is the ten-second limit.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle() runs what is posted to the main thread. The sleep gives network threads time
            // to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more pass so work posted while the condition became true has also run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted(Activity activity) {
        // This takes the Intent off the queue, so a second call gives the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Draws a laid-out view into a PNG file. */
    public static void capture(View view, String file) throws Exception {
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The host's part: this device has Google Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }
}
