/*
 * Builds a popup menu at the bottom of the screen. The menu is a table of CustomMenuItem cells,
 * laid out as a vertical list or as a full-width grid. Call setMenuItems while the menu is hidden,
 * then call show(View), which sizes the rows from the current screen orientation and fills the
 * table. A click on a cell reports the item to the OnMenuItemSelectedListener and may call hide().
 * hide() dismisses the popup and drops it, so the next show() builds it again. show, hide and
 * setMenuItems are synchronized on the same instance.
 */
package com.garsanor.renfecercanias.auxclass;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.daltetra.garsanor.R;

import java.util.ArrayList;

/*
 * Clase que se encarga de pintar el menu ergonomico
 */

public class CustomMenu {	
	/**
	 * Callback that receives the item of the clicked cell.
	 */
	public interface OnMenuItemSelectedListener {
		public void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private OnMenuItemSelectedListener		mListener 			= null;
	private Context 						mContext			= null;
	private LayoutInflater					mLayoutInflater		= null;
	private PopupWindow						mPopupWindow		= null;
	private boolean							mIsShowing			= false;
	/**
	 * When true, a click on a cell also calls hide() after the listener runs.
	 */
	private boolean							mHideOnSelect		= true;
	private ArrayList<CustomMenuItem>		mMenuItems;
	private int								mRows				= 0;
	/**
	 * Both per-line counts must be positive; with zero, show() divides by zero once there is at
	 * least one item.
	 */
	private int								mItemsPerLineInPortraitOrientation = 1;	// build as vertical list
	private int								mItemsPerLineInLandscapeOrientation = 6;
	
	// Menu activo
	private int _menuActual = 0;
	/**
	 * The cell whose item id equals this value is drawn in the selected state.
	 */
	private int _elementoSeleccionado = 0;
	
	public CustomMenu(Context applicationContext, OnMenuItemSelectedListener listener, LayoutInflater lo) {
		mListener = listener;
		mMenuItems = new ArrayList<CustomMenuItem>();
		mContext = applicationContext;
		mLayoutInflater = lo;
	}

	public boolean isShowing() {
		return mIsShowing;
	}

	public void setHideOnSelect(boolean doHideOnSelect) {
		mHideOnSelect = doHideOnSelect;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		mItemsPerLineInPortraitOrientation = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		mItemsPerLineInLandscapeOrientation = count;
	}

	/**
	 * Refused while the menu is showing; mIsShowing stays true after show() until hide() is
	 * called.
	 */
	public synchronized void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception {
		if(mIsShowing) {
			throw new Exception("Menu list may not be modified while menu is displayed.");
		}
			
		mMenuItems = items;
	}
	
