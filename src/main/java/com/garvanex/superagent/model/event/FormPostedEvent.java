/*
 * Carries the FormAnswerRequest list for a posted form. The field is package-private, and the
 * setter stores the list reference without copying and returns the event.
 */
package com.garvanex.superagent.model.event;

import com.garvanex.superagent.model.api.FormAnswerRequest;

import java.util.List;

/**
 * Event to notify form is posted
 */
public class FormPostedEvent {

    List<FormAnswerRequest> answers;

    public FormPostedEvent() {
    }

    public List<FormAnswerRequest> getAnswers() {
        return answers;
    }

    public FormPostedEvent setAnswers(List<FormAnswerRequest> answers) {
        this.answers = answers;
        return this;
    }
}
