/*
 * Realm record pairing a mid with a retrieveDate. Because mid is the primary key, there is at most
 * one row per mid.
 */
package com.garvanex.superagent.dao.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SubmittedFormRetrievalDto extends RealmObject {

    /**
     * As the key, a mid can hold only one stored retrieveDate. Recording a newer date for the same
     * mid replaces that row through an update-style write and does not add a second row.
     */
    @PrimaryKey
    private Integer mid;
    private Long retrieveDate;

    public SubmittedFormRetrievalDto() {
    }

    public Integer getMid() {
        return mid;
    }

    public SubmittedFormRetrievalDto setMid(Integer mid) {
        this.mid = mid;
        return this;
    }

    public Long getRetrieveDate() {
        return retrieveDate;
    }

    public SubmittedFormRetrievalDto setRetrieveDate(Long retrieveDate) {
        this.retrieveDate = retrieveDate;
        return this;
    }
}
