/*
 * Shows and saves the app's settings screen. onCreate loads the email address, GPS accuracy
 * threshold, altitude correction and logging flags from the "Options" preferences and the aircraft
 * type and tail from the "inflight" preferences, then sets every radio group, checkbox and text
 * field from the fields it shares with MainActivity. Changes to the logging checkboxes go to those
 * shared flags as soon as they are clicked. onPause reads every control back, range-checks the
 * numeric entries and writes the results to three preference stores ("inflight", the options store
 * and the units store), so leaving the screen by any route saves it.
 */
package com.valribex.sixpacklog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

public class  Options extends MainActivity {

	/**
	 * One group per two- or three-way setting; each is found in onCreate and read again in
	 * onPause, so both methods must agree on the radio ids used for each code.
	 */
	RadioGroup powerGroup,flingGroup,degGroup, distGroup, altGroup, speedGroup,  orientationGroup;
	/**
	 * Holds only aircraftType and aircraftTail, separate from the options and units stores.
	 */
	public SharedPreferences inflightPrefs;
    private  SharedPreferences oPrefs;
	private  EditText editType, editTail;
	/**
	 * Scratch radio id, reassigned for each group just before that group's check call.
	 */
	int button;
	EditText emailText,correctionText, accuracyText, watchRadialText;

	CheckBox loggingOn;
	CheckBox pLoggingOn;


	@Override
	public void onCreate(Bundle savedInstantState)	{
		super.onCreate(savedInstantState);
		// The layout must be set before any findViewById call below, or they would return null.
		setContentView(R.layout.settings);

		mOptionPrefs = getSharedPreferences("Options",0);
		emailAddress = mOptionPrefs.getString("email", null);
		// The accuracy threshold is kept as text; when nothing is stored it reads "120", while
		// onPause falls back to "55" for bad input.
		gpsThreshold = mOptionPrefs.getString("gpsthreshold", "120");
        altCorrection = mOptionPrefs.getString("altcorrection", "0");
        loggingEnabled = mOptionPrefs.getBoolean("logging", false);
        pLoggingEnabled= mOptionPrefs.getBoolean("plogging", false);
        // Keeps the soft keyboard closed on entry even though the screen starts with text fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editType = findViewById(R.id.type);
        editTail = findViewById(R.id.tail);
        // Plain text with suggestions off, so type and tail entries are not auto-corrected.
        editType.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editTail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        //aircraft Inflight preferences
        inflightPrefs = getSharedPreferences( "inflight",0);
        //Default in case of empty setting
        aircraftType = inflightPrefs.getString("aircraftType", "TYPE Aircraft");
        aircraftTail = inflightPrefs.getString("aircraftTail", "");

        if (editTail != null) {
            editTail.setText(aircraftTail);
        }

        if (editType  != null) {
            editType.setText(aircraftType);
        }
        editType.getText().toString();

  		flingGroup = (RadioGroup) findViewById(R.id.fling_state);
		int radioButtonID = flingGroup.getCheckedRadioButtonId();
		// Each group maps a stored code to one radio id: speed 0 KTS, 1 MPH, 2 KPH; altitude 0
		// feet, 1 meters; track 0 magnetic, 1 true; distance 0 NM, 1 KM, 2 SM; orientation 0
		// default, 1 portrait, 2 landscape.
		if (fling)
			button = R.id.fling_on;
		if (!fling)
			button = R.id.fling_off;
		flingGroup.check(button);


		speedGroup = (RadioGroup) findViewById(R.id.speedValue);
				radioButtonID = speedGroup.getCheckedRadioButtonId();
			if (speedUnits == 0)
				 button = R.id.KTS;
			if (speedUnits == 1)
				 button = R.id.MPH;
			if (speedUnits == 2)
				 button = R.id.KPH;
		speedGroup.check(button);


		altGroup = (RadioGroup) findViewById(R.id.altValue);
				 radioButtonID = altGroup.getCheckedRadioButtonId();
			if (altitudeUnits == 0)
				button = R.id.altFeet;
			if (altitudeUnits == 1)
				button = R.id.altMeters;
		altGroup.check(button);


		degGroup = (RadioGroup) findViewById(R.id.degValue);
				radioButtonID = degGroup.getCheckedRadioButtonId();
			if (trackUnits == 0)
				button = R.id.degMagnetic;
			if (trackUnits == 1)
				button = R.id.degTrue;
		degGroup.check(button);


		distGroup = (RadioGroup) findViewById(R.id.distValue);
				radioButtonID = distGroup.getCheckedRadioButtonId();
			if (distanceUnits == 0)
				button = R.id.NM;
			if (distanceUnits == 1)
				button = R.id.KM;
			if (distanceUnits == 2)
				button = R.id.SM;
		distGroup.check(button);

		orientationGroup = (RadioGroup) findViewById(R.id.Orientation_values);
				radioButtonID = orientationGroup.getCheckedRadioButtonId();

			if (orientation == 0)
				button = R.id.Default;//default
			if (orientation == 1)
				button = R.id.Portrait;
			if (orientation == 2)
				button = R.id.Landscape;
		orientationGroup.check(button);

		powerGroup = (RadioGroup) findViewById(R.id.power_saver);
		radioButtonID = powerGroup.getCheckedRadioButtonId();
			if (powerSaver)
				button = R.id.power_saver_on;
			if (!powerSaver)
				button = R.id.power_saver_off;
		powerGroup.check(button);

		loggingOn = findViewById(R.id.logging_on);
        // The checkbox state and its label are both set from the stored flag, so the text always
        // says which way logging is.
        if(loggingEnabled) {
            loggingOn.setChecked(true);
            loggingOn.setText("Flight Logging On");
        }
        else
        {
            loggingOn.setChecked(false);
            loggingOn.setText("Flight Logging Off");

        }

		pLoggingOn = (CheckBox) findViewById(R.id.point_logging_on);
        if(pLoggingEnabled) {
            pLoggingOn.setChecked(true);
            pLoggingOn.setText("Point Logging On");
        }
        else
        {
            pLoggingOn.setChecked(false);
            pLoggingOn.setText("Point Logging Off");

        }

        emailText = findViewById(R.id.default_email_address);
        accuracyText = findViewById(R.id.accuracy_threshold);
        correctionText = findViewById(R.id.text_altitude_correction);
		if (correctionText != null)
			correctionText.setText(altCorrection);
		
		if (emailText != null) 		
			emailText.setText(emailAddress);
		
		if (accuracyText != null) 		
			accuracyText.setText(gpsThreshold);

		// The click flips the shared MainActivity flag and then sets the box and label from that
		// flag, so all three stay in step; the flag only reaches storage when onPause runs.
		loggingOn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{

                if (MainActivity.loggingEnabled) {
                    MainActivity.loggingEnabled = false;
                    loggingOn.setText("Flight Logging Off");
					loggingOn.setChecked(false);
                }
                else {
                    MainActivity.loggingEnabled = true;
                    loggingOn.setText("Flight Logging On");
					loggingOn.setChecked(true);
				}

            }
		});

		pLoggingOn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{

                if (MainActivity.pLoggingEnabled) {
                    MainActivity.pLoggingEnabled = false;
                    pLoggingOn.setText("Point Logging Off");
					pLoggingOn.setChecked(false);
                }
                else {
                    MainActivity.pLoggingEnabled = true;
                    pLoggingOn.setText("Point Logging On");
					pLoggingOn.setChecked(true);


                }

            }
		});
		final TextView toMain = (TextView) findViewById(R.id.setting_return);
		toMain.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				//get outta here go home..back to Main
				Intent i = new Intent(Options.this, MainActivity.class);
				startActivity(i);
				finish();
			}
		});

		final TextView help = (TextView) findViewById(R.id.setting_help);
		help.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
                // Sets the shared help index to 6 before HelpDisplay starts, so the index is
                // already in place when that screen opens.
                MainActivity.contextHelp = 6;
				Intent i = new Intent(Options.this, HelpDisplay.class);
				startActivity(i);
			}
		});
	}
	
	
 @SuppressWarnings("deprecation")
