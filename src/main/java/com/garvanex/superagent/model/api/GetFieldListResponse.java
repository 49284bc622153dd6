/*
 * Response listing the option choices for form fields. It holds a code, a retrieve time and a list
 * of FieldOption, each pairing a fieldId with its FieldDetail choices. A FieldDetail has a value,
 * a display label and a parentValue, and turns into text as its label. Both nested types are
 * non-static inner classes, so instances belong to an enclosing response.
 */
package com.garvanex.superagent.model.api;

import java.util.List;

public class GetFieldListResponse {

    private Integer code;
    private Long retrieveDate;

    /**
     * The getter returns this same list, so edits made through it change the response, and an
     * unset list reads as null.
     */
    private List<FieldOption> fieldOptionList;

    public GetFieldListResponse() {
    }

    public Integer getCode() {
        return code;
    }

    public GetFieldListResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    public Long getRetrieveDate() {
        return retrieveDate;
    }

    public GetFieldListResponse setRetrieveDate(Long retrieveDate) {
        this.retrieveDate = retrieveDate;
        return this;
    }

    public List<FieldOption> getFieldOptionList() {
        return fieldOptionList;
    }

    public GetFieldListResponse setFieldOptionList(List<FieldOption> fieldOptionList) {
        this.fieldOptionList = fieldOptionList;
        return this;
    }

    /**
     * Non-static inner class, so it is created with an enclosing response, as in response.new
     * FieldOption().
     */
    public class FieldOption {
        private Integer fieldId;
        private List<FieldDetail> fieldDetails;

        public FieldOption() {
        }

        public Integer getFieldId() {
            return fieldId;
        }

        public FieldOption setFieldId(Integer fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public List<FieldDetail> getFieldDetails() {
            return fieldDetails;
        }

        public FieldOption setFieldDetails(List<FieldDetail> fieldDetails) {
            this.fieldDetails = fieldDetails;
            return this;
        }
    }

    /**
     * Each choice keeps fieldValue and fieldLabel apart, so the stored value and the shown text
     * can differ. parentValue is held as plain text beside them.
     */
    public class FieldDetail {
        private String fieldValue;
        private String fieldLabel;
        private String parentValue;

        public FieldDetail() {
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public FieldDetail setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
            return this;
        }

        public String getFieldLabel() {
            return fieldLabel;
        }

        public FieldDetail setFieldLabel(String fieldLabel) {
            this.fieldLabel = fieldLabel;
            return this;
        }

        public String getParentValue() {
            return parentValue;
        }

        public FieldDetail setParentValue(String parentValue) {
            this.parentValue = parentValue;
            return this;
        }

        /**
         * Returns only fieldLabel, so wherever this object is turned into text, such as in string
         * concatenation, the label shows. If fieldLabel is unset, the method returns null, and
         * concatenation prints null.
         */
        @Override
        public String toString() {
            return fieldLabel;
        }
    }

}
