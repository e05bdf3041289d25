package com.valribex.sixpacklog;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Access helper for the airport database, which is copied from the app's assets
 * and queried for airports, navaids, frequencies and runways.
 */
public class AirportDbAdapter {

	/**
	 * Column names of the airport table; the queries below select these columns in this order, so
	 * cursor column indexes follow it.
	 */
	public static final String KEY_ICAO = "icao";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LON = "lon";
	public static final String KEY_ELEV = "elev";
	public static final String KEY_DESC = "desc";
	public static final String KEY_TYPE = "type";
	public static final String KEY_CODE = "code";
	public static final String KEY_ROWID = "_id";

	private static final String TAG = "AirportDbAdapter";
	public static DataBaseHelper mDbHelper; // Android Object

	public void logd() {
		Log.d("LOCATION In logd()", "Whoop de do");
	}

	public static String Disk;
	public static String DB_PATH;
	/**
	 * Name of the on-device database file. copyDataBase writes over this file with the asset's
	 * bytes.
	 */
	private static final String DATABASE_NAME = "airport2017.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which replaces the whole file from the
	 * assets rather than migrating it.
	 */
	private static final int DATABASE_VERSION = 4;

	private static final String DATABASE_TABLE = "airport";
	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE
			+ " ("
			+ KEY_ROWID
			+ " integer primary key autoincrement "
			+ ","
			+ KEY_ICAO
			+ " char(4) "
			+ ", "
			+ KEY_LAT
			+ " integer"
			+ ", "
			+ KEY_LON
			+ " integer, "
			+ KEY_ELEV
			+ " short integer, "
			+ KEY_DESC
			+ " char(30)" + ", " + KEY_TYPE + " char(15), " + KEY_CODE + " char(2));";

	public static SQLiteDatabase myDataBase;

	static int bytesAvaiable;

	/**
	 * Wraps a prebuilt database shipped as an asset. Its tables come from copying that file, not
	 * from onCreate.
	 */
	public static class DataBaseHelper extends SQLiteOpenHelper {

		private SQLiteDatabase myDataBase;

		private Context myContext;

		// True while onUpgrade runs inside getWritableDatabase, which must not be called again then.
		private boolean upgrading;

		DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.myContext = context;
			// DB_PATH is static and is set only here, so a helper must be constructed before any
			// method that builds a path from it runs.
			DB_PATH = context.getDatabasePath(DATABASE_NAME).getPath();
		}

