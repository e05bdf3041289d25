package com.valribex.sixpacklog;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on Robolectric, the host: does the device's part (Host), starts the manifest's
 * launcher activity, lets its timers run and prints what the main screen shows.
 * Arguments (system property app.args): "lat,lon [seconds]"; the default is near KSEA.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        String[] words = System.getProperty("app.args", "").trim().split("[\\s]+");
        double lat = Host.LAT, lon = Host.LON;
        int seconds = 12;
        if (words[0].contains(",")) {
            lat = Double.parseDouble(words[0].split(",")[0]);
            lon = Double.parseDouble(words[0].split(",")[1]);
        }
        if (words.length > 1) seconds = Integer.parseInt(words[1]);
        Host.prepare();
        Intent launch = Host.app().getPackageManager()
                .getLaunchIntentForPackage(Host.app().getPackageName());
        Host.fix(lat, lon, 0f, 0f, 120);
        MainActivity main = Host.start(MainActivity.class, launch);
        for (int i = 0; i < seconds; i += 2) {
            Host.fix(lat, lon, 0f, 0f, 120);
            Host.run(2);
        }
        System.out.println("=== " + main.getTitle());
        System.out.print(Host.texts(main));
    }
}
