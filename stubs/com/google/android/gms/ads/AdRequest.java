// Stand-in for the Google Mobile Ads request (com.google.android.gms.ads.AdRequest). Nothing is
// ever sent, so the request carries nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /** Extras such as "npa" (non-personalised ads) would go to the ad network; there is none. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
