/*
 * Maps one video entry from the server's JSON through Gson, using the SerializedName keys. Every
 * field, including the download, view and share counts, is kept as a String. The class is
 * Serializable, so whole items can be put in Bundle or Intent extras.
 */
package com.telrorex.videostatus.fullscreenvideostatus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoItem implements Serializable {

    /**
     * Expose matters only when Gson is built to exclude fields that lack it.
     */
    @Expose
    @SerializedName("video_id")
    private String id;



    @Expose
    @SerializedName("video_title")
    private String title;


    @Expose
    @SerializedName("videourl")
    private String url;

    @Expose
    @SerializedName("imgurl")
    private String thumbnailUrl;



    /**
     * Counts stay Strings, exactly as received; any arithmetic needs a parse first.
     */
    @Expose
    @SerializedName("downloads")
    private String downloads;

    @Expose
    @SerializedName("view")
    private String views;

    @Expose
    @SerializedName("share")
    private String shares;





    public String getId() {
        return id;
    }


    public String getDownloads() {
        return downloads;
    }

    public String getViews() {
        return views;
    }

    public String getShares() {
        return shares;
    }


    public String getTitle() {
        return title;
    }


    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }
}
