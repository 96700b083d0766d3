package com.telnonor.android.froyo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.telnonor.android.froyo.phone.StandInPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private Application app;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		StandInPhone.install(app);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	private static int image(View widget, int id) {
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void fullWidgetShowsBothButtons() {
		int id = widgets.createWidget(TetheringWidgetProvider.class, R.layout.main);
		View v = widgets.getViewFor(id);
		assertEquals(ViewState.USB_AVAILABLE.imgResourceId, image(v, R.id.img_tether));
		assertEquals(ViewState.WIFI_AVAILABLE.imgResourceId, image(v, R.id.img_ap_wifi));
		v.findViewById(R.id.btn_tether).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		v = widgets.getViewFor(id);
		assertEquals(ViewState.USB_ACTIVE.imgResourceId, image(v, R.id.img_tether));
	}
}
