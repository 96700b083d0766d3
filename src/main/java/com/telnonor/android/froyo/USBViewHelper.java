/*
 * Works out the USB tethering state, draws the USB button from it and toggles tethering on a
 * click. Interface lists from either a live query (getTetherState) or a tether state broadcast
 * (handleStateChanged) go through updateUSBState, which matches them against the system's USB
 * tether patterns. getHelper must bind the RemoteViews and Context before setVisible is used.
 * toggleTether reports only failures to the widgets and sends STATE_UNCHANGED when a tether or
 * untether call succeeds.
 */
package com.telnonor.android.froyo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;

import com.telnonor.android.froyo.utils.ConnectivityManager;
import com.telnonor.android.froyo.utils.TetheringWidgetUtils;

import java.util.ArrayList;

public class USBViewHelper {
	
	
	private static final int BTN_TETHER = R.id.btn_tether;
	private static final int IMG_TETHER = R.id.img_tether;
	private static final int IND_TETHER = R.id.ind_tether;
	
	private Context mContext;
	RemoteViews mViews;
	
	
	private static USBViewHelper instance=null;
	
	private USBViewHelper() {
		
	}
	/**
	 * Create a new helper if none exists or update existing with current widget values 
	 * @param views
	 * @param context
	 * @return USBViewHelper
	 */
	public static USBViewHelper getHelper(RemoteViews views, Context context) {
		if (instance == null) {
			instance = new USBViewHelper();
		}		
		instance.mViews = views;
		instance.mContext = context;
		return instance;
	}
	/**
	 * Returns the current state of tethering
	 * @param context
	 * @return
	 */
	static USBState updateUSBState(Context context, String[] available, String[] active, String[] errored) {
			
		// The three arrays must be non-null, since each is walked with a for-each loop. The result
		// is checked in the order tethered, available, errored, shared storage, unavailable. For
		// example, an interface that is available but has a nonzero last tether error gives
		// STATE_ERROR, even when the other lists are empty.
		ConnectivityManager cm = new ConnectivityManager(context);

		boolean massStorageActive = false, usbTethered = false, usbAvailable = false, usbError = false;
		int usbErrorCode = ConnectivityManager.TETHER_ERROR_NO_ERROR;
		String[] usbRegexs = cm.getTetherableUsbRegexs();
		
		// Without USB patterns no interface can match, so the state is unavailable before shared
		// storage is checked.
		if (usbRegexs.length == 0) return USBState.STATE_UNAVAILABLE;
		
		
		massStorageActive = Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState());
			
		
		for (String s : available) {						
			for (String regex : usbRegexs) {
				if (s.matches(regex)) {
					usbAvailable = true;
					// Only the first nonzero error code is kept; later available interfaces are
					// not queried once one is found.
					if (usbErrorCode == ConnectivityManager.TETHER_ERROR_NO_ERROR) {
						usbErrorCode = cm.getLastTetherError(s);
					}
				}
			}				
		}
		
		for (String s : active) {						
			for (String regex : usbRegexs) {
				if (s.matches(regex))
					usbTethered=true;						
			}	
		}
		
		for (String s : errored) {						
			for (String regex : usbRegexs) {
				if (s.matches(regex))
					usbError=true;						
			}	
		}
		
