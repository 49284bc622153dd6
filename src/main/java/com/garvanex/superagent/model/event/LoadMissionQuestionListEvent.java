package com.garvanex.superagent.model.event;

/**
 * Event to request mission question listing to be loaded
 */
public class LoadMissionQuestionListEvent {

    /**
     * Defaults to false unless it is set; the name says server, not API as in the other load
     * events.
     */
    private boolean loadFromServer;

    public LoadMissionQuestionListEvent() {
    }

    public boolean isLoadFromServer() {
        return loadFromServer;
    }

    public LoadMissionQuestionListEvent setLoadFromServer(boolean loadFromServer) {
        this.loadFromServer = loadFromServer;
        return this;
    }

}
