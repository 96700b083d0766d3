/*
 * Draws the Wifi access point button of the widget and switches the hotspot on and off.
 * updateButton takes either a WifiManager AP state or one of this class's own codes, which
 * updateWifiState derives by matching tethered and errored interface names against the Wifi tether
 * patterns. getHelper must run first to bind the RemoteViews and Context that the instance methods
 * use. toggleApWifi saves the station Wifi setting when it starts the hotspot and restores that
 * setting when it stops it.
 */
package com.telnonor.android.froyo;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.telnonor.android.froyo.utils.ConnectivityManager;
import com.telnonor.android.froyo.utils.SharedPreferenceUtils;
import com.telnonor.android.froyo.utils.TetheringWidgetUtils;
import com.telnonor.android.froyo.utils.WifiManager;

public class ApWifiViewHelper {
	
	/**
	 * Preference key holding whether station Wifi was on when the hotspot was started, read back
	 * when it is stopped.
	 */
	private static final String WIFI_SAVED_STATE = "wifi_saved_state";

	
	private static final int BTN_AP_WIFI = R.id.btn_ap_wifi;
	private static final int IMG_AP_WIFI = R.id.img_ap_wifi;
	private static final int IND_AP_WIFI = R.id.ind_ap_wifi;
	
	private Context mContext;
	private RemoteViews mViews;
	
	private static ApWifiViewHelper instance=null;
	
	public static final int STATE_UNCHANGED = -1;
	static final int STATE_WIFI_TETHERED = 105;
	static final int STATE_WIFI_ERROR = 106;
	static final int STATE_WIFI_AVAILABLE = 107;
	
	private ApWifiViewHelper() {

	}	
	/**
	 * One shared instance is reused, and each call replaces its views and context, so instance
	 * methods always draw into the RemoteViews of the latest caller.
	 */
	public static ApWifiViewHelper getHelper(RemoteViews views, Context context) {
		if (instance == null) {
			instance = new ApWifiViewHelper();
		}		
		instance.mViews = views;
		instance.mContext = context;
		return instance;
	}
	
