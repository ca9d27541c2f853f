/*
 * Single-method callback that receives a FeedItem, the counterpart of OnItemClickListenerList for
 * that item type.
 */
package com.dramevia.jiru.piru;

public interface OnItemClickListener {
    void onItemClick(FeedItem item);
}
