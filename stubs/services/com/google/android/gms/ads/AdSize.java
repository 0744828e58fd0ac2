// Stand-in for the Google Mobile Ads SDK AdSize: not the real SDK; lets the app's code run.
// Only the SMART_BANNER constant the app uses; it is a name, nothing is measured from it.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize("smart_banner");

    private final String name;

    private AdSize(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
