/*
 * Checks how AppUtils parses text, falls back on bad input, detects a new day and counts choices
 * per package. The last test needs Robolectric's application to be an ApplicationListener, since
 * the counts are read from its cacheProperties.
 */
package com.games.caps.bedam.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.caps.bedam.ApplicationListener;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parsing and counting rules the config, the ads and the notifications rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void keyValueBlocksKeepOrderAndSplitAtTheFirstEquals() {
        // Only text inside braces is read, so " tail" is dropped. "b = 2" gives key b, and "a=x=y"
        // splits at its first '=' into a and "x=y". "{=z}" and "{c}" add nothing. The later b=3
        // replaces the value, but b keeps its first place.
        Map m = AppUtils.parseKeyValueBlocks(" {b = 2}{a=x=y}{=z}{c}{b=3} tail");
        assertEquals("[b, a]", m.keySet().toString());
        assertEquals("3", m.get("b"));
        assertEquals("x=y", m.get("a"));
        // A null text gives an empty map rather than null.
        assertTrue(AppUtils.parseKeyValueBlocks(null).isEmpty());
    }

    @Test
    public void splitTrimmedTrimsEveryPiece() {
        // Each piece is trimmed, and the empty piece between two adjacent commas is kept, so four
        // pieces come back.
        assertArrayEquals(new String[] {"1", "2", "", "3"}, AppUtils.splitTrimmed(" 1, 2,, 3 ", ",", true));
        assertArrayEquals(new String[] {" a", " b"}, AppUtils.splitTrimmed(" a, b", ",", false));
        assertEquals(0, AppUtils.splitTrimmed(null, ",", true).length);
    }

    @Test
    public void parseOrFallsBackOnBlankOrBadText() {
        assertEquals(7, AppUtils.parseIntOr(" 7 ", 1));
        // 3000000000 is beyond the int range, so the default comes back instead of a wrapped
        // value.
        assertEquals(1, AppUtils.parseIntOr("3000000000", 1));
        assertEquals(1, AppUtils.parseIntOr(" ", 1));
        assertEquals(0.5f, AppUtils.parseFloatOr(" 0.5", 2f), 0f);
        assertEquals(2f, AppUtils.parseFloatOr("x", 2f), 0f);
        assertTrue(AppUtils.parseBooleanOr("ON", false));
        assertFalse(AppUtils.parseBooleanOr("off", true));
        assertTrue(AppUtils.parseBooleanOr(null, true));
        assertEquals("x", AppUtils.trimOrDefault(" x ", "d"));
        assertEquals("d", AppUtils.trimOrDefault("  ", "d"));
    }

    @Test
    public void isNewDayComparesCalendarDays() {
        assertFalse(AppUtils.isNewDay(System.currentTimeMillis()));
        assertTrue(AppUtils.isNewDay(System.currentTimeMillis() - 24 * 3600 * 1000L));
    }

    @Test
    public void recordChoiceCountsYesNoAndBackPerPackage() {
        ApplicationListener app = (ApplicationListener) RuntimeEnvironment.getApplication();
        // These are counted as yes, no and back: "yes" twice, "NO" matched in any case, "back"
        // once and "auto" not at all, giving "2,1,1" for com.a, while com.b keeps its own count.
        for (String choice : new String[] {"yes", "NO", "yes", "back", "auto"})
            AppUtils.recordChoice(app, "com.a", choice);
        AppUtils.recordChoice(app, "com.b", "no");
        assertEquals("2,1,1", AppUtils.loadStateProperties(app).getProperty("com.a"));
        assertEquals("0,1,0", app.cacheProperties.getProperty("com.b"));
    }
}
