/*
 * Mutable value object for one video: its display name, image URL and video URL, all set through
 * the constructor and changeable through setters. Nothing is validated, so any of the three may be
 * null.
 */
package com.dramevia.jiru.piru;

public class NewsFeeds {


    private String videoName;
    private String imgURL;
    private String videoUrl;

    /**
     * Arguments are name, image URL, video URL, in that order. All three are strings, so swapped
     * arguments still compile.
     */
    public NewsFeeds(String videoName, String imgURL, String videoUrl) {

        this.videoName = videoName;
        this.imgURL = imgURL;
        this.videoUrl = videoUrl;
    }


    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