	/**
	 * Determines whether a Wifi interface is currently tethered, errored or
	 * just available for tethering.
	 */
	private static int updateWifiState(Context context) {
		boolean wifiTethered = false;
		boolean wifiErrored = false;
		
		ConnectivityManager cm = new ConnectivityManager(context);
		String[] tethered = cm.getTetheredIfaces();
		String[] errored = cm.getTetheringErroredIfaces();
		String[] wifiRegexs = cm.getTetherableWifiRegexs();
		
		// String.matches needs the whole interface name to fit a pattern, and the loops keep
		// scanning after a match. Empty lists leave both flags false, which gives
		// STATE_WIFI_AVAILABLE.
		for (String s : tethered) {						
			for (String regex : wifiRegexs) {
				if (s.matches(regex))
					wifiTethered = true;
			}				
		}	
		for (String s : errored) {						
			for (String regex : wifiRegexs) {
				if (s.matches(regex))
					wifiErrored = true;
			}				
		}	
		
		// Tethered outranks errored: an interface matched in both lists still yields
		// STATE_WIFI_TETHERED.
		return wifiTethered ? STATE_WIFI_TETHERED : (wifiErrored ? STATE_WIFI_ERROR : STATE_WIFI_AVAILABLE);
			
	}
	/**
	 * Update resources associated with button.
	 * @param apWifiState
	 */
	public void updateButton(int apWifiState) {
		switch (apWifiState) {
			case WifiManager.WIFI_AP_STATE_ENABLING: {
				mViews.setImageViewResource(IMG_AP_WIFI, ViewState.WIFI_ENABLING.imgResourceId);
				mViews.setImageViewResource(IND_AP_WIFI, ViewState.WIFI_ENABLING.indResourceId);
				return;
			}
			case WifiManager.WIFI_AP_STATE_ENABLED: {
				mViews.setImageViewResource(IMG_AP_WIFI, ViewState.WIFI_ACTIVE.imgResourceId);
				mViews.setImageViewResource(IND_AP_WIFI, ViewState.WIFI_ACTIVE.indResourceId);
				return;
			}
			case WifiManager.WIFI_AP_STATE_DISABLING: {
				mViews.setImageViewResource(IMG_AP_WIFI, ViewState.WIFI_DISABLING.imgResourceId);
				mViews.setImageViewResource(IND_AP_WIFI, ViewState.WIFI_DISABLING.indResourceId);
				return;
			}
			case WifiManager.WIFI_AP_STATE_DISABLED: {
				mViews.setImageViewResource(IMG_AP_WIFI, ViewState.WIFI_AVAILABLE.imgResourceId);
				mViews.setImageViewResource(IND_AP_WIFI, ViewState.WIFI_AVAILABLE.indResourceId);
				return;
			}
			case STATE_WIFI_TETHERED:{
				mViews.setImageViewResource(IMG_AP_WIFI, ViewState.WIFI_ACTIVE.imgResourceId);
				mViews.setImageViewResource(IND_AP_WIFI, ViewState.WIFI_ACTIVE.indResourceId);
				return;
			}
			case STATE_WIFI_AVAILABLE:
			case STATE_WIFI_ERROR:{
				mViews.setImageViewResource(IMG_AP_WIFI, ViewState.WIFI_AVAILABLE.imgResourceId);
				mViews.setImageViewResource(IND_AP_WIFI, ViewState.WIFI_AVAILABLE.indResourceId);
				return;
			}
			// Leaves the current images in place. Any value not listed above, such as the failure
			// default used by the widget provider, shows the unavailable images.
			case STATE_UNCHANGED:
				return;				
			default : {
				mViews.setImageViewResource(IMG_AP_WIFI, ViewState.WIFI_UNAVAILABLE.imgResourceId);
				mViews.setImageViewResource(IND_AP_WIFI, ViewState.WIFI_UNAVAILABLE.indResourceId);
				return;
			}
				
		}
	}

	
	public void setVisible(WidgetState widgetState, PendingIntent intent) {
		if (WidgetState.USB.equals(widgetState)) {
			mViews.setViewVisibility(BTN_AP_WIFI, View.GONE);
		} else {
			mViews.setViewVisibility(BTN_AP_WIFI, View.VISIBLE);
			mViews.setOnClickPendingIntent(BTN_AP_WIFI, intent);
			// The button is refreshed from a new system query, not from any state the caller
			// holds.
			updateButton(updateWifiState(mContext));
		}
	}
	
	/**
	 * Toggles Wifi Tethering on/off
	 * @param context
	 */
	static void toggleApWifi(Context context) {	
		WifiManager wifiManager = new WifiManager(context);
		int wifiState = updateWifiState(context);

		
		boolean res =false;
		
		switch (wifiState) {
			case STATE_WIFI_AVAILABLE:{
				boolean wifiEnabled = wifiManager.getWifiState() == android.net.wifi.WifiManager.WIFI_STATE_ENABLED;
				SharedPreferenceUtils.setBooleanState(context, WIFI_SAVED_STATE, wifiEnabled);
				
				// Station Wifi is turned off before the hotspot is requested, and the saved flag
				// lets the tethered branch turn it back on.
				if (wifiEnabled)
					wifiManager.setWifiEnabled(false);
				res = wifiManager.setWifiApEnabled(null, true);
				break;
			}
			case STATE_WIFI_TETHERED:{
				res = wifiManager.setWifiApEnabled(null, false);
				wifiManager.setWifiEnabled(SharedPreferenceUtils.getBooleanState(context, WIFI_SAVED_STATE));
				break;
			}		
			// The error state changes nothing and leaves res false, so the widgets receive
			// STATE_WIFI_ERROR, which draws the available images.
			default :
				break;
		
		}
		// On success the widgets get STATE_UNCHANGED, which updateButton ignores, so the current
		// images stay.
		TetheringWidgetUtils.updateAllWifiWidgets(context, res ? STATE_UNCHANGED : STATE_WIFI_ERROR);		
	}
	

}
