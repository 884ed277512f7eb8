package com.mivazo.bombujsiapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

// shows the url in a WebView
public class PlayerX extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(this, getIntent().getStringExtra("url"));
    }

    // the screen's content: a WebView with JavaScript and DOM storage that loads the url
    static WebView show(Activity activity, String url) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        activity.setContentView(webView);
        webView.loadUrl(url);
        return webView;
    }
}
