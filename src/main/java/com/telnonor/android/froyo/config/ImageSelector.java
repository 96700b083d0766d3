/*
 * Supplies the gallery on the small-widget setup screen with three preview entries, each pairing a
 * USB icon with the Wi-Fi icon at the same array index. The isUsbSelected flag, set by the setup
 * screen, decides which icon of each pair getView draws, while the two getters return both ids of
 * a position whatever the flag says.
 */
package com.telnonor.android.froyo.config;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telnonor.android.froyo.R;

import java.util.LinkedList;
import java.util.List;

public class ImageSelector {
	public static Integer[] mWifiImageIds = {
		R.drawable.ic_appwidget_settings_ap_wifi_off,
		R.drawable.ic_appwidget_settings_ap_wifi_on,
		R.drawable.ic_appwidget_settings_ap_wifi_unavail
	};
	public static Integer[] mUSBImageIds = {
		R.drawable.ic_appwidget_settings_tether_off,
		R.drawable.ic_appwidget_settings_tether_on,
		R.drawable.ic_appwidget_settings_tether_unavail,
	};
    private Context mContext;
    List<Widget> widgetResources;
    boolean isUsbSelected;

    public ImageSelector(Context c) {
        mContext = c;
        isUsbSelected = false;
        widgetResources = new LinkedList<Widget>();
        // Entries are built index by index, so position 0 pairs the off icons, 1 the on icons and
        // 2 the unavailable icons; the two arrays must keep matching order and length.
        widgetResources.add(new Widget(mUSBImageIds[0], mWifiImageIds[0]));
        widgetResources.add(new Widget(mUSBImageIds[1], mWifiImageIds[1]));
        widgetResources.add(new Widget(mUSBImageIds[2], mWifiImageIds[2]));
    }

    public int getLength() {
        return widgetResources.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	return widgetResources.get(position).getView(mContext, isUsbSelected);
    }
    
    public int getWidgetUsbImage(int position){
    	return widgetResources.get(position).usbImage;
    }

    public int getWidgetApWifiImage(int position){
    	return widgetResources.get(position).wifiImage;
    }

}
