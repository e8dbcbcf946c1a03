/*
 * Stand-in for SlidingMenu (com.slidingmenu.lib), which Maven Central does not serve.
 * Only what the app calls. attachToActivity moves the activity's layout into this view, which
 * takes its place under android.R.id.content, so every view stays findable by id. The left menu
 * and the secondary (right) menu lie over the content and are shown (VISIBLE) when open and
 * hidden (GONE) when closed; there is no drag nor animation.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public static final int SLIDING_CONTENT = 1;

	public interface CanvasTransformer {
		public void transformCanvas(Canvas canvas, float percentOpen);
	}

	private int mMode = LEFT;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private int mBehindOffset;
	private CanvasTransformer mTransformer;
	private Activity mActivity;
	private View mMenu;
	private View mSecondaryMenu;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	/** Nothing to set: with no drag, the menus open and close only from the code's calls. */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = (int) getResources().getDimension(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
	}

	/** The part of the content that stays visible beside an open menu (set before the menus). */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = (int) getResources().getDimension(resId);
	}

	/** Without an opening animation there is nothing to fade. */
	public void setFadeDegree(float degree) {
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
	}

	/**
	 * Takes the activity's layout (the children of android.R.id.content) into this view and puts
	 * this view in its place (the SLIDING_CONTENT style). The activity must have called
	 * setContentView before.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		mActivity = activity;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the left menu with the attached activity's inflater (attachToActivity comes first). */
	public void setMenu(int layoutResId) {
		View menu = LayoutInflater.from(mActivity).inflate(layoutResId, this, false);
		mMenu = replaceMenu(mMenu, menu, Gravity.LEFT);
	}

	public View getMenu() {
		return mMenu;
	}

	/** Replaces the right menu; the new one starts closed. */
	public void setSecondaryMenu(View menu) {
		mSecondaryMenu = replaceMenu(mSecondaryMenu, menu, Gravity.RIGHT);
	}

	private View replaceMenu(View old, View menu, int gravity) {
		if (old != null) removeView(old);
		if (menu.getParent() != null) ((ViewGroup) menu.getParent()).removeView(menu);
		menu.setVisibility(View.GONE);
		// so that touches on an open menu do not reach the content below it
		menu.setClickable(true);
		addView(menu, menuParams(gravity));
		return menu;
	}

	private FrameLayout.LayoutParams menuParams(int gravity) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity);
		if (gravity == Gravity.LEFT) {
			params.rightMargin = mBehindOffset;
		} else {
			params.leftMargin = mBehindOffset;
		}
		return params;
	}

	/** Opens the left menu, or shows the content if a menu is open. */
	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent(animate);
		} else {
			if (mMode != RIGHT) show(mMenu, mSecondaryMenu);
		}
	}

	public void showSecondaryMenu() {
		if (mMode != LEFT) show(mSecondaryMenu, mMenu);
	}

	private void show(View menu, View other) {
		if (menu == null) return;
		if (other != null) other.setVisibility(View.GONE);
		menu.setVisibility(View.VISIBLE);
		invalidate();
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		if (mMenu != null) mMenu.setVisibility(View.GONE);
		if (mSecondaryMenu != null) mSecondaryMenu.setVisibility(View.GONE);
		invalidate();
	}

	public boolean isMenuShowing() {
		return (mMenu != null && mMenu.getVisibility() == View.VISIBLE)
				|| (mSecondaryMenu != null && mSecondaryMenu.getVisibility() == View.VISIBLE);
	}

	/** An open menu is fully open, so the transformer gets 1. */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (mTransformer != null && (child == mMenu || child == mSecondaryMenu)) {
			int save = canvas.save();
			canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			mTransformer.transformCanvas(canvas, 1f);
			boolean res = super.drawChild(canvas, child, drawingTime);
			canvas.restoreToCount(save);
			return res;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	/** The shadow falls on the content at the inner edge of the open menu. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadowDrawable == null || mShadowWidth <= 0) return;
		if (mMenu != null && mMenu.getVisibility() == View.VISIBLE) {
			mShadowDrawable.setBounds(mMenu.getRight(), 0, mMenu.getRight() + mShadowWidth, getHeight());
			mShadowDrawable.draw(canvas);
		} else if (mSecondaryMenu != null && mSecondaryMenu.getVisibility() == View.VISIBLE) {
			mShadowDrawable.setBounds(mSecondaryMenu.getLeft() - mShadowWidth, 0,
					mSecondaryMenu.getLeft(), getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
