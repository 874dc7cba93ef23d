// Stand-in for Facebook Audience Network's ad SDK, which is not served here: no ad server is
// reachable, so every load answers that no ad is available and there is never an ad to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    /**
     * Ignores both arguments, unlike the real ad.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError("No ad available"));
        }
    }

    public boolean show() {
        return false;
    }
}
