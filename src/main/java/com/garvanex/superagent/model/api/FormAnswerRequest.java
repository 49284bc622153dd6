/*
 * One answer in a form submission: the field id, its value as text and its display sequence, with
 * chaining setters.
 */
package com.garvanex.superagent.model.api;

public class FormAnswerRequest {
    private Integer fieldId;
    private String fieldValue;
    private Integer displaySeq;

    public Integer getFieldId() {
        return fieldId;
    }

    public FormAnswerRequest setFieldId(Integer fieldId) {
        this.fieldId = fieldId;
        return this;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public FormAnswerRequest setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
        return this;
    }

    public Integer getDisplaySeq() {
        return displaySeq;
    }

    public FormAnswerRequest setDisplaySeq(Integer displaySeq) {
        this.displaySeq = displaySeq;
        return this;
    }

    /**
     * Renders as fieldId=fieldValue, so id 12 with value yes gives 12=yes. An unset part prints as
     * null, and displaySeq is left out.
     */
    @Override
    public String toString() {
        return fieldId + "=" + fieldValue;
    }
}
