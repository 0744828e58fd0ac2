// Stand-in for the Google Mobile Ads SDK AdRequest: not the real SDK; lets the app's code run.
// A plain value holding the targeting the app sets (location, keywords); nothing is sent anywhere.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {

    /** The code a network with no ad to serve reports to AdListener.onAdFailedToLoad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> keywords;
    private final Location location;

    private AdRequest(Builder builder) {
        this.keywords = Collections.unmodifiableSet(new LinkedHashSet<String>(builder.keywords));
        this.location = builder.location;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public Location getLocation() {
        return location;
    }

    public static final class Builder {
        private final Set<String> keywords = new LinkedHashSet<String>();
        private Location location;

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
