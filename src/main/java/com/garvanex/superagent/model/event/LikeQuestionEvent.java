/*
 * Pairs a PostedQuestion with an int index. An unset index reads as 0, which cannot be told apart
 * from a real index of 0, and the question is null until set. Both setters return the event for
 * chaining.
 */
package com.garvanex.superagent.model.event;

import com.garvanex.superagent.model.api.GetPostedQuestionListResponse;

public class LikeQuestionEvent {

    private int index;
    private GetPostedQuestionListResponse.PostedQuestion postedQuestion;

    public int getIndex() {
        return index;
    }

    public LikeQuestionEvent setIndex(int index) {
        this.index = index;
        return this;
    }

    public GetPostedQuestionListResponse.PostedQuestion getPostedQuestion() {
        return postedQuestion;
    }

    public LikeQuestionEvent setPostedQuestion(GetPostedQuestionListResponse.PostedQuestion postedQuestion) {
        this.postedQuestion = postedQuestion;
        return this;
    }
}
