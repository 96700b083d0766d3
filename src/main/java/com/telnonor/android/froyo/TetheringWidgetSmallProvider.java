/*
 * Reuses TetheringWidgetProvider unchanged under its own class name.
 */
package com.telnonor.android.froyo;

public class TetheringWidgetSmallProvider extends TetheringWidgetProvider {
	
	
}
