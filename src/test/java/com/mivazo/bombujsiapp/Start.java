/*
 * Drives the app's launcher activity through Robolectric's create-start-resume setup and writes
 * what it shows to standard output: its title, the URL its WebView was last told to load, and the
 * visible drawer menu. Nothing is asserted, so the test fails only if setup or a lookup throws.
 */
package com.mivazo.bombujsiapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app's start (README): opens the launcher activity as the launcher intent does and prints its screen.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivazo.bombujsiapp");
        FilmListActivityDrawer screen = Robolectric.buildActivity(FilmListActivityDrawer.class, launch).setup().get();
        WebView page = screen.findViewById(R.id.vw);
        System.out.println("title: " + screen.getTitle());
        // Robolectric's WebView fetches nothing; the shadow only records the last URL passed to
        // loadUrl, so this prints null if none was loaded.
        System.out.println("page: " + shadowOf(page).getLastLoadedUrl());
        System.out.println("drawer:");
        print(((NavigationView) screen.findViewById(R.id.nav_view)).getMenu(), "  ");
    }

    /**
     * Hidden items are skipped along with their whole submenu. Each level adds two spaces, so a
     * visible submenu item under a top-level item prints with four.
     */
    private static void print(Menu menu, String indent) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                System.out.println(indent + item.getTitle());
                if (item.hasSubMenu()) {
                    print(item.getSubMenu(), indent + "  ");
                }
            }
        }
    }
}
