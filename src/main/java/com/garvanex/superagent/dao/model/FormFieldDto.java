/*
 * Realm row for one field of a mission's form: mid links it to the mission, fieldId identifies the
 * field, and fieldDetails holds its content as a string. The setters return this so they can be
 * chained. The matching table is created by the version 2 migration.
 */
package com.garvanex.superagent.dao.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FormFieldDto extends RealmObject {

    /**
     * Unique per row, so no two fields can share a pk.
     */
    @PrimaryKey
    private String pk;
    private Integer mid;
    private Integer fieldId;
    private String fieldDetails;

    public String getPk() {
        return pk;
    }

    public FormFieldDto setPk(String pk) {
        this.pk = pk;
        return this;
    }

    public Integer getMid() {
        return mid;
    }

    public FormFieldDto setMid(Integer mid) {
        this.mid = mid;
        return this;
    }

    public Integer getFieldId() {
        return fieldId;
    }

    public FormFieldDto setFieldId(Integer fieldId) {
        this.fieldId = fieldId;
        return this;
    }

    public String getFieldDetails() {
        return fieldDetails;
    }

    public FormFieldDto setFieldDetails(String fieldDetails) {
        this.fieldDetails = fieldDetails;
        return this;
    }
}
