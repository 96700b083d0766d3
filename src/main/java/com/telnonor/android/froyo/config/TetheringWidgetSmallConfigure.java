/*
 * Setup screen for the small widget, where the user picks whether it shows the USB or the Wi-Fi AP
 * button. onCreate reads the widget id and builds the UI only if tethering can be queried;
 * otherwise doCheckEnabled's dialog ends the activity. Tapping a holder stores the choice in the
 * widget's preferences and switches the gallery previews between USB and Wi-Fi icons, and tapping
 * a gallery item copies that item's icon pair into the two preview images. Continue redraws every
 * widget so the stored choice takes effect, then returns RESULT_OK.
 */
package com.telnonor.android.froyo.config;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telnonor.android.froyo.ApWifiViewHelper;
import com.telnonor.android.froyo.R;
import com.telnonor.android.froyo.USBState;
import com.telnonor.android.froyo.utils.SharedPreferenceUtils;
import com.telnonor.android.froyo.utils.TetheringWidgetUtils;
import com.mobfox.sdk.MobFoxView;

public class TetheringWidgetSmallConfigure extends Activity {
	/**
	 * These values are written to preferences through updateSharedPrefs; setTypeSelected treats
	 * any value other than TYPE_USB as Wi-Fi.
	 */
	public static final int TYPE_USB = 0;
	public static final int TYPE_AP_WIFI = 1;
	
	private ImageView mImgTether;
	private ImageView mImgApWifi;
	private View mUSBHolder;
	private View mApWifiHolder;
	private ImageSelector mSelector;
	private Button mContinueButton;
	private ImageAdapter mImageAdapter;
	/**
	 * Also picks the preference file setTypeSelected writes to: a positive id gets its own file,
	 * while -1 falls back to the app-wide file.
	 */
	private int mAppWidgetId = -1;
	private MobFoxView mfv;
	
	private OnClickListener mContinueButtonListener = new OnClickListener() {
		public void onClick(View v) {
			TetheringWidgetUtils.updateAllUsbWidgets(getApplicationContext(), USBState.STATE_UNCHANGED);
			TetheringWidgetUtils.updateAllWifiWidgets(getApplicationContext(), ApWifiViewHelper.STATE_UNCHANGED);
			// Redrawing before finishing makes the newly placed widget appear with the choice
			// already stored.
			TetheringWidgetConfigure.returnResult(RESULT_OK, TetheringWidgetSmallConfigure.this, mAppWidgetId);
		}
	};
	
	private OnItemClickListener galleryItemSelectedListener = new OnItemClickListener(){

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Both previews follow the tapped position regardless of which type is currently
			// selected.
			mImgTether.setImageResource(mSelector.getWidgetUsbImage(position));
			mImgApWifi.setImageResource(mSelector.getWidgetApWifiImage(position));
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent launchIntent = getIntent();
		Bundle extras = launchIntent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		// When this is false the layout is never set, so the view fields stay null and only the
		// alert is visible.
		if (TetheringWidgetConfigure.doCheckEnabled(this, mAppWidgetId)) {			
			setContentView(R.layout.small_widget_config);
			
			mImgTether = (ImageView) findViewById(R.id.img_tether);
			mImgApWifi = (ImageView) findViewById(R.id.img_ap_wifi);
			
			Gallery g = (Gallery) findViewById(R.id.gallery);
			mSelector = new ImageSelector(this);
			mImageAdapter = new ImageAdapter(mSelector);
			g.setAdapter(mImageAdapter);
			g.setOnItemClickListener(galleryItemSelectedListener);
			
			mContinueButton = (Button) findViewById(R.id.bt_continue);
			mContinueButton.setOnClickListener(mContinueButtonListener);
			
			mUSBHolder = findViewById(R.id.usb_holder);
			mApWifiHolder = findViewById(R.id.ap_wifi_holder);
			mUSBHolder.setOnClickListener(usbHolderListener );
			mApWifiHolder.setOnClickListener(apWifiHolderListener );
			// Must run after the selector and adapter exist, since setTypeSelected writes to both;
			// it also stores USB as the choice when the user presses Continue without tapping a
			// holder.
			setTypeSelected(TYPE_USB);
			
			mfv=(MobFoxView)findViewById(R.id.mobFoxView);
		   
		}

	}
	
	private void setTypeSelected(int selectedType){
		// Written on every tap, so the preference already holds the latest choice by the time
		// Continue redraws the widgets.
		SharedPreferenceUtils.updateSharedPrefs(this, selectedType, mAppWidgetId);
		switch(selectedType){
			case TYPE_USB:
				mUSBHolder.setBackgroundResource(R.drawable.frame_gallery_thumb_selected);
				mApWifiHolder.setBackgroundResource(R.drawable.frame_gallery_thumb);
				mSelector.isUsbSelected = true;
				break;
			default:
				mUSBHolder.setBackgroundResource(R.drawable.frame_gallery_thumb);
				mApWifiHolder.setBackgroundResource(R.drawable.frame_gallery_thumb_selected);
				mSelector.isUsbSelected = false;
				break;
		}
		// Makes the gallery rebuild its items so Widget.getView draws the icon set matching the
		// new isUsbSelected value.
		mImageAdapter.notifyDataSetChanged();
	}
	
	private OnClickListener usbHolderListener = new OnClickListener(){
		public void onClick(View v) {
			setTypeSelected(TYPE_USB);
		}
	};
	
	private OnClickListener apWifiHolderListener = new OnClickListener(){
		public void onClick(View v) {
			setTypeSelected(TYPE_AP_WIFI);
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// the ad view only exists when tethering was available in onCreate
		if (mfv != null) {
			mfv.pause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mfv != null) {
			mfv.resume();
		}
	}
}
