/*
 * Tests the two widget configure screens and the tethering check screen on the StandInPhone. setUp
 * reinstalls the phone before every test, so a flag one test sets, such as tethering unsupported,
 * does not leak into the next. It also keeps the widget manager's shadow for creating widgets and
 * reading their views. Each configure test launches its screen with the intent from forWidget and
 * ends in assertResult, which checks what the home screen gets back. backgroundId and
 * WidgetTest.drawableOf tell which drawable resources the views were built from.
 */
package com.telnonor.android.froyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.telnonor.android.froyo.config.TetheringWidgetConfigure;
import com.telnonor.android.froyo.config.TetheringWidgetSmallConfigure;
import com.telnonor.android.froyo.phone.StandInPhone;
import com.telnonor.android.froyo.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Jobs 6 to 8: the two configure screens and the tethering check screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Application app;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		StandInPhone.install(app);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/** The intent that the home screen starts a configure screen with. */
	static Intent forWidget(int widgetId) {
		return new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	}

	private static void assertResult(int code, int widgetId, Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(code, shadow.getResultCode());
		// getIntExtra falls back to 0, so a result without the widget id fails for any widget but
		// 0.
		assertEquals(widgetId, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}

	private static int backgroundId(View view) {
		// Reads the drawable resource the view's background was created from, so a selected and an
		// unselected holder compare as two resource ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void smallConfigureClosesWithAnAlertWhenTetheringIsUnsupported() {
		// Tethering is switched off before the screen is built, so every lifecycle step of the
		// screen sees a phone without it.
		StandInPhone.setTetheringSupported(false);
		ActivityController<TetheringWidgetSmallConfigure> screen = Robolectric.buildActivity(
				TetheringWidgetSmallConfigure.class, forWidget(7)).setup();
		// The pause and resume pass runs the screen's resume a second time before the latest
		// dialog is taken.
		screen.pause().resume();
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.alert_not_available), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// The button's handling is queued on the main looper; idling runs it so the screen has
		// finished before its result is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Widget 7 was never created; the screen only has to hand the id back with the cancel.
		assertResult(Activity.RESULT_CANCELED, 7, screen.get());
	}

	@Test
	public void smallConfigureSavesTheChosenTypeAndShowsTheChosenImages() {
		int widgetId = widgets.createWidget(TetheringWidgetSmallProvider.class, R.layout.main);
		ActivityController<TetheringWidgetSmallConfigure> screen = Robolectric.buildActivity(
				TetheringWidgetSmallConfigure.class, forWidget(widgetId)).setup();
		Activity activity = screen.get();
		View usbHolder = activity.findViewById(R.id.usb_holder);
		View wifiHolder = activity.findViewById(R.id.ap_wifi_holder);
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
		// Before any choice, setup has already saved USB as the widget's type and marked the USB
		// holder as selected.
		assertEquals(WidgetState.USB, SharedPreferenceUtils.getWidgetState(app, widgetId));
		assertEquals(R.drawable.frame_gallery_thumb_selected, backgroundId(usbHolder));
		assertEquals(R.drawable.ic_appwidget_settings_tether_off,
				WidgetTest.drawableOf(gallery.getAdapter().getView(0, null, gallery)));

		wifiHolder.performClick();
		assertEquals(WidgetState.WIFI, SharedPreferenceUtils.getWidgetState(app, widgetId));
		assertEquals(R.drawable.frame_gallery_thumb_selected, backgroundId(wifiHolder));
		assertEquals(R.drawable.frame_gallery_thumb, backgroundId(usbHolder));
		// With Wi-Fi chosen the gallery offers three image sets, and the view at position 2 is the
		// unavailable hotspot image.
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(R.drawable.ic_appwidget_settings_ap_wifi_unavail,
				WidgetTest.drawableOf(gallery.getAdapter().getView(2, null, gallery)));

		// Picking image set 1 redraws the preview, so both preview images show their on drawables.
		gallery.performItemClick(null, 1, 1);
		assertEquals(R.drawable.ic_appwidget_settings_tether_on,
				WidgetTest.drawableOf(activity.findViewById(R.id.img_tether)));
		assertEquals(R.drawable.ic_appwidget_settings_ap_wifi_on,
				WidgetTest.drawableOf(activity.findViewById(R.id.img_ap_wifi)));

		// A pause and resume before Continue checks that the choice survives the screen being
		// paused.
		screen.pause().resume();
		activity.findViewById(R.id.bt_continue).performClick();
		assertResult(Activity.RESULT_OK, widgetId, activity);
		// The widget was saved as Wi-Fi, so its USB button is gone.
		assertEquals(View.GONE, widgets.getViewFor(widgetId).findViewById(R.id.btn_tether).getVisibility());
	}

	@Test
	public void fullConfigureReturnsAtOnceAndDrawsTheWidget() {
		int widgetId = widgets.createWidget(TetheringWidgetProvider.class, R.layout.main);
		Activity screen = Robolectric.buildActivity(TetheringWidgetConfigure.class, forWidget(widgetId)).setup().get();
		// The full configure screen finishes with OK during setup, with no input from the user.
		assertResult(Activity.RESULT_OK, widgetId, screen);
		View widget = widgets.getViewFor(widgetId);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.btn_tether).getVisibility());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.btn_ap_wifi).getVisibility());
	}

	@Test
	public void checkScreenChecksTetheringAndTogglesUsb() {
		Activity screen = Robolectric.buildActivity(TetheringCheckActivity.class).setup().get();
		// On the default phone only the check-settings panel is visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tc_check_settings).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.tc_welcome).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.tc_error).getVisibility());

		screen.findViewById(R.id.img_tether).performClick();
		// Tapping the image tethers USB through StandInPhone, moving usb0 from available to
		// tethered.
		assertEquals(USBState.STATE_TETHERED, USBViewHelper.getTetherState(app));

		screen.findViewById(R.id.tc_button_go).performClick();
		// Go saves the tethering preference as true and closes the screen, with the error panel
		// still hidden.
		assertTrue(SharedPreferenceUtils.getBooleanState(app, "pref_key_tethering_enabled"));
		assertEquals(View.GONE, screen.findViewById(R.id.tc_error).getVisibility());
		assertTrue(screen.isFinishing());

		// A second screen checks that Cancel closes it as well.
		Activity cancelled = Robolectric.buildActivity(TetheringCheckActivity.class).setup().get();
		cancelled.findViewById(R.id.tc_button_cancel).performClick();
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void checkScreenShowsTheErrorPanelWithoutTethering() {
		StandInPhone.setTetheringSupported(false);
		// The preference starts true so the test shows that Go clears it when the phone has no
		// tethering.
		SharedPreferenceUtils.setBooleanState(app, "pref_key_tethering_enabled", true);
		Activity screen = Robolectric.buildActivity(TetheringCheckActivity.class).setup().get();
		screen.findViewById(R.id.tc_button_go).performClick();
		assertFalse(SharedPreferenceUtils.getBooleanState(app, "pref_key_tethering_enabled"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tc_error).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.tc_check_settings).getVisibility());
		// Instead of closing, the screen shows the error panel and relabels Cancel with the
		// dismiss text.
		assertEquals(app.getString(R.string.dismiss_button),
				((TextView) screen.findViewById(R.id.tc_button_cancel)).getText().toString());
		assertFalse(screen.isFinishing());
	}
}
