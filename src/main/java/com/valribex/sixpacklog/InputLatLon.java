/*
 * Screen for entering one flight-plan waypoint by latitude, longitude, ICAO code and description,
 * either as a new entry or as an edit of the row that currentFplRow names. Typed degrees are
 * scaled to ints in hundred-thousandths of a degree and range-checked. They are then passed to the
 * inherited addAirport when the row is -1, or to storeAirport otherwise. The current GPS position
 * can be copied into the fields, and after any finish the pause handler opens ViewFlightPlan.
 */
package com.valribex.sixpacklog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class InputLatLon extends MainActivity {

	EditText editLat;
	EditText editLon;
	EditText editDesc;
	EditText editIcao;

	 String inputLat;
	 String inputLon;
	 String inputDesc;
	 String inputIcao;

	TextView addButton;
	TextView addThisLat;
	 Context ctx;
	/**
	 * Row index captured when the activity object is built. The prefill and storeAirport read this
	 * copy, while the add-or-edit decision reads currentFplRow live.
	 */
	int cur=currentFplRow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editairports);
		TextView wrkText;

		wrkText=(TextView)findViewById(R.id.editLatText);
		// The header divides the active destination from the first flight-plan table by 100000.
		// The current position below divides latitude and longitude by 10000, so those fields hold
		// ten-thousandths of a degree.
		wrkText.setText("Destination Lat:  "+(fplDestLat[0][fplActiveTbl[0]]/(float)100000)+"   Lon: "+(fplDestLon[0][fplActiveTbl[0]]/(float)100000));
	

		wrkText=(TextView)findViewById(R.id.editLonText);
		wrkText.setText("  Current      Lat:  "+(latitude/(float)10000)+"   Lon: "+(longitude/(float)10000));
   
        
		
		// Keeps the soft keyboard hidden when the window gains focus, so it appears only once a
		// field is touched.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		ctx = this;

		editLat = (EditText) findViewById(R.id.edit_latitude);
		editLon = (EditText) findViewById(R.id.edit_longitude);
		editIcao = (EditText) findViewById(R.id.edit_icao);
		editDesc = (EditText) findViewById(R.id.edit_desc);

		editIcao.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		editDesc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		addButton = (TextView) findViewById(R.id.text_add_button);
		addThisLat = (TextView) findViewById(R.id.use_current_ll);

		if (currentFplRow != -1) { // Not adding to list so OK to read Flight path
			// Prefills the form from the row being edited, converting the stored ints back to
			// degrees; the description is trimmed to drop any padding.
			editLat.setText(Float.toString(fplDestLat[0][cur]/(float)100000));
			editLon.setText(Float.toString(fplDestLon[0][cur]/(float)100000));
			editIcao.setText(fplDestIcao[0][cur]);
			editDesc.setText(fplDestDesc[0][cur].trim());
		}
	

		TextView returnTop = (TextView) findViewById(R.id.return_main);
		if (null != returnTop) {
			returnTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		addThisLat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A latitude of exactly 0 is taken as no fix, so a position on the equator is
				// refused as well.
				if (latitude == 0) {
					Toast.makeText(ctx, "No GPS fix Lat/Lon not Known",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					editLat.setText(Float.toString(latitude / (float) 10000));
					editLon.setText(Float.toString(longitude / (float) 10000));
				}
			}
		});

		/* Set up add button */
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int lat;
				int lon;
				
					inputIcao = editIcao.getText().toString().trim();
					inputLat = editLat.getText().toString().trim();
					inputLon = editLon.getText().toString().trim();
					inputDesc = editDesc.getText().toString().trim();
					// Padded to at least 26 characters for addAirport; storeAirport gets it
					// trimmed again.
					inputDesc = String.format("%-26s", inputDesc);
					
					// sIcao is set before the coordinates are checked, so it changes even when the
					// entry is rejected.
					sIcao = inputIcao;
					sIcao=sIcao.trim();		
					
					try {
					     // Example: "45.5" times 100000 is 4550000, and the int cast truncates
					     // toward zero. The limits below are ±90 and ±180 degrees in these units,
					     // with the bounds themselves allowed.
					     float templat=Float.parseFloat(inputLat)*100000;
						 float templon=Float.parseFloat(inputLon)*100000;
						 lat=(int)templat;
						 lon=(int)templon;
							if  (   lon <= 18000000 && 	lon >= -18000000 && 
									lat >= -9000000 && 	lat <= 9000000 ){
								 if ( currentFplRow  == -1) {
									addAirport(ctx,inputDesc, inputIcao, lat, lon, 1000, 0);
									// finish is reached only after a valid entry, so a rejected
									// entry keeps the form open for correction.
									finish();
								} else {
									storeAirport(ctx, inputDesc.trim(), inputIcao, lat, lon, cur);
									finish(); 
								}
								
							
							} else { 
								Toast.makeText(ctx, "Please Correct Lat/Lon",
										Toast.LENGTH_LONG).show();
							}
							
					} catch (NumberFormatException e) {
						   Toast.makeText(ctx, "Please Correct Lat/Lon",
						     Toast.LENGTH_LONG).show();
						  e.printStackTrace();
						  }
			}
		});

		/** Handling the enter */
		editIcao.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Enter key-down on the ICAO, latitude or longitude field copies the raw text
					// and consumes the event. The add button re-reads all fields, so these copies
					// are not what gets saved.
					inputIcao = editIcao.getText().toString();
					return true;
				}
				return false;
			}
		});

		/** Handling the enter */
		editLat.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					inputLat = editLat.getText().toString();
					return true;
				}
				return false;
			}
		});

		/** Handling the enter */
		editLon.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					inputLon = editLon.getText().toString();
					return true;
				}
				return false;
			}
		});

		editDesc.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(@SuppressWarnings("hiding") View v,
					int keyCode, KeyEvent event) {
				// Any event on the "enter" button
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					inputDesc = editDesc.getText().toString().trim();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * onStop and onStart only call through to MainActivity.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the pause after finish() opens ViewFlightPlan, so leaving this screen returns to the
		// plan, while a pause that keeps it (home button, screen off, a call) opens nothing.
		if (!isFinishing()) return;
		Intent intent = new Intent(InputLatLon.this, ViewFlightPlan.class);
		startActivity(intent);
	}
}
