// Stand-in for Huawei's HMS Ads, which no registry here serves: an empty view where the banner
// would be; no ad service is reached.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends View {
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdId(String adId) {
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
    }

    public void loadAd(AdParam adParam) {
    }

    public void destroy() {
    }
}
