/*
 * Screen that records whether tethering is available. It opens on the settings check panel. The
 * confirm button tests availability and stores the result under ENABLED_KEY, then either finishes
 * or switches to the error panel. setState is the only place where panel visibility and the cancel
 * text change, and the USB icon toggles tethering directly.
 */
package com.telnonor.android.froyo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnonor.android.froyo.utils.SharedPreferenceUtils;
import com.telnonor.android.froyo.utils.TetheringWidgetUtils;

public class TetheringCheckActivity extends Activity {

	public enum State {
		WELCOME,
		CHECK_CONNECTION,
		ERROR;
	}
	
	private TextView 
		mCancelButton,
		mConfirmButton;
	
	private State mState;
	
	private View 
		mTCWelcome,
		mTCError,
		mTCCheckSettings,
		mUSBButton;
		
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tethering_check);
        
        mCancelButton = (TextView) findViewById(R.id.tc_button_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
				
			}
		});
        
        
        mConfirmButton = (TextView) findViewById(R.id.tc_button_go);
        mConfirmButton.setOnClickListener(mGoButtonClickListener);
        
        mTCWelcome = findViewById(R.id.tc_welcome);
        
        mUSBButton = findViewById(R.id.img_tether);        
        mUSBButton.setOnClickListener(mUSBButtonListener);
        
        
        mTCError = findViewById(R.id.tc_error);
        mTCCheckSettings = findViewById(R.id.tc_check_settings);
        
        // All panels and buttons must be looked up before this call, since setState touches each
        // of them.
        setState(State.CHECK_CONNECTION);

	}
	
	/**
	 * Field initializers run before onCreate, so this listener already exists when it is attached.
	 */
	private View.OnClickListener mUSBButtonListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			USBViewHelper.toggleTether(TetheringCheckActivity.this);
		}
	};
	private View.OnClickListener mGoButtonClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			boolean active = TetheringWidgetUtils.isTetheringAvailable(TetheringCheckActivity.this);
			// The result is stored even when false, so a failed check clears any earlier enabled
			// flag.
			SharedPreferenceUtils.setBooleanState(TetheringCheckActivity.this, SharedPreferenceUtils.ENABLED_KEY, active);
			if (!active) {
				setState(State.ERROR);
			} else {
				finish();
			}
		}
	};
	
	
	
	/**
	 * Each state shows exactly one of the three panels and hides the other two.
	 */
	private void setState(State state) {
		this.mState = state;
		
		switch (mState) {
		
			case WELCOME: {
				mTCWelcome.setVisibility(View.VISIBLE);
				mTCError.setVisibility(View.GONE);
				mTCCheckSettings.setVisibility(View.GONE);
				
				mCancelButton.setText(getString(R.string.cancel_button));
				break;
			}
			case CHECK_CONNECTION: {
				mTCWelcome.setVisibility(View.GONE);
				mTCError.setVisibility(View.GONE);
				mTCCheckSettings.setVisibility(View.VISIBLE);
				mCancelButton.setText(getString(R.string.cancel_button));
				break;
			}
			
			case ERROR:{
				mTCWelcome.setVisibility(View.GONE);
				mTCError.setVisibility(View.VISIBLE);
				mTCCheckSettings.setVisibility(View.GONE);
				// Only the error panel relabels the cancel button, which still just finishes the
				// activity.
				mCancelButton.setText(getString(R.string.dismiss_button));
			}
		}
	}
	
	

}
