/*
 * Displays, in a WebView, the page whose URL Global.jMoreapps holds when the activity is created;
 * later changes to that field are not picked up.
 */
package com.dramevia.jiru.piru;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the more-apps page at Global.jMoreapps.
 */
public class MoreAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(Global.jMoreapps);
    }
}
