/*
 * Holds a form description: a response code, a numeric mid, two tab labels and a list of field
 * descriptors. Each setter stores its argument as given and returns the same object, so values can
 * be set in one chained expression, with nothing validated or copied. Detail and FieldType are
 * non-static inner classes, so a Detail can only be created through an existing ViewFormResponse
 * (outer.new Detail()). Their int constants are compile-time constants, readable as
 * ViewFormResponse.FieldType.TEXT without any instance.
 */
package com.garvanex.superagent.model.api;

import java.util.List;

public class ViewFormResponse {

    /**
     * code and mid are boxed Integers and stay null until set, so unboxing either one before it is
     * set throws NullPointerException.
     */
    private Integer code;
    private Integer mid;
    private String tabLabel1;
    private String tabLabel2;
    /**
     * setFormDetails stores the list reference itself, so later changes to the caller's list show
     * through getFormDetails, and the field is null until set.
     */
    private List<Detail> formDetails;

    public Integer getCode() {
        return code;
    }

    public ViewFormResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    public Integer getMid() {
        return mid;
    }

    public ViewFormResponse setMid(Integer mid) {
        this.mid = mid;
        return this;
    }

    public String getTabLabel1() {
        return tabLabel1;
    }

    public ViewFormResponse setTabLabel1(String tabLabel1) {
        this.tabLabel1 = tabLabel1;
        return this;
    }

    public String getTabLabel2() {
        return tabLabel2;
    }

    public ViewFormResponse setTabLabel2(String tabLabel2) {
        this.tabLabel2 = tabLabel2;
        return this;
    }

    public List<Detail> getFormDetails() {
        return formDetails;
    }

    public ViewFormResponse setFormDetails(List<Detail> formDetails) {
        this.formDetails = formDetails;
        return this;
    }

    /**
     * Describes one form field, and all twelve fields start as null. fieldType and inputType hold
     * plain ints whose named values are in FieldType and InputType below, but nothing here checks
     * that a stored value is one of them.
     */
    public class Detail {
        private Integer fieldId;
        private String fieldLabel;
        private Integer fieldType;
        private Integer fieldSize;
        /**
         * isEditable, isMandatory and isContainTrigger are Integer rather than boolean, and no
         * values for them are defined in this class.
         */
        private Integer isEditable;
        private Integer isMandatory;
        private Integer isContainTrigger;
        private Integer displaySeq;
        private String fieldValue;
        /**
         * Stored by reference like formDetails, and null until setFieldTriggerList is called.
         */
        private List<Integer> fieldTriggerList;
        private Integer parentId;
        private Integer inputType;

        public Integer getFieldId() {
            return fieldId;
        }

        public Detail setFieldId(Integer fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public String getFieldLabel() {
            return fieldLabel;
        }

        public Detail setFieldLabel(String fieldLabel) {
            this.fieldLabel = fieldLabel;
            return this;
        }

        public Integer getFieldType() {
            return fieldType;
        }

        public Detail setFieldType(Integer fieldType) {
            this.fieldType = fieldType;
            return this;
        }

        public Integer getFieldSize() {
            return fieldSize;
        }

        public Detail setFieldSize(Integer fieldSize) {
            this.fieldSize = fieldSize;
            return this;
        }

        public Integer getIsEditable() {
            return isEditable;
        }

        public Detail setIsEditable(Integer isEditable) {
            this.isEditable = isEditable;
            return this;
        }

        public Integer getIsMandatory() {
            return isMandatory;
        }

        public Detail setIsMandatory(Integer isMandatory) {
            this.isMandatory = isMandatory;
            return this;
        }

        public Integer getIsContainTrigger() {
            return isContainTrigger;
        }

        public Detail setIsContainTrigger(Integer isContainTrigger) {
            this.isContainTrigger = isContainTrigger;
            return this;
        }

        public Integer getDisplaySeq() {
            return displaySeq;
        }

        public Detail setDisplaySeq(Integer displaySeq) {
            this.displaySeq = displaySeq;
            return this;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public Detail setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
            return this;
        }

        public List<Integer> getFieldTriggerList() {
            return fieldTriggerList;
        }

        public Detail setFieldTriggerList(List<Integer> fieldTriggerList) {
            this.fieldTriggerList = fieldTriggerList;
            return this;
        }

        public Integer getParentId() {
            return parentId;
        }

        public Detail setParentId(Integer parentId) {
            this.parentId = parentId;
            return this;
        }

        public Integer getInputType() {
            return inputType;
        }

        public Detail setInputType(Integer inputType) {
            this.inputType = inputType;
            return this;
        }

        /**
         * Named values for inputType, numbered 1 to 6 with no gaps.
         */
        public class InputType {
            public static final int DEFAULT = 1;
            public static final int NUMERIC = 2;
            public static final int NUMERIC_DECIMAL = 3;
            public static final int PHONE = 4;
            public static final int EMAIL = 5;
            public static final int ALPHANUMERIC = 6;
        }
    }

    /**
     * Named values for fieldType. The number 3 has no name here, so a fieldType of 3 matches none
     * of these constants.
     */
    public class FieldType {
        public static final int TEXT = 1;
        public static final int CHECKBOX = 2;
        public static final int DROPDOWN = 4;
        public static final int DATEPICKER = 5;
    }
}
