package com.garvanex.superagent.component.custom;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over an activity. After each layout of the
 * activity's window it compares the window's height with the part of it left visible: a keyboard
 * covers more than 15 % of it, less is a navigation bar or nothing.
 */
public class KeyboardWatcher {

    private final View rootView;
    private OnKeyboardToggleListener listener;
    private boolean keyboardShown;

    public KeyboardWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                // Uses visible.bottom rather than the visible height, so a status bar at the top
                // is not counted. For example, with a height of 1920 and a bottom of 1200, 720 is
                // over 288, so the keyboard counts as shown.
                int keyboardSize = rootView.getHeight() - visible.bottom;
                boolean shown = keyboardSize > rootView.getHeight() * 0.15;
                // Only a change is reported. Without a listener the state is not recorded, so
                // after setListener an open keyboard is reported at the next layout.
                if (listener == null || shown == keyboardShown) {
                    return;
                }
                keyboardShown = shown;
                if (shown) {
                    listener.onKeyboardShown(keyboardSize);
                } else {
                    listener.onKeyboardClosed();
                }
            }
        });
    }

    public void setListener(OnKeyboardToggleListener listener) {
        this.listener = listener;
    }

    public interface OnKeyboardToggleListener {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardClosed();
    }
}
