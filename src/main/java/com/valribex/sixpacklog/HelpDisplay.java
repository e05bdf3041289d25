/*
 * Shows a help page chosen by the inherited contextHelp code and lets the user switch topics
 * through a row of clickable text views. Each topic link replaces the text of one shared TextView
 * with a string resource. Other links open ShowImage, ShowWebView or WelcomeScreen, send a support
 * email, or close the screen. The caller sets contextHelp before starting this activity, and
 * onCreate resets it to 0 after reading it.
 */
package com.valribex.sixpacklog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class HelpDisplay extends MainActivity {
	TextView helpText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		setTitle( "Version: " + getResources().getString(R.string.VFRversion));
		helpText = (TextView) findViewById(R.id.helpText);

		// Codes 0 to 8 each pick a text; any other value leaves whatever text the layout gives
		// helpText.
		if (contextHelp == 0) {
			helpText.setText(R.string.help_text);
		} else if (contextHelp == 1) {
			helpText.setText(R.string.help_ReleaseNote);
		} else if (contextHelp == 2) {
			helpText.setText(R.string.help_Edit);
		} else if (contextHelp == 3) {
			helpText.setText(R.string.help_Nearest);
		} else if (contextHelp == 4) {
			helpText.setText(R.string.help_MovingMap);
		} else if (contextHelp == 5) {
			helpText.setText(R.string.help_Navigate);
		} else if (contextHelp == 6) {
			helpText.setText(R.string.menu_settings);
		} else if (contextHelp == 7) {
			helpText.setText(R.string.Freq);
		} else if (contextHelp == 8) {
			helpText.setText(R.string.WelcomeNote);
		}
		// Reset so that a later opening without a new code shows the general help text.
		contextHelp = 0;

		// Every view looked up here except samples is used without a null check, so R.layout.help
		// must contain each of these ids.
		TextView logHelpText = (TextView) findViewById(R.id.logHelp);
		logHelpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpText.setText(R.string.help_logbook_text);
			}

		});

		TextView helpNrst = (TextView) findViewById(R.id.helpNrst);
		helpNrst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpText.setText(R.string.help_Nearest);
			}

		});
		
		TextView helpNav = (TextView) findViewById(R.id.helpNav);
		helpNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpText.setText(R.string.help_Navigate);
			}

		});
		
		TextView helpSettings = (TextView) findViewById(R.id.Help_settings);
		helpSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpText.setText(R.string.menu_settings);
			}

		});
		
		TextView QuickHelp = (TextView) findViewById(R.id.QuickHelp);
		QuickHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpText.setText(R.string.help_text);
			}

		});

		TextView Downloadhelp = (TextView) findViewById(R.id.goToQSDownload);
		Downloadhelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts ShowImage on top; this screen stays underneath it in the back stack.
				Intent intent = new Intent(HelpDisplay.this, ShowImage.class);
				startActivity(intent);
			}

		});
		
		TextView GoBack = (TextView) findViewById(R.id.helpGoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		
		TextView WelcomeBack = (TextView) findViewById(R.id.helpIntro);
		WelcomeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens WelcomeScreen and finishes this screen, so leaving the welcome screen does
				// not come back here.
				Intent intent = new Intent(HelpDisplay.this,
						WelcomeScreen.class);
				startActivity(intent);
				finish();
			}
		});

		TextView editHelp = (TextView) findViewById(R.id.editHelp);
		editHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpText.setText(R.string.help_Edit);
			}

		});

		TextView helpReleaseNotes = (TextView) findViewById(R.id.helpReleaseNotes);
		helpReleaseNotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpText.setText(R.string.help_ReleaseNote);
			}

		});
		TextView help_fling = (TextView) findViewById(R.id.help_fling);
		help_fling.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This listener is declared before the local TextView named samples, so samples
				// here is the inherited flag. The two ShowWebView links differ only in the value
				// set here and below.
				samples = false;
				Intent intent = new Intent(HelpDisplay.this,
						ShowWebView.class);
				startActivity(intent);
			}
		});

		// This local shadows the inherited samples flag, so the listener below must write
		// MainActivity.samples to reach the flag.
		TextView samples = (TextView) findViewById(R.id.samples);
		// Only this view is null-checked, so the layout may leave it out.
		if (null != samples) {
			samples.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.samples = true;
					Intent intent = new Intent(HelpDisplay.this,
							ShowWebView.class);
					startActivity(intent);
				}
			});
		}
		TextView email_support1 = (TextView) findViewById(R.id.email_support);
		email_support1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a chooser for any app that accepts ACTION_SEND of type plain/text,
				// prefilled with a subject, body and recipient. Any exception thrown while
				// building or starting it is shown as a long toast with its text.
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.setType("plain/text");
				try {
					
					email.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"Email for Support on VFR Free");
					email.putExtra(android.content.Intent.EXTRA_TEXT,
							"Please Type Your Question(s) Here:");
					email.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] {"support@helpdesk.example"});
				
					startActivity(Intent.createChooser(email,
						"Send Helpdesk Email"));
				} catch (Exception e) {
					Toast.makeText(HelpDisplay.this, e.toString(),
							Toast.LENGTH_LONG).show();

				}
			}
		});

		TextView helpMm = (TextView) findViewById(R.id.helpMm);
		helpMm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpText.setText(R.string.help_MovingMap);
			}

		});

	}

	/**
	 * The lifecycle overrides below only call through to MainActivity.
	 */
	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
