/*
 * Covers the smaller screens: the site home screen, the cast and detail layouts, both players,
 * serial detail, search and the account screen. Most tests start a screen through open with one
 * string extra and reach its WebView through page. nextStarted is shared with the other test
 * classes: it pops one started intent and asserts its target class, so calls must follow the order
 * in which screens were started.
 */
package com.mivazo.bombujsiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// the other screens of the first commit and the screens that its callers define
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(Class<T> screen, String key, String value) {
        // setup runs the whole start before get returns, so onCreate has already loaded the page.
        return Robolectric.buildActivity(screen, new Intent(context, screen).putExtra(key, value)).setup().get();
    }

    private static WebView page(Activity screen) {
        // Fits only screens whose content frame holds the WebView as its first child, as
        // PlayerX.show sets it.
        return (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    // the screen that was started last, checked to be the given one
    static Intent nextStarted(Class<?> screen) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compares the component's class name, so intents with no component, such as view intents
        // to other apps, cannot pass here; those checks pop the queue directly.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private void signIn() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("email", "jano@example.sk").commit();
    }

    @Test
    public void bombujWebShowsSiteAndOpensScreens() {
        // Built with no extras, because the home page URL is fixed.
        BombujWeb screen = Robolectric.buildActivity(BombujWeb.class).setup().get();
        WebView page = screen.findViewById(R.id.vw);
        assertEquals("https://streamportal.example/android_api/web/index.php", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(page.getSettings().getDomStorageEnabled());

        BombujWeb.WebAppInterface bridge = (BombujWeb.WebAppInterface) shadowOf(page).getJavascriptInterface("Android");
        bridge.getUrlFilmApp("film-1");
        assertEquals("film-1", nextStarted(PlayFilm.class).getStringExtra("id"));
        bridge.getUrlSerialApp("serial-7");
        assertEquals("serial-7", nextStarted(SerialDetail.class).getStringExtra("id"));
        // Here getUrlEpizodeApp opens SerialDetail with the id rather than Player.
        bridge.getUrlEpizodeApp("serial-8");
        assertEquals("serial-8", nextStarted(SerialDetail.class).getStringExtra("id"));

        Uri link = Uri.parse("https://news.example/a");
        // A dynamic proxy answers every WebResourceRequest method with the link, so getUrl returns
        // it; this reaches the request-based overload of shouldOverrideUrlLoading.
        WebResourceRequest click = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> link);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, click));
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(link, outside.getData());
    }

    @Test
    public void castOtherAndFilmDetailShowTheirLayouts() {
        CastOther screen = Robolectric.buildActivity(CastOther.class).setup().get();
        // The cast screen enables up on its bar, and its content frame holds exactly one child,
        // its layout.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());

        FilmDetail detail = new FilmDetail();
        // commitNow adds the FilmDetail fragment at once, so a view exists only if its layout
        // inflated.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
        assertNotNull(detail.getView());
    }

    @Test
    public void playerPlaysInAppOrHandsToVideoApp() {
        // No player preference is stored, so Player reads 0, plays in its own VideoView and stays
        // open.
        Player screen = open(Player.class, "url", "https://video.example/e1.mp4");
        VideoView video = (VideoView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://video.example/e1.mp4", shadowOf(video).getVideoURIString());
        assertFalse(screen.isFinishing());

        context.getSharedPreferences("player", Context.MODE_PRIVATE).edit().putInt("player", 1).commit();
        screen = open(Player.class, "url", "https://video.example/e1.mp4");
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("video/*", outside.getType());
        assertEquals("https://video.example/e1.mp4", outside.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playerXAndWebViewCastShowTheUrl() {
        PlayerX screen = open(PlayerX.class, "url", "https://embed.example/f1");
        assertEquals("https://embed.example/f1", shadowOf(page(screen)).getLastLoadedUrl());
        assertTrue(page(screen).getSettings().getJavaScriptEnabled());

        // img_url is passed but not checked; the name becomes the title and the url is loaded.
        Intent cast = new Intent(context, WebViewCast.class).putExtra("url", "https://embed.example/f2")
                .putExtra("name", "Film | CZ").putExtra("img_url", "https://moviesite.example/images/covers/all/f2.jpg");
        WebViewCast castScreen = Robolectric.buildActivity(WebViewCast.class, cast).setup().get();
        assertEquals("Film | CZ", castScreen.getTitle().toString());
        assertEquals("https://embed.example/f2", shadowOf(page(castScreen)).getLastLoadedUrl());
    }

    @Test
    public void serialDetailShowsSerialAndPlaysEpisode() {
        // Signed in so the email reaches the query, with the at sign encoded.
        signIn();
        WebView page = page(open(SerialDetail.class, "id", "serial-7"));
        assertEquals("https://www.moviesite.example/android_api/web/serialdetail.php?id=serial-7&email=jano%40example.sk",
                shadowOf(page).getLastLoadedUrl());
        ((SerialDetail.WebAppInterface) shadowOf(page).getJavascriptInterface("Android")).getUrlEpizodeApp("https://video.example/e2.mp4");
        assertEquals("https://video.example/e2.mp4", nextStarted(Player.class).getStringExtra("url"));
    }

    @Test
    public void searchShowsResultsAndOpensThem() {
        WebView page = page(open(Search.class, "film_serial", "serial"));
        // The kind from the extra is appended as the search page's type parameter.
        assertEquals("https://www.streamportal.example/android_api/web/search.php?type=serial", shadowOf(page).getLastLoadedUrl());
        Search.WebAppInterface bridge = (Search.WebAppInterface) shadowOf(page).getJavascriptInterface("Android");
        bridge.getUrlFilmApp("film-1");
        assertEquals("film-1", nextStarted(PlayFilm.class).getStringExtra("id"));
        bridge.getUrlSerialApp("serial-7");
        assertEquals("serial-7", nextStarted(SerialDetail.class).getStringExtra("id"));
    }

    @Test
    public void userActivityLogsInShowsListsAndLogsOut() {
        UserActivity screen = open(UserActivity.class, "action", "login");
        // Nothing is stored yet, so the login page gets an empty email.
        assertEquals("https://www.streamportal.example/android_api/web/user.php?action=login&email=", shadowOf(page(screen)).getLastLoadedUrl());
        UserActivity.WebAppInterface bridge = (UserActivity.WebAppInterface) shadowOf(page(screen)).getJavascriptInterface("Android");
        // loginApp stores the email and starts the main screen with CLEAR_TOP. Building that
        // screen from the intent shows the logout item, so the stored email is read on create.
        bridge.loginApp("jano@example.sk");
        Intent main = nextStarted(FilmListActivityDrawer.class);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
        FilmListActivityDrawer mainScreen = Robolectric.buildActivity(FilmListActivityDrawer.class, main).setup().get();
        assertTrue(((NavigationView) mainScreen.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_logout).isVisible());

        // The email saved by loginApp now fills the user page's query, and the bridge inherited
        // from Search still opens films.
        screen = open(UserActivity.class, "action", "favourite");
        assertEquals("https://www.streamportal.example/android_api/web/user.php?action=favourite&email=jano%40example.sk",
                shadowOf(page(screen)).getLastLoadedUrl());
        ((UserActivity.WebAppInterface) shadowOf(page(screen)).getJavascriptInterface("Android")).getUrlFilmApp("film-1");
        assertEquals("film-1", nextStarted(PlayFilm.class).getStringExtra("id"));

        // logout loads no page: it removes the email key, restarts the main screen and finishes.
        screen = open(UserActivity.class, "action", "logout");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("email"));
        assertTrue((nextStarted(FilmListActivityDrawer.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
