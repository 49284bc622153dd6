/*
 * Maps MissionDto objects onto rows of the class_MissionDto table of a Realm database. Each
 * managed instance holds a ProxyState with its realm and row, and every realmGet$/realmSet$
 * accessor reads or writes one column through an index kept in MissionDtoColumnInfo. The static
 * methods build or check the table layout (createRealmObjectSchema, validateTable) and move data
 * in from JSON objects, JSON streams and unmanaged objects (copyOrUpdate, copy, update), or write
 * straight through native table calls (insert, insertOrUpdate); createDetachedCopy moves data back
 * out to plain objects. The nullable integer field mid is the primary key used for every row
 * lookup, and once a managed object is built its setter only throws. Callers fill
 * BaseRealm.objectContext before constructing a proxy, realm$injectObjectContext copies it, and
 * the constructor ends the construction phase during which setters follow the default-value rules.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garvanex.superagent.dao.model.MissionDto;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MissionDto so that a managed row can be handed out wherever a MissionDto is expected.
 * The realm$ accessors replace the plain object's own storage with column reads and writes on the
 * bound row. The static helpers below take plain or managed MissionDto values as input and produce
 * managed ones or row indexes.
 */
public class MissionDtoRealmProxy extends MissionDto
    implements RealmObjectProxy, MissionDtoRealmProxyInterface {

    /**
     * Holds the column index of each of the 14 fields for one table, so that accessors and native
     * writes use numbers instead of looking up names on every call. An instance is either resolved
     * from a table by name or copied from another ColumnInfo; both paths must list the same
     * fields, or a copied instance would carry indexes that no longer match.
     */
    static final class MissionDtoColumnInfo extends ColumnInfo {
        /**
         * Column index of the primary key mid; validateTable also compares it with
         * table.getPrimaryKey() to make sure the key sits on this column.
         */
        long midIndex;
        long playIdIndex;
        /**
         * Index of the only STRING column; every other field of this class maps to an INTEGER
         * column.
         */
        long nameIndex;
        long missionTypeIndex;
        /**
         * expiredDate and completedDate are Long in Java but share the INTEGER column type with
         * the Integer fields, so only the accessor decides whether a value comes back as a full
         * long or is narrowed to int.
         */
        long expiredDateIndex;
        long completedDateIndex;
        long validityPeriodIndex;
        long isTimeBasedIndex;
        long gameIdIndex;
        long pointsIndex;
        long stateIndex;
        long pidIndex;
        long retryCountIndex;
        long isArchivedIndex;

        /**
         * Resolves each field's column by name in the given table with addColumnDetails, recording
         * the expected field type next to the index; the realm argument is not read in this body.
         * The 14 passed to super is the number of addColumnDetails calls below, so adding or
         * removing a field means changing that count as well.
         */
        MissionDtoColumnInfo(SharedRealm realm, Table table) {
            super(14);
            this.midIndex = addColumnDetails(table, "mid", RealmFieldType.INTEGER);
            this.playIdIndex = addColumnDetails(table, "playId", RealmFieldType.INTEGER);
            this.nameIndex = addColumnDetails(table, "name", RealmFieldType.STRING);
            this.missionTypeIndex = addColumnDetails(table, "missionType", RealmFieldType.INTEGER);
            this.expiredDateIndex = addColumnDetails(table, "expiredDate", RealmFieldType.INTEGER);
            this.completedDateIndex = addColumnDetails(table, "completedDate", RealmFieldType.INTEGER);
            this.validityPeriodIndex = addColumnDetails(table, "validityPeriod", RealmFieldType.INTEGER);
            this.isTimeBasedIndex = addColumnDetails(table, "isTimeBased", RealmFieldType.INTEGER);
            this.gameIdIndex = addColumnDetails(table, "gameId", RealmFieldType.INTEGER);
            this.pointsIndex = addColumnDetails(table, "points", RealmFieldType.INTEGER);
            this.stateIndex = addColumnDetails(table, "state", RealmFieldType.INTEGER);
            this.pidIndex = addColumnDetails(table, "pid", RealmFieldType.INTEGER);
            this.retryCountIndex = addColumnDetails(table, "retryCount", RealmFieldType.INTEGER);
            this.isArchivedIndex = addColumnDetails(table, "isArchived", RealmFieldType.INTEGER);
        }

        /**
         * Copy constructor used by copy(boolean): the parent gets the mutable flag, then copy(src,
         * this) fills in all 14 indexes, so the new object starts with the same column map as src.
         */
        MissionDtoColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a fresh MissionDtoColumnInfo with the same indexes as this one; the mutable flag
         * is passed on to the parent unchanged.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new MissionDtoColumnInfo(this, mutable);
        }

        /**
         * Overwrites each index field of rawDst with the one from rawSrc. Both arguments are cast
         * to MissionDtoColumnInfo, so passing column info of another model class ends in a
         * ClassCastException rather than a partial copy.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final MissionDtoColumnInfo src = (MissionDtoColumnInfo) rawSrc;
            final MissionDtoColumnInfo dst = (MissionDtoColumnInfo) rawDst;
            dst.midIndex = src.midIndex;
            dst.playIdIndex = src.playIdIndex;
            dst.nameIndex = src.nameIndex;
            dst.missionTypeIndex = src.missionTypeIndex;
            dst.expiredDateIndex = src.expiredDateIndex;
            dst.completedDateIndex = src.completedDateIndex;
            dst.validityPeriodIndex = src.validityPeriodIndex;
            dst.isTimeBasedIndex = src.isTimeBasedIndex;
            dst.gameIdIndex = src.gameIdIndex;
            dst.pointsIndex = src.pointsIndex;
            dst.stateIndex = src.stateIndex;
            dst.pidIndex = src.pidIndex;
            dst.retryCountIndex = src.retryCountIndex;
            dst.isArchivedIndex = src.isArchivedIndex;
        }
    }

    /**
     * Column map for this object's table, taken from the object context in
     * realm$injectObjectContext. Every accessor indexes the row with it, so it must be set before
     * any realmGet$ or realmSet$ call on a managed object.
     */
    private MissionDtoColumnInfo columnInfo;
    /**
     * Realm, row, default-value flag and excluded fields of this managed object. It stays null
     * until realm$injectObjectContext runs, and that method uses the null test to tell whether it
     * has already run.
     */
    private ProxyState<MissionDto> proxyState;
    /**
     * Field names in the same order as the column info and the schema definition; the list is
     * unmodifiable, so a caller of getFieldNames that tries to add or remove entries gets an
     * UnsupportedOperationException.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Filled in a local list first; only the unmodifiable view below is published, so no other
        // code holds a reference that could change the names.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("mid");
        fieldNames.add("playId");
        fieldNames.add("name");
        fieldNames.add("missionType");
        fieldNames.add("expiredDate");
        fieldNames.add("completedDate");
        fieldNames.add("validityPeriod");
        fieldNames.add("isTimeBased");
        fieldNames.add("gameId");
        fieldNames.add("points");
        fieldNames.add("state");
        fieldNames.add("pid");
        fieldNames.add("retryCount");
        fieldNames.add("isArchived");
        // The wrapper is assigned once in this static block, so every call to getFieldNames
        // returns the same list object.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private, so only code in io.realm can create managed instances. The call on
     * proxyState needs it to exist already; realm$injectObjectContext is the only shown code that
     * assigns it. Marking construction finished switches every setter from the default-value
     * branch to the normal checked write, and makes realmSet$mid start throwing.
     */
    MissionDtoRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies realm, row, column info, default-value flag and excluded fields from
     * BaseRealm.objectContext into a new ProxyState. Callers in this class set the context right
     * before new MissionDtoRealmProxy() and clear it in a finally block, so the values read here
     * belong to that one creation. The early return when proxyState is already set makes a second
     * call harmless and keeps the first binding.
     */
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        // getColumnInfo is cast to MissionDtoColumnInfo, so the context must have been set with
        // this class's column info, which createOrUpdateUsingJsonObject and copyOrUpdate do by
        // passing realm.schema.getColumnInfo(MissionDto.class).
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (MissionDtoColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<MissionDto>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key. A null cell yields null rather than 0, because mid is a nullable
     * column. The stored long is narrowed to int by the cast, which keeps only the low 32 bits: a
     * stored 4294967297 would come back as 1.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$mid() {
        // The realm is checked before the row is touched, so a read on an unusable realm fails in
        // checkIfValid instead of at the column access.
        proxyState.getRealm$realm().checkIfValid();
        // The null test must come before getLong, which returns a primitive long and has no way to
        // express an empty cell.
        if (proxyState.getRow$realm().isNull(columnInfo.midIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.midIndex);
    }

    /**
     * Primary key setter. During construction the value is ignored because the key was fixed when
     * the row was created; after construction the call never returns normally, failing either in
     * checkIfValid or with the RealmException below. For that reason update() skips mid, and
     * createDetachedCopy and createUsingJsonStream call this setter only on plain MissionDto
     * objects, whose own setter is used.
     */
    public void realmSet$mid(Integer value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after they have been set.
        proxyState.getRealm$realm().checkIfValid();
        // Reached on every call to a finished proxy whose realm passed checkIfValid, whatever
        // value was given, including the value already stored.
        throw new RealmException("Primary key field 'mid' cannot be changed after object was created.");
    }

    /**
     * Nullable int read of playId, same pattern as realmGet$mid: an empty cell gives null,
     * otherwise the stored long is narrowed to int. The other Integer getters below repeat this
     * shape with their own column index.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$playId() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.playIdIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.playIdIndex);
    }

    /**
     * Two write paths. During construction the value is written only when the proxy accepts
     * default values, and it goes through the row's table with the row index and a trailing true
     * flag rather than through Row. After construction the realm is checked and the value goes
     * through Row. In both paths null clears the cell, which the nullable column allows. The other
     * nullable setters below follow the same shape.
     */
    public void realmSet$playId(Integer value) {
        if (proxyState.isUnderConstruction()) {
            // When default values are not accepted, assignments made while the object is being
            // built are skipped, so the row keeps what it had when it was created.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The row comes from proxyState as bound by realm$injectObjectContext; its table and
            // index address the cell directly.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.playIdIndex, row.getIndex(), true);
                return;
            }
            // value is an Integer here; it is unboxed and widened to long for setLong, so 7 is
            // stored as 7L.
            row.getTable().setLong(columnInfo.playIdIndex, row.getIndex(), value, true);
            return;
        }
        // Outside construction every write is preceded by the validity check, so writing to a
        // proxy of an unusable realm fails before any change.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // Clears the cell instead of storing 0, so a later realmGet$playId returns null again.
            proxyState.getRow$realm().setNull(columnInfo.playIdIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.playIdIndex, value);
    }

    /**
     * Returns the stored string for the name column. Unlike the numeric getters there is no isNull
     * test; the result is whatever getString yields for the cell.
     */
    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    /**
     * Same two-path shape as realmSet$playId, writing through setString; a null value clears the
     * cell instead of storing an empty string.
     */
    public void realmSet$name(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // During construction a null name is written as a null cell through the table,
                // which validateTable ensures is allowed because the name column must be nullable.
                row.getTable().setNull(columnInfo.nameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
    }

    /**
     * Nullable int read of missionType: null for an empty cell, otherwise the stored long narrowed
     * to int.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$missionType() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.missionTypeIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.missionTypeIndex);
    }

    /**
     * Stores missionType through the same construction and normal paths as realmSet$playId; null
     * clears the cell.
     */
    public void realmSet$missionType(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.missionTypeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.missionTypeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.missionTypeIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.missionTypeIndex, value);
    }

    /**
     * Long field: unlike the Integer getters there is no narrowing, the stored long is boxed
     * whole, so a value such as 5000000000 comes back intact; an empty cell gives null.
     */
    @SuppressWarnings("cast")
    public Long realmGet$expiredDate() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.expiredDateIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.expiredDateIndex);
    }

    /**
     * Same two-path shape as the Integer setters, but the Long is unboxed straight to long with no
     * widening step; null clears the cell.
     */
    public void realmSet$expiredDate(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.expiredDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.expiredDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.expiredDateIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.expiredDateIndex, value);
    }

    /**
     * Reads completedDate as a full boxed long, or null when the cell is empty, the same way as
     * realmGet$expiredDate.
     */
    @SuppressWarnings("cast")
    public Long realmGet$completedDate() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.completedDateIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.completedDateIndex);
    }

    /**
     * Writes completedDate through the construction or normal path; a null value clears the cell
     * rather than storing 0.
     */
    public void realmSet$completedDate(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.completedDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.completedDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.completedDateIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.completedDateIndex, value);
    }

    /**
     * Nullable int read of validityPeriod with the same null test and narrowing cast as the other
     * Integer getters.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$validityPeriod() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.validityPeriodIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.validityPeriodIndex);
    }

    /**
     * Writes validityPeriod; during construction only when default values are accepted, otherwise
     * after the realm check, with null clearing the cell.
     */
    public void realmSet$validityPeriod(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.validityPeriodIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.validityPeriodIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.validityPeriodIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.validityPeriodIndex, value);
    }

    /**
     * Reads isTimeBased as a nullable Integer, not a boolean: whatever integer was stored comes
     * back, narrowed to int.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$isTimeBased() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.isTimeBasedIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.isTimeBasedIndex);
    }

    /**
     * Writes isTimeBased as an integer column; any Integer value is accepted, not just 0 and 1,
     * and null clears the cell.
     */
    public void realmSet$isTimeBased(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isTimeBasedIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.isTimeBasedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isTimeBasedIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.isTimeBasedIndex, value);
    }

    /**
     * Nullable int read of gameId with the same null test and narrowing cast as the other Integer
     * getters.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$gameId() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.gameIdIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.gameIdIndex);
    }

    /**
     * Writes gameId through the construction or normal path; null clears the cell.
     */
    public void realmSet$gameId(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.gameIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.gameIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.gameIdIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.gameIdIndex, value);
    }

    /**
     * Nullable int read of points; a row whose points cell is empty gives null, not 0.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$points() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.pointsIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.pointsIndex);
    }

    /**
     * Writes points through the construction or normal path; negative values are stored as given,
     * since nothing here checks a range.
     */
    public void realmSet$points(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.pointsIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.pointsIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.pointsIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.pointsIndex, value);
    }

    /**
     * Nullable int read of state with the same null test and narrowing cast as the other Integer
     * getters.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$state() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.stateIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.stateIndex);
    }

    /**
     * Writes state through the construction or normal path; null clears the cell.
     */
    public void realmSet$state(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.stateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.stateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.stateIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.stateIndex, value);
    }

    /**
     * Nullable int read of pid. It is an ordinary column, not a key; only mid is the primary key.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$pid() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.pidIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.pidIndex);
    }

    /**
     * Writes pid through the construction or normal path; unlike mid it can be changed on a
     * finished proxy.
     */
    public void realmSet$pid(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.pidIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.pidIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.pidIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.pidIndex, value);
    }

    /**
     * Nullable int read of retryCount; an empty cell gives null, so callers counting retries must
     * handle null before doing arithmetic.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$retryCount() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.retryCountIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.retryCountIndex);
    }

    /**
     * Writes retryCount through the construction or normal path; null clears the cell.
     */
    public void realmSet$retryCount(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.retryCountIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.retryCountIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.retryCountIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.retryCountIndex, value);
    }

    /**
     * Reads isArchived as a nullable Integer, narrowed from the stored long like the other Integer
     * getters.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$isArchived() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.isArchivedIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.isArchivedIndex);
    }

    /**
     * Writes isArchived through the construction or normal path; null clears the cell.
     */
    public void realmSet$isArchived(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isArchivedIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.isArchivedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isArchivedIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.isArchivedIndex, value);
    }

    /**
     * Returns the MissionDto object schema, adding it with all 14 fields only when the RealmSchema
     * does not contain it yet. An existing entry is returned unchanged, even if its fields differ
     * from the list here. The two true flags on mid line up with what validateTable demands of
     * mid, primary key and search index, while every other field gets false for all three flags.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("MissionDto")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("MissionDto");
            // Fields are added in the same order as FIELD_NAMES and the column info constructor;
            // the types match what validateTable checks, INTEGER for all but name.
            realmObjectSchema.add("mid", RealmFieldType.INTEGER, true, true, false);
            realmObjectSchema.add("playId", RealmFieldType.INTEGER, false, false, false);
            realmObjectSchema.add("name", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("missionType", RealmFieldType.INTEGER, false, false, false);
            realmObjectSchema.add("expiredDate", RealmFieldType.INTEGER, false, false, false);
            realmObjectSchema.add("completedDate", RealmFieldType.INTEGER, false, false, false);
            realmObjectSchema.add("validityPeriod", RealmFieldType.INTEGER, false, false, false);
            realmObjectSchema.add("isTimeBased", RealmFieldType.INTEGER, false, false, false);
            realmObjectSchema.add("gameId", RealmFieldType.INTEGER, false, false, false);
            realmObjectSchema.add("points", RealmFieldType.INTEGER, false, false, false);
            realmObjectSchema.add("state", RealmFieldType.INTEGER, false, false, false);
            realmObjectSchema.add("pid", RealmFieldType.INTEGER, false, false, false);
            realmObjectSchema.add("retryCount", RealmFieldType.INTEGER, false, false, false);
            realmObjectSchema.add("isArchived", RealmFieldType.INTEGER, false, false, false);
            return realmObjectSchema;
        }
        // Only reached when the schema already holds MissionDto; nothing is compared or added in
        // this case.
        return realmSchema.get("MissionDto");
    }

    /**
     * Checks that an existing class_MissionDto table matches what this class reads and writes, and
     * returns a column map built from it. Any mismatch throws RealmMigrationNeededException
     * carrying the realm path. The order is: table present, column count, primary key, then
     * presence, type and nullability of each field, with mid also needing a search index.
     * allowExtraColumns only relaxes the count check: extra columns are logged, missing ones still
     * fail.
     */
    public static MissionDtoColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_MissionDto")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'MissionDto' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_MissionDto");
        // Example: 13 columns always throws; 15 columns throws unless allowExtraColumns is true,
        // in which case the count is logged at debug level and checking continues; exactly 14
        // skips the whole block.
        final long columnCount = table.getColumnCount();
        if (columnCount != 14) {
            if (columnCount < 14) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 14 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 14 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 14 but was " + columnCount);
            }
        }
        // Name-to-type map of every column present, extra ones included, so the per-field checks
        // below go by name and not by position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the primary key check because comparing table.getPrimaryKey() with midIndex
        // needs that index already resolved by name.
        final MissionDtoColumnInfo columnInfo = new MissionDtoColumnInfo(sharedRealm, table);

        // Check primary key
        if (!table.hasPrimaryKey()) {
            // A table with no primary key at all is rejected, since every lookup in this class
            // goes through the key column.
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'mid' in existing Realm file. " +
                                                                            "@PrimaryKey was added.");
        } else if (table.getPrimaryKey() != columnInfo.midIndex) {
            // The message names the column that currently holds the key, found by passing its
            // index to getColumnName.
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field mid");
        }

        if (!columnTypes.containsKey("mid")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mid") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'mid' in existing Realm file.");
        }
        // mid must be nullable, which matches realmGet$mid returning null and the null-key lookups
        // in the JSON and insert paths.
        if (!table.isColumnNullable(columnInfo.midIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'mid' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // The search index is looked up through getColumnIndex with the name rather than through
        // midIndex; both refer to the same column.
        if (!table.hasSearchIndex(table.getColumnIndex("mid"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'mid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("playId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'playId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("playId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'playId' in existing Realm file.");
        }
        // Every Integer and Long field must allow null, because the getters return boxed values
        // and the setters write nulls.
        if (!table.isColumnNullable(columnInfo.playIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'playId' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'playId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        // The name column must be nullable too, matching realmSet$name clearing the cell when
        // given null.
        if (!table.isColumnNullable(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'name' is required. Either set @Required to field 'name' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("missionType")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'missionType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("missionType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'missionType' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.missionTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'missionType' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'missionType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("expiredDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'expiredDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // expiredDate is Long in Java but must still be an INTEGER column; only the type named in
        // the message differs from the Integer fields.
        if (columnTypes.get("expiredDate") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Long' for field 'expiredDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.expiredDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'expiredDate' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'expiredDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("completedDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'completedDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // completedDate follows the same rule as expiredDate: a Long field backed by an INTEGER
        // column.
        if (columnTypes.get("completedDate") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Long' for field 'completedDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.completedDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'completedDate' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'completedDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("validityPeriod")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'validityPeriod' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("validityPeriod") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'validityPeriod' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.validityPeriodIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'validityPeriod' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'validityPeriod' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isTimeBased")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isTimeBased' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // isTimeBased is stored as an INTEGER column, not a boolean one, so this check fails on a
        // boolean column.
        if (columnTypes.get("isTimeBased") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'isTimeBased' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.isTimeBasedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isTimeBased' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'isTimeBased' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("gameId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'gameId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("gameId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'gameId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.gameIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'gameId' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'gameId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("points")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'points' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("points") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'points' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.pointsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'points' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'points' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("state")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'state' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("state") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'state' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.stateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'state' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'state' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("pid")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'pid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("pid") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'pid' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.pidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'pid' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'pid' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("retryCount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'retryCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("retryCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'retryCount' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.retryCountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'retryCount' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'retryCount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isArchived")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isArchived' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isArchived") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'isArchived' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.isArchivedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isArchived' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'isArchived' or migrate using RealmObjectSchema.setNullable().");
        }
        // Returned only after all 14 fields pass, so the indexes the caller gets come from the
        // same table that was just checked.
        return columnInfo;
    }

    /**
     * Must stay equal to the literal used in validateTable; both name the table that backs
     * MissionDto.
     */
    public static String getTableName() {
        return "class_MissionDto";
    }

    /**
     * Returns the shared unmodifiable list, in the same field order as the schema and the column
     * info.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed MissionDto from a JSONObject. With update true it first looks
     * for a row whose key equals the JSON's mid; if found, a proxy is bound to that row and only
     * keys present in the JSON are written, so absent keys keep their stored values. Otherwise a
     * new object is created with that mid. JSONException from the typed getters propagates, for
     * example when a value cannot be read as a number.
     */
    @SuppressWarnings("cast")
    public static MissionDto createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No fields are excluded for objects created here.
        final List<String> excludeFields = Collections.emptyList();
        MissionDto obj = null;
        if (update) {
            // The table and its key column are looked up only on the update path.
            Table table = realm.getTable(MissionDto.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is also true when mid is absent, so with update true a JSON
            // without mid is matched against a row with a null key; only when no such row exists
            // does the has check below reject it.
            if (json.isNull("mid")) {
                // findFirstNull returns the first row whose key cell is empty, or NO_MATCH when
                // there is none.
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                // The lookup reads mid as a long, while the creation path below reads it with
                // getInt.
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("mid"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The context is set just for the constructor call and cleared in finally, so a
                // failure while constructing does not leave this row in the context for the next
                // object.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(MissionDto.class), false, Collections.<String> emptyList());
                    // The constructor pulls realm, row and column info from the context set on the
                    // line above through realm$injectObjectContext.
                    obj = new io.realm.MissionDtoRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or when no row with this key was found.
        if (obj == null) {
            if (json.has("mid")) {
                if (json.isNull("mid")) {
                    // An explicit null mid creates a row with a null key.
                    obj = (io.realm.MissionDtoRealmProxy) realm.createObjectInternal(MissionDto.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.MissionDtoRealmProxy) realm.createObjectInternal(MissionDto.class, json.getInt("mid"), true, excludeFields);
                }
            } else {
                // Only a JSON with no mid key at all reaches this throw; a mid of null is accepted
                // above.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mid'.");
            }
        }
        // Each field is written only when its key is present: a JSON null clears the cell, any
        // other value is read with the typed getter. On the update path these writes go to a
        // finished proxy, so they pass through the checked Row setters.
        if (json.has("playId")) {
            if (json.isNull("playId")) {
                ((MissionDtoRealmProxyInterface) obj).realmSet$playId(null);
            } else {
                ((MissionDtoRealmProxyInterface) obj).realmSet$playId((int) json.getInt("playId"));
            }
        }
        // name is read with getString, so a numeric JSON value is stored in its text form rather
        // than rejected.
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((MissionDtoRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((MissionDtoRealmProxyInterface) obj).realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("missionType")) {
            if (json.isNull("missionType")) {
                ((MissionDtoRealmProxyInterface) obj).realmSet$missionType(null);
            } else {
                ((MissionDtoRealmProxyInterface) obj).realmSet$missionType((int) json.getInt("missionType"));
            }
        }
        // Both date fields are read with getLong so values beyond the int range are kept whole.
        if (json.has("expiredDate")) {
            if (json.isNull("expiredDate")) {
                ((MissionDtoRealmProxyInterface) obj).realmSet$expiredDate(null);
            } else {
                ((MissionDtoRealmProxyInterface) obj).realmSet$expiredDate((long) json.getLong("expiredDate"));
            }
        }
        if (json.has("completedDate")) {
            if (json.isNull("completedDate")) {
                ((MissionDtoRealmProxyInterface) obj).realmSet$completedDate(null);
            } else {
                ((MissionDtoRealmProxyInterface) obj).realmSet$completedDate((long) json.getLong("completedDate"));
            }
        }
        if (json.has("validityPeriod")) {
            if (json.isNull("validityPeriod")) {
                ((MissionDtoRealmProxyInterface) obj).realmSet$validityPeriod(null);
            } else {
                ((MissionDtoRealmProxyInterface) obj).realmSet$validityPeriod((int) json.getInt("validityPeriod"));
            }
        }
        if (json.has("isTimeBased")) {
            if (json.isNull("isTimeBased")) {
                ((MissionDtoRealmProxyInterface) obj).realmSet$isTimeBased(null);
            } else {
                ((MissionDtoRealmProxyInterface) obj).realmSet$isTimeBased((int) json.getInt("isTimeBased"));
            }
        }
        if (json.has("gameId")) {
            if (json.isNull("gameId")) {
                ((MissionDtoRealmProxyInterface) obj).realmSet$gameId(null);
            } else {
                ((MissionDtoRealmProxyInterface) obj).realmSet$gameId((int) json.getInt("gameId"));
            }
        }
        if (json.has("points")) {
            if (json.isNull("points")) {
                ((MissionDtoRealmProxyInterface) obj).realmSet$points(null);
            } else {
                ((MissionDtoRealmProxyInterface) obj).realmSet$points((int) json.getInt("points"));
            }
        }
        if (json.has("state")) {
            if (json.isNull("state")) {
                ((MissionDtoRealmProxyInterface) obj).realmSet$state(null);
            } else {
                ((MissionDtoRealmProxyInterface) obj).realmSet$state((int) json.getInt("state"));
            }
        }
        if (json.has("pid")) {
            if (json.isNull("pid")) {
                ((MissionDtoRealmProxyInterface) obj).realmSet$pid(null);
            } else {
                ((MissionDtoRealmProxyInterface) obj).realmSet$pid((int) json.getInt("pid"));
            }
        }
        if (json.has("retryCount")) {
            if (json.isNull("retryCount")) {
                ((MissionDtoRealmProxyInterface) obj).realmSet$retryCount(null);
            } else {
                ((MissionDtoRealmProxyInterface) obj).realmSet$retryCount((int) json.getInt("retryCount"));
            }
        }
        if (json.has("isArchived")) {
            if (json.isNull("isArchived")) {
                ((MissionDtoRealmProxyInterface) obj).realmSet$isArchived(null);
            } else {
                ((MissionDtoRealmProxyInterface) obj).realmSet$isArchived((int) json.getInt("isArchived"));
            }
        }
        // Returns the proxy bound to the matched or newly created row.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain, unmanaged MissionDto, then passes it to
     * realm.copyToRealm. Because obj is made with new MissionDto(), the realmSet$ calls run
     * MissionDto's own setters rather than this class's, so setting mid is allowed here. Unknown
     * names are skipped, each known one is taken as null or a typed value, and a stream without
     * mid fails only after the whole object has been read.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static MissionDto createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain object, so nothing reaches the realm while reading; if the stream fails partway,
        // the database is left unchanged.
        MissionDto obj = new MissionDto();
        reader.beginObject();
        // Tracks presence, not value: an explicit "mid": null counts as found and gives a null
        // key.
        boolean midFound = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("mid")) {
                // peek comes first because a NULL token has to be consumed with skipValue; nextInt
                // expects a number.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$mid(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$mid((int) reader.nextInt());
                }
                // Set after either branch, so a null mid and a numeric mid both satisfy the check
                // after the loop.
                midFound = true;
            } else if (name.equals("playId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$playId(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$playId((int) reader.nextInt());
                }
            } else if (name.equals("name")) {
                // A null name token is consumed and stored as null; any other token is read with
                // nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("missionType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$missionType(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$missionType((int) reader.nextInt());
                }
            } else if (name.equals("expiredDate")) {
                // Dates are read with nextLong so values beyond the int range are kept whole.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$expiredDate(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$expiredDate((long) reader.nextLong());
                }
            } else if (name.equals("completedDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$completedDate(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$completedDate((long) reader.nextLong());
                }
            } else if (name.equals("validityPeriod")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$validityPeriod(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$validityPeriod((int) reader.nextInt());
                }
            } else if (name.equals("isTimeBased")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$isTimeBased(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$isTimeBased((int) reader.nextInt());
                }
            } else if (name.equals("gameId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$gameId(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$gameId((int) reader.nextInt());
                }
            } else if (name.equals("points")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$points(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$points((int) reader.nextInt());
                }
            } else if (name.equals("state")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$state(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$state((int) reader.nextInt());
                }
            } else if (name.equals("pid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$pid(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$pid((int) reader.nextInt());
                }
            } else if (name.equals("retryCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$retryCount(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$retryCount((int) reader.nextInt());
                }
            } else if (name.equals("isArchived")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MissionDtoRealmProxyInterface) obj).realmSet$isArchived(null);
                } else {
                    ((MissionDtoRealmProxyInterface) obj).realmSet$isArchived((int) reader.nextInt());
                }
            } else {
                // Skips the whole value of an unknown name, nested arrays and objects included, so
                // the loop stays on name boundaries.
                reader.skipValue();
            }
        }
        // Closes the object the loop consumed; the reader is then positioned after it for the
        // caller.
        reader.endObject();
        if (!midFound) {
            // Thrown after the full object has been read, so the reader has already moved past it.
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mid'.");
        }
        // Nothing is written to the realm before this call; this is where the row is created from
        // the filled plain object.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed MissionDto for object in realm. Objects from another thread's realm are
     * rejected, objects managed by a realm with the same path are returned as they are, and
     * objects already copied during this operation come from cache. With update true an existing
     * row with the same mid is reused and overwritten through update(); otherwise, or when no row
     * matches, copy() creates a new one.
     */
    public static MissionDto copyOrUpdate(Realm realm, MissionDto object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Plain MissionDto objects fail the instanceof test and skip both this check and the
        // same-path check below.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // The same path means the same database file, so the object is returned without copying
        // anything.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps source objects to their managed counterparts for the whole operation, so the
        // same source object reached twice ends up on one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (MissionDto) cachedRealmObject;
        }

        MissionDto realmObject = null;
        // Becomes false when no row with the key exists, which turns the update request into a
        // plain copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(MissionDto.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // The key is read through the interface; for a plain object this is its own field, for
            // a proxy it is the column value.
            Number value = ((MissionDtoRealmProxyInterface) object).realmGet$mid();
            if (value == null) {
                // A null key is looked up as an empty key cell, like the null-key case in
                // createOrUpdateUsingJsonObject.
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstLong(pkColumnIndex, value.longValue());
            }
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // The context is set only around the constructor and cleared in finally, the
                    // same pattern as in createOrUpdateUsingJsonObject.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(MissionDto.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.MissionDtoRealmProxy();
                    // The cache entry is added before update() runs, so lookups of object during
                    // the rest of the operation find this row.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // Example: update true and a row with mid 7 exists, so its non-key fields are overwritten;
        // update true and no such row, or update false, so a new row keyed 7 is created.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by newObject's mid and copies the other 13 fields into it through
     * the setters. The cache entry is stored right after creation and before the field copies, so
     * a later lookup of newObject in the same operation finds this row instead of creating
     * another.
     */
    public static MissionDto copy(Realm realm, MissionDto newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (MissionDto) cachedRealmObject;
        }

        // The key is passed at creation, since realmSet$mid cannot set it afterwards on a managed
        // object.
        MissionDto realmObject = (MissionDto) realm.createObjectInternal(MissionDto.class, ((MissionDtoRealmProxyInterface) newObject).realmGet$mid(), false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$playId(((MissionDtoRealmProxyInterface) newObject).realmGet$playId());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$name(((MissionDtoRealmProxyInterface) newObject).realmGet$name());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$missionType(((MissionDtoRealmProxyInterface) newObject).realmGet$missionType());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$expiredDate(((MissionDtoRealmProxyInterface) newObject).realmGet$expiredDate());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$completedDate(((MissionDtoRealmProxyInterface) newObject).realmGet$completedDate());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$validityPeriod(((MissionDtoRealmProxyInterface) newObject).realmGet$validityPeriod());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$isTimeBased(((MissionDtoRealmProxyInterface) newObject).realmGet$isTimeBased());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$gameId(((MissionDtoRealmProxyInterface) newObject).realmGet$gameId());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$points(((MissionDtoRealmProxyInterface) newObject).realmGet$points());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$state(((MissionDtoRealmProxyInterface) newObject).realmGet$state());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$pid(((MissionDtoRealmProxyInterface) newObject).realmGet$pid());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$retryCount(((MissionDtoRealmProxyInterface) newObject).realmGet$retryCount());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$isArchived(((MissionDtoRealmProxyInterface) newObject).realmGet$isArchived());
        // The returned object is the managed one from createObjectInternal, not newObject.
        return realmObject;
    }

    /**
     * Writes one object's fields straight into the table through native calls and returns its row
     * index, without creating a proxy. An object already managed by a realm with the same path is
     * not written again; its current row index is returned. A key that already exists in the table
     * is not reused: the key goes to Table.throwDuplicatePrimaryKeyException. Null fields are
     * skipped, so the new row keeps what the empty row holds for them.
     */
    public static long insert(Realm realm, MissionDto object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(MissionDto.class);
        // The native pointer is taken once and reused for every lookup and write below.
        long tableNativePtr = table.getNativePtr();
        MissionDtoColumnInfo columnInfo = (MissionDtoColumnInfo) realm.schema.getColumnInfo(MissionDto.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Number primaryKeyValue = ((MissionDtoRealmProxyInterface) object).realmGet$mid();
        if (primaryKeyValue == null) {
            // A null key is looked up as an empty key cell.
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            // realmGet$mid() is read again and unboxed for the native lookup; primaryKeyValue is
            // kept for the duplicate-key path.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((MissionDtoRealmProxyInterface) object).realmGet$mid());
        }
        if (rowIndex == Table.NO_MATCH) {
            // Creates the row with its key already set, so no key write is needed afterwards.
            rowIndex = table.addEmptyRowWithPrimaryKey(((MissionDtoRealmProxyInterface) object).realmGet$mid(), false);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is recorded before the field writes, under the source object.
        cache.put(object, rowIndex);
        // Integer fields are read as Number and written with longValue, so 42 is stored as 42L.
        Number n = ((MissionDtoRealmProxyInterface) object).realmGet$playId();
        if (n != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.playIdIndex, rowIndex, n.longValue(), false);
        }
        // name is the only field written with nativeSetString; a null name leaves the cell as the
        // new row holds it.
        String realmGet$name = ((MissionDtoRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        Number n1 = ((MissionDtoRealmProxyInterface) object).realmGet$missionType();
        if (n1 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.missionTypeIndex, rowIndex, n1.longValue(), false);
        }
        // Long fields go through the same Number and longValue path as the Integer ones, without
        // any narrowing.
        Number n2 = ((MissionDtoRealmProxyInterface) object).realmGet$expiredDate();
        if (n2 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.expiredDateIndex, rowIndex, n2.longValue(), false);
        }
        Number n3 = ((MissionDtoRealmProxyInterface) object).realmGet$completedDate();
        if (n3 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.completedDateIndex, rowIndex, n3.longValue(), false);
        }
        Number n4 = ((MissionDtoRealmProxyInterface) object).realmGet$validityPeriod();
        if (n4 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.validityPeriodIndex, rowIndex, n4.longValue(), false);
        }
        Number n5 = ((MissionDtoRealmProxyInterface) object).realmGet$isTimeBased();
        if (n5 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.isTimeBasedIndex, rowIndex, n5.longValue(), false);
        }
        Number n6 = ((MissionDtoRealmProxyInterface) object).realmGet$gameId();
        if (n6 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.gameIdIndex, rowIndex, n6.longValue(), false);
        }
        Number n7 = ((MissionDtoRealmProxyInterface) object).realmGet$points();
        if (n7 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.pointsIndex, rowIndex, n7.longValue(), false);
        }
        Number n8 = ((MissionDtoRealmProxyInterface) object).realmGet$state();
        if (n8 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.stateIndex, rowIndex, n8.longValue(), false);
        }
        Number n9 = ((MissionDtoRealmProxyInterface) object).realmGet$pid();
        if (n9 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.pidIndex, rowIndex, n9.longValue(), false);
        }
        Number n10 = ((MissionDtoRealmProxyInterface) object).realmGet$retryCount();
        if (n10 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.retryCountIndex, rowIndex, n10.longValue(), false);
        }
        Number n11 = ((MissionDtoRealmProxyInterface) object).realmGet$isArchived();
        if (n11 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.isArchivedIndex, rowIndex, n11.longValue(), false);
        }
        // The index of the newly added row is what callers receive.
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, native pointer, column map and key column are looked up
     * once for all objects. Objects already in cache are skipped, so an object that appears twice
     * in the iterator is written once; objects managed by a realm with the same path are only
     * recorded with their row index. Each element is cast to MissionDto, so another model type in
     * the iterator ends in a ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(MissionDto.class);
        long tableNativePtr = table.getNativePtr();
        MissionDtoColumnInfo columnInfo = (MissionDtoColumnInfo) realm.schema.getColumnInfo(MissionDto.class);
        long pkColumnIndex = table.getPrimaryKey();
        MissionDto object = null;
        while (objects.hasNext()) {
            object = (MissionDto) objects.next();
            // A cache hit means this object was already written or recorded in this operation, so
            // nothing more is done for it.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed objects of the same database are recorded with their row index so
                    // later cache lookups resolve them, then skipped.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Number primaryKeyValue = ((MissionDtoRealmProxyInterface) object).realmGet$mid();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((MissionDtoRealmProxyInterface) object).realmGet$mid());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(((MissionDtoRealmProxyInterface) object).realmGet$mid(), false);
                } else {
                    // As in the single-object insert, a key that is already present is handed to
                    // Table.throwDuplicatePrimaryKeyException instead of reusing the row.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Recorded before the field writes, matching the single-object insert.
                cache.put(object, rowIndex);
                Number n = ((MissionDtoRealmProxyInterface) object).realmGet$playId();
                if (n != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.playIdIndex, rowIndex, n.longValue(), false);
                }
                // Null fields are skipped here as in the single-object insert, so only non-null
                // values reach the new row.
                String realmGet$name = ((MissionDtoRealmProxyInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                }
                Number n1 = ((MissionDtoRealmProxyInterface) object).realmGet$missionType();
                if (n1 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.missionTypeIndex, rowIndex, n1.longValue(), false);
                }
                Number n2 = ((MissionDtoRealmProxyInterface) object).realmGet$expiredDate();
                if (n2 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.expiredDateIndex, rowIndex, n2.longValue(), false);
                }
                Number n3 = ((MissionDtoRealmProxyInterface) object).realmGet$completedDate();
                if (n3 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.completedDateIndex, rowIndex, n3.longValue(), false);
                }
                Number n4 = ((MissionDtoRealmProxyInterface) object).realmGet$validityPeriod();
                if (n4 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.validityPeriodIndex, rowIndex, n4.longValue(), false);
                }
                Number n5 = ((MissionDtoRealmProxyInterface) object).realmGet$isTimeBased();
                if (n5 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.isTimeBasedIndex, rowIndex, n5.longValue(), false);
                }
                Number n6 = ((MissionDtoRealmProxyInterface) object).realmGet$gameId();
                if (n6 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.gameIdIndex, rowIndex, n6.longValue(), false);
                }
                Number n7 = ((MissionDtoRealmProxyInterface) object).realmGet$points();
                if (n7 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.pointsIndex, rowIndex, n7.longValue(), false);
                }
                Number n8 = ((MissionDtoRealmProxyInterface) object).realmGet$state();
                if (n8 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.stateIndex, rowIndex, n8.longValue(), false);
                }
                Number n9 = ((MissionDtoRealmProxyInterface) object).realmGet$pid();
                if (n9 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.pidIndex, rowIndex, n9.longValue(), false);
                }
                Number n10 = ((MissionDtoRealmProxyInterface) object).realmGet$retryCount();
                if (n10 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.retryCountIndex, rowIndex, n10.longValue(), false);
                }
                Number n11 = ((MissionDtoRealmProxyInterface) object).realmGet$isArchived();
                if (n11 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.isArchivedIndex, rowIndex, n11.longValue(), false);
                }
            }
        }
    }

    /**
     * Like insert, but a row with the same mid is reused and overwritten, and null fields are
     * written as nulls, so each column of the row ends equal to the object's value. Example: a
     * stored row with points 10 and an object with points null ends with points null; insert would
     * not reuse that row at all.
     */
    public static long insertOrUpdate(Realm realm, MissionDto object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(MissionDto.class);
        long tableNativePtr = table.getNativePtr();
        MissionDtoColumnInfo columnInfo = (MissionDtoColumnInfo) realm.schema.getColumnInfo(MissionDto.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Number primaryKeyValue = ((MissionDtoRealmProxyInterface) object).realmGet$mid();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((MissionDtoRealmProxyInterface) object).realmGet$mid());
        }
        // Only a missing key creates a row; a matching key falls through and its row is
        // overwritten below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(((MissionDtoRealmProxyInterface) object).realmGet$mid(), false);
        }
        // The cache records the reused or new row index before the field writes.
        cache.put(object, rowIndex);
        Number n = ((MissionDtoRealmProxyInterface) object).realmGet$playId();
        if (n != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.playIdIndex, rowIndex, n.longValue(), false);
        } else {
            // The explicit null write is what clears a value left from an earlier version of the
            // row; without it, a null field would keep the old stored value.
            Table.nativeSetNull(tableNativePtr, columnInfo.playIdIndex, rowIndex, false);
        }
        String realmGet$name = ((MissionDtoRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            // A null name clears the cell in the reused row in the same way as the numeric fields.
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        Number n1 = ((MissionDtoRealmProxyInterface) object).realmGet$missionType();
        if (n1 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.missionTypeIndex, rowIndex, n1.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.missionTypeIndex, rowIndex, false);
        }
        Number n2 = ((MissionDtoRealmProxyInterface) object).realmGet$expiredDate();
        if (n2 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.expiredDateIndex, rowIndex, n2.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.expiredDateIndex, rowIndex, false);
        }
        Number n3 = ((MissionDtoRealmProxyInterface) object).realmGet$completedDate();
        if (n3 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.completedDateIndex, rowIndex, n3.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.completedDateIndex, rowIndex, false);
        }
        Number n4 = ((MissionDtoRealmProxyInterface) object).realmGet$validityPeriod();
        if (n4 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.validityPeriodIndex, rowIndex, n4.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.validityPeriodIndex, rowIndex, false);
        }
        Number n5 = ((MissionDtoRealmProxyInterface) object).realmGet$isTimeBased();
        if (n5 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.isTimeBasedIndex, rowIndex, n5.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isTimeBasedIndex, rowIndex, false);
        }
        Number n6 = ((MissionDtoRealmProxyInterface) object).realmGet$gameId();
        if (n6 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.gameIdIndex, rowIndex, n6.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.gameIdIndex, rowIndex, false);
        }
        Number n7 = ((MissionDtoRealmProxyInterface) object).realmGet$points();
        if (n7 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.pointsIndex, rowIndex, n7.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pointsIndex, rowIndex, false);
        }
        Number n8 = ((MissionDtoRealmProxyInterface) object).realmGet$state();
        if (n8 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.stateIndex, rowIndex, n8.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.stateIndex, rowIndex, false);
        }
        Number n9 = ((MissionDtoRealmProxyInterface) object).realmGet$pid();
        if (n9 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.pidIndex, rowIndex, n9.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pidIndex, rowIndex, false);
        }
        Number n10 = ((MissionDtoRealmProxyInterface) object).realmGet$retryCount();
        if (n10 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.retryCountIndex, rowIndex, n10.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.retryCountIndex, rowIndex, false);
        }
        Number n11 = ((MissionDtoRealmProxyInterface) object).realmGet$isArchived();
        if (n11 != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.isArchivedIndex, rowIndex, n11.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isArchivedIndex, rowIndex, false);
        }
        // Returns the index of the reused or newly created row.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: table data is looked up once, objects already in cache are
     * skipped, managed objects of the same database are recorded with their row index, and each
     * other object's row is found by mid or created, then every column is overwritten, with nulls
     * written as nulls.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(MissionDto.class);
        long tableNativePtr = table.getNativePtr();
        MissionDtoColumnInfo columnInfo = (MissionDtoColumnInfo) realm.schema.getColumnInfo(MissionDto.class);
        long pkColumnIndex = table.getPrimaryKey();
        MissionDto object = null;
        while (objects.hasNext()) {
            object = (MissionDto) objects.next();
            // Because of this check an object that occurs twice in the iterator is written only on
            // its first occurrence.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Number primaryKeyValue = ((MissionDtoRealmProxyInterface) object).realmGet$mid();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((MissionDtoRealmProxyInterface) object).realmGet$mid());
                }
                // A matching key keeps that row; only a missing key adds one.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(((MissionDtoRealmProxyInterface) object).realmGet$mid(), false);
                }
                cache.put(object, rowIndex);
                Number n = ((MissionDtoRealmProxyInterface) object).realmGet$playId();
                if (n != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.playIdIndex, rowIndex, n.longValue(), false);
                } else {
                    // Clears any old value in a reused row, as in the single-object
                    // insertOrUpdate.
                    Table.nativeSetNull(tableNativePtr, columnInfo.playIdIndex, rowIndex, false);
                }
                String realmGet$name = ((MissionDtoRealmProxyInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                }
                Number n1 = ((MissionDtoRealmProxyInterface) object).realmGet$missionType();
                if (n1 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.missionTypeIndex, rowIndex, n1.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.missionTypeIndex, rowIndex, false);
                }
                Number n2 = ((MissionDtoRealmProxyInterface) object).realmGet$expiredDate();
                if (n2 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.expiredDateIndex, rowIndex, n2.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.expiredDateIndex, rowIndex, false);
                }
                Number n3 = ((MissionDtoRealmProxyInterface) object).realmGet$completedDate();
                if (n3 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.completedDateIndex, rowIndex, n3.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.completedDateIndex, rowIndex, false);
                }
                Number n4 = ((MissionDtoRealmProxyInterface) object).realmGet$validityPeriod();
                if (n4 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.validityPeriodIndex, rowIndex, n4.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.validityPeriodIndex, rowIndex, false);
                }
                Number n5 = ((MissionDtoRealmProxyInterface) object).realmGet$isTimeBased();
                if (n5 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.isTimeBasedIndex, rowIndex, n5.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isTimeBasedIndex, rowIndex, false);
                }
                Number n6 = ((MissionDtoRealmProxyInterface) object).realmGet$gameId();
                if (n6 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.gameIdIndex, rowIndex, n6.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.gameIdIndex, rowIndex, false);
                }
                Number n7 = ((MissionDtoRealmProxyInterface) object).realmGet$points();
                if (n7 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.pointsIndex, rowIndex, n7.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.pointsIndex, rowIndex, false);
                }
                Number n8 = ((MissionDtoRealmProxyInterface) object).realmGet$state();
                if (n8 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.stateIndex, rowIndex, n8.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.stateIndex, rowIndex, false);
                }
                Number n9 = ((MissionDtoRealmProxyInterface) object).realmGet$pid();
                if (n9 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.pidIndex, rowIndex, n9.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.pidIndex, rowIndex, false);
                }
                Number n10 = ((MissionDtoRealmProxyInterface) object).realmGet$retryCount();
                if (n10 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.retryCountIndex, rowIndex, n10.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.retryCountIndex, rowIndex, false);
                }
                Number n11 = ((MissionDtoRealmProxyInterface) object).realmGet$isArchived();
                if (n11 != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.isArchivedIndex, rowIndex, n11.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isArchivedIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Makes a plain MissionDto holding the same 14 values, for use outside the realm. Returns null
     * past maxDepth or for a null input. cache is keyed by the managed object and remembers the
     * shallowest depth at which it was copied: meeting it again at the same or a greater depth
     * returns the earlier copy, meeting it at a smaller depth refills that same copy and lowers
     * minDepth.
     */
    public static MissionDto createDetachedCopy(MissionDto realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example: with maxDepth 0 a call at depth 0 copies the object, while a call at depth 1
        // returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        MissionDto unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Example: first copied at depth 2 and met again at depth 3, the cached copy is
                // returned without reading the row.
                return (MissionDto)cachedObject.object;
            } else {
                // Example: first copied at depth 2 and met again at depth 1, the same copy is
                // refilled below and minDepth becomes 1.
                unmanagedObject = (MissionDto)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // A plain MissionDto, so the realmSet$ calls below, realmSet$mid included, run its own
            // setters and not this class's.
            unmanagedObject = new MissionDto();
            // The cache entry is added before the fields are filled, so the depth and the copy are
            // known to later lookups.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$mid(((MissionDtoRealmProxyInterface) realmObject).realmGet$mid());
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$playId(((MissionDtoRealmProxyInterface) realmObject).realmGet$playId());
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$name(((MissionDtoRealmProxyInterface) realmObject).realmGet$name());
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$missionType(((MissionDtoRealmProxyInterface) realmObject).realmGet$missionType());
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$expiredDate(((MissionDtoRealmProxyInterface) realmObject).realmGet$expiredDate());
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$completedDate(((MissionDtoRealmProxyInterface) realmObject).realmGet$completedDate());
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$validityPeriod(((MissionDtoRealmProxyInterface) realmObject).realmGet$validityPeriod());
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$isTimeBased(((MissionDtoRealmProxyInterface) realmObject).realmGet$isTimeBased());
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$gameId(((MissionDtoRealmProxyInterface) realmObject).realmGet$gameId());
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$points(((MissionDtoRealmProxyInterface) realmObject).realmGet$points());
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$state(((MissionDtoRealmProxyInterface) realmObject).realmGet$state());
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$pid(((MissionDtoRealmProxyInterface) realmObject).realmGet$pid());
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$retryCount(((MissionDtoRealmProxyInterface) realmObject).realmGet$retryCount());
        ((MissionDtoRealmProxyInterface) unmanagedObject).realmSet$isArchived(((MissionDtoRealmProxyInterface) realmObject).realmGet$isArchived());
        // Returns the plain copy; later changes to it do not reach the realm.
        return unmanagedObject;
    }

    /**
     * Copies the 13 non-key fields from newObject into the managed realmObject through the checked
     * setters and returns realmObject. mid is left out because both objects already share the key
     * and realmSet$mid would throw on a managed object. realm and cache are not read in this body;
     * null values in newObject clear the matching cells.
     */
    static MissionDto update(Realm realm, MissionDto realmObject, MissionDto newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$playId(((MissionDtoRealmProxyInterface) newObject).realmGet$playId());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$name(((MissionDtoRealmProxyInterface) newObject).realmGet$name());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$missionType(((MissionDtoRealmProxyInterface) newObject).realmGet$missionType());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$expiredDate(((MissionDtoRealmProxyInterface) newObject).realmGet$expiredDate());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$completedDate(((MissionDtoRealmProxyInterface) newObject).realmGet$completedDate());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$validityPeriod(((MissionDtoRealmProxyInterface) newObject).realmGet$validityPeriod());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$isTimeBased(((MissionDtoRealmProxyInterface) newObject).realmGet$isTimeBased());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$gameId(((MissionDtoRealmProxyInterface) newObject).realmGet$gameId());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$points(((MissionDtoRealmProxyInterface) newObject).realmGet$points());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$state(((MissionDtoRealmProxyInterface) newObject).realmGet$state());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$pid(((MissionDtoRealmProxyInterface) newObject).realmGet$pid());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$retryCount(((MissionDtoRealmProxyInterface) newObject).realmGet$retryCount());
        ((MissionDtoRealmProxyInterface) realmObject).realmSet$isArchived(((MissionDtoRealmProxyInterface) newObject).realmGet$isArchived());
        // Returns the same managed object it was given, now holding newObject's values.
        return realmObject;
    }

    /**
     * Lists all 14 fields in declaration order, for example MissionDto =
     * proxy[{mid:7},{playId:null},{name:abc},...]. An object that fails RealmObject.isValid prints
     * Invalid object instead of reading any column. Each getter is called twice, once for the null
     * test and once for the value, so every column is read twice.
     */
    @Override
    public String toString() {
        // Checked first because the getters below would otherwise fail on an object that is no
        // longer valid.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("MissionDto = proxy[");
        stringBuilder.append("{mid:");
        stringBuilder.append(realmGet$mid() != null ? realmGet$mid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{playId:");
        stringBuilder.append(realmGet$playId() != null ? realmGet$playId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{missionType:");
        stringBuilder.append(realmGet$missionType() != null ? realmGet$missionType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{expiredDate:");
        stringBuilder.append(realmGet$expiredDate() != null ? realmGet$expiredDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{completedDate:");
        stringBuilder.append(realmGet$completedDate() != null ? realmGet$completedDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{validityPeriod:");
        stringBuilder.append(realmGet$validityPeriod() != null ? realmGet$validityPeriod() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isTimeBased:");
        stringBuilder.append(realmGet$isTimeBased() != null ? realmGet$isTimeBased() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gameId:");
        stringBuilder.append(realmGet$gameId() != null ? realmGet$gameId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{points:");
        stringBuilder.append(realmGet$points() != null ? realmGet$points() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{state:");
        stringBuilder.append(realmGet$state() != null ? realmGet$state() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pid:");
        stringBuilder.append(realmGet$pid() != null ? realmGet$pid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{retryCount:");
        stringBuilder.append(realmGet$retryCount() != null ? realmGet$retryCount() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isArchived:");
        stringBuilder.append(realmGet$isArchived() != null ? realmGet$isArchived() : "null");
        stringBuilder.append("}");
        // Closes the list opened in the StringBuilder's initial text.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the ProxyState that copyOrUpdate, insert and insertOrUpdate use to tell whether an
     * object already belongs to a realm with a given path and to find its row index; it is null
     * before realm$injectObjectContext runs.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hash from realm path, table name and row index, the same three values equals compares, so
     * equal proxies hash equally. Field values play no part, and the hash follows the row index.
     * Example with path hash P and table hash T and row index 5: ((17*31+P)*31+T)*31+5, computed
     * with int overflow.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        // A null path or table name contributes 0 instead of failing.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by xoring its two halves; for rowIndex 5 the
        // high half is 0 and the term is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are of the same class and point at the same row index of a
     * table with the same name in a realm with the same path; column values are not compared. A
     * plain MissionDto is never equal to a proxy, because getClass must match exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // Safe after the getClass test, which ensures o is a MissionDtoRealmProxy.
        MissionDtoRealmProxy aMissionDto = (MissionDtoRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aMissionDto.proxyState.getRealm$realm().getPath();
        // Null-safe compare: two null paths count as equal, one null and one non-null do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aMissionDto.proxyState.getRow$realm().getTable().getName();
        // Same null-safe rule for the table names.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indexes are compared last; equal paths and table names with different rows give
        // false.
        if (proxyState.getRow$realm().getIndex() != aMissionDto.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
