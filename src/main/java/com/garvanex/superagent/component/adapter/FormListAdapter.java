/*
 * Shows a list of submitted forms in a RecyclerView, one row per form: its points as a plural
 * string, its submission time, and up to four display values joined into two lines. Tapping a row
 * serializes that form to JSON and starts ViewFormActivity with it under the "form" extra.
 * setForms swaps the list reference and does not itself notify the RecyclerView.
 */
package com.garvanex.superagent.component.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvanex.superagent.R;
import com.garvanex.superagent.component.activity.ViewFormActivity;
import com.garvanex.superagent.component.adapter.model.Form;
import com.garvanex.superagent.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FormListAdapter extends RecyclerView.Adapter<FormListAdapter.FormViewHolder> {
    private List<Form> forms;

    public FormListAdapter(final List<Form> forms) {
        this.forms = forms;
    }

    @Override
    public FormViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View formView = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.listitem_saleslead_formlist,
                                                parent,
                                                false);

        return new FormViewHolder(formView);
    }

    @Override
    public void onBindViewHolder(final FormViewHolder holder, final int position) {
        // Rows read the list the adapter holds at bind time, so after setForms the rows only
        // change once the RecyclerView is refreshed.
        holder.bind(forms.get(position));
    }

    @Override
    public int getItemCount() {
        return forms.size();
    }

    public void setForms(final List<Form> forms) {
        this.forms = forms;
    }

    public class FormViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewRow1;

        private TextView textViewRow2;

        private TextView textViewPoints;

        private TextView textViewSubmitted;

        public FormViewHolder(final View formView) {
            super(formView);

            textViewRow1 = (TextView) formView.findViewById(R.id.saleslead_textview_row1);
            textViewRow2 = (TextView) formView.findViewById(R.id.saleslead_textview_row2);
            textViewSubmitted = (TextView) formView.findViewById(R.id.saleslead_textview_submitted);
            textViewPoints = (TextView) formView.findViewById(R.id.saleslead_textview_point);

            formView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time. It is NO_POSITION (-1) while the row
                    // is being removed or laid out, and such a tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final Intent i = new Intent(formView.getContext(), ViewFormActivity.class);

                    // The form is passed as a JSON string, so the receiving activity must parse
                    // the "form" extra back from JSON.
                    i.putExtra("form",
                            JsonUtil.toJson(forms.get(getAdapterPosition())));

                    formView.getContext().startActivity(i);
                }
            });
        }

        public void bind(final Form form) {
            // The points value serves both as the plural selector and as the format argument, so 1
            // and 5 can pick different wordings.
            textViewPoints.setText(itemView.getResources()
                                           .getQuantityString(R.plurals.mission_textview_point,
                                                              form.getPoints(),
                                                              form.getPoints()));

            // The pattern gives a two-digit day, an abbreviated month, a four-digit year and a
            // 12-hour time with an AM/PM marker, in the default locale and time zone.
            textViewSubmitted.setText(itemView.getResources().getString(R.string.saleslead_textview_submitted_on,
                                                                        new SimpleDateFormat("dd-MMM-yyyy, h:mma").format(new Date(form.getSubmittedDate()))));

            // Missing display values become "", so a form with fewer than four values still fills
            // both lines.
            String col1Data = (form.getDisplayValues().size() > 0) ? form.getDisplayValues().get(0) : "";

            String col2Data = (form.getDisplayValues().size() > 1) ? form.getDisplayValues().get(1) : "";

            String col3Data = (form.getDisplayValues().size() > 2) ? form.getDisplayValues().get(2) : "";

            String col4Data = (form.getDisplayValues().size() > 3) ? form.getDisplayValues().get(3) : "";

            // Values 1 and 2 are joined as "A | B" only when both are non-empty. ["Ann", "Lee"]
            // gives "Ann | Lee", ["", "Lee"] gives "Lee", and ["Ann"] gives "Ann".
            if(col1Data != null && !col1Data.isEmpty() &&
                    col2Data != null && !col2Data.isEmpty()) {
                col1Data += " | ";
            }

            if(col2Data != null && !col2Data.isEmpty()) {
                col1Data += col2Data;
            }

            Spannable span1 = new SpannableString(col1Data);

            // The first bar found is coloured, even one inside a value. The span runs from index-1
            // up to, but not including, index+1: for "Ann | Lee" the bar is at 4, so characters 3
            // and 4, the space and the bar, turn green.
            int col1SeparatorIndex = (col1Data != null) ? col1Data.indexOf("|") : -1;

            if(col1SeparatorIndex != -1) {
                span1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(),
                        R.color.color_green)), col1SeparatorIndex - 1, col1SeparatorIndex + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The second line repeats the same joining and colouring for display values 3 and 4.
            if(col3Data != null && !col3Data.isEmpty() &&
                    col4Data != null && !col4Data.isEmpty()) {
                col3Data += " | ";
            }

            if(col4Data != null && !col4Data.isEmpty()) {
                col3Data += col4Data;
            }

            Spannable span2 = new SpannableString(col3Data);

            int col2SeparatorIndex = (col3Data != null) ? col3Data.indexOf("|") : -1;

            if(col2SeparatorIndex != -1) {
                span2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(),
                        R.color.color_green)), col2SeparatorIndex - 1, col2SeparatorIndex + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            textViewRow1.setText(span1);

            textViewRow2.setText(span2);
        }
    }

    /**
     * Builds a date pattern with a quoted ordinal suffix for the given day of the month. Days 11
     * to 13 always get "th"; other days use their last digit, so 1, 21 and 31 give "st", 22 gives
     * "nd", 23 gives "rd", and 12 gives "th".
     */
    private String getFormat(final long dateInMillis) {
        // Add the date suffix.
        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(dateInMillis);

        int day = c.get(Calendar.DATE);

        if(day >= 11 && day <= 13) {
            return "d'th' MMM yyyy, h:mmaaa";
        }

        switch(day % 10) {
            case 1:
                return "d'st' MMM yyyy, h:mmaaa";
            case 2:
                return "d'nd' MMM yyyy, h:mmaaa";
            case 3:
                return "d'rd' MMM yyyy, h:mmaaa";
            default:
                return "d'th' MMM yyyy, h:mmaaa";
        }
    }
}
