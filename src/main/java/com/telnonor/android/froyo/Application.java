/*
 * Holds the shared log tag, debug switch and refresh action name; l logs only when DEBUG is true,
 * while e always logs.
 */
package com.telnonor.android.froyo;

import android.util.Log;

public class Application {
	
	public static final boolean DEBUG = false;
	public static final String TAG = "TetheringWidget";  
	
	public static final String REFRESH_ACTION = "REFRESH_ACTION";
		
	public static void l(Object o) {
			if (DEBUG) Log.w(TAG, ""+o);
	}
	
	public static void e(String msg, Exception e) {
		Log.e(TAG, msg, e);
	}


}
