package com.garvanex.superagent.model.event;

/**
 * Event to request mission to be loaded
 */
public class LoadMissionEvent {

    private boolean ignoreCooldown;

    /**
     * The value is fixed at construction because the class has no setter or getter for it.
     */
    public LoadMissionEvent(boolean ignoreCooldown) {
        this.ignoreCooldown = ignoreCooldown;
    }

}
