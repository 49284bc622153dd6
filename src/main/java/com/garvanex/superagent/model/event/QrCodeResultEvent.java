/*
 * Carries the QR code result as one String, which stays null until set.
 */
package com.garvanex.superagent.model.event;

public class QrCodeResultEvent {

    private String result;

    public String getResult() {
        return result;
    }

    public QrCodeResultEvent setResult(String result) {
        this.result = result;
        return this;
    }
}
