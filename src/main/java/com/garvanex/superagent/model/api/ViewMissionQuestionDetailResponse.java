/*
 * Holds a response code and a single nested Detail record with a question, its answer, points, a
 * like count, a feedback type and a state. Every setter stores its argument and returns its own
 * object, so a record can be filled in one chained expression. Detail is a non-static inner class,
 * so creating one needs an enclosing ViewMissionQuestionDetailResponse instance.
 */
package com.garvanex.superagent.model.api;

public class ViewMissionQuestionDetailResponse {

    private Integer code;
    /**
     * A single record, not a list, and null until setQuestionDetails is called.
     */
    private Detail questionDetails;

    public Integer getCode() {
        return code;
    }

    public ViewMissionQuestionDetailResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    public Detail getQuestionDetails() {
        return questionDetails;
    }

    public ViewMissionQuestionDetailResponse setQuestionDetails(Detail questionDetails) {
        this.questionDetails = questionDetails;
        return this;
    }

    /**
     * All eight fields are Integer or String and start as null. feedbackType and state carry plain
     * numbers, and this class defines no named values for them.
     */
    public class Detail {
        private Integer mqid;
        private Integer uid;
        private String question;
        private String answer;
        private Integer points;
        private Integer likeCount;
        private Integer feedbackType;
        private Integer state;

        public Integer getMqid() {
            return mqid;
        }

        public Detail setMqid(Integer mqid) {
            this.mqid = mqid;
            return this;
        }

        public Integer getUid() {
            return uid;
        }

        public Detail setUid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public String getQuestion() {
            return question;
        }

        public Detail setQuestion(String question) {
            this.question = question;
            return this;
        }

        public String getAnswer() {
            return answer;
        }

        public Detail setAnswer(String answer) {
            this.answer = answer;
            return this;
        }

        public Integer getPoints() {
            return points;
        }

        public Detail setPoints(Integer points) {
            this.points = points;
            return this;
        }

        public Integer getLikeCount() {
            return likeCount;
        }

        public Detail setLikeCount(Integer likeCount) {
            this.likeCount = likeCount;
            return this;
        }

        public Integer getFeedbackType() {
            return feedbackType;
        }

        public Detail setFeedbackType(Integer feedbackType) {
            this.feedbackType = feedbackType;
            return this;
        }

        public Integer getState() {
            return state;
        }

        public Detail setState(Integer state) {
            this.state = state;
            return this;
        }
    }
}
