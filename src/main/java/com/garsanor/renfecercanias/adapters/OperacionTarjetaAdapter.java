/*
 * Shows a list of Validacion records, one per row, filling cached TextViews with each record's
 * date-time, type and title. The list is kept as passed in, and getCount and getView both read it
 * directly.
 */
package com.garsanor.renfecercanias.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.datamodel.renfetu.Validacion;

import java.util.ArrayList;

public class OperacionTarjetaAdapter extends BaseAdapter {
	
	private ArrayList<Validacion> mListaValidaciones;
	private int _resource;
	private Garsanor ctx;
	private LayoutInflater inflater;
	
	public OperacionTarjetaAdapter(Garsanor context,int resource,ArrayList<Validacion> listaValidaciones){
		// The caller's list is kept as is, so changes the caller makes to it appear on the next
		// redraw.
		mListaValidaciones = listaValidaciones;
		ctx = context;
		_resource = resource;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() 
	{
		return mListaValidaciones.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		// The position serves as the row ID.
		return position;
	}

	@Override
	public View getView(int position, View item, ViewGroup viewgroup) 
	{
		OperacionItem itemValidacion;
		Validacion validacion = mListaValidaciones.get(position);
		
		// Only new rows are inflated, have their views looked up, and get their container set to
		// vertical. Recycled rows reuse the cached holder.
		if (item == null) 
		{
			item = inflater.inflate(_resource, null);
			
			itemValidacion = new OperacionItem();
			itemValidacion.mFecha = (TextView)item.findViewById(R.id.txtSalida);
			itemValidacion.mHora = (TextView)item.findViewById(R.id.txtLlegada);
			itemValidacion.mTipo = (TextView)item.findViewById(R.id.txtDuracion);
			itemValidacion.mTitulo = (TextView)item.findViewById(R.id.txtTranbordos);
			itemValidacion.mUsuarios = (TextView)item.findViewById(R.id.txtDuracionParcial);
			
			itemValidacion._lnrLineas = (LinearLayout)item.findViewById(R.id.lnrLineas);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(10, 6, 0, 6);
			llp.gravity = Gravity.CENTER_VERTICAL;
			
			itemValidacion._lnrLineas.setOrientation(LinearLayout.VERTICAL);
			item.setTag(itemValidacion);
			
		} 
		else 
		{
			itemValidacion = (OperacionItem)item.getTag();
		}
		
		// The date view and the time view both receive the same combined date-time string.
		itemValidacion.mFecha.setText(validacion.getmFechaHora());
		itemValidacion.mHora.setText(validacion.getmFechaHora());
		itemValidacion.mTipo.setText(validacion.getmTipo());
		itemValidacion.mTitulo.setText(validacion.getmTitulo());
		// This text is cleared on every bind, so a recycled row never keeps an earlier value.
		itemValidacion.mUsuarios.setText("");
		
		return item;
	}

	/**
	 * Caches a row's child views in its tag so rebinding skips findViewById.
	 */
	static class OperacionItem 
	{
		TextView mFecha;
		TextView mHora;
		TextView mTipo;
		TextView mTitulo;
		TextView mUsuarios;
		LinearLayout _lnrLineas;
		TextView mTxtEstacionValidacion;
		
	}
	
}
