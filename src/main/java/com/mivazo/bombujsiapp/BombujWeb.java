/*
 * Shows the portal index page in a WebView with script and DOM storage turned on. Every link the
 * user follows is sent to an outside app. Page script can open native screens through a bridge
 * registered under the name Android. The bridge's film call opens PlayFilm, while its episode and
 * serial calls both open SerialDetail, and each passes the page's value unchanged as the id extra.
 */
package com.mivazo.bombujsiapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BombujWeb extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bombuj_web);

        WebView vw = findViewById(R.id.vw);
        // Passing true also clears disk files, so the page is fetched fresh on every start of this
        // activity.
        vw.clearCache(true);
        vw.getSettings().setDomStorageEnabled(true);
        vw.getSettings().setJavaScriptEnabled(true);
        // links clicked in the page open outside the app
        vw.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                // Every navigation the page triggers, even one within the same site, is handed to
                // ACTION_VIEW, and returning true keeps the WebView on its current page. The
                // initial loadUrl call does not pass through this method.
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                view.getContext().startActivity(intent);
                return true;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Lets an https page load some http content; this setting exists only from API 21,
            // hence the version check.
            vw.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        vw.getSettings().setAppCacheEnabled(true);
        vw.getSettings().setLoadsImagesAutomatically(true);
        vw.loadUrl("https://streamportal.example/android_api/web/index.php", null);
        // Page script reaches these methods through the name Android.
        vw.addJavascriptInterface(new WebAppInterface(this), "Android");
    }
    public class WebAppInterface {
        BombujWeb mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(BombujWeb c) {
            mContext = c;
        }

        //url aplikacie
        @JavascriptInterface
        public void getUrlFilmApp(String id) {
            Intent intent = new Intent(getApplicationContext(), PlayFilm.class);
            intent.putExtra("id",id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @JavascriptInterface
        public void getUrlEpizodeApp(String id) {
            Intent intent = new Intent(getApplicationContext(), SerialDetail.class);
            intent.putExtra("id",id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        //url serialu z webu po aktivácii tohto objektu sa presmeruje na detail serialu
        @JavascriptInterface
        public void getUrlSerialApp(String id) {
            Intent intent = new Intent(getApplicationContext(), SerialDetail.class);
            intent.putExtra("id",id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

}
