package com.garvanex.superagent.model.event;

/**
 * Event to request form list to be loaded
 */
public class LoadFormListEvent {

    /**
     * Defaults to false unless it is set explicitly.
     */
    private boolean loadFromApi;

    public LoadFormListEvent() {
    }

    public boolean isLoadFromApi() {
        return loadFromApi;
    }

    public LoadFormListEvent setLoadFromApi(boolean loadFromApi) {
        this.loadFromApi = loadFromApi;
        return this;
    }

}
