// Stand-in for Huawei's HMS Ads, which no registry here serves: there is no ad service to start.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    public static void init(Context context) {
    }
}
