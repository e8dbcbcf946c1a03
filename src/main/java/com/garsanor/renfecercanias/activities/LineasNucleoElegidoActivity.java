/*
 * Shows the lines of one núcleo, given by the COD_CIUDAD extra of the latest intent, and lets the
 * user store or remove that núcleo as a favourite. onCreate wires the favourite button. Each
 * onStart and onNewIntent runs doOnStart, which calls setData to reload the title and list and
 * then rebuilds the favourite and its button state. The button handler relies on _esFavorito and
 * _favoritoNucleo having been set by doOnStart.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.adapters.ListaLineasNucleoAdapter;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.statics.Datos;

import java.util.ArrayList;

public class LineasNucleoElegidoActivity extends BaseActivity {

	private ListView mListView;
	/**
	 * Source of the COD_CIUDAD extra; onNewIntent replaces it so that a reused instance shows the
	 * newly chosen núcleo.
	 */
	private Intent lastIntent;
	private int codCiudad;
	private ArrayList<Linea> lineasNucleo;
	private Garsanor _context;
	private Boolean _esFavorito;
	private Favorito _favoritoNucleo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lineas_nucleo);
		configureSlidingMenu(savedInstanceState);
		_context = (Garsanor) getApplicationContext();

		lastIntent = getIntent();
		mListView = (ListView) findViewById(R.id.listaLineasNucleo);
		((ImageButton) findViewById(R.id.btnFavoritos)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * Comprobamos si es favorito
				 */
				if (_esFavorito) {
					// Removal clears the flag and the app's current favourite before deleting the
					// favourite locally and on the server, then rebuilds the side menu from all
					// stored favourites.
					_esFavorito = false;
					_context.setmFavoritoActual(null);
					_context.getDataBaseFavoritos().deleteFavoritoNucleoLocal(_favoritoNucleo);
					/**
					 * Borramos en servidor
					 */
					Garsanor.borrarDeServidor(_context, _favoritoNucleo);
					((ImageButton) findViewById(R.id.btnFavoritos)).setImageResource(R.drawable.ic_favorito_header);
					LineasNucleoElegidoActivity.this.slidingRightMenu.updateFavoritosView(_context
							.getDataBaseFavoritos().getFavoritos());
				} else {
					// Adding marks the favourite as current, stores it locally, starts the
					// asynchronous server call and appends only this favourite's view to the side
					// menu.
					_esFavorito = true;
					_context.setmFavoritoActual(_favoritoNucleo);
					((ImageButton) findViewById(R.id.btnFavoritos)).setImageResource(R.drawable.ic_favorito_header_on);
					/**
					 * Agregamos a Favoritos
					 */
					_context.getDataBaseFavoritos().addFavoritoLocal(_favoritoNucleo);
					/**
					 * Agregamos a servidor
					 */
					Garsanor.agregarAServidorAsincrono(_context, _favoritoNucleo);
					LineasNucleoElegidoActivity.this.slidingRightMenu.addFavoritoView(_favoritoNucleo);

				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		doOnStart();
	}

	private void doOnStart() {
		setData();
		/**
		 * Favorito Nucleo
		 */
		_favoritoNucleo = new Favorito();
		// A núcleo favourite carries type "4", the núcleo code and its name; the database lookup
		// below receives this object, and its result becomes the sync id.
		_favoritoNucleo.set_type(String.valueOf(4));
		_favoritoNucleo.set_codigoNucleo(String.valueOf(codCiudad));
		String nombreCiudad = Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(codCiudad);
		_favoritoNucleo.set_nombreNucleo(nombreCiudad);
		_favoritoNucleo.set_idSincronizacion(_context.getDataBaseFavoritos().getNucleo(_favoritoNucleo));

		// An empty sync id means the núcleo is not stored, which selects the off icon and clears
		// the app's current favourite.
		if (!_favoritoNucleo.get_idSincronizacion().equals("")) {
			_esFavorito = true;
			_context.setmFavoritoActual(_favoritoNucleo);
			((ImageButton) findViewById(R.id.btnFavoritos)).setImageResource(R.drawable.ic_favorito_header_on);
		} else {
			_esFavorito = false;
			_context.setmFavoritoActual(null);
			((ImageButton) findViewById(R.id.btnFavoritos)).setImageResource(R.drawable.ic_favorito_header);
		}
	}

	private void setData() {
		// getExtras() is used without a null check, so intents reaching this screen must carry
		// extras; a missing COD_CIUDAD reads as 0.
		codCiudad = lastIntent.getExtras().getInt("COD_CIUDAD");
		((TextView) findViewById(R.id.barTitle)).setText(Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(codCiudad));
		((TextView) findViewById(R.id.barTitle)).setSelected(true);
		((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_lineas);

		lineasNucleo = _context.getListaLineas(String.valueOf(codCiudad));
		// The adapter is rebuilt on each start and receives this activity as well as the line
		// list.
		mListView.setAdapter(new ListaLineasNucleoAdapter(this, R.layout.row_lista_lineas_nucleo, lineasNucleo,
				codCiudad, this));

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing lastIntent before doOnStart makes setData read the new núcleo code instead of
		// the one from the first launch.
		lastIntent = intent;
		slide.showContent(false);
		doOnStart();
	}
}
