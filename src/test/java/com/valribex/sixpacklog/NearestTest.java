package com.valribex.sixpacklog;

import static com.valribex.sixpacklog.Host.text;
import static com.valribex.sixpacklog.FlightPlanTest.item;
import static com.valribex.sixpacklog.FlightPlanTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10, 18 and 20: nearest airports and VORs, Where am I, navaid lookup; the sort order. */
@RunWith(RobolectricTestRunner.class)
public class NearestTest {

    static MainActivity launcher(boolean withFix) {
        Host.prepare();
        if (withFix) Host.fix();
        MainActivity main = Host.start(MainActivity.class, null);
        if (withFix) Host.fix();
        while (Host.next() != null) ;
        return main;
    }

    /** The distances of the rows, in the order shown. */
    static float[] distances(String rows) {
        // Rows are split on "|", and the third whitespace-separated token of a row is its
        // distance, so "KSEA 123    0.3 ..." splits into KSEA, 123 and 0.3.
        String[] row = rows.split("\\|");
        float[] d = new float[row.length];
        for (int i = 0; i < row.length; i++) d[i] = Float.parseFloat(row[i].split("\\s+")[2]);
        return d;
    }

    @Test
    public void nearestListsAirportsThenVorsAndActsOnARow() {
        MainActivity main = launcher(true);
        // An empty plan 0 lets the add_airport_fpl item below put its row at index 0.
        MainActivity.fplCount[0] = 0;
        main.findViewById(R.id.nearest_ll).performClick();
        Nearest nearest = Host.start(Nearest.class, Host.next());
        // Airports come first: KSEA at 0.3 nm, then KRNT at 4.2 and KBFI at 4.8, with ten found.
        assertEquals("Found\n10", text(nearest, R.id.nearest_count));
        String rows = rows(nearest.getListView());
        assertTrue(rows, rows.matches("(?s)KSEA \\d{3}    0\\.3 \nSEATTLE-TACOMA INTL    \\|KRNT \\d{3}    4\\.2 \nRENTON MUNI"
                + " +\\|KBFI \\d{3}    4\\.8 \nBOEING FIELD KING COUNT\\|KTIW .*"));

        // Row 2 is KBFI. Clicking it makes table 1 the navigating one with leg 2 active, and
        // copies KBFI's stored latitude, 4753000, into destLatitude.
        shadowOf(nearest.getListView()).performItemClick(2);
        assertEquals(".Navigate", Host.opened());
        assertEquals("KBFI", MainActivity.sIcao);
        assertEquals(1, MainActivity.whoIsNavigating);
        assertEquals(2, MainActivity.fplActiveTbl[1]);
        assertEquals(4753000, MainActivity.destLatitude);
        // Each context item acts on the row it is given: info on row 1 opens Radios and makes row
        // 1 active, add puts KRNT into plan 0, navigate_to row 3 goes to KTIW, and map_to row 0
        // opens the moving map on KSEA.
        nearest.onContextItemSelected(item(R.id.nrst_airport_info, 1));
        assertEquals(".Radios", Host.opened());
        assertEquals(1, MainActivity.fplActiveTbl[1]);
        nearest.onContextItemSelected(item(R.id.add_airport_fpl, 1));
        assertEquals(1, MainActivity.fplCount[0]);
        assertEquals("KRNT", MainActivity.fplDestIcao[0][0]);
        nearest.onContextItemSelected(item(R.id.navigate_to, 3));
        assertEquals(".Navigate", Host.opened());
        assertEquals("KTIW", MainActivity.sIcao);
        assertEquals("KTIW", MainActivity.fplDestIcao[1][MainActivity.fplActiveTbl[1]]);
        nearest.onContextItemSelected(item(R.id.map_to, 0));
        assertEquals(".MovingMap", Host.opened());
        assertEquals("KSEA", MainActivity.sIcao);
        assertEquals(0, MainActivity.fplActiveTbl[1]);

        // The VOR button finishes this screen and starts a fresh Nearest that lists navaids, each
        // row with a type and a frequency in MHz.
        nearest.findViewById(R.id.vors).performClick();
        assertTrue(nearest.isFinishing());
        nearest = Host.start(Nearest.class, Host.next());
        rows = rows(nearest.getListView());
        assertTrue(rows, rows.matches("(?s)SEA \\d{3}   1\\.0 VORTAC  116\\.8\nSEATTLE\\|BF \\d{3}  10\\.3 NDB  362\\.0\nNOLLA"
                + "\\|TCM .* VORTAC  109\\.6\nMC CHORD\\|PAE .* VOR-DME  110\\.6\nPAINE\\|OLM .*VORTAC  113\\.4\nOLYMPIA\\|"));
        // The count shown equals the number of rows in the list.
        assertEquals("Found\n" + rows.split("\\|").length, text(nearest, R.id.nearest_count));
        // The list comes back from the plan file on resume: each row keeps its own name.
        assertEquals(String.format("%-30s", "NOLLA"), MainActivity.fplDestDesc[1][1]);

        // The small button switches back to airports, again finishing and restarting Nearest.
        nearest.findViewById(R.id.small).performClick();
        assertTrue(nearest.isFinishing());
        nearest = Host.start(Nearest.class, Host.next());
        assertTrue(rows(nearest.getListView()).startsWith("KSEA "));
        assertEquals("Found\n10", text(nearest, R.id.nearest_count));
    }

