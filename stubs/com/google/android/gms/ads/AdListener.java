/*
 * Stand-in for the ads SDK (see AdView). No ad is served, so no callback is made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
