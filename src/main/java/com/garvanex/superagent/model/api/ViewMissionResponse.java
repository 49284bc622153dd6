/*
 * Holds a mission view: a response code, the question details, the answer options, a media list,
 * the correct answer, the user's chosen option and sharing settings. Each setter stores its
 * argument and returns the same object for chaining. None of them validates, copies or
 * cross-checks the other fields. Media, MissionOptions and MissionDetails are non-static inner
 * classes, so each instance must be created from an enclosing ViewMissionResponse.
 */
package com.garvanex.superagent.model.api;

import java.util.List;

public class ViewMissionResponse {

    private Integer code;
    private Integer did;
    /**
     * correctAnswer is a String while userOption is an Integer, so comparing them needs a
     * conversion. Nothing in this class ties userOption to an aid in missionOptions.
     */
    private String correctAnswer;
    private Integer userOption;
    /**
     * The three list fields are stored by reference and stay null until set, so callers must treat
     * null separately from an empty list.
     */
    private List<MissionOptions> missionOptions;
    private List<Media> mediaList;
    private MissionDetails missionDetails;
    /**
     * shareFlag is an Integer rather than a boolean, and shareOptList holds plain numbers. This
     * class names no values for either.
     */
    private Integer shareFlag;
    private List<Integer> shareOptList;

    public Integer getCode() {
        return code;
    }

    public ViewMissionResponse setCode(Integer code) {
        this.code = code;
        return this;
    }

    public Integer getDid() {
        return did;
    }

    public ViewMissionResponse setDid(Integer did) {
        this.did = did;
        return this;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public ViewMissionResponse setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
        return this;
    }

    public Integer getUserOption() {
        return userOption;
    }

    public ViewMissionResponse setUserOption(Integer userOption) {
        this.userOption = userOption;
        return this;
    }

    public MissionDetails getMissionDetails() {
        return missionDetails;
    }

    public ViewMissionResponse setMissionDetails(MissionDetails missionDetails) {
        this.missionDetails = missionDetails;
        return this;
    }

    public List<MissionOptions> getMissionOptions() {
        return missionOptions;
    }

    public ViewMissionResponse setMissionOptions(List<MissionOptions> missionOptions) {
        this.missionOptions = missionOptions;
        return this;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public ViewMissionResponse setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
        return this;
    }

    public Integer getShareFlag() {
        return shareFlag;
    }

    public ViewMissionResponse setShareFlag(Integer shareFlag) {
        this.shareFlag = shareFlag;
        return this;
    }

    public List<Integer> getShareOptList() {
        return shareOptList;
    }

    public ViewMissionResponse setShareOptList(List<Integer> shareOptList) {
        this.shareOptList = shareOptList;
        return this;
    }

    /**
     * One media item. seq is stored as given, and mediaList is not sorted by it here, so any
     * ordering by seq is left to the caller.
     */
    public class Media {
        private Integer seq;
        private Integer mediaType;
        private String mediaFilename;

        public Integer getSeq() {
            return seq;
        }

        public Media setSeq(Integer seq) {
            this.seq = seq;
            return this;
        }

        public Integer getMediaType() {
            return mediaType;
        }

        public Media setMediaType(Integer mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public String getMediaFilename() {
            return mediaFilename;
        }

        public Media setMediaFilename(String mediaFilename) {
            this.mediaFilename = mediaFilename;
            return this;
        }
    }

    /**
     * One answer option with its vote count. totalVote is an Integer that is null until set, so
     * summing votes across options needs a null check.
     */
    public class MissionOptions {
        private Integer aid;
        private String answer;
        private Integer totalVote;

        public Integer getAid() {
            return aid;
        }

        public MissionOptions setAid(Integer aid) {
            this.aid = aid;
            return this;
        }

        public String getAnswer() {
            return answer;
        }

        public MissionOptions setAnswer(String answer) {
            this.answer = answer;
            return this;
        }

        public Integer getTotalVote() {
            return totalVote;
        }

        public MissionOptions setTotalVote(Integer totalVote) {
            this.totalVote = totalVote;
            return this;
        }
    }

    /**
     * This aid field is separate from the aid in each MissionOptions entry. state carries a number
     * with no named values here.
     */
    public class MissionDetails {
        private Integer qid;
        private Integer aid;
        private String question;
        private Integer state;

        public Integer getQid() {
            return qid;
        }

        public MissionDetails setQid(Integer qid) {
            this.qid = qid;
            return this;
        }

        public Integer getAid() {
            return aid;
        }

        public MissionDetails setAid(Integer aid) {
            this.aid = aid;
            return this;
        }

        public String getQuestion() {
            return question;
        }

        public MissionDetails setQuestion(String question) {
            this.question = question;
            return this;
        }

        public Integer getState() {
            return state;
        }

        public MissionDetails setState(Integer state) {
            this.state = state;
            return this;
        }
    }
}
