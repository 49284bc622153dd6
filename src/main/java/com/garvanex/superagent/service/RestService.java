/*
 * Creates one ApiService on first use and hands the same instance to every later caller, such as
 * the tests' login helper. Requests go to ApiConstants.BASE_URL through an OkHttp client, and Gson
 * converts the bodies to and from model objects.
 */
package com.garvanex.superagent.service;

import com.garvanex.superagent.common.ApiConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit ApiService for the server at ApiConstants.BASE_URL.
 */
public class RestService {

    private static ApiService service;

    private RestService() {

    }

    /**
     * Synchronized so that two first callers cannot both build a service and overwrite the cached
     * one.
     */
    public static synchronized ApiService getService() {
        if (service == null) {
            // Connect, read and write each time out after 30 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(ApiConstants.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
