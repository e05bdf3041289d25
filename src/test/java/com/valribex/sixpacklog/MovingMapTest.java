/*
 * Opens the moving-map screen from the launcher with a three-airport flight plan and checks what
 * it draws on the GoogleMap, how its buttons and the ShowMessageMM popup change camera,
 * preferences and plan, and how Circ keeps circle records in radial.txt. State is shared through
 * MainActivity statics (plan tables indexed by navigator, active leg, fling flag), the static
 * MovingMap.map and the "MmapPrefs" preferences, so each test sets up what it needs. The helpers
 * follow device order: the map pauses when a popup opens, and a popup that finishes is torn down
 * before the map resumes and ticks, which is when its choices show. drawn() flattens markers,
 * lines and circles into text so assertions can match exact coordinates and colours.
 */
package com.valribex.sixpacklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

/** Jobs 14 and 15: the moving map and its popup, through the Maps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MovingMapTest {

    /**
     * Each record is ICAO, latitude and longitude scaled by 100,000, and a radius that the drawn
     * circles show to be in nautical miles.
     */
    private static final File RADIAL = new File("/sdcard/radial.txt");
    /**
     * The aircraft position as LatLng doubles print it, matching the fix fed in openMap.
     */
    private static final String AIRCRAFT = "47.4,-122.31";
    private MainActivity main;
    private ActivityController<MovingMap> mapC;
    private ActivityController<ShowMessageMM> popC;

    @Before
    public void device() {
        Host.prepare();
        // With Wi-Fi off, the aircraft marker title starts with "No Data Connection", which one
        // test taps by that title.
        Host.wifi(false);
        RADIAL.delete();
    }

    /** The launcher with a plan KBFI, KPAE, KTIW (first active), then a tap on mmClick. */
    private Intent mmClick() {
        // Drains the first-run screens, then resets the navigator to 0 (the flight plan), empties
        // plan table 0 and makes row 0 active, so KBFI is the active destination.
        main = Host.start(MainActivity.class, null);
        while (Host.next() != null) ;
        MainActivity.fling = false;
        MainActivity.whoIsNavigating = 0;
        MainActivity.fplCount[0] = 0;
        MainActivity.fplActiveTbl[0] = 0;
        // Coordinates are scaled by 100,000: 4753000 and -12230190 become the marker at
        // 47.53,-122.3019.
        MainActivity.addAirport(main, "BOEING FIELD", "KBFI", 4753000, -12230190, 1000, 0);
        MainActivity.addAirport(main, "PAINE FIELD", "KPAE", 4790630, -12228160, 1000, 0);
        MainActivity.addAirport(main, "TACOMA NARROWS", "KTIW", 4726790, -12257810, 1000, 0);
        main.findViewById(R.id.mmClick).performClick();
        return Host.next();
    }

    /** The moving map from the launcher with a GPS fix, once the map is ready and has ticked. */
    private MovingMap openMap() {
        // A fix must exist before the map is created, or the screen closes at once, as the no-GPS
        // test shows.
        Host.fix();
        mapC = Robolectric.buildActivity(MovingMap.class, mmClick()).setup();
        Host.idle();
        // The fix places the aircraft at AIRCRAFT with a heading of 90; the 7 seconds that follow
        // let the map draw.
        Host.fix(47.40, -122.31, 50f, 90f, 1000);
        Host.run(7);
        return mapC.get();
    }

    /** The popup a tap on the map opened; the map pauses under it. */
    private ShowMessageMM popup(Intent opened) {
        assertEquals(ShowMessageMM.class.getName(), opened.getComponent().getClassName());
        // The map is paused before the popup is built, as on a device when the popup covers it.
        mapC.pause();
        popC = Robolectric.buildActivity(ShowMessageMM.class, opened).setup();
        return popC.get();
    }

    /** Taps a popup option; if that closes the popup, the map resumes and ticks. */
    private void tap(int id) {
        popC.get().findViewById(id).performClick();
        // Only an option that finishes the popup tears it down, resumes the map and runs 4 s so
        // the map redraws; a refused action leaves the popup open for another tap.
        if (popC.get().isFinishing()) {
            popC.pause();
            mapC.resume();
            popC.stop().destroy();
            Host.run(4);
        }
    }

    private Intent options() {
        mapC.get().findViewById(R.id.options).performClick();
        return Host.next();
    }

    private Intent tapMarker(String title) {
        for (Marker m : MovingMap.map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                // clickMarker must report the tap as consumed, meaning the map's marker listener
                // handled it and started the popup.
                assertTrue(MovingMap.map.clickMarker(m));
                return Host.next();
            }
        }
        // The failure message lists everything drawn, so a missing or misnamed marker is easy to
        // spot.
        throw new AssertionError("no marker " + title + " in\n" + drawn());
    }

    private static String ll(LatLng p) {
        return p.latitude + "," + p.longitude;
    }

    /** What the stand-in map holds, one "marker/line/circle ..." a line. */
    private static String drawn() {
        GoogleMap map = MovingMap.map;
        StringBuilder out = new StringBuilder();
        for (Marker m : map.getMarkers()) out.append("marker ").append(m.getTitle()).append(' ').append(ll(m.getPosition())).append('\n');
        // Lines are two-point polygons; the hex ARGB stroke tells them apart: ff009900 green,
        // ffff0000 red, ff0000ff blue.
        for (Polygon p : map.getPolygons()) out.append("line ").append(Integer.toHexString(p.getStrokeColor())).append(' ')
                .append(ll(p.getPoints().get(0))).append(" > ").append(ll(p.getPoints().get(1))).append('\n');
        // Radius is rounded to whole metres, so 2.0 nm shows as 3704 (2 × 1852).
        for (Circle c : map.getCircles()) out.append("circle ").append(ll(c.getCenter())).append(' ').append(Math.round(c.getRadius())).append('\n');
        return out.toString();
    }

    private String text(int id) {
        return ((TextView) mapC.get().findViewById(id)).getText().toString();
    }

    private static SharedPreferences mapPrefs() {
        return Host.app().getSharedPreferences("MmapPrefs", 0);
    }

    private static String radial() throws IOException {
        // "(none)" stands for a missing file, so comparisons never fail on a read error.
        return RADIAL.exists() ? new String(Files.readAllBytes(RADIAL.toPath())) : "(none)";
    }

    @Test
    public void movingMapDrawsRouteTrackCirclesAndSteps() throws IOException {
        try (FileWriter w = new FileWriter(RADIAL)) {
            w.write("KRNT,4749310,-12221580,2.0\r\n");
        }
        // centerCurrent 4 is the flight-plan view, as the status line checked below shows.
        mapPrefs().edit().putBoolean("showTrack", true).putInt("centerCurrent", 4).commit();
        MovingMap mm = openMap();

        String map = drawn();
        assertTrue(map, map.contains("marker KBFI 47.53,-122.3019\n"));
        assertTrue(map, map.contains("L/L:47.4000 ; -122.3100 " + AIRCRAFT + "\n"));
        // Green runs from the aircraft to the active destination, red is the track line, and blue
        // lines join consecutive plan waypoints.
        assertTrue(map, map.contains("line ff009900 " + AIRCRAFT + " > 47.53,-122.3019\n"));
        assertTrue(map, map.contains("line ffff0000 47.45,-122.3 > 47.53,-122.3019\n"));
        assertTrue(map, map.contains("line ff0000ff 47.53,-122.3019 > 47.9063,-122.2816\n"));
        assertTrue(map, map.contains("line ff0000ff 47.9063,-122.2816 > 47.2679,-122.5781\n"));
        assertTrue(map, map.contains("marker KPAE 47.9063,-122.2816\nmarker KTIW 47.2679,-122.5781\n"));
        assertTrue(map, map.contains("marker KRNT 47.4931,-122.2158\n"));
        // The KRNT record's radius of 2.0 becomes 3704 m.
        assertTrue(map, map.contains("circle 47.4931,-122.2158 3704\n"));
        assertTrue(text(R.id.mmStatus), text(R.id.mmStatus).startsWith("MAP:Moving\nFPL:Flt Plan\nZoom:"));

        mm.findViewById(R.id.nextMm).performClick();
        // Next moves the active leg from 0 to 1; the ETE header counts from one, so it shows (2).
        assertEquals(1, MainActivity.fplActiveTbl[0]);
        assertTrue(text(R.id.ete_head), text(R.id.ete_head).startsWith("(2)ETE: KPAE/PAINE FIELD"));
        assertTrue(drawn(), drawn().contains("line ffff0000 " + AIRCRAFT + " > 47.9063,-122.2816\n"));
        mm.findViewById(R.id.previousMm).performClick();
        mm.findViewById(R.id.previousMm).performClick();
        // Previous twice from 1 goes 1 to 0 and then wraps to 2, the last of three rows.
        assertEquals(2, MainActivity.fplActiveTbl[0]);
        assertTrue(text(R.id.ete_head), text(R.id.ete_head).startsWith("(3)ETE: KTIW/TACOMA NARROWS"));

        mm.findViewById(R.id.button_orientation).performClick();
        // The orientation button toggles between Track UP and North UP.
        assertEquals("Track UP", text(R.id.button_orientation));
        mm.findViewById(R.id.button_orientation).performClick();
        assertEquals("North UP", text(R.id.button_orientation));

        mm.findViewById(R.id.dst).performClick();
        // dst swaps the map for the instruments panel and back.
        assertEquals(View.INVISIBLE, mm.findViewById(R.id.zzmap).getVisibility());
        assertEquals(View.VISIBLE, mm.findViewById(R.id.mm_instruments).getVisibility());
        mm.findViewById(R.id.dst).performClick();
        assertEquals(View.VISIBLE, mm.findViewById(R.id.zzmap).getVisibility());

        Intent opened = options();
        assertEquals(ShowMessageMM.class.getName(), opened.getComponent().getClassName());
        // The options intent carries the centre that was last painted as lat and lon.
        assertEquals(MovingMap.currentPaint.latitude, opened.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(MovingMap.currentPaint.longitude, opened.getDoubleExtra("lon", 0), 1e-9);

        // With fling on, a short tap at mid-height on the map also opens the popup at the painted
        // centre.
        MainActivity.fling = true;
        long t = SystemClock.uptimeMillis();
        int y = MainActivity.screenHeight / 2;
        mm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        mm.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
        MainActivity.fling = false;
        opened = Host.next();
        assertEquals(ShowMessageMM.class.getName(), opened.getComponent().getClassName());
        assertEquals(MovingMap.currentPaint.longitude, opened.getDoubleExtra("lon", 0), 1e-9);

        opened = tapMarker("KTIW");
        // A marker tap sends that marker's ICAO and position to the popup.
        assertEquals("KTIW", opened.getStringExtra("icao"));
        assertEquals(47.2679, opened.getDoubleExtra("lat", 0), 1e-9);
    }

    @Test
    public void withoutGpsFixTheMapSaysSoAndCloses() {
        // Only create runs, and no fix was given, so the screen shows the toast and finishes.
        MovingMap mm = Robolectric.buildActivity(MovingMap.class, mmClick()).create().get();
        assertTrue(mm.isFinishing());
        assertEquals("No GPS Location Information Available, Please Check your Device GPS",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupOptionsChangeTheMapWhenItResumes() {
        openMap();
        float[] zooms = {5, 10, 14, 18};
        int[] presets = {R.id.zoom10, R.id.zoom25, R.id.zoom50, R.id.zoom100};
        // Presets 10, 25, 50 and 100 set zoom 5, 10, 14 and 18, store it as a float under "zoom",
        // and the status line shows it as a whole number.
        for (int i = 0; i < 4; i++) {
            popup(options());
            tap(presets[i]);
            assertEquals(zooms[i], MovingMap.map.getCameraPosition().zoom, 0f);
            assertEquals(zooms[i], mapPrefs().getFloat("zoom", 0), 0f);
            assertTrue(text(R.id.mmStatus), text(R.id.mmStatus).endsWith("Zoom:" + (int) zooms[i]));
        }

        int[] modes = {R.id.view_dest, R.id.view_route, R.id.view_plan, R.id.view_loc};
        String[] shown = {"FPL:Dest", "FPL:Route", "FPL:Flt Plan", "FPL:Current"};
        for (int i = 0; i < 4; i++) {
            popup(options());
            tap(modes[i]);
            // The modes store centerCurrent as 2 (Dest), 3 (Route), 4 (Flt Plan) and 1 (Current).
            assertEquals(i == 3 ? 1 : i + 2, mapPrefs().getInt("centerCurrent", 0));
            assertTrue(text(R.id.mmStatus), text(R.id.mmStatus).contains("\n" + shown[i] + "\n"));
        }
        // The last mode, Current, leaves the camera centred on the aircraft.
        assertEquals(AIRCRAFT, ll(MovingMap.map.getCameraPosition().target));

        popup(options());
        // Each option here flips a stored preference, and the redrawn map shows the change once
        // the map resumes.
        tap(R.id.add_remove_red);
        assertTrue(mapPrefs().getBoolean("showTrack", false));
        assertTrue(drawn(), drawn().contains("line ffff0000 "));
        popup(options());
        tap(R.id.message_green_line);
        assertFalse(mapPrefs().getBoolean("showDirectB", true));
        assertFalse(drawn(), drawn().contains("line ff009900 "));
        popup(options());
        tap(R.id.message_view);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, MovingMap.map.getMapType());
        assertEquals(2, mapPrefs().getInt("mMapType", 0));
        popup(options());
        tap(R.id.map_freeze);
        assertFalse(mapPrefs().getBoolean("moving", true));
        // Frozen mode replaces the status lines with a single Map:Frozen line.
        assertEquals("Map:Frozen", text(R.id.mmStatus).trim());

        int[] screens = {R.id.message_nav, R.id.message_fpl, R.id.message_nearest};
        Class<?>[] opens = {Navigate.class, ViewFlightPlan.class, Nearest.class};
        // These options close the popup and start another screen, taken here as the next queued
        // intent.
        for (int i = 0; i < 3; i++) {
            popup(options());
            tap(screens[i]);
            assertEquals(opens[i].getName(), Host.next().getComponent().getClassName());
        }
    }

    @Test
    public void markerTapTracksAndUntracksCircles() throws IOException {
        mapPrefs().edit().putInt("centerCurrent", 4).commit();
        openMap();
        popup(tapMarker("KPAE"));
        assertTrue(Host.texts(popC.get()), Host.texts(popC.get()).contains("Icao_info: KPAE  PAINE FIELD"));
        ((EditText) popC.get().findViewById(R.id.radius_size)).setText("abc");
        tap(R.id.message_add);
        assertEquals("KPAE,4790630,-12228160,1.0\r\n", radial());
        assertTrue(drawn(), drawn().contains("circle 47.9063,-122.2816 1852\n"));

        popup(tapMarker("KTIW"));
        ((EditText) popC.get().findViewById(R.id.radius_size)).setText("2.5");
        tap(R.id.message_add);
        assertEquals("KPAE,4790630,-12228160,1.0\r\nKTIW,4726790,-12257810,2.5\r\n", radial());
        assertTrue(drawn(), drawn().contains("circle 47.2679,-122.5781 4630\n"));

        popup(tapMarker("KPAE"));
        // Delete removes only the tapped airport's record and circle.
        tap(R.id.message_delete);
        assertEquals("KTIW,4726790,-12257810,2.5\r\n", radial());
        assertFalse(drawn(), drawn().contains("circle 47.9063"));

        popup(tapMarker("KTIW"));
        // Delete-all removes the file and every circle.
        tap(R.id.message_delete_all);
        assertFalse(RADIAL.exists());
        assertEquals(drawn(), 0, MovingMap.map.getCircles().size());
    }

    @Test
    public void circRecordsAddUpdateDeleteAndClearInRadialTxt() throws IOException {
        Host.fix();
        main = Host.start(MainActivity.class, null);
        // MainActivity's shared Circ, backed by the same radial.txt.
        Circ circ = MainActivity.aware;
        assertEquals(0, circ.count());
        circ.add("KSEA", 4744900, -12230930, 2.0);
        // add returns the record count after appending.
        assertEquals(2, circ.add("KRNT", 4749310, -12221580, 0.5));
        assertEquals("KSEA,4744900,-12230930,2.0\r\nKRNT,4749310,-12221580,0.5\r\n", radial());

        // update returns the record's index or -1 for an unknown ICAO; -1 values leave that field
        // as it was, and the rewritten file shows every radius with two decimals.
        assertEquals(1, circ.update("KRNT", -1, -1, 3.25));
        assertEquals(0, circ.update("KSEA", 4745000, -1, -1));
        assertEquals(-1, circ.update("KPAE", 1, 1, 1));
        assertEquals("KSEA,4745000,-12230930,2.00\r\nKRNT,4749310,-12221580,3.25\r\n", radial());

        // deleteIcao also returns the removed index, or -1 when nothing matches.
        assertEquals(0, circ.deleteIcao("KSEA"));
        assertEquals(-1, circ.deleteIcao("KPAE"));
        assertEquals("KRNT,4749310,-12221580,3.25\r\n", radial());
        // A new Circ reads the file from disk; get(0) loads the first record into the fields that
        // getIcao and getRadius return.
        Circ reread = new Circ();
        assertEquals(1, reread.count());
        reread.get(0);
        assertEquals("KRNT", reread.getIcao());
        assertEquals(3.25, reread.getRadius(), 0);

        // clear deletes the file, so a fresh Circ counts zero.
        circ.clear();
        assertFalse(RADIAL.exists());
        assertEquals(0, new Circ().count());
    }

    @Test
    public void addToPlanInsertsCentreAfterActiveLegAndDeleteWaypointRules() {
        mapPrefs().edit().putInt("centerCurrent", 4).putBoolean("showTrack", true).commit();
        openMap();
        Intent opened = options();
        // Truncating lat times 100,000 to an int gives the scaled value the plan tables are
        // expected to hold.
        int lat = (int) (opened.getDoubleExtra("lat", 0) * 100000);
        int lon = (int) (opened.getDoubleExtra("lon", 0) * 100000);
        popup(opened);
        // The centre is inserted right after the active leg: with KBFI active at 0 it becomes row
        // 1, named F004, and the active leg moves to it.
        tap(R.id.add_to_flp);
        MainActivity.getFlightPlan(main);
        assertEquals(4, MainActivity.fplCount[0]);
        assertEquals(1, MainActivity.fplActiveTbl[0]);
        String[] icaos = {"KBFI", "F004", "KPAE", "KTIW"};
        for (int i = 0; i < 4; i++) assertEquals(icaos[i], MainActivity.fplDestIcao[0][i].trim());
        assertEquals(lat, MainActivity.fplDestLat[0][1]);
        assertEquals(lon, MainActivity.fplDestLon[0][1]);
        assertTrue(text(R.id.ete_head), text(R.id.ete_head).startsWith("(2)ETE: F004/LAT/LON: "));
        assertTrue(drawn(), drawn().contains("line ffff0000 " + AIRCRAFT + " > " + lat / 100000d + ","));

        popup(tapMarker("F004"));
        tap(R.id.message_delete_a);
        // The active destination cannot be deleted; the popup stays open, so it is closed with
        // message_exit.
        assertTrue(ShadowToast.showedToast("Can not delete Current Destination-Use Flight Plan"));
        assertFalse(popC.get().isFinishing());
        tap(R.id.message_exit);
        // The aircraft's own marker is not a plan row, so delete is refused with the not-found
        // toast.
        popup(tapMarker("No Data Connection:L/L:47.4000 ; -122.3100"));
        tap(R.id.message_delete_a);
        assertTrue(ShadowToast.showedToast("Can not find this Destination-Are you in NEAREST and Not Flight Plan?"));
        tap(R.id.message_exit);

        popup(tapMarker("KTIW"));
        tap(R.id.message_delete_a);
        // KTIW was row 3; deleting it leaves three rows with KPAE at index 2.
        assertTrue(ShadowToast.showedToast("Deleted"));
        MainActivity.getFlightPlan(main);
        assertEquals(3, MainActivity.fplCount[0]);
        assertEquals("KPAE", MainActivity.fplDestIcao[0][2].trim());

        // Navigating the nearest list (the launcher's, around the fix), its row 2 is not plan row 2:
        // delete refuses and the plan stays.
        MainActivity.whoIsNavigating = 1;
        // Table 1 holds the launcher's nearest list; 7 s of ticks redraw the map from it.
        MainActivity.fplActiveTbl[1] = 0;
        Host.run(7);
        // A marker for table 1's row 2 is tapped, which does not match plan row 2.
        popup(tapMarker(MainActivity.fplDestIcao[1][2].trim()));
        tap(R.id.message_delete_a);
        assertEquals("Can not find this Destination-Are you in NEAREST and Not Flight Plan?", ShadowToast.getTextOfLatestToast());
        MainActivity.getFlightPlan(main);
        assertEquals(3, MainActivity.fplCount[0]);
    }

    @Test
    public void pausedMapStaysStillAndATickBeforeTheMapIsReadyPaintsNothing() {
        openMap();
        GoogleMap ready = MovingMap.map;
        mapC.pause();
        // Clearing the map while paused and running 25 s shows that no tick redraws it.
        ready.clear();
        Host.run(25);
        assertTrue(drawn(), ready.getMarkers().isEmpty());
        MovingMap.map = null;   // a fresh start, the map not handed over yet
        // With no map handed over, resumed ticks must paint nothing; once the map is restored, the
        // next ticks draw markers again.
        mapC.resume();
        Host.run(7);
        MovingMap.map = ready;
        Host.run(7);
        assertFalse(ready.getMarkers().isEmpty());
    }
}
