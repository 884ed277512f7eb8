/*
 * Shows a film's playback page in a WebView and connects it to native playback, ads and casting.
 * onCreate sets up fonts, banner ads and the WebView, then loads the page for the film id passed
 * in the launching intent. A JavaScript bridge lets that page open a player activity or decide
 * whether ads are shown. The cast menu item fetches the film's language versions once on a
 * background task, which fills parallel lists and the dialog adapter and then shows a language
 * dialog. The picked entry is stored in code_cast and player_cast, and the device dialog reads
 * them to hand a link to an external cast app.
 */
package com.mivazo.bombujsiapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayFilm extends AppCompatActivity {
    private AdView adView;
    private LinearLayout adContainer;

    String TAG = "PlayFilm";
    RelativeLayout splash;
    WebView wv;


    /**
     * url_cut keeps the film id for the share link. id is the film id from the launching intent,
     * and strLink and strPlayer hold the last pick from a language dialog.
     */
    String url_cut = "",id, url, strLink, strPlayer;
    /**
     * prgmOpenloadLink, prgmPlayerList and prgmType are filled in parallel by GetLanguagesCast, so
     * index i in each matches row i of arrayAdapter. The language dialogs rely on this when they
     * map a tapped position back to a code and player.
     */
    List<String> prgmImages = new ArrayList<>(),prgmprgmType = new ArrayList<>(), prgmzanre = new ArrayList<>(), prgmdescription = new ArrayList<>(), prgmReziser = new ArrayList<>(), prgmHerci = new ArrayList<>(), prgmNameList = new ArrayList<>(), prgmYears = new ArrayList<>(), prgmHodnotenie = new ArrayList<>(), prgmId = new ArrayList<>(), prgmOpenloadLink = new ArrayList<>(), prgmPlayerList = new ArrayList<>(), prgmType = new ArrayList<>();
    ImageView imageView6, background_image;
    ImageButton play;
    ProgressBar progressBar2;
    RatingBar ratingBar2;
    ArrayAdapter<String> arrayAdapter, deviceAdapter;
    ArrayList<HashMap<String, String>> filmList, typeList;

    /**
     * increment2 is true while the language list still has to be fetched. The cast menu clears it
     * when it starts the fetch, and a JSON parse error sets it back so the next tap retries.
     */
    boolean increment=true, increment2 = true;


    /**
     * Set by the cast language dialog and read by showSelectDeviceCast to build the cast link, so
     * they must be filled before the device dialog is shown.
     */
    String code_cast ="", player_cast="";
    String email = "";

    private BannerView bannerView;
    /**
     * Chooses which banner vipApp makes visible for non-VIP users: false shows the container
     * holding the AdView, true shows bannerView.
     */
    private boolean HUAWEI = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);

        // Installed before setContentView so the layout inflated below gets the default font
        // through the interceptor. attachBaseContext wraps the context so that this interceptor is
        // applied.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/oswald.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_play_film);

        // The AdView is created in code and added to the banner container, while bannerView comes
        // from the layout. Their visibility is changed later by vipApp once the page reports VIP
        // status.
        adView = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        bannerView = findViewById(R.id.hw_banner_view);
        bannerView.setAdId("YOUR_HUAWEI_AD_ID");
        bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_SMART);

        adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        SpannableString s = new SpannableString("Bombuj");
        s.setSpan(new TypeFaceSpan(this, "oswald.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getSupportActionBar().setTitle(s);



        splash = findViewById(R.id.splash);

        // Gives an empty string when no email was saved, and the page URL then carries an empty
        // email parameter.
        email = PreferenceManager.getDefaultSharedPreferences(this).getString("email", "");


        // Defining Array Adapter for the AlertDialog
        arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);

        // Row order matters: showSelectDeviceCast maps position 0 and position 1 to the two
        // external cast apps.
        deviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        deviceAdapter.add("Prehrať cez Web Video Caster");
        deviceAdapter.add("Tubio (nezobrazuje titulky)");


        Bundle extras = getIntent().getExtras();
        // Assumes the launching intent carries extras with an "id" string. getExtras returns null
        // otherwise, and this line then throws.
        id = extras.getString("id");
        url_cut = id;
        WebView webview = findViewById(R.id.xwalkWebView);



        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the splash overlay and reveals the action bar once the page has loaded.
                // onPageFinished can fire more than once, which just repeats this.
                splash.setVisibility(View.INVISIBLE);
                getSupportActionBar().show();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Returning true stops the WebView from following any link itself, so every
                // navigation the page starts is handed to whatever app handles ACTION_VIEW for
                // that URL. This overload is only called on API 24 and later.
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                webView.getContext().startActivity(intent);
                return true; // Links are opened outside of this WebView
            }
        });
        // The email is URL-encoded but id is appended as is, so it must already be valid in a
        // query string.
        webview.loadUrl("https://www.moviesite.example/android_api/web/filmplay.php?id="+id+"&email="+ Uri.encode(email), null);

        // Exposes the @JavascriptInterface methods of WebAppInterface to page scripts as
        // window.Android.
        webview.addJavascriptInterface(new WebAppInterface(this), "Android");

        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // Mixed content mode exists only from API 21. It lets an https page load some http
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setLoadsImagesAutomatically(true);


        filmList = new ArrayList<>();
        typeList = new ArrayList<>();
    }



    // Bridge exposed to the page's JavaScript as "Android"
    public class WebAppInterface {

        WebAppInterface(PlayFilm c) {
            mContext = c;
        }

        PlayFilm mContext;

        @JavascriptInterface // Runs on a separate thread - UI elements must be changed only on the main thread
        public void getCodeFilm(String url, String id) {
            // Starts the native Player with the URL and id given by the page, the activity's saved
            // email and the type "film".
            Intent i = new Intent(mContext.getApplicationContext(), Player.class);
            i.putExtra("url", url);
            i.putExtra("email", email);
            i.putExtra("id", id);
            i.putExtra("type", "film");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);

        }
        @JavascriptInterface // Runs on a separate thread - UI elements must be changed only on the main thread
        public void getCodeFilmX(String url) {

            // Only the URL is passed to PlayerX, unlike getCodeFilm, which also sends email, id
            // and type.
            Intent i = new Intent(mContext.getApplicationContext(), PlayerX.class);
            i.putExtra("url", url);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);

        }

        @JavascriptInterface
        public void vipApp(int pravoVip) {

            // The page calls this with its VIP flag. The work is posted to the main thread because
            // bridge calls arrive on a background thread and views may only be touched on the main
            // thread.
            mContext.runOnUiThread(() -> {
                // Only the value 1 counts as VIP. Any other number loads the banner and shows one
                // ad container.
                if(pravoVip == 1) {
                    // VIP: hide ads
                    adContainer.setVisibility(View.GONE);
                    bannerView.setVisibility(View.GONE);
                }
                else {
                    // load and show ads
                    AdParam adParam = new AdParam.Builder().build();
                    // bannerView loads in every non-VIP case, even when HUAWEI is false and only
                    // the other container is made visible.
                    bannerView.loadAd(adParam);
                    if(!HUAWEI) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                    else {
                        bannerView.setVisibility(View.VISIBLE);
                    }
                }
            });


        }



    }




    /**
     * Expects arrayAdapter, prgmOpenloadLink and prgmPlayerList to be filled in the same order,
     * and prgmNameList to hold an entry at index 0. The link and player of the tapped row go
     * straight to the Player activity.
     */
    public void showDialogBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Jazyk filmu:");

        builder.setNegativeButton("zrušiť", (dialog, which) -> dialog.dismiss());
        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            strLink = prgmOpenloadLink.get(which);
            strPlayer = prgmPlayerList.get(which);

            Intent i = new Intent(getApplicationContext(), Player.class);
            i.putExtra("nazov_filmu", prgmNameList.get(0));
            i.putExtra("url", strLink);
            i.putExtra("player", strPlayer);
            startActivity(i);

        });
        builder.show();
    }




    /**
     * Uses the same language list as showDialogBox, but the tapped row only stores the cast code
     * and player and then opens the device chooser.
     */
    public void showDialogBoxCast() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Jazyk filmu:");

        builder.setNegativeButton("zrušiť", (dialog, which) -> dialog.dismiss());
        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            strLink = prgmOpenloadLink.get(which);
            strPlayer = prgmPlayerList.get(which);

            // Saved to fields because showSelectDeviceCast reads them later from its own click
            // listener.
            code_cast = strLink;
            player_cast = strPlayer;


            showSelectDeviceCast();

        });
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_film_serial, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The local id holds the menu item id and shadows the film id field, which is why the
        // share link uses url_cut.
        if (id == R.id.action_search2) {
            Intent i = new Intent(getApplicationContext(), Search.class);
            i.putExtra("film_serial", "film");
            startActivity(i);
        }

        if(id == R.id.action_cast) {

            // The first tap fetches the languages, and the task shows the dialog when it is done.
            // Later taps reuse the lists already filled. For example, if the server sent no reply,
            // typeList stays empty, increment2 stays false, and every later tap shows an empty
            // dialog.
            if(increment2) {
                new GetLanguagesCast().execute();
                increment2 = false;
            }
            else {
                showDialogBoxCast();
            }
        }

        if (id == R.id.action_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "https://moviesite.example/online-film-" + url_cut;
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "moviesite.example - Film");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Zdieľať cez:"));
        }
        if (id == android.R.id.home) {
            // The Up button closes the activity and returns true so the event counts as handled.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Show available apps for casting
    public void showSelectDeviceCast() {

        AlertDialog.Builder builder = new AlertDialog.Builder(PlayFilm.this);

        builder.setTitle("Prehrať na TV cez:");
        builder.setNegativeButton("zrušiť", (dialog, which) -> dialog.dismiss());
        builder.setAdapter(deviceAdapter, (dialog, which) -> {
            // which is the tapped row of deviceAdapter: 0 is the first cast app and 1 is the
            // second.
            if(which == 0) {

                // When the app is missing, the user is told and sent to its store page. The market
                // scheme throws ActivityNotFoundException if no store app is installed, so the
                // https listing is opened instead.
                if (appInstalledOrNot("com.instantbits.cast.webvideo") == false) {
                    // Application is not installed
                    Toast.makeText(PlayFilm.this, "Pre možnosť prehrania filmu / seriálu na TV je potrebné nainštalovať externú aplikáciu Web Video Cast, ktorá komunikuje s aplikáciou Bombuj.", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instantbits.cast.webvideo")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.instantbits.cast.webvideo")));
                    }
                }
                else {
                    try {
                        // hand the cast link over to Web Video Caster
                        Intent castIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.moviesite.example/android_api/tvcast.php?code="+ code_cast +"&player=" + player_cast));
                        castIntent.setPackage("com.instantbits.cast.webvideo");
                        startActivity(castIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        // the app cannot handle the intent yet
                        Toast.makeText(PlayFilm.this, "Prosím otvorte a dokončite inštaláciu aplikácie Web Video Cast pre správne fungovanie služby Cast.", Toast.LENGTH_LONG).show();
                    }
                }

            }

            if(which == 1) {

                // Same install check and hand-off as the branch above, for the second cast app
                // package.
                if (appInstalledOrNot("com.aesoftware.tubio") == false) {
                    // Application is not installed
                    Toast.makeText(PlayFilm.this, "Pre možnosť prehrania filmu / seriálu na TV je potrebné nainštalovať externú aplikáciu Tubio, ktorá komunikuje s aplikáciou Bombuj.", Toast.LENGTH_LONG).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.aesoftware.tubio")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.aesoftware.tubio")));
                    }
                }
                else {
                    try {
                        // hand the cast link over to Tubio
                        Intent castIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.moviesite.example/android_api/tvcast.php?code="+ code_cast +"&player=" + player_cast));
                        castIntent.setPackage("com.aesoftware.tubio");
                        startActivity(castIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        // the app cannot handle the intent yet
                        Toast.makeText(PlayFilm.this, "Prosím otvorte a dokončite inštaláciu aplikácie Tubio pre správne fungovanie služby Cast.", Toast.LENGTH_LONG).show();
                    }
                }
            }

            if(which == 3) {
                // start web view in player
                Intent i = new Intent(getApplicationContext(), WebViewCast.class);
                i.putExtra("url", "https://openload.co/embed/"+ code_cast +"/");
                i.putExtra("name", prgmNameList.get(0)  + " | " + prgmprgmType.get(0));
                i.putExtra("img_url", "https://moviesite.example/images/covers/all/" + prgmImages.get(0) + ".jpg");
                startActivity(i);
            }

        });
        builder.show();
    }



    /**
     * Fetches the film's language versions off the main thread. Then, on the main thread, it
     * copies them into the parallel lists and the adapter and opens the cast language dialog.
     */
    private class GetLanguagesCast extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            Log.println(Log.INFO, "BOMBUJ", "https://www.moviesite.example/android_api/filmy/getlanguagesjsonnew.php?id=" + id);
            String jsonStr = sh.makeServiceCall("https://www.moviesite.example/android_api/filmy/getlanguagesjsonnew.php?id=" + id);
            Log.e(TAG, "Response from url: " + jsonStr);

            // A null reply is only logged. typeList stays empty and the dialog still opens.
            if (jsonStr != null) {
                try {
                    // Expects an object with a "typ" array whose items each have code, type and vh
                    // strings. A missing key throws JSONException and ends the loop.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray languages = jsonObj.getJSONArray("typ");

                    // looping through all languages
                    for (int i = 0; i < languages.length(); i++) {
                        JSONObject jo = languages.getJSONObject(i);

                        String code = jo.getString("code");
                        String type = jo.getString("type");
                        String player = jo.getString("vh");

                        HashMap<String, String> language = new HashMap<>();
                        language.put("code", code);
                        language.put("player", player);
                        // The dialog row label joins type and player. For example, type "dub" and
                        // vh "p1" give "dub - p1".
                        language.put("type", type + " - " + player);

                        // adding language to the list
                        typeList.add(language);
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // Drops any entries parsed before the error and re-arms increment2, so the
                    // next cast tap fetches again instead of showing a partial list.
                    typeList.clear();
                    increment2 = true;

                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            for(int i=0;i<typeList.size();i++){

                // Inserting at i amounts to appending, because the lists start empty. A retry
                // after a parse error also starts from empty lists, since the failed fetch added
                // nothing.
                prgmOpenloadLink.add(i,typeList.get(i).get("code"));
                prgmPlayerList.add(i,typeList.get(i).get("player"));
                prgmType.add(i,typeList.get(i).get("type"));
                arrayAdapter.add(typeList.get(i).get("type"));

            }
            // Runs even when nothing was loaded, in which case the dialog shows only the cancel
            // button.
            showDialogBoxCast();
        }
    }


    // Check if the Device have net connnected at the time
    public boolean isNetworkOnline() {
        // Checks mobile first and then Wi-Fi through the per-type NetworkInfo lookup. Any
        // exception during the lookup is reported as offline.
        boolean status=false;
        try{
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
                status= true;
            }else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED)
                    status= true;
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return status;

    }

    // check if there is an external app installed
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that case is mapped to false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onRestart()
    {
        // Coming back to this activity after it was stopped finishes it and starts it again with
        // the same intent. The page, ads and language lists are then rebuilt from scratch.
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

}
