/*
 * Handles the question-writing screen: it strips line breaks as the user types, shows how many of
 * 150 characters remain, and posts non-blank text as a PostQuestionEvent. It subscribes to the
 * event bus only between onResume and onPause. Keyboard events hide or show the header, post and
 * clear controls, and a PostQuestionCompletedEvent empties the input.
 */
package com.garvanex.superagent.component.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvanex.superagent.R;
import com.garvanex.superagent.model.event.KeyboardEvent;
import com.garvanex.superagent.model.event.PostQuestionCompletedEvent;
import com.garvanex.superagent.model.event.PostQuestionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MissionQuestionPostQuestionFragment extends Fragment implements View.OnClickListener {

    private LinearLayout layoutHeaderContainer;
    private EditText editTextQuestion;
    private Button buttonPost;
    private ImageButton buttonClear;
    private TextView textViewCharacterLeft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mission_question_post_question, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutHeaderContainer = (LinearLayout) view.findViewById(R.id.postquestion_layout_header_container);
        editTextQuestion = (EditText) view.findViewById(R.id.postquestion_edittext_question);
        buttonPost = (Button) view.findViewById(R.id.postquestion_button_post);
        buttonClear = (ImageButton) view.findViewById(R.id.postquestion_button_clear);
        textViewCharacterLeft = (TextView) view.findViewById(R.id.postquestion_textview_character_left);

        buttonPost.setOnClickListener(this);
        buttonClear.setOnClickListener(this);
        editTextQuestion.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remove line breaks from the question. The replace calls this watcher again,
                // which removes the remaining ones and updates the counter, so this pass stops.
                for(int i = s.length(); i > 0; i--) {
                    if(s.subSequence(i - 1, i).toString().equals("\n")) {
                        s.replace(i - 1, i, "");
                        return;
                    }
                }
                // The remaining count is 150 minus the current length; for example, a 12-character
                // question gives 138. getQuantityString picks the plural form from that count.
                int characterLeft = 150 - s.length();
                String text = getResources().getQuantityString(R.plurals.firsttime_textview_characters_left, characterLeft, characterLeft);
                textViewCharacterLeft.setText(text);
            }
        });

        // Sets the starting counter for an empty field, before the watcher has run.
        String text = getResources().getQuantityString(R.plurals.firsttime_textview_characters_left, 150,
                150);
        textViewCharacterLeft.setText(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.postquestion_button_post) {
            String question = editTextQuestion.getText().toString();
            // Blank or whitespace-only input is ignored. Non-blank text is posted untrimmed, with
            // any leading or trailing spaces kept.
            if(!question.trim().isEmpty()) {
                EventBus.getDefault().post(new PostQuestionEvent().setQuestion(question));
            }
        }
        else if(v.getId() == R.id.postquestion_button_clear) {
            // Clearing the text fires the watcher, which resets the counter to 150.
            editTextQuestion.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyboardEvent event) {
        // While the keyboard is shown, the header, post button and clear button are hidden, and
        // all three return when it closes.
        if(event.isKeyboardShown()) {
            layoutHeaderContainer.setVisibility(View.GONE);
            buttonPost.setVisibility(View.GONE);
            buttonClear.setVisibility(View.GONE);
        }
        else {
            layoutHeaderContainer.setVisibility(View.VISIBLE);
            buttonPost.setVisibility(View.VISIBLE);
            buttonClear.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostQuestionCompletedEvent event) {
        // Emptying the field after a completed post also resets the counter through the text
        // watcher.
        editTextQuestion.setText("");
    }
}
