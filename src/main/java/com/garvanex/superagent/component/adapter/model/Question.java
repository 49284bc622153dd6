/*
 * Adapts a question and its answer to the expandable list's Parent interface, with chainable
 * setters.
 */
package com.garvanex.superagent.component.adapter.model;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.Collections;
import java.util.List;

/**
 * A first-time question row for the expandable list; its one child row is the answer.
 */
public class Question implements Parent<String> {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public Question setQuestion(String question) {
        this.question = question;
        return this;
    }

    public Question setAnswer(String answer) {
        this.answer = answer;
        return this;
    }

    @Override
    public List<String> getChildList() {
        // Always a one-element list, even when no answer was set; in that case the element is
        // null.
        return Collections.singletonList(answer);
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Rows start collapsed.
        return false;
    }
}
