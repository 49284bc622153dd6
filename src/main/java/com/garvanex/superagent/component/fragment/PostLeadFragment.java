/*
 * Builds an input form at runtime from the ViewFormResponse passed as JSON in the fragment
 * arguments, then validates the entries and posts them as a FormPostedEvent. onViewCreated walks
 * the form details in order. For each text, checkbox, dropdown or date field it inserts views
 * before the layout's last child and records the input view by field id in contentViewList.
 * Dropdown options are looked up in dropdownMap and otherwise read from a Realm FormFieldDto keyed
 * by form mid and field id. The chosen option of each dropdown lives in selectedDropdown, which
 * dependent dropdowns filter on, parent selections clear and validateAnswers reads together with
 * contentViewList when the submit button is pressed.
 */
package com.garvanex.superagent.component.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.garvanex.superagent.R;
import com.garvanex.superagent.dao.model.FormFieldDto;
import com.garvanex.superagent.model.api.FormAnswerRequest;
import com.garvanex.superagent.model.api.GetFieldListResponse;
import com.garvanex.superagent.model.api.ViewFormResponse;
import com.garvanex.superagent.model.event.FormPostedEvent;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.JsonUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PostLeadFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the form as JSON and onViewCreated reads it
     * back.
     */
    public static final String FORM = "form";

    /**
     * Option lists keyed by dropdown field id; onViewCreated checks here before querying Realm.
     */
    private SparseArray<List<GetFieldListResponse.FieldDetail>> dropdownMap = new SparseArray<>();
    /**
     * Chosen option per dropdown field id. It is filled from the stored value while building and
     * from the picker on selection, and cleared for fields in a trigger list. validateAnswers
     * reads it for the submitted value.
     */
    private SparseArray<GetFieldListResponse.FieldDetail> selectedDropdown = new SparseArray<>();
    /**
     * Input view per field id. validateAnswers reads answers back from it, and a dropdown
     * selection uses it to blank triggered fields.
     */
    private SparseArray<View> contentViewList = new SparseArray<>();
    private ViewFormResponse form;

    /**
     * The form is turned into a JSON string so it can travel in the argument Bundle, which the
     * framework keeps when the fragment is recreated.
     */
    public static PostLeadFragment newInstance(ViewFormResponse form) {
        PostLeadFragment fragment = new PostLeadFragment();
        Bundle args = new Bundle();
        args.putString(FORM, JsonUtil.toJson(form));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_lead, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        form = JsonUtil.fromJson(getArguments().getString(FORM), ViewFormResponse.class);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.postlead_layout_content);
        Button buttonSubmit = (Button) view.findViewById(R.id.postlead_button_submit);
        buttonSubmit.setOnClickListener(this);
        // Each view is added at getChildCount() - 1, so it lands just before the layout's current
        // last child. Generated views keep form order, and that last child stays at the end: with
        // one child, the first label goes to index 0 and the old child moves to index 1. Field
        // types other than these four add nothing.
        for (final ViewFormResponse.Detail field : form.getFormDetails()) {
            switch (field.getFieldType()) {
                case ViewFormResponse.FieldType.TEXT:
                    contentLayout.addView(createLabel(field.getFieldLabel(), field.getIsMandatory()), contentLayout.getChildCount() - 1);
                    EditText editTextContentEdit = new EditText(getContext());
                    int height = getResources().getDimensionPixelSize(R.dimen.saleslead_edittext_height);
                    LinearLayout.LayoutParams paramsContentEdit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    paramsContentEdit.setMargins(0, 8, 0, 0);
                    editTextContentEdit.setLayoutParams(paramsContentEdit);
                    editTextContentEdit.setPadding(8, 16, 8, 16);
                    editTextContentEdit.setGravity(Gravity.CENTER_VERTICAL);
                    editTextContentEdit.setBackgroundResource(R.drawable.ic_shape_textfield_bg);
                    // A field whose isEditable is anything but 1 gets grey text and is disabled
                    // below.
                    editTextContentEdit.setTextColor(field.getIsEditable() == 1 ?
                            ContextCompat.getColor(getContext(), R.color.color_black) :
                            ContextCompat.getColor(getContext(), R.color.color_grey));
                    editTextContentEdit.setText(field.getFieldValue());
                    editTextContentEdit.setSingleLine();
                    editTextContentEdit.setEnabled(field.getIsEditable() == 1);
                    switch (field.getInputType()) {
                        case ViewFormResponse.Detail.InputType.NUMERIC:
                            editTextContentEdit.setInputType(InputType.TYPE_NULL);
                            break;
                        case ViewFormResponse.Detail.InputType.NUMERIC_DECIMAL:
                            editTextContentEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            break;
                        case ViewFormResponse.Detail.InputType.PHONE:
                            editTextContentEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                            break;
                        case ViewFormResponse.Detail.InputType.EMAIL:
                            editTextContentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            break;
                        case ViewFormResponse.Detail.InputType.ALPHANUMERIC:
                            editTextContentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            break;
                    }
                    // Caps the typed length at the field size; a size of 10 stops input after 10
                    // characters.
                    editTextContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(field.getFieldSize())});
                    contentViewList.put(field.getFieldId(), editTextContentEdit);
                    contentLayout.addView(editTextContentEdit, contentLayout.getChildCount() - 1);
                    break;
                case ViewFormResponse.FieldType.CHECKBOX:
                    CheckBox checkBoxContentCheck = new CheckBox(getContext());
                    LinearLayout.LayoutParams paramsContentCheck = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsContentCheck.setMargins(0, 24, 0, 0);
                    checkBoxContentCheck.setLayoutParams(paramsContentCheck);
                    // A checkbox carries its own label, so a mandatory one gets a trailing
                    // asterisk here instead of a separate label view.
                    checkBoxContentCheck.setText(field.getIsMandatory() == 1 ? field.getFieldLabel() + "*" : field.getFieldLabel());
                    checkBoxContentCheck.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
                    checkBoxContentCheck.setTypeface(null, Typeface.BOLD);
                    // Only a stored value of exactly "1" starts the box checked; null or any other
                    // value leaves it unchecked.
                    checkBoxContentCheck.setChecked("1".equals(field.getFieldValue()));
                    contentViewList.put(field.getFieldId(), checkBoxContentCheck);
                    contentLayout.addView(checkBoxContentCheck, contentLayout.getChildCount() - 1);
                    break;
                case ViewFormResponse.FieldType.DROPDOWN:
                    // When the list is not in dropdownMap, it is read from Realm with the key
                    // mid-fieldId, so a mid of 7 and field id 3 give "7-3". A missing row or null
                    // JSON leaves the list null.
                    List<GetFieldListResponse.FieldDetail> fieldDetails = dropdownMap.get(field.getFieldId(), null);
                    if (fieldDetails == null) {
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            FormFieldDto formFieldDto = realm.where(FormFieldDto.class)
                                    .equalTo("pk", form.getMid() + "-" + field.getFieldId())
                                    .findFirst();
                            if (formFieldDto != null) {
                                String jsonDetails = formFieldDto.getFieldDetails();
                                if (jsonDetails != null)
                                    fieldDetails = JsonUtil.fromJson(jsonDetails, new TypeToken<List<GetFieldListResponse.FieldDetail>>() {
                                    });
                            }
                        } finally {
                            // Closed in finally so the instance is released even if the query or
                            // the JSON parse throws. The parsed list is built from JSON, so it
                            // does not depend on this instance staying open.
                            realm.close();
                        }
                    }
                    contentLayout.addView(createLabel(field.getFieldLabel(), field.getIsMandatory()), contentLayout.getChildCount() - 1);
                    final TextView textViewContentDropdown = new TextView(getContext());
                    int dropdownHeight = getResources().getDimensionPixelSize(R.dimen.saleslead_edittext_height);
                    LinearLayout.LayoutParams paramsContentDropdown = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dropdownHeight);
                    paramsContentDropdown.setMargins(0, 8, 0, 0);
                    textViewContentDropdown.setLayoutParams(paramsContentDropdown);
                    textViewContentDropdown.setGravity(Gravity.CENTER_VERTICAL);
                    textViewContentDropdown.setPadding(8, 16, 8, 16);
                    textViewContentDropdown.setBackgroundResource(R.drawable.ic_shape_textfield_bg);
                    textViewContentDropdown.setTextColor(field.getIsEditable() == 1 ?
                            ContextCompat.getColor(getContext(), R.color.color_black) :
                            ContextCompat.getColor(getContext(), R.color.color_grey));
                    // The stored value is shown by its matching option label and put into
                    // selectedDropdown as the current choice. With no match or no options the box
                    // stays blank.
                    String text = "";
                    // A blank or whitespace-only stored value skips the search, so no option is
                    // preselected.
                    if (fieldDetails != null && field.getFieldValue() != null && !field.getFieldValue().trim().isEmpty()) {
                        for (GetFieldListResponse.FieldDetail detail : fieldDetails) {
                            if (detail.getFieldValue().equals(field.getFieldValue())) {
                                text = detail.getFieldLabel();
                                selectedDropdown.put(field.getFieldId(), detail);
                                break;
                            }
                        }
                    }
                    textViewContentDropdown.setText(text);
                    textViewContentDropdown.setEnabled(field.getIsEditable() == 1);
                    final List<GetFieldListResponse.FieldDetail> finalFieldDetails = fieldDetails;
                    // A dropdown without an option list gets no click listener and cannot be
                    // opened.
                    if (finalFieldDetails != null) {
                        textViewContentDropdown.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<GetFieldListResponse.FieldDetail> filteredList;
                                // dependent dropdowns only offer options matching the selected parent value
                                if (field.getParentId() > 0) {
                                    // A parentId of 0 or less marks an independent dropdown, which
                                    // offers its full list. A dependent one whose parent has no
                                    // choice yet gets a null list and does nothing.
                                    GetFieldListResponse.FieldDetail parent = selectedDropdown.get(field.getParentId(), null);
                                    if (parent != null) {
                                        filteredList = new ArrayList<>();
                                        for (GetFieldListResponse.FieldDetail detail : finalFieldDetails) {
                                            if (detail.getParentValue().equals(parent.getFieldValue()))
                                                filteredList.add(detail);
                                        }
                                    } else filteredList = null;
                                } else filteredList = finalFieldDetails;
                                // No parent choice, or no option matching it, means no dialog
                                // opens.
                                if (filteredList == null || filteredList.isEmpty())
                                    return;
                                final List<GetFieldListResponse.FieldDetail> finalFilteredList = filteredList;
                                MaterialDialog dialog = DialogUtil.dialog(getContext())
                                        .items(filteredList)
                                        .itemsCallback(new MaterialDialog.ListCallback() {
                                            @Override
                                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                                // position indexes the list the dialog was built
                                                // from, so this is the option that was tapped.
                                                GetFieldListResponse.FieldDetail selected = finalFilteredList.get(position);
                                                selectedDropdown.put(field.getFieldId(), selected);
                                                textViewContentDropdown.setText(text);
                                                // clear the fields that depend on this selection
                                                if (field.getFieldTriggerList() != null)
                                                    for (Integer triggeredFieldId : field.getFieldTriggerList()) {
                                                        // With its choice removed, the triggered field is
                                                        // sent as "" by validateAnswers, or rejected if
                                                        // mandatory, until it is picked again.
                                                        selectedDropdown.delete(triggeredFieldId);
                                                        View view = contentViewList.get(triggeredFieldId);
                                                        if (view != null) {
                                                            if (view instanceof TextView)
                                                                ((TextView) view).setText("");
                                                            if (view instanceof EditText)
                                                                ((EditText) view).setText("");
                                                        }
                                                    }
                                            }
                                        })
                                        .build();
                                dialog.show();
                            }
                        });
                    }
                    contentViewList.put(field.getFieldId(), textViewContentDropdown);
                    contentLayout.addView(textViewContentDropdown, contentLayout.getChildCount() - 1);
                    break;
                case ViewFormResponse.FieldType.DATEPICKER:
                    contentLayout.addView(createLabel(field.getFieldLabel(), field.getIsMandatory()), contentLayout.getChildCount() - 1);
                    final TextView textViewDate = new TextView(getContext());
                    int dateHeight = getResources().getDimensionPixelSize(R.dimen.saleslead_edittext_height);
                    LinearLayout.LayoutParams paramsDate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dateHeight);
                    paramsDate.setMargins(0, 8, 0, 0);
                    textViewDate.setLayoutParams(paramsDate);
                    textViewDate.setPadding(8, 16, 8, 16);
                    textViewDate.setGravity(Gravity.CENTER_VERTICAL);
                    textViewDate.setBackgroundResource(R.drawable.ic_shape_textfield_bg);
                    textViewDate.setTextColor(field.getIsEditable() == 1 ?
                            ContextCompat.getColor(getContext(), R.color.color_black) :
                            ContextCompat.getColor(getContext(), R.color.color_grey));
                    textViewDate.setText(field.getFieldValue());
                    textViewDate.setEnabled(field.getIsEditable() == 1);
                    textViewDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker is shown through the Activity's getFragmentManager()
                            // under the tag "date".
                            DatePickerDialog
                                    .newInstance(new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                            // Only year, month and day are set. The rest of the
                                            // Calendar keeps the current time, which the day-only
                                            // format ignores.
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.set(Calendar.YEAR, year);
                                            calendar.set(Calendar.MONTH, monthOfYear);
                                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                            // Produces a two-digit day, the abbreviated month name
                                            // in the default locale and a four-digit year,
                                            // separated by slashes.
                                            SimpleDateFormat format = new SimpleDateFormat("dd/MMM/yyyy");
                                            String dateString = format.format(calendar.getTime());
                                            textViewDate.setText(dateString);
                                        }
                                    })
                                    .show(getActivity().getFragmentManager(), "date");
                        }
                    });
                    // Registered so validateAnswers can read the shown date back as the answer.
                    contentViewList.put(field.getFieldId(), textViewDate);
                    contentLayout.addView(textViewDate, contentLayout.getChildCount() - 1);
                    break;

            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the bold white label placed above text, dropdown and date fields. An isMandatory of 1
     * appends an asterisk, so "Name" becomes "Name*".
     */
    private TextView createLabel(String label, int isMandatory) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
        textView.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams paramsContentLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsContentLabel.setMargins(0, 24, 0, 0);
        textView.setLayoutParams(paramsContentLabel);
        textView.setText(isMandatory == 1 ? label + "*" : label);
        return textView;
    }

    /**
     * Shown by validateAnswers for the first mandatory field that is empty or unchecked.
     */
    private void showInvalidInputDialog() {
        DialogUtil.dialog(getContext())
                .title(R.string.saleslead_dialog_invalid_title)
                .content(R.string.saleslead_dialog_invalid_content)
                .positiveText(R.string.common_button_ok)
                .build()
                .show();
    }

    /**
     * Walks the fields in form order and returns one FormAnswerRequest for each field of the four
     * built types. It returns null after showing the invalid-input dialog at the first mandatory
     * failure. Text and date break to the shared add at the end of the loop, checkbox and dropdown
     * add their own answer and continue, and other types are skipped.
     */
    private List<FormAnswerRequest> validateAnswers() {
        List<FormAnswerRequest> answers = new ArrayList<>();
        for (ViewFormResponse.Detail field : form.getFormDetails()) {
            String answer;
            switch (field.getFieldType()) {
                case ViewFormResponse.FieldType.TEXT:
                    EditText editText = (EditText) contentViewList.get(field.getFieldId());
                    answer = editText.getText().toString();
                    if (field.getIsMandatory() == 1 && answer.trim().isEmpty()) {
                        showInvalidInputDialog();
                        return null;
                    }
                    // Whitespace-only optional text is sent as ""; any other text is sent
                    // untrimmed, so " ab " stays as typed.
                    if (answer.trim().isEmpty())
                        answer = "";
                    break;
                case ViewFormResponse.FieldType.CHECKBOX:
                    CheckBox checkBox = (CheckBox) contentViewList.get(field.getFieldId());
                    if (field.getIsMandatory() == 1 && !checkBox.isChecked()) {
                        showInvalidInputDialog();
                        return null;
                    }
                    // "1" and "0" mirror onViewCreated, which checks the box only for a stored
                    // "1".
                    answers.add(new FormAnswerRequest()
                            .setFieldId(field.getFieldId())
                            .setDisplaySeq(field.getDisplaySeq())
                            .setFieldValue(checkBox.isChecked() ? "1" : "0"));
                    continue;
                case ViewFormResponse.FieldType.DROPDOWN:
                    GetFieldListResponse.FieldDetail detail = selectedDropdown.get(field.getFieldId());
                    if (field.getIsMandatory() == 1 && detail == null) {
                        showInvalidInputDialog();
                        return null;
                    }
                    // An optional dropdown with no choice is sent as "".
                    answers.add(new FormAnswerRequest()
                            .setFieldId(field.getFieldId())
                            .setDisplaySeq(field.getDisplaySeq())
                            .setFieldValue(detail == null ? "" : detail.getFieldValue()));
                    continue;
                case ViewFormResponse.FieldType.DATEPICKER:
                    TextView textView = (TextView) contentViewList.get(field.getFieldId());
                    // The date is sent as shown: either the stored value or the string the picker
                    // wrote.
                    answer = textView.getText().toString();
                    if (field.getIsMandatory() == 1 && answer.trim().isEmpty()) {
                        showInvalidInputDialog();
                        return null;
                    }
                    break;
                default:
                    continue;
            }
            answers.add(new FormAnswerRequest()
                    .setFieldId(field.getFieldId())
                    .setDisplaySeq(field.getDisplaySeq())
                    .setFieldValue(answer));
        }
        return answers;
    }

    /**
     * Logs the answer list, which is null when validation fails, and posts FormPostedEvent only
     * for a complete list, handing it to EventBus subscribers.
     */
    private void submitForm() {
        List<FormAnswerRequest> answers = validateAnswers();
        Log.i(PostLeadFragment.class.getName(), "answers:[" + answers + "]");
        if (answers == null)
            return;
        EventBus.getDefault()
                .post(new FormPostedEvent().setAnswers(answers));
    }

    /**
     * Only the submit button registers this listener in onViewCreated, so a click here always
     * means submit.
     */
    @Override
    public void onClick(View v) {
        submitForm();
    }
}
