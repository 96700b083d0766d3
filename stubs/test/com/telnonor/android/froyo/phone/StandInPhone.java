/*
 * Keeps tethering state in static sets that install resets and that every ConnectivityManager
 * instance shares. tether, untether and the Wi-Fi service's setWifiApEnabled change that state
 * synchronously and broadcast at once. failNextCall makes the next such call fail, a hook the
 * platform service lacks.
 */
package com.telnonor.android.froyo.phone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone's tethering and hotspot service (a device Robolectric does not have).
 * It answers the hidden tethering calls of android.net.ConnectivityManager from the state of its
 * interfaces and, like a Froyo phone, broadcasts TETHER_STATE_CHANGED (with Froyo's extra names)
 * after each change and WIFI_AP_STATE_CHANGED as the hotspot moves. Named under shadows= in robolectric.properties.
 */
@Implements(ConnectivityManager.class)
public class StandInPhone extends ShadowConnectivityManager {

	public static final String USB_IFACE = "usb0";
	public static final String WIFI_IFACE = "wl0.1";
	private static final String[] USB_REGEXS = {"usb\\d"};
	private static final String[] WIFI_REGEXS = {"wl\\d\\.\\d"};

	private static final Set<String> available = new LinkedHashSet<String>();
	private static final Set<String> tethered = new LinkedHashSet<String>();
	private static final Set<String> errored = new LinkedHashSet<String>();
	private static final Map<String, Integer> lastError = new HashMap<String, Integer>();
	private static boolean supported;
	private static boolean failNextCall;
	private static int wifiApState;

	/**
	 * A phone with tethering, USB plugged in, the hotspot off, whose Wi-Fi service has
	 * setWifiApEnabled. Call it before each run.
	 */
	public static void install(Application application) {
		available.clear();
		tethered.clear();
		errored.clear();
		lastError.clear();
		available.add(USB_IFACE);
		supported = true;
		failNextCall = false;
		wifiApState = 1;
		shadowOf(application).setSystemService(Context.WIFI_SERVICE, new StandInWifiService(application));
	}

	/** Only a test's own call makes the phone one without tethering. */
	public static void setTetheringSupported(boolean isSupported) {
		supported = isSupported;
	}

	/** Only a test's own call makes the next tether, untether or hotspot call fail. */
	public static void failNextCall() {
		failNextCall = true;
	}

	@Implementation
	protected String[] getTetherableIfaces() {
		return supported ? available.toArray(new String[0]) : null;
	}

	@Implementation
	protected String[] getTetheredIfaces() {
		return tethered.toArray(new String[0]);
	}

	@Implementation
	protected String[] getTetheringErroredIfaces() {
		return errored.toArray(new String[0]);
	}

	@Implementation
	protected String[] getTetherableUsbRegexs() {
		return supported ? USB_REGEXS : new String[0];
	}

	@Implementation
	protected String[] getTetherableWifiRegexs() {
		return supported ? WIFI_REGEXS : new String[0];
	}

	@Implementation
	protected int getLastTetherError(String iface) {
		Integer error = lastError.get(iface);
		return error == null ? ConnectivityManager.TETHER_ERROR_NO_ERROR : error;
	}

	@Implementation
	protected int tether(String iface) {
		if (!available.contains(iface)) {
			return ConnectivityManager.TETHER_ERROR_UNAVAIL_IFACE;
		}
		return move(iface, available, tethered, ConnectivityManager.TETHER_ERROR_TETHER_IFACE_ERROR);
	}

	@Implementation
	protected int untether(String iface) {
		if (!tethered.contains(iface)) {
			return ConnectivityManager.TETHER_ERROR_UNKNOWN_IFACE;
		}
		return move(iface, tethered, available, ConnectivityManager.TETHER_ERROR_UNTETHER_IFACE_ERROR);
	}

	private static int move(String iface, Set<String> from, Set<String> to, int failure) {
		from.remove(iface);
		int result = ConnectivityManager.TETHER_ERROR_NO_ERROR;
		if (failNextCall) {
			failNextCall = false;
			errored.add(iface);
			result = failure;
		} else {
			to.add(iface);
		}
		lastError.put(iface, result);
		sendTetherStateChanged();
		return result;
	}

	/** The hotspot side of the Wi-Fi service; see StandInWifiService. */
	static boolean setWifiApEnabled(boolean enabled) {
		if (failNextCall) {
			failNextCall = false;
			sendWifiApState(4);
			return false;
		}
		if (enabled == (wifiApState == 3)) {
			return true;
		}
		sendWifiApState(enabled ? 2 : 0);
		if (enabled) {
			tethered.add(WIFI_IFACE);
		} else {
			tethered.remove(WIFI_IFACE);
		}
		sendTetherStateChanged();
		sendWifiApState(enabled ? 3 : 1);
		return true;
	}

	private static void sendWifiApState(int state) {
		Intent intent = new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED");
		intent.putExtra("previous_wifi_state", wifiApState);
		intent.putExtra("wifi_state", state);
		wifiApState = state;
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	private static void sendTetherStateChanged() {
		Intent intent = new Intent(ConnectivityManager.ACTION_TETHER_STATE_CHANGED);
		intent.putStringArrayListExtra("availableArray", new ArrayList<String>(available));
		intent.putStringArrayListExtra("activeArray", new ArrayList<String>(tethered));
		intent.putStringArrayListExtra("erroredArray", new ArrayList<String>(errored));
		// Sent as a plain broadcast, while the platform sends this action sticky, so a receiver
		// registered after a change gets nothing here.
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}
}
