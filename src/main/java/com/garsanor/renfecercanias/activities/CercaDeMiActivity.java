/*
 * Lists the stations within the preferred radius of the device, ordered by distance, and opens a
 * station's detail when a row is tapped. While the screen is in the foreground it receives network
 * and GPS fixes. Each fix is stored in the static Datos.loc, the nearest of twelve nuclei becomes
 * Datos.codCiudad and Datos.nomCiudad, and the list is rebuilt. A waiting dialog created through
 * onCreateDialog is kept in a field so the first fix can dismiss it.
 */
package com.garsanor.renfecercanias.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.adapters.ListaEstacionesCercaAdapter;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.Comparators;
import com.garsanor.renfecercanias.utils.Constants;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CercaDeMiActivity extends BaseActivity implements LocationListener {
	private Garsanor _ctx;
	private LocationManager mLocation;
	/**
	 * Set only when the searching-for-location dialog is created, so onLocationChanged can dismiss
	 * it.
	 */
	private Dialog dialogGPSBuscando;
	private ArrayList<Linea> listaLineas;
	private ArrayList<Estacion> listaEstaciones;
	/**
	 * Backs the adapter rows, so the item click listener uses the same index into it.
	 */
	private ArrayList<Estacion> listaEstacionesCercanas;
	private ListaEstacionesCercaAdapter adapterCeranas;
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cerca_de_mi);
		configureSlidingMenu(savedInstanceState);
		
		_ctx = ((Garsanor) getApplicationContext());
		((TextView) findViewById(R.id.barTitle)).setText(R.string.actionbar_cerca_de_mi);
		((TextView) findViewById(R.id.barTitle)).setSelected(true);
		((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_cerca);

		((ImageButton) findViewById(R.id.btnVerEnMap)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CercaDeMiActivity.this, GoogleMapsActivity.class);
				intent.putExtra("tipoConsulta", Constants.TIPO_MAPA.CERCANAS);//cerca de mi
				startActivity(intent);
			}
		});
		mListView = (ListView)findViewById(R.id.listaEstacionesCercaDeMi);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int idx, long arg3) {
				Intent ii = new Intent(CercaDeMiActivity.this, DetalleEstacionActivity.class);
				ii.putExtra("nombreEstacion", listaEstacionesCercanas.get(idx).get_descripcion());
				ii.putExtra("COD_ESTACION", listaEstacionesCercanas.get(idx).get_codigo());
				// The nucleus code is passed as an Integer, so a code that is not numeric throws
				// NumberFormatException.
				ii.putExtra("COD_CIUDAD", Integer.valueOf(listaEstacionesCercanas.get(idx).get_codigoNucleo()));
				startActivity(ii);
			}
		});
		
		// This local shadows the field, which onResume assigns.
		LocationManager mLocation = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Dialog 8 appears only when both providers are off.
		// Otherwise the screen waits for a fix (dialog 9) or lists at once from the fix already
		// stored in Datos.loc.
		if (!mLocation.isProviderEnabled(LocationManager.GPS_PROVIDER)
			&& !mLocation.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			showDialog(Datos.DIALOGOS.GPS_NECESARIO); // GPS required
		else if (Datos.loc == null) showDialog(Datos.DIALOGOS.BUSCANDO_UBICACION); // searching for location
		else setListaEstacionesCercanas();
	}
	
	@Override
	protected void onResume() {
		// Only providers present on the device are registered, since requesting updates from an
		// unknown provider throws; updates arrive with no minimum time and a minimum movement of
		// 500 metres.
		mLocation = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = this.mLocation.getAllProviders();
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			this.mLocation.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,500,this);
		}
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			this.mLocation.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 500, this);
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters and nulls the manager so the later onStop, which runs the same check, does
		// nothing a second time.
		if (mLocation != null) {
			mLocation.removeUpdates(this);
			mLocation=null;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (mLocation != null) {
			mLocation.removeUpdates(this);
			mLocation=null;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
		
		case Datos.DIALOGOS.ERROR_WEBSERVICES_ESTACIONES: // error loading stations from the web service
			AlertDialog.Builder dialogoErrorWSEstaciones = new AlertDialog.Builder(this);
			dialogoErrorWSEstaciones.setTitle(R.string.error);
			dialogoErrorWSEstaciones.setMessage(R.string.msg_error_estaciones_webservice);
			dialogoErrorWSEstaciones.setPositiveButton(R.string.aceptar, new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog,	int id) {
					dialog.dismiss();
				};
			});
			
			dialog = dialogoErrorWSEstaciones.create();
			break;
			
		case Datos.DIALOGOS.ELEGIR_FECHAHORA: // choose date and time
			AlertDialog.Builder dialogoElegirFechaHora = new AlertDialog.Builder(this);
			dialogoElegirFechaHora.setTitle(R.string.error);
			dialogoElegirFechaHora.setMessage(R.string.msg_elegir_fecha_hora);
			dialogoElegirFechaHora.setPositiveButton(R.string.aceptar, new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog,	int id) {
					dialog.dismiss();
				};
			});
			
			dialog = dialogoElegirFechaHora.create();
			break;
			
		case Datos.DIALOGOS.ERROR_ORIGEN_EQUAL_DESTINO: // origin and destination are the same
			AlertDialog.Builder dialogoEqualOrigenDestino = new AlertDialog.Builder(this);
			dialogoEqualOrigenDestino.setTitle(R.string.error);
			dialogoEqualOrigenDestino.setMessage(R.string.msg_elegir_estaciones_diferentes);
			dialogoEqualOrigenDestino.setPositiveButton(R.string.aceptar, new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog,	int id) {
					dialog.dismiss();
				};
			});
			
			dialog = dialogoEqualOrigenDestino.create();
			break;
			
		case Datos.DIALOGOS.ERROR_NO_INTERNET: // no internet connection
			AlertDialog.Builder dialogoNoInternet = new AlertDialog.Builder(this);
			dialogoNoInternet.setTitle(R.string.error);
			dialogoNoInternet.setMessage(R.string.no_conexion_internet);
			dialogoNoInternet.setPositiveButton(R.string.aceptar, new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog,	int id) {
					dialog.dismiss();
				};
			});
			
			dialog = dialogoNoInternet.create();
			break;
			
		case Datos.DIALOGOS.ELEGIR_ESTACION: // choose a station
			AlertDialog.Builder dialogoElegirEstacion = new AlertDialog.Builder(this);
			dialogoElegirEstacion.setTitle(R.string.error);
			dialogoElegirEstacion.setMessage(R.string.msg_elegir_estacion);
			dialogoElegirEstacion.setPositiveButton(R.string.aceptar, new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog,	int id) {
					dialog.dismiss();
				};
			});
			
			dialog = dialogoElegirEstacion.create();
			break;
			
		case Datos.DIALOGOS.GPS_NECESARIO: // GPS required
			AlertDialog.Builder dialogGPSNecesario = new AlertDialog.Builder(this);
			dialogGPSNecesario.setTitle(R.string.app_name);
			dialogGPSNecesario.setMessage(R.string.gps_necesario);
			dialogGPSNecesario.setPositiveButton(R.string.aceptar, new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog, int which) {
					dialog.dismiss();
					// No location source is on, so the screen closes instead of waiting.
					CercaDeMiActivity.this.finish();	
				}
			});
			
			dialog = dialogGPSNecesario.create();
			break;
			
		case Datos.DIALOGOS.BUSCANDO_UBICACION: // searching for location
			AlertDialog.Builder alertDialogGPSBuscando = new AlertDialog.Builder(this);
			alertDialogGPSBuscando.setTitle(R.string.app_name);
			alertDialogGPSBuscando.setMessage(R.string.gps_trabajando);	
			// Kept in dialogGPSBuscando so onLocationChanged can close it.
			dialogGPSBuscando = alertDialogGPSBuscando.create();
			dialog = dialogGPSBuscando;
			break;
		
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onLocationChanged(Location loc) {
		// The fix is stored globally, and later screens and the nearby-station search in the
		// station picker read Datos.loc.
		Datos.loc = loc;
		Log.d("GEO", "My current location is: Latitud = "+ Datos.loc.getLatitude()+ " Longitud = "
				+ Datos.loc.getLongitude());
		// Null until the searching dialog has been shown; dismissing an already dismissed dialog
		// does nothing.
		if(dialogGPSBuscando!=null) dialogGPSBuscando.dismiss();
		updateLocalization();
		setListaEstacionesCercanas();
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	/**
	 * Picks the nucleus closest to Datos.loc among the first twelve entries of the Datos
	 * coordinate arrays, which must hold at least twelve. The search starts at 1000, so for
	 * distances 30, 5 and 80 index 1 wins; if none is below 1000, index 0 is kept.
	 */
	private void updateLocalization() {
		// evento de cambio de GPS, de localizacion del usuario
		double distancia = 1000;
		double newDist = 0;
		int ciudadIndex = 0;
		
		for (int i = 0; i < 12; i++) {
			newDist = Utils.distance(Datos.loc, Datos.LATITUD_NUCLEOS[i],Datos.LONGITUD_NUCLEOS[i]);
			if (newDist < distancia) {
				distancia = newDist;
				ciudadIndex = i;
			}
		}
		Datos.codCiudad = Datos.COD_NUCLEOS[ciudadIndex];
		Datos.nomCiudad = Datos.NOMBRE_NUCLEOS[ciudadIndex];
	}
	private void setListaEstacionesCercanas() {
		// Lines come from the nearest nucleus, but the stations are all stations, not only that
		// city's.
		listaLineas = _ctx.getListaLineas(String.valueOf(Datos.codCiudad));
		listaEstaciones = _ctx.getListaEstaciones();
		// Utils.removeDuplicates is applied to the list returned by the application itself before
		// the distance filter.
		Utils.removeDuplicates(listaEstaciones);
		listaEstacionesCercanas = new ArrayList<Estacion>();
		listaEstacionesCercanas.clear();
		int maxDist = Integer.parseInt(MisPreferencias.getContentsRatio(_ctx));
		for (int i = 0; i<listaEstaciones.size(); i++){
			double distancia = Utils.distance(Datos.loc, listaEstaciones.get(i).get_latitud(), listaEstaciones.get(i).get_longitud());
		    // Strict less-than, as in the station picker: a radius of 2 keeps 1.5 and drops 2.0;
		    // the distance is stored on each kept station for sorting and display.
		    if (distancia < maxDist) {
		    	listaEstaciones.get(i).setDistancia(distancia);
		        listaEstacionesCercanas.add(listaEstaciones.get(i));
		    }
		}
		Comparators.DistanciaComparator dc = new Comparators.DistanciaComparator();
		Collections.sort(listaEstacionesCercanas, dc);
		// A new adapter is built on every fix, so the rows always match listaEstacionesCercanas.
		adapterCeranas = new ListaEstacionesCercaAdapter(getBaseContext(),R.layout.row_lista_estaciones_cerca, listaEstacionesCercanas, listaLineas);

		mListView.setAdapter(adapterCeranas);
		adapterCeranas.notifyDataSetChanged();
	}

}
