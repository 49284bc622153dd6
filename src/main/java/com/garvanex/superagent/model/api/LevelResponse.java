/*
 * Carries one player's level summary on top of the CommonResponse fields: a badge total, a level,
 * a position and a list of per-title performance counts. Its nested classes are static, unlike the
 * similar ones in LeaderboardResponse, so PlayerInfo and Performance can be created with plain
 * new. Every setter returns its own object for chaining.
 */
package com.garvanex.superagent.model.api;

import java.util.List;

public class LevelResponse extends CommonResponse {

    public static class PlayerInfo {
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

        /**
         * position, like totalBadges, is boxed and stays null when unset.
         */
        private Integer position;

        public Integer getPosition() {
            return position;
        }

        public PlayerInfo setPosition(Integer position) {
            this.position = position;
            return this;
        }

        public static class Performance {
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

        /**
         * The getter returns the same list reference that was set, so caller edits change this
         * object.
         */
        private List<Performance> performanceSummary;

        public List<Performance> getPerformanceSummary() {
            return performanceSummary;
        }

        public PlayerInfo setPerformanceSummary(List<Performance> performanceSummary) {
            this.performanceSummary = performanceSummary;
            return this;
        }
    }

    private PlayerInfo playerInfo;

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public LevelResponse setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
        return this;
    }
}
