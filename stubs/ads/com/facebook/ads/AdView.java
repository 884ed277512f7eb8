// Stand-in for the Audience Network SDK, which no registry here serves: the banner is a plain
// grey strip of the banner's height with the word "Reklama"; no ad service is reached.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Reklama");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setHeight(Math.round(adSize.height * context.getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