@Override
	protected void onPause() {
		// The Activity contract requires the super call first.
		super.onPause();
		int checkedId;

        emailAddress  = emailText.getText().toString();

		// Type and tail are taken straight from the fields and committed at once to the inflight
		// store, before the option checks below.
		aircraftType = (editType.getText().toString());
		aircraftTail = (editTail.getText().toString());

        SharedPreferences.Editor prefs1 = inflightPrefs.edit();
        prefs1.putString("aircraftType", aircraftType);
        prefs1.putString("aircraftTail",aircraftTail);

        prefs1.commit();
	      
        altCorrection = correctionText.getText().toString();
        // A numeric correction is capped at 6000 in both the int and the text saved as
        // "altcorrection", which every screen reads back, so "8000" becomes 6000. Non-numeric
        // input resets both to 0. Negative values are not bounded.
        try {
            altitudeCorection = Integer.valueOf(altCorrection);
            if (altitudeCorection > 6000) {
                altitudeCorection = 6000;
                altCorrection = "6000";
            }
        } catch (NumberFormatException e) {
            correctionText.setText("0");
            altCorrection = "0";
        }

		try {
			// A read failure is only printed, and gpsThreshold then keeps its earlier text, which
			// the parse below still checks.
			gpsThreshold = accuracyText.getText().toString();
		}catch (Throwable t){t.printStackTrace();}
        try {
            // Non-numeric text or a value outside 10..300 becomes 55, in both the int and the
            // saved text: "5" gives 55, "120" stays 120, "abc" gives 55.
            accuracyThreshold = Integer.valueOf(gpsThreshold);
        } catch (Exception e) {
            accuracyThreshold = 55;
			gpsThreshold = "55";
        }
        if (accuracyThreshold < 10 || accuracyThreshold > 300){
			accuracyThreshold = 55;
			gpsThreshold = "55";
		}
       
		// The fling choice must be read before the options editor is filled, since fling is stored
		// with the email and threshold rather than with the units.
		checkedId = flingGroup.getCheckedRadioButtonId();
		if (checkedId == R.id.fling_on)
			fling = true;
		if (checkedId == R.id.fling_off)
			fling = false;
	
		SharedPreferences.Editor prefs = mOptionPrefs.edit();
			
		prefs.putString("email", emailAddress);
		prefs.putString("gpsthreshold", gpsThreshold);
        prefs.putString("altcorrection", altCorrection);
		// The logging flags are stored as the click listeners last left them, not read again from
		// the checkboxes.
		prefs.putBoolean("logging",loggingEnabled);
        prefs.putBoolean("plogging",pLoggingEnabled);
		prefs.putBoolean("fling", fling);
		prefs.commit();
		checkedId = speedGroup.getCheckedRadioButtonId();

		// Every group has a final else, so a group with nothing checked saves code 0, its first
		// choice.
		if (checkedId == R.id.KTS)
			speedUnits = 0;
		
		else if(checkedId == R.id.MPH)
			speedUnits = 1;
		
		else if(checkedId == R.id.KPH)
			speedUnits = 2;
		
		else
			speedUnits = 0;
		
		checkedId = altGroup.getCheckedRadioButtonId();
		if (checkedId == R.id.altFeet)
			altitudeUnits = 0;
		else if(checkedId == R.id.altMeters)
				altitudeUnits = 1;
		
		else
			altitudeUnits = 0;
		
		checkedId = degGroup.getCheckedRadioButtonId();
		if (checkedId == R.id.degTrue)
			trackUnits = 1;
		
		else if(checkedId == R.id.degMagnetic)
				trackUnits = 0;
	
		else
			trackUnits = 0;
		
		checkedId = distGroup.getCheckedRadioButtonId();
		if (checkedId == R.id.NM)
			distanceUnits = 0;
		else if(checkedId == R.id.KM)
				distanceUnits = 1;
		else if (checkedId == R.id.SM)
				distanceUnits = 2;
		else
			distanceUnits = 0;

		checkedId = orientationGroup.getCheckedRadioButtonId();
		if (checkedId == R.id.Portrait)
			orientation = 1;
		else if(checkedId == R.id.Landscape)
			orientation = 2;
		else if(checkedId == R.id.Default)
			orientation = 0;
		else
			orientation = 0;

		checkedId = powerGroup.getCheckedRadioButtonId();
		if (checkedId == R.id.power_saver_off)
			powerSaver = false;
		else if (checkedId == R.id.power_saver_on)
				powerSaver = true;
		else
			powerSaver = false;



		//open the units preferences, change them and commit the changes
		SharedPreferences.Editor prefs2 = unitsPrefs.edit();	
		// The units store is inherited rather than opened here; unit codes, orientation and power
		// saver all go there under short keys.
		prefs2.putInt("spd", speedUnits);
		prefs2.putInt("alt", altitudeUnits);
		prefs2.putInt("trk", trackUnits);
		prefs2.putInt("dist", distanceUnits);
		prefs2.putInt("orientation", orientation);
		prefs2.putBoolean("powerSaver",powerSaver);
		prefs2.commit();

	}

	@Override
	public void setButtonClickListener()
	{

	    // Whenever editType gains focus, its current text is read into aircraftType and written
	    // back; the text "Type" is cleared to empty so the user can type over it.
	    if (editType != null) {
            editType.setOnFocusChangeListener( new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    if(v.hasFocus()) {
                        aircraftType = editType.getText().toString();
                        editType.setText(aircraftType);
                        if (aircraftType.equals("Type")){
                            aircraftType = "";
                            editType.setText(aircraftType);
                        }
                        editType.setText(aircraftType);
                    }
                }
            });
        }

	    if (editType != null) {
            editType.setOnKeyListener(new View.OnKeyListener() {
                // Enter copies the field text into aircraftType at once; returning false lets the
                // field still handle the key as usual.
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Perform action on key press
                        aircraftType = editType.getText().toString();
                        editType.setText(aircraftType);
                    }
                    return false;
                }
            });
        }





        if (editTail != null) {
            editTail.setOnKeyListener(new View.OnKeyListener() {
                // Same handling as for the type field: Enter copies the tail text into
                // aircraftTail, and returning false leaves the key to the field.
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Perform action on key press
                        aircraftTail = editTail.getText().toString();
                        editTail.setText(aircraftTail);
                    }
                    return false;
                }
            });
        }



		if (editType != null) {
			// A view keeps only one focus listener, so this registration takes the place of the
			// one set on editType above; its handling is the same.
			editType.setOnFocusChangeListener( new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean b) {
					if(v.hasFocus()) {
						aircraftType = (editType.getText().toString());
                        editType.setText(aircraftType);
						if (aircraftType.equals("Type")){
							aircraftType = "";
							editType.setText(aircraftType);
						}
						editType.setText(aircraftType);
					}
				}
            });
		}
	}
}
