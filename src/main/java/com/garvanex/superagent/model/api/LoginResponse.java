/*
 * Holds a login result: a numeric uid, an access token, a code, one UserInfo and a list of Play
 * entries. It declares code itself rather than extending CommonResponse. UserInfo is an inner
 * class and needs an enclosing LoginResponse, while Play is static and can be built on its own.
 * Tokens appear both at the top level and on each Play, and this class sets them independently
 * without relating them. Every setter returns its own object, so calls chain.
 */
package com.garvanex.superagent.model.api;

import java.util.List;

public class LoginResponse {
    private Integer uid;

    public Integer getUid() {
        return uid;
    }

    public LoginResponse setUid(Integer uid) {
        this.uid = uid;
        return this;
    }

    /**
     * accessToken is stored and returned unchanged; nothing here checks its format or expiry.
     */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public LoginResponse setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    private Integer code;

    public Integer getCode() {
        return code;
    }

    public LoginResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    /**
     * Inner class, created as loginResponse.new UserInfo(). Its uid is separate from the outer
     * uid, and nothing checks that they agree.
     */
    public class UserInfo {

        private Integer uid;

        public Integer getUid() {
            return uid;
        }

        public UserInfo setUid(Integer uid) {
            this.uid = uid;
            return this;
        }

        private String name;

        public String getName() {
            return name;
        }

        public UserInfo setName(String name) {
            this.name = name;
            return this;
        }

        private String avatarName;

        public String getAvatarName() {
            return avatarName;
        }

        public UserInfo setAvatarName(String avatarName) {
            this.avatarName = avatarName;
            return this;
        }

        /**
         * lazyLoading is an Integer flag, not a boolean, and may be null.
         */
        private Integer lazyLoading;

        public Integer getLazyLoading() {
            return lazyLoading;
        }

        public UserInfo setLazyLoading(Integer lazyLoading) {
            this.lazyLoading = lazyLoading;
            return this;
        }

        private String level;

        public String getLevel() {
            return level;
        }

        public UserInfo setLevel(String level) {
            this.level = level;
            return this;
        }

        private Integer ranking;

        public Integer getRanking() {
            return ranking;
        }

        public UserInfo setRanking(Integer ranking) {
            this.ranking = ranking;
            return this;
        }

        private Integer points;

        public Integer getPoints() {
            return points;
        }

        public UserInfo setPoints(Integer points) {
            this.points = points;
            return this;
        }

        /**
         * gameId and playId have counterparts in Play, but no code here matches a UserInfo to a
         * Play entry.
         */
        private Integer gameId;

        public Integer getGameId() {
            return gameId;
        }

        public UserInfo setGameId(Integer gameId) {
            this.gameId = gameId;
            return this;
        }

        private Integer playId;

        public Integer getPlayId() {
            return playId;
        }

        public UserInfo setPlayId(Integer playId) {
            this.playId = playId;
            return this;
        }
    }
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public LoginResponse setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    /**
     * Static nested, unlike UserInfo, so a Play can be built with plain new.
     */
    public static class Play {
        private Integer playId;

        public Integer getPlayId() {
            return playId;
        }

        public Play setPlayId(Integer playId) {
            this.playId = playId;
            return this;
        }

        private String playName;

        public String getPlayName() {
            return playName;
        }

        public Play setPlayName(String playName) {
            this.playName = playName;
            return this;
        }

        private Integer gameId;

        public Integer getGameId() {
            return gameId;
        }

        public Play setGameId(Integer gameId) {
            this.gameId = gameId;
            return this;
        }

        /**
         * startDate and endDate also have Long *_millis fields; each is set separately, so nothing
         * keeps the String and millis values in step.
         */
        private String startDate;

        public String getStartDate() {
            return startDate;
        }

        public Play setStartDate(String startDate) {
            this.startDate = startDate;
            return this;
        }

        private String endDate;

        public String getEndDate() {
            return endDate;
        }

        public Play setEndDate(String endDate) {
            this.endDate = endDate;
            return this;
        }

        private String bannerName;

        public String getBannerName() {
            return bannerName;
        }

        public Play setBannerName(String bannerName) {
            this.bannerName = bannerName;
            return this;
        }

        private String level;

        public String getLevel() {
            return level;
        }

        public Play setLevel(String level) {
            this.level = level;
            return this;
        }

        private Integer position;

        public Integer getPosition() {
            return position;
        }

        public Play setPosition(Integer position) {
            this.position = position;
            return this;
        }

        private Integer points;

        public Integer getPoints() {
            return points;
        }

        public Play setPoints(Integer points) {
            this.points = points;
            return this;
        }

        /**
         * firstTimeQuestion is an Integer flag, not a boolean, and null when absent.
         */
        private Integer firstTimeQuestion;

        public Integer getFirstTimeQuestion() {
            return firstTimeQuestion;
        }

        public Play setFirstTimeQuestion(Integer firstTimeQuestion) {
            this.firstTimeQuestion = firstTimeQuestion;
            return this;
        }

        private Long startDate_millis;

        public Long getStartDate_millis() {
            return startDate_millis;
        }

        public Play setStartDate_millis(Long startDate_millis) {
            this.startDate_millis = startDate_millis;
            return this;
        }

        private Long endDate_millis;

        public Long getEndDate_millis() {
            return endDate_millis;
        }

        public Play setEndDate_millis(Long endDate_millis) {
            this.endDate_millis = endDate_millis;
            return this;
        }

        /**
         * extInfoURL is held as a plain String and is not parsed or checked here.
         */
        private String extInfoURL;

        public String getExtInfoURL() {
            return extInfoURL;
        }

        public Play setExtInfoURL(String extInfoURL) {
            this.extInfoURL = extInfoURL;
            return this;
        }

        /**
         * Each Play carries its own token, separate from accessToken on LoginResponse.
         */
        private String token;

        public String getToken() {
            return token;
        }

        public Play setToken(String token) {
            this.token = token;
            return this;
        }
    }

    /**
     * The getter returns the stored reference, not a copy; null until setPlayList is called.
     */
    private List<Play> playList;

    public List<Play> getPlayList() {
        return playList;
    }

    public LoginResponse setPlayList(List<Play> playList) {
        this.playList = playList;
        return this;
    }
}
