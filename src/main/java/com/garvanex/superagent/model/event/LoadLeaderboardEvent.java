/*
 * Requests a leaderboard by plbId, with a flag for loading from the API. Both are primitives that
 * default to false and 0, and both setters chain.
 */
package com.garvanex.superagent.model.event;

public class LoadLeaderboardEvent {

    private boolean loadFromApi;
    private int plbId;

    public LoadLeaderboardEvent() {
    }

    public boolean isLoadFromApi() {
        return loadFromApi;
    }

    public LoadLeaderboardEvent setLoadFromApi(boolean loadFromApi) {
        this.loadFromApi = loadFromApi;
        return this;
    }

    public int getPlbId() {
        return plbId;
    }

    public LoadLeaderboardEvent setPlbId(int plbId) {
        this.plbId = plbId;
        return this;
    }
}
