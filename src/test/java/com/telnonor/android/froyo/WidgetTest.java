/*
 * Tests the full home-screen widget against the StandInPhone. setUp installs a fresh phone and
 * places one full widget, whose view assertUsb and assertWifi read from the widget manager's
 * shadow. tap and broadcast both idle the main looper after acting, so receivers have run before
 * anything is checked. tetherStateChanged builds by hand a broadcast with the same action and
 * extras StandInPhone sends. assertShows compares a ViewState's image and indicator resource ids
 * with the drawables shown; drawableOf is also used by ScreensTest and HomeScreen.
 */
package com.telnonor.android.froyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.telnonor.android.froyo.config.TetheringWidgetSmallConfigure;
import com.telnonor.android.froyo.phone.StandInPhone;
import com.telnonor.android.froyo.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 1 to 5: the widgets on the stand-in phone. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private Application app;
	private ShadowAppWidgetManager widgets;
	private int widgetId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		StandInPhone.install(app);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		widgetId = widgets.createWidget(TetheringWidgetProvider.class, R.layout.main);
	}

	/** The image and indicator that the widget's view shows for one button, as a ViewState. */
	static void assertShows(ViewState expected, View widget, int imgId, int indId) {
		assertEquals(expected.imgResourceId, drawableOf(widget.findViewById(imgId)));
		assertEquals(expected.indResourceId, drawableOf(widget.findViewById(indId)));
	}

	/** The drawable resource that an ImageView shows. */
	static int drawableOf(View image) {
		// The cast throws ClassCastException for a view that is not an ImageView, so callers pass
		// the image ids, not the button ids.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private void assertUsb(ViewState expected) {
		assertShows(expected, widgets.getViewFor(widgetId), R.id.img_tether, R.id.ind_tether);
	}

	private void assertWifi(ViewState expected) {
		assertShows(expected, widgets.getViewFor(widgetId), R.id.img_ap_wifi, R.id.ind_ap_wifi);
	}

	private void tap(int buttonId) {
		widgets.getViewFor(widgetId).findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tetherStateChanged(String[] available, String[] active, String[] errored) {
		// The extras are ArrayLists under the same names StandInPhone uses for its own broadcast.
		broadcast(new Intent("android.net.conn.TETHER_STATE_CHANGED")
				.putStringArrayListExtra("availableArray", new ArrayList<String>(Arrays.asList(available)))
				.putStringArrayListExtra("activeArray", new ArrayList<String>(Arrays.asList(active)))
				.putStringArrayListExtra("erroredArray", new ArrayList<String>(Arrays.asList(errored))));
	}

	@Test
	public void fullWidgetShowsBothButtonsWithThePhoneState() {
		View widget = widgets.getViewFor(widgetId);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.btn_tether).getVisibility());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.btn_ap_wifi).getVisibility());
		// install leaves usb0 available and the hotspot off, so both buttons start as available.
		assertUsb(ViewState.USB_AVAILABLE);
		assertWifi(ViewState.WIFI_AVAILABLE);
	}

	@Test
	public void usbButtonTogglesTethering() {
		tap(R.id.btn_tether);
		assertUsb(ViewState.USB_ACTIVE);
		assertEquals(USBState.STATE_TETHERED, USBViewHelper.getTetherState(app));

		// A second tap untethers, moving usb0 back to available.
		tap(R.id.btn_tether);
		assertUsb(ViewState.USB_AVAILABLE);
		assertEquals(USBState.STATE_AVAILABLE, USBViewHelper.getTetherState(app));

		// The failing tether removes usb0 from the available set and marks it errored, so USB
		// reads unavailable.
		StandInPhone.failNextCall();
		tap(R.id.btn_tether);
		assertUsb(ViewState.USB_UNAVAILABLE);
	}

	@Test
	public void wifiButtonTogglesTheHotspotAndRestoresWifi() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts on so the test can check it is turned off for the hotspot and remembered
		// under wifi_saved_state.
		wifi.setWifiEnabled(true);

		tap(R.id.btn_ap_wifi);
		assertWifi(ViewState.WIFI_ACTIVE);
		assertFalse(wifi.isWifiEnabled());
		assertTrue(SharedPreferenceUtils.getBooleanState(app, "wifi_saved_state"));

		// Stopping the hotspot turns Wi-Fi back on because the saved state was true.
		tap(R.id.btn_ap_wifi);
		assertWifi(ViewState.WIFI_AVAILABLE);
		assertTrue(wifi.isWifiEnabled());

		// Wi-Fi that was off stays off when the hotspot stops.
		wifi.setWifiEnabled(false);
		tap(R.id.btn_ap_wifi);
		tap(R.id.btn_ap_wifi);
		assertFalse(wifi.isWifiEnabled());

		// A failing hotspot call returns false and broadcasts state 4, which the table in
		// wifiImageFollowsHotspotBroadcasts pairs with WIFI_UNAVAILABLE.
		StandInPhone.failNextCall();
		tap(R.id.btn_ap_wifi);
		assertWifi(ViewState.WIFI_UNAVAILABLE);
	}

	@Test
	public void wifiImageFollowsHotspotBroadcasts() {
		// Each pair is a wifi_state value and the ViewState it must show. The order moves through
		// enabling, on, disabling and off, so every broadcast changes the image before failure is
		// tried.
		Object[][] stateToView = {{2, ViewState.WIFI_ENABLING}, {3, ViewState.WIFI_ACTIVE},
				{0, ViewState.WIFI_DISABLING}, {1, ViewState.WIFI_AVAILABLE}, {4, ViewState.WIFI_UNAVAILABLE}};
		for (Object[] pair : stateToView) {
			broadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", (Integer) pair[0]));
			assertWifi((ViewState) pair[1]);
		}
	}

	@Test
	public void usbImageFollowsTetherBroadcasts() {
		String[] none = {};
		String[] usb = {StandInPhone.USB_IFACE};
		// Traced against the lists: usb0 active shows active, errored shows unavailable, available
		// shows available, and no lists at all show unavailable.
		tetherStateChanged(none, usb, none);
		assertUsb(ViewState.USB_ACTIVE);
		tetherStateChanged(none, none, usb);
		assertUsb(ViewState.USB_UNAVAILABLE);
		tetherStateChanged(usb, none, none);
		assertUsb(ViewState.USB_AVAILABLE);
		tetherStateChanged(none, none, none);
		assertUsb(ViewState.USB_UNAVAILABLE);
		// USB storage shared with a computer leaves the button as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
		tetherStateChanged(none, none, none);
		assertUsb(ViewState.USB_AVAILABLE);
		// Only the USB interfaces count: an active hotspot leaves USB unavailable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tetherStateChanged(none, new String[] {StandInPhone.WIFI_IFACE}, none);
		assertUsb(ViewState.USB_UNAVAILABLE);
	}

	/** Adds a small widget through its configure screen, choosing the holder given, and returns its view. */
	private View addSmallWidget(int holderId) {
		int small = widgets.createWidget(TetheringWidgetSmallProvider.class, R.layout.main);
		Activity configure = Robolectric.buildActivity(TetheringWidgetSmallConfigure.class,
				ScreensTest.forWidget(small)).setup().get();
		// The holder click saves the type before Continue draws the widget, so the widget comes up
		// with only the chosen button.
		configure.findViewById(holderId).performClick();
		configure.findViewById(R.id.bt_continue).performClick();
		return widgets.getViewFor(small);
	}

	/** Checks that a widget shows one button, taps it and idles the phone. */
	private static void assertOnlyAndTap(View widget, int shown, int hidden) {
		assertEquals(View.VISIBLE, widget.findViewById(shown).getVisibility());
		assertEquals(View.GONE, widget.findViewById(hidden).getVisibility());
		widget.findViewById(shown).performClick();
		// Idling lets the tap's broadcasts redraw the widget before the caller checks its images.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void smallWidgetShowsOnlyItsChosenButton() {
		View wifiOnly = addSmallWidget(R.id.ap_wifi_holder);
		assertOnlyAndTap(wifiOnly, R.id.btn_ap_wifi, R.id.btn_tether);
		assertShows(ViewState.WIFI_ACTIVE, wifiOnly, R.id.img_ap_wifi, R.id.ind_ap_wifi);

		// This tap starts from a phone whose hotspot the Wi-Fi widget's tap turned on, because all
		// widgets share the phone's static state.
		View usbOnly = addSmallWidget(R.id.usb_holder);
		assertOnlyAndTap(usbOnly, R.id.btn_tether, R.id.btn_ap_wifi);
		assertShows(ViewState.USB_ACTIVE, usbOnly, R.id.img_tether, R.id.ind_tether);
		// The full widget beside them keeps both buttons.
		assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById(R.id.btn_ap_wifi).getVisibility());
	}
}
