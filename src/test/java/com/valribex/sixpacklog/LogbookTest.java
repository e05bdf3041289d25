/*
 * Drives the launcher, Settings and log viewer under Robolectric to check the flight logbook in
 * /sdcard/flightlog.csv and the point log in flightlogpoints.csv. Before each test both files are
 * deleted and MainActivity's static in-flight, logging-type and tick counters are reset, because
 * statics outlive each activity instance. GPS fixes come from Host, Host.run(n) lets n seconds
 * pass, and Host.next hands back the intents the screens started, so menus, Settings and mail are
 * followed intent by intent. Tests then split the written CSV lines on commas and compare each
 * field with the positions and times that were fed in.
 */
package com.valribex.sixpacklog;

import static com.valribex.sixpacklog.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/** Job 16: the logbook, automatic and manual, log points, view, delete and e-mail. */
@RunWith(RobolectricTestRunner.class)
public class LogbookTest {
    /**
     * Absolute paths the app writes to; deleting them in the setup makes every test start from a
     * missing file, which is what the header-only-on-a-new-file rule depends on.
     */
    static final File LOG = new File("/sdcard/flightlog.csv"), POINTS = new File("/sdcard/flightlogpoints.csv");
    /**
     * Compared by exact string equality, so the irregular spaces around the commas are part of the
     * expected output.
     */
    static final String HEADER = "Type, Tail#, Departure Date ,Time , Lat ,  Lon , Arrival Time , Lat ,  Lon , Elapsed Time";

    @Before
    public void device() {
        Host.prepare();
        Host.fix();
        LOG.delete();
        POINTS.delete();
        // These are static fields, so without the reset a previous test could leave the app
        // mid-flight, in manual mode or partway to a log point.
        MainActivity.inflight = 0;
        MainActivity.loggingType = 0;
        MainActivity.thirtySecondCount = 0;
    }

    /**
     * The launcher activity. On a first run it opens the welcome and release-notes screens, which
     * cover it (it pauses) until the user closes them (it resumes).
     */
    static MainActivity launch() {
        // Draining every queued intent means later Host.next calls only see intents the test
        // itself triggers; pausing and then resuming replays the welcome and notes screens
        // closing, so the activity's resume work runs as on a device.
        MainActivity main = Host.start(MainActivity.class, null);
        while (Host.next() != null) ;
        pause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        return main;
    }

    static List<String> lines(File f) throws IOException {
        return Files.readAllLines(f.toPath());
    }

    static void menu(MainActivity main, int id) {
        // A menu item that carries only the id is enough for the activity's menu handling, which
        // picks its action by that id.
        main.onMenuItemSelected(0, new RoboMenuItem(id));
    }

    /** The device pauses the screen that another one covers. */
    static void pause(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
    }

    /** One GPS fix, then two seconds pass. */
    static void fly(double lat, double lon, float metersPerSecond) {
        // Speed is in metres per second; the call-site comments give knots, for example 50 m/s
        // divided by 0.5144 m/s per knot is about 97 kt.
        Host.fix(lat, lon, metersPerSecond, 340f, 300);
        Host.run(2);
    }

