/*
 * Shows a pop-up menu for one map point, given the point's identifier, description and coordinates
 * in the intent extras, and lets the user change moving-map settings, open other screens, or edit
 * the tracked list and the flight plan. Each option writes static fields on MovingMap or
 * MainActivity and then finishes the activity. onPause then saves those map settings to the
 * "MmapPrefs" preferences and marks the map for repaint. When an add was requested, onPause also
 * adds the point to the tracked list with the entered radius. onResume reads back only the track
 * setting, so the track toggle starts from its saved value.
 */
package com.valribex.sixpacklog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class ShowMessageMM extends Activity {
    public LatLng where;
    FlPl plan;
    /**
     * delIcao is the point's identifier, used both to find the point in the plan and as the key
     * for adding to and deleting from the tracked list; it is turned into "" when absent, so those
     * calls never get null.
     */
    public String desc, geoDesc, delIcao;
    EditText radiusE;
    /**
     * Default radius for a tracked point; onPause reads the text field again and falls back to 1.0
     * if it does not parse.
     */
    float radius = (float) 1.0;
    /**
     * latI and lonI hold the coordinates times 100000, truncated toward zero: 40.123456 becomes
     * 4012345 and -73.5 becomes -7350000. This integer form is what addAirport and the tracked
     * list take.
     */
    int latI, lonI;
    double latD, lonD;
    /**
     * Set by the add option or by Enter in the radius field; the add itself waits for onPause, so
     * it happens as the activity leaves.
     */
    boolean addflag = false;
    public SharedPreferences mMapPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_generic);
        final Bundle extras = getIntent().getExtras();
        // Keeps the keyboard closed when the menu opens, so it does not pop up for the radius
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        plan = new FlPl();
        extras.getString("option");
        desc = extras.getString("desc");
        delIcao = extras.getString("icao");
        // Missing extras become empty strings so the later lookups and label never see null.
        if (delIcao == null) delIcao = "";
        if (desc == null) desc="";
        // A missing coordinate reads as 0.0.
        latD = extras.getDouble("lat");
        lonD = extras.getDouble("lon");
        where = new LatLng(latD, lonD);
        latI = (int) (latD * 100000);
        lonI = (int) (lonD * 100000);

        /* Find desc from fpl table */

        int x = plan.IcaoToRec(delIcao);
        // IcaoToRec returns -1 when the identifier is not in the flight plan, and the text passed
        // in (the map's "Desc No ICAO") is dropped for the coordinates below. Otherwise the plan's
        // own description replaces it.
        if (x != -1) { /* this is Fpl table */
            desc = plan.desc(x);
        }
        else desc = "";
        // With no plan description, the label falls back to the coordinates at four decimals, e.g.
        // 40.123456 and -73.5 give "LAT/LON: 40.1235 / -73.5000".
        if (desc == "")
            desc = String.format("LAT/LON: %.4f / %.4f",latD,lonD);

        TextView tv = findViewById(R.id.Icao_info);
        if (tv != null && delIcao !=null)    tv.setText(delIcao+"  "+desc);

        TextView freeze = findViewById(R.id.map_freeze);
        // The map options below share one pattern: flip or set a static MovingMap field and
        // finish; onPause then stores the value and flags the map to repaint.
        freeze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MovingMap.moving) {
                    MovingMap.moving = true;
                    finish();
                } else {
                    MovingMap.moving = false;
                    finish();
                }
            }
        });


        TextView removeTrack = findViewById(R.id.add_remove_red);
        removeTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MovingMap.showTrack) {
                    MovingMap.showTrack = true;
                    finish();
                } else {
                    MovingMap.showTrack = false;
                    finish();
                }
            }
        });

        TextView toggle = findViewById(R.id.message_view);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only normal and satellite are used here. Any other map type is switched to satellite.
                if (MovingMap.mMapType == GoogleMap.MAP_TYPE_SATELLITE) {
                    MovingMap.mMapType = GoogleMap.MAP_TYPE_NORMAL;
                    finish();
                } else {
                    MovingMap.mMapType = GoogleMap.MAP_TYPE_SATELLITE;
                    finish();
                }
            }
        });

        TextView greenLine = findViewById(R.id.message_green_line);
        greenLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MovingMap.showDirectBearing) {
                    MovingMap.showDirectBearing = true;
                    finish();
                } else {
                    MovingMap.showDirectBearing = false;
                    finish();
                }
            }
        });
          /* Call the Nearest activity
        */

        TextView nearest = findViewById(R.id.message_nearest);
        nearest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting the next screen and then finishing removes this menu from the back
                // stack, so Back from there does not return to it.
                Intent findNear = new Intent(ShowMessageMM.this, Nearest.class);
                startActivity(findNear);
                finish();
            }
        });
       /* Zoom presets
        */

        TextView zoom10 = findViewById(R.id.zoom10);
        // Each zoom preset only sets the zoom level, which onPause stores under "zoom" as a float;
        // the null checks let a layout without a given preset still open.
        if (zoom10 != null)  zoom10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovingMap.currentZoom = 5;
                finish();
            }
        });

        TextView zoom25 = findViewById(R.id.zoom25);
        if (zoom25 != null) zoom25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MovingMap.currentZoom = 10;
                finish();
            }
        });
        TextView zoom50 = findViewById(R.id.zoom50);
        if (zoom50 != null) zoom50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MovingMap.currentZoom = 14;
                finish();
            }
        });
        TextView zoom100 = findViewById(R.id.zoom100);
        if (zoom100 != null) zoom100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MovingMap.currentZoom = 18;
                finish();
            }
        });

        /* View current location
         * centerCurrent tells the map which option was picked
         */

        TextView viewLoc = findViewById(R.id.view_loc);
        if (viewLoc != null) viewLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // centerCurrent is a mode code: these handlers write 1 for current location, 2 for
                // destination, 3 for route and 4 for plan, and the first two also set zoom 15.
                MovingMap.centerCurrent = 1;
                MovingMap.currentZoom = 15;
                finish();
            }
        });
    	/*
    	*   View current destination
    	*/

        TextView viewDest = (TextView) findViewById(R.id.view_dest);
        if (viewDest != null) viewDest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MovingMap.centerCurrent = 2;
                MovingMap.currentZoom = 15;
                finish();
            }
        });
    	/*
    	 * View Route centered
    	 */

        TextView viewRoute = findViewById(R.id.view_route);
        if (viewRoute != null) viewRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The route and plan views set paintBounds to 99 and leave the zoom unchanged.
                MovingMap.centerCurrent = 3;
                MovingMap.paintBounds = 99;
                finish();
            }
        });
    	/*
    	 * View Plan
    	 */

        TextView viewPlan = findViewById(R.id.view_plan);
        if (viewPlan != null) viewPlan.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MovingMap.paintBounds = 99;
                MovingMap.centerCurrent = 4;
                finish();
            }
        });
        /*
    	*   Delete this Icao from the tracked list
    	*/

        TextView marker = findViewById(R.id.message_delete);
        if (marker != null) marker.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                // Removes the tracked entry keyed by this point's identifier, then closes the
                // menu.
                MainActivity.aware.deleteIcao(delIcao);
                finish();
            }
        });

        TextView exit = findViewById(R.id.message_exit);
        if (exit != null) exit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                finish();
            }
        });
        /* Delete All tracked markers
    	 *
        */

        TextView markerAll = findViewById(R.id.message_delete_all);
        if (markerAll != null) markerAll.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
                MainActivity.aware.clear();
                finish();
        }
        });
        /*
    	*   Add this Icao to tracked list
    	*/

        TextView aMarker = findViewById(R.id.message_add);
        if (aMarker != null) aMarker.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                addflag = true;
                finish();
            }
        });

        /* Add to flight plan
        */

        TextView addToFplView = findViewById(R.id.add_to_flp);
        if (addToFplView != null) addToFplView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                // The new waypoint is named from the plan's size: with 4 entries j is 5 and the
                // name is "F005".
                int j = plan.count() +1;
                String cp = String.format("%03d",j);
                // Inserts the point right after the current plan index and makes that entry the
                // active one for the aircraft being navigated, then converts the stored integer
                // coordinates back to degrees for the map's destination.
                MainActivity.addAirport(ShowMessageMM.this, desc, "F" + cp, latI, lonI,plan.curr()+1,0);
                MainActivity.fplActiveTbl[MainActivity.whoIsNavigating] = plan.curr()+1;
                MovingMap.DestLatLng = new LatLng((double)MainActivity.fplDestLat[MainActivity.whoIsNavigating][plan.curr()] / 100000.0 ,
                        (double)MainActivity.fplDestLon[MainActivity.whoIsNavigating][plan.curr()] / 100000.0 );
                if (MainActivity.whoIsNavigating == 0 ) { /* if my plane */	/* Otherwise do not change Departure */
                    // Departure is reset to the current position, stored in the same times-100000
                    // integer form as waypoints; the map is then centred on the current location
                    // when centerCurrent is 1 and on the new destination otherwise, at zoom 13.
                    MovingMap.departureLat = (int)(MovingMap.currentLocMm.latitude * 100000);
                    MovingMap.departureLon = (int)(MovingMap.currentLocMm.longitude * 100000);
                    MovingMap.departureLatLng = new LatLng((double)MovingMap.departureLat / 100000.0 ,
                            (double)MovingMap.departureLon / 100000.0 );
                    if (MovingMap.centerCurrent == 1) MovingMap.currentPaint = MovingMap.currentLocMm; else MovingMap.currentPaint = MovingMap.DestLatLng;
                    MovingMap.currentZoom = 13;
                }
                finish();
            }
        });

        /*
        Delete this waypoint from the flight plan
         */
        TextView delMessageA = findViewById(R.id.message_delete_a);
        if (delMessageA != null) delMessageA.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                // IcaoToRec searches the list being navigated, while del works on the plan, so in
                // nearest mode the waypoint counts as not in the plan.
                int idx = MainActivity.whoIsNavigating != 0 ? -1 : plan.IcaoToRec(delIcao);
                // The checks run in order: the current destination is refused first, any other
                // index above 0 is deleted, and -1 means not found. Index 0, when not current,
                // matches no branch, so nothing changes and the menu stays open.
                if (idx == plan.curr()) {
                	Toast toast = Toast.makeText(ShowMessageMM.this, "Can not delete Current Destination-Use Flight Plan", Toast.LENGTH_LONG);
                    toast.show();
                }
                else if (idx>0) {
                	// Only a successful delete closes the menu; both refusal messages leave it
                	// open.
                	plan.del(ShowMessageMM.this, idx);
                    Toast toast = Toast.makeText(ShowMessageMM.this, "Deleted", Toast.LENGTH_LONG);
                	toast.show();
                    finish();
                }
                else if
                    (idx == -1) {
                    Toast toast = Toast.makeText(ShowMessageMM.this, "Can not find this Destination-Are you in NEAREST and Not Flight Plan?", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
        /*
    	*   Allows entry of Radius
    	*/

        radiusE = (EditText) findViewById(R.id.radius_size);
        if (radiusE != null) radiusE.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
        // If the event is a Enter/Return key
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        try {
                            radius = Float.parseFloat(radiusE.getText().toString());
                            addflag = true;
                            finish();
                            return true;
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                return false;
            }
        });
        /*
    	* Call the navigate activity
    	*/

        TextView messageNav = findViewById(R.id.message_nav);
        if (messageNav != null) messageNav.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                Intent nav = new Intent(ShowMessageMM.this, Navigate.class);
                startActivity(nav);
                finish();
            }
        });
        /*
    	*   Call Flight Plan activity
    	*/

        TextView messageFpl = findViewById(R.id.message_fpl);
        if (messageFpl != null) messageFpl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                Intent fpl = new Intent(ShowMessageMM.this, ViewFlightPlan.class);
                startActivity(fpl);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same private "MmapPrefs" file is written in onPause.
        mMapPrefs = getSharedPreferences("MmapPrefs", MODE_PRIVATE);
        // Restores the saved track setting so the track option toggles from its last stored value;
        // a missing entry means off.
        MovingMap.showTrack = mMapPrefs.getBoolean("showTrack", false);

    }
    @Override
    protected void onPause() {
        super.onPause();
        MovingMap.green1 = null;				/* erase old old markers									*/
        MovingMap.airplane1 = null;
        // The repaint flags are set before the save so their true values are the ones written.
        MovingMap.paintMapNow = true;
        MovingMap.returnFromMessage = true;
        mMapPrefs = getSharedPreferences("MmapPrefs", MODE_PRIVATE);
        SharedPreferences.Editor edit = mMapPrefs.edit();
        edit.putFloat("zoom", MovingMap.currentZoom);
        edit.putInt("centerCurrent", MovingMap.centerCurrent);
        edit.putBoolean("showDirectB", MovingMap.showDirectBearing);
        edit.putInt("mMapType", MovingMap.mMapType);
        edit.putBoolean("showTrack", MovingMap.showTrack);
        edit.putBoolean("moving", MovingMap.moving);
        edit.putBoolean("paintMap", MovingMap.paintMapNow);
        edit.putBoolean("returnFromMessage", MovingMap.returnFromMessage);
        edit.putInt("departureLatitude", MovingMap.departureLat);
        edit.putInt("departureLongitude", MovingMap.departureLon);
        // commit writes to storage before returning, so the settings are stored before the tracked
        // add below runs.
        edit.commit();
        MovingMap.paintMapNow = true;
        MovingMap.returnFromMessage = true;

        // The field is read again here, so an add from the button uses whatever radius is typed;
        // an empty or invalid field gives 1.0.
        if (addflag) {
            try {
                radius = Float.parseFloat(radiusE.getText().toString());
            } catch (NumberFormatException e) {
                radius = Float.parseFloat("1.0");
            }
            // Adds the point with its integer coordinates; this is the only place an add takes
            // effect.
            MainActivity.aware.add(delIcao, latI, lonI, radius);
        }
    }
}
