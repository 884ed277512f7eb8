// Stand-in for Huawei's HMS Ads, which no registry here serves: the banner sizes.
package com.huawei.hms.ads;

public enum BannerAdSize {
    BANNER_SIZE_SMART
}
