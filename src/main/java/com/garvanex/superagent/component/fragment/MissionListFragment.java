package com.garvanex.superagent.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvanex.superagent.R;
import com.garvanex.superagent.component.adapter.MissionListAdapter;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.model.event.LoadMissionDoneEvent;
import com.garvanex.superagent.model.event.LoadMissionEvent;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One of the three mission lists of the home screen, read from Realm and kept current by its
 * change listener; pulling it down asks for a reload from the server.
 */
public class MissionListFragment extends Fragment {

    public enum MissionCategory {ONGOING, MISSED, COMPLETED}

    private static final String CATEGORY = "category";

    private MissionCategory category;
    private Realm realm;
    private MissionListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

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
        adapter = new MissionListAdapter(new ArrayList<Mission>());
        list.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.missionlist_swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
        int playId = SharedPreferencesUtil.getIntProperty(getContext(), SharedPreferencesUtil.Property.PLAY_ID, -1);
        RealmResults<MissionDto> missions;
        if (category == MissionCategory.MISSED) {
            missions = MissionDao.findMissedSkippedMission(realm, playId);
        } else if (category == MissionCategory.COMPLETED) {
            missions = MissionDao.findCompletedMission(realm, playId);
        } else {
            missions = MissionDao.findNewMission(realm, playId);
        }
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
        realm.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadMissionDoneEvent event) {
        swipeRefreshLayout.setRefreshing(false);
    }
}
