/*
 * Realm row holding when a mission's form was last retrieved. Because mid is the primary key,
 * there is at most one record per mission. The setters return this for chaining.
 */
package com.garvanex.superagent.dao.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FormRetrievalDto extends RealmObject {

    @PrimaryKey
    private Integer mid;
    private Long retrieveDate;

    public Integer getMid() {
        return mid;
    }

    public FormRetrievalDto setMid(Integer mid) {
        this.mid = mid;
        return this;
    }

    public Long getRetrieveDate() {
        return retrieveDate;
    }

    public FormRetrievalDto setRetrieveDate(Long retrieveDate) {
        this.retrieveDate = retrieveDate;
        return this;
    }
}
