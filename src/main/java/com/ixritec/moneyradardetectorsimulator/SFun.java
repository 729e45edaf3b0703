package com.ixritec.moneyradardetectorsimulator;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * Keeps the app's string variables in its shared preferences.
 */
public class SFun {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private SharedPreferences mPrefs;

    public SFun(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setVar(String name, String value) {
        mPrefs.edit().putString(name, value).apply();
    }

    /**
     * The Wazz ad is shown when it never was, or when its last show, stored in milliseconds under
     * "wazzad_showtime", is at least a day old.
     */
    public boolean checkWazzAdShow() {
        String showTime = mPrefs.getString("wazzad_showtime", null);
        if (showTime == null)
            return true;
        long curTime = Calendar.getInstance().getTimeInMillis();
        return curTime - Long.parseLong(showTime) >= DAY_MILLIS;
    }
}
