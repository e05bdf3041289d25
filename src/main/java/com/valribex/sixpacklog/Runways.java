/*
 * Shows the runways layout as its own screen; it loads no data and sets no handlers.
 */
package com.valribex.sixpacklog;

import android.os.Bundle;

public class Runways extends MainActivity {
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	 
	        setContentView(R.layout.runways); 
	
	 }
}
