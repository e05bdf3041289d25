/*
 * Tests for the Options screen, the main menu and buttons, HelpDisplay and its links, the
 * quick-start and legend web pages, and Runways. Settings are seeded in three SharedPreferences
 * files (units, Options and inflight), shown on Options, and changed by clicks and typing. They
 * are then written back as the screen closes, after which MainActivity's static copies must agree.
 * Each check taps a view, then reads Host.opened() or Host.next() and asserts on the started
 * class, a toast, a chooser intent or the text shown. MainActivity.contextHelp carries the
 * help-topic index between screens, and samples selects the page that ShowWebView loads.
 */
package com.valribex.sixpacklog;

import static com.valribex.sixpacklog.LogbookTest.launch;
import static com.valribex.sixpacklog.LogbookTest.menu;
import static com.valribex.sixpacklog.LogbookTest.pause;
import static com.valribex.sixpacklog.Host.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Jobs 5, 17, 3, 4 and 19: settings, the main menu and buttons, help, quick-start pages, runways. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpTest {

    @Before
    public void device() {
        Host.prepare();
        Host.fix();
        // A known navigating table and a cleared samples flag give every test the same start.
        MainActivity.whoIsNavigating = 0;
        MainActivity.samples = false;
    }

    static SharedPreferences prefs(String name) {
        return Host.app().getSharedPreferences(name, 0);
    }

    static String string(int id) {
        return Host.app().getString(id);
    }

    static int checked(Activity a, int group) {
        return ((RadioGroup) a.findViewById(group)).getCheckedRadioButtonId();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Takes the next started intent, which must be a chooser wrapping ACTION_SEND; a null email or
     * stream skips that part of the check.
     */
    static void assertChooser(String email, String stream) {
        Intent chooser = Host.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        if (email != null) assertArrayEquals(new String[]{email}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        if (stream != null) assertEquals(Uri.parse(stream), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The page a WebView loaded, and that it is in the app's assets when it is a file:// page. */
    static String page(WebView view) throws IOException {
        String url = shadowOf(view).getLastLoadedUrl();
        if (url.startsWith("file:///android_asset/")) {
            Host.app().getAssets().open(url.substring(22)).close();
        }
        return url;
    }

    @Test
    public void settingsShowStoredChoicesAndSaveChangesOnLeaving() {
        // Stored codes: speed 1 MPH, altitude 1 meters, track 1 true, distance 2 SM, orientation 1
        // portrait, and power saver on.
        prefs("units").edit().putInt("spd", 1).putInt("alt", 1).putInt("trk", 1).putInt("dist", 2)
                .putInt("orientation", 1).putBoolean("powerSaver", true).commit();
        prefs("Options").edit().putString("email", "pilot@mail.example").putString("gpsthreshold", "80")
                .putString("altcorrection", "100").putBoolean("logging", true).putBoolean("fling", false).commit();
        prefs("inflight").edit().putString("aircraftType", "C150").putString("aircraftTail", "N150").commit();
        MainActivity.orientation = 0;   // a cold start
        MainActivity main = launch();
        // Stored orientation 1 is applied at start as a portrait request.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        menu(main, R.id.preferences);
        // The main screen is paused before Options is built, as happens when Options opens over
        // it.
        pause(main);
        ActivityController<Options> screen = Robolectric.buildActivity(Options.class, Host.next()).setup();
        Options o = screen.get();
        assertEquals(R.id.MPH, checked(o, R.id.speedValue));
        assertEquals(R.id.altMeters, checked(o, R.id.altValue));
        assertEquals(R.id.degTrue, checked(o, R.id.degValue));
        assertEquals(R.id.SM, checked(o, R.id.distValue));
        assertEquals(R.id.Portrait, checked(o, R.id.Orientation_values));
        assertEquals(R.id.power_saver_on, checked(o, R.id.power_saver));
        assertEquals(R.id.fling_off, checked(o, R.id.fling_state));
        assertTrue(((CheckBox) o.findViewById(R.id.logging_on)).isChecked());
        assertEquals("Flight Logging On", text(o, R.id.logging_on));
        assertEquals("Point Logging Off", text(o, R.id.point_logging_on));
        assertEquals("pilot@mail.example 80 100 C150 N150", text(o, R.id.default_email_address) + " "
                + text(o, R.id.accuracy_threshold) + " " + text(o, R.id.text_altitude_correction) + " "
                + text(o, R.id.type) + " " + text(o, R.id.tail));

        // New choices: KPH, feet, magnetic, KM, landscape, power saver off, and fling on.
        for (int id : new int[]{R.id.KPH, R.id.altFeet, R.id.degMagnetic, R.id.KM, R.id.Landscape,
                R.id.power_saver_off, R.id.fling_on}) {
            click(o, id);
        }
        click(o, R.id.setting_help);
        assertEquals(".HelpDisplay", Host.opened());
        // Options is paused while HelpDisplay shows the settings topic, then resumed for the rest
        // of the edits.
        screen.pause();
        assertEquals(string(R.string.menu_settings), text(Host.start(HelpDisplay.class, null), R.id.helpText));
        screen.resume();
        click(o, R.id.logging_on);
        click(o, R.id.point_logging_on);
        type(o, R.id.default_email_address, "ops@mail.example");
        type(o, R.id.accuracy_threshold, "250");
        type(o, R.id.text_altitude_correction, "500");
        type(o, R.id.type, "PA28");
        type(o, R.id.tail, "N28");
        // Return starts MainActivity and finishes Options; the preferences are read only after
        // pause, stop and destroy.
        click(o, R.id.setting_return);
        Intent back = Host.next();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(o.isFinishing());
        screen.pause().stop().destroy();

        SharedPreferences units = prefs("units"), options = prefs("Options"), inflight = prefs("inflight");
        // Expected codes: KPH 2, feet 0, magnetic 0, KM 1, landscape 2, power saver off.
        assertEquals("2 0 0 1 2 false", units.getInt("spd", -1) + " " + units.getInt("alt", -1) + " "
                + units.getInt("trk", -1) + " " + units.getInt("dist", -1) + " "
                + units.getInt("orientation", -1) + " " + units.getBoolean("powerSaver", true));
        // The two logging boxes were toggled, so flight logging is now off and point logging is
        // on; fling is on from the radio group.
        assertEquals("ops@mail.example 250 500 false true true", options.getString("email", "") + " "
                + options.getString("gpsthreshold", "") + " " + options.getString("altcorrection", "") + " "
                + options.getBoolean("logging", true) + " " + options.getBoolean("plogging", false) + " "
                + options.getBoolean("fling", false));
        assertEquals("PA28 N28", inflight.getString("aircraftType", "") + " " + inflight.getString("aircraftTail", ""));

        // Restarting from the return intent picks up the new settings: nearest distances in km,
        // logging disabled, and the typed correction and threshold as ints.
        main = Host.start(MainActivity.class, back);
        Host.fix();
        Host.run(12);
        String nearest = text(main, R.id.main_nrst_list);
        assertTrue(nearest, nearest.startsWith("KSEA") && nearest.contains(" km  Bearing"));
        assertEquals("Logging Disabled", text(main, R.id.loggingType));
        assertEquals(500, MainActivity.altitudeCorection);
        assertEquals(250, MainActivity.accuracyThreshold);
    }

    /** Rule: the accuracy gate keeps 10..300 and turns anything else into 55; the correction is capped at 6000. */
    @Test
    public void settingsBoundAccuracyThresholdAndAltitudeCorrection() {
        // Each case is {threshold typed, threshold kept, correction typed, correction kept}. 5,
        // 301 and abc all fall back to 55; x becomes 0, 8000 is cut to 6000, and -50 is kept.
        String[][] cases = {
                {"5", "55", "x", "0"}, {"10", "10", "6000", "6000"}, {"300", "300", "-50", "-50"},
                {"301", "55", "120", "120"}, {"abc", "55", "8000", "6000"}};
        launch();
        for (String[] c : cases) {
            ActivityController<Options> screen = Robolectric.buildActivity(Options.class, null).setup();
            type(screen.get(), R.id.accuracy_threshold, c[0]);
            type(screen.get(), R.id.text_altitude_correction, c[2]);
            // Values are saved as the screen is paused, stopped and destroyed, both to the Options
            // file and to MainActivity's fields.
            screen.pause().stop().destroy();
            assertEquals(c[0], c[1], prefs("Options").getString("gpsthreshold", ""));
            assertEquals(c[0], Integer.parseInt(c[1]), MainActivity.accuracyThreshold);
            assertEquals(c[2], c[3], prefs("Options").getString("altcorrection", ""));
            assertEquals(c[2], Integer.parseInt(c[3]), MainActivity.altitudeCorection);
        }
        // A fresh MainActivity reads back the last stored pair, 6000 and 55.
        Host.start(MainActivity.class, null);
        assertEquals(6000, MainActivity.altitudeCorection);
        assertEquals(55, MainActivity.accuracyThreshold);
    }

    @Test
    public void mainMenuExportsImportsMailsAndOpensSettingsHelp() throws IOException {
        MainActivity main = launch();
        Menu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        assertEquals(10, menu.size());
        // A one-entry plan gives the export something to write.
        MainActivity.fplCount[0] = 1;
        MainActivity.fplDestIcao[0][0] = "KSEA";
        MainActivity.fplDestLat[0][0] = 4744900;
        MainActivity.fplDestLon[0][0] = -12230930;
        MainActivity.fplDestDesc[0][0] = "SEATTLE-TACOMA INTL";
        File export = new File("/sdcard/vfrdests.txt");
        export.delete();

        main.onMenuItemSelected(0, menu.findItem(R.id.export_fpl));
        // The export divides the stored ints by 100000, so 4744900 becomes 47.449 and -12230930
        // becomes -122.3093, and the line ends in CR LF.
        assertEquals("KSEA,47.449,-122.3093,SEATTLE-TACOMA INTL\r\n", new String(Files.readAllBytes(export.toPath())));
        assertChooser(null, "file:///sdcard/vfrdests.txt");

        // Import does not read a file; it toasts and opens the release notes.
        main.onMenuItemSelected(0, menu.findItem(R.id.import_fpl));
        assertEquals("Please see Release Notes", ShadowToast.getTextOfLatestToast());
        assertEquals(".HelpDisplay", Host.opened());
        assertEquals(string(R.string.help_ReleaseNote), text(Host.start(HelpDisplay.class, null), R.id.helpText));

        main.onMenuItemSelected(0, menu.findItem(R.id.email_us));
        assertChooser("support@helpdesk.example", null);

        main.onMenuItemSelected(0, menu.findItem(R.id.help_settings));
        assertEquals(".HelpDisplay", Host.opened());
        assertEquals(string(R.string.menu_settings), text(Host.start(HelpDisplay.class, null), R.id.helpText));

        main.onMenuItemSelected(0, menu.findItem(R.id.preferences));
        assertEquals(".Options", Host.opened());
        main.onMenuItemSelected(0, menu.findItem(R.id.view_logbook));
        assertEquals(".ViewLog", Host.opened());
        // screens built on the main one get no menu of their own
        HelpDisplay help = Host.start(HelpDisplay.class, null);
        assertFalse(help.onCreateOptionsMenu(new RoboMenu(help)));
    }

    @Test
    public void mainScreenButtonsOpenTheirScreensOrRefuseOnAnEmptyPlan() {
        MainActivity main = launch();
        // With an empty plan, the map, radios and navigate buttons each refuse with a toast and
        // start nothing.
        MainActivity.fplCount[0] = 0;
        click(main, R.id.mmClick);
        assertEquals("Please Set Nearest or Flight Plan", ShadowToast.getTextOfLatestToast());
        click(main, R.id.menu);
        assertEquals("Please Select Airport in NEAREST or FPL", ShadowToast.getTextOfLatestToast());
        click(main, R.id.navigate_ll);
        assertEquals("No Flight Plan-Please Create Flight Plan or Touch NRST", ShadowToast.getTextOfLatestToast());
        assertNull(Host.opened());

        // The help button resets contextHelp to 0, so help opens on the general topic.
        MainActivity.contextHelp = 4;
        click(main, R.id.help);
        assertEquals(".HelpDisplay", Host.opened());
        assertEquals(0, MainActivity.contextHelp);
        click(main, R.id.instruments);
        assertEquals(".ViewLocation", Host.opened());
        click(main, R.id.fplClick);
        assertEquals(".ViewFlightPlan", Host.opened());
        click(main, R.id.nearest_ll);
        assertEquals(".Nearest", Host.opened());

        // With one plan entry, the same three buttons open their screens.
        MainActivity.fplCount[0] = 1;
        click(main, R.id.mmClick);
        assertEquals(".MovingMap", Host.opened());
        click(main, R.id.menu);
        assertEquals(".Radios", Host.opened());
        click(main, R.id.navigate_ll);
        assertEquals(".Navigate", Host.opened());
        click(main, R.id.exitgipsi);
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpShowsEachTopicSwapsLinksInPlaceAndOpensItsPages() {
        // topics[i] is the text HelpDisplay shows when it starts with contextHelp set to i.
        int[] topics = {R.string.help_text, R.string.help_ReleaseNote, R.string.help_Edit, R.string.help_Nearest,
                R.string.help_MovingMap, R.string.help_Navigate, R.string.menu_settings, R.string.Freq,
                R.string.WelcomeNote};
        MainActivity main = launch();
        click(main, R.id.help);
        HelpDisplay help = Host.start(HelpDisplay.class, Host.next());
        assertEquals(string(topics[0]), text(help, R.id.helpText));
        for (int topic = 1; topic < topics.length; topic++) {
            MainActivity.contextHelp = topic;
            assertEquals(string(topics[topic]), text(Host.start(HelpDisplay.class, null), R.id.helpText));
        }

        // Each link replaces helpText in place, and none of them starts a screen.
        int[][] links = {{R.id.logHelp, R.string.help_logbook_text}, {R.id.helpNrst, R.string.help_Nearest},
                {R.id.helpNav, R.string.help_Navigate}, {R.id.Help_settings, R.string.menu_settings},
                {R.id.editHelp, R.string.help_Edit}, {R.id.helpReleaseNotes, R.string.help_ReleaseNote},
                {R.id.helpMm, R.string.help_MovingMap}, {R.id.QuickHelp, R.string.help_text}};
        for (int[] link : links) {
            click(help, link[0]);
            assertEquals(string(link[1]), text(help, R.id.helpText));
        }
        assertNull(Host.opened());

        click(help, R.id.goToQSDownload);
        assertEquals(".ShowImage", Host.opened());
        // The pressed button sets samples: help_fling clears it and the samples button sets it,
        // which decides whether ShowWebView loads the legend or the tutorials page.
        MainActivity.samples = true;
        click(help, R.id.help_fling);
        assertEquals(".ShowWebView", Host.opened());
        assertFalse(MainActivity.samples);
        click(help, R.id.samples);
        assertEquals(".ShowWebView", Host.opened());
        assertTrue(MainActivity.samples);
        click(help, R.id.email_support);
        assertChooser("support@helpdesk.example", null);
        // The intro link opens WelcomeScreen and finishes HelpDisplay.
        click(help, R.id.helpIntro);
        assertEquals(".WelcomeScreen", Host.opened());
        assertTrue(help.isFinishing());

        WelcomeScreen welcome = Host.start(WelcomeScreen.class, null);
        click(welcome, R.id.WelcomeNewUser);
        assertEquals(".ShowImage", Host.opened());
        MainActivity.contextHelp = 3;
        // The expert choice opens help and resets contextHelp to 0.
        click(welcome, R.id.WelcomeExpertUser);
        assertEquals(".HelpDisplay", Host.opened());
        assertEquals(0, MainActivity.contextHelp);
        click(welcome, R.id.WelcomeDismiss);
        assertTrue(welcome.isFinishing());

        help = Host.start(HelpDisplay.class, null);
        click(help, R.id.helpGoBack);
        assertTrue(help.isFinishing());
    }

    @Test
    public void quickStartAndLegendPagesLoadTheirAssetsAndReturn() throws IOException {
        MainActivity main = launch();
        click(main, R.id.help);
        HelpDisplay help = Host.start(HelpDisplay.class, Host.next());
        click(help, R.id.goToQSDownload);
        ShowImage quick = Host.start(ShowImage.class, Host.next());
        WebView view = quick.findViewById(R.id.view_quick_start_webview);
        assertEquals("file:///android_asset/quickstart.html", page(view));
        click(quick, R.id.view_navigate);
        assertEquals("file:///android_asset/navigate.html", page(view));
        click(quick, R.id.view_nearest);
        assertEquals("file:///android_asset/nearest.html", page(view));
        click(quick, R.id.wvreturn);
        assertTrue(quick.isFinishing());

        click(help, R.id.help_fling);
        ShowWebView legend = Host.start(ShowWebView.class, Host.next());
        assertEquals("file:///android_asset/legend.html", page(legend.findViewById(R.id.web_view_1)));
        click(legend, R.id.wvreturn_1);
        assertTrue(legend.isFinishing());

        click(help, R.id.samples);
        ShowWebView samples = Host.start(ShowWebView.class, Host.next());
        // The tutorials page is a remote https address, so page() skips the asset check for it.
        assertEquals("https://app-help.example/Tutorials.html", page(samples.findViewById(R.id.web_view_1)));
        click(samples, R.id.web_table_return);
        assertTrue(samples.isFinishing());
    }

    @Test
    public void runwaysOpensItsLayoutOnceTheAppHasStarted() {
        launch();
        Runways runways = Host.start(Runways.class, null);
        ViewGroup content = runways.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        // Runways shows a single layout under content, headed "Runways", and the main screen's
        // inflight view is not part of it.
        assertEquals(1, content.getChildCount());
        assertEquals("Runways", ((android.widget.TextView) layout.getChildAt(0)).getText().toString());
        assertNull(runways.findViewById(R.id.inflight));
    }
}
