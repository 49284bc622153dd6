/*
 * Shows one leaderboard's rankings in a swipe-to-refresh list, selected by an id given in the
 * arguments. It fetches nothing itself. While resumed it is registered on EventBus and posts
 * LoadLeaderboardEvent, asking for stored data on resume and for API data on a swipe. It then
 * fills the adapter when a LoadLeaderboardDoneEvent with the same id arrives on the main thread.
 * Replies for other ids are dropped, so several instances can share the bus.
 */
package com.garvanex.superagent.component.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvanex.superagent.R;
import com.garvanex.superagent.component.adapter.LeaderboardAdapter;
import com.garvanex.superagent.component.adapter.model.LeaderboardItem;
import com.garvanex.superagent.model.api.LeaderboardDetailResponse;
import com.garvanex.superagent.model.event.LoadLeaderboardDoneEvent;
import com.garvanex.superagent.model.event.LoadLeaderboardEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaderboardRankingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    private LeaderboardAdapter adapter;

    /**
     * Argument key under which the leaderboard id is stored.
     */
    private static final String PLB_ID = "info";
    /**
     * Read from the arguments in onViewCreated and used both to tag outgoing requests and to
     * filter replies.
     */
    private int plbId;

    public static LeaderboardRankingFragment newInstance(int plbId) {
        LeaderboardRankingFragment fragment = new LeaderboardRankingFragment();

        Bundle args = new Bundle();
        args.putInt(PLB_ID, plbId);
        fragment.setArguments(args);

        return fragment;
    }

    public LeaderboardRankingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leaderboard_ranking, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments nothing is set up: no id, no adapter and no refresh listener.
        if (getArguments() == null) {
            return;
        }

        plbId = getArguments().getInt(PLB_ID);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.leaderboard_layout_swipe);
        RecyclerView rankingList = (RecyclerView) view.findViewById(R.id.leaderboard_list_rankinglist);

        adapter = new LeaderboardAdapter();
        rankingList.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // EventBus throws on a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Each resume asks for data with loadFromApi false; the answer arrives later as
        // LoadLeaderboardDoneEvent.
        EventBus.getDefault().post(new LoadLeaderboardEvent()
                .setLoadFromApi(false)
                .setPlbId(plbId));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Replies posted while paused are not received; the next onResume asks again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        EventBus.getDefault().post(new LoadLeaderboardEvent()
                .setLoadFromApi(true)
                .setPlbId(plbId));

        // The spinner is cleared as soon as the request is posted, not when the reply arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadLeaderboardDoneEvent event) {
        if (event.getPlbId() != plbId) {
            // update request does not match
            return;
        }

        // Each detail becomes one LeaderboardItem in the order the response lists them. The
        // adapter also gets the image file type and marker value, then redraws in full.
        List<LeaderboardItem> items = new ArrayList<>();
        for (LeaderboardDetailResponse.LeaderboardDetail detail : event.getResponse().getDataList()) {
            items.add(new LeaderboardItem()
                    .setFieldValue(detail.getFieldValue())
                    .setImageName(detail.getImgFileName())
                    .setMainLabel(detail.getMainLabel())
                    .setSubLabel(detail.getSubLabel())
                    .setPoints(detail.getPoints())
                    .setPosition(detail.getPosition()));
        }

        adapter.setImageFileType(event.getResponse().getImgFileType())
                .setMarkerValue(event.getResponse().getMarkerValue())
                .setLeaderboardItems(items)
                .notifyDataSetChanged();
    }
}
