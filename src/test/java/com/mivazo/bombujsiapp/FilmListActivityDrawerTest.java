/*
 * Drives the main drawer screen under Robolectric and checks what it shows, loads and starts. Each
 * test builds a fresh screen with start and then inspects the drawer menu, the main WebView, saved
 * preferences and the queue of intents that the shadow application records. nextStarted here and
 * ScreensTest.nextStarted each pop one intent from that queue per call, so checks must follow the
 * order in which the screen started things. Preferences are written before start because the
 * screen reads the sign-in state while it is created.
 */
package com.mivazo.bombujsiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FilmListActivityDrawerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Uses the package's launch intent so the screen is created as it would be from the launcher;
     * setup takes it through create and resume to a visible window.
     */
    private FilmListActivityDrawer start() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.mivazo.bombujsiapp");
        return Robolectric.buildActivity(FilmListActivityDrawer.class, launch).setup().get();
    }

    private static Menu drawerMenu(FilmListActivityDrawer screen) {
        return ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
    }

    private static SwitchCompat playerSwitch(FilmListActivityDrawer screen) {
        // The switch lives inside the action view of the nav_switch menu item, not in the screen's
        // own layout.
        return drawerMenu(screen).findItem(R.id.nav_switch).getActionView().findViewById(R.id.drawer_switch);
    }

    // Robolectric draws no frames: the drawer's closing slide is moved on by hand
    private static void settle(DrawerLayout drawer) {
        // Advancing the paused main looper runs the drawer's posted work. computeScroll then moves
        // its slide on, and the last idle runs whatever that settling posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startShowsTitleDrawerFontAndSignedInPage() {
        // commit writes at once, so the email is in place when start reads it; the expected URL
        // shows the at sign encoded as %40.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("email", "jano@example.sk").commit();
        FilmListActivityDrawer screen = start();

        assertEquals("Bombuj.si", screen.getTitle().toString());
        assertNotNull(screen.getSupportActionBar());
        assertNotNull(screen.findViewById(R.id.drawer_layout));
        SwitchCompat playerSwitch = playerSwitch(screen);
        // assertSame passes only if the switch holds the very typeface object that loading the
        // same asset returns, which relies on that loader caching by path.
        assertSame(TypefaceUtils.load(screen.getAssets(), "fonts/oswald.ttf"), playerSwitch.getTypeface());
        WebView page = screen.findViewById(R.id.vw);
        assertEquals("https://www.streamportal.example/android_api/web/index602.php?email=jano%40example.sk",
                shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(page).getJavascriptInterface("Android") instanceof FilmListActivityDrawer.WebAppInterface);
    }

    @Test
    public void accountItemsFollowSignInState() {
        // The first array holds the items shown only when an email is stored, and the second the
        // two items shown only when none is.
        int[] signedIn = {R.id.nav_profil, R.id.nav_oblubene, R.id.nav_oblubene_s, R.id.nav_videne, R.id.nav_videne_s, R.id.nav_logout};
        int[] signedOut = {R.id.nav_login, R.id.nav_register};

        // Robolectric gives each test fresh preferences, so this first start is signed out.
        Menu menu = drawerMenu(start());
        for (int id : signedOut) assertTrue(menu.findItem(id).isVisible());
        for (int id : signedIn) assertFalse(menu.findItem(id).isVisible());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("email", "jano@example.sk").commit();
        menu = drawerMenu(start());
        for (int id : signedOut) assertFalse(menu.findItem(id).isVisible());
        for (int id : signedIn) assertTrue(menu.findItem(id).isVisible());
    }

    @Test
    public void drawerItemsLoadPagesOpenAccountAndClose() {
        FilmListActivityDrawer screen = start();
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        WebView page = screen.findViewById(R.id.vw);
        Menu menu = drawerMenu(screen);
        assertTrue(menu.getItem(0).isChecked());

        int[] pages = {R.id.nav_zoznam_filmov, R.id.nav_zoznam_serialov, R.id.nav_dmca, R.id.nav_domov};
        // Only the end of each loaded URL is compared, and the home page ends in an empty email
        // because nothing is stored.
        String[] urls = {"filmlist.php?type=najnovsie&zaner=&sort=aj_s_titulkami", "seriallist.php?type=najnovsie&zaner=",
                "autorske-prava.php", "index602.php?email="};
        for (int i = 0; i < pages.length; i++) {
            // The drawer is opened without animation so each item starts from a fully open drawer.
            // The item must then load its page and close the drawer, and settle lets that finish.
            drawer.openDrawer(GravityCompat.START, false);
            menu.performIdentifierAction(pages[i], 0);
            settle(drawer);
            assertTrue(shadowOf(page).getLastLoadedUrl().endsWith(urls[i]));
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }

        int[] items = {R.id.nav_login, R.id.nav_register, R.id.nav_profil, R.id.nav_logout,
                R.id.nav_oblubene, R.id.nav_oblubene_s, R.id.nav_videne, R.id.nav_videne_s};
        String[] actions = {"login", "register", "profile", "logout", "favourite", "favourite_s", "videne", "videne_s"};
        for (int i = 0; i < items.length; i++) {
            // Account items load no page here; each one starts UserActivity with its action name.
            // The hidden signed-in items still act, because performing an item by id does not look
            // at visibility.
            menu.performIdentifierAction(items[i], 0);
            Intent started = ScreensTest.nextStarted(UserActivity.class);
            assertEquals(actions[i], started.getStringExtra("action"));
        }

        drawer.openDrawer(GravityCompat.START, false);
        // The first back only closes the open drawer and keeps the screen; the second back
        // finishes it.
        screen.onBackPressed();
        settle(drawer);
        assertFalse(screen.isFinishing());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playerSwitchIsStoredAndShownOnNextStart() {
        SwitchCompat playerSwitch = playerSwitch(start());
        assertFalse(playerSwitch.isChecked());
        // A click flips the switch and writes 1 to the player file that Player reads; because the
        // read defaults to 0, only a real write can pass.
        playerSwitch.performClick();
        assertEquals(1, context.getSharedPreferences("player", Context.MODE_PRIVATE).getInt("player", 0));

        playerSwitch = playerSwitch(start());
        // The next start shows the stored 1 as checked. Clicking again writes 0, and reading with
        // a default of 1 proves it was written.
        assertTrue(playerSwitch.isChecked());
        playerSwitch.performClick();
        assertEquals(0, context.getSharedPreferences("player", Context.MODE_PRIVATE).getInt("player", 1));
    }

    @Test
    public void searchPopupOpensFilmOrSerialSearch() {
        String[] kinds = {"film", "serial"};
        for (int position = 0; position < kinds.length; position++) {
            FilmListActivityDrawer screen = start();
            // The search action opens a two-row popup list instead of a screen. Row 0 starts a
            // film search and row 1 a serial search, matching kinds by position.
            shadowOf(screen).clickMenuItem(R.id.action_search2);
            ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(2, list.getAdapter().getCount());
            list.performItemClick(null, position, position);
            Intent started = ScreensTest.nextStarted(Search.class);
            assertEquals(kinds[position], started.getStringExtra("film_serial"));
        }
    }

    @Test
    public void pageBridgeOpensScreensAndStoresVip() {
        FilmListActivityDrawer screen = start();
        FilmListActivityDrawer.WebAppInterface bridge = (FilmListActivityDrawer.WebAppInterface)
                shadowOf((WebView) screen.findViewById(R.id.vw)).getJavascriptInterface("Android");

        bridge.getUrlFilmApp("film-1");
        Intent started = ScreensTest.nextStarted(PlayFilm.class);
        assertEquals("film-1", started.getStringExtra("id"));
        bridge.getUrlSerialApp("serial-7");
        started = ScreensTest.nextStarted(SerialDetail.class);
        assertEquals("serial-7", started.getStringExtra("id"));
        bridge.getUrlEpizodeApp("https://video.example/e1.mp4");
        started = ScreensTest.nextStarted(Player.class);
        assertEquals("https://video.example/e1.mp4", started.getStringExtra("url"));

        // vipApp stores its value in TinyDB under vip, and a later 0 overwrites the earlier 1.
        bridge.vipApp(1);
        assertEquals(1, new TinyDB(context).getInt("vip"));
        bridge.vipApp(0);
        assertEquals(0, new TinyDB(context).getInt("vip"));
    }

    @Test
    public void adsShowUnlessVip() {
        FilmListActivityDrawer screen = start();
        // Idling runs the ad work posted during start before the banner and interstitial checks.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout container = screen.findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertTrue(interstitialShown());

        // Clears the first start's logs so the interstitial check sees only the second start.
        ShadowLog.clear();
        // With vip stored as 1 before start, the screen hides both banner views and shows no
        // interstitial.
        new TinyDB(context).putInt("vip", 1);
        screen = start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.banner_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.hw_banner_view).getVisibility());
        assertFalse(interstitialShown());
    }

    private static boolean interstitialShown() {
        // An interstitial counts as shown only when a log under the InterstitialAd tag reads
        // exactly shown.
        return ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(log -> log.msg.equals("shown"));
    }

    @Test
    public void sitePagesStayInsideOtherLinksGoOutside() {
        FilmListActivityDrawer screen = start();
        WebView page = screen.findViewById(R.id.vw);
        WebViewClient client = shadowOf(page).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(page, "https://www.streamportal.example/android_api/web/filmlist.php"));
        assertFalse(client.shouldOverrideUrlLoading(page, "https://streamportal.example/autorske-prava.php"));
        // Plain http on the same host goes out with a view intent like any foreign link, and the
        // call returns true.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://www.streamportal.example/"));
        assertEquals("http://www.streamportal.example/", nextStarted().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(page, "https://news.example/a"));
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://news.example/a", started.getDataString());

        // checkActivities makes startActivity throw when no app handles the intent. The unknown
        // scheme therefore reaches the screen's catch, which logs under FilmList and still returns
        // true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, "unknownscheme:nothing"));
        assertTrue(ShadowLog.getLogsForTag("FilmList").stream().anyMatch(log -> log.msg.equals("No activity for unknownscheme:nothing")));
    }

    @Test
    public void networkOnlineFollowsConnectedNetwork() {
        FilmListActivityDrawer drawerScreen = start();
        Intent film = new Intent(context, PlayFilm.class).putExtra("id", "film-1");
        // A film screen is built as well, because both screens answer isNetworkOnline and must
        // agree.
        PlayFilm filmScreen = Robolectric.buildActivity(PlayFilm.class, film).setup().get();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no mobile network and wifi disconnected, both screens report offline. Switching
        // wifi to connected turns both to online on the next call, so the state is read each time.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(drawerScreen.isNetworkOnline());
        assertFalse(filmScreen.isNetworkOnline());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(drawerScreen.isNetworkOnline());
        assertTrue(filmScreen.isNetworkOnline());
    }
}
