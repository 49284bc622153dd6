/*
 * Shows leaderboard entries in a RecyclerView, one row per LeaderboardItem, with its rank, labels,
 * points and profile picture. The three setters return the adapter so they can be chained, and
 * they must be called before binding: the item list feeds the rows, markerValue picks out the
 * current user's row by comparing each item's field value, and imageFileType is passed with each
 * item's image name to ApiConstants.image to build what Picasso loads. Consecutive items with the
 * same position show "=" in place of a rank.
 */
package com.garvanex.superagent.component.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanex.superagent.R;
import com.garvanex.superagent.common.ApiConstants;
import com.garvanex.superagent.component.adapter.model.LeaderboardItem;
import com.garvanex.superagent.util.QuantityUtil;
import com.garvanex.superagent.util.RankingUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {
    /**
     * Starts as an empty list, so the count is 0 until setLeaderboardItems supplies items. The
     * setter replaces the reference and does not notify the RecyclerView.
     */
    private List<LeaderboardItem> leaderboardItems = new ArrayList<>();

    /**
     * A row is highlighted as the current user when its field value equals this value.
     */
    private String markerValue;

    private String imageFileType;

    public LeaderboardAdapter setLeaderboardItems(final List<LeaderboardItem> leaderboardItems) {
        this.leaderboardItems = leaderboardItems;

        return this;
    }

    public LeaderboardAdapter setMarkerValue(final String markerValue) {
        this.markerValue = markerValue;

        return this;
    }

    public LeaderboardAdapter setImageFileType(final String imageFileType) {
        this.imageFileType = imageFileType;

        return this;
    }

    @NonNull
    @Override
    public LeaderboardViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View listitemView = LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.listitem_leaderboard_monthly,
                                                   parent,
                                                   false);

        return new LeaderboardViewHolder(listitemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final LeaderboardViewHolder holder, final int position) {
        holder.bind(leaderboardItems.get(position));
    }

    @Override
    public int getItemCount() {
        return leaderboardItems.size();
    }

    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        private TextView textviewRanking;

        private ImageView imageProfile;

        private TextView textviewMainLabel;

        private TextView textviewSubLabel;

        private TextView textviewPoints;

        public LeaderboardViewHolder(final View listitemView) {
            super(listitemView);

            textviewRanking = (TextView) listitemView.findViewById(R.id.leaderboard_textview_ranking);

            imageProfile = (ImageView) listitemView.findViewById(R.id.leaderboard_image_profile);

            textviewMainLabel = (TextView) listitemView.findViewById(R.id.leaderboard_textview_name);

            textviewSubLabel = (TextView) listitemView.findViewById(R.id.leaderboard_textview_alias);

            textviewPoints = (TextView) listitemView.findViewById(R.id.leaderboard_textview_points);
        }

        public void bind(final LeaderboardItem item) {
            // Compare the current position and last entry's position.
            final int adapterPosition = getAdapterPosition();

            // Handle number equality.
            boolean isNumberEqual = false;

            // Only the item directly above is compared, and the first row, or a row whose position
            // is NO_POSITION (-1), never counts as tied. With positions 3, 3, 5 the rows show the
            // rank text for 3, then "=", then the rank text for 5.
            if(adapterPosition > 0) {
                final LeaderboardItem previousItem = leaderboardItems.get(adapterPosition - 1);

                isNumberEqual = item.getPosition().equals(previousItem.getPosition());
            }

            final boolean isCurrentUser = item.getFieldValue().equals(markerValue);

            // Get all the required values.
            final String ranking = isNumberEqual ? "=" : RankingUtil.getRanking(itemView.getContext(), item.getPosition());

            final String points = QuantityUtil.getQuantityString(itemView.getContext().getResources(),
                    R.plurals.leaderboard_textview_point,
                    item.getPoints());

            // Get the main label.
            final String mainLabel = item.getMainLabel();

            // Get the sub label.
            final String subLabel = item.getSubLabel();

            // Set the marker background resource.
            itemView.setBackgroundResource(isCurrentUser ? R.drawable.ic_leaderboard_userbg :
                    R.drawable.ic_common_listitem_elementbg);

            // Set the text color.
            textviewSubLabel.setTextColor(isCurrentUser ?
                    ContextCompat.getColor(itemView.getContext(), R.color.color_white) :
                    ContextCompat.getColor(itemView.getContext(), R.color.color_grey_D8D8D8));

            textviewPoints.setTextColor(isCurrentUser ?
                    ContextCompat.getColor(itemView.getContext(), R.color.color_white) :
                    ContextCompat.getColor(itemView.getContext(), R.color.color_grey_D1D1D1));

            // Update the text views.
            textviewRanking.setText(ranking);

            // The main label is trimmed, but the sub label is shown as given. The sub label's view
            // is hidden entirely when it is null or only whitespace.
            textviewMainLabel.setText(mainLabel.trim());

            if(subLabel != null && !subLabel.trim().isEmpty()) {
                textviewSubLabel.setVisibility(View.VISIBLE);

                textviewSubLabel.setText(subLabel);
            }
            else {
                textviewSubLabel.setVisibility(View.GONE);
            }

            textviewPoints.setText(points);

            // Load the user's profile picture.
            Picasso.with(itemView.getContext())
                   .load(ApiConstants.image(item.getImageName(), imageFileType))
                   .into(imageProfile);
        }
    }
}
