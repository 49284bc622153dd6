/*
 * Realm row for a question posted for a mission, with its points, like count, feedback type and a
 * state taken from the nested State constants. It carries two user ids, userUid and uid, alongside
 * mid and its own mqid. The string pk is the primary key. The setters return this for chaining.
 * The state column arrived with schema version 6, when every existing row was deleted.
 */
package com.garvanex.superagent.dao.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MissionQuestionDto extends RealmObject {

    /**
     * Plain int constants for the state column; 0 means not yet published.
     */
    public class State {
        public static final int NOT_PUBLISHED = 0;
        public static final int APPROVED = 1;
        public static final int REJECTED = 2;
        public static final int RECALLED = 3;
    }

    /**
     * Unique per row; a second row with the same pk cannot coexist.
     */
    @PrimaryKey
    private String pk;
    private Integer userUid;
    private Integer mid;
    private Integer mqid;
    private Integer uid;
    private String question;
    private Integer points;
    private Integer likeCount;
    private Integer feedbackType;
    /**
     * Holds one of the State values, or null if never set.
     */
    private Integer state;

    public String getPk() {
        return pk;
    }

    public MissionQuestionDto setPk(String pk) {
        this.pk = pk;
        return this;
    }

    public Integer getUserUid() {
        return userUid;
    }

    public MissionQuestionDto setUserUid(Integer userUid) {
        this.userUid = userUid;
        return this;
    }

    public Integer getMid() {
        return mid;
    }

    public MissionQuestionDto setMid(Integer mid) {
        this.mid = mid;
        return this;
    }

    public Integer getMqid() {
        return mqid;
    }

    public MissionQuestionDto setMqid(Integer mqid) {
        this.mqid = mqid;
        return this;
    }

    public Integer getUid() {
        return uid;
    }

    public MissionQuestionDto setUid(Integer uid) {
        this.uid = uid;
        return this;
    }

    public String getQuestion() {
        return question;
    }

    public MissionQuestionDto setQuestion(String question) {
        this.question = question;
        return this;
    }

    public Integer getPoints() {
        return points;
    }

    public MissionQuestionDto setPoints(Integer points) {
        this.points = points;
        return this;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public MissionQuestionDto setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
        return this;
    }

    public Integer getFeedbackType() {
        return feedbackType;
    }

    public MissionQuestionDto setFeedbackType(Integer feedbackType) {
        this.feedbackType = feedbackType;
        return this;
    }

    public Integer getState() {
        return state;
    }

    public MissionQuestionDto setState(Integer state) {
        this.state = state;
        return this;
    }
}
