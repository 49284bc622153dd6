/*
 * Shows a mission's multiple-choice answers from a ViewMissionResponse handed over as JSON in the
 * fragment arguments. newInstance serialises the response, and onViewCreated parses it back and
 * gives it to McqAnswerAdapter, but only when the inflated root is a RecyclerView.
 */
package com.garvanex.superagent.component.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvanex.superagent.R;
import com.garvanex.superagent.component.adapter.McqAnswerAdapter;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.util.JsonUtil;

public class MissionMcqAnswerFragment extends Fragment {

    private static final String MISSION_DETAIL = "mission_detail";

    /**
     * The response is turned into a JSON string so it can sit in the arguments Bundle, which the
     * fragment keeps when it is recreated.
     */
    public static MissionMcqAnswerFragment newInstance(ViewMissionResponse missionDetail) {
        MissionMcqAnswerFragment fragment = new MissionMcqAnswerFragment();

        Bundle args = new Bundle();
        args.putString(MISSION_DETAIL, JsonUtil.toJson(missionDetail));
        fragment.setArguments(args);

        return fragment;
    }

    public MissionMcqAnswerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mission_mcq_answer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Parsed before the RecyclerView check, so the arguments must have been set through
        // newInstance.
        ViewMissionResponse response = JsonUtil.fromJson(getArguments().getString(MISSION_DETAIL), ViewMissionResponse.class);

        if (view instanceof RecyclerView) {
            McqAnswerAdapter adapter = new McqAnswerAdapter(response);
            ((RecyclerView) view).setAdapter(adapter);
        }
    }
}
