/*
 * Maps each display state of the USB and Wi-Fi buttons to two drawable resource ids, the button
 * icon and the indicator strip beneath it. USB states use the _l indicator drawables and Wi-Fi
 * states the _r ones, except WIFI_UNAVAILABLE, which uses the plain off indicator.
 */
package com.telnonor.android.froyo;

enum ViewState {
    USB_UNAVAILABLE
    (R.drawable.ic_appwidget_settings_tether_unavail, R.drawable.appwidget_settings_ind_off_l),
    USB_ACTIVE                                    
    (R.drawable.ic_appwidget_settings_tether_on, R.drawable.appwidget_settings_ind_on_l),
    USB_AVAILABLE                                 
    (R.drawable.ic_appwidget_settings_tether_off, R.drawable.appwidget_settings_ind_mid_l),
    WIFI_ENABLING                                 
    (R.drawable.ic_appwidget_settings_ap_wifi_off, R.drawable.appwidget_settings_ind_mid_r),
    WIFI_ACTIVE                                   
    (R.drawable.ic_appwidget_settings_ap_wifi_on, R.drawable.appwidget_settings_ind_on_r),
    /**
     * While disabling, the icon still shows the on image and only the indicator drops to the mid
     * drawable; WIFI_ENABLING does the reverse by keeping the off icon.
     */
    WIFI_DISABLING                                 
    (R.drawable.ic_appwidget_settings_ap_wifi_on, R.drawable.appwidget_settings_ind_mid_r),
    WIFI_AVAILABLE                                
    (R.drawable.ic_appwidget_settings_ap_wifi_off, R.drawable.appwidget_settings_ind_off_r),
    WIFI_UNAVAILABLE                                
    (R.drawable.ic_appwidget_settings_ap_wifi_unavail, R.drawable.appwidget_settings_ind_off);
    
    public int imgResourceId;
    public int indResourceId;
    
    ViewState(int imgResourceId, int indResourceId) {
        this.imgResourceId = imgResourceId;
        this.indResourceId = indResourceId;
    }
}
