// Stand-in for Google Mobile Ads' AdRequest, written for this project: an empty request
// object built through AdRequest.Builder.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
