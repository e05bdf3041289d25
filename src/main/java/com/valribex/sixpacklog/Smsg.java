/*
 * Shows a short text message by replacing the calling activity's screen with the message_dynamic
 * layout and setting its text view.
 */
package com.valribex.sixpacklog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

public class Smsg extends MainActivity {
    private TextView message;
	public Context ctxCalled;
	/**
	 * The context is kept in a field and later cast to Activity, so it must be an Activity.
	 */
	public Smsg(Context con) {
		ctxCalled = con;
	}
    
	private static int countDownSeconds;

	void msg (int time,String text) {
        ((Activity) ctxCalled).setContentView(R.layout.message_dynamic);
    	// The text view is looked up after the layout is replaced, so it is found in the new
    	// layout; if it is absent the text is skipped.
    	message = (TextView) ((Activity) ctxCalled).findViewById(R.id.text_msg);
    	if (message != null)
    		message.setText(text);
    	// time is in seconds: a value of 3 gives a 3000 ms countdown that ticks every 1000 ms.
    	CountDownTimer timer = new CountDownTimer(1000*time, 1000) {
		    @Override
			public void onTick(@SuppressWarnings("unused") long millisUntilFinished) {
		    }
		    @Override
			public void onFinish() {
		    }
		};
		timer.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}
}
