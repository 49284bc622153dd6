/*
 * Declares the server calls as a Retrofit interface. Each method posts an ApiRequest as the
 * request body and returns an unexecuted Call typed to that endpoint's response model. Most
 * methods hit the single superAgent path and choose the action through the command query
 * parameter, while uploadImage and sendErrorReport use paths of their own. Callers get the
 * implementation through RestService.getService() and enqueue the Call, as NetworkReportService
 * does for error logs. The relative paths resolve against the base URL that Retrofit is built
 * with.
 */
package com.garvanex.superagent.service;

import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.AppVersionResponse;
import com.garvanex.superagent.model.api.CommonResponse;
import com.garvanex.superagent.model.api.FormListingResponse;
import com.garvanex.superagent.model.api.GetFieldListResponse;
import com.garvanex.superagent.model.api.GetPostedQuestionListResponse;
import com.garvanex.superagent.model.api.GetWorkshopsResponse;
import com.garvanex.superagent.model.api.LeaderboardDetailResponse;
import com.garvanex.superagent.model.api.LeaderboardListResponse;
import com.garvanex.superagent.model.api.LeaderboardResponse;
import com.garvanex.superagent.model.api.LevelResponse;
import com.garvanex.superagent.model.api.ListMissionResponse;
import com.garvanex.superagent.model.api.LoginResponse;
import com.garvanex.superagent.model.api.SubmitMissionResponse;
import com.garvanex.superagent.model.api.UserFeedbackResponse;
import com.garvanex.superagent.model.api.ViewFormResponse;
import com.garvanex.superagent.model.api.ViewMissionQuestionDetailResponse;
import com.garvanex.superagent.model.api.ViewMissionResponse;
import com.garvanex.superagent.model.api.ViewMyQuestionResponse;
import com.garvanex.superagent.model.api.ViewProfileResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every method takes the same ApiRequest type, so the parameters an action needs are decided by
 * the caller filling the request, not by these signatures.
 */
public interface ApiService {

    @POST("superAgent?command=authLogin")
    Call<LoginResponse> login(@Body ApiRequest apiRequest);

    @POST("superAgent?command=authLogout")
    Call<CommonResponse> logout(@Body ApiRequest apiRequest);

    @POST("superAgent?command=updateDeviceInfo")
    Call<CommonResponse> updateDeviceInfo(@Body ApiRequest apiRequest);

    @POST("superAgent?command=profile")
    Call<ViewProfileResponse> getProfile(@Body ApiRequest apiRequest);

    @POST("superAgent?command=level")
    Call<LevelResponse> getLevel(@Body ApiRequest apiRequest);

    @POST("superAgent?command=leaderboard")
    Call<LeaderboardResponse> getLeaderboard(@Body ApiRequest apiRequest);

    /**
     * Sends the dynamicLdbConfig command. The method name differs from the command, so trace
     * server actions by the command string rather than the method name.
     */
    @POST("superAgent?command=dynamicLdbConfig")
    Call<LeaderboardListResponse> getLeaderboardList(@Body ApiRequest apiRequest);

    @POST("superAgent?command=dynamicLdbDetails")
    Call<LeaderboardDetailResponse> getLeaderboardDetail(@Body ApiRequest apiRequest);

    @POST("superAgent?command=workshop")
    Call<GetWorkshopsResponse> getWorkshops(@Body ApiRequest apiRequest);

    @POST("superAgent?command=mission")
    Call<ListMissionResponse> listMission(@Body ApiRequest apiRequest);

    @POST("superAgent?command=viewMission")
    Call<ViewMissionResponse> viewMission(@Body ApiRequest apiRequest);

    @POST("superAgent?command=archiveMission")
    Call<CommonResponse> archiveMission(@Body ApiRequest apiRequest);

    @POST("superAgent?command=viewForm")
    Call<ViewFormResponse> viewForm(@Body ApiRequest apiRequest);

    /**
     * submitForm, submitMission and uploadImage all use SubmitMissionResponse as their reply type.
     */
    @POST("superAgent?command=submitForm")
    Call<SubmitMissionResponse> submitForm(@Body ApiRequest apiRequest);

    @POST("superAgent?command=submitQuestions")
    Call<CommonResponse> submitQuestions(@Body ApiRequest apiRequest);

    @POST("superAgent?command=myQuestion")
    Call<ViewMyQuestionResponse> getMyQuestion(@Body ApiRequest apiRequest);

    @POST("superAgent?command=viewQuestion")
    Call<ViewMissionQuestionDetailResponse> viewQuestionDetail(@Body ApiRequest apiRequest);

    @POST("superAgent?command=questionList")
    Call<GetPostedQuestionListResponse> getPostedQuestionList(@Body ApiRequest apiRequest);

    @POST("superAgent?command=skipMission")
    Call<CommonResponse> skipMission(@Body ApiRequest apiRequest);

    @POST("superAgent?command=formList")
    Call<FormListingResponse> getFormList(@Body ApiRequest apiRequest);

    @POST("superAgent?command=appVersion")
    Call<AppVersionResponse> getAppVersion(@Body ApiRequest apiRequest);

    @POST("superAgent?command=fieldOptionList")
    Call<GetFieldListResponse> getFieldList(@Body ApiRequest apiRequest);

    /**
     * Posts to uploadImage directly rather than going through the command parameter on superAgent.
     */
    @POST("uploadImage")
    Call<SubmitMissionResponse> uploadImage(@Body ApiRequest apiRequest);

    /**
     * Called by NetworkReportService.sendNetworkReports, which counts only HTTP 200 with a body
     * code of 0 as accepted.
     */
    @POST("sendErrorLog")
    Call<CommonResponse> sendErrorReport(@Body ApiRequest apiRequest);

    @POST("superAgent?command=submitMission")
    Call<SubmitMissionResponse> submitMission(@Body ApiRequest apiRequest);

    @POST("superAgent?command=submitUserFeedback")
    Call<UserFeedbackResponse> submitUserFeedback(@Body ApiRequest apiRequest);

    /**
     * The command sent here is undoMission, even though the method is named reinstateMission.
     */
    @POST("superAgent?command=undoMission")
    Call<CommonResponse> reinstateMission(@Body ApiRequest apiRequest);

}
