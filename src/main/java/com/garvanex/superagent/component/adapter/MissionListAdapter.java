/*
 * Shows missions as an expandable list in which each mission row can open a detail row beneath it.
 * The adapter inflates a main row and a detail row, and each holder's bind method fills its views
 * from the Mission's state, mission type and time-based flag. Taps on a mission row do not change
 * the list here. Instead they post a MissionClickEvent on the default EventBus carrying an action,
 * the row's position read at tap time, and the mission at that position. Rows open only through
 * the expand button, which collapses every other mission before opening its own.
 */
package com.garvanex.superagent.component.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.model.event.MissionClickEvent;
import com.garvanex.superagent.util.QuantityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Parent items are Mission objects and child items are Strings, but the child rows never read
 * their String; both row types draw their content from the Mission.
 */
public class MissionListAdapter extends ExpandableRecyclerAdapter<Mission, String,
        MissionListAdapter.MissionViewHolder, MissionListAdapter.InfoViewHolder> {
    /**
     * One formatter is shared by every detail row of this adapter: a two-digit day, short month
     * name and four-digit year, then 12-hour time with an AM/PM marker, using the default locale.
     * SimpleDateFormat is not thread-safe, so it must stay on the thread that binds rows.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy, h:mm a");

    /**
     * The list is handed to the library as the parent list, and getParentList() in the holders
     * reads it back by position for detail rows and click events.
     */
    public MissionListAdapter(@NonNull List<Mission> parentList) {
        super(parentList);
    }

    @NonNull
    @Override
    public MissionViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        // Inflating with attachToRoot false lets the row take layout params from the RecyclerView
        // while leaving the RecyclerView to attach it.
        View view = LayoutInflater.from(parentViewGroup.getContext())
                .inflate(R.layout.listitem_mission_main, parentViewGroup, false);
        return new MissionViewHolder(view);
    }

    @NonNull
    @Override
    public InfoViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View view = LayoutInflater.from(childViewGroup.getContext())
                .inflate(R.layout.listitem_mission_child, childViewGroup, false);
        return new InfoViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(@NonNull MissionViewHolder parentViewHolder, int parentPosition,
                                       @NonNull Mission parent) {
        parentViewHolder.bind(parent);
    }

    @Override
    public void onBindChildViewHolder(@NonNull InfoViewHolder childViewHolder, int parentPosition,
                                      int childPosition, @NonNull String child) {
        // The child String is ignored, and the detail row is built from the Mission at
        // parentPosition, so its text follows the mission's state, points and dates.
        childViewHolder.bind(getParentList().get(parentPosition));
    }

    /**
     * Detail row under a mission, holding a single status text.
     */
    public class InfoViewHolder extends ChildViewHolder {
        private TextView textViewStatus;

        public InfoViewHolder(View itemView) {
            super(itemView);
            textViewStatus = (TextView) itemView.findViewById(R.id.mission_textview_content);
        }

        public void bind(Mission parent) {
            // NEW, MISSED and SKIPPED share one description, and COMPLETED shows the completion
            // time instead. A state matching no case sets no text, so a reused holder keeps
            // whatever it showed before.
            switch (parent.getState()) {
                case Mission.State.NEW: case Mission.State.MISSED: case Mission.State.SKIPPED:
                    // This is the only place that null-checks getIsTimeBased. The parent holder
                    // compares it with == TIMEBASED directly, so a null value would throw there once
                    // the row binds.
                    if (parent.getIsTimeBased()!=null && parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED) {
                        // new Date(long) reads getExpiredDate() as milliseconds since the epoch,
                        // and the shared dateFormat turns that into text.
                        String dateTimeString = dateFormat.format(new Date(parent.getExpiredDate()));
                        // The date text is passed before the points, so the string resource's
                        // placeholders must take them in that order.
                        textViewStatus.setText(itemView.getResources().getString(
                                R.string.mission_textview_timebased_mission_desc, dateTimeString, parent.getPoints()));
                    } else {
                        // Without a time limit, only the points are filled into the description.
                        textViewStatus.setText(itemView.getResources().getString(
                                R.string.mission_textview_normal_mission_desc, parent.getPoints()));
                    }
                    break;
                case Mission.State.COMPLETED:
                    // The completion time is read as epoch milliseconds, like the expiry date
                    // above, and points are not shown in this case.
                    String dateTimeString = dateFormat.format(new Date(parent.getCompletedDate()));
                    textViewStatus.setText(itemView.getResources().getString(
                            R.string.mission_textview_completed_mission_desc, dateTimeString));
                    break;
            }
        }
    }

    /**
     * Main mission row. Listeners are attached once in the constructor and look up the position
     * only when tapped, so a recycled holder always reports the mission it currently shows, and
     * bind() only changes what is drawn.
     */
    public class MissionViewHolder extends ParentViewHolder {
        private View layoutContainer, layoutActionContainer, layoutMedalContainer;
        private ImageView imageViewMissionPic;
        private TextView textViewDesc, textViewPoint;
        private ImageButton buttonProceed, buttonDelete, buttonExpand;

        public MissionViewHolder(View itemView) {
            super(itemView);
            // Tapping this middle area or the mission picture posts the same VIEW_INFO event.
            layoutContainer = itemView.findViewById(R.id.mission_layout_middlecontainer);
            layoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not when the row is bound. A
                    // row being removed has position -1, and a tap on it is ignored.
                    if (getParentAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The event carries both the index and the Mission found at that index in
                    // getParentList(), so a listener can act on the list by position or on the
                    // mission itself.
                    EventBus.getDefault().post(
                            new MissionClickEvent()
                                    .setAction(MissionClickEvent.Action.VIEW_INFO)
                                    .setPosition(getParentAdapterPosition())
                                    .setMission(getParentList().get(getParentAdapterPosition()))
                    );
                }
            });
            // bind() shows this action area for every state except COMPLETED and shows the medal
            // area only for COMPLETED.
            layoutActionContainer = itemView.findViewById(R.id.mission_layout_actioncontainer);
            layoutMedalContainer = itemView.findViewById(R.id.mission_layout_medalcontainer);
            imageViewMissionPic = (ImageView) itemView.findViewById(R.id.mission_image_missionpic);
            imageViewMissionPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getParentAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    EventBus.getDefault().post(
                            new MissionClickEvent()
                                    .setAction(MissionClickEvent.Action.VIEW_INFO)
                                    .setPosition(getParentAdapterPosition())
                                    .setMission(getParentList().get(getParentAdapterPosition()))
                    );
                }
            });
            textViewDesc = (TextView) itemView.findViewById(R.id.mission_textview_description);
            textViewPoint = (TextView) itemView.findViewById(R.id.mission_textview_point);
            buttonProceed = (ImageButton) itemView.findViewById(R.id.mission_button_proceed);
            // PROCEED is posted whatever image the button shows, including the medal for COMPLETED
            // and the redo image for SKIPPED, so a listener has to check the mission's state to
            // tell these taps apart.
            buttonProceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getParentAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    EventBus.getDefault().post(
                            new MissionClickEvent()
                                    .setAction(MissionClickEvent.Action.PROCEED)
                                    .setPosition(getParentAdapterPosition())
                                    .setMission(getParentList().get(getParentAdapterPosition()))
                    );
                }
            });
            // Posting REMOVE changes nothing here, and the row stays in the list until other code
            // removes it and notifies the adapter.
            buttonDelete = (ImageButton) itemView.findViewById(R.id.mission_button_delete);
            buttonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getParentAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    EventBus.getDefault().post(
                            new MissionClickEvent()
                                    .setAction(MissionClickEvent.Action.REMOVE)
                                    .setPosition(getParentAdapterPosition())
                                    .setMission(getParentList().get(getParentAdapterPosition()))
                    );
                }
            });
            buttonExpand = (ImageButton) itemView.findViewById(R.id.mission_button_expand);
            buttonExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isExpanded() is this parent's state as kept by the library. Opening first
                    // collapses all parents, so opening one mission closes any other that was
                    // open, while closing affects only this one.
                    if (isExpanded()) {
                        collapseView();
                    } else {
                        collapseAllParents();
                        expandView();
                    }
                }
            });
        }

        /**
         * Every case sets the visibility of each view it changes, because holders are recycled.
         * Without this, a row last bound as COMPLETED would keep its medal area and points when
         * rebound as NEW. A state matching no case leaves all views as they were.
         */
        public void bind(Mission parent) {
            // The icon depends on both state and mission type, and each mission-type case below
            // replaces this starting value.
            int drawableRes = -1;
            switch (parent.getState()) {
                case Mission.State.NEW: //New/Pending Mission
                    // New missions show the action area with delete and proceed buttons, hide the
                    // medal area and hide the points text.
                    layoutActionContainer.setVisibility(View.VISIBLE);
                    layoutMedalContainer.setVisibility(View.GONE);
                    textViewDesc.setText(parent.getName());
                    textViewPoint.setVisibility(View.GONE);
                    buttonDelete.setImageResource(R.drawable.selector_mission_button_remove);
                    buttonProceed.setImageResource(R.drawable.selector_mission_button_proceed);
                    buttonProceed.setVisibility(View.VISIBLE);
                    // getIsTimeBased() == TIMEBASED unboxes the value, so a null here throws a
                    // NullPointerException, unlike the null-checked test in InfoViewHolder.
                    layoutContainer.setBackgroundResource(
                            parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED ? R.color.color_red_50 : R.color.color_black_50);
                    // Each mission type has a plain icon and a clock icon, and the clock one is
                    // picked for time-based missions. For example, a time-based SCANQR mission
                    // gets ic_mission_image_clock_scanqr, and a non-time-based one gets
                    // ic_mission_image_scanqr.
                    switch (parent.getMissionType()) {
                        case Mission.MissionType.OBJECTIVE:
                            if (parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED) {
                                drawableRes = R.drawable.ic_mission_image_clock_objective;
                            } else {
                                drawableRes = R.drawable.ic_mission_image_objective;
                            }
                            break;
                        case Mission.MissionType.POLL_VOTE:
                            if (parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED) {
                                drawableRes = R.drawable.ic_mission_image_clock_pollvote;
                            } else {
                                drawableRes = R.drawable.ic_mission_image_pollvote;
                            }
                            break;
                        case Mission.MissionType.POST_QUESTION:
                            if (parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED) {
                                drawableRes = R.drawable.ic_mission_image_clock_postquestion;
                            } else {
                                drawableRes = R.drawable.ic_mission_image_postquestion;
                            }
                            break;
                        case Mission.MissionType.SCANQR:
                            if (parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED) {
                                drawableRes = R.drawable.ic_mission_image_clock_scanqr;
                            } else {
                                drawableRes = R.drawable.ic_mission_image_scanqr;
                            }
                            break;
                        case Mission.MissionType.DYNAMIC_FORM:
                            if (parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED) {
                                drawableRes = R.drawable.ic_mission_image_clock_saleslead;
                            } else {
                                drawableRes = R.drawable.ic_mission_image_saleslead;
                            }
                            break;
                        case Mission.MissionType.UPLOAD_IMAGE:
                            if (parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED) {
                                drawableRes = R.drawable.ic_mission_image_clock_upload_image;
                            } else {
                                drawableRes = R.drawable.ic_mission_image_upload_image;
                            }
                            break;
                    }
                    imageViewMissionPic.setImageResource(drawableRes);
                    break;
                case Mission.State.COMPLETED: //Completed Mission
                    // Completed missions swap the action area for the medal area, use a green
                    // background and show the points earned.
                    layoutActionContainer.setVisibility(View.GONE);
                    layoutMedalContainer.setVisibility(View.VISIBLE);
                    layoutContainer.setBackgroundResource(R.color.color_green_50);
                    textViewDesc.setText(parent.getName());
                    textViewPoint.setVisibility(View.VISIBLE);
                    textViewPoint.setText(QuantityUtil.getQuantityString(
                            itemView.getResources(), R.plurals.mission_textview_point, parent.getPoints()));
                    buttonDelete.setImageResource(R.drawable.selector_mission_button_trash);
                    // The proceed button stays visible but shows a medal, and a tap on it still
                    // posts PROCEED.
                    buttonProceed.setImageResource(R.drawable.ic_mission_image_medal);
                    buttonProceed.setVisibility(View.VISIBLE);
                    // Completed icons ignore the time-based flag, because each type has a single
                    // completed_ icon.
                    switch (parent.getMissionType()) {
                        case Mission.MissionType.OBJECTIVE:
                            drawableRes = R.drawable.ic_mission_image_completed_objective;
                            break;
                        case Mission.MissionType.POLL_VOTE:
                            drawableRes = R.drawable.ic_mission_image_completed_pollvote;
                            break;
                        case Mission.MissionType.POST_QUESTION:
                            drawableRes = R.drawable.ic_mission_image_completed_postquestion;
                            break;
                        case Mission.MissionType.SCANQR:
                            drawableRes = R.drawable.ic_mission_image_completed_scanqr;
                            break;
                        case Mission.MissionType.DYNAMIC_FORM:
                            drawableRes = R.drawable.ic_mission_image_completed_saleslead;
                            break;
                        case Mission.MissionType.UPLOAD_IMAGE:
                            drawableRes = R.drawable.ic_mission_image_completed_upload_image;
                            break;
                    }
                    imageViewMissionPic.setImageResource(drawableRes);
                    break;
                case Mission.State.MISSED: //Missed Mission
                    layoutActionContainer.setVisibility(View.VISIBLE);
                    layoutMedalContainer.setVisibility(View.GONE);
                    // Missed missions always get the black background whether or not they are
                    // time-based, and the proceed button is hidden, leaving delete as the only
                    // visible button of the two.
                    layoutContainer.setBackgroundResource(R.color.color_black_50);
                    textViewDesc.setText(itemView.getResources().getString(R.string.mission_textview_missed, parent.getName()));
                    textViewPoint.setVisibility(View.GONE);
                    buttonDelete.setImageResource(R.drawable.selector_mission_button_trash);
                    buttonProceed.setImageResource(R.drawable.selector_mission_button_proceed);
                    buttonProceed.setVisibility(View.GONE);
                    // Missed icons, like completed ones, do not depend on the time-based flag.
                    switch (parent.getMissionType()) {
                        case Mission.MissionType.OBJECTIVE:
                            drawableRes = R.drawable.ic_mission_image_missed_objective;
                            break;
                        case Mission.MissionType.POLL_VOTE:
                            drawableRes = R.drawable.ic_mission_image_missed_pollvote;
                            break;
                        case Mission.MissionType.POST_QUESTION:
                            drawableRes = R.drawable.ic_mission_image_missed_postquestion;
                            break;
                        case Mission.MissionType.SCANQR:
                            drawableRes = R.drawable.ic_mission_image_missed_scanqr;
                            break;
                        case Mission.MissionType.DYNAMIC_FORM:
                            drawableRes = R.drawable.ic_mission_image_missed_saleslead;
                            break;
                        case Mission.MissionType.UPLOAD_IMAGE:
                            drawableRes = R.drawable.ic_mission_image_missed_upload_image;
                            break;
                    }
                    imageViewMissionPic.setImageResource(drawableRes);
                    break;
                case Mission.State.SKIPPED: //Skipped Mission
                    layoutActionContainer.setVisibility(View.VISIBLE);
                    layoutMedalContainer.setVisibility(View.GONE);
                    // Skipped missions follow the NEW rules for background and icons, but they
                    // wrap the name in the skipped string, use the trash and redo images, and keep
                    // proceed visible.
                    layoutContainer.setBackgroundResource(
                            parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED ? R.color.color_red_50 : R.color.color_black_50);
                    textViewDesc.setText(itemView.getResources().getString(R.string.mission_textview_skipped, parent.getName()));
                    textViewPoint.setVisibility(View.GONE);
                    buttonDelete.setImageResource(R.drawable.selector_mission_button_trash);
                    buttonProceed.setImageResource(R.drawable.selector_mission_button_redo);
                    buttonProceed.setVisibility(View.VISIBLE);
                    // Same icon choice as NEW, with the clock variant for time-based missions.
                    switch (parent.getMissionType()) {
                        case Mission.MissionType.OBJECTIVE:
                            if (parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED) {
                                drawableRes = R.drawable.ic_mission_image_clock_objective;
                            } else {
                                drawableRes = R.drawable.ic_mission_image_objective;
                            }
                            break;
                        case Mission.MissionType.POLL_VOTE:
                            if (parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED) {
                                drawableRes = R.drawable.ic_mission_image_clock_pollvote;
                            } else {
                                drawableRes = R.drawable.ic_mission_image_pollvote;
                            }
                            break;
                        case Mission.MissionType.POST_QUESTION:
                            if (parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED) {
                                drawableRes = R.drawable.ic_mission_image_clock_postquestion;
                            } else {
                                drawableRes = R.drawable.ic_mission_image_postquestion;
                            }
                            break;
                        case Mission.MissionType.SCANQR:
                            if (parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED) {
                                drawableRes = R.drawable.ic_mission_image_clock_scanqr;
                            } else {
                                drawableRes = R.drawable.ic_mission_image_scanqr;
                            }
                            break;
                        case Mission.MissionType.DYNAMIC_FORM:
                            if (parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED) {
                                drawableRes = R.drawable.ic_mission_image_clock_saleslead;
                            } else {
                                drawableRes = R.drawable.ic_mission_image_saleslead;
                            }
                            break;
                        case Mission.MissionType.UPLOAD_IMAGE:
                            if (parent.getIsTimeBased() == Mission.TimeBased.TIMEBASED) {
                                drawableRes = R.drawable.ic_mission_image_clock_upload_image;
                            } else {
                                drawableRes = R.drawable.ic_mission_image_upload_image;
                            }
                            break;
                    }
                    imageViewMissionPic.setImageResource(drawableRes);
                    break;
            }
        }

        @Override
        public boolean shouldItemViewClickToggleExpansion() {
            // Returning false stops a tap anywhere on the row from toggling expansion, so only
            // buttonExpand opens or closes the detail row, while the middle area and picture post
            // VIEW_INFO instead.
            return false;
        }
    }
}
