/*
 * Carries no data, so a receiver reacts to its type alone.
 */
package com.garvanex.superagent.model.event;

public class NewQuestionEvent {
    public NewQuestionEvent() {
    }
}
