/*
 * Redraws the home-screen widgets. Both update entry points collect the ids of the full and the
 * small provider and rebuild each widget's RemoteViews from the main layout through buildUpdate,
 * which reads the widget's WidgetState from preferences and has the USB and Wi-Fi helpers set
 * visibility and click intents. The Wi-Fi path then applies the requested AP state on top before
 * pushing the views. Button taps come back as broadcasts to TetheringWidgetProvider, told apart by
 * a custom: data URI.
 */
package com.telnonor.android.froyo.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.telnonor.android.froyo.ApWifiViewHelper;
import com.telnonor.android.froyo.R;
import com.telnonor.android.froyo.TetheringWidgetProvider;
import com.telnonor.android.froyo.USBState;
import com.telnonor.android.froyo.USBViewHelper;
import com.telnonor.android.froyo.WidgetState;

public class TetheringWidgetUtils{
	/**
	 * These ids end up in the click intent's data URI, giving custom:1 for the tether button and
	 * custom:2 for the Wi-Fi AP button.
	 */
	protected static final int BUTTON_AP_WIFI = 2;
	protected static final int BUTTON_TETHER = 1;
	/**
	 * Both update paths query both components, so full and small widgets are redrawn together.
	 */
	static final ComponentName THIS_APPWIDGET = new ComponentName("com.telnonor.android.froyo", "com.telnonor.android.froyo.TetheringWidgetProvider");
	public static final ComponentName THIS_APPWIDGET_SMALL = new ComponentName("com.telnonor.android.froyo", "com.telnonor.android.froyo.TetheringWidgetSmallProvider");
	

    protected static PendingIntent getLaunchPendingIntent(Context context, int widgetId,
    		int buttonId) {
    	// Broadcast the button click to the widget provider
        Intent launchIntent = new Intent();
	    launchIntent.setClass(context, TetheringWidgetProvider.class);
	    launchIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // The distinct data URI keeps the two button intents from matching, so getBroadcast with
        // the same request code 0 yields separate pending intents; the widget id is not put into
        // the intent.
        launchIntent.setData(Uri.parse("custom:"+buttonId));
	    return PendingIntent.getBroadcast(context, 0 /* no requestCode */, 
	            launchIntent, 0 );
	}
	
    public static void updateAllUsbWidgets(Context context, USBState state) {
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        doUpdate(context, state, gm, gm.getAppWidgetIds(THIS_APPWIDGET));
        doUpdate(context, state, gm, gm.getAppWidgetIds(THIS_APPWIDGET_SMALL));
    }
    
    private static void doUpdate(Context context, USBState state, AppWidgetManager gm, int[] appWidgetIds) {
        // When no widget of a provider is placed, the id array is empty and the loop does nothing.
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
        	int widgetId = appWidgetIds[i];
        	RemoteViews updateViews = buildUpdate(context, widgetId, state);
        	gm.updateAppWidget(widgetId,  updateViews);
        }
    }

	public static RemoteViews buildUpdate(Context context, int widgetId, USBState state) {
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.main);
		
		WidgetState widgetState = SharedPreferenceUtils.getWidgetState(context, widgetId);

		USBViewHelper uh = USBViewHelper.getHelper(updateViews, context);
        // The USB state is passed on as given, which is null when buildUpdate is called from the
        // Wi-Fi path.
        uh.setVisible(widgetState, state, getLaunchPendingIntent(context, widgetId, BUTTON_TETHER));
		
		ApWifiViewHelper hp = ApWifiViewHelper.getHelper(updateViews, context);
        hp.setVisible(widgetState, getLaunchPendingIntent(context, widgetId, BUTTON_AP_WIFI));
		return updateViews;
	}

    /**
     * Redraws every full and small widget, then applies the given Wi-Fi AP state. The config
     * screens pass STATE_UNCHANGED.
     */
    public static void updateAllWifiWidgets(Context context, int state) {
    	AppWidgetManager gm = AppWidgetManager.getInstance(context);
    	doWifiUpdate(context, state, gm, gm.getAppWidgetIds(THIS_APPWIDGET));
        doWifiUpdate(context, state, gm, gm.getAppWidgetIds(THIS_APPWIDGET_SMALL));
    }
    
    private static void doWifiUpdate(Context context, int state, AppWidgetManager gm, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            // The USB state is null here; the layout is rebuilt from scratch and then updateButton
            // applies the requested Wi-Fi state before the views are pushed.
            RemoteViews updateViews = buildUpdate(context, appWidgetId, null);
            ApWifiViewHelper hp = ApWifiViewHelper.getHelper(updateViews, context);
            hp.updateButton(state);
            gm.updateAppWidget(appWidgetId,  updateViews);
        }
    }

	
    /**
     * Detect if tethering is available.
     */
    public static boolean isTetheringAvailable(Context context) {
        final ConnectivityManager cm = new ConnectivityManager(context);
        String[] ifaces = cm.getTetherableIfaces();

        // Null means the reflective call failed and tethering is treated as unavailable; any
        // array, even an empty one, means available.
        if (ifaces != null) {
            return true;
        }
        return false;
    }
}
