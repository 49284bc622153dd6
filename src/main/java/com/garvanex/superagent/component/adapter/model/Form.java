/*
 * Holds one form entry as a plain mutable value: ids, a name, points, a submitted time, the form's
 * detail list and its display strings. Each setter returns the same instance, so an entry can be
 * filled in one chained expression. No field has a default, so unset boxed fields stay null, and
 * unboxing getMid, getFsid or getPoints into an int throws NullPointerException until they are
 * set. Both list setters store the reference they are given.
 */
package com.garvanex.superagent.component.adapter.model;

import com.garvanex.superagent.model.api.FormListingResponse;

import java.util.List;

public class Form {

    private Integer mid;
    private String name;
    private Integer fsid;
    private Integer points;
    private Long submittedDate;

    private List<FormListingResponse.FormDetail> formDetails;
    private List<String> displayValues;

    public Integer getMid() {
        return mid;
    }

    public Form setMid(Integer mid) {
        this.mid = mid;
        return this;
    }

    public String getName() {
        return name;
    }

    public Form setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getFsid() {
        return fsid;
    }

    public Form setFsid(Integer fsid) {
        this.fsid = fsid;
        return this;
    }

    public Integer getPoints() {
        return points;
    }

    public Form setPoints(Integer points) {
        this.points = points;
        return this;
    }

    public Long getSubmittedDate() {
        return submittedDate;
    }

    public Form setSubmittedDate(Long submittedDate) {
        this.submittedDate = submittedDate;
        return this;
    }

    public List<FormListingResponse.FormDetail> getFormDetails() {
        return formDetails;
    }

    public Form setFormDetails(List<FormListingResponse.FormDetail> formDetails) {
        this.formDetails = formDetails;
        return this;
    }

    public List<String> getDisplayValues() {
        return displayValues;
    }

    public Form setDisplayValues(List<String> displayValues) {
        this.displayValues = displayValues;
        return this;
    }
}
