/*
 * Shows the leaderboard layout under the shared header, sets the header title to the leaderboard
 * string and closes the screen when the back button is pressed.
 */
package com.garvanex.superagent.component.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.base.BaseActivity;

public class LeaderboardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        // The back button and title use the shared header ids, so the layout must include that
        // header or these lookups return null.
        ImageButton imagebuttonBack = (ImageButton) findViewById(R.id.common_button_navigation);
        imagebuttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView textViewTitle = (TextView) findViewById(R.id.common_textview_title);
        textViewTitle.setText(R.string.common_textview_leaderboard);
    }

}
