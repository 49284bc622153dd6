/*
 * Realm row recording when mission questions were last retrieved, keyed by a string pk and
 * carrying mid and uid. There is one record per pk rather than per mission. The setters return
 * this for chaining. Created at schema version 5 and emptied at version 6 together with the
 * questions.
 */
package com.garvanex.superagent.dao.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MissionQuestionRetrievalDto extends RealmObject {

    /**
     * Unlike FormRetrievalDto, the key is a string rather than the mission id.
     */
    @PrimaryKey
    private String pk;
    private Integer mid;
    private Integer uid;
    private Long retrieveDate;

    public String getPk() {
        return pk;
    }

    public MissionQuestionRetrievalDto setPk(String pk) {
        this.pk = pk;
        return this;
    }

    public Integer getMid() {
        return mid;
    }

    public MissionQuestionRetrievalDto setMid(Integer mid) {
        this.mid = mid;
        return this;
    }

    public Integer getUid() {
        return uid;
    }

    public MissionQuestionRetrievalDto setUid(Integer uid) {
        this.uid = uid;
        return this;
    }

    public Long getRetrieveDate() {
        return retrieveDate;
    }

    public MissionQuestionRetrievalDto setRetrieveDate(Long retrieveDate) {
        this.retrieveDate = retrieveDate;
        return this;
    }
}
