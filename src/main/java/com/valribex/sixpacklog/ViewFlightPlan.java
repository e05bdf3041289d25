/*
 * Shows and edits the flight plan held in MainActivity's static table 0 as a list. That table is
 * the arrays fplDestIcao, fplDestDesc, fplDestLat and fplDestLon, with fplCount[0] as its length
 * and fplActiveTbl[0] as its active row. Rows come from a typed list of ICAO codes or descriptions
 * looked up in the database helper, from a geocoded address, or from a file handed in through the
 * launch intent in onStart; the context menu deletes, moves, navigates to or marks rows. After
 * each change updateFlightPlan rebuilds the static adapter and recomputes bearing and distance,
 * and onPause writes home and active-row settings to the "inflight" preferences and saves the
 * plan.
 */
package com.valribex.sixpacklog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.GeomagneticField;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;

public class ViewFlightPlan extends ListActivity  {
	 /**
	  * Number of description-table matches for the entry being processed; it is reset for each
	  * entry, and zero means the current cursor's row is added directly instead of through the
	  * dialog.
	  */
	 int				  descCnt;
	 /**
	  * Comma-separated entries still to process; processIcaoLookup cuts each entry and its comma
	  * off the front.
	  */
	 String               icaoList;
	 /**
	  * Cursor row picked in the dialog: the dialog item minus one, because item 0 is "None".
	  */
	 public int           airportChosen;
     /**
      * Dialog labels, with "None" in slot 0 and one label per description match after it.
      */
     CharSequence [] 	  airportDescriptions;
     Cursor 			  airports;
     static Geocoder      geoCode;
     /**
      * Left by the label loop at descCnt + 1, and used by showAirports as the upper bound for a
      * picked row.
      */
     int                  cnt;
     static int           bearing;
 	 public EditText      edittext;
     TextView             rowTwo;
     ClipboardManager     clipboard;
     /**
      * Created in onCreate and onResume and set to null in onPause, so it is only present while
      * the screen is in front.
      */
     public static FlPl    				        fplan;
     /**
      * Row coordinates divided by 10 when the nearest-airport screen is opened from the context
      * menu.
      */
     static int                     			vfpLatitude;
     static int              					vfpLongitude;
     Context 					  				ctx;
     static int                                 runwayCnt;
     /**
      * Static and replaced by each updateFlightPlan call, so onCreate can attach whatever adapter
      * the previous build left.
      */
     public static ArrayAdapter<String>		    adapter;
     static String[]							newairports;
     SharedPreferences 							mPrefs; 
     /**
      * Screen coordinates of the last ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), compared in
      * dispatchTouchEvent.
      */
     float 										x1, x2, y1, y2;
     long                                       timeMovingStop;
     /**
      * Event times in milliseconds; timeMoving is the time from touch down to touch up.
      */
     static long                                timeMovingStart;
     static long                                timeMoving;
     static int                                 clickCount;
     /**
      * Row remembered by the copy menu item for a later paste; -1 means nothing has been copied
      * yet.
      */
     int                                        copyAirport = -1;
     
 
     
	@Override
	public void onCreate(Bundle savedInstanceState) {	
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.flightplan);
	  // A screen rebuilt after a rotation gets the launch intent again; its file was imported then.
	  if (savedInstanceState != null) getIntent().setData(null);
	  
