/*
 * Shows the result of a mission the user has completed or missed. onCreate picks a layout and icon
 * from the inherited mission's type and reads the state from the intent. handleLoadMissionResult
 * overrides the base class's hook for the loaded mission response: it fills the title, the
 * question, a result sentence and a points line, then places an MCQ or poll-vote result fragment.
 * The shown strings are kept in fields, so onSaveInstanceState and onCreate can restore them when
 * the activity is recreated.
 */
package com.garvanex.superagent.component.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.base.MissionDetailBaseActivity;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.component.fragment.MissionMcqResultFragment;
import com.garvanex.superagent.component.fragment.MissionPollVoteResultFragment;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.util.QuantityUtil;

public class MissionAnswerActivity extends MissionDetailBaseActivity {

    /**
     * Intent extra key for the state; a missing extra reads as 0, which is STATE_COMPLETED.
     */
    public static final String STATE = "state";
    public static final int STATE_COMPLETED = 0;
    public static final int STATE_MISSED = 1;

    private TextView textviewTitle;
    private TextView textviewMissionDesc;
    private TextView textviewResultDesc1;
    private TextView textViewPoints;

    private int state;

    /**
     * Bundle keys and cached texts for the result sentence and the points line, saved alongside
     * the inherited TITLE and MISSION_DESC.
     */
    public static final String COMPLETED_DESC = "completed_desc";
    private String completedDesc;

    public static final String POINT_DESC = "point_desc";
    private String pointDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must leave mission set, because its type is read right away to choose the
        // layout; both layouts must contain the ids looked up below.
        super.onCreate(savedInstanceState);

        // mission type 1 (MCQ) uses its own result layout
        if (mission.getMissionType().intValue() == Mission.MissionType.OBJECTIVE) {
            setContentView(R.layout.activity_mission_result2);
        } else {
            setContentView(R.layout.activity_mission_result);
        }

        isLoadMission = false;
        state = getIntent().getIntExtra(STATE, 0);

        ImageButton imagebuttonBack = (ImageButton) findViewById(R.id.common_button_navigation);
        textviewTitle = (TextView) findViewById(R.id.common_textview_title);
        textviewMissionDesc = (TextView) findViewById(R.id.missiondetail_textview_missiondesc);
        ImageView imageIcon = (ImageView) findViewById(R.id.common_image_missionicon);
        textviewResultDesc1 = (TextView) findViewById(R.id.missionresult_textview_resultdesc1);
        textViewPoints = (TextView) findViewById(R.id.missionresult_textview_points);

        imagebuttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 1: MCQ, 2: poll vote, 4: scan QR
        switch (mission.getMissionType()) {
            // Mission types other than these three match no case and keep the layout's icon.
            case Mission.MissionType.OBJECTIVE:
                imageIcon.setImageResource(R.drawable.ic_common_image_mcq);
                break;
            case Mission.MissionType.POLL_VOTE:
                imageIcon.setImageResource(R.drawable.ic_common_image_pollvote);
                break;
            case Mission.MissionType.SCANQR:
                imageIcon.setImageResource(R.drawable.ic_common_image_scanqr);
                break;
        }

        // After recreation, the texts saved by onSaveInstanceState are put back into the views; on
        // a fresh start only handleLoadMissionResult sets them.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(TITLE);
            missionDesc = savedInstanceState.getString(MISSION_DESC);
            completedDesc = savedInstanceState.getString(COMPLETED_DESC);
            pointDesc = savedInstanceState.getString(POINT_DESC);

