package com.garvanex.superagent.model.event;

/**
 * Event to notify sales lead loading failed
 */
public class LoadSalesLeadFailEvent {
    /**
     * Carries no data; the event's type is the whole signal.
     */
    public LoadSalesLeadFailEvent() {
    }
}
