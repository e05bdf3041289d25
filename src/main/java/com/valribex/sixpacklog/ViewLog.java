/*
 * Reads the comma-separated log file named by the inherited outFileName and shows every record as
 * three indented lines in one TextView. The header line is skipped. Each remaining line is split
 * just after its 3rd and 6th commas, and the commas inside each part become double spaces.
 * findComa works on printLW, the line just read, so it must run after each readLine. A missing
 * file or a read failure shows a toast and leaves the placeholder text. onPause finishes the
 * screen, so the file is read again on each visit.
 */
package com.valribex.sixpacklog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

public class ViewLog extends MainActivity {
	
	  public LineNumberReader lineReader = null;   	
	  int linecounter;
	  int coma2;
	  int coma1;

	  int startLine;
	  
	  String viewLog;
	  String printLW;
	  String printLine1, printLine2, printLine3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.viewlog);	
		
		if (orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  }
		
		if (orientation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  }	
		
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);  }	

		
		TextView viewLogText1;
		viewLogText1 = (TextView) findViewById(R.id.viewLogText1);
		// This placeholder stays if the file is missing or has only a header.
		viewLogText1.setText("No Logfile Entries");	
		File checkFile = new File(outFileName);
        if (checkFile.isFile() == false) {
    	   	 Toast.makeText(this,"Log file not found",
                     Toast.LENGTH_SHORT).show();
    	  }
        else {	 
        	try {
        		BufferedReader reader = new BufferedReader(new FileReader(outFileName));
        		lineReader = new LineNumberReader(reader);
        		printLine1="";
        		printLW = "";
              	viewLog = "Type   Tail#   Depart Date\n  Time   Latitude   Longitude" +
              			"\n  Arr. Time Latitude Longitude ET\n\n";
              	// Skip the header line
              	printLW = lineReader.readLine();
        		while ((printLW = lineReader.readLine()) != null) {    	    		
         		   		// Example: for "A,B,C,D,E,F,G", coma1 = 6 and coma2 = 12. This gives "A  B
         		   		// C", then "   D  E  F", then "   G"; the comma just before each cut is
         		   		// dropped by the "- 1".
         		   		coma1 = findComa(3);
         		   		coma2 = findComa(6);
         		   		// A blank or cut-off line, with fewer than six commas, is skipped.
         		   		if (coma2 == 0) continue;

         		   		printLine1 = printLW.substring(0,coma1 - 1).replace(",", "  ");
         		   		printLine2 = "   "+ printLW.substring(coma1,coma2 - 1).replace(",", "  ");
         		   		printLine3 = "   " + printLW.substring(coma2).replace(",", "  ");
         		     		
         		   		viewLog = viewLog+printLine1+"\n" +
         		   				printLine2+"\n" +
         		   				printLine3+"\n\n";		} 
        		   			 
        		  viewLogText1.setText (viewLog);
        		  reader.close();
   	    		        		
        		} // Try
            catch (IOException failed) {
     	   	 Toast.makeText(this,"Can not read from Log File\n"+failed.getMessage(),
                      Toast.LENGTH_SHORT).show();
        	}	  	
       }  // Else
        	
	}	
	
	/**
	 * Returns the index just past the numberOfComas-th comma in printLW, or 0 if there are fewer
	 * commas. Each pass searches from just after the previous comma. When indexOf returns -1,
	 * lastPos becomes 0, which ends the search. A count of 0 also returns 0.
	 */
	public int findComa (int numberOfComas) {
       int startPos = 0;                              	
       int lastPos = 0;           	      	                           	
	   for (int i=0; i < numberOfComas; i++ ) { 	 
	   			startPos = printLW.indexOf(",",startPos);		
           		 lastPos = startPos+1;   
               	 if (lastPos == 0) { return 0; }
               	 startPos = lastPos;                        
 	   }   	   
	   return lastPos;
	}  			
	@Override
	protected void onPause() {		 
		super.onPause();
		// Leaving this screen ends it, so it is rebuilt from the file the next time it opens.
		finish();	 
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
