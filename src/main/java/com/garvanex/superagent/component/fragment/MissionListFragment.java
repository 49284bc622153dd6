/*
 * Shows the missions of one category, chosen by a fragment argument, from a Realm query whose
 * change listener rebuilds the adapter list on every change. The fragment opens its Realm and
 * registers on the event bus in onStart, and releases both in onStop, so only a started list
 * reacts to refresh-done and mission-click events. A click either opens the screen for the
 * mission's type, or sends a skip, archive or reinstate call. Once the server accepts that call,
 * the stored mission is updated in a separate Realm transaction.
 */
package com.garvanex.superagent.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.MissionAnswerActivity;
import com.garvanex.superagent.component.activity.MissionMcqActivity;
import com.garvanex.superagent.component.activity.MissionPollVoteActivity;
import com.garvanex.superagent.component.activity.MissionPostQuestionActivity;
import com.garvanex.superagent.component.activity.MissionQrCodeActivity;
import com.garvanex.superagent.component.activity.MissionUploadImageActivity;
import com.garvanex.superagent.component.activity.SalesLeadActivity;
import com.garvanex.superagent.component.activity.base.MissionDetailBaseActivity;
import com.garvanex.superagent.component.adapter.MissionListAdapter;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.CommonResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.model.event.LoadMissionDoneEvent;
import com.garvanex.superagent.model.event.LoadMissionEvent;
import com.garvanex.superagent.model.event.MissionClickEvent;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One of the three mission lists of the home screen, read from Realm and kept current by its
 * change listener; pulling it down asks for a reload from the server.
 */
public class MissionListFragment extends Fragment {

    /**
     * ONGOING has no branch of its own in onStart: it falls to the default, which queries new
     * missions.
     */
    public enum MissionCategory {ONGOING, MISSED, COMPLETED}

    private static final String CATEGORY = "category";

