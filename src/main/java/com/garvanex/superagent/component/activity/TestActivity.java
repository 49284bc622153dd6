/*
 * Test screen where each press of the add button appends a new EditText, filled with a random
 * UUID, to the container layout.
 */
package com.garvanex.superagent.component.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvanex.superagent.R;

import java.util.UUID;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);

        Button addButton = (Button) findViewById(R.id.test_add);
        container = (LinearLayout) findViewById(R.id.test_container);

        addButton.setOnClickListener(this);
    }

    /**
     * Every click adds a new full-width, wrap-height field below the earlier ones; nothing is ever
     * removed.
     */
    @Override
    public void onClick(View v) {
        EditText editText = new EditText(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 8 here is 8 px, not dp.
        layoutParams.setMargins(0, 8, 0, 0);
        editText.setLayoutParams(layoutParams);
        editText.setText(UUID.randomUUID().toString());
        editText.setBackgroundResource(R.drawable.ic_common_listitem_elementbg);
        container.addView(editText);
    }
}
