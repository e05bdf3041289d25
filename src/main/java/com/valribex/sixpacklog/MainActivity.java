/*
 * Runs the main screen of a GPS navigation and flight logbook app, and holds in static fields the
 * position, units, flight plan and logging state that other screens and listeners share. onCreate
 * checks location permission, then initGipsi loads preferences and the stored flight plan, opens
 * the airport database and registers GPS, NMEA and orientation listeners. onResume reloads
 * settings and starts two self-restarting countdown timers; onPause stops them and saves state to
 * preferences. Each location update flows through MyLocationListener into the shared position,
 * speed, track and altitude fields, and from there into displaySpeedAltitudeTrack and updatetrack
 * for whichever page is on screen. Flight plans live in two 200-slot lists, plan and nearest, kept
 * in a fixed-size binary file and exportable as text, while logbook rows and track points are
 * appended to CSV files on external storage.
 */
package com.valribex.sixpacklog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements the permission result callback so that onRequestPermissionsResult receives the answer
 * to the location request. Most state is static and shared by every instance, and much of it is
 * public so that other classes read and write it directly.
 */
public class MainActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    static private final int DELAY = 3000;
    /**
     * When true, updatetrack splits altitude into thousands and remainder across two views; the
     * navigate click handler sets it false before opening Navigate.
     */
    static boolean navigate2;
    public static boolean fling;
    static Context mainCtx;                 //Holds Main Activity Context
    static Context ttx;
    static String mDesc;
    static WindowManager.LayoutParams lp;
    public static float startScreenBrightness;
    static boolean flipFlop;
    public static boolean magDeviationValid;
    static int magValidFlag;
    /**
     * Set on each clock tick from GeomagneticField.getDeclination at the last known position,
     * truncated to whole degrees. East is positive, so subtracting it turns a true bearing into a
     * magnetic one.
     */
    public static int magDeviation;               //# of Degrees of Local Mag Deviation
    public static Location tempLocation;
    /**
     * Replaced by a fresh empty Location in initGipsi and onResume, copied into on each location
     * update, and swapped for the last known location on each clock tick; its hasAccuracy gates
     * the navigation math.
     */
    public static Location currentLocation;
    static boolean loggingEnabled;
    static int loggingType;                //0=Automatic 1=Manual
    /**
     * 1 while a logbook flight is open, 0 otherwise; saved in onPause, restored on start and
     * resume, and toggled by the automatic speed rule or the manual button.
     */
    static int inflight;
    /**
     * Epoch milliseconds of the open flight's takeoff and of the last landing or log write.
     */
    static long takeOff,landing;
    /**
     * Positions here are degrees * 10,000, copied from newlatitude and newlongitude when a flight
     * starts or stops; all four are zeroed after each logbook row.
     */
    static int takeoffLatitude=0;
    static int takeoffLongitude=0;
    static int landingLatitude =0;
    static int landingLongitude =0;
    static GoogleMap map;
    static int currentFplRow;
    /**
     * Fixed path on shared storage; rows are appended, and a header is written only when the file
     * does not yet exist.
     */
    static String outFileName="/sdcard/flightlog.csv";   //Logfile
    /**
     * Read by HelpDisplay to pick a page: 0 is set for the top of the help list, 1 for the import
     * menu item, 6 for settings help and 8 for release notes.
     */
    static int contextHelp = 0;
    public static TextView tempText;
    public static TextView magText;
    static String outLogPointFileName="/sdcard/flightlogpoints.csv";
    public static boolean samples = false;

    //create an AirportDatabase Helper, containing methods to fill/access
    static AirportDbAdapter.DataBaseHelper mDbHelper;
    static int airportSize=1;
    /**
     * Feet added to each GPS altitude; parsed from the altcorrection option and 0 when that text
     * is not a number.
     */
    static int altitudeCorection=0;

    public static boolean connected;
    boolean gpsShowPage = true;
    public static int gpsAge;                       //Age in seconds of the last GPS fix
    public static int gpsStatus = 2;                //0=Out of Service, 1=Temporarily Unavailable, 2=Available
    static boolean gpsOn;                           //Flags if GPS on Device Active
    /**
     * Set from Location accuracy or from a satellite-count estimate; 500 is the value used for no
     * usable GPS, and the display code treats 0 as no data.
     */
    public static float gpsSignal = 500.0f;         //Reported accuracy of the last fix

    /**
     * Count from the location extras, raised to the NMEA GGA count whenever that one is higher.
     */
    public static int satellites=0;
    public static int nmeaSatellites=0;             //Set if GPS sends Nmea Messages.
    /**
     * Altitude in feet from the last GGA sentence, -1 when the sentence had none; used when the
     * location itself carries no altitude.
     */
    public static int nmeaAlt;

    long nmeaAge=10000;                             //Timestamp of the last NMEA sentence

    public static long gpsTime;                     //Time Fix was Last Actually Received
    public static long gipsiUpTime;                 //Time Main Program Initiated;
    static long timeOfLastGpsFix;

    /**
     * Epoch milliseconds before which a delayed phrase is dropped; speakit moves it 20 s ahead
     * after each phrase it speaks.
     */
    static long SpeakDelayMs = 0;
    private Sensor mSensor;
    static long timeMsPrevious=0;
    /**
     * While true, speakit returns false without speaking.
     */
    static boolean mute=true;

    /**
     * Elapsed seconds shown by the up counter, computed on each clock tick from oldEtMs, which
     * holds a start time in epoch seconds.
     */
    public static long etTimer=0;
    public static boolean etTimerEnabled = false;
    static int countdown = 0;
    public static int kount = 0;
    static int sevenSecondCount = 0;
    /**
     * Counts clock ticks between track log points.
     */
    static int thirtySecondCount;

    /**
     * Name of the app-private binary plan file used by saveFlightPlan and getFlightPlan.
     */
    static String destinationListFileName="flight_plan";
    /**
     * Appended to the external storage directory for the CSV copy of the plan.
     */
    static String destinationCsvListFileName="/VfrDestinationsList.csv";

    static private final String DATE_FORMAT = "MM/dd/yy";         //Set date format here
    public static final String TIME_FORMAT = "HH:mm:ss";   //Set time format here
    public static final String DATE_SMALL_FORMAT = "MMddyy-sssss";         //Set date format here
    private static final String HOUR_FORMAT = "Z";          //Set time zone format here
    private static final String SECOND_FORMAT = "sssss";
    private CountDownTimer paintScreens;


    public static int testCount1;
    public static int testCount2;
    public static int testCount3;
    public static int testCount4;

    static String aircraftType;
    static String aircraftTail;

    //Log Book Defaults
    static String emailAddress;
    static String gpsThreshold;         //Max ACCURACY BEFORE IGNORING ITEMS LIKE ALTITUDE
    /**
     * Accuracy limit in meters: readings at or above it update neither speed nor altitude, and do
     * not drive automatic logging.
     */
    static int accuracyThreshold;
    static Double rangeHeight,rangeWidth;        //40% of the screen height/width
    static int altitude;
    static float oldx;
    static long oldEtMs;
    Short mAlt ;
    String mIcao;
    String mLat;
    String mLon;
    long oldlatitude;
    int defTimeOut;
    public Bundle gpsExtras;

    static Calendar takeOffCalendar;
    static Calendar landingCalendar;
    static Calendar etCalendar;
    static public int screenHeight;
    static public int screenWidth;

    public static Location dest = new Location("GPS");

    public static String airportDesc;
    private Long mRowId;
    static Long expireDate;
    static boolean mentionedExpireDate = false;
    /**
     * Ground speed in knots; -1 is treated as unknown by the displays.
     */
    public static double speed,speedAdjusted,speedPrev;
    public static int inputResult;
    static String altCorrection;
    public static String inputPrompt;
    public static boolean logDb=true;

    public static GeomagneticField jsb;

    static float Radius;
    public static float c;
    static int fpm;

    public static String homeIcao;
    public static int homeLat;
    public static int homeLon;

    public static int groundspeed;
    public static TextView mlatitudetext, mgroundspeedtext, mtracktext,maltitudetext;
    static int latitude,longitude;    //Current position, degrees * 10,000
    public static int newlatitude, newlongitude; //For temp
    public static int newtrack;
    public static int newaltitude;
    public static double newspeed;
    public static int track;               //Direction of Travel in Degrees
    static int trackPrint;              //Converted/Displayed value
    /**
     * Nautical miles rounded to hundredths and magnetic degrees for the active destination, set by
     * updatetrack and also read right after each Glib.bearingdistance call.
     */
    public static float mDistance;           //Distance from Dest
    public static float mBearing;
    public static int iBearing, ideltaBearing,iBearingPrev;
    public static int destLatitude;          //Dest  Lat Lon
    public static int destLongitude;
    public static long oneLong= 1;
    public static String sIcao;

    static LocationManager lm;
    static MyLocationListener ll;
    /**
     * Shared formatters: several methods switch timeFormat's zone between local, GMT and UTC, so
     * each user sets the zone immediately before formatting.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    public static SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
    private SensorManager myManager;
    static int mHead;
    static int mOrientation;
    //USER PREFERENCE ITEMS
    public SharedPreferences unitsPrefs;
    public SharedPreferences mPrefs,mMapPrefs,mOptionPrefs;
    public static final int updateGps=1000;           //GPS refresh time in ms
    Intent batteryStatus;
    IntentFilter ifilter;
    static boolean batCharging=false;
    public static int versionCode;
    public static int versionCodePref =0;
    static boolean powerSaver;
    static float batteryPct;
    /**
     * entryType values for postLogbookentry: a flight row or a single log point row.
     */
    static final int FLIGHT_START_STOP = 1;
    static final int FLIGHT_LOG_POINT = 2;
    public static boolean ttsActive=false;
    public static int playStatus=99;
    /**
     * Unit choices from the units preferences: speed 0 knots, 1 mph, 2 km/h; altitude 0 feet, 1
     * meters; track 0 magnetic, 1 true; distance 0 nm, 1 km, 2 statute miles.
     */
    static int speedUnits,altitudeUnits,trackUnits,distanceUnits;

    //Converted to Default Value without Changing Preferences
    public static int convertSpeedToDefault(double speed) {
        // Converts a speed in knots to the unit chosen by speedUnits, rounding to a whole number:
        // 0 keeps knots, 1 gives statute miles per hour and 2 kilometers per hour. 100 kt yields
        // 100, 115 or 185. Any other unit value leaves the result at 0.
        int j;
        j = 0;
        if (speedUnits == 0) j = (int) Math.round(speed);       //Knots
        if (speedUnits == 1) j = (int) Math.round(speed * 1.1507794480235425);//US Miles Per Hour
        if (speedUnits == 2) j = (int) Math.round(speed * 1.852);    //Kilometers per hour
        return j;
    }

    /**
     * Converts feet to the chosen altitude unit: 0 keeps feet and 1 rounds to meters, so 5,000 ft
     * becomes 1,524 m. Any other unit returns 0. The unit comes in as an argument, unlike the
     * speed converter, which reads speedUnits.
     */
    public static int convertAltitudeToDefault(int units, int altitude) {
        int j = 0;
        if (units == 0) {           //Feet
            j = Math.round(altitude);
        }

        if (units == 1) {           //Meters
            j = (int) Math.round(altitude * 0.3048);
        }
        return j;
    }

    /**
     * Turns a magnetic track into the chosen reference: 0 returns it unchanged, 1 adds
     * magDeviation and folds the sum back by one turn. With a deviation of 15, 350 gives 365 and
     * then 5; with -20, 10 gives -10 and then 350. A sum of exactly 360 is returned as 360, and
     * any other unit value returns 0.
     */
    public static int convertDegreesToDefault(int units,int track) {
        int j = 0;
        if (units == 0) {           //Default is Magnetic Track
            j = track;
        }

        if (units == 1) {           //True Track
            j = track + magDeviation;
            if (j < 0) j = j + 360;
            else
                if (j > 360) j = j - 360;
        }
        return j;
    }

    /**
     * Converts nautical miles by distanceUnits: 0 keeps them, 1 gives kilometers and 2 statute
     * miles, so 10 nm reads 10, 18.52 or about 11.5. The order differs from the speed units, where
     * 1 is mph and 2 km/h. An unknown unit returns the value unchanged.
     */
    public static float convertDistanceToDefault(float value) {

        if(distanceUnits==0) {
             return value;
        }
        if(distanceUnits==1) {
            return (float) (value * 1.852);
        }
        if(distanceUnits==2){
            return (float) (value * 1.15077945);
        }
        return value;
    }

    public static int whoIsNavigating=0;          //If 0 its Flight Plan. If 1 then its Nearest Airports
    /**
     * Entries in use per list; addAirport never grows a list past 199 although the arrays hold
     * 200.
     */
    public static int [] fplCount = {0,0};               //0=FPL, 1 = Nearest,
    /**
     * Index of the current destination in each list, restored from preferences.
     */
    public static int [] fplActiveTbl = new int [2];//0=Main FPL, 1= Nearest FPL

    //Row 0 = Flight Plan, row 1 = Nearest
    public static String [][]  fplDestIcao = new String [2][200];
    /**
     * Coordinates in degrees * 100,000, ten times the scale of latitude and longitude.
     */
    public static int [][] fplDestLat =  new int [2][200];
    public static int  [][]fplDestLon = new int [2][200];
    static String[][] fplDestDesc = new String[2][200];

    static Circ aware;

    //Watch Icao/Lat/Lon
    public static String watchIcaoS;
    public static int watchLatS;
    public static int watchLonS;

    public static int[] watchLat= new int[200];
    public static int[] watchLon= new int[200];
    public static int watchCount = 0;

    public static Nav fillNearest = new Nav();

    /**
     * mags is reassigned to each orientation event's value array; index 0 is the azimuth shown as
     * the magnetic heading.
     */
    static float[] mags = new float[3];
    static float[] accels = new float[3];
    static float[] RotationMat = new float[9];
    static float[] InclinationMat = new float[9];
    static float[] attitudeMat = new float[3];

    /**
     * States for permissionStatus; checkPermissions itself returns GRANTED or 0.
     */
    final int UNKNOWN = 0;
    final int DENIED = 1;
    final int GRANTED = 2;

    static boolean nearestFlag;

    static int mHeadcnt;
    static int [] mHeadPoints = new int[101];

    static int orientation;
    /**
     * locationChanged is set by each location update and cleared by sevenSecondWork, which lets
     * the 2 s tick redraw when updates stop.
     */
    static boolean  locationChanged = true, unitsChanged;
    /**
     * Written by checkPermissions and onRequestPermissionsResult, read in initGipsi.
     */
    public static int permissionStatus;
    public TextToSpeech  tts;

    /**
     * Refreshes one status pane and, on every call that gets past the first checks, both battery
     * labels. A pane id missing from the current layout returns at once, which lets one method
     * serve several pages.
     */
    void paintStatus(int pane) {
        TextView sview = (TextView)findViewById(pane);
        if (sview == null) return;

        //IF GPS Not Active, Abort Accuracy & Heading Use of GPS
        if (pane == R.id.accuracyheading) {
            // With GPS reported off, the warning is kept visible and gpsSignal is forced to 500,
            // then the method stops before the battery and status work.
            if(gpsOn==false) {
                sview.setVisibility(View.VISIBLE);
                sview.setText("GPS not Reporting, ensure LOCATION enabled");
                sview.setBackgroundColor(Color.RED);
                gpsSignal=500; return;
            }
            else
            if (sview.isShown())  sview.setVisibility(View.GONE);
        }

        //Update All Common Screen Items for availability
        sview.setText("");
        //**********************Battery Section****************************************
        TextView myBatText = (TextView) findViewById(R.id.BatteryStatus);
        if (myBatText != null) {
            // batteryPct is a 0..1 fraction set by the clock tick, so 0.51 shows green and 0.50
            // red, with text such as Bat: 50%.
            if (batteryPct * 100 > 50) {
                myBatText.setBackgroundColor(Color.GREEN);
                myBatText.setTextColor(Color.BLACK);
            } else {
                myBatText.setBackgroundColor(Color.RED);
                myBatText.setTypeface(null, Typeface.BOLD);
                myBatText.setTextColor(Color.WHITE);
            }
            myBatText.setText("Bat: " + Math.round(batteryPct * 100) + "%  ");
        }

        TextView myBatTextSix=(TextView) findViewById(R.id.BatteryStatusSix);  //Battery Level on the Six Pack page
        if (myBatTextSix != null) {
            if (batteryPct * 100> 50) {

                myBatTextSix.setBackgroundColor(Color.GREEN);
            } else {
                myBatTextSix.setBackgroundColor(Color.RED);
            }
            myBatTextSix.setText("Bat: " + Math.round(batteryPct * 100) + "%  ");
        }
        //******************************************************************************
        if (pane == R.id.SixpackStatus) {

            TextView sixpackStatus = (TextView) findViewById(pane);
            String temp;

            // The three checks run in turn and the last match wins: 80 gives red, 40 yellow, and
            // 20 first yellow and then green.
            if (gpsSignal >74) {
                temp = String.valueOf(gpsSignal) + " FT";
                sixpackStatus.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.icon_gps_red));
            }

            if (gpsSignal < 75) {
                temp = String.valueOf(gpsSignal) + " FT";
                sixpackStatus.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.icon_gps_yellow));
            }
            if (gpsSignal < 25) {
                temp = String.valueOf(gpsSignal) + " FT";
                sixpackStatus.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.icon_gps_green));
            }
        }

    }

    /**
     * Speaks one phrase, cutting off any speech in progress, and returns whether it spoke. With
     * delay true, a call within 20 s of the last spoken phrase returns false; with delay false it
     * speaks anyway but still restarts the 20 s window. speed is the speech rate, where 1.0 is
     * normal.
     */
    boolean speakit (String textspeak, Float speed, boolean delay){
        long timeNow;

        if (mute) return false; //Mute
        timeNow = System.currentTimeMillis();
        if (delay && timeNow < SpeakDelayMs) return false; //Not quite time
        SpeakDelayMs = timeNow + 20000;      //Hold back the next phrase for 20 seconds
        tts.setSpeechRate(speed);
        tts.isSpeaking();
        if (tts.isSpeaking()) tts.stop();
        tts.speak(textspeak, TextToSpeech.QUEUE_FLUSH, null);
        return true;
    }      //Speaks the text, can be held back 20 seconds between phrases

    /**
     * Redraws the navigation page from the current location and the active entry of the list
     * chosen by whoIsNavigating, and speaks a turn when the track is off the bearing. It returns
     * at once when the navigation layout is not on screen, so the location listener and the 2 s
     * tick may call it at any time.
     */
    void updatetrack()
    {

        LinearLayout navigatePage =(LinearLayout ) findViewById(R.id.navigate_page);
        if (navigatePage == null ) return;

        TextView myNav = (TextView) findViewById(R.id.NearOrDest);
        if (myNav != null) {
            if(whoIsNavigating==0){ //Flight Plan
                myNav.setText("Plan");
            }
            else { //Nearest Flight Plan
                myNav.setText("NRST");
            }
        }


        if (currentLocation != null && currentLocation.hasAccuracy()) {
            TextView myHdgWp1 = (TextView) findViewById(R.id.next);
            TextView myHdgWp2 = (TextView) findViewById(R.id.previous);

            // Previous and next waypoints wrap around the list: with 5 entries and entry 0 active,
            // previous is 4 and next is 1; with entry 4 active, next is 0. An empty list gives -1
            // and then 0 for previous, and 0 for next.
            int previousWpt = fplActiveTbl[whoIsNavigating] -1;
            if (previousWpt<0) previousWpt=fplCount[whoIsNavigating]-1;
            int nextWpt = fplActiveTbl[whoIsNavigating]+1;
            if (nextWpt>= fplCount[whoIsNavigating]) nextWpt=0;

            if(previousWpt<0) previousWpt=0;
            if(nextWpt<0) nextWpt=0;

            //Previous Waypoint
            Glib.bearingdistance(fplDestLat[whoIsNavigating][previousWpt],fplDestLon[whoIsNavigating][previousWpt]) ;
            // Each waypoint label is built from mBearing and mDistance as they stand right after
            // the Glib call above it, so each call has to come before the label it feeds.
            if (myHdgWp2 != null) {
                myHdgWp2.setText(String.format("%4s \n %03d\u00B0 %1s %6.1f%2s",
                        fplDestIcao[whoIsNavigating][previousWpt],
                        MainActivity.convertDegreesToDefault(trackUnits,(int) mBearing),
                        "\n",
                        MainActivity.convertDistanceToDefault(mDistance),
                        Glib.distType()));
            }

            //Next Waypoint
            Glib.bearingdistance(fplDestLat[whoIsNavigating][nextWpt],fplDestLon[whoIsNavigating][nextWpt]) ;
            if (myHdgWp1 != null) {
                myHdgWp1.setText(String.format("%4s \n%03d\u00B0 %1s %6.1f%2s",
                        fplDestIcao[whoIsNavigating][nextWpt],
                        MainActivity.convertDegreesToDefault(trackUnits,(int) mBearing),
                        "\n",
                        MainActivity.convertDistanceToDefault(mDistance),
                        Glib.distType()));
            }

            TextView myMiles1 = (TextView) findViewById(R.id.miles1);
            TextView myMiles2 = (TextView) findViewById(R.id.miles2);
            if (myMiles1 != null){
                // The four-argument form measures leg to leg: from the previous waypoint to dest,
                // then from dest to the next, with dest scaled to degrees * 100,000 to match the
                // plan arrays. Its results are read from Glib.distance and Glib.bearing. dest
                // still holds the value set on the last pass, since it is recomputed further down.
                Glib.bearingdistance(fplDestLat[whoIsNavigating][previousWpt],fplDestLon[whoIsNavigating][previousWpt],
                        (int)(dest.getLatitude()   *100000),(int)(dest.getLongitude() * 100000))  ;
                myMiles1.setText(String.format("%6.1f%-2s  %03d\u00B0", MainActivity.convertDistanceToDefault(Glib.distance), Glib.distType(),
                        MainActivity.convertDegreesToDefault(trackUnits,Glib.bearing)));

                Glib.bearingdistance((int)(dest.getLatitude()   *100000),(int)(dest.getLongitude() * 100000),
                        fplDestLat[whoIsNavigating][nextWpt],fplDestLon[whoIsNavigating][nextWpt]) ;
                // myMiles2 has no null check of its own, so any layout with miles1 must also have
                // miles2.
                myMiles2.setText(String.format(" %6.1f%-2s %03d\u00B0",MainActivity.convertDistanceToDefault(Glib.distance),Glib.distType(),
                        MainActivity.convertDegreesToDefault(trackUnits,Glib.bearing)));


                TextView myAirportHome = (TextView) findViewById(R.id.home_airport_name);
                if (myAirportHome != null) {
                    myAirportHome.setText(homeIcao);
                }
                // Home uses the same two-argument call, and its distance and heading labels read
                // mDistance and mBearing right after it.
                Glib.bearingdistance(homeLat,homeLon) ;
                myAirportHome = (TextView) findViewById(R.id.home_airport_distance);
                if (myAirportHome != null) {
                    myAirportHome.setText(String.format("%6.1f%-2s",MainActivity.convertDistanceToDefault(mDistance),Glib.distType(),Glib.distType()));
                }
                myAirportHome = (TextView) findViewById(R.id.home_airport_heading);
                if (myAirportHome != null) {
                    myAirportHome.setText(String.format("%03d\u00B0",MainActivity.convertDegreesToDefault(trackUnits,(int)mBearing)));
                }

            }
        }


        if (gpsSignal == 0) return;     //To Avoid Divide by Zero
        if (currentLocation == null) return;
        if (currentLocation.hasAccuracy() == false) return;         //Cant Display Valid Data

        //Calculate Destination Location at Update Time
        dest.setLatitude((fplDestLat[whoIsNavigating][fplActiveTbl[whoIsNavigating]])  /   100000.0);
        dest.setLongitude((fplDestLon[whoIsNavigating][fplActiveTbl[whoIsNavigating]])  /   100000.0);


        // bearingTo gives true degrees in -180..180; subtracting magDeviation and adding 360 to
        // negatives puts mBearing in magnetic 0..360. The plan stores degrees * 100,000, hence the
        // division when building dest just above.
        mBearing = currentLocation.bearingTo(dest) - magDeviation;      //Convert True Heading to Magnetic
        //Round distance in nautical miles to 2 decimal points
        mDistance = currentLocation.distanceTo(dest) / 1852.0027f;
        // Distance is rounded to hundredths of a nautical mile: 18,520 m gives 10.0 and 1,000 m
        // gives 0.54.
        mDistance = Math.round(mDistance * 100.0f) / 100.0f;

        if(mBearing < 0.0f)
            mBearing += 360.0f;

        // iBearing is the rounded magnetic bearing that the turn logic compares with track.
        iBearing=Math.round(mBearing);
        if(iBearingPrev != iBearing)       //only execute change if changed
            iBearingPrev = iBearing;

        TextView myTrack = (TextView) findViewById(R.id.directionText);

        //Compare Current Track vs Bearing to the Destination
        if (track != -1 && speed >2.0 )               //Track -1 if Not Moving
        {

            // The turn is worked out only when moving faster than 2 kt with a known track. When
            // bearing and track differ by more than 180, whichever is below 180 is lifted by 360:
            // bearing 10 with track 350 becomes 370 against 350, a right turn shown R020, and
            // bearing 350 with track 10 becomes 350 against 370, shown L020.
            ideltaBearing = track;
            int bearingNow = iBearing;

            //Line up both values when they straddle 0/360
            if (Math.abs(bearingNow - track) > 180){
                if(bearingNow<180) {bearingNow += 360;}
                if(track<180){ideltaBearing +=360;}
            }

            // A positive difference puts the destination clockwise of the track, shown as R; a
            // zero difference is shown as L000.
            ideltaBearing = (bearingNow - ideltaBearing);         //Bearing - Current Track
            String turn;
            if (ideltaBearing > 0) {
                turn = "R";
            } else {
                turn = "L";
            }
            ideltaBearing =Math.abs(ideltaBearing);

            String sub = String.format("%03d", ideltaBearing);
            myTrack.setText(turn + sub);
            int place = 0;

            String spokenTurn = "";
            if (turn.equals("L")){
                spokenTurn = "Left   ";

            }
            else {
                spokenTurn = "Right   ";
            }



            // Builds the spoken form digit by digit, saying zero for each 0: L045 becomes Left
            // followed by zero, 4 and 5.
            while  (place < 3){
                if (sub.substring(place, place+1).equals("0")){
                    spokenTurn = spokenTurn  +  "zero";
                }else{
                    spokenTurn = spokenTurn  +  sub.substring(place, place + 1);
                }
                place++;

            }

            // Turns of 3 degrees or more are spoken, at most one phrase per 20 s through speakit's
            // delay.
            if (ideltaBearing >2) speakit(spokenTurn, .8f, true);
        }

        else{
            // With no track or at 2 kt or less, iBearingPrev is reset and the turn text keeps its
            // last value.
            iBearingPrev=0;
        }



        //Estimated time to the destination
        TextView myEtaTime = (TextView) findViewById(R.id.etaText);
        if (myEtaTime != null) {

            // Other code switches timeFormat's zone, so GMT is set here to show a duration rather
            // than a clock time.
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            String sTime;
            if (speed > 2.0){
                // speed is in knots, so dividing by 3,600,000 gives nautical miles per
                // millisecond, and the distance over that gives milliseconds to go. For 10 nm at
                // 120 kt that is 300,000 ms, shown as 00:05:00.
                float milsPerMil = (float) speed / (1000 *60 *60);
                float timePerMil = mDistance /milsPerMil;
                sTime = timeFormat.format(timePerMil);           //Milliseconds to go, shown as a time
                if (sTime.length() > 9) {
                    sTime = sTime.substring(0,9);

                }
            }
            else {
                sTime = "--:--:--";
            }

            myEtaTime.setText(sTime);
        }

        TextView myBearingText = (TextView) findViewById(R.id.bearingText);
        // bearingText and degreeTextNav have no null check, so the navigation layout must contain
        // them.
        myBearingText.setText(String.format("%03d",convertDegreesToDefault(trackUnits,iBearing )));
        TextView myDegText = (TextView) findViewById(R.id.degreeTextNav);
        if (track != -1) {
            myDegText.setText(String.format("%03d", MainActivity.convertDegreesToDefault(trackUnits,track)));
        }
        else{
            myDegText.setText("---");
        }

        TextView myAltitudeThousandText = (TextView) findViewById(R.id.altitude_text_thousand);
        // Splits altitude in the chosen units for the two-part display, so 12,345 gives 12 and
        // 345.
        int altitudeThousands = convertAltitudeToDefault(altitudeUnits, altitude) /1000;
        if (myAltitudeThousandText !=null && navigate2 == true) {
            myAltitudeThousandText.setText(Integer.toString(altitudeThousands
            ));
        }

        TextView myAltitudeText = (TextView) findViewById(R.id.altitudeText);
        if (myAltitudeText != null && navigate2 == false) {
            myAltitudeText.setText(Integer.toString(convertAltitudeToDefault(altitudeUnits,altitude)
            ));
        }

        if (myAltitudeText != null && navigate2 == true) {

            myAltitudeText.setText(Integer.toString(MainActivity.convertAltitudeToDefault(altitudeUnits,altitude) - altitudeThousands * 1000
            ));
        }

        TextView myGroundSpeed = (TextView) findViewById(R.id.gspeedText);
        // speed -1 marks no speed and shows dashes.
        if (speed > -1) {
            myGroundSpeed.setText(Integer.toString(convertSpeedToDefault(speed)));
        } else {
            myGroundSpeed.setText("---");
        }

        TextView myDistance = (TextView) findViewById(R.id.distanceText);
        if (myDistance != null) {
            // Above 100 nm one decimal is shown, otherwise two; the test uses nautical miles
            // before unit conversion, so 150.25 shows as 150.3.
            if (mDistance > 100) {
                myDistance.setText(String.format("%6.1f", MainActivity.convertDistanceToDefault(mDistance)));
            } else {
                myDistance.setText(String.format("%6.2f", MainActivity.convertDistanceToDefault(mDistance)));
            }
        }
    }                       //Compares Current Track/Speed with the Bearing to sound right/left logic

    /**
     * Picks the layout by screen height: over 500 pixels the full one, otherwise the compact one,
     * which is why many views looked up later are checked for null. rangeHeight and rangeWidth
     * keep 40% of each dimension. The permission check runs before initGipsi does the rest of the
     * setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Obtain Screen Height/Width for Appearance/Disappearance Logic Settings
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight=display.getHeight();
        rangeHeight = screenHeight*.4;
        rangeWidth = screenWidth*.4;

        if(screenHeight >  500) {
            setContentView(R.layout.mainnew);
        }
        else{setContentView(R.layout.main_watch);}

        //Request Location Permissions
        permissionStatus = checkPermissions();
        initGipsi();
    }

    /**
     * Completes startup: confirms permission, restores saved state and options, starts
     * text-to-speech, loads the flight plan, opens the airport database and registers the GPS and
     * sensor listeners. A stored version that differs from the current one opens the welcome and
     * release-notes screens; onPause saves the current version, so they appear once after each
     * version change.
     */
    public  void initGipsi(){
        //Does Not Open Up Unless Permission Rights is Granted

        if (checkPermissions() != GRANTED) {
            // checkPermissions returns GRANTED only when location access is granted. The answer to the
            // request comes through onRequestPermissionsResult on this thread, so there is no wait
            // here; the check below follows at once.
        }//Permissions request in active
        // When neither the earlier check nor a fresh one reports GRANTED, the activity is asked to
        // finish.
        if ( permissionStatus != GRANTED &&  checkPermissions() != GRANTED) {
            System.runFinalization();
            finish(); }

        currentLocation = new Location("");
        gipsiUpTime = System.currentTimeMillis();

        // The package version read here is replaced just below by the PackageVersion string
        // resource, which must parse as an integer or valueOf throws.
        try {  versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String VFRversion=  getResources().getString(R.string.VFRversion);} catch (android.content.pm.PackageManager.NameNotFoundException e) {versionCode = 0;
        }
        //Set Manually Here
        versionCode=  Integer.valueOf(getResources().getString(R.string.PackageVersion));

        //**************************GET USER PREFERENCE SETTINGS************************************************
        //Get User Preference Items, getSharedPreference is persistant until application deleted or Preference Cleared
        mPrefs = getSharedPreferences("inflight", 0);   //0=Private Mode

        // These keys mirror what onPause writes; a first run gets zero times and positions, TYPE
        // as aircraft type and ??? as home.
        versionCodePref = mPrefs.getInt("version", 0);
        inflight = mPrefs.getInt("inflight", 0);
        takeOff = mPrefs.getLong("takeOffTime", 0);
        landing = mPrefs.getLong("landingTime", 0);
        takeoffLatitude = mPrefs.getInt("takeOffLat", 0);
        loggingType = mPrefs.getInt("loggingType", 0);
        takeoffLongitude = mPrefs.getInt("takeOffLon", 0);
        landingLatitude = mPrefs.getInt("landingLat", 0);
        landingLongitude = mPrefs.getInt("landingLon", 0);
        expireDate = mPrefs.getLong("expireDate", 0);
        aircraftType = mPrefs.getString("aircraftType", "TYPE");
        aircraftTail = mPrefs.getString("aircraftTail", "");

        homeIcao = mPrefs.getString("homeicao", "???");
        homeLat = mPrefs.getInt("homelat", 0);
        homeLon = mPrefs.getInt("homelon", 0);
        whoIsNavigating = mPrefs.getInt("whoisnavigating",0);          //used for flight plan/nearest
        fplActiveTbl[0] = mPrefs.getInt("fplactive", 0);
        fplActiveTbl[1] = mPrefs.getInt("nrstactive", 0);
        fplCount[1] = mPrefs.getInt("nrstcount",0);

        if(versionCodePref != versionCode) {
            Intent k = new Intent(this,
                    WelcomeScreen.class);
            startActivity(k);
        }

        Configuration config = getResources().getConfiguration();
                  aware = new Circ();
        mainCtx=this;                   //Provides Main Context Access to DB Function

        // Nearest's vor and ndb flags are cleared and its airport flag set before any nearest
        // search runs.
        Nearest.vor=false;
        Nearest.airport=true;
        Nearest.ndb=false;

        // The engine starts asynchronously; ttsActive becomes true only when onInit reports
        // SUCCESS, and the language is then set to the device locale.
        if (tts == null){
            ttsActive=false;
            tts = new TextToSpeech (this, new TextToSpeech.OnInitListener (){
                @Override
                        public void onInit ( int status){
                    if (status == TextToSpeech.SUCCESS) {
                        ttsActive = true;
                    }
                    if (tts == null) {
                        ttsActive = false;
                        Toast.makeText(MainActivity.this, "Voice Output Not Enabled in SETTINGS. Voice Disabled", Toast.LENGTH_LONG).show();
                    } else {
                        tts.setLanguage(Locale.getDefault());
                    }
                }  //OnInit
            } );       //TTS

        }

        // Keeps the plan count and active index within 0..199 before getFlightPlan below reloads
        // the lists.
        if (fplCount[0] > 199) fplCount[0]=199;     //Bound Check Just incase
        if (fplCount[0] < 0) fplCount[0]=0;
        //Check for Active Value Boundaries
        if (fplActiveTbl[0] > 199) fplActiveTbl[0]=199;
        if (fplActiveTbl[0] < 0) fplActiveTbl[0]=0;

        unitsPrefs = getSharedPreferences("units", 0);
        speedUnits = unitsPrefs.getInt("spd", 0);
        altitudeUnits = unitsPrefs.getInt("alt", 0);
        trackUnits = unitsPrefs.getInt("trk", 0);
        distanceUnits = unitsPrefs.getInt("dist", 0);
        orientation = unitsPrefs.getInt("orientation" ,0);
        powerSaver = unitsPrefs.getBoolean("powerSaver", false);

        // orientation 1 locks portrait, 2 landscape, and 0 lets the system decide.
        if(orientation==1){
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}

        if(orientation==2){
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
        if(orientation==0){
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        getFlightPlan(this);

        if(versionCodePref != versionCode) {
            Intent k = new Intent(this,
                    HelpDisplay.class);
            contextHelp=8; //Release Notes Every time
            startActivity(k);
        }

        //MAIN ACTIVITY STARTS UP HERE

        SharedPreferences mOptionPrefs = getSharedPreferences("Options", MODE_PRIVATE);

        emailAddress = mOptionPrefs.getString("email", null);
        gpsThreshold = mOptionPrefs.getString("gpsthreshold", "120");
        altCorrection = mOptionPrefs.getString("altcorrection", "0");
        loggingEnabled = mOptionPrefs.getBoolean("logging", false);
        pLoggingEnabled = mOptionPrefs.getBoolean("plogging", false);
        fling = mOptionPrefs.getBoolean("fling", true);

        //Set DefaultAccuracy Gate
        try {
            // Threshold in meters from the gpsthreshold option: a missing or non-numeric value
            // gives 155, then anything outside 10..300 becomes 55. So 120 stays 120, 5 and 500
            // become 55, and abc becomes 155.
            if (gpsThreshold != null) {
                accuracyThreshold = Integer.valueOf(gpsThreshold);  //Measured in Meters
            } else {
                accuracyThreshold = 155;
            }
        } catch (Exception e) {                                 //No Digit Entered
            accuracyThreshold = 155;
        }

        try {
            altitudeCorection = Integer.valueOf(altCorrection);
        }
        catch (Exception e){
            altitudeCorection=0;
        }

        //Limit Special Case
        if (accuracyThreshold < 10||accuracyThreshold > 300 ) accuracyThreshold = 55;      //Default Meters

        // The title shows the version code and the VFRversion string in small bold yellow text
        // through Html.fromHtml.
        setTitle(Html.fromHtml("<b><font color=\"yellow\"><small>VFR GPS Navigation(" + versionCode  + ") " +   getResources().getString(R.string.VFRversion)
                +" (C)2019</font></small></b>"));


        //Create a Database Helper Method + DB Creation+Open DB Files
        mDbHelper = new AirportDbAdapter.DataBaseHelper(this);

        // A failure to create the database only shows a toast, while a SQLException from opening
        // it is rethrown and ends startup with that exception.
        try {
            mDbHelper.createDataBase();
        } catch (Exception ioe) {
            Toast.makeText(this, "Main->Problem Creating DB, Skipping, email support@helpdesk.example if Persists\n" + ioe.getMessage(), Toast.LENGTH_LONG).show();
        }

        try {
            mDbHelper.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        takeOffCalendar = Calendar.getInstance();
        landingCalendar = Calendar.getInstance();
        etCalendar = Calendar.getInstance();              // Used for ET calculation

        TextView loggingStatus = (TextView) findViewById(R.id.inflight);
        TextView loggingTypeText = (TextView) findViewById(R.id.loggingType);

        // Shows Logging Disabled, Manual Logging or Automatic Logging from loggingEnabled and
        // loggingType; onResume repeats the same choice.
        if (loggingTypeText != null) {
            if (!loggingEnabled) {
                loggingTypeText.setText("Logging Disabled");
            } else {
                if (loggingType == 1) {
                    loggingTypeText.setText("Manual Logging");
                } else {
                    loggingTypeText.setText("Automatic Logging");
                }
            }
        }

        //Start up Mag Heading
        magHeading();

        // Register for GPS
        setupgps();       //Register for Updates

        // setupgps clears gpsOn when registration throws; this banner then tells the user, and
        // gpsSignal 500 keeps the displays in the no-GPS state.
        tempText =(TextView)findViewById (R.id.accuracyheading);
        if (tempText != null && gpsOn==false )
        {   tempText.setVisibility(View.VISIBLE);
            tempText.setText("GPS Not Available, Please check Location Settings");
            tempText.setBackgroundColor(Color.RED);
            gpsSignal=500;  }

        //Set Button Click Listeners
        setButtonClickListener();

        if(versionCodePref != versionCode) {
            Intent k = new Intent(this,
                    WelcomeScreen.class);
            startActivity(k);
        }

    }


    /**
     * Registers for GPS locations every 1000 ms with no minimum distance, and for NMEA sentences,
     * which supply a satellite count and an altitude that a location may lack. gpsOn is set first
     * and cleared if either registration throws, for instance without location permission.
     */
    void setupgps(){
        lm = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        ll = new MyLocationListener();
        gpsOn=true;
        try {
            lm.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, updateGps, (float) 0.0, ll);

            lm.addNmeaListener(new GpsStatus.NmeaListener(){

                @Override
                public void onNmeaReceived(long timestamp, String nmea) {
                    String [] nmeaArray;
                    float nmeaMeters;
                    // nmeaAge takes the sentence timestamp for every sentence, GGA or not.
                    nmeaAge=timestamp;
                    // Only GGA sentences from GPS or combined constellations are parsed. After
                    // splitting on commas, index 7 is the satellite count and index 9 the altitude
                    // in meters, so 12 satellites at 152.4 m set 12 and 500 ft. An empty count
                    // gives 0 and an empty altitude -1; a parse failure is printed and leaves the
                    // earlier value.
                    if(nmea.startsWith("$GNGGA")||nmea.startsWith("$GPGGA")){
                        try {
                            nmeaArray = nmea.split(",");
                            if (!nmeaArray[7].equals("")) {
                                nmeaSatellites = Integer.parseInt(nmeaArray[7]);
                            } else nmeaSatellites = 0;

                            //Field 9 of the GGA sentence is the altitude in meters
                            if (nmeaArray[9].equals("")) {
                                nmeaAlt = -1; //Indicate Not Valid
                            } else try {
                                nmeaMeters = Float.parseFloat(nmeaArray[9]);
                                nmeaAlt =  (int) (nmeaMeters * 3.2808399D);    //Convert to Feet

                            } catch (Exception e) {e.printStackTrace();
                            }
                        } catch (Exception e) {e.printStackTrace();
                               }
                    }
                }
                });
        } catch (Exception e) {
            gpsOn=false;
        }


    }

    /**
     * Appends one row to the logbook CSV, writing the header first when the file is new.
     * FLIGHT_LOG_POINT writes the current position, altitude and speed; any other value writes a
     * flight row from the stored takeoff and landing values. Times are in GMT, and landing is
     * reset to now on each call, replacing the time flightLog stored.
     */
    void postLogbookentry(int entryType) {

        if (!loggingEnabled) {
            return;      //Skip if Feature not in use
        }

        landing = System.currentTimeMillis();
        byte[] buffer;
        String csvHeader = null;
        boolean fileExists = (new File(outFileName)).isFile();

        try {

            if (!fileExists) {
                csvHeader = "Type, Tail#, Departure Date ,Time , Lat ,  Lon , Arrival Time , Lat ,  Lon , Elapsed Time" + "\r\n";
            }

            OutputStream f = new FileOutputStream(outFileName, true);                  //true for append
            if (csvHeader != null) {
                buffer = csvHeader.getBytes();
                f.write(buffer, 0, buffer.length);        //Write New File Header
            }
            // The cleared calendar starts at the epoch, so adding the flight's seconds and
            // formatting as HH:mm:ss gives a duration: takeoff 10:00:00 and landing 11:30:15 make
            // 5,415 s, shown as 01:30:15. Durations of 24 hours or more wrap around.
            landingCalendar.clear();
            landingCalendar.setTimeZone(TimeZone.getTimeZone("GMT")); //Use GMT Times in logbook

            String DateLanding, landingTime, etElapsed, DateTakeOff, takeoffTime;
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));  //Set to UTC/Zulu/GMT times in all cases

            landingTime = timeFormat.format(landing);
            DateLanding = dateFormat.format(landing);

            DateTakeOff = dateFormat.format(takeOff);
            takeoffTime = timeFormat.format(takeOff);

            // The cast applies to the millisecond difference before dividing, so the difference
            // must stay below 2^31 ms, about 24.8 days.
            landingCalendar.add(Calendar.SECOND, (int) (landing - takeOff) / 1000);
            etElapsed = timeFormat.format(landingCalendar.getTimeInMillis());

            if (entryType == FLIGHT_LOG_POINT) {
                buffer = (
                        "LogPoint" + "," + aircraftTail + "," + DateLanding + "," + landingTime + "," + GiIntToStr(latitude) + "," + GiIntToStr(longitude) + "," +
                                Integer.toString(altitude) + "," + Integer.toString((int) speed) + ",,," + "\r\n").getBytes();
            } else {
                buffer = (
                        aircraftType + "," + aircraftTail + "," + DateTakeOff + "," + takeoffTime + "," + GiIntToStr(takeoffLatitude) + "," + GiIntToStr(takeoffLongitude) + "," +
                                landingTime + "," + GiIntToStr(landingLatitude) + "," + GiIntToStr(landingLongitude) + "," + etElapsed + "\r\n").getBytes();

            }
            //Clear/Reset After Each Use The Values
            landingLatitude = landingLongitude = takeoffLatitude = takeoffLongitude = 0;
            // The four positions were zeroed just before this write, after the row text was built,
            // so the next flight starts from zero coordinates.
            f.write(buffer, 0, buffer.length);        //Write the Log Entry
            f.close();
        } catch (IOException e) {
            Toast.makeText(MainActivity.this, "Can not write to Log File\n", Toast.LENGTH_SHORT).show();
        }

    }      //Update Log File

    //TRACK LOGPOINTS
    static boolean pLoggingEnabled;

    /**
     * Appends the date, GMT time, position, altitude and speed to the track-point CSV, with a
     * spreadsheet HYPERLINK formula that opens the position in a map search. Positions go through
     * GiIntToStr, so they appear as decimal degrees. The clock tick calls it about every 10 s
     * while inflight is 1, and it also resets landing to now.
     */
    void postLogPointEntry() {
        if (!pLoggingEnabled) {
            return;      //Skip if Feature not in use
        }

        landing = System.currentTimeMillis();
        byte[] buffer;
        String csvHeader = null;
        boolean fileExists = (new File(outLogPointFileName)).isFile();

        if (!fileExists) {
            csvHeader = "Date,Time,Latitude,Longitude," + "Altitude"+ "," + "Speed" +",HyperLink to Google Map\r\n";
        }
        try {

            OutputStream f = new FileOutputStream(outLogPointFileName, true);                  //true for append
            if (csvHeader != null) {
                buffer = csvHeader.getBytes();
                f.write(buffer, 0, buffer.length);        //Write New File Header
            }

            String DateLanding, landingTime;
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));  //Set to UTC/Zulu/GMT times in all cases

            landingTime = timeFormat.format(landing);
            DateLanding = dateFormat.format(landing);

                buffer = (
                       DateLanding + "," + landingTime + "," + GiIntToStr(latitude) + "," + GiIntToStr(longitude)
                                + "," + Integer.toString(altitude) + "," + Integer.toString((int) speed) + ",=HYPERLINK(\"http://www.google.com/maps?q="
                               + GiIntToStr(latitude) + "%20" + GiIntToStr(longitude) + "\")\r\n"
                                             ).getBytes();

            f.write(buffer, 0, buffer.length);        //Write the Log Point
            f.close();
        } catch (IOException e) {
            Toast.makeText(MainActivity.this, e.getMessage() + "Can not write to Log File\n", Toast.LENGTH_SHORT).show();
        }

    }

    //Degrees * 10,000 to a decimal degree string
    String GiIntToStr(int value) {
        // Goes through Float, so about seven significant digits survive: 374215 gives 37.4215 and
        // -1222500 gives -122.25. Plan coordinates in degrees * 100,000 do not fit this scale.
        return Float.toString(Float.valueOf(Integer.toString(value)).floatValue() / 10000.0f);
    }

    /**
     * Takes the int as whole degrees and formats it as degrees:minutes:seconds text through
     * Location.convert.
     */
    String cvtDecLatTo(int value) {
        double d = value;
        String converted = Location.convert(d, Location.FORMAT_SECONDS);
        Location.convert(d, Location.FORMAT_SECONDS);
        return converted;
    }

    //Sends a file from external storage through the chosen mail app
    static void emailLog(Context context, String fileName, String subject) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        String storageDir = Environment.getExternalStorageDirectory().toString();
        try {
            if (emailAddress != null) {
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
            }
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "Your File is attached");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + storageDir + "/" + fileName));
            context.startActivity(Intent.createChooser(intent, "Export"));
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Paints the logging button for a flight start (1) or stop (0); in manual mode the text
     * invites a push. For 0 it also stores the current position and time as landing values, which
     * onResume triggers whenever inflight is 0. Other type values change nothing.
     */
    public void  flightLogPaint(int type){
        TextView loggingStatus = (TextView) findViewById(R.id.inflight);

        if ( type == 1) {
            if (loggingStatus != null) {
                if (loggingType == 1) {
                    loggingStatus.setText("Push to Stop Logging");
                    loggingStatus.setBackgroundColor(0xff000088);          //Dark Blue for Logging
                    loggingStatus.setBackgroundResource(R.drawable.rectangle_blue);
                } else {
                    loggingStatus.setText("Aircraft Logging On");
                    loggingStatus.setBackgroundColor(Color.BLUE);
                }
            }
        }

        if (type == 0) {
            landingLatitude = newlatitude;
            landingLongitude = newlongitude;
            landing = System.currentTimeMillis();
            if (loggingStatus != null) {
                if (loggingType == 1) {
                    loggingStatus.setText("Push to Start Logging");
                    loggingStatus.setBackgroundResource(R.drawable.rectangle_brown);
                } else {
                    loggingStatus.setText("Aircraft Logging Off");
                    loggingStatus.setBackgroundColor(0xff8b4513);     //Brown for Not logging
                }
            }
        }
    }

    /**
     * Called with 1, by the automatic speed rule or the manual button, to record takeoff time and
     * position, and with 0 to record landing and write the flight row. The button is painted
     * first, and the stop path writes nothing while logging is disabled, since postLogbookentry
     * checks that.
     */
    public void flightLog(int type) {   //Start (1) or stop (0) a logbook flight
        flightLogPaint(type);

        if (type == 1) {
            takeOff = System.currentTimeMillis();
            takeOffCalendar.setTimeInMillis(takeOff);

            takeoffLatitude = newlatitude;
            takeoffLongitude = newlongitude;

        }

        if (type == 0) {
            landingLatitude = newlatitude;
            landingLongitude = newlongitude;
            landing = System.currentTimeMillis();
            postLogbookentry(FLIGHT_START_STOP);
        }
    }                                        //Start or stop Logging
    //**************************************************************************************************************************************************

    public void  magHeading() {
        // Registers the orientation listener at the normal sensor rate; onPause unregisters it,
        // and onResume registers it again only when magText is set.
        myManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        myManager.registerListener(mySensorListener,
                myManager.getDefaultSensor(
                        Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Shows the azimuth of each orientation event, cut to whole degrees, in magText when that view
     * has been set. mags takes the event's array itself, and display errors are swallowed.
     */
    private final SensorEventListener mySensorListener = new
            SensorEventListener() {
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

                @Override
                public void onSensorChanged(SensorEvent event) {

                    if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                        mags = event.values;

                        try {
                            if (magText != null) {
                                magText.setText("MagHdg:" + Integer.toString((int) mags[0]) + (char) 0x00B0);

                            }
                        }catch(Exception e){}
                    }
                }
            };

    /**
     * Stops both countdown timers, sensor listening and GPS updates, then saves logging,
     * navigation and version state to the inflight preferences with commit, which writes before
     * returning. These keys are the ones initGipsi and onResume read back. The timers are created
     * by setupCountdowns in onResume, which the lifecycle runs before any pause.
     */
    @Override
    protected void onPause() {
        super.onPause();

        paintScreens.cancel();
        timeOutGps.cancel();
        myManager.unregisterListener(mySensorListener,myManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
        myManager.unregisterListener(mySensorListener,myManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
        myManager.unregisterListener(mySensorListener,myManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        lm.removeUpdates(ll);

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("version", versionCode);
        editor.putInt("loggingType", loggingType);
        editor.putInt("inflight", inflight);
        editor.putLong("takeOffTime", takeOff);
        editor.putLong("landingTime", landing);
        editor.putInt("takeOffLat", takeoffLatitude);
        editor.putInt("takeOffLon", takeoffLongitude);
        editor.putInt("landingLat", landingLatitude);
        editor.putInt("landingLon", landingLongitude);
        editor.putString("aircraftType", aircraftType);
        editor.putString("aircraftTail", aircraftTail);
        editor.putBoolean("logging", loggingEnabled);
        editor.putBoolean("plogging", pLoggingEnabled);
        editor.putLong("expireDate", expireDate);
        editor.putInt("whoisnavigating",whoIsNavigating);
        editor.putInt("fplactive",  fplActiveTbl[0]);
        editor.putInt("nrstactive",  fplActiveTbl[1]);
        editor.putInt("nrstcount",   fplCount[1]);
        editor.commit();
    }                            //Stash Away Logging/Nav Parms

    /**
     * Refreshes the labels for the selected destinations, reloads options, units and saved state,
     * restarts GPS updates and the two timers, and finally rereads the stored plan. getFlightPlan
     * at the end replaces the plan counts read here, and also the first plan entry when the file
     * can be read.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Current Active Nav Information Display
        TextView navigateText = (TextView) findViewById(R.id.navigate_text);

        // Index into the active list; an entry never filled is null and leaves the label as it
        // was.
        String navigateId = fplDestIcao[whoIsNavigating][fplActiveTbl[whoIsNavigating]];
        if (navigateText != null && navigateId != null) {
            navigateText.setText("SELECTED:" + navigateId);
        }

        navigateText = (TextView) findViewById(R.id.navigate);
        if (navigateText != null) {
            if (whoIsNavigating == 0) {
                navigateText.setText("NAV To: FPL");
          }
            if (whoIsNavigating == 1) {
                    navigateText.setText("NAV To: NRST");
            }
        }

         navigateText = (TextView) findViewById(R.id.nearest_text);
        // The nearest and plan labels show their own list's active entry, whichever list is
        // navigating, when that entry is not null.
        navigateId = fplDestIcao[1][fplActiveTbl[1]];
        if (navigateText != null && navigateId != null) {
            navigateText.setText("(" + navigateId + ")");
        }

         navigateText = (TextView) findViewById(R.id.fpl_text);
        navigateId = fplDestIcao[0][fplActiveTbl[0]];
        if (navigateText != null && navigateId != null) {
            navigateText.setText("(" + navigateId + ")");
        }

        //********************************************************************

        mOptionPrefs = getSharedPreferences("Options", MODE_PRIVATE);
        emailAddress = mOptionPrefs.getString("email", null);
        gpsThreshold = mOptionPrefs.getString("gpsthreshold", "120");
        altCorrection = mOptionPrefs.getString("altcorrection", "0");
        loggingEnabled = mOptionPrefs.getBoolean("logging", false);
        pLoggingEnabled = mOptionPrefs.getBoolean("plogging", false);
        fling=mOptionPrefs.getBoolean("fling",true);


        unitsPrefs = getSharedPreferences("units", 0);
        speedUnits = unitsPrefs.getInt("spd", 0);
        altitudeUnits = unitsPrefs.getInt("alt", 0);
        trackUnits = unitsPrefs.getInt("trk", 0);
        distanceUnits = unitsPrefs.getInt("dist", 0);
        orientation = unitsPrefs.getInt("orientation" ,0);

    // A non-numeric altitude correction falls back to 0, as in initGipsi.
    try {
        altitudeCorection = Integer.valueOf(altCorrection);
    }
        catch (Exception e){
        altitudeCorection=0;}

        //*****************************************************************
        mPrefs = getSharedPreferences("inflight",0); //0=Private Mode



        whoIsNavigating = mPrefs.getInt("whoisnavigating",0);          //used for flight plan/nearest plan
        fplActiveTbl[0] = mPrefs.getInt("fplactive",0);
        fplActiveTbl[1] = mPrefs.getInt("nrstactive",0);
        fplCount[1] = mPrefs.getInt("nrstcount",0);

        versionCodePref = mPrefs.getInt("version", 0);
        inflight = mPrefs.getInt("inflight", 0);
        takeOff = mPrefs.getLong("takeOffTime", 0);
        landing = mPrefs.getLong("landingTime", 0);
        takeoffLatitude = mPrefs.getInt("takeOffLat", 0);
        takeoffLongitude = mPrefs.getInt("takeOffLon", 0);
        landingLatitude = mPrefs.getInt("landingLat", 0);
        landingLongitude = mPrefs.getInt("landingLon", 0);
        aircraftType = mPrefs.getString("aircraftType", "");
        // fplCnt, fplLat, fplLon, airport and icao are read here, though onPause does not write
        // them.
        fplCount[0] = mPrefs.getInt("fplCnt", 0);
        fplCount[1] = mPrefs.getInt("nrstcount",0);
        fplActiveTbl[1] = mPrefs.getInt("nrstactive",0);
        fplDestLat[0][0] = mPrefs.getInt("fplLat", 0);
        fplDestLon[0][0] = mPrefs.getInt("fplLon", 0);
        airportDesc = mPrefs.getString("airport", "");

        sIcao = mPrefs.getString("icao", " ");
        // Defaults differ from initGipsi: home ICAO 533 here against ??? there, and an empty
        // aircraft type against TYPE.
        homeIcao = mPrefs.getString("homeicao","533");
        // With no stored home position, the current position (degrees * 10,000) is used, scaled to
        // the plan's degrees * 100,000.
        homeLat = mPrefs.getInt("homelat", latitude * 10);
        homeLon = mPrefs.getInt("homelon", longitude * 10);
        currentLocation = new Location("");

        //***************************************************************
        try {
            // onPause removed GPS updates, so they are requested again here with a listener of
            // this screen's own, in place of the one the last screen to start left in ll.
            if (lm != null) {
                lm.removeUpdates(ll); ll = new MyLocationListener();
                lm.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, updateGps, (float) 0.0, ll);
            }
        } catch (Exception e) {
            ;
        }

        // New timers are created and started on each resume; onPause cancelled the previous ones.
        setupCountdowns();

        //****************************************************************************************
        TextView loggingTypeText = (TextView) findViewById(R.id.loggingType);
        if (loggingTypeText != null) {
            if (!loggingEnabled) {
                loggingTypeText.setText("Logging Disabled");
            } else {
                if (loggingType == 1) {
                    loggingTypeText.setText("Manual Logging");
                } else {
                    loggingTypeText.setText("Automatic Logging");
                }
            }
        }
            if (magText != null) magHeading();

        //Set Color for Remembered Logging State
        flightLogPaint(inflight);

        // When inflight is 0, flightLogPaint above has just stored the current position and time
        // as landing values.
        getFlightPlan(this);

    }
//**************************************************************************************************************************************************
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The speech engine is released here, so speakit must not run after this.
        if (tts != null)tts.shutdown();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * Serializes both lists into one fixed 20,000-byte private file and writes a CSV copy of the
     * plan list to external storage. Each entry is latitude and longitude as big-endian ints, 4
     * ICAO bytes and 30 description bytes, 42 bytes in all; 200 entries plus a count make 8,404
     * bytes per list and 16,808 for both, and the rest is written as zeros. getFlightPlan reads
     * the same layout, so the two must change together.
     */
    public static void saveFlightPlan(Context context){

        String FILENAME_TYPE_A = destinationListFileName;

        //Create A document for Archiving File Source
        String[] fplArray = new String[200];

        //Each entry is Lat(4) + Lon(4) + ICAO(4) + Desc(30), both lists plus their counts
        ByteBuffer bufferA = ByteBuffer.allocate(20000);
        ByteBuffer bufferICAO = ByteBuffer.allocate(4);
        ByteBuffer bufferDESC = ByteBuffer.allocate(30);//Write Buffers for ICAO/Desc

        for (int icount = 0; icount< 200; icount++) {
            bufferA.putInt(fplDestLat[0][icount]);
            bufferA.putInt(fplDestLon[0][icount]);
            String icao = fplDestIcao[0][icount];
            if (icao==null){
                icao="    ";
            }
            // ICAO codes are cut or padded with spaces to exactly 4 characters: ABCDE becomes ABCD
            // and AB becomes AB followed by two spaces.
            if (icao.length() > 4) {
                icao = icao.substring(0, 4);
            }

            if (icao.length() < 4) {
                icao = icao + "    ".substring(0, 4-icao.length());
            }



            bufferICAO.clear();
            bufferDESC.clear();
            bufferICAO.put(icao.getBytes());
            // A null description is replaced in the array itself by a single space.
            if (fplDestDesc[0][icount]==null){
                fplDestDesc[0][icount] = " ";
            }
            // The description slot is first filled with 30 spaces and then overwritten from the
            // start, so shorter text ends in spaces. Text over 30 bytes makes put throw before
            // writing anything, which is logged and leaves the slot blank.
            bufferDESC.put("                              ".getBytes());
            bufferDESC.position(0);
            try{
                bufferDESC.put(fplDestDesc[0][icount].getBytes());}
                catch(Exception e){ Log.e("Save fpl error=", e.toString());}
            bufferICAO.position(0);
            bufferDESC.position(0);
            bufferA.put(bufferICAO);
            bufferA.put(bufferDESC);
            //ASCII Version of the Flight Plan
            fplArray[icount] =icao+ "," +
                    Integer.toString(fplDestLat[0][icount]) + "," +
                    Integer.toString(fplDestLon[0][icount]) + "," +
                    fplDestDesc[0][icount];
        }
        // The plan count follows the 200 plan entries, before the nearest list starts.
        bufferA.putInt(fplCount[0]);
        //Nearest Fpl
        for (int icount = 0; icount< 200; icount++) {
            bufferA.putInt(fplDestLat[1][icount]);
            bufferA.putInt(fplDestLon[1][icount]);
            String icao = fplDestIcao[1][icount];
            if (icao==null){
                icao="    ";
            }
            if (icao.length() < 4) {
                icao = icao + "    ".substring(0,4-icao.length());
            }

            if (icao.length() > 4) {
                icao = icao.substring(0, 4);
            }


            bufferICAO.clear();
            bufferDESC.clear();
            bufferICAO.put(icao.getBytes());
            bufferDESC.put("                              ".getBytes());
            bufferDESC.position(0);
            // In the nearest list a null description is replaced in the array by a 30-character
            // placeholder, and an over-long one is written as blanks.
            if (fplDestDesc[1][icount]==null)fplDestDesc[1][icount] = "123456789012345678901234567890";
            String thistest =fplDestDesc[1][icount];
            try{
                bufferDESC.put(fplDestDesc[1][icount].getBytes());}
            catch(Exception e){ bufferDESC.put("                              ".getBytes());}
            bufferICAO.position(0);
            bufferDESC.position(0);
            bufferA.put(bufferICAO);
            bufferA.put(bufferDESC);
        }

        bufferA.putInt(fplCount[1]);

        //Set Up the Media Writes
        try {
            // openFileOutput in private mode replaces the whole file; a failure shows a toast and
            // the CSV copy is still written. That copy lists only the first fplCount[0] entries,
            // with coordinates as the raw degrees * 100,000 integers.
            FileOutputStream outputStream_ = context.openFileOutput(FILENAME_TYPE_A, Context.MODE_PRIVATE);
            outputStream_.write(bufferA.array());
            outputStream_.close();
        }
        catch (Exception e){  Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }

        //Write an ascii version of the Flight Plan
        writeAscii(context, Environment.getExternalStorageDirectory()+destinationCsvListFileName,fplArray, fplCount[0]);
    }


    /**
     * Writes the first icount strings of sbuffer to the file, each followed by CRLF, replacing any
     * earlier content. An open failure shows a toast and writes nothing; a write failure shows a
     * toast and stops at that line, and the file is closed afterwards.
     */
    public static void writeAscii(Context context, String filename,String[] sbuffer, int icount) {
        OutputStream f;
                  try {
                     f= new FileOutputStream(filename);
                  }catch(Exception e){Toast.makeText(context, e.toString()+"in Write Ascii()",Toast.LENGTH_LONG).show(); return;}

            for (int nCount = 0; nCount < icount; nCount++) {
                String s = sbuffer[nCount] + "\r\n";        //new line
                try {
                    f.write(s.getBytes());}
                catch (Exception e){Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                break;}
            }

        //close the file.
        try {
            f.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads up to maxCount lines into sbuffer and returns how many were read. For a 3-line file
     * and maxCount 10 it fills entries 0 to 2, stores null in entry 3 and returns 3; a file of
     * maxCount lines or more returns maxCount. A file that cannot be opened, or a failed close,
     * returns 0, and a read error stops early with a toast.
     */
    static int readAsciiLine(Context context, String InDataFile,String[] sbuffer, int maxCount){

        BufferedReader f = null;
        LineNumberReader lineNumberReader = null;
        int linecount; //declare it here
        linecount=0;

        try{      f = new BufferedReader(new FileReader(InDataFile));
            lineNumberReader = new LineNumberReader(f);         //Read one line at a time
        }

        catch (Exception e){
            return linecount; }                                //If Unable To Read, Leave ARRAY Empty

        for (linecount = 0; linecount < maxCount; linecount++){
            try{sbuffer[linecount] = lineNumberReader.readLine();
                if (sbuffer[linecount] == null)break;}
            catch (Exception e){Toast.makeText(context, e.toString()+ String.valueOf(linecount), Toast.LENGTH_LONG).show();
                break;}
        }

        try{f.close();
            lineNumberReader.close();
            return (linecount);}
        catch (IOException e) {Toast.makeText(context, "readAscii Close Error"+e.toString()+ String.valueOf(linecount),Toast.LENGTH_LONG).show();
        }
        return 0;
    }
    //reads a whole text file from external storage into a string
    static String readAsciiString(Context context, String InDataFile) {

        // The name is resolved against the external storage root, and the bytes from one read into
        // an array sized by File.length are decoded with the platform charset. A file that cannot
        // be opened or closed yields this 0 and CRLF text instead of its content.
        String zero = "0\r\n";      //Returned when the file cannot be read
        //Get the SDCard directory.
        File sdcard = Environment.getExternalStorageDirectory();
        //Get the text file
        File file = new File(sdcard, InDataFile);

        byte[] text = new byte[(int) file.length()];  //Allocate just Enough
        InputStream f;
        try {
            f = new FileInputStream(file);
            try {
                int i = f.read(text);
            } catch (Exception e) {
            }
            try {
                f.close();
            } catch (IOException e) {
                return zero;
            }      //Return 0
        } catch (Exception e) {
            return zero;
        } //return 0

        return new String(text);
    }


    /**
     * Writes the plan list as ICAO, latitude, longitude and description lines to vfrdests.txt on
     * external storage, turning the stored degrees * 100,000 into decimal degrees, so 3750000
     * becomes 37.5. The export menu item calls it and then shares that file.
     */
    static void createFplFile (Context context) {


        //Create A document for Archiving File Source
        String[] fplArray = new String[200];

        for (int icount = 0; icount< fplCount[0]; icount++) {

            fplArray[icount] =fplDestIcao[0][icount]+ "," +
                    Float.toString((float)fplDestLat[0][icount]/100000) + "," +        //LatFloat
                    Float.toString((float)fplDestLon[0][icount]/100000) + "," +        //Lon Float
                    fplDestDesc[0][icount];
        }

        //Set Up the Media Writes
        writeAscii(context, Environment.getExternalStorageDirectory()+"/vfrdests.txt",fplArray, fplCount[0]);
    }

    /**
     * Replaces the plan list from a CSV of ICAO, latitude, longitude and description per line,
     * then saves it. A line with fewer than 4 fields becomes an ERR! entry; split drops trailing
     * empty fields, so ABCD,37.5,-122.25, counts as 3. ABCD,37.5,-122.25,Field stores 3750000 and
     * -12225000. On any exception, such as a bad number, a toast is shown and the method returns
     * with the count unchanged, though earlier lines are already in the arrays.
     */
    public static void ImportFlightPlan(Context context,String fplFileName) {
        String rdCSV;
        int lines;
        try {
            File file = new File(fplFileName);
            FileReader fr = new FileReader(file);
            LineNumberReader ln = new LineNumberReader(fr);

            lines=0;

            while (true) {
                rdCSV = ln.readLine();
                if(rdCSV == null){
                    break;
                }
                String[] fields = rdCSV.split (",");

                if (Array.getLength(fields) < 4){
                    fplDestIcao [0][lines] = "ERR!";
                    fplDestLat [0][lines] = 0;
                    fplDestLon [0][lines]= 0;
                    fplDestDesc [0][lines] = "Bad Line->too few entries";
                }else {

                    if (!fields[0].isEmpty()) {

                        fplDestIcao [0][lines] = fields[0];
                    }
                    else {
                        fplDestIcao [0][lines] = "";
                    }

                    fplDestLat [0][lines] =  (int)(Float.parseFloat (fields[1]) *100000.0f) ;
                    fplDestLon [0][lines]  = (int)(Float.parseFloat (fields[2]) *100000.0f);
                    // Descriptions are cut to 30 characters and then padded with spaces to 30.
                    if (fields[3].length() > 29) {
                        fields[3] = fields[3].substring(0, 30);            //Limiting text to 30 characters
                    }
                    fplDestDesc [0][lines]  = String.format("%-30s", fields[3]);

                    }
                lines++;
            }               //End of While Scan Thru File
            ln.close();
        } catch (Exception e) {
            String t = e.toString();
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            return ;
        }

        fplCount[0] = lines;

        saveFlightPlan(context);   //Update the local Flight Plan

    }

    /**
     * Loads both lists from the private file written by saveFlightPlan, reading the same 42-byte
     * entries and counts in the same order. The file goes in one read call into a zeroed
     * 20,000-byte buffer, so an empty file yields zero coordinates and counts, with ICAO and
     * description strings of NUL characters, rather than an error. A missing file is created empty
     * and both counts and active indexes are reset to 0.
     */
    public static void getFlightPlan(Context context){

        ByteBuffer bufferImport = ByteBuffer.allocate(20000);
        byte[] bufferICAO = new byte[4];
        byte[] bufferDESC = new byte[30];
        int icount;

        String FILENAME_TYPE_A = destinationListFileName;
        InputStream inputStream_;

        //Opens Stored Flight Plan, Creates one if none
        try {
            inputStream_ = context.openFileInput(FILENAME_TYPE_A);
            int i = inputStream_.read(bufferImport.array());       //Read File
            inputStream_.close();

            for (icount = 0; icount < 200; icount++) {
                fplDestLat[0][icount] = bufferImport.getInt();
                fplDestLon[0][icount] = bufferImport.getInt();
                bufferImport.get(bufferICAO, 0, 4);
                bufferImport.get(bufferDESC, 0, 30);
                fplDestIcao[0][icount] = new String(bufferICAO);
                fplDestDesc[0][icount] = new String(bufferDESC);
            }

            fplCount[0] = bufferImport.getInt();

            //Read Nearest
            for (icount = 0; icount < 200; icount++) {
                fplDestLat[1][icount] = bufferImport.getInt();
                fplDestLon[1][icount] = bufferImport.getInt();
                bufferImport.get(bufferICAO, 0, 4);
                bufferImport.get(bufferDESC, 0, 30);
                fplDestIcao[1][icount] = new String(bufferICAO);
                fplDestDesc[1][icount] = new String(bufferDESC);
            }

            fplCount[1] = bufferImport.getInt();

        } catch (Exception e) {
            try {
                FileOutputStream outputStream_2 = context.openFileOutput(FILENAME_TYPE_A, Context.MODE_PRIVATE);
                outputStream_2.close();
            } catch (Exception f) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
            fplCount[0] = fplCount[1] = 0;
            fplActiveTbl[0] = fplActiveTbl[1] = 0;
        }
    }    //Read Prior FP or Build New Array, populate

    /**
     * Inserts a destination at whatIndex in list whatList (0 plan, 1 nearest), shifting later
     * entries up one slot, and saves. An index past the end is moved to the end, and a list
     * already at 199 is refused with a toast, so this method never grows a list past 199.
     * Inserting at 1 into 3 entries moves entries 3, 2 and 1 to 4, 3 and 2, then fills 1. The
     * description is padded to 30 and cut to 29 characters, and the ICAO trimmed and cut to 4.
     */
    public static void addAirport(Context context,String desc,String icao, int destLat, int destLon, int whatIndex, int whatList)
    {
        //Verify index inbounds
        if (whatIndex>fplCount[whatList]) whatIndex=fplCount[whatList];

        if (fplCount[whatList] >=199){
            fplCount[whatList]= 199;
            Toast.makeText( context, "Flight Plan Full\nClear or Delete to Add More", Toast.LENGTH_LONG).show();
           return ;
        }

        //Copy array if inserting at non-end location
        if(whatIndex!= fplCount[whatList]) {
            for (int i = fplCount[whatList]; i >= whatIndex; i--)    //Push Out Array if needed
            {
                fplDestIcao[whatList][i + 1] = fplDestIcao[whatList][i];
                fplDestLat[whatList][i+1] = fplDestLat[whatList][i];
                fplDestLon[whatList][i+1] = fplDestLon[whatList][i];
                fplDestDesc[whatList][i+1] = fplDestDesc[whatList][i];
            }
        }

        fplCount[whatList]++;

        //Updates Values with New Location
        sIcao=icao;
        sIcao = sIcao.trim();
        desc = String.format("%-30s",desc);     //Adjust Length
        desc = desc.substring(0, 29);
        // airportDesc, sIcao, destLatitude and destLongitude also take the new entry's values.
        airportDesc = desc;
        fplDestDesc[whatList][whatIndex] = desc;
        fplDestLat[whatList][whatIndex] = destLatitude = destLat;
        fplDestLon[whatList][whatIndex] = destLongitude = destLon;

        //ICAO codes are stored with at most 4 characters
        if (sIcao.length() > 4) {
            fplDestIcao[whatList][whatIndex] = sIcao.substring(0, 4);
        }else{
            fplDestIcao[whatList][whatIndex] = sIcao;
        }
        saveFlightPlan(context);
    }

    /**
     * Overwrites plan entry whatIndex in place, without changing the count or shifting, then
     * saves. The description is padded to 30 characters but not cut, so saveFlightPlan writes a
     * longer one as blanks; the ICAO is stored as given and cut to 4 only in the saved file.
     */
    public static void storeAirport(Context context,String desc, String icao, int destLat, int destLon, int whatIndex)      {

        //Store Fpl Entry In Memory
        fplDestLat[0][whatIndex] = destLat;
        fplDestLon[0][whatIndex] = destLon;


        fplDestDesc[0][whatIndex] = String.format("%-30s",desc);     //Adjust Length

        fplDestIcao[0][whatIndex] = icao;
        saveFlightPlan(context);
    }

    //**************************************************************************************************************************************************
   public void setButtonClickListener(){

 // Attaches the main page's click handlers. The menu, exit, help, moving map, instruments,
 // navigate, plan and nearest views are used without a null check, so any layout this activity
 // loads must contain them; only the two logging views are optional.
 TextView textMenuLamp =(TextView)findViewById   (R.id.menu);
     // Radios opens only when the active list has entries; an empty list shows a toast instead.
     textMenuLamp.    setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {if(fplCount[whoIsNavigating] == 0) {Toast.makeText(MainActivity.this, "Please Select Airport in NEAREST or FPL", Toast.LENGTH_LONG).show();return;}
                Intent y = new Intent(MainActivity.this, Radios.class);
                startActivity(y);
            }
        });

        TextView textViewInFlight = (TextView) findViewById(R.id.inflight);
        if (textViewInFlight != null) {
            textViewInFlight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The logging button acts only with logging enabled and in manual mode; in
                    // automatic mode a click does nothing, and the speed rule in the location
                    // listener sets inflight.
                    if (!loggingEnabled) {
                        Toast.makeText(MainActivity.this, "Flight Logging Not Enabled in Preferences", Toast.LENGTH_LONG).show();
                    } else {
                        if (loggingType == 1) {
                            if (inflight != 0) {
                                inflight = 0;
                            }
                            else {
                                inflight = 1;
                            }
                            flightLog(inflight);
                            if (!loggingEnabled)
                                Toast.makeText(MainActivity.this, "Flight Logging Not Enabled in Preferences", Toast.LENGTH_LONG).show();

                        }
                    }
                }
            });
        }

        TextView textViewLoggingType = (TextView) findViewById(R.id.loggingType);
        if (textViewLoggingType != null) {
            textViewLoggingType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loggingEnabled) {
                        Toast.makeText(MainActivity.this, "Flight Logging Not Enabled in Preferences", Toast.LENGTH_LONG).show();
                    } else {
                        TextView loggingStatus = (TextView) findViewById(R.id.inflight);
                        TextView loggingTypeTwo = (TextView) findViewById(R.id.loggingType);
                        if (loggingStatus != null) {
                            // Switching modes repaints the button without touching inflight, so a
                            // flight open at the switch stays open.
                            if (loggingType == 0) {

                                loggingType = 1;
                                loggingTypeTwo.setText("Manual Logging");
                                loggingStatus.setText("Push to Start Logging");
                                loggingStatus.setBackgroundResource(R.drawable.rectangle_brown);

                            } else {
                                loggingType = 0;
                                loggingTypeTwo.setText("Automatic Logging");
                                loggingStatus.setText("Aircraft Logging Off");
                                loggingStatus.setBackgroundResource(0);     //Remove Resource
                                loggingStatus.setBackgroundColor(0xff8b4513);     //Brown for Not logging
                            }

                        }
                    }           //Logging Enabled
                }
            });
        }

        TextView view = (TextView) findViewById (R.id.exitgipsi);
                view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit finishes the activity, and onPause then saves state as on any other pause.
                finish();
                System.runFinalization();
            }
        });


                 TextView viewhelp = (TextView) findViewById(R.id.help);
                   viewhelp.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                contextHelp=0;       //Top of html list
                Intent y = new Intent(MainActivity.this, HelpDisplay.class);
                startActivity(y);
            }
        });


                    TextView mm_click = (TextView) findViewById(R.id.mmClick);
           mm_click.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                //Check Flight Plan any Available for Lat/Lon
                if (fplCount[whoIsNavigating] == 0) {
                    Toast.makeText(MainActivity.this, "Please Set Nearest or Flight Plan", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent y = new Intent(MainActivity.this, MovingMap.class);
                startActivity(y);
            }
        });
            //Top of the Main Page
           TextView imstruments_click = (TextView) findViewById(R.id.instruments);
             imstruments_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent y = new Intent(MainActivity.this,
                        ViewLocation.class);
                startActivity(y);
            }
            });


              LinearLayout navClick = (LinearLayout) findViewById(R.id.navigate_ll);
              navClick.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Navigate opens only if the active list has entries, with navigate2 false for the
                // single altitude field there.
                if (whoIsNavigating == 0) {//Navigating the Flight Plan
                    if (fplCount[0] > 0) {
                        Intent y = new Intent(MainActivity.this, Navigate.class);
                        navigate2 = false;
                        startActivity(y);
                    } else {
                        Toast.makeText(MainActivity.this, "No Flight Plan-Please Create Flight Plan or Touch NRST", Toast.LENGTH_LONG).show();
                    }
                }
                if (whoIsNavigating == 1) {
                    if (fplCount[1] > 0) {
                        navigate2 = false;
                        Intent y = new Intent(MainActivity.this, Navigate.class);
                        startActivity(y);
                    } else {
                        Toast.makeText(MainActivity.this, "No Nearest List, Wait for GPS", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

              LinearLayout fplClick = (LinearLayout) findViewById(R.id.fplClick);
              fplClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent y = new Intent(MainActivity.this, ViewFlightPlan.class);
                startActivity(y);
            }
        });

              LinearLayout nearestClick = (LinearLayout) findViewById(R.id.nearest_ll);
              nearestClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                nearestFlag = false;
                Intent y = new Intent(MainActivity.this, Nearest.class);
                startActivity(y);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is inflated only when the running activity's local class name is exactly
        // MainActivity; otherwise false hides it.
        super.onCreateOptionsMenu(menu);
        if (this.getLocalClassName().equals("MainActivity") == false) {
            return false;
        }
        // Create a New Menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // Export writes vfrdests.txt first and then shares it; the other items delete or share
            // the two CSV logs, or open help, options or the log viewer.
            case R.id.export_fpl:
                createFplFile(this);
                emailLog(MainActivity.this,"vfrdests.txt","vfrdests.txt");
                return true;

            case R.id.import_fpl:
                 Toast.makeText(this, "Please see Release Notes", Toast.LENGTH_LONG).show();
                 contextHelp=1;
                 Intent y = new Intent(this,
                    HelpDisplay.class);
                  startActivity(y);
                 return true;

           // Deleting a log only removes the file; the next entry recreates it with a header.
           case R.id.delete_logbook:
               File delete = new File(outFileName);
               if (delete.isFile()) delete.delete();
               return true;

            case R.id.delete_logpoints:
             delete = new File(outLogPointFileName);
             if (delete.isFile()) delete.delete();
             return true;
        case R.id.email_logbook:
                        emailLog(MainActivity.this,"flightlog.csv","flightlog.csv");
                        return true;

        case R.id.email_logpoint:
                emailLog(MainActivity.this,"flightlogpoints.csv","flightlogpoints.csv");
                return true;

         case R.id.preferences:
                        Intent i = new Intent(this,
                                Options.class);
                        startActivity(i);
                        return true;


        case R.id.email_us:
        {
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("plain/text");

                try {
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Email for Support on VFRLog");
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, "Please Type Your Question(s) Here:");
                        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                        startActivity(Intent.createChooser(intent, "Send Us Email"));
                }catch (Exception e){
                        Toast.makeText(this,e.toString(),Toast.LENGTH_LONG).show();

                }
                        return true;
        }

        case R.id.view_logbook:
                Intent v = new Intent(this,
                        ViewLog.class);
                startActivity(v);
                 return true;

            case R.id.help_settings:
                contextHelp=6;
                Intent x = new Intent(this,
                         HelpDisplay.class);
                startActivity(x);
            return true;

        default:
            return super.onMenuItemSelected(featureId, item);
        }
    }




        //Separate Class For Service Type Flag
        public class MyLocationListener implements LocationListener {
        /**
         * Turns each location update into the shared position, speed, track and altitude fields,
         * drives automatic logbook start and stop, and refreshes the six-pack and navigation views
         * when they are on screen. Updates are ignored while gpsOn is false.
         */
        public void onLocationChanged(Location loc) {
            if (gpsOn==false) return;


            // Tells sevenSecondWork that an update arrived since its last run.
            locationChanged = true;        //Update Location

            long gpsTimePrior = gpsTime;                //Use to Compare Current With new GPS
            gpsTime = loc.getTime();                    //Corrected GPS Fix Time

            if (loc != null) {
            timeOfLastGpsFix=System.currentTimeMillis();      //Sys Time
                // Without a reported accuracy, the satellite count held from earlier updates or
                // ticks gives an estimate: more than 5 gives 55, 4 or 5 gives 75, fewer gives 100.
                if (loc.hasAccuracy()) {                          //Assign for main timer comparison
                    gpsSignal = loc.getAccuracy();
                } else if (satellites > 5) {
                    gpsSignal = 55.0f;
                } else if (satellites > 3) {
                    gpsSignal = 75.0f;
                } else {gpsSignal = 100.0f;}

                paintStatus(R.id.accuracyheading);

                if (loc != null) {
                    // currentLocation.set copies the location into the existing object, and the
                    // satellites value is then read from its extras.
                    currentLocation.set(loc);
                    satellites = currentLocation.getExtras().getInt("satellites");
                }    //Actual GPS Update

                // Positions are stored as degrees * 10,000, truncated toward zero: 37.42159
                // becomes 374215.
                newlatitude = (int) (loc.getLatitude() * 10000);
                newlongitude = (int) (loc.getLongitude() * 10000);

                // Speed updates only for readings more accurate than the threshold; m/s times
                // 1.944 gives knots, so 10 m/s is 19.4 kt. A poorer reading keeps the previous
                // speed.
                if (loc.hasSpeed() && gpsSignal < accuracyThreshold) {
                    speed = newspeed = loc.getSpeed() * 1.9438444924406046;
                }     //Knots

                // Automatic logging has a gap between its limits: below 5 kt an open flight
                // closes, above 30 kt a new one opens, and between them nothing changes. Both
                // rules need accuracy under the threshold.
                if (loggingType == 0 && newspeed < 5 && inflight == 1 && gpsSignal < accuracyThreshold) {
                    inflight = 0;
                    flightLog(inflight);    //Turn Logging Off
                }

                if (loggingType == 0 && newspeed > 30 && inflight == 0 && gpsSignal < accuracyThreshold) {
                    inflight = 1;
                    flightLog(inflight);    //Turn Logging On
                }

                if (loc.hasBearing() && newspeed > 2.0) {
                    // getBearing is a true bearing, and subtracting the declination gives
                    // magnetic, wrapped into 0..359. At 2 kt or less, or without a bearing, -1
                    // marks no track.
                    newtrack = (int) (loc.getBearing() + 360 - magDeviation) % 360;
                } else {
                    newtrack = -1;
                    track = -1;
                }

                // GPS altitude in feet plus the correction, taken only from a reading under the
                // threshold; a negative result counts as missing. 300 m with a 50 ft correction
                // gives 984 + 50 = 1,034 ft.
                if (loc.hasAltitude() && gpsSignal < accuracyThreshold) {
                    newaltitude = altitudeCorection +  (int) (loc.getAltitude() * 3.2808399D);        //Meters to Feet
                    if (newaltitude < 0) {
                        newaltitude = -1;
                    }
                } else {
                    newaltitude = -1;
                }

                // A missing GPS altitude falls back to the NMEA altitude; when both are missing,
                // altitude keeps its old value.
                if (newaltitude >-1 ){
                    altitude = newaltitude;
                }else if (nmeaAlt>-1){
                    altitude =nmeaAlt;
                } //Show from nmea Processing

                // gpsShowPage is set false at the start of this block and true at its end and by
                // sevenSecondWork, so the condition holds for each update that gets this far.
                if (gpsShowPage || newlatitude != latitude || newlongitude != longitude || newtrack != track || newspeed != speed) {   //Update Called Screens with Current Information
                    gpsShowPage = false;
                    latitude = newlatitude;
                    longitude = newlongitude;
                    speed = newspeed;
                    // Only a positive new track replaces track; 0 or the -1 marker keep the
                    // previous one.
                    if (newtrack > 0) {
                        track = newtrack;
                    }

                    unitsChanged = false;

                    // groundspeedtext exists only on the six-pack page, and its presence gates
                    // this whole display update.
                    TextView myDegText = (TextView) findViewById(R.id.groundspeedtext);    //Only on the Six Pack page
                    if (myDegText != null) {

                        myDegText = (TextView) findViewById(R.id.degText);        //Display current Track

                        if (track == -1) track = 0;
                        //Create a trackPrint
                        if (trackUnits == 0) {         //Magnetic Track
                            trackPrint = track;
                        }
                        if (trackUnits == 1) {           //True Track
                            trackPrint = (int) ((float) track + magDeviation);
                            if (trackPrint < 0) trackPrint = 360 + trackPrint;
                        }

                        if(track < 0) track = 360-track;

                        String mysub;
                        // Color marks freshness: yellow for a track from this update, red dashes
                        // when this update has none.
                        if (newtrack != -1)    //New
                        {
                            mysub = Integer.toString(track);
                            myDegText.setTextColor(Color.YELLOW);
                        } else {
                            myDegText.setTextColor(0xeeff0000);
                            mysub = "---";
                        }
                        // Zero-pads the track to three digits: 7 becomes 007 and 45 becomes 045;
                        // dashes are left as they are.
                        if (mysub.contains("-") == false) {
                            if (mysub.length() == 1) {
                                mysub = "00" + mysub;
                            } else {
                                if (mysub.length() == 2) {
                                    mysub = "0" + mysub;
                                }
                            }
                        }
                        myDegText.setText(mysub);
                        // displaySpeedAltitudeTrack then rewrites degText with the unit-converted
                        // track when moving faster than 2 kt.
                        displaySpeedAltitudeTrack();
                        paintStatus(R.id.accuracy);

                        }
                    if ((TextView) findViewById(R.id.directionText) != null) {
                        // Update nav data only if the navigation page is active
                        updatetrack();
                    }
                    gpsShowPage = true;
                }                   //Code to Run Only (If Location has Changed)
            }
            }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        /**
         * Records the status code of the GPS provider only; other providers are ignored.
         */
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
            if (provider.equals(LocationManager.GPS_PROVIDER))
                gpsStatus = status;
        }
    }

    //**************************************************************************************************************************************************

    public void displaySpeedAltitudeTrack() {
        // Fills the six-pack page's altitude, speed, track and position views, and does nothing
        // when that page's altitude view is absent. Altitude and track turn red when gpsSignal is
        // 0, and speed when it is -1. The track is rewritten only above 2 kt.
        TextView mySAltitudeText = (TextView) findViewById(R.id.s_altitudetext);
        if (mySAltitudeText != null) {

            mySAltitudeText.setText(Integer.toString(convertAltitudeToDefault(altitudeUnits, altitude)
                    ));
            if (gpsSignal != 0) { mySAltitudeText.setTextColor(Color.WHITE);
            } else {mySAltitudeText.setTextColor(Color.RED);
            }

            TextView myGroundSpeed = (TextView) findViewById(R.id.groundspeedtext);
            if (speed == -1) {
                myGroundSpeed.setTextColor(Color.RED);
            } else {
                myGroundSpeed.setTextColor(Color.WHITE);
            }

            myGroundSpeed.setText(Integer.toString(convertSpeedToDefault(speed)
            ));

            if (speed > 2.0) {
                TextView myDegText = (TextView) findViewById(R.id.degText);
                trackPrint = convertDegreesToDefault(trackUnits,track);
                String mysub;

                if (track != -1){
                    mysub = Integer.toString(trackPrint);
                }else{
                    mysub="---";
                }

                if (mysub.contains("-") == false) {
                    if (mysub.length() == 1) {
                        mysub = "00" + mysub;
                    } else if (mysub.length() == 2) {
                        mysub = "0" + mysub;
                    }
                }
                myDegText.setText(mysub);
                if (gpsSignal != 0) {
                    myDegText.setTextColor(Color.WHITE);
                } else {  myDegText.setTextColor(Color.RED);
                }

                }         //If 2.0 speed.

            TextView mylatitudetext = (TextView) findViewById(R.id.latText);
            // FORMAT_SECONDS gives degrees:minutes:seconds text; the seconds are cut to two
            // decimals, any leading minus sign is dropped and S or W appended in its place.
            String myLatText = Location.convert(latitude / 10000.0f, Location.FORMAT_SECONDS);
            String myLonText = Location.convert(longitude / 10000.0f, Location.FORMAT_SECONDS);
            int trimPos = myLatText.indexOf(".");
            int trimPoslon = myLonText.indexOf(".");
            if (trimPos != -1) {
                if (trimPos + 3 < myLatText.length()) {
                    myLatText = myLatText.substring(0, trimPos + 3);
                }
            }
            if (trimPoslon != -1) {
                if (trimPoslon + 3 < myLonText.length()) {
                    myLonText = myLonText.substring(0, trimPoslon + 3);
                }
            }

            if (latitude < 0) {
                myLatText = myLatText.substring(1) + " S";
            } else {
                myLatText = myLatText + " N";
            }     //Indicate Lat N,S

            if (longitude < 0) {
                myLonText = myLonText.substring(1) + " W";
            } else {
                myLonText = myLonText + " E";
            }     //Indicate Lon W,E

                // The first line shows decimal degrees and the second the converted degrees,
                // minutes and seconds.
                mylatitudetext.setText("LL: " + (float) latitude / 10000 + " /  " + longitude / 10000.0f + "\nLL: " + myLatText + " /  " + myLonText);
        }
    }   //Displays Data on the Six Pack page Only

    CountDownTimer timeOutGps;

    /**
     * Creates and starts two timers that restart themselves in onFinish, the clock timer only when
     * a moving_map lookup returns null, so they run until onPause cancels them. paintScreens ticks
     * every 5 s and refreshes the nearest-airport panel; timeOutGps ticks every 2 s and updates
     * clocks, GPS state, declination, battery and track points, then runs sevenSecondWork.
     */
    public void setupCountdowns() {

        //Nearest list updater
        paintScreens = new CountDownTimer(60000, 5000) {
            //update every 5 seconds


            public void onTick(long millisUntilFinished) {
                // Work stops unless the panel is in the layout and visible; the nearest search and
                // one frequency query per airport below run on the main thread on each tick.
                TextView myNearestList = (TextView) findViewById(R.id.main_nrst_list);     //Nearest list here
                if (myNearestList != null) {
                    if (myNearestList.isShown() == false) return;
                }
                else return;

                if (myNearestList != null) {
                    if(currentLocation != null) {
                        if (currentLocation.hasAccuracy()) {
                            String[][] nrstArray = new String[20][4];
                            // After the nearest search, the loop reads the first three entries of
                            // list 1 of the plan arrays, skipping null entries and ones holding
                            // the text null.
                            fillNearest.findNearestList(latitude, longitude, 1,mainCtx);    //Create NRST  List for Main Page
                            int icount;
                            int nCount = 3;          //Show the 3 nearest airports
                            String message = "";
                            for (icount = 0; icount < nCount; icount++) {
                                if (fplDestIcao[1][icount] != null && fplDestIcao[1][icount] .equalsIgnoreCase("null") == false) {         //Only Post them if they Exist (Sorted)
                                    // Distance and bearing for each airport are read from
                                    // mDistance and mBearing right after the Glib call.
                                    Glib.bearingdistance(fplDestLat[1][icount],fplDestLon[1][icount]) ;

                                   message = message + String.format("%4s %6.1f %-2s  Bearing %03d",
                                            fplDestIcao[1][icount], convertDistanceToDefault(mDistance), Glib.distType(), convertDegreesToDefault(trackUnits,(int)mBearing));

                                    // Row 0, column 0 of the returned table holds the frequency
                                    // count as text, and columns 2 and 3 of rows 1 to that count
                                    // are appended, one line each.
                                    String[][] myInformationTable = mDbHelper.queryFrequencies(fplDestIcao[1][icount]);
                                    int freqCount = Integer.valueOf(myInformationTable[0][0]);
                                    for (int lCount = 1; lCount <= freqCount; lCount++) {     //Iterate Through Tower/Traffic/AWOS-ATIS Here
                                           message = message + "\n\t\t" + myInformationTable[lCount][2] + " \t" + myInformationTable[lCount][3];
                                    }
                                    message = message + "\n\n";
                                }

                                }          //If nearestlist Exists
                            myNearestList.setText(message);
                            }             //If Current Location Exists
                        }
                    }
            }

            public void onFinish() {
                // Restarting on finish turns the 60 s countdown into an endless 5 s tick.
                paintScreens.start();
            }
        }.start();


        //Clock and GPS status updater
        timeOutGps = new CountDownTimer(20000, 2000) {
            //update clock every 2 seconds
        public void onTick(long millisUntilFinished) {

            //GET LOCAL and Zulu Time And Update Clock
            int vnumber;
            TextView time = (TextView) findViewById(R.id.time_local);
            vnumber = whoIsNavigating;      //0=FPL,1=NRST

            // Local and UTC clocks share timeFormat, so each one sets its zone just before
            // formatting.
            if (time != null) {
                timeFormat.setTimeZone(TimeZone.getDefault());
                time.setText("LT:" + timeFormat.format(System.currentTimeMillis()));
            TextView zulu = (TextView) findViewById(R.id.time_utc);
                timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                zulu.setText("UTC:" + timeFormat.format(System.currentTimeMillis()));
            }

            TextView upCounter = (TextView) findViewById(R.id.upCounter);

            if (upCounter != null) {

                // With oldEtMs 125 s in the past, etTimer becomes 125, shown as 125 and 00:02:05;
                // the counter stops advancing while etTimerEnabled is false.
                if (etTimerEnabled && oldEtMs < (System.currentTimeMillis() / 1000)) etTimer = System.currentTimeMillis() / 1000 - oldEtMs;

                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));            //Elapsed Time
               String et = timeFormat.format(etTimer*1000);
                upCounter.setText( Long.toString(etTimer)+"  " + et);
            }

            TextView tailFont = (TextView) findViewById(R.id.tail);
            if (nmeaSatellites > satellites)satellites = nmeaSatellites;

                Location lastgoodloc;
                // A failure to read the last known location, such as a revoked permission, shows a
                // toast and ends the activity.
                try {      lastgoodloc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }catch (Exception e) {
                    Toast.makeText(MainActivity.this, "No GPS Information Available, Please Check your Device GPS",  Toast.LENGTH_LONG).show();
                    finish();
                    return;

                }
                if (lastgoodloc != null) {
                    // The last known location replaces currentLocation, latitude and longitude on
                    // each tick, so the displays move even between listener callbacks.
                    currentLocation = lastgoodloc;
                    if (lastgoodloc.hasAccuracy()) gpsSignal = lastgoodloc.getAccuracy();   //Else keep last setting
                    latitude = (int) (lastgoodloc.getLatitude() * 10000);
                    longitude = (int) (lastgoodloc.getLongitude() * 10000);
                    TextView myMagdec = (TextView) findViewById(R.id.mag_dec);
                    if (myMagdec != null) {
                        // Declination is computed from the last location and the current time and
                        // cut to whole degrees; it feeds the magnetic and true conversions used
                        // across the displays.
                        jsb = new GeomagneticField(
                                (float) latitude / 10000.0f,
                                (float) longitude / 10000.0f,
                                (float) lastgoodloc.getAltitude(),
                                System.currentTimeMillis());

                        magDeviation = (int) jsb.getDeclination();
                        magDeviationValid = true;

                        if (magDeviationValid) {
                            myMagdec.setText("MagVar:" + Float.toString(Math.round(magDeviation*100)/100) + (char) 0x00B0);
                            myMagdec.setBackgroundColor(0xffeeee00);
                        } else {
                            myMagdec.setText("MagVar: NA");
                            myMagdec.setBackgroundColor(Color.RED);
                        }
                    }

                    // Age of the last location in seconds. Up to 10 s it still counts as live and
                    // refreshes accuracy, speed, altitude and track; older than that, fewer than 2
                    // satellites sets gpsSignal to 500.
                    gpsAge = (int) ((System.currentTimeMillis() - lastgoodloc.getTime()) / 1000); //Seconds

                    if (gpsAge < 10) satellites = lastgoodloc.getExtras().getInt("satellites");
                    if (nmeaSatellites > satellites) satellites = nmeaSatellites;

                    if (gpsAge < 11) {                //Still getting Gps information
                        // The satellite limits here are lower than in the location listener: more
                        // than 4 gives 55, 3 or 4 gives 75, fewer gives 100.
                        if (lastgoodloc.hasAccuracy()) {                          //Assign for main timer comparison
                            gpsSignal = lastgoodloc.getAccuracy();
                        } else if (satellites > 4) {
                            gpsSignal = 55.0f;
                        } else if (satellites > 2) {
                            gpsSignal = 75.0f;
                        } else gpsSignal = 100.0f;

                        if (lastgoodloc.hasSpeed()) speed = lastgoodloc.getSpeed() * 1.9438444924406046;

                        if (lastgoodloc.hasAltitude() && gpsSignal < accuracyThreshold) {
                            newaltitude = altitudeCorection +  (int) (lastgoodloc.getAltitude() * 3.2808399D);        //Meters to Feet
                        }
                        // The NMEA altitude is used only when newaltitude is exactly -1, and any
                        // negative result is shown as 0.
                        if (newaltitude == -1 && nmeaAlt>-1)newaltitude= nmeaAlt; //Show nmea
                        if(newaltitude < 0)newaltitude = 0;

                        altitude = newaltitude;

                        // Without a bearing the track is cleared to -1.
                        if (lastgoodloc.hasBearing() == false){
                            track = -1;     //Disable track not moving
                        }
                    } else if (satellites < 2) gpsSignal = 500.0f;

                    TextView destlatText = (TextView) findViewById(R.id.editLatText);

                    if (destlatText != null) {
                        destlatText.setText("Destination Lat:  " + fplDestLat[0][fplActiveTbl[0]] / 100000.0f + "  Lon: "
                                + fplDestLon[0][fplActiveTbl[0]] / 100000.0f);

                        TextView deslonText = (TextView) findViewById(R.id.editLonText);
                        deslonText.setText("  Current      Lat:  " + latitude / 10000.0f + "  Lon: "
                                + longitude / 10000.0f);
                    }
                } else {
                    satellites = nmeaSatellites;       //No Last Location, use the Nmea GGA count
                }

                TextView myTimePack = (TextView) findViewById(R.id.time_Pack);
                if (myTimePack != null) {
                    // The first format uses whatever zone was set last and is replaced at once by
                    // local time. From HH:mm:ss, characters 3 to 8 give mm:ss and the first three
                    // give HH:, so 14:05:33 shows 05:33 with the local and UTC hours below.
                    String sTime = timeFormat.format(System.currentTimeMillis());
                    timeFormat.setTimeZone(TimeZone.getDefault());
                    sTime = timeFormat.format(System.currentTimeMillis());  // Local
                    String timeSub = sTime.substring(0, 3);
                    myTimePack.setText(sTime.substring(3, 8));       // Just MM:SS
                    TextView myTimePackHour = (TextView) findViewById(R.id.time_hour);
                    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    myTimePackHour.setText(timeSub + "\n" + timeFormat.format( System.currentTimeMillis()).substring(0, 3));       //.substring hour
                }

                //Log Point every fifth tick
                if(thirtySecondCount++ > 3)
                {
                    // The post-increment test passes on the fifth tick, about every 10 s, and the
                    // count restarts from 0.
                    thirtySecondCount = 0;
                    if (inflight == 1)postLogPointEntry();//Add Intermediate Log Point to the File
                }

                //GET CURRENT BATTERY STATUS
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Registering a null receiver for the sticky battery broadcast returns the latest
                // battery intent without subscribing; level 45 of scale 100 gives 0.45.
                Intent batteryStatus = registerReceiver(null, ifilter);

                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                batCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
                batteryPct = level / (float) scale;

                // sevenSecondWork runs on every clock tick, about every 2 s.
                sevenSecondWork();
            }  //OnTick

            public void onFinish() {
                // The clock timer restarts only when findViewById for the moving_map layout id
                // returns null.
                if( findViewById(R.layout.moving_map) == null )  timeOutGps.start();
               }

        }.start();

     }
    static int tempInt=0;
            //Run every 2 seconds, looking for an update

    void sevenSecondWork(){
        // Power saving and status upkeep for each clock tick; the dimming part runs only when the
        // instruments view is absent.
        sevenSecondCount=0;

        //Power saver: dim the screen on alternate ticks when the battery is low
        if ((TextView) findViewById(R.id.instruments) == null) {
            // With the saver on, not charging and below 30% battery, brightness alternates between
            // 0.06 and -1, the system default, on successive ticks. At 30% or more nothing changes
            // here. When charging or with the saver off, brightness goes back to the system
            // default.
            if (!batCharging && powerSaver) {
                if (batteryPct < 0.3) {
                    Window window = getWindow();
                    if (flipFlop) {
                        lp = window.getAttributes();
                        lp = window.getAttributes();
                        startScreenBrightness = lp.screenBrightness;
                        flipFlop = false;
                        lp.screenBrightness = 0.06f;
                        window.setAttributes(lp);
                        window.setAttributes(lp);
                    } else {
                        flipFlop = true;
                        lp = window.getAttributes();
                        lp = window.getAttributes();
                        lp.screenBrightness = -1.0f;
                        window.setAttributes(lp);
                        window.setAttributes(lp);
                    }
                }
            } else {
                Window window = getWindow();
                lp = window.getAttributes();
                lp.screenBrightness = -1.0f;
                window.setAttributes(lp);
            }
        }

        paintStatus(R.id.NavigateStatus);
        paintStatus(R.id.SixpackStatus);
               // gpsOn follows whether the GPS provider is enabled, and onLocationChanged ignores
               // updates while it is false.
               gpsOn=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        TextView myAccuracy = (TextView) findViewById(R.id.accuracy);
        // A tick with no location update since the last one and accuracy under the threshold
        // forces a redraw with newtrack 0, keeping the pages current when updates stop; otherwise
        // the flag is cleared for the next tick.
        if (locationChanged == false && gpsSignal < accuracyThreshold ) {
            newtrack=0;
            displaySpeedAltitudeTrack();
            updatetrack();
            locationChanged = true;
        } else {locationChanged=false;}
        paintStatus(R.id.accuracy);
        paintStatus(R.id.accuracyheading);
        gpsShowPage=true;
    }

    //APP Needs to be granted LOCATION under Settings
    private void requestPermission(){
        // Requests fine location with request code 69 unless the system says a rationale should be
        // shown, in which case nothing is requested. onRequestPermissionsResult acts only on code
        // 99.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)){

        } else {
            ActivityCompat.requestPermissions( this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},69);
        }
        }

    private int checkPermissions(){
        //Returns GRANTED when location permission is granted, 0 otherwise
        int status = 0;
        // permissionStatus is reset to UNKNOWN and set to GRANTED only when access is already
        // held. Otherwise a request with code 99 goes out and the loop re-checks the permission up
        // to 21 times, returning GRANTED as soon as it is held and 0 after the last check.
        permissionStatus=UNKNOWN;
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    status = GRANTED;
                    permissionStatus = GRANTED;
        }else {
            ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION  },99);
            int counter = 0;
            while (permissionStatus ==UNKNOWN){
                int authorized = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (authorized == PackageManager.PERMISSION_GRANTED) {
                   return GRANTED;
                }

                permissionStatus = UNKNOWN;
                if (++counter > 20) return 0;
            }
            status = GRANTED;
        }
        return status;
    }                   //Permissions

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Answers to request code 99 set permissionStatus: GRANTED for a single granted result,
        // DENIED otherwise, including the empty result of a cancelled dialog. Other codes leave it
        // as it was.
        if (requestCode == 99) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionStatus = GRANTED;
                return;
            }
            permissionStatus = DENIED;
        }
    }


}
