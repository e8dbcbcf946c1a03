package com.garsanor.renfecercanias.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.datamodel.EstacionFeve;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.db.DataBaseFeve;
import com.garsanor.renfecercanias.eventos.GenericEvents;
import com.garsanor.renfecercanias.googleMaps.MarkerInfoDialog;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Map of stations chosen by the "tipoConsulta" extra. Tapping a marker opens MarkerInfoDialog, and
 * the user's choice comes back as an EventBus event.
 */
public class GoogleMapsV2Activity extends BaseMapActivity implements GoogleMap.OnMarkerClickListener{
 
	
	private GoogleMap map;
	private Estacion estacionClickada;
	private int tipoConsulta;
	private HashMap<Marker, Integer> markerPosition;
	private ArrayList<Estacion> listaEstaciones;
	private Intent intent;
	private MarkerInfoDialog markerFragment;
	private LatLngBounds.Builder builder;
	private int isOrigen=-1;
	// Red de las estaciones: 0 Cercanias, 1 Feve (tipoConsulta 6), 2 MDLD (8), 3 AVE (10)
	private int mTipoEstacion;
	private ArrayList<EstacionFeve> mListaEstacionesFeve;
	private EstacionFeve mEstacionClickadaFeve;
	// estaciones de MDLD o de AVE
	private ArrayList<EstacionAve> mListaEstacionesAve;
	private EstacionAve mEstacionClickadaAve;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map_googlev2_fragment);
		configureSlidingMenu();

		intent = getIntent();
		markerPosition = new HashMap<Marker, Integer>();
		
		//Obtenemos que tipo de consulta debemos realizar
		tipoConsulta = intent.getExtras().getInt("tipoConsulta");
		// es origen o destino? (-1 sin extra "origen")
		if (intent.hasExtra("origen")) {
			isOrigen = intent.getExtras().getBoolean("origen") ? 1 : 0;
		}
		setupMap();
    }

	@Override
	protected void onStart() {
		super.onStart();
		// Registration must happen before any dialog is shown, or onEvent would never receive the
		// dialog's result. Only the map on screen is registered, so an earlier one left in the
		// back stack does not take the event.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	private void setupMap() {
		if (map == null) {
			map = ((MapFragment) getFragmentManager()
					.findFragmentById(R.id.map)).getMap();
        	}	
		map.setMyLocationEnabled(true);
		// Feve, MDLD y AVE tienen sus propias listas
		if (tipoConsulta == 6 || tipoConsulta == 8 || tipoConsulta == 10) {
			updateMapWithRedItems();
			return;
		}
		// This fills the listaEstaciones field that updateMapWithCercaniasItems reads. The return
		// value is ignored, so the call order matters.
		obtenerListaEstacionesCercanas();
    	updateMapWithCercaniasItems();
	}
    
	private ArrayList<Estacion> obtenerListaEstacionesCercanas(){

		Garsanor garsanor = (Garsanor) getApplicationContext();
		listaEstaciones = new ArrayList<Estacion>();
		ArrayList<Estacion> listaEstacionesCercanas = new ArrayList<Estacion>();
		
		/**
		 * Si el tipo de consulta es 3 queremos un solo punto: la estación
		 * indicada en el extra codEstacion.
		 */
		if(tipoConsulta == 3){
			String estacionSeleccionada = intent.getExtras().getString("codEstacion");
			for (int i = 0; i < garsanor.getListaEstaciones().size(); i ++) {
				if (garsanor
						.getListaEstaciones()
						.get(i)
						.get_codigo()
						.equalsIgnoreCase(
								String.valueOf(estacionSeleccionada))) {
					listaEstaciones.add(garsanor.getListaEstaciones()
							.get(i));
					break;
				} 
			}				
		} else if(tipoConsulta == 2){
			/**
			 * Tipo consulta dos indica que queremos todas de un nucleo,
			 * de modo que el codNucleo está en el extra almacenado con
			 * el codNucleo. De modo que las almacenamos en la Lista.
			 */
			listaEstaciones = new ArrayList<Estacion>(garsanor.getListaEstaciones(String.valueOf(intent.getExtras().getInt("codNucleo"))));
		} else if(tipoConsulta == 4){
			/**
			 * Tipo consulta cuatro indica que queremos las de una línea de un nucleo,
			 * de modo que el codNucleo y el codLinea están en los extras.
			 * De modo que las almacenamos en la Lista.
			 */
			listaEstaciones = new ArrayList<Estacion>(garsanor.getListaEstaciones(String.valueOf(intent.getExtras().getInt("codNucleo")), 
					intent.getExtras().getString("codLinea")));
			// Con "sentido" 1 se invierte, como en GoogleMapsActivity, para que el índice 0 sea
			// donde empieza el viaje
			if (intent.getExtras().getInt("sentido") == 1)
				Collections.reverse(listaEstaciones);
		} else if(tipoConsulta == 5){
			/**
			 * Tipo consulta cinco: las estaciones del itinerario de cercanías, en orden.
			 */
			listaEstaciones = new ArrayList<Estacion>(garsanor.get_listaEstacionesItinerario());
		} else if (garsanor.getBusqueda().getEstacionDestino() == null || garsanor.getBusqueda().getEstacionDestino().get_codigoNucleo() == null) {
			/**
			 * Sin estación destino con núcleo asignado se toman todas las
			 * estaciones.
			 */
			listaEstaciones =  new ArrayList<Estacion>(garsanor.getListaEstaciones());
		} else {
			// Con estación destino, las de su núcleo
			listaEstaciones = new ArrayList<Estacion>(garsanor.getListaEstaciones(garsanor.getBusqueda().getEstacionDestino().get_codigoNucleo()));
		}
			
		// The radius preference must be an integer string, or parseInt throws
		// NumberFormatException. The strict comparison leaves out stations at exactly maxDist.
		int maxDist = Integer.parseInt(MisPreferencias.getContentsRatio(garsanor));
		ArrayList<Estacion> _listaEstacionesAux= new ArrayList<Estacion>(listaEstaciones);
		for(int i=0;i<_listaEstacionesAux.size();i++){
			double distancia=Utils.distance(Datos.loc, _listaEstacionesAux.get(i).get_latitud(), _listaEstacionesAux.get(i).get_longitud());
			if(distancia < maxDist){
				// The list copies hold references, so the distance is written onto the station
				// object itself.
				_listaEstacionesAux.get(i).setDistancia(distancia);
				listaEstacionesCercanas.add(_listaEstacionesAux.get(i));
			}
		}
		return listaEstacionesCercanas;
	}
    
    
    
	private void updateMapWithCercaniasItems(){
		
		if (listaEstaciones != null) {
			
			// Removes earlier markers before the list is drawn again.
			map.clear();

			// The bounds cover every drawn station. If no point was included, build() throws
			// IllegalStateException when the camera listener runs.
			builder = new LatLngBounds.Builder();
			
			for (int i = 0; i < listaEstaciones.size(); i++) {
				double itemLat = listaEstaciones.get(i).get_latitud();
				double itemLon = listaEstaciones.get(i).get_longitud();
				
				LatLng pos = new LatLng(itemLat, itemLon);
				builder.include(pos);
				Marker marker = map.addMarker(new MarkerOptions()
						.position(new LatLng(itemLat, itemLon))
						.icon(BitmapDescriptorFactory.fromResource(getResourceIconForMaker(i))));
				// onMarkerClick uses this marker-to-index lookup to find the station in
				// listaEstaciones.
				markerPosition.put(marker, i);
				map.setOnMarkerClickListener(this);
			}
		} else {
			return;
		}
		centrarEnMarcadores();
	}

	/**
	 * Feve (tipoConsulta 6), MDLD (8) o AVE (10): todas las estaciones de la red con su
	 * posición, como en GoogleMapsActivity.
	 */
	private void updateMapWithRedItems() {
		Garsanor garsanor = (Garsanor) getApplicationContext();
		ArrayList<LatLng> posiciones = new ArrayList<LatLng>();
		int icono = R.drawable.ic_estacion_normal;
		if (tipoConsulta == 6) {
			mTipoEstacion = 1;
			icono = R.drawable.ic_feve;
			DataBaseFeve dbFeve = new DataBaseFeve(garsanor);
			dbFeve.open();
			mListaEstacionesFeve = dbFeve.getEstacionesConGeoPos();
			dbFeve.close();
			for (EstacionFeve estacion : mListaEstacionesFeve)
				posiciones.add(new LatLng(estacion.getmLatitud(), estacion.getmLongitud()));
		} else {
			mTipoEstacion = (tipoConsulta == 8) ? 2 : 3;
			mListaEstacionesAve = (tipoConsulta == 8) ? garsanor.getmListaEstacionesMDLD() : garsanor.getmListaEstacionesAve();
			for (EstacionAve estacion : mListaEstacionesAve)
				posiciones.add(new LatLng(estacion.getmLatitud(), estacion.getmLongitud()));
		}
		map.clear();
		builder = new LatLngBounds.Builder();
		for (int i = 0; i < posiciones.size(); i++) {
			builder.include(posiciones.get(i));
			markerPosition.put(map.addMarker(new MarkerOptions().position(posiciones.get(i))
					.icon(BitmapDescriptorFactory.fromResource(icono))), i);
		}
		map.setOnMarkerClickListener(this);
		centrarEnMarcadores();
	}

	private void centrarEnMarcadores() {
		/**
		 * Configuramos nuestro OnCamaraChangeListener para moverlo desde
		 * donde este hasta el centro que se ha marcado, es decir, calculamos
		 * ese punto mediante el builder y valores almacenados.
		 * Con esto hemos conseguido centrar el mapa en las coordenadas que estamos
		 * estudiando facilitando a su vez la visibilidad de los puntos registrados.
		 */
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
		    @Override
		    public void onCameraChange(CameraPosition position) {
		        // newLatLngBounds needs the map to have been laid out, so the move waits for the
		        // first camera change; the padding is 50 px. The listener then removes itself so
		        // later user moves are not undone.
		        map.animateCamera(CameraUpdateFactory
		        		.newLatLngBounds(builder.build(), 50));
		        map.setOnCameraChangeListener(null);
		    }
		});
	}
    
	/**
	 * Método que permite a partir de un index obtener la localización del icono
	 * especifico. El index se corresponde con la posición en la lista de estaciones
	 * que esta almacenada en mi entorno.
	 * @param index posición de la estación en la lista
	 * @return recurso drawable del icono
	 */
    private int getResourceIconForMaker(int index){
    	int resource;
    	// Nucleus code "50" selects the rodalies icon set, and any other code selects cercanías.
    	// For types 4 and 5, the first and last stations get start and end icons. A one-station
    	// list gets only the start icon, because index 0 is checked first.
    	if (listaEstaciones.get(index).get_codigoNucleo().toLowerCase()
    			.equalsIgnoreCase(String.valueOf(50))) {
    		resource = R.drawable.ic_rodalies;
    		
    		if (tipoConsulta == 5 || tipoConsulta == 4 ) {
            	if (index == 0) {
            		resource = R.drawable.ic_rodalies_inico;
            	} else if (index == listaEstaciones.size() - 1) {
            		resource = R.drawable.ic_rodalies_fin;
            	}
    		} 
    	} else {
    		resource = R.drawable.ic_cercanias;
    		
    		if (tipoConsulta == 5 || tipoConsulta == 4 ) {
    			if (index == 0) {
                	resource = R.drawable.ic_cercanias_inico;
                } else if (index == listaEstaciones.size() - 1) {
                	resource = R.drawable.ic_cercanias_fin;
                } 
    		} 
    	}
    	return resource;
    }
    
    /**
     * Al pulsar sobre un icono en el mapa se muestra el diálogo con la
     * información de la estación correspondiente.
     */
	@Override
	public boolean onMarkerClick(Marker marker) {
		
		if (mTipoEstacion == 1) {
			mEstacionClickadaFeve = mListaEstacionesFeve.get(markerPosition.get(marker));
			markerFragment = MarkerInfoDialog.newInstance(mEstacionClickadaFeve.getmNombre(),
					(Garsanor) getApplicationContext());
		} else if (mTipoEstacion != 0) {
			mEstacionClickadaAve = mListaEstacionesAve.get(markerPosition.get(marker));
			markerFragment = MarkerInfoDialog.newInstance(mEstacionClickadaAve.getmDescripcionEstacion(),
					(Garsanor) getApplicationContext());
		} else {
		estacionClickada = listaEstaciones.get(markerPosition.get(marker));
		markerFragment = MarkerInfoDialog
				.newInstance(estacionClickada, (Garsanor) getApplicationContext());
		}
		markerFragment.show(getFragmentManager(), "dialog");
		// Returning true consumes the click, so the map's default marker handling does not run.
		return true;
	}
	
	
	/**
	 * Eventos lanzados desde MarkerInfoDialog:
	 * 
	 * 0) Ver el detalle de la estación
	 * 1) Ir a itinerarios con la estación como destino
	 * 2) Ir a itinerarios con la estación como origen
	 */
	public void onEvent(GenericEvents.ReturnFragmentInGoogleMap event) {
		// greenrobot EventBus finds this handler by its onEvent name and event type, so neither
		// can be renamed. markerFragment is the dialog opened by the last marker click.
		markerFragment.dismiss();
		Intent i = null;
		
		switch (event.getResult()) {
			case 0:
				i = new Intent(this, DetalleEstacionActivity.class);
				// Feve, MDLD y AVE tienen su propio detalle
				if (mTipoEstacion == 1) i = new Intent(this, DetalleEstacionFEVEActivity.class);
				else if (mTipoEstacion == 2) i = new Intent(this, DetalleEstacionMDLDActivity.class);
				else if (mTipoEstacion == 3) i = new Intent(this, DetalleEstacionAveActivity.class);
				// The "origen" extra is added only when isOrigen is 0 or 1. At -1 the detail
				// screen receives none.
				if(isOrigen==1) {
					i.putExtra("origen", true);
				}else if(isOrigen==0) {
					i.putExtra("origen", false);
				}
				if (mTipoEstacion == 1) {
					i.putExtra("COD_ESTACION", mEstacionClickadaFeve.getmIdEstacion());
					break;
				} else if (mTipoEstacion != 0) {
					i.putExtra("COD_ESTACION", mEstacionClickadaAve.getmCodEstacion());
					break;
				}
				i.putExtra("nombreEstacion", estacionClickada.get_descripcion());
				i.putExtra("COD_ESTACION", estacionClickada.get_codigo());
				// Integer.valueOf throws NumberFormatException if the nucleus code is not numeric.
				i.putExtra("COD_CIUDAD", Integer.valueOf(estacionClickada.get_codigoNucleo()));
				break;

			case 1:
				i = new Intent(this, NewHomeItinerariosActivity.class);
				if (mTipoEstacion == 1) ((Garsanor)this.getApplicationContext()).getBusqueda().setEstacionDestinoFeve(mEstacionClickadaFeve);
				else if (mTipoEstacion == 2) ((Garsanor)this.getApplicationContext()).getBusqueda().setEstacionDestinoMDLD(mEstacionClickadaAve);
				else if (mTipoEstacion == 3) ((Garsanor)this.getApplicationContext()).getBusqueda().setEstacionDestinoAve(mEstacionClickadaAve);
				else
				((Garsanor)this.getApplicationContext()).getBusqueda()
					.setEstacionDestino(estacionClickada);
				MisPreferencias.setTipoRed(this, mTipoEstacion);
				((Garsanor)this.getApplicationContext()).getBusqueda().setRed(mTipoEstacion);
				i.putExtra("origen", false);
				break;

			case 2:
				i = new Intent(this, NewHomeItinerariosActivity.class);
				if (mTipoEstacion == 1) ((Garsanor)this.getApplicationContext()).getBusqueda().setEstacionOrigenFeve(mEstacionClickadaFeve);
				else if (mTipoEstacion == 2) ((Garsanor)this.getApplicationContext()).getBusqueda().setEstacionOrigenMDLD(mEstacionClickadaAve);
				else if (mTipoEstacion == 3) ((Garsanor)this.getApplicationContext()).getBusqueda().setEstacionOrigenAve(mEstacionClickadaAve);
				else
				((Garsanor)this.getApplicationContext()).getBusqueda()
					.setEstacionOrigen(estacionClickada);
				MisPreferencias.setTipoRed(this, mTipoEstacion);
				((Garsanor)this.getApplicationContext()).getBusqueda().setRed(mTipoEstacion);
				i.putExtra("origen", true);
				break;
		}
		// Any other result leaves i null, so nothing is started.
		if(i!=null)startActivity(i);
	}
}
