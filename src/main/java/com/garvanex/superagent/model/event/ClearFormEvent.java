package com.garvanex.superagent.model.event;

/**
 * Event to notify form is cleared
 */
public class ClearFormEvent {
    /**
     * Carries no data; the event's type is the whole signal.
     */
    public ClearFormEvent() {
    }
}
