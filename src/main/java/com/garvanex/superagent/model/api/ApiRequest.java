/*
 * Builds a request body as a map from wire parameter names to values. addParam takes a Param
 * constant, reads its key string and stores the value under that key, then returns the same
 * request so parameters chain. Because it is a HashMap, insertion order is not kept, and adding
 * the same Param twice keeps only the last value.
 */
package com.garvanex.superagent.model.api;

import java.util.HashMap;

public class ApiRequest extends HashMap<String,Object> {

    public ApiRequest() {
    }

    /**
     * For example, addParam(Param.MID, 5).addParam(Param.UID, 9) gives entries mid=5 and uid=9. A
     * null value is stored as an entry with a null value.
     */
    public ApiRequest addParam(Param param, Object paramValue) {
        put(param.param, paramValue);
        return this;
    }

    /**
     * Each constant carries the exact key sent in the request, which can differ from the
     * constant's name. For example, MISSION_RETRIEVED_DATE maps to retrieveDate and APP_ID maps to
     * applicationId.
     */
    public enum Param {
        USERNAME("userName"),
        PASSWORD("password"),
        UID("uid"),
        ACCESS_TOKEN("accessToken"),
        PLAY_ID("playId"),
        MISSION_RETRIEVED_DATE("retrieveDate"),
        MID("mid"),
        DID("did"),
        MISSION_VALUE("missionValue"),
        PID("pid"),
        REQUEST_TYPE("requestType"),
        QUEST_LIST("questList"),
        PLATFORM_TYPE("platformType"),
        NOTIFICATION_TOKEN("notificationToken"),
        APP_VERSION("appVersion"),
        APP_BUILD_NO("appBuildNo"),
        FORM_DETAILS("formDetails"),
        MQID("mqid"),
        FEEDBACK_TYPE("feedbackType"),
        MEDIA_TYPE("mediaType"),
        MEDIA_FILE_NAME("mediaFilename"),
        MEDIA_CONTENT("mediaContent"),
        DEVICE_MODEL("deviceModel"),
        DEVICE_OS_VERSION("deviceOSVersion"),
        APP_ID("applicationId"),
        REPORT_DESC("reportDesc"),
        NOTIF_ENABLED("notificationEnabled"),
        CAMERA_ENABLED("cameraEnabled"),
        ERROR_DETAIL("errorDetails"),
        PLB_ID("plbId");

        /**
         * Read directly by addParam as the map key, so editing one of these strings changes the
         * name sent for that parameter.
         */
        private String param;

        Param(String param) {
            this.param = param;
        }
    }
}
