// Stand-in for Play services' AdMob AdRequest: the error codes and a builder that keeps the network
// extras it is given.
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final AdMobExtras extras;

    private AdRequest(AdMobExtras extras) {
        this.extras = extras;
    }

    public AdMobExtras getNetworkExtras() {
        return extras;
    }

    public static final class Builder {
        private AdMobExtras extras;

        public Builder addNetworkExtras(AdMobExtras extras) {
            this.extras = extras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