    private MissionCategory category;
    private Realm realm;
    private MissionListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The only place the category argument is set; onCreateView reads it back, so creating the
     * fragment without this method leaves no arguments to read.
     */
    public static MissionListFragment newInstance(MissionCategory category) {
        MissionListFragment fragment = new MissionListFragment();
        Bundle args = new Bundle();
        args.putSerializable(CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        category = (MissionCategory) getArguments().getSerializable(CATEGORY);
        View view = inflater.inflate(R.layout.fragment_mission_list, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.missionlist_list_missions);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; the Realm change listener registered in onStart supplies the missions.
        adapter = new MissionListAdapter(new ArrayList<Mission>());
        list.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.missionlist_swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload itself is handled elsewhere through the event; the spinner keeps
                // turning until a LoadMissionDoneEvent arrives.
                EventBus.getDefault().post(new LoadMissionEvent(true));
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        realm = Realm.getDefaultInstance();
        // The current workshop's play ID, -1 if none is stored, scopes each query to that
        // workshop.
        int playId = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.PLAY_ID, -1);
        RealmResults<MissionDto> missions;
        if (category == MissionCategory.MISSED) {
            missions = MissionDao.findMissedSkippedMission(realm, playId);
        } else if (category == MissionCategory.COMPLETED) {
            missions = MissionDao.findCompletedMission(realm, playId);
        } else {
            missions = MissionDao.findNewMission(realm, playId);
        }
        // Each change rebuilds the whole list, wrapping every MissionDto in a new Mission, and
        // replaces the adapter's parents; passing false drops any expansion state.
        missions.addChangeListener(new RealmChangeListener<RealmResults<MissionDto>>() {
            @Override
            public void onChange(RealmResults<MissionDto> missionDtos) {
                List<Mission> list = new ArrayList<>();
                for (MissionDto missionDto : missionDtos) {
                    list.add(new Mission().setMissionDto(missionDto));
                }
                adapter.setParentList(list, false);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Closing the Realm also ends the results this fragment queried, so onStart must query and
        // attach the listener again each time.
        realm.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadMissionDoneEvent event) {
        // Any refresh-done event stops the indicator, whichever list asked for the reload.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Only the list on screen is registered, so only it handles a click. A new mission is
     * skipped and any other archived; a skipped one is reinstated, not opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MissionClickEvent event) {
        Mission mission = event.getMission();
        int state = mission.getState();
        // REMOVE on a new mission skips it, setting state SKIPPED; on any other state it archives
        // the mission, setting isArchived to 1 and keeping the state.
        if (event.getAction() == MissionClickEvent.Action.REMOVE) {
            if (state == Mission.State.NEW) {
                changeMission(RestService.getService().skipMission(missionRequest(mission)), mission.getMid(), Mission.State.SKIPPED, null);
            } else {
                changeMission(RestService.getService().archiveMission(missionRequest(mission)), mission.getMid(), null, 1);
            }
        } else if (state == Mission.State.SKIPPED) {
            if (event.getAction() == MissionClickEvent.Action.PROCEED) {
                changeMission(RestService.getService().reinstateMission(missionRequest(mission)), mission.getMid(), Mission.State.NEW, null);
            }
        } else {
            openMission(mission);
        }
    }

    /**
     * Objective and poll missions open their answering screen only while NEW, and the answer
     * review screen otherwise. The other known types always open their own screen, and an unknown
     * type opens nothing.
     */
    private void openMission(Mission mission) {
        Class<?> screen;
        switch (mission.getMissionType()) {
            case Mission.MissionType.OBJECTIVE:
                screen = mission.getState() == Mission.State.NEW ? MissionMcqActivity.class : MissionAnswerActivity.class;
                break;
            case Mission.MissionType.POLL_VOTE:
                screen = mission.getState() == Mission.State.NEW ? MissionPollVoteActivity.class : MissionAnswerActivity.class;
                break;
            case Mission.MissionType.POST_QUESTION:
                screen = MissionPostQuestionActivity.class;
                break;
            case Mission.MissionType.SCANQR:
                screen = MissionQrCodeActivity.class;
                break;
            case Mission.MissionType.DYNAMIC_FORM:
                screen = SalesLeadActivity.class;
                break;
            case Mission.MissionType.UPLOAD_IMAGE:
                screen = MissionUploadImageActivity.class;
                break;
            default:
                return;
        }
        // Every screen gets the STATE extra: STATE_MISSED for a missed mission, and
        // STATE_COMPLETED for any other state, NEW included.
        startActivity(new Intent(getContext(), screen)
                .putExtra(MissionDetailBaseActivity.MISSION, mission)
                .putExtra(MissionAnswerActivity.STATE, mission.getState() == Mission.State.MISSED
                        ? MissionAnswerActivity.STATE_MISSED : MissionAnswerActivity.STATE_COMPLETED));
    }

    /**
     * The same user ID and token as elsewhere, plus the mission ID; a missing user ID is sent as
     * -1.
     */
    private ApiRequest missionRequest(Mission mission) {
        return new ApiRequest()
                .addParam(ApiRequest.Param.UID, SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.UID, -1))
                .addParam(ApiRequest.Param.ACCESS_TOKEN, SharedPreferencesUtil.getProperty(getContext(), SharedPreferencesUtil.Property.ACCESS_TOKEN))
                .addParam(ApiRequest.Param.MID, mission.getMid());
    }

    /**
     * Once the server agrees, the stored mission takes the new state or archive flag and the
     * lists follow through their change listeners.
     */
    private void changeMission(Call<CommonResponse> call, final int mid, final Integer state, final Integer isArchived) {
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // Only HTTP 200 with code 0 writes to Realm. Code 101 broadcasts an invalid
                // session, and any other outcome leaves the stored mission and the list as they
                // were.
                if (response.code() == 200 && response.body().getCode() == 0) {
                    // The list's own Realm closes when its tab is switched; the change is kept anyway.
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            MissionDto missionDto = MissionDao.getMission(realm, mid);
                            // A null argument leaves that field untouched: a skip passes state
                            // SKIPPED and no archive flag, while an archive passes flag 1 and no
                            // state.
                            if (state != null) {
                                missionDto.setState(state);
                            }
                            if (isArchived != null) {
                                missionDto.setIsArchived(isArchived);
                            }
                            realm.copyToRealmOrUpdate(missionDto);
                        }
                    });
                    // This instance is opened only for the write, so it is closed right after.
                    realm.close();
                } else if (response.code() == 200 && response.body().getCode() == 101) {
                    EventBus.getDefault().post(new AuthInvalidatedEvent());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // Network failures are only logged; the user sees no message and the list stays
                // unchanged.
                Log.e(MissionListFragment.class.getName(), t.getMessage(), t);
            }
        });
    }
}
