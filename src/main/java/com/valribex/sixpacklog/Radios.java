/*
 * Builds a screen for the active flight plan's destination, picked by whoIsNavigating and
 * fplActiveTbl: runway lines and a frequency table from database queries, the street address of
 * the last GPS fix, the destination's distance and bearing, and a web page of METAR/TAF reports
 * for that ICAO. onCreate fixes the order of work: the address goes into georef and freqTable is
 * looked up before showFrequencies, which reads both. Frequency rows are built by addRowWithText
 * in the shared row and cell fields. Buttons, menu items and optional swipes lead to other
 * screens, and onPause blanks the page and finishes the activity.
 */
package com.valribex.sixpacklog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Radios extends MainActivity {

	TableLayout freqTable;
	/**
	 * Holds the outcome of the latest addRowWithText call; false means freqTable was null and the
	 * row was not shown.
	 */
	boolean result;

	TableRow row;
	public WebView wv;

	public static Glib glb;
	public static FlPl flp;

	/**
	 * Down and up times of a touch in milliseconds, used by dispatchTouchEvent to tell a quick
	 * swipe from a slow touch.
	 */
	static long timeMovingStart, timeMovingStop, timeMoving;
	/**
	 * Touch coordinates at ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), compared to find the swipe
	 * direction.
	 */
	float x1, x2, y1, y2;

	TextView labelCell0, labelCell1, labelCell2, labelCell3;
	TextView textCell0,  textCell1,  textCell2,  textCell3;
	/**
	 * Text size in sp taken from the frequency heading, so every added table cell matches it.
	 */
	float fontSizeFreq;

	Location radioLoc = new Location("GPS");

	/**
	 * Address text from llPrint, computed in onCreate before showFrequencies puts it on screen.
	 */
	String georef;
	/**
	 * Destination ICAO as stored, without trimming; showRunways passes it to the query unchanged.
	 */
	String icao=fplDestIcao[whoIsNavigating][fplActiveTbl[whoIsNavigating]];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.radios);

		// Refreshes currentLocation, the fix that llPrint geocodes.
		currentLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		String wpt = fplDestIcao[whoIsNavigating][fplActiveTbl[whoIsNavigating]].trim();
		flp = new FlPl();


		// Must run before showFrequencies, which copies georef into the location view.
		georef = llPrint();
		
		showRunways();

		// freqTable must be set before showFrequencies, which counts its children and adds rows to
		// it.
		freqTable = (TableLayout) findViewById(R.id.frequencyTable);

		showFrequencies();
		wv = (WebView)findViewById(R.id.radios_metar);
		wv.getSettings().setBuiltInZoomControls(true);
		final WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(true);
		webSettings.setDisplayZoomControls(true);
		webSettings.setTextZoom(160);

		TextView metarHeading = (TextView)findViewById(R.id.metar_heading); 
		if(haveNetworkConnection()) {
			try {
				metarHeading.setText("Metar/TAFs (Beta)");
				// Uses the trimmed wpt so padding in the stored ICAO does not end up in the ids
				// parameter.
				String metarUrl = "https://www.aviationweather.gov/metar/data?ids="+wpt+"&format=decoded&hours=0&taf=on&layout=off&date=0";
				wv.loadUrl(metarUrl);
			}
			catch (Exception e) {
				metarHeading.setText("Metar /TAFs URL Error");
			}
		}
		else {
			metarHeading.setText("Metar /TAFs Site Not Available");
		}
	
		

		ImageView mapButton = (ImageView)findViewById(R.id.radio_map);
		if(mapButton != null) {
			mapButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent mapIntent = new Intent(Radios.this,MovingMap.class);
					startActivity(mapIntent);
					// Finishing here takes this screen off the back stack, so back from the map
					// does not return to it.
					finish();
				}
			});
		}
		
	
		ImageView returnButton = (ImageView)findViewById(R.id.radio_return);
		if(returnButton != null) {
			returnButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent navIntent = new Intent(Radios.this, Navigate.class);
					startActivity(navIntent);
					finish();
				}
			});
		} 
		
		
		TextView backText = (TextView)findViewById(R.id.radios_back);
		if(backText != null) {
		backText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					     }
				});
		}
		

		ImageView backButton = (ImageView)findViewById(R.id.radio_back);
		if(backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

		ImageView menuBtn = (ImageView)findViewById(R.id.freq_menux);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// contextHelp is set before HelpDisplay starts; this button uses 5 while the Help
				// menu item uses 7.
				contextHelp = 5;
				Intent helpIntent = new Intent(Radios.this,HelpDisplay.class);
				startActivity(helpIntent);
			}
		});

	}

	/**
	 * Returns a fixed message when the location manager throws or currentLocation is null;
	 * otherwise returns the address of currentLocation from llPrint(LatLng).
	 */
	public String llPrint( ) {
		try {
			radioLoc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		catch(Exception e) {
			return "No GPS Location";
		}
		if (currentLocation == null)return "No GPS Location Connection";
		LatLng cLoc =new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
		return llPrint(cLoc);
	}


	/**
	 * Turns a position into two lines of text from the first of up to five geocoder results; e.g.
	 * parts 12, High St, Springfield, IL and US give "12 High St", a line break, then
	 * "Springfield, IL US". addressLine starts as one space, so a length of 1 means nothing was
	 * added; that returns "Address Server Unavailable:", also when no geocoder is present or the
	 * lookup fails early. A failure after some parts were added returns the partial text. The
	 * shared connected flag is refreshed too.
	 */
	public String llPrint(LatLng position ) {
		if(haveNetworkConnection()) {
			connected=true;
		}
		else {
			connected=false;
		}


		Geocoder gcd = new Geocoder(getBaseContext());
		List<Address> addresses = null;
		String addressLine = " ";
		if (Geocoder.isPresent()) {
			try {
				addresses = gcd.getFromLocation(position.latitude,position.longitude, 5);
				Address address = addresses.get(0);
				if (address.getSubThoroughfare() != null )
					addressLine = address.getSubThoroughfare();
				else addressLine = " ";
				if (address.getThoroughfare() != null )
					addressLine += " " + address.getThoroughfare();
				if (address.getLocality() != null )
					addressLine += "\n" + address.getLocality();
				if (address.getAdminArea() != null)
					addressLine	+= ", " + address.getAdminArea();
				if (address.getCountryCode() != null)
					addressLine	+= " " + address.getCountryCode();				
			} catch (Exception e) {
				if (addressLine.length() == 1) {
					return "Address Server Unavailable:";
				}
			}
		}


		if (addressLine.length() == 1) return "Address Server Unavailable:";

		return String.format("%s",addressLine) ;
	}

	/**
	 * Fills the runway view from queryRunways, whose cell [0][0] holds the row count, with one
	 * runway per row from 1 to that count. A row whose column 5 is "1" prints columns 6 and 11,
	 * each marked "Runway Closed"; otherwise it prints columns 6, 9, 1, 2, 3 and a flag that is
	 * yes when column 4 contains "1", then columns 11 and 14. A count of 0 leaves the view empty.
	 */
	void showRunways() {
		int NUMBER_DATA_FIELDS = 20;
		int MAX_RWYS = 17;
		String[][] Runways = new String[NUMBER_DATA_FIELDS][MAX_RWYS];

		// The query result replaces the array allocated above.
		Runways= mDbHelper.queryRunways(icao);
		int rows = Integer.parseInt(Runways[0][0]);

		String twrP;
		TextView currentRunways;
		currentRunways = (TextView) findViewById(R.id.r_runways);
		String runwayText = "";
		for(int j = 1; j <=rows; j++) {
			if (Runways[j][4].contains("1")) 
				twrP = "yes";
			else
				twrP = "no";

			if (Runways[j][5].equals("1")) {
				runwayText += Runways[j][6] + "  Runway Closed\n";
				runwayText += Runways[j][11] + "  Runway Closed\n\n";
			}
			else {
				runwayText += String.format("%3s  %5s  %5s  %4s   %3s  %3s\n",
						Runways[j][6],Runways[j][9],Runways[j][1],Runways[j][2],Runways[j][3],twrP);

				runwayText += String.format("%3s  %5s\n\n",Runways[j][11],Runways[j][14]);
			}
		}
		if (currentRunways != null) {
			currentRunways.setText(runwayText);
		}
	}
	/**
	 * Fills the destination heading, the address, the frequency rows and a distance and bearing
	 * line for the active destination.
	 */
	void showFrequencies() {

		TextView Info = (TextView) findViewById(R.id.r_air_info); 
		TextView curLoc = (TextView) findViewById(R.id.r_current_location); 
		TextView navInfo = (TextView) findViewById(R.id.r_heading_freq);

		int NUMBER_DATA_FIELDS = 20;
		int MAX_FREQS = 4;
		String[][] Frequencies = new String[NUMBER_DATA_FIELDS][MAX_FREQS];

		String icao = fplDestIcao[whoIsNavigating][fplActiveTbl[whoIsNavigating]].trim();

		if (Info != null) {
			Info.setText(Html.fromHtml(icao));		
		
		}
		else {
			Info.setText("Heading==NULL");
		}
		navInfo.setText(icao+ "  Frequencies");

		curLoc.setText(georef);
		// getTextSize reports pixels, while setTextSize on the new cells takes sp, hence the
		// conversion.
		fontSizeFreq = ((TextView) findViewById(R.id.r_heading_freq)).getTextSize();
		fontSizeFreq = pixelsToSp(this,fontSizeFreq);

		Frequencies = mDbHelper.queryFrequencies(fplDestIcao[whoIsNavigating][fplActiveTbl[whoIsNavigating]]);

		// Cell [0][0] is the number of frequency rows; rows 1 to that count carry the frequency in
		// column 2 and the facility in column 3.
		int rows = Integer.parseInt(Frequencies[0][0]);
		int noRows = freqTable.getChildCount();
		if (rows == 0 && Info != null) { 
			Info.setText(Html.fromHtml(icao));
		}

		// Keep the header row, drop the rows of an earlier display
		if(noRows >0 ) {
		freqTable.removeViewsInLayout(1, noRows-1);
		}


		for(int j = 1; j <= rows; j++) {

			// Style 4 makes the facility bold; both paddings are zero.
			result = addRowWithText(Frequencies[j][2],Frequencies[j][3], 0,0,
					4);

		}


			TextView info;
			info = (TextView) findViewById(R.id.info_airport);
			int destWpt = fplActiveTbl[whoIsNavigating];
			// mDistance and mBearing are read on the next line, after this call with the
			// destination coordinates, so the call has to come first.
			Glib.bearingdistance(fplDestLat[whoIsNavigating][destWpt], fplDestLon[whoIsNavigating][destWpt]);

			// Gives e.g. "ABCD   12.3nm   BRG 045" for 12.3 and 45 converted units, with the
			// destination description on the next line.
			String destInfo = String.format("%4s %6.1fnm   BRG %03d",fplDestIcao[whoIsNavigating][destWpt],convertDistanceToDefault(mDistance),convertDegreesToDefault(trackUnits, (int) mBearing))
					+ "\n" +fplDestDesc[whoIsNavigating][destWpt];
			info.setText(destInfo);
		}

		/**
		 * Appends a two-cell row (frequency, facility) to freqTable, trimming both and indenting
		 * each by two spaces; tpad and bpad are top and bottom padding. Each call overwrites the
		 * row and cell fields. Returns false, without showing the row, when freqTable is null.
		 */
		boolean addRowWithText(String freq, String facility, Integer tpad, Integer bpad, Integer style ) {
			freq=freq.trim();
			facility=facility.trim();
			row = new TableRow(this);
			row.setPadding(2, tpad, 0, bpad);

			textCell2 = new TextView(this);
			textCell2.setText("  "+freq);
			textCell2.setTextColor(Color.BLACK);
			textCell2.setTextSize(fontSizeFreq);
			textCell2.setGravity(Gravity.LEFT );
			row.addView(textCell2);


			textCell3 = new TextView(this);
			textCell3.setText("  "+facility);
			textCell3.setTextColor(Color.BLACK);
			textCell3.setTextSize(fontSizeFreq);
			textCell3.setGravity(Gravity.LEFT);
			// Style bit 4 marks the facility text as bold
			if ((style & 4) == 4)
				textCell3.setTypeface(null, Typeface.BOLD);
			row.addView(textCell3);

			if (freqTable != null ) {
				freqTable.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				return(true);
			}
			else {
				return(false);
			}            
		}

		/**
		 * Divides by the scaled density, e.g. 42 px at a scaled density of 2.625 gives 16 sp.
		 */
		public static float pixelsToSp(Context context, float px) {
			float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
			return px/scaledDensity;
		}

		// Quick swipes: left opens Navigate, up closes, right opens the flight plan list
		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			// With fling off, every event goes straight to the views.
			if (!fling)
				return super.dispatchTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x1 =event.getX();
				y1 =event.getY();
				timeMovingStart=event.getEventTime();
				break;

			case MotionEvent.ACTION_UP:
				x2 = event.getX();
				y2 = event.getY();
				timeMovingStop = event.getEventTime();
				timeMoving =timeMovingStop-timeMovingStart;
				// An ACTION_UP after more than 250 ms is no swipe, and goes on to the views.
				if (timeMoving > 250 ) return super.dispatchTouchEvent(event);
				// Needs horizontal travel beyond rangeWidth with under 150 px vertical drift; this
				// branch starts Navigate without finishing this screen.
				if (x1 > x2+rangeWidth && Math.abs(y2-y1) < 150) {
					navigate2=true;
					Intent navigate = new Intent(Radios.this,Navigate.class);
					startActivity(navigate);  
				}

				// Needs upward travel beyond rangeHeight with under 150 px sideways drift.
				if (y1 > y2+rangeHeight && Math.abs(x2-x1) < 150) {
					finish();
				}
				if (x1+rangeWidth < x2 && Math.abs(y2-y1) < 150) {
					Intent flightPlanList = new Intent(Radios.this, ViewFlightPlan.class);
					startActivity(flightPlanList);  
					finish();
				}

				break;

			}
			// Swipes that were handled are still passed on to the views.
			return super.dispatchTouchEvent(event);
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);

			this.getLocalClassName();
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.freq_menu, menu);
			return true;
		}

		@Override
		public boolean onMenuItemSelected(int featureId, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.Exit_Freq:
				// Returns to MainActivity and finishes this screen so it is not left on the back
				// stack.
				Intent iexit = new Intent(Radios.this,MainActivity.class);
				startActivity(iexit); 
				finish();
				break;
			case R.id.Help_Freq:
				contextHelp = 7;
				Intent help = new Intent(Radios.this,HelpDisplay.class);
				startActivity(help); 
				break;
			case R.id.Back_Freq:
				finish();
				break;
			case R.id.help_freq_fling:
				Intent fling = new Intent(Radios.this,ShowWebView.class);
				startActivity(fling); 
				break;
			}

			// Every item, handled or not, is still passed to the superclass.
			return super.onMenuItemSelected(featureId, item);

		}


		/**
		 * True when any WIFI or MOBILE network reports connected; other network types are ignored,
		 * and an empty list gives false.
		 */
		private boolean haveNetworkConnection() {
			boolean haveConnectedWifi = false;
			boolean haveConnectedMobile = false;

			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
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

		@Override
		protected void onPause() {
			super.onPause();
			// The blank page stops the weather page; the activity then finishes, so coming back
			// runs onCreate and its queries again.
			wv.loadUrl("about:blank");
			finish();
		}

	}
