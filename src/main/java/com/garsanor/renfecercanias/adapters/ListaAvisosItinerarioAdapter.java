/*
 * Picks the notices that affect a planned journey and renders them, either as a list adapter or
 * drawn straight into a parent LinearLayout by rellenarLinear. The constructor takes the notice
 * group whose business id matches the origin station's core code from the context's search. It
 * keeps only notices with stations or lines, and then only those whose lines match a journey line
 * or whose stations match a journey station. getView labels each row with the matched line codes
 * or station names plus the localized text.
 */
package com.garsanor.renfecercanias.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Aviso;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Incidencia;
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.datamodel.Garsanor;

import java.util.ArrayList;

public class ListaAvisosItinerarioAdapter extends BaseAdapter {

	private ArrayList<Aviso> _listaAvisos;

	private LayoutInflater _inflater;
	private int _resource;
	private Garsanor _ctx;
	private LinearLayout _lnrLista;
	private ArrayList<Linea> _listaLineas;
	private ArrayList<Estacion> _listaEstacionesItinerario;
	
	/**
	 * listaLineas and listaEstacionesItinerario are copied with the ArrayList copy constructor, so
	 * neither may be null.
	 */
	public ListaAvisosItinerarioAdapter(Garsanor context, int resource, LinearLayout lnrListaPadre, Incidencia incidencia, ArrayList<Linea> listaLineas, ArrayList<Estacion> listaEstacionesItinerario) {
		_listaAvisos = new ArrayList<Aviso>();
		_ctx = context;
		_lnrLista = lnrListaPadre;
		_listaLineas = new ArrayList<Linea>(listaLineas);
		
		_listaEstacionesItinerario = new ArrayList<Estacion>(listaEstacionesItinerario);
		
		_resource = resource;
		_inflater = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Only the first group whose id equals the origin core code, ignoring case, is taken. With
		// no match the notice list stays empty.
		for (int i = 0; i < incidencia.get_listaNegocios().size(); i++){
			if ( incidencia.get_listaNegocios().get(i).get_idNegocio().equalsIgnoreCase(_ctx.getBusqueda().getEstacionOrigen().get_codigoNucleo())){
				_listaAvisos = new ArrayList<Aviso>(incidencia.get_listaNegocios().get(i).get_listaAvisos());
				break;
			}
		}
		// Nos quedamos con los avisos que tienen estaciones o lineas
		ArrayList<Aviso> listaAvisosAuxiliar = new ArrayList<Aviso>();
		for (int i = 0; i < _listaAvisos.size(); i++){
			if ( _listaAvisos.get(i).get_estaciones() != null || _listaAvisos.get(i).get_lineas() != null){
				listaAvisosAuxiliar.add(_listaAvisos.get(i));
			}
		}
		_listaAvisos.clear();
		_listaAvisos = new ArrayList<Aviso>(listaAvisosAuxiliar);
		listaAvisosAuxiliar.clear();
		
		// With nothing left after the first filter, the constructor returns with an empty list and
		// getCount reports 0.
		if ( _listaAvisos == null || _listaAvisos.size() <= 0){
			return;
		}
		
		// Ahora tenemos que comprobar, teniendo en cuenta la lista de lineas del recorrido,
		// aquellos que si estan en el trayecto para mostrarlos.
		for (int i = 0; i < _listaAvisos.size(); i++){
			Aviso aviso = _listaAvisos.get(i);
			if ( aviso.get_lineas() != null ){
				if ( _listaLineas == null || _listaLineas.size() <= 0)
					continue;
				//añadir solo si coincide alguna de las lineas
				bucleLineas:
				for (int j = 0; j < _listaLineas.size(); j++ ) {
					for (int k = 0; k < aviso.get_lineas().length; k++){
						if ( aviso.get_lineas()[k].equalsIgnoreCase(_listaLineas.get(j).get_codigo())){
							listaAvisosAuxiliar.add(aviso);
							break bucleLineas;
						}
					}
				}
			}else{
				if ( aviso.get_estaciones() != null ){
					if ( _listaEstacionesItinerario == null || _listaEstacionesItinerario.size() <= 0)
						continue;
					bucleEstaciones:
					for (int j = 0; j < _listaEstacionesItinerario.size(); j++ ) {
						for (int k = 0; k < aviso.get_estaciones().length; k++){
							if ( aviso.get_estaciones()[k].equalsIgnoreCase(_listaEstacionesItinerario.get(j).get_codigo())){
								listaAvisosAuxiliar.add(aviso);
								break bucleEstaciones;
							}
						}
					}
				}
			}
		}
			
		
		// The list now holds only notices that touch this journey, in their original order.
		_listaAvisos.clear();
		_listaAvisos = new ArrayList<Aviso>(listaAvisosAuxiliar);
		listaAvisosAuxiliar.clear();
	}

