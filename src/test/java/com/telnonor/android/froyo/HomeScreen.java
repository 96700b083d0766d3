/*
 * Walks one user session on the StandInPhone and prints, rather than asserts, what each screen and
 * widget shows after every step. run() sets the shared app and home fields before any helper reads
 * them. It then drives the check screen, adds a full widget and a Wi-Fi small widget through their
 * configure screens, and taps widget buttons. Each step goes through print, with text built by
 * checkScreen, result or widgets. button and image turn the visible buttons' drawables into
 * resource entry names, using WidgetTest.drawableOf.
 */
package com.telnonor.android.froyo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telnonor.android.froyo.config.TetheringWidgetConfigure;
import com.telnonor.android.froyo.config.TetheringWidgetSmallConfigure;
import com.telnonor.android.froyo.phone.StandInPhone;
import com.telnonor.android.froyo.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start: plays the phone's launcher and home screen on the stand-in phone and prints what each
 * screen and widget shows after each step. Run it with: mvn -B -q test -Dtest=HomeScreen
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
	private Application app;
	private ShadowAppWidgetManager home;

	@Test
	public void run() {
		app = RuntimeEnvironment.getApplication();
		// Installing comes before any screen is built, because it resets the phone's static
		// interface sets and flags and swaps in the Wi-Fi service.
		StandInPhone.install(app);
		home = shadowOf(AppWidgetManager.getInstance(app));

		Activity check = Robolectric.buildActivity(TetheringCheckActivity.class).setup().get();
		print("Launcher opens the tethering check", checkScreen(check));
		check.findViewById(R.id.tc_button_go).performClick();
		print("Go pressed", "check screen finishing=" + check.isFinishing() + ", saved pref_key_tethering_enabled="
				+ SharedPreferenceUtils.getBooleanState(app, "pref_key_tethering_enabled"));

		// createWidget gives the id of a widget already placed on the home screen. The configure
		// screen receives that same id through forWidget and answers with it.
		int full = home.createWidget(TetheringWidgetProvider.class, R.layout.main);
		Activity configure = Robolectric.buildActivity(TetheringWidgetConfigure.class, ScreensTest.forWidget(full)).setup().get();
		print("Full widget #" + full + " added", result(configure) + "; " + widgets(full));

		int small = home.createWidget(TetheringWidgetSmallProvider.class, R.layout.main);
		Activity smallConfigure = Robolectric.buildActivity(TetheringWidgetSmallConfigure.class, ScreensTest.forWidget(small))
				.setup().get();
		// Choosing the Wi-Fi holder saves the widget's type at once, so the print shows it before
		// Continue is pressed.
		smallConfigure.findViewById(R.id.ap_wifi_holder).performClick();
		print("Small widget #" + small + " configure screen, Wi-Fi chosen",
				"saved type " + SharedPreferenceUtils.getWidgetState(app, small));
		smallConfigure.findViewById(R.id.bt_continue).performClick();
		print("Continue pressed", result(smallConfigure) + "; " + widgets(full, small));

		// Both widgets act on the phone's one static state, so each tap starts from what the taps
		// before it left.
		tap(full, R.id.btn_tether, "USB button of the full widget tapped", full, small);
		tap(full, R.id.btn_ap_wifi, "Wi-Fi button of the full widget tapped", full, small);
		tap(small, R.id.btn_ap_wifi, "Wi-Fi button of the small widget tapped", full, small);
		tap(full, R.id.btn_tether, "USB button of the full widget tapped", full, small);
	}

	private void tap(int widgetId, int buttonId, String step, int... shown) {
		home.getViewFor(widgetId).findViewById(buttonId).performClick();
		// Idling the main looper lets the broadcasts raised by the click reach their receivers
		// before the widgets are read; without it the print would show the state from before the
		// tap.
		shadowOf(Looper.getMainLooper()).idle();
		print(step, widgets(shown));
	}

	private static void print(String step, String shown) {
		System.out.println("* " + step + "\n    " + shown);
	}

	private String checkScreen(Activity screen) {
		// Lists the entry names of the visible panels, so a screen showing only the settings panel
		// gives "check screen shows: tc_check_settings", followed by the two button labels.
		String shown = "check screen shows:";
		int[] panels = {R.id.tc_welcome, R.id.tc_check_settings, R.id.tc_error};
		for (int panel : panels) {
			if (screen.findViewById(panel).getVisibility() == View.VISIBLE) {
				shown += " " + app.getResources().getResourceEntryName(panel);
			}
		}
		return shown + ", buttons [" + ((TextView) screen.findViewById(R.id.tc_button_cancel)).getText() + "] ["
				+ ((TextView) screen.findViewById(R.id.tc_button_go)).getText() + "]";
	}

	private static String result(Activity screen) {
		ShadowActivity shadow = shadowOf(screen);
		// The widget id reads 0 when the result intent lacks the extra.
		return "configure screen returned " + (shadow.getResultCode() == Activity.RESULT_OK ? "OK" : "CANCELED")
				+ " for widget #" + shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
	}

	private String widgets(int... widgetIds) {
		String shown = "";
		for (int widgetId : widgetIds) {
			View widget = home.getViewFor(widgetId);
			// Every widget after the first starts on a new indented line, so two ids give two
			// lines under the step.
			shown += (shown.isEmpty() ? "" : "\n    ") + "widget #" + widgetId + ":"
					+ button(widget, R.id.btn_tether, R.id.img_tether, R.id.ind_tether, "USB")
					+ button(widget, R.id.btn_ap_wifi, R.id.img_ap_wifi, R.id.ind_ap_wifi, "Wi-Fi hotspot");
		}
		return shown;
	}

	private String button(View widget, int buttonId, int imgId, int indId, String name) {
		// A hidden button adds nothing, so a small widget prints only the button it was configured
		// with.
		if (widget.findViewById(buttonId).getVisibility() != View.VISIBLE) {
			return "";
		}
		return " " + name + " [" + image(widget, imgId) + " / " + image(widget, indId) + "]";
	}

	private String image(View widget, int id) {
		// Prints the drawable's resource entry name rather than its numeric id.
		return app.getResources().getResourceEntryName(WidgetTest.drawableOf(widget.findViewById(id)));
	}
}
