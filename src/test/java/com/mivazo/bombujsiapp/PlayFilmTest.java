/*
 * Checks the single-film screen: the page it loads from the id extra and stored email, the splash
 * and action bar around page load, the page bridge's player and ad calls, the two-dialog cast
 * flow, and the share, search, restart and up actions. The cast tests run the AsyncTask inline
 * through castClick and read each dialog's rows with items. The language list comes from
 * LanguagesServer when it runs and is empty when it does not.
 */
package com.mivazo.bombujsiapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import moviesite.LanguagesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayFilmTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the controller rather than the activity so a test can drive later lifecycle steps
     * such as restart.
     */
    private ActivityController<PlayFilm> open(String id) {
        return Robolectric.buildActivity(PlayFilm.class, new Intent(context, PlayFilm.class).putExtra("id", id)).setup();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void opensFilmPageAndShowsBarWhenLoaded() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("email", "jano@example.sk").commit();
        PlayFilm screen = open("film-1").get();
        WebView page = screen.findViewById(R.id.xwalkWebView);
        assertEquals("https://www.moviesite.example/android_api/web/filmplay.php?id=film-1&email=jano%40example.sk",
                shadowOf(page).getLastLoadedUrl());
        // Until the page finishes, the bar is hidden and the splash covers the screen.
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand.
        assertFalse(screen.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.splash).getVisibility());

        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.splash).getVisibility());
        assertTrue(screen.getSupportActionBar().isShowing());
        Spanned title = (Spanned) screen.getSupportActionBar().getTitle();
        assertEquals("Bombuj", title.toString());
        // The title text carries exactly one TypeFaceSpan over its whole length.
        assertEquals(1, title.getSpans(0, title.length(), TypeFaceSpan.class).length);
    }

    @Test
    public void pageBridgeOpensPlayersAndTogglesAds() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("email", "jano@example.sk").commit();
        PlayFilm screen = open("film-1").get();
        PlayFilm.WebAppInterface bridge = (PlayFilm.WebAppInterface)
                shadowOf((WebView) screen.findViewById(R.id.xwalkWebView)).getJavascriptInterface("Android");

        // getCodeFilm sends Player the url plus the stored email, the film id and the fixed type
        // film; getCodeFilmX opens PlayerX with the url alone.
        bridge.getCodeFilm("https://video.example/f1.mp4", "film-1");
        Intent started = ScreensTest.nextStarted(Player.class);
        assertEquals("https://video.example/f1.mp4", started.getStringExtra("url"));
        assertEquals("jano@example.sk", started.getStringExtra("email"));
        assertEquals("film-1", started.getStringExtra("id"));
        assertEquals("film", started.getStringExtra("type"));
        bridge.getCodeFilmX("https://embed.example/f1");
        started = ScreensTest.nextStarted(PlayerX.class);
        assertEquals("https://embed.example/f1", started.getStringExtra("url"));

        // On this screen vipApp changes the banners at once: 0 shows the container, and 1 hides
        // both banner views.
        bridge.vipApp(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.banner_container).getVisibility());
        bridge.vipApp(1);
        assertEquals(View.GONE, screen.findViewById(R.id.banner_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.hw_banner_view).getVisibility());
    }

    // the cast's AsyncTask runs on the calling thread instead of a pool thread, so its list is there when the click returns
    private static AlertDialog castClick(PlayFilm screen) {
        // Runnable::run makes the background step run inside the click; idle then runs the posted
        // result step that shows the dialog.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(screen).clickMenuItem(R.id.action_cast);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(AlertDialog dialog, int position) {
        // idle lets the row's listener finish its posted work, such as showing the next dialog or
        // a toast.
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] items(AlertDialog dialog) {
        ListAdapter adapter = dialog.getListView().getAdapter();
        String[] items = new String[adapter.getCount()];
        // Rows are cast to String, so a dialog holding other row types fails here with a cast
        // error.
        for (int i = 0; i < items.length; i++) items[i] = (String) adapter.getItem(i);
        return items;
    }

    @Test
    public void castListsLanguagesFromSiteThenSendsToDeviceApp() throws Exception {
        LanguagesServer site = new LanguagesServer();
        // The server is started before the try and stopped in finally, even after a failed
        // assertion. It is also stopped mid-test, so a second stop must be harmless.
        site.start();
        try {
            PlayFilm screen = open("film-1").get();
            AlertDialog languages = castClick(screen);
            assertTrue(languages.isShowing());
            assertArrayEquals(new String[]{"CZ dabing - openload", "EN titulky - streamango"}, items(languages));
            // Row 1 picks the second language and opens the device dialog. With no device app
            // installed, row 0 there shows a toast and opens the store page for that app.
            choose(languages, 1);

            AlertDialog devices = (AlertDialog) ShadowDialog.getLatestDialog();
            assertArrayEquals(new String[]{"Prehrať cez Web Video Caster", "Tubio (nezobrazuje titulky)"}, items(devices));
            choose(devices, 0);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Web Video Cast"));
            assertEquals("market://details?id=com.instantbits.cast.webvideo", nextStarted().getDataString());

            PackageInfo tubio = new PackageInfo();
            tubio.packageName = "com.aesoftware.tubio";
            // Once the second device app's package is installed, its row sends the cast link
            // straight to that app.
            shadowOf(context.getPackageManager()).installPackage(tubio);
            site.stop();
            // With the server stopped, this same screen still lists both rows, while a fresh
            // screen without the server lists none, so the rows fetched earlier are reused.
            languages = castClick(screen);
            assertArrayEquals(new String[]{"CZ dabing - openload", "EN titulky - streamango"}, items(languages));
            choose(languages, 0);
            choose((AlertDialog) ShadowDialog.getLatestDialog(), 1);
            Intent cast = nextStarted();
            // Row 0 was chosen, so the link names the first language's player and is addressed to
            // the installed package.
            assertEquals("https://www.moviesite.example/android_api/tvcast.php?code=x7k2m9&player=openload", cast.getDataString());
            assertEquals("com.aesoftware.tubio", cast.getPackage());

            languages = castClick(screen);
            // The negative button closes the language dialog without a choice.
            languages.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(languages.isShowing());
        } finally {
            site.stop();
        }
    }

    @Test
    public void castWithoutSiteShowsEmptyList() {
        PlayFilm screen = open("film-1").get();
        AlertDialog languages = castClick(screen);
        assertTrue(languages.isShowing());
        assertEquals(0, items(languages).length);
        // A failed fetch is logged under PlayFilm, and the dialog still opens, empty.
        assertTrue(ShadowLog.getLogsForTag("PlayFilm").stream().anyMatch(log -> log.msg.equals("Couldn't get json from server.")));
    }

    @Test
    public void shareSearchUpAndComingBack() {
        ActivityController<PlayFilm> controller = open("film-42");
        PlayFilm screen = controller.get();

        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share goes through a chooser that wraps a text intent whose text is the film's public
        // page address built from its id.
        assertEquals("https://moviesite.example/online-film-film-42", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(screen).clickMenuItem(R.id.action_search2);
        Intent search = ScreensTest.nextStarted(Search.class);
        // Search from the film screen sends film as the kind.
        assertEquals("film", search.getStringExtra("film_serial"));

        // Stopping and restarting finishes this screen and starts a new PlayFilm with the same id.
        controller.pause().stop().restart();
        assertTrue(screen.isFinishing());
        Intent again = ScreensTest.nextStarted(PlayFilm.class);
        assertEquals("film-42", again.getStringExtra("id"));

        screen = open("film-42").get();
        // Up, the home item, finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
