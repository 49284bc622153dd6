/*
 * Shows a poll's results read-only. Each row shows an option's answer, a checked or unchecked icon
 * depending on whether it is the user's own choice, and a vote-count label built from a plurals
 * resource. Rows come from the options list of the response given at construction, and no click
 * handling is attached.
 */
package com.garvanex.superagent.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanex.superagent.R;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.util.QuantityUtil;

public class PollVoteResultAdapter extends RecyclerView.Adapter<PollVoteResultAdapter.PollVoteViewHolder> {

    /**
     * Read for the option list and for getUserOption(), which decides which row is marked.
     */
    private ViewMissionResponse detail;

    public PollVoteResultAdapter(ViewMissionResponse detail){
        this.detail = detail;
    }

    @Override
    public PollVoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_pollvote_voting_result, parent, false);
        return new PollVoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PollVoteViewHolder holder, int position) {
        holder.bind(detail.getMissionOptions().get(position));
    }


    @Override
    public int getItemCount() {
        return detail.getMissionOptions().size();
    }

    /**
     * An inner class, so bind can compare each option against the adapter's detail.
     */
    public class PollVoteViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageCheckbox;
        private TextView textviewContent;
        private TextView textviewTotal;

        public PollVoteViewHolder(View itemView) {
            super(itemView);
            imageCheckbox   = (ImageView) itemView.findViewById(R.id.pollvote_image_checkbox);
            textviewContent = (TextView) itemView.findViewById(R.id.pollvote_textview_content);
            textviewTotal   = (TextView) itemView.findViewById(R.id.pollvote_textview_total);

        }

        /**
         * Every bind sets text, icon and count, so a recycled row never keeps the previous
         * option's values.
         */
        public void bind(ViewMissionResponse.MissionOptions missionOption){
            textviewContent.setText(missionOption.getAnswer());
            // Logs the vote count of every option each time a row is bound.
            Log.i(PollVoteResultAdapter.class.getName(), "total vote:" + missionOption.getTotalVote());
            // getAid() must not be null, since equals is called on it; if the option's aid equals
            // the user's option the checked drawable is shown, otherwise the unchecked one.
            imageCheckbox.setImageResource(missionOption.getAid().equals(detail.getUserOption())? R.drawable.ic_common_image_checked:R.drawable.ic_common_image_unchecked);
            // The vote count is passed together with a plurals resource id, so the label's wording
            // can depend on the number.
            textviewTotal.setText(QuantityUtil.getQuantityString(itemView.getResources(), R.plurals.missionresult_textview_totalvote, missionOption.getTotalVote()));
        }
    }
}
