/*
 * Shows the other_cast layout with an up arrow in the action bar and does nothing else; it relies
 * on the theme supplying an action bar, since getSupportActionBar would otherwise return null.
 */
package com.mivazo.bombujsiapp;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;

public class CastOther extends AppCompatActivity {

    WebView webview,help_webview;
    MediaRouteButton mMediaRouteButton;
    TextView textView;
    private boolean mVideoIsLoaded;
    private boolean mIsPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.other_cast);
    }
}
