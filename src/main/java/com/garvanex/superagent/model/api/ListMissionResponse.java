/*
 * Holds a mission listing: points, level, position and workshop totals, a retrieve time as a Long,
 * an abn string, and three lists of Mission entries split into new, missed and completed. It
 * declares its own code field rather than extending CommonResponse. State, TimeBased and
 * MissionType hold int constants whose names match Mission's state, isTimeBased and mission_type
 * fields. Mission is an inner class, so each one is tied to an enclosing ListMissionResponse.
 */
package com.garvanex.superagent.model.api;

import java.util.List;

public class ListMissionResponse {
    private Integer code;

    public Integer getCode() {
        return code;
    }

    public ListMissionResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    private Integer points;

    public Integer getPoints() {
        return points;
    }

    public ListMissionResponse setPoints(Integer points) {
        this.points = points;
        return this;
    }

    private String level;

    public String getLevel() {
        return level;
    }

    public ListMissionResponse setLevel(String level) {
        this.level = level;
        return this;
    }

    private Integer position;

    public Integer getPosition() {
        return position;
    }

    public ListMissionResponse setPosition(Integer position) {
        this.position = position;
        return this;
    }

    /**
     * retrieveDate is a Long, not a formatted string like the String date fields on Mission; this
     * class does not fix its unit.
     */
    private Long retrieveDate;

    public Long getRetrieveDate() {
        return retrieveDate;
    }

    public ListMissionResponse setRetrieveDate(Long retrieveDate) {
        this.retrieveDate = retrieveDate;
        return this;
    }

    private Integer totalWorkshops;

    public Integer getTotalWorkshops() {
        return totalWorkshops;
    }

    public ListMissionResponse setTotalWorkshops(Integer totalWorkshops) {
        this.totalWorkshops = totalWorkshops;
        return this;
    }

    private String abn;

    public String getAbn() {
        return abn;
    }

    public ListMissionResponse setAbn(String abn) {
        this.abn = abn;
        return this;
    }

    /**
     * The three lists are set independently, and nothing here checks that a Mission appears in
     * only one of them or that its state matches the list it is in.
     */
    private List<Mission> newMission;

    public List<Mission> getNewMission() {
        return newMission;
    }

    public ListMissionResponse setNewMission(List<Mission> newMission) {
        this.newMission = newMission;
        return this;
    }

    private List<Mission> missedMission;

    public List<Mission> getMissedMission() {
        return missedMission;
    }

    public ListMissionResponse setMissedMission(List<Mission> missedMission) {
        this.missedMission = missedMission;
        return this;
    }

    private List<Mission> completedMission;

    public List<Mission> getCompletedMission() {
        return completedMission;
    }

    public ListMissionResponse setCompletedMission(List<Mission> completedMission) {
        this.completedMission = completedMission;
        return this;
    }

    /**
     * Inner (non-static) class, so each Mission needs an enclosing ListMissionResponse instance.
     * Field names with underscores are kept as they are, because they are the JSON names the
     * server sends.
     */
    public class Mission {
        private Integer mid;

        public Integer getMid() {
            return mid;
        }

        public Mission setMid(Integer mid) {
            this.mid = mid;
            return this;
        }

        private Integer playid;

        public Integer getPlayid() {
            return playid;
        }

        public Mission setPlayid(Integer playid) {
            this.playid = playid;
            return this;
        }

        private String name;

        public String getName() {
            return name;
        }

        public Mission setName(String name) {
            this.name = name;
            return this;
        }

        private Integer mission_type;

        public Integer getMission_type() {
            return mission_type;
        }

        public Mission setMission_type(Integer mission_type) {
            this.mission_type = mission_type;
            return this;
        }

        /**
         * Each date comes twice, as a String and as a Long millis value; they are set separately,
         * so keeping both in step is up to whoever fills them.
         */
        private String expired_date;

        public String getExpired_date() {
            return expired_date;
        }

        public Mission setExpired_date(String expired_date) {
            this.expired_date = expired_date;
            return this;
        }

        private Long expired_date_millis;

        public Long getExpired_date_millis() {
            return expired_date_millis;
        }

        public Mission setExpired_date_millis(Long expired_date_millis) {
            this.expired_date_millis = expired_date_millis;
            return this;
        }

        private String completed_date;

        public String getCompleted_date() {
            return completed_date;
        }

        public Mission setCompleted_date(String completed_date) {
            this.completed_date = completed_date;
            return this;
        }

        private Long completed_date_millis;

        public Long getCompleted_date_millis() {
            return completed_date_millis;
        }

        public Mission setCompleted_date_millis(Long completed_date_millis) {
            this.completed_date_millis = completed_date_millis;
            return this;
        }

        /**
         * validity_period is a bare Integer, and no unit is stated in this class.
         */
        private Integer validity_period;

        public Integer getValidity_period() {
            return validity_period;
        }

        public Mission setValidity_period(Integer validity_period) {
            this.validity_period = validity_period;
            return this;
        }

        /**
         * isTimeBased and isArchived are Integer flags, not booleans; TimeBased gives 0 (NORMAL)
         * and 1 (TIMEBASED) for isTimeBased.
         */
        private Integer isTimeBased;

        public Integer getIsTimeBased() {
            return isTimeBased;
        }

        public Mission setIsTimeBased(Integer isTimeBased) {
            this.isTimeBased = isTimeBased;
            return this;
        }

        private Integer gameId;

        public Integer getGameId() {
            return gameId;
        }

        public Mission setGameId(Integer gameId) {
            this.gameId = gameId;
            return this;
        }

        private Integer points;

        public Integer getPoints() {
            return points;
        }

        public Mission setPoints(Integer points) {
            this.points = points;
            return this;
        }

        /**
         * Comparing this boxed Integer with an int constant from State unboxes it, which throws
         * NullPointerException if state is null.
         */
        private Integer state;

        public Integer getState() {
            return state;
        }

        public Mission setState(Integer state) {
            this.state = state;
            return this;
        }

        private Integer pid;

        public Integer getPid() {
            return pid;
        }

        public Mission setPid(Integer pid) {
            this.pid = pid;
            return this;
        }

        /**
         * retry_count is kept as given; no limit is checked here.
         */
        private Integer retry_count;

        public Integer getRetry_count() {
            return retry_count;
        }

        public Mission setRetry_count(Integer retry_count) {
            this.retry_count = retry_count;
            return this;
        }

        private Integer isArchived;

        public Integer getIsArchived() {
            return isArchived;
        }

        public Mission setIsArchived(Integer isArchived) {
            this.isArchived = isArchived;
            return this;
        }
    }

    /**
     * A final inner class holding only static final int constants; Java allows these in an inner
     * class because they are compile-time constants, and they are read as
     * ListMissionResponse.State.NEW without any instance. Values run from 0 to 3.
     */
    public final class State {
        public static final int NEW = 0;
        public static final int COMPLETED = 1;
        public static final int MISSED = 2;
        public static final int SKIPPED = 3;
    }

    public final class TimeBased {
        public static final int NORMAL = 0;
        public static final int TIMEBASED = 1;
    }

    /**
     * MissionType starts at 1, not 0, so a mission_type of 0 or null matches none of these
     * constants.
     */
    public final class MissionType {
        public static final int OBJECTIVE = 1;
        public static final int POLL_VOTE = 2;
        public static final int POST_QUESTION = 3;
        public static final int SCANQR = 4;
    }
}
