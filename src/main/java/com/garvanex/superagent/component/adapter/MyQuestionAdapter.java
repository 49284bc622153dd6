/*
 * Shows the user's questions as an expandable list whose child rows hold answer strings. Each
 * question row shows the question text, and each child row shows the answer or, when the answer is
 * null or blank, a not-answered message. Rows open only through the expand button, which collapses
 * every other question before expanding its own.
 */
package com.garvanex.superagent.component.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.adapter.model.Question;

import java.util.List;

public class MyQuestionAdapter extends ExpandableRecyclerAdapter<Question, String, MyQuestionAdapter.QuestionViewHolder, MyQuestionAdapter.AnswerViewHolder> {

    public MyQuestionAdapter(@NonNull List<Question> parentList) {
        super(parentList);
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View view = LayoutInflater.from(parentViewGroup.getContext())
                .inflate(R.layout.listitem_question_main, parentViewGroup, false);
        return new QuestionViewHolder(view);
    }

    @NonNull
    @Override
    public AnswerViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View view = LayoutInflater.from(childViewGroup.getContext())
                .inflate(R.layout.listitem_question_child, childViewGroup, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(@NonNull QuestionViewHolder parentViewHolder, int parentPosition,
                                       @NonNull Question parent) {
        parentViewHolder.bind(parent);
    }

    @Override
    public void onBindChildViewHolder(@NonNull AnswerViewHolder childViewHolder, int parentPosition,
                                      int childPosition, @NonNull String child) {
        // Unlike the mission list, the child row here is bound from its own String rather than
        // from the parent.
        childViewHolder.bind(child);
    }

    public class AnswerViewHolder extends ChildViewHolder<String> {
        private TextView textviewAnswer;

        public AnswerViewHolder(@NonNull View itemView) {
            super(itemView);
            textviewAnswer = itemView.findViewById(R.id.question_textview_answer);
        }

        void bind(String answer) {
            // trim() makes an answer made only of spaces count as unanswered, just like a null or
            // empty one.
            textviewAnswer.setText(
                    answer == null || answer.trim().isEmpty() ?
                            itemView.getContext().getString(R.string.myquestion_textview_not_answered) :
                            answer
            );
        }
    }

    public class QuestionViewHolder extends ParentViewHolder<Question, String> {
        private TextView textviewQuestion;
        private ImageButton buttonExpand;

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            textviewQuestion = itemView.findViewById(R.id.question_textview_question);
            buttonExpand = itemView.findViewById(R.id.question_button_expand);
            // This guards against a layout without the expand button. In that case nothing in this
            // holder can expand the row, because item-view taps are turned off below.
            if (buttonExpand != null) {
                buttonExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isExpanded()) {
                            collapseView();
                        } else {
                            // Collapsing all parents before expanding means opening one question
                            // closes any other open one.
                            collapseAllParents();
                            expandView();
                        }
                    }
                });
            }
        }

        void bind(Question parent) {
            textviewQuestion.setText(parent.getQuestion());
        }

        @Override
        public boolean shouldItemViewClickToggleExpansion() {
            // False means taps on the question row itself never toggle expansion, so only
            // buttonExpand does.
            return false;
        }
    }
}
