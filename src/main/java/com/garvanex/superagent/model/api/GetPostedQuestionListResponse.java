/*
 * Response listing posted questions. It holds a code, totals for points and questions, a retrieve
 * time and a list of PostedQuestion. Each PostedQuestion holds the ids mqid and uid, the question
 * text, an integer state, points, a like count and a feedback type. Unlike the nested types of the
 * form and field responses, PostedQuestion is a static nested class, so it can be created on its
 * own.
 */
package com.garvanex.superagent.model.api;

import java.util.List;

public class GetPostedQuestionListResponse {

    private Integer code;
    /**
     * totalPoints and totalQuestion are stored as given and are not summed from
     * postedQuestionList, so they can disagree with the list.
     */
    private Integer totalPoints;
    private Integer totalQuestion;
    private Long retrieveDate;
    /**
     * The getter returns the stored list itself; an unset list reads as null.
     */
    private List<PostedQuestion> postedQuestionList;

    public GetPostedQuestionListResponse() {
    }

    public Integer getCode() {
        return code;
    }

    public GetPostedQuestionListResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    public Integer getTotalPoints() {
        return totalPoints;
    }

    public GetPostedQuestionListResponse setTotalPoints(Integer totalPoints) {
        this.totalPoints = totalPoints;
        return this;
    }

    public Integer getTotalQuestion() {
        return totalQuestion;
    }

    public GetPostedQuestionListResponse setTotalQuestion(Integer totalQuestion) {
        this.totalQuestion = totalQuestion;
        return this;
    }

    public Long getRetrieveDate() {
        return retrieveDate;
    }

    public GetPostedQuestionListResponse setRetrieveDate(Long retrieveDate) {
        this.retrieveDate = retrieveDate;
        return this;
    }

    public List<PostedQuestion> getPostedQuestionList() {
        return postedQuestionList;
    }

    public GetPostedQuestionListResponse setPostedQuestionList(List<PostedQuestion> postedQuestionList) {
        this.postedQuestionList = postedQuestionList;
        return this;
    }

    /**
     * Static nested class, so new GetPostedQuestionListResponse.PostedQuestion() works without an
     * enclosing response.
     */
    public static class PostedQuestion {
        /**
         * The field name mqid matches the key string of ApiRequest.Param.MQID.
         */
        private Integer mqid;
        private Integer uid;
        private String question;
        /**
         * state and feedbackType are bare Integer codes with no allowed values checked here, and
         * null means unset. The accessors for state come last, after those for feedbackType.
         */
        private Integer state;
        private Integer points;
        /**
         * likeCount is a nullable Integer, so an unset count reads as null rather than 0.
         */
        private Integer likeCount;
        private Integer feedbackType;

        public PostedQuestion() {
        }

        public Integer getMqid() {
            return mqid;
        }

        public PostedQuestion setMqid(Integer mqid) {
            this.mqid = mqid;
            return this;
        }

        public Integer getUid() {
            return uid;
        }

        public PostedQuestion setUid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public String getQuestion() {
            return question;
        }

        public PostedQuestion setQuestion(String question) {
            this.question = question;
            return this;
        }

        public Integer getPoints() {
            return points;
        }

        public PostedQuestion setPoints(Integer points) {
            this.points = points;
            return this;
        }

        public Integer getLikeCount() {
            return likeCount;
        }

        public PostedQuestion setLikeCount(Integer likeCount) {
            this.likeCount = likeCount;
            return this;
        }

        public Integer getFeedbackType() {
            return feedbackType;
        }

        public PostedQuestion setFeedbackType(Integer feedbackType) {
            this.feedbackType = feedbackType;
            return this;
        }

        public Integer getState() {
            return state;
        }

        public PostedQuestion setState(Integer state) {
            this.state = state;
            return this;
        }
    }
}
