/*
 * Shows service notices as list rows, each with a colored band and text chosen by the notice type
 * and a core-area header above the first notice of each group. The constructor copies the notices
 * and the context's station list. getView rebinds an AvisoItem holder kept in the view tag.
 * Grouping only compares each notice with the one before it, so headers come out right only when
 * the notices arrive ordered by core code.
 */
package com.garsanor.renfecercanias.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Aviso;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.statics.Datos;

import java.util.ArrayList;

public class ListaAvisosAdapter extends BaseAdapter {

	private ArrayList<Aviso> _listaAvisos;
	/**
	 * Station list copied from the context when the adapter is built, used to match notice station
	 * codes to descriptions.
	 */
	ArrayList<Estacion> _listaEstacion;

	private LayoutInflater _inflater;
	private int _resource;
	private Garsanor _ctx;

	public ListaAvisosAdapter(Garsanor context, int resource, ArrayList<Aviso> listaAvisos) {
		_listaAvisos = new ArrayList<Aviso>(listaAvisos);
		_resource = resource;
		_ctx = context;
		_inflater = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		_listaEstacion = new ArrayList<Estacion>(_ctx.getListaEstaciones());
	}

	@Override
	public int getCount() {
		return _listaAvisos.size();
	}

	@Override
	public Object getItem(int position) {
		return _listaAvisos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AvisoItem item;
		View v;

		if (convertView == null) {
			v = _inflater.inflate(_resource, null);
			item = new AvisoItem();

			item._row = (RelativeLayout) v
					.findViewById(R.id.lnrItemListaAvisos);
			item._tipoAvisoColor = (RelativeLayout) v.findViewById(R.id.rltvTipoAvisoColor);
			item._txtTipoAviso = (TextView) v.findViewById(R.id.txtTipoAviso);
			item._txtDescripcion = (TextView) v
					.findViewById(R.id.txtDescripcionAviso);
			item._txtNucleo = (TextView) v.findViewById(R.id.txtNucleo);

			v.setTag(item);

		} else {
			v = convertView;
			item = (AvisoItem) v.getTag();
		}
		
		// Every row gets the same background, unlike the alternating rows of the itinerary
		// adapter.
		item._row.setBackgroundResource(R.drawable.bg_row_par);
		
		// Both texts start hidden on each bind. The type text is shown again only when the notice
		// type matches one of the three names below, compared ignoring case.
		item._txtTipoAviso.setVisibility(View.GONE);
		item._txtDescripcion.setVisibility(View.GONE);
		
		Aviso _aviso = _listaAvisos.get(position);
		String txtAviso = "";
		// Any exception while reading the localized text is swallowed, so the row falls back to an
		// empty text instead of failing.
		try{
			txtAviso = _aviso.get_idioma().get_texto();
		}catch(Exception ex){
			
		}

		if ( _aviso.get_tipo().equalsIgnoreCase("Autopromocion") ) {
			item._tipoAvisoColor.setBackgroundColor(_ctx.getResources().getColor(R.color.color_autopromocion));
			item._txtTipoAviso.setText(txtAviso);
			item._txtTipoAviso.setVisibility(View.VISIBLE);
		}
		if ( _aviso.get_tipo().equalsIgnoreCase("informacion") ){
			item._tipoAvisoColor.setBackgroundColor(_ctx.getResources().getColor(R.color.color_informacion));
			item._txtTipoAviso.setText(txtAviso);
			item._txtTipoAviso.setVisibility(View.VISIBLE);
		}
		if ( _aviso.get_tipo().equalsIgnoreCase("aviso") ) {
			item._tipoAvisoColor.setBackgroundColor(_ctx.getResources().getColor(R.color.color_aviso));
			// Solo mostramos el texto del aviso
			item._txtTipoAviso.setVisibility(View.VISIBLE);
			
			// For notices of type aviso, the shown text is the localized text whether the notice
			// lists lines, stations or trains.
			if ( _aviso.get_lineas() != null ) {
				item._txtTipoAviso.setText(txtAviso);
			}
			else if ( _aviso.get_estaciones() != null ){
				String estaciones = "";
				if ( _aviso.get_estaciones() != null ) {
					String[] codigosEstaciones = _aviso.get_estaciones();
					// Station codes are matched ignoring case against the station list. Each match
					// adds its description followed by a comma, or by a period for the last code,
					// so codes for Sol and Atocha give "Sol, Atocha.".
					for (int i = 0; i < codigosEstaciones.length; i++){
						for (int j = 0; j < _listaEstacion.size(); j++){
							if ( codigosEstaciones[i].equalsIgnoreCase(_listaEstacion.get(j).get_codigo())) {
								if ( i < codigosEstaciones.length-1 )
									estaciones = estaciones + _listaEstacion.get(j).get_descripcion() + ", ";
								else
									estaciones = estaciones + _listaEstacion.get(j).get_descripcion() + ".";
								break;
							}
						}
					}
					
					item._txtTipoAviso.setText(txtAviso);
				}
			}
			else if ( _aviso.get_trenes() != null ){
				item._txtTipoAviso.setText(txtAviso);
			}
			
			item._txtTipoAviso.setVisibility(View.VISIBLE);
			item._txtTipoAviso.setText(txtAviso);
			item._txtTipoAviso.setSelected(true);
		}
		// Selecting the text view is what a TextView with marquee ellipsizing needs in order to
		// scroll.
		item._txtTipoAviso.setSelected(true);
		// El nucleo solo se muestra en el primer aviso de cada nucleo
		if ( position == 0 || position >0  && !_listaAvisos.get(position).get_codigoNucleo().equalsIgnoreCase(_listaAvisos.get(position-1).get_codigoNucleo()))
		{
			
			// The header shows when this notice's core code differs from the previous one. For
			// codes 10, 10 and 20 it appears on rows 0 and 2 only. The code is parsed as an int
			// key into the city map, so it must be numeric.
			item._txtNucleo.setText(Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(Integer.parseInt(_listaAvisos.get(position).get_codigoNucleo())));
			item._txtNucleo.setVisibility(View.VISIBLE);
		} else
			item._txtNucleo.setVisibility(View.GONE);
		
			
		return v;
	}

	static class AvisoItem {
		RelativeLayout _row;
		RelativeLayout _tipoAvisoColor;
		TextView _txtTipoAviso;
		TextView _txtNucleo;
		TextView _txtDescripcion;
	}
}
