/*
 * Checks how failed API calls are reported. A login that cannot connect saves a NetworkReportDto
 * in Realm, and once the user reaches HomeActivity the stored reports are sent to the server's
 * error log and deleted. A report the server refuses stays stored. Each test starts with no
 * reports, and the fake backend's state is read under its own lock.
 */
package com.garvanex.superagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.garvanex.superagent.AppTestSupport;
import com.garvanex.superagent.R;
import com.garvanex.superagent.common.ApiConstants;
import com.garvanex.superagent.component.activity.HomeActivity;
import com.garvanex.superagent.component.activity.LoginActivity;
import com.garvanex.superagent.dao.model.NetworkReportDto;
import com.garvanex.superagent.server.BackendServer;
import com.google.gson.JsonObject;

import io.realm.Realm;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetworkReportServiceTest extends AppTestSupport {

    /**
     * Leftover reports would break the size checks below.
     */
    @Before
    public void noReports() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(NetworkReportDto.class);
            }
        });
        realm.close();
    }

    private static List<NetworkReportDto> reports() {
        Realm realm = Realm.getDefaultInstance();
        List<NetworkReportDto> reports = realm.where(NetworkReportDto.class).findAll();
        realm.close();
        return reports;
    }

    /**
     * Copies under the server's lock, so callers iterate a list the server cannot change
     * underneath them.
     */
    private List<JsonObject> errorLogs() {
        synchronized (server.state()) {
            return new ArrayList<>(server.state().errorLogs);
        }
    }

    @Test
    public void aLoginThatFailsToConnectAfterTheScreenStoppedReachesTheServerLogWhenHomeOpens() throws Exception {
        // With the server down, the login's connection fails and a report is due.
        server.stop();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.login_textfield_email)).setText("dina@example.com");
        ((EditText) login.findViewById(R.id.login_textfield_password)).setText("secret");
        login.login(null);
        // The screen is stopped before the failure is recorded, so the report must be saved while
        // LoginActivity is not in the foreground.
        controller.pause().stop();
        waitFor(() -> reports().size() == 1);
        controller.start().resume();
        NetworkReportDto report = reports().get(0);
        assertEquals("authLogin", report.getApiAction());
        assertTrue(report.getErrorType() == 3 || report.getErrorType() == 4);

        // A new server on the port of BASE_URL, so the app's configured address reaches it again.
        server = new BackendServer(URI.create(ApiConstants.BASE_URL).getPort());
        server.start();
        login.login(null);
        // Login starts HomeActivity only after its request completes, so the started activity is
        // polled.
        waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Intent home = nextStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, home).setup();

        waitFor(() -> reports().isEmpty());
        // The report arrives as the first errorDetails entry of the first error log, with type and
        // start time equal to the stored row's.
        JsonObject sent = errorLogs().get(0).getAsJsonArray("errorDetails").get(0).getAsJsonObject();
        assertEquals("authLogin", sent.get("apiAction").getAsString());
        assertEquals((int) report.getErrorType(), sent.get("errorType").getAsInt());
        assertEquals((long) report.getStartTime(), sent.get("startDateTime").getAsLong());
    }

    @Test
    public void aReportTheServerRefusedStays() throws Exception {
        // Logged in with a token the test expects the server to refuse.
        loggedIn(1, "expired-token", 10);
        Realm realm = Realm.getDefaultInstance();
        NetworkReportService.saveNetworkReport(1000L, 4001L, 3001L, "mission", NetworkReportService.ERROR_TYPE_SLOW, realm, context());
        realm.close();
        waitFor(() -> reports().size() == 1);

        NetworkReportService.sendNetworkReports(context());
        // Sending gives no other sign of completion, so the log line it writes on refusal is
        // polled for.
        waitFor(() -> ShadowLog.getLogsForTag("SuperAgent").stream().anyMatch(log -> log.msg.startsWith("network reports not accepted")));

        assertEquals(1, reports().size());
        assertTrue(errorLogs().isEmpty());
    }
}
