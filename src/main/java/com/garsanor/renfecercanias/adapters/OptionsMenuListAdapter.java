/*
 * Adapter for the sliding side menu: each position shows a label from the options array, an icon
 * and a click action. The array order must follow the OPCION_ constants, because getView uses the
 * position to choose both the icon and the activity to start. A click closes the sliding menu and
 * then launches the screen for that position. The hosting activity must be a SlidingActivity,
 * since the click handler casts it to that type.
 */
package com.garsanor.renfecercanias.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.CercaDeMiActivity;
import com.garsanor.renfecercanias.activities.HomeAvisosActivity;
import com.garsanor.renfecercanias.activities.HomeAyudaActivity;
import com.garsanor.renfecercanias.activities.HomeContactoActivity;
import com.garsanor.renfecercanias.activities.HomeCreditosActivity;
import com.garsanor.renfecercanias.activities.LineasMainActivity;
import com.garsanor.renfecercanias.activities.NewHomeItinerariosActivity;
import com.garsanor.renfecercanias.activities.PlanosMainActivity;
import com.slidingmenu.lib.app.SlidingActivity;

public class OptionsMenuListAdapter extends BaseAdapter {
	public static final String TAG = OptionsMenuListAdapter.class.getSimpleName();
	
	private LayoutInflater mInflater;
	private Activity mActivity;
	private String[] mOpciones;
	
	/**
	 * Row positions for each option; the labels array passed in must list its options in this same
	 * order.
	 */
	public static final int OPCION_ITINERARIOS 	= 0;
	public static final int OPCION_CERCA 		= 1;
	public static final int OPCION_LINEAS 		= 2;
	public static final int OPCION_PLANOS 		= 3;	
	public static final int OPCION_AVISOS 		= 4;
	public static final int OPCION_CREDITOS 	= 5;
	public static final int OPCION_AYUDA 		= 6;
	public static final int OPCION_CONTACTO 	= 7;
	public static final int OPCION_RENFETICKET 	= 8;
	
	public OptionsMenuListAdapter(Activity activity, String[] opciones){
		mOpciones = opciones;
		mActivity = activity;
		
		// The inflater comes from the activity given here, and the same activity later starts the
		// chosen screens.
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * getCount, getItem and getView all read this array, so its length becomes the new row count.
	 */
	public void setOpciones(String[] opciones){
		mOpciones = opciones;
	}

	@Override
	public int getCount() {
		return mOpciones.length;
	}

	@Override
	public Object getItem(int position) {
		return mOpciones[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, which matches how the icon switch and the click switch identify
		// an option.
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			// Inflates with a null parent, so the row layout's own size attributes decide its
			// size, and then caches the three child views in a ViewHolder tag.
			convertView = mInflater.inflate(R.layout.item_options_list, null);
			
			holder = new ViewHolder();
			
			holder.fila 	= (RelativeLayout) convertView.findViewById(R.id.row);
			holder.title 	= (TextView) convertView.findViewById(R.id.txtOption);
			holder.image	= (ImageView) convertView.findViewById(R.id.iconImage);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String opcion = mOpciones[position];
		holder.title.setText(opcion);
		
		// Chooses the icon by position; for example, position 4 (OPCION_AVISOS) gets
		// ic_menu_avisos.
		switch(position){
			case OPCION_AVISOS:				
				holder.image.setBackgroundResource(R.drawable.ic_menu_avisos);
				break;
			case OPCION_CERCA:
				holder.image.setBackgroundResource(R.drawable.ic_menu_cerca);
				break;
			case OPCION_CONTACTO:
				holder.image.setBackgroundResource(R.drawable.ic_menu_contacto);
				break;
			case OPCION_CREDITOS:
				holder.image.setBackgroundResource(R.drawable.ic_menu_creditos);
				break;
			case OPCION_ITINERARIOS:
				holder.image.setBackgroundResource(R.drawable.ic_menu_itinerarios);
				break;
			case OPCION_LINEAS:
				holder.image.setBackgroundResource(R.drawable.ic_menu_lineas);
				break;
			case OPCION_PLANOS:
				holder.image.setBackgroundResource(R.drawable.ic_menu_planos);
				break;
			case OPCION_RENFETICKET:
				holder.image.setBackgroundResource(R.drawable.ic_menu_renfeticket);
				break;
			case OPCION_AYUDA:
				holder.image.setBackgroundResource(R.drawable.ic_menu_ayuda);
				break;
		}
		
		// A new listener is set on every getView call, so a recycled row always responds to its
		// current position. That position is the final parameter captured here.
		holder.fila.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((SlidingActivity)mActivity).toggle();
				// Only positions that have a case below start an activity; any other position only
				// toggles the menu.
				switch(position){
					case OPCION_ITINERARIOS:
						Intent intentItinerarios = new Intent(mActivity, NewHomeItinerariosActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is set here and on the other launches, except for
						// the help screen.
						intentItinerarios.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Passes the calling activity's simple class name as the "from" extra, so
						// the itineraries screen can tell where it was opened from.
						intentItinerarios.putExtra("from", mActivity.getClass().getSimpleName());
						mActivity.startActivity(intentItinerarios);
						break;
					case OPCION_CERCA:
						Intent intentCercaDeMi = new Intent(mActivity, CercaDeMiActivity.class);
						intentCercaDeMi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(intentCercaDeMi);
						break;
					case OPCION_LINEAS:
						Intent intentLineas = new Intent(mActivity, LineasMainActivity.class);
						intentLineas.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(intentLineas);
						break;
					case OPCION_PLANOS:
						Intent intentPlanos = new Intent(mActivity, PlanosMainActivity.class);
						intentPlanos.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(intentPlanos);
						break;
					case OPCION_AVISOS:
						Intent intentAvisos = new Intent(mActivity, HomeAvisosActivity.class);
						intentAvisos.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(intentAvisos);
						break;
					case OPCION_CREDITOS:
						Intent intentCreditos = new Intent(mActivity, HomeCreditosActivity.class);
						intentCreditos.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(intentCreditos);
						break;
					case OPCION_AYUDA:
						Intent intentAyuda = new Intent(mActivity, HomeAyudaActivity.class);
						// Uses FLAG_ACTIVITY_CLEAR_TOP instead of NEW_TASK. If the help activity
						// already runs in this task, the activities above it are finished and that
						// instance is brought forward.
						intentAyuda.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intentAyuda);
						break;
					case OPCION_CONTACTO:
						Intent intentContacto = new Intent(mActivity, HomeContactoActivity.class);
						intentContacto.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(intentContacto);
						break;
				}
			}
		});

		return convertView;
	}
	
	private class ViewHolder{
		public RelativeLayout fila;
		public TextView title;
		public ImageView image;
	}
}
