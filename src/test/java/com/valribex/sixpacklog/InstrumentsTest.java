/*
 * Robolectric tests of the airport info screen, Radios, and the instrument screen, ViewLocation,
 * using Host's device setup and NavigateTest's plan, fix and rows helpers. Radios is reached from
 * MainActivity's menu button; the tests check its text views, frequency rows, the WebView's last
 * URL and the screens its buttons and menu items ask for. The ViewLocation test feeds fixes and
 * taps the unit headings, then checks the converted values and the units saved on pause.
 */
package com.valribex.sixpacklog;

import static com.valribex.sixpacklog.NavigateTest.fix;
import static com.valribex.sixpacklog.NavigateTest.plan;
import static com.valribex.sixpacklog.NavigateTest.rows;
import static com.valribex.sixpacklog.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;
import java.util.Locale;

/** Jobs 13 and 6: airport info (Radios) and the six-pack instruments (ViewLocation). */
@RunWith(RobolectricTestRunner.class)
public class InstrumentsTest {

    @Before
    public void device() {
        Host.prepare();
        Host.fix();
    }

    static Radios openRadios() {
        // Starts MainActivity and taps its menu button; Host.open checks that Radios was the
        // screen asked for before starting it.
        return Host.open(Host.start(MainActivity.class, null), R.id.menu, Radios.class);
    }

    @Test
    @Config(shadows = Host.DeviceGeocoder.class)
    public void airportInfoShowsRunwaysFrequenciesAddressAndMetar() {
        plan(2, 0, 0, 1, 0);   // KPAE active, true degrees
        // Wi-Fi connected lets the screen load the METAR page; the shadow geocoder answers every
        // lookup with the address built below.
        Host.wifi(true);
        Address a = new Address(Locale.US);
        a.setSubThoroughfare("17801");
        a.setThoroughfare("International Blvd");
        a.setLocality("SeaTac");
        a.setAdminArea("WA");
        a.setCountryCode("US");
        Host.DeviceGeocoder.answer = Collections.singletonList(a);
        Radios radios = openRadios();

        assertEquals("KPAE", text(radios, R.id.r_air_info));
        // Distance and bearing are measured from the Host.fix position near KSEA to KPAE, with the
        // bearing shown true as set by the plan helper.
        assertEquals("KPAE   27.4nm   BRG 001\nSNOHOMISH COUNTY PAINE FIELD", text(radios, R.id.info_airport).trim());
        assertEquals("17801 International Blvd\nSeaTac, WA US", text(radios, R.id.r_current_location));
        assertEquals("KPAE  Frequencies", text(radios, R.id.r_heading_freq));
        assertEquals("ATIS 128.650\nTWR 120.200\nGND 121.800\n", rows(radios));
        String runways = text(radios, R.id.r_runways);
        // Each runway pair is a line for one end with its figures, a line for the opposite end,
        // then a blank line; closed runways end the text.
        assertTrue(runways, runways.startsWith("16R    601   9010   150   ASP  yes\n34L    565\n\n"));
        assertTrue(runways, runways.endsWith("11  Runway Closed\n29  Runway Closed\n\n"));
        assertEquals("Metar/TAFs (Beta)", text(radios, R.id.metar_heading));
        assertEquals("https://www.aviationweather.gov/metar/data?ids=KPAE&format=decoded&hours=0&taf=on&layout=off&date=0",
                shadowOf((WebView) radios.findViewById(R.id.radios_metar)).getLastLoadedUrl());

        while (Host.next() != null) ;
        // The intents from opening Radios were drained, so each Host.opened below matches exactly
        // one tap or menu choice, in turn.
        radios.findViewById(R.id.freq_menux).performClick();
        assertEquals(".HelpDisplay", Host.opened());
        assertEquals(5, MainActivity.contextHelp);
        radios.onMenuItemSelected(0, new RoboMenuItem(R.id.Help_Freq));
        assertEquals(".HelpDisplay", Host.opened());
        assertEquals(7, MainActivity.contextHelp);
        radios.onMenuItemSelected(0, new RoboMenuItem(R.id.help_freq_fling));
        assertEquals(".ShowWebView", Host.opened());
        radios.onMenuItemSelected(0, new RoboMenuItem(R.id.Exit_Freq));
        assertEquals(".MainActivity", Host.opened());
        assertTrue(radios.isFinishing());
        radios.findViewById(R.id.radio_map).performClick();
        assertEquals(".MovingMap", Host.opened());
        radios.findViewById(R.id.radio_return).performClick();
        assertEquals(".Navigate", Host.opened());

        // S43, kept as "S43 " in the plan file, still finds its runways, CTAF and METAR.
        MainActivity.addAirport(Host.app(), "HARVEY FIELD", "S43", 4790820, -12210320, 3, 0);
        // Storing 3 as fplactive in the inflight preferences makes the new S43 row the airport
        // Radios shows when it opens again.
        Host.app().getSharedPreferences("inflight", 0).edit().putInt("fplactive", 3).commit();
        radios = openRadios();
        assertEquals("S43 ", MainActivity.fplDestIcao[0][3]);
        assertEquals("CTAF 123.000\n", rows(radios));
        assertTrue(text(radios, R.id.r_runways), text(radios, R.id.r_runways).startsWith("15L "));
        assertEquals("https://www.aviationweather.gov/metar/data?ids=S43&format=decoded&hours=0&taf=on&layout=off&date=0",
                shadowOf((WebView) radios.findViewById(R.id.radios_metar)).getLastLoadedUrl());
    }

