/*
 * Checks MissionDao's writes and queries against the default Realm. insertAsync must upsert by mid
 * and report success on the main looper. The new, missed-skipped and completed queries must keep
 * only play PLAY's rows and order them, and their results must follow later writes. Each test
 * starts from an empty mission table and builds rows with mission(), whose defaults the
 * new-mission query keeps when the state is NEW. Query results load asynchronously, so tests idle
 * the main looper before reading them.
 */
package com.garvanex.superagent.dao;

import android.app.Application;
import android.os.Looper;

import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.dao.model.MissionDto.MissionType;
import com.garvanex.superagent.dao.model.MissionDto.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MissionDaoTest {

    /**
     * The play id every mission() row gets; rows with another play id are dropped by the queries.
     */
    private static final int PLAY = 5;

    private Realm realm;

    @Before
    public void openEmptyStore() {
        // One handle per test, closed in close(); emptying the mission table keeps rows of earlier
        // tests out of the counts and orders asserted below.
        realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(MissionDto.class);
            }
        });
    }

    @After
    public void close() {
        realm.close();
    }

    @Test
    public void insertAsyncUpsertsByMidAndAnswersOnTheMainLooper() {
        // Mid 1 already exists as "old"; writing mid 1 again must replace it, so the table still
        // holds two rows afterwards.
        insert(mission(1, State.NEW).setName("old"), mission(2, State.NEW));
        final List<Looper> successLoopers = new ArrayList<>();
        MissionDao.insertAsync(realm, Arrays.asList(mission(1, State.MISSED).setName("new")),
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        successLoopers.add(Looper.myLooper());
                    }
                }, null);
        // Success is never reported synchronously; it comes only after the background write and a
        // pass of the main looper.
        assertTrue(successLoopers.isEmpty());
        // Polls for up to 200 rounds of 10 ms, about two seconds, idling the main looper each
        // round so a posted onSuccess can run.
        for (int i = 0; i < 200 && successLoopers.isEmpty(); i++) {
            sleep();
            ShadowLooper.idleMainLooper();
        }

        assertEquals(Arrays.asList(Looper.getMainLooper()), successLoopers);
        assertEquals("new", MissionDao.getMission(realm, 1).getName());
        assertEquals(State.MISSED, (int) MissionDao.getMission(realm, 1).getState());
        assertEquals(2, realm.where(MissionDto.class).findAll().size());
        assertNull(MissionDao.getMission(realm, 3));
    }

    @Test
    public void newMissionsAreFilteredAndOrderedTimeBasedThenExpiryThenNewestMid() {
        // Rows 6 to 9 each fail one filter: completed state, another play, archived, and mission
        // type 5. Of the kept rows, 4 leads as time-based. Then 5 with no expiry, then 3 and 2,
        // which tie at 100 and go newest mid first, and last 1 at 300, giving 4, 5, 3, 2, 1.
        insert(mission(1, State.NEW).setExpiredDate(300L),
                mission(2, State.NEW).setExpiredDate(100L),
                mission(3, State.NEW).setExpiredDate(100L),
                mission(4, State.NEW).setExpiredDate(900L).setIsTimeBased(MissionDto.TimeBased.TIMEBASED),
                mission(5, State.NEW).setExpiredDate(null),
                mission(6, State.COMPLETED),
                mission(7, State.NEW).setPlayId(PLAY + 1),
                mission(8, State.NEW).setIsArchived(1),
                mission(9, State.NEW).setMissionType(5));

        RealmResults<MissionDto> results = MissionDao.findNewMission(realm, PLAY);
        // Before the main looper runs, the async query is neither loaded nor filled.
        assertFalse(results.isLoaded());
        assertTrue(results.isEmpty());
        ShadowLooper.idleMainLooper();

        assertTrue(results.isLoaded());
        assertEquals(Arrays.asList(4, 5, 3, 2, 1), mids(results));
    }

    @Test
    public void missedAndSkippedListSkippedFirstAndCompletedListNewestFirst() {
        // Expected missed list: 2 (skipped) first, then 3 before 1; 4 (NEW) and the completed rows
        // stay out. Completed rows go by completed date, newest first: 6 (30), 7 (20), 5 (10).
        insert(mission(1, State.MISSED).setExpiredDate(100L),
                mission(2, State.SKIPPED).setExpiredDate(50L),
                mission(3, State.MISSED).setExpiredDate(200L),
                mission(4, State.NEW),
                mission(5, State.COMPLETED).setCompletedDate(10L),
                mission(6, State.COMPLETED).setCompletedDate(30L),
                mission(7, State.COMPLETED).setCompletedDate(20L));

        RealmResults<MissionDto> missed = MissionDao.findMissedSkippedMission(realm, PLAY);
        RealmResults<MissionDto> completed = MissionDao.findCompletedMission(realm, PLAY);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(2, 3, 1), mids(missed));
        assertEquals(Arrays.asList(6, 7, 5), mids(completed));
    }

    @Test
    public void listenersHearOfLaterWritesThatChangeTheirList() {
        insert(mission(1, State.NEW), mission(2, State.NEW));
        final List<List<Integer>> heard = new ArrayList<>();
        RealmResults<MissionDto> results = MissionDao.findNewMission(realm, PLAY);
        // The listener is added before the first idle, so it also hears the initial load, the
        // first of the three lists asserted below.
        results.addChangeListener(list -> heard.add(mids(list)));
        ShadowLooper.idleMainLooper();

        // Done as the mission screens do: edit the stored row in a transaction, then write it back.
        MissionDto first = MissionDao.getMission(realm, 1);
        // The commit is what makes live results reload, so the listener's second call follows it.
        realm.beginTransaction();
        first.setState(State.COMPLETED);
        realm.copyToRealmOrUpdate(first);
        realm.commitTransaction();
        ShadowLooper.idleMainLooper();
        insert(mission(3, State.NEW));
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(Arrays.asList(2, 1), Arrays.asList(2), Arrays.asList(3, 2)), heard);
    }

    /**
     * Defaults chosen so that only the state, and any field a test sets, decide whether a row is
     * kept.
     */
    private static MissionDto mission(int mid, int state) {
        return new MissionDto().setMid(mid).setState(state).setPlayId(PLAY).setIsArchived(0)
                .setIsTimeBased(MissionDto.TimeBased.NORMAL).setMissionType(MissionType.OBJECTIVE);
    }

    /**
     * Runs synchronously; rows with a mid already stored replace it.
     */
    private void insert(final MissionDto... missions) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(Arrays.asList(missions));
            }
        });
    }

    /**
     * Mids in result order, so assertions check order as well as content.
     */
    private static List<Integer> mids(List<MissionDto> missions) {
        List<Integer> mids = new ArrayList<>();
        for (MissionDto mission : missions) {
            mids.add(mission.getMid());
        }
        return mids;
    }

    /**
     * Turns an interrupt into a test failure rather than a silent early return.
     */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
