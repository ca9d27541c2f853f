/*
 * Binds a list of FeedItemList rows to a RecyclerView. Each row shows the item's thumbnail, loaded
 * by Picasso, and its name parsed as HTML. A tap on the image or on the row container calls the
 * listener set through setOnItemClickListener with that row's item. The constructor keeps the
 * caller's list itself, so later changes to it show only after the owner notifies the adapter.
 */
package com.dramevia.jiru.piru;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class MyRecyclerViewAdapterList extends RecyclerView.Adapter<MyRecyclerViewAdapterList.CustomViewHolder> {
    private List<FeedItemList> feedItemList;

    private Context mContext;
    private OnItemClickListenerList onItemClickListener;

    public MyRecyclerViewAdapterList(Context context, List<FeedItemList> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the root layout_* attributes in list_item are not
        // applied; RecyclerView supplies default layout parameters instead.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        // Final so the click listener below can capture this row's item.
        final FeedItemList feedItem = feedItemList.get(i);

        // A row without a thumbnail URL shows the placeholder, not a recycled row's picture.
        if (!TextUtils.isEmpty(feedItem.getThumbnail_img())) {
            // The error and placeholder images are the same drawable, so a slow load and a failed
            // one look alike.
            Picasso.with(mContext).load(feedItem.getThumbnail_img())
                    .error(R.drawable.loadingbar)
                    .placeholder(R.drawable.loadingbar)
                    .into(customViewHolder.imageView);
        } else {
            // A recycled holder may still have a load pending from its previous row. Cancelling it
            // stops that image from landing after the placeholder is set.
            Picasso.with(mContext).cancelRequest(customViewHolder.imageView);
            customViewHolder.imageView.setImageResource(R.drawable.loadingbar);
        }

        customViewHolder.songName.setText(Html.fromHtml(feedItem.getSong_name()));

        // One listener serves both views. onItemClickListener is read at tap time and called
        // without a null check, so it must be set before the user can tap a row.
        View.OnClickListener listener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(feedItem);
                    }
                };

        customViewHolder.imageView.setOnClickListener(listener);
        customViewHolder.rlClick.setOnClickListener(listener);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Looks up the three views once per holder so binding does not repeat findViewById; list_item
     * must contain all three ids.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        protected TextView songName;
        protected RelativeLayout rlClick;

        public CustomViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.thumbnail);
            songName = (TextView) view.findViewById(R.id.songName);
            rlClick = (RelativeLayout) view.findViewById(R.id.rlClick);
        }
    }

    public OnItemClickListenerList getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListenerList onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