      // requestPermissions returns at once and the user's answer arrives later through a callback.
      // The screen goes on without waiting: the plan itself is kept in app storage, and only
      // export and import use external storage.
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(this,
                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  1);
      }

	  // Wires the address button, the Enter key and the ICAO button before any list data is
	  // loaded.
	  setEditEntry();
	  
	   fplan = new FlPl();
	
	   ctx = this;
	   MainActivity.getFlightPlan(this);
	   
	   registerForContextMenu(getListView());
	   this.setListAdapter(adapter);
	   
	   // The clear button treats the plan as 200 slots, so a count outside 0..199 is reset to an
	   // empty plan with row 0 active.
	   if(MainActivity.fplCount[0] > 199 || MainActivity.fplCount[0] < 0) {
		   MainActivity.fplCount[0] = 0;
		   MainActivity.fplActiveTbl[0] = 0;
	   }
	   
	   updateFlightPlan();
	   
	   TextView clear = (TextView) findViewById(R.id.clearFpl);
	   clear.setOnClickListener(new OnClickListener() {
		   
		   public void onClick(View view ) {
			   // Empties the plan: count and active row go to zero, all 200 slots get blank
			   // placeholders, and the result is saved before the list is redrawn.
			   MainActivity.fplCount[0] = 0;
			   MainActivity.fplActiveTbl[0] = 0;
			   MainActivity.airportDesc = "";
			   CharSequence text = "Cleared";
			   Toast toast = Toast.makeText(ViewFlightPlan.this, text, Toast.LENGTH_SHORT);
			   toast.show();
			   for (int i = 0; i < 200; i++) {
				   MainActivity.fplDestIcao[0][i] = "    ";
				   MainActivity.fplDestLat[0][i] = 0;
				   MainActivity.fplDestLon[0][i] = 0;	
				   MainActivity.fplDestDesc[0][i] = "     "; 
			   }
			   MainActivity.saveFlightPlan(ctx);
			   updateFlightPlan();
		   }
		  });
	   
	   TextView reverse = (TextView) findViewById(R.id.reverse);
	   reverse.setOnClickListener(new OnClickListener() {
		 
			@Override
			public void onClick(View arg0) {
				// After the plan is inverted, this activity finishes and starts a fresh copy of
				// itself, so onCreate runs again and rebuilds the list.
				fplan.invert(ctx);
				
				finish();
				
                Intent intent = new Intent(ViewFlightPlan.this, ViewFlightPlan.class);

                startActivity(intent);

			}
		 });
	   
	   TextView finish = (TextView) findViewById(R.id.fplReturn);
	   finish.setOnClickListener(new OnClickListener() {
		 
			@Override
			public void onClick(View arg0) {
					finish();
   
			}
		 });
	   
	   TextView helpMsg = (TextView) findViewById(R.id.help);
	   helpMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainActivity.contextHelp = 2; 
				Intent intent = new Intent(ViewFlightPlan.this,HelpDisplay.class);
				startActivity(intent);
			}
		  });
	   
	   TextView pushLatLon = (TextView) findViewById(R.id.push_lat_lon);
	   pushLatLon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The context menu's edit choice starts InputLatLon with currentFplRow set to the
				// pressed row; here it is set to -1 instead, so no row is selected.
				MainActivity.currentFplRow = -1;
                Intent intent = new Intent(ViewFlightPlan.this,InputLatLon.class);
                startActivity(intent);
            }});
	   
	   TextView exportFlightPlan = (TextView) findViewById(R.id.export_flight_plan);
	   exportFlightPlan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // The file is written first, then passed by the same name to emailLog.
				 MainActivity.createFplFile(ViewFlightPlan.this);
				 MainActivity.emailLog(ViewFlightPlan.this, "vfrdests.txt", "vfrdests.txt");
            }});
	   
	}
    /**
     * Static helper that hides the soft keyboard for any activity, whatever view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
	
	/**
	 * The address listener reads edittext, which is only assigned further down; this works because
	 * a click can only arrive after setEditEntry has returned.
	 */
	public void setEditEntry() {
		 TextView addressLookup = (TextView) findViewById(R.id.addressLookup);
		 addressLookup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				icaoList = edittext.getText().toString().trim().toUpperCase();
		           String address = edittext.getText().toString().trim().toUpperCase();
		           edittext.setText("");
		           geoCode = new Geocoder(ViewFlightPlan.this);  // static
		           // Without a geocoder service the input is already cleared and nothing is added.
		           if (!Geocoder.isPresent()) return;
		           
		           List<Address>  myAddr;
		           try {
		        	   // Asks for at most one match, so only the best result is used.
		        	   myAddr = geoCode.getFromLocationName(address, 1);
		           }
		           catch (IOException e1) {
		        	   Toast.makeText(ViewFlightPlan.this,"Please Check your DATA Connection, Google Servers Not responding",Toast.LENGTH_LONG).show();
		        	   return;
		           }
		           if (myAddr.isEmpty()) {
		              Toast.makeText(ViewFlightPlan.this,"Cannot Find Address",Toast.LENGTH_LONG).show();
		              return;
		              }
		           Address myAddr2 = myAddr.get(0);
		           double lat = myAddr2.getLatitude();
		           double lon = myAddr2.getLongitude();
		           // The description prefers the feature name, then the locality, and stays a
		           // single space when both are missing.
		           String descA = myAddr2.getFeatureName();
		           String descS = " ";
		           if (descA != null) 
		        	    descS = myAddr2.getFeatureName();
		           else {
		        	   if (myAddr2.getLocality() != null) 
		        		   descS = myAddr2.getLocality(); 
		           }
		           // Joins the non-null parts as "number,street,locality,area". With number "12",
		           // street "Main St", locality "Springfield" and area "IL" this gives "12,Main
		           // St,Springfield,IL". Without a number the leading space stays: " Main
		           // St,Springfield,IL".
		           String addrLine = " ";
		           if (myAddr2.getSubThoroughfare() != null) 
		        	   addrLine = myAddr2.getSubThoroughfare() + ",";
		           if (myAddr2.getThoroughfare() != null) 
		        	   addrLine += myAddr2.getThoroughfare() + ","; 
		           if (myAddr2.getLocality() != null) 
		        	   addrLine += myAddr2.getLocality() + ",";  
		           if (myAddr2.getAdminArea() != null) 
		        	   addrLine += myAddr2.getAdminArea();  
		           byte [] addrBytes  = addrLine.getBytes();
		           String addrName = new String(addrBytes);
		           // Degrees are stored as integers scaled by 100000, so 47.61234 becomes 4761234.
		           // The address line goes in the argument slot that addFpl uses for the
		           // description and the feature name in the ICAO slot. The position passed is the
		           // current count.
		           MainActivity.addAirport(ViewFlightPlan.this, addrName, descS, (int)(lat * 100000.0), (int)(lon * 100000.0), MainActivity.fplCount[0], 0);
		           updateFlightPlan();
		           InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                   im.hideSoftInputFromWindow(edittext.getWindowToken(),0); // hide the keyboard
                   // The static geocoder is dropped once the lookup is done; a new one is made on
                   // each click.
                   geoCode = null;
			}			   
		   });
		   edittext = (EditText) findViewById(R.id.edtInputIcao);
           edittext.setOnKeyListener(new OnKeyListener() {
             @Override
             public boolean onKey(View v, int keyCode, KeyEvent event) {
                 // Only the key-down of Enter starts a lookup, and returning true keeps the
                 // newline out of the field; every other key goes on to the field.
                 if (event.getAction() == KeyEvent.ACTION_DOWN) { 
                	  if (keyCode == KeyEvent.KEYCODE_ENTER) {
                		  processIcaoLookup();
                		  return true;


                		  }
                     }
                  return false;
                }  
             });
           TextView IcaoLookup = (TextView) findViewById(R.id.IcaoLookup);
		   // The layout may have no ICAO button, so it is wired only when present.
		   if (IcaoLookup != null) {
		     IcaoLookup.setOnClickListener(new OnClickListener() {
			 @Override
            public void onClick(View v) {
			   processIcaoLookup(); 
			 }			   
		   });
	   }
		   
	}
		 public void processIcaoLookup() {
	       // A null sIcao at entry stops the lookup before the input is read.
	       if (MainActivity.sIcao == null ) {
	    	  CharSequence text = "Unknown Airport";
              Toast toast = Toast.makeText(ViewFlightPlan.this, text, Toast.LENGTH_LONG);
   	          toast.show();  
   	          return;
	       }	   
	       edittext = (EditText) findViewById(R.id.edtInputIcao);
		   edittext.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		   icaoList = edittext.getText().toString().trim().toUpperCase();
		   clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
	       // The whole entered list is copied to the clipboard before it is consumed.
	       ClipData clip = ClipData.newPlainText("foo", icaoList);   // copy the entered list to the clipboard
	       clipboard.setPrimaryClip(clip);
	           
		   if (!icaoList.isEmpty()) {
			  int icaoListLen, icaoLen; 
			  icaoLen = 999;
			  icaoListLen = icaoList.split(",").length;
			  while (icaoLen != 0 && icaoListLen != 9999)  {
				icaoLen = icaoList.indexOf(",");  
				if (icaoLen == -1)
				   icaoLen = icaoList.length();	 
                if (MainActivity.sIcao != null && MainActivity.sIcao != "") ;
                else {
	                CharSequence text = "Unknown Airport";
	                Toast toast = Toast.makeText(ViewFlightPlan.this, text, Toast.LENGTH_LONG);
         	        toast.show();  
         	        return;
	           }
		   // Takes the text before the first comma, or the whole remainder for the last entry.
		   // With "KSEA,KPAE" the first pass gives "KSEA" and leaves "KPAE"; the second gives
		   // "KPAE" and sets icaoLen to 0, so the loop ends. Spaces after a comma stay part of the
		   // next entry.
		   MainActivity.sIcao = icaoList.substring(0, icaoLen).toUpperCase();
		   icaoLen = MainActivity.sIcao.length();
		   if (icaoListLen != 9999) {
		      // Cleared for each entry so a dialog built for an earlier entry does not stop this
		      // entry from being added directly.
		      descCnt = 0;
		      if ( icaoLen != icaoList.length()) {
		    	  icaoList = icaoList.substring(icaoLen + 1);  
		      }
		      else {
		    	  icaoLen = 0;     // trigger loop exit
		      }
		      airports = MainActivity.mDbHelper.queryAirports(MainActivity.sIcao);
              if (airports != null) {
            	 // With no ICAO match and entries still remaining, the entry is searched as a
            	 // description.
            	 if (airports.getCount() == 0 && icaoLen != 0) {
            	    airports.close();
            	    airports = MainActivity.mDbHelper.queryDesc(MainActivity.sIcao);
            	 }
            	 // The activity takes over this cursor's lifecycle.
            	 startManagingCursor(airports); 
		   
                 int m = airports.getCount();
                 // As a last resort the entry splits at its first space into a name and a
                 // description. "SMITH FIELD" gives "SMITH" and "FIELD".
                 if (m == 0) {
            	   m = MainActivity.sIcao.indexOf(" ");
            	   String firstWord, otherWords;
            	   if ( m == -1) {
            		  firstWord = MainActivity.sIcao;  
            		  otherWords = "";
            	   } 
            	   else {
            	      firstWord = MainActivity.sIcao.substring(0, m);
            	      otherWords = MainActivity.sIcao.substring(m + 1);
            	   }  
            	   airports = MainActivity.mDbHelper.queryAirportDesc(firstWord, otherWords);
            	   startManagingCursor(airports); 
            	   descCnt = airports.getCount(); 
            	   if (descCnt > 0) {
            		 // With three matches the array has four slots: "None", then one label per
            		 // match, each made of column 1 and column 5 on two lines. The loop leaves cnt
            		 // at 4 and the cursor past its last row.
            		 airportDescriptions=new CharSequence[descCnt + 1];
            	     m = 0;
            	     airportDescriptions[m++] = "None";
            		 for (m = 1, cnt = 1; cnt <= descCnt; cnt++) {
            			 airportDescriptions[m++] = airports.getString(1) +  "\n" + airports.getString(5);  
            			 airports.moveToNext() ;
            		 }
            		 // The dialog does not block. The loop goes on with any later entries while it
            		 // is open, and the picked airport is added only when the user taps it, after
            		 // the rest of the list has been processed.
            		 showAirports();  
            		 
            	   }
                 }
                 // No dialog was built, so the current cursor holds the ICAO or description
                 // result, or an empty search.
                 if (descCnt == 0) {          // Not in AirportDesc Table
                    if (airports.getCount() > 0 && descCnt == 0) { 
                    	String fName = airports.getString(5).trim();
                    	// Column 5 is read both as the name and as an integer frequency. For a
                    	// VOR, a value of 116800 appends " Freq=116.80".
                    	int vorFreq = airports.getInt(5);
                    	String vorType = airports.getString(7);
                    	if (vorType.contains("VOR")) {
                    		fName += String.format(" Freq=%3.2f", (float)vorFreq/(float)1000);
                    	}
                      	// Every byte with its high bit set becomes a space; on Android's default
                      	// UTF-8, an accented letter becomes two spaces.
                      	int len = fName.getBytes().length;
                    	byte[] bytes = fName.getBytes();
                		for (int i2 = 0; i2 < len; i2++) {
                		    if (bytes[i2] < 0) bytes[i2] = 32;              //  strip bad Characters
                		}
		            	addFpl(new String(bytes, 0, bytes.length),  // convert byte to String
		                                airports.getString(1),    // Icao code
		                                airports.getInt(2),       // Latitude
		                                airports.getInt(3));      // Longitude
                        // The input is cleared only after a direct add.
                        edittext.setText("");            		     
                    }
                   else {
                       CharSequence text = "Unknown Airport";
                       Toast toast = Toast.makeText(ViewFlightPlan.this, text, Toast.LENGTH_LONG);
                	   toast.show();           		  
                   }
                }
		   }
		 }
       }
       InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
       im.hideSoftInputFromWindow(edittext.getWindowToken(),0); // hide the keyboard
       return;
		   }
		   // Reached only when the entered list is empty.
		   CharSequence text = "Unknown Airport";
		   Toast toast = Toast.makeText(ViewFlightPlan.this, text, Toast.LENGTH_LONG);
		   toast.show();
		   InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		   im.hideSoftInputFromWindow(edittext.getWindowToken(),0); // hide the keyboard
}
	@Override
	protected void onPause() {
		super.onPause();
		// The static plan object is dropped while the screen is hidden; onResume makes a new one.
		fplan = null;        // clear static variable
				
		// Home position, navigator and the active rows of tables 0 and 1 are written synchronously
		// by commit before the plan itself is saved.
		Editor APTSecured = getSharedPreferences("inflight", 0).edit();
        APTSecured.putString("homeicao",     MainActivity.homeIcao);
        APTSecured.putInt("homelon",         MainActivity.homeLon);
        APTSecured.putInt("homelat",         MainActivity.homeLat);
        APTSecured.putInt("whoisnavigating",         MainActivity.whoIsNavigating);
        APTSecured.putInt("fplactive",       MainActivity.fplActiveTbl[0]);
        APTSecured.putInt("nrstactive",        MainActivity.fplActiveTbl[1]);

        APTSecured.commit();
  	    MainActivity.saveFlightPlan(ViewFlightPlan.this);

	}
	
 
	 /**
	  * Builds one label per row in order: "(number)ICAO description", plus "\nRadial(r NM)" when
	  * the ICAO is found in MainActivity.aware. Row 0 with "KSEA" and "SEATTLE" and no record
	  * shows "(1)KSEA SEATTLE".
	  */
	 public void updateFlightPlan() {
		  
		  if (MainActivity.fplCount[0] >= 0) {
		      String[] data = new String[MainActivity.fplCount[0] ];
		      int n = 0;
		      for (int i1 = 0, i2; i1 < MainActivity.fplCount[0]		; i1++) {
			      i2 = MainActivity.fplActiveTbl[0];
		    	  int len = 0;
			      if (MainActivity.fplDestDesc[0][i1] != null) {
			    	  len = MainActivity.fplDestDesc[0][i1].length();
			      }
		          // Descriptions longer than 29 characters are trimmed in the array itself, so the
		          // change is kept when the plan is saved.
		          if (len > 29) {
			    	 MainActivity.fplDestDesc[0][i1] = MainActivity.fplDestDesc[0][i1].trim();
			      }
		          String descStr = MainActivity.fplDestDesc[0][i1].trim();
		          int icaoentry;
		          
		          try {
		            if (MainActivity.fplDestIcao[0][i1] != null) {
						icaoentry = MainActivity.aware.recordFromIcao(MainActivity.fplDestIcao[0][i1]);
		            }
		          else {
		        	icaoentry = -1;
		          }
		          }
		          catch(Exception e) {
		        	 icaoentry = -1; 
		          }
		          String radiusString = "";
	              if (icaoentry != -1) {
	            	  MainActivity.aware.get(icaoentry);
		              radiusString = Double.toString(MainActivity.aware.getRadius());
		              radiusString = "\nRadial(" + radiusString + " NM)";
	            }
		             data[n++] = "(" + String.valueOf(i1 +1 )  + ")" + MainActivity.fplDestIcao[0][i1] + " " + descStr + radiusString;
		              if (data[n - 1] == null) data[n - 1] = " ";
		         }
			        // An active row at or past the end resets to 0; with 3 rows and active row 3,
			        // the active row becomes 0.
			        int activeRow = MainActivity.fplActiveTbl[0] + 1;
		            if (activeRow > MainActivity.fplCount[0]) {
			    	  MainActivity.fplActiveTbl[0] = 0;    // reset the active row when it is past the end of the list
	            }   
	       
		      // A new adapter replaces the static one on every rebuild.
		      adapter = new ArrayAdapter<String>(this, R.layout.icao_list, R.id.icaoRow, data);
		      setListAdapter(adapter);
		    }
		   	// Bearing and distance go to MainActivity's destLatitude and destLongitude, not to a
		   	// row picked here, and only when a location is known and the plan has rows.
		   	if (MainActivity.currentLocation != null) {
		  	      if (MainActivity.fplCount[0] > 0) {
		              MainActivity.dest.setLatitude((double)MainActivity.destLatitude/100000.0);
			          MainActivity.dest.setLongitude((double)MainActivity.destLongitude/100000.0);	  
				      // bearingTo gives -180..180 and the magnetic deviation is subtracted; -10
				      // minus 5 gives -15, which the wrap below turns into 345.
				      MainActivity.mBearing = MainActivity.currentLocation.bearingTo(MainActivity.dest) - MainActivity.magDeviation;	
			          MainActivity.mDistance = MainActivity.currentLocation.distanceTo(MainActivity.dest);
			          // Metres to nautical miles, rounded to one decimal: 9260 m gives 5.0 NM.
			          MainActivity.mDistance = MainActivity.mDistance/ (float)1852.0027;
				      MainActivity.mDistance = Math.round(MainActivity.mDistance * 10)/ (float)10;
				      if (MainActivity.mBearing < 0)
				        MainActivity.mBearing += 360;
				      MainActivity.iBearing = Math.round(MainActivity.mBearing);
		      }
	       }
		    
	 }
    @Override
    protected void onResume() {
        super.onResume();
 	    MainActivity.getFlightPlan(this);   
        // Recreated after the plan is reloaded, matching the null set in onPause.
        fplan = new FlPl();     // restore static variable
        
    }
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {

	    super.onCreateContextMenu(menu, v, menuInfo);
	    TextView rowText;
	    // Cleared when the menu opens and set to the pressed row when an item is chosen.
	    MainActivity.currentFplRow = -1;           
	    rowText = (TextView) findViewById(R.id.edit_airport);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.list_airport, menu);
	}
    @Override
	public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
	    // An ArrayAdapter uses the position as the item id, so this is the row index in the plan
	    // arrays.
	    MainActivity.currentFplRow = (int)info.id;
	    int rowInDatabase = (int)info.id;
	    
	    switch (item.getItemId()) {
	    case R.id.map_nav:
	    	// The row becomes the active row and navigator 0 is set before the map opens.
	    	MainActivity.fplActiveTbl[0] = rowInDatabase;
	    	MainActivity.whoIsNavigating = 0;
	    	Intent intent2 = new Intent(this, MovingMap.class);
        	startActivity(intent2);
        	return true;	    		    				    	
	    case R.id.flp_airport_info:
	    	MainActivity.fplActiveTbl[0] = rowInDatabase;
	    	MainActivity.whoIsNavigating = 0;
	    	Intent intent3 = new Intent(this, Radios.class);
        	startActivity(intent3);
        	return true;	    		    				    	
	    case R.id.delete_airport:
	    	// Removes the row, saves the plan and redraws the list.
	    	deleteFpl(MainActivity.currentFplRow);
	    	return true;
	    case R.id.make_airport_home:
	    	// Home is changed in memory only; onPause writes it to the "inflight" preferences.
	    	MainActivity.homeIcao = MainActivity.fplDestIcao[0][rowInDatabase];
	    	MainActivity.homeLat =  MainActivity.fplDestLat[0][MainActivity.currentFplRow];
	    	MainActivity.homeLon =  MainActivity.fplDestLon[0][MainActivity.currentFplRow];
	    	return true;
	    case R.id.make_airport_departure:
	    	MovingMap.departureLat =  MainActivity.fplDestLat[0][MainActivity.currentFplRow];
	    	MovingMap.departureLon =  MainActivity.fplDestLon[0][MainActivity.currentFplRow];
	    	MovingMap.departureLatLng = new LatLng((double)MovingMap.departureLat/100000.0,(double)MovingMap.departureLon/100000.0);
	    	// MovingMap reloads its departure from these keys when it starts or resumes.
	    	getSharedPreferences("MmapPrefs", MODE_PRIVATE).edit().putInt("departureLatitude", MovingMap.departureLat)
	    			.putInt("departureLongitude", MovingMap.departureLon).commit();
	    	return super.onContextItemSelected(item);
	    case R.id.edit_airport:
	    	Intent intent36 = new Intent(this, InputLatLon.class);   // Edit this row
	    	startActivity(intent36);
	    	// This screen finishes, so it is rebuilt when the user comes back from the edit.
	    	finish();
	    	return true;
	    case R.id.show_nearest:
	    	MainActivity.nearestFlag = true;
            // Row coordinates are stored scaled by 100000, so dividing by 10 leaves them scaled by
            // 10000.
            vfpLatitude = MainActivity.fplDestLat[0][MainActivity.currentFplRow]/10;
            vfpLongitude = MainActivity.fplDestLon[0][MainActivity.currentFplRow]/10;
            
           	float lat = (float)MainActivity.latitude/10000;
           	float lon = (float)MainActivity.longitude/10000;
       		long geonow = System.currentTimeMillis();
       		// Declination at the current position, at sea level and the present time; the int cast
       		// drops the fraction, so 15.7 becomes 15.
       		GeomagneticField gm = new GeomagneticField(lat,lon,(float)0.0,geonow); 
       		MainActivity.magDeviation = (int) gm.getDeclination(); 
                Intent intent4 = new Intent(this, Nearest.class);
		    	startActivity(intent4);
	    	finish();
   	    	return true;
	    case R.id.up_airport:
	    	// Copy only remembers the row; nothing moves until paste.
	    	copyAirport = MainActivity.currentFplRow;
	    	return true;
	    case R.id.down_airport:
	    	if ( copyAirport != -1) {
		    	// copyAirport is not cleared after a paste, so a later paste moves whatever row
		    	// now has that index.
		    	swapFpl(copyAirport,MainActivity.currentFplRow);
	    	} 
	    	else {
                Toast toast = Toast.makeText(this, "To PASTE, you must COPY first", Toast.LENGTH_LONG);
		        toast.show();  
	    	}
	    	return true;
	    default:
	    	return super.onContextItemSelected(item);
	        }
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
        	if (resultCode == RESULT_OK) {	  
        		data.getStringExtra("result"); 
        	}
        }
    }
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Tapping a row makes it active and opens the navigation screen with navigator 0 and
        // navigate2 cleared.
        MainActivity.fplActiveTbl[0] = position;
        MainActivity.whoIsNavigating = 0;
        MainActivity.navigate2 = false;
        Intent intent = new Intent(this, Navigate.class);
        startActivity(intent);       
    }
    /**
     * One-choice dialog over airportDescriptions; tapping an item closes it and adds that cursor
     * row.
     */
    void showAirports() {
        // processIcaoLookup may go on to later entries and replace these fields before the user
        // picks, so the dialog keeps the cursor and count it was built from.
        final Cursor airports = this.airports;
        final int cnt = this.cnt;
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewFlightPlan.this);
        builder.setCancelable(true);
        builder.setTitle("Push Desired Airport");
        builder.setSingleChoiceItems(airportDescriptions, -1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
                dialog.cancel(); 
                if (item == 0) return;		        // "None" chosen
		        airportChosen = item - 1;
		        // Item 1 and any index beyond cnt use the first row; other picks move to their
		        // index.
		        if (airportChosen == 0 || airportChosen > cnt)
		        	airports.moveToFirst();
		        else
		        	airports.moveToPosition(airportChosen);  
	            String fName = airports.getString(5);
               	int len = fName.getBytes().length; 
               	byte [] bytes = fName.getBytes();       	              //  Replace non-ASCII bytes with spaces
               	for (int i = 0; i < len; i++) 
               		if (bytes[i] < 0) bytes[i] = 32;
		        addFpl(new String(bytes), 
		                              airports.getString(1),    // Icao code
		                              airports.getInt(2),       // Latitude
		                              airports.getInt(3));      // Longitude     		        	
		        }
        });
        AlertDialog box = builder.create();
        box.show();       
    }
    /**
     * The count is decremented first, then each later row moves up one. With 4 rows, deleting row
     * 1 gives count 3 and copies row 2 to 1 and row 3 to 2; slot 3 keeps its old data beyond the
     * count.
     */
    public void deleteFpl(int row) {
    	 int i;
    	 for (i = 0,MainActivity.fplCount[0] = MainActivity.fplCount[0] - 1;i < MainActivity.fplCount[0] - row; i++) {
    		 MainActivity.fplDestDesc[0][row + i] = MainActivity.fplDestDesc[0][row + 1 + i];
    		 MainActivity.fplDestLat[0][row + i] = MainActivity.fplDestLat[0][row + 1 + i];
    		 MainActivity.fplDestLon[0][row + i] = MainActivity.fplDestLon[0][row + 1 + i];
    		 MainActivity.fplDestIcao[0][row + i] = MainActivity.fplDestIcao[0][row + 1 + i];		     
    		 
    	  }
    	MainActivity.saveFlightPlan(ctx);
        updateFlightPlan();
    }
    
 /**
  * Moves row1 to row2 by deleting it and inserting its saved fields. row2 applies to the list
  * after the deletion, so when row2 is past row1 the rows between have already moved up by one.
  */
 public void swapFpl(int row1, int row2) {
    	int lat = MainActivity.fplDestLat[0][row1];
    	int lon = MainActivity.fplDestLon[0][row1];
    	String desc = MainActivity.fplDestDesc[0][row1];
    	String icao = MainActivity.fplDestIcao[0][row1];
    	deleteFpl(row1);
    	MainActivity.addAirport(this, desc, icao, lat, lon, row2, 0);
    	MainActivity.saveFlightPlan(ctx);
        updateFlightPlan();
    }
    public void addFpl(String desc, String icao, int lat, int lon) {
    	// Passes 1000 as the position argument, where the address lookup passes the current count.
    	MainActivity.addAirport(ctx, desc, icao, lat, lon, 1000, 0);
        updateFlightPlan();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
	protected void onStart() {
		super.onStart();        // SAVE FOR .VFR FILE PROCESSING
		// Runs on every start, but it imports only when the launch intent carries data.
		Intent intent = getIntent();
		Uri data = intent.getData();
		  String type = null;
		  if (data != null) {
		     String extension = MimeTypeMap.getFileExtensionFromUrl(data.getPath());
		     if (extension != null) {
		            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		     }
		  }               
		  String incomingFile = null;                    //  path of the incoming file
		  if (data != null) {
		      String scheme = data.getScheme();
		      try {
		    	   
		          // A file URI gives its path directly; a content URI is checked for reading and
		          // then resolved to a path through the MediaStore DATA column.
		          if (scheme.equals("file")) {
		              incomingFile = data.getPath();
		          } else
		          if (scheme.equals("content")) {
		              String[] proj = { MediaStore.Images.Media.DATA };
                      Intent in = getIntent();
		              if ( Intent.ACTION_VIEW.equals(in.getAction()) ) {
                          Uri uri = in.getData();
                          // check that the uri can be opened for reading
                          final ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(uri, "r");
                          final FileDescriptor fileDescriptor = fd.getFileDescriptor();
                          fd.close();
		              }


		              Cursor cursor = getContentResolver().query(data, proj, null, null, null);
		              int column_index = 0;
		                  column_index = cursor.getCount();
				      	  cursor.moveToFirst();
                          incomingFile = cursor.getString(0);
                          cursor.close();

		          } else {
		              Toast.makeText(this,"Cannot recognize attached File",Toast.LENGTH_LONG).show();
		              finish();
		          }
		      } catch (Exception e){
		    	  Toast.makeText(this,"Not a .VFR File",Toast.LENGTH_LONG).show();
		    	  Toast.makeText(this,"Error:" + e.getMessage(),Toast.LENGTH_LONG).show();
		          finish();
		      }
		      // Reached after any failure above as well, since incomingFile is still null then.
		      if (incomingFile == null) {   //  not a VFR file: show a message
		             Intent home = new Intent(this, ShowMessage.class);
		             startActivity(home);
		             finish();
		      }
		      else {
		    	// The import goes through MainActivity, then the list is redrawn from the arrays.
		    	MainActivity.ImportFlightPlan(this,incomingFile);
		        updateFlightPlan();
		      }
		      // The file is imported once; returning to this screen keeps the plan as edited since.
		      intent.setData(null);
	      }
		
	}
    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
           // With swiping turned off, every touch goes to the views unchanged.
           if (!MainActivity.fling) {
               return super.dispatchTouchEvent(event);
           }
           switch (event.getAction()) {
           case MotionEvent.ACTION_DOWN: {
               x1 = event.getX();    //  Save Screen Coordinates
               y1 = event.getY();    
               // Only down and up are handled; move events pass straight through.
               timeMovingStart = event.getEventTime(); 
               break;
           }
           
           // when user lifts his finger
           case MotionEvent.ACTION_UP: {
               x2 = event.getX();
               y2 = event.getY();
               timeMovingStop = event.getEventTime(); 
               timeMoving = timeMovingStop - timeMovingStart;
        	   // A touch held longer than 300 ms is not treated as a swipe, and this ACTION_UP goes
        	   // on to the views as a regular click.
        	   if (timeMoving > 300)   //  Swipe is too long process as regular click
        		   return super.dispatchTouchEvent(event);
               // A right swipe needs x to grow by more than rangeWidth with under 150 pixels of
               // vertical drift; with rangeWidth 300, x going from 100 to 500 qualifies. The event
               // is consumed, so the rows below see no click.
               if (x1 + MainActivity.rangeWidth < x2 && (Math.abs(y2 - y1) < 150) ) {
            	   //  Swipe right: open the moving map
            	   Intent intent3 = new Intent(this, MovingMap.class);
 		    	   startActivity(intent3);
            	   return true;
               }
               if (x1 > x2 +MainActivity.rangeWidth && (Math.abs(y2 - y1) < 150) ) {
            	   //  Swipe left: open the location screen
            	   Intent intent3 = new Intent(this, ViewLocation.class);
 		    	   startActivity(intent3);
            	   return true;
               }
               if (y1 < y2 - MainActivity.rangeHeight && (Math.abs(x2 - x1) < 150) ) {
                   // Swipe down: no action
               }
               // An upward swipe opens the main screen but does not consume the event, so the
               // views still receive this ACTION_UP.
               if (y1 > y2 + MainActivity.rangeHeight && (Math.abs(x2 - x1) < 150) ) {
                   // Return to Main Menu Screen
            	   Intent intent3 = new Intent(this, MainActivity.class);
 		    	   startActivity(intent3);
               }
               break;
           }
           }    
           return super.dispatchTouchEvent(event);
     }
	 
  
}
