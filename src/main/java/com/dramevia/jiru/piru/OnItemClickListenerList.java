/*
 * MyRecyclerViewAdapterList calls this with the tapped row's FeedItemList, on a click on either
 * the thumbnail or the row container.
 */
package com.dramevia.jiru.piru;

public interface OnItemClickListenerList {
    void onItemClick(FeedItemList item);
}
