/*
 * Carries the SubmitMissionResponse for a posted question. The response is null until set, and the
 * setter returns the event for chaining.
 */
package com.garvanex.superagent.model.event;

import com.garvanex.superagent.model.api.SubmitMissionResponse;

public class PostQuestionCompletedEvent {

    private SubmitMissionResponse response;

    public PostQuestionCompletedEvent() {
    }

    public SubmitMissionResponse getResponse() {
        return response;
    }

    public PostQuestionCompletedEvent setResponse(SubmitMissionResponse response) {
        this.response = response;
        return this;
    }
}
