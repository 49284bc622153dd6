/*
 * Shows a player's levels as an expandable list in which each level row can open to show its
 * statistics. Parent rows come in two kinds: a header row, which loads the avatar image for the
 * name given to the constructor, and normal rows with text and an expand button. getParentViewType
 * picks the layout, onCreateParentViewHolder inflates it, and both kinds are bound by
 * MainViewHolder. Each child row shows one statistic with a formatted title and its value.
 */
package com.garvanex.superagent.component.adapter;

import android.support.annotation.NonNull;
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
import com.garvanex.superagent.common.ApiConstants;
import com.garvanex.superagent.component.adapter.model.LevelInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LevelAdapter extends ExpandableRecyclerAdapter<LevelInfo, LevelInfo.Statistic, LevelAdapter.MainViewHolder, LevelAdapter.SubViewHolder> {

  /**
   * The three view-type values must stay distinct, because isParentViewType tells parent rows from
   * child rows only by comparing against the two parent values.
   */
  private static final int TYPE_PARENT_HEADER = 1;
  private static final int TYPE_PARENT_NORMAL = 1 << 1;
  private static final int TYPE_CHILD         = 3;

  /**
   * Name passed to ApiConstants.avatar when binding the header row to build the address Picasso
   * loads the profile image from.
   */
  private String avatarName;

  public LevelAdapter(@NonNull List<LevelInfo> parentList, String avatarName) {
    super(parentList);
    this.avatarName = avatarName;
  }

  @Override
  public int getParentViewType(int parentPosition) {
    if(getParentList().get(parentPosition).getType() == LevelInfo.Type.HEADER) {
      return TYPE_PARENT_HEADER;
    } else {
      return TYPE_PARENT_NORMAL;
    }
  }

  @NonNull
  @Override
  public MainViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
    View view;
    // Both layouts are held by MainViewHolder, so the header layout need not contain every view a
    // normal row uses.
    if(viewType == TYPE_PARENT_HEADER) { //header
      view = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.listitem_level_header, parentViewGroup, false);
    } else {  //normal
      view = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.listitem_level_main, parentViewGroup, false);
    }
    return new MainViewHolder(view);
  }

  @NonNull
  @Override
  public SubViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
    View view = LayoutInflater.from(childViewGroup.getContext()).inflate(R.layout.listitem_level_child, childViewGroup, false);
    return new SubViewHolder(view);
  }

  @Override
  public void onBindParentViewHolder(@NonNull MainViewHolder parentViewHolder, int parentPosition, @NonNull LevelInfo levelInfo) {
    parentViewHolder.bind(levelInfo);
  }

  @Override
  public void onBindChildViewHolder(@NonNull SubViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull LevelInfo.Statistic statistic) {
    childViewHolder.bind(statistic);
  }

  @Override
  public int getChildViewType(int parentPosition, int childPosition) {
    // Every statistic row uses the same layout, so one constant serves all children.
    return TYPE_CHILD;
  }

  @Override
  public boolean isParentViewType(int viewType) {
    // Any new parent view type must be added here too, or it would be treated as a child type.
    return viewType == TYPE_PARENT_HEADER || viewType == TYPE_PARENT_NORMAL;
  }

  public class MainViewHolder extends ParentViewHolder<LevelInfo, LevelInfo.Statistic> {

    private TextView textviewContent;
    private ImageButton buttonExpand;
    private ImageView imageProfile;

    public MainViewHolder(@NonNull View itemView) {
      super(itemView);

      textviewContent = (TextView) itemView.findViewById(R.id.level_textview_content);
      buttonExpand = (ImageButton) itemView.findViewById(R.id.level_button_expand);
      imageProfile = (ImageView) itemView.findViewById(R.id.level_image_profile);

      // findViewById returns null when the inflated layout has no expand button, so the toggle
      // listener is attached only when one exists.
      if(buttonExpand != null) {
        buttonExpand.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if(isExpanded()) {
              collapseView();
            } else {
              expandView();
            }
          }
        });
      }
    }

    @Override
    public boolean shouldItemViewClickToggleExpansion() {
      // Returning false means tapping the row does nothing; only the expand button opens or closes
      // the statistics.
      return false;
    }

    public void bind(LevelInfo info) {
      if(info.getType() != LevelInfo.Type.HEADER) {
        // The expand button is hidden for a level with an empty statistics list, since expanding
        // it would show nothing.
        buttonExpand.setVisibility(info.getChildList().isEmpty() ? View.GONE : View.VISIBLE);
        textviewContent.setText(info.getContent());
      } else {
        Picasso.with(itemView.getContext()).load(ApiConstants.avatar(avatarName)).into(imageProfile);
      }
    }
  }

  public class SubViewHolder extends ChildViewHolder<LevelInfo.Statistic> {

    private TextView textviewDesc, textviewValue;

    public SubViewHolder(@NonNull View itemView) {
      super(itemView);

      textviewDesc = (TextView) itemView.findViewById(R.id.level_textview_desc);
      textviewValue = (TextView) itemView.findViewById(R.id.level_textview_value);
    }

    public void bind(LevelInfo.Statistic info) {
      // The statistic title is inserted into a formatted string resource, and the numeric value is
      // turned into text with String.valueOf.
      textviewDesc.setText(itemView.getContext().getString(R.string.leaderboard_textview_statistic_child, info.getTitle()));
      textviewValue.setText(String.valueOf(info.getValue()));
    }
  }
}
