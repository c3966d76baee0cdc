// Stand-in for the Google Mobile Ads SDK (AdMob): an ad request (this project sets no options).
package com.google.android.gms.ads;

public final class AdRequest {

    /** Error code of a request the SDK refuses, such as one without an ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
