/*
 * A dialog button callback that finishes the given SalesLeadActivity; the form and field
 * load-failure dialogs use it for their No button.
 */
package com.garvanex.superagent.component.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class SalesLeadActivityFinishCallback implements MaterialDialog.SingleButtonCallback {
    /**
     * Held only so the button press can call finish on it.
     */
    final SalesLeadActivity activity;

    SalesLeadActivityFinishCallback(SalesLeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        activity.finish();
    }
}
