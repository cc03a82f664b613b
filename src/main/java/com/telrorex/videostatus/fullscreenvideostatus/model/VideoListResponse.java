/*
 * Wraps the item list that the server returns under the "ResultData" key.
 */
package com.telrorex.videostatus.fullscreenvideostatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoListResponse {

    /**
     * Starts as an empty list, so a body without this key gives an empty list.
     */
    @Expose
    @SerializedName("ResultData")
    private List<VideoItem> videos = new ArrayList<VideoItem>();


    public List<VideoItem> getVideos(){
        return videos;
    }

}
