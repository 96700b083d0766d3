/*
 * Wraps the platform connectivity service and calls its tethering methods by name through
 * ReflexiveManager.invoke, so they are looked up at run time instead of compile time. Each wrapper
 * casts invoke's result: when the method is missing or throws, invoke yields null, which the
 * String[] and Integer getters pass on and tether and untether turn into an error code. The
 * broadcast action, extra keys and error codes are constants used alongside these calls.
 */
package com.telnonor.android.froyo.utils;

import android.content.Context;

public class ConnectivityManager extends ReflexiveManager {
    android.net.ConnectivityManager mManager;

	public ConnectivityManager(Context context) {
		// The service object goes to the superclass, which keeps it as the target of every
		// reflective call.
		super((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
	}
	
	public static final String    ACTION_TETHER_STATE_CHANGED = "android.net.conn.TETHER_STATE_CHANGED";
	public static final String    EXTRA_ACTIVE_TETHER = "activeArray";
	public static final String    EXTRA_AVAILABLE_TETHER = "availableArray";
	public static final String    EXTRA_ERRORED_TETHER = "erroredArray";
    public static final int TETHER_ERROR_NO_ERROR               = 0;
    public static final int TETHER_ERROR_UNKNOWN_IFACE          = 1;
    public static final int TETHER_ERROR_SERVICE_UNAVAIL        = 2;
    public static final int TETHER_ERROR_UNSUPPORTED            = 3;
    public static final int TETHER_ERROR_UNAVAIL_IFACE          = 4;
    public static final int TETHER_ERROR_MASTER_ERROR           = 5;
    public static final int TETHER_ERROR_TETHER_IFACE_ERROR     = 6;
    public static final int TETHER_ERROR_UNTETHER_IFACE_ERROR   = 7;
    public static final int TETHER_ERROR_ENABLE_NAT_ERROR       = 8;
    public static final int TETHER_ERROR_DISABLE_NAT_ERROR      = 9;
    public static final int TETHER_ERROR_IFACE_CFG_ERROR        = 10;


	public String[] getTetherableUsbRegexs() {
		return (String[]) invoke("getTetherableUsbRegexs");
	}
	
	public Integer getLastTetherError(String iface) {
		return (Integer) invoke("getLastTetherError", new Class[]{String.class}, iface);
	}

	public String[] getTetherableIfaces() {
		return (String[]) invoke("getTetherableIfaces");
	}

	public String[] getTetheredIfaces() {
		return (String[]) invoke("getTetheredIfaces");
	}
	
	public String[] getTetheringErroredIfaces() {
		return (String[]) invoke("getTetheringErroredIfaces");
	}
	
	public int tether(String usbIface) {
		Object o = invoke("tether", new Class[]{String.class}, usbIface);
		// A null result, from a missing method or a failed call, becomes
		// TETHER_ERROR_TETHER_IFACE_ERROR (6); otherwise the platform's own code is unboxed.
		return (o == null)?TETHER_ERROR_TETHER_IFACE_ERROR :(Integer) o;
	}
	
	public int untether(String usbIface) {
    	Object o = invoke("untether", new Class[]{String.class}, usbIface);
		// A null result maps to the same code 6 as in tether.
		return (o == null)?TETHER_ERROR_TETHER_IFACE_ERROR :(Integer) o;
	}
	
	public String[] getTetherableWifiRegexs() {
		return (String[]) invoke("getTetherableWifiRegexs");
	}
}
