/*
 * Realm model of a mission as stored locally and queried by MissionDao. The integer-coded columns
 * take their values from the nested constant classes: state from State, missionType from
 * MissionType, and isTimeBased and isArchived from TimeBased. All fields are boxed, so any of them
 * may be null. The setters return this for chaining.
 */
package com.garvanex.superagent.dao.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MissionDto extends RealmObject {

    /**
     * At most one row per mid; getMission and the update-or-insert write rely on this.
     */
    @PrimaryKey
    private Integer mid;
    private Integer playId;
    private String name;
    private Integer missionType;
    /**
     * Sort key of the new and missed/skipped lists: ascending for new, descending for
     * missed/skipped.
     */
    private Long expiredDate;
    /**
     * Sort key of the completed list, newest first.
     */
    private Long completedDate;
    private Integer validityPeriod;
    /**
     * The new-mission list sorts rows holding 1 ahead of rows holding 0.
     */
    private Integer isTimeBased;
    private Integer gameId;
    private Integer points;
    /**
     * Decides which of the three DAO lists a mission appears in.
     */
    private Integer state;
    private Integer pid;
    private Integer retryCount;
    /**
     * Only rows holding 0 appear in any DAO list.
     */
    private Integer isArchived;

    /**
     * The numeric order matters: sorting state descending puts SKIPPED ahead of MISSED.
     */
    public final class State {
        public static final int NEW = 0;
        public static final int COMPLETED = 1;
        public static final int MISSED = 2;
        public static final int SKIPPED = 3;
    }

    /**
     * These numbers are the stored values. A row whose type is not among these six never appears
     * in MissionDao's lists.
     */
    public final class MissionType {
        public static final int OBJECTIVE = 1;
        public static final int POLL_VOTE = 2;
        public static final int POST_QUESTION = 3;
        public static final int SCANQR = 4;
        public static final int DYNAMIC_FORM = 7;
        public static final int UPLOAD_IMAGE = 9;
    }

    /**
     * Used for isTimeBased and also as the value compared against isArchived, where NORMAL (0) is
     * the one the DAO keeps.
     */
    public final class TimeBased {
        public static final int NORMAL = 0;
        public static final int TIMEBASED = 1;
    }

    public Integer getMid() {
        return mid;
    }

    public MissionDto setMid(Integer mid) {
        this.mid = mid;
        return this;
    }

    public Integer getPlayId() {
        return playId;
    }

    public MissionDto setPlayId(Integer playId) {
        this.playId = playId;
        return this;
    }

    public String getName() {
        return name;
    }

    public MissionDto setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getMissionType() {
        return missionType;
    }

    public MissionDto setMissionType(Integer missionType) {
        this.missionType = missionType;
        return this;
    }

    public Long getExpiredDate() {
        return expiredDate;
    }

    public MissionDto setExpiredDate(Long expiredDate) {
        this.expiredDate = expiredDate;
        return this;
    }

    public Long getCompletedDate() {
        return completedDate;
    }

    public MissionDto setCompletedDate(Long completedDate) {
        this.completedDate = completedDate;
        return this;
    }

    public Integer getValidityPeriod() {
        return validityPeriod;
    }

    public MissionDto setValidityPeriod(Integer validityPeriod) {
        this.validityPeriod = validityPeriod;
        return this;
    }

    public Integer getIsTimeBased() {
        return isTimeBased;
    }

    public MissionDto setIsTimeBased(Integer isTimeBased) {
        this.isTimeBased = isTimeBased;
        return this;
    }

    public Integer getGameId() {
        return gameId;
    }

    public MissionDto setGameId(Integer gameId) {
        this.gameId = gameId;
        return this;
    }

    public Integer getPoints() {
        return points;
    }

    public MissionDto setPoints(Integer points) {
        this.points = points;
        return this;
    }

    public Integer getState() {
        return state;
    }

    public MissionDto setState(Integer state) {
        this.state = state;
        return this;
    }

    public Integer getPid() {
        return pid;
    }

    public MissionDto setPid(Integer pid) {
        this.pid = pid;
        return this;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public MissionDto setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public Integer getIsArchived() {
        return isArchived;
    }

    public MissionDto setIsArchived(Integer isArchived) {
        this.isArchived = isArchived;
        return this;
    }
}
