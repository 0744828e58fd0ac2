/*
 * Checks ApplicationListener's selection rules directly on the Robolectric application, without
 * starting an activity. The rules covered are the Play Store install state, which packages survive
 * the full-screen and message-ad filters, and the weighted pick from the app list. setUp installs
 * com.inst, so each test has one installed package that should be dropped. choose() records yes,
 * no and back choices through AppUtils.recordChoice, and the execount, nocount and sumcount limits
 * are checked against those counts.
 */
package com.games.caps.bedam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.games.caps.bedam.model.AdInfo;
import com.games.caps.bedam.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the ad picks (A4, A13) and the start's Play state (A1) rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
    ApplicationListener app;

    @Before
    public void setUp() {
        app = (ApplicationListener) RuntimeEnvironment.getApplication();
        install("com.inst");
    }

    void install(String pname) {
        PackageInfo info = new PackageInfo();
        info.packageName = pname;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    void choose(String pname, String... choices) {
        for (String choice : choices)
            AppUtils.recordChoice(app, pname, choice);
    }

    static AdInfo app(String pname, int weight) {
        AdInfo ad = new AdInfo();
        ad.pname = pname;
        ad.weight = weight;
        return ad;
    }

    @Test
    public void playStateIsNoneUnusedOrActive() {
        // There are three states: NONE without the store package, UNUSED when the store is
        // installed but is no app's installer, and ACTIVE once com.inst names it as its installer.
        assertEquals("NONE", app.getGooglePlayInstallState());
        install(ApplicationListener.PLAY_STORE_PACKAGE);
        assertEquals("UNUSED", app.getGooglePlayInstallState());
        app.getPackageManager().setInstallerPackageName("com.inst", ApplicationListener.PLAY_STORE_PACKAGE);
        assertEquals("ACTIVE", app.getGooglePlayInstallState());
    }

    @Test
    public void fullScreenCandidatesDropInstalledFilteredAndCountedApps() {
        choose("com.a", "yes", "yes");
        choose("com.c", "no", "no");
        choose("com.d", "yes", "no", "back");
        choose("com.e", "yes", "back", "back", "back");
        // The values in the result are each package's index in the pname list. With execount 2,
        // com.a is dropped at 2 yes choices, com.c at 2 no choices (nocount 2), and com.e at 4
        // choices in total (sumcount 4). com.d is kept with 1 yes, 1 no and 1 back, and com.inst
        // is dropped as an installed package that filter3 also lists.
        Map data = AppUtils.parseKeyValueBlocks("{pname=com.a, com.inst, com.b, com.c, com.d, com.e, com.f}"
                + "{filter3=com.x, com.inst}{execount=2}{nocount=2}{sumcount=4}");
        assertEquals("{com.d=4, com.f=6}", app.filterPackageNames(data).toString());
        data.put("execount", "-1");
        // With execount -1 the choice counts no longer drop anything, and with execount 0 every
        // package is dropped.
        assertEquals("{com.a=0, com.c=3, com.d=4, com.e=5, com.f=6}", app.filterPackageNames(data).toString());
        data.put("execount", "0");
        assertEquals("{}", app.filterPackageNames(data).toString());
    }

    @Test
    public void messageCandidatesDropInstalledAndFilteredApps() {
        Map params = new HashMap();
        params.put("com.a", "Alpha");
        params.put("filter4", "com.x,com.inst");
        // Values come from params, and a package with no entry gets null, as com.c shows; the
        // empty name and the installed com.inst are left out.
        assertEquals("{com.a=Alpha, com.c=null}", app.getMessageAds().filterPackageNames(
                new String[] {"com.a", "", "com.inst", "com.b", "com.c"}, params).toString());
    }

    @Test
    public void weightedPickSkipsInstalledAppsAndFollowsWeights() {
        List list = new ArrayList();
        // com.inst is never picked despite its weight of 100, because it is installed; com.a with
        // weight 3 wins over com.b with weight 0 in all 20 draws.
        list.add(app("com.inst", 100));
        list.add(app("com.a", 3));
        list.add(app("com.b", 0));
        app.setAppList(list);
        for (int i = 0; i < 20; i++)
            assertEquals("com.a", app.pickWeightedApp().pname);
        list.set(1, app("com.a", 0));
        app.setAppList(list);
        assertEquals("com.b", app.pickWeightedApp().pname); // all zero: the first from the end
        app.setAppList(new ArrayList());
        // An empty list yields null.
        assertNull(app.pickWeightedApp());
    }
}
