/*
 * Adapter that turns an array of titles into the rows of a sliding menu, acting as the left or the
 * right menu according to a flag given at construction. getView inflates a row only when none is
 * recycled and keeps its views in a holder stored in the row's tag. It then sets the title, an
 * icon chosen by position, and a background that marks the row matching BaseActivity.opcionActual.
 */
package com.garsanor.renfecercanias.slidingMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class SlidingAdapter extends BaseAdapter {

	/**
	 * Used only to resolve colour resources for row backgrounds; inflation takes its context from
	 * the parent instead.
	 */
	private Context mContext;
	private ArrayList<String> mItems;
	private boolean leftMenu;

	public SlidingAdapter(Context context, String[] items, boolean left_menu) {
		mContext = context;
		// The titles are copied into a new ArrayList, so later writes to the caller's array do not
		// reach the adapter.
		mItems = new ArrayList<String>(Arrays.asList(items));
		leftMenu = left_menu;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		// Row ids are the positions themselves.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MenuItem menuItem;
		// A row is inflated only when the list has no view to recycle; a recycled row already
		// carries its holder in its tag, so the findViewById lookups run once per row view.
		if (row == null) {

			LayoutInflater mInflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = mInflater.inflate(R.layout.slidingmenu_row, null);
			menuItem = new MenuItem();
			menuItem.row = (RelativeLayout) row
					.findViewById(R.id.sliding_option_row);
			menuItem.imgOption = (ImageView) row.findViewById(R.id.row_icon);
			menuItem.txtOption = (TextView) row
					.findViewById(R.id.row_title);
			row.setTag(menuItem);
		} else {
			menuItem = (MenuItem) row.getTag();
		}
		menuItem.txtOption.setText(mItems.get(position));

		// Icons follow the order of the titles array the caller passes: in the left menu positions
		// 0 to 8 each get their own drawable, and in the right menu only position 0 gets one.
		if (leftMenu) {

			switch (position) {
			case 0:
				menuItem.imgOption
						.setImageResource(R.drawable.ic_menu_itinerarios);
				break;
			case 1:
				menuItem.imgOption
						.setImageResource(R.drawable.ic_menu_cerca);
				break;
			case 2:
				menuItem.imgOption.setImageResource(R.drawable.ic_menu_lineas);
				break;
			case 3:
				menuItem.imgOption.setImageResource(R.drawable.ic_menu_planos);
				break;
			case 4:
				menuItem.imgOption.setImageResource(R.drawable.ic_menu_avisos);
				break;
			case 5:
				menuItem.imgOption.setImageResource(R.drawable.ic_menu_ayuda);
				break;
			case 6:
				menuItem.imgOption.setImageResource(R.drawable.ic_menu_contacto);
				break;
			case 7:
				menuItem.imgOption.setImageResource(R.drawable.ic_menu_renfeticket);
				break;
			case 8:
				menuItem.imgOption.setImageResource(R.drawable.ic_menu_garsanor_horarios);
				break;
			}

		} else {

			switch (position) {
			case 0:
				menuItem.imgOption
						.setImageResource(R.drawable.ic_menu_favoritos);
				break;
			}
		}
		if (leftMenu) {
			if (BaseActivity.opcionActual == position) {
				menuItem.row.setBackgroundColor(mContext.getResources().getColor(R.color.slider_selected_background));
			} else {
				menuItem.row.setBackgroundColor(mContext.getResources().getColor(R.color.negro));
			}
		} else {
			// Right-menu rows are compared with opcionActual shifted by 20, so right row 0 is
			// highlighted when opcionActual is 20, while left row 0 is highlighted when it is 0.
			if (BaseActivity.opcionActual == (position + 20)) {
				menuItem.row.setBackgroundColor(mContext.getResources().getColor(R.color.slider_selected_background));
			} else {
				menuItem.row.setBackgroundColor(mContext.getResources().getColor(R.color.negro));
			}
		}

		return row;
	}

	/**
	 * Holder for the three views of one row, kept as that row's tag.
	 */
	private class MenuItem {
		public RelativeLayout row;
		public TextView txtOption;
		public ImageView imgOption;
	}
}
