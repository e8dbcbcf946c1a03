/*
 * Renders each row of a list view from a DatoFila, showing its title, its description and an
 * optional section header. getView inflates the row layout given to the constructor once per
 * recycled view and keeps its child views in a DatoFilaItem holder stored as the view tag. Each
 * call then alternates the row background by position and shows the header only when the section
 * title is non-empty.
 */
package com.garsanor.renfecercanias.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.renfetu.DatoFila;

import java.util.ArrayList;

/**
 * Clase que se encarga de pintar todos los datos relevantes de la fila del listview de renfetu app
 */
public class GarsanorTuAdapter extends ArrayAdapter<DatoFila>{

	/**
	 * The same list passed to super, so an index that is valid for the adapter count is also valid
	 * in getView.
	 */
	private ArrayList<DatoFila>	mListaDatos;
	private LayoutInflater 		vi;
	/**
	 * Recurso del layout para cada elemento del listview
	 */
	private int	mResource;


	public GarsanorTuAdapter(Context context, int resource, ArrayList<DatoFila> datos){
		// The resource passed to super is 0 because getView inflates mResource itself and never
		// relies on the base class's inflation.
		super(context, 0, datos);
		mListaDatos = datos;
		vi 			= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource	= resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View v 				= convertView;
		DatoFila datosFila 	= mListaDatos.get(position);
		DatoFilaItem item;

		if (v == null){			
			v					= vi.inflate(mResource, null);
			item 				= new DatoFilaItem();
			
			item.mTituloCabeceraFila 	= (LinearLayout)v.findViewById(R.id.lnrSectionTitle);
			item.mTxtTituloCabecera 	= (TextView)v.findViewById(R.id.txtSectionTitle);
			item.mRow 					= (LinearLayout)v.findViewById(R.id.lnrRowDatoTarjeta);
			item.mTxtTitulo 			= (TextView)v.findViewById(R.id.txtTitulo);
			item.mTxtDescripcion 		= (TextView)v.findViewById(R.id.txtDescripcion);
			
			// Later calls that receive this view as convertView take the holder from the tag and
			// skip the findViewById lookups.
			v.setTag(item);
		}else {
			item = (DatoFilaItem) v.getTag();
		}
		
		item.mTituloCabeceraFila.setVisibility(View.GONE);
		// Position 0, the first row, gets bg_row_impar and position 1 gets bg_row_par, so the
		// drawable names count rows from one.
		if(position%2 ==0){
			item.mRow.setBackgroundResource(R.drawable.bg_row_impar);
		}else{
			item.mRow.setBackgroundResource(R.drawable.bg_row_par);
		}
		
		// Si no existe titulo de sección no se muestra la cabecera
		if (datosFila.getmTituloSeccion().equalsIgnoreCase("")){
			item.mTituloCabeceraFila.setVisibility(View.GONE);
		}else{
			item.mTituloCabeceraFila.setVisibility(View.VISIBLE);
		}
		item.mTxtTituloCabecera.setText(datosFila.getmTituloSeccion());
		item.mTxtTitulo.setText(datosFila.getmTitulo());
		item.mTxtDescripcion.setText(datosFila.getmDescripcion());
		
		return v;
	}
	
	/**
	 * Caches the five child views of one inflated row.
	 */
	static class DatoFilaItem{
		LinearLayout	mTituloCabeceraFila;
		TextView		mTxtTituloCabecera;
		
		LinearLayout	mRow;
		TextView		mTxtTitulo;
		TextView		mTxtDescripcion;
	}
}
