package com.telnonor.android.froyo.phone;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for a Froyo phone's Wi-Fi service: SDK 35's WifiManager lacks setWifiApEnabled, which
 * this one adds, answered by StandInPhone. getWifiState and setWifiEnabled keep Robolectric's
 * behaviour, built on the IWifiManager that Robolectric's own WifiManager holds.
 */
public class StandInWifiService extends WifiManager {

	StandInWifiService(Context context) {
		super(context, (IWifiManager) ReflectionHelpers.getField(context.getSystemService(Context.WIFI_SERVICE), "mService"),
				Looper.getMainLooper());
	}

	/**
	 * The config is ignored here; Froyo's WifiManager passes it on to configure the hotspot.
	 */
	public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
		return StandInPhone.setWifiApEnabled(enabled);
	}
}
