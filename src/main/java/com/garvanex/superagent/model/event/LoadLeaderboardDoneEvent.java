/*
 * Carries a LeaderboardDetailResponse together with the plbId it goes with, which a receiver can
 * compare against a requested id. plbId reads as 0 and response as null when not set, and both
 * setters chain.
 */
package com.garvanex.superagent.model.event;

import com.garvanex.superagent.model.api.LeaderboardDetailResponse;

public class LoadLeaderboardDoneEvent {

    private int plbId;
    private LeaderboardDetailResponse response;

    public LoadLeaderboardDoneEvent() {
    }

    public int getPlbId() {
        return plbId;
    }

    public LoadLeaderboardDoneEvent setPlbId(int plbId) {
        this.plbId = plbId;
        return this;
    }

    public LeaderboardDetailResponse getResponse() {
        return response;
    }

    public LoadLeaderboardDoneEvent setResponse(LeaderboardDetailResponse response) {
        this.response = response;
        return this;
    }
}
