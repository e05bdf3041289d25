/*
 * Robolectric tests drive the Navigate screen through a three-airport plan held in MainActivity's
 * static tables and in shared preferences. Each test feeds GPS fixes and reads back the shown
 * texts, spoken phrases, toasts and started screens. Each test calls plan() first, which resets
 * the tables and writes the active leg and unit choices, and then reaches Navigate from the main
 * screen through openNavigate(). Static MainActivity fields such as mute, the elapsed timer,
 * altitudeCorection and SpeakDelayMs are set by hand before the checks that read them. rows()
 * reads the frequency table, and correct() runs the whole altitude-entry round trip through
 * InputScreen.
 */
package com.valribex.sixpacklog;

import static com.valribex.sixpacklog.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 and 12: Navigate and the altitude correction, with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

    @Before
    public void device() {
        // Every test starts after Host.prepare() and one Host.fix(), so the main screen already
        // has a position when Navigate opens; the home-distance check in the first test measures
        // from that position.
        Host.prepare();
        Host.fix();
    }

    /** A plan of KSEA, KBFI, KPAE with the given leg active, and the units (spd, alt, trk, dist). */
    static void plan(int active, int... units) {
        // Zeroing both plan counts makes the three addAirport calls fill the plan from slot 0, and
        // whoIsNavigating 0 selects table 0 rather than the nearest list, which the nearest tests
        // use as table 1.
        MainActivity.fplCount[0] = MainActivity.fplCount[1] = 0;
        MainActivity.whoIsNavigating = 0;
        MainActivity.navigate2 = false;
        // Coordinates are degrees times 100000, so 4744900 is 47.449 and -12230930 is -122.3093;
        // the fifth argument, 0 to 2, is the airport's slot, which the active-leg numbers in these
        // tests index.
        MainActivity.addAirport(Host.app(), "SEATTLE-TACOMA INTL", "KSEA", 4744900, -12230930, 0, 0);
        MainActivity.addAirport(Host.app(), "BOEING FIELD KING COUNTY INTL", "KBFI", 4753000, -12230190, 1, 0);
        MainActivity.addAirport(Host.app(), "SNOHOMISH COUNTY PAINE FIELD", "KPAE", 4790630, -12228160, 2, 0);
        // Unit codes as these tests read them: spd 0 KTS, 1 MPH, 2 KPH; alt 0 feet, 1 meters; trk
        // 0 magnetic, 1 true; dist 0 NM, 1 KM, 2 SM.
        Host.app().getSharedPreferences("inflight", 0).edit().putInt("fplactive", active).commit();
        Host.app().getSharedPreferences("units", 0).edit().putInt("spd", units[0]).putInt("alt", units[1])
                .putInt("trk", units[2]).putInt("dist", units[3]).commit();
    }

    /** A GPS fix a second after the last one, stamped as the chip stamps it (the app asks for 1 Hz). */
    static void fix(double lat, double lon, float speed, float bearing, double altitude) {
        // The clock moves before the fix is given, so each fix carries a later time than the one
        // before it.
        Host.run(1);
        Host.fix(lat, lon, speed, bearing, altitude);
    }

    /** The user opens Navigate from the main screen. */
    static Navigate openNavigate() {
        // Starts MainActivity with no intent and passes a tap on navigate_ll to Host.open, which
        // returns the Navigate activity that the tap launched.
        return Host.open(Host.start(MainActivity.class, null), R.id.navigate_ll, Navigate.class);
    }

    /** The frequency rows below the table's header, "type freq" a row. */
    static String rows(android.app.Activity a) {
        ViewGroup table = a.findViewById(R.id.frequencyTable);
        StringBuilder out = new StringBuilder();
        // The loop starts at child 1 to skip the header row; in each row the first two TextViews
        // hold the type and the frequency, trimmed, giving lines like "TWR 119.900".
        for (int i = 1; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            out.append(((TextView) row.getChildAt(0)).getText().toString().trim()).append(' ')
                    .append(((TextView) row.getChildAt(1)).getText().toString().trim()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void navigateShowsLegCueVoiceTimerFrequenciesPagesAndMenu() {
        // Leg 0 (KSEA) is active, with knots, feet, true degrees and nautical miles.
        plan(0, 0, 0, 1, 0);
        // Voice is muted, the timer is stopped and zeroed, and there is no altitude correction, so
        // the texts below depend only on the fix.
        MainActivity.mute = true;
        MainActivity.etTimerEnabled = false;
        MainActivity.oldEtMs = MainActivity.etTimer = 0;
        MainActivity.altitudeCorection = 0;
        Navigate nav = openNavigate();
        fix(47.40, -122.30, 51.44f, 30f, 1000);   // 100 kt, track 030 true, 3,280 ft

        // Host.texts gives one "id: text" line per view. Worked values: 51.44 m/s is 100 kt, and
        // 1000 m is 3280 ft. KSEA at 353 true against a track of 030 gives 353 - 030 = -37, a left
        // turn of 37. 2.97 nm at 100 kt takes 106.9 s, which is shown as 00:01:46.
        String s = Host.texts(nav);
        assertTrue(s, s.contains("navicao: KSEA\nairport_desc: KSEA\n SEATTLE-TACOMA INTL"));
        assertTrue(s, s.contains("previous: KPAE") && s.contains("next: KBFI"));
        assertTrue(s, s.contains("bearingH: True Bearing\nbearingText: 353\ntrackH: TRUE Track\ndegreeTextNav: 030"));
        assertTrue(s, s.contains("directionText: L037\ndistH: Distance NM\ndistanceText:   2.97"));
        assertTrue(s, s.contains("speedH: GSpeed KTS\ngspeedText: 100\netaText: 00:01:46"));
        assertTrue(s, s.contains("altitudeH: Altitude Feet\naltitudeText: 3280"));
        assertTrue(s, s.contains("home_airport_distance:    3.0nm"));   // no home stored: the start position
        // KSEA's frequencies in table order: ATIS, tower, ground, clearance.
        assertEquals("ATIS 118.000\nTWR 119.900\nGND 121.700\nCLD 128.000\n", rows(nav));

        // Voice: on with a tap, the turn cue held back 20 s after the last phrase, then spoken.
        nav.findViewById(R.id.directionText).performClick();
        // The first tap turns voice on and speaks a confirmation at once, with no delay.
        assertEquals("Voice Directions ON", ShadowToast.getTextOfLatestToast());
        assertEquals("Voice Direction on", shadowOf(nav.tts).getLastSpokenText());
        // A fix that comes inside the speech delay leaves the last phrase in place, so the turn
        // cue is held back.
        fix(47.40, -122.30, 51.44f, 30f, 1000);
        assertEquals("Voice Direction on", shadowOf(nav.tts).getLastSpokenText());
        MainActivity.SpeakDelayMs = 0;   // 20 s later
        fix(47.40, -122.30, 51.44f, 30f, 1000);
        // The cue speaks the leading zero as a word, so the text L037 becomes "Left   zero37".
        assertEquals("Left   zero37", shadowOf(nav.tts).getLastSpokenText());
        nav.findViewById(R.id.directionText).performClick();
        // A second tap speaks "Off" and sets the static mute flag back to true.
        assertEquals("Off", shadowOf(nav.tts).getLastSpokenText());
        assertTrue(MainActivity.mute);

        // Next leg: KBFI with its frequencies.
        nav.findViewById(R.id.next).performClick();
        // Next steps from leg 0 to leg 1. The neighbour labels then show KPAE ahead and KSEA
        // behind, and the table switches to KBFI's three rows, which have no clearance row.
        assertEquals("KBFI", text(nav, R.id.navicao));
        assertTrue(text(nav, R.id.airport_desc), text(nav, R.id.airport_desc).startsWith("KBFI\n BOEING FIELD"));
        assertTrue(text(nav, R.id.next).startsWith("KPAE") && text(nav, R.id.previous).startsWith("KSEA"));
        assertEquals("ATIS 127.750\nTWR 120.600\nGND 121.900\n", rows(nav));

        // Elapsed timer: a tap starts it, 65 s pass, a tap stops it, a long press resets it.
        nav.findViewById(R.id.upCounter).performClick();
        assertTrue(MainActivity.etTimerEnabled);
        // Moving the stored start back by 65 and running the clock two seconds makes the counter
        // read 65 seconds elapsed, shown as 00:01:05.
        MainActivity.oldEtMs -= 65;
        Host.run(2);
        assertEquals("65  00:01:05", text(nav, R.id.upCounter));
        nav.findViewById(R.id.upCounter).performClick();
        assertFalse(MainActivity.etTimerEnabled);
        // The long press clears both the shown text and the static etTimer.
        nav.findViewById(R.id.upCounter).performLongClick();
        assertEquals("0", text(nav, R.id.upCounter));
        assertEquals(0, MainActivity.etTimer);

        // Page 2 splits the altitude into thousands.
        nav.findViewById(R.id.n_navx_fling).performClick();
        // A fix after the page switch fills page 2, where 3280 ft is split into "3" thousands and
        // "280".
        fix(47.40, -122.30, 51.44f, 30f, 1000);
        assertEquals("3", text(nav, R.id.altitude_text_thousand));
        assertEquals("280", text(nav, R.id.altitudeText));
        assertEquals("ATIS 127.750\nTWR 120.600\nGND 121.900\n", rows(nav));

        // The menu items open their screens.
        while (Host.next() != null) ;
        // items and screens are paired by index, and each selection must open the screen at the
        // same position.
        int[] items = {R.id.Exit_Nav, R.id.NRST_Nav, R.id.Map_Nav, R.id.FLP_Nav, R.id.Help_Nav, R.id.fling_Help_Nav};
        String[] screens = {".MainActivity", ".Nearest", ".MovingMap", ".ViewFlightPlan", ".HelpDisplay", ".ShowWebView"};
        for (int i = 0; i < items.length; i++) {
            nav.onMenuItemSelected(0, new RoboMenuItem(items[i]));
            assertEquals(screens[i], Host.opened());
        }
        // After the menu walk contextHelp is 5, the index that HelpDisplay maps to the Navigate
        // help topic in SettingsHelpTest.
        assertEquals(5, MainActivity.contextHelp);
    }

    /** Enters a verified altitude on the InputScreen opened by a long press, and hands the result back. */
    static String correct(Navigate nav, String feet) {
        // performLongClick is true only when a listener took the press; Navigate must then start
        // InputScreen for a result with request code 1.
        assertTrue(nav.findViewById(R.id.altitudeText).performLongClick());
        IntentForResult asked = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(InputScreen.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1, asked.requestCode);
        InputScreen in = Host.start(InputScreen.class, asked.intent);
        EditText entry = in.findViewById(R.id.inputText);
        entry.setText(feet);
        // Enter, pressed and released, submits the entry, and InputScreen must be finishing
        // afterwards.
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(in.isFinishing());
        // Hands InputScreen's result code and intent to Navigate as the answer to request 1; this
        // is where the correction gets stored.
        shadowOf(nav).receiveResult(asked.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
        // Returns the prompt plus the hint, and the hint carries the altitude that was shown at
        // the moment of the long press.
        return text(in, R.id.inputPrompt) + " " + entry.getHint();
    }

    @Test
    public void altitudeLongPressOpensInputScreenAndCorrectionIsStoredAndApplied() {
        plan(0, 0, 0, 0, 0);
        MainActivity.altitudeCorection = 0;
        Navigate nav = openNavigate();
        fix(47.40, -122.30, 51.44f, 30f, 1000);
        assertEquals("3280", text(nav, R.id.altitudeText));

        // The verified 3500 against the shown 3280 gives a correction of 3500 - 3280 = 220, which
        // is stored as the string "220" under Options/altcorrection and added to every later fix.
        assertEquals("Current Verified Altitude\n(Current Correction=0)\nEnter 0 for No Correction 3280",
                correct(nav, "3500"));
        assertEquals("220", nav.getSharedPreferences("Options", 0).getString("altcorrection", null));
        fix(47.40, -122.30, 51.44f, 30f, 1000);
        assertEquals("3500", text(nav, R.id.altitudeText));

        assertTrue(correct(nav, "0").endsWith("=220)\nEnter 0 for No Correction 3500"));   // 0 clears it
        // Once 0 is stored, the next fix shows the raw 1000 m again as 3280 ft.
        assertEquals("0", nav.getSharedPreferences("Options", 0).getString("altcorrection", null));
        fix(47.40, -122.30, 51.44f, 30f, 1000);
        assertEquals("3280", text(nav, R.id.altitudeText));
    }

    @Test
    public void turnCueAcrossNorth() {
        plan(1, 0, 0, 1, 0);   // KBFI active, true degrees
        Navigate nav = openNavigate();
        // KBFI due north (bearing 000 true): flying 030 is a left turn of 30 across 360.
        fix(47.45, -122.3019, 30f, 30f, 100);
        // KBFI lies 0.08 degrees of latitude due north, bearing 000, so 000 - 030 = -30 gives a
        // left turn.
        assertEquals("L030", text(nav, R.id.directionText));
        // Flying 340 with KBFI at 000: a right turn of 20, no crossing.
        fix(47.45, -122.3019, 30f, 340f, 100);
        assertEquals("R020", text(nav, R.id.directionText));
        // KBFI at 030, flying 000 true (just west of magnetic north): a right turn of 30 across 360.
        fix(47.4867, -122.3388, 30f, 0f, 100);
        // A track of 0 is shown as 360, not 000. From 47.4867, -122.3388, KBFI is about 2.6 nm
        // north and 1.5 nm east, a bearing near 030, so the cue is R030.
        assertEquals("360", text(nav, R.id.degreeTextNav));
        assertEquals("030", text(nav, R.id.bearingText));
        assertEquals("R030", text(nav, R.id.directionText));
    }

    @Test
    public void etaNeedsOverTwoKnotsAndShowsHours() {
        plan(0, 0, 0, 0, 0);
        Navigate nav = openNavigate();
        fix(47.40, -122.30, 1.5f, 30f, 100);   // 2.92 kt for 2.97 nm
        // 2.97 nm at 2.92 kt takes 1.018 h, or 3666 s, shown with its hours as 01:01:06.
        assertEquals("01:01:06", text(nav, R.id.etaText));
        fix(47.40, -122.30, 1f, 30f, 100);     // 1.94 kt
        // At 1 m/s, or 1.94 kt, the speed is not over two knots, so the ETA shows dashes.
        assertEquals("--:--:--", text(nav, R.id.etaText));
    }

    @Test
    public void unitSettingsConvertLabelsAndValuesOnBothPages() {
        plan(0, 2, 1, 0, 1);   // KPH, meters, magnetic, km
        Navigate nav = openNavigate();
        fix(47.40, -122.30, 51.44f, 30f, 1000);
        String s = Host.texts(nav);
        assertTrue(s, s.contains("bearingH: MAG Bearing") && s.contains("trackH: MAG Track"));
        // 2.97 nm is 5.50 km, 51.44 m/s is 185 km/h, and 1000 m is shown unconverted as 1000.
        assertTrue(s, s.contains("distH: Distance KM\ndistanceText:   5.50"));
        assertTrue(s, s.contains("speedH: GSpeed KPH\ngspeedText: 185"));
        assertTrue(s, s.contains("altitudeH: Altitude Meters\naltitudeText: 1000"));
        // The leg label carries the distance to that leg, here with the km unit.
        assertTrue(s, text(nav, R.id.next).endsWith("km"));
        nav.findViewById(R.id.n_navx_fling).performClick();
        fix(47.40, -122.30, 51.44f, 30f, 2000);   // 6,561 ft = 2,000 m
        assertEquals("2", text(nav, R.id.altitude_text_thousand));
        // 2000 m splits into "2" thousands and a remainder shown as "0", not "000".
        assertEquals("0", text(nav, R.id.altitudeText));
        assertEquals("Distance KM", text(nav, R.id.distH));
    }

    @Test
    public void afterAirportInfoAndBackFixesAndVoiceStillReachNavigate() {
        plan(1, 0, 0, 1, 0);   // KBFI active
        Host.wifi(false);
        Navigate nav = openNavigate();
        fix(47.45, -122.3019, 30f, 0f, 100);
        // KBFI is 0.08 degrees of latitude north of the fix, which is 4.80 nm.
        assertEquals("  4.80", text(nav, R.id.distanceText));
        // The tap opens Radios. The calls below replay Back in its order: Navigate pauses, Radios
        // is set up and then paused, Navigate resumes, and only after that is Radios stopped and
        // destroyed.
        nav.findViewById(R.id.airport_desc).performClick();
        LogbookTest.pause(nav);
        ActivityController<Radios> radios = Robolectric.buildActivity(Radios.class, Host.next()).setup();
        radios.pause();   // Back
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(nav);
        radios.stop().destroy();
        fix(47.50, -122.3019, 30f, 0f, 100);
        // 0.03 degrees north is 1.80 nm, which shows that the new fix reached the resumed
        // Navigate.
        assertEquals("  1.80", text(nav, R.id.distanceText));
        // Destroying Radios must leave Navigate's text-to-speech engine running.
        assertFalse(shadowOf(nav.tts).isShutdown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")   // 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE)        // text measured as drawn
    public void eteFitsOnOneLineAt1080x1920() {
        plan(0, 0, 0, 0, 0);
        Navigate nav = openNavigate();
        // 8 m/s is 15.55 kt, so 2.97 nm takes 687 s, which is 00:11:27.
        fix(47.40, -122.30, 8f, 30f, 100);
        View root = nav.getWindow().getDecorView();
        // Measuring and laying out the decor view at exactly 1080x1920 gives the TextView its real
        // width, so getLineCount counts the wrapping as drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        TextView eta = nav.findViewById(R.id.etaText);
        assertEquals("00:11:27", eta.getText().toString());
        assertEquals(1, eta.getLineCount());
    }

    @Test
    public void legsWrapAroundThePlanBothWays() {
        plan(2, 0, 0, 0, 0);   // KPAE, the last leg, active
        Navigate nav = openNavigate();
        // With the last leg active, next wraps around to KSEA and previous is KBFI.
        assertTrue(text(nav, R.id.next).startsWith("KSEA") && text(nav, R.id.previous).startsWith("KBFI"));
        // Next from leg 2 wraps to 0, previous from 0 wraps back to 2, and one more previous
        // reaches 1, which shows KBFI's table.
        nav.findViewById(R.id.next).performClick();
        assertEquals(0, MainActivity.fplActiveTbl[0]);
        assertTrue(text(nav, R.id.airport_desc).startsWith("KSEA"));
        assertTrue(text(nav, R.id.previous).startsWith("KPAE"));
        nav.findViewById(R.id.previous).performClick();
        assertEquals(2, MainActivity.fplActiveTbl[0]);
        assertTrue(text(nav, R.id.airport_desc).startsWith("KPAE"));
        assertTrue(text(nav, R.id.next).startsWith("KSEA"));
        nav.findViewById(R.id.previous).performClick();
        assertEquals(1, MainActivity.fplActiveTbl[0]);
        assertEquals("ATIS 127.750\nTWR 120.600\nGND 121.900\n", rows(nav));
    }

    @Test
    public void legLabelsFollowPageSwitchAndAHeldTapSteps() {
        plan(0, 0, 0, 0, 0);
        Navigate nav = openNavigate();
        // A 350 ms hold moves the plan one step, from leg 0 to leg 1.
        Host.hold(nav, R.id.next, 350);
        assertEquals(1, MainActivity.fplActiveTbl[0]);
        nav.findViewById(R.id.n_navx_fling).performClick();
        // With no location, the next tap moves to leg 2 (KPAE), and the labels show bare idents
        // with no distance appended.
        MainActivity.currentLocation = null;   // no fix yet
        nav.findViewById(R.id.next).performClick();
        assertEquals("KSEA", text(nav, R.id.next));
        assertEquals("KBFI", text(nav, R.id.previous));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")   // 800 pixels wide
    public void navigateOpensOnAScreen800Wide() {
        plan(0, 0, 0, 0, 0);
        Navigate nav = openNavigate();
        // 800dp at mdpi is 800 pixels, and that is the value read into screenWidth.
        assertEquals(800, MainActivity.screenWidth);
        assertEquals("KSEA", text(nav, R.id.navicao));
    }
}