    @Test
    public void airportInfoWithoutNetworkOrAddress() {
        // With Wi-Fi off, the screen shows the messages in place of the address and METAR and
        // loads no URL; the runways still come from the database.
        plan(0, 0, 0, 0, 0);
        Host.wifi(false);
        Radios radios = openRadios();
        assertEquals("Address Server Unavailable:", text(radios, R.id.r_current_location));
        assertEquals("Metar /TAFs Site Not Available", text(radios, R.id.metar_heading));
        assertNull(shadowOf((WebView) radios.findViewById(R.id.radios_metar)).getLastLoadedUrl());
        assertTrue(text(radios, R.id.r_runways).startsWith("16L    429  11901   150   CON  yes\n34R    347\n\n"));
        while (Host.next() != null) ;
        // A 350 ms hold on the return button, with fling set by Host.hold, still opens Navigate.
        Host.hold(radios, R.id.radio_return, 350);
        assertEquals(".Navigate", Host.opened());
    }

    @Test
    public void sixPackFollowsFixesInChosenUnitsAndSavesThemOnPause() {
        plan(0, 0, 0, 1, 0);   // knots, feet, true
        MainActivity main = Host.start(MainActivity.class, null);
        ViewLocation six = Host.open(main, R.id.instruments, ViewLocation.class);
        // 51.44 m/s is shown as 100 knots (51.44 × 1.944 ≈ 100) and 1000 m as 3280 feet (3280.8,
        // cut down). The position is shown both in decimal degrees and as degrees:minutes:seconds.
        fix(47.40, -122.30, 51.44f, 30f, 1000);
        String s = Host.texts(six);
        assertTrue(s, s.contains("groundspeedHeadtext: GND Speed(KTS)\ngroundspeedtext: 100"));
        assertTrue(s, s.contains("altitudeHeadtext: Altitude FEET\ns_altitudetext: 3280"));
        assertTrue(s, s.contains("trackHeadText: GND TRK(TRUE)\ndegText: 030"));
        assertTrue(s, s.contains("latText: LL: 47.4 /  -122.3\nLL: 47:24:0.00 N /  122:18:0.01 W"));

        // One tap on each heading moves it to the next unit: speed to MPH (51.44 × 2.237 ≈ 115),
        // altitude to meters, and track to magnetic. A second tap on speed gives 185, which is
        // 51.44 × 3.6 rounded down.
        six.findViewById(R.id.groundspeedHeadtext).performClick();
        six.findViewById(R.id.altitudeHeadtext).performClick();
        six.findViewById(R.id.trackHeadText).performClick();
        s = Host.texts(six);
        assertTrue(s, s.contains("groundspeedHeadtext: GND Speed(MPH)\ngroundspeedtext: 115"));
        assertTrue(s, s.contains("altitudeHeadtext: Altitude METERS\ns_altitudetext: 1000"));
        assertTrue(s, s.contains("trackHeadText: GND TRK(MAG)\ndegText: " + String.format("%03d", 30 - MainActivity.magDeviation)));
        six.findViewById(R.id.groundspeedHeadtext).performClick();
        assertEquals("185", text(six, R.id.groundspeedtext));

        // Speed is still on its third unit, so 1 m/s × 3.6 = 3.6 shows as 4.
        fix(47.40, -122.30, 1f, 30f, 1000);   // 1.9 kt: no track
        assertEquals("---", text(six, R.id.degText));
        assertEquals("4", text(six, R.id.groundspeedtext));

        // Running onPause directly writes the current speed, altitude and track units into the
        // units preferences.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(six);
        android.content.SharedPreferences units = six.getSharedPreferences("units", 0);
        assertEquals(2, units.getInt("spd", -1));
        assertEquals(1, units.getInt("alt", -1));
        assertEquals(0, units.getInt("trk", -1));
        // Unlike a tap, a 350 ms hold on the speed heading brings the speed back to knots.
        Host.hold(six, R.id.groundspeedHeadtext, 350);
        assertEquals("GND Speed(KTS)", text(six, R.id.groundspeedHeadtext));
    }
}
