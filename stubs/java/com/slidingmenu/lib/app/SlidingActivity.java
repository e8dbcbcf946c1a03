/*
 * Stand-in for SlidingActivity of SlidingMenu (com.slidingmenu.lib.app), which Maven Central does
 * not serve. Only toggle(), the one member the app calls: an Activity whose layout is attached to
 * a SlidingMenu once onCreate has set it, and toggle() opens or closes that menu.
 */
package com.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends Activity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}
}
