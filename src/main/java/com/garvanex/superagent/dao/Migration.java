/*
 * Upgrades the on-device Realm schema from the stored version to the current one, one step at a
 * time. Each `if(oldVersion < N)` block moves the schema from version N-1 to N. The blocks are not
 * chained with else. A database at version 1 runs every block in order, while one at version 5
 * runs only the blocks for 6 and 7. Tables and fields are addressed by string names through
 * DynamicRealm, so they must match the RealmObject model classes. Otherwise Realm rejects the
 * schema when the database is opened.
 */
package com.garvanex.superagent.dao;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class Migration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Log.i(Migration.class.getName(), "old version:[" + oldVersion + "], new version:[" + newVersion  + "]");
        // newVersion is only logged; which steps run depends on oldVersion alone.
        RealmSchema schema = realm.getSchema();

        // Version 2 adds a retrieval timestamp keyed by mid and form fields keyed by a string pk.
        if(oldVersion < 2){
            schema.create("FormRetrievalDto")
                    .addField("mid", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("retrieveDate", Long.class);

            schema.create("FormFieldDto")
                    .addField("pk", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("mid", Integer.class)
                    .addField("fieldId", Integer.class)
                    .addField("fieldDetails", String.class);
        }

        // Version 3 adds submitted forms, whose mid is indexed for lookups by mission, and a
        // per-mission retrieval timestamp.
        if(oldVersion < 3){
            schema.create("SubmittedFormDto")
                    .addField("pk", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("mid", Integer.class, FieldAttribute.INDEXED)
                    .addField("fsid", Integer.class)
                    .addField("points", Integer.class)
                    .addField("submittedDate", Long.class)
                    .addField("formDetails", String.class);

            schema.create("SubmittedFormRetrievalDto")
                    .addField("mid", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("retrieveDate", Long.class);
        }

        // Both submitted-form tables are emptied before the name column is added, so no row
        // written before version 4 survives without a name.
        if(oldVersion < 4){
            realm.where("SubmittedFormDto").findAll().deleteAllFromRealm();
            realm.where("SubmittedFormRetrievalDto").findAll().deleteAllFromRealm();
            schema.get("SubmittedFormDto").addField("name", String.class);
        }

        // Version 5 adds mission questions and their retrieval records, both keyed by string pk.
        if(oldVersion < 5){
            schema.create("MissionQuestionDto")
                    .addField("pk", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("userUid", Integer.class)
                    .addField("mid", Integer.class)
                    .addField("mqid", Integer.class)
                    .addField("uid", Integer.class)
                    .addField("question", String.class)
                    .addField("points", Integer.class)
                    .addField("likeCount", Integer.class)
                    .addField("feedbackType", Integer.class);

            schema.create("MissionQuestionRetrievalDto")
                    .addField("pk", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("mid", Integer.class)
                    .addField("uid", Integer.class)
                    .addField("retrieveDate", Long.class);
        }

        // Same pattern as version 4: question rows and their retrieval records are deleted
        // together before the state column appears.
        if(oldVersion < 6){
            realm.where("MissionQuestionDto").findAll().deleteAllFromRealm();
            realm.where("MissionQuestionRetrievalDto").findAll().deleteAllFromRealm();
            schema.get("MissionQuestionDto").addField("state", Integer.class);
        }

        // Version 7 adds network reports; createdDate is indexed for queries by creation time.
        if(oldVersion < 7){
            schema.create("NetworkReportDto")
                    .addField("pk", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("apiAction", String.class)
                    .addField("errorType", Integer.class)
                    .addField("startTime", Long.class)
                    .addField("endTime", Long.class)
                    .addField("duration", Long.class)
                    .addField("networkType", Integer.class)
                    .addField("signalStrength", Integer.class)
                    .addField("operator", String.class)
                    .addField("createdDate", Long.class, FieldAttribute.INDEXED);
        }

    }
}
