/*
 * Shows a panel of ground speed, altitude and track readings, and lets the user cycle each
 * reading's units by tapping its heading. The unit indices, the location manager and listener, and
 * the swipe thresholds are all inherited from MainActivity. GPS updates are registered in onResume
 * and removed in onPause, and onPause also saves the three unit choices. When fling is enabled,
 * quick swipes open the flight plan, navigate, radios or main screens. Taps on the corner images
 * do the same.
 */
package com.valribex.sixpacklog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewLocation extends MainActivity {
		
	/**
	 * Static swipe timing in milliseconds from MotionEvent.getEventTime, shared by every instance:
	 * the DOWN time, the UP time, and how long the touch lasted.
	 */
	static long timeMovingStart;
	static long timeMovingStop;
	static long timeMoving;
	
	/**
	 * Touch positions from getX/getY: (x1, y1) is saved on DOWN and (x2, y2) on UP, and their
	 * differences decide whether the touch was a swipe.
	 */
	float x1=0, x2 = 0, y1 = 0, y2 = 0;
	TextView groundSpeedText;
	TextView textVl2;
		
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        // Screens taller than 500 get the full layout, and anything else gets the watch layout;
        // the null checks further down let some views be absent from the layout in use.
        if (screenHeight > 500) {
        	setContentView(R.layout.sixpack); }  else {     
        	 
        setContentView(R.layout.sixpack_watch); }
              
		// orientation 1 locks portrait, 2 locks landscape, and 0 leaves it to the system; any
		// other value sends no request.
		if (orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  }
		
		if (orientation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  }
		
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);  }
		
	   
        groundSpeedText = (TextView) findViewById(R.id.groundspeedtext);
        
        // Toggle Ground Speed Units
        TextView speedHead = (TextView) findViewById(R.id.groundspeedHeadtext);     
    	// Each tap steps speedUnits through 0 (knots), 1 (mph) and 2 (kph), then wraps: from 2 it
    	// becomes 3, which resets to 0 and shows KTS. unitsChanged is set before the redraw so
    	// displaySpeedAltitudeTrack sees the new choice.
    	speedHead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        TextView changeSpeed = (TextView) findViewById(R.id.groundspeedHeadtext); 
		        speedUnits++; 
		        if (speedUnits > 2) { speedUnits = 0;  }
		        if (speedUnits == 0){
		        	changeSpeed.setText("GND Speed(KTS)");	         }
		        if (speedUnits == 1) {
		        	changeSpeed.setText("GND Speed(MPH)");	 }
		        if (speedUnits == 2) {
		        	changeSpeed.setText("GND Speed(KPH)");	 }
					unitsChanged = true;
					 displaySpeedAltitudeTrack();    }	
      	});
    	
    	// Toggle Altitude Units
        TextView altHead = (TextView) findViewById(R.id.altitudeHeadtext);      
    	// Altitude has two units, so the index alternates 0 (feet) and 1 (meters), wrapping at 2.
    	altHead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	 
		    TextView changeAlt = (TextView) findViewById(R.id.altitudeHeadtext);
	        altitudeUnits++; 
	        if (altitudeUnits > 1) { altitudeUnits = 0;}
	        if (altitudeUnits == 0){
	        	changeAlt.setText("Altitude FEET");  }
	        if (altitudeUnits == 1) {
	        	changeAlt.setText("Altitude METERS");	 }
				unitsChanged = true;
				 displaySpeedAltitudeTrack(); 	    }	
  	});
        // Toggle Track Units
        TextView trackHead = (TextView) findViewById(R.id.trackHeadText);      
    	// Track alternates 0 (magnetic) and 1 (true) the same way.
    	trackHead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	 
		    TextView changeTrack = (TextView) findViewById(R.id.trackHeadText); 
	        trackUnits++; 
	        if (trackUnits > 1) { trackUnits = 0;	}
	        if (trackUnits == 0){
	        	changeTrack.setText("GND TRK(MAG)");  }
	        if (trackUnits == 1) {
	        	changeTrack.setText("GND TRK(TRUE)");	 }
	           unitsChanged = true;
	           displaySpeedAltitudeTrack(); 	    }	
    	});
        		 	
	        
        TextView ex = (TextView) findViewById(R.id.exitDigitalPanel);
     	ex.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 					 finish(); }});	 	
               
        ImageView n_home = (ImageView) findViewById(R.id.n_home_fling);
        // Each optional image is wired only if the current layout contains it; otherwise
        // findViewById returns null and the view is skipped.
        if (n_home != null) {   
        	n_home.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(ViewLocation.this, MainActivity.class);
				    startActivity(i); }   });	}
        
        ImageView six_l_flp = (ImageView) findViewById(R.id.six_fling_flp);
        if (six_l_flp != null) {   
        	six_l_flp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(ViewLocation.this, ViewFlightPlan.class);
				    startActivity(i); }   });
        	}
        
        ImageView six_l_sx = (ImageView) findViewById(R.id.six_navx);
        if (six_l_sx != null) {   
        	six_l_sx.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// navigate2 is set before Navigate starts, as the left swipe also does.
					navigate2 = true; 
					Intent i = new Intent(ViewLocation.this, Navigate.class);				
				    startActivity(i); }   });	}
        
	    TextView questionMark = (TextView) findViewById(R.id.QuestionMark); 
        if (questionMark != null) {
        	questionMark.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(ViewLocation.this, HelpDisplay.class);
	         	    startActivity(i); }   });}
           	
        }   
		@Override
		protected void onResume() {
			// The headings are relabelled from the current unit indices on every resume, so they
			// match values changed elsewhere or loaded from preferences. When gpsOn is false, the
			// accuracy line is replaced with a prompt to enable GPS.
			super.onResume();	 
			TextView accuracyText = (TextView) findViewById(R.id.accuracy);
			paintStatus(R.id.accuracy);
			 if (gpsOn == false) { 
				accuracyText.setText("GPS is Not Enabled\nPlease enable in Settings"); }	
		     TextView changeSpeed = (TextView) findViewById(R.id.groundspeedHeadtext); 
		      if (speedUnits == 0){
		        	changeSpeed.setText("GND Speed(KTS)");	         }
		        if (speedUnits == 1) {
		        	changeSpeed.setText("GND Speed(MPH)");	 }
		        if (speedUnits == 2) {
		        	changeSpeed.setText("GND Speed(KPH)");	 }
		 
		     TextView changeAlt = (TextView) findViewById(R.id.altitudeHeadtext); 
		        if (altitudeUnits == 0){
		        	changeAlt.setText("Altitude FEET");  }
		        if (altitudeUnits == 1) {
		        	changeAlt.setText("Altitude Meters");	 }
		      
		     TextView changeTrack = (TextView) findViewById(R.id.trackHeadText); 
		        if (trackUnits == 0){
		        	changeTrack.setText("GND TRK(MAG)");  }
		        if (trackUnits == 1) {
		        	changeTrack.setText("GND TRK(TRUE)");	 } 
	      	 // Listener ll gets GPS fixes at the inherited interval updateGps with a minimum
	      	 // distance of 0; the matching removeUpdates is in onPause, so updates arrive only
	      	 // while this screen is in front.
	      	 lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateGps, 0, ll);   	 
 
		}
		@Override
		protected void onRestart() {		 
			super.onRestart();
		}
		@Override
		protected void onPause() {		 
			super.onPause();
			// The units are saved under "spd", "alt" and "trk"; commit writes them synchronously
			// before location updates are stopped.
			SharedPreferences.Editor unitsPut = unitsPrefs.edit();       
	        unitsPut.putInt("spd", speedUnits); 
			unitsPut.putInt("alt", altitudeUnits);
			unitsPut.putInt("trk", trackUnits);
	        unitsPut.commit();
			 lm.removeUpdates(ll);	 	
		}
		@Override
		protected void onStop() {
			super.onStop();
		}
		@Override
		protected void onStart() {
			super.onStart();
		}
		
		/**
		 * Swipe handling runs only when fling is on, and every touch then still goes to super
		 * unless a left or right swipe consumes it. A DOWN is recorded and passed on. An UP is
		 * judged only if the touch took 300 ms or less.
		 */
		public boolean dispatchTouchEvent(MotionEvent touchevent ) {
	        // When receiving an event with ACTION_DOWN, get
	        // the <x, y> position of the event. 
			if (fling == false) {
				return super.dispatchTouchEvent(touchevent);   }
	        switch (touchevent.getAction())  {
	            case MotionEvent.ACTION_DOWN: {
	                x1 = touchevent.getX();
	                y1 = touchevent.getY();
	                timeMovingStart = touchevent.getEventTime();
	                break;
	            	}
	            // When the user lifts up, get the <x, y> position
	        	// of that event
	            case MotionEvent.ACTION_UP: {
	            	x2 = touchevent.getX();
	                y2 = touchevent.getY();
	                timeMovingStop = touchevent.getEventTime();	                                      
	                // Example: DOWN at 1000 and UP at 1180 gives 180 ms, short enough to be tested
	                // as a swipe.
	                timeMoving = timeMovingStop - timeMovingStart;
	                // Presses longer than 300 ms are not swipes, and their UP goes on to the views.
	                if (timeMoving > 300) {
	                	return super.dispatchTouchEvent(touchevent);      }          	    
	                // If the x position has shifted right by at least
	                // the target width with little vertical movement,
	                // open the Flight Plan screen.
	                if (x1 + rangeWidth < x2) {                     
						// Vertical drift must stay under 150. Example: x1 = 100, x2 = 400 and
						// rangeWidth = 200 passes the horizontal test; y1 = 500 with y2 = 620
						// drifts 120 and opens the flight plan. With y2 = 700 the drift is 200, so
						// the vertical tests below are tried instead.
						if (Math.abs(y2-y1)<150) {
			                Intent fp = new Intent(this, ViewFlightPlan.class);
			         	    startActivity(fp);
			         	    return true;
						}
	               }
	                // If the x position has shifted left by at least
	                // the target width with little vertical movement,
	                // open the Navigate screen.
	               if (x1 > x2 + rangeWidth) {
	                 if (Math.abs(y2-y1)<150) {
	                navigate2 = true;
	                Intent i = new Intent(this, Navigate.class);
	         	    startActivity(i);
	                return true;
	                 }
	               }
	            
	            	// If the y position has shifted down by at least
	             // the target height with little horizontal movement,
	             // open the Radios screen.
	               if (y1 < y2 - rangeHeight) {
	                	// Unlike the horizontal cases, this branch does not return, so the UP
	                	// still reaches super at the end.
	                	if (Math.abs(x2-x1)<150) {  
	                		Intent in = new Intent(this, Radios.class);
          	    		 	startActivity(in); }	    
	               		}   
	            
	           // If the y position has shifted up by at least
	           // the target height with little horizontal movement,
	           // open the Main screen.
	           if (y1 > y2 + rangeHeight) {             	   
	            	// After starting MainActivity, this UP is also handed to super rather than
	            	// consumed.
	            	if (Math.abs(x2-x1)<150) {  
	            		Intent in = new Intent(this, MainActivity.class);
      	    		startActivity(in); 
         	    	return super.dispatchTouchEvent(touchevent);  
	            	}
	            	}
	            }   
	         }
	        // MOVE and other actions, DOWN, and UPs that are not swipes reach the normal view
	        // dispatch here.
	        return super.dispatchTouchEvent(touchevent);
	    }	
}
