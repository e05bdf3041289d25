package com.valribex.sixpacklog;

import java.util.ArrayList;

public class Navaids extends MainActivity {
	int foo;
	Navaids(){
		ArrayList<String> arrlst = new ArrayList<String>();
		arrlst.add("jsb");
		arrlst.add("is too cool");
	}
	/**
	 * Returns the query result unchanged; throws NumberFormatException when its first cell does
	 * not parse as an integer.
	 */
	public static String[][] lookupNavaids(String navaid){
		String[][] temp = new String[20][4];
		String[][] result = mDbHelper.queryNavaids(navaid);
		// The first cell of the query result is expected to hold a number
		int rows = Integer.parseInt(result[0][0]);
		return result;
	}
}
