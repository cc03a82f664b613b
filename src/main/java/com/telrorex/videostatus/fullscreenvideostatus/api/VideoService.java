/*
 * Both calls use the same videos path under ApiClient's base URL; the category call only adds a
 * query parameter, so category 1 requests videos?category=1.
 */
package com.telrorex.videostatus.fullscreenvideostatus.api;

import com.telrorex.videostatus.fullscreenvideostatus.model.VideoListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The video server's lists: every video, or the videos of one category.
 */
public interface VideoService {

    @GET("videos")
    Call<VideoListResponse> getVideos();

    @GET("videos")
    Call<VideoListResponse> getVideosByCategory(@Query("category") int categoryId);
}
