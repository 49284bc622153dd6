/*
 * Ends the session when the server reports it invalid. Each activity is registered with EventBus
 * only while it is in the foreground, so an AuthInvalidatedEvent reaches just that one. Handling
 * wipes the mission and form tables in Realm and the session keys in shared preferences, and logs
 * out of Facebook. A dialog then sends the user to LoginActivity in a fresh task. Subclasses that
 * declare their own @Subscribe methods receive events through the same registration.
 */
package com.garvanex.superagent.component.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.LoginActivity;
import com.garvanex.superagent.dao.model.FormFieldDto;
import com.garvanex.superagent.dao.model.FormRetrievalDto;
import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.dao.model.MissionQuestionDto;
import com.garvanex.superagent.dao.model.MissionQuestionRetrievalDto;
import com.garvanex.superagent.dao.model.SubmittedFormDto;
import com.garvanex.superagent.dao.model.SubmittedFormRetrievalDto;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base activity that listens for AuthInvalidatedEvent.
 * On that event it clears the local session and sends the user
 * back to the login screen.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();

        // register scans the whole class hierarchy for @Subscribe methods, so subclass handlers
        // such as WorkshopSelectionActivity's start receiving here too. It must stay paired with
        // the unregister in onPause, because EventBus throws when the same object is registered
        // twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthInvalidatedEvent event) {
        Log.d(getClass().getName(), "received kicked out event");

        // clear session
        clearSession();
        // The session is already cleared before this dialog appears, so the data is gone even if
        // the user never taps. OK and cancel both start LoginActivity with NEW_TASK and
        // CLEAR_TASK, which drops every activity of the old task; NEW_TASK is required because the
        // start uses the application context.
        DialogUtil.dialog(this)
                .title(R.string.common_dialog_session_expired_title)
                .content(R.string.common_dialog_session_expired_content)
                .positiveText(R.string.common_button_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(BaseActivity.this.getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        BaseActivity.this.startActivity(intent);
                        BaseActivity.this.finish();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Intent intent = new Intent(BaseActivity.this.getApplicationContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        BaseActivity.this.startActivity(intent);
                        BaseActivity.this.finish();
                    }
                })
                .build()
                .show();
    }

    /**
     * Runs clearDb first, then removes each session key. UID and ACCESS_TOKEN go too, so a later
     * loadWorkshop sends the -1 fallback UID.
     */
    public void clearSession() {
        clearDb();

        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.LOGGED_IN_STATE);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.POSITION);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.LEVEL);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.POINTS);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.ACCESS_TOKEN);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.PLAY_ID);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.UID);

        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.FIRST_NAME);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.LAST_NAME);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.NICKNAME);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.GENDER);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.LOGIN_PASSWORD);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.WORKSHOP_NAME);

        // The version-check values are reset as well, not only the login data.
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.CHECK_VERSION_DATE);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.VERSION_CODE);

        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.FCM_TOKEN);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.EXT_INFO_URL);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.PLAY_TOKEN);
        SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.WORKSHOP_COUNT);

        // reset Facebook login
        LoginManager.getInstance().logOut();
    }

    /**
     * Opens its own Realm instance, separate from any instance a caller holds, and closes it in
     * finally even if the transaction throws.
     */
    protected void clearDb() {
        Realm realm = Realm.getDefaultInstance();

        try {
            // All seven classes are emptied in one transaction. If any delete throws,
            // executeTransaction cancels the whole transaction and rethrows, so no table is left
            // half-cleared.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.delete(MissionDto.class);
                    realm.delete(FormFieldDto.class);
                    realm.delete(FormRetrievalDto.class);
                    realm.delete(SubmittedFormDto.class);
                    realm.delete(SubmittedFormRetrievalDto.class);
                    realm.delete(MissionQuestionDto.class);
                    realm.delete(MissionQuestionRetrievalDto.class);
                }
            });

            // Reached only after the transaction commits, so the retrieval date is not dropped
            // while mission rows still exist.
            SharedPreferencesUtil.removeProperty(this, SharedPreferencesUtil.Property.MISSION_RETRIEVED_DATE);
        } finally {
            realm.close();
        }
    }
}
