/*
 * Draws a moving map that follows the aircraft. On a GoogleMap it shows the active flight-plan or
 * nearest-airport leg, the planned route lines, awareness circles and the aircraft, and beside it
 * an instrument panel of bearing, distance, track, speed, altitude and time enroute. onCreate and
 * onResume read saved view settings and the active waypoint from MainActivity's shared static
 * tables. A repeating CountDownTimer then polls MainActivity.currentLocation, refreshes the
 * instruments and calls paintMapHere, which clears the map, redraws every overlay and animates the
 * camera. The static flag mapDone holds off new redraws while a camera animation is still running.
 * Touch gestures, context menus and buttons open other screens or change centering, map type and
 * orientation, and onPause writes the settings back to SharedPreferences.
 */
package com.valribex.sixpacklog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MovingMap extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

	/**
	 * Assigned in onMapReady; paintMapHere returns before drawing while it is null, and the other
	 * drawing methods are reached only through paintMapHere, onTick or menu handlers.
	 */
	public static GoogleMap map;
	/**
	 * Latest aircraft position, refreshed from the GPS fix on every timer tick; the airplane
	 * marker and the green direct line start here, and it becomes the new departure point when the
	 * active waypoint changes.
	 */
	static LatLng currentLocMm;
	static View mMap;
	CameraPosition cameraPosition;
	CameraUpdate update;
	static Marker departMarker;
	public static Marker destMarker;
	/**
	 * Drawable resource ids looked up by name in onCreate with getIdentifier, which returns 0 when
	 * no drawable has that name.
	 */
	int fPlan;
	int iconnav, iconnavwhite;
	int radial;
	int iconCur;
	int destIcon;
	int iconDepart;
	int icondot;
	public Geocoder geocoder;

	/**
	 * Reverse-geocoded address built by llPrint; a single space means nothing was found.
	 */
	static String addressCurrent;
	/**
	 * Camera zoom level: loaded from preferences, set to 15 in onCreate, picked up from pinch
	 * zooms in the camera change listener and saved in onPause.
	 */
	static float currentZoom;
	/**
	 * Camera bearing in degrees, recomputed from mapOrientationNorth at the start of every
	 * paintMapHere call.
	 */
	float mapOrientation;
	boolean pointerdown = false;

	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	public static boolean satelliteView;
	public static boolean showTrack;
	public static boolean mapOrientationNorth;
	/**
	 * Departure point in hundred-thousandths of a degree, so 3781945 stands for 37.81945°. These
	 * fields use ten times the scale of MainActivity.latitude and longitude.
	 */
	public static int departureLat, departureLon;
	/**
	 * Camera mode shown by paintStatusText: 1 follows the current position, 2 the destination, 3
	 * the route and 4 the flight plan. Modes 3 and 4 fit the view to bounds in centerMap.
	 */
	static int centerCurrent;
	/**
	 * A GoogleMap MAP_TYPE constant, passed straight to setMapType and saved in preferences.
	 */
	static int mMapType;
	public static LatLng DestLatLng;
	static LatLng departureLatLng;
	/**
	 * Camera target used by paintMapHere, by centerMap's second animation and by the extras sent
	 * to ShowMessageMM.
	 */
	static LatLng currentPaint;
	static LatLng centerPointLatLng;
	/**
	 * oldCurrentL is the fix recorded when the last camera animation ended; onTick measures the
	 * distance travelled since then from it.
	 */
	public static Location currentL, oldCurrentL, destL, departL;
	public static Marker watchMarker, currentMarker;
	static Marker oldMarker;
	static LatLng watchLatLng;
	static Polygon polygon, polyRed, green2;
	static MenuItem movingOff;
	/**
	 * Green direct line from the aircraft to the destination, kept so clearMarkers can remove it.
	 */
	static Polygon green1;
	static Marker airplane1, airplane2;

	/**
	 * mapDone is false while a camera animation started by paintMapHere or centerMap runs, and
	 * onTick and paintMapHere do nothing until a callback sets it back. returnFromMessage forces a
	 * clear on the next paint. flipFlop alternates the screen brightness in the timer's onFinish.
	 */
	static boolean greenOneTrue = true, mapDone = true, returnFromMessage,
			flipFlop;
	static Circle circle, circle1;
	static LatLngBounds bounds;
	static boolean geocoderWorking = true;
	ImageView btnMenu;
	TextView btnStatus, mmTrackText, tempText;
	FrameLayout framelayout, frameInstruments;
	static int countTmp;

	public static boolean paintCirc = false;
	TextView moveFwd, moveBack;
	int back, fwd;
	public static FlPl flp;
	/**
	 * Set before ShowMessageMM is opened so the next paint clears and redraws the whole map; only
	 * paintMapHere resets it.
	 */
	static boolean paintClearMap = false;
	static LatLng lastPaintLoc;
	static LatLng[] locTbl;
	static boolean zoomRequestSupress = false;
	static float lastDistanceTraveled, mmAccuracy, tbearing = 0;

	/**
	 * paintBounds counts centerMap calls; setting it to 99 makes the next call refit the bounds,
	 * because 99 + 1 is over 16.
	 */
	static int diag = 0, diag2 = 0, paintBounds = 99, MmSevenSecondCount = 0;
	/**
	 * Position stored as a new waypoint by the set_point_next and set_point_end context menu
	 * items.
	 */
	static LatLng mapPushLL;
	static boolean planeMoving;
	/**
	 * Press duration in milliseconds, from ACTION_DOWN to ACTION_UP, used to tell taps, long
	 * presses and swipes apart.
	 */
	static long timeMoving, timeMovingStart;
	long timeMovingStop;
	public static boolean showDirectBearing = false;
	public SharedPreferences mMapPrefs;
	/**
	 * Raw screen coordinates of the touch start (x1, y1) and end (x2, y2).
	 */
	float x1, y1, x2, y2;
	TextView center;
	TextView statusScreen;

	SharedPreferences mPrefs;
	/**
	 * Repeating refresh timer; it is cancelled before another screen opens and recreated by
	 * setupCountdown.
	 */
	CountDownTimer timeOutMap;
	static boolean moving;
	static boolean paintMapNow = true;
	/**
	 * Blue leg lines indexed by waypoint number, drawn by paintAirports in flight-plan mode.
	 */
	static Polygon[] tracklines = new Polygon[200];
	static boolean airplaneOneTrue = true;

	int debugCounter1 = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moving_map);
		// getMapAsync calls onMapReady later on the main thread. Until then paintMapHere finds map
		// null and returns, so the paint near the end of onCreate draws nothing if the map is not
		// ready.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// Getting Map
		mapFragment.getMapAsync(this);

		geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
		mMap = findViewById(R.id.mm_run);

		// flp wraps the active plan; curr() is the index of the active waypoint, and prev() and
		// next() wrap around it.
		flp = new FlPl();

		// Each failed check shows a toast and returns right after finish(), so no view or map
		// setup runs.
		if (!MainActivity.gpsOn) {
			Toast.makeText(this, "GPS Not Enabled ->Please Enable to Continue",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
			Toast.makeText(
					this,
					"Google Play Services Not Working, Please Check Phone and RETRY",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// Orientation setting: 1 locks portrait, 2 locks landscape, 0 lets the system decide.
		if (MainActivity.orientation == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (MainActivity.orientation == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		if (MainActivity.orientation == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		btnMenu = (ImageView) findViewById(R.id.options);
		btnStatus = (TextView) findViewById(R.id.mmStatus);
		statusScreen = (TextView) findViewById(R.id.mmStatus);

		tempText = (TextView) findViewById(R.id.ete_head);
		// The header shows the one-based waypoint number, so curr() 2 reads "(3)ETE: " followed by
		// the ICAO. The ICAO is indexed by flp.curr(); the description is indexed by fplActiveTbl
		// for the navigating table.
		tempText.setText("("
				+ String.valueOf(flp.curr() + 1)
				+ ")ETE: "
				+ MainActivity.fplDestIcao[MainActivity.whoIsNavigating][flp
						.curr()]
				+ "/"
				+ MainActivity.fplDestDesc[MainActivity.whoIsNavigating][MainActivity.fplActiveTbl[MainActivity.whoIsNavigating]]
						.trim());

		tempText = (TextView) findViewById(R.id.speedH);
		// Column labels follow the unit settings: speed 0/1/2 for KTS/MPH/KPH, track 0/1 for
		// magnetic/true, distance 0/1/2 for NM/KM/SM.
		if (MainActivity.speedUnits == 0)
			tempText.setText("Speed KTS");
		else if (MainActivity.speedUnits == 1)
			tempText.setText("Speed MPH");
		else if (MainActivity.speedUnits == 2)
			tempText.setText("Speed KPH");

		tempText = (TextView) findViewById(R.id.trackH);
		if (MainActivity.trackUnits == 0)
			tempText.setText("Track-MAG");
		else if (MainActivity.trackUnits == 1)
			tempText.setText("Track-TRUE");

		tempText = (TextView) findViewById(R.id.bearingH);
		if (MainActivity.trackUnits == 0)
			tempText.setText("Bear-MAG");
		else if (MainActivity.trackUnits == 1)
			tempText.setText("Bear-TRUE");

		tempText = (TextView) findViewById(R.id.distH);
		if (MainActivity.distanceUnits == 0)
			tempText.setText("Dist-NM");
		else if (MainActivity.distanceUnits == 1)
			tempText.setText("Dist-KM");
		else if (MainActivity.distanceUnits == 2)
			tempText.setText("Dist-SM");

		moveFwd = (TextView) findViewById(R.id.nextMm);
		moveBack = (TextView) findViewById(R.id.previousMm);
		icondot = getResources().getIdentifier("icondot", "drawable",
				getPackageName());
		iconnav = getResources().getIdentifier("iconnav", "drawable",
				getPackageName());

		iconDepart = getResources().getIdentifier("airportgreen48px",
				"drawable", getPackageName());

		iconnavwhite = getResources().getIdentifier("iconnavwhite", "drawable",
				getPackageName());
		destIcon = getResources().getIdentifier("desticon", "drawable",
				getPackageName());
		fPlan = getResources().getIdentifier("airportblue48px", "drawable",
				getPackageName());
		radial = getResources().getIdentifier("radial_ball28", "drawable",
				getPackageName());
		iconCur = iconnav;

		// Any exception while reading preferences closes the activity. For example, getFloat
		// throws ClassCastException when a key holds a value of another type.
		try {
			mMapPrefs = getSharedPreferences("MmapPrefs", MODE_PRIVATE);

			currentZoom = mMapPrefs.getFloat("zoom", 13);
			mapOrientation = mMapPrefs.getFloat("mapBearing", 0);
			mapOrientationNorth = mMapPrefs.getBoolean("mapOrientationB", true);
			showTrack = mMapPrefs.getBoolean("showTrack", false);
			showDirectBearing = mMapPrefs.getBoolean("showDirectB", true);
			// The default multiplies by ten to move from MainActivity's 1e-4 degree units to 1e-5
			// units: 378194 (37.8194°) becomes 3781940, and dividing by 100000 below gives back
			// 37.8194.
			departureLat = mMapPrefs.getInt("departureLatitude",
					(MainActivity.latitude) * 10);
			departureLon = mMapPrefs.getInt("departureLongitude",
					(MainActivity.longitude) * 10);
			centerCurrent = mMapPrefs.getInt("centerCurrent", 1);
			mMapType = mMapPrefs.getInt("mMapType", GoogleMap.MAP_TYPE_NORMAL); //default of map
			// Satellite and terrain maps both count as satelliteView.
			if (mMapType == GoogleMap.MAP_TYPE_NORMAL) {
				satelliteView = false;
			} else {
				satelliteView = true;
			}

			// Scaled ints are turned into degrees for the LatLng: 3781945 / 100000 = 37.81945.
			double a = (double) (departureLat) / 100000d;

			double b = (double) (departureLon) / 100000d;

			departureLatLng = new LatLng(a, b);

			// These flags decide whether the timer repaints and whether the first paint clears the
			// map.
			moving = mMapPrefs.getBoolean("moving", true);
			paintMapNow = mMapPrefs.getBoolean("paintMap", true);
			returnFromMessage = mMapPrefs.getBoolean("returnFromMessage", true);

		} catch (Exception e) {
			Toast.makeText(
					this,
					"Settings Error, Please use SETTINGS/APPLICATIONS to CLEAR APP DATA and Run Again",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
			finish();
			return;
		}

		paintStatusText();

		// Neighbour indices wrap around the plan: with 5 waypoints and curr() 0, back is 4 and fwd
		// is 1; with curr() 4, fwd wraps to 0.
		back = flp.curr() - 1;
		if (back < 0)
			back = MainActivity.fplCount[MainActivity.whoIsNavigating] - 1;
		fwd = flp.curr() + 1;

		if (fwd >= MainActivity.fplCount[MainActivity.whoIsNavigating])
			fwd = 0;

		Glib.bearingdistance(flp.lat(back), flp.lon(back));

		// The buttons show the first four characters of the neighbouring waypoint ICAO codes;
		// onTick later replaces them with bearing and distance.
		moveBack.setText(flp.icao(back).substring(0, 4));

		moveFwd.setText(flp.icao(fwd).substring(0, 4));
		paintStatusText();

		// The destination is the active waypoint of the navigating table, stored in 1e-5 degree
		// units.
		double a = (double) MainActivity.fplDestLat[MainActivity.whoIsNavigating][flp
				.curr()] / 100000D;
		double b = (double) MainActivity.fplDestLon[MainActivity.whoIsNavigating][flp
				.curr()] / 100000D;

		DestLatLng = new LatLng(a, b);
		tempText = (TextView) findViewById(R.id.button_orientation);
		if (mapOrientationNorth)
			tempText.setText("North\nUP");
		else
			tempText.setText("Track\nUP");

		final ImageView btnMenu = (ImageView) findViewById(R.id.options);

		// getLastKnownLocation may throw, for example without location permission; the activity
		// then closes.
		try {
			currentL = MainActivity.lm
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			Toast.makeText(
					this,
					"No GPS Location Information Available, Check your Device GPS",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// Reusable Location objects that paintMarkers fills in to compute a bearing between
		// departure and destination.
		departL = new Location("GPS_PROVIDER");
		destL = new Location("GPS_PROVIDER");

		// With no last known GPS fix, MainActivity's shared position is set to a fixed default in
		// 1e-4 degree units, and then the activity closes.
		if (currentL == null) {
			currentL = new Location("GPS_PROVIDER");
			MainActivity.latitude = 378194; // default position: San Francisco
			MainActivity.longitude = -1224790;

			if (currentL.hasBearing())
				MainActivity.track = (int) currentL.getBearing()
						- MainActivity.magDeviation;

			currentL.setAccuracy(100);
			currentL.setLatitude((double) MainActivity.latitude / 10000D);
			currentL.setLongitude((double) MainActivity.longitude / 10000D);
			Toast.makeText(
					this,
					"No GPS Location Information Available, Please Check your Device GPS",
					Toast.LENGTH_LONG).show();

			finish();
			return;
		}

		// Shared position is stored in 1e-4 degree units by truncation: 37.81945 becomes 378194.
		// The track is the GPS bearing minus the magnetic deviation.
		if ((currentL != null) && (currentL.hasAccuracy())) {
			MainActivity.latitude = (int) (currentL.getLatitude() * 10000D);
			MainActivity.longitude = (int) (currentL.getLongitude() * 10000D);

			if (currentL.hasBearing()) {
				MainActivity.track = (int) currentL.getBearing()
						- MainActivity.magDeviation;
			}

			double lat = currentL.getLatitude();
			double lon = currentL.getLongitude();
			currentLocMm = new LatLng(lat, lon);
		} else {
			double lat = currentL.getLatitude();
			double lon = currentL.getLongitude();
			currentLocMm = new LatLng(lat, lon);
		}

		// The departure is rebuilt from the scaled ints and written back at once, so a default
		// taken from the current position stays saved.
		double lat = (double) departureLat / 100000D;

		double lon = (double) departureLon / 100000D;

		departureLatLng = new LatLng(lat, lon);

		SharedPreferences.Editor editor = mMapPrefs.edit();
		editor.putInt("departureLatitude", departureLat);
		editor.putInt("departureLongitude", departureLon);
		editor.commit();

		Log.e("SUB", "Trying to get fragment");

		// setupCountdown starts the repeating refresh, which repaints the map once it is ready.
		setupCountdown();
		// Center choice follows the saved mode; the zoom ends up at 15 whatever branch runs.
		if (centerCurrent == 1) {
			currentPaint = currentLocMm;
			currentZoom = 15;
		} else if (centerCurrent == 2) {
			currentPaint = DestLatLng;
			currentZoom = 15;
		} else {
			currentPaint = currentLocMm;
		}

		currentZoom = 15;

		// paintMapNow and paintBounds 99 force the first paint to clear the map and, in route
		// modes, to refit the bounds.
		paintMapNow = true;
		paintBounds = 99;
		paintMapHere(currentPaint, 1, true);

		// Help Button
		TextView helpButton = (TextView) findViewById(R.id.button_help);
		helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.contextHelp = 4;
				Intent x = new Intent(MovingMap.this, HelpDisplay.class);
				startActivity(x);
			}
		});

		// RETURN TO MAIN BUTTON
		TextView rMain = (TextView) findViewById(R.id.return_main);

		if (rMain != null)
			rMain.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

		// Options Button
		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timeOutMap.cancel();
				ImageView btnMenu = (ImageView) findViewById(R.id.options);

				Intent x = new Intent(MovingMap.this, ShowMessageMM.class);

				x.putExtra("lat", currentPaint.latitude);
				x.putExtra("lon", currentPaint.longitude);
				x.putExtra("option", "center");
				x.putExtra("desc", "Desc No ICAO");
				paintClearMap = true;
				startActivity(x);

			}
		});

		// Steps the active waypoint back. It refreshes both neighbour labels and the header, makes
		// the current position the new departure and repaints with a forced bounds refit.
		moveBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flp.setCurr(flp.prev());
				MainActivity.airportDesc = flp.desc(flp.curr());
				MainActivity.sIcao = flp.icao(flp.curr());

				moveBack.setText(flp.icao(flp.prev()).substring(
						0, 4));
				moveFwd.setText(flp.icao(flp.next()).substring(0,
						4));
				tempText = (TextView) findViewById(R.id.ete_head);
				tempText.setText("("
						+ String.valueOf(flp.curr() + 1)
						+ ")ETE: "
						+ MainActivity.fplDestIcao[MainActivity.whoIsNavigating][flp
								.curr()]
						+ "/"
						+ MainActivity.fplDestDesc[MainActivity.whoIsNavigating][MainActivity.fplActiveTbl[MainActivity.whoIsNavigating]]
								.trim());

				currentPaint = currentLocMm;

				// Round-trips the position through 1e-5 degree ints, so 37.819456 is stored as
				// 3781945 and reads back as 37.81945.
				departureLat = (int) ((currentLocMm.latitude) * 100000d);
				departureLon = (int) ((currentLocMm.longitude) * 100000d);

				double lat = (double) departureLat / 100000d;

				double lon = (double) departureLon / 100000d;

				departureLatLng = new LatLng(lat, lon);

				double a = (double) MainActivity.fplDestLat[MainActivity.whoIsNavigating][flp
						.curr()] / 100000D;
				double b = (double) MainActivity.fplDestLon[MainActivity.whoIsNavigating][flp
						.curr()] / 100000D;
				DestLatLng = new LatLng(a, b);

				paintBounds = 99;
				paintMapHere(currentPaint, 1, true);
			}
		});

		// Same as moveBack but steps forward; MainActivity.sIcao is taken from the fplActiveTbl
		// entry rather than from flp.
		moveFwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flp.setCurr(flp.next());

				MainActivity.airportDesc = flp.desc(flp.curr());
				MainActivity.sIcao = MainActivity.fplDestIcao[MainActivity.whoIsNavigating][MainActivity.fplActiveTbl[MainActivity.whoIsNavigating]];
				moveFwd.setText(flp.icao(flp.next()).substring(0,
						4));
				moveBack.setText(flp.icao(flp.prev()).substring(
						0, 4));
				tempText = (TextView) findViewById(R.id.ete_head);
				tempText.setText("("
						+ String.valueOf(flp.curr() + 1)
						+ ")ETE: "
						+ MainActivity.fplDestIcao[MainActivity.whoIsNavigating][flp
								.curr()]
						+ "/"
						+ MainActivity.fplDestDesc[MainActivity.whoIsNavigating][MainActivity.fplActiveTbl[MainActivity.whoIsNavigating]]
								.trim());

				currentPaint = currentLocMm;

				departureLat = (int) ((currentLocMm.latitude) * 100000d);
				departureLon = (int) ((currentLocMm.longitude) * 100000d);

				double lat = (double) departureLat / 100000d;

				double lon = (double) departureLon / 100000d;

				departureLatLng = new LatLng(lat, lon);

				double a = ((double) MainActivity.fplDestLat[MainActivity.whoIsNavigating][flp
						.curr()]) / 100000D;
				double b = ((double) MainActivity.fplDestLon[MainActivity.whoIsNavigating][flp
						.curr()]) / 100000D;

				DestLatLng = new LatLng(a, b);

				paintBounds = 99;
				paintMapHere(currentPaint, 1, true); // paint the screen
														// stuff

			}
		});

		// Map Orientation button
		TextView mapOButton = (TextView) findViewById(R.id.button_orientation);
		// Toggles north-up and track-up; paintMapHere recomputes mapOrientation from the flag, so
		// only the flag has to change here.
		mapOButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView tpText = (TextView) findViewById(R.id.button_orientation);

				if (mapOrientationNorth) { // track up
					mapOrientationNorth = false;
					paintMapHere(currentLocMm);
					tpText.setText("Track UP");
				} else {
					mapOrientationNorth = true;
					paintMapHere(currentLocMm);
					tpText.setText("North UP");
				}
			}
		});

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Called when the map is ready. Do map initialization here.
		map = googleMap;
		// All gestures are switched off, then zoom, scroll and rotate are switched back on, so
		// tilt and any other gesture stay disabled.
		map.getUiSettings().setAllGesturesEnabled(false);
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.getUiSettings().setZoomGesturesEnabled(true);
		map.getUiSettings().setScrollGesturesEnabled(true);
		map.getUiSettings().setRotateGesturesEnabled(true);

		try {
			map.setMyLocationEnabled(false);
		} catch (Exception e) {

			Toast.makeText(this, "Map failurey", Toast.LENGTH_LONG).show();
			
		}

		// This marker and camera position last only until the next paintMapHere that finds the map
		// ready, because that call clears the map.
		LatLng sydney = new LatLng(-34, 151);

		// mMapType holds GoogleMap's own map type constant and is passed straight through.
		map.setMapType(mMapType);

		map.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
		map.moveCamera(CameraUpdateFactory.newLatLng(sydney));
		// Marker taps go to onMarkerClick, which treats the marker title as an ICAO code.
		map.setOnMarkerClickListener(this);

		TextView centerButton = (TextView) findViewById(R.id.dst);
		// Toggles between the map frame and the instrument frame; the two are always left in
		// opposite visibility states.
		centerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				framelayout = (FrameLayout) findViewById(R.id.zzmap);
				frameInstruments = (FrameLayout) findViewById(R.id.mm_instruments);

				// toggle between the map and the instrument panel
				if (framelayout.getVisibility() == View.VISIBLE) {

					framelayout.setVisibility(View.INVISIBLE);
					frameInstruments.setVisibility(View.VISIBLE);

				} else {

					framelayout.setVisibility(View.VISIBLE);
					frameInstruments.setVisibility(View.INVISIBLE);
				}
			}

		});


		// Up Fling TO RADIOS

				ImageView upFling = (ImageView) findViewById(R.id.n_up_fling);
				// Each shortcut image is wired only if the current layout contains it; they open
				// the same screens as the matching swipes in dispatchTouchEvent.
				if (upFling != null)
					upFling.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MovingMap.this, Radios.class);

							startActivity(intent);
						}
					});

				// Left Fling to Flight Plan View ViewFlightPlan

				ImageView leftFling = (ImageView) findViewById(R.id.map_fling_flp);
				if (leftFling != null)
					leftFling.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MovingMap.this,
									ViewFlightPlan.class);

							startActivity(intent);
						}
					});

				// Right Fling to Goto
				ImageView rightFling = (ImageView) findViewById(R.id.map_fling_nav);
				if (rightFling != null)
					rightFling.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MovingMap.this, Navigate.class);
							startActivity(intent);
						}
					});

		// In track-up mode the camera bearing is the deviation plus the magnetic track, which
		// gives back the GPS true bearing.
		if (mapOrientationNorth) {

			mapOrientation = 0;
			iconCur = iconnav;

		} else {
			iconCur = iconnav;
			mapOrientation = MainActivity.magDeviation + MainActivity.track;
		}

		// A zoom change from a pinch updates currentZoom so later camera moves keep it. Setting
		// paintBounds to 99 makes the next centerMap refit the bounds.
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				if (position.zoom != currentZoom) {
					currentZoom = position.zoom;
					paintBounds = 99;
					paintStatusText();
				}
			}
		});

	}

	/**
	 * Address of the last fix in currentL; used as the airplane marker title.
	 */
	public String llPrint() {

		return llPrint(new LatLng(currentL.getLatitude(),
				currentL.getLongitude()));
	}

	/**
	 * Reverse-geocodes a point into one comma-separated address line, or returns the current
	 * coordinates when no address can be found.
	 */
	public String llPrint(LatLng ll) {
		// The single space acts as an empty marker: if its length is still 1 after the lookup,
		// nothing was appended.
		addressCurrent = " ";
		Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());

		// country locality admin area sub admin area

		if (MainActivity.connected && geocoderWorking)

			try {
				// getFromLocation blocks until it has results. Only the first of up to five is
				// used; an empty list throws from get(0), and the catch below handles it.
				List<Address> addresses = geocoder.getFromLocation(
						ll.latitude, ll.longitude, 5);
				Address address;
				address = addresses.get(0);
				// Parts are joined in the order house number, street, locality, admin area and
				// country code. When there is no house number, the text starts with " , " and the
				// street.
				if (address.getSubThoroughfare() != null)
					addressCurrent = address.getSubThoroughfare();
				if (address.getThoroughfare() != null)
					addressCurrent += ", " + address.getThoroughfare();

				if (address.getLocality() != null)
					addressCurrent += ", " + address.getLocality();

				if (address.getAdminArea() != null)
					addressCurrent += ", " + address.getAdminArea();

				if (address.getCountryCode() != null)
					addressCurrent += ", " + address.getCountryCode();

			}

			catch (Exception e) {

				// Even after a failure, any part appended before the exception is still returned.
				if (addressCurrent.length() == 1)
					return "No Data Connection:"
							+ String.format("L/L:%.4f ; %.4f",
									currentLocMm.latitude,
									currentLocMm.longitude);
			}
		// The fallback prints currentLocMm, not the ll argument, to four decimals, for example "No
		// Data Connection:L/L:12.3456 ; 65.4321".
		if (addressCurrent.length() == 1)
			return "No Data Connection:"
					+ String.format("L/L:%.4f ; %.4f", currentLocMm.latitude,
							currentLocMm.longitude);
		return String.format("%s", addressCurrent);

	}

	/**
	 * A 10-second timer that ticks about every 3 seconds. onFinish starts it again, so the screen
	 * refreshes in a loop until onPause or a menu action cancels it. The timer made by an earlier
	 * call (onCreate, then onResume) is cancelled first, so only one loop runs.
	 */
	public void setupCountdown() {

		// The intervals are in milliseconds; onFinish restarts the same timer, so the refresh
		// repeats without end.
		long countDownInterval = 3000;
		long millisInFuture = 10000;
		if (timeOutMap != null) timeOutMap.cancel();
		timeOutMap = new CountDownTimer(millisInFuture, countDownInterval) {
			public void onTick(long millisUntilFinished) {
				// Skips the whole tick while a camera animation is running, so instruments and the
				// map are updated together after it ends.
				if (!mapDone)
					return;

				TextView bearingText = (TextView) findViewById(R.id.mmbearingText);
				// fixAge stays 100 when there is no usable fix, which blocks the speed update below.
				int altt, fixAge = 100;
				// Reads the fix that MainActivity's location listener keeps up to date.
				currentL = MainActivity.currentLocation;

				// The status box starts red on every tick and is changed to amber or green below
				// only for a usable, recent fix.
				statusScreen.setBackgroundColor(Color.RED);

				// CHECKING ACCURACY
				if ((currentL != null) && (currentL.hasAccuracy())) {

					mmAccuracy = currentL.getAccuracy();

					// age of the fix in seconds
					fixAge = (int) ((System.currentTimeMillis() - currentL.getTime()) / 1000);
					// Old fixes lower the reported accuracy: a fix 15 s old counts as 50 (amber),
					// and one 25 s old as 200 (red) with the satellite count set to 5.
					if (fixAge > 10) {
						mmAccuracy = 50f;
					}

					if (fixAge > 20) {
						mmAccuracy = 200f;
						MainActivity.satellites = 5;
					}

					paintStatusText();

					// Colour thresholds on accuracy: under 75 amber, under 25 green, otherwise
					// red; a frozen map is always red.
					if (mmAccuracy < 75) {
						statusScreen.setBackgroundColor(0xffccaa00);
					}
					if (mmAccuracy < 25) {
						statusScreen.setBackgroundColor(0xff009900);
					}

					if (!moving) {
						statusScreen.setBackgroundColor(Color.RED);
					}

					// Show details in distbearing points

					int backI = MainActivity.fplActiveTbl[MainActivity.whoIsNavigating] - 1;
					if (backI < 0)
						backI = MainActivity.fplCount[MainActivity.whoIsNavigating] - 1;
					int fwdI = MainActivity.fplActiveTbl[MainActivity.whoIsNavigating] + 1;
					if (fwdI >= MainActivity.fplCount[MainActivity.whoIsNavigating])
						fwdI = 0;

					Glib.bearingdistance(
							MainActivity.fplDestLat[MainActivity.whoIsNavigating][backI],
							MainActivity.fplDestLon[MainActivity.whoIsNavigating][backI]);

					moveBack.setText(String.format("%4s  %03d\u00b0 %1s %6.1f ",
							MainActivity.fplDestIcao[MainActivity.whoIsNavigating][backI],
							MainActivity.convertDegreesToDefault(
									MainActivity.trackUnits,
									(int) MainActivity.mBearing),
							"\n",
							MainActivity.convertDistanceToDefault(MainActivity.mDistance)));

					Glib.bearingdistance(
							MainActivity.fplDestLat[MainActivity.whoIsNavigating][fwdI],
							MainActivity.fplDestLon[MainActivity.whoIsNavigating][fwdI]);

					moveFwd.setText(String.format("%4s  %03d\u00b0 %1s %6.1f ",
							MainActivity.fplDestIcao[MainActivity.whoIsNavigating][fwdI],
							MainActivity.convertDegreesToDefault(
									MainActivity.trackUnits,
									(int) MainActivity.mBearing),
							"\n",
							MainActivity.convertDistanceToDefault(MainActivity.mDistance)));
				} else {
					// Without a usable fix the accuracy is set to 500 and the speed to zero, so
					// the ETE below shows "---".
					mmAccuracy = 500;
					MainActivity.speed = 0;
				}

				if ((currentL != null) && (currentL.hasAccuracy())) {
					// Metres are converted to feet and the correction is added: 1000 m gives 3280
					// ft plus altitudeCorection. Without altitude data the previous
					// MainActivity.altitude is kept.
					MainActivity.latitude = (int) (currentL.getLatitude() * 10000D);
					MainActivity.longitude = (int) (currentL.getLongitude() * 10000D);
					altt = (int) currentL.getAltitude();
					if (currentL.hasAltitude()) {
						altt = (int) (currentL.getAltitude() * 3.28083990d);// meters to feet
						MainActivity.altitude = MainActivity.altitudeCorection
								+ altt;
					}
				}

				if ((currentL != null) && (currentL.hasAccuracy())) {

					// A negative altitude becomes the -1 marker. An NMEA altitude replaces it when
					// one exists; otherwise -1 hides the altitude readout.
					if (MainActivity.altitude < 0) {
						MainActivity.altitude = -1;
					}

					if ((MainActivity.altitude == -1)
							&& (MainActivity.nmeaAlt > -1))
						MainActivity.altitude = MainActivity.nmeaAlt;

					// Speed is updated only for a fix better than 150 accuracy and under 5 s old;
					// otherwise the last speed stays on display.
					if (currentL.hasSpeed()
							&& (currentL.getAccuracy() < 150 && (fixAge < 5))) // Control
																			// for
																			// speed
																			// display
					{
						// The factor converts metres per second to knots: 10 m/s gives 19.44,
						// rounded to 19.
						MainActivity.speed = Math.round(currentL.getSpeed()
								* 1.9438444924406046d); // meters per second
														// to knots

					}
					// Bearing and distance to the active waypoint drive the main bearing and
					// distance readouts.
					Glib.bearingdistance(
							MainActivity.fplDestLat[MainActivity.whoIsNavigating][MainActivity.fplActiveTbl[MainActivity.whoIsNavigating]],
							MainActivity.fplDestLon[MainActivity.whoIsNavigating][MainActivity.fplActiveTbl[MainActivity.whoIsNavigating]]);

					bearingText.setText(String.format("%03d",
							MainActivity.convertDegreesToDefault(
									MainActivity.trackUnits,
									(int) MainActivity.mBearing)));
					mmTrackText = (TextView) findViewById(R.id.mmBearingText2);
					String aString = String.format("%03d",
							MainActivity.convertDegreesToDefault(
									MainActivity.trackUnits,
									(int) MainActivity.mBearing));
					if (mmTrackText != null)
						mmTrackText.setText(aString);

					tempText = (TextView) findViewById(R.id.mmDist);
					tempText.setText(String
							.format("%4.1f", MainActivity
									.convertDistanceToDefault(MainActivity.mDistance)));
					
					mmTrackText = (TextView) findViewById(R.id.mmTrackText);

					// Track is shown only with a GPS bearing and more than 2 knots, since a
					// bearing at near standstill is not meaningful. The value is the GPS bearing
					// minus the magnetic deviation.
					if (currentL.hasBearing() && MainActivity.speed > 2) {
						MainActivity.track = (int) (currentL.getBearing() - MainActivity.magDeviation);
						String aString2 = String.format("%03d",
								MainActivity.convertDegreesToDefault(
										MainActivity.trackUnits,
										MainActivity.track));
						if (mmTrackText != null)
							mmTrackText.setText(aString2);

						mmTrackText = (TextView) findViewById(R.id.mmTrackText2);
						String aString3 = String.format("%03d",
								MainActivity.convertDegreesToDefault(
										MainActivity.trackUnits,
										MainActivity.track));
						if (mmTrackText != null)
							mmTrackText.setText(aString3);

						mmTrackText = (TextView) findViewById(R.id.mmTrackText);
						String aString4 = String.format("%03d",
								MainActivity.convertDegreesToDefault(
										MainActivity.trackUnits,
										MainActivity.track));
						if (mmTrackText != null)
							mmTrackText.setText(aString4);
					} else {
						if (mmTrackText != null)
							mmTrackText.setText("---");
					}

					tempText = (TextView) findViewById(R.id.mmSpeedText2);
					if (tempText != null)
						tempText.setText(String.format(
								"%4d",
								Math.round(MainActivity
										.convertSpeedToDefault(MainActivity.speed))));

					tempText = (TextView) findViewById(R.id.mmSpeedText);
					if (tempText != null)
						tempText.setText(String.format(
								"%4d",
								Math.round(MainActivity
										.convertSpeedToDefault(MainActivity.speed))));

					// Altitude is split into thousands and remainder: 12345 ft shows "12" and
					// "345", and 5080 ft shows "  5" and "080".
					tempText = (TextView) findViewById(R.id.mmAltTextThousands);
					int alt = MainActivity.altitude;

					if (alt != -1) {
						alt = MainActivity.convertAltitudeToDefault(
								MainActivity.altitudeUnits, alt);
						int thousands = 0;
						if (tempText != null) {
							thousands = alt / 1000;
							tempText.setText(String.format("%3d",
									Math.round(thousands)));
						}
						tempText = (TextView) findViewById(R.id.mmAltText);
						if (tempText != null)
							tempText.setText(String.format("%03d", alt
									- (thousands * 1000)));
					}

					// estimated time enroute, formatted as a GMT time of day
					SimpleDateFormat aTimeWarp = new SimpleDateFormat("HH:mm:ss");

					aTimeWarp.setTimeZone(TimeZone.getTimeZone("GMT"));
					String s = "---";

					if (MainActivity.speed > 2) {
						float f = MainActivity.mDistance
								/ ((float) MainActivity.speed / (float) 3600000);
						s = aTimeWarp.format(f);

						if (s.length() > 8)
							s = s.substring(0, 8);
					}

					tempText = (TextView) findViewById(R.id.eteText);
					tempText.setText(s);
				}
				// Without a fix, the position comes back from MainActivity's 1e-4 degree ints.
				if (currentL != null) {
					double lat = currentL.getLatitude();
					double lon = currentL.getLongitude();
					currentLocMm = new LatLng(lat, lon);
				} else {
					double lat = (double) (MainActivity.latitude) / 10000D;
					double lon = (double) (MainActivity.longitude) / 10000D;
					currentLocMm = new LatLng(lat, lon);
				}

				// On the first tick the old fix equals the new one, so the distance travelled
				// starts at zero.
				if (oldCurrentL == null)
					oldCurrentL = currentL;

				if (currentL != null) {
					// distanceTo returns metres; any movement over 0.01 m since the last finished
					// camera animation counts as moving.
					lastDistanceTraveled = currentL.distanceTo(oldCurrentL);

					if (lastDistanceTraveled > .01d) {
						planeMoving = true;
					} else {
						planeMoving = false;
					}

					// mapDone is always true here because of the early return, so every tick with
					// a fix repaints. paintMapHere then recomputes mapOrientation from the
					// orientation setting.
					if (mapDone || paintMapNow || paintClearMap) {
						currentL = MainActivity.currentLocation;
						double lat = currentL.getLatitude();
						double lon = currentL.getLongitude();
						currentLocMm = new LatLng(lat, lon);

						if (currentL.hasBearing())
							mapOrientation = currentL.getBearing();
						paintMapHere(currentPaint, 1, true);
					}
				}
				
			} // End of Tick
			

			// At the end of each 10-second cycle the map is repainted with a forced bounds refit,
			// the battery is checked and the timer is restarted.
			public void onFinish() { // called by countdown
				paintMapNow = true;
				paintBounds = 99;
				paintMapHere(currentPaint, 1, true);

				TextView statusScreen = (TextView) findViewById(R.id.mmStatus);
				IntentFilter ifilter = new IntentFilter(
						Intent.ACTION_BATTERY_CHANGED);
				// With a null receiver, registerReceiver registers nothing and returns the sticky
				// battery intent; level 45 and scale 100 give 0.45.
				Intent batteryStatus = registerReceiver(null, ifilter);

				int level = batteryStatus.getIntExtra(
						BatteryManager.EXTRA_LEVEL, -1);
				int scale = batteryStatus.getIntExtra(
						BatteryManager.EXTRA_SCALE, -1);

				MainActivity.batteryPct =  level / (float) scale;

				WindowManager.LayoutParams a = getWindow().getAttributes();

				// With power saving on, on battery and below 50%, brightness alternates each cycle
				// between 0.06 and BRIGHTNESS_OVERRIDE_NONE, which hands it back to the system setting.
				if (!MainActivity.batCharging && MainActivity.powerSaver) {

					// on low battery, alternate between dim and default brightness
					if (MainActivity.batteryPct < .50f) {
						// Below 50% battery, the dim value of 0.06 and the system brightness take
						// turns, one per 10-second cycle.
						if (flipFlop) {
							flipFlop = false;
							a.screenBrightness = 0.06f;
							getWindow().setAttributes(a);
						} else {
							flipFlop = true;
							a.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
							getWindow().setAttributes(a);
						}

					} else {
						// Otherwise the window override is cleared so the system brightness
						// setting applies.
						Window window = getWindow();
						WindowManager.LayoutParams layoutParams = window.getAttributes();
						layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
						window.setAttributes(layoutParams);
					}
				} else {
					Window window = getWindow();
					WindowManager.LayoutParams layoutParams = window.getAttributes();
					layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
					window.setAttributes(layoutParams);
				}

				// The loop goes on only while the status view exists in the layout.
				if (statusScreen != null)
					{
					timeOutMap.start();
					}
				

			}

		}.start();

	}

	/**
	 * Opens ShowMessageMM for the tapped marker, sending its title as the ICAO code together with
	 * its position; the refresh timer stops until onResume.
	 */
	public boolean onMarkerClick(final Marker marker) {

		String icao = marker.getTitle();

		timeOutMap.cancel();

		Intent x = new Intent(MovingMap.this, ShowMessageMM.class);
		x.putExtra("icao", icao);
		x.putExtra("lat", marker.getPosition().latitude);
		x.putExtra("lon", marker.getPosition().longitude);
		x.putExtra("option", "airport");
		paintClearMap = true;
		startActivity(x);

		return true; // it will not open an info window
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// The timer is cancelled so no tick touches the views while the activity is paused;
		// onResume creates a new one.
		timeOutMap.cancel();
		
		// These keys match those read in onCreate and onResume, so the map returns with the same
		// zoom, orientation, mode and map type.
		SharedPreferences.Editor editor = mMapPrefs.edit();
		editor.putFloat("zoom", currentZoom);
		editor.putFloat("mapBearing", mapOrientation);

		editor.putBoolean("mapOrientationB", mapOrientationNorth);
		editor.putBoolean("showTrack", showTrack);
		editor.putBoolean("showDirectB", showDirectBearing);
		editor.putInt("departureLatitude", departureLat);
		editor.putInt("departureLongitude", departureLon);
		editor.putInt("centerCurrent", centerCurrent);
		editor.putInt("mMapType", mMapType);
		editor.putBoolean("moving", moving);
		editor.putBoolean("paintMap", paintMapNow);
		editor.putBoolean("returnFromMessage", returnFromMessage);
		editor.commit();
		
		// Saves which table is navigating (0 flight plan, 1 nearest) and the active index of each
		// table.
		SharedPreferences mTimePrefs = getSharedPreferences("inflight",
				MODE_PRIVATE);
		SharedPreferences.Editor editor2 = mTimePrefs.edit();
	
		editor2.putInt("whoisnavigating", MainActivity.whoIsNavigating);
		editor2.putInt("fplactive", MainActivity.fplActiveTbl[0]);
		editor2.putInt("nrstactive", MainActivity.fplActiveTbl[1]);
		editor2.commit();

	
		MainActivity.saveFlightPlan(MovingMap.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The references are dropped because every paint clears the map, which would leave these
		// objects stale.
		green1 = null;
		airplane1 = null;
		mapDone = true;
		
		// The screen size is used for gesture limits in dispatchTouchEvent and for the bounds size
		// in centerMap.
		Display display = getWindowManager().getDefaultDisplay();

		MainActivity.screenWidth = display.getWidth(); // deprecated
		MainActivity.screenHeight = display.getHeight(); // deprecated

		MainActivity.getFlightPlan(this);

		// Asks for GPS updates at MainActivity.updateGps intervals with no minimum distance;
		// MainActivity.ll receives them and keeps currentLocation up to date.
		MainActivity.lm.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, MainActivity.updateGps, 0,
				MainActivity.ll);
		geocoderWorking = true;

		// The connected flag decides whether llPrint tries the geocoder.
		if (haveNetworkConnection())
			MainActivity.connected = true;
		else
			MainActivity.connected = false;

		MainActivity.gpsOn = MainActivity.lm
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// Reloads the same settings as onCreate, because ShowMessageMM or other screens may
			// have changed them.
			mMapPrefs = getSharedPreferences("MmapPrefs", MODE_PRIVATE);
			currentZoom = mMapPrefs.getFloat("zoom", 13);
			mapOrientation = mMapPrefs.getFloat("mapBearing", 0);

			mapOrientationNorth = mMapPrefs.getBoolean("mapOrientationB", true);

			showTrack = mMapPrefs.getBoolean("showTrack", false);
			showDirectBearing = mMapPrefs.getBoolean("showDirectB", true);

			departureLat = mMapPrefs.getInt("departureLatitude",
					(MainActivity.latitude) * 10);

			departureLon = mMapPrefs.getInt("departureLongitude",
					(MainActivity.longitude) * 10);
			centerCurrent = mMapPrefs.getInt("centerCurrent", 1);
			mMapType = mMapPrefs.getInt("mMapType", GoogleMap.MAP_TYPE_NORMAL);
			double a = (double) (departureLat) / 100000d;

			double b = (double) (departureLon) / 100000d;

			departureLatLng = new LatLng(a, b);
			moving = mMapPrefs.getBoolean("moving", true);

			paintMapNow = mMapPrefs.getBoolean("paintMap", true);
			returnFromMessage = mMapPrefs.getBoolean("returnFromMessage", true);

			// Forced true after loading, so the first tick after returning always clears and
			// redraws.
			paintMapNow = true; // always paint a map on start up
			setupCountdown();

			tempText = (TextView) findViewById(R.id.ete_head);
			tempText.setText("("
					+ String.valueOf(flp.curr() + 1)
					+ ")ETE: "
					+ MainActivity.fplDestIcao[MainActivity.whoIsNavigating][flp
							.curr()]
					+ "/"
					+ MainActivity.fplDestDesc[MainActivity.whoIsNavigating][MainActivity.fplActiveTbl[MainActivity.whoIsNavigating]]
							.trim());

			// The camera is sent back to the aircraft, and departure and destination are rebuilt
			// from the possibly changed tables.
			currentPaint = currentLocMm;

			a = (double) departureLat / 100000d;

			b = (double) departureLon / 100000d;

			departureLatLng = new LatLng(a, b);

			a = ((double) MainActivity.fplDestLat[MainActivity.whoIsNavigating][flp
					.curr()]) / 100000D;
			b = ((double) MainActivity.fplDestLon[MainActivity.whoIsNavigating][flp
					.curr()]) / 100000D;

			DestLatLng = new LatLng(a, b);
	}

	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With flinging off, every touch goes straight to the map and other views.
		if (!MainActivity.fling)
			return super.dispatchTouchEvent(ev);

		switch (ev.getActionMasked()) {
		// Records where and when the first finger went down, for the tests done at ACTION_UP.
		case MotionEvent.ACTION_DOWN:
			
			// Let's track a point to keep track of in the action
			x1 = ev.getRawX();
			y1 = ev.getRawY();
			timeMovingStart = ev.getEventTime();

			break;
		// A second finger marks the gesture as multi-touch, so its final ACTION_UP goes to the map
		// for pinch zoom or rotate instead of being read as a swipe.
		case MotionEvent.ACTION_POINTER_DOWN:
			// Point 2 has come down

			pointerdown = true;
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			return false;
		case (MotionEvent.ACTION_UP):
			// Point 2 has gone up
			if (pointerdown == true) {
				pointerdown = false;

				return super.dispatchTouchEvent(ev);
			}

			timeMovingStop = ev.getEventTime();
			timeMoving = timeMovingStop - timeMovingStart;
			x2 = ev.getRawX();
			y2 = ev.getRawY();

			// The tap zone leaves out the top and bottom 15% of the screen: with a height of 1000
			// px, a tap must start between y 150 and 850.
			int tdist = (int) (MainActivity.screenHeight * .15);
			// short tap away from the top and bottom edges
			if ((timeMoving < 150) && (Math.abs(x1 - x2) < 40)
					&& (Math.abs(y1 - y2) < 40) && y1 > tdist
					&& y1 < (MainActivity.screenHeight - tdist)) {
				timeOutMap.cancel();
				Intent x = new Intent(MovingMap.this, ShowMessageMM.class);

				x.putExtra("lat", currentPaint.latitude);
				x.putExtra("lon", currentPaint.longitude);
				x.putExtra("option", "center");
				x.putExtra("desc", "Desc No ICAO");
				paintClearMap = true;
				startActivity(x);
				return true;
			}

			// > 3000 milliseconds
			if ((timeMoving > 3000)
					|| ((Math.abs(x2 - x1) < 20) && (Math.abs(y2 - y1) < 20) && (timeMoving > 400))) {
				timeOutMap.cancel();
				Intent x = new Intent(MovingMap.this, ShowMessageMM.class);

				x.putExtra("lat", currentPaint.latitude);
				x.putExtra("lon", currentPaint.longitude);
				x.putExtra("option", "center");
				x.putExtra("desc", "Desc No ICAO");
				paintClearMap = true;
				startActivity(x);

				return true;
			}

			// RIGHT
			if (x1 + MainActivity.rangeWidth < x2
					&& Math.abs(y2 - y1) < 150) {

				Intent x = new Intent(this, Navigate.class);
				startActivity(x);
				return true;
			}
			// Left
			if (x1 > x2 + MainActivity.rangeWidth
					&& Math.abs(y2 - y1) < 150) {

				Intent x = new Intent(this, ViewFlightPlan.class);
				startActivity(x);
				return true;
			}
			// UP
			if (y1 < y2 - MainActivity.rangeHeight
					&& Math.abs(x2 - x1) < 150) {

				Intent x = new Intent(this, Radios.class);
				startActivity(x);
				return true;
			}
			// DOWN
			if (y1 > y2 + MainActivity.rangeHeight
					&& Math.abs(x2 - x1) < 150) {

				Intent x = new Intent(this, MainActivity.class);
				startActivity(x);
				return true;
			}

			// Anything else is passed on unchanged, so map scrolling still works.
			pointerdown = false;

			return super.dispatchTouchEvent(ev);
		}

		return super.dispatchTouchEvent(ev);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();
		// The status view gets the store-location menu. In nearest mode (whoIsNavigating 1),
		// inserting after the current point is hidden and disabled.
		if ((v.equals(btnStatus))) {
			inflater.inflate(R.menu.mm_store_location, menu);

			MenuItem existing = menu.findItem(R.id.set_point_next);

			if (MainActivity.whoIsNavigating == 1) {
				existing.setVisible(false);
				existing.setEnabled(false);
			}

		} else {
			inflater.inflate(R.menu.mm_mainlist_options, menu);
			movingOff = menu.findItem(R.id.set_moving_off);

			// The moving-off item is shown checked while the map is frozen; onContextItemSelected
			// reads this checked state.
			if (!moving) {
				movingOff.setChecked(true);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		SimpleDateFormat sdf = new SimpleDateFormat("MMddyy-HH:mm:ss");
		long time = System.currentTimeMillis();

		String dateTime = sdf.format(time);

		int curr = MainActivity.fplActiveTbl[MainActivity.whoIsNavigating];

		switch (item.getItemId()) {

		case R.id.mm_goto_nearest:
			Intent i = new Intent(this, Nearest.class);
			startActivity(i);

			break;

		case R.id.set_point_next:
			// The new waypoint is named from the plan size, so a plan of 7 gives "F008". It is
			// inserted right after the active point, at 1e-5 degree scale.
			MainActivity.addAirport(this, dateTime,
					"F" + String.format("%03d", flp.count() + 1),
					(int) (mapPushLL.latitude * 100000d),
					(int) (mapPushLL.longitude * 100000d), flp.curr() + 1,
					0);

			// The inserted point becomes active, and the destination is recomputed from it.
			MainActivity.fplActiveTbl[MainActivity.whoIsNavigating] = flp
					.curr() + 1;

			double a = ((double) MainActivity.fplDestLat[MainActivity.whoIsNavigating][flp
					.curr()]) / 100000D;
			double b = ((double) MainActivity.fplDestLon[MainActivity.whoIsNavigating][flp
					.curr()]) / 100000D;

			DestLatLng = new LatLng(a, b);

			Toast.makeText(this, "Stored in Flight Plan +  Destination",
					Toast.LENGTH_LONG).show();

			// Only in flight-plan mode are the header, departure and map refreshed; in nearest
			// mode only a toast is shown.
			if (MainActivity.whoIsNavigating == 0)

			{
				tempText = (TextView) findViewById(R.id.ete_head);
				tempText.setText("("
						+ String.valueOf(flp.curr() + 1)
						+ ")ETE: "
						+ MainActivity.fplDestIcao[MainActivity.whoIsNavigating][flp
								.curr()].trim()
						+ "/"
						+ MainActivity.fplDestDesc[MainActivity.whoIsNavigating][MainActivity.fplActiveTbl[MainActivity.whoIsNavigating]]
								.trim());

				double a1;
				double b1;
				departureLat = (int) ((currentLocMm.latitude) * 100000d);
				departureLon = (int) ((currentLocMm.longitude) * 100000d);

				a1 = (double) departureLat / 100000d;

				b1 = (double) departureLon / 100000d;

				departureLatLng = new LatLng(a1, b1);

				if (centerCurrent == 1)
					currentPaint = currentLocMm;
				else
					currentPaint = DestLatLng;

				currentZoom = 13;
				paintMapHere(currentPaint, 1, true);
			} else {
				Toast.makeText(this,
						"Point not added to Current NEAREST Map",
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.set_point_end:
			// Appends the point after the last waypoint; the active waypoint stays as it is.
			MainActivity.addAirport(this, dateTime,
					"F" + String.format("%03d", flp.count() + 1),
					(int) (mapPushLL.latitude * 100000d),
					(int) (mapPushLL.longitude * 100000d), flp.count()+1,
					0);

			Toast.makeText(this, "Stored in Flight Plan", Toast.LENGTH_LONG)
					.show();
			break;

		// Fixed centering modes also reset the zoom to 13 before repainting.
		case R.id.set_center_current:
			centerCurrent = 1;
			currentPaint = currentLocMm;
			currentZoom = 13;
			paintMapHere(currentPaint, 1, true);
			break;

		case R.id.set_center_dest:
			centerCurrent = 2;
			currentPaint = DestLatLng;
			currentZoom = 13;

			paintMapHere(currentPaint, 1, true);
			break;

		// Route mode keeps the current target and forces centerMap to refit the bounds on this
		// paint.
		case R.id.set_route_current:
			centerCurrent = 3;
			paintBounds = 99;
			paintMapHere(currentPaint, 1, true);
			break;

		case R.id.set_moving_off:
			// The checked state is the one set in onCreateContextMenu: checked means frozen, so
			// choosing it resumes moving, and the reverse.
			if (item.isChecked()) {
				moving = true;
			} else {
				moving = false;
			}
			break;

		case R.id.more:
			timeOutMap.cancel();
			Intent x = new Intent(MovingMap.this, ShowMessageMM.class);

			x.putExtra("lat", currentPaint.latitude);
			x.putExtra("lon", currentPaint.longitude);
			x.putExtra("option", "center");
			x.putExtra("desc", "Desc No ICAO");
			paintClearMap = true;
			startActivity(x);
			break;

		case R.id.set_gps_map:

			// The street map type clears satelliteView; satellite and terrain both set it.
			mMapType = GoogleMap.MAP_TYPE_NORMAL;

			satelliteView = false;
			if (!mapOrientationNorth)
				iconCur = iconnav;

			if (centerCurrent == 1) {
				currentPaint = currentLocMm;
				currentZoom = 13f;
			} else
				currentPaint = DestLatLng;
			currentZoom = 13f;

			paintMapHere(currentPaint, 1, true);
			break;

		case R.id.set_gps_satellite:
			satelliteView = true;
			iconCur = iconnav; // dont use white
			mMapType = GoogleMap.MAP_TYPE_SATELLITE;

			if (centerCurrent == 1) {
				currentPaint = currentLocMm;
			} else
				currentPaint = DestLatLng;

			paintMapHere(currentPaint, 1, true);
			break;
		
		case R.id.set_gps_terrain:
			satelliteView = true;
			iconCur = iconnav; // dont use white
			mMapType = GoogleMap.MAP_TYPE_TERRAIN;

			if (centerCurrent == 1) {
				currentPaint = currentLocMm;
			} else
				currentPaint = DestLatLng;

			// The one-argument overload is the same as calling paintMapHere(latLng, 1, true).
			paintMapHere(currentPaint);
			break;
			
		}
		// The status text is refreshed after every item, because mode, zoom or the moving flag may
		// have changed.
		paintStatusText();

		return super.onContextItemSelected(item);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.moving_map_menu, menu);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		tempText = (TextView) findViewById(R.id.button_orientation);
		// Handle item selection
		switch (item.getItemId()) {
		// paintMapHere recomputes the bearing from mapOrientationNorth, so the value set here
		// lasts only until that call.
		case R.id.Map_North:
			mapOrientation = MainActivity.magDeviation;
			mapOrientationNorth = true;
			tempText.setText("North UP");
			paintMapHere(currentLocMm);
			return true;
		case R.id.Map_Track:
			mapOrientationNorth = false;
			tempText.setText("Track UP");
			mapOrientation = MainActivity.magDeviation + MainActivity.track;
			paintMapHere(currentLocMm);
			return true;

		default:

			return super.onMenuItemSelected(featureId, item);
		}

	}

	void paintStatusText() {

		// This first value is always replaced on the next line. A typical result is
		// "MAP:Moving\nFPL:Current\nZoom:13".
		String caption = Float.toString(mmAccuracy) + " FT";

		if (moving)
			caption = "MAP:Moving\n";
		else
			caption = "MAP: FROZEN\n";
		if (MainActivity.whoIsNavigating == 1)
			caption += "NRST:";
		if (MainActivity.whoIsNavigating == 0)
			caption += "FPL:";

		if (centerCurrent == 1)
			caption += "Current\n";
		else if (centerCurrent == 2)
			caption += "Dest\n";
		else if (centerCurrent == 3)
			caption += "Route\n";
		else if (centerCurrent == 4)
			caption += "Flt Plan\n";

		caption += "Zoom:" + Math.round(currentZoom);

		// A frozen map shows only the HTML heading, not the mode or zoom.
		if (!moving)
			statusScreen.setText(Html.fromHtml("<h3>Map:Frozen</h3>"));
		else
			statusScreen.setText(caption);
	}

	/**
	 * Computes the center of the box holding the destination and the aircraft, plus, in
	 * flight-plan mode, the next few waypoints, and stores it in centerPointLatLng.
	 */
	void centerFindLatLng() {
		

		try {
			// If the table lookup fails, centerPointLatLng keeps its previous value.
			double a = (double) MainActivity.fplDestLat[MainActivity.whoIsNavigating][flp.curr()] / 100000D;
			double b = (double) MainActivity.fplDestLon[MainActivity.whoIsNavigating][flp.curr()] / 100000D;

			DestLatLng = new LatLng(a, b);

		} catch (Exception e) {
			return;
		}
		
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(DestLatLng);
		builder.include(currentLocMm); 
		if (centerCurrent == 4) // full centerCurrent for stepping through
								// selected a series
		{
			// With curr() 2 and 10 waypoints, destFix is 7, so points 2 to 6 are included. In
			// nearest mode the loop always runs up to index 10.
			int destFix = flp.curr() + 5;
			if (destFix > flp.count())
				destFix = flp.count() - 1;

			if (MainActivity.whoIsNavigating == 1)
				destFix = 10;

			for (int i = flp.curr(); i < destFix; i++) {

				double lat = (double) flp.lat(i) / 100000d;
				double lon = (double) flp.lon(i) / 100000d;
				builder.include(new LatLng(lat, lon));
			}
		}

		centerPointLatLng = builder.build().getCenter();
	}
	
	void centerMap(boolean forceCenter) {

		if(currentLocMm != null) 
		try {
			// Refits only on every 17th call or when forced. After a reset to 0, calls raise the
			// counter to 1…16 without refitting, and the 17th call refits.
			if (++paintBounds > 16 || forceCenter) {
				paintBounds = 0;

				double a = (double) MainActivity.fplDestLat[MainActivity.whoIsNavigating][flp.curr()] / 100000D;
				double b = (double) MainActivity.fplDestLon[MainActivity.whoIsNavigating][flp.curr()] / 100000D;

				DestLatLng = new LatLng(a, b);

				if (DestLatLng == null) {
					return;
				}

				// A frozen map never refits, so the view stays where the user left it.
				if (moving) {
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					builder.include(DestLatLng);
					builder.include(currentLocMm); 
					if (centerCurrent == 4) // full centerCurrent for stepping
											// through selected a series
					{

						// Flight-plan mode adds up to 5 waypoints from the active one, or 10 in
						// nearest mode, stopping at the end of the table.
						int destFix = flp.curr() + 5;
						if (MainActivity.whoIsNavigating == 1)
							destFix = flp.curr() + 10;

						if (destFix >= flp.count())
							destFix = flp.count();

						for (int i = flp.curr(); i < destFix; i++) {
							double lat = (double) flp.lat(i) / 100000d;
							double lon = (double) flp.lon(i) / 100000d;
							builder.include(new LatLng(lat, lon));
						}
					}
					

					bounds = builder.build();
					centerPointLatLng = bounds.getCenter();
					currentPaint = centerPointLatLng;
					// The flag is cleared before animating, so the camera move that paintMapHere
					// would start next is skipped until both centerMap animations end.
					mapDone = false;
					// First the camera fits the bounds in 80% of the screen with 5 px padding over
					// 1 ms. Then onFinish animates to the bounds' center at the zoom that fit
					// produced, turned to mapOrientation, and saves that zoom in currentZoom.
					map.animateCamera(CameraUpdateFactory.newLatLngBounds(
							bounds, (int) (MainActivity.screenWidth * .80),
							(int) (MainActivity.screenHeight * .80), 5), 1,
							new GoogleMap.CancelableCallback() {

								@Override
								public void onFinish() {

									map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(currentPaint).zoom(currentZoom = map.getCameraPosition().zoom).bearing(
											mapOrientation).build()));

									mapDone = true;
									oldCurrentL = currentL;
								}

								@Override
								public void onCancel() {

									// A cancelled fit still releases mapDone; otherwise no later
									// paint or tick would run.
									mapDone = true;
									oldCurrentL = currentL;
								}

							});

				}
			}
		} catch (Exception e) {
			// On any failure the zoom is synced from the camera so later moves do not jump.
			Log.e(e.toString(), "Line 1574 CenterMapExceptionMM");
			currentZoom = map.getCameraPosition().zoom;
		}

	}

	public void paintMapHere(LatLng latLng) {
		paintMapHere(latLng, 1, true);
	}

	/**
	 * panSlow is passed to animateCamera as the duration in milliseconds; forceMap clears the map
	 * even when the other flags are off.
	 */
	public void paintMapHere(LatLng paintLatLng, int panSlow, boolean forceMap) {

		// Only one camera animation runs at a time, and calls that arrive during one are dropped,
		// not queued.
		if (!mapDone)
			return;

		if (mapOrientationNorth) {
			mapOrientation = MainActivity.magDeviation;

		} else {
			mapOrientation = MainActivity.magDeviation + MainActivity.track;
		}
		// Check if the map is shown and ready
		boolean isVisible = mMap.isShown();

		// Nothing is drawn while the map view is hidden or the GoogleMap is not ready yet.
		if ((mMap == null) || (!isVisible) || (map == null)) {
			return;
		}

		// Clearing removes every marker, line and circle, so each paint redraws all overlays from
		// the shared state.
		if ((returnFromMessage || paintMapNow || paintClearMap || forceMap)) {

			if (mapDone || forceMap || paintClearMap || paintMapNow)

				if (map != null)
					map.clear();
		}

		
			// Modes 1 and 2 retarget the camera every paint; modes 3 and 4 use the box center set
			// by centerMap.
			if ((moving || paintMapNow || paintClearMap || forceMap)) {

				iconCur = iconnav;
				if (centerCurrent == 1) {
					currentPaint = currentLocMm;
				} else if (centerCurrent == 2) {
					currentPaint = DestLatLng;
				}
				if ((centerCurrent == 3 || centerCurrent == 4) && moving) {
					centerMap(false);
					panSlow = 1;
				}
// set map type
				map.setMapType(mMapType);

				// The red planned track is drawn again after the animation ends, whether it
				// finished or was cancelled.
				if (mapDone && moving) {

					mapDone = false;

					cameraPosition = new CameraPosition.Builder().target(currentPaint).zoom(currentZoom).bearing(mapOrientation).tilt(0).build();
					
					map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), panSlow, new GoogleMap.CancelableCallback() {

						@Override
						public void onFinish() {

							if (showTrack)
								polyRed = paintTrackLine(departureLatLng, DestLatLng, Color.RED, 8);
							oldCurrentL = currentL;

							mapDone = true;

						}

						@Override
						public void onCancel() {

							if (showTrack)
								polyRed = paintTrackLine(departureLatLng, DestLatLng, Color.RED, 8);
							oldCurrentL = currentL;

							mapDone = true;
						}

					});
				}
				if (returnFromMessage)
					returnFromMessage = false;

				iconCur = iconnav;

				try {
					// The destination marker's title is its ICAO code, which onMarkerClick sends
					// to ShowMessageMM.
					destMarker = map.addMarker(new MarkerOptions().position(DestLatLng)

							.title(MainActivity.fplDestIcao[MainActivity.whoIsNavigating][flp.curr()]).icon(BitmapDescriptorFactory.fromResource(fPlan)));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The track line, awareness circles and route waypoints are drawn only when a
				// target point was given.
				if (paintLatLng != null) {

					if (mMapType == GoogleMap.MAP_TYPE_SATELLITE) // satelliteView
						iconCur = iconnav;
					else
						iconCur = iconnav;

					if (showTrack)
						polyRed = paintTrackLine(departureLatLng, DestLatLng, Color.RED, 8);
					paintCircles();

					paintAirports();
				}
			}
			

		// The one-shot flags are reset after each paint, so only the next timer tick or user
		// action brings back a full forced redraw.
		paintMapNow = false;
		paintClearMap = false; // only cleared here

		// The aircraft marker and the direct line are drawn on every call that gets past the
		// visibility check, even when the main drawing block was skipped.
		paintMarkers();
	}

	void paintAirports() {
		int i;
		// In nearest mode or flight-plan mode, up to four legs ahead are drawn, ending at the last
		// waypoint. Otherwise endd equals curr() and the loop draws nothing. With curr() 2 and 10
		// points this gives markers at 3, 4, 5, blue legs 2→3 to 5→6 and an end marker at 6.
		int startt = flp.curr();
		int endd;
		if (MainActivity.whoIsNavigating == 1)// one near
		{
			endd = startt + 4;
			if (endd >= flp.count())
				endd = flp.count() - 1;
		} else if (centerCurrent == 4) {
			endd = startt + 4;
			if (endd >= flp.count())
				endd = flp.count() - 1;
		} else
			endd = flp.curr();

		double lat = (double) flp.lat(endd) / 100000d;
		double lon = (double) flp.lon(endd) / 100000d;
		LatLng ll = new LatLng(lat, lon);

		for (i = startt; i < endd; i++) {
			lat = (double) flp.lat(i) / 100000d;
			lon = (double) flp.lon(i) / 100000d;
			LatLng llFrom = new LatLng(lat, lon);

			// The active waypoint is skipped here because paintMapHere already placed the
			// destination marker there.
			if (i > startt) // markers for the waypoints after the current one
				map.addMarker(new MarkerOptions().position(llFrom)

						.title(flp.icao(i)).icon(
								BitmapDescriptorFactory.fromResource(destIcon)));

			// Blue leg lines are drawn only for the flight plan, not in nearest mode, and each is
			// stored under the index of its starting waypoint.
			if (MainActivity.whoIsNavigating == 0)
				tracklines[i] = paintTrackLine(llFrom, new LatLng(flp.lat(i + 1) / 100000d, flp.lon(i + 1) / 100000d), Color.BLUE, 7);

		}

		// After the loop i equals endd, so the final waypoint gets its marker and matching title.
		if (centerCurrent == 4)
			map.addMarker(new MarkerOptions().position(ll).title(flp.icao(i)).icon(BitmapDescriptorFactory.fromResource(destIcon)));

	}

	void paintTrackLinesToDest(LatLng departure, LatLng current) {

		// The direct line is green from the aircraft to the destination; the planned track is dark
		// red from the departure.
		if (showDirectBearing)
			paintTrackLine(current, DestLatLng, 0xff008800, 6);
		if (showTrack)
			paintTrackLine(departure, DestLatLng, 0xff550000, 9);
	}

	public final Polygon paintTrackLine(LatLng start, LatLng end, int color, int width) {

		// A polygon with only two vertices is drawn as one straight stroke between them; the
		// colour is ARGB.
		PolygonOptions rectOptions = new PolygonOptions().add(start).add(end);

		rectOptions.strokeColor(color).strokeWidth(width);
		Polygon polygon = map.addPolygon(rectOptions);
		return polygon;
	}

	void paintCircles() {

		// Each pass calls get(i) first and then reads lat, lon, ICAO and radius through the
		// getters; coordinates are in 1e-5 degree units.
		int count = MainActivity.aware.count();
		for (int i = 0; i < count; i++) {
			MainActivity.aware.get(i);

			watchLatLng = new LatLng((double) MainActivity.aware.getLat() / 100000d, (double) MainActivity.aware.getLon() / 100000d);

			MainActivity.watchIcaoS = MainActivity.aware.getIcao();

			watchMarker = map.addMarker(new MarkerOptions().position(watchLatLng).title(MainActivity.watchIcaoS).icon(BitmapDescriptorFactory.fromResource(radial)));

			// radius in nautical miles converted to meters
			double metersRadius = MainActivity.aware.getRadius() * 6076.12 / 3.28084;
			// Converts the radius to metres through feet: 5 × 6076.12 / 3.28084 gives about 9260
			// m. The blue stroke has alpha 0x77 and the fill 0x11.
			circle = map.addCircle(new CircleOptions().center(watchLatLng).radius(metersRadius).strokeColor(0x770000ff)
					.fillColor(0x110000ff).strokeWidth(5));
		}

	}

	

	/**
	 * Removes the direct line and the airplane marker by reference, as a lighter step than a full
	 * map.clear().
	 */
	void clearMarkers() {
		if (green1 != null) {
			green1.remove();
			green1 = null;
		}

		if (airplane1 != null && airplane1.isVisible())
			airplane1.remove();

	}

	void paintMarkers() {

		// aircraft marker
		float bear = 0;
		int iconBearing = 0;
		// North-up turns the airplane icon to the track; in track-up the map itself turns, so the
		// icon stays at 0.
		if (mapOrientationNorth)
			iconBearing = MainActivity.track;
		else
			iconBearing = 0;

		// The title comes from llPrint, so each paint does a reverse-geocode lookup when a network
		// is connected.
		airplane1 = map.addMarker(new MarkerOptions()
				.position(currentLocMm)
				.title(llPrint())
				.visible(true)
				.rotation(iconBearing)

				.icon(BitmapDescriptorFactory.fromResource(iconCur)));

		airplaneOneTrue = false;

		departL.setLatitude(departureLatLng.latitude);
		departL.setLongitude(departureLatLng.longitude);
		destL.setLatitude(DestLatLng.latitude);
		destL.setLongitude(DestLatLng.longitude);
		bear = departL.bearingTo(destL) - mapOrientation;

		if (bear < 0)
			bear = -1;
		else if (bear == 0)
			bear = 0;
		else
			bear = 1;

		departMarker = null;

		// The direct line is kept in green1 so clearMarkers can remove it without clearing the
		// map.
		if (showDirectBearing) {

			green1 = paintTrackLine(currentLocMm, DestLatLng, 0xff009900, 12);
		}

	}

	/**
	 * Moves the camera without the mapDone guard or callbacks, so it does not hold off ticks or
	 * paints.
	 */
	void mmAnimate() {
		CameraPosition position = new CameraPosition.Builder().target(currentPaint).zoom(currentZoom).bearing(mapOrientation).tilt(0).build();
		map.animateCamera(CameraUpdateFactory.newCameraPosition(position), 1, null);
		paintStatusText();
	}

	 

	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// True when any WIFI or MOBILE network reports connected; other network types are ignored.
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

}
