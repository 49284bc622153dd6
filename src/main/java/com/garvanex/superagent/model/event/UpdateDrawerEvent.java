/*
 * Carries a workshop count as a primitive int, so an unset count reads as 0; the setter chains.
 */
package com.garvanex.superagent.model.event;

public class UpdateDrawerEvent {
    private int workshopCount;

    public int getWorkshopCount() {
        return workshopCount;
    }

    public UpdateDrawerEvent setWorkshopCount(int workshopCount) {
        this.workshopCount = workshopCount;
        return this;
    }
}
