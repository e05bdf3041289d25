package com.valribex.sixpacklog;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Settings and results are shared with MainActivity through inherited fields; the nearest-list
 * results go into slot 1 of the flight plan arrays.
 */
public class Nav extends MainActivity{ 

	static Cursor airports;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Left-justifies s in a field n characters wide, for example padRight("AB", 5) gives "AB   ".
	 * Longer strings are returned whole.
	 */
	public static String padRight(String s, int n) {
		return String.format("%1$-" + n + "s", s);
	}

	/**
	 * Queries the airport database around the given position (in 1/10000 degrees),
	 * narrowing the search radius until fewer than 200 entries are returned. Entries of
	 * the requested type (1 airport, 2 VOR, 3 NDB) are stored in slot 1 of the flight
	 * plan arrays, sorted by distance.
	 */
	void findNearestList(int latitude, int longitude, int type, Context c) {
		int[] destDistanceUnSorted;
		int[] destDistance = new int[200];
		int i;
		int size = 200;
		int dist = 140;
		float[] destBearing = new float[200];
		int sizeX = 0;
		int sizeI = 0;
		AirportDbAdapter.DataBaseHelper myDbHelper = new AirportDbAdapter.DataBaseHelper(c);
		
		fplCount[1] = 0;
		// The loop ends only when the query returns fewer than 200 rows, because the per-entry
		// arrays below are sized 200. Each pass shrinks dist by 1. It shrinks by 1 more at 251 to
		// 399 rows, and is halved at 400 or more. For example, 140 with 500 rows becomes 139 and
		// then 69.
		while (size > 199) {
			myDbHelper.openDataBase();
		  
		  // Positions come in 1/10000 degree, and the times-ten matches the 1/100000 degree values
		  // read back from columns 2 and 3.
		  airports = myDbHelper.queryNearest(((latitude) * 10), (longitude * 10), dist, airportSize);
			dist--;
			fplCount[1] = airports.getCount();
			if (fplCount[1] > 250)
				if (fplCount[1] < 400)
					dist--;
				else
					dist = dist / 2;

			size = airports.getCount();
			if (size > 199)
				airports.close();	// another pass replaces it
		}
		startManagingCursor(airports);
		airports.moveToFirst();
		myDbHelper.close();

		// create an array for Sorting all the airports in range, by distance  but first see how many there
		// actually are,
		fplCount[1] = airports.getCount();

		sizeX = fplCount[1];
		destDistanceUnSorted = new int[sizeX];
		float[] destBearingUnSorted = new float[sizeX];
		if (sizeX > 0) {
			tempLocation = new Location(currentLocation);
			currentLocation.setLatitude(latitude / 10000.0);
			currentLocation.setLongitude(longitude / 10000.0);

		for (i = 0; i < sizeX; i++) {
				String airNavaidInfo;
				airNavaidInfo = "";
				float distanceMeters = 0;
				airNavaidInfo = airports.getString(5);
					airNavaidInfo = (airports.getString(6)).trim();
					airNavaidInfo = airNavaidInfo.toUpperCase();
					// The type filter matches on the upper-cased text of column 6, so rows of
					// other kinds are read but skipped.
					if ((airNavaidInfo.contains("VOR") && (type == 2)) || (airNavaidInfo.contains("AIRPORT") && (type == 1)) || (airNavaidInfo.contains("NDB") && (type == 3))) {
						if (currentLocation != null) {
							dest.setLatitude((airports.getInt(2)) / 100000.0);
							dest.setLongitude((airports.getInt(3)) / 100000.0);
							distanceMeters = currentLocation.distanceTo(dest);

							// tenths of nautical miles
							mDistance = distanceMeters / 185.20026662f;
							destDistanceUnSorted[sizeI] = (int) mDistance;
							// Adding 360 wraps a negative result back into the range 0 to 360.
							mBearing = (currentLocation.bearingTo(dest)) - magDeviation;
							if (mBearing < 0.0f) {
								mBearing += 360;
							}
							destBearingUnSorted[sizeI] = mBearing;

						}
						String freq;
						airNavaidInfo = airports.getString(5);
						airNavaidInfo = (airports.getString(6)).trim();
						// Column 5 is read as kHz, so 113900 gives " 113.90mhz". It is kept only
						// for VOR entries.
						freq = String.format(" %3.2fmhz", airports.getInt(5) / 1000.0f);
						// sets up fpl line: identifier, lat, lon and description
						fplDestIcao[1][sizeI] = airports.getString(1);

						fplDestLat[1][sizeI] = airports.getInt(2);
						fplDestLon[1][sizeI] = airports.getInt(3);
						if (!(airNavaidInfo.contains("VOR"))) {
							freq = "";
						}
						fplDestDesc[1][sizeI] = ((airports.getString(5)).trim() + " " + freq);
						// Clipping to 29 and then padding to 30 gives every description the same
						// 30-character width.
						if (fplDestDesc[1][sizeI].length() > 29) {
							fplDestDesc[1][sizeI] = fplDestDesc[1][sizeI].substring(0, 29);
						}
						if (fplDestDesc[1][sizeI].length() < 30) {
							fplDestDesc[1][sizeI] = padRight(fplDestDesc[1][sizeI], 30);

						}

						sizeI++;
					}
				
				airports.moveToNext();

			}
			// From here on, the count is the number of matching entries, not the number of rows
			// returned.
			fplCount[1] = sizeI;
			// If the size is zero then no airports (unlikely..but could happen
			if(fplCount[1] == 0)
				return;
			// Create two dimensional arrays to store and sort the distances
			int mats[][] = new int[sizeI][2];

			for (i = 0; i < sizeI; i++) {
				mats[i][0] = destDistanceUnSorted[i];
				mats[i][1] = i;
			}

			currentLocation = tempLocation;

			currentLocation = tempLocation;
			// sort the index matrix by distance
			Arrays.sort(mats, new Comparator<Object>() {
				@Override
				public int compare(final Object o1, final Object o2) {
					// The sort is ascending by distance. Arrays.sort on objects is stable, so
					// equal distances keep their query order.
					return Integer.valueOf(((int[]) o1)[0]).compareTo(Integer.valueOf(((int[]) o2)[0]));

				}

			});
			// create a string and temporary arrays with destinations in it
			int xy[][] = new int[200][2];
			String ifp[][] = new String[200][2];
			for (i = 0; i < sizeI; i++) {
				if (fplDestLat[1][mats[i][1]] != 0) {
					ifp[i][0] = fplDestIcao[1][mats[i][1]];
					xy[i][0] = fplDestLat[1][mats[i][1]];
					xy[i][1] = fplDestLon[1][mats[i][1]];
					ifp[i][1] = (fplDestDesc[1][mats[i][1]]);
					destDistance[i] = destDistanceUnSorted[mats[i][1]];
					destBearing[i] = destBearingUnSorted[mats[i][1]];

				}
			}
			// copy the sorted entries back

			for (i = 0; i < sizeI; i++) {
				fplDestIcao[1][i] = ifp[i][0];
				fplDestLat[1][i] = xy[i][0];
				fplDestLon[1][i] = xy[i][1];
				fplDestDesc[1][i] = (ifp[i][1]);
			}
		}
	}
}
