/*
 * Inflates the my-questions layout and nothing more; there is no state, event handling or data
 * loading.
 */
package com.garvanex.superagent.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvanex.superagent.R;

public class MissionQuestionMyQuestionsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mission_question_my_questions, container, false);
    }
}
