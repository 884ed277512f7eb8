// Stand-in for the Audience Network SDK, which no registry here serves: the banner sizes, in dp.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
