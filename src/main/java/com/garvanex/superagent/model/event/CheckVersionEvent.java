/*
 * Carries one Integer version code, which stays null until setVersionCode is called; the setter
 * returns the event for chaining.
 */
package com.garvanex.superagent.model.event;

public class CheckVersionEvent {
    private Integer versionCode;

    public Integer getVersionCode() {
        return versionCode;
    }

    public CheckVersionEvent setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
        return this;
    }
}
