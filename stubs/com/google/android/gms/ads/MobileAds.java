// Plain stand-in for AdMob's MobileAds (com.google.android.gms:play-services-ads, not served by
// Maven Central): initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
