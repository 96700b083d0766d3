/*
 * Handles broadcasts and clicks independently in onReceive. AP and tether state changes are
 * forwarded to all widgets of their kind. A click intent carries its button number in the data URI
 * and triggers a toggle.
 */
package com.telnonor.android.froyo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telnonor.android.froyo.utils.ConnectivityManager;
import com.telnonor.android.froyo.utils.TetheringWidgetUtils;
import com.telnonor.android.froyo.utils.WifiManager;

/**
 * Widget that shows the tethering buttons and handles their clicks and
 * tethering state broadcasts.
 */
public class TetheringWidgetProvider extends AppWidgetProvider {
	
	protected static final int BUTTON_TETHER = 1;
	protected static final int BUTTON_AP_WIFI = 2;

	/** {@inheritDoc} */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		
		
		TetheringWidgetUtils.updateAllUsbWidgets(context, USBState.STATE_UNCHANGED);
		TetheringWidgetUtils.updateAllWifiWidgets(context, ApWifiViewHelper.STATE_UNCHANGED);
		
		
		Application.l("onUpdate received");
	}

	/** {@inheritDoc} */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class still dispatches standard widget actions, such as updates to onUpdate,
		// before the checks below.
		super.onReceive(context, intent);
		Application.l("onReceive received");
		
		if (WifiManager.WIFI_AP_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// A broadcast without the state extra is treated as WIFI_AP_STATE_FAILED.
			TetheringWidgetUtils.updateAllWifiWidgets(context, intent.getIntExtra(WifiManager.EXTRA_WIFI_AP_STATE,
					WifiManager.WIFI_AP_STATE_FAILED));
		} else if (ConnectivityManager.ACTION_TETHER_STATE_CHANGED.equals(intent.getAction())) {
			USBState newState = USBViewHelper.handleStateChanged(intent, context);

			TetheringWidgetUtils.updateAllUsbWidgets(context, newState);
		}


		
		if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
			Uri data = intent.getData();
			// A scheme-specific part that is not a number throws NumberFormatException. Numbers
			// other than the two button constants do nothing.
			int buttonId = Integer.parseInt(data.getSchemeSpecificPart());
			switch (buttonId) {
				case BUTTON_TETHER:					
					USBViewHelper.toggleTether(context);
					break;
				
				case BUTTON_AP_WIFI:				
					ApWifiViewHelper.toggleApWifi(context);
					break;			
			}

				
		}
	}
	
	
	
	
}
