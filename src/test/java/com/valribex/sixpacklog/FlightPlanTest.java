/*
 * Robolectric tests of the flight plan as kept in MainActivity's static arrays. Index [0] is the
 * plan; index [1] is a second list that the plan file also stores. The tests cover the
 * ViewFlightPlan list and its long-press menu, the InputLatLon waypoint screen, plan import from
 * files, the circle list and the airport database. The setup method saves an empty plan, so each
 * test starts without rows from an earlier test in the file. Rows read back through the list
 * adapter as "(n)ICAO description|", and positions are stored as degrees times 100000, so 47.449
 * becomes 4744900.
 */
package com.valribex.sixpacklog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/** Jobs 7-9: flight plan, waypoint by lat/lon, plan import; the plan file and list rules. */
@RunWith(RobolectricTestRunner.class)
public class FlightPlanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The launcher activity, used as the context for MainActivity's static plan methods.
     */
    MainActivity main;
    /**
     * The directory Host.prepare mounts as external storage; the export writes vfrdests.txt and
     * VfrDestinationsList.csv here.
     */
    final File ext = new File("/sdcard");

    @Before
    public void launcher() throws Exception {
        Host.prepare();
        Host.fix();
        main = Host.start(MainActivity.class, null);
        Host.fix();
        // The count and active row are zeroed and then saved, so the plan file is empty too. The
        // intents are drained afterwards, so Host.next in a test returns only what that test
        // caused.
        MainActivity.fplCount[0] = 0;
        MainActivity.fplActiveTbl[0] = 0;
        MainActivity.saveFlightPlan(main);
        while (Host.next() != null) ;
    }

    /**
     * Appends each adapter item's toString followed by '|': an empty list gives "" and two rows
     * give "a|b|".
     */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) out.append(a.getItem(i)).append('|');
        return out.toString();
    }

    /**
     * A menu item whose getMenuInfo reports the given row, as a long-press on that row would, so
     * tests can call onContextItemSelected directly.
     */
    static RoboMenuItem item(int id, int row) {
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, row, row);
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    static void set(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Empties the plan in memory only, leaving the file as it was, so tests can check what
     * getFlightPlan restores.
     */
    static void blankPlan() {
        MainActivity.fplCount[0] = 0;
        Arrays.fill(MainActivity.fplDestIcao[0], null);
        Arrays.fill(MainActivity.fplDestDesc[0], null);
    }

    /**
     * Taps the plan button on the launcher and starts the ViewFlightPlan that the tap asked for.
     */
    ViewFlightPlan openPlan() {
        main.findViewById(R.id.fplClick).performClick();
        return Host.start(ViewFlightPlan.class, Host.next());
    }

    @Test
    @Config(shadows = Host.DeviceGeocoder.class)
    public void flightPlanLooksUpEditsExportsAndSelects() throws Exception {
        ViewFlightPlan plan = openPlan();
        ListView list = plan.getListView();
        set(plan, R.id.edtInputIcao, "ksea,KBFI");
        // Enter in the field looks up each comma-separated ident in turn; the lowercase "ksea"
        // still finds KSEA.
        plan.findViewById(R.id.edtInputIcao).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("(1)KSEA SEATTLE-TACOMA INTL|(2)KBFI BOEING FIELD KING COUNTY INTL|", rows(list));

        set(plan, R.id.edtInputIcao, "COUNTY FIELD");
        plan.findViewById(R.id.IcaoLookup).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, shadowOf(chooser).getItems().length);
        assertEquals("KPAE\nSNOHOMISH COUNTY PAINE FIELD", shadowOf(chooser).getItems()[2].toString());
        // Picking the third item adds KPAE as row 3; the unknown ident that follows only raises a
        // toast and leaves the count at 3.
        shadowOf(chooser).clickOnItem(2);
        set(plan, R.id.edtInputIcao, "ZZZZ");
        plan.findViewById(R.id.IcaoLookup).performClick();
        assertEquals("Unknown Airport", ShadowToast.getTextOfLatestToast());
        assertEquals(3, MainActivity.fplCount[0]);

        Address a = new Address(Locale.US);
        a.setFeatureName("Needle");
        a.setSubThoroughfare("400");
        a.setThoroughfare("Broad St");
        a.setLocality("Seattle");
        a.setAdminArea("WA");
        a.setLatitude(47.6205);
        a.setLongitude(-122.3493);
        // The shadow geocoder returns this one address for any name. The address lookup adds it as
        // row 4, with the feature name cut to four letters as its ident and the address parts
        // joined by commas.
        Host.DeviceGeocoder.answer = Collections.singletonList(a);
        set(plan, R.id.edtInputIcao, "400 Broad St Seattle");
        plan.findViewById(R.id.addressLookup).performClick();
        assertTrue(rows(list), rows(list).endsWith("|(3)KPAE SNOHOMISH COUNTY PAINE FIELD|(4)Need 400,Broad St,Seattle,WA|"));
        // 47.6205 is stored as 4762050; the delta of 1 allows for rounding.
        assertEquals(4762050, MainActivity.fplDestLat[0][3], 1);

        // Long-press: copy KSEA and paste it at row 3, delete the address, home and departure.
        plan.onContextItemSelected(item(R.id.up_airport, 0));
        plan.onContextItemSelected(item(R.id.down_airport, 2));
        plan.onContextItemSelected(item(R.id.delete_airport, 3));
        assertEquals("(1)KBFI BOEING FIELD KING COUNTY INTL|(2)KPAE SNOHOMISH COUNTY PAINE FIELD|"
                + "(3)KSEA SEATTLE-TACOMA INTL|", rows(list));
        // Row 1 is now KPAE, so it becomes home; row 2, KSEA, becomes the departure, whose
        // latitude MovingMap.departureLat holds as 4744900.
        plan.onContextItemSelected(item(R.id.make_airport_home, 1));
        plan.onContextItemSelected(item(R.id.make_airport_departure, 2));
        assertEquals("KPAE", MainActivity.homeIcao.trim());
        assertEquals(4744900, MovingMap.departureLat);
        // Airport info opens Radios. map_nav opens MovingMap without changing the active row,
        // while a plain tap on row 2 opens Navigate and makes that row active.
        plan.onContextItemSelected(item(R.id.flp_airport_info, 1));
        assertEquals(".Radios", Host.opened());
        plan.onContextItemSelected(item(R.id.map_nav, 0));
        Intent map = Host.next();
        assertEquals(MovingMap.class.getName(), map.getComponent().getClassName());
        assertEquals(0, MainActivity.fplActiveTbl[0]);
        shadowOf(list).performItemClick(2);
        assertEquals(".Navigate", Host.opened());
        assertEquals(2, MainActivity.fplActiveTbl[0]);
        assertEquals(0, MainActivity.whoIsNavigating);

        plan.findViewById(R.id.export_flight_plan).performClick();
        assertEquals(Intent.ACTION_CHOOSER, Host.opened());
        // Each row goes out as one CRLF-ended line, in plan order, with degrees and the
        // description exactly as stored, trailing padding included. The CSV writes the positions
        // as the stored integers.
        assertEquals("KBFI,47.53,-122.3019,BOEING FIELD KING COUNTY INTL\r\nKPAE,47.9063,-122.2816,SNOHOMISH COUNTY PAINE FIELD \r\n"
                + "KSEA,47.449,-122.3093,SEATTLE-TACOMA INTL          \r\n",
                new String(Files.readAllBytes(new File(ext, "vfrdests.txt").toPath())));
        assertTrue(new String(Files.readAllBytes(new File(ext, "VfrDestinationsList.csv").toPath()))
                .startsWith("KBFI,4753000,-12230190,BOEING FIELD KING COUNTY INTL\r\n"));
        // Wi-Fi is reported disconnected and mobile off before the map starts; the map's departure
        // still matches the KSEA set through make_airport_departure.
        Host.wifi(false);
        Host.start(MovingMap.class, map);   // its departure is KSEA, made departure above
        assertEquals(4744900, MovingMap.departureLat);
        assertEquals(-12230930, MovingMap.departureLon);

        // Reverse finishes the screen and asks for a new one. The plan is blanked in memory before
        // that screen starts, so the reversed order it shows must come from the file.
        plan.findViewById(R.id.reverse).performClick();
        assertTrue(plan.isFinishing());
        blankPlan();   // a restart: the plan comes back from the flight_plan file
        plan = Host.start(ViewFlightPlan.class, Host.next());
        assertEquals("(1)KSEA SEATTLE-TACOMA INTL|(2)KPAE SNOHOMISH COUNTY PAINE FIELD|"
                + "(3)KBFI BOEING FIELD KING COUNTY INTL|", rows(plan.getListView()));
        plan.findViewById(R.id.clearFpl).performClick();
        assertEquals("", rows(plan.getListView()));
        assertEquals(0, MainActivity.fplCount[0]);
    }

    @Test
    public void waypointIsAddedEditedAndBadLatLonRefused() {
        ViewFlightPlan plan = openPlan();
        set(plan, R.id.edtInputIcao, "KSEA,KBFI");
        plan.findViewById(R.id.IcaoLookup).performClick();
        // push_lat_lon opens InputLatLon; use_current_ll fills the fields from the last fix,
        // Host.LAT and LON, shown as 47.45 and -122.3.
        plan.findViewById(R.id.push_lat_lon).performClick();
        InputLatLon in = Host.start(InputLatLon.class, Host.next());
        in.findViewById(R.id.use_current_ll).performClick();
        assertEquals("47.45", ((EditText) in.findViewById(R.id.edit_latitude)).getText().toString());
        assertEquals("-122.3", ((EditText) in.findViewById(R.id.edit_longitude)).getText().toString());
        set(in, R.id.edit_icao, "LAKE");
        set(in, R.id.edit_desc, "Lake Point");
        // Adding appends LAKE at index 2, stores 47.45 as 4745000, and finishes the screen.
        in.findViewById(R.id.text_add_button).performClick();
        assertTrue(in.isFinishing());
        assertEquals(3, MainActivity.fplCount[0]);
        assertEquals("LAKE", MainActivity.fplDestIcao[0][2]);
        assertEquals(4745000, MainActivity.fplDestLat[0][2]);
        assertEquals(-12230000, MainActivity.fplDestLon[0][2]);

        plan = Host.start(ViewFlightPlan.class, null);
        // Editing row 1 opens InputLatLon filled from KBFI's entry.
        plan.onContextItemSelected(item(R.id.edit_airport, 1));
        in = Host.start(InputLatLon.class, Host.next());
        assertEquals("KBFI", ((EditText) in.findViewById(R.id.edit_icao)).getText().toString());
        assertEquals("47.53", ((EditText) in.findViewById(R.id.edit_latitude)).getText().toString());
        // A latitude above 90 and a value that is not a number are both refused with a toast; the
        // screen stays open and the stored 4753000 is unchanged.
        for (String bad : new String[]{"90.5", "4x"}) {
            set(in, R.id.edit_latitude, bad);
            in.findViewById(R.id.text_add_button).performClick();
            assertEquals("Please Correct Lat/Lon", ShadowToast.getTextOfLatestToast());
            assertFalse(in.isFinishing());
            assertEquals(4753000, MainActivity.fplDestLat[0][1]);
        }
        set(in, R.id.edit_latitude, "47.5");
        set(in, R.id.edit_desc, "Boeing Field");
        // A valid edit replaces row 1 in place: 47.5 becomes 4750000 and the new description
        // shows, while row 0 keeps 4744900.
        in.findViewById(R.id.text_add_button).performClick();
        assertTrue(in.isFinishing());
        plan = Host.start(ViewFlightPlan.class, null);
        assertEquals("(1)KSEA SEATTLE-TACOMA INTL|(2)KBFI Boeing Field|(3)LAKE Lake Point|", rows(plan.getListView()));
        assertEquals(4750000, MainActivity.fplDestLat[0][1]);
        assertEquals(4744900, MainActivity.fplDestLat[0][0]);
    }

    @Test
    public void importedFileBecomesThePlanAndContentUriWithoutPathShowsMessage() throws Exception {
        File file = tmp.newFile("trip.vfr");
        // The middle line has only two fields, so it becomes an error row while the lines before
        // and after it are still imported.
        Files.write(file.toPath(), "KSEA,47.449,-122.3093,Seattle\nBAD,47.5\nKOLM,46.9694,-122.9026,Olympia\n".getBytes());
        // An ACTION_VIEW intent with a file URI makes ViewFlightPlan import that file as the plan.
        ViewFlightPlan plan = Host.start(ViewFlightPlan.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertEquals("(1)KSEA Seattle|(2)ERR! Bad Line->too few entries|(3)KOLM Olympia|", rows(plan.getListView()));
        assertEquals(4696940, MainActivity.fplDestLat[0][2], 2);

        // A content URI that gives no file path finishes the screen and asks for ShowMessage; the
        // loop below skips any other started intents until it finds that one.
        plan = Host.start(ViewFlightPlan.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.example.nothing/trip.vfr")));
        assertTrue(plan.isFinishing());
        Intent message;
        while ((message = Host.next()) != null && !message.getComponent().getClassName().equals(ShowMessage.class.getName())) ;
        ShowMessage shown = Host.start(ShowMessage.class, message);
        shown.findViewById(R.id.message_ok).performClick();
        assertTrue(shown.isFinishing());
        // The failed import leaves the three rows of the previous import in place.
        assertEquals(3, MainActivity.fplCount[0]);
    }

    @Test
    public void importLineRules() throws Exception {
        File file = tmp.newFile("rules.vfr");
        Files.write(file.toPath(), ("KSEA,47.449,-122.3093,A description far longer than thirty characters\n"
                + ",47.1,-122.2,Nameless\nKRNT,47.4931,-122.2158,Renton, the muni\nP4,47,-122,\n").getBytes());
        // Descriptions are cut or padded to 30 characters, and a line with no ident keeps an empty
        // ident. For "Renton, the muni" only the text before the comma is kept, padded to 30. The
        // line "P4,47,-122," has an empty description and becomes an ERR! row with latitude 0.
        MainActivity.ImportFlightPlan(main, file.getPath());
        assertEquals(4, MainActivity.fplCount[0]);
        assertEquals("A description far longer than", MainActivity.fplDestDesc[0][0].trim());
        assertEquals(30, MainActivity.fplDestDesc[0][0].length());
        assertEquals("", MainActivity.fplDestIcao[0][1]);
        assertEquals(String.format("%-30s", "Renton"), MainActivity.fplDestDesc[0][2]);
        assertEquals("ERR!", MainActivity.fplDestIcao[0][3]);
        assertEquals(0, MainActivity.fplDestLat[0][3]);

        // KAWO's latitude "north" cannot be parsed. The import reports a NumberFormatException in
        // a toast and keeps the previous four rows, in the file as well, as getFlightPlan shows
        // after blanking.
        Files.write(file.toPath(), "KPAE,47.9063,-122.2816,Paine\nKAWO,north,-122.159,Arlington\n".getBytes());
        MainActivity.ImportFlightPlan(main, file.getPath());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("NumberFormatException"));
        assertEquals(4, MainActivity.fplCount[0]);
        blankPlan();
        MainActivity.getFlightPlan(main);
        assertEquals("ERR!", MainActivity.fplDestIcao[0][3]);
    }

    @Test
    public void planFileRoundTripKeepsPaddingAndBothLists() {
        blankPlan();
        MainActivity.addAirport(main, "Seattle", "KSEA", 4744900, -12230930, 0, 0);
        MainActivity.addAirport(main, "Point", "P1", 4700000, -12200000, 5, 0);
        // storeAirport overwrites row 1 in place without changing the count, so the plan holds two
        // rows: KSEA and the waypoint.
        MainActivity.storeAirport(main, "A description longer than thirty characters", "WAYPT", 4600000, -12100000, 1);
        // List [1] is filled by hand with a 30-character padded description, a short one and a
        // null, to check how each comes back from the file.
        MainActivity.fplCount[1] = 3;
        String[] nearest = {"SEATTLE-TACOMA INTL           ", "SEA", null};
        for (int i = 0; i < 3; i++) {
            MainActivity.fplDestIcao[1][i] = nearest[i] == null ? "KRNT" : nearest[i].substring(0, 3);
            MainActivity.fplDestDesc[1][i] = nearest[i];
            MainActivity.fplDestLat[1][i] = 100 + i;
        }
        MainActivity.saveFlightPlan(main);

        // Both lists are blanked in memory, so every value asserted below comes from the file.
        blankPlan();
        MainActivity.fplCount[1] = 0;
        Arrays.fill(MainActivity.fplDestDesc[1], null);
        MainActivity.getFlightPlan(main);
        assertEquals(2, MainActivity.fplCount[0]);
        assertArrayEquals(new String[]{"KSEA", "WAYP"}, Arrays.copyOf(MainActivity.fplDestIcao[0], 2));
        assertEquals(String.format("%-30s", "Seattle"), MainActivity.fplDestDesc[0][0]);
        assertEquals(String.format("%30s", ""), MainActivity.fplDestDesc[0][1]);   // too long for its slot
        assertEquals(4600000, MainActivity.fplDestLat[0][1]);
        assertEquals(-12100000, MainActivity.fplDestLon[0][1]);
        assertEquals(3, MainActivity.fplCount[1]);
        // Idents are padded to four characters in the file, so "SEA" returns as "SEA " while KSEA
        // is unchanged. A short description returns padded to 30, and the null returns as the
        // 30-character string checked next.
        assertEquals("SEA ", MainActivity.fplDestIcao[1][1]);
        assertEquals(String.format("%-30s", "SEA"), MainActivity.fplDestDesc[1][1]);
        assertEquals("123456789012345678901234567890", MainActivity.fplDestDesc[1][2]);
        assertEquals(101, MainActivity.fplDestLat[1][1]);
    }

    @Test
    public void addAirportInsertsInPlaceAndRefusesAFullPlan() {
        blankPlan();
        MainActivity.addAirport(main, "Seattle", "KSEA", 1, 1, 0, 0);
        MainActivity.addAirport(main, "Olympia", "KOLM", 3, 3, 99, 0);
        // Index 99 lies past the end, so KOLM was appended; index 1 now inserts KRNT before it.
        // The ident is trimmed and cut to four characters, and descriptions are cut or padded to
        // 29.
        MainActivity.addAirport(main, "Renton municipal airport with a long name", " KRNT-X ", 2, 2, 1, 0);
        assertEquals(3, MainActivity.fplCount[0]);
        assertArrayEquals(new String[]{"KSEA", "KRNT", "KOLM"}, Arrays.copyOf(MainActivity.fplDestIcao[0], 3));
        assertArrayEquals(new int[]{1, 2, 3}, Arrays.copyOf(MainActivity.fplDestLat[0], 3));
        assertEquals("Renton municipal airport with", MainActivity.fplDestDesc[0][1]);
        assertEquals(String.format("%-29s", "Olympia"), MainActivity.fplDestDesc[0][2]);

        // With the count at 199, the add is refused with a toast and nothing shifts: row 1 and
        // slot 199 keep their values.
        MainActivity.fplCount[0] = 199;
        MainActivity.fplDestIcao[0][199] = "LAST";
        MainActivity.addAirport(main, "Too many", "KPAE", 4, 4, 1, 0);
        assertEquals("Flight Plan Full\nClear or Delete to Add More", ShadowToast.getTextOfLatestToast());
        assertEquals(199, MainActivity.fplCount[0]);
        assertEquals("KRNT", MainActivity.fplDestIcao[0][1]);
        assertEquals("LAST", MainActivity.fplDestIcao[0][199]);
    }

    // Deleting in long plans, list lookups, a one-time import, circles, frequencies, the database upgrade.

    @Test
    public void deletingAMiddleRowOfALongPlanKeepsTheRowsAfterIt() {
        // 150 rows whose latitude equals their index. Deleting row 60 must move every later row
        // down by one, so row 148 then holds the former row 149's latitude.
        blankPlan();
        for (int i = 0; i < 150; i++) {
            MainActivity.fplDestIcao[0][i] = "P" + i;
            MainActivity.fplDestLat[0][i] = i;
        }
        MainActivity.fplCount[0] = 150;
        MainActivity.saveFlightPlan(main);
        ViewFlightPlan plan = Host.start(ViewFlightPlan.class, null);
        plan.onContextItemSelected(item(R.id.delete_airport, 60));
        assertEquals(149, MainActivity.fplCount[0]);
        assertEquals("P61", MainActivity.fplDestIcao[0][60].trim());
        assertEquals(149, MainActivity.fplDestLat[0][148]);
        // FlPl's del removes row 60 again with the same shift: P62 moves to row 60, and row 147
        // now holds 149.
        new FlPl().del(main, 60);   // the map popup's delete
        assertEquals(148, MainActivity.fplCount[0]);
        assertEquals("P62", MainActivity.fplDestIcao[0][60].trim());
        assertEquals(149, MainActivity.fplDestLat[0][147]);
    }

    @Test
    public void aListStartingWithANameLooksUpThatNameAndTheChooserAddsItsOwnPick() {
        // "BOEING" comes first and is looked up as a name, which matches only KBFI; KSEA is then
        // found by ident. With "COUNTY FIELD,KOLM" the chooser opens, KOLM is added, and the
        // chooser's pick lands after it.
        ViewFlightPlan plan = Host.start(ViewFlightPlan.class, null);
        set(plan, R.id.edtInputIcao, "BOEING,KSEA");
        plan.findViewById(R.id.IcaoLookup).performClick();
        assertEquals("(1)KBFI BOEING FIELD KING COUNTY INTL|(2)KSEA SEATTLE-TACOMA INTL|", rows(plan.getListView()));
        set(plan, R.id.edtInputIcao, "COUNTY FIELD,KOLM");
        plan.findViewById(R.id.IcaoLookup).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(rows(plan.getListView()), rows(plan.getListView())
                .endsWith("|(3)KOLM OLYMPIA RGNL|(4)KPAE SNOHOMISH COUNTY PAINE FIELD|"));
    }

    @Test
    public void anImportedPlanIsNotImportedAgainOnReturnAndOpensWithoutWaitingForStorage() throws Exception {
        // The plan is imported through a view intent, its first row is deleted, and the activity
        // goes through stop and restart. If the intent were imported again, KSEA would come back.
        File file = tmp.newFile("trip.vfr");
        Files.write(file.toPath(), "KSEA,47.449,-122.3093,Seattle\nKOLM,46.9694,-122.9026,Olympia\n".getBytes());
        ActivityController<ViewFlightPlan> c = Robolectric.buildActivity(ViewFlightPlan.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
        c.get().onContextItemSelected(item(R.id.delete_airport, 0));
        c.pause().stop().restart().start().resume();   // back from another screen
        assertEquals("(1)KOLM Olympia|", rows(c.get().getListView()));

        // With write access to storage denied, a new plan screen must still open within five
        // seconds.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long start = System.currentTimeMillis();
        Host.start(ViewFlightPlan.class, null);
        assertTrue(System.currentTimeMillis() - start < 5000);   // no six-second wait
    }

    @Test
    public void circleRadiusReadsBackInACommaLocaleAndAFullCircleListRefusesMore() {
        // Under a German locale, where decimals are written with a comma, the list must still show
        // the radius set by update as 1.5 NM. After KPWT, 99 more circles fill the list to 100, so
        // the next add returns -1 and Circ counts 100.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity.addAirport(main, "Bremerton", "KPWT", 4749020, -12276480, 0, 0);
            MainActivity.aware.clear();
            MainActivity.aware.add("KPWT", 4749020, -12276480, 0.5);
            MainActivity.aware.update("KPWT", -1, -1, 1.5);
            ViewFlightPlan plan = Host.start(ViewFlightPlan.class, null);
            assertEquals("(1)KPWT Bremerton\nRadial(1.5 NM)|", rows(plan.getListView()));
            for (int i = 1; i < 100; i++) MainActivity.aware.add("C" + i, 0, 0, 1.0);
            assertEquals(-1, MainActivity.aware.add("KPAE", 0, 0, 1.0));
            assertEquals(100, new Circ().count());
        } finally {
            Locale.setDefault(locale);
            MainActivity.aware.clear();   // radial.txt stays on /sdcard between tests
        }
    }

    @Test
    public void anAirportWithMoreThanNineteenFrequenciesGetsThemAll() {
        // Twenty APP rows are added to KSEA in the database file. The result grows to 24 rows:
        // [0][0] holds that count as text, the rows follow from index 1, and the last one added,
        // "1219", sits at [24][3].
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AirportDbAdapter.DB_PATH + "airport2017.db", null, 0);
        for (int i = 0; i < 20; i++) {
            db.execSQL("INSERT INTO frequencies (ident, name, type, freq) VALUES ('KSEA', 'SEATTLE', 'APP', ?)",
                    new Object[]{"12" + i});
        }
        db.close();
        String[][] freqs = MainActivity.mDbHelper.queryFrequencies("KSEA");
        assertEquals("24", freqs[0][0]);
        assertEquals("1219", freqs[24][3]);
    }

    @Test
    public void theFirstStartAfterAnUpdateReplacesAnOlderDatabaseVersion() {
        // A database file at version 3 is created under the airport database's name. A start while
        // the stored app version still differs must replace it, as the KSEA lookup then finds one
        // row.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(main.getDatabasePath("airport2017.db"), null);
        old.setVersion(3);
        old.close();
        Host.start(MainActivity.class, null);   // the stored app version still differs
        assertEquals(1, MainActivity.mDbHelper.queryAirports("KSEA").getCount());
    }

    // The waypoint screen's ICAO and name fields take text, and only leaving it opens the plan again.
    @Test
    public void waypointScreenTakesTextAndReturnsToThePlanOnlyWhenLeft() {
        // No plan row is selected when the waypoint screen opens.
        MainActivity.currentFplRow = -1;
        ActivityController<InputLatLon> c =
                Robolectric.buildActivity(InputLatLon.class, null).setup();
        // Each field must have the text input class; masking with TYPE_MASK_CLASS ignores the
        // variation and flag bits.
        for (int id : new int[]{R.id.edit_icao, R.id.edit_desc})
            assertEquals(android.text.InputType.TYPE_CLASS_TEXT,
                    ((EditText) c.get().findViewById(id)).getInputType() & android.text.InputType.TYPE_MASK_CLASS);
        while (Host.next() != null) ;
        c.pause();   // home button: the screen stays
        assertEquals(null, Host.opened());
        c.resume();
        c.get().findViewById(R.id.return_main).performClick();
        // Only this pause, which follows the return_main tap, opens ViewFlightPlan; the earlier
        // pause without the tap opened nothing.
        c.pause();
        assertEquals(".ViewFlightPlan", Host.opened());
    }
}
