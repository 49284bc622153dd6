/*
 * Shows a multiple-choice mission's options after it has been answered, marking each option
 * against the correct answer id and the id the user chose. Each row gets a background and tick
 * icon that depend on which of those two ids match its own, and rows matching neither are reset to
 * the plain look.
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

public class McqResultAdapter extends RecyclerView.Adapter<McqResultAdapter.AnswerViewHolder> {

  private ViewMissionResponse detail;

  public McqResultAdapter(ViewMissionResponse detail) {
    this.detail = detail;
  }

  @Override
  public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_mcq_answers_with_icon, parent, false);
    return new AnswerViewHolder(view);
  }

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
    private ImageView imageTick;

    public AnswerViewHolder(View itemView) {
      super(itemView);
      textviewAnswer = (TextView) itemView.findViewById(R.id.mcq_textview_answer);
      imageTick = (ImageView) itemView.findViewById(R.id.mcq_image_tick);
    }

    public void bind(ViewMissionResponse.MissionOptions options) {
      textviewAnswer.setText(options.getAnswer());

      // Order matters: an option that is both chosen and correct must be caught here before the
      // correct-only branch. Example with options A, B and C where B is correct and the user
      // picked C: B gets the correct background and the complete tick, C gets the incorrect
      // background and the incomplete tick, and A is plain.
      if(options.getAid().equals(detail.getUserOption()) && detail.getMissionDetails().getAid().equals(options.getAid())) {
        itemView.setBackgroundResource(R.drawable.ic_mcq_image_correct_bordered);
        imageTick.setVisibility(View.VISIBLE);
        imageTick.setImageResource(R.drawable.ic_missionresult_image_complete);
      } else if(detail.getMissionDetails().getAid().equals(options.getAid())) {
        itemView.setBackgroundResource(R.drawable.ic_mcq_image_correct);
        imageTick.setVisibility(View.VISIBLE);
        imageTick.setImageResource(R.drawable.ic_missionresult_image_complete);
      } else if(options.getAid().equals(detail.getUserOption())) {
        itemView.setBackgroundResource(R.drawable.ic_mcq_image_incorrect);
        imageTick.setVisibility(View.VISIBLE);
        imageTick.setImageResource(R.drawable.ic_missionresult_image_incomplete);
      } else {
        // Holders are reused for other rows, so a row matching neither id must have its tick
        // hidden and its background restored, or it would keep the marking from its last use.
        imageTick.setVisibility(View.GONE);
        itemView.setBackgroundResource(R.drawable.ic_common_listitem_elementbg);
      }
    }
  }
}
