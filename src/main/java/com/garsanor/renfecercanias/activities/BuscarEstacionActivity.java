/*
 * Lets the user pick the origin or destination station of the shared search by typing part of a
 * name or by listing stations near the last known location. The side comes from the "origen"
 * intent extra and decides both the labels and which station of the application's search object is
 * overwritten. Typing filters a one-time copy of the city's station list into _textSort and
 * rebuilds the adapter on every change. Picking a row stores the station in the search object,
 * clears the itinerary go-home flag and finishes with RESULT_OK plus the side flag.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.adapters.BusquedaEstacionesAdapter;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.Comparators;
import com.garsanor.renfecercanias.utils.Constants;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class BuscarEstacionActivity extends BaseActivity implements View.OnClickListener {

	// Views
	private EditText _editEstacion;
	private ListView _lstEstaciones;
	private ImageView _imgBorrarEditText;
	private Garsanor _context;
	// Object
	private ArrayList<Estacion> _listaEstaciones;
	private BusquedaEstacionesAdapter _adaptadorEstaciones;
	private String _codCiudad;
	/**
	 * Holds the current text-filter matches; it is cleared and refilled on every filter pass, so
	 * it must exist before any text or focus listener fires.
	 */
	private ArrayList<Estacion> _textSort;
	/**
	 * Tells each new adapter whether to show distances: true only for the nearby-stations list,
	 * false for text matches.
	 */
	private Boolean _verDistancia;
	private Comparators.DistanciaComparator dc;
	private Comparators.NameComparatorEstacion nc;
	/**
	 * True when choosing the origin, false for the destination; it defaults to false when the
	 * intent carries no "origen" extra.
	 */
	private boolean isOrigen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buscar_estacion);
		configureSlidingMenu(savedInstanceState);
		_context = ((Garsanor) getApplicationContext());
		
		isOrigen = false;
		if(getIntent().hasExtra("origen")) isOrigen = getIntent().getExtras().getBoolean("origen",false);
		
		this.initContainer();
		dc = new Comparators.DistanciaComparator();
		nc = new Comparators.NameComparatorEstacion();

	}

	/**
	 * Binds the views, chooses the city whose stations are offered, sets up the side-specific
	 * labels and wires every listener; the list stays hidden until the user types, focuses the
	 * field or asks for nearby stations.
	 */
	private void initContainer() {

		_editEstacion = (EditText) findViewById(R.id.editTxtEstacion);
		_lstEstaciones = (ListView) findViewById(R.id.lstEstaciones);
		_imgBorrarEditText = (ImageView) findViewById(R.id.imgBorrar);
		_imgBorrarEditText.setClickable(true);
		_imgBorrarEditText.setVisibility(View.INVISIBLE);
		_verDistancia = false;

		// A side that the station detail cleared to null counts as not chosen yet.
		if (_context.getBusqueda().getEstacionOrigen() == null)
			_context.getBusqueda().setEstacionOrigen(new Estacion());
		if (_context.getBusqueda().getEstacionDestino() == null)
			_context.getBusqueda().setEstacionDestino(new Estacion());
		// Take the city of the station already chosen on either side of the search
		if (_context.getBusqueda().getEstacionOrigen().get_codigoNucleo() != null
				&& _context.getBusqueda().getEstacionDestino().get_codigoNucleo() != null
				&& isOrigen)
			_codCiudad = _context.getBusqueda().getEstacionOrigen().get_codigoNucleo();
		else if (_context.getBusqueda().getEstacionDestino().get_codigoNucleo() != null
				&& _context.getBusqueda().getEstacionOrigen().get_codigoNucleo() != null
				&& !isOrigen)
			_codCiudad = _context.getBusqueda().getEstacionDestino().get_codigoNucleo();
		else if (_context.getBusqueda().getEstacionOrigen().get_codigoNucleo() == null
				&& _context.getBusqueda().getEstacionDestino().get_codigoNucleo() != null
				&& isOrigen)
			_codCiudad = _context.getBusqueda().getEstacionDestino().get_codigoNucleo();
		else if (_context.getBusqueda().getEstacionOrigen().get_codigoNucleo() != null
				&& _context.getBusqueda().getEstacionDestino().get_codigoNucleo() == null
				&& !isOrigen)
			_codCiudad = _context.getBusqueda().getEstacionOrigen().get_codigoNucleo();
		else
			_codCiudad = "";
		
		// With _codCiudad settled by the chain above, picking the origin while only the
		// destination has nucleus code X uses X; with neither side set it is empty and every
		// station is offered.
		if(isOrigen) {
			((TextView) findViewById(R.id.barTitle)).setText(R.string.desde);
			((TextView) findViewById(R.id.labelEstacion)).setText(R.string.estacion_origen);
			((Button) findViewById(R.id.btnBuscarEstacionesCercanas)).setVisibility(Button.VISIBLE);
		}
		else {
			((TextView) findViewById(R.id.barTitle)).setText(R.string.hasta);
			((TextView) findViewById(R.id.labelEstacion)).setText(R.string.estacion_destino);
			((Button) findViewById(R.id.btnBuscarEstacionesCercanas)).setVisibility(Button.GONE);
			
		}

		((TextView) findViewById(R.id.barTitle)).setSelected(true);
		((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_itinerarios);

		// Starts hidden; only the text, focus and nearby listeners make it visible.
		this._lstEstaciones.setVisibility(View.GONE);

		new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				this.getResources().getStringArray(R.array.ciudades))
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		_textSort = new ArrayList<Estacion>();
		// Must run before the adapter is built, because the adapter is given _listaEstaciones
		// directly.
		updateListaEstaciones();


		_adaptadorEstaciones = new BusquedaEstacionesAdapter(_context, R.layout.item_lista_estaciones, _listaEstaciones,
				_verDistancia);
		_lstEstaciones.setAdapter(_adaptadorEstaciones);

		// The text is set before the TextWatcher is attached, so this prefill does not trigger
		// filtering; it also expects the intent to carry extras.
		this._editEstacion.setText(getIntent().getExtras().getString("estacion"));

		this._editEstacion.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back only hides the open suggestion list here; returning false lets the key go
				// on to its normal handling.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && _lstEstaciones.getVisibility() == View.VISIBLE) {
					_lstEstaciones.setVisibility(View.GONE);
				}
				return false;
			}
		});

		this._editEstacion.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter hides the suggestions and the soft keyboard; the listener returns true for
				// every editor action, consuming it whether or not it was Enter.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					_lstEstaciones.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_editEstacion.getWindowToken(), 0);

				}
				return true;
			}
		});

		/**
		 * addTextChangedListener on EditText
		 */
		this._editEstacion.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text reruns the filter; emptying the field hides both the list and
				// the clear icon.
				if (_editEstacion.getText().length() > 0) {
					BuscarEstacionActivity.this.habilitarYPoblarLista();

				} else {
					_lstEstaciones.setVisibility(View.GONE);
					_imgBorrarEditText.setVisibility(View.INVISIBLE);
				}
			}

		});

		/**
		 * setOnFocus Listener on EditText
		 */
		this._editEstacion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the list; regaining it with text already present rebuilds the
				// matches.
				if (!hasFocus) {
					_lstEstaciones.setVisibility(View.GONE);
				} else {
					if (_editEstacion.getText().toString().length() > 0) {
						BuscarEstacionActivity.this.habilitarYPoblarLista();

					}
				}
			}
		});

		/**
		 * setOnClick Listener on ImageView
		 */
		_imgBorrarEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_editEstacion.setText("");

			}
		});

		/**
		 * setOnTouch Listener on ImageVIew
		 */

		_imgBorrarEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch also clears the field, and returning true consumes the event, so the clear
				// icon empties the text as soon as it is touched.
				_editEstacion.setText("");
				return true;
			}
		});

		/**
		 * setOnItemClick Listener on ListView
		 */
		_lstEstaciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {


				// getItem reads from whichever adapter is current, filtered or nearby, so the
				// position always matches the row on screen.
				Intent i = new Intent();
				i.putExtra("origen", isOrigen);
				if (isOrigen) {
					_context
					.getBusqueda()
					.setEstacionOrigen((Estacion) ((ListView) _lstEstaciones).getAdapter().getItem(position));

				} else {
					_context.getBusqueda()
					.setEstacionDestino((Estacion) ((ListView) _lstEstaciones).getAdapter().getItem(position));
				}
				_context.set_itinerariosGoesHome(false);
				setResult(RESULT_OK, i);
				finish();

			}
		});

		/**
		 * setOnClickListener on Button
		 */
		findViewById(R.id.btnBuscarEnMapa).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the map on the same side without finishing this screen.
				Intent intent = new Intent(BuscarEstacionActivity.this, GoogleMapsActivity.class);
				intent.putExtra("tipoConsulta", Constants.TIPO_MAPA.DSD_HOME);
				intent.putExtra("origen", isOrigen);
				startActivity(intent);
			}
		});

		/**
		 * setOnClickListener on Button
		 */
		findViewById(R.id.btnBuscarEstacionesCercanas).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<Estacion> listaEstacionesCercanas = new ArrayList<Estacion>();
				listaEstacionesCercanas.clear();
				if (_context.getBusqueda().getEstacionDestino().get_codigoNucleo() != null) {
					_context.getBusqueda().getEstacionDestino();
				}
				
				_verDistancia = true;
				// The radius preference is parsed as an integer, so a non-numeric value throws
				// NumberFormatException here.
				int maxDist = Integer.parseInt(MisPreferencias.getContentsRatio(_context));
				for (int i = 0; i<_listaEstaciones.size(); i++){
					double distancia = Utils.distance(Datos.loc, _listaEstaciones.get(i).get_latitud(), _listaEstaciones.get(i).get_longitud());
				    // Strictly below the radius: with a radius of 2, a station at 1.5 is kept and
				    // one at exactly 2 is dropped; each kept station gets its distance written for
				    // the adapter and the comparator.
				    if (distancia < maxDist) {
				    	_listaEstaciones.get(i).setDistancia(distancia);
				        listaEstacionesCercanas.add(_listaEstaciones.get(i));
				    }
				}
				// Ordered by Comparators.DistanciaComparator before display; the adapter is
				// rebuilt with distances shown.
				Collections.sort(listaEstacionesCercanas, dc);
				try {
					_adaptadorEstaciones = new BusquedaEstacionesAdapter(_context, R.layout.item_lista_estaciones,
							listaEstacionesCercanas, _verDistancia);
					_lstEstaciones.setAdapter(_adaptadorEstaciones);
					_lstEstaciones.setVisibility(ListView.VISIBLE);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the stations only once; a non-empty city code restricts them to that city, otherwise
	 * all stations are used. The result is a new ArrayList, so reordering it leaves the source
	 * collection alone.
	 */
	private void updateListaEstaciones() {
		if (_listaEstaciones == null) {
			if (_codCiudad != null && !_codCiudad.equalsIgnoreCase(""))
				_listaEstaciones = new ArrayList<Estacion>(_context.getListaEstaciones(_codCiudad));
			else
				_listaEstaciones = new ArrayList<Estacion>(_context.getListaEstaciones());
		}
	}
	
	/**
	 * Filters by substring: the typed text is lowercased, passed through Utils.quitarAcentos and
	 * matched against each station's getNombreEstacionSinAcentos. Matches are sorted by name and
	 * shown without distances in a fresh adapter.
	 */
	private void habilitarYPoblarLista() {
		_verDistancia = false;
		_imgBorrarEditText.setVisibility(View.VISIBLE);
		_lstEstaciones.setVisibility(View.VISIBLE);
		_textSort.clear();
		String estacion = Utils.quitarAcentos(_editEstacion.getText().toString().toLowerCase());
		if (_listaEstaciones == null) {
			updateListaEstaciones();
		}		
		for (int i = 0; i < _listaEstaciones.size(); i++) {
			if (_listaEstaciones.get(i).getNombreEstacionSinAcentos().contains(estacion)) {
				_textSort.add(_listaEstaciones.get(i));
			}
		}
		if (!_verDistancia) Collections.sort(_textSort, nc);
		_adaptadorEstaciones = new BusquedaEstacionesAdapter(_context, R.layout.item_lista_estaciones, _textSort,
				_verDistancia);
		_lstEstaciones.setAdapter(_adaptadorEstaciones);

	}

	@Override
	public void onBackPressed() {
		// Clears the itinerary go-home flag before leaving, as picking a station does.
		_context.set_itinerariosGoesHome(false);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	
	}
}
