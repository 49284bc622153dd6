/*
 * Carries the question text to post; it stays null until setQuestion is called, and the setter
 * chains.
 */
package com.garvanex.superagent.model.event;

public class PostQuestionEvent {

    private String question;

    public PostQuestionEvent() {
    }

    public String getQuestion() {
        return question;
    }

    public PostQuestionEvent setQuestion(String question) {
        this.question = question;
        return this;
    }
}
