/*
 * Carries the selected workshop as a LoginResponse.Play object. The field is null until
 * setWorkshop is called, and the setter returns the event for chaining.
 */
package com.garvanex.superagent.model.event;

import com.garvanex.superagent.model.api.LoginResponse;

public class WorkshopSelectedEvent {

    private LoginResponse.Play workshop;

    public LoginResponse.Play getWorkshop() {
        return workshop;
    }

    public WorkshopSelectedEvent setWorkshop(LoginResponse.Play workshop) {
        this.workshop = workshop;
        return this;
    }
}
