/*
 * Runs the main screen, a WebView showing portal pages inside a navigation drawer. Drawer entries
 * either load another portal page or open UserActivity with an action extra, and banner and
 * interstitial ads are hidden or not shown when the vip flag is 1. Page script calls back through
 * the Android bridge to open PlayFilm, SerialDetail or Player, and to store the vip flag in
 * TinyDB, which onCreate reads on its next run. A switch in the drawer keeps the player choice as
 * 0 or 1 in the player preferences. ViewPump must be set up before the layout is inflated so that
 * the default font applies.
 */
package com.mivazo.bombujsiapp;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.navigation.NavigationView;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Acts as the drawer's item listener; its onCheckedChanged shows a toast for any switch that
 * registers this activity as its listener.
 */
public class FilmListActivityDrawer extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private Config config;
    String email;
    static Boolean isTouched = false;
    private AdView adView;
    private BannerView bannerView;
    private InterstitialAd interstitialAd;
    String TAG = "FilmList";
    WebView webView;
    RelativeLayout relativeLayout;
    TinyDB tinyDB;
    /**
     * Player choice read from preferences in onCreate; a value of 1 means the drawer switch starts
     * on.
     */
    int check;
    /**
     * Ad-free flag; it starts at 0, is replaced by the TinyDB value in onCreate, and ads are
     * suppressed only when it equals 1.
     */
    int vip = 0;
    /**
     * Chooses the ad network: false uses the Facebook interstitial and banner container, true uses
     * the Huawei ones; it is never reassigned in this class.
     */
    private boolean HUAWEI = false;

    SwitchCompat switchCompat;

    @SuppressLint({"ClickableViewAccessibility", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the Huawei ads SDK before any Huawei banner or interstitial below is
        // configured.
        HwAds.init(this);
        if (!HUAWEI){
            interstitialAd = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    if (vip !=1) {
                        // The vip check runs when the ad finishes loading, so it sees whatever
                        // value the field holds at that moment, not its value when loadAd was
                        // called.
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d(TAG, "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d(TAG, "Interstitial ad impression logged!");
                }
            };

            // Loading is asynchronous; the ad is shown from onAdLoaded rather than here, and load
            // failures reach the empty onError.
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig().withAdListener(listener).build());}
            else {

            if (vip != 1) {
                com.huawei.hms.ads.InterstitialAd interstitialAd_hw = new com.huawei.hms.ads.InterstitialAd(this);
                interstitialAd_hw.setAdId("YOUR_HW_INTERSTITIAL_AD_ID");
                AdParam adParam = new AdParam.Builder().build();
                interstitialAd_hw.loadAd(adParam);
                // The ad is shown only if it already reports loaded at this point, right after
                // loadAd; otherwise nothing is shown and a log line is written.
                if (interstitialAd_hw.isLoaded()) {
                    interstitialAd_hw.show();
                } else {
                    Log.e(TAG, "Interstitial ad displayed. HUAWEI");
                }
            }
        }

        // Registers Calligraphy with oswald as the default font; this has to come before
        // setContentView so the inflated layout picks it up, together with the wrapper from
        // attachBaseContext.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/oswald.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_film_list_drawer);

        tinyDB=new TinyDB(this);

        // Picks up the ad-free flag that vipApp stored during an earlier run of this screen.
        vip = tinyDB.getInt("vip");

        // The Facebook banner is created, added and loaded before the vip check; when vip is 1 the
        // code below hides its container rather than skipping the load.
        adView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        bannerView = findViewById(R.id.hw_banner_view);
        bannerView.setAdId("YOUR_HW_BANNER_AD_ID");
        bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_SMART);
        LinearLayout linearLayout = findViewById(R.id.banner_container);
        linearLayout.addView(adView);
        adView.loadAd();
        // When vip is 1 both banner areas are hidden; otherwise the Huawei banner always loads,
        // and HUAWEI only decides which area is made visible. Example: with vip 0 and HUAWEI false
        // both banners load, but only banner_container is set visible.
        if (vip ==1){
            bannerView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }else {
            AdParam adParam = new AdParam.Builder().build();
            bannerView.loadAd(adParam);
            if (!HUAWEI){
                linearLayout.setVisibility(View.VISIBLE);
            }else {
                bannerView.setVisibility(View.VISIBLE);
            }
        }
        // Restores the player choice; a missing key reads as 0, so the switch starts off on the
        // first run.
        check = getSharedPreferences("player", Context.MODE_PRIVATE).getInt("player", 0);
        SharedPreferences.Editor editor = getSharedPreferences("player", Context.MODE_PRIVATE).edit();
        NavigationView navView = findViewById(R.id.nav_view);
        Menu menu = navView.getMenu();
        MenuItem switchItem = menu.findItem(R.id.nav_switch);
        switchCompat = MenuItemCompat.getActionView(switchItem).findViewById(R.id.drawer_switch);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes 1 for on or 0 for off and applies asynchronously. The
                // listener is attached before the stored state is restored below, so restoring a
                // checked state writes the same value back.
                if (isChecked){
                    editor.putInt("player",1);
                    editor.apply();
                }else {
                    editor.putInt("player",0);
                    editor.apply();
                }
            }
        });
        if (check == 1){
            switchCompat.setChecked(true);
        }else {
            switchCompat.setChecked(false);
        }
        MenuItem ucetItem = menu.findItem(R.id.ucet);
        SpannableString ucetTitle = new SpannableString(ucetItem.getTitle());
        // Styles the whole title, from index 0 to its length, with the UcetColor text appearance.
        ucetTitle.setSpan(new TextAppearanceSpan(this, R.style.UcetColor), 0, ucetTitle.length(), 0);
        ucetItem.setTitle(ucetTitle);

        navView.setNavigationItemSelectedListener(FilmListActivityDrawer.this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // An empty email, which is also the default when none is stored, means the user is logged
        // out.
        email = prefs.getString("email", "");
        // Logged out shows only login and register and hides the six account entries; logged in
        // reverses both sets.
        if (email.equals("")) {
            menu.findItem(R.id.nav_login).setVisible(true);
            menu.findItem(R.id.nav_register).setVisible(true);
            menu.findItem(R.id.nav_oblubene).setVisible(false);
            menu.findItem(R.id.nav_videne).setVisible(false);
            menu.findItem(R.id.nav_profil).setVisible(false);
            menu.findItem(R.id.nav_videne_s).setVisible(false);
            menu.findItem(R.id.nav_oblubene_s).setVisible(false);
            menu.findItem(R.id.nav_logout).setVisible(false);


        } else {
            menu.findItem(R.id.nav_login).setVisible(false);
            menu.findItem(R.id.nav_register).setVisible(false);
            menu.findItem(R.id.nav_oblubene).setVisible(true);
            menu.findItem(R.id.nav_videne).setVisible(true);
            menu.findItem(R.id.nav_profil).setVisible(true);
            menu.findItem(R.id.nav_logout).setVisible(true);
            menu.findItem(R.id.nav_videne_s).setVisible(true);
            menu.findItem(R.id.nav_oblubene_s).setVisible(true);
        }
        webView  = findViewById(R.id.vw);
        // Uri.encode escapes the email so characters such as @ or + survive in the query; an empty
        // email sends an empty parameter.
        webView.loadUrl("https://www.streamportal.example/android_api/web/index602.php?email=" + Uri.encode(email));
        // Page script reaches WebAppInterface through the name Android.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // MyBrowser keeps portal https pages inside the WebView and hands other links to outside
        // apps.
        webView.setWebViewClient(new MyBrowser());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Lets https portal pages load some http content; the setting exists only from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Bombuj.si");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state once the toggle is registered.
        toggle.syncState();
        navView.setNavigationItemSelectedListener(this);
        // Checks the first drawer entry so that one item shows as selected on launch.
        navView.getMenu().getItem(0).setChecked(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Reports the new state as on or off in a short toast.
        Toast.makeText(FilmListActivityDrawer.this, "The Switch is " + (isChecked ? "on" : "off"),
                Toast.LENGTH_SHORT).show();
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so the Calligraphy interceptor configured in
        // onCreate can act on view inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        // adView and bannerView are created unconditionally in onCreate, so they are destroyed
        // without null checks; interstitialAd is created only on the non-HUAWEI path, hence its
        // check.
        adView.destroy();
        bannerView.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.serial_film_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A click on any options item builds and shows the popup anchored at the search action
        // view, not only a click on search itself.
        View view = findViewById(R.id.action_search2);

        // Create the PopupMenu anchored to the search action
        PopupMenu popup = new PopupMenu(FilmListActivityDrawer.this, view);

        // Inflate the Menu Resource into the PopupMenu's Menu
        popup.inflate(R.menu.popup);

        // Set an onMenuItemClickListener to handle menu item clicks
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Each switch has a single case, so filmy opens Search with film_serial set to
                // film and serialy with serial; other ids start nothing.
                switch (menuItem.getItemId()){
                    case R.id.filmy:
                        Intent intent1 = new Intent(getApplicationContext(), Search.class);
                        intent1.putExtra("film_serial", "film");
                        startActivity(intent1);
                }
                switch (menuItem.getItemId()){
                    case R.id.serialy:
                        Intent intent2 = new Intent(getApplicationContext(), Search.class);
                        intent2.putExtra("film_serial", "serial");
                        startActivity(intent2);
                }

                return true;
            }
        });

        // Show the PopupMenu
        popup.show();

        // The search action is reported as handled; other ids fall through to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search2) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Page entries reload the WebView with a different portal URL, and account entries open
        // UserActivity with an action extra naming the requested screen.
        if (id == R.id.nav_domov) {
            webView.loadUrl("https://www.streamportal.example/android_api/web/index602.php?email=" + Uri.encode(email), null);
        } else if (id == R.id.nav_zoznam_filmov) {
            webView.loadUrl("https://www.streamportal.example/android_api/web/filmlist.php?type=najnovsie&zaner=&sort=aj_s_titulkami", null);

        } else if (id == R.id.nav_zoznam_serialov) {
            webView.loadUrl("https://www.streamportal.example/android_api/web/seriallist.php?type=najnovsie&zaner=", null);

        } else if (id == R.id.nav_dmca) {
            webView.loadUrl("https://www.streamportal.example/autorske-prava.php", null);

        } else if (id == R.id.nav_login) {
            Intent intent = new Intent(getApplicationContext(), UserActivity.class);
            intent.putExtra("action", "login");
            startActivity(intent);

        } else if (id == R.id.nav_register) {
            Intent intent = new Intent(getApplicationContext(), UserActivity.class);
            intent.putExtra("action", "register");
            startActivity(intent);

        } else if (id == R.id.nav_profil) {
            Intent intent = new Intent(getApplicationContext(), UserActivity.class);
            intent.putExtra("action", "profile");
            startActivity(intent);

        } else if (id == R.id.nav_logout) {
            Intent intent = new Intent(getApplicationContext(), UserActivity.class);
            intent.putExtra("action", "logout");
            startActivity(intent);

        }else if (id == R.id.nav_oblubene) {
            Intent intent = new Intent(getApplicationContext(), UserActivity.class);
            intent.putExtra("action", "favourite");
            startActivity(intent);

        } else if (id == R.id.nav_oblubene_s) {
        Intent intent = new Intent(getApplicationContext(), UserActivity.class);
        intent.putExtra("action", "favourite_s");
        startActivity(intent);

        } else if (id == R.id.nav_videne) {
            Intent intent = new Intent(getApplicationContext(), UserActivity.class);
            intent.putExtra("action", "videne");
            startActivity(intent);

        } else if (id == R.id.nav_videne_s) {
            Intent intent = new Intent(getApplicationContext(), UserActivity.class);
            intent.putExtra("action", "videne_s");
            startActivity(intent);

        }

        // The drawer closes after every selection, including ids that match no branch, and
        // returning true shows the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //SPOJENIE
    public boolean isNetworkOnline() {
        // Returns true when the mobile network, or failing that the Wi-Fi network, is in the
        // CONNECTED state; missing network info counts as not connected, and any exception returns
        // false.
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                // Wi-Fi is queried only when mobile network info is absent or not connected.
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    status = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return status;

    }

    //VIDEO
    public class WebAppInterface {
        /**
         * Page script calls these methods on a WebView background thread rather than on the UI
         * thread; each one starts an activity with the new-task flag.
         */
        FilmListActivityDrawer mContext;

        WebAppInterface(FilmListActivityDrawer c) {
            mContext = c;
        }

        @JavascriptInterface
        public void getUrlFilmApp(String url_film) {
            Intent intent = new Intent(getApplicationContext(), PlayFilm.class);
            // Passes the page's value under the extra key id, which is the key PlayFilm receives.
            intent.putExtra("id",url_film);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        //url serialu z webu po aktivácii tohto objektu sa presmeruje na detail serialu
        @JavascriptInterface
        public void getUrlSerialApp(String id_serial) {
            Intent intent = new Intent(getApplicationContext(), SerialDetail.class);
            intent.putExtra("id",id_serial);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        //súbor zbaleny v jednom objekte sa posle v tomto objekte a spusti sa v prehravaci
        @JavascriptInterface
        public void getUrlEpizodeApp(String url_epizode) {
            // Episodes go straight to Player under the key url, unlike BombujWeb, where the
            // episode call opens SerialDetail.
            Intent intent = new Intent(getApplicationContext(), Player.class);
            intent.putExtra("url",url_epizode);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
        @JavascriptInterface
        public void vipApp(int ad_free){
            // Any value other than 1 stores 0, so 2 or -1 turn ads back on; the vip field of this
            // running activity changes only when onCreate next reads TinyDB.
            if (ad_free == 1){
                tinyDB.putInt("vip",1);
            }else {
                tinyDB.putInt("vip",0);
            }
        }
    }

    /**
     * Uses the String-URL form of shouldOverrideUrlLoading; returning false lets the WebView load
     * a portal page itself.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (isAppPage(uri)) {
                return false;
            }
            // Other URLs go to whichever app handles ACTION_VIEW; if none exists, the failure is
            // only logged and the current page stays.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No activity for " + url);
            }
            // Returning true stops the WebView from loading the URL, whether or not an outside app
            // opened it.
            return true;
        }
    }

    private static boolean isAppPage(Uri uri) {
        String host = uri.getHost();
        // Only https with one of the two portal host names passes, compared case-insensitively. An
        // http link to the same host or any other subdomain returns false, and a null host fails
        // both comparisons.
        return "https".equalsIgnoreCase(uri.getScheme())
                && ("www.streamportal.example".equalsIgnoreCase(host)
                || "streamportal.example".equalsIgnoreCase(host));
    }

}
