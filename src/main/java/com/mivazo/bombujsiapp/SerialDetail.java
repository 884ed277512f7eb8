/*
 * Shows one serial's detail page, built from the id extra and the email stored at sign-in, and
 * gives the page a bridge that plays a chosen episode in Player.
 */
package com.mivazo.bombujsiapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

public class SerialDetail extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When signed out, the email is empty, so the query ends with email= and nothing after it;
        // Uri.encode turns the at sign into %40.
        String email = PreferenceManager.getDefaultSharedPreferences(this).getString("email", "");
        PlayerX.show(this, "https://www.moviesite.example/android_api/web/serialdetail.php?id=" + getIntent().getStringExtra("id") + "&email=" + Uri.encode(email))
                .addJavascriptInterface(new WebAppInterface(), "Android");
    }

    public class WebAppInterface {
        //epizóda sa spustí v prehrávači
        @JavascriptInterface
        public void getUrlEpizodeApp(String url_epizode) {
            Intent intent = new Intent(getApplicationContext(), Player.class);
            intent.putExtra("url", url_epizode);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
