/*
 * Realm-persisted copy of one submitted form. It holds its key, the indexed mid it belongs to, a
 * name, fsid, points, the submission time and the form's details, which are kept as a single
 * string. All fields are nullable wrappers, and each setter returns this so an entry can be built
 * in one chain.
 */
package com.garvanex.superagent.dao.model;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class SubmittedFormDto extends RealmObject {

    /**
     * Primary key; a second object with the same pk cannot be added as a separate row.
     */
    @PrimaryKey
    private String pk;
    /**
     * Indexed for queries that filter by mid. Unlike pk it need not be unique, so many stored
     * forms can share one mid.
     */
    @Index
    private Integer mid;
    private String name;

    private Integer fsid;
    private Integer points;
    private Long submittedDate;
    /**
     * The details are one String rather than a list, so any structure inside them must be encoded
     * and decoded by the caller.
     */
    private String formDetails;

    public SubmittedFormDto() {
    }


    public String getPk() {
        return pk;
    }

    public SubmittedFormDto setPk(String pk) {
        this.pk = pk;
        return this;
    }

    public Integer getMid() {
        return mid;
    }

    public SubmittedFormDto setMid(Integer mid) {
        this.mid = mid;
        return this;
    }

    public String getName() {
        return name;
    }

    public SubmittedFormDto setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getFsid() {
        return fsid;
    }

    public SubmittedFormDto setFsid(Integer fsid) {
        this.fsid = fsid;
        return this;
    }

    public Integer getPoints() {
        return points;
    }

    public SubmittedFormDto setPoints(Integer points) {
        this.points = points;
        return this;
    }

    public Long getSubmittedDate() {
        return submittedDate;
    }

    public SubmittedFormDto setSubmittedDate(Long submittedDate) {
        this.submittedDate = submittedDate;
        return this;
    }

    public String getFormDetails() {
        return formDetails;
    }

    public SubmittedFormDto setFormDetails(String formDetails) {
        this.formDetails = formDetails;
        return this;
    }
}
