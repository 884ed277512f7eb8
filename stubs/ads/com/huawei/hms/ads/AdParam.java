// Stand-in for Huawei's HMS Ads, which no registry here serves: the parameters of an ad request.
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
