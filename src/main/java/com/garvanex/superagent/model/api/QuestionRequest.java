/*
 * Request body pairing a question id pqid with the user's own question and answer text; each
 * setter returns the request so the three values can be set in one chain, and no field is checked
 * for null or length.
 */
package com.garvanex.superagent.model.api;

public class QuestionRequest {
    private Integer pqid;

    public Integer getPqid() {
        return pqid;
    }

    public QuestionRequest setPqid(Integer pqid) {
        this.pqid = pqid;
        return this;
    }

    private String myQuestion;

    public String getMyQuestion() {
        return myQuestion;
    }

    public QuestionRequest setMyQuestion(String myQuestion) {
        this.myQuestion = myQuestion;
        return this;
    }

    private String myAnswer;

    public String getMyAnswer() {
        return myAnswer;
    }

    public QuestionRequest setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
        return this;
    }
}
