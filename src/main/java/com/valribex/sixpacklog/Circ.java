package com.valribex.sixpacklog;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * All fields except buf are static, so every instance shares them. Records are lines of the form
 * "icao,lat,lon,radius" in radial.txt on external storage.
 */
public class Circ extends MainActivity {
	
	/**
	 * Must be set before the first Circ is constructed, since the constructor passes it to
	 * readAsciiLine.
	 */
	static Context ctx;
	static String radialFile;
	static {
		radialFile = Environment.getExternalStorageDirectory() + "/radial.txt";
	}
	static int rCount;
	/**
	 * Holds at most 100 records. rCount is static, so a new instance rereads the file and resets
	 * it.
	 */
	public String[] buf = new String[100];
	static int lat;
	static int lon;
	static double radius;
	static String icao;
	public Circ() { 
	    // Get Circ Records from file. 
		rCount = readAsciiLine( ctx , radialFile, buf, 100); 
	}

	/**
	 * Return count of Circs in buffer buf[]
	 * @return number of records
	 */
	public int count() {
		return rCount;
	}

	/**
	 * Returns the record number of the icao entry in circ,
	 * returns -1 if not found.
	 */
	public int recordFromIcao(String thisICAO) {
		if (thisICAO == null)
			return (-1);
		try {
			for (int i = 0; i < rCount; i++) {
				// Substring match returns the first record containing the text anywhere, including
				// inside the numeric fields.
				if (buf[i].contains(thisICAO))
					return i;
			}
		} catch (Exception ex) {
			return (-1);
		}
		return (-1); // Not Found
	}

	/**
	 * Deletes ICAO code if found, returns the record number for success
	 * Otherwise returns -1.
	 */
	public int deleteIcao(String thisICAO) {
		if (thisICAO == null)
			return (-1);
		for (int i = 0; i < rCount; i++) {
			if (buf[i].contains(thisICAO)) {
				// Shifts the later records down by one. The stale last slot stays in buf but lies
				// beyond rCount, so save does not write it.
				for (int j = i; j < rCount - 1; j++)
					buf[j] = buf[j + 1];
				rCount--;
				save();
				return i;
			}
		}
		return (-1);
	}

	/**
	 * Adds ICAO code if successful, returns the record count for success
	 * Otherwise returns -1.
	 */
	public int add(String icao, int latit, int lonit, double radi) {
		if (icao== null || rCount >= buf.length) return (-1);
		buf[rCount++] = icao + "," + java.lang.Integer.toString(latit) + "," + Integer.toString(lonit)
		+ "," + java.lang.Double.toString(radi);
		save();
		return rCount;
	}

	/**
	 * Updates ICAO, If it does not exist, return -1;
	 * @param icao
	 * @param latit
	 * @param lonit
	 * @param radi -1 in any field for no update.
	 */
	public int update(String icao, int latit, int lonit, double radi) {
		// Loading the record into the static fields first keeps any field passed as -1, or any
		// negative radius, unchanged.
		int index = recordFromIcao(icao);
		if (index == -1) return(-1);
		get(index);
		if (latit != -1)
			lat = latit;
		if (lonit != -1)
			lon = lonit;
		if (radi < 0)
			;
		else
			radius = radi;
		
		// Writes the radius with two decimals and a decimal point in any locale, for example 0.5
		// as "0.50"; add writes it unformatted.
		String rad = String.format(java.util.Locale.US, "%.2f", (float) radius);
		buf[index] =  icao + ","
		      + java.lang.Integer.toString(lat)
		      + "," +java.lang.Integer.toString(lon)
		      + "," + rad;
		save();
		return(index);
	}

	/**
	 * Clears entire circ file.
	 */
	public void clear () {
		// Only the file and the count are cleared; buf keeps its old strings until they are
		// overwritten.
		File f1 = new File(radialFile);
		if (f1.isFile())
	    	f1.delete();
		rCount = 0;
		return;
	}
	
	/**
	 * Get data for entry in buf. Load the circ structures.
	 * @param index
	 */
	public void get(int index) {
		
		// Unparseable numbers fall back to lat 0, lon 0 and radius 0.5.
		String[] fields = buf[index].split(",");
		icao = fields[0];
		try {
			lat  = java.lang.Integer.parseInt(fields[1]);
			lon  = java.lang.Integer.parseInt(fields[2]);
			radius = java.lang.Double.parseDouble(fields[3]);
		} catch (java.lang.NumberFormatException e) {
			lon = 0;
			lat = 0;
			radius = 0.5;
			
		}	
		return;
	}
	public int getLat() { return lat;}
	public int getLon() { return lon;}
	public double getRadius() {return radius;}
	public String getIcao() {return icao;}
	
	/**
	 * Saves entries in buf to persistent storage
	 */
	public void save() {
		Environment.getExternalStorageDirectory().toString();
		// Same path as radialFile. Only the first rCount entries are written.
		writeAscii (ctx , Environment.getExternalStorageDirectory() + "/radial.txt", buf, rCount);
		return;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		writeAscii (ctx, Environment.getExternalStorageDirectory() + "/radial.txt", buf, rCount);
		return;
	}

}
