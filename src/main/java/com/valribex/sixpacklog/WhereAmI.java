/*
 * Takes the last known GPS fix from MainActivity's shared location manager and stores its
 * accuracy, coordinates and age in MainActivity's static fields. It then asks Nav for the nearest
 * list in slot 1 and shows the first two entries with distance and bearing. Without a fix, the
 * screen shows a toast and finishes before anything is displayed. cRose is a stand-alone helper
 * that turns a bearing into the compass point of its reciprocal.
 */
package com.valribex.sixpacklog;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class WhereAmI extends Activity {  
	
	Location currentL;

	private Nav search = new Nav();  
		 
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.where_am_i);		
      	TextView GpsAge = (TextView) findViewById(R.id.gpsAge);
      	TextView whereType = (TextView) findViewById(R.id.type);
	    TextView whereIcao1 = (TextView) findViewById(R.id.whereIcao1);
	    TextView whereIcao2 = (TextView) findViewById(R.id.whereIcao2);
	    TextView whereDesc1 = (TextView) findViewById(R.id.whereDesc1);
	    TextView whereDesc2 = (TextView) findViewById(R.id.whereDesc2);
	    try {
	    // Any exception from the lookup, for example a SecurityException without location
	    // permission, ends the screen the same way as having no fix.
	    currentL = MainActivity.lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    } catch (Exception e) {
	    	     Toast.makeText(this, "No GPS Information Available, Plese Check your Device GPS", Toast.LENGTH_LONG).show();
		    	 finish();
		    	 return; }
	   if (currentL == null) {
	    	 Toast.makeText(this, "No GPS Information Available, Please Check your Device GPS", Toast.LENGTH_LONG).show();
	    	 finish();
	    	 return; }
	   if (currentL != null) {
		   if(currentL.hasAccuracy()) {       
		  	 	// gpsSignal is updated only when the fix reports accuracy; otherwise it keeps its
		  	 	// earlier value.
		  	 	MainActivity.gpsSignal = currentL.getAccuracy(); }	
		   // Coordinates are stored as integers in ten-thousandths of a degree, truncated toward
		   // zero: 47.60621 becomes 476062.
		   MainActivity.latitude = (int) (currentL.getLatitude()*10000);
		   MainActivity.longitude = (int) (currentL.getLongitude()*10000);
		   // Age is whole seconds, truncated: a fix taken 12,500 ms ago reads 12.
		   MainActivity.gpsAge = (int) ((System.currentTimeMillis() - currentL.getTime())/1000); }
	    	
	GpsAge .setText("Fix is "+  MainActivity.gpsAge  + " Seconds Old");
    // The slot 1 passed here is the same slot whose count and entries are read below.
    search.findNearestList(MainActivity.latitude, MainActivity.longitude,1, this);
    	 // Both entries [1][0] and [1][1] are shown, so at least two are needed; with one or none,
    	 // only the toast appears.
    	 if (MainActivity.fplCount[1] > 1) {
   		     Glib.bearingdistance(MainActivity.fplDestLat[1][0],  
	    			  MainActivity.fplDestLon[1][0]);
	    	 // Each bearingdistance call is followed at once by a format that reads mDistance and
	    	 // mBearing for that entry. The bearing is truncated to an int and zero-padded, so
	    	 // 45.9 shows as "045".
	    	 whereIcao1.setText( String.format("%4s %6.1fnm Bearing %03d",
	                   MainActivity.fplDestIcao[1][0],  
	                   MainActivity.convertDistanceToDefault(MainActivity.mDistance),
	                   MainActivity.convertDegreesToDefault(MainActivity.trackUnits, (int) MainActivity.mBearing)));
	    	 whereDesc1.setText(MainActivity.fplDestDesc[1][0]);
	    	 
	      Glib.bearingdistance(MainActivity.fplDestLat[1][1],  
	    			  MainActivity.fplDestLon[1][1]);
	    	 whereIcao2.setText( String.format("%4s %6.1fnm Bearing %03d",
	    			 MainActivity.fplDestIcao[1][1],  
	    			 MainActivity.convertDistanceToDefault(MainActivity.mDistance),                   
	    			 MainActivity.convertDegreesToDefault(MainActivity.trackUnits, (int) MainActivity.mBearing)));
	    	 whereDesc2.setText(MainActivity.fplDestDesc[1][1]);	    	
	    	 }
	    else {  
	    	 Toast.makeText(this, "No Airports Found", Toast.LENGTH_LONG).show();}
	   TextView ret = (TextView) findViewById(R.id.return_main);
	   ret.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
					 finish(); }});	
    }	
	/**
	 * Gives the compass point of the reciprocal of bearing. For example, 90 → 270 → "W ", and 200 → 380
	 * → 20 → "N ". One-letter results are padded to two characters.
	 */
	String cRose (int bearing) {
		String point= " ";	
		int reciprocal;
		reciprocal  = bearing + 180;
		// Bearing 180 gives 360, which is not reduced but still falls in the N range.
		if (reciprocal  > 360) {
			reciprocal = reciprocal-360;	}
		if (reciprocal >= 337.5 || reciprocal < 22.5) {
			point = "N ";	}
		else if (reciprocal >= 22.5 && reciprocal < 67.5) {
			point = "NE";	}
		else if (reciprocal >= 67.5 && reciprocal < 112.5) {
			point = "E ";	}
		else if (reciprocal >= 112.5 && reciprocal < 157.5) {
			point = "SE";	}
		else if (reciprocal >= 157.5 && reciprocal < 202.5) {
			point = "S ";	}
		else if (reciprocal >= 202.5 && reciprocal < 247.5) {
			point = "SW";	}
		else if (reciprocal >= 247.5 && reciprocal < 292.5) {
			point = "W ";	}
		else if (reciprocal >= 292.5 && reciprocal < 377.5) {
			point = "NW";	}	
		return point;  }  	
}
