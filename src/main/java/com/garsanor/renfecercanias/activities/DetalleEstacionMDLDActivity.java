/*
 * Shows one medium/long-distance station, picked by the "COD_ESTACION" extra, and lets the user
 * make it the origin or destination of an itinerary search, open it on the map, or toggle it as a
 * favourite. onCreate wires the listeners once. doOnStart runs from both onStart and onNewIntent:
 * it reads the current intent through setData, rebuilds the Favorito, and checks the favourites
 * database to set the star. The click listeners use laEstacion, favoritoEstacion and _esFavorito,
 * which are only set by doOnStart, so they depend on onStart having run first.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.utils.Constants;
import com.garsanor.renfecercanias.utils.MisPreferencias;

public class DetalleEstacionMDLDActivity extends BaseActivity {
	
	/**
	 * -1 when the intent has no "origen" extra, 1 when it is true and 0 when it is false; setData
	 * uses it to choose which of the Desde/Hasta buttons stay visible.
	 */
	private int isOrigen = -1;
	private Garsanor mContext;
	private Intent lastIntent;
	/**
	 * Stays null until doOnStart sets it from the favourites database; the favourite button's
	 * listener unboxes it.
	 */
	private Boolean _esFavorito;
	private Favorito favoritoEstacion;
	private String codEstacion;
	private String _nombreEstacion;
	private EstacionAve laEstacion;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cerca_de_mi_detalle);
		configureSlidingMenu(savedInstanceState);
		mContext = (Garsanor) getApplicationContext();
		lastIntent = getIntent();
		findViewById(R.id.btnDesde).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(DetalleEstacionMDLDActivity.this,NewHomeItinerariosActivity.class);
						i.putExtra("origen", true);
						// Stores the station as the MDLD origin in the shared search. It also
						// records network 2, which is MDLD in the mapping used by
						// GoogleMapsV2Activity, in both the search and the preferences before
						// opening the itinerary screen with "origen" true.
						mContext.getBusqueda().setEstacionOrigenMDLD(laEstacion);
						mContext.getBusqueda().setRed(2);
						MisPreferencias.setTipoRed(mContext, 2);
						startActivity(i);
					}
				});

		findViewById(R.id.btnHasta).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(DetalleEstacionMDLDActivity.this,NewHomeItinerariosActivity.class);
						i.putExtra("origen", false);
						// Same flow as the Desde button, but fills the MDLD destination and sends
						// "origen" false.
						mContext.getBusqueda().setEstacionDestinoMDLD(laEstacion);
						mContext.getBusqueda().setRed(2);
						MisPreferencias.setTipoRed(mContext, 2);
						startActivity(i);
					}
				});
		
		final Button btnMapa = (Button)findViewById(R.id.btnVerEnPlano);
		btnMapa.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mapa_header, 0, 0, 0);
		btnMapa.setText(R.string.ver_estacion_en_mapa);
		btnMapa.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(DetalleEstacionMDLDActivity.this	, GoogleMapsActivity.class);
						i.putExtra("tipoConsulta", Constants.TIPO_MAPA.ESTACION_MDLD);
						i.putExtra("codEstacion", laEstacion.getmCodEstacion());
						startActivity(i);
					}
				});

		// Consume los clics sobre el contenedor sin hacer nada
		findViewById(R.id.relative_cercademidetalle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

			findViewById(R.id.lnrTxtNotificaciones).setVisibility(View.GONE);
			// Esto es para cada parada
			ImageButton btnFav = (ImageButton) findViewById(R.id.btnFavoritos);
			btnFav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting removes the favourite locally and on the server, clears the
					// application's current favourite and greys the star. It then reloads the
					// whole sliding-menu list from the database.
					if (_esFavorito) { //Si es favorito lo borramos
						mContext.getDataBaseFavoritos().deleteFavoritoEstacionLocal(favoritoEstacion);
						Garsanor.borrarDeServidor(mContext,favoritoEstacion);
						_esFavorito = false;
						mContext.setmFavoritoActual(null);
						((ImageButton) findViewById(R.id.btnFavoritos))
								.setBackgroundResource(R.drawable.btn_favorito_gris);
						slidingRightMenu.updateFavoritosView(mContext.getDataBaseFavoritos().getFavoritos()); //actualizamos la lista de favoritos del sliding menu
					} else{ //Si no es favorito lo agregamos
						// Adding updates the flag, the current favourite and the star first. It
						// then sends the favourite to the server asynchronously and appends only
						// this one view to the sliding menu.
						_esFavorito = true;
						mContext.setmFavoritoActual(favoritoEstacion);
						((ImageButton) findViewById(R.id.btnFavoritos))
								.setBackgroundResource(R.drawable.btn_favorito_gris_on);
						Garsanor.agregarAServidorAsincrono(mContext,favoritoEstacion);
						slidingRightMenu.addFavoritoView(favoritoEstacion);
					}
				}
			});
			
			LinearLayout buttonNotificaciones = (LinearLayout) findViewById(R.id.lnrNotificaciones);
			buttonNotificaciones.setVisibility(View.GONE);

	}

	@Override
	protected void onStart() {
		super.onStart();
		doOnStart();
	}

	private void doOnStart() {
		setData();
		// The lookup returns the sync id of a stored matching station, and that id stays on the
		// Favorito used by later delete and server calls. A non-empty id means the station is
		// already a favourite.
		favoritoEstacion.set_idSincronizacion(mContext.getDataBaseFavoritos().getEstacion(favoritoEstacion));
		if (!favoritoEstacion.get_idSincronizacion().equals("")) {
			_esFavorito = true;
			mContext.setmFavoritoActual(favoritoEstacion);
			((ImageButton) findViewById(R.id.btnFavoritos)).setBackgroundResource(R.drawable.btn_favorito_gris_on);
		} else {
			_esFavorito = false;
			mContext.setmFavoritoActual(null);
			((ImageButton) findViewById(R.id.btnFavoritos)).setBackgroundResource(R.drawable.btn_favorito_gris);
		}

	}

	private void setData() {
		// The code from this extra keys the application's MDLD station map. The station found
		// there supplies the bar title and the favourite's origin name.
		codEstacion = lastIntent.getExtras().getString("COD_ESTACION");
		laEstacion = mContext.getmHashMapEstacionesMDLD().get(codEstacion);
		_nombreEstacion = laEstacion.getmDescripcionEstacion();

		if(!lastIntent.hasExtra("origen")) {
			isOrigen = -1;
		}else {
			// For example, an intent with "origen" false gives isOrigen 0, which leaves only the
			// Hasta button visible.
			isOrigen = lastIntent.getExtras().getBoolean("origen")?1:0;
		}
		
		((TextView) findViewById(R.id.barTitle)).setText(_nombreEstacion);
		((TextView) findViewById(R.id.barTitle)).setSelected(true);
		((ImageView) findViewById(R.id.imgNavigationBar)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_cerca);
		((LinearLayout) findViewById(R.id.layoutIconosServicios)).setVisibility(View.INVISIBLE);
		
		// INVISIBLE hides the other button but keeps its space in the layout. Without the extra,
		// both buttons show.
		if (isOrigen == 1) {
			findViewById(R.id.btnDesde).setVisibility(View.VISIBLE);
			findViewById(R.id.btnHasta).setVisibility(View.INVISIBLE);
		} else if (isOrigen == 0) {
			findViewById(R.id.btnHasta).setVisibility(View.VISIBLE);
			findViewById(R.id.btnDesde).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.btnDesde).setVisibility(View.VISIBLE);
			findViewById(R.id.btnHasta).setVisibility(View.VISIBLE);
		}
		
		//favorito
		favoritoEstacion = new Favorito();
		// A new Favorito is built on every call, with network 2, type "1" and this station as
		// origin; doOnStart then sets its sync id.
		favoritoEstacion.setRed(2);
		favoritoEstacion.set_type(String.valueOf(1));
		favoritoEstacion.set_nombreOrigen(_nombreEstacion);
		favoritoEstacion.set_idEstacionOrigen(codEstacion);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// ponemos el último Intent como el Intent con los argumentos de la Activity
		super.onNewIntent(intent);
		// Replacing lastIntent before doOnStart makes setData read the new station code and origin
		// flag when this activity instance is reused.
		lastIntent = intent;
		slide.showContent(false);
		doOnStart();
	}

}