	@Override
	public int getCount() {
		return (_listaAvisos != null)?_listaAvisos.size():0;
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
					.findViewById(R.id.lnrItemListaAvisosItinerario);
			item._txtTipoAviso = (TextView) v.findViewById(R.id.txtTipoAvisoItinerario);
			item._txtDescripcion = (TextView) v
					.findViewById(R.id.txtDescripcionAvisoItinerario);

			v.setTag(item);

		} else {
			v = convertView;
			item = (AvisoItem) v.getTag();
		}

		item._row.setBackgroundResource(R.drawable.bg_row_par);
		
		// En negrita la linea o estacion implicada.
		item._txtTipoAviso.setTypeface(null, Typeface.BOLD);
		if ( _listaAvisos == null || _listaAvisos.size() <= 0){
			return v;
		}
		
		Aviso _aviso = _listaAvisos.get(position);
		// si tiene linea se muestran las lineas del recorrido implicadas
		if ( _aviso.get_lineas() != null ) {
			
			// Calculamos la lista de lineas del recorrido
			String lineasImplicadas = "";
			// The line check below mirrors the constructor filter, so every line notice kept there
			// has at least one matching journey line.
			if ( _listaLineas == null || _listaLineas.size() <= 0){
				return v;
			}
			
			// Codes are collected in journey order with a trailing space after each. Journey C1,
			// C4, C7 and a notice for C7 and C1 give "C1 C7 ".
			for (int i = 0; i < _listaLineas.size(); i++ ) {
				for (int j = 0; j < _aviso.get_lineas().length; j++){
					if ( _aviso.get_lineas()[j].equalsIgnoreCase(_listaLineas.get(i).get_codigo())){
						lineasImplicadas += _listaLineas.get(i).get_codigo() + " ";
					}
				}
			}
			if ( !lineasImplicadas.equalsIgnoreCase("")){
				item._txtTipoAviso.setText(lineasImplicadas);
				item._txtDescripcion.setText(_aviso.get_idioma().get_texto());	
			}
		}
		else if ( _aviso.get_estaciones() != null ){
			String estaciones = "";
			if ( _aviso.get_estaciones() != null ) {
				String[] codigosEstaciones = _aviso.get_estaciones();
				// Station names are joined with commas, and a period follows the match for the
				// last code in the notice. The separator depends on the code's index, not on
				// whether the last code matched a journey station.
				for (int i = 0; i < codigosEstaciones.length; i++){
					for (int j = 0; j < _listaEstacionesItinerario.size(); j++){
						if ( codigosEstaciones[i].equalsIgnoreCase(_listaEstacionesItinerario.get(j).get_codigo())) {
							if ( i < codigosEstaciones.length-1 )
								estaciones = estaciones + _listaEstacionesItinerario.get(j).get_descripcion() + ", ";
							else
								estaciones = estaciones + _listaEstacionesItinerario.get(j).get_descripcion() + ".";
							break;
						}
					}
				}
				item._txtTipoAviso.setText(estaciones);
				item._txtDescripcion.setText(_aviso.get_idioma().get_texto());	
			}
		}
		

		return v;
	}

	static class AvisoItem {
		RelativeLayout _row;
		TextView _txtTipoAviso;
		TextView _txtDescripcion;
	}
	
	// Pinta a mano los avisos en el LinearLayout padre, con un divisor tras cada uno
	public void rellenarLinear() {
		// Divider height is 1dp converted to pixels, for example 3 px at a display density of 3.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 1, _ctx.getResources()
								.getDisplayMetrics()));

		// Each notice's row is inflated afresh, with no recycled view and no parent, and followed
		// by a 1dp divider. Calling this again appends another full set of rows.
		for (int i = 0; i < _listaAvisos.size(); i++) {
			LinearLayout lnrLayoutDivider = new LinearLayout(_ctx);
			lnrLayoutDivider.setLayoutParams(lp);

			// The color resource is read as a string and parsed, so it must be in a form
			// Color.parseColor accepts, such as #RRGGBB.
			lnrLayoutDivider.setBackgroundColor(Color.parseColor(_ctx.getResources()
					.getString(R.color.divider_lista_genericas)));

			_lnrLista.addView(this.getView(i, null, null));
			_lnrLista.addView(lnrLayoutDivider);
		}

	}
}
