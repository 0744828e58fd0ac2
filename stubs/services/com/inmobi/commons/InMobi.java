// Stand-in for the InMobi SDK InMobi class: not the real SDK; lets the app's code run.
// initialize does nothing: there is no service to contact.
package com.inmobi.commons;

import android.app.Activity;

public final class InMobi {

    private InMobi() {
    }

    public static void initialize(Activity activity, String appId) {
    }
}
