package com.valribex.sixpacklog;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Extends Activity instead of MainActivity, so shared state is reached through MainActivity's
 * static fields.
 */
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
	    // The last cached GPS fix is used and no new fix is requested. If this throws, the screen
	    // closes.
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
		  	 	MainActivity.gpsSignal = currentL.getAccuracy(); }	
		   // Stored as degrees × 10000, truncated. For example, 47.61234 becomes 476123.
		   MainActivity.latitude = (int) (currentL.getLatitude()*10000);
		   MainActivity.longitude = (int) (currentL.getLongitude()*10000);
		   // Fix age in whole seconds. For example, a fix 12500 ms old gives 12.
		   MainActivity.gpsAge = (int) ((System.currentTimeMillis() - currentL.getTime())/1000); }
	    	
	GpsAge .setText("Fix is "+  MainActivity.gpsAge  + " Seconds Old");
    search.findNearestList(MainActivity.latitude, MainActivity.longitude,1, this);
    	 // Two rows are shown, from entries [1][0] and [1][1], so at least two results are needed.
    	 if (MainActivity.fplCount[1] > 1) {
   		     // Each row reads MainActivity.mDistance and mBearing right after its own
   		     // bearingdistance call, so the call must come first.
   		     Glib.bearingdistance(MainActivity.fplDestLat[1][0],  
	    			  MainActivity.fplDestLon[1][0]);
	    	 // Formats as, for example, "KSEA   12.3nm Bearing 045".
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
	 * Gives the compass point of the reciprocal of b. For example, 90 → 270 → "W ", and 200 → 380
	 * → 20 → "N ". One-letter results are padded to two characters.
	 */
	String cRose (int b) {
		String x= " ";	
		int b2;
		b2  = b + 180;
		if (b2  > 360) {
			b2 = b2-360;	}
		if (b2 >= 337.5 || b2 < 22.5) {
			x = "N ";	}
		else if (b2 >= 22.5 && b2 < 67.5) {
			x = "NE";	}
		else if (b2 >= 67.5 && b2 < 112.5) {
			x = "E ";	}
		else if (b2 >= 112.5 && b2 < 157.5) {
			x = "SE";	}
		else if (b2 >= 157.5 && b2 < 202.5) {
			x = "S ";	}
		else if (b2 >= 202.5 && b2 < 247.5) {
			x = "SW";	}
		else if (b2 >= 247.5 && b2 < 292.5) {
			x = "W ";	}
		else if (b2 >= 292.5 && b2 < 377.5) {
			x = "NW";	}	
		return x;  }  	
}
