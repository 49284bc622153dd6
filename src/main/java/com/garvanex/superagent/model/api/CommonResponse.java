/*
 * Response carrying only a nullable integer code, with a setter that returns this.
 */
package com.garvanex.superagent.model.api;

public class CommonResponse {

    private Integer code;

    public CommonResponse() {
    }

    public Integer getCode() {
        return code;
    }

    public CommonResponse setCode(Integer code) {
        this.code = code;
        return this;
    }
}
