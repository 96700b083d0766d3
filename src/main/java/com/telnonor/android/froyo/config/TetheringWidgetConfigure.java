/*
 * Handles the full-size widget's configuration and holds helpers that the small-widget setup
 * screen reuses. onCreate shows no UI: it redraws every widget, reads the widget id from the
 * launch extras and finishes at once with RESULT_OK. returnResult hands the id back in the result
 * intent and closes the activity, and doCheckEnabled asks for tetherable interfaces and, when they
 * cannot be queried, shows a dialog whose button cancels the setup.
 */
package com.telnonor.android.froyo.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.telnonor.android.froyo.ApWifiViewHelper;
import com.telnonor.android.froyo.R;
import com.telnonor.android.froyo.USBState;
import com.telnonor.android.froyo.utils.ConnectivityManager;
import com.telnonor.android.froyo.utils.TetheringWidgetUtils;

public class TetheringWidgetConfigure extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TetheringWidgetUtils.updateAllUsbWidgets(getApplicationContext(), USBState.STATE_UNCHANGED);
		TetheringWidgetUtils.updateAllWifiWidgets(getApplicationContext(), ApWifiViewHelper.STATE_UNCHANGED);
		Intent launchIntent = getIntent();
		Bundle extras = launchIntent.getExtras();
		// Stays -1 when the activity is launched with no extras; with extras but no id, the
		// platform's INVALID_APPWIDGET_ID default is used instead.
		int widgetId = -1;
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		returnResult(RESULT_OK, this, widgetId);
	}	
	
	public static void returnResult(int resultCode, final Activity a, final int widgetId) {
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// The result is set before finish so the widget host receives it together with the widget
		// id.
		a.setResult(resultCode, resultValue);
		a.finish();
	}

	static boolean doCheckEnabled(final Activity context, final int widgetId) {
        final ConnectivityManager cm = new ConnectivityManager(context);
        String[] ifaces = cm.getTetherableIfaces();

        // Null comes back when the reflective call finds no method or fails, and counts as
        // tethering unavailable; an empty array still counts as available.
        if (ifaces == null) {
            AlertDialog message = new AlertDialog.Builder(context)
            .setMessage(R.string.alert_not_available)
            .create();
            message.setButton(AlertDialog.BUTTON_NEUTRAL, 
                    context.getResources().getText(R.string.alert_button),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    returnResult(RESULT_CANCELED, context, widgetId);
                }
            });
    		message.show();
    		// Returns right away; the activity stays open behind the dialog until its button
    		// finishes it with RESULT_CANCELED.
    		return false;
        }
        return true;
    }
}
