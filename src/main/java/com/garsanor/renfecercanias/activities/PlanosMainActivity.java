/*
 * Shows the list of city names whose network maps can be opened, and opens PlanoElegidoActivity
 * with the tapped city's code. Codes from Datos.COD_NUCLEOS are turned into names, sorted ignoring
 * case, shown in the list, and turned back into a code when an item is tapped. The homePlanos and
 * homeFavorito intent extras decide whether the activity registers itself with the shared Garsanor
 * object as the maps home and shows the list, or registers as non-home, hides the list and
 * launches HomeFavoritosActivity. onPause, onStop and onStart share a visibility flag held in
 * Garsanor.
 */
package com.garsanor.renfecercanias.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.adapters.ListaPlanosAdapter;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PlanosMainActivity extends BaseActivity{

	/**
	 * Application object shared across activities; it stores the home registration and the
	 * visibility flag read in onStart.
	 */
	private Garsanor _ctx;
	private Boolean _esHomePlanos, _esHomeFavorito;
	private Activity _actividadPlanos;

	/**
	 * Sorted city names; the click handler indexes this list by list position, so its order must
	 * match what the adapter shows.
	 */
	protected ArrayList<String> codCiudades;
	private ListView mListView;
	private LocationManager mLocation;
	private boolean gps_rechazado = false;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listado_planos);

		configureSlidingMenu(savedInstanceState);

		_ctx = ((Garsanor)getApplicationContext());
		_actividadPlanos = this;
		// ¿Ha llegado aquí desde el menú de la pestaña de planos?
		_esHomePlanos = false;
		_esHomeFavorito = false;
		// With no extras both flags stay false, so neither branch below runs and the list keeps
		// the visibility set in its layout.
		if (getIntent().getExtras() != null){
			_esHomePlanos = getIntent().getExtras().getBoolean("homePlanos");
			_esHomeFavorito = getIntent().getExtras().getBoolean("homeFavorito");
		}
		((TextView) findViewById(R.id.barTitle)).setText(R.string.actionbar_planos_main);
		((TextView) findViewById(R.id.barTitle)).setSelected(true);
		((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_planos);

		if(_esHomePlanos){
			_ctx.setPlanosHome(_actividadPlanos);
			findViewById(R.id.relative_listadoplano).setVisibility(View.VISIBLE);
		}else if (_esHomeFavorito){
			// Opened as the favourites home: the list is hidden and the favourites screen is
			// started on top, passing the same flag on.
			_ctx.setPlanosNoHome(_actividadPlanos);

			findViewById(R.id.relative_listadoplano).setVisibility(View.GONE);
			Intent i = new Intent(this, HomeFavoritosActivity.class);
			i.putExtra("homeFavorito", true);
			startActivity(i);
		}

		mListView = (ListView) findViewById(R.id.listaMapasNucleo);
		
	    rellenarCodCiudades();
		// The adapter gets a copy built from the already sorted list, so row n in the ListView is
		// codCiudades index n.
		mListView.setAdapter(new ListaPlanosAdapter(getBaseContext(), R.layout.row_lista_nucleos, new ArrayList<String>(codCiudades)));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3){				
				Intent intent = new Intent(PlanosMainActivity.this, PlanoElegidoActivity.class);

				// Reverse lookup from the displayed name back to the city code expected by
				// PlanoElegidoActivity.
				intent.putExtra("COD_CIUDAD", Datos.HASHMAP_CIUDADES.LISTACIUDADES.get(codCiudades.get(position)));
				intent.putExtra("TIPO_PLANO", 0);
				startActivity(intent);
			}
		});

		mLocation = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Dialog 0 is shown only when both the GPS and network location providers are off and
		// gps_rechazado is false.
		if( !mLocation.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
				!mLocation.isProviderEnabled(LocationManager.NETWORK_PROVIDER) &&
				!gps_rechazado){
			showDialog(0);				
		}

		buscarProvincias();
	}
	@Override
	protected void onStart(){
		Log.e("visible? ", _ctx.get_esVisiblePlanosMainActivity()+"");
		// Visibility follows the shared Garsanor flag, which onPause and onStop set to true.
		if(_ctx.get_esVisiblePlanosMainActivity())
			findViewById(R.id.relative_listadoplano).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.relative_listadoplano).setVisibility(View.INVISIBLE);
		super.onStart();
	}

	@Override
	protected void onPause(){
		_ctx.set_esVisiblePlanosMainActivity(true);	
		super.onPause();
	}

	@Override
	protected void onStop(){
		_ctx.set_esVisiblePlanosMainActivity(true);
		super.onStop();
	}
	/**
	 * Each entry of Datos.COD_NUCLEOS is parsed to an Integer and looked up for its name. The
	 * names are then sorted ignoring case, so "madrid" and "Barcelona" end up as Barcelona,
	 * madrid.
	 */
	private void rellenarCodCiudades(){
		codCiudades = new ArrayList<String>();
		for(int i= 0; i < Datos.COD_NUCLEOS.length ; i++){
			codCiudades.add(Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(Integer.valueOf(Datos.COD_NUCLEOS[i])));
		}

		IgnoreCaseComparator icc = new IgnoreCaseComparator();
		Collections.sort(codCiudades, icc);	
	}
	public void buscarProvincias(){
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	/**
	 * Orders strings with compareToIgnoreCase, so case does not affect where a name lands.
	 */
	private class IgnoreCaseComparator implements Comparator<String> {
	      @Override
	      public int compare(String strA, String strB) {
	         return strA.compareToIgnoreCase(strB);
	      }
	}
}
