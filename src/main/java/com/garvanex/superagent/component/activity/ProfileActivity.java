/*
 * Profile screen: sets the profile layout, sets the shared header title to the profile string, and
 * closes the activity when the navigation button is pressed.
 */
package com.garvanex.superagent.component.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.base.BaseActivity;

public class ProfileActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        ImageButton imageButton = (ImageButton) findViewById(R.id.common_button_navigation);
        TextView textViewTitle = (TextView) findViewById(R.id.common_textview_title);

        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Only the title is set here; the layout supplies the rest of the screen.
        textViewTitle.setText(R.string.common_textview_profile);
    }
}
