/*
 * Carries the PostedQuestion that was clicked. Unlike LikeQuestionEvent it has no index, so a
 * receiver gets the question but not its position in a list.
 */
package com.garvanex.superagent.model.event;

import com.garvanex.superagent.model.api.GetPostedQuestionListResponse;

public class QuestionClickedEvent {

    private GetPostedQuestionListResponse.PostedQuestion postedQuestion;

    public GetPostedQuestionListResponse.PostedQuestion getPostedQuestion() {
        return postedQuestion;
    }

    public QuestionClickedEvent setPostedQuestion(GetPostedQuestionListResponse.PostedQuestion postedQuestion) {
        this.postedQuestion = postedQuestion;
        return this;
    }
}
