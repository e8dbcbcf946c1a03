/*
 * Detail screen for one station found by the COD_ESTACION extra, with buttons to start an
 * itinerary search from or to it, show it on a map, and toggle it as a favorite. onCreate wires
 * the listeners once. doOnStart, called from onStart and onNewIntent, runs setData to load the
 * station, set the title and from/to buttons and build a new Favorito, and then checks the
 * favorites database. The listeners use the laEstacion and favoritoEstacion fields that setData
 * leaves behind.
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
import com.garsanor.renfecercanias.datamodel.EstacionFeve;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.utils.Constants;

public class DetalleEstacionFEVEActivity extends BaseActivity {

	private String codEstacion, _nombreEstacion;
	private EstacionFeve laEstacion;
	private Intent lastIntent;
	private Favorito favoritoEstacion;
	/**
	 * Boxed flag for whether the shown station is a stored favorite; it is only set in doOnStart
	 * and in the favorite button handler.
	 */
	private Boolean _esFavorito;
	
	private Garsanor mContext;
	
	private int isOrigen=-1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_cerca_de_mi_detalle);
		
		configureSlidingMenu(savedInstanceState);
				
		// The cast needs the application object to be a Garsanor.
		mContext = (Garsanor)getApplicationContext();
		
		lastIntent = getIntent();
		
		findViewById(R.id.btnDesde).setOnClickListener(
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(DetalleEstacionFEVEActivity.this, NewHomeItinerariosActivity.class);
				newIntent.putExtra("origen", true);
				// The origin goes into the search object held by the application, which the
				// itineraries screen reads; here the network is always 1 and is not saved to
				// preferences.
				mContext.getBusqueda().setEstacionOrigenFeve(laEstacion);
				mContext.getBusqueda().setRed(1);
				startActivity(newIntent);
			}
		});

		findViewById(R.id.btnHasta).setOnClickListener(
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(DetalleEstacionFEVEActivity.this, NewHomeItinerariosActivity.class);
				newIntent.putExtra("origen", false);
				mContext.getBusqueda().setEstacionDestinoFeve(laEstacion);
				mContext.getBusqueda().setRed(1);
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
				Intent intent = new Intent(DetalleEstacionFEVEActivity.this, GoogleMapsActivity.class);
				intent.putExtra("tipoConsulta", Constants.TIPO_MAPA.ESTACION_FEVE);
				// The map screen gets this station's getmIdEstacion value as its code.
				intent.putExtra("codEstacion", laEstacion.getmIdEstacion());
				startActivity(intent);
			}
		});
		
		// A no-op listener makes the view clickable, so taps on it are consumed.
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
				// Removal deletes the local row and then the server copy, and it rebuilds the side
				// menu from the database so the entry disappears.
				if(_esFavorito){
					mContext.getDataBaseFavoritos().deleteFavoritoEstacionLocal(favoritoEstacion);
					Garsanor.borrarDeServidor(mContext, favoritoEstacion);
					_esFavorito=false;
					mContext.setmFavoritoActual(null);
					((ImageButton)findViewById(R.id.btnFavoritos)).setBackgroundResource(R.drawable.btn_favorito_gris);				
					
					slidingRightMenu.updateFavoritosView(mContext.getDataBaseFavoritos().getFavoritos());				
				}
				else{				
					// Adding pushes to the server asynchronously and appends a single view to the
					// side menu.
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
		
		// setData has to come first, since it creates a new favoritoEstacion on every call.
		setData();
		
		// A non-empty synchronisation id from the database means the station is already a
		// favorite.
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
		codEstacion = lastIntent.getExtras().getString("COD_ESTACION");
		
		// The lookup result is dereferenced right away, so an unknown code fails here.
		laEstacion = mContext.getEstacionFEVE(codEstacion);
		
		_nombreEstacion = laEstacion.getmNombre();
		
		// se indica si el previous es la página de estación marcada como origen o no

		if(!lastIntent.hasExtra("origen")){
			isOrigen=-1;	// el previous no es ni estación origen ni estación destino
		}
		else{
			// For example, origen=false gives 0, so only btnHasta is shown; with no extra, both
			// buttons are shown.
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
		// The favorite is rebuilt on each call and always uses network 1 and type "1".
		favoritoEstacion = new Favorito(); //estacion fav
		favoritoEstacion.setRed(1);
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

		// lastIntent is what setData reads, so it must be swapped before doOnStart reloads the
		// screen.
		lastIntent = intent;
		
		// cerrar el menu deslizante
		slide.showContent(false);
		
		doOnStart();
	}
}
