/*
 * Robolectric tests that drive the app's activities against a local HttpServer and the
 * process-wide FirebaseDatabase instance. The server answers each path from bodies (404 when
 * absent) and records every path in requested, which lets tests wait for network traffic. Database
 * callbacks and Volley responses are posted to the main looper, so tests write data, then advance
 * the looper with idleUntil or idleAwhile before asserting. setUp clears every database key and
 * Global.jLoadVideoLinks, and starts a fresh server on a free port.
 */
package com.dramevia.jiru.piru;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The database keys the start screen follows; the sync test expects each key mirrored into a
     * Global field named "j" plus the key and into a preference of the same name.
     */
    static final String[] KEYS = {"Checker", "Moreapps", "Trending", "Arabic", "Bengali", "Bhojpuri", "Haryanvi",
            "Marwadi", "Gujarati", "Pakistani", "Tamil", "Telugu", "Malayalam", "Kannada"};
    /**
     * A format string whose %1$s is the server base from url(""). Row one has every field and an
     * HTML-escaped name that the list is expected to show as "Song & dance". Row two has no songId
     * or thumbnails, so optString yields empty strings for them.
     */
    static final String FEED = "{\"videos\":[{\"songId\":\"7\",\"song_name\":\"Song &amp; dance\",\"song_url\":\"%1$s/7.mp4\","
            + "\"thumbnail\":\"7.jpg\",\"thumbnail_img\":\"%1$s/7.jpg\"},{\"song_name\":\"Eight\",\"song_url\":\"%1$s/8.mp4\"}]}";

    /**
     * Concurrent because server handler threads read it while the test thread writes.
     */
    final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * Server threads append while tests poll it from the test thread.
     */
    final List<String> requested = new CopyOnWriteArrayList<>();
    HttpServer server;
    Context app;

    @Before
    public void setUp() throws Exception {
        // The database outlives a test: start each one empty.
        for (String key : KEYS) {
            db(key, null);
        }
        // A video left from another test would make PlayerActivity start playing in onCreate,
        // which the player test checks does not happen.
        Global.jLoadVideoLinks = null;
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 means no body for the 404; a 200 sends exactly bytes.length bytes.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once without waiting for open exchanges.
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * A null value removes the node. Listeners are only told on a later main-looper turn, so
     * callers idle before checking.
     */
    static void db(String key, Object value) {
        FirebaseDatabase.getInstance().getReference().child(key).setValue(value);
    }

    /**
     * Each round advances the main looper's clock by 50 ms and sleeps 10 ms so server and Volley
     * threads can progress. It gives up silently after 500 rounds, so callers assert afterwards.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * The counter is an array so the lambda can change it. The check first succeeds on its 31st
     * call, after 30 rounds, about 1.5 s of looper time.
     */
    static void idleAwhile() throws InterruptedException {
        int[] n = {0};
        idleUntil(() -> n[0]++ == 30);
    }

    /**
     * The preference file the tests expect the start screen to use for strRank and the synced
     * links.
     */
    SharedPreferences pref() {
        return app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * Building from the launcher intent starts MainActivity as a home-screen tap would. The
     * controller is returned so tests can destroy or recreate it.
     */
    ActivityController<MainActivity> start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    MainActivity launch() {
        return start().get();
    }

    /**
     * idle() runs posted work so any started activity is recorded. The result is null when nothing
     * was started, and fetching it consumes it.
     */
    static Intent click(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks that the intent targets the expected class before building that activity from it.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    <T extends ShowVdoListActivity> T showFeed(Class<T> type, String feed) throws InterruptedException {
        // The body and Global.jTrending are set before building because onCreate issues the
        // request at once. Waiting only for the request means parsing may still be pending.
        bodies.put("/feed", feed);
        Global.jTrending = url("/feed");
        T screen = Robolectric.buildActivity(type).setup().get();
        idleUntil(() -> requested.contains("/feed"));
        return screen;
    }

    @Test
    public void launchShowsStartScreenWithEmptyDatabaseAndNoNetwork() throws Exception {
        // No active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = launch();
        idleAwhile();

        assertEquals("Start", ((Button) main.findViewById(R.id.btnStart)).getText().toString());
        assertEquals("Rate", ((Button) main.findViewById(R.id.btnRate)).getText().toString());
        assertEquals("Share", ((Button) main.findViewById(R.id.btnShare)).getText().toString());
        assertEquals("More", ((Button) main.findViewById(R.id.btnMore)).getText().toString());
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        assertEquals("", Global.jTrending);
        assertFalse(main.isFinishing());
    }

    @Test
    public void linksSyncIntoGlobalAndPreferencesAndComeBackOnANewStart() throws Exception {
        // A callback run inside onCreate, before strRank is restored, would wipe the saved rank.
        pref().edit().putString("strRank", "0").commit();
        for (String key : KEYS) {
            db(key, url("/" + key));
        }
        // The first controller is kept so it can be destroyed later and shown to stop syncing.
        ActivityController<MainActivity> first = start();
        MainActivity main = first.get();
        idleAwhile();
        assertEquals("0", main.strRank);
        assertEquals("0", pref().getString("strRank", null));
        for (String key : KEYS) {
            // Reflection maps a key to its field, so "Trending" is checked against
            // Global.jTrending.
            assertEquals(url("/" + key), Global.class.getField("j" + key).get(null));
            assertEquals(url("/" + key), pref().getString(key, null));
        }

        db("Trending", url("/new"));
        idleAwhile();
        assertEquals(url("/new"), Global.jTrending);
        assertEquals(url("/new"), pref().getString("Trending", null));

        // Removing the node must not clear the last known link.
        db("Trending", null);
        idleAwhile();
        assertEquals(url("/new"), Global.jTrending);

        Global.jTrending = null;
        // No idling comes before the assertion, so the link must come back from preferences during
        // creation, not from a database callback.
        ActivityController<MainActivity> second = start();
        assertEquals(url("/new"), Global.jTrending);

        // Closed or recreated start screens stop following the database.
        first.destroy();
        // recreate yields a new instance that is then destroyed, so no live start screen remains
        // to write "/later" into preferences.
        second.recreate().destroy();
        db("Trending", url("/later"));
        idleAwhile();
        assertEquals(url("/new"), pref().getString("Trending", null));
    }

    @Test
    public void checkerAnswerSetsAndSavesTheLastRank() throws Exception {
        // The rank expected afterwards is the last element's, "0", not the first's.
        bodies.put("/check", "{\"chack_value\":[{\"rank\":\"1\"},{\"rank\":\"0\"}]}");
        MainActivity main = launch();
        db("Checker", url("/check"));
        idleUntil(() -> "0".equals(main.strRank));
        assertEquals("0", main.strRank);
        assertEquals("0", pref().getString("strRank", null));
    }

    @Test
    public void checkerAnswerThatIsNotJsonKeepsTheRank() throws Exception {
        pref().edit().putString("strRank", "1").commit();
        bodies.put("/check", "<html>busy</html>");
        MainActivity main = launch();
        db("Checker", url("/check"));
        // Wait until the server is hit, then idle more so the response is handled before the rank
        // is checked.
        idleUntil(() -> requested.contains("/check"));
        idleAwhile();
        assertEquals("1", main.strRank);
    }

    @Test
    public void startOfflineShowsDialogWhoseOkClosesTheScreen() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = launch();
        // A null result means Start started no activity while offline.
        assertNull(click(main, R.id.btnStart));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No Internet connection.",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startOnlineOpensTheListOrWithRankZeroThePlayer() {
        // With no saved rank, Start opens the list; each launch is a fresh MainActivity.
        assertEquals(ShowVdoListActivity.class.getName(), click(launch(), R.id.btnStart).getComponent().getClassName());

        pref().edit().putString("strRank", "0").commit();
        assertEquals(PlayerActivity.class.getName(), click(launch(), R.id.btnStart).getComponent().getClassName());
    }

    @Test
    public void rateOpensTheMarketOrElseTheStorePage() {
        MainActivity main = launch();
        assertEquals(Uri.parse("market://details?id=com.dramevia.jiru.piru"), click(main, R.id.btnRate).getData());

        // From here an intent that no activity resolves fails to start. Only the browser entry
        // below resolves, so the market link fails and the expected fallback is the store page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri page = Uri.parse("http://play.google.com/store/apps/details?id=com.dramevia.jiru.piru");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        assertEquals(page, click(main, R.id.btnRate).getData());
    }

    @Test
    public void shareOffersTheStoreLinkInAChooser() {
        Intent chooser = click(launch(), R.id.btnShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://play.google.com/store/apps/details?id=com.dramevia.jiru.piru"));
    }

    @Test
    public void backClosesTheStartScreenAndOpensMoreApps() {
        MainActivity main = launch();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(MoreAppsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreShowsTheSyncedMoreAppsPage() throws Exception {
        db("Moreapps", url("/apps"));
        MainActivity main = launch();
        idleUntil(() -> url("/apps").equals(Global.jMoreapps));
        MoreAppsActivity more = open(MoreAppsActivity.class, click(main, R.id.btnMore));
        assertEquals(url("/apps"), shadowOf((android.webkit.WebView) more.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void videoListShowsTrendingRowsAndATapPlaysThatVideo() throws Exception {
        // url("") fills FEED with the server base, so the rows point at /7.mp4, /7.jpg and /8.mp4.
        ShowVdoListActivity list = showFeed(ShowVdoListActivity.class, String.format(FEED, url("")));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Only row one has thumbnail_img, so /7.jpg is the one image request expected.
        idleUntil(() -> rows.getChildCount() == 2 && requested.contains("/7.jpg"));
        assertEquals(2, rows.getChildCount());
        assertTrue(requested.contains("/7.jpg"));
        assertEquals("Song & dance", ((TextView) rows.getChildAt(0).findViewById(R.id.songName)).getText().toString());

        rows.getChildAt(0).performClick();
        // The list passes the video through Global.jLoadVideoLinks, which the player reads in
        // onCreate.
        PlayerActivity player = open(PlayerActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals(url("/7.mp4"), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void malformedFeedShowsNoRows() throws Exception {
        // Element 1 is a number, not an object, so parsing throws and even the valid first row is
        // dropped.
        ShowVdoListActivity list = showFeed(ShowVdoListActivity.class, "{\"videos\":[{\"song_name\":\"One\"},5]}");
        idleAwhile();
        assertEquals(0, list.adapter.getItemCount());
    }

    @Test
    public void playerWithNothingChosenPlaysTheTappedRow() throws Exception {
        PlayerActivity player = showFeed(PlayerActivity.class, String.format(FEED, url("")));
        VideoView video = player.findViewById(R.id.videoView);
        // With Global.jLoadVideoLinks cleared in setUp, the player must not have started anything.
        assertNull(shadowOf(video).getVideoPath());

        RecyclerView rows = player.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.getChildCount() == 2);
        // Index 1 is the second feed row, whose song_url ends in /8.mp4.
        rows.getChildAt(1).performClick();
        assertEquals(url("/8.mp4"), shadowOf(video).getVideoPath());
        assertEquals(url("/8.mp4"), Global.jLoadVideoLinks);
    }
}
