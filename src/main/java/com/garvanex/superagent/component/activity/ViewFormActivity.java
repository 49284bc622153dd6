/*
 * Read-only view of a submitted form. The Form arrives as JSON in the FORM intent extra and is
 * deserialized with JsonUtil. The header shows its name and its submission time. Each form detail
 * is then appended to the content layout in list order, either as a disabled checkbox or as a bold
 * label with a fixed-height value box under it.
 */
package com.garvanex.superagent.component.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.adapter.model.Form;
import com.garvanex.superagent.model.api.FormListingResponse;
import com.garvanex.superagent.model.api.ViewFormResponse;
import com.garvanex.superagent.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewFormActivity extends AppCompatActivity {
    /**
     * Intent extra key; the caller must put the Form as a JSON string under it.
     */
    public static final String FORM = "form";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_form);

        // The TypeToken tells JsonUtil which type to build from the JSON extra.
        Form form = JsonUtil.fromJson(getIntent().getStringExtra(FORM), new TypeToken<Form>(){});

        // Pattern gives day, short month name and year, then hour, minutes and an AM/PM marker,
        // formatted in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy, h:mmaaa");

        ImageButton navigationButton = (ImageButton) findViewById(R.id.common_button_navigation);
        TextView titleTextView = (TextView) findViewById(R.id.common_textview_title);
        ImageView iconImageView = (ImageView) findViewById(R.id.common_image_missionicon);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.formdetail_layout_content);
        TextView submittedTextView = (TextView) findViewById(R.id.formdetail_textview_submitted);

        navigationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        titleTextView.setText(form.getName());
        iconImageView.setImageResource(R.drawable.ic_common_image_saleslead);
        // getSubmittedDate() is read as epoch milliseconds and put into the submitted string
        // resource as its format argument.
        String submittedDate = getResources().getString(R.string.formdetail_textview_submitted, sdf.format(new Date(form.getSubmittedDate().longValue())));
        submittedTextView.setText(submittedDate);

        // Pixel sizes are read once before the loop and shared by every value box; labels read
        // their own margin.
        int formMarginTop = getResources().getDimensionPixelSize(R.dimen.common_textview_form_margin_top);
        int paddingVertical = getResources().getDimensionPixelSize(R.dimen.common_textview_form_padding_vertical);
        int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.common_textview_form_padding_horizontal);

        for (FormListingResponse.FormDetail detail : form.getFormDetails()) {
            // Field type 2 is shown as a read-only checkbox
            if (detail.getFieldType() != null && detail.getFieldType().intValue() == ViewFormResponse.FieldType.CHECKBOX) {
                // A checkbox gets no separate label: its own text is the field label, with the
                // label top margin.
                int formLabelMarginTop = getResources().getDimensionPixelSize(R.dimen.common_textview_form_label_margin_top);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, formLabelMarginTop, 0, 0);
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(detail.getFieldLabel());
                // Checked only when the value is exactly "1"; any other value, null included,
                // leaves it unchecked.
                checkBox.setChecked("1".equals(detail.getFieldValue()));
                // Disabled so the submitted answer can't be changed on this screen.
                checkBox.setEnabled(false);
                checkBox.setTextColor(Color.WHITE);
                checkBox.setLayoutParams(layoutParams);
                // Adding at getChildCount() appends after the children already in the layout,
                // keeping the fields in list order.
                contentLayout.addView(checkBox, contentLayout.getChildCount());
            } else {
                // Details with a null or non-checkbox field type go here: the label is appended
                // first, so it sits right above its value.
                contentLayout.addView(createLabel(detail.getFieldLabel()), contentLayout.getChildCount());
                TextView textView = new TextView(this);
                // The value box has a fixed height from the sales-lead edit text dimension, so it
                // matches the look of an input field.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.saleslead_edittext_height));
                layoutParams.setMargins(0, formMarginTop, 0, 0);
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                textView.setBackgroundResource(R.drawable.ic_shape_formfield_bg);
                textView.setTextColor(Color.WHITE);
                textView.setText(detail.getFieldValue());
                contentLayout.addView(textView, contentLayout.getChildCount());
            }
        }
    }

    /**
     * Builds a bold white label that is only as wide as its text, with the shared label top
     * margin.
     */
    private TextView createLabel(String label) {
        int formLabelMarginTop = getResources().getDimensionPixelSize(R.dimen.common_textview_form_label_margin_top);
        TextView labelTextView = new TextView(this);
        labelTextView.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        labelTextView.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, formLabelMarginTop, 0, 0);
        labelTextView.setLayoutParams(layoutParams);
        labelTextView.setText(label);
        return labelTextView;
    }
}
