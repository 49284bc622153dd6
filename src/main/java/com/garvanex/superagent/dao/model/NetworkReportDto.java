/*
 * Realm-persisted record of one network error event. It holds an error type, start and end times
 * with a duration, the network type, signal strength and operator, and the API action involved,
 * stamped with a creation time. Every field is a nullable wrapper type, so a field never set reads
 * back as null. Each setter returns the same object, so a record can be filled in one chained
 * expression before it is stored.
 */
package com.garvanex.superagent.dao.model;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class NetworkReportDto extends RealmObject {

    /**
     * Realm primary key, so each stored record needs a distinct pk value. Two objects cannot
     * occupy the same key.
     */
    @PrimaryKey
    private String pk;
    private Integer errorType;

    private Long startTime;
    private Long endTime;
    /**
     * Duration is stored on its own and is not derived here from startTime and endTime. For
     * example, setting start 1000 and end 1500 does not by itself make duration 500.
     */
    private Long duration;

    private Integer networkType;
    private Integer signalStrength;
    private String operator;

    private String apiAction;
    /**
     * Indexed so that Realm queries filtering or sorting by createdDate use an index instead of
     * scanning every row.
     */
    @Index
    private Long createdDate;

    public NetworkReportDto() {
    }

    public String getPk() {
        return pk;
    }

    /**
     * Each setter returns this so calls chain, e.g. new
     * NetworkReportDto().setPk(id).setErrorType(type).setCreatedDate(now).
     */
    public NetworkReportDto setPk(String pk) {
        this.pk = pk;
        return this;
    }

    public Integer getErrorType() {
        return errorType;
    }

    public NetworkReportDto setErrorType(Integer errorType) {
        this.errorType = errorType;
        return this;
    }

    public Long getStartTime() {
        return startTime;
    }

    public NetworkReportDto setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public Long getEndTime() {
        return endTime;
    }

    public NetworkReportDto setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    public Long getDuration() {
        return duration;
    }

    public NetworkReportDto setDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public NetworkReportDto setNetworkType(Integer networkType) {
        this.networkType = networkType;
        return this;
    }

    public Integer getSignalStrength() {
        return signalStrength;
    }

    public NetworkReportDto setSignalStrength(Integer signalStrength) {
        this.signalStrength = signalStrength;
        return this;
    }

    public String getOperator() {
        return operator;
    }

    public NetworkReportDto setOperator(String operator) {
        this.operator = operator;
        return this;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public NetworkReportDto setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
        return this;
    }

    public String getApiAction() {
        return apiAction;
    }

    public NetworkReportDto setApiAction(String apiAction) {
        this.apiAction = apiAction;
        return this;
    }
}
