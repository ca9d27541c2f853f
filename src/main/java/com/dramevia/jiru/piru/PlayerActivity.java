package com.dramevia.jiru.piru;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays Global.jLoadVideoLinks above the Trending rows; a tapped row plays in place.
 */
public class PlayerActivity extends ShowVdoListActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));

        // Opened from Start with nothing chosen yet, it waits for a tap.
        if (!TextUtils.isEmpty(Global.jLoadVideoLinks)) {
            playVideo();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_player;
    }

    private void playVideo() {
        videoView.setVideoPath(Global.jLoadVideoLinks);
        videoView.start();
    }

    @Override
    public void onItemClick(FeedItemList item) {
        Global.jLoadVideoLinks = item.getSong_url();
        playVideo();
    }
}
