/*
 * Shows a help page in a full-screen WebView with JavaScript and pinch zoom turned on: the online
 * tutorial page when MainActivity.samples is set, otherwise the bundled legend.html asset. Tapping
 * either return view closes it.
 */
package com.valribex.sixpacklog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class ShowWebView extends Activity {
    @Override
    @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.webview_holder);
    			final Display thisDisplay = getWindowManager().getDefaultDisplay();
    			thisDisplay.getWidth();
    			thisDisplay.getHeight();

                
                WebView myWebView; 
	        	myWebView = (WebView) findViewById(R.id.web_view_1);
	        	myWebView.getSettings().setBuiltInZoomControls(true);
    	        WebSettings wset = myWebView.getSettings();
    	           	    
	        	wset.setJavaScriptEnabled(true);
	        	// Wide viewport together with overview mode loads the page zoomed out to fit the
	        	// screen width.
	        	wset.setUseWideViewPort(true);
	        	wset.setSupportZoom(true);
	        	wset.setLoadWithOverviewMode(true);
	        	 
        		// The call is wrapped so that a platform lacking it does not stop the activity;
        		// the on-screen zoom buttons are hidden while pinch zoom stays on.
        		try { myWebView.getSettings().setDisplayZoomControls(false); }
	        	catch(Throwable t) {};
	        	
	        	if (MainActivity.samples)
	        		myWebView.loadUrl("https://app-help.example/Tutorials.html");
	        	else
	        		myWebView.loadUrl("file:///android_asset/legend.html");
                    
        		myWebView.clearCache(true);
        		// A scale of 0 leaves the starting zoom to the WebView's default, so the overview
        		// fit applies.
        		myWebView.setInitialScale(0);
        		
      			TextView wvreturn1 = (TextView) findViewById(R.id.wvreturn_1);
      			wvreturn1.setOnClickListener(new View.OnClickListener() {
      				@Override
                      public void onClick(View v) {
                         	finish();
                      	}
                  	});
        	  
	 		final View mainView = findViewById(R.id.web_table_return);
    		mainView.setOnClickListener(new View.OnClickListener() {
    			@Override
                public void onClick(View v) {
                     	finish();
                 	}
             	});
	 		
	}
}
