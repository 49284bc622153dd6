package com.garvanex.superagent.model.event;

/**
 * Event to notify mission loading is done
 */
public class LoadMissionDoneEvent {
    /**
     * Carries no data; the event's type is the whole signal.
     */
    public LoadMissionDoneEvent() {
    }
}
