package com.garvanex.superagent.model.api;

import java.util.List;

/**
 * Holds a response code and a list of questions, each with text, an answer, a type and optional
 * answer choices. Most setters return their own object for chaining. setMyQuestionType and
 * setAnswerOptions return void, so a chain must end before either of them. Question is a
 * non-static inner class and needs an enclosing ViewMyQuestionResponse to be created.
 */
public class ViewMyQuestionResponse {
    private Integer code;
    private List<Question> myQuestionList;

    public Integer getCode() {
        return code;
    }

    public ViewMyQuestionResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    public List<Question> getMyQuestionList() {
        return myQuestionList;
    }

    public ViewMyQuestionResponse setMyQuestionList(List<Question> myQuestionList) {
        this.myQuestionList = myQuestionList;
        return this;
    }

    public class Question {
        /**
         * These constants use 1 and 4, the same numbers as ViewFormResponse.FieldType.TEXT and
         * DROPDOWN. Nothing here makes myQuestionType take one of them.
         */
        public static final int QUESTION_TYPE_TEXT = 1;
        public static final int QUESTION_TYPE_DROPDOWN = 4;

        private Integer uid;
        private Integer playId;
        private Integer pqid;
        private String myQuestion;
        private String myAnswer;
        private Integer myQuestionType;
        /**
         * Stored by reference and null until set, and nothing here requires it to be filled only
         * for the dropdown type.
         */
        private List<String> answerOptions;

        public Integer getUid() {
            return uid;
        }

        public Question setUid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public Integer getPlayId() {
            return playId;
        }

        public Question setPlayId(Integer playId) {
            this.playId = playId;
            return this;
        }

        public Integer getPqid() {
            return pqid;
        }

        public Question setPqid(Integer pqid) {
            this.pqid = pqid;
            return this;
        }

        public String getMyQuestion() {
            return myQuestion;
        }

        public Question setMyQuestion(String myQuestion) {
            this.myQuestion = myQuestion;
            return this;
        }

        public Integer getMyQuestionType() {
            return myQuestionType;
        }

        /**
         * Returns void, unlike most setters in this class, so it cannot be chained.
         */
        public void setMyQuestionType(Integer myQuestionType) {
            this.myQuestionType = myQuestionType;
        }

        public List<String> getAnswerOptions() {
            return answerOptions;
        }

        public void setAnswerOptions(List<String> answerOptions) {
            this.answerOptions = answerOptions;
        }

        public String getMyAnswer() {
            return myAnswer;
        }

        public Question setMyAnswer(String myAnswer) {
            this.myAnswer = myAnswer;
            return this;
        }
    }
}
