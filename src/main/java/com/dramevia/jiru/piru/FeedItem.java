package com.dramevia.jiru.piru;

/**
 * The row type that OnItemClickListener hands on; nothing reads a member of it.
 */
public class FeedItem {
}
