/*
 * Carries a FormListingResponse once form list loading is done. The field is null until
 * setFormListResponse is called, so a receiver should check for null before reading it.
 */
package com.garvanex.superagent.model.event;

import com.garvanex.superagent.model.api.FormListingResponse;

/**
 * Event to notify form list loading is done
 */
public class LoadFormListDoneEvent {

    private FormListingResponse formListResponse;

    public LoadFormListDoneEvent() {
    }

    public FormListingResponse getFormListResponse() {
        return formListResponse;
    }

    public LoadFormListDoneEvent setFormListResponse(FormListingResponse formListResponse) {
        this.formListResponse = formListResponse;
        return this;
    }
}
