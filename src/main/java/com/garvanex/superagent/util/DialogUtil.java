/*
 * Wraps a MaterialDialog builder in a fluent helper that forwards each setting unchanged. When the
 * dialog is built, it resizes the title, content and action buttons to sizes taken from dimension
 * resources. A chain starts with dialog(context), which creates the builder and loads the three
 * sizes. It then goes through any of the forwarding setters and ends with build(), which must run
 * on the UI thread. Each setter returns the same instance, so one helper holds one dialog
 * configuration.
 */
package com.garvanex.superagent.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.util.TypedValue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;

import java.util.Collection;

public class DialogUtil {

    /**
     * Created only in dialog(); the private constructor means every instance comes from there with
     * a builder set.
     */
    private MaterialDialog.Builder builder;
    /**
     * Sizes in pixels, read once when the helper is created.
     */
    private float titleTextSize;
    private float contentTextSize;
    private float buttonTextSize;

    private DialogUtil() {

    }

    public static DialogUtil dialog(Context context) {
        DialogUtil dialogUtil = new DialogUtil();
        dialogUtil.builder = new MaterialDialog.Builder(context);
        // getDimensionPixelSize turns the dimension into whole pixels for this context's density.
        // That is why build applies these sizes with COMPLEX_UNIT_PX rather than scaling them
        // again.
        dialogUtil.titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_title_textsize);
        dialogUtil.contentTextSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_content_textsize);
        dialogUtil.buttonTextSize = context.getResources().getDimensionPixelSize(R.dimen.dialog_button_textsize);
        return dialogUtil;
    }

    /**
     * Also makes the dialog non-cancelable. A later cancelable call in the same chain sets that
     * flag again, so the order of the two calls decides the result.
     */
    public DialogUtil progress(boolean indeterminate, int max) {
        builder.progress(indeterminate, max);
        builder.cancelable(false);
        return this;
    }

    public DialogUtil tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public DialogUtil title(@StringRes int titleId) {
        builder.title(titleId);
        return this;
    }

    public DialogUtil title(String title) {
        builder.title(title);
        return this;
    }

    public DialogUtil content(@StringRes int contentId) {
        builder.content(contentId);
        return this;
    }

    public DialogUtil content(String content) {
        builder.content(content);
        return this;
    }

    public DialogUtil cancelable(boolean cancelable) {
        builder.cancelable(cancelable);
        return this;
    }

    public DialogUtil canceledOnTouchOutside(boolean cancel) {
        builder.canceledOnTouchOutside(cancel);
        return this;
    }

    public DialogUtil positiveText(@StringRes int text) {
        builder.positiveText(text);
        return this;
    }

    public DialogUtil positiveText(@NonNull CharSequence text) {
        builder.positiveText(text);
        return this;
    }

    public DialogUtil negativeText(@StringRes int text) {
        builder.negativeText(text);
        return this;
    }

    public DialogUtil negativeText(@NonNull CharSequence text) {
        builder.negativeText(text);
        return this;
    }

    public DialogUtil cancelListener(@NonNull DialogInterface.OnCancelListener listener) {
        builder.cancelListener(listener);
        return this;
    }

    public DialogUtil onPositive(@NonNull MaterialDialog.SingleButtonCallback callback) {
        builder.onPositive(callback);
        return this;
    }

    public DialogUtil onNegative(@NonNull MaterialDialog.SingleButtonCallback callback) {
        builder.onNegative(callback);
        return this;
    }

    public DialogUtil items(@NonNull Collection items) {
        builder.items(items);
        return this;
    }

    public DialogUtil items(@ArrayRes int itemsId) {
        builder.items(itemsId);
        return this;
    }

    public DialogUtil items(@NonNull CharSequence... items) {
        builder.items(items);
        return this;
    }

    public DialogUtil itemsCallback(@NonNull MaterialDialog.ListCallback callback) {
        builder.itemsCallback(callback);
        return this;
    }

    public DialogUtil itemsCallbackSingleChoice(int selectedIndex, @NonNull MaterialDialog.ListCallbackSingleChoice callback) {
        builder.itemsCallbackSingleChoice(selectedIndex, callback);
        return this;
    }

    /**
     * Sizes are applied after builder.build() because they act on the views of the built dialog.
     * Each view is null-checked, so a dialog without a title, content or a given button still
     * builds. Only the positive and negative buttons are resized.
     */
    @UiThread
    public MaterialDialog build() {
        MaterialDialog dialog = builder.build();
        if (dialog.getTitleView() != null) {
            dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        if (dialog.getContentView() != null) {
            dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        }
        if (dialog.getActionButton(DialogAction.POSITIVE) != null) {
            dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        }
        if (dialog.getActionButton(DialogAction.NEGATIVE) != null) {
            dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        }
        return dialog;
    }
}