    @Test
    public void nearestFromAPlanRowIsSortedByDistanceFromThatRow() {
        MainActivity main = launcher(true);
        MainActivity.fplCount[0] = 0;
        main.findViewById(R.id.fplClick).performClick();
        ViewFlightPlan plan = Host.start(ViewFlightPlan.class, Host.next());
        ((EditText) plan.findViewById(R.id.edtInputIcao)).setText("KSEA,KPAE");
        plan.findViewById(R.id.IcaoLookup).performClick();
        plan.onContextItemSelected(item(R.id.show_nearest, 1));
        assertTrue(plan.isFinishing());
        Nearest nearest = Host.start(Nearest.class, Host.next());
        String rows = rows(nearest.getListView());
        assertTrue(rows, rows.startsWith("KPAE ") && rows.contains("   0.0 \nSNOHOMISH COUNTY PAINE"));
        // Cuts each row after its ident, leaving a comma list of idents; the "|" that ends the
        // last row leaves a trailing empty piece, which split drops.
        String[] order = rows.replaceAll(" [^|]*\\|", ",").split(",");
        assertArrayEquals(rows, new String[]{"KPAE", "S43", "KAWO", "KBFI", "KRNT", "KSEA", "KPWT", "KTIW", "KTCM", "KOLM"}, order);
        float[] d = distances(rows);
        // Distances never decrease down the list, checked pair by pair.
        for (int i = 1; i < d.length; i++) assertTrue(rows, d[i - 1] <= d[i]);
        // currentLocation moves to the KPAE row's point: 4790630 / 100000 = 47.9063.
        assertEquals(47.906, MainActivity.currentLocation.getLatitude(), 0.001);   // the row's point
    }

    @Test
    public void nearestWithoutAFixSaysSoAndCloses() {
        MainActivity main = launcher(false);
        main.findViewById(R.id.nearest_ll).performClick();
        // Storage permission is denied before Nearest starts. With no fix, the screen must not
        // wait on the permission answer; it must toast and finish.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long t = System.currentTimeMillis();
        Nearest nearest = Host.start(Nearest.class, Host.next());
        assertTrue(System.currentTimeMillis() - t < 6000);   // no wait on the permission answer
        assertEquals("GPS Enabled But Not Reporting Latitude/Longitude, Please Wait for Location Lock",
                ShadowToast.getTextOfLatestToast());
        assertTrue(nearest.isFinishing());
    }

    @Test
    public void whereAmIShowsTheTwoNearestAirports() {
        launcher(true);
        WhereAmI where = Host.start(WhereAmI.class, null);
        assertTrue(text(where, R.id.gpsAge), text(where, R.id.gpsAge).matches("Fix is \\d+ Seconds Old"));
        assertTrue(text(where, R.id.whereIcao1), text(where, R.id.whereIcao1).matches("KSEA +0\\.\\dnm Bearing \\d{3}"));
        assertEquals("SEATTLE-TACOMA INTL", text(where, R.id.whereDesc1).trim());
        assertTrue(text(where, R.id.whereIcao2), text(where, R.id.whereIcao2).matches("KRNT +4\\.\\dnm Bearing \\d{3}"));

        Host.fix(37.62, -122.37, 0f, 0f, 4);   // near the far airport, alone in its area
        where = Host.start(WhereAmI.class, null);
        // With no airport in range, the toast appears and the first row stays empty.
        assertEquals("No Airports Found", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(where, R.id.whereIcao1));

        // A fix given a second later through NavigateTest.fix is still the currentLocation after
        // WhereAmI starts.
        NavigateTest.fix(47.45678, -122.30, 0f, 0f, 4);
        Host.start(WhereAmI.class, null);
        assertEquals(47.45678, MainActivity.currentLocation.getLatitude(), 1e-6);   // the fix kept
    }

    @Test
    public void lookupNavaidsGivesTheRowsWithTheCountInRowZero() {
        launcher(true);
        // Row 0 holds the match count as a string. Each later row starts with ident, name,
        // frequency in kHz (116800 for 116.8 MHz), latitude and longitude.
        String[][] sea = Navaids.lookupNavaids("sea");
        assertEquals("1", sea[0][0]);
        assertArrayEquals(new String[]{"SEA", "SEATTLE", "116800", "47.4354"}, java.util.Arrays.copyOf(sea[1], 4));
        assertEquals(-122.3097, Double.parseDouble(sea[1][4]), 0.01);
        // With no match the result still has row 0, holding the count "0".
        String[][] none = Navaids.lookupNavaids("ZZZ");
        assertEquals(1, none.length);
        assertEquals("0", none[0][0]);
    }
}
