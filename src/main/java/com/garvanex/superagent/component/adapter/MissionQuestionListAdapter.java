/*
 * Lists posted questions in a flat RecyclerView and marks the ones whose uid matches the uid set
 * on the adapter. The caller fills the adapter through two chained setters, and bind() styles each
 * row from the question's feedback type, like count, points and author. Taps are not handled here.
 * The like button posts a LikeQuestionEvent with the row index and question, and a tap elsewhere
 * on the row posts a QuestionClickedEvent, both on the default EventBus.
 */
package com.garvanex.superagent.component.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvanex.superagent.R;
import com.garvanex.superagent.model.api.GetPostedQuestionListResponse;
import com.garvanex.superagent.model.event.LikeQuestionEvent;
import com.garvanex.superagent.model.event.QuestionClickedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MissionQuestionListAdapter extends RecyclerView.Adapter<MissionQuestionListAdapter.MissionQuestionViewHolder> {
    /**
     * Starting with an empty list makes getItemCount() return 0 before setPostedQuestionList is
     * called.
     */
    private List<GetPostedQuestionListResponse.PostedQuestion> postedQuestionList = new ArrayList<>();
    /**
     * Compared with each question's uid to flag the user's own questions, and it is 0 until setUid
     * is called.
     */
    private int uid;

    @Override
    public MissionQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_mission_question, parent, false);
        return new MissionQuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MissionQuestionViewHolder holder, int position) {
        holder.bind(postedQuestionList.get(position));
    }

    @Override
    public int getItemCount() {
        return postedQuestionList.size();
    }

    /**
     * This only swaps the list reference and does not notify the RecyclerView, so the caller must
     * notify it for rows to redraw. Binding and both click listeners read from whichever list is
     * current.
     */
    public MissionQuestionListAdapter setPostedQuestionList(List<GetPostedQuestionListResponse.PostedQuestion> postedQuestionList) {
        this.postedQuestionList = postedQuestionList;
        return this;
    }

    public MissionQuestionListAdapter setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public class MissionQuestionViewHolder extends RecyclerView.ViewHolder{
        private ImageButton buttonLike;
        private TextView textViewLike;
        private TextView textViewQuestion;
        private TextView textViewByYou;

        public MissionQuestionViewHolder(View itemView) {
            super(itemView);
            buttonLike = itemView.findViewById(R.id.missionquestion_button_like);
            textViewLike = itemView.findViewById(R.id.missionquestion_textview_like);
            textViewQuestion = itemView.findViewById(R.id.missionquestion_textview_question);
            textViewByYou = itemView.findViewById(R.id.missionquestion_textview_byyou);
            buttonLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is -1 during removal or layout; such a tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    EventBus.getDefault().post(
                            new LikeQuestionEvent()
                                    .setIndex(getAdapterPosition())
                                    .setPostedQuestion(
                                            postedQuestionList.get(getAdapterPosition()))
                    );
                }
            });
            // Same position guard as the like button, but this event carries only the question,
            // not its index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    EventBus.getDefault().post(
                            new QuestionClickedEvent()
                                    .setPostedQuestion(
                                            postedQuestionList.get(getAdapterPosition()))
                    );
                }
            });
        }

        public void bind(GetPostedQuestionListResponse.PostedQuestion postedQuestion) {
            // A feedback type of 1 gives the liked look, with a blue icon and blue count text, and
            // any other value gives white for both.
            buttonLike.setImageResource(
                    postedQuestion.getFeedbackType() == 1 ?
                            R.drawable.ic_image_like_blue :
                            R.drawable.ic_image_like_white
            );
            textViewLike.setTextColor(
                    postedQuestion.getFeedbackType() == 1 ?
                            ContextCompat.getColor(itemView.getContext(), R.color.color_like_blue) :
                            ContextCompat.getColor(itemView.getContext(), R.color.color_white)
            );
            // The like count both picks the plural form and fills the placeholder, so a count of 1
            // uses the singular form and 3 uses the plural one, following the device language's
            // plural rules.
            textViewLike.setText(
                    itemView.getResources().getQuantityString(
                            R.plurals.missionquestion_textview_likes,
                            postedQuestion.getLikeCount(),
                            postedQuestion.getLikeCount()
                    )
            );

            textViewQuestion.setText(
                    postedQuestion.getQuestion()
            );
            // A question whose uid equals the adapter's uid gets the by-you line with its points
            // and a black background, and any other question hides that line and uses grey. Both
            // branches set the background and visibility because a recycled row may have been
            // either kind.
            if (uid == postedQuestion.getUid()) {
                textViewByYou.setVisibility(View.VISIBLE);
                textViewByYou.setText(
                        itemView.getResources().getQuantityString(
                                R.plurals.missionquestion_textview_postbyyou,
                                postedQuestion.getPoints(),
                                postedQuestion.getPoints()
                        )
                );
                itemView.setBackgroundColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.color_black)
                );
            } else {
                textViewByYou.setVisibility(View.GONE);
                itemView.setBackgroundColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.color_grey_20)
                );
            }
        }
    }
}
