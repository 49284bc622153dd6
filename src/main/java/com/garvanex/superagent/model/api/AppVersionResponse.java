/*
 * Holds a response code together with the build number and version string returned for the app.
 * All three fields are nullable, and the setters chain.
 */
package com.garvanex.superagent.model.api;

public class AppVersionResponse {

    private Integer code;
    /**
     * The build number is a String, not a number, so any ordering of builds needs parsing or
     * string rules chosen by the caller.
     */
    private String appBuildNo;
    private String appVersion;

    public AppVersionResponse() {
    }

    public Integer getCode() {
        return code;
    }

    public AppVersionResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    public String getAppBuildNo() {
        return appBuildNo;
    }

    public AppVersionResponse setAppBuildNo(String appBuildNo) {
        this.appBuildNo = appBuildNo;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public AppVersionResponse setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }
}
