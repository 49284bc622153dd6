/*
 * Shows a mission in which the user posts a question, and passes keyboard visibility on to the
 * rest of the screen. After the base class loads the mission, handleLoadMissionResult keeps the
 * reply, sets the title, and puts a MissionQuestionFragment built from the reply and the mission
 * into the content area. A KeyboardWatcher created in onCreate calls back into this activity,
 * which reposts each change as a KeyboardEvent on the default EventBus.
 */
package com.garvanex.superagent.component.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.base.MissionDetailBaseActivity;
import com.garvanex.superagent.component.custom.KeyboardWatcher;
import com.garvanex.superagent.component.fragment.MissionQuestionFragment;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.model.event.KeyboardEvent;

import org.greenrobot.eventbus.EventBus;

public class MissionPostQuestionActivity extends MissionDetailBaseActivity implements KeyboardWatcher.OnKeyboardToggleListener {

    private TextView textviewTitle;

    /**
     * Holds the last load reply, which is passed to the question fragment together with the
     * inherited mission.
     */
    private ViewMissionResponse detail;
    private KeyboardWatcher keyboardWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_post_question);

        ImageButton buttonNavigation = (ImageButton) findViewById(R.id.common_button_navigation);
        ImageView imageMissionIcon = (ImageView) findViewById(R.id.common_image_missionicon);
        textviewTitle = (TextView) findViewById(R.id.common_textview_title);

        buttonNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageMissionIcon.setImageResource(R.drawable.ic_common_image_postquestion);

        // The activity is both the watched screen and the listener, so the two callbacks below
        // receive its keyboard changes.
        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);
    }

    @Override
    protected void handleLoadMissionResult(ViewMissionResponse response) {
        detail = response;

        // missionDesc is filled from the question even though this screen displays only the title.
        title = mission.getName();
        missionDesc = response.getMissionDetails().getQuestion();

        textviewTitle.setText(mission.getName());

        MissionQuestionFragment fragment = MissionQuestionFragment.newInstance(detail, mission);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.postquestion_layout_content, fragment)
                .commit();
    }

    @Override
    public void onKeyboardShown(int keyboardSize) {
        // Only whether the keyboard is shown gets passed on. The keyboardSize argument is dropped.
        EventBus.getDefault().post(new KeyboardEvent().setKeyboardShown(true));
    }

    @Override
    public void onKeyboardClosed() {
        EventBus.getDefault().post(new KeyboardEvent().setKeyboardShown(false));
    }
}
