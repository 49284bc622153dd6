/*
 * Static reads and writes for MissionDto in Realm; the private constructor keeps it from being
 * instantiated. The three list finders share three filters: a play id, isArchived equal to 0, and
 * missionType among six named types. They differ only in which states they select and how they
 * sort. Those finders use findAllSortedAsync, so the RealmResults they return start empty and fill
 * in later on a Looper thread. Callers must wait for them to load before reading.
 */
package com.garvanex.superagent.dao;

import android.util.Log;

import com.garvanex.superagent.dao.model.MissionDto;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class MissionDao {

    private MissionDao(){

    }

    /**
     * Writes run on a Realm background thread; callers learn the outcome only through success or
     * error, not on return.
     */
    public static void insertAsync(Realm realm,
                                   final List<MissionDto> missions,
                                   Realm.Transaction.OnSuccess success,
                                   Realm.Transaction.OnError error){
        // The transaction's own realm parameter shadows the caller's; inside execute only that
        // background instance may be used.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Log.d(MissionDao.class.getName(), "insert missions, size:[" + missions.size() + "]");
                // Missions whose mid already exists are overwritten and new ones inserted; if the
                // list repeats a mid, the later entry wins.
                realm.copyToRealmOrUpdate(missions);
            }
        }, success, error);
    }

    public static RealmResults<MissionDto> findNewMission(Realm realm, int playId){
        Log.i(MissionDao.class.getName(), "get new missions, playId:[" + playId + "]");
        // Time-based missions (1) come before normal ones (0), then the earliest expiry first,
        // then the highest mid. Example: two time-based missions expiring at 100 and 200 list 100
        // first.
        String[] sortFields = new String[]{"isTimeBased", "expiredDate", "mid"};
        Sort[] sortOrders = new Sort[]{ Sort.DESCENDING, Sort.ASCENDING, Sort.DESCENDING };
        return realm
                .where(MissionDto.class)
                .equalTo("state", MissionDto.State.NEW)
                .equalTo("playId", playId)
                .equalTo("isArchived", MissionDto.TimeBased.NORMAL)
                .beginGroup()
                    .equalTo("missionType", MissionDto.MissionType.OBJECTIVE)
                    .or()
                    .equalTo("missionType", MissionDto.MissionType.POLL_VOTE)
                    .or()
                    .equalTo("missionType", MissionDto.MissionType.SCANQR)
                    .or()
                    .equalTo("missionType", MissionDto.MissionType.DYNAMIC_FORM)
                    .or()
                    .equalTo("missionType", MissionDto.MissionType.POST_QUESTION)
                    .or()
                    .equalTo("missionType", MissionDto.MissionType.UPLOAD_IMAGE)
                .endGroup()
                .findAllSortedAsync(sortFields, sortOrders);
    }

    /**
     * Same type filter, but only completed missions, newest completion first.
     */
    public static RealmResults<MissionDto> findCompletedMission(Realm realm, int playId){
        Log.i(MissionDao.class.getName(), "get completed missions, playId:[" + playId + "]");
        return realm.where(MissionDto.class)
                .equalTo("playId", playId)
                .equalTo("state", MissionDto.State.COMPLETED)
                .equalTo("isArchived", MissionDto.TimeBased.NORMAL)
                .beginGroup()
                    .equalTo("missionType", MissionDto.MissionType.OBJECTIVE)
                    .or().equalTo("missionType", MissionDto.MissionType.POLL_VOTE)
                    .or().equalTo("missionType", MissionDto.MissionType.SCANQR)
                    .or().equalTo("missionType", MissionDto.MissionType.DYNAMIC_FORM)
                    .or().equalTo("missionType", MissionDto.MissionType.POST_QUESTION)
                    .or().equalTo("missionType", MissionDto.MissionType.UPLOAD_IMAGE)
                .endGroup()
                .findAllSortedAsync("completedDate", Sort.DESCENDING);
    }

    public static RealmResults<MissionDto> findMissedSkippedMission(Realm realm, int playId){
        Log.i(MissionDao.class.getName(), "get missed/skipped missions, playId:[" + playId + "]");
        // Descending state lists SKIPPED (3) before MISSED (2), then the latest expiry first, then
        // the highest mid.
        String[] sortFields = new String[]{"state", "expiredDate", "mid"};
        Sort[] sortOrders = new Sort[]{ Sort.DESCENDING, Sort.DESCENDING, Sort.DESCENDING };
        return realm.where(MissionDto.class)
                .equalTo("playId", playId)
                .equalTo("isArchived", MissionDto.TimeBased.NORMAL)
                .beginGroup()
                    .equalTo("state", MissionDto.State.MISSED)
                    .or().equalTo("state", MissionDto.State.SKIPPED)
                .endGroup()
                .beginGroup()
                    .equalTo("missionType", MissionDto.MissionType.OBJECTIVE)
                    .or().equalTo("missionType", MissionDto.MissionType.POLL_VOTE)
                    .or().equalTo("missionType", MissionDto.MissionType.SCANQR)
                    .or().equalTo("missionType", MissionDto.MissionType.DYNAMIC_FORM)
                    .or().equalTo("missionType", MissionDto.MissionType.POST_QUESTION)
                    .or().equalTo("missionType", MissionDto.MissionType.UPLOAD_IMAGE)
                .endGroup()
                .findAllSortedAsync(sortFields, sortOrders);
    }

    /**
     * Runs synchronously, unlike the finders. Since mid is the primary key, there is at most one
     * match, and null is returned when none exists.
     */
    public static MissionDto getMission(Realm realm, int mid){
        return realm.where(MissionDto.class)
                .equalTo("mid", mid)
                .findFirst();
    }

}
