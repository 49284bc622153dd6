/*
 * A dialog button callback that reloads the lead list through the package-private loadFormList of
 * the given SalesLeadActivity; the list failure dialog uses it for Yes.
 */
package com.garvanex.superagent.component.activity;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class SalesLeadActivityReloadFormListCallback implements MaterialDialog.SingleButtonCallback {
    /**
     * Held only so the button press can call loadFormList on it.
     */
    final SalesLeadActivity activity;

    SalesLeadActivityReloadFormListCallback(SalesLeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        activity.loadFormList();
    }
}
