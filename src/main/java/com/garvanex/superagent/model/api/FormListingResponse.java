/*
 * Response listing submitted forms. It holds a code and retrieve time, totals for forms and
 * points, two tab labels, the list of forms and a map from listing field names to integers. Each
 * Form holds its fsid, points, submission time and a list of FormDetail entries. Each FormDetail
 * describes one answered field with its label, value, type and display sequence. The nested types
 * are inner classes rather than static ones, so each instance is tied to an enclosing
 * FormListingResponse.
 */
package com.garvanex.superagent.model.api;

import java.util.List;
import java.util.Map;

public class FormListingResponse {

    private Integer code;
    private Long retrieveDate;

    /**
     * The totals are stored as given and not computed from formList. They can therefore differ
     * from the list's size or from the sum of each Form's points.
     */
    private Integer totalForms;
    private Integer totalPoints;

    private String tabLabel1;
    private String tabLabel2;

    /**
     * Both collection getters return the stored list or map itself, so changes made through a
     * returned collection change this response.
     */
    private List<Form> formList;
    /**
     * Keys are Strings and values are Integers; looking up an absent key through get returns null,
     * not zero.
     */
    private Map<String, Integer> listingFields;

    public FormListingResponse() {
    }

    public Integer getCode() {
        return code;
    }

    public FormListingResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    public Long getRetrieveDate() {
        return retrieveDate;
    }

    public FormListingResponse setRetrieveDate(Long retrieveDate) {
        this.retrieveDate = retrieveDate;
        return this;
    }

    public Integer getTotalForms() {
        return totalForms;
    }

    public FormListingResponse setTotalForms(Integer totalForms) {
        this.totalForms = totalForms;
        return this;
    }

    public Integer getTotalPoints() {
        return totalPoints;
    }

    public FormListingResponse setTotalPoints(Integer totalPoints) {
        this.totalPoints = totalPoints;
        return this;
    }

    public String getTabLabel1() {
        return tabLabel1;
    }

    public FormListingResponse setTabLabel1(String tabLabel1) {
        this.tabLabel1 = tabLabel1;
        return this;
    }

    public String getTabLabel2() {
        return tabLabel2;
    }

    public FormListingResponse setTabLabel2(String tabLabel2) {
        this.tabLabel2 = tabLabel2;
        return this;
    }

    public List<Form> getFormList() {
        return formList;
    }

    public FormListingResponse setFormList(List<Form> formList) {
        this.formList = formList;
        return this;
    }

    public Map<String, Integer> getListingFields() {
        return listingFields;
    }

    public FormListingResponse setListingFields(Map<String, Integer> listingFields) {
        this.listingFields = listingFields;
        return this;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing instance, as in response.new
     * Form(). Each Form keeps a reference to that response.
     */
    public class Form {
        private Integer fsid;
        private Integer points;
        private Long submittedDate;
        /**
         * Details here are a list of FormDetail objects, whereas SubmittedFormDto keeps
         * formDetails as one String. Moving a Form into that record therefore requires turning the
         * list into text.
         */
        private List<FormDetail> formDetails;

        public Form() {

        }

        public Integer getFsid() {
            return fsid;
        }

        public Form setFsid(Integer fsid) {
            this.fsid = fsid;
            return this;
        }

        public Integer getPoints() {
            return points;
        }

        public Form setPoints(Integer points) {
            this.points = points;
            return this;
        }

        public Long getSubmittedDate() {
            return submittedDate;
        }

        public Form setSubmittedDate(Long submittedDate) {
            this.submittedDate = submittedDate;
            return this;
        }

        public List<FormDetail> getFormDetails() {
            return formDetails;
        }

        public Form setFormDetails(List<FormDetail> formDetails) {
            this.formDetails = formDetails;
            return this;
        }
    }

    /**
     * Describes one field of a submitted form; it is also a non-static inner class bound to an
     * enclosing response.
     */
    public class FormDetail {
        private Integer fieldId;
        private String fieldLabel;
        private String fieldValue;
        private Integer fieldType;
        /**
         * A primitive int, unlike the Integer fields around it, so when never set it reads as 0
         * rather than null. Sorting by it places unset entries before any positive sequence.
         */
        private int displaySeq;

        public Integer getFieldId() {
            return fieldId;
        }

        public FormDetail setFieldId(Integer fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public String getFieldLabel() {
            return fieldLabel;
        }

        public FormDetail setFieldLabel(String fieldLabel) {
            this.fieldLabel = fieldLabel;
            return this;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public FormDetail setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
            return this;
        }

        public Integer getFieldType() {
            return fieldType;
        }

        public FormDetail setFieldType(Integer fieldType) {
            this.fieldType = fieldType;
            return this;
        }

        public int getDisplaySeq() {
            return displaySeq;
        }

        public FormDetail setDisplaySeq(int displaySeq) {
            this.displaySeq = displaySeq;
            return this;
        }
    }
}
