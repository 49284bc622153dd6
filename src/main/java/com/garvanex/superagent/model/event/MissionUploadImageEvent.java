/*
 * Pairs the ViewMissionResponse of a mission with the Android Uri of an image. Both fields start
 * null, and both setters return the event for chaining.
 */
package com.garvanex.superagent.model.event;

import android.net.Uri;

import com.garvanex.superagent.model.api.ViewMissionResponse;

/**
 * Event to send image is uploaded
 */
public class MissionUploadImageEvent {
    private ViewMissionResponse detail;
    private Uri imageUri;

    public ViewMissionResponse getDetail() {
        return detail;
    }

    public MissionUploadImageEvent setDetail(ViewMissionResponse detail) {
        this.detail = detail;
        return this;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public MissionUploadImageEvent setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        return this;
    }
}
