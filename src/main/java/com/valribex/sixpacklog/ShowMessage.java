/*
 * Shows the message layout with an OK text that finishes the activity when tapped; the screen does
 * nothing else.
 */
package com.valribex.sixpacklog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ShowMessage extends MainActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.message);
 
       
       TextView messageOk = (TextView)findViewById(R.id.message_ok);
        	messageOk.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			finish();
        		}
        	});
 
	}

}
