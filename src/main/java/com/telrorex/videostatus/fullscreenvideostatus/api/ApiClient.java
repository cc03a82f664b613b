/*
 * Builds a new Retrofit instance on every call from the current baseUrl, with Gson for JSON
 * bodies, so a change to baseUrl reaches every client built afterwards. Retrofit requires the base
 * URL to end in a slash.
 */
package com.telrorex.videostatus.fullscreenvideostatus.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the video server. baseUrl is the server's address: by default the video
 * server on this machine; set it before the first request to point the app at another one.
 */
public class ApiClient {

    public static String baseUrl = "http://localhost:8080/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
