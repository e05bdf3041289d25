/*
 * Lists the airports, or VOR navaids, nearest to the GPS fix or to a point chosen in the flight
 * plan screen, sorted by distance, with bearing and distance on each row. onCreate picks the
 * search point and calls findNearestAirports then showNearestList, or findNearestNavaids alone,
 * and each search fills table 1 of MainActivity's shared flight plan arrays (ident, lat, lon,
 * description). Tapping a row or picking a context menu item reads that same table by row to
 * navigate, map, add to the plan or show radios. onResume and onPause load and store the active
 * row and count through the "inflight" preferences, and the static flags chosen by the buttons
 * carry over into the restarted activity.
 */
package com.valribex.sixpacklog;

import android.Manifest;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The distance and bearing arrays hold 200 rows because the airport search keeps narrowing until
 * it finds fewer than 200.
 */
public class Nearest extends ListActivity {
	static int			nearestCnt;
	static Cursor		airports;
	static String[]		newairports;
	public static FlPl	nFlp;
	/**
	 * Sorted distances in tenths of a nautical mile, filled by findNearestAirports and read by
	 * showNearestList, so the find must run first.
	 */
	static int[]		tempDistS			= new int[200];
	static float[]		tempBearS			= new float[200];
	/**
	 * Kind-of-search flags are static so a button can set them and then restart this activity;
	 * onCreate reads them and onResume resets them to airports.
	 */
	static boolean		airport;
	static boolean		vor;
	static boolean		ndb;
	static int			cnt					= 0;
	static int			bearing				= 0;
	static int			runwayCnt			= 0;
	static int			descCnt				= 0;
	static int			clickCount			= 0;
	static int			airportChosen;
	static TextView		NearOrDest;
	public static ArrayAdapter<String>	adapter;
	static String[][]	navAids;
	static TextView		rowTwo;
	private static final int	LARGE_MOVE	= 60;
	static TextView		nearestCount;
	static Context		mCtx;
	Context				ctx;
	SharedPreferences	mPrefs;
	ListView			lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearest);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
			// No explanation needed, we can request the permission.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					1);
			// The answer comes while this screen runs: the plan is read from the app's own files,
			// and its copy on external storage is written again on pause.
        }
		mCtx = this;
		// 1 locks portrait, 2 locks landscape, 0 lets the sensor decide.
		if (MainActivity.orientation == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (MainActivity.orientation == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		nFlp = new FlPl();

		if (MainActivity.orientation == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		setContentView(R.layout.nearest);
		registerForContextMenu(getListView());
		MainActivity.getFlightPlan(this);
		// A local that hides the static field of the same name.
		int bearing = ViewFlightPlan.bearing;

		// Without GPS, or without any last known fix, the screen closes at once rather than
		// showing an empty list.
		if (!MainActivity.gpsOn) {
			Toast.makeText(this, "Gps Not Enabled, Please Enable in Settings", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		try {
			MainActivity.currentLocation = MainActivity.lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			Toast.makeText(this, "GPS Enabled But Not Reporting Latitude/Longitude, Please Wait for Location Lock", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		if (MainActivity.currentLocation == null) {
			Toast.makeText(this, "GPS Enabled But Not Reporting Latitude/Longitude, Please Wait for Location Lock", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// gpsAge is refreshed as whole seconds since the fix; for example a fix taken 12500 ms ago
		// gives 12. The warning shows only for a GPS search, not for a search around a flight plan
		// point.
		if (MainActivity.gpsAge > 6) {
			MainActivity.gpsAge = (int) ( (System.currentTimeMillis() - MainActivity.currentLocation.getTime()) / 1000 );
			if (MainActivity.currentLocation == null) {
				Toast.makeText(this, "No Recent Locations", Toast.LENGTH_LONG).show();
				if (!MainActivity.nearestFlag) {
					finish();
					return;
				}
			} else if (!MainActivity.nearestFlag)
				Toast.makeText(this, "No Current Location, Using Last Fix: " + Integer.toString(MainActivity.gpsAge) + " Seconds Old" , Toast.LENGTH_LONG).show();
		}
		if ( (MainActivity.currentLocation != null) || (MainActivity.nearestFlag) ) {
			if (!MainActivity.nearestFlag) {
				// Coordinates are kept as integer degrees times 10000, so 47.12345 becomes 471234
				// and the last digit is dropped.
				MainActivity.latitude = (int) (MainActivity.currentLocation.getLatitude() * 10000);
				MainActivity.longitude = (int) (MainActivity.currentLocation.getLongitude() * 10000);
				if ( (MainActivity.currentLocation == null) || (MainActivity.currentLocation.getLatitude() == 0) )
					return;
			}
			ctx = this;
			if (!MainActivity.nearestFlag) {
				if (vor)
					findNearestNavaids(MainActivity.latitude, MainActivity.longitude);
				else {
					findNearestAirports(MainActivity.latitude, MainActivity.longitude);
					showNearestList();
				}
			} else {
				if (MainActivity.currentLocation == null)
					MainActivity.currentLocation = new Location("");
				MainActivity.currentLocation.setLatitude(ViewFlightPlan.vfpLatitude / 10000.0);
				MainActivity.currentLocation.setLongitude(ViewFlightPlan.vfpLongitude / 10000.0);
				if (vor)
					findNearestNavaids(ViewFlightPlan.vfpLatitude, ViewFlightPlan.vfpLongitude);
				else {
					findNearestAirports(ViewFlightPlan.vfpLatitude, ViewFlightPlan.vfpLongitude);
					showNearestList();
				}

			}
			TextView goBack = (TextView) findViewById(R.id.nearestGoBack);
			goBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					return;
				}
			});
			TextView helpNearest = (TextView) findViewById(R.id.helpNearest);
			helpNearest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.contextHelp = 3;
					Intent helpIntent = new Intent(Nearest.this, HelpDisplay.class);
					startActivity(helpIntent);
					return;
				}
			});
			TextView small = (TextView) findViewById(R.id.small);
			// Restarts the screen with the small-airport size set; the flags must be set before
			// startActivity because the new onCreate reads them.
			small.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Nearest.this.finish();
					MainActivity.airportSize = 1;
					airport = true;
					vor = false;
					ndb = false;
					Nearest.this.finish();
					Intent myIntent = new Intent(Nearest.this, Nearest.class);
					Nearest.this.startActivity(myIntent);
				}
			});	// end listener

			TextView vors = (TextView) findViewById(R.id.vors);
			// Sets vor so the restarted screen's onCreate takes the navaid branch; that screen's
			// onResume then puts vor back to false for later visits.
			vors.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vor = true;
					airport = false;
					ndb = false;
					Nearest.this.finish();
					Intent myIntent = new Intent(Nearest.this, Nearest.class);
					Nearest.this.startActivity(myIntent);
				}
			});	// end listener
		}		// end if null lat/lon	

	}			// end Create ==============================================

	/**
	 * Builds one text row per airport from the sorted table 1 and tempDistS/tempBearS, so it is
	 * only meaningful after findNearestAirports. Landscape puts the description on the same line,
	 * portrait on a second one. Distance is stored in tenths, so 123 becomes 12.3 after the
	 * default-unit conversion.
	 */
	void showNearestList() {
		if (nearestCnt <= 0)
			return;
		TextView nearestCount = (TextView) findViewById(R.id.nearest_count);
		if (nearestCount != null)
			nearestCount.setText("Found\n" + Integer.toString(nearestCnt));
		if (nearestCnt < 0)
			return;
		String[] validFpl = new String[nearestCnt];
		String seperator = "\n";
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			seperator = " ";
		for (cnt = 0; cnt < nearestCnt; cnt ++) {
			String desc;
			if (MainActivity.fplDestDesc[1][cnt].length() > 23)
				desc = MainActivity.fplDestDesc[1][cnt].substring(0, 23);
			else
				desc = MainActivity.fplDestDesc[1][cnt];
			String airspace = " ";
			// A row is tagged only when it matches the watched ident and exactly one watch is
			// active.
			if ( (MainActivity.fplDestIcao[1][cnt].equals(MainActivity.watchIcaoS)) && (MainActivity.watchCount == 1) )
				airspace = "/Airspace A/";
			validFpl[cnt] = MainActivity.fplDestIcao[1][cnt] + " "
					+ String.format("%03d", MainActivity.convertDegreesToDefault(MainActivity.trackUnits, (int) tempBearS[cnt])) + " "
					+ String.format("%6.1f",MainActivity.convertDistanceToDefault(Math.round(tempDistS[cnt])) / 10.0f ) + airspace + seperator
					+ desc ;
		}
		MainActivity.saveFlightPlan(ctx);
		//   -----   setup the adapter for the list display
		adapter = new ArrayAdapter<String>(this, R.layout.nearest_list, R.id.nearestRow, validFpl);
		setListAdapter(adapter);
	}

	/**
	 * Row 0 of the query result holds the count in its first cell and the navaids follow from row
	 * 1, so every index here is shifted by one and the list has nearestCnt - 1 entries. Columns
	 * used are 0 ident, 1 name, 2 type, 3 frequency, 4 lat, 5 lon, in degrees.
	 */
	void findNearestNavaids(int lat, int lon) {
		MainActivity.tempLocation.setLatitude(lat / 10000.0);
		MainActivity.tempLocation.setLongitude(lon / 10000.0);
		String[][] navAids = MainActivity.mDbHelper.queryNearestNavaids(lat / 10000.0f, lon / 10000.0f, "VOR", 200);
		nearestCnt = Integer.valueOf(navAids[0][0]);
		Location destLoc = new Location("GPS");
		TextView nearestCount = (TextView) findViewById(R.id.nearest_count);
		if (nearestCount != null)
			nearestCount.setText("Found\n" + Integer.toString(nearestCnt - 1));
		String[] validFpl = new String[nearestCnt - 1];
		String seperator = "\n";
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			seperator = " ";
		MainActivity.tempLocation.setLatitude(lat / 10000.0);
		MainActivity.tempLocation.setLongitude(lon / 10000.0);
		for (cnt = 0; cnt < nearestCnt - 1; cnt ++) {
			destLoc.setLatitude(Double.parseDouble(navAids[cnt + 1][4]));	// set destination Lat from VOR table, row cnt + 1
			destLoc.setLongitude(Double.parseDouble(navAids[cnt + 1][5]));	// set destination Lon from VOR table, row cnt + 1
			// Metres divided by 1852 give whole nautical miles here, unlike the tenths used for
			// airports.
			float mDistance = MainActivity.tempLocation.distanceTo(destLoc) / 1852.0027f;
			// bearingTo returns -180 to 180; after removing the magnetic deviation a negative
			// value wraps, so -30 becomes 330.
			float mBearing = MainActivity.tempLocation.bearingTo(destLoc) - MainActivity.magDeviation;
			float freq = Float.parseFloat(navAids[cnt + 1][3]);
			// Non-NDB frequencies are divided by 1000, so a stored 113900 shows as 113.9.
			if (!navAids[cnt + 1][2].contains("NDB"))
				freq = freq / 1000f;
			if (mBearing < 0)
				mBearing += 360;
			String desc;
			if (navAids[cnt + 1][1].length() > 23)
				desc = navAids[cnt + 1][1].substring(0, 23);
			else
				desc = navAids[cnt + 1][1];
			String airspace = " ";
			if ( (MainActivity.watchCount == 1) && (navAids[cnt + 1][0].equals(MainActivity.watchIcaoS)) )
				airspace = "/Airspace A/";
			validFpl[cnt] = navAids[cnt + 1][0] + " "
					+ String.format("%03d", MainActivity.convertDegreesToDefault(MainActivity.trackUnits, Math.round(mBearing))) + " "
					+ String.format("%5.1f", MainActivity.convertDistanceToDefault(mDistance)) + airspace
					+ navAids[cnt + 1][2] + "  " + String.format("%3.1f", freq) + seperator
					+ desc ;   // add to name vor type and freq
			MainActivity.fplDestIcao[1][cnt] = navAids[cnt + 1][0];
			// Table 1 keeps coordinates as degrees times 100000, the same scale as the airport
			// rows, so navigation reads both alike.
			MainActivity.fplDestLat[1][cnt] = (int) (Float.parseFloat(navAids[cnt + 1][4]) * 100000);
			MainActivity.fplDestLon[1][cnt] = (int) (Float.parseFloat(navAids[cnt + 1][5]) * 100000);
			MainActivity.fplDestDesc[1][cnt] = desc;
		}
		MainActivity.fplCount[1] = nearestCnt - 1;
		MainActivity.fplActiveTbl[1] = 0;
		MainActivity.saveFlightPlan(ctx);
		//   -----   setup the adapter for the list display
		adapter = new ArrayAdapter<String>(this, R.layout.nearest_list, R.id.nearestRow, validFpl);
		setListAdapter(adapter);
	}

	/**
	 * Finds airports around lat/lon (degrees times 10000), fills table 1 with them sorted by
	 * distance and leaves the sorted distances and bearings in tempDistS and tempBearS.
	 */
	void findNearestAirports(int lat, int lon) {
		TextView nearestCount = (TextView) findViewById(R.id.nearest_count);
		MainActivity.whoIsNavigating = 1;
		MainActivity.fplCount[1] = 0;
		MainActivity.fplActiveTbl[1] = 0;
		nearestCnt = 200;
		int lesser = 140;
		// Each pass shrinks the radius by 1; with 251 to 399 hits it shrinks by 2, and with 400 or
		// more it is halved, so 500 hits at 140 gives 139 then 69. The loop ends only when fewer
		// than 200 rows come back, which keeps the 200-row arrays in range.
		while(nearestCnt	> 199) {	// while 200 or more airports are found, reduce search radius and try again
			// The database stores degrees times 100000, so the times-10000 inputs are scaled by
			// 10.
			airports = MainActivity.mDbHelper.queryNearest(lat * 10, lon * 10, lesser, MainActivity.airportSize);
			lesser = lesser - 1;
			MainActivity.fplCount[1] = airports.getCount();
			nearestCnt = MainActivity.fplCount[1];
			if (nearestCnt > 199)
				airports.close();	// another pass replaces it
			if (nearestCnt > 250) {
				if (nearestCnt < 400)
					lesser = lesser - 1;
				else
					lesser = lesser / 2;	// if many hits, reduce radius faster
			}
		}	// end find airports to Nearest table, try again if 200 or more
		// Ties the cursor that is kept to the activity lifecycle; the cursors from earlier passes
		// were closed in the loop.
		startManagingCursor(airports);
		airports.moveToFirst();
		MainActivity.fplCount[1] = airports.getCount();
		nearestCnt = MainActivity.fplCount[1];
		int[] distance = new int[nearestCnt];
		float[] bearing = new float[nearestCnt];
		if (nearestCnt <=0) {
			if (nearestCount != null) 
				nearestCount.setText("No Airports Nearby");
			return;
		}
		// currentLocation is copied aside and moved to the search point for the distance loop,
		// then restored further down before sorting.
		MainActivity.tempLocation = new Location(MainActivity.currentLocation);
		MainActivity.currentLocation.setLatitude(lat / 10000.0);
		MainActivity.currentLocation.setLongitude(lon / 10000.0);
		int k = 0;
		for (cnt = 0; cnt < nearestCnt; cnt ++) {
			String icao = airports.getString(5);
			String type = airports.getString(6).trim().toUpperCase();
			// Calculate distances to a list.
			if (MainActivity.currentLocation != null) {
				MainActivity.dest.setLatitude(airports.getInt(2) / 100000.0);
				MainActivity.dest.setLongitude(airports.getInt(3) / 100000.0);
				// Dividing metres by 185.2 gives tenths of a nautical mile, so 18520 m is stored
				// as 100.
				MainActivity.mDistance = MainActivity.currentLocation.distanceTo(MainActivity.dest) / 185.20027f;	// convert meters to tenths of nm
				distance[k] = (int) MainActivity.mDistance;
				MainActivity.mBearing = MainActivity.currentLocation.bearingTo(MainActivity.dest) - MainActivity.magDeviation;
				if(MainActivity.mBearing < 0)
					MainActivity.mBearing += 360;
				bearing[k] = MainActivity.mBearing;
			}
			icao = airports.getString(5);
			type = airports.getString(6).trim();
			String freq = String.format("%3.2fmhz", airports.getInt(5) / 1000.0f);
			MainActivity.fplDestIcao[1][k]	= airports.getString(1);
			MainActivity.fplDestLat[1][k] 	= airports.getInt(2);
			MainActivity.fplDestLon[1][k] 	= airports.getInt(3);
			if (!type.contains("VOR"))
				freq = "";
			MainActivity.fplDestDesc[1][k] = airports.getString(5).trim()  + " " + freq;
			// Descriptions are cut to 29 characters and then padded with spaces to 30, so a
			// 12-character name gets 18 spaces.
			if (MainActivity.fplDestDesc[1][k].length() > 29)
				MainActivity.fplDestDesc[1][k] = MainActivity.fplDestDesc[1][k].substring(0, 29);
			if (MainActivity.fplDestDesc[1][k].length() < 30) {
				int dl = MainActivity.fplDestDesc[1][k].length();
				String desc2 = "                              ";
				MainActivity.fplDestDesc[1][k] = MainActivity.fplDestDesc[1][k] + desc2.substring(0, 30 - dl);
			}
			k++;
			airports.moveToNext();
		}	// end for nearest airports count
		nearestCnt = k;
		MainActivity.fplCount[1] = k;

		// copy rows from existing to new distance sorted table
		// sort new fpl table on distance
		// extract airports from new table to flight plan table
		// draw nearest airports list

		// ------------------  sort on distance from distance -----------
		int[][] sortDistanceRef = new int[nearestCnt][2];
		// Each row pairs a distance with its original index so that, after sorting on the
		// distance, the other columns can be gathered in the same order.
		for (cnt = 0; cnt < nearestCnt; cnt ++) {
			sortDistanceRef[cnt][0] = distance[cnt];	// copy distances to 2d array
			sortDistanceRef[cnt][1] = cnt;	// save row pointer for later
		}
		MainActivity.currentLocation = MainActivity.tempLocation;	// restore GPS
		Arrays.sort(sortDistanceRef, new Comparator<int[]>() {	// sort on distance
			@Override
			public int compare(int[] s1, int[] s2) {
				Integer L1 = Integer. valueOf(s1[0]);
				Integer L2 = Integer.valueOf(s2[0]);
				return L1. compareTo(L2);
			}
		});
		int[][]	nearIdRef = new int[200][2];
		String[][] nearIdRef2 = new String[200][2];
		
		for (cnt = 0; cnt < nearestCnt; cnt ++) {	// prep list of sorted by distance pointers in db row locations
			// A zero latitude marks a bad row; it is reported, its slot in the gathered arrays
			// stays empty, and that empty slot is then copied into table 1.
			if (MainActivity.fplDestLat[1][sortDistanceRef[cnt][1]] != 0) {
				nearIdRef2[cnt][0] = MainActivity.fplDestIcao[1][sortDistanceRef[cnt][1]];
				nearIdRef[cnt][0] = MainActivity.fplDestLat[1][sortDistanceRef[cnt][1]];
				nearIdRef[cnt][1] = MainActivity.fplDestLon[1][sortDistanceRef[cnt][1]];
				nearIdRef2[cnt][1] = MainActivity.fplDestDesc[1][sortDistanceRef[cnt][1]];
				tempDistS[cnt] = distance[sortDistanceRef[cnt][1]];
				tempBearS[cnt] = bearing[sortDistanceRef[cnt][1]];
			}
			else {
				Toast.makeText(mCtx, "Bad Lat/Lon Abort", Toast.LENGTH_LONG).show();
			}
		}
		// Copying back only after every row has been gathered keeps the unsorted rows readable
		// while the sorted copies are built.
		for (cnt = 0; cnt < nearestCnt; cnt ++) {	// rebuild original table in sorted by distance	
			MainActivity.fplDestIcao[1][cnt] = nearIdRef2[cnt][0];
			MainActivity.fplDestLat[1][cnt] = nearIdRef[cnt][0];
			MainActivity.fplDestLon[1][cnt] = nearIdRef[cnt][1];
			MainActivity.fplDestDesc[1][cnt] = nearIdRef2[cnt][1];
		}
		if (nearestCount != null)
			nearestCount.setText(Integer.toString(nearestCnt));		// update button
	}	// end Find ===============================================================

	/**
	 * Runs after onCreate, so the flags a button set for this launch have already been used;
	 * resetting them makes the next plain visit show airports.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		vor = false;		// default to airports
		airport = true;
		ndb = false;
		mPrefs = getSharedPreferences("inflight", 0);
		MainActivity.whoIsNavigating	= mPrefs.getInt("whoisnavigating", 0);
		MainActivity.fplActiveTbl[0]	= mPrefs.getInt("fplactive", 0);
		MainActivity.fplActiveTbl[1]	= mPrefs.getInt("nrstactive", 0);
		MainActivity.fplCount[1]		= mPrefs.getInt("nrstcount", 0);
		MainActivity.getFlightPlan(this);
		// The listener started here is removed in onPause, so updates flow only while the screen
		// is in front.
		MainActivity.lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, MainActivity.updateGps, 0, MainActivity.ll);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// stop listening

		MainActivity.lm.removeUpdates(MainActivity.ll);
		MainActivity.saveFlightPlan(this);
		SharedPreferences.Editor ed = getSharedPreferences("inflight", 0).edit();
		ed.putInt("whoisnavigating", MainActivity.whoIsNavigating);
		ed.putInt("fplactive",		MainActivity.fplActiveTbl[0]);
		ed.putInt("nrstactive",		MainActivity.fplActiveTbl[1]);
		ed.putInt("nrstcount",		MainActivity.fplCount[1]);
		ed.commit();
	}

	/**
	 * Rounds to the given number of decimals by scaling, rounding and scaling back;
	 * floatRound(3.14159f, 2) uses 100, rounds 314.159 to 314 and returns 3.14. On an exception it
	 * returns 0.
	 */
	public float floatRound (float in, int decimals) {
		float out = 0f;
		try {

			int digit = (int) Math.pow(10, decimals);

			int test = Math.round(in * digit);

			out = test / (float) digit;

		}
		catch (Exception e) {
			Toast.makeText(this, "Math Error" + e.toString(), Toast.LENGTH_LONG).show();
		}
		return out;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The list position indexes table 1 directly because the rows were built in the same
		// sorted order.
		MainActivity.sIcao		= MainActivity.fplDestIcao[1][position];
		MainActivity.destLatitude	= MainActivity.fplDestLat[1][position];
		MainActivity.destLongitude	= MainActivity.fplDestLon[1][position];
		MainActivity.airportDesc	= MainActivity.fplDestDesc[1][position];
		MainActivity.whoIsNavigating = 1;
		nFlp.setCurr(position);
		MainActivity.saveFlightPlan(this);
		Intent myIntent = new Intent(this, Navigate.class);
		startActivity(myIntent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.nearest_airport_long, menu);
	}

	@Override 
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// With an ArrayAdapter the item id equals the list position, so info.id serves as the
		// table 1 row.
		MainActivity.currentFplRow = (int) info.id;
		int id = item.getItemId();
		int row = (int) info.id;
		if (id == R.id.nrst_airport_info) {
			MainActivity.fplActiveTbl[1] = (int) info.id;
			Intent myIntent = new Intent(this, Radios.class);
			startActivity(myIntent);
			return true;
		}
		// Copies the chosen row's description, ident and coordinates into the flight plan through
		// MainActivity.
		if (id == R.id.add_airport_fpl) {
			MainActivity.addAirport(this, MainActivity.fplDestDesc[1][(int) info.id] ,
					MainActivity.fplDestIcao[1][(int) info.id], MainActivity.fplDestLat[1][(int) info.id],
					MainActivity.fplDestLon[1][(int) info.id], 0, 0);
			return true;
		}
		// Sets the destination fields and active row before Navigate starts, since that screen
		// reads them from MainActivity.
		if (id == R.id.navigate_to) {
			MainActivity.sIcao			= MainActivity.fplDestIcao[1][row];
			MainActivity.destLatitude	= MainActivity.fplDestLat[1][row];
			MainActivity.destLongitude	= MainActivity.fplDestLon[1][row];
			MainActivity.airportDesc	= MainActivity.fplDestDesc[1][row];
			MainActivity.whoIsNavigating = 1;
			MainActivity.saveFlightPlan(this);
			MainActivity.fplActiveTbl[1] = row;
			nFlp.setCurr(row);
			MainActivity.saveFlightPlan(this);
			Intent myIntent = new Intent(this, Navigate.class);
			startActivity(myIntent);
			return true;
		}
		// Same setup as navigate but opens the moving map and does not save the plan first.
		if (id == R.id.map_to) {
			MainActivity.sIcao			= MainActivity.fplDestIcao[1][row];
			MainActivity.destLatitude		= MainActivity.fplDestLat[1][row];
			MainActivity.destLongitude	= MainActivity.fplDestLon[1][row];
			MainActivity.airportDesc		= MainActivity.fplDestDesc[1][row];
			MainActivity.whoIsNavigating	= 1;
			MainActivity.fplActiveTbl[1]	= row;
			Intent myIntent = new Intent(this, MovingMap.class);
			startActivity(myIntent);
			return true;
		}
		return false;
	}

}
