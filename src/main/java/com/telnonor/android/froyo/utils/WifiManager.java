/*
 * Wraps the platform Wi-Fi service: the access-point switch is called by name through
 * ReflexiveManager.invoke, while the Wi-Fi state calls go straight to the cast service object. The
 * constants name the AP state broadcast, its extras and its state values.
 */
package com.telnonor.android.froyo.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

public class WifiManager extends ReflexiveManager{
    public static final String WIFI_AP_STATE_CHANGED_ACTION =
            "android.net.wifi.WIFI_AP_STATE_CHANGED";
    public static final String EXTRA_WIFI_AP_STATE = "wifi_state";
    public static final String EXTRA_PREVIOUS_WIFI_AP_STATE = "previous_wifi_state";
	public static final int WIFI_AP_STATE_DISABLING = 0;
	public static final int WIFI_AP_STATE_DISABLED = 1;
	public static final int WIFI_AP_STATE_ENABLING = 2;
	public static final int WIFI_AP_STATE_ENABLED = 3;
	public static final int WIFI_AP_STATE_FAILED = 4;

	public WifiManager(Context context){
		super((android.net.wifi.WifiManager)context.getSystemService(Context.WIFI_SERVICE));
	}

	public Boolean setWifiApEnabled(WifiConfiguration object, boolean b) {
		// Yields null instead of throwing when the method is missing or the call fails, so callers
		// must check the Boolean before unboxing it.
		return (Boolean) invoke("setWifiApEnabled", new Class[]{WifiConfiguration.class, boolean.class}, object, b);
	}
	
	public int getWifiState(){
		return ((android.net.wifi.WifiManager)mManager).getWifiState();
	}
	
	public void setWifiEnabled(boolean b){
		((android.net.wifi.WifiManager)mManager).setWifiEnabled(b);
	}
}
