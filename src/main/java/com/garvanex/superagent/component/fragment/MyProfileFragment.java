/*
 * Shows three tab buttons that switch one child container between the profile, my-questions and
 * level leaderboard fragments, restyling the buttons so the chosen tab looks active. The three
 * child fragments are created once per view and reused whenever a tab is picked. While resumed, a
 * LoadQuestionFailedEvent finishes the host activity.
 */
package com.garvanex.superagent.component.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garvanex.superagent.R;
import com.garvanex.superagent.model.event.LoadQuestionFailedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One click handler serves all three tab buttons, telling them apart by view id.
 */
public class MyProfileFragment extends Fragment implements View.OnClickListener {
    private Button buttonProfileTab, buttonQuestionTab, buttonLevelTab;
    /**
     * Created in onViewCreated and kept, so switching tabs re-attaches the same instances rather
     * than building new ones.
     */
    private ProfileFragment profileFragment;
    private MyQuestionFragment myQuestionFragment;
    private LeaderboardLevelFragment levelFragment;

    public MyProfileFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myprofile, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so a LoadQuestionFailedEvent posted while paused does not
        // close the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buttonProfileTab = (Button) view.findViewById(R.id.profile_button_profile);
        buttonQuestionTab = (Button) view.findViewById(R.id.profile_button_myquestion);
        buttonLevelTab = (Button) view.findViewById(R.id.profile_button_level);

        buttonProfileTab.setOnClickListener(this);
        buttonQuestionTab.setOnClickListener(this);
        buttonLevelTab.setOnClickListener(this);

        profileFragment = new ProfileFragment();
        myQuestionFragment = new MyQuestionFragment();
        levelFragment = new LeaderboardLevelFragment();

        // The profile tab is shown first each time the view is created.
        getChildFragmentManager().beginTransaction().replace(R.id.profile_layout_container, profileFragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Colors are resolved from the context, so clicks on a detached fragment are ignored.
        if (getContext() == null) {
            return;
        }

        // Each branch sets the clicked button to the active background and text color, sets the
        // other two to inactive and black, then replaces the container with that tab's fragment.
        if (v.getId() == R.id.profile_button_profile) {
            buttonProfileTab.setBackgroundResource(R.drawable.selector_common_button_activetab);
            buttonQuestionTab.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonLevelTab.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonProfileTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_activetab_text));
            buttonQuestionTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            buttonLevelTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));

            getChildFragmentManager().beginTransaction().replace(R.id.profile_layout_container, profileFragment).commit();
        } else if (v.getId() == R.id.profile_button_myquestion) {
            buttonProfileTab.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonQuestionTab.setBackgroundResource(R.drawable.selector_common_button_activetab);
            buttonLevelTab.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonProfileTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            buttonQuestionTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_activetab_text));
            buttonLevelTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));

            getChildFragmentManager().beginTransaction().replace(R.id.profile_layout_container, myQuestionFragment).commit();
        } else if (v.getId() == R.id.profile_button_level) {
            buttonProfileTab.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonQuestionTab.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
            buttonLevelTab.setBackgroundResource(R.drawable.selector_common_button_activetab);
            buttonProfileTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            buttonQuestionTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black));
            buttonLevelTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_activetab_text));

            getChildFragmentManager().beginTransaction().replace(R.id.profile_layout_container, levelFragment).commit();
        }
    }


    /**
     * Delivered on the main thread, where finishing the activity is done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadQuestionFailedEvent event) {
        // A tab that could not load and was not retried leaves the screen.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
