/*
 * Shows navigation data for the active waypoint of one of two waypoint tables, selected by
 * whoIsNavigating (0 is labelled Plan, 1 is labelled NRST), across two page layouts, and lists
 * that waypoint's radio frequencies from the database. The waypoint tables, the active indexes,
 * the unit settings and the page flag navigate2 are all inherited from MainActivity and shared
 * with the other screens. onCreate picks a layout, loads the flight plan and works out the
 * previous and next waypoints. setupOnClicks must run after every setContentView, because each
 * layout swap replaces every view and listener. onPause saves the active indexes and stops GPS
 * updates, and onResume restores the indexes and requests updates again.
 */
package com.valribex.sixpacklog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Most state used here lives in static or inherited fields of MainActivity, so changes made by
 * this screen are seen by the other screens.
 */
public class Navigate extends MainActivity {
	
	 /**
	  * Indexes of the waypoints after and before the active one, wrapping at both ends of the
	  * table; they label the next and previous buttons.
	  */
	 int fwd;
	 int back;
	 TextView miles1 = null;
	 TextView miles2 = null;
	 TextView moveFwd = null;
	 TextView moveBack = null;
	 public static TextView altitudeAdjustment;
	 /**
	  * Event times in milliseconds from the last ACTION_DOWN and ACTION_UP, used to tell a quick
	  * swipe from a held touch.
	  */
	 static long timeMovingStart=0,timeMovingStop=0,timeMoving=0;
	 TextView distId,speedId,bearingId,altitudeId,trackId;
	 public int gwidth;
	 AudioManager audio;
	 TextView airportDescId;
	 TableRow row;
	 TextView cellText0, cellText1, cellText2, cellText3,columnText0,columnText1,columnText2,columnText3;
	 TableLayout freqTable;
	 boolean result;
	 /**
	  * Touch coordinates stored at ACTION_DOWN and ACTION_UP; dispatchTouchEvent compares them to
	  * find the swipe direction.
	  */
	 float x1, x2, y1, y2;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// -- make sure GPS is up
			
