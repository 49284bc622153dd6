/*
 * Holds the result of submitting a mission: a code, points, level and position, a separate
 * awardedPoints value, a retry flag, one FeedbackMessage and a token. It declares its own code
 * field rather than extending CommonResponse. FeedbackMessage is an inner class, so creating one
 * needs an enclosing SubmitMissionResponse. All setters but setEnableRetryFlag return their object
 * for chaining.
 */
package com.garvanex.superagent.model.api;

public class SubmitMissionResponse {
    private Integer code;

    public Integer getCode() {
        return code;
    }

    public SubmitMissionResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    /**
     * points and awardedPoints are separate fields; this class does not add one to the other.
     */
    private Integer points;

    public Integer getPoints() {
        return points;
    }

    public SubmitMissionResponse setPoints(Integer points) {
        this.points = points;
        return this;
    }

    private String level;

    public String getLevel() {
        return level;
    }

    public SubmitMissionResponse setLevel(String level) {
        this.level = level;
        return this;
    }

    private Integer position;

    public Integer getPosition() {
        return position;
    }

    public SubmitMissionResponse setPosition(Integer position) {
        this.position = position;
        return this;
    }

    private Integer awardedPoints;

    public Integer getAwardedPoints() {
        return awardedPoints;
    }

    public SubmitMissionResponse setAwardedPoints(Integer awardedPoints) {
        this.awardedPoints = awardedPoints;
        return this;
    }

    /**
     * enableRetryFlag is an Integer flag, not a boolean, and may be null.
     */
    private Integer enableRetryFlag;

    public Integer getEnableRetryFlag() {
        return enableRetryFlag;
    }

    /**
     * Returns void, unlike every other setter here, so it cannot sit inside a setter chain and
     * must be its own statement.
     */
    public void setEnableRetryFlag(Integer enableRetryFlag) {
        this.enableRetryFlag = enableRetryFlag;
    }

    /**
     * Inner class, built as response.new FeedbackMessage(). It has its own code, separate from the
     * outer code field.
     */
    public class FeedbackMessage {
        private Integer mid;

        public Integer getMid() {
            return mid;
        }

        public FeedbackMessage setMid(Integer mid) {
            this.mid = mid;
            return this;
        }

        private Integer mfid;

        public Integer getMfid() {
            return mfid;
        }

        public FeedbackMessage setMfid(Integer mfid) {
            this.mfid = mfid;
            return this;
        }

        private Integer code;

        public Integer getCode() {
            return code;
        }

        public FeedbackMessage setCode(Integer code) {
            this.code = code;
            return this;
        }

        private String title;

        public String getTitle() {
            return title;
        }

        public FeedbackMessage setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The three message strings are kept apart; none is required and each may be null.
         */
        private String message1;

        public String getMessage1() {
            return message1;
        }

        public FeedbackMessage setMessage1(String message1) {
            this.message1 = message1;
            return this;
        }

        private String message2;

        public String getMessage2() {
            return message2;
        }

        public FeedbackMessage setMessage2(String message2) {
            this.message2 = message2;
            return this;
        }

        private String message3;

        public String getMessage3() {
            return message3;
        }

        public FeedbackMessage setMessage3(String message3) {
            this.message3 = message3;
            return this;
        }

        /**
         * totalRetryCount and totalAttemptCount are stored as given; nothing here checks one
         * against the other.
         */
        private Integer totalRetryCount;

        public Integer getTotalRetryCount() {
            return totalRetryCount;
        }

        public FeedbackMessage setTotalRetryCount(Integer totalRetryCount) {
            this.totalRetryCount = totalRetryCount;
            return this;
        }

        private Integer totalAttemptCount;

        public Integer getTotalAttemptCount() {
            return totalAttemptCount;
        }

        public FeedbackMessage setTotalAttemptCount(Integer totalAttemptCount) {
            this.totalAttemptCount = totalAttemptCount;
            return this;
        }
    }
    private FeedbackMessage feedbackMessage;

    public FeedbackMessage getFeedbackMessage() {
        return feedbackMessage;
    }

    public SubmitMissionResponse setFeedbackMessage(FeedbackMessage feedbackMessage) {
        this.feedbackMessage = feedbackMessage;
        return this;
    }

    /**
     * token is stored and returned unchanged.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public SubmitMissionResponse setToken(String token) {
        this.token = token;
        return this;
    }
}
