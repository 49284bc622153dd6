/*
 * Shows the workshops a user can enter and switches the app into the one the user taps. The list
 * comes from a JSON extra under WORKSHOPS, parsed in onCreate. If that yields null, a getWorkshops
 * request is sent on resume, using the stored UID and access token, behind a progress dialog. A
 * tap arrives as a WorkshopSelectedEvent on the main thread, and only between onResume and
 * onPause, because BaseActivity registers with EventBus then. The pending request is cancelled on
 * pause, and the Realm opened on start is passed to the network-report writes made from the
 * request callbacks.
 */
package com.garvanex.superagent.component.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.base.BaseActivity;
import com.garvanex.superagent.component.adapter.WorkshopAdapter;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.GetWorkshopsResponse;
import com.garvanex.superagent.model.api.LoginResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.model.event.WorkshopSelectedEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.JsonUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkshopSelectionActivity extends BaseActivity {

    /**
     * Intent extra key; its value must be a JSON array of LoginResponse.Play, since onCreate
     * parses it as a typed list.
     */
    public static final String WORKSHOPS = "workshops";

    private WorkshopAdapter adapter;
    /**
     * Kept so onPause can cancel it; each loadWorkshop call overwrites it with a new request.
     */
    private Call<GetWorkshopsResponse> getWorkshopsCall;
    private Realm realm;

    /**
     * Null means no list came with the intent. loadWorkshop only updates the adapter and never
     * assigns this field, so it stays null, and every resume of such an activity fetches again.
     */
    public List<LoginResponse.Play> workshops;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_workshop_selection);

        final TextView title = findViewById(R.id.common_textview_title);
        final ImageButton navigationBtn = findViewById(R.id.common_button_navigation);
        final RecyclerView list = findViewById(R.id.workshop_list_listing);

        title.setText(R.string.common_textview_workshop_listing);
        navigationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The anonymous TypeToken subclass keeps the generic element type, so Gson can build
        // LoginResponse.Play items rather than untyped maps.
        workshops = getIntent() == null ? null : JsonUtil.fromJson(
                getIntent().getStringExtra(WORKSHOPS),
                new TypeToken<List<LoginResponse.Play>>() {});

        Log.i(getClass().getName(), "workshops:[" + workshops + "]");

        // The adapter always gets a non-null list; with no extra it starts empty and is filled
        // later by setWorkshops in the success branch of loadWorkshop.
        if (workshops != null) {
            adapter = new WorkshopAdapter(workshops);
        } else {
            adapter = new WorkshopAdapter(new ArrayList<LoginResponse.Play>());
        }

        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the no-extra case goes to the network, so a list passed in by the caller is shown
        // as is.
        if (workshops == null) {
            loadWorkshop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels only a request that was enqueued and is still live; the resulting onFailure sees
        // call.isCanceled() and returns without showing the fail dialog.
        if (getWorkshopsCall != null && ! getWorkshopsCall.isCanceled() && getWorkshopsCall.isExecuted()) {
            getWorkshopsCall.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Opened in onStart and closed in onStop; the network callbacks hand it to the report
        // service, which writes through an instance of its own.
        realm = Realm.getDefaultInstance();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Each onStart opens a fresh instance, so closing here keeps opens and closes balanced
        // across repeated start and stop cycles.
        realm.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WorkshopSelectedEvent event) {
        // -1 is the fallback when no workshop is stored, so with nothing stored any real play id
        // falls through to the other two branches.
        int currentPlayId = SharedPreferencesUtil.getIntProperty(
                this, SharedPreferencesUtil.Property.PLAY_ID, -1);

        // user tapped on the current workshop
        if (event.getWorkshop().getPlayId() == currentPlayId) {
            finish();
        } else if (event.getWorkshop().getFirstTimeQuestion() == 0) {
            SharedPreferencesUtil.setProperty(
                    this, SharedPreferencesUtil.Property.WORKSHOP_NAME, event.getWorkshop().getPlayName());
            SharedPreferencesUtil.setProperty(
                    this, SharedPreferencesUtil.Property.PLAY_ID, event.getWorkshop().getPlayId());
            SharedPreferencesUtil.setProperty(
                    this, SharedPreferencesUtil.Property.POINTS, event.getWorkshop().getPoints());
            SharedPreferencesUtil.setProperty(
                    this, SharedPreferencesUtil.Property.LEVEL, event.getWorkshop().getLevel());
            SharedPreferencesUtil.setProperty(
                    this, SharedPreferencesUtil.Property.POSITION, event.getWorkshop().getPosition());

            // BaseActivity.clearSession removes this key again, together with every other key
            // written in this branch.
            SharedPreferencesUtil.setProperty(
                    this, SharedPreferencesUtil.Property.LOGGED_IN_STATE, 1);

            SharedPreferencesUtil.setProperty(
                    this, SharedPreferencesUtil.Property.EXT_INFO_URL, event.getWorkshop().getExtInfoURL());
            SharedPreferencesUtil.setProperty(
                    this, SharedPreferencesUtil.Property.PLAY_TOKEN, event.getWorkshop().getToken());

            final Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            // NEW_TASK with CLEAR_TASK drops this activity and everything below it, so Back from
            // home cannot return here; NEW_TASK is also needed because the start uses the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // Otherwise the workshop is handed on as JSON to FirstTimeQuestionActivity. Nothing is
            // written to preferences here, and this activity stays open underneath.
            startActivity(new Intent(this, FirstTimeQuestionActivity.class)
                    .putExtra("workshop", JsonUtil.toJson(event.getWorkshop())));
        }
    }

    private void loadWorkshop() {
        // Both values come from the session stored at login; a missing UID is sent as -1.
        final int uid = SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.UID, -1);
        final String accessToken = SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.ACCESS_TOKEN);

        // Indeterminate spinner that ignores outside taps; both callbacks dismiss it, so each
        // finished or cancelled request closes its own spinner.
        final MaterialDialog progress = DialogUtil.dialog(this)
                .progress(true, 0)
                .canceledOnTouchOutside(false)
                .content(R.string.workshop_dialog_loading)
                .build();

        progress.show();

        getWorkshopsCall = RestService.getService().getWorkshops(
                new ApiRequest()
                        .addParam(ApiRequest.Param.UID, uid)
                        .addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken));
        // Captured here and read by both callbacks to measure how long the request took.
        final long networkStartTime = System.currentTimeMillis();
        getWorkshopsCall.enqueue(new Callback<GetWorkshopsResponse>() {
            @Override
            public void onResponse(Call<GetWorkshopsResponse> call, Response<GetWorkshopsResponse> response) {
                long networkEndTime = System.currentTimeMillis();
                // A reply can succeed and still be reported. If isSlow judges the span slow,
                // start, end and their difference are stored with ERROR_TYPE_SLOW; for example,
                // 1000 and 9000 give 8000 ms.
                if (NetworkReportService.isSlow(networkStartTime, networkEndTime)) {
                    long elapsed = networkEndTime - networkStartTime;
                    // 2: slow response
                    NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime, elapsed,
                            "workshop", NetworkReportService.ERROR_TYPE_SLOW, realm, WorkshopSelectionActivity.this);
                }

                progress.dismiss();

                // Only HTTP 200 is read further, and any other status shows the retry dialog;
                // inside, the body's own code selects the outcome.
                if (response.code() == 200) {
                    switch (response.body().getCode()) {
                        case 0:
                            // Stores how many workshops the server returned (three plays store 3),
                            // then swaps the adapter's data and redraws the list.
                            SharedPreferencesUtil.setProperty(WorkshopSelectionActivity.this,
                                    SharedPreferencesUtil.Property.WORKSHOP_COUNT,
                                    response.body().getPlayList().size());
                            adapter.setWorkshops(response.body().getPlayList());
                            adapter.notifyDataSetChanged();
                            break;
                        case 101:
                            // session invalidated
                            EventBus.getDefault().post(new AuthInvalidatedEvent());
                            break;
                        default:
                            showLoadWorkshopFailDialog();
                            break;
                    }
                } else {
                    showLoadWorkshopFailDialog();
                }
            }

            @Override
            public void onFailure(Call<GetWorkshopsResponse> call, Throwable t) {
                // -1: unknown, 1: timeout, 3: connected but unreachable, 4: no connection
                int networkState = -1;

                // Only timeouts and connect errors are recorded; any other throwable leaves -1 and
                // skips the report.
                if (t instanceof SocketTimeoutException) {
                    networkState = NetworkReportService.ERROR_TYPE_TIMEOUT;
                } else if (t instanceof ConnectException) {
                    // A connect error while the device still has an active network counts as an
                    // unreachable server rather than an offline device.
                    if (NetworkUtil.isConnectionActive(WorkshopSelectionActivity.this)) {
                        networkState = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
                    } else {
                        networkState = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
                    }
                }

                if (networkState != -1) {
                    long networkTime = System.currentTimeMillis();
                    long elapsed = networkTime - networkStartTime;
                    NetworkReportService.saveNetworkReport(networkStartTime, networkTime, elapsed,
                            "workshop", networkState, realm, WorkshopSelectionActivity.this);
                }

                progress.dismiss();
                Log.e(WorkshopSelectionActivity.class.getName(), t.getMessage(), t);
                // A cancel from onPause also lands here; returning keeps a retry dialog from
                // appearing for a request the activity dropped itself.
                if (call.isCanceled()) {
                    return;
                }
                showLoadWorkshopFailDialog();
            }
        });
    }

    /**
     * Yes calls loadWorkshop again, which shows a fresh spinner and replaces getWorkshopsCall; No,
     * or dismissing the dialog, finishes the activity.
     */
    private void showLoadWorkshopFailDialog() {
        DialogUtil.dialog(this)
                .title(R.string.workshop_dialog_loadingfail_title)
                .content(R.string.workshop_dialog_loadingfail_content)
                .positiveText(R.string.common_button_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        loadWorkshop();
                    }
                })
                .negativeText(R.string.common_button_no)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .build()
                .show();
    }
}
