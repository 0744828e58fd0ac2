/*
 * Parses ad-list JSON strings with AdConfigParser and checks both the entries and the AppConfig
 * statics that parse sets, such as featuredTitle and adAppsDir. AppConfig.dataSourceUrl is set
 * before each parse because the images and apps URLs are built under its base.
 */
package com.games.caps.bedam.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.games.caps.bedam.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad-list JSON (A1, A11): "list" entries feed the app list, "tp" banners the promo list. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigParserTest {

    static AdConfigParser parse(String json) {
        AdConfigParser parser = new AdConfigParser(json.getBytes());
        parser.parse();
        return parser;
    }

    @Test
    public void entriesGetDefaultsAndUrlsUnderTheDsBase() {
        AppConfig.dataSourceUrl = "http://h/d/data/ads.json";
        // C and the second tp entry have no pname and no market URL to take one from; they are
        // missing from the results, which have two list entries and one tp entry.
        AdConfigParser p = parse("{\"title\":\"T\",\"list\":["
                + "{\"name\":\"A\",\"url\":\"market://details?id=com.a\",\"icon\":\"a_ic.png\",\"weight\":\" 3 \",\"download\":\"on\"},"
                + "{\"name\":\"B\",\"pname\":\"com.b\",\"url\":\"u\",\"version\":0,\"weight\":1.5,\"download\":\"TRUE\"},"
                + "{\"name\":\"C\",\"url\":\"u\"}],"
                + "\"tp\":[{\"url\":\"market://details?id=com.t\",\"adimg\":\"t_tp.png\"},{\"url\":\"u\"}]}");
        assertEquals("T", AppConfig.featuredTitle);
        assertEquals("http://h/d/apps", AppConfig.adAppsDir);
        assertEquals(2, p.getListAds().size());
        AdInfo a = (AdInfo) p.getListAds().get(0);
        assertEquals("com.a", a.pname);
        // A's pname com.a comes from the id in its market URL, and its icon name is joined to the
        // images directory.
        assertEquals("http://h/d/images/a_ic.png", a.icon);
        assertEquals("http://h/d/apps/a.apk", a.downloadLink);
        // The weight " 3 " is trimmed and read as 3, and download "on" reads as true.
        assertEquals(3, a.weight);
        assertTrue(a.download);
        assertEquals("Casual", a.category);
        AdInfo b = (AdInfo) p.getListAds().get(1);
        // B has no icon, so one is named from its pname: com.b_ic.png.
        assertEquals("http://h/d/images/com.b_ic.png", b.icon);
        // version 0 reads as 100, weight 1.5 as 10 and download "TRUE" as false.
        assertEquals(100, b.version);
        assertEquals(10, b.weight);
        assertFalse(b.download);

        assertEquals(1, p.getTpAds().size());
        AdInfo t = (AdInfo) p.getTpAds().get(0);
        assertEquals("com.t", t.pname);
        assertEquals("http://h/d/images/t_tp.png", t.adImage);
        // The icon and apk names are built from the pname t taken from the URL: t_ic.png and
        // t.apk.
        assertEquals("http://h/d/images/t_ic.png", t.icon);
        assertEquals("http://h/d/apps/t.apk", t.downloadLink);
    }

    @Test
    public void withoutDsNamesStayBareAndBadJsonYieldsNothing() {
        AppConfig.dataSourceUrl = "";
        AdInfo a = (AdInfo) parse("{\"list\":[{\"name\":\"A\",\"pname\":\"com.a\",\"url\":\"u\",\"icon\":\"a_ic.png\"}]}")
                .getListAds().get(0);
        // With no ds URL there is no base, so the icon keeps its bare name and no download link is
        // built.
        assertEquals("a_ic.png", a.icon);
        assertNull(a.downloadLink);
        // Input that is not JSON leaves the list empty instead of throwing.
        assertTrue(parse("not json").getListAds().isEmpty());
    }
}
