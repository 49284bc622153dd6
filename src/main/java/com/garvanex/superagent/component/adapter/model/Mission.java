/*
 * Holds one mission for an expandable list, where its descriptions are the child rows shown when
 * it expands, and lets it be passed between Android components as a Parcelable. Each field can be
 * filled from a MissionDto or by chained setters. In the parcel, every boxed number is written as
 * -1 when null and read back as null, so writeToParcel and the parcel constructor must handle the
 * fields in the same order. A mission always starts with one placeholder description, which
 * setDescription replaces.
 */
package com.garvanex.superagent.component.adapter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.garvanex.superagent.dao.model.MissionDto;

import java.util.ArrayList;
import java.util.List;

public class Mission implements Parcelable, Parent<String> {

    /**
     * Codes stored in missionType; the values are not contiguous (1, 2, 3, 4, 7, 9), so compare
     * against these names rather than a range.
     */
    public final class MissionType{
        public static final int OBJECTIVE     = 1;
        public static final int POLL_VOTE     = 2;
        public static final int POST_QUESTION = 3;
        public static final int SCANQR        = 4;
        public static final int UPLOAD_IMAGE  = 9;
        public static final int DYNAMIC_FORM  = 7;
    }

    /**
     * Codes stored in state; NEW is 0, not the -1 null marker, so a new mission keeps its state
     * through a parcel.
     */
    public final class State{
        public static final int NEW       = 0;
        public static final int COMPLETED = 1;
        public static final int MISSED    = 2;
        public static final int SKIPPED   = 3;
    }

    /**
     * Codes stored in isTimeBased.
     */
    public final class TimeBased{
        public static final int NORMAL    = 0;
        public static final int TIMEBASED = 1;
    }

    /**
     * The numbers are boxed so that null can mean no value; the parcel code writes that null as
     * -1.
     */
    private Integer mid;
    private Integer playId;
    private String name;
    private Integer missionType;
    private Long expiredDate;
    private Long completedDate;
    private Integer validityPeriod;
    private Integer isTimeBased;
    private Integer gameId;
    private Integer points;
    private Integer state;
    private Integer pid;
    private Integer retryCount;
    private Integer isArchived;

    /**
     * The child rows of this parent; every path shown here leaves the list with exactly one
     * element.
     */
    private List<String> descriptions;

    /**
     * Seeds a single placeholder string, so the child list has one row even before setDescription
     * is called.
     */
    public Mission(){
        descriptions = new ArrayList<>(1);
        descriptions.add("dummy");
    }

    /**
     * Reads in exactly the order writeToParcel writes, and turns each -1 back into null after
     * reading it.
     */
    protected Mission(Parcel in) {
        mid = in.readInt();
        if(mid==-1) mid=null;
        playId = in.readInt();
        if(playId==-1) playId=null;
        // Strings keep null through writeString and readString, so name needs no -1 marker.
        name = in.readString();
        missionType = in.readInt();
        if(missionType==-1) missionType=null;
        expiredDate = in.readLong();
        if(expiredDate==-1) expiredDate=null;
        completedDate = in.readLong();
        if(completedDate==-1) completedDate=null;
        validityPeriod = in.readInt();
        if(validityPeriod==-1) validityPeriod=null;
        isTimeBased = in.readInt();
        if(isTimeBased==-1) isTimeBased=null;
        gameId = in.readInt();
        if(gameId==-1) gameId=null;
        points = in.readInt();
        if(points==-1) points=null;
        state = in.readInt();
        if(state==-1) state=null;
        pid = in.readInt();
        if(pid==-1) pid=null;
        retryCount = in.readInt();
        if(retryCount==-1) retryCount=null;
        isArchived = in.readInt();
        if(isArchived==-1) isArchived=null;
        // Rebuilds the descriptions list from the string list written last.
        descriptions = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null becomes -1 here. For example, a null points writes -1 and is read back as null, but
        // a real points value of -1 also comes back as null.
        dest.writeInt(mid==null?-1:mid);
        dest.writeInt(playId==null?-1:playId);
        dest.writeString(name);
        dest.writeInt(missionType==null?-1:missionType);
        // The two date fields are longs, so the marker is written as a long -1 with writeLong and
        // must be read with readLong.
        dest.writeLong(expiredDate==null?-1:expiredDate);
        dest.writeLong(completedDate==null?-1:completedDate);
        dest.writeInt(validityPeriod==null?-1:validityPeriod);
        dest.writeInt(isTimeBased==null?-1:isTimeBased);
        dest.writeInt(gameId==null?-1:gameId);
        dest.writeInt(points==null?-1:points);
        dest.writeInt(state==null?-1:state);
        dest.writeInt(pid==null?-1:pid);
        dest.writeInt(retryCount==null?-1:retryCount);
        dest.writeInt(isArchived==null?-1:isArchived);
        dest.writeStringList(descriptions);
    }

