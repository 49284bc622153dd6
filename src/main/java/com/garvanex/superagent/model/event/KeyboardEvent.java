/*
 * Carries whether the keyboard is shown; the flag is false until setKeyboardShown is called, and
 * the setter chains.
 */
package com.garvanex.superagent.model.event;

public class KeyboardEvent {
    boolean keyboardShown;

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public KeyboardEvent setKeyboardShown(boolean keyboardShown) {
        this.keyboardShown = keyboardShown;
        return this;
    }
}