		/**
		 * Creates a empty database on the system and rewrites it with your own
		 * database.
		 * */
		public void createDataBase() throws IOException {

			boolean dbExist = checkDataBase();
			// Recopies when the file cannot be opened, or when the stored version code differs
			// from the running one, so an app update also refreshes the data.
			if (!dbExist || (MainActivity.versionCodePref != MainActivity.versionCode)) {
				File f = new File(DB_PATH + DATABASE_NAME);
				try {
					f.delete();
				} catch (Exception e) {
					// Failures are only shown as a toast. createDataBase still returns normally,
					// so callers cannot tell from it whether the copy worked.
					Toast.makeText(myContext, "Error: CreateDataBase/file.delete\n" + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}

				try {
					copyDataBase();
				} catch (Exception e) {
					Toast.makeText(myContext, "Error in CreateDataBase/copyDataBase\n" + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		}

		/**
		 * Check if the database already exist to avoid re-copying the file each
		 * time you open the application.
		 * 
		 * @return true if it exists, false if it doesn't
		 */
		private boolean checkDataBase() {

			// Opening read-only is used purely as an existence test. Any SQLiteException, such as
			// a missing or unreadable file, counts as "does not exist".
			SQLiteDatabase checkDB = null;

			try {
				String myPath = DB_PATH + DATABASE_NAME;
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY);

			} catch (SQLiteException e) {

			}

			if (checkDB != null) {

				checkDB.close();

			}

			return checkDB == null ? false : true;
		}

		/**
		 * Copies your database from your local assets-folder to the just created
		 * empty database in the system folder, from where it can be accessed and
		 * handled. This is done by transferring bytestream.
		 * */
		public void copyDataBase() throws IOException {
			File f1 = null;
			try {
				f1 = new File(DB_PATH + DATABASE_NAME);
			} catch(Exception ex){
				ex.printStackTrace();
				throw new Error("Error opening file with FILE to Delete." + ex.getMessage());
			}
			try {
				f1.delete();
			}catch(Exception ex2){
				throw new Error("file.delete() Error." + ex2.getMessage());
			}
			if (!upgrading) getWritableDatabase(); // If its not already created, this creates it.

			String languages = myContext.getResources().getConfiguration().locale.getDisplayName();

			InputStream myInput = null;

			try {
				String[] files = myContext.getAssets().list("");
				// The asset name differs from the on-device name. available() is only an estimate
				// and is used here just for logging.
				myInput = myContext.getAssets().open("airport2017.jet");
				bytesAvaiable = myInput.available();
			} catch(Exception ex1){
				ex1.printStackTrace();
				throw new Error("Error Opening Raw Input db in openDataBase " + ex1.getMessage());
			}
			Log.i("#211 myInput.opened ", (Integer.toString(bytesAvaiable) + "=AvailBytes"));
			// Path to the just created empty db
			String outFileName = DB_PATH + DATABASE_NAME;

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(outFileName);
			} catch(Exception e4) {
				Toast.makeText(myContext, "Error: CreateDataBase/file.delete\n" + e4.getMessage(),
						Toast.LENGTH_LONG).show();
				e4.getMessage();
				e4.printStackTrace();
			}
			// Transfer bytes from the asset file to the database file
			byte[] buffer = new byte[1024];
			int length;
			Log.i("#238 myInput.read ", (Integer.toString(bytesAvaiable) + "=AvailBytes"));
			try {
				// Copies in 1024-byte chunks until read() returns -1 at the end of the asset.
				while ((length = myInput.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			} catch (Exception ur) {
				Log.i("#240 myInput.read ", (Integer.toString(bytesAvaiable) + "=AvailBytes"));
				String msg = ur.getMessage();
				Toast.makeText(myContext, "Error: Reading Airport.db" + msg,
						Toast.LENGTH_LONG).show();
				ur.printStackTrace();
			}
			// Close the streams
			out.flush();
			out.close();
			myInput.close();
		}

		/**
		 * Must run before any query method, since they all read the handle opened here. A changed
		 * version code forces a fresh copy first.
		 */
		public void openDataBase() throws SQLException {

			if (MainActivity.versionCode != MainActivity.versionCodePref) {
				Toast.makeText(myContext, "Updating Data Base", Toast.LENGTH_LONG).show();
				try {
					copyDataBase();
				} catch (IOException e) {
					String msg = e.getMessage();
					throw new Error("Error copying db in openDataBase from copyDataBase" + msg);
				}
			}

			// Open the database
			String myPath = DB_PATH + DATABASE_NAME;
			// Sets this helper's own field, which hides the outer static of the same name. The
			// query methods read this field.
			myDataBase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		}

		/**
		 * Closes the read-only handle from openDataBase as well as the helper's own connection.
		 */
		@Override
		public synchronized void close() {

			if (myDataBase != null)
				myDataBase.close();

			super.close();

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		/**
		 * Local changes to the database file are lost, because the file is replaced from the
		 * assets.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			upgrading = true;
			try {
				copyDataBase();
			} catch (IOException e) {
				Log.e("In ioexe", "1");
				throw new Error("Error copying db in onUpgrade from copyDataBase " + e.getMessage());
			} finally {
				upgrading = false;
			}
		}

		/**
		 * Return a Cursor over the list of all a/p in the database.
		 * 
		 * @return Cursor over all airports
		 */
		public Cursor fetchAllAirports() {

			return myDataBase.query(DATABASE_TABLE, new String[]{KEY_ROWID,
					KEY_ICAO, KEY_LAT, KEY_LON, KEY_ELEV, KEY_DESC, KEY_TYPE, KEY_CODE},
					null, null, null, null, null);
		}

		/**
		 * Return a Cursor positioned at the airport that matches the given rowId
		 * 
		 * @param rowId id of airport to retrieve
		 * @return Cursor positioned to matching airport, if found
		 * @throws SQLException if airport could not be found/retrieved
		 */
		public Cursor fetchAirport(long rowId) throws SQLException {

			// rowId is a long concatenated into the selection, so only a number can reach the SQL.
			// If nothing matches, moveToFirst fails and the cursor is returned empty.
			Cursor mCursor = myDataBase.query(true, DATABASE_TABLE, new String[]{
							KEY_ROWID, KEY_ICAO, KEY_LAT, KEY_LON, KEY_ELEV, KEY_DESC,
							KEY_TYPE, KEY_CODE}, KEY_ROWID + " = " + rowId, null, null, null,
					null, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			return mCursor;
		}

		/**
		 * Searches airports whose description contains the given text.
		 * 
		 * @throws SQLException if airport could not be found/retrieved
		 */
		public Cursor queryDesc(String query) throws SQLException {

			Cursor myCursor = null;
			try {
				// The text is bound as a parameter. Any % or _ inside it still acts as a LIKE
				// wildcard.
				myCursor = myDataBase.rawQuery("SELECT * FROM airport WHERE desc like ?",
						new String[]{"%" + query + "%"});

			} catch (SQLiteException e) {
				Error msg = new Error("Unable to create search" + e.toString());
				throw msg;
			}

			// Note: You must move to first row otherwise there is no data.
			if ((myCursor != null) && (myCursor.getCount() > 0)) {
				myCursor.moveToFirst();
			}
			return myCursor;
		}

		/**
		 * Returns all frequencies whose ident matches the airport ICAO.
		 * OUT:
		 *  row 0: count of records, column count
		 *  rows 1..count: ident, name, type, freq
		 *
		 * @throws SQLException if frequencies could not be found/retrieved
		 */
		public String[][] queryFrequencies(String query) throws SQLException {
			Cursor myCursor = null;
			int count = 0;
			int colcount = 0;
			// Row 0 is the header. The buffer holds 19 frequencies and is enlarged below when more
			// match.
			String[][] retBuf = new String[20][4];
			
			try {
				// Without wildcards in the argument, "like" matches the whole ident, ignoring
				// ASCII case.
				myCursor = myDataBase.query(true, "frequencies", new String[]
						{"_id", "ident", "name", "type", "freq", "lat", "lon"}, "ident like ?",
						new String[]{String.valueOf(query).trim()}, null, null, null, null);
			} catch (SQLiteException e) {
				// This is the expected error when we do not get a match in frequencies
				retBuf[0][0] = Integer.toString(0); // Retbuf[0][0] accepts count of records
				// On error only the count cell is filled; the rest of the buffer stays null.
				return retBuf;
			}

			// Note: You must move to first row otherwise there is no data.
			if ((myCursor != null) && (myCursor.getCount() > 0)) {
				myCursor.moveToFirst();
			}
			count = myCursor.getCount();
			if (count > 19) retBuf = new String[count + 1][4];
			// The loop copies only columns 1..4 (ident, name, type, freq); lat and lon are fetched
			// but not returned.
			colcount = myCursor.getColumnCount(); // Currently 7


			retBuf[0][0] = Integer.toString(count);
			retBuf[0][1] = Integer.toString(colcount);


			for (int i = 1; i <= count; i++) {

				int j = 0;
				for (int k = 0; k <= 3; k++) {

					retBuf[i][j++] = myCursor.getString(k+1); // Note _id is first so we skip it.

				}

				// Note: You must move to Next row.

				myCursor.moveToNext();
			}

			if (retBuf[0][0] == null) {
				retBuf[0][0] = "0";
			}

			myCursor.close();
			return retBuf;
		}

		/**
		 * Returns All Navaid that match any part of ident Navaids.Ident =
		 * "airport ICAO "
		 *
		 * @throws SQLException if navaids could not be found/retrieved
		 */
		public String[][] queryNavaids(String query) throws SQLException {

			Cursor navaidCursor = null;
			String navaidsSelect[] = {"_id", "ident", "name", "type", "freq", "lat",
					"lon"};

			try {
				navaidCursor = myDataBase.query(true, "navaids", navaidsSelect, "ident like ?",
						new String[]{String.valueOf(query)}, null, null, null, null);
			} catch (SQLiteException e) {
				Error msg = new Error("Unable to create search" + e.toString());
				throw msg;
			}

			// Note: You must move to first row otherwise there is no data.

			if ((navaidCursor != null) && (navaidCursor.getCount() > 0)) {
				navaidCursor.moveToFirst();
			}

			int count = navaidCursor.getCount();
			int colcount = navaidCursor.getColumnCount();

			String[][] retBuf;
			retBuf = new String[(count + 1)][5];

			retBuf[0][0] = Integer.toString(count);
			retBuf[0][1] = Integer.toString(5);

			for (int i = 1; i <= count; i++) {

				retBuf[i][0] = navaidCursor.getString(1); // Ident
				retBuf[i][1] = navaidCursor.getString(2); // Desc
				retBuf[i][2] = navaidCursor.getString(4); // Freq
				retBuf[i][3] = navaidCursor.getString(5); // Lat
				retBuf[i][4] = navaidCursor.getString(6); // Lon
				navaidCursor.moveToNext();
			}
			return retBuf;
		}

		/**
		 * Returns CLOSEST !!!! ACTIVE Navaids to current location
		 *
		 * @throws SQLException if navaids could not be found/retrieved
		 */
		public String[][] queryNearestNavaids(float latit, float Longit, String type, int rangeLimit) throws SQLException {

			// Search box of ±3 degrees around the position. For example, latit 40 gives lat
			// between 37 and 43. Longitude is not wrapped at ±180.
			int gridRange = 3; //# Latitude degrees
			// You should research latit-gridRange to ensure you are not hitting poles
			String strWhere = "(type LIKE  '%')"
					+ " and  (lat>(" + latit + "-" + gridRange + "))"
					+ " and (lat<(" + latit + "+" + gridRange + "))"
					+ " and  (lon>(" + Longit + "-" + gridRange + "))"
					+ " and (lon<(" + Longit + "+" + gridRange + ")    )";
			int i;
			Cursor myCursor = null;
			Location NavaidLocation = new Location("GPS");

			String navaidsSelect[] = {"_id", "ident", "name", "type", "freq", "lat",
					"lon"};

			try {
				myCursor = myDataBase.query(true, "navaids", navaidsSelect,
						strWhere, null, null, null, null, null);
			} catch (Exception e) {
				// The query error is only logged, and myCursor stays null.
				Log.e("NavSearch ", e.toString());
			}

			Location destLocation = MainActivity.currentLocation;


			// Table is dimensioned 1 larger to account for row 0 which has count of
			// records.
			int count = myCursor.getCount();
			int colcount = myCursor.getColumnCount();

			String[][] retBuf;
			// Seven columns: ident, name, type, freq, lat, lon copied from the cursor, plus the
			// distance in column 6.
			retBuf = new String[(count + 1)][7];

			int recNbr = 1;

			if ((myCursor != null) && (myCursor.getCount() > 0)) {
				myCursor.moveToFirst();

				retBuf[0][0] = Integer.toString(0);
				retBuf[0][1] = Integer.toString(colcount);


				float distRet = 0;


				// Again, data starts in row=1, row0 is header for What's close
				for (i = 1; i <= count; i++) {
					// lat and lon are stored as decimal-degree text. Non-numeric text throws
					// NumberFormatException.
					NavaidLocation.setLatitude(Double
							.parseDouble(myCursor.getString(5)));
					NavaidLocation.setLongitude(Double
							.parseDouble(myCursor.getString(6)));

					// Distance in NAUTICAL MILES!!
					distRet = (MainActivity.tempLocation.distanceTo(NavaidLocation)) / 1852.0027f;

					int k = 0;
					do {
						retBuf[recNbr][k] = myCursor.getString((k + 1)); // Note one offset due to ROWID
						k++;
					} while (k <= 5);

					retBuf[recNbr][6] = String.valueOf(distRet); // Distance as float string
					++recNbr;

					// Note: You must move to Next row.

					myCursor.moveToNext();

				}

				// After the loop recNbr is count + 1. For count 3, recNbr is 4 and the sort
				// compares rows (1,2) and (2,3), leaving row 0 untouched.
				retBuf[0][0] = Integer.toString(recNbr);
				int count2Sort = recNbr;
				boolean done_sorting = true;

				// Bubble sort the rows by distance
				do {
					done_sorting = true;
					for (i = 1; i < (count2Sort - 1); i++) {
						float dist1 = Float.valueOf(retBuf[i][6]);
						float dist2 = Float.valueOf(retBuf[(i + 1)][6]);
						if (dist1 > dist2) {
							for (int j = 0; j <= 6; j++) { // 7 is number of columns above

								String Tstr = retBuf[i + 1][j];
								retBuf[i + 1][j] = retBuf[i][j];
								retBuf[i][j] = Tstr;
							}
							done_sorting = false;
						}
					}
				} while (!done_sorting);
			}

			// When there are more rows than rangeLimit the header reads 199; otherwise it reads
			// recNbr. An empty result gives 1.
			int Navaid_count = (recNbr > rangeLimit) ? 199 : recNbr;
			retBuf[0][0] = Integer.toString(Navaid_count);
			myCursor.close();
			return retBuf;
		}

		/**
         * ACTIVE Runways ICAO Select all fields in runways.
		 *
		 * @throws SQLException if runways could not be found/retrieved
		 */
		public String[][] queryRunways(String query) throws SQLException {
			Cursor runwayCursor = null;
			int count = 0;
			int colcount = 0;

			try {
				String[] selectCST = {"_id", "icao", "length", "width", "surface",
						"lighted", "closed", "le_ident", "le_lat", "le_lon",
						"le_elev", "le_head_true", "he_ident", "he_lat", "he_lon",
						"he_elev", "he_head_true"};
				runwayCursor = myDataBase.query(true, "runways", selectCST, "icao like ?",
						new String[]{String.valueOf(query).trim()}, null, null, null, null);
			} catch (SQLiteException e) {
				Error msg = new Error("Unable to create search" + e.toString());
				throw msg;
			}

			// Row 0 is the header, so at most 19 runways fit. Each row holds the 16 columns after
			// _id.
			String[][] retBuf = new String[20][17];

			// Note: You must move to first row otherwise there is no data.
			if ((runwayCursor != null) && (runwayCursor.getCount() > 0)) {
				runwayCursor.moveToFirst();
			}
			count = runwayCursor.getCount();
			colcount = runwayCursor.getColumnCount();

			retBuf[0][0] = Integer.toString(count);
			retBuf[0][1] = Integer.toString(colcount);

			for (int i = 1; i <= count; i++) {

				int j = 0;
				// With 17 selected columns, k runs 0..15, copying cursor columns 1..16 into slots
				// 0..15.
				for (int k = 0; k <= colcount - 2; k++) {

					retBuf[i][j++] = runwayCursor.getString(k + 1); // Note _id is first so we skip it.

				}

				// Note: You must move to Next row.

				runwayCursor.moveToNext();
			}

			if (retBuf[0][0] == null) {
				retBuf[0][0] = "0";
			}
			runwayCursor.close();
			return retBuf;
		}

		/**
		 * Return a Cursor over the airports whose ICAO code matches the given code.
		 *
		 * @param code
		 * @return Cursor over the matching airports
		 */
		public Cursor queryAirports(String code) throws SQLException {

			Cursor mCursor = null;

			try {
				// A null code becomes "", which matches only an empty icao.
				if (code == null)
					code = "";
				mCursor = myDataBase.query(true, DATABASE_TABLE, new String[]{KEY_ROWID,
						KEY_ICAO, KEY_LAT, KEY_LON, KEY_ELEV, KEY_DESC, KEY_TYPE,
						KEY_CODE}, KEY_ICAO + " like ?", new String[]{code}, null,
						null, null, null);

			} catch (SQLiteException e) {
				// A malformed search returns null instead of a cursor, so callers must handle
				// null.
				Toast.makeText(myContext, "Special Characters Not Allowed", Toast.LENGTH_LONG).show();
				return null;
			}

			// Note: You must move to first row otherwise there is no data.
			if ((mCursor != null) && (mCursor.getCount() > 0)) {
				mCursor.moveToFirst();
			}
			return mCursor;
		}

		/**
		 * Returns CLOSEST !!!! Airports to current location
		 * @param altToSearch
		 * @throws SQLException if airports could not be found/retrieved
		 */
		public Cursor queryNearest(int curLatFt, int curLonFt,
                                   int gridRange, int altToSearch) throws SQLException {

			// The box half-width is 5000 stored lat/lon units per grid step. For example,
			// gridRange 2 gives ±10000 around the current values.
			int range = gridRange * 5000;
			String where;
			where = "(type>=" + altToSearch + ") and(type!='heliport')"
					+ " and  (lat>(" + curLatFt + "-" + range + "))"
					+ " and (lat<(" + curLatFt + "+" + range + "))"
					+ " and  (lon>(" + curLonFt + "-" + range + "))"
					+ " and (lon<(" + curLonFt + "+" + range + ")    )";

			Cursor mCursor = null;
			try {
				mCursor = myDataBase.query(true, DATABASE_TABLE,
						new String[]{KEY_ROWID, KEY_ICAO, KEY_LAT, KEY_LON, KEY_ELEV,
								KEY_DESC, KEY_TYPE, KEY_CODE}, where, null, null, null,
						null, null);
			} catch (SQLiteException e) {
			}

			try {
				// Note: You must move to first row otherwise there is no data.


				if ((mCursor != null) && (mCursor.getCount() > 0)) {
					mCursor.moveToFirst();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return mCursor;
		}

		/**
		 * Searches airports whose description contains both given words.
		 * Lat and Lon are Integer values.
		 * @throws SQLException
		 *             * if airports could not be found/retrieved
		 */
		public Cursor queryAirportDesc(String desc1, String desc2) throws SQLException {
			Cursor myCursor = null;

			try {
				// desc1 must appear at the very start of the description, or begin or end a word
				// inside it. desc2 must begin or end a word that is not at the start. For example,
				// "SAN" and "INTL" match "SAN DIEGO INTL". Results are ordered by desc.
				String mystr = "((desc like ?) or (desc like ?) or (desc like ?)) and ((desc like ?) or (desc like ?))";
				String selectionArgs[] = {"% " + desc1 + "%", desc1 + "%", "%" + desc1 + " %",
						"% " + desc2 + "%", "%" + desc2 + " %"};
				myCursor = myDataBase.query("airport", new String[]{"_id", "icao",
								"lat", "lon", "elev", "desc", "type", "code"}, mystr,
						selectionArgs, null, null, "desc", null);

			} catch (SQLiteException e) {
				Error msg = new Error("Unable to create search");
				throw msg;
			}

			// Note: You must move to first row otherwise there is no data.
			if ((myCursor != null) && (myCursor.getCount() > 0)) {
				myCursor.moveToFirst();
			}
			return myCursor;
		}

	}

}
