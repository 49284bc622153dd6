/*
 * Builds server URLs by appending fixed paths to one base URL, read once from a system property
 * when the class loads.
 */
package com.garvanex.superagent.common;

import android.net.Uri;

/**
 * Server addresses. The base URL is a setting: the system property superagent.baseUrl, else this
 * machine.
 */
public class ApiConstants {

    public static final String BASE_URL = System.getProperty("superagent.baseUrl", "http://localhost:8089/");

    private ApiConstants() {

    }

    public static String avatar(String avatarName) {
        return BASE_URL + "images/avatar/" + avatarName;
    }

    public static String banner(String bannerName) {
        return BASE_URL + "images/banner/" + bannerName;
    }

    public static String image(String fileName, String type) {
        return BASE_URL + "images/" + type + "/" + fileName;
    }

    public static String qrCode(String email) {
        // Only query values go through Uri.encode, so an address containing @ or + stays one
        // parameter; file names in the image paths are appended as given.
        return BASE_URL + "qrCode?email=" + Uri.encode(email);
    }

    public static String missionImage(String mediaFilename, Integer playId) {
        return BASE_URL + "images/mission/" + playId + "/" + mediaFilename;
    }

    public static String shareMission(String token) {
        return BASE_URL + "share?token=" + Uri.encode(token);
    }
}
