/*
 * The launch screen mirrors a fixed set of string nodes from the database into Global and into a
 * preferences file. It fetches a rank from the URL stored under Checker and uses that rank to pick
 * the next screen when the start button is tapped. onCreate registers this activity as the value
 * listener on every child node, then loads the last saved values. Each later callback overwrites
 * one Global field and its preference. checkValue issues a GET on the Checker URL and keeps the
 * last "rank" it parses; it runs from onResume and after each Checker update. Banner and
 * interstitial ads load in onCreate, and methodStart shows the interstitial, when ready, before it
 * navigates.
 */
package com.dramevia.jiru.piru;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements ValueEventListener {

    FirebaseDatabase firebaseDatabase;
    private DatabaseReference mRootReference;
    /**
     * One reference per child node. onDestroy removes this listener from each node registered in
     * onCreate, so a node added here needs both a registration and a removal.
     */
    private DatabaseReference mCheckerChildReference, mMoreappsChildReference, mTrendingChildReference;
    private DatabaseReference mArabicChildReference, mBengaliChildReference, mBhojpuriChildReference, mHaryanviChildReference, mMarwadiChildReference,
            mGujaratiChildReference, mPakistaniChildReference, mTamilChildReference, mTeluguChildReference, mMalayalamChildReference, mKannadaChildReference;

    SharedPreferences pref;
    /**
     * onDataChange, checkValue and onPostExecute all share this single editor. Their puts stay
     * pending until the next commit, whichever of those paths makes it.
     */
    SharedPreferences.Editor editor;
    RequestQueue requestQueue;



    /**
     * Holds the one instance that onBackPressed cancels. An AsyncTask object can be executed only
     * once, so running the check again needs a new instance.
     */
    DownloadJSONCheck downloadJSONCheck;
    /**
     * Written on the background thread by DownloadJSONCheck. jsonobject ends up as the last array
     * entry parsed, or stays the root object when the array is empty.
     */
    JSONArray jsonarray;
    JSONObject jsonobject;
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * Rank that selects the next screen in methodStart: "0" opens PlayerActivity and any other
     * value opens ShowVdoListActivity. It starts as the saved value or "", so before any
     * successful check the list screen is chosen.
     */
    String strRank;

    /**
     * Called once per node with its current value and again on each change. The snapshot key names
     * the node, so one listener serves them all. A node with no value gives null and is skipped,
     * leaving the earlier Global and saved values in place.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if (dataSnapshot.getValue(String.class) != null) {

            String key = dataSnapshot.getKey();



            // Checker holds the URL that checkValue fetches, so it must be stored in Global before
            // checkValue builds its request.
            if (key.equals("Checker")){

                String links = dataSnapshot.getValue(String.class);
                Global.jChecker = links;
                editor.putString("Checker", links);

                checkValue();

                // checkValue() answers later, so this puts the rank held before the request. The
                // new rank is saved from the response callback.
                editor.putString("strRank", strRank);
            }

            // Each remaining key is copied to the Global field and preference of the same name.
            // The keys are distinct, so at most one branch matches a snapshot.
            if (key.equals("Moreapps")){

                String links = dataSnapshot.getValue(String.class);
                Global.jMoreapps = links;
                editor.putString("Moreapps", links);

            }

            if (key.equals("Trending")){

                String links = dataSnapshot.getValue(String.class);
                Global.jTrending = links;
                editor.putString("Trending", links);
            }

            if (key.equals("Arabic")){

                String links = dataSnapshot.getValue(String.class);
                Global.jArabic = links;
                editor.putString("Arabic", links);
            }

            if (key.equals("Bengali")){

                String links = dataSnapshot.getValue(String.class);
                Global.jBengali = links;
                editor.putString("Bengali", links);
            }

            if (key.equals("Bhojpuri")){

                String links = dataSnapshot.getValue(String.class);
                Global.jBhojpuri = links;
                editor.putString("Bhojpuri", links);
            }

            if (key.equals("Haryanvi")){

                String links = dataSnapshot.getValue(String.class);
                Global.jHaryanvi = links;
                editor.putString("Haryanvi", links);
            }

            if (key.equals("Marwadi")){

                String links = dataSnapshot.getValue(String.class);
                Global.jMarwadi = links;
                editor.putString("Marwadi", links);
            }

            if (key.equals("Gujarati")){

                String links = dataSnapshot.getValue(String.class);
                Global.jGujarati = links;
                editor.putString("Gujarati", links);
            }

            if (key.equals("Pakistani")){

                String links = dataSnapshot.getValue(String.class);
                Global.jPakistani = links;
                editor.putString("Pakistani", links);
            }

            if (key.equals("Tamil")){

                String links = dataSnapshot.getValue(String.class);
                Global.jTamil = links;
                editor.putString("Tamil", links);
            }

            if (key.equals("Telugu")){

                String links = dataSnapshot.getValue(String.class);
                Global.jTelugu = links;
                editor.putString("Telugu", links);
            }

            if (key.equals("Malayalam")){

                String links = dataSnapshot.getValue(String.class);
                Global.jMalayalam = links;
                editor.putString("Malayalam", links);
            }

            if (key.equals("Kannada")){

                String links = dataSnapshot.getValue(String.class);
                Global.jKannada = links;
                editor.putString("Kannada", links);
            }


            // One commit per callback writes that branch's put, plus the strRank put from the
            // Checker branch. commit writes synchronously on the calling thread.
            editor.commit();

        }

    }

    /**
     * A read failure is ignored, so Global keeps the values loaded from preferences.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    /**
     * Loaded once in onCreate and never reloaded on this screen; methodStart checks isLoaded
     * before showing it.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Builds the node references, the preferences editor and the request queue, then attaches the
     * listeners. The saved values read afterwards give Global and strRank something to use even
     * with no network, until a database callback replaces them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // get instance of firebase Database
        firebaseDatabase = FirebaseDatabase.getInstance();

        // get reference to the root node
        mRootReference = firebaseDatabase.getReference();

        downloadJSONCheck = new DownloadJSONCheck();

        // child nodes
        mCheckerChildReference = mRootReference.child("Checker");
        mMoreappsChildReference = mRootReference.child("Moreapps");
        mTrendingChildReference = mRootReference.child("Trending");

        mArabicChildReference = mRootReference.child("Arabic");
        mBengaliChildReference = mRootReference.child("Bengali");
        mBhojpuriChildReference = mRootReference.child("Bhojpuri");
        mHaryanviChildReference = mRootReference.child("Haryanvi");
        mMarwadiChildReference = mRootReference.child("Marwadi");
        mGujaratiChildReference = mRootReference.child("Gujarati");
        mPakistaniChildReference = mRootReference.child("Pakistani");
        mTamilChildReference = mRootReference.child("Tamil");
        mTeluguChildReference = mRootReference.child("Telugu");
        mMalayalamChildReference = mRootReference.child("Malayalam");
        mKannadaChildReference = mRootReference.child("Kannada");

        // Private preferences file shared by onDataChange, the rank checks and the reads below, so
        // each value survives to the next launch.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();
        // One queue serves every rank check of this screen; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        // Each registration makes that node report its current value, and every later change, to
        // this activity's onDataChange.
        mCheckerChildReference.addValueEventListener(this);
        mMoreappsChildReference.addValueEventListener(this);
        mTrendingChildReference.addValueEventListener(this);

        mArabicChildReference.addValueEventListener(this);
        mBengaliChildReference.addValueEventListener(this);
        mBhojpuriChildReference.addValueEventListener(this);
        mHaryanviChildReference.addValueEventListener(this);
        mMarwadiChildReference.addValueEventListener(this);
        mGujaratiChildReference.addValueEventListener(this);
        mPakistaniChildReference.addValueEventListener(this);
        mTamilChildReference.addValueEventListener(this);
        mTeluguChildReference.addValueEventListener(this);
        mMalayalamChildReference.addValueEventListener(this);
        mKannadaChildReference.addValueEventListener(this);


        // Missing keys default to "", so on a first launch Checker and every language link are
        // empty strings until the database answers.
        Global.jChecker = pref.getString("Checker", "");
        Log.d("PrefLinks", "onCreate: JChecker:" +Global.jChecker);

        // An empty saved rank is not "0", so methodStart opens ShowVdoListActivity until a check
        // returns "0".
        strRank = pref.getString("strRank", "");
        Log.d("PrefLinks", "onCreate: JstrRank:" +strRank);

        Global.jMoreapps = pref.getString("Moreapps", "");
        Log.d("PrefLinks", "onCreate: JMoreapps:" +Global.jMoreapps);

        Global.jTrending = pref.getString("Trending", "");
        Log.d("PrefLinks", "onCreate: JTrending:" +Global.jTrending);

        Global.jArabic = pref.getString("Arabic", "");
        Global.jBengali = pref.getString("Bengali", "");
        Global.jBhojpuri = pref.getString("Bhojpuri", "");
        Global.jHaryanvi = pref.getString("Haryanvi", "");
        Global.jMarwadi = pref.getString("Marwadi", "");

        Global.jGujarati = pref.getString("Gujarati", "");
        Global.jPakistani = pref.getString("Pakistani", "");
        Global.jTamil = pref.getString("Tamil", "");
        Global.jTelugu = pref.getString("Telugu", "");
        Global.jMalayalam = pref.getString("Malayalam", "");

        Global.jKannada = pref.getString("Kannada", "");


        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Requested now so the ad may be ready by the time the start button is tapped; the ad unit
        // id comes from a string resource.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);

    }


    /**
     * Fetches the Checker URL as text and expects an object whose "chack_value" array holds
     * objects with a "rank" string. Each entry overwrites strRank, so the last one wins: for
     * [{"rank":"1"},{"rank":"0"}] strRank ends as "0". A parse error partway through keeps the
     * ranks already set, and their puts wait for the editor's next commit. Network errors are
     * dropped, so the previous rank stays.
     */
    private void checkValue() {

        // The URL is read when the request is built, so each call uses whatever Checker value is
        // current at that moment.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Global.jChecker,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("chack_value");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                strRank = o.getString("rank");
                                Log.d("CheckValue", "onResponse: " + o.getString("rank"));

                                editor.putString("strRank", strRank);

                            }
                            editor.commit();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Runs from onResume and on each Checker update.
        requestQueue.add(stringRequest);
    }

    /**
     * Rechecks the rank whenever the screen returns to the foreground, so a rank changed on the
     * server takes effect on the next visit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkValue();
    }

    /**
     * Stops the database updates and rank checks, so a closed or recreated screen is not kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCheckerChildReference.removeEventListener(this);
        mMoreappsChildReference.removeEventListener(this);
        mTrendingChildReference.removeEventListener(this);

        mArabicChildReference.removeEventListener(this);
        mBengaliChildReference.removeEventListener(this);
        mBhojpuriChildReference.removeEventListener(this);
        mHaryanviChildReference.removeEventListener(this);
        mMarwadiChildReference.removeEventListener(this);
        mGujaratiChildReference.removeEventListener(this);
        mPakistaniChildReference.removeEventListener(this);
        mTamilChildReference.removeEventListener(this);
        mTeluguChildReference.removeEventListener(this);
        mMalayalamChildReference.removeEventListener(this);
        mKannadaChildReference.removeEventListener(this);
        requestQueue.stop();
    }

    /**
     * Delegates to onBackPressed, so it closes this screen and opens MoreAppsActivity.
     */
    public void methodMore(View view) {
        onBackPressed();
    }

    /**
     * With no network it shows a dialog whose Ok button finishes the activity. With a network it
     * shows the interstitial if loaded and defers navigation until the ad closes; otherwise it
     * navigates at once. Any exception is caught and only printed.
     */
    public void methodStart(View view) {

        try {
            if (!isConnected(MainActivity.this)) buildDialog(this).show();
            else {

                if (mInterstitialAd.isLoaded()) {

                    mInterstitialAd.show();

                    // Navigation waits for onAdClosed, which reads strRank as it is then, possibly
                    // updated by a check that finished while the ad was on screen.
                    mInterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            if (strRank.equals("0")) {

                                Log.d("Rank", "onAdClosed: " + strRank);
                                startActivity(new Intent(MainActivity.this, PlayerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                            } else {

                                Log.d("Rank", "onAdClosed: " + strRank);
                                startActivity(new Intent(MainActivity.this, ShowVdoListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }

                        }
                    });

                } else {

                    // Same choice as in onAdClosed, made at once because no ad is shown.
                    if (strRank.equals("0")) {

                        Log.d("Rank", "onAdClosed: " + strRank);
                        startActivity(new Intent(MainActivity.this, PlayerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                    } else {

                        Log.d("Rank", "onAdClosed: " + strRank);
                        startActivity(new Intent(MainActivity.this, ShowVdoListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the store page for this package through the market scheme. If no app handles that
     * scheme, ActivityNotFoundException sends the same page to a browser over http. NO_HISTORY
     * keeps the store out of this task's back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it
     * as a separate task.
     */
    public void methodRate(View view) {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Sends a text message with this package's store link through a chooser whose title comes from
     * a string resource.
     */
    public void methodShare(View view) {

        String shareBody = "Hey, Download this new Zormasti Video \n\nhttp://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/html");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));

    }

    /**
     * Returns true only when an active network exists and either the Wi-Fi or the mobile network
     * is connected or connecting. For example, an active Ethernet link with Wi-Fi and mobile both
     * down returns false.
     */
    public boolean isConnected(Context context) {

        boolean connected = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();

        if (netinfo != null && netinfo.isConnectedOrConnecting()) {

            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())) {
                connected = true;
            } else connected = false;

        } else connected = false;

        return connected;
    }

    /**
     * Returns a builder without showing it; the caller shows it. Ok dismisses the dialog and
     * finishes this activity, whatever context is passed in.
     */
    public AlertDialog.Builder buildDialog(Context c) {

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("No Internet connection.");
        builder.setMessage("You have no internet connection");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                finish();
            }
        });

        return builder;
    }

    /**
     * Counts any active network of any type, but only once it is connected; a network that is
     * still connecting gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Cancels the rank task, closes this screen and opens MoreAppsActivity, so back from here
     * leads there instead of leaving the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        downloadJSONCheck.cancel(true);
        finish();
        startActivity(new Intent(MainActivity.this, MoreAppsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    //|============================  Load JSON Check RANK =========================|
    // Download JSON File AsyncTask
    private class DownloadJSONCheck extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs off the main thread. It fetches the Checker URL through JSONfunctions and collects
         * each entry's "rank" into arraylist. jsonobject is reassigned to each entry in turn, and
         * onPostExecute relies on that to read the last rank.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Create an array
            arraylist = new ArrayList<HashMap<String, String>>();
            // Retrieve JSON Objects from the given URL address
            Log.d("====", "====" + Global.jChecker);
            jsonobject = JSONfunctions.getJSONfromURL(Global.jChecker);

            try {
                // Locate the array name in JSON
                jsonarray = jsonobject.getJSONArray("chack_value");

                for (int i = 0; i < jsonarray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonobject = jsonarray.getJSONObject(i);

                    // Retrive JSON Objects

                    map.put("rank", jsonobject.getString("rank"));

                    arraylist.add(map);
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        /**
         * With an empty array jsonobject is still the root with no "rank". getString then throws,
         * and strRank is unchanged.
         */
        @Override
        protected void onPostExecute(Void args) {
            try {
                // Store the rank of the last parsed entry

                strRank = jsonobject.getString("rank");
                // Saved and committed together, so the next launch starts from this rank.
                editor.putString("strRank", strRank);
                editor.commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