    /**
     * Parcelable requires this static field: createFromParcel rebuilds a mission through the
     * parcel constructor, and newArray sizes typed arrays.
     */
    public static final Creator<Mission> CREATOR = new Creator<Mission>() {
        @Override
        public Mission createFromParcel(Parcel in) {
            return new Mission(in);
        }

        @Override
        public Mission[] newArray(int size) {
            return new Mission[size];
        }
    };

    //Parent Interface

    @Override
    public List<String> getChildList() {
        // Returns the mission's own list, so changes made through setDescription show up in it.
        return descriptions;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Missions start collapsed.
        return false;
    }

    /**
     * Copies every scalar field from the DTO through the setters, overwriting earlier values
     * including with nulls. Descriptions are left as they are, so the placeholder or an earlier
     * description remains.
     */
    public Mission setMissionDto(MissionDto missionDto){
        setMid(missionDto.getMid());
        setPlayId(missionDto.getPlayId());
        setName(missionDto.getName());
        setMissionType(missionDto.getMissionType());
        setExpiredDate(missionDto.getExpiredDate());
        setCompletedDate(missionDto.getCompletedDate());
        setValidityPeriod(missionDto.getValidityPeriod());
        setIsTimeBased(missionDto.getIsTimeBased());
        setGameId(missionDto.getGameId());
        setPoints(missionDto.getPoints());
        setState(missionDto.getState());
        setPid(missionDto.getPid());
        setRetryCount(missionDto.getRetryCount());
        setIsArchived(missionDto.getIsArchived());

        return this;
    }



    public Integer getMid() {
        return mid;
    }

    public Mission setMid(Integer mid) {
        this.mid = mid;
        return this;
    }

    public Integer getPlayId() {
        return playId;
    }

    public Mission setPlayId(Integer playId) {
        this.playId = playId;
        return this;
    }

    public String getName() {
        return name;
    }

    public Mission setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getMissionType() {
        return missionType;
    }

    public Mission setMissionType(Integer missionType) {
        this.missionType = missionType;
        return this;
    }

    public Long getExpiredDate() {
        return expiredDate;
    }

    public Mission setExpiredDate(Long expiredDate) {
        this.expiredDate = expiredDate;
        return this;
    }

    public Long getCompletedDate() {
        return completedDate;
    }

    public Mission setCompletedDate(Long completedDate) {
        this.completedDate = completedDate;
        return this;
    }

    public Integer getValidityPeriod() {
        return validityPeriod;
    }

    public Mission setValidityPeriod(Integer validityPeriod) {
        this.validityPeriod = validityPeriod;
        return this;
    }

    public Integer getIsTimeBased() {
        return isTimeBased;
    }

    public Mission setIsTimeBased(Integer isTimeBased) {
        this.isTimeBased = isTimeBased;
        return this;
    }

    public Integer getGameId() {
        return gameId;
    }

    public Mission setGameId(Integer gameId) {
        this.gameId = gameId;
        return this;
    }


    public Integer getPoints() {
        return points;
    }

    public Mission setPoints(Integer points) {
        this.points = points;
        return this;
    }

    public Integer getState() {
        return state;
    }

    public Mission setState(Integer state) {
        this.state = state;
        return this;
    }

    public Integer getPid() {
        return pid;
    }

    public Mission setPid(Integer pid) {
        this.pid = pid;
        return this;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public Mission setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public Integer getIsArchived() {
        return isArchived;
    }

    public Mission setIsArchived(Integer isArchived) {
        this.isArchived = isArchived;
        return this;
    }

    /**
     * Clearing before adding keeps the list at exactly one entry; a null content is stored as that
     * entry.
     */
    public Mission setDescription(String content){
        descriptions.clear();
        descriptions.add(content);
        return this;
    }
}
