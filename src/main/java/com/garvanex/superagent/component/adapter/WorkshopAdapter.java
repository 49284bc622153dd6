package com.garvanex.superagent.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvanex.superagent.R;
import com.garvanex.superagent.common.ApiConstants;
import com.garvanex.superagent.model.api.LoginResponse;
import com.garvanex.superagent.model.event.WorkshopSelectedEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists workshops as banner images; a tap posts a WorkshopSelectedEvent for the chosen one.
 */
public class WorkshopAdapter extends RecyclerView.Adapter<WorkshopAdapter.WorkshopViewHolder> {

    private List<LoginResponse.Play> workshops;

    public WorkshopAdapter(List<LoginResponse.Play> workshops){
        this.workshops = workshops;
    }

    @Override
    public WorkshopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_workshop_listing, parent, false);
        return new WorkshopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkshopViewHolder holder, int position) {
        holder.bind(workshops.get(position));
    }


    @Override
    public int getItemCount() {
        return workshops.size();
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged or the view keeps
     * the old rows and counts.
     */
    public void setWorkshops(List<LoginResponse.Play> workshops) {
        this.workshops = workshops;
    }

    public class WorkshopViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageBanner;
        private TextView textViewEnded;
        private ProgressBar progressBarLoading;

        public WorkshopViewHolder(View itemView) {
            super(itemView);
            imageBanner       = (ImageView) itemView.findViewById(R.id.workshop_image_banner);
            textViewEnded     = (TextView) itemView.findViewById(R.id.workshop_textview_ended);
            progressBarLoading = (ProgressBar) itemView.findViewById(R.id.workshop_progress_loading);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it indexes whatever list setWorkshops
                    // last stored; it is NO_POSITION during a layout pass, and the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    LoginResponse.Play workshop = workshops.get(getAdapterPosition());
                    EventBus.getDefault().post(new WorkshopSelectedEvent().setWorkshop(workshop));
                }
            });

        }

        public void bind(final LoginResponse.Play workshop){
            // A recycled row may still show the previous banner and ended label, so the spinner
            // comes back and the image and label are cleared before the new load.
            progressBarLoading.setVisibility(View.VISIBLE);
            imageBanner.setImageDrawable(null);
            textViewEnded.setVisibility(View.GONE);

            Picasso.with(itemView.getContext()).load(ApiConstants.banner(workshop.getBannerName())).error(R.drawable.ic_broken_image).into(imageBanner,new Callback() {
                @Override
                public void onSuccess() {
                    // A loaded banner fills the row; the broken-image icon in onError is centred
                    // at its own size instead.
                    imageBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                    progressBarLoading.setVisibility(View.GONE);
                    // The ended label is set only once loading finishes, in both outcomes, so it
                    // stays hidden while the spinner shows; a workshop ends when its end time is
                    // before now.
                    textViewEnded.setVisibility(workshop.getEndDate_millis()<System.currentTimeMillis()? View.VISIBLE : View.GONE);
                }

                @Override
                public void onError() {
                    imageBanner.setScaleType(ImageView.ScaleType.CENTER);
                    progressBarLoading.setVisibility(View.GONE);
                    textViewEnded.setVisibility(workshop.getEndDate_millis()<System.currentTimeMillis()? View.VISIBLE : View.GONE);
                }
            });
        }
    }
}
