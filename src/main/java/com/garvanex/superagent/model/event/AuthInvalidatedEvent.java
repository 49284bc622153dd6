package com.garvanex.superagent.model.event;

/**
 * Event to notify user auth is invalidated
 */
public class AuthInvalidatedEvent {
    /**
     * Carries no data; the event's type is the whole signal.
     */
    public AuthInvalidatedEvent() {
    }
}
