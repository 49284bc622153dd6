/*
 * Holds one leaderboard row as a mutable value: a position, points, a main and a sub label, an
 * image name and a field value, filled by chained setters that each return this. All fields are
 * references and start null, so a row built without setPosition or setPoints returns null from
 * those getters.
 */
package com.garvanex.superagent.component.adapter.model;

public class LeaderboardItem {

    private String fieldValue;
    private Integer points;
    /**
     * Stored as given; nothing here derives it from points or keeps it unique across rows.
     */
    private Integer position;
    private String imageName;
    private String subLabel;
    private String mainLabel;

    public String getFieldValue() {
        return fieldValue;
    }

    public LeaderboardItem setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
        return this;
    }

    public Integer getPoints() {
        return points;
    }

    public LeaderboardItem setPoints(Integer points) {
        this.points = points;
        return this;
    }

    public Integer getPosition() {
        return position;
    }

    public LeaderboardItem setPosition(Integer position) {
        this.position = position;
        return this;
    }

    public String getImageName() {
        return imageName;
    }

    public LeaderboardItem setImageName(String imageName) {
        this.imageName = imageName;
        return this;
    }

    public String getSubLabel() {
        return subLabel;
    }

    public LeaderboardItem setSubLabel(String subLabel) {
        this.subLabel = subLabel;
        return this;
    }

    public String getMainLabel() {
        return mainLabel;
    }

    public LeaderboardItem setMainLabel(String mainLabel) {
        this.mainLabel = mainLabel;
        return this;
    }
}
