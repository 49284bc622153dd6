/*
 * Sets up a navigation drawer whose header shows the agent's name, workshop, points, level and
 * position, and places the mission fragment in the container on first creation. The header and the
 * workshop badge are filled from shared preferences on every resume and whenever a points update
 * event arrives; a drawer-update event sets the badge from its own count instead. Drawer clicks
 * are matched on item identifiers to open other screens or to log out. A version-check event can
 * block the app behind a dialog that only closes it, and logout always ends at the login screen
 * with a cleared task.
 */
package com.garvanex.superagent.component.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.base.BaseActivity;
import com.garvanex.superagent.component.drawer.CustomDrawerItem;
import com.garvanex.superagent.component.fragment.MissionDirectiveFragment;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.CommonResponse;
import com.garvanex.superagent.model.event.CheckVersionEvent;
import com.garvanex.superagent.model.event.PointPositionUpdatedEvent;
import com.garvanex.superagent.model.event.UpdateDrawerEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.QuantityUtil;
import com.garvanex.superagent.util.RankingUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen: hosts the mission lists, and a drawer with the agent's points, level and position
 * that leads to the leaderboard, the profile, the workshop list and logout.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Identifiers given to the drawer items and compared again in onDrawerItemClick, so they must
     * stay distinct.
     */
    private static final long ITEM_LEADERBOARD = 1;
    private static final long ITEM_PROFILE = 2;
    private static final long ITEM_WORKSHOP = 3;
    private static final long ITEM_LOGOUT = 4;

    private Drawer drawer;
    private View header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Inflated without a parent because the drawer attaches it; updateDrawer looks up the
        // header's text views through this reference.
        header = getLayoutInflater().inflate(R.layout.drawer_header, null);
        // withSelectedItem(-1) means no item starts highlighted.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withHeader(header)
                .withSelectedItem(-1)
                .addDrawerItems(
                        new CustomDrawerItem().withIdentifier(ITEM_LEADERBOARD).withName(R.string.common_textview_leaderboard),
                        new CustomDrawerItem().withIdentifier(ITEM_PROFILE).withName(R.string.common_textview_profile),
                        new CustomDrawerItem().withIdentifier(ITEM_WORKSHOP).withName(R.string.common_textview_workshop_listing),
                        new CustomDrawerItem().withIdentifier(ITEM_LOGOUT).withName(R.string.home_drawer_logout))
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        onDrawerItemClick(drawerItem.getIdentifier());
                        // Returning false keeps the drawer's default handling, which closes the
                        // drawer after the click.
                        return false;
                    }
                })
                .build();

        findViewById(R.id.home_button_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer();
            }
        });

        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_layout_container, new MissionDirectiveFragment())
                    .commit();
        }
        // A session has begun: reports saved meanwhile, also of calls that could not reach the
        // server, go to it now.
        NetworkReportService.sendNetworkReports(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mission screens change points and position while this screen is behind them.
        updateDrawer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PointPositionUpdatedEvent event) {
        // The event carries nothing used here; the handler rereads preferences, so the event must
        // arrive after they are written.
        updateDrawer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateDrawerEvent event) {
        // Only the badge changes and nothing is stored, so the next updateDrawer, for example on
        // resume, sets the badge back from the WORKSHOP_COUNT preference.
        drawer.updateBadge(ITEM_WORKSHOP, new StringHolder(String.valueOf(event.getWorkshopCount())));
    }

    /**
     * A build below the server's minimum may not be used: the only way out of the dialog closes
     * the app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CheckVersionEvent event) {
        // Stays 0 if the package lookup fails, so any positive minimum from the server then shows
        // the dialog.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(HomeActivity.class.getName(), e.getMessage(), e);
        }
        // A null version means the event sets no minimum. Example: with version 12 installed, a
        // server minimum of 14 gives 12 < 14 and the blocking dialog; a minimum of 12 shows
        // nothing.
        if (event.getVersionCode() != null && versionCode < event.getVersionCode()) {
            DialogUtil.dialog(this)
                    .title(R.string.home_dialog_update_title)
                    .content(R.string.home_dialog_update_content)
                    .positiveText(R.string.common_button_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // finish closes this activity; with cancelable false, Back and outside
                            // taps cannot dismiss the dialog instead.
                            finish();
                        }
                    })
                    .cancelable(false)
                    .build()
                    .show();
        }
    }

    /**
     * Rewrites every header field from shared preferences. Points go through a plural string with
     * 0 as the default, and the level uses an empty default. RankingUtil turns the position number
     * into ranking text. The workshop badge is then set from WORKSHOP_COUNT.
     */
    private void updateDrawer() {
        ((TextView) header.findViewById(R.id.drawer_textview_name)).setText(
                SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.LOGIN_NAME));
        ((TextView) header.findViewById(R.id.drawer_textview_workshop)).setText(
                SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.WORKSHOP_NAME));
        ((TextView) header.findViewById(R.id.drawer_textview_points)).setText(QuantityUtil.getQuantityString(getResources(),
                R.plurals.leaderboard_textview_point,
                SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.POINTS, 0)));
        ((TextView) header.findViewById(R.id.drawer_textview_level)).setText(getString(R.string.leaderboard_textview_my_rank,
                SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.LEVEL, "")));
        ((TextView) header.findViewById(R.id.drawer_textview_position)).setText(getString(R.string.leaderboard_textview_my_position,
                RankingUtil.getRanking(this, SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.POSITION, 0))));
        drawer.updateBadge(ITEM_WORKSHOP, new StringHolder(String.valueOf(
                SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.WORKSHOP_COUNT, 0))));
    }

    /**
     * Any identifier outside the four constants is ignored.
     */
    private void onDrawerItemClick(long identifier) {
        if (identifier == ITEM_LEADERBOARD) {
            startActivity(new Intent(this, LeaderboardActivity.class));
        } else if (identifier == ITEM_PROFILE) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (identifier == ITEM_WORKSHOP) {
            // Without the workshops extra the list is loaded from the server.
            startActivity(new Intent(this, WorkshopSelectionActivity.class));
        } else if (identifier == ITEM_LOGOUT) {
            logout();
        }
    }

    /**
     * The session is cleared whatever the server answers, so a lost connection cannot keep the
     * user logged in.
     */
    private void logout() {
        final MaterialDialog progress = DialogUtil.dialog(this)
                .progress(true, 0)
                .content(R.string.common_textview_loading)
                .build();
        progress.show();
        // Sends the stored user ID and token; the progress dialog stays up until either callback
        // runs.
        RestService.getService().logout(new ApiRequest()
                .addParam(ApiRequest.Param.UID, SharedPreferencesUtil.getIntProperty(this, SharedPreferencesUtil.Property.UID, -1))
                .addParam(ApiRequest.Param.ACCESS_TOKEN, SharedPreferencesUtil.getProperty(this, SharedPreferencesUtil.Property.ACCESS_TOKEN)))
                .enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        progress.dismiss();
                        toLogin();
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        Log.e(HomeActivity.class.getName(), t.getMessage(), t);
                        progress.dismiss();
                        toLogin();
                    }
                });
    }

    /**
     * clearSession comes from BaseActivity and runs before the login screen starts; the flags
     * clear the whole task so Back cannot reach the home screen again.
     */
    private void toLogin() {
        clearSession();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
