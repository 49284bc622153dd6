/*
 * Lists a mission's poll options as tappable rows. Each row shows one option's answer text, and a
 * tap posts an event on the default EventBus carrying the whole mission response and the tapped
 * option. The row count, each bound row and the tapped option are all read through
 * detail.getMissionOptions() on every call, so the adapter keeps no list of its own.
 */
package com.garvanex.superagent.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanex.superagent.R;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.model.event.MissionAnsweredEvent;

import org.greenrobot.eventbus.EventBus;

public class PollVoteAdapter extends RecyclerView.Adapter<PollVoteAdapter.PollVoteViewHolder> {

    /**
     * The one mission response that counting, binding and the click handler all read; it is set
     * only in the constructor.
     */
    private ViewMissionResponse detail;

    public PollVoteAdapter(ViewMissionResponse detail){
        this.detail = detail;
    }

    @Override
    public PollVoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_pollvote_voting, parent, false);
        return new PollVoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PollVoteViewHolder holder, int position) {
        // position runs from 0 to size minus one of the same options list whose size getItemCount
        // reports.
        holder.bind(detail.getMissionOptions().get(position));
    }


    @Override
    public int getItemCount() {
        return detail.getMissionOptions().size();
    }

    /**
     * An inner (non-static) class, so the click listener can reach the adapter's detail field.
     */
    public class PollVoteViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageCheckbox;
        private TextView textviewContent;

        public PollVoteViewHolder(View itemView) {
            super(itemView);
            imageCheckbox   = (ImageView) itemView.findViewById(R.id.pollvote_image_checkbox);
            textviewContent = (TextView) itemView.findViewById(R.id.pollvote_textview_content);

            // The listener is attached once per holder, not per bind, so the option is looked up
            // by the holder's current position at tap time; a holder recycled from row 0 to row 3
            // posts option 3.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() can be NO_POSITION during a layout change; such a tap
                    // is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Both setters return the event, so one chained call builds it with the
                    // response and the chosen option.
                    EventBus.getDefault().post(new MissionAnsweredEvent().setDetail(detail).setAnswer(detail.getMissionOptions().get(getAdapterPosition())));
                }
            });

        }

        /**
         * Only the answer text changes per row.
         */
        public void bind(ViewMissionResponse.MissionOptions missionOption){
            textviewContent.setText(missionOption.getAnswer());
        }
    }
}
