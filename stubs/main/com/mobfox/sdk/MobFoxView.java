package com.mobfox.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view, which no package registry serves: a plain empty view
 * that the configure screen's layout inflates, paused and resumed with the screen. It shows no ads.
 */
public class MobFoxView extends View {

	public MobFoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void pause() {
	}

	public void resume() {
	}
}