            textviewTitle.setText(title);
            textviewMissionDesc.setText(missionDesc);
            textviewResultDesc1.setText(completedDesc);
            textViewPoints.setText(pointDesc);
        }

    }

    /**
     * completedDesc and pointDesc stay null until handleLoadMissionResult sets them, and are saved
     * as they are.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE, title);
        outState.putString(MISSION_DESC, missionDesc);
        outState.putString(COMPLETED_DESC, completedDesc);
        outState.putString(POINT_DESC, pointDesc);
    }

    /**
     * The title and question go into the inherited fields so onSaveInstanceState can keep them,
     * and the result text is then chosen by mission type and state.
     */
    @Override
    protected void handleLoadMissionResult(final ViewMissionResponse response) {
        title = mission.getName();
        missionDesc = response.getMissionDetails().getQuestion();

        textviewTitle.setText(mission.getName());
        textviewMissionDesc.setText(response.getMissionDetails().getQuestion());

        switch (mission.getMissionType()) {
            case Mission.MissionType.OBJECTIVE:
                // A null user option becomes -1. When no option's aid equals the user option,
                // userAnswer keeps its empty default.
                int userOption = response.getUserOption() == null
                        ? -1 : response.getUserOption();
                String userAnswer = "";
                // The chosen option's text, not its id, is compared with getCorrectAnswer below;
                // for example, user option 3 takes the answer of the option whose aid is 3.
                for (ViewMissionResponse.MissionOptions missionOptions : response.getMissionOptions()) {
                    if (userOption == missionOptions.getAid()) {
                        userAnswer = missionOptions.getAnswer();
                        break;
                    }
                }

                // Missed is checked before the answer. Correct and incorrect differ only in the
                // sentence, and both use the bottom_point plural with the mission's points as the
                // count.
                if (state == STATE_MISSED) {
                    completedDesc = getString(R.string.missionresult_textview_missed_answer);
                    pointDesc = QuantityUtil.getQuantityString(getResources(),
                            R.plurals.missionresult_textview_missed_point, mission.getPoints());
                    textviewResultDesc1.setText(completedDesc);
                    textViewPoints.setText(pointDesc);
                } else if (userAnswer.equals(response.getCorrectAnswer())) {
                    completedDesc = getString(R.string.missionresult_textview_answer_correct);
                    pointDesc = QuantityUtil.getQuantityString(getResources(),
                            R.plurals.missionresult_textview_bottom_point, mission.getPoints());
                    textviewResultDesc1.setText(completedDesc);
                    textViewPoints.setText(pointDesc);
                } else {
                    completedDesc = getString(R.string.missionresult_textview_answer_incorrect);
                    pointDesc = QuantityUtil.getQuantityString(getResources(),
                            R.plurals.missionresult_textview_bottom_point, mission.getPoints());
                    textviewResultDesc1.setText(completedDesc);
                    textViewPoints.setText(pointDesc);
                }

                // replace swaps out any fragment already in missionresult_layout_content instead
                // of adding another, so a repeated load shows a single result.
                MissionMcqResultFragment mcqFrag = MissionMcqResultFragment
                        .newInstance(response);

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.missionresult_layout_content, mcqFrag).commit();

                break;
            case Mission.MissionType.POLL_VOTE:
                // Poll votes have no right answer, so only missed versus participated changes the
                // text.
                if (state == STATE_MISSED) {
                    completedDesc = getString(R.string.missionresult_textview_missed_vote);
                    pointDesc = QuantityUtil.getQuantityString(getResources(),
                            R.plurals.missionresult_textview_missed_point, mission.getPoints());
                    textviewResultDesc1.setText(completedDesc);
                    textViewPoints.setText(pointDesc);
                } else {
                    completedDesc = getString(R.string.missionresult_textview_poll_participated);
                    pointDesc = QuantityUtil.getQuantityString(getResources(),
                            R.plurals.missionresult_textview_bottom_point, mission.getPoints());
                    textviewResultDesc1.setText(completedDesc);
                    textViewPoints.setText(pointDesc);
                }

                MissionPollVoteResultFragment pollFrag = MissionPollVoteResultFragment
                        .newInstance(response);

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.missionresult_layout_content, pollFrag).commit();

                break;
            // For other types this method sets only the title and question, with no result text or
            // fragment.
            default:
                break;
        }


    }


}
