/*
 * Carries the full ViewMissionResponse and the chosen MissionOptions entry, and both start null.
 * The answer must be created through some enclosing ViewMissionResponse, but nothing here requires
 * that to be detail.
 */
package com.garvanex.superagent.model.event;

import com.garvanex.superagent.model.api.ViewMissionResponse;

/**
 * Event to notify mission has been replied to
 */
public class MissionAnsweredEvent {

    private ViewMissionResponse detail;
    private ViewMissionResponse.MissionOptions answer;

    public MissionAnsweredEvent() {
    }

    public ViewMissionResponse getDetail() {
        return detail;
    }

    public MissionAnsweredEvent setDetail(ViewMissionResponse detail) {
        this.detail = detail;
        return this;
    }

    public ViewMissionResponse.MissionOptions getAnswer() {
        return answer;
    }

    public MissionAnsweredEvent setAnswer(ViewMissionResponse.MissionOptions answer) {
        this.answer = answer;
        return this;
    }
}
