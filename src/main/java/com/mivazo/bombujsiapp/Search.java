/*
 * Loads the site's search page for the kind in the film_serial extra and registers a bridge object
 * named Android that the page's script calls. Each bridge call starts a new screen and hands the
 * page's value on as its id extra.
 */
package com.mivazo.bombujsiapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

public class Search extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerX.show(this, "https://www.streamportal.example/android_api/web/search.php?type=" + getIntent().getStringExtra("film_serial"))
                .addJavascriptInterface(new WebAppInterface(this), "Android");
    }

    // films and serials of the page open their screens; UserActivity's lists use it too
    public static class WebAppInterface {
        final Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void getUrlFilmApp(String url_film) {
            open(PlayFilm.class, url_film);
        }

        @JavascriptInterface
        public void getUrlSerialApp(String id_serial) {
            open(SerialDetail.class, id_serial);
        }

        private void open(Class<?> screen, String id) {
            // The application context plus NEW_TASK lets the bridge start screens from whatever
            // context it was given, such as UserActivity passing itself through its subclass.
            Intent intent = new Intent(mContext.getApplicationContext(), screen);
            intent.putExtra("id", id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
