package com.garvanex.superagent.model.event;

/**
 * Event to notify mission question list loading is done
 */
public class LoadMissionQuestionListDoneEvent {
    /**
     * Carries no data; the event's type is the whole signal.
     */
    public LoadMissionQuestionListDoneEvent() {
    }
}