	@SuppressWarnings("deprecation")
	public synchronized void show(View v) {
		boolean isLandscape = false;
		// Set before any checks, so the menu counts as showing even when no popup is built, for
		// example with an empty list.
		mIsShowing = true;
		
		final int itemCount = mMenuItems.size();
		// An existing popup is never rebuilt; hide() must run first to set mPopupWindow back to
		// null.
		if(itemCount >= 1 && mPopupWindow == null) {
			WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		    Display display = wm.getDefaultDisplay();
		    if(display.getWidth() > display.getHeight()) {
		    	isLandscape = true;
		    }

		    int itemsPerLine = mItemsPerLineInPortraitOrientation;
		    if(isLandscape) {
		    	itemsPerLine = mItemsPerLineInLandscapeOrientation;
		    }
		    
			// Rows are the ceiling of items divided by items per line; for example, 7 items at 6
			// per line gives 7/6 = 1 plus 1 for the remainder, so 2 rows.
			if(itemCount < itemsPerLine) {
				mRows = 1;
			} else {
				mRows = itemCount / itemsPerLine;
				if(itemCount % itemsPerLine != 0) {
					mRows++;
				}
			}

			// Lista vertical
			if(mItemsPerLineInPortraitOrientation == 1){
				View mView = mLayoutInflater.inflate(R.layout.inflater_option_mas_menu, null);
				mPopupWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
				mPopupWindow.setAnimationStyle(R.style.Menu);
				// The popup is shown first and its table is filled afterwards, through the same
				// view reference.
				mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				
				TableLayout table = (TableLayout)mView.findViewById(R.id.custom_menu_table);	
				table.removeAllViews();
				for(int i = 0; i < mRows; i++) {
					TableRow row = new TableRow(mContext);
					WindowManager.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					row.setLayoutParams(params);
					
					for(int j = 0; j < itemsPerLine; j++) {
						// Skips the empty slots of a partial last row; for example, with 7 items
						// in rows of 6, the second row only has index 6.
						if((i * itemsPerLine + j) < itemCount){
							final CustomMenuItem cmi = mMenuItems.get(i * itemsPerLine + j);
							LinearLayout itemLayout = (LinearLayout)mLayoutInflater.inflate(R.layout.custom_mas_menu_item, null);

							if(cmi.getId() == _elementoSeleccionado) {
								itemLayout.setSelected(true);
							} else {
								itemLayout.setSelected(false);
							}
							
							TextView tv = (TextView)itemLayout.findViewById(R.id.custom_menu_item_caption);
							tv.setSelected(true);
							tv.setText(cmi.getCaption());
							
							ImageView iv = (ImageView) itemLayout.findViewById(R.id.custom_menu_item_icon); 
							iv.setImageResource(cmi.getImageResourceId());
							
							// The click passes the item captured for this cell to the listener
							// before any hide() call.
							itemLayout.setOnClickListener( new View.OnClickListener() {
								public void onClick(View v) {
									mListener.MenuItemSelectedEvent(cmi);
									if(mHideOnSelect) {
										hide();
									}
								}
							});
							row.addView(itemLayout);
						}
					}
					table.addView(row);
				}
			}else{
				View mView = mLayoutInflater.inflate(R.layout.inflater_option_menu, null);
				mPopupWindow = new PopupWindow(mView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, false);
				
				mPopupWindow.setAnimationStyle(R.style.Menu);
				// Sets the width explicitly to the display width, so the grid spans the screen.
				mPopupWindow.setWidth(display.getWidth());
				mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				
				TableLayout table = (TableLayout)mView.findViewById(R.id.custom_menu_table);	
				table.removeAllViews();
				for(int i = 0; i < mRows; i++) {
					TableRow row = new TableRow(mContext);
					WindowManager.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					row.setLayoutParams(params);
					
					for(int j = 0; j < itemsPerLine; j++) {
						if((i * itemsPerLine + j) < itemCount){
							final CustomMenuItem cmi = mMenuItems.get(i * itemsPerLine + j);
							LinearLayout itemLayout = (LinearLayout)mLayoutInflater.inflate(R.layout.custom_menu_item, null);

							if(cmi.getId() == _elementoSeleccionado) {
								itemLayout.setSelected(true);
							} else {
								itemLayout.setSelected(false);
							}
							
							TextView tv = (TextView)itemLayout.findViewById(R.id.custom_menu_item_caption);
							tv.setText(cmi.getCaption());
							tv.setSelected(true);
							
							ImageView iv = (ImageView) itemLayout.findViewById(R.id.custom_menu_item_icon); 
							iv.setImageResource(cmi.getImageResourceId());
							
							itemLayout.setOnClickListener( new View.OnClickListener() {
								public void onClick(View v) {
									mListener.MenuItemSelectedEvent(cmi);
									if(mHideOnSelect) {
										hide();
									}
								}
							});
							
							// Each cell gets width 0 and weight 5. Because all weights are equal,
							// the cells in a row share its width evenly.
							TableRow.LayoutParams paramsLinear = new TableRow.LayoutParams(0, LayoutParams.FILL_PARENT, 5 );
							itemLayout.setLayoutParams(paramsLinear);
							
							row.addView(itemLayout);
						}
					}
					table.addView(row);
				}
			}
		}
	}
	
	/**
	 * Resets mIsShowing even when no popup exists, which lets setMenuItems run again.
	 */
	public synchronized void hide() {
		mIsShowing = false;
		if(mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	public int get_menuActual() {
		return _menuActual;
	}
	
	public void set_menuActual(int _menuActual) {
		this._menuActual = _menuActual;
	}

	public int get_elementoSeleccionado() {
		return _elementoSeleccionado;
	}	
	public void set_elementoSeleccionado(int _elementoSeleccionado) {
		this._elementoSeleccionado = _elementoSeleccionado;
	}
}
