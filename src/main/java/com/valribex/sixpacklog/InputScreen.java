/*
 * Prompts for the verified altitude and turns it into MainActivity.altitudeCorection, the offset
 * between that entry and the GPS altitude in feet. The result travels through that static field,
 * and the activity finishes on Enter with RESULT_CANCELED and an empty intent.
 */
package com.valribex.sixpacklog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class InputScreen extends Activity {
	EditText inputString;
	static    String icao;


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	setContentView(R.layout.input_screen);
	
	 TextView prompt = (TextView) findViewById(R.id.inputPrompt);
	  prompt.setText("Current Verified Altitude\n(Current Correction="+MainActivity.altitudeCorection+")\nEnter 0 for No Correction");
	
	 inputString = (EditText) findViewById(R.id.inputText);
	  // The hint shows the inherited current altitude, so an empty field still suggests a value.
	  inputString.setHint(Integer.toString(MainActivity.altitude));
	 
	
	/** Handling the enter key */
	inputString.setOnKeyListener(new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		
			// Acts on key-up only; the key-down of Enter is not consumed.
			if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
				int gpsAlt;
				   // GPS altitude in feet counts only with a fix and gpsSignal (accuracy in meters)
				   // below 30; otherwise 0, making the correction equal the entry. Entering 1500 with
				   // GPS 1420 ft gives 80.
				   if (MainActivity.currentLocation!=null && MainActivity.gpsSignal < 30f){
					   gpsAlt = (int) (MainActivity.currentLocation.getAltitude() * 3.2808399D);
				   } else {
					   gpsAlt=0;
				   }
				    String strData=inputString.getText().toString();
				    if (strData.length()>0){
				    	 // The text must parse as an int; any other text makes Integer.parseInt
				    	 // throw NumberFormatException, which this listener does not catch.
				    	 int newAlt=Integer.parseInt(strData);
				    	 MainActivity.altitudeCorection = newAlt - gpsAlt;
				    	 // An entry of 0 clears the correction instead of setting it to minus the
				    	 // GPS altitude, as an empty field does below.
				    	 if (newAlt == 0) MainActivity.altitudeCorection=0;
				    } else {
				    	 MainActivity.altitudeCorection=0;
				    }
				    //Set Result and call previous Activity
				    
					Intent intent= new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
					return true;
			}
			return false;
		}
	});
}

@Override
protected void onPause() {
	super.onPause();
}

}
