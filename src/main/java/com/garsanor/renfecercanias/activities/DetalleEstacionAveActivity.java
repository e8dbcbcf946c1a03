/*
 * Shows the detail screen for one station, found by the COD_ESTACION extra, and lets the user
 * start an itinerary search from or to it, open it on a map, or toggle it as a favorite. onCreate
 * only wires the listeners. The station, title, from/to buttons and a fresh Favorito are rebuilt
 * by setData whenever doOnStart runs, from onStart or onNewIntent. The listeners read the
 * laEstacion and favoritoEstacion fields set there, so they rely on doOnStart having run first.
 * Favorite state lives in _esFavorito and is mirrored in the application's current favorite and in
 * the button background.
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

public class DetalleEstacionAveActivity extends BaseActivity {

	private String codEstacion, _nombreEstacion;
	private EstacionAve laEstacion;
	private Intent lastIntent;
	private Favorito favoritoEstacion;
	/**
	 * Boxed flag set by doOnStart and flipped by the favorite button; the button handler unboxes
	 * it.
	 */
	private Boolean _esFavorito;
	/**
	 * -1 when the incoming intent has no "origen" extra, 1 when it is true and 0 when it is false;
	 * setData uses it to choose which of the from/to buttons show.
	 */
	private int isOrigen=-1;
	private Garsanor mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_cerca_de_mi_detalle);
		
		configureSlidingMenu(savedInstanceState);
				
		// The application object must be a Garsanor instance, or this cast throws.
		mContext = (Garsanor)getApplicationContext();
		
		lastIntent = getIntent();
		
		findViewById(R.id.btnDesde).setOnClickListener(
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent newIntent = new Intent(DetalleEstacionAveActivity.this, NewHomeItinerariosActivity.class);
				newIntent.putExtra("origen", true);
				// The search object is held by the application, so the itineraries screen can read
				// the chosen origin from it rather than from the intent; network 3 is also saved
				// to preferences.
				mContext.getBusqueda().setEstacionOrigenAve(laEstacion);
				mContext.getBusqueda().setRed(3);
				MisPreferencias.setTipoRed(mContext, 3);
				startActivity(newIntent);
			}
		});

		findViewById(R.id.btnHasta).setOnClickListener(
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(DetalleEstacionAveActivity.this, NewHomeItinerariosActivity.class);
				newIntent.putExtra("origen", false);
				mContext.getBusqueda().setEstacionDestinoAve(laEstacion);
				mContext.getBusqueda().setRed(3);
				MisPreferencias.setTipoRed(mContext, 3);
				startActivity(newIntent);
			}
		});

		Button botVerMapa = (Button)findViewById(R.id.btnVerEnPlano);
		botVerMapa.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mapa_header, 0, 0, 0);
		botVerMapa.setText(R.string.ver_estacion_en_mapa);
		botVerMapa.setOnClickListener(
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetalleEstacionAveActivity.this, GoogleMapsActivity.class);
				intent.putExtra("tipoConsulta", Constants.TIPO_MAPA.ESTACION_AVE);
				intent.putExtra("codEstacion", laEstacion.getmCodEstacion());
				startActivity(intent);
			}
		});
		
		// Registering a no-op listener makes this view clickable, so taps on it are consumed here.
		findViewById(R.id.relative_cercademidetalle).setOnClickListener(
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		findViewById(R.id.lnrTxtNotificaciones).setVisibility(View.GONE);
				
		ImageButton btnFav = (ImageButton)findViewById(R.id.btnFavoritos);
		btnFav.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				// Removal deletes the local row, then the server copy, and finally rebuilds the
				// side menu from the database, so the removed entry drops out of it.
				if(_esFavorito){
					mContext.getDataBaseFavoritos().deleteFavoritoEstacionLocal(favoritoEstacion);
					Garsanor.borrarDeServidor(mContext, favoritoEstacion);
					_esFavorito=false;
					mContext.setmFavoritoActual(null);
					((ImageButton)findViewById(R.id.btnFavoritos)).setBackgroundResource(R.drawable.btn_favorito_gris);		
					
					slidingRightMenu.updateFavoritosView(mContext.getDataBaseFavoritos().getFavoritos());
				}
				else{				
					// Adding sends the favorite to the server asynchronously and appends one view
					// to the side menu instead of reloading the whole list.
					_esFavorito = true;
					mContext.setmFavoritoActual(favoritoEstacion);
					((ImageButton)findViewById(R.id.btnFavoritos)).setBackgroundResource(R.drawable.btn_favorito_gris_on);
					Garsanor.agregarAServidorAsincrono(mContext, favoritoEstacion);					
					slidingRightMenu.addFavoritoView(favoritoEstacion);
				}
			}
		});
		
		((LinearLayout)findViewById(R.id.lnrNotificaciones)).setVisibility(View.GONE);

	}
	
	@Override
	protected void onStart() {
		super.onStart();		
		
		doOnStart();		
	}
	
	private void doOnStart() {
		// setData must run first, because it creates the favoritoEstacion that the lookup below
		// fills in.
		setData();
		
		// The database lookup returns a synchronisation id for this station; a non-empty id marks
		// it as a stored favorite.
		favoritoEstacion.set_idSincronizacion(mContext.getDataBaseFavoritos().getEstacion(favoritoEstacion));
		if(!favoritoEstacion.get_idSincronizacion().equals("")){
			_esFavorito = true;
			mContext.setmFavoritoActual(favoritoEstacion);
			((ImageButton)findViewById(R.id.btnFavoritos)).setBackgroundResource(R.drawable.btn_favorito_gris_on);

		}
		else{
			_esFavorito=false;
			mContext.setmFavoritoActual(null);
			((ImageButton)findViewById(R.id.btnFavoritos)).setBackgroundResource(R.drawable.btn_favorito_gris);
		}
	}
	
	private void setData() {
		// The intent must carry COD_ESTACION, and the code must be a key of the station map, or
		// laEstacion is null and the next line throws.
		codEstacion = lastIntent.getExtras().getString("COD_ESTACION");
		
		laEstacion = mContext.getmHashMapEstacionesAve().get(codEstacion);
		
		_nombreEstacion = laEstacion.getmDescripcionEstacion();

		// se indica si el previous es la página de estación marcada como origen o no
		if(!lastIntent.hasExtra("origen")){
			isOrigen=-1;	// el previous no es ni estación origen ni estación destino
		}
		else{
			// For example, an extra origen=true gives 1, which shows only btnDesde; with no extra,
			// both buttons are shown.
			isOrigen = lastIntent.getExtras().getBoolean("origen") ? 1 : 0;		// 1 = es origen, 0= es destino
		}
		
		((TextView)findViewById(R.id.barTitle)).setText(_nombreEstacion);
		((TextView)findViewById(R.id.barTitle)).setSelected(true);
		
		((ImageView)findViewById(R.id.imgNavigationBar)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_cerca);
		((LinearLayout)findViewById(R.id.layoutIconosServicios)).setVisibility(View.INVISIBLE);
		
		//mostrar botón origen o destino
		if(isOrigen==1){
			findViewById(R.id.btnDesde).setVisibility(View.VISIBLE);
			findViewById(R.id.btnHasta).setVisibility(View.INVISIBLE);
		}else if(isOrigen==0){
			findViewById(R.id.btnHasta).setVisibility(View.VISIBLE);
			findViewById(R.id.btnDesde).setVisibility(View.INVISIBLE);
		}
		else{
			findViewById(R.id.btnDesde).setVisibility(View.VISIBLE);
			findViewById(R.id.btnHasta).setVisibility(View.VISIBLE);
		}
		favoritoEstacion = new Favorito(); //estacion fav
		// The favorite's network is 3 or 2 depending on getIsAve, while the search buttons above
		// always use 3.
		if(laEstacion.getIsAve()){
			favoritoEstacion.setRed(3);
		}
		else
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
		super.onNewIntent(intent);

		// setData reads lastIntent rather than getIntent(), so replacing it here before doOnStart
		// makes the new station take effect.
		lastIntent = intent;
		
		// cerrar el menu deslizante
		slide.showContent(false);
		
		doOnStart();
	}
}
