/*
 * Mutable holder for one list row: a song id, name, URL and two thumbnail strings, all set through
 * setters after the empty constructor. MyRecyclerViewAdapterList reads the name and thumbnail_img
 * to draw a row, then hands the whole object to OnItemClickListenerList when the row is tapped.
 */
package com.dramevia.jiru.piru;

public class FeedItemList {

    private String songId;
    private String song_name;
    private String song_url;
    private String thumbnail;
    /**
     * The adapter loads this field, not thumbnail, into the row image; a null or empty value shows
     * the placeholder drawable instead.
     */
    private String thumbnail_img;

    public FeedItemList() {

    }


    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail_img() {
        return thumbnail_img;
    }

    public void setThumbnail_img(String thumbnail_img) {
        this.thumbnail_img = thumbnail_img;
    }

    public String getSong_url() {
        return song_url;
    }

    public void setSong_url(String song_url) {
        this.song_url = song_url;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

}
