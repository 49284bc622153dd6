package com.garvanex.superagent.model.event;

/**
 * Event to request mission to be loaded
 */
public class LoadMissionEvent {

    private boolean ignoreCooldown;

    /**
     * The value is fixed at construction; the class has no setter for it.
     */
    public LoadMissionEvent(boolean ignoreCooldown) {
        this.ignoreCooldown = ignoreCooldown;
    }

    public boolean isIgnoreCooldown() {
        return ignoreCooldown;
    }

}
