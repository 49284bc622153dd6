/*
 * Holds a leaderboard result without extending CommonResponse: it declares its own code field, a
 * list of Player rows and a single PlayerInfo summary. Player, PlayerInfo and
 * PlayerInfo.Performance are inner (non-static) classes, so each needs an enclosing instance. A
 * Player is created as response.new Player(), and a Performance needs a PlayerInfo in the same
 * way. Every setter returns its own object for chaining.
 */
package com.garvanex.superagent.model.api;

import java.util.List;

public class LeaderboardResponse {

    private Integer code;

    public Integer getCode() {
        return code;
    }

    public LeaderboardResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    /**
     * One leaderboard row; uid is a numeric id and userId a separate string id, and nothing here
     * checks that they agree.
     */
    public class Player {

        private Integer uid;

        public Integer getUid() {
            return uid;
        }

        public Player setUid(Integer uid) {
            this.uid = uid;
            return this;
        }

        /**
         * points and position are boxed and may be null; unboxing a null throws
         * NullPointerException.
         */
        private Integer points;

        public Integer getPoints() {
            return points;
        }

        public Player setPoints(Integer points) {
            this.points = points;
            return this;
        }

        private String userId;

        public String getUserId() {
            return userId;
        }

        public Player setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        private Integer position;

        public Integer getPosition() {
            return position;
        }

        public Player setPosition(Integer position) {
            this.position = position;
            return this;
        }

        private String avatarName;

        public String getAvatarName() {
            return avatarName;
        }

        public Player setAvatarName(String avatarName) {
            this.avatarName = avatarName;
            return this;
        }

        private String nickName;

        public String getNickName() {
            return nickName;
        }

        public Player setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        private String firstName;

        public String getFirstName() {
            return firstName;
        }

        public Player setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        private String lastName;

        public String getLastName() {
            return lastName;
        }

        public Player setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }
    }

    /**
     * The getter returns the stored list reference itself, not a copy; null until setPlayerList is
     * called.
     */
    private List<Player> playerList;

    public List<Player> getPlayerList() {
        return playerList;
    }

    public LeaderboardResponse setPlayerList(List<Player> playerList) {
        this.playerList = playerList;
        return this;
    }

    /**
     * Uses ranking where LevelResponse.PlayerInfo uses position; the two are separate types and
     * not interchangeable.
     */
    public class PlayerInfo {
        private Integer totalBadges;

        public Integer getTotalBadges() {
            return totalBadges;
        }

        public PlayerInfo setTotalBadges(Integer totalBadges) {
            this.totalBadges = totalBadges;
            return this;
        }

        private String level;

        public String getLevel() {
            return level;
        }

        public PlayerInfo setLevel(String level) {
            this.level = level;
            return this;
        }

        private Integer ranking;

        public Integer getRanking() {
            return ranking;
        }

        public PlayerInfo setRanking(Integer ranking) {
            this.ranking = ranking;
            return this;
        }

        /**
         * Nested two levels deep; creating one needs a PlayerInfo instance, written as
         * playerInfo.new Performance().
         */
        public class Performance {
            private String title;

            public String getTitle() {
                return title;
            }

            public Performance setTitle(String title) {
                this.title = title;
                return this;
            }

            private Integer totalCount;

            public Integer getTotalCount() {
                return totalCount;
            }

            public Performance setTotalCount(Integer totalCount) {
                this.totalCount = totalCount;
                return this;
            }
        }

        private List<Performance> performanceSummary;

        public List<Performance> getPerformanceSummary() {
            return performanceSummary;
        }

        public PlayerInfo setPerformanceSummary(List<Performance> performanceSummary) {
            this.performanceSummary = performanceSummary;
            return this;
        }
    }

    /**
     * A single summary object, kept apart from the rows in playerList; null until set.
     */
    private PlayerInfo playerInfo;

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public LeaderboardResponse setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
        return this;
    }
}
