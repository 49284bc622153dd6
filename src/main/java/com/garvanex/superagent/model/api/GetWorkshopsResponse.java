/*
 * Response holding a code and a list of plays, reusing the Play type nested in LoginResponse
 * rather than declaring its own.
 */
package com.garvanex.superagent.model.api;

import java.util.List;

public class GetWorkshopsResponse {

    private Integer code;
    /**
     * The getter returns this same list, and a playList never set stays null.
     */
    private List<LoginResponse.Play> playList;

    public GetWorkshopsResponse() {
    }

    public Integer getCode() {
        return code;
    }

    public GetWorkshopsResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    public List<LoginResponse.Play> getPlayList() {
        return playList;
    }

    public GetWorkshopsResponse setPlayList(List<LoginResponse.Play> playList) {
        this.playList = playList;
        return this;
    }
}
