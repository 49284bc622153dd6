/*
 * Carries the list of available leaderboards, one LeaderboardConfig per tab, on top of the
 * CommonResponse fields; every setter returns its own object, so calls chain.
 */
package com.garvanex.superagent.model.api;

import java.util.List;

public class LeaderboardListResponse extends CommonResponse {
    private List<LeaderboardConfig> leaderboardConfig;

    public List<LeaderboardConfig> getLeaderboardConfig() {
        return leaderboardConfig;
    }

    public LeaderboardListResponse setLeaderboardConfig(List<LeaderboardConfig> leaderboardConfig) {
        this.leaderboardConfig = leaderboardConfig;
        return this;
    }

    /**
     * Static nested, so entries need no enclosing response. plbId and seq are boxed Integer and
     * may be null, and unboxing a null seq, for example while sorting, throws
     * NullPointerException.
     */
    public static class LeaderboardConfig {
        private Integer plbId;

        public Integer getPlbId() {
            return plbId;
        }

        public LeaderboardConfig setPlbId(Integer plbId) {
            this.plbId = plbId;
            return this;
        }

        private Integer seq;

        public Integer getSeq() {
            return seq;
        }

        public LeaderboardConfig setSeq(Integer seq) {
            this.seq = seq;
            return this;
        }

        private String tabLabel;

        public String getTabLabel() {
            return tabLabel;
        }

        public LeaderboardConfig setTabLabel(String tabLabel) {
            this.tabLabel = tabLabel;
            return this;
        }
    }
}
