/*
 * Shows the detail screen for one station: its name, line badges, service icons, a favourite
 * toggle and a count of notices that concern it. The station comes from the launching intent's
 * extras. setData reads them on every start and again when a new intent arrives, then looks the
 * station up through the shared application object. That object also holds the itinerary search,
 * the favourites database and the notice list. The Desde and Hasta buttons write this station into
 * that shared search as origin or destination before opening the itinerary screen. Notices are
 * parsed from a local XML file and narrowed by calcularAvisos to the city's entries that name this
 * station.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Aviso;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.datamodel.Incidencia;
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.datamodel.Negocio;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.utils.Utils;
import com.garsanor.renfecercanias.xml.SaxParserIncidencias;

import java.util.ArrayList;

public class DetalleEstacionActivity extends BaseActivity {

	private String 						codEstacion;
	private String 						nombreEstacion = null;
	private int 						codCiudad;
	/**
	 * Filled from laEstacion only when the map button is pressed, then passed on as plan
	 * coordinates.
	 */
	private int 						x_Estacion;
	private int 						y_Estacion;
	// 0 si es destino y 1 de salida
	private int isOrigen = -1;
	/**
	 * Application object cast to Garsanor; it holds state shared across screens, such as the
	 * current search, favourites and notices.
	 */
	private Garsanor 						mContext;
	private Intent 						lastIntent;
	private Estacion 					laEstacion;
	private Toast 						mToast;
	/**
	 * Rebuilt on every doOnStart from the current station fields, so it matches the station last
	 * read from the intent.
	 */
	private Favorito 					_favoritoEstacion;
	/**
	 * Boxed flag set in doOnStart; the favourites button reads it and flips it on each click.
	 */
	private Boolean 					_esFavorito;
	/**
	 * Kept between starts; when the XML parse yields no data, the previously parsed value stays in
	 * use.
	 */
	private Incidencia 					_incidencia;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cerca_de_mi_detalle);
		configureSlidingMenu(savedInstanceState);
		slide.setTouchModeAbove(2);
		// The cast succeeds only if the application class declared for the app is Garsanor;
		// otherwise it throws ClassCastException.
		mContext = (Garsanor) getApplicationContext();
		lastIntent = getIntent();

		findViewById(R.id.btnDesde).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DetalleEstacionActivity.this,
						NewHomeItinerariosActivity.class);
				i.putExtra("origen", true);
				// Built from the fields set in setData, so it reflects the station shown now, not
				// the one shown at creation.
				Estacion estacionOrigen = new Estacion();
				estacionOrigen.set_descripcion(nombreEstacion);
				estacionOrigen.set_codigoNucleo(String.valueOf(codCiudad));
				estacionOrigen.set_codigo(codEstacion);
				
				// A destination from another city's network is cleared so origin and destination
				// share a nucleo code: for example, destination nucleo "20" and this station "10"
				// drops the destination. If the destination's nucleo is null, the exception is
				// caught, the destination is kept and the origin is still set.
				try {
					if(mContext.getBusqueda().getEstacionDestino() != null && !mContext.getBusqueda().getEstacionDestino().get_codigoNucleo().equalsIgnoreCase(estacionOrigen.get_codigoNucleo()))
						mContext.getBusqueda().setEstacionDestino(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mContext.getBusqueda().setEstacionOrigen(estacionOrigen);
				i.putExtra("RED", 0);
				startActivity(i);
			}

		});

		findViewById(R.id.btnHasta).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DetalleEstacionActivity.this,
						NewHomeItinerariosActivity.class);
				i.putExtra("origen", false);
				Estacion estacionDestino = new Estacion();
				estacionDestino.set_descripcion(nombreEstacion);
				estacionDestino.set_codigoNucleo(String.valueOf(codCiudad));
				estacionDestino.set_codigo(codEstacion);
				
				// Mirror of the origin button: an origin in a different nucleo is cleared before
				// this station becomes the destination.
				try {
					if(mContext.getBusqueda().getEstacionOrigen() != null && !mContext.getBusqueda().getEstacionOrigen().get_codigoNucleo().equalsIgnoreCase(estacionDestino.get_codigoNucleo()))
						mContext.getBusqueda().setEstacionOrigen(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mContext.getBusqueda().setEstacionDestino(estacionDestino);
				i.putExtra("RED", 0);
				startActivity(i);
			}

		});

		findViewById(R.id.btnVerEnPlano).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a looked-up station there are no coordinates to send, so the tap
						// does nothing.
						if (laEstacion == null)
							return;
						x_Estacion = laEstacion.get_x();
						y_Estacion = laEstacion.get_y();
						Intent i = new Intent(DetalleEstacionActivity.this,
								PlanoElegidoActivity.class);
						i.putExtra("COD_CIUDAD", codCiudad);
						i.putExtra("TIPO_PLANO", 1);
						i.putExtra("X_ESTACION", x_Estacion);
						i.putExtra("Y_ESTACION", y_Estacion);
						startActivity(i);
					}
				});

		((ImageButton) findViewById(R.id.btnFavoritos))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removing deletes the local row, asks the server to delete it and reloads
						// the side menu list from the database. Adding pushes the favourite to the
						// server asynchronously and appends it to the side menu directly.
						if (_esFavorito) {
							mContext.getDataBaseFavoritos()
									.deleteFavoritoEstacionLocal(
											_favoritoEstacion);
							Garsanor.borrarDeServidor(mContext, _favoritoEstacion);
							_esFavorito = false;
							mContext.setmFavoritoActual(null);
							((ImageButton) findViewById(R.id.btnFavoritos))
									.setBackgroundResource(R.drawable.btn_favorito_gris);
							// Actualizamos el listview del menu
							// lateral
							slidingRightMenu
									.updateFavoritosView(mContext
											.getDataBaseFavoritos()
											.getFavoritos());
						} else {
							_esFavorito = true;
							mContext.setmFavoritoActual(_favoritoEstacion);
							((ImageButton) findViewById(R.id.btnFavoritos))
									.setBackgroundResource(R.drawable.btn_favorito_gris_on);
							Garsanor.agregarAServidorAsincrono(mContext,
									_favoritoEstacion);
							slidingRightMenu.addFavoritoView(_favoritoEstacion);
						}

					}
				});
		
		((LinearLayout) findViewById(R.id.lnrNotificaciones)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DetalleEstacionActivity.this, HomeAvisosActivity.class);
				i.putExtra("ActividadAnterior", "ItinerarioActivity");
				startActivity(i);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		doOnStart();		
	}
	
	/**
	 * setData must run first, because comprobarAvisos and the favourite built below both use the
	 * station fields and laEstacion that it sets.
	 */
	private void doOnStart(){
		setData();
		comprobarAvisos();
		
		_favoritoEstacion = new Favorito();
		_favoritoEstacion.set_type(String.valueOf(1));
		_favoritoEstacion.set_codigoNucleo(String.valueOf(codCiudad));
		_favoritoEstacion.set_nombreOrigen(nombreEstacion);
		_favoritoEstacion.set_idEstacionOrigen(codEstacion);

		// Miramos si existe en la base de datos local
		_favoritoEstacion.set_idSincronizacion(mContext
				.getDataBaseFavoritos()
				.getEstacion(_favoritoEstacion));
		// The sync id looked up in the local favourites database decides the state. An empty
		// string means this station is not saved; anything else marks it as a favourite and makes
		// it the application's current favourite.
		if (!_favoritoEstacion.get_idSincronizacion()
				.equals("")) {
			// Ya existia en la base de datos
			_esFavorito = true;
			mContext.setmFavoritoActual(_favoritoEstacion);
			((ImageButton) findViewById(R.id.btnFavoritos))
					.setBackgroundResource(R.drawable.btn_favorito_gris_on);
		} else {
			_esFavorito = false;
			mContext.setmFavoritoActual(null);
			((ImageButton) findViewById(R.id.btnFavoritos))
					.setBackgroundResource(R.drawable.btn_favorito_gris);
		}
	}

	private void setData() {
		// The activity expects nombreEstacion, COD_ESTACION and COD_CIUDAD extras; a missing
		// COD_CIUDAD reads as 0 from the Bundle.
		nombreEstacion = lastIntent.getExtras().getString("nombreEstacion");
		codEstacion = lastIntent.getExtras().getString("COD_ESTACION");
		codCiudad = lastIntent.getExtras().getInt("COD_CIUDAD");
		
		// isOrigen becomes -1 with no origen extra, 1 for origen=true and 0 for origen=false; it
		// decides which of the Desde/Hasta buttons are shown at the end.
		if(!lastIntent.hasExtra("origen"))
			isOrigen = -1;
		else
			isOrigen = lastIntent.getExtras().getBoolean("origen") ? 1 : 0;

		// One Toast is made here and reused by every service icon, so taps change the text of a
		// single toast.
		mToast = Toast.makeText(DetalleEstacionActivity.this, "",
				Toast.LENGTH_SHORT);
		
		((TextView)findViewById(R.id.barTitle)).setText(nombreEstacion);
		((TextView)findViewById(R.id.barTitle)).setSelected(true);
		((ImageView)findViewById(R.id.imgNavigationBar)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_cerca);
		
		// A null result is only logged; the line and service sections below are then skipped and
		// the map button does nothing.
		laEstacion = mContext.getEstacion(codCiudad, codEstacion);
		
		if(laEstacion == null)
			Log.e("estacion NULL; codCiudad = "+codCiudad+"  codEstacion: "+codEstacion);

		if (laEstacion != null && laEstacion.getListaCorrespondenciasLineasCercanias() != null ) {
			// Colocamos las imagenes correspondientes a cada linea
			LinearLayout.LayoutParams paramsIconoLinea;
			Linea lineaTmp = new Linea();

			paramsIconoLinea = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 4 dp right margin is converted to pixels so the spacing between badges stays the
			// same across screen densities.
			paramsIconoLinea.setMargins(0, 0,
					(int) Utils.parseDipToPixel(mContext, 4), 0);
			
			((LinearLayout)findViewById(R.id.layoutIconosLineas)).removeAllViews();
			// Views are cleared first because setData runs again on each start and new intent,
			// which would otherwise duplicate icons. Each line code is lowercased with spaces
			// removed, so "C 3" becomes "c3". It is then put into the icono_linea_par format and
			// resolved as a drawable. The line's colour gets a "#" prefix, so "FF0000" becomes
			// "#FF0000".
			for (int i = 0; i < laEstacion.getListaCorrespondenciasLineasCercanias()
					.size(); i++) {
				// Creamos el elemento correspondiente
				String codLinea;
				lineaTmp = laEstacion.getListaCorrespondenciasLineasCercanias().get(i);
				codLinea = lineaTmp.get_codigo().toLowerCase()
						.replace(" ", "");
				
				ImageView imgv = new ImageView(mContext);
				imgv.setLayoutParams(paramsIconoLinea);
				imgv.setImageResource(mContext.getResources().getIdentifier(
						String.format(mContext.getString(R.string.icono_linea_par), codLinea),
								"drawable", mContext.getPackageName()));
				imgv.setBackgroundColor(Color.parseColor("#" + lineaTmp.get_color()));

				// Añadimos la linea
				((LinearLayout)findViewById(R.id.layoutIconosLineas)).addView(imgv);
			}
		}
		
		if(laEstacion != null){
			((LinearLayout)findViewById(R.id.layoutIconosServicios)).removeAllViews();
			// Service icons are rebuilt from scratch, for the same reason as the line badges.
			for(int i = 0; i < laEstacion.get_servicios().size(); i++)
			{
				// A final copy of the index lets the click listener find this service's
				// description later.
				final int j = i;
				String nombreIcono = laEstacion.get_servicios().get(i).get_icono();
				if(nombreIcono != null)
					try {
						// The file extension is stripped and a "drawable/" prefix added so
						// getIdentifier can resolve the name with no type argument; for example,
						// "wc.png" becomes "drawable/wc". A name with no dot makes substring
						// throw, and the empty catch then skips that icon.
						nombreIcono = "drawable/" + nombreIcono.substring(0, nombreIcono.lastIndexOf("."));
						ImageView iconoServicio = new ImageView(this);
						iconoServicio.setImageResource(getResources().getIdentifier(nombreIcono, null, getPackageName()));
						iconoServicio.setPadding(2, 0, 2, 0);
						iconoServicio.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mToast.setText(laEstacion.get_servicios().get(j).get_descripcion());
								mToast.show();
							}
						});
						((LinearLayout)findViewById(R.id.layoutIconosServicios)).addView(iconoServicio);
					} catch (Exception e) {}
			}
		}
		
		// Value 1 shows only Desde, 0 shows only Hasta, and anything else shows both; INVISIBLE
		// rather than GONE keeps the hidden button's space in the layout.
		if(isOrigen == 1)
		{
			findViewById(R.id.btnDesde).setVisibility(View.VISIBLE);
			findViewById(R.id.btnHasta).setVisibility(View.INVISIBLE);
		}
		else if(isOrigen == 0)
		{
			findViewById(R.id.btnHasta).setVisibility(View.VISIBLE);
			findViewById(R.id.btnDesde).setVisibility(View.INVISIBLE);
		}
		else
		{
			findViewById(R.id.btnDesde).setVisibility(View.VISIBLE);
			findViewById(R.id.btnHasta).setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Returns the notices that name this station, in two passes over the entry for codCiudad. For
	 * example, with station code "17000" and notices A (estaciones ["17000"]), B (lines only) and
	 * C (estaciones ["18000"]), only A is returned.
	 */
	public ArrayList<Aviso> calcularAvisos(Incidencia incidencia, Estacion estacion) {
		ArrayList<Aviso> _listaAvisos = new ArrayList<Aviso>();
		Estacion _estacion = estacion;
		// Only the first negocio whose id equals codCiudad, compared ignoring case, is used; with
		// no match the result is empty.
		for (int i = 0; i < incidencia.get_listaNegocios().size(); i++) {
			if(incidencia.get_listaNegocios().get(i).get_idNegocio().equalsIgnoreCase(String.valueOf(codCiudad)))
			{
				_listaAvisos = new ArrayList<Aviso>(incidencia.get_listaNegocios().get(i).get_listaAvisos());
				break;
			}
		}
		
		//necesitamos todos los avisos relacionados con lineas o estaciones
		ArrayList<Aviso> listaAvisosAuxiliar = new ArrayList<Aviso>();
		
		// The first pass keeps notices tied to stations or lines. Line-only notices survive here
		// but are dropped below, since the second pass matches station codes alone.
		for(int i = 0; i< _listaAvisos.size(); i++)
		{
			if(_listaAvisos.get(i).get_estaciones() != null || _listaAvisos.get(i).get_lineas() != null)
				listaAvisosAuxiliar.add(_listaAvisos.get(i));
		}
		
		//necesitamos todos los avisos de la estacion
		_listaAvisos.clear();
		_listaAvisos = new ArrayList<Aviso>(listaAvisosAuxiliar);
		listaAvisosAuxiliar.clear();
		
		if (_listaAvisos != null) {
			if(_listaAvisos.size() > 0){
				Aviso avisoTmp;
				for(int i = 0; i < _listaAvisos.size(); i++){
					avisoTmp = _listaAvisos.get(i);
					if(avisoTmp.get_estaciones() != null) {							
						// The break after a match adds each notice once even if the station code
						// repeats in its array; a null estacion matches nothing.
						for(int j = 0; j < avisoTmp.get_estaciones().length; j++) {
							if(_estacion != null && avisoTmp.get_estaciones()[j].equalsIgnoreCase(_estacion.get_codigo()))
							{
								listaAvisosAuxiliar.add(avisoTmp);
								break;
							}
						}
					}
				}
			}
		}
		_listaAvisos.clear();
		_listaAvisos = new ArrayList<Aviso>(listaAvisosAuxiliar);
		listaAvisosAuxiliar.clear();
		
		return _listaAvisos;
	}
	
	public void comprobarAvisos(){
		// The parser reads incidenciasXML under the app's storage path, and only the first parsed
		// item is used as the incidence.
		SaxParserIncidencias saxIncidencias = new SaxParserIncidencias(mContext, MisPreferencias.getRutaAbsoluta(mContext)+ "/incidenciasXML");
		saxIncidencias.parse();
		if(saxIncidencias.getDatos() != null)
			_incidencia = (Incidencia) saxIncidencias.getDatos().get(0);
		
		// Margins are given in dp and multiplied by density, so 100 dp at density 2.0 is 200 px.
		// The connections block sits at 100 dp from the top when the notices bar is shown and at
		// 80 dp otherwise.
		float densidad = mContext.getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(_incidencia != null)
		{					
			ArrayList<Aviso> _listaAvisos = new ArrayList<Aviso>();
			_listaAvisos = calcularAvisos(_incidencia, laEstacion);
			if (_listaAvisos.size() > 0) {
				// mostramos imagen y cantidad de avisos
				((TextView) findViewById(R.id.txtNumeroNotificaciones)).setText(String.valueOf(_listaAvisos.size()));
				// The filtered list is stored on the application object, where other screens can
				// read it.
				mContext.set_listaAvisosItinerarioEstacion(_listaAvisos);
				((LinearLayout) findViewById(R.id.lnrNotificaciones)).setVisibility(View.VISIBLE);
				layoutParams.setMargins((int)(10 * densidad), (int)(100 * densidad), (int)(10 * densidad), 0);
			} else {
				// ocultamos imagen y cantidad de avisos
				((LinearLayout) findViewById(R.id.lnrNotificaciones)).setVisibility(View.GONE);
				layoutParams.setMargins((int)(10 * densidad), (int)(80 * densidad), (int)(10 * densidad), 0);
			}
			((RelativeLayout) findViewById(R.id.rltvConexionCon)).setLayoutParams(layoutParams);
		}
		else {
			((LinearLayout) findViewById(R.id.lnrNotificaciones)).setVisibility(View.GONE);
			layoutParams.setMargins((int)(10 * densidad), (int)(80 * densidad), (int)(10 * densidad), 0);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps go to BaseActivity; this screen's own buttons use the listeners set in onCreate.
		super.onClick(v);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces lastIntent so doOnStart rereads the station from its extras.
		// showContent(false) then returns the sliding menu to the content view without animating.
		lastIntent = intent;
		doOnStart();
		slide.showContent(false);

	}

}
