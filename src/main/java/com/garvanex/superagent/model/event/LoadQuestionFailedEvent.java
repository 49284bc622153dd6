package com.garvanex.superagent.model.event;

/**
 * Event to notify question loading failed
 */
public class LoadQuestionFailedEvent {
    /**
     * Carries no data; the event's type is the whole signal.
     */
    public LoadQuestionFailedEvent() {
    }
}
