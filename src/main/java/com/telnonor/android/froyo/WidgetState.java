/*
 * Which buttons a widget shows: USB only, Wi-Fi only, or both.
 */
package com.telnonor.android.froyo;

public enum WidgetState {
    USB,
    WIFI,
    BOTH;
}
