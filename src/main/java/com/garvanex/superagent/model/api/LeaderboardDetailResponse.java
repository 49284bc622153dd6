/*
 * Holds one leaderboard's detail result on top of the CommonResponse fields: a marker value, an
 * image file type and an ordered list of LeaderboardDetail entries. Every setter returns its own
 * object, so a response and each entry can be filled in one chain of calls. LeaderboardDetail is a
 * static nested class, so entries can be built with plain new, without a response instance, and
 * put into the list afterwards.
 */
package com.garvanex.superagent.model.api;

import java.util.List;

public class LeaderboardDetailResponse extends CommonResponse {
    private String markerValue;

    public String getMarkerValue() {
        return markerValue;
    }

    public LeaderboardDetailResponse setMarkerValue(String markerValue) {
        this.markerValue = markerValue;
        return this;
    }

    /**
     * imgFileType sits on the response while each entry carries its own imgFileName; nothing in
     * this class joins the two into one name.
     */
    private String imgFileType;

    public String getImgFileType() {
        return imgFileType;
    }

    public LeaderboardDetailResponse setImgFileType(String imgFileType) {
        this.imgFileType = imgFileType;
        return this;
    }

    /**
     * The getter hands back this same list reference, not a copy, so edits made by a caller change
     * this object; it stays null until setDataList is called.
     */
    private List<LeaderboardDetail> dataList;

    public List<LeaderboardDetail> getDataList() {
        return dataList;
    }

    public LeaderboardDetailResponse setDataList(List<LeaderboardDetail> dataList) {
        this.dataList = dataList;
        return this;
    }

    public static class LeaderboardDetail {
        /**
         * position and points are boxed Integer and stay null when unset; unboxing a null into an
         * int throws NullPointerException.
         */
        private Integer position;

        public Integer getPosition() {
            return position;
        }

        public LeaderboardDetail setPosition(Integer position) {
            this.position = position;
            return this;
        }

        private String fieldValue;

        public String getFieldValue() {
            return fieldValue;
        }

        public LeaderboardDetail setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
            return this;
        }

        private String imgFileName;

        public String getImgFileName() {
            return imgFileName;
        }

        public LeaderboardDetail setImgFileName(String imgFileName) {
            this.imgFileName = imgFileName;
            return this;
        }

        private String mainLabel;

        public String getMainLabel() {
            return mainLabel;
        }

        public LeaderboardDetail setMainLabel(String mainLabel) {
            this.mainLabel = mainLabel;
            return this;
        }

        private String subLabel;

        public String getSubLabel() {
            return subLabel;
        }

        public LeaderboardDetail setSubLabel(String subLabel) {
            this.subLabel = subLabel;
            return this;
        }

        private Integer points;

        public Integer getPoints() {
            return points;
        }

        public LeaderboardDetail setPoints(Integer points) {
            this.points = points;
            return this;
        }
    }
}
