/*
 * Fetches a JSON feed of videos with Volley and lists it in a RecyclerView. onCreate wires an
 * adapter over feedsList and then calls loadVideos, which queues one GET of Global.jTrending. The
 * response is parsed, appended to feedsList and announced to the adapter. A tapped row's song_url
 * goes into Global.jLoadVideoLinks. PlayerActivity extends this class, overriding layoutId and
 * onItemClick so taps play in place.
 */
package com.dramevia.jiru.piru;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Trending feed at Global.jTrending. A tapped row becomes the video to show.
 */
public class ShowVdoListActivity extends AppCompatActivity implements OnItemClickListenerList {

    /**
     * The adapter holds this same list, so rows are added to it in place; replacing the list would
     * disconnect the adapter from new rows.
     */
    List<FeedItemList> feedsList = new ArrayList<>();
    MyRecyclerViewAdapterList adapter;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Through layoutId a subclass can use its own layout, which must still contain
        // R.id.recyclerView.
        setContentView(layoutId());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyRecyclerViewAdapterList(this, feedsList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is set because the response handler calls
        // adapter.notifyDataSetChanged.
        loadVideos();
    }

    /**
     * The layout holding R.id.recyclerView; PlayerActivity gives its own.
     */
    protected int layoutId() {
        return R.layout.activity_show_vdo_list;
    }

    /**
     * GETs Global.jTrending, {"videos":[{"songId":..,"song_name":..,...},...]}. Rows are shown
     * only when the whole feed parses; a failed request shows none.
     */
    private void loadVideos() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Global.jTrending,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("videos");
                            // Rows are collected here first, so a JSONException partway through
                            // leaves feedsList untouched; for [{"song_name":"One"},5], index 1
                            // throws and no row is shown.
                            List<FeedItemList> items = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                FeedItemList item = new FeedItemList();
                                // optString gives an empty string for a missing key, so a row
                                // lacking songId or thumbnails is still added.
                                item.setSongId(o.optString("songId"));
                                item.setSong_name(o.optString("song_name"));
                                item.setSong_url(o.optString("song_url"));
                                item.setThumbnail(o.optString("thumbnail"));
                                item.setThumbnail_img(o.optString("thumbnail_img"));
                                items.add(item);
                            }

                            feedsList.addAll(items);
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);

        // Each activity makes its own queue, which onDestroy stops.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    @Override
    public void onItemClick(FeedItemList item) {
        // The player reads the chosen video from this static field; the Intent carries no extras.
        Global.jLoadVideoLinks = item.getSong_url();
        startActivity(new Intent(this, PlayerActivity.class));
    }
}
