/*
 * Holds one gallery entry's USB and Wi-Fi icon ids; getView builds a fresh ImageView on the widget
 * background showing whichever icon the flag selects.
 */
package com.telnonor.android.froyo.config;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telnonor.android.froyo.R;

public class Widget{
	int wifiImage;
	int usbImage;
	public Widget(int usbImageResourceId, int wifiImageResourceId){
		usbImage = usbImageResourceId;
		wifiImage = wifiImageResourceId;
	}
	
	public View getView(Context context, boolean isUsbSelected){
		ImageView i = new ImageView(context);
        i.setImageResource(isUsbSelected ? usbImage:wifiImage);
        i.setBackgroundResource(R.drawable.appwidget_bg);
        return i;
	}
}
