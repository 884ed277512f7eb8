/*
 * Runs one account action named by the action extra. logout drops the stored email and reopens the
 * main screen, and any other action loads the site's user page with that action and the encoded
 * email. The bridge adds loginApp, which saves the email and also reopens the main screen, to the
 * film and serial openers inherited from Search.
 */
package com.mivazo.bombujsiapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

public class UserActivity extends AppCompatActivity {
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String action = getIntent().getStringExtra("action");
        if (action.equals("logout")) {
            prefs.edit().remove("email").apply();
            openMain();
        } else {
            PlayerX.show(this, "https://www.streamportal.example/android_api/web/user.php?action=" + action + "&email=" + Uri.encode(prefs.getString("email", "")))
                    .addJavascriptInterface(new WebAppInterface(), "Android");
        }
    }

    // a fresh main screen, with the account items of the new state
    void openMain() {
        Intent intent = new Intent(this, FilmListActivityDrawer.class);
        // CLEAR_TOP removes any screens above an existing main screen and recreates it, so its
        // drawer is rebuilt for the new sign-in state.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public class WebAppInterface extends Search.WebAppInterface {
        WebAppInterface() {
            super(UserActivity.this);
        }

        @JavascriptInterface
        public void loginApp(String email) {
            prefs.edit().putString("email", email).apply();
            openMain();
        }
    }
}
