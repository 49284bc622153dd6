package com.garvanex.superagent.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvanex.superagent.R;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.model.event.MissionAnsweredEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists a mission's answer options, and a tap posts the chosen option on the default EventBus.
 */
public class McqAnswerAdapter extends RecyclerView.Adapter<McqAnswerAdapter.AnswerViewHolder> {

  private ViewMissionResponse detail;

  public McqAnswerAdapter(ViewMissionResponse detail) {
    this.detail = detail;
  }

  @Override
  public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_mcq_answers, parent, false);
    return new AnswerViewHolder(view);
  }

  /**
   * Rows map one-to-one, by index, to getMissionOptions().
   */
  @Override
  public void onBindViewHolder(AnswerViewHolder holder, int position) {
    holder.bind(detail.getMissionOptions().get(position));
  }

  @Override
  public int getItemCount() {
    return detail.getMissionOptions().size();
  }

  public class AnswerViewHolder extends RecyclerView.ViewHolder {
    private TextView textviewAnswer;

    public AnswerViewHolder(View itemView) {
      super(itemView);
      textviewAnswer = (TextView) itemView.findViewById(R.id.mcq_textview_answer);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The option is looked up by getAdapterPosition() at click time, so the listener stays
          // correct when the holder is reused for another row; it is NO_POSITION while the row is
          // removed or laid out, and such a tap is ignored.
          if (getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
          }
          EventBus.getDefault().post(new MissionAnsweredEvent()
              .setDetail(detail)
              .setAnswer(detail.getMissionOptions().get(getAdapterPosition())));
        }
      });
    }

    public void bind(ViewMissionResponse.MissionOptions options) {
      textviewAnswer.setText(options.getAnswer());
    }
  }
}
