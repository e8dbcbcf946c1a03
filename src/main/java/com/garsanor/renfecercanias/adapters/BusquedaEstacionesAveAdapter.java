/*
 * Supplies rows for a list of EstacionAve stations, working from its own copy of the list passed
 * in. getView inflates the row layout only when it has no recycled view, and keeps the row's three
 * child views in an EstacionItem tag for reuse. Each bind sets the station description and, if a
 * distance is known, that distance with at most one decimal plus the localized km label. A
 * constructor flag decides whether the distance text is visible or removed from the layout.
 */
package com.garsanor.renfecercanias.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.EstacionAve;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BusquedaEstacionesAveAdapter extends BaseAdapter{

	private ArrayList<EstacionAve> _listaEstaciones;
	private Context ctx;
	private int _resource;
	private LayoutInflater inflater;
	private Boolean _mostrarGeolocalizacion;
	
	public BusquedaEstacionesAveAdapter(Context applicationContext, int listviewEstacionItem,ArrayList<EstacionAve> listaEstaciones,Boolean mostrarGeolocalizacion) {
		// Copying the list means the caller's later edits never reach the adapter.
		this._listaEstaciones =  new ArrayList<EstacionAve>(listaEstaciones);
		this.ctx = applicationContext;
		this._resource = listviewEstacionItem;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._mostrarGeolocalizacion = mostrarGeolocalizacion;

	}

	@Override
	public int getCount() {
		return _listaEstaciones.size();
	}

	@Override
	public Object getItem(int position) {
		return _listaEstaciones.get(position);
	}

	/**
	 * The position serves as the id, so an id belongs to a slot, not to a station.
	 */
	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		EstacionItem estacionItem;
		final EstacionAve _estacion = _listaEstaciones.get(position);
			// The holder is stored as the tag so a reused row finds its views without new lookups.
			if (view == null){
				view = inflater.inflate(_resource,null);
				estacionItem = new EstacionItem();				
				
				estacionItem._imgEstacion = (ImageView) view.findViewById(R.id.imgEstacion);
				estacionItem._txtNombreEstacion = (TextView) view.findViewById(R.id.txtNombreEstacion);
				estacionItem._txtProximidad = (TextView) view.findViewById(R.id.txtProximidad);
				
				view.setTag(estacionItem);
			}else{
				estacionItem = (EstacionItem) view.getTag();
			}
			// The visibility is applied on each bind, for new rows and recycled ones alike.
			if(_mostrarGeolocalizacion)
				estacionItem._txtProximidad.setVisibility(View.VISIBLE);
			else
				estacionItem._txtProximidad.setVisibility(View.GONE);
			estacionItem._txtNombreEstacion.setText(_estacion.getmDescripcionEstacion());
			
			if(_estacion.getDistancia()!=null){
				// "#.#" gives at most one decimal and no trailing zero: 7.04 gives "7" and 0.96
				// gives "1". The decimal separator depends on the default locale.
				DecimalFormat df = new DecimalFormat("#.#");
				estacionItem._txtProximidad.setText(df.format(_listaEstaciones.get(position).getDistancia()) + " " + ctx.getString(R.string.km));
			}else{
				estacionItem._txtProximidad.setText("");
			}
			
			return view;
			
	}

	/**
	 * Holds the views of one row and is attached to it as the tag.
	 */
	static class EstacionItem {
		ImageView _imgEstacion;
		TextView _txtNombreEstacion;
		TextView _txtProximidad;
	}	
	
	
}
