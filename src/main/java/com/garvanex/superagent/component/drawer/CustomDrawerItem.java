/*
 * Badge-capable drawer entry that inflates the sidebar_item layout and, on each bind, replaces the
 * item background with the common list-item selector and applies fixed margins to the row.
 */
package com.garvanex.superagent.component.drawer;

import android.view.ViewGroup;

import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem;
import com.garvanex.superagent.R;

import java.util.List;

public class CustomDrawerItem extends AbstractBadgeableDrawerItem<CustomDrawerItem> {

    @Override
    public int getLayoutRes() {
        return R.layout.sidebar_item;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);

        viewHolder.itemView.setBackgroundResource(R.drawable.selector_common_listitem_elementbg);

        // Margins are set only when the parent supplies margin-capable params; setMargins takes
        // raw pixels, so 8 px does not scale with screen density.
        if (viewHolder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            p.setMargins(8, 8, 8, 0);
        }
    }
}
