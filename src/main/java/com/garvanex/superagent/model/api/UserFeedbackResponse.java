/*
 * Carries a code and a likeCount from a feedback call; both are boxed Integer, so either may be
 * null, and the setters return the object so they chain.
 */
package com.garvanex.superagent.model.api;

public class UserFeedbackResponse {
    private Integer code;

    public Integer getCode() {
        return code;
    }

    public UserFeedbackResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    private Integer likeCount;

    public Integer getLikeCount() {
        return likeCount;
    }

    public UserFeedbackResponse setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
        return this;
    }
}
