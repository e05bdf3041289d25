/*
 * Robolectric tests of the launcher screen, driven through Host. Each test gets the granted
 * permissions, /sdcard, a battery broadcast at 80 of 100 and one GPS fix near KSEA before
 * MainActivity starts. The tests then check its views, the activities it asked to open and its
 * static fields. MainActivity's static fields outlive a test, so a test sets magDeviation or
 * nmeaAlt itself before relying on it, and puts nmeaAlt back to 0 afterwards.
 */
package com.valribex.sixpacklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the main screen from the launcher, and the welcome on a version change. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void device() {
        // Setup comes before any fix or activity, because every test here starts screens that read
        // the permissions, the mounted storage and the sticky battery intent.
        Host.prepare();
        Host.fix();
    }

    @Test
    public void mainScreenShowsClockBatteryAndThreeNearestAirports() {
        // Zeroed first, so the check below shows the launcher worked out the declination itself
        // rather than keeping a value left by another test.
        MainActivity.magDeviation = 0;
        MainActivity main = Host.start(MainActivity.class, null);
        // This fix is fed after MainActivity is running, so its location handling sees a position;
        // the fix in setup came before the activity existed.
        Host.fix();
        // Twelve seconds of main-looper time let the app's timers fill the nearest list and the
        // clocks.
        Host.run(12);
        String nearest = ((TextView) main.findViewById(R.id.main_nrst_list)).getText().toString();
        // The launcher works out the declination (about 15 east here), so KSEA at 260 true is
        // shown magnetic from the start.
        assertTrue(MainActivity.magDeviation > 10);
        // The bearing is shown magnetic with three digits, true minus deviation: with magDeviation
        // 15, 260 - 15 gives "Bearing 245".
        assertTrue(nearest, nearest.startsWith(String.format("KSEA    0.4 nm  Bearing %03d", 260 - MainActivity.magDeviation)));
        assertTrue(nearest, nearest.contains("\nKRNT") && nearest.contains("\nKBFI"));
        assertTrue(nearest, nearest.contains("TWR \t119.900"));
        // Host.texts yields one "id: text" line for each shown TextView with an id, so the
        // patterns below match on resource names.
        String screen = Host.texts(main);
        assertTrue(screen, screen.matches("(?s).*time_local: LT:\\d\\d:\\d\\d:\\d\\d.*"));
        assertTrue(screen, screen.matches("(?s).*time_utc: UTC:\\d\\d:\\d\\d:\\d\\d.*"));
        // 80% follows from the sticky intent Host.prepare sent: level 80 out of scale 100.
        assertTrue(screen, screen.contains("BatteryStatus: Bat: 80%"));
    }

    @Test
    public void versionChangeOpensWelcomeAndReleaseNotesOnlyOnce() {
        // A stored version of 3 makes this start count as a version change.
        Host.app().getSharedPreferences("inflight", 0).edit().putInt("version", 3).commit();
        Host.start(MainActivity.class, null);
        // Host.next pops started intents one at a time, so these checks also fix the order:
        // welcome first, then help.
        assertEquals(WelcomeScreen.class.getName(), Host.next().getComponent().getClassName());
        assertEquals(HelpDisplay.class.getName(), Host.next().getComponent().getClassName());
        assertEquals(8, MainActivity.contextHelp);

        // Once 17 is stored, a start opens nothing, so 17 counts as no change; the intents left
        // over are drained first so only the second start is checked.
        Host.app().getSharedPreferences("inflight", 0).edit().putInt("version", 17).commit();
        while (Host.next() != null) ;
        Host.start(MainActivity.class, null);
        Intent opened = Host.next();
        // The message argument names the class of any screen that was opened, so a failure shows
        // what appeared.
        assertNull(opened == null ? null : opened.getComponent().getClassName(), opened);
    }

    @Test
    public void aFixWithoutAltitudeShowsTheNmeaAltitude() {
        Host.start(MainActivity.class, null);
        // Set before the altitude-less fix arrives, so the app has an NMEA altitude to show
        // instead.
        MainActivity.nmeaAlt = 1500;
        Host.run(1);
        // Copies the fix Host.fix just delivered and strips its altitude, so only nmeaAlt can
        // supply one.
        android.location.Location loc = new android.location.Location(Host.fix());
        loc.removeAltitude();
        // A second passes between the two fixes, because Host.fix notes that a fix less than a
        // second after the last one is dropped.
        Host.run(1);
        // The stamps are renewed after the wait, so this fix is newer than the one it was copied
        // from.
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((android.location.LocationManager) Host.app().getSystemService("location")).simulateLocation(loc);
        Host.run(4);
        // Reset before the assertion, so a failing check does not leave 1500 behind for other
        // tests.
        MainActivity.nmeaAlt = 0;
        assertEquals(1500, MainActivity.altitude);
    }
}