    @Test
    public void automaticLoggingFromSettingsWritesOneFlightLine() throws IOException {
        MainActivity main = launch();
        menu(main, R.id.preferences);
        pause(main);
        // Settings is built from the intent the preferences menu item started.
        ActivityController<Options> settings = Robolectric.buildActivity(Options.class, Host.next()).setup();
        Options options = settings.get();
        options.findViewById(R.id.logging_on).performClick();
        ((EditText) options.findViewById(R.id.type)).setText("C172");
        ((EditText) options.findViewById(R.id.tail)).setText("N12345");
        // After Settings returns and is destroyed, a new MainActivity is started from the intent
        // Settings queued, and its label must then show automatic mode.
        options.findViewById(R.id.setting_return).performClick();
        settings.pause().stop().destroy();
        main = Host.start(MainActivity.class, Host.next());
        assertEquals("Automatic Logging", text(main, R.id.loggingType));

        // In automatic mode the speed alone decides: 97 kt starts the flight, 19 kt keeps it
        // going, and 2 kt ends it and writes the line, so the landing threshold lies between 2 and
        // 19 kt.
        fly(47.4500, -122.3000, 50f);     // 97 kt: take-off
        assertEquals("Aircraft Logging On", text(main, R.id.inflight));
        fly(47.6000, -122.3000, 10f);     // 19 kt: still flying
        fly(47.9000, -122.2800, 1f);      // 2 kt: landed
        assertEquals("Aircraft Logging Off", text(main, R.id.inflight));

        List<String> log = lines(LOG);
        assertEquals(2, log.size());
        assertEquals(HEADER, log.get(0));
        // Fields are: 0 type, 1 tail, 2 date, 3 departure time, 4 and 5 take-off latitude and
        // longitude, 6 arrival time, 7 and 8 landing latitude and longitude, 9 elapsed time.
        String[] f = log.get(1).split(",");
        assertEquals("C172", f[0]);
        assertEquals("N12345", f[1]);
        // Positions lose their trailing zeros: the 47.4500 fix is written as 47.45.
        assertEquals("47.45", f[4]);
        assertEquals("-122.3", f[5]);
        assertEquals("47.9", f[7]);
        assertEquals("-122.28", f[8]);
        assertTrue(f[3], f[3].matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(f[9], f[9].matches("00:00:0\\d"));             // only seconds of real time passed
    }

    /** The user's earlier choices in Settings: flight logging and point logging on. */
    static void loggingChosen() {
        // Writes straight into the "Options" preferences that Settings uses; commit rather than
        // apply so the values are stored before the next launch reads them.
        Host.app().getSharedPreferences("Options", 0).edit()
                .putBoolean("logging", true).putBoolean("plogging", true).commit();
    }

    @Test
    public void manualTapsStartAndStopAFlightWithAPointEveryFifthTick() throws IOException {
        MainActivity main = launch();
        assertEquals("Logging Disabled", text(main, R.id.loggingType));
        main.findViewById(R.id.inflight).performClick();
        // With logging off in preferences, a tap only shows this toast and starts nothing.
        assertEquals("Flight Logging Not Enabled in Preferences", ShadowToast.getTextOfLatestToast());
        pause(main);

        loggingChosen();
        main = launch();
        // Tapping the logging-type label switches to manual mode.
        main.findViewById(R.id.loggingType).performClick();
        assertEquals("Manual Logging", text(main, R.id.loggingType));
        assertEquals("Push to Start Logging", text(main, R.id.inflight));
        fly(47.4500, -122.3000, 50f);                     // fast, but manual mode waits for the tap
        // A zero inflight after a 97 kt fix shows that automatic take-off detection is off in
        // manual mode.
        assertEquals(0, MainActivity.inflight);
        main.findViewById(R.id.inflight).performClick();
        assertEquals("Push to Stop Logging", text(main, R.id.inflight));
        // Restarts the point counter at the start tap: no point after 8 s, one after 10 s, which
        // matches a point on the fifth tick if each tick is 2 s.
        MainActivity.thirtySecondCount = 0;
        Host.run(8);
        assertFalse(POINTS.exists());
        Host.run(2);
        List<String> points = lines(POINTS);
        assertEquals(2, points.size());
        assertEquals("Date,Time,Latitude,Longitude,Altitude,Speed,HyperLink to Google Map", points.get(0));
        // A point line holds date, time, position, whole-number altitude, speed in knots (97 from
        // 50 m/s) and a spreadsheet HYPERLINK formula whose map query joins latitude and longitude
        // with %20.
        assertTrue(points.get(1), points.get(1).matches("\\d\\d/\\d\\d/\\d\\d,\\d\\d:\\d\\d:\\d\\d,47.45,-122.3,\\d+,97,"
                + "=HYPERLINK\\(\"http://www.google.com/maps\\?q=47.45%20-122.3\"\\)"));

        // The stop tap writes the flight line, with the take-off position taken from the fix at
        // the start tap.
        main.findViewById(R.id.inflight).performClick();
        assertEquals("Push to Start Logging", text(main, R.id.inflight));
        List<String> log = lines(LOG);
        assertEquals(2, log.size());
        assertTrue(log.get(1), log.get(1).contains(",47.45,-122.3,"));
    }

    @Test
    public void menuViewsEmailsAndDeletesTheLogbook() throws IOException {
        // Prewritten files with CRLF line ends let the view, mail and delete actions work without
        // any flying.
        write(LOG, HEADER, "C172,N12345,03/10/24,18:00:00,47.45,-122.3,19:30:00,47.9,-122.28,01:30:00");
        write(POINTS, "Date,Time", "03/10/24,18:00:10");
        MainActivity main = launch();

        menu(main, R.id.view_logbook);
        ViewLog view = Host.start(ViewLog.class, Host.next());
        // Each log line is shown as three indented rows: type, tail and date; departure time and
        // position; arrival time, position and elapsed time.
        assertTrue(text(view, R.id.viewLogText1), text(view, R.id.viewLogText1).endsWith(
                "C172  N12345  03/10/24\n   18:00:00  47.45  -122.3\n   19:30:00  47.9  -122.28  01:30:00\n\n"));

        menu(main, R.id.email_logbook);
        // Both mail items start a chooser that wraps a send intent for their file.
        assertMailed("flightlog.csv");
        menu(main, R.id.email_logpoint);
        assertMailed("flightlogpoints.csv");

        menu(main, R.id.delete_logbook);
        assertFalse(LOG.exists());
        // Deleting the logbook leaves the point file alone, and the reverse check follows.
        assertTrue(POINTS.exists());
        menu(main, R.id.delete_logpoints);
        assertFalse(POINTS.exists());

        menu(main, R.id.view_logbook);
        view = Host.start(ViewLog.class, Host.next());
        // With no file the viewer shows a toast and a placeholder text instead of failing.
        assertEquals("Log file not found", ShadowToast.getTextOfLatestToast());
        assertEquals("No Logfile Entries", text(view, R.id.viewLogText1));
    }

    static void assertMailed(String file) {
        Intent chooser = Host.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as EXTRA_INTENT; its subject is the bare file
        // name and its stream a file URI under /sdcard.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(file, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.parse("file:///sdcard/" + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    static void write(File f, String... lines) throws IOException {
        // try-with-resources closes the writer, which flushes the lines before the app reads the
        // file.
        try (FileWriter out = new FileWriter(f)) {
            for (String line : lines) out.write(line + "\r\n");
        }
    }

    /** Rule: the header only on a new file, GMT times, and the elapsed time as a GMT time of day. */
    @Test
    public void logLineHasGmtTimesAndElapsedTime() throws Exception {
        TimeZone local = TimeZone.getDefault();
        // A non-GMT default zone makes local and GMT times differ, so the checks prove GMT is
        // written; the finally block restores the zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            MainActivity main = launch();
            MainActivity.loggingEnabled = false;
            // With logging disabled, posting an entry must not even create the file.
            main.postLogbookentry(0);
            assertFalse(LOG.exists());

            MainActivity.loggingEnabled = true;
            MainActivity.aircraftType = "PA28";
            MainActivity.aircraftTail = "N9";
            long now = System.currentTimeMillis();
            // Take-off 5,407,000 ms ago, so the elapsed field should read 01:30:07.
            MainActivity.takeOff = now - 5_400_000L - 7_000L;     // 1 h 30 min 7 s ago
            // Positions are integers scaled by 100,000: 474500 is written as 47.45.
            MainActivity.takeoffLatitude = 474500;
            MainActivity.takeoffLongitude = -1223000;
            MainActivity.landingLatitude = 479000;
            MainActivity.landingLongitude = -1222800;
            main.postLogbookentry(0);
            // 30 hours ago; elapsed time is formatted as a time of day, so 30 h wraps to 06:00:0x.
            MainActivity.takeOff = now - 30L * 3600_000L;      // a day or more wraps
            main.postLogbookentry(0);

            List<String> log = lines(LOG);
            assertEquals(3, log.size());
            assertEquals(HEADER, log.get(0));
            SimpleDateFormat gmt = new SimpleDateFormat("HH:mm:ss");
            gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            String[] f = log.get(1).split(",");
            assertEquals("PA28,N9", f[0] + "," + f[1]);
            assertEquals(gmt.format(now - 5_407_000L), f[3]);
            assertEquals("47.45,-122.3", f[4] + "," + f[5]);
            // The arrival time is parsed as milliseconds after midnight GMT; subtracting now,
            // adding 2000 and taking floorMod by one day drops the date, so the check accepts
            // arrival times from 2 s before to 5 s after now, allowing for seconds truncation.
            assertTrue(f[6], Math.floorMod(gmt.parse(f[6]).getTime() - now + 2000, 86_400_000L) < 7000);
            assertEquals("47.9,-122.28", f[7] + "," + f[8]);
            // A second boundary can pass between reading now and writing the line, so either value
            // is accepted.
            assertTrue(f[9], f[9].equals("01:30:07") || f[9].equals("01:30:08"));
            f = log.get(2).split(",");
            assertEquals("0.0,0.0", f[4] + "," + f[5]);          // positions cleared after each line
            assertTrue(f[9], f[9].startsWith("06:00:0"));
        } finally {
            TimeZone.setDefault(local);
        }
    }

    /** Rule: ViewLog skips the header and short lines, and splits every line after its third and sixth comma. */
    @Test
    public void viewLogSplitsEachLineAfterTheThirdAndSixthComma() throws IOException {
        // Rows: header, a 7-field row, an empty line, a 4-field short row, and a full row whose
        // type contains a space.
        write(LOG, HEADER, "A,B,C,D,E,F,G", "", "C172,N1,01/02/19,10:00", "Cessna 150,N1,01/02/19,10:00:00,47.4,-122.3,10:45:00,47.5,-122.2,00:45:00");
        ViewLog view = Host.start(ViewLog.class, null);
        // The header is replaced by fixed labels, and the empty and 4-field lines are dropped
        // while the 7-field line is kept, so the cut-off lies between four and seven fields; the
        // space in "Cessna 150" survives.
        assertEquals("Type   Tail#   Depart Date\n  Time   Latitude   Longitude\n  Arr. Time Latitude Longitude ET\n\n"
                        + "A  B  C\n   D  E  F\n   G\n\n"
                        + "Cessna 150  N1  01/02/19\n   10:00:00  47.4  -122.3\n   10:45:00  47.5  -122.2  00:45:00\n\n",
                text(view, R.id.viewLogText1));
    }
}