			if (!gpsOn) {
				// Without GPS the activity closes before any layout is set, so none of the lookups
				// below run.
				Toast.makeText(this, "GPS Not Enabled ->Please Enable to Continue", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// Widths 480 and 800 get the navigate48 layout, as the left arrow gives them, and every
			// other width gets navigate.
			if ((screenWidth == 480) || (screenWidth == 800))
				/* do nothing */ ;
			else
				setContentView(R.layout.navigate);
			if ((screenWidth == 480) || (screenWidth == 800))
				setContentView(R.layout.navigate48);

			// Lets the hardware volume keys control the music stream while this screen is in
			// front.
			audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		// Orientation setting 1 forces portrait, 2 forces landscape and 0 lets the device decide;
		// other values leave the request unchanged.
		if (orientation == 1)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (orientation == 2)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (orientation == 0)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// Each layout holds only some of these views, so findViewById may return null and every
		// later use is guarded.
		distId = (TextView) findViewById(R.id.distH);

		trackId = (TextView) findViewById(R.id.trackH);
		bearingId = (TextView) findViewById(R.id.bearingH);
		speedId = (TextView) findViewById(R.id.speedH);
		altitudeId = (TextView) findViewById(R.id.altitudeH);
		moveFwd = (TextView) findViewById(R.id.next);
		moveBack = (TextView) findViewById(R.id.previous);
		miles1 = (TextView) findViewById(R.id.miles1);
		miles2 = (TextView) findViewById(R.id.miles2);
		airportDescId = (TextView) findViewById(R.id.airport_desc);
		
		TextView lable = (TextView) findViewById(R.id.NearOrDest);
		if (lable != null)
			if (whoIsNavigating == 0)
				lable.setText(" Plan");// label flight plan or NRST
			else
				lable.setText("NRST");
		// Fills the waypoint arrays, which must be done before any of them is indexed below.
		getFlightPlan(this);

		// whoIsNavigating indexes the first dimension of every table, so any value other than 0 or
		// 1 is reset to 0.
		if (whoIsNavigating != 1 && whoIsNavigating != 0)
			whoIsNavigating = 0;
		// Wraps the neighbours around the table: with 5 waypoints and active index 0, back becomes
		// 4; with active index 4, fwd is 5, which is not below 5, so it becomes 0.
		back = fplActiveTbl[whoIsNavigating] - 1;
		if (back < 0)
			back = fplCount[whoIsNavigating] - 1;
		fwd = fplActiveTbl[whoIsNavigating] + 1;
		if (fwd >= fplCount[whoIsNavigating])
			fwd = 0;

		if (whoIsNavigating != 1 && whoIsNavigating != 0)
			whoIsNavigating = 0;
		// Passes the latitude and longitude of the previous waypoint to Glib.bearingdistance.
		Glib.bearingdistance(fplDestLat[whoIsNavigating][back], fplDestLon[whoIsNavigating][back]);
		
		// The buttons show only the first four characters of each ICAO code.
		if (moveBack != null)
			moveBack.setText(fplDestIcao[whoIsNavigating][back].substring(0, 4));
		if (moveFwd != null)
		{
			moveFwd.setText(fplDestIcao[whoIsNavigating][fwd].substring(0, 4));
		}
		if (airportDescId != null)
			airportDescId.setText(fplDestIcao[whoIsNavigating][fplActiveTbl[whoIsNavigating]] + "\n "
					+ fplDestDesc[whoIsNavigating][fplActiveTbl[whoIsNavigating]].substring(0, 23));

		// When page 2 was the last page shown, its layout replaces the one set above before
		// setupOnClicks binds views, so the lookups in onCreate are found again from the new
		// layout.
		if (navigate2) {setContentView(R.layout.navigate2);}
		setupOnClicks();
		updatetrack();
	}


	/**
	 * Finds every view again and attaches fresh listeners for the current layout. Each handler
	 * that swaps layouts calls it again, and next and previous call it after updatetrack so the
	 * labels and frequencies match the new waypoint.
	 */
	private void setupOnClicks() {
		distId = (TextView) findViewById(R.id.distH);
		trackId = (TextView) findViewById(R.id.trackH);
		bearingId = (TextView) findViewById(R.id.bearingH);
		speedId = (TextView) findViewById(R.id.speedH);
		altitudeId = (TextView) findViewById(R.id.altitudeH);
		airportDescId = (TextView) findViewById(R.id.airport_desc);
		moveFwd = (TextView) findViewById(R.id.next);
		moveBack = (TextView) findViewById(R.id.previous);
		miles1 = (TextView) findViewById(R.id.miles1);
		miles2 = (TextView) findViewById(R.id.miles2);
		freqTable = (TableLayout) findViewById(R.id.frequencyTable);
		// Static field, so the altitude view is reachable from outside this instance.
		altitudeAdjustment = (TextView) findViewById(R.id.altitudeText);

		TextView navicao = (TextView) findViewById(R.id.navicao);
		if (airportDescId != null)
			airportDescId.setText(fplDestIcao[whoIsNavigating][fplActiveTbl[whoIsNavigating]] + "\n "
					+ fplDestDesc[whoIsNavigating][fplActiveTbl[whoIsNavigating]].substring(0, 23));
		if (navicao != null) {navicao.setText(fplDestIcao[whoIsNavigating][fplActiveTbl[whoIsNavigating]]);
		}
		// Unit codes map to heading text: speed 0/1/2 is KTS/MPH/KPH, altitude 0/1 is feet/meters,
		// distance 0/1/2 is NM/KM/SM. Any other code keeps the default set on the first line.
		String gs = "GSpeed KTS";
		if (speedUnits == 0)
			gs = "GSpeed KTS";
		else if (speedUnits == 1)
			gs = "GSpeed MPH";
		else if (speedUnits == 2)
			gs = "GSpeed KPH";
		if (speedId != null)
			speedId.setText(gs);

		String alt = "Altitude Feet";
		if (altitudeUnits == 0)
			alt = "Altitude Feet";
		else if (altitudeUnits == 1)
			alt = "Altitude Meters";
		if (altitudeId != null)
			altitudeId.setText(alt);

		// Track units 0 and 2 both show magnetic track, worded differently; 1 shows true track.
		String tk = "Track MAG";
		if (trackUnits == 0)
			tk = "MAG Track ";
		else if (trackUnits == 1)
			tk = "TRUE Track";
		else if (trackUnits == 2)
			tk = "Track MAG";
		if (trackId != null)
			trackId.setText(tk);

		String dist = "Distance NM";
		if (distanceUnits == 0)
			dist = "Distance NM";
		else if (distanceUnits == 1)
			dist = "Distance KM";
		else if (distanceUnits == 2)
			dist = "Distance SM";
		if (distId != null) {
			distId.setText(dist);
			if (miles1 != null)
				miles1.setText(miles1.getText());
		}
		// Bearing uses the same trackUnits setting; code 2 keeps the magnetic default.
		String b = "MAG Bearing";
		if (trackUnits == 0)
			b = "MAG Bearing";
		else if (trackUnits == 1)
			b = "True Bearing";
		if (bearingId != null)
			bearingId.setText(b);

		ImageView nav_menu_view = (ImageView) findViewById(R.id.nav_menu_view);
		if (nav_menu_view != null)
			nav_menu_view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					contextHelp = 5;
					Intent i = new Intent(Navigate.this, HelpDisplay.class);
					startActivity(i);
				}
			});
		//----------------------------------------------------------------------------------
		//   menu view and flings (gestures swipe)
		//----------------------------------------------------------------------------------
		ImageView fling_panel_view = (ImageView) findViewById(R.id.n_fling_panel);
		if (fling_panel_view != null)
			fling_panel_view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Navigate.this, ViewLocation.class);
					startActivity(i);
				}
			});
		ImageView up_fling_view = (ImageView) findViewById(R.id.n_up_fling);
		if (up_fling_view != null)
			up_fling_view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Navigate.this, Radios.class);
					startActivity(i);
				}
			});
		ImageView home_fling_view = (ImageView) findViewById(R.id.n_home_fling);
		if (home_fling_view != null)
			home_fling_view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Navigate.this, MainActivity.class);
					startActivity(i);
				}
			});
		ImageView nav_fling_view = (ImageView) findViewById(R.id.n_nav_fling);
		if (nav_fling_view != null)
			nav_fling_view.setOnClickListener(new View.OnClickListener() {
				// Returns to page 1, using navigate48 for widths 480 and 800, then clears the page
				// flag and binds the new views.
				public void onClick(View v) {
					// The page 1 layout is loaded again here, navigate48 for widths 480 and 800 as
					// the left arrow does.
					if ((screenWidth == 480) || (screenWidth == 800))
						setContentView(R.layout.navigate48);
					else
						setContentView(R.layout.navigate);
					navigate2 = false;
					setupOnClicks();
				}
			});
		ImageView left_fling_map_view = (ImageView) findViewById(R.id.n_fling_left_map);
		if (left_fling_map_view != null)
			left_fling_map_view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Navigate.this, MovingMap.class);
					startActivity(i);
				}
			});
		
		//----------------------------------
		// push button menus to switch between navigation pages
		// ---------------------------------
		ImageView left_arrow2_view = (ImageView) findViewById(R.id.n_left_arrow2);
		if (left_arrow2_view != null)
			left_arrow2_view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if ((screenWidth == 480) || (screenWidth == 800))
						setContentView(R.layout.navigate48);
					else
						setContentView(R.layout.navigate); // 1st navigation
															// page
					navigate2 = false;
					setupOnClicks();
				}
			});
		ImageView navx_fling_view = (ImageView) findViewById(R.id.n_navx_fling);
		if (navx_fling_view != null)
			navx_fling_view.setOnClickListener(new View.OnClickListener() {
				// Page 2 has one layout for all widths; navigate2 records it so onCreate and the
				// swipes restore the same page.
				public void onClick(View v) {
					setContentView(R.layout.navigate2); // go to 2nd navigation
														// page
					navigate2 = true;
					setupOnClicks();
				}
			});
		ImageView up_fling_view1 = (ImageView) findViewById(R.id.n_up_fling);
		if (up_fling_view1 != null)
			up_fling_view1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Navigate.this, Radios.class);
					startActivity(i);
				}
			});

		// ---------------------------------
		// elapsed timer enable start/stop
		// ---------------------------------
		TextView eTtimer = (TextView) findViewById(R.id.upCounter);
		if (eTtimer != null)
			eTtimer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Start and pause toggle. oldEtMs holds the start time in whole seconds, and 0
					// means the timer never ran. When resuming, the elapsed etTimer is subtracted
					// so counting continues: with etTimer 120 and the clock at 1000 s, oldEtMs
					// becomes 880.
					if (etTimerEnabled == false) {
						etTimerEnabled = true;
						if (oldEtMs == 0)
							oldEtMs = System.currentTimeMillis() / 1000;
						else
							oldEtMs = System.currentTimeMillis() / 1000 - etTimer;
					} else
						etTimerEnabled = false;
				}
			});

		// --------------------
		// airport description go to radio page
		// --------------------
		TextView airport_desc_view = (TextView) findViewById(R.id.airport_desc);
		if (airport_desc_view != null)
			airport_desc_view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (gpsOn == false){
						Toast.makeText(Navigate.this, "GPS not Enabled", Toast.LENGTH_LONG).show();
						return;
					}
					Intent i = new Intent(Navigate.this, Radios.class); // go to
																		// radios
					startActivity(i);
				}
			});

		// ----------------------
		// long press to reset flight time
		// ----------------------
		TextView eTlongPress = (TextView) findViewById(R.id.upCounter);
		if (eTlongPress != null)
			eTlongPress.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// A long press stops the timer and zeroes it; returning true keeps the short
					// click from also firing.
					TextView et = (TextView) findViewById(R.id.upCounter);
					etTimerEnabled = false;
					etTimer = 0;
					et.setText("0");
					return true;
				}
			});

		// ----------------------
		// long press for altitude adjustment
		// ----------------------
		if (altitudeAdjustment != null)
			altitudeAdjustment.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Request code 1 is what onActivityResult checks to recognise the altitude
					// input.
					inputPrompt = "Actual Altitude?";
					Intent i = new Intent(Navigate.this, InputScreen.class);
					startActivityForResult(i, 1);
					return true;
				}
			});

		// ----------------------
		// press Direction view to toggle voice directions
		// ----------------------
		TextView directionText = (TextView) findViewById(R.id.directionText);
		// Toggles voice directions. mute stays false while each announcement is spoken: it is
		// cleared before "on" and set only after "Off".
		directionText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mute == true) {
					mute = false;
					Toast.makeText(Navigate.this, "Voice Directions ON", Toast.LENGTH_SHORT).show();
					speakit("Voice Direction on", 0.8f, false);
				} else {
					Toast.makeText(Navigate.this, "Voice Directions OFF", Toast.LENGTH_SHORT).show();
					speakit("Off", 0.8f, false);
					mute = true;
				}
			}
		});
		// ----------------------------------------------------------
		// go to nearest page
		// ----------------------------------------------------------
		TextView returnFltPlan = (TextView) findViewById(R.id.returnFltPlan);
		if (returnFltPlan != null)
			returnFltPlan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (gpsOn == false){
						return;
					}
					// nearestFlag is cleared before Nearest opens.
					nearestFlag = false;
					Intent i = new Intent(Navigate.this, Nearest.class); // go to nearest page
					startActivity(i);
				}
			});

		// ----------------------------------------------------------
		// return to flight plan page
		// ----------------------------------------------------------
		TextView returnFlp = (TextView) findViewById(R.id.returnFlp);
		if (returnFlp != null)
			returnFlp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Navigate.this, ViewFlightPlan.class); // go to flight plan page
					startActivity(i);
					// finish removes this screen, so going back from the flight plan page does not
					// return here.
					finish();
				}
			});

		// ---------------------------------------------------------------
		// return to main
		// ---------------------------------------------------------------
		TextView main_view = (TextView) findViewById(R.id.return_main);
		if (main_view != null)
			main_view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();

				}
			});

		// ---------------------------------------------------------------
		// Goto Moving maps
		// ---------------------------------------------------------------
		TextView goto_map = (TextView) findViewById(R.id.goToMap);
		if (goto_map != null)
			goto_map.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Navigate.this, MovingMap.class); // go to moving maps
					startActivity(i);
				}
			});

		// ---------------------------------------------------------------
		// view next flight plan leg 
		// ---------------------------------------------------------------
		TextView next = (TextView) findViewById(R.id.next);
		if (next != null)
			next.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						// Advances the active waypoint and wraps to 0 past the end: with 3
						// waypoints, active 2 goes to 3 and then to 0. Both neighbours are then
						// worked out again from the new index.
						fplActiveTbl[whoIsNavigating]++;
						if (fplActiveTbl[whoIsNavigating] >= fplCount[whoIsNavigating]) {
							fplActiveTbl[whoIsNavigating] = 0;
					}
					airportDesc = fplDestDesc[whoIsNavigating][fplActiveTbl[whoIsNavigating]]
							.substring(0, 22);
					sIcao = fplDestIcao[whoIsNavigating][fplActiveTbl[whoIsNavigating]];
					fwd = fplActiveTbl[whoIsNavigating] + 1;
					if (fwd >= fplCount[whoIsNavigating])
						fwd = 0;
					moveFwd.setText(fplDestIcao[whoIsNavigating][fwd].substring(0, 4));
					back = fplActiveTbl[whoIsNavigating] - 1;
					if (back < 0)
						back = fplCount[whoIsNavigating] - 1;
					moveBack.setText(fplDestIcao[whoIsNavigating][back].substring(0, 4));
					// The distance fields are blanked so no value from the earlier waypoint stays
					// shown.
					if (miles1 != null){
						miles1.setText("");
						miles2.setText("");
					}
					updatetrack();
					setupOnClicks();

				}
			});
		// --------------------------------------------------------------------------
		// view previous flight plan leg
		// ---------------------------------------------------------------------------
		TextView previous = (TextView) findViewById(R.id.previous);
		if (previous != null)
			previous.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						// The post-decrement compares the old index with 0. If it was 0, the index
						// briefly becomes -1 and is then set to the last entry: with 4 waypoints
						// it becomes 3.
						if (fplActiveTbl[whoIsNavigating]-- == 0) {
							fplActiveTbl[whoIsNavigating] = fplCount[whoIsNavigating] - 1; 
						}
					airportDesc = fplDestDesc[whoIsNavigating][fplActiveTbl[whoIsNavigating]];
					sIcao = fplDestIcao[whoIsNavigating][fplActiveTbl[whoIsNavigating]];
					back = fplActiveTbl[whoIsNavigating] - 1;
					if (back < 0)
						back = fplCount[whoIsNavigating] - 1;
					moveBack.setText(fplDestIcao[whoIsNavigating][back].substring(0, 4));
					fwd = fplActiveTbl[whoIsNavigating] + 1;
					if (fwd >= fplCount[whoIsNavigating])
						fwd = 0;
					moveFwd.setText(fplDestIcao[whoIsNavigating][fwd].substring(0, 4));
					updatetrack();
					setupOnClicks();
				}
			});
		// The frequency table is rebuilt whenever listeners are bound, so it follows the active
		// waypoint.
		showFrequencies();
	} // setup on clicks
	// ______________________________________________________________________________
	// Handle results from INPUT screen.
	// _______________________________________________________________________________
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data){
		// Handles the altitude prompt from InputScreen. On cancel, the current altitudeCorection
		// is written to the "altcorrection" preference.
		if (requestCode == 1){
			if (resultCode == RESULT_OK){
				String result = data.getStringExtra("result");
			}
			if (resultCode == RESULT_CANCELED){
				SharedPreferences.Editor editor = mOptionPrefs.edit();
				editor.putString("altcorrection", Integer.toString(altitudeCorection));
				editor.commit();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu);
		// Adds the nav_menu items to the items the superclass menu adds.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.nav_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Each handled item opens its screen and returns true; other items go to the superclass.
		switch (item.getItemId()) {
		case R.id.Exit_Nav: {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			return true;
		}
		case R.id.NRST_Nav: {
			startActivity(new Intent(this, Nearest.class));
			return true;
		}
		case R.id.Map_Nav: {
			startActivity(new Intent(this, MovingMap.class));
			return true;
		}
		case R.id.FLP_Nav: {
			startActivity(new Intent(this, ViewFlightPlan.class));
			return true;
		}
		case R.id.Help_Nav: {
			contextHelp = 5;
			Intent i = new Intent(this, HelpDisplay.class);
			startActivity(i);
			return true;
		}
		case R.id.fling_Help_Nav: {
			startActivity(new Intent(this, ShowWebView.class));

			return true;
		}
		}
		return super.onMenuItemSelected(featureId, item);
	}

	// _______________________________________________
	// MAIN ON PAUSE
	// ________________________________________________
	@Override
	protected void onPause() {
		// Saves the flight plan and stops GPS updates. It then stores the navigating table, both
		// active indexes and the nearest table's count in the "inflight" preferences that onResume
		// reads.
		super.onPause();
		saveFlightPlan(this);
		lm.removeUpdates(ll);
		mPrefs = getSharedPreferences("inflight", 0);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt("whoisnavigating", whoIsNavigating);
		editor.putInt("fplactive", fplActiveTbl[0]);
		editor.putInt("nrstactive", fplActiveTbl[1]);
		editor.putInt("nrstcount", fplCount[1]);
		editor.commit();
	}

	// ______________________________________________
	// resume
	// ________________________________________________
	@SuppressWarnings("static-access")
	@Override
	protected void onResume() {
		super.onResume();
		// Restores the values onPause saved, using 0 for any missing key. getFlightPlan runs after
		// that, and its tables are indexed with the restored values.
		mPrefs = getSharedPreferences("inflight", 0);
		whoIsNavigating = mPrefs.getInt("whoisnavigating", 0);
		fplActiveTbl[0] = mPrefs.getInt("fplactive", 0);
		fplActiveTbl[1] = mPrefs.getInt("nrstactive", 0);
		fplCount[1] = mPrefs.getInt("nrstcount", 0);
		getFlightPlan(this);
		if (airportDescId != null)
			airportDescId.setText(fplDestIcao[whoIsNavigating][fplActiveTbl[whoIsNavigating]] + "\n "
					+ fplDestDesc[whoIsNavigating][fplActiveTbl[whoIsNavigating]].substring(0, 23));
		// GPS updates restart with updateGps as the minimum time between fixes and a minimum
		// distance of 0.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateGps, 0, ll);
	}

	// _______________________________________________
	// RESTART
	// ________________________________________________
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	// ____________________
	// onDestroy
	// ____________________
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// _______________________________________________
	// stop
	// ________________________________________________
	@Override
	protected void onStop() {
		super.onStop();

	}

	// ______________________________________________
	// start
	// ________________________________________________
	@Override
	protected void onStart() {
		super.onStart();
	}

	// ______________________________________________
	// intercept touchscreen to get flings
	// ________________________________________________
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// With the fling setting off, every touch goes straight to the views.
		if (fling == false)
			return super.dispatchTouchEvent(ev);
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			x1 = ev.getX();
			y1 = ev.getY();
			// The down event's time is kept so the up event can measure the touch length.
			timeMovingStart = ev.getEventTime();
			break;
		}
		case MotionEvent.ACTION_UP: {
			x2 = ev.getX();
			y2 = ev.getY();
			timeMovingStop = ev.getEventTime();
			timeMoving = timeMovingStop - timeMovingStart;
			// A touch held longer than 300 ms is not treated as a fling. Its up event goes on to
			// the views.
			if (timeMoving > 300)
				return super.dispatchTouchEvent(ev);
			// Right swipe: the finger moved right more than rangeWidth and drifted under 150 px
			// vertically. Page 1 switches to page 2, and page 2 opens ViewLocation.
			if (x1 + rangeWidth < x2 && Math.abs(y2 - y1) < 150)
			{
				if (navigate2==true) {
					Intent i = new Intent(Navigate.this, ViewLocation.class);
					startActivity(i);return true;
				}
				else
				{
					setContentView(R.layout.navigate2);
					navigate2 = true;
					setupOnClicks();
					return true;
				}
			}
			// Left swipe: page 2 returns to page 1 and requests GPS updates again, and page 1
			// opens MovingMap. Either branch consumes the event.
			if (x1 > x2 + rangeWidth && Math.abs(y2 - y1) < 150)
			{
				if (navigate2 == true){setContentView((screenWidth == 480) || (screenWidth == 800) ? R.layout.navigate48 : R.layout.navigate); navigate2 = false;setupOnClicks();
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateGps, 0,
						ll);return true;}
				else
				startActivity(new Intent(this, MovingMap.class));return true;
			}
			// Downward swipe, with y growing by more than rangeHeight and horizontal drift under
			// 150 px, opens Radios; the matching upward swipe below opens MainActivity.
			if (y1 < y2 - rangeHeight && Math.abs(x2 - x1) < 150)
			{
				startActivity(new Intent(this, Radios.class));return true;
			}
			if (y1 > y2 + rangeHeight && Math.abs(x2 - x1) < 150)
			{
				startActivity(new Intent(this, MainActivity.class));return true;
			}
			
		}
		}
		// Down events, slow touches and short moves reach the views, so taps and long presses
		// still work with flings on.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The query result holds the row count as text in dat[0][0] and the data rows from index 1 on.
	 * Rows 1 through that count are added. The table must be bound first; a layout without it does
	 * nothing.
	 */
	void showFrequencies(){
		int rows;
		if (freqTable == null) return;
		String dat[][] = new String[20][4];
		dat = mDbHelper.queryFrequencies(fplDestIcao[whoIsNavigating][fplActiveTbl[whoIsNavigating]]);		
	    rows = Integer.parseInt(dat[0][0]);
	    int count = freqTable.getChildCount();
	    if (count > 1){
	    	// Child 0 stays, so only the rows added by an earlier call are removed before the new
	    	// rows go in.
	    	freqTable.removeViewsInLayout(1, count-1);
	    }
	    for (int i=1;i<=rows;i++){
	    	result = addRowWithText(dat[i][1], dat[i][2], dat[i][3], 1, 0, 4);
	    }	
	}
	/**
	 * Builds a row of two black text cells from column2 and column3, sizes 19 and 25, each with
	 * two leading spaces. Bit 4 of textStyle makes both bold; showFrequencies passes 4. It returns
	 * false when there is no table to add to.
	 */
	boolean addRowWithText(String column1, String column2, String column3, Integer topPadding, Integer bottomPadding, Integer textStyle)
	{ 
	row = new TableRow(this);
	row.setPadding(5, topPadding, 0, bottomPadding);
	cellText2 = new TextView(this);
	cellText2.setText("  " + column2);
	cellText2.setTextColor(Color.BLACK);
	cellText2.setTextSize(19);
	if ((textStyle & 4) == 4) cellText2.setTypeface(null, Typeface.BOLD);
	 row.addView(cellText2);
	 cellText3 = new TextView(this);
	cellText3.setText("  " + column3);
	cellText3.setTextColor(Color.BLACK);
	cellText3.setTextSize(25);
	if ((textStyle & 4) == 4) cellText3.setTypeface(null, Typeface.BOLD);
	 row.addView(cellText3);
     if (freqTable != null){
	 freqTable.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	return true;
     }
     else
    	 return false;
	}

}
