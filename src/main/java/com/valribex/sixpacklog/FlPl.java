package com.valribex.sixpacklog;

import android.content.Context;

/**
 * Navigation helpers over the flight plan tables held in MainActivity.
 */
public class FlPl  extends MainActivity {

    Context ctx = this;
    static int loopit; // Index of the record checked last by IcaoToRec.

    /**
     * Reverses flight plan 0 in place, whichever plan is being navigated. It reloads the plan
     * before reversing and saves it afterwards.
     */
    public void invert(Context context) {

        getFlightPlan(context);

        // The copies are needed because the arrays are read and written in the same pass.
        String[][] savedText = new String[2][fplCount[0]];
        int[][] savedCoords = new int[2][fplCount[0]];
        // Save the arrays.
        for (int i = 0; i < fplCount[0]; i++) {
            savedText[0][i] = fplDestDesc[0][i];
            savedCoords[0][i] = fplDestLat[0][i];
            savedCoords[1][i] = fplDestLon[0][i];
            savedText[1][i] = fplDestIcao[0][i];
        }
        // Move them backwards.
        for (int i = 0; i < fplCount[0]; i++) {
            // With 4 entries, slot 0 takes old slot 3 and slot 3 takes old slot 0.
            fplDestDesc[0][i] = savedText[0][fplCount[0] - 1 - i];
            fplDestLat[0][i] =  savedCoords[0][fplCount[0] - 1 - i];
            fplDestLon[0][i] =  savedCoords[1][fplCount[0] - 1 - i];
            fplDestIcao[0][i] = savedText[1][fplCount[0] - 1 - i];
        }
        saveFlightPlan(context);
    }

    public void setCurr(int index) {
        fplActiveTbl[whoIsNavigating] = index;
    }

    /**
     * With an empty plan, lastRec is -1, so this returns 0.
     */
    public int next() { // index of the next record, wrapping to the first.
        int curRec;
    int lastRec;
        lastRec = count()-1;
        curRec = curr();
        curRec++;
        if(curRec > lastRec) curRec = 0;
        return(curRec);
    }
    public int prev() { // index of the previous record, wrapping to the last.
        int curRec;
        int lastRec;
        lastRec = count()-1;
        curRec = curr();
        curRec--;
        if(curRec < 0) curRec = lastRec;
        return(curRec);
    }
    public int curr() { // index of the active record.
        int i = fplActiveTbl[whoIsNavigating];
        // The limit of 199 implies tables of 200 entries.
        if ((i <0) || (i > 199)) i = 0; // Out of range falls back to the first record.
        return(i);
    }
    public String icao(int rec) { return(fplDestIcao[whoIsNavigating][rec]);}
    /**
     * The search text is trimmed, and blank text gives -1. Otherwise the first record whose ICAO
     * contains the text is returned.
     */
    public int IcaoToRec(String icao) {
        icao = icao.trim();
        if(icao.equals("")) return(-1);

        for (loopit = 0; loopit < fplCount[whoIsNavigating]; loopit++) {
            if (fplDestIcao[whoIsNavigating][loopit].contains(icao)) return(loopit);
        }
        return(-1);
    }
    public String desc(int rec) { return(fplDestDesc[whoIsNavigating][rec]);}
    public int count() { return(fplCount[whoIsNavigating]);}
    public int lat(int rec) { return(fplDestLat[whoIsNavigating][rec]);}
    public int lon(int rec) { return(fplDestLon[whoIsNavigating][rec]);}
    /**
     * Works on plan 0. It reloads from storage, shifts the entries after index down, decrements
     * the count, saves, and always returns true.
     */
    public boolean del(Context context, int index) {

        /* delete airport "index" */
        getFlightPlan(context);

        --fplCount[0]; // We always lose one count.

        for (int i = 0; i < fplCount[0] - index; i++) {
            fplDestDesc[0][index+i]  = fplDestDesc[0][index+1+i] ;
            fplDestLat[0][index+i]   = fplDestLat[0][index+1+i] ;
            fplDestLon[0][index+i]   = fplDestLon[0][index+1+i] ;
            fplDestIcao[0][index+i]  = fplDestIcao[0][index+1+i] ;
        }
        saveFlightPlan(context);
        return(true);
    }
}
