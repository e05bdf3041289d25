/*
 * Shows help pages bundled with the app in a zoomable WebView. The quick-start page loads first,
 * and the navigate and nearest text links swap in their pages. Each link clears the cache before
 * loading. The back text closes the screen.
 */
package com.valribex.sixpacklog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class ShowImage extends Activity {
	public WebView wv;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindowManager().getDefaultDisplay();
        int w;
        int h;
        w = getResources().getConfiguration().screenWidthDp;
        h =getResources().getConfiguration().screenHeightDp;
        
        setContentView(R.layout.view_quick_start);
        wv = (WebView)findViewById(R.id.view_quick_start_webview );
        final WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        // Clearing the cache, disk files included, before each load means the page is read afresh
        // from the assets.
        wv.clearCache(true);
        // setInitialScale takes a percentage, so the starting zoom follows screen width in dp;
        // e.g. a 400 dp wide screen gives 160 percent.
        wv.setInitialScale(w * 2 / 5);
        wv.loadUrl("file:///android_asset/quickstart.html");
        
        TextView backText = (TextView)findViewById(R.id.wvreturn);
		backText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					     }
				});
		
		TextView quick = (TextView)findViewById(R.id.view_navigate);
			quick.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							wv.clearCache(true);
							wv.loadUrl("file:///android_asset/navigate.html");
						     }
					});
		quick = (TextView)findViewById(R.id.view_nearest);
			quick.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							wv.clearCache(true);
							wv.loadUrl("file:///android_asset/nearest.html");
						     }
					});


	
	
    }
	
	

}
