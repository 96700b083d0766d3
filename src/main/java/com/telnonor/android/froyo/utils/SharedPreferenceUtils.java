/*
 * Stores per-widget display choices and app-wide flags in SharedPreferences. The small-widget
 * setup screen writes a widget's choice with updateSharedPrefs, and widget drawing reads it back
 * through getWidgetState. getPref picks the file: positive ids get a per-widget file, any other id
 * the app-wide file that getBooleanState and setBooleanState use.
 */
package com.telnonor.android.froyo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.telnonor.android.froyo.Application;
import com.telnonor.android.froyo.WidgetState;
import com.telnonor.android.froyo.config.TetheringWidgetSmallConfigure;

public class SharedPreferenceUtils {
	public static final String USB_KEY = "pref_key_show_usb_widget";
	public static final String AP_WIFI_KEY = "pref_key_show_ap_wifi_widget";
	public static final String ENABLED_KEY = "pref_key_tethering_enabled";
	public static final String SMALL_KEY = "pref_key_widget_is_small";
	
	public static void updateSharedPrefs(Context context, int selectedType, int widgetId) {
		Editor edit = getPref(context, widgetId).edit();
		edit.putBoolean(USB_KEY, selectedType == TetheringWidgetSmallConfigure.TYPE_USB);
		edit.putBoolean(AP_WIFI_KEY, selectedType == TetheringWidgetSmallConfigure.TYPE_AP_WIFI);
		// Marking the widget small is what makes getWidgetState return USB or WIFI instead of
		// BOTH; commit writes synchronously, before the caller redraws widgets.
		edit.putBoolean(SMALL_KEY, true);
		edit.commit();
	}
	
	// check if widgets[:widget_id] is small (hence needs config)
	public static WidgetState getWidgetState(Context context, int widgetId) {
		//check if it is a small widget
		SharedPreferences pref = getPref(context, widgetId);
		boolean isSmall = pref.getBoolean(SharedPreferenceUtils.SMALL_KEY, false);
		
		//check if USB or wifi is selected for small widgets
		boolean isUSB = pref.getBoolean(SharedPreferenceUtils.USB_KEY, true);
		Application.l(String.format("isSmall: %s, isUSB: %s", isSmall, isUSB));

		// A widget never configured has no SMALL_KEY and reads as BOTH, and a small one without
		// USB_KEY defaults to USB. Example: SMALL_KEY true with USB_KEY false gives WIFI.
		return (!isSmall) ? WidgetState.BOTH : isUSB ? WidgetState.USB : WidgetState.WIFI;		
	}
	

    public static SharedPreferences getPref(Context context, int widgetId) {
        String prefName = context.getPackageName() + "_prferences";
        // Example: id 7 reads the file pref_7, while ids 0 and -1 both use the package-level file.
        if(widgetId > 0){
        	prefName = "pref_"+widgetId;
        }
    	return context.getSharedPreferences(prefName,
        	    Context.MODE_PRIVATE);
    }
	
	public static SharedPreferences getPref(Context context) {
		return getPref(context, 0);
	}
	
	public static boolean getBooleanState(Context context, String key){
		return getPref(context).getBoolean(key, false);
	}
	
	public static void setBooleanState(Context context, String key, boolean value){
		Editor edit = getPref(context).edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
}
