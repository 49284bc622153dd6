/*
 * Request payload describing an error on one API call. It carries start and end times, a duration,
 * the API action, an error type, connectivity type, cellular signal, network availability and
 * cellular provider. Every field is a nullable wrapper, so unset fields stay null, and each setter
 * returns this for chaining.
 */
package com.garvanex.superagent.model.api;

public class ErrorReportRequest {

    private Long startDateTime;
    private Long endDateTime;
    /**
     * Duration is set separately and is not computed from the two timestamps in this class.
     */
    private Long duration;
    private String apiAction;
    private Integer errorType;
    private Integer connectivityType;
    /**
     * Several fields here have a different name and type from their counterparts in
     * NetworkReportDto. Here the signal is a String, but signalStrength there is an Integer, and
     * connectivityType corresponds to networkType. Copying between the two therefore needs
     * renaming and a conversion.
     */
    private String cellularSignal;
    private Integer networkAvailability;
    private String cellularProvider;


    public Long getStartDateTime() {
        return startDateTime;
    }

    public ErrorReportRequest setStartDateTime(Long startDateTime) {
        this.startDateTime = startDateTime;
        return this;
    }

    public Long getEndDateTime() {
        return endDateTime;
    }

    public ErrorReportRequest setEndDateTime(Long endDateTime) {
        this.endDateTime = endDateTime;
        return this;
    }

    public Long getDuration() {
        return duration;
    }

    public ErrorReportRequest setDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public String getApiAction() {
        return apiAction;
    }

    public ErrorReportRequest setApiAction(String apiAction) {
        this.apiAction = apiAction;
        return this;
    }

    public Integer getErrorType() {
        return errorType;
    }

    public ErrorReportRequest setErrorType(Integer errorType) {
        this.errorType = errorType;
        return this;
    }

    public Integer getConnectivityType() {
        return connectivityType;
    }

    public ErrorReportRequest setConnectivityType(Integer connectivityType) {
        this.connectivityType = connectivityType;
        return this;
    }

    public String getCellularSignal() {
        return cellularSignal;
    }

    public ErrorReportRequest setCellularSignal(String cellularSignal) {
        this.cellularSignal = cellularSignal;
        return this;
    }

    public Integer getNetworkAvailability() {
        return networkAvailability;
    }

    public ErrorReportRequest setNetworkAvailability(Integer networkAvailability) {
        this.networkAvailability = networkAvailability;
        return this;
    }

    public String getCellularProvider() {
        return cellularProvider;
    }

    public ErrorReportRequest setCellularProvider(String cellularProvider) {
        this.cellularProvider = cellularProvider;
        return this;
    }
}
