/*
 * Welcome screen offering three optional choices, each wired only if the layout has it: dismiss
 * finishes the screen, new user opens ShowImage, and expert sets the shared contextHelp to 0
 * before opening HelpDisplay.
 */
package com.valribex.sixpacklog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class WelcomeScreen extends MainActivity {
	
	

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_screen);
        
        TextView dismiss = (TextView) findViewById(R.id.WelcomeDismiss);
    	if (dismiss != null) {
            dismiss.setOnClickListener(new View.OnClickListener() {
        		 
      			public void onClick(View v) {
                  	finish();	  
      			}  });	}   
    	
    	TextView newUser = (TextView) findViewById(R.id.WelcomeNewUser);
    	if (newUser != null) {
            newUser.setOnClickListener(new View.OnClickListener() {
          		 
      			public void onClick(View v) {
      				Intent i = new Intent(WelcomeScreen.this, ShowImage.class);
      				startActivity(i);   	  
      			}  });	}   
    	
    	TextView expert = (TextView) findViewById(R.id.WelcomeExpertUser);
    	if (expert != null) {
            expert.setOnClickListener(new View.OnClickListener() {
          		 
      			public void onClick(View v) {
      				contextHelp = 0;
      	            Intent i = new Intent(WelcomeScreen.this, HelpDisplay.class);
      	         	startActivity(i);   	    
      			}  });	}
    	
    	TextView whatsNew = (TextView) findViewById(R.id.WelcomeScreenWhatsNew);
    	
    }
	
}
