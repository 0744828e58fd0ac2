// Stand-in for the InMobi SDK IMBanner: not the real SDK; lets the app's code run.
// An empty View: loadBanner fetches nothing and reports nothing (the app sets no banner listener).
package com.inmobi.monetization;

import android.app.Activity;
import android.view.View;

public class IMBanner extends View {

    public IMBanner(Activity activity, String appId, int adSize) {
        // appId and adSize are ignored here, while the real IMBanner uses adSize to pick its
        // dimensions.
        super(activity);
    }

    /** An empty banner still takes a banner's strip, 320 x 50 dp, not the whole screen. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (320 * density), widthSpec), resolveSize((int) (50 * density), heightSpec));
    }

    public void setRefreshInterval(int seconds) {
    }

    /** No ad is fetched; the banner stays empty. */
    public void loadBanner() {
    }

    public void destroy() {
    }
}
