/*
 * Navigation helpers built on an activity subclass: this code reverse-geocodes a coordinate to a
 * one-line address, computes bearing and distance from the current fix or between two stored
 * points, and maps the inherited unit settings to short labels. Coordinates arrive as ints in
 * hundred-thousandths of a degree and are written into static Location objects that are reused on
 * every call. The bearing methods hand their results back through static fields, and their boolean
 * return only reports whether a computation was done. onResume refreshes the static connected flag
 * from the network check.
 */
package com.valribex.sixpacklog;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Glib extends MainActivity {
	
	public static int bearing;
	public static float distance;
	static int loopit;
	static boolean connected;
	static  Geocoder	gCoder;
	Context ctx;
	ConnectivityManager cm;

	static Location gDest = new Location("GPS");
	static Location StartLoc = new Location("GPS");
	static Location EndLoc = new Location("GPS");

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	
	///////////////////////////////////////////////////////////////////////
	
	public String llPrint(LatLng latLon) {

		// Asks the Geocoder for up to five matches and uses only the first; an empty list makes
		// get(0) throw, which lands in the catch just as a network failure does.
		List<Address> returnedAddress;
		Address returnAddress = null;
		Location loc = lm.getLastKnownLocation("gps");
		// add starts as a single space, so a length of 1 later means no address part was added.
		// Parts are joined with ", ", so a missing street number leaves a leading " , " before the
		// street.
		String add = " ";
		try {

			gCoder = new Geocoder(this);

			returnedAddress = gCoder.getFromLocation(
					 latLon.latitude,
					 latLon.longitude, 5);
			returnAddress = returnedAddress.get(0);

			if (returnAddress.getSubThoroughfare() != null) {
				add = returnAddress.getSubThoroughfare();
			}
			if (returnAddress.getThoroughfare() != null) {
				add = add + ", " + returnAddress.getThoroughfare();
			}
			if (returnAddress.getLocality() != null) {
				add = add + ", " + returnAddress.getLocality();
			}
			if (returnAddress.getAdminArea() != null) {
				add = add + ", " + returnAddress.getAdminArea();
			}
			if (returnAddress.getCountryCode() != null) {
				add = add + ", " + returnAddress.getCountryCode();
			}
		} catch (Exception e) {
			// If some parts were appended before the exception, this check fails and the partial
			// address is returned at the end.
			if (add.length() == 1) {
				
				add = "No Data Connection:"+ String.format("L/L:%.4f ; %.4f",latLon.latitude,latLon.longitude);
				return add;
			}

		}
		// Fallback example: 45.123456, -122.5 gives "No Data Connection:L/L:45.1235 ; -122.5000".
		if (add.length() == 1) {
			add = "No Data Connection:"+ String.format("L/L:%.4f ; %.4f",latLon.latitude,latLon.longitude);
			return add;
		}
		return String.format("%s", add);
	}


	/**
	 * Scans every network reported by ConnectivityManager and returns true when any network of
	 * type WIFI or MOBILE is connected; other types are not counted.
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

	/**
	 * Sets the inherited mBearing, mDistance and iBearing toward lat/lon given in
	 * hundred-thousandths of a degree, so 4512345 is 45.12345. With no current fix it returns
	 * false and leaves them unchanged.
	 */
	static boolean bearingdistance(int lat, int lon) {
		if (currentLocation == null) {
			return false;
		}
		gDest.setLatitude((double)lat/100000);
		gDest.setLongitude((double)lon/100000);
		
		mBearing = currentLocation.bearingTo(gDest)-magDeviation;
		// Metres divided by 1852.0027 gives nautical miles, then rounded to one decimal: 3704 m
		// gives 2.0.
		mDistance = currentLocation.distanceTo(gDest) / 1852.0027f;
		mDistance = Math.round(mDistance * 10f) / 10f;

		// Subtracting magDeviation can push the bearing below zero; adding 360 wraps it, so -10
		// becomes 350.
		if (mBearing < 0) {
			mBearing = mBearing + 360f;
		}
		iBearing  = Math.round(mBearing);
		return true;

	}

	
////////////////////////////////////////////////////////////////////////////
	///  Returns Distance and Bearing from lat/lon1 to lat/lon2 
	///////////////////////////////////////////////////////////////////////	
	
static boolean bearingdistance (int lat1, int lon1, int lat2, int lon2) {
			//Returns bearing and distance based on two array entries lat1lon1 orgin and 2 as dest
			StartLoc.setLatitude((double)lat1/100000);
			// Results go to Glib.bearing and Glib.distance, computed from the static StartLoc and
			// EndLoc; this overload always returns true.
			StartLoc.setLongitude((double)lon1/100000);
			EndLoc.setLatitude((double)lat2/100000);
			EndLoc.setLongitude((double)lon2/100000);	
			distance = StartLoc.distanceTo(EndLoc) / 1852.0027f;
			distance = Math.round(distance*10f) / 10f; //round to next 1/10th spot
			// Rounded before deviation is applied (45.9 becomes 46), as the other overload rounds, so
			// Math.round below receives a whole number.
			bearing = Math.round(StartLoc.bearingTo(EndLoc)) - magDeviation;
			if (bearing<0) bearing=bearing+360;
			bearing = Math.round(bearing);
		    return true;

		}
////////////////////////////////////////////////////////////////////////////
//Return format Type for Distance
////////////////////////////////////////////////////////////////////////////	
	
	static String distType() {
		// Maps distanceUnits 0, 1 and 2 to nm, km and sm; any other value falls back to nm. Both
		// bearing methods compute nautical miles whatever this label says.
		if (distanceUnits == 0) {
			return "nm"; // default units 0=nm
		} else if (distanceUnits == 1) {
			return "km";
		} else if (distanceUnits == 2) {
			return "sm";
		}
		return "nm";
	}

	
//////////////////////////////////////////////////////////////////////////////
//  Returns format type for Track  (either Mag or True)
	
	
	static String headType() {
		// trackUnits 0 gives mg; 1 and every other value give tr.
		if (trackUnits == 0) {
			return "mg";
		} else if (trackUnits == 1) {
		}
		return "tr";
	}

/////////////////////////////////////////////////////////////////////////////
////  Returns speed format type
	
	
	static String speedType() {
		// speedUnits 0, 1 and 2 map to kts, mph and kph; other values give kts.
		if (speedUnits == 0) {
			return "kts";
		} else if (speedUnits == 1) {
			return "mph";
		} else if (speedUnits == 2) {
			return "kph";
		}
		return "kts";
	}

//////////////////////////////////////////////////////////////////////////////
/// Returns altitude format type
	
	
	static String altType() {
		// altitudeUnits 1 gives mt; 0 and every other value give ft.
		if (altitudeUnits == 0) {
			return "ft";
		} else if (altitudeUnits == 1) {
			return "mt"; 
		}
		return "ft"; 
	}

///////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onResume() {
		super.onResume();
			// Checked again on every resume, so the static flag follows network changes made while
			// the activity was in the background.
			connected = haveNetworkConnection();
		
	}

///////////////////////////////////////////////////////////////////////////	
	
	
	
}