		return (usbTethered) ? USBState.STATE_TETHERED
				: (usbAvailable) ? (usbErrorCode == ConnectivityManager.TETHER_ERROR_NO_ERROR ? USBState.STATE_AVAILABLE : USBState.STATE_ERROR)
					: (usbError) ? USBState.STATE_ERROR
							: (massStorageActive) ? USBState.STATE_STORAGE_ACTIVE : USBState.STATE_UNAVAILABLE;
	}
	
	/**
	 * Returns the current state of tethering, based on the state changed message received from android.
	 * The available, active and errored interface lists of the broadcast are passed to updateUSBState.
	 * @param intent broadcast intent
	 * @param context
	 * @return USBState state
	 */
	public static USBState handleStateChanged(Intent intent, Context context) {

		ArrayList<String> available = intent.getStringArrayListExtra(ConnectivityManager.EXTRA_AVAILABLE_TETHER);
		ArrayList<String> active = intent.getStringArrayListExtra(ConnectivityManager.EXTRA_ACTIVE_TETHER);
		ArrayList<String> errored = intent.getStringArrayListExtra(ConnectivityManager.EXTRA_ERRORED_TETHER);
		
		// The broadcast lists are converted to arrays so that the same logic serves live queries.
		return updateUSBState(context, available.toArray(new String[]{}), active.toArray(new String[]{}), errored.toArray(new String[]{}));
	}

	/**
	 * Update Button with current device state 
	 */
	private void updateButton(USBState state) {

		// query the device only when no state is passed in
		USBState currentState = (state == null) ? getTetherState(mContext) : state;
		// Errors are drawn as unavailable and shared storage as available. Any other value, such
		// as STATE_UNCHANGED, falls to the empty default and keeps the current images.
		switch (currentState) {
			case STATE_ERROR:			
			case STATE_UNAVAILABLE:{
				mViews.setImageViewResource(IMG_TETHER, ViewState.USB_UNAVAILABLE.imgResourceId);
				mViews.setImageViewResource(IND_TETHER, ViewState.USB_UNAVAILABLE.indResourceId);
				return;
			}
			case STATE_TETHERED:{
				mViews.setImageViewResource(IMG_TETHER, ViewState.USB_ACTIVE.imgResourceId);
				mViews.setImageViewResource(IND_TETHER, ViewState.USB_ACTIVE.indResourceId);
				return;
			}
			case STATE_AVAILABLE:
			case STATE_STORAGE_ACTIVE:{
				mViews.setImageViewResource(IMG_TETHER, ViewState.USB_AVAILABLE.imgResourceId);
				mViews.setImageViewResource(IND_TETHER, ViewState.USB_AVAILABLE.indResourceId);
				return;
			}
			default:
			
		}
	}
	
	public void setVisible(WidgetState widgetState, USBState state, PendingIntent intent) {
		// The button is hidden in a Wifi-only widget. Otherwise the click intent is bound, and a
		// null state makes updateButton query the device.
		if (WidgetState.WIFI.equals(widgetState)) {
			mViews.setViewVisibility(BTN_TETHER, View.GONE);
		} else {
			mViews.setViewVisibility(BTN_TETHER, View.VISIBLE);
			mViews.setOnClickPendingIntent(BTN_TETHER, intent);
			updateButton(state);
		}
	}
	
	public static USBState getTetherState(Context context) {
		
		ConnectivityManager cm = new ConnectivityManager(context);
		return updateUSBState(context, 
				cm.getTetherableIfaces(),
				cm.getTetheredIfaces(),
				cm.getTetheringErroredIfaces());
	}
	
	public static void toggleTether(Context context) {
		
		ConnectivityManager cm = new ConnectivityManager(context);		
		USBState state = USBViewHelper.getTetherState(context);
		USBState newState = USBState.STATE_UNCHANGED;

	
		String[] usbRegexs = cm.getTetherableUsbRegexs();
		
		// Only the available and tethered states act. In any other state newState stays
		// STATE_UNCHANGED and nothing is toggled.
		if (state.equals(USBState.STATE_AVAILABLE)) {
			String[] available = cm.getTetherableIfaces();
			String usbIface = findIface(available, usbRegexs);
			// A null interface means no listed interface matched a USB pattern when queried again,
			// so the widgets are told USB is unavailable.
			if (usbIface == null) {
				newState = USBState.STATE_UNAVAILABLE;
			} else if (cm.tether(usbIface) != ConnectivityManager.TETHER_ERROR_NO_ERROR) {
				newState = USBState.STATE_ERROR;
			}
		} else if (state.equals(USBState.STATE_TETHERED)) {
			String[] tethered = cm.getTetheredIfaces();
			String usbIface = findIface(tethered, usbRegexs);
			if (usbIface == null) {
				newState = USBState.STATE_UNAVAILABLE;
			} else if (cm.untether(usbIface) != ConnectivityManager.TETHER_ERROR_NO_ERROR) {
				newState = USBState.STATE_ERROR;
			}
		}
		// The widgets always get a state here: STATE_UNCHANGED when the call succeeded or nothing
		// was done.
		TetheringWidgetUtils.updateAllUsbWidgets(context, newState);
	}
	
	/**
	 * Returns the first interface, in list order, whose whole name matches any pattern, or null
	 * when none does or either array is empty.
	 */
	private static String findIface(String[] ifaces, String[] regexes) {
		for (String iface : ifaces) {
			for (String regex : regexes) {
				if (iface.matches(regex)) {
					return iface;
				}
			}
		}
		return null;
	}
}
