/*
 * Lets the user pick an origin station, a destination station and a departure time on one of four
 * rail networks (cercanias, feve, MDLD, AVE), then opens ItinerariosHorarioActivity for the chosen
 * network. The choices are read from and written to the Busqueda held by the Garsanor application
 * object, not kept in fields of this activity. onCreate builds the database helpers. Every onStart
 * or onNewIntent runs doOnStart, which registers for location updates, creates the comparators,
 * wires the views in initContainer and sets the search date; initContainer clicks the search's
 * network button, and that click fills both station lists. Typing, focusing or clearing a field
 * refilters the active network's stations, while the nearby buttons list stations within the
 * preferred radius of the fix in Datos.loc. Station lists the application lacks are loaded by
 * background tasks from the feve database, a feve web request or a local station file.
 */
package com.garsanor.renfecercanias.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.adapters.BusquedaEstacionesAdapter;
import com.garsanor.renfecercanias.adapters.BusquedaEstacionesAveAdapter;
import com.garsanor.renfecercanias.adapters.BusquedaEstacionesFeveAdapter;
import com.garsanor.renfecercanias.comm.ave.RequestAve;
import com.garsanor.renfecercanias.comm.feve.RequestEstacionesFeve;
import com.garsanor.renfecercanias.comm.feve.RequestFeve;
import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.datamodel.EstacionFeve;
import com.garsanor.renfecercanias.datamodel.PrestacionAve;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.db.DataBaseCercanias;
import com.garsanor.renfecercanias.db.DataBaseFeve;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.Comparators;
import com.garsanor.renfecercanias.utils.Constants;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.utils.Utils;
import com.garsanor.renfecercanias.widgets.CustomScrollView;
import com.garsanor.renfecercanias.xml.parseave.SaxParserEstacionesAve;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewHomeItinerariosActivity extends BaseActivity implements View.OnClickListener, RequestFeve.RequestListener, LocationListener, RequestAve.RequestAveListener {

	// Parámetros que identifican el consumo del Service
	static String NAMESPACE = "http://ws.railservice.example/";
	static String URL = "http://ws.railservice.example:80/trenesWS/TrenesBeanWSService";
	private String SOAP_ACTION = "http://ws.railservice.example/obtenerEstaciones";
	private String METODO = "obtenerEstaciones";
	// Variables para el casting de las interfaces que componen la pantalla
	private Garsanor _context;
	private EditText _editEstacionOrigen;
	private EditText _editEstacionDestino;
	private ListView _lstEstacionesOrigen;
	private ListView _lstEstacionesDestino;
	// variables auxiliar para comprobar si estamos editando la estacion origen
	// o destino.
	private Boolean _origen;
	private ImageView _imgBorrarEditText;
	private ImageView _imgBorrarEditTextDestino;
	// Parametros que muestran el nombre de las estaciones de origen y destino
	// elegidas por el usuario
	private TextView _txtOrigen;
	private TextView _txtDestino;
	private TextView _txtFechaYHora;
	private Button btnBuscar;
	// Estados posibles para las listas de las estaciones, para saber en que
	// tipo de red estamos
	private boolean[] listaStateButtons;
	/**
	 * Length of listaStateButtons, one slot for each POSICION_* index from 0 to 3.
	 */
	private static final int MAX_SIZE_STATES = 4;
	/**
	 * Indexes into listaStateButtons. They differ from the red codes kept in the search and the
	 * preferences, where 0 is cercanias, 1 feve, 2 MDLD and 3 AVE. For example,
	 * seteoOrigenDestinoInicial turns red 2 into btnMLDistancia, whose click sets index 3
	 * (POSICION_MDLD), and btnBuscar writes red 2 back. After any network click exactly one of the
	 * four flags is true. The dispatches below test them in the order cercanias, feve, MDLD, AVE.
	 */
	public static final int POSICION_AVE = 0;
	public static final int POSICION_CERCANIAS = 1;
	public static final int POSICION_FEVE = 2;
	public static final int POSICION_MDLD = 3;
	// Botones para cambiar el tipo de red entre cercanias, feve, MDLD y AVE
	private Button btnFeve;
	private Button btnCercanias;
	private Button btnMLDistancia;
	private Button btnAve;
	// Identificador de la peticion de estaciones de feve
	private static final int REQUEST_FEVE_ESTACION = 1;
	// Variable para el casting de la pagina con scroll problematico
	private CustomScrollView _customScrollView;

	// Adaptadores y array list para almacenar los datos de las estaciones de
	// cercanias, garsanor feve, o MDLD
	private BusquedaEstacionesAdapter _adaptadorEstaciones;
	private BusquedaEstacionesFeveAdapter _adapterEstacionesFeve;
	/**
	 * Holds whichever EstacionAve adapter was bound last, whether it serves MDLD or AVE.
	 */
	private BusquedaEstacionesAveAdapter _adapterEstacionesMDLD;
	private ArrayList<EstacionFeve> _listaEstacionesFeve;
	private ArrayList<EstacionAve> _listaEstacionesMDLD;
	/**
	 * This activity's copies of the application's full station lists. The update methods or the
	 * background tasks load them lazily, only while a copy is null.
	 */
	private ArrayList<Estacion> _listaEstaciones;
	private ArrayList<EstacionAve> _listaEstacionesAve;
	/**
	 * Results of the last text filter for each network. _textSortMDLD also serves AVE. Each filter
	 * run clears and refills the same object, so every adapter built on it shows the latest run,
	 * whichever side that run was for.
	 */
	private ArrayList<Estacion> _textSort;
	private ArrayList<EstacionFeve> _textSortFeve;
	private ArrayList<EstacionAve> _textSortMDLD;
	// Valores por los que se puede consultar la lista de estaciones poreder
	// especificar si es el origen o el destido
	private static final int VALOR_ORIGEN = 0;
	/**
	 * The populate methods test the literal values 0 and 1, so these constants must stay 0 and 1.
	 * Any other value only affects throwaway views.
	 */
	private static final int VALOR_DESTINO = 1;
	// variable necesaria para las bases de datos de cercanias y garsanor feve
	private DataBaseFeve mDbAdapterFeve;
	/**
	 * Both helpers are created once in onCreate. btnBuscar opens mDbAdapterCercanias for feve, and
	 * it replaces mDbAdapterFeve with a fresh instance before saving the search.
	 */
	private DataBaseCercanias mDbAdapterCercanias;
	// Comparadores para las listas de las busuqeda de lugar
	private Comparators.NameComparatorEstacion ncEstacion;
	/**
	 * The name comparators order the text-filtered lists. The distance comparators order the
	 * nearby lists after setDistancia has been stored on each station. The MDLD pair also orders
	 * AVE stations.
	 */
	private Comparators.DistanciaComparator dcEstacion;
	private Comparators.NameComparatorEstacionFeve ncEstacionFeve;
	private Comparators.DistanciaComparatorFeve dcEstacionFeve;
	private Comparators.NameComparatorEstacionAve ncEstacionMDLD;
	private Comparators.DistanciaComparatorAve dcEstacionMDLD;
	/**
	 * initContainer sets this to "24", and btnBuscar sends it unchanged as the
	 * horaDestinoItinerario extra.
	 */
	private String _horaDestino;
	/**
	 * Restricts the cercanias list to one nucleo, but updateListaEstaciones reads it only while
	 * _listaEstaciones is still null. The origin and destination containers apply a new nucleo by
	 * reloading _listaEstaciones themselves.
	 */
	private String _codCiudad;
	/**
	 * Tells the adapters to show distances. The nearby methods set it true and every text filter
	 * resets it to false.
	 */
	private Boolean _verDistancia;
	// GPS variables
	private LocationManager mLocationManager;
	/**
	 * doOnStart fills mLocation, mLatitude and mLongitude from the last known fix. The nearby
	 * searches read Datos.loc instead, which onLocationChanged updates.
	 */
	private Location mLocation;
	boolean isGPSEnabled = false;// flag for GPS status
	boolean isNetworkEnabled = false; // flag for network status
	boolean canGetLocation = false; // flag for location availability
	double mLatitude; // latitude
	double mLongitude; // longitude
	/**
	 * Starts true; only the negative button of showSettingsAlert sets it false.
	 */
	private boolean questionGPS = true;
	// Parsers de las estaciones de AVE y MDLD
	private SaxParserEstacionesAve mSaxParserEstacionesAve;
	/**
	 * Each background station task creates its parser in doInBackground and reads the parsed data
	 * in onPostExecute.
	 */
	private SaxParserEstacionesAve mSaxParserEstacionesMDLD;
	// Ultimo intent con el que se volvio a la pantalla
	private Intent lastIntent;
	// Los TextWatcher de origen y destino se registran una sola vez
	private boolean _textWatchersAdded = false;

	// Inicializacion de la activity
	public void onCreate(Bundle savedInstanceState) {
		// Only the layout, sliding menu, application object, database helpers and network flags
		// are prepared here. The views are looked up and wired later, in initContainer, on every
		// start.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_layout_home_itinerarios);
		configureSlidingMenu(savedInstanceState);
		// The application object holds the shared Busqueda and the cached station lists that the
		// methods below read.
		_context = (Garsanor) getApplicationContext();
		// Kept so initContainer can read the origen extra; onNewIntent replaces it with each new
		// intent.
		lastIntent = getIntent();
		_context.getDataBaseFavoritos().getFavoritos();
		// The null checks keep one helper of each kind for this activity instance.
		if (mDbAdapterFeve == null)
			mDbAdapterFeve = new DataBaseFeve(this);
		if (mDbAdapterCercanias == null)
			mDbAdapterCercanias = new DataBaseCercanias(this);

		// Seteo para cada estado el valor false
		listaStateButtons = new boolean[MAX_SIZE_STATES];
		// Java already starts boolean arrays as false. The flags stay false until initContainer
		// clicks the search's network.
		for (int i = 0; i < MAX_SIZE_STATES; i++)
			listaStateButtons[i] = false;

	}

	private void initContainer() {

		// The root layout's click reaches onClick, where no branch matches its id, so only
		// BaseActivity's onClick handles it.
		findViewById(R.id.relative_homeItinerarios).setOnClickListener(this);
		// Inicializacion de otros componentes visuales de la vista
		_editEstacionOrigen = (EditText) findViewById(R.id.editTxtEstacionOrigen);
		_editEstacionDestino = (EditText) findViewById(R.id.EditTextDestino);
		_lstEstacionesOrigen = (ListView) findViewById(R.id.lstEstacionesOrigen);
		_lstEstacionesDestino = (ListView) findViewById(R.id.ListViewDestino);
		_customScrollView = (CustomScrollView) findViewById(R.id.ScrollView);

		// The clear icons start hidden. The populate methods show them, and the text watchers hide
		// them once a field is empty.
		_imgBorrarEditText = (ImageView) findViewById(R.id.imgBorrar);
		_imgBorrarEditText.setClickable(true);
		_imgBorrarEditText.setVisibility(View.INVISIBLE);
		_imgBorrarEditTextDestino = (ImageView) findViewById(R.id.deleteDestino);
		_imgBorrarEditTextDestino.setClickable(true);
		_imgBorrarEditTextDestino.setVisibility(View.INVISIBLE);

		// _origen changes only when the intent has extras; otherwise it keeps its previous value,
		// which is null on the first start.
		if (lastIntent.getExtras() != null)
			_origen = lastIntent.getExtras().getBoolean("origen");

		_txtOrigen = (TextView) findViewById(R.id.txtOrigen);
		_txtDestino = (TextView) findViewById(R.id.txtDestino);
		_txtFechaYHora = (TextView) findViewById(R.id.txtFechaYHora);
		btnBuscar = (Button) findViewById(R.id.btnBuscar);
		((TextView)findViewById(R.id.barTitle)).setText(R.string.actionbar_itinerarios);
		((TextView)findViewById(R.id.barTitle)).setSelected(true);
		((ImageView)findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_itinerarios);
		_horaDestino = "24";
		((ImageButton)findViewById(R.id.btnSwapEstaciones)).setOnClickListener(this);

		// inicializacion de los eventos de los componentes visuales
		LinearLayout rltvOrigen = (LinearLayout) findViewById(R.id.rltvOrigen);
		rltvOrigen.setOnClickListener(this);
		LinearLayout rltvDestino = (LinearLayout) findViewById(R.id.rltvDestino);
		rltvDestino.setOnClickListener(this);
		LinearLayout rltvFechaYHora = (LinearLayout) findViewById(R.id.rltvFechaYHora);
		rltvFechaYHora.setOnClickListener(this);
		btnBuscar.setOnClickListener(this);
		btnFeve = (Button) findViewById(R.id.btnFeve);
		btnCercanias = (Button) findViewById(R.id.btnCercanias);
		btnMLDistancia = (Button) findViewById(R.id.btnMLDistancia);
		btnAve = (Button) findViewById(R.id.btnAve);
		// All four buttons start selected. The active network is shown by the background that
		// onClick sets, not by this state.
		btnFeve.setSelected(true);
		btnCercanias.setSelected(true);
		btnMLDistancia.setSelected(true);
		btnAve.setSelected(true);
		btnFeve.setOnClickListener(this);
		btnCercanias.setOnClickListener(this);
		btnMLDistancia.setOnClickListener(this);
		btnAve.setOnClickListener(this);
		findViewById(R.id.btnBuscarEnMapa).setOnClickListener(this);
		findViewById(R.id.btnBuscarEstacionesCercanasOrigen).setOnClickListener(this);
		findViewById(R.id.btnBuscarEstacionesCercanasDestino).setOnClickListener(this);
		findViewById(R.id.btnMapaDestino).setOnClickListener(this);

		// Cleared on each start; btnBuscar sets the separate itinerarios-horarios flag before it
		// leaves.
		_context.set_itinerariosGoesHome(false);

		// Estaciones del spinner de la ciudad
		ArrayAdapter<String> namesSpinner = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.ciudades));
		namesSpinner
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// New lists are made on each start, so an earlier filter's results are dropped. They must
		// exist before seteoOrigenDestinoInicial, because the click it performs fills them.
		_textSort = new ArrayList<Estacion>();
		_textSortFeve = new ArrayList<EstacionFeve>();
		_textSortMDLD = new ArrayList<EstacionAve>();

		_verDistancia = false;
		// Must run after the views, the _textSort lists and the comparators exist, since it
		// performs a full click on the search's network: flags, button backgrounds, restored
		// station names and both filtered lists. Until then every flag is false, and none of the
		// adapter branches below would run.
		seteoOrigenDestinoInicial();
		// Adaptadores de las estaciones de las listas
		if (listaStateButtons[POSICION_CERCANIAS]) {
			// By this point the click has filtered both lists with the current text. This block
			// then binds both lists to one adapter over the full list of the active network; for
			// cercanias that is the deduplicated, name-sorted _listaEstaciones. Feve and MDLD are
			// bound here only when the application already holds their list; otherwise the task
			// started by the click binds them later. For AVE the copy can be empty, because
			// updateListaEstacionesAve swallows a failed load.
			updateListaEstaciones();
			_adaptadorEstaciones = new BusquedaEstacionesAdapter(_context,
					R.layout.item_lista_estaciones, _listaEstaciones,
					_verDistancia);
			_lstEstacionesOrigen.setAdapter(_adaptadorEstaciones);
			_lstEstacionesDestino.setAdapter(_adaptadorEstaciones);
		} else if (listaStateButtons[POSICION_FEVE] && _context.get_listaEstacionesFeve() != null) {
			updateListaEstacionesFeve();
			_adapterEstacionesFeve = new BusquedaEstacionesFeveAdapter(_context,
					R.layout.item_lista_estaciones, _listaEstacionesFeve,
					_verDistancia);
			_lstEstacionesOrigen.setAdapter(_adapterEstacionesFeve);
			_lstEstacionesDestino.setAdapter(_adapterEstacionesFeve);
		}

		else if (listaStateButtons[POSICION_MDLD] && _context.getmListaEstacionesMDLD() != null) {
			updateListaEstacionesMDLD();
			_adapterEstacionesMDLD = new BusquedaEstacionesAveAdapter(_context,
					R.layout.item_lista_estaciones, _listaEstacionesMDLD,
					_verDistancia);
			_lstEstacionesOrigen.setAdapter(_adapterEstacionesMDLD);
			_lstEstacionesDestino.setAdapter(_adapterEstacionesMDLD);
		} else if (listaStateButtons[POSICION_AVE]) {
			updateListaEstacionesAve();
			_adapterEstacionesMDLD = new BusquedaEstacionesAveAdapter(_context,
					R.layout.item_lista_estaciones, _listaEstacionesAve,
					_verDistancia);
			_lstEstacionesOrigen.setAdapter(_adapterEstacionesMDLD);
			_lstEstacionesDestino.setAdapter(_adapterEstacionesMDLD);
		}

		// Eventos de los edditext
		_editEstacionOrigen
				.setOnKeyListener(new android.view.View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Back closes an open origin list. Returning false leaves the key
						// unhandled, so it goes on to further processing.
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& _lstEstacionesOrigen.getVisibility() == View.VISIBLE) {
							_lstEstacionesOrigen.setVisibility(View.GONE);
						}
						return false;
					}
				});
		_editEstacionOrigen
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The scroll is posted before the key is checked. When a key event with
						// code 66 comes with the action, the list closes and the keyboard hides.
						// Returning true marks every editor action as handled, so its default
						// behaviour does not run.
						NewHomeItinerariosActivity.this.focusOnView();
						if (event != null && event.getKeyCode() == 66) {
							_lstEstacionesOrigen.setVisibility(View.GONE);
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									_editEstacionOrigen.getWindowToken(), 0);
						}
						return true;
					}
				});
		// initContainer runs on every start and new intent. The setOn...Listener calls replace the
		// previous listener, but addTextChangedListener adds another one each time. So the two
		// watchers are attached only on the first run; later runs see false here.
		boolean addTextWatchers = !_textWatchersAdded;
		_textWatchersAdded = true;
		if (addTextWatchers)
		_editEstacionOrigen.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change that leaves text refilters the origin list of the active network.
				// When the field becomes empty only the clear icon is hidden, and the list keeps
				// its last contents until a clear, focus or selection path repopulates it.
				if (_editEstacionOrigen.getText().length() > 0) {

					if (listaStateButtons[POSICION_CERCANIAS]) {
						habilitarYPoblarLista(VALOR_ORIGEN);

					} else if (listaStateButtons[POSICION_FEVE]) {
						habilitarYPoblarListaFeve(VALOR_ORIGEN);

					} else if (listaStateButtons[POSICION_MDLD]) {
						habilitarYPoblarListaMDLD(VALOR_ORIGEN);

					}else if (listaStateButtons[POSICION_AVE]) {
						habilitarYPoblarListaAve(VALOR_ORIGEN);

					}

				} else {
					_imgBorrarEditText.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		_editEstacionOrigen
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Losing focus closes the list. Gaining focus with text already typed
						// refilters it, while gaining focus on an empty field leaves the list as
						// it was.
						NewHomeItinerariosActivity.this.focusOnView();
						if (!hasFocus) {
							_lstEstacionesOrigen.setVisibility(View.GONE);
						} else {
							if (_editEstacionOrigen.getText().toString().length() > 0) {
								if (listaStateButtons[POSICION_CERCANIAS]) {
									habilitarYPoblarLista(VALOR_ORIGEN);

								} else if (listaStateButtons[POSICION_FEVE]) {
									habilitarYPoblarListaFeve(VALOR_ORIGEN);

								} else if (listaStateButtons[POSICION_MDLD]) {
									habilitarYPoblarListaMDLD(VALOR_ORIGEN);
								}else if (listaStateButtons[POSICION_AVE]) {
									habilitarYPoblarListaAve(VALOR_ORIGEN);

								}
							}
						}
					}
				});

		_lstEstacionesOrigen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {

				// Hides the keyboard, then stores the tapped item as the origin for the active
				// network. The cast expects the adapter bound to this list to be the one of the
				// active network.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						_editEstacionOrigen.getWindowToken(), 0);
				if (listaStateButtons[POSICION_CERCANIAS]) {
					_context.getBusqueda().setEstacionOrigen(
							(Estacion) _lstEstacionesOrigen.getAdapter()
									.getItem(position));
					_txtOrigen.setText(_context.getBusqueda()
							.getEstacionOrigen().get_descripcion());
					// Cercanias also remembers the chosen station's nucleo in _codCiudad.
					_codCiudad = _context.getBusqueda().getEstacionOrigen()
							.get_codigoNucleo();

				} else if (listaStateButtons[POSICION_FEVE]) {
					_context.getBusqueda().setEstacionOrigenFeve(
							(EstacionFeve) _lstEstacionesOrigen.getAdapter()
									.getItem(position));
					_txtOrigen.setText(_context.getBusqueda()
							.getEstacionOrigenFeve().getmNombre());
				} else if (listaStateButtons[POSICION_MDLD]) {
					_context.getBusqueda().setEstacionOrigenMDLD(
							(EstacionAve) _lstEstacionesOrigen.getAdapter()
									.getItem(position));
					_txtOrigen.setText(_context.getBusqueda()
							.getEstacionOrigenMDLD().getmDescripcionEstacion());
				}else if (listaStateButtons[POSICION_AVE]) {
					_context.getBusqueda().setEstacionOrigenAve(
							(EstacionAve) _lstEstacionesOrigen.getAdapter()
									.getItem(position));
					_txtOrigen.setText(_context.getBusqueda()
							.getEstacionOrigenAve().getmDescripcionEstacion());
				}

				// Clearing the text fires the watcher, which hides the clear icon. The repopulate
				// that follows filters with an empty string, which every name contains, so the
				// whole list comes back and the icon shows again before the container closes.
				_editEstacionOrigen.setText("");
				if (listaStateButtons[POSICION_CERCANIAS]) {
					habilitarYPoblarLista(VALOR_ORIGEN);

				} else if (listaStateButtons[POSICION_FEVE]) {
					habilitarYPoblarListaFeve(VALOR_ORIGEN);

				} else if (listaStateButtons[POSICION_MDLD]) {
					habilitarYPoblarListaMDLD(VALOR_ORIGEN);
				}else if (listaStateButtons[POSICION_AVE]) {
					habilitarYPoblarListaAve(VALOR_ORIGEN);

				}
				findViewById(R.id.rltvListaOrigen).setVisibility(View.GONE);

			}
		});

		_editEstacionDestino
				.setOnKeyListener(new android.view.View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& _lstEstacionesDestino.getVisibility() == View.VISIBLE) {
							_lstEstacionesDestino.setVisibility(View.GONE);
						}
						return false;
					}
				});

		_editEstacionDestino.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				NewHomeItinerariosActivity.this.focusOnView();
				if (event != null && event.getKeyCode() == 66) {
					// Primero ocultamos la lista
					_lstEstacionesDestino.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							_editEstacionDestino.getWindowToken(), 0);
				}
				return true;
			}
		});

		if (addTextWatchers)
		_editEstacionDestino.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Unlike the origin watcher, this one scrolls on every change, which keeps the
				// destination area in view while the user types.
				focusOnView();
				if (_editEstacionDestino.getText().length() > 0) {

					if (listaStateButtons[POSICION_CERCANIAS]) {
						habilitarYPoblarLista(VALOR_DESTINO);

					} else if (listaStateButtons[POSICION_FEVE]) {
						habilitarYPoblarListaFeve(VALOR_DESTINO);

					} else if (listaStateButtons[POSICION_MDLD]) {
						habilitarYPoblarListaMDLD(VALOR_DESTINO);
					}else if (listaStateButtons[POSICION_AVE]) {
						habilitarYPoblarListaAve(VALOR_DESTINO);
					}

				} else {
					_imgBorrarEditTextDestino.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		_editEstacionDestino
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						// Here only gaining focus scrolls; the origin listener scrolls on both
						// gain and loss.
						if (!hasFocus) {
							_lstEstacionesDestino.setVisibility(View.GONE);
						} else {
							focusOnView();
							if (_editEstacionDestino.getText().toString().length() > 0) {
								if (listaStateButtons[POSICION_CERCANIAS]) {
									habilitarYPoblarLista(VALOR_DESTINO);

								} else if (listaStateButtons[POSICION_FEVE]) {
									habilitarYPoblarListaFeve(VALOR_DESTINO);

								} else if (listaStateButtons[POSICION_MDLD]) {
									habilitarYPoblarListaMDLD(VALOR_DESTINO);
								}else if (listaStateButtons[POSICION_AVE]) {
									habilitarYPoblarListaAve(VALOR_DESTINO);
								}
							}

						}
					}
				});

		_lstEstacionesDestino
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long arg3) {

						// Mirrors the origin selection for the destination side. For cercanias,
						// _codCiudad now follows the destination's nucleo. The container is hidden
						// before the text is cleared and the list refilled.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								_editEstacionDestino.getWindowToken(), 0);

						if (listaStateButtons[POSICION_CERCANIAS]) {
							_context.getBusqueda().setEstacionDestino(
									(Estacion) _lstEstacionesDestino
											.getAdapter().getItem(position));
							_txtDestino.setText(_context.getBusqueda()
									.getEstacionDestino().get_descripcion());
							_codCiudad = _context.getBusqueda()
									.getEstacionDestino().get_codigoNucleo();
						} else if (listaStateButtons[POSICION_FEVE]) {
							_context.getBusqueda().setEstacionDestinoFeve(
									(EstacionFeve) _lstEstacionesDestino
											.getAdapter().getItem(position));
							_txtDestino.setText(_context.getBusqueda()
									.getEstacionDestinoFeve().getmNombre());
						} else if (listaStateButtons[POSICION_MDLD]) {
							_context.getBusqueda().setEstacionDestinoMDLD(
									(EstacionAve) _lstEstacionesDestino
											.getAdapter().getItem(position));
							_txtDestino.setText(_context.getBusqueda()
									.getEstacionDestinoMDLD()
									.getmDescripcionEstacion());
						}else if (listaStateButtons[POSICION_AVE]) {
							_context.getBusqueda().setEstacionDestinoAve(
									(EstacionAve) _lstEstacionesDestino
											.getAdapter().getItem(position));
							_txtDestino.setText(_context.getBusqueda()
									.getEstacionDestinoAve().getmDescripcionEstacion());
						}
						findViewById(R.id.rltvListaDestino).setVisibility(
								View.GONE);
						_editEstacionDestino.setText("");
						if (listaStateButtons[POSICION_CERCANIAS]) {
							habilitarYPoblarLista(VALOR_DESTINO);

						} else if (listaStateButtons[POSICION_FEVE]) {
							habilitarYPoblarListaFeve(VALOR_DESTINO);

						} else if (listaStateButtons[POSICION_MDLD]) {
							habilitarYPoblarListaMDLD(VALOR_DESTINO);
						}else if (listaStateButtons[POSICION_AVE]) {
							habilitarYPoblarListaAve(VALOR_DESTINO);
						}
					}
				});

		// Evento de la cruz para limpiar el texto del edittext
		_imgBorrarEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((EditText) findViewById(R.id.editTxtEstacionOrigen)).setText("");
				if (listaStateButtons[POSICION_CERCANIAS]) {
					habilitarYPoblarLista(VALOR_ORIGEN);

				} else if (listaStateButtons[POSICION_FEVE]) {
					habilitarYPoblarListaFeve(VALOR_ORIGEN);

				} else if (listaStateButtons[POSICION_MDLD]) {
					habilitarYPoblarListaMDLD(VALOR_ORIGEN);
				}else if (listaStateButtons[POSICION_AVE]) {
					habilitarYPoblarListaAve(VALOR_ORIGEN);
				}

			}
		});

		// Evento de la cruz para limpiar el texto del edittext
		_imgBorrarEditText.setOnTouchListener(new View.OnTouchListener() {

			// Returning true consumes every motion event on the icon, so the touch is never turned
			// into a click and the click listener above does not fire from touches. The clear runs
			// for each event of a gesture (down, any moves, up) and gives the same result each
			// time.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((EditText) findViewById(R.id.editTxtEstacionOrigen)).setText("");
				if (listaStateButtons[POSICION_CERCANIAS]) {
					habilitarYPoblarLista(VALOR_ORIGEN);
				} else if (listaStateButtons[POSICION_FEVE]) {
					habilitarYPoblarListaFeve(VALOR_ORIGEN);
				} else if (listaStateButtons[POSICION_MDLD]) {
					habilitarYPoblarListaMDLD(VALOR_ORIGEN);
				}else if (listaStateButtons[POSICION_AVE]) {
					habilitarYPoblarListaAve(VALOR_ORIGEN);
				}
				return true;
			}
		});
		_imgBorrarEditTextDestino.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((EditText) findViewById(R.id.EditTextDestino)).setText("");
				if (listaStateButtons[POSICION_CERCANIAS]) {
					habilitarYPoblarLista(VALOR_DESTINO);
				} else if (listaStateButtons[POSICION_FEVE]) {
					habilitarYPoblarListaFeve(VALOR_DESTINO);
				} else if (listaStateButtons[POSICION_MDLD]) {
					habilitarYPoblarListaMDLD(VALOR_DESTINO);
				}else if (listaStateButtons[POSICION_AVE]) {
					habilitarYPoblarListaAve(VALOR_DESTINO);
				}

			}
		});

		_imgBorrarEditTextDestino.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((EditText) findViewById(R.id.EditTextDestino)).setText("");
				if (listaStateButtons[POSICION_CERCANIAS]) {
					habilitarYPoblarLista(VALOR_DESTINO);
				} else if (listaStateButtons[POSICION_FEVE]) {
					habilitarYPoblarListaFeve(VALOR_DESTINO);
				} else if (listaStateButtons[POSICION_MDLD]) {
					habilitarYPoblarListaMDLD(VALOR_DESTINO);
				}else if (listaStateButtons[POSICION_AVE]) {
					habilitarYPoblarListaAve(VALOR_DESTINO);
				}
				return true;
			}
		});
	}

	/**
	 * Metodo que se ejecuta inicialmente para poder comprobar que hacer
	 */
	private void seteoOrigenDestinoInicial() {
		// Marcamos el boton de la red de la busqueda (por defecto cercanias)
		onClick(new Button[] {btnCercanias, btnFeve, btnMLDistancia, btnAve}[_context.getBusqueda().getRed()]);
	}

	/**
	 * Metodo que poebla la lista de cercanias con los valores de la busqueda
	 * 
	 * @param varOrigenDestino
	 *            Elemento que indica que hay que pintar en la lista, pueder ser
	 *            en la lista de origen o la de destino
	 */
	private void habilitarYPoblarLista(int varOrigenDestino) {
		// variables locales para habilitar y poblar los datos de la lista
		ListView listaEstaciones = new ListView(_context);
		// Placeholder views, replaced by the real origin or destination views for 0 and 1. For any
		// other value the method still refills _textSort and replaces _adaptadorEstaciones, but
		// only on these unattached views.
		ImageView botonBorrado = new ImageView(_context);
		EditText editText = new EditText(_context);
		// damos valores a las variables locales segun se trate del origen o
		// destino
		if (varOrigenDestino == 0) {
			listaEstaciones = _lstEstacionesOrigen;
			botonBorrado = _imgBorrarEditText;
			editText = _editEstacionOrigen;
		} else if (varOrigenDestino == 1) {
			listaEstaciones = _lstEstacionesDestino;
			botonBorrado = _imgBorrarEditTextDestino;
			editText = _editEstacionDestino;
		}
		// Seteamos la pantalla a su estado inicial
		_verDistancia = false;
		// The clear icon and the list are shown whatever the text, including an empty field.
		botonBorrado.setVisibility(View.VISIBLE);
		listaEstaciones.setVisibility(View.VISIBLE);
		_textSort.clear();
		// Example: typing "Sol" gives the filter "sol" after lowercasing and Utils.quitarAcentos.
		// A station is kept when its accent-free name contains that substring. An empty field
		// gives "", which every name contains, so every station is kept.
		String estacion = Utils.quitarAcentos(editText.getText().toString()
				.toLowerCase());
		// Loads the list if needed, then deduplicates and name-sorts all of _listaEstaciones again
		// on every call, so each keystroke pays for a full deduplication and sort.
		updateListaEstaciones();
		for (int i = 0; i < _listaEstaciones.size(); i++)
			if (_listaEstaciones.get(i).getNombreEstacionSinAcentos()
					.contains(estacion))
				_textSort.add(_listaEstaciones.get(i));

		// _verDistancia was just set to false, so this sort always runs and the results are
		// ordered by name.
		if (!_verDistancia)
			Collections.sort(_textSort, ncEstacion);
		// Each call builds a new adapter over the same _textSort object, so the origin and
		// destination adapters share its contents.
		_adaptadorEstaciones = new BusquedaEstacionesAdapter(_context,
				R.layout.item_lista_estaciones, _textSort, _verDistancia);
		listaEstaciones.setAdapter(_adaptadorEstaciones);

	}

	/**
	 * Metodo que poebla la lista de las estaciones de garsanor feve con los
	 * valores de la busqueda
	 * 
	 * @param varOrigenDestino
	 *            Elemento que indica que hay que pintar en la lista, pueder ser
	 *            en la lista de origen o la de destino
	 */
	private void habilitarYPoblarListaFeve(int varOrigenDestino) {
		// variables locales para habilitar y poblar los datos de la lista
		ListView listaEstaciones = new ListView(_context);
		ImageView botonBorrado = new ImageView(_context);
		EditText editText = new EditText(_context);
		// damos valores a las variables locales segun se trate del origen o
		// destino
		if (varOrigenDestino == 0) {
			listaEstaciones = _lstEstacionesOrigen;
			botonBorrado = _imgBorrarEditText;
			editText = _editEstacionOrigen;
		} else if (varOrigenDestino == 1) {
			listaEstaciones = _lstEstacionesDestino;
			botonBorrado = _imgBorrarEditTextDestino;
			editText = _editEstacionDestino;
		}
		// Seteamos la pantalla a su estado inicial
		_verDistancia = false;
		botonBorrado.setVisibility(View.VISIBLE);
		listaEstaciones.setVisibility(View.VISIBLE);
		_textSortFeve.clear();
		String estacion = Utils.quitarAcentos(editText.getText().toString()
				.toLowerCase());
		// The copy is loaded only while missing. Loading needs the application's feve list to be
		// non-null, because copying a null collection throws.
		if (_listaEstacionesFeve == null)
			updateListaEstacionesFeve();
		for (int i = 0; i < _listaEstacionesFeve.size(); i++) {
			// Stations without an accent-free name fall back to getmNombre, compared as stored.
			// There the lowercased filter matches only lowercase text in the name; for example,
			// "sol" does not match a stored "Sol".
			if (_listaEstacionesFeve.get(i).getmNombreEstacionSinAcentos() != null) {
				if (_listaEstacionesFeve.get(i).getmNombreEstacionSinAcentos()
						.contains(estacion)) {
					_textSortFeve.add(_listaEstacionesFeve.get(i));
				}
			} else if (_listaEstacionesFeve.get(i).getmNombre() != null
					&& _listaEstacionesFeve.get(i).getmNombre()
							.contains(estacion)) {

				_textSortFeve.add(_listaEstacionesFeve.get(i));

			}
		}

		if (!_verDistancia)
			Collections.sort(_textSortFeve, ncEstacionFeve);
		_adapterEstacionesFeve = new BusquedaEstacionesFeveAdapter(_context,
				R.layout.item_lista_estaciones, _textSortFeve, _verDistancia);
		listaEstaciones.setAdapter(_adapterEstacionesFeve);
	}

	/**
	 * Metodo que poebla la lista de MDLD con los valores de la busqueda
	 * 
	 * @param varOrigenDestino
	 *            Elemento que indica que hay que pintar en la lista, pueder ser
	 *            en la lista de origen o la de destino
	 */
	private void habilitarYPoblarListaMDLD(int varOrigenDestino) {
		// variables locales para habilitar y poblar los datos de la lista
		ListView listaEstaciones = new ListView(_context);
		ImageView botonBorrado = new ImageView(_context);
		EditText editText = new EditText(_context);
		// damos valores a las variables locales segun se trate del origen o
		// destino
		if (varOrigenDestino == 0) {
			listaEstaciones = _lstEstacionesOrigen;
			botonBorrado = _imgBorrarEditText;
			editText = _editEstacionOrigen;
		} else if (varOrigenDestino == 1) {
			listaEstaciones = _lstEstacionesDestino;
			botonBorrado = _imgBorrarEditTextDestino;
			editText = _editEstacionDestino;
		}
		// Seteamos la pantalla a su estado inicial
		_verDistancia = false;
		botonBorrado.setVisibility(View.VISIBLE);
		listaEstaciones.setVisibility(View.VISIBLE);
		// The same fallback as for feve applies here, to getmDescripcionEstacion.
		_textSortMDLD.clear();
		String estacion = Utils.quitarAcentos(editText.getText().toString()
				.toLowerCase());
		// As for feve, the first load needs the application's MDLD list to be non-null.
		if (_listaEstacionesMDLD == null)
			updateListaEstacionesMDLD();
		for (int i = 0; i < _listaEstacionesMDLD.size(); i++) {
			if (_listaEstacionesMDLD.get(i).getmNombreEstacionSinAcentos() != null) {
				if (_listaEstacionesMDLD.get(i).getmNombreEstacionSinAcentos()
						.contains(estacion)) {
					_textSortMDLD.add(_listaEstacionesMDLD.get(i));
				}
			} else if (_listaEstacionesMDLD.get(i).getmDescripcionEstacion() != null
					&& _listaEstacionesMDLD.get(i).getmDescripcionEstacion()
							.contains(estacion)) {
				_textSortMDLD.add(_listaEstacionesMDLD.get(i));
			} 
		}

		if (!_verDistancia)
			Collections.sort(_textSortMDLD, ncEstacionMDLD);
		_adapterEstacionesMDLD = new BusquedaEstacionesAveAdapter(_context,
				R.layout.item_lista_estaciones, _textSortMDLD, _verDistancia);
		listaEstaciones.setAdapter(_adapterEstacionesMDLD);
	}
	
	
	/**
	 * Filters the AVE stations the same way habilitarYPoblarListaMDLD filters MDLD ones, but reads
	 * _listaEstacionesAve. It reuses _textSortMDLD, ncEstacionMDLD and _adapterEstacionesMDLD, so
	 * an AVE filter replaces any MDLD results held there.
	 */
	private void habilitarYPoblarListaAve(int varOrigenDestino) {
		// variables locales para habilitar y poblar los datos de la lista
		ListView listaEstaciones = new ListView(_context);
		ImageView botonBorrado = new ImageView(_context);
		EditText editText = new EditText(_context);
		// damos valores a las variables locales segun se trate del origen o
		// destino
		if (varOrigenDestino == 0) {
			listaEstaciones = _lstEstacionesOrigen;
			botonBorrado = _imgBorrarEditText;
			editText = _editEstacionOrigen;
		} else if (varOrigenDestino == 1) {
			listaEstaciones = _lstEstacionesDestino;
			botonBorrado = _imgBorrarEditTextDestino;
			editText = _editEstacionDestino;
		}
		// Seteamos la pantalla a su estado inicial
		_verDistancia = false;
		botonBorrado.setVisibility(View.VISIBLE);
		listaEstaciones.setVisibility(View.VISIBLE);
		_textSortMDLD.clear();
		String estacion = Utils.quitarAcentos(editText.getText().toString()
				.toLowerCase());
		// updateListaEstacionesAve catches a failed load and leaves an empty list, so the loop
		// below may find nothing instead of throwing.
		if (_listaEstacionesAve == null)
			updateListaEstacionesAve();
		for (int i = 0; i < _listaEstacionesAve.size(); i++) {
			if (_listaEstacionesAve.get(i).getmNombreEstacionSinAcentos() != null) {
				if (_listaEstacionesAve.get(i).getmNombreEstacionSinAcentos()
						.contains(estacion)) {
					_textSortMDLD.add(_listaEstacionesAve.get(i));
				}
			} else if (_listaEstacionesAve.get(i).getmDescripcionEstacion() != null
					&& _listaEstacionesAve.get(i).getmDescripcionEstacion()
							.contains(estacion)) {
				_textSortMDLD.add(_listaEstacionesAve.get(i));
			} 
		}

		if (!_verDistancia)
			Collections.sort(_textSortMDLD, ncEstacionMDLD);
		_adapterEstacionesMDLD = new BusquedaEstacionesAveAdapter(_context,
				R.layout.item_lista_estaciones, _textSortMDLD, _verDistancia);
		listaEstaciones.setAdapter(_adapterEstacionesMDLD);
	}

	/**
	 * Metodo para la actualizacion de las estaciones de cercanias dada una
	 * ciudad
	 */
	private void updateListaEstaciones() {

		// The source is chosen only on the first load: a nucleo's stations when the code is set,
		// all stations when the code is null or empty. Later calls keep the list already held,
		// even if _codCiudad has changed.
		if (_listaEstaciones == null)
			if (_codCiudad != null && !_codCiudad.equalsIgnoreCase("")) {
				_listaEstaciones = new ArrayList<Estacion>(
						_context.getListaEstaciones(_codCiudad));

			} else {

				_listaEstaciones = new ArrayList<Estacion>(
						_context.getListaEstaciones());
			}

		// Eliminamos las estaciones repetidas
		ArrayList<Estacion> estacionesTemp = new ArrayList<Estacion>();
		// Keeps the first of each group of stations that Estacion.equals treats as equal, in list
		// order. contains scans the kept list each time, so this pass grows with the square of the
		// list size. The sort after it needs ncEstacion, so doOnStart must already have run.
		for (Estacion estacion : _listaEstaciones)
			if (!estacionesTemp.contains(estacion))
				estacionesTemp.add(estacion);
		_listaEstaciones = estacionesTemp;

		Collections.sort(_listaEstaciones, ncEstacion);
	}

	// metodo para la actualizacion de las estaciones de feve
	private void updateListaEstacionesFeve() {
		// Copies the application's list once. While this copy exists, later changes to the
		// application's list are not seen. The copy is a new list holding the same station
		// objects.
		if (_listaEstacionesFeve == null) {
			_listaEstacionesFeve = new ArrayList<EstacionFeve>(
					_context.get_listaEstacionesFeve());
		}
	}

	// metodo para la actualizacion de las estaciones de mdld
	private void updateListaEstacionesMDLD() {
		// Same one-time copy, taken from the application's MDLD list.
		if (_listaEstacionesMDLD == null) {
			_listaEstacionesMDLD = new ArrayList<EstacionAve>(
					_context.getmListaEstacionesMDLD());
		}
	}
	
	// metodo para la actualizacion de las estaciones de ave
		private void updateListaEstacionesAve() {
			// An empty list is set first, so if reading the application's list throws, the field
			// is empty instead of null and later loops simply run with no items.
			if (_listaEstacionesAve == null) {
				_listaEstacionesAve = new ArrayList<EstacionAve>();
				try {
					_listaEstacionesAve = new ArrayList<EstacionAve>(
							_context.getmListaEstacionesAve());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	/**
	 * Metodo principal de la activity llamado al inicio
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from a screen that covered this one. Each time
		// it redoes the location set-up, the view wiring, the network click and the date.
		doOnStart();
	}

	/**
	 * Metodo de carga de los datos de la activity
	 */
	private void doOnStart() {
		try {
			// An exception anywhere in the location block, such as a SecurityException when
			// location permission is missing, is printed by the catch. The comparators, views and
			// date below are still set up.
			mLocationManager = (LocationManager) this
					.getSystemService(LOCATION_SERVICE);

			// Listado de providers
			// ["network", "gps", "passive"]
			List<String> providers = mLocationManager.getAllProviders();

			// Every provider that exists is asked for updates with a minimum of 0 ms and 500 m
			// between them, and onLocationChanged receives them. This block checks only that a
			// provider exists; the block below checks that it is enabled.
			if (providers.contains(LocationManager.NETWORK_PROVIDER))
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 500, this);

			if (providers.contains(LocationManager.GPS_PROVIDER))
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 500, this);

			// getting GPS status
			isGPSEnabled = mLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = mLocationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isGPSEnabled || isNetworkEnabled) {
				this.canGetLocation = true;
				// First get location from Network Provider
				if (isNetworkEnabled) {
					// Each enabled provider is registered again with the same parameters, and its
					// last known fix is read. The network provider is tried first, and GPS only
					// when the network gave no fix. The fix goes to mLocation, mLatitude and
					// mLongitude, not to Datos.loc.
					mLocationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 0, 500, this);
					Log.d("Network", "Network");
					if (mLocationManager != null) {
						mLocation = mLocationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (mLocation != null) {
							mLatitude = mLocation.getLatitude();
							mLongitude = mLocation.getLongitude();
						}
					}
				}
				// if GPS Enabled get lat/long using GPS Services
				if (isGPSEnabled && mLocation == null) {
					mLocationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 0, 500, this);
					Log.d("GPS Enabled", "GPS Enabled");
					if (mLocationManager != null) {
						mLocation = mLocationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (mLocation != null) {
							mLatitude = mLocation.getLatitude();
							mLongitude = mLocation.getLongitude();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The comparators must exist before initContainer runs, because it clicks a network, which
		// filters and sorts straight away. The null checks keep the same instances
		// across repeated starts.
		if (ncEstacion == null)
			ncEstacion = new Comparators.NameComparatorEstacion();
		if (dcEstacion == null)
			dcEstacion = new Comparators.DistanciaComparator();
		if (ncEstacionFeve == null)
			ncEstacionFeve = new Comparators.NameComparatorEstacionFeve();
		if (dcEstacionFeve == null)
			dcEstacionFeve = new Comparators.DistanciaComparatorFeve();
		if (ncEstacionMDLD == null)
			ncEstacionMDLD = new Comparators.NameComparatorEstacionAve();
		if (dcEstacionMDLD == null)
			dcEstacionMDLD = new Comparators.DistanciaComparatorAve();

		// doOnStart runs on every onStart and every onNewIntent, so the views are wired again and
		// the network is taken again from the search each time the activity returns.
		initContainer();

		// A search that already has a date and a non-empty date text keeps them.
		// calcularFechaActual only moves a date that is already past up to now.
		if (_context.getBusqueda().getFechaDate() != null
				&& _context.getBusqueda().getTxtFecha() != null
				&& !_context.getBusqueda().getTxtFecha()
						.equalsIgnoreCase("")) {
			calcularFechaActual();
			_txtFechaYHora.setText(_context.getBusqueda().getTxtFecha());
		} else {
			// When the search has no date, it is kept if it has a cercanias origin or destination,
			// and it gets the current time. Otherwise the whole search is replaced by a new
			// Busqueda before the date is set.
			if (_context.getBusqueda() != null
					&& _context.getBusqueda() != new Busqueda()
					&& (_context.getBusqueda().getEstacionDestino() != null
							&& _context.getBusqueda().getEstacionDestino() != new Estacion()
							|| _context.getBusqueda().getEstacionOrigen() != null
							&& _context.getBusqueda().getEstacionOrigen() != new Estacion())) {
				calcularFechaActual();
				_txtFechaYHora.setText(_context.getBusqueda().getTxtFecha());
			} else {
				_context.setBusqueda(new Busqueda());

				calcularFechaActual();
				_txtFechaYHora.setText(_context.getBusqueda().getTxtFecha());
			}
		}
	}

	@Override
	protected void onPause() {
		// On pause, location updates are removed and the manager is dropped; doOnStart gets a new
		// one on the next start. A pause followed by a resume, with no stop, therefore leaves
		// updates off until the next onStart.
		super.onPause();
		// Remove listeners
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
			mLocationManager = null;
		}
	}

	@Override
	protected void onStop() {
		// Same clean-up as onPause. When a pause came first, the manager is already null and this
		// does nothing.
		super.onStop();
		// Remove listeners
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
			mLocationManager = null;
		}

	}

	/**
	 * Metodo interno a la clase para el seteo de la fecha inicial al usuario
	 */
	public void calcularFechaActual() {
		// Variables para el calculo de la fecha a partir del telefono del
		// usuario
		String fechaActual = getDatePhone().substring(0, 12);
		// The first 12 characters of getDatePhone must follow yyyyMMddkkmm: four digits of year,
		// then two each of month, day, hour and minute.
		SimpleDateFormat sdfHora = new SimpleDateFormat("kk");
		SimpleDateFormat sdfMinuto = new SimpleDateFormat("mm");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmm");
		Date fechaHoy = null;
		try {
			fechaHoy = sdf.parse(fechaActual);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Seteamos las variables locales al formato hh:mm a partir de la fecha
		// cogida del telefono
		String horaStr = sdfHora.format(fechaHoy);
		// The pattern "kk" counts hours from 1 to 24, so midnight formats as "24", which is shown
		// as "00". Example: at 00:15 sdfHora gives "24" and the text ends in "00:15"; at 13:05 it
		// ends in "13:05".
		if (horaStr.equalsIgnoreCase("24")) {
			horaStr = "00";
		}
		String minStr = sdfMinuto.format(fechaHoy);
		// The text is the dia_actual string, a space, then hh:mm.
		String fechaYHora = getResources().getString(R.string.dia_actual) + " "
				+ horaStr + ":" + minStr;

		// A stored date is replaced only when now is later, so a future time picked by the user
		// stays and a past one moves up to now. A missing date, or a missing search, gets now.
		if (_context.getBusqueda() != null) {
			if (_context.getBusqueda().getFechaDate() != null) {
				if (fechaHoy.after(_context.getBusqueda().getFechaDate())) {
					_context.getBusqueda().setFechaDate(fechaHoy);
					_context.getBusqueda().setTxtFecha(fechaYHora);
				}

			} else {
				_context.getBusqueda().setFechaDate(fechaHoy);
				_context.getBusqueda().setTxtFecha(fechaYHora);
			}

		} else {
			_context.setBusqueda(new Busqueda());
			_context.getBusqueda().setFechaDate(fechaHoy);
			_context.getBusqueda().setTxtFecha(fechaYHora);
		}
	}

	// Tratamiento de los resultados de las activities lanzadas desde esta
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The application object is fetched again before the search is read.
		_context = (Garsanor) getApplicationContext();
		switch (requestCode) {
		// The date picker needs no work in this switch; the second switch below shows its text.
		case Datos.ACTIVITY_4_RESULT_DATE_PICKER:
			break;
		// REQUEST_FEVE_ESTACION is also the request id of the feve web request. As a result code,
		// its result is read as cercanias stations, and the origen extra says which side was
		// chosen.
		case REQUEST_FEVE_ESTACION:
			switch (resultCode) {
			case RESULT_OK:
				// For an OK result, both data and its extras must be non-null.
				if (data.getExtras().getBoolean("origen")) {
					_txtOrigen.setText(_context.getBusqueda()
							.getEstacionOrigen().get_descripcion());
				} else {
					_txtDestino.setText(_context.getBusqueda()
							.getEstacionDestino().get_descripcion());
				}
				// si origen y destino coinciden se limpia la otra estacion
				if (_context.getBusqueda().getEstacionOrigen() != null
						&& _context.getBusqueda().getEstacionOrigen() != new Estacion()
						&& _context.getBusqueda().getEstacionDestino() != null
						&& _context.getBusqueda().getEstacionDestino() != new Estacion()
						&& _context.getBusqueda().getEstacionOrigen()
								.get_descripcion() != null
						&& _context.getBusqueda().getEstacionDestino()
								.get_descripcion() != null
						&& _context.getBusqueda().getEstacionOrigen()
								.get_descripcion()
								.equalsIgnoreCase(
										_context.getBusqueda()
												.getEstacionDestino()
												.get_descripcion())
						&& _context.getBusqueda().getEstacionOrigen()
								.get_codigo()
								.equalsIgnoreCase(
										_context.getBusqueda()
												.getEstacionDestino()
												.get_codigo())) {
					// Origin and destination count as the same station when both descriptions are
					// non-null and equal ignoring case, and their codes are equal ignoring case.
					// The side that was not just chosen is then reset to a new Estacion and its
					// label cleared. Example: choosing as origin the station already set as
					// destination clears the destination.
					if (data.getExtras().getBoolean("origen")) {
						_context.getBusqueda().setEstacionDestino(
								new Estacion());
						_txtDestino.setText("");
					} else {
						_context.getBusqueda().setEstacionOrigen(
								new Estacion());
						_txtOrigen.setText("");
					}
				}
				break;
			default:
				break;
			}
			break;
		// Any other request code returns here and skips the date label update below.
		default:
			return;
		}

		// An OK result from either handled request refreshes the date label from the search.
		switch (resultCode) {
		case RESULT_OK:
			_txtFechaYHora.setText(_context.getBusqueda().getTxtFecha());
			break;
		default:
			break;
		}
	}

	/**
	 * Metodo para la gestion de todos los eventos de la activity
	 */
	@Override
	public void onClick(View v) {
		// BaseActivity's onClick runs first for every view; the branches below then match by id.
		super.onClick(v);
		if (v.getId() == R.id.btnSwapEstaciones) {
			if (listaStateButtons[POSICION_CERCANIAS]) {
				// Nothing is done only when both sides are null. With just one side set, the label
				// of the side left empty after otroSentido is cleared; the catch keeps the click
				// from ending the activity.
				if (_context.getBusqueda().getEstacionDestino() == null
						&& _context.getBusqueda().getEstacionOrigen() == null) {
				} else {
					try {
						_context.getBusqueda().otroSentido();
						_txtOrigen.setText(_context.getBusqueda().getEstacionOrigen() == null ? ""
								: _context.getBusqueda().getEstacionOrigen().get_descripcion());
						_txtDestino.setText(_context.getBusqueda().getEstacionDestino() == null ? ""
								: _context.getBusqueda().getEstacionDestino().get_descripcion());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else if (listaStateButtons[POSICION_FEVE]) {
				if (_context.getBusqueda().getEstacionDestinoFeve() == null
						&& _context.getBusqueda().getEstacionOrigenFeve() == null) {
				} else {
					// For feve, MDLD and AVE, a swap that leaves one side null makes a label
					// getter throw. The catch prints the exception, and a label set before the
					// throw keeps its new text.
					try {
						_context.getBusqueda().otroSentidoFeve();
						_txtOrigen.setText(_context.getBusqueda()
								.getEstacionOrigenFeve().getmNombre());
						_txtDestino.setText(_context.getBusqueda()
								.getEstacionDestinoFeve().getmNombre());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (listaStateButtons[POSICION_MDLD]) {
				if (_context.getBusqueda().getEstacionDestinoMDLD() == null
						&& _context.getBusqueda().getEstacionOrigenMDLD() == null) {
				} else {
					try {
						_context.getBusqueda().otroSentidoMDLD();
						_txtOrigen.setText(_context.getBusqueda()
								.getEstacionOrigenMDLD()
								.getmDescripcionEstacion());
						_txtDestino.setText(_context.getBusqueda()
								.getEstacionDestinoMDLD()
								.getmDescripcionEstacion());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if (listaStateButtons[POSICION_AVE]) {
				if (_context.getBusqueda().getEstacionDestinoAve() == null
						&& _context.getBusqueda().getEstacionOrigenAve() == null) {
				} else {
					try {
						_context.getBusqueda().otroSentidoAve();
						_txtOrigen.setText(_context.getBusqueda()
								.getEstacionOrigenAve()
								.getmDescripcionEstacion());
						_txtDestino.setText(_context.getBusqueda()
								.getEstacionDestinoAve()
								.getmDescripcionEstacion());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (v.getId() == R.id.rltvOrigen) {
			// Shows the origin list and toggles its container, closing the destination container
			// so only one is open.
			_lstEstacionesOrigen.setVisibility(View.VISIBLE);
			if (findViewById(R.id.rltvListaOrigen).getVisibility() == View.GONE) {
				findViewById(R.id.rltvListaOrigen).setVisibility(View.VISIBLE);
			} else if (findViewById(R.id.rltvListaOrigen).getVisibility() == View.VISIBLE) {
				findViewById(R.id.rltvListaOrigen).setVisibility(View.GONE);
			}
			if (findViewById(R.id.rltvListaDestino).getVisibility() == View.VISIBLE) {
				findViewById(R.id.rltvListaDestino).setVisibility(View.GONE);
			}
			// For cercanias, once a destination is shown, the origin list is reloaded with only
			// the destination's nucleo, which keeps both ends in one nucleo. Without a destination
			// nothing is refiltered here, and the list keeps its last contents. The other networks
			// always refilter with the current origin text.
			if (listaStateButtons[POSICION_CERCANIAS]) {
				if (!_txtDestino.getText().toString().equalsIgnoreCase("")
						&& _context.getBusqueda().getEstacionDestino() != null) {
					_codCiudad = _context.getBusqueda().getEstacionDestino()
							.get_codigoNucleo();
					_listaEstaciones = new ArrayList<Estacion>(
							_context.getListaEstaciones(_codCiudad));
					habilitarYPoblarLista(VALOR_ORIGEN);
				}
			} else if (listaStateButtons[POSICION_FEVE]) {
				habilitarYPoblarListaFeve(VALOR_ORIGEN);
			} else if (listaStateButtons[POSICION_MDLD]) {

				habilitarYPoblarListaMDLD(VALOR_ORIGEN);
			}else if (listaStateButtons[POSICION_AVE]) {
				habilitarYPoblarListaAve(VALOR_ORIGEN);
			}

		} else if (v.getId() == R.id.rltvDestino) {
			// The scroll is posted so the destination area comes into view. The rest mirrors the
			// origin container, with cercanias stations reloaded for the origin's nucleo.
			focusOnView();
			_lstEstacionesDestino.setVisibility(View.VISIBLE);
			if (findViewById(R.id.rltvListaDestino).getVisibility() == View.GONE) {
				findViewById(R.id.rltvListaDestino)
						.setVisibility(View.VISIBLE);
			} else if (findViewById(R.id.rltvListaDestino).getVisibility() == View.VISIBLE)
				findViewById(R.id.rltvListaDestino).setVisibility(View.GONE);
			if (findViewById(R.id.rltvListaOrigen).getVisibility() == View.VISIBLE) {
				findViewById(R.id.rltvListaOrigen).setVisibility(View.GONE);
			}

			if (listaStateButtons[POSICION_CERCANIAS]) {
				if (!_txtOrigen.getText().toString().equalsIgnoreCase("")
						&& _context.getBusqueda().getEstacionOrigen() != null) {
					_codCiudad = _context.getBusqueda().getEstacionOrigen()
							.get_codigoNucleo();
					_listaEstaciones = new ArrayList<Estacion>(
							_context.getListaEstaciones(_codCiudad));
					habilitarYPoblarLista(VALOR_DESTINO);
				}

			} else if (listaStateButtons[POSICION_FEVE]) {
				habilitarYPoblarListaFeve(VALOR_DESTINO);
			} else if (listaStateButtons[POSICION_MDLD]) {

				habilitarYPoblarListaMDLD(VALOR_DESTINO);
			}else if (listaStateButtons[POSICION_AVE]) {
				habilitarYPoblarListaAve(VALOR_DESTINO);
			}

		} else if (v.getId() == R.id.rltvFechaYHora) {
			// The picker's result comes back through onActivityResult under
			// ACTIVITY_4_RESULT_DATE_PICKER.
			Intent myIntent = new Intent(this,
					AlertDialogDatePickerActivity.class);
			startActivityForResult(myIntent, Datos.ACTIVITY_4_RESULT_DATE_PICKER);
		} else if (v.getId() == R.id.btnBuscar) {
			// The flag is set even when a check below stops the search. The checks run in order:
			// date text, then equal labels, then both labels present. Two empty labels also
			// compare equal, so with no station chosen ERROR_ORIGEN_EQUAL_DESTINO is shown.
			// ELEGIR_ESTACION is reached only when exactly one label is empty.
			_context.set_itinerariosHorariosGoesHome(true);
			// Comprobamos que tipo de red esta activo para despues realizar la
			// llamada con el tipo correspondiente
			if (_txtFechaYHora.getText().toString().equalsIgnoreCase("")) {
				showDialog(Datos.DIALOGOS.ELEGIR_FECHAHORA);
			} else if (_txtOrigen.getText().toString().toString()
					.equalsIgnoreCase(_txtDestino.getText().toString())) {
				showDialog(Datos.DIALOGOS.ERROR_ORIGEN_EQUAL_DESTINO);
			} else if (!_txtOrigen.getText().toString()
					.equalsIgnoreCase("")&& !_txtDestino.getText().toString()
					.equalsIgnoreCase("")) {
				// Without a connection, ERROR_NO_INTERNET is shown and nothing is saved.
				if (Utils.hayConexion(_context)) {
					Intent myIntent = new Intent(this,
							ItinerariosHorarioActivity.class);
					myIntent.putExtra("horaDestinoItinerario", _horaDestino);
					// The red code written to the search, the preferences and the RED extra is 0
					// for cercanias, 1 feve, 2 MDLD and 3 AVE, matching the button order that
					// seteoOrigenDestinoInicial uses.
					if (listaStateButtons[POSICION_CERCANIAS]) {
						_context.getBusqueda().setRed(0);
						MisPreferencias.setTipoRed(_context, 0);
						myIntent.putExtra("RED", _context.getBusqueda().getRed());
					} else if (listaStateButtons[POSICION_FEVE]) {
						mDbAdapterCercanias.open();
						_context.getBusqueda().setRed(1);
						MisPreferencias.setTipoRed(_context, 1);
						myIntent.putExtra("RED", 1);
					} else if (listaStateButtons[POSICION_MDLD]) {
						_context.getBusqueda().setRed(2);
						MisPreferencias.setTipoRed(_context, 2);
						myIntent.putExtra("RED", 2);
					}else if (listaStateButtons[POSICION_AVE]) {
						_context.getBusqueda().setRed(3);
						MisPreferencias.setTipoRed(_context, 3);
						myIntent.putExtra("RED", 3);
					}
					// The application's AVE price cache is replaced by an empty map before each
					// search starts.
					_context.setmCacheoPreciosHorarioAve(new HashMap<>());

					// Almacenamos los cambio en la BBDD

					try {
						// The search is saved through a fresh DataBaseFeve, opened and closed
						// around the insert, then added to the right sliding menu's recent list. A
						// failure in either step is logged and printed, and the next screen is
						// still started.
						mDbAdapterFeve = new DataBaseFeve(_context);
						mDbAdapterFeve.open();
						mDbAdapterFeve.addBusquedaToBD(_context.getBusqueda());
						mDbAdapterFeve.close();
						slidingRightMenu.addBusquedaReciente(_context.getBusqueda());
					} catch (Exception e) {
						Log.d("NewHomeItinerarios",
								"Posiblemente la tabla busqueda aun no se ha creado");
						e.printStackTrace();
					}
					startActivity(myIntent);
				} else
					showDialog(Datos.DIALOGOS.ERROR_NO_INTERNET);
			} else {
				showDialog(Datos.DIALOGOS.ELEGIR_ESTACION);
			}
		} else if (v.getId() == R.id.btnBuscarEstacionesCercanasOrigen) {
			// Each network waits for Datos.loc, which only onLocationChanged sets; without a fix
			// the BUSCANDO_UBICACION dialog is shown. Every nearby list is bound to both the
			// origin and the destination list.
			if (listaStateButtons[POSICION_CERCANIAS])
				if (Datos.loc == null) {
					showDialog(Datos.DIALOGOS.BUSCANDO_UBICACION);
				} else {
					setearEstacionesCercanasCercanias();
				}
			else if (listaStateButtons[POSICION_FEVE]) {

				if (Datos.loc == null) {
					showDialog(Datos.DIALOGOS.BUSCANDO_UBICACION);
				} else {
					setearEstacionesCercanasFeve();
				}
			} else if (listaStateButtons[POSICION_MDLD]) {
				if (Datos.loc == null) {
					showDialog(Datos.DIALOGOS.BUSCANDO_UBICACION);
				} else {
					setearEstacionesCercanasMDLD();
				}
			}else if (listaStateButtons[POSICION_AVE]) {
				if (Datos.loc == null) {
					showDialog(Datos.DIALOGOS.BUSCANDO_UBICACION);
				} else {
					setearEstacionesCercanasAve();
				}
			}
		} else if (v.getId() == R.id.btnBuscarEstacionesCercanasDestino) {
			// The same wait for a fix as the origin's button.
			if (Datos.loc == null) {
				showDialog(Datos.DIALOGOS.BUSCANDO_UBICACION);
			} else if (listaStateButtons[POSICION_CERCANIAS]) {
				setearEstacionesCercanasCercanias();
			} else if (listaStateButtons[POSICION_FEVE]) {
				setearEstacionesCercanasFeve();
			} else if (listaStateButtons[POSICION_MDLD]) {
				setearEstacionesCercanasMDLD();
			}else if (listaStateButtons[POSICION_AVE]) {
				setearEstacionesCercanasAve();
			}
		} else if (v.getId() == R.id.btnCercanias) {
			// Each network button saves its red code to the preferences at once and repaints the
			// four backgrounds so only its own is on. It then sets its flag alone and restores the
			// labels from that network's stations in the search. A label stays empty when the
			// search has no station for that side.
			MisPreferencias.setTipoRed(_context, 0);
			// Cambiamos el estado de cada uno de los botones de los cuatro
			// posibles tipos
			btnCercanias.setBackgroundResource(R.drawable.btn_selec_servicio_on);
			btnFeve.setBackgroundResource(R.drawable.btn_selec_servicio);
			btnMLDistancia.setBackgroundResource(R.drawable.btn_selec_servicio);
			btnAve.setBackgroundResource(R.drawable.btn_selec_servicio);
			listaStateButtons[POSICION_CERCANIAS] = true;
			listaStateButtons[POSICION_FEVE] = false;
			listaStateButtons[POSICION_MDLD] = false;
			listaStateButtons[POSICION_AVE] = false;
			// Both map buttons are made visible for cercanias and feve; MDLD and AVE leave their
			// visibility as it was.
			findViewById(R.id.btnBuscarEnMapa).setVisibility(
					View.VISIBLE);
            findViewById(R.id.btnMapaDestino).setVisibility(
                    View.VISIBLE);
			_txtOrigen.setText("");
			_txtDestino.setText("");
			if (_context.getBusqueda().getEstacionOrigen() != null)
				_txtOrigen.setText(_context.getBusqueda().getEstacionOrigen()
						.get_descripcion());
			if (_context.getBusqueda().getEstacionDestino() != null)
				_txtDestino.setText(_context.getBusqueda().getEstacionDestino()
						.get_descripcion());
			// Filters origin then destination with their current texts. Both adapters share
			// _textSort, which afterwards holds the destination's results.
			habilitarYPoblarLista(VALOR_ORIGEN);
			habilitarYPoblarLista(VALOR_DESTINO);
		} else if (v.getId() == R.id.btnFeve) {
			// Same steps with red code 1; the labels use the feve stations' getmNombre.
			MisPreferencias.setTipoRed(_context, 1);
			// Cambiamos el estado de cada uno de los botones de los cuatro
			// posibles tipos
			btnCercanias.setBackgroundResource(R.drawable.btn_selec_servicio);
			btnFeve.setBackgroundResource(R.drawable.btn_selec_servicio_on);
			btnMLDistancia.setBackgroundResource(R.drawable.btn_selec_servicio);
			btnAve.setBackgroundResource(R.drawable.btn_selec_servicio);
			listaStateButtons[POSICION_CERCANIAS] = false;
			listaStateButtons[POSICION_FEVE] = true;
			listaStateButtons[POSICION_MDLD] = false;
			listaStateButtons[POSICION_AVE] = false;
			findViewById(R.id.btnBuscarEnMapa).setVisibility(
					View.VISIBLE);
            findViewById(R.id.btnMapaDestino).setVisibility(
                    View.VISIBLE);
			_txtOrigen.setText("");
			_txtDestino.setText("");
			if (_context.getBusqueda().getEstacionOrigenFeve() != null)
				_txtOrigen.setText(_context.getBusqueda()
						.getEstacionOrigenFeve().getmNombre());
			if (_context.getBusqueda().getEstacionDestinoFeve() != null)
				_txtDestino.setText(_context.getBusqueda()
						.getEstacionDestinoFeve().getmNombre());

			// The feve lists are filled at once when the application already holds them. Otherwise
			// RecuperarListaEstacionesFeve loads them in the background, with this activity as the
			// listener of a web request if the database has none.
			if (_context.get_listaEstacionesFeve() != null) {
				habilitarYPoblarListaFeve(VALOR_ORIGEN);

				habilitarYPoblarListaFeve(VALOR_DESTINO);
			} else {
				RecuperarListaEstacionesFeve taskEstaciones = new RecuperarListaEstacionesFeve(
						this);
				taskEstaciones.execute("");
			}
		} else if (v.getId() == R.id.btnMLDistancia) {
			// Red code 2; the labels use getmDescripcionEstacion of the MDLD stations.
			MisPreferencias.setTipoRed(_context, 2);
			// Cambiamos el estado de cada uno de los botones de los cuatro
			// posibles tipos
			btnCercanias.setBackgroundResource(R.drawable.btn_selec_servicio);
			btnFeve.setBackgroundResource(R.drawable.btn_selec_servicio);
			btnMLDistancia
					.setBackgroundResource(R.drawable.btn_selec_servicio_on);
			btnAve.setBackgroundResource(R.drawable.btn_selec_servicio);
			listaStateButtons[POSICION_CERCANIAS] = false;
			listaStateButtons[POSICION_FEVE] = false;
			listaStateButtons[POSICION_MDLD] = true;
			listaStateButtons[POSICION_AVE] = false;
			_txtOrigen.setText("");
			_txtDestino.setText("");
			if (_context.getBusqueda().getEstacionOrigenMDLD() != null)
				_txtOrigen.setText(_context.getBusqueda()
						.getEstacionOrigenMDLD().getmDescripcionEstacion());
			if (_context.getBusqueda().getEstacionDestinoMDLD() != null)
				_txtDestino.setText(_context.getBusqueda()
						.getEstacionDestinoMDLD().getmDescripcionEstacion());

			// Without the application's MDLD list, the task parses the station file and binds both
			// lists itself.
			if (_context.getmListaEstacionesMDLD() != null) {
				habilitarYPoblarListaMDLD(VALOR_ORIGEN);
				habilitarYPoblarListaMDLD(VALOR_DESTINO);
			} else {

				RecuperarListaEstacionesMDLD taskEstaciones = new RecuperarListaEstacionesMDLD();
				taskEstaciones.execute("");
			}
		} else if (v.getId() == R.id.btnAve) {
			// Red code 3; the labels use getmDescripcionEstacion of the AVE stations.
			MisPreferencias.setTipoRed(_context, 3);
			// Cambiamos el estado de cada uno de los botones de los cuatro
			// posibles tipos
			btnCercanias.setBackgroundResource(R.drawable.btn_selec_servicio);
			btnFeve.setBackgroundResource(R.drawable.btn_selec_servicio);
			btnMLDistancia
					.setBackgroundResource(R.drawable.btn_selec_servicio);
			btnAve.setBackgroundResource(R.drawable.btn_selec_servicio_on);
			listaStateButtons[POSICION_CERCANIAS] = false;
			listaStateButtons[POSICION_FEVE] = false;
			listaStateButtons[POSICION_MDLD] = false;
			listaStateButtons[POSICION_AVE] = true;
			_txtOrigen.setText("");
			_txtDestino.setText("");
			if (_context.getBusqueda().getEstacionOrigenAve() != null)
				_txtOrigen.setText(_context.getBusqueda()
						.getEstacionOrigenAve().getmDescripcionEstacion());
			if (_context.getBusqueda().getEstacionDestinoAve() != null)
				_txtDestino.setText(_context.getBusqueda()
						.getEstacionDestinoAve().getmDescripcionEstacion());

			// Without the application's AVE list, the task reads the MDLD station file and binds
			// the AVE subset.
			if (_context.getmListaEstacionesAve() != null) {
				habilitarYPoblarListaAve(VALOR_ORIGEN);
				habilitarYPoblarListaAve(VALOR_DESTINO);
			} else {

				RecuperarListaEstacionesAve taskEstaciones = new RecuperarListaEstacionesAve();
				taskEstaciones.execute("");
			}
		} else if (v.getId() == R.id.btnBuscarEnMapa) {
			// The map screen receives the network through tipoConsulta and the side through
			// origen, which is true for this button and false for the destination one.
			Intent myIntent = new Intent(this, GoogleMapsV2Activity.class);
			if (listaStateButtons[POSICION_CERCANIAS]) {
				myIntent.putExtra("tipoConsulta", Constants.TIPO_MAPA.DSD_HOME);
			} else if (listaStateButtons[POSICION_FEVE]) {
				myIntent.putExtra("tipoConsulta", Constants.TIPO_MAPA.DSD_HOME_FEVE);
			} else if (listaStateButtons[POSICION_MDLD]) {
				myIntent.putExtra("tipoConsulta", Constants.TIPO_MAPA.DSD_HOME_MDLD);
			}else if (listaStateButtons[POSICION_AVE]) {
				myIntent.putExtra("tipoConsulta", Constants.TIPO_MAPA.DSD_HOME_AVE);
			}
			myIntent.putExtra("origen", true);
			startActivity(myIntent);
		}else if (v.getId() == R.id.btnMapaDestino){
            Intent myIntent = new Intent(this, GoogleMapsV2Activity.class);
            if (listaStateButtons[POSICION_CERCANIAS]) {
                myIntent.putExtra("tipoConsulta", Constants.TIPO_MAPA.DSD_HOME);
            } else if (listaStateButtons[POSICION_FEVE]) {
                myIntent.putExtra("tipoConsulta", Constants.TIPO_MAPA.DSD_HOME_FEVE);
            } else if (listaStateButtons[POSICION_MDLD]) {

                myIntent.putExtra("tipoConsulta", Constants.TIPO_MAPA.DSD_HOME_MDLD);
            }else if (listaStateButtons[POSICION_AVE]) {

                myIntent.putExtra("tipoConsulta", Constants.TIPO_MAPA.DSD_HOME_AVE);
            }
            myIntent.putExtra("origen", false);
            startActivity(myIntent);
        }
	}

	// mtodo que se encarga de poebla la lista del origen o del destino con las
	// estaciones de cercanias que se encuentran a menos de X kilometero de la
	// ubicacion actual del usuario
	private void setearEstacionesCercanasCercanias() {

		// Builds a new nearby list on each call and binds it to both the origin and the
		// destination list, with distances shown.
		ArrayList<Estacion> listaEstacionesCercanas = new ArrayList<Estacion>();
		listaEstacionesCercanas.clear();
		// The preferred radius read next must be an integer string, or Integer.parseInt throws
		// NumberFormatException. The radius and Utils.distance must use the same unit.
		_verDistancia = true;
		// Distancia maxima configurada por el usuario
		int maxDist = Integer.parseInt(MisPreferencias
				.getContentsRatio(_context));
		updateListaEstaciones();
		for (int i = 0; i < _listaEstaciones.size(); i++) {
			double distancia = Utils.distance(Datos.loc,
					_listaEstaciones.get(i).get_latitud(),
					_listaEstaciones.get(i).get_longitud());
			// The comparison is strict: with a radius of 5, a station at 3.2 is kept and one at
			// exactly 5.0 is left out.
			if (distancia < maxDist) {
				boolean estacionAgregada = false;
				// A station whose code matches an added one, ignoring case, is skipped, so the
				// first in list order wins. setDistancia writes into the station object itself,
				// which the held lists share, so the distance stays on that object after this
				// method.
				for (Estacion estacion : listaEstacionesCercanas) {
					if (_listaEstaciones.get(i).get_codigo()
							.equalsIgnoreCase(estacion.get_codigo()))
						estacionAgregada = true;
				}
				if (!estacionAgregada) {
					_listaEstaciones.get(i).setDistancia(distancia);
					listaEstacionesCercanas.add(_listaEstaciones.get(i));
				}
			}
		}
		// Sorted by the distances stored just above.
		Collections.sort(listaEstacionesCercanas, dcEstacion);

		try {
			_adaptadorEstaciones = new BusquedaEstacionesAdapter(_context,
					R.layout.item_lista_estaciones, listaEstacionesCercanas,
					_verDistancia);
			// One nearby adapter backs both lists, so either side can pick from the same results.
			_lstEstacionesOrigen.setAdapter(_adaptadorEstaciones);
			_lstEstacionesDestino.setAdapter(_adaptadorEstaciones);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// mtodo que se encarga de poebla la lista del origen o del destino con las
	// estaciones de feve que se encuentran a menos de X kilometero de la
	// ubicacion actual del usuario
	private void setearEstacionesCercanasFeve() {

		ArrayList<EstacionFeve> listaEstacionesCercanas = new ArrayList<EstacionFeve>();
		listaEstacionesCercanas.clear();
		_verDistancia = true;
		// Distancia maxima configurada por el usuario
		int maxDist = Integer.parseInt(MisPreferencias
				.getContentsRatio(_context));
		updateListaEstacionesFeve();
		for (int i = 0; i < _listaEstacionesFeve.size(); i++) {
			// Stations without coordinates are skipped. Unlike cercanias, no duplicate check is
			// made.
			if (_listaEstacionesFeve.get(i).getmLatitud() != null
					&& _listaEstacionesFeve.get(i).getmLongitud() != null) {
				double distancia = Utils.distance(Datos.loc,
						_listaEstacionesFeve.get(i).getmLatitud(),
						_listaEstacionesFeve.get(i).getmLongitud());
				if (distancia < maxDist) {
					_listaEstacionesFeve.get(i).setDistancia(distancia);
					listaEstacionesCercanas.add(_listaEstacionesFeve.get(i));
				}
			}
		}
		Collections.sort(listaEstacionesCercanas, dcEstacionFeve);

		try {
			_adapterEstacionesFeve = new BusquedaEstacionesFeveAdapter(_context,
					R.layout.item_lista_estaciones, listaEstacionesCercanas,
					_verDistancia);
			_lstEstacionesOrigen.setAdapter(_adapterEstacionesFeve);
			_lstEstacionesDestino.setAdapter(_adapterEstacionesFeve);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// mtodo que se encarga de poebla la lista del origen o del destino con las
	// estaciones de MDLD que se encuentran a menos de X kilometero de la
	// ubicacion actual del usuario
	private void setearEstacionesCercanasMDLD() {

		ArrayList<EstacionAve> listaEstacionesCercanas = new ArrayList<EstacionAve>();
		listaEstacionesCercanas.clear();
		_verDistancia = true;
		// Distancia maxima configurada por el usuario
		int maxDist = Integer.parseInt(MisPreferencias
				.getContentsRatio(_context));
		updateListaEstacionesMDLD();
		for (int i = 0; i < _listaEstacionesMDLD.size(); i++) {
			// Same steps as for feve, on the MDLD copy.
			if (_listaEstacionesMDLD.get(i).getmLatitud() != null
					&& _listaEstacionesMDLD.get(i).getmLongitud() != null) {
				double distancia = Utils.distance(Datos.loc,
						_listaEstacionesMDLD.get(i).getmLatitud(),
						_listaEstacionesMDLD.get(i).getmLongitud());
				if (distancia < maxDist) {
					_listaEstacionesMDLD.get(i).setDistancia(distancia);
					listaEstacionesCercanas.add(_listaEstacionesMDLD.get(i));
				}
			}
		}
		Collections.sort(listaEstacionesCercanas, dcEstacionMDLD);

		try {
			_adapterEstacionesMDLD = new BusquedaEstacionesAveAdapter(_context,
					R.layout.item_lista_estaciones, listaEstacionesCercanas,
					_verDistancia);
			_lstEstacionesOrigen.setAdapter(_adapterEstacionesMDLD);
			_lstEstacionesDestino.setAdapter(_adapterEstacionesMDLD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// mtodo que se encarga de poebla la lista del origen o del destino con las
		// estaciones de Ave que se encuentran a menos de X kilometero de la
		// ubicacion actual del usuario
		private void setearEstacionesCercanasAve() {

			ArrayList<EstacionAve> listaEstacionesCercanas = new ArrayList<EstacionAve>();
			listaEstacionesCercanas.clear();
			_verDistancia = true;
			// Distancia maxima configurada por el usuario
			int maxDist = Integer.parseInt(MisPreferencias
					.getContentsRatio(_context));
			updateListaEstacionesAve();
			for (int i = 0; i < _listaEstacionesAve.size(); i++) {
				if (_listaEstacionesAve.get(i).getmLatitud() != null
						&& _listaEstacionesAve.get(i).getmLongitud() != null) {
					double distancia = Utils.distance(Datos.loc,
							_listaEstacionesAve.get(i).getmLatitud(),
							_listaEstacionesAve.get(i).getmLongitud());
					if (distancia < maxDist) {
						_listaEstacionesAve.get(i).setDistancia(distancia);
						listaEstacionesCercanas.add(_listaEstacionesAve.get(i));
					}
				}
			}
			// AVE stations are EstacionAve as well, so the MDLD distance comparator orders them.
			Collections.sort(listaEstacionesCercanas, dcEstacionMDLD);

			try {
				_adapterEstacionesMDLD = new BusquedaEstacionesAveAdapter(_context,
						R.layout.item_lista_estaciones, listaEstacionesCercanas,
						_verDistancia);
				_lstEstacionesOrigen.setAdapter(_adapterEstacionesMDLD);
				_lstEstacionesDestino.setAdapter(_adapterEstacionesMDLD);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	/**
	 * Loads the AVE stations off the UI thread when the application has none. doInBackground
	 * reuses a held list, or else parses the station file into mSaxParserEstacionesAve.
	 * onPostExecute, back on the UI thread, takes the parser's data, keeps the AVE subset,
	 * publishes it to the application, and binds both lists by name with distances off.
	 */
	private class RecuperarListaEstacionesAve extends
			AsyncTask<String, Void, Integer> {
		public RecuperarListaEstacionesAve() {
		}

		protected Integer doInBackground(String... params) {
			// Obtenemos los datos de las estaciones de AVE
			if (_listaEstacionesAve == null || _listaEstacionesAve.isEmpty()) {
				// A held list is replaced by the application's only when it is null or empty. The
				// application's list may itself be null, which sends the task on to the file.
				_listaEstacionesAve = _context
						.getmListaEstacionesAve();
			}
			if (_listaEstacionesAve == null) {
				File root = null;
				// External app storage is used when it is mounted. getExternalFilesDir can return
				// null, and a File built on a null parent with an empty child has an empty path
				// whose absolute form is the working directory. The check on "/" sends that case
				// to internal storage when the working directory is the root, and the null check
				// covers unmounted storage.
				if (Environment.getExternalStorageState()
						.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
					root = new File(_context.getExternalFilesDir(null), "");
					Log.e("NewHomeItinerario consiguiendo path de root",
							"EXTERNA");
				}
				if (root == null
						|| root.getAbsolutePath().equalsIgnoreCase("/")) {
					root = new File(_context.getFilesDir(), "");
					Log.e("NewHomeItinerario consiguiento path de root",
							"INTERNA");
				}
				// The file is Estaciones_MDLD under that root. It is parsed here, and the results
				// are read on the UI thread in onPostExecute.
				mSaxParserEstacionesAve = new SaxParserEstacionesAve(_context,
						root.getAbsolutePath() + "/Estaciones_MDLD");
				mSaxParserEstacionesAve.parse();
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			_listaEstacionesAve = mSaxParserEstacionesAve
							.getDatos();
			// Walking from the end keeps indexes valid while removing. Example: with three
			// stations where only index 1 is AV, the loop removes index 2, keeps index 1, then
			// removes index 0, leaving the AV station. A forward loop would skip the item that
			// shifts into a removed slot. A null getIsAve counts as not AVE.
			if (_listaEstacionesAve != null) {
				// The file lists every MDLD station; the AVE ones are those marked AV.
				for (int i = _listaEstacionesAve.size() - 1; i >= 0; i--)
					if (!Boolean.TRUE.equals(_listaEstacionesAve.get(i).getIsAve()))
						_listaEstacionesAve.remove(i);
				// Published before binding, so the next btnAve click finds a non-null list and
				// filters instead of starting this task again.
				_context.setmListaEstacionesAve(_listaEstacionesAve);
				_adapterEstacionesMDLD = new BusquedaEstacionesAveAdapter(_context, R.layout.item_lista_estaciones, _listaEstacionesAve, false);
				_lstEstacionesOrigen.setAdapter(_adapterEstacionesMDLD);
				_lstEstacionesDestino.setAdapter(_adapterEstacionesMDLD);
			}
		}

	}

	/**
	 * Loads feve stations off the UI thread, from the feve database first. If that yields null, it
	 * starts RequestEstacionesFeve, whose answer reaches the listener given here (this activity)
	 * in onRequestResponse.
	 */
	private class RecuperarListaEstacionesFeve extends
			AsyncTask<String, Void, Integer> {
		private RequestFeve.RequestListener _requestEstacionesFeve;

		public RecuperarListaEstacionesFeve(
				RequestFeve.RequestListener requestEstacionesFeve) {
			_requestEstacionesFeve = requestEstacionesFeve;
		}

		protected Integer doInBackground(String... params) {
			// Obtenemos los datos de las estaciones de feve
			if (_listaEstacionesFeve == null) {
				// The database result is published to the application even when it is null.
				mDbAdapterFeve.open();
				_listaEstacionesFeve = mDbAdapterFeve.getEstaciones();
				_context.set_listaEstacionesFeve(_listaEstacionesFeve);
				mDbAdapterFeve.close();
			}
			if (_listaEstacionesFeve == null) {
				// The request uses REQUEST_FEVE_ESTACION as its id, which is how onRequestResponse
				// recognises it.
				RequestEstacionesFeve request = new RequestEstacionesFeve(
						_context, REQUEST_FEVE_ESTACION, _requestEstacionesFeve,
						"0");
				request.execute("");
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Binds only a list read from the database; a list that arrives through the web
			// request is bound by onRequestResponse.
			if (_listaEstacionesFeve != null) {
				_adapterEstacionesFeve = new BusquedaEstacionesFeveAdapter(
						_context, R.layout.item_lista_estaciones,
						_listaEstacionesFeve, false);
				_lstEstacionesOrigen.setAdapter(_adapterEstacionesFeve);
				_lstEstacionesDestino.setAdapter(_adapterEstacionesFeve);
			}
		}

	}

	/**
	 * Loads like the AVE task, without the AV filter, into mSaxParserEstacionesMDLD and the
	 * application's MDLD list. A held list is reused whenever it is non-null, even when it is
	 * empty.
	 */
	private class RecuperarListaEstacionesMDLD extends
			AsyncTask<String, Void, Integer> {
		public RecuperarListaEstacionesMDLD() {
		}

		protected Integer doInBackground(String... params) {
			// Obtenemos los datos de las estaciones de MDLD
			if (_listaEstacionesMDLD == null) {
				// The application's list may be null, which sends the task on to the station file
				// below.
				_listaEstacionesMDLD = _context
						.getmListaEstacionesMDLD();
			}
			if (_listaEstacionesMDLD == null) {
				File root = null;
				if (Environment.getExternalStorageState()
						.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
					root = new File(_context.getExternalFilesDir(null), "");
					Log.e("NewHomeItinerario consiguiendo path de root",
							"EXTERNA");
				}
				if (root == null
						|| root.getAbsolutePath().equalsIgnoreCase("/")) {
					root = new File(_context.getFilesDir(), "");
					Log.e("NewHomeItinerario consiguiento path de root",
							"INTERNA");
				}
				mSaxParserEstacionesMDLD = new SaxParserEstacionesAve(_context,
						root.getAbsolutePath() + "/Estaciones_MDLD");
				mSaxParserEstacionesMDLD.parse();
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			_listaEstacionesMDLD = mSaxParserEstacionesMDLD
					.getDatos();
			if (_listaEstacionesMDLD != null) {
				// Logs each station whose code equals "18000" ignoring case; the list itself is
				// not changed.
				for (EstacionAve estacion : _listaEstacionesMDLD)
					if (estacion.getmCodEstacion().equalsIgnoreCase("18000"))
						Log.d("encontrado", estacion.getmCodEstacion());
				_context.setmListaEstacionesMDLD(_listaEstacionesMDLD);
				_adapterEstacionesMDLD = new BusquedaEstacionesAveAdapter(_context, R.layout.item_lista_estaciones, _listaEstacionesMDLD, false);
				_lstEstacionesOrigen.setAdapter(_adapterEstacionesMDLD);
				_lstEstacionesDestino.setAdapter(_adapterEstacionesMDLD);
			}
		}

	}

	/* Estos metodos se usaran para el control de las respuestas segun sea el
	 * tipo de red seleccionado */

	@Override
	public void onRequestResponse(int requestId, Object response) {
		// Only REQUEST_FEVE_ESTACION is handled. The response object is not read; the stations
		// come from the application, so the lists are bound only when the application's feve list
		// is non-null by then.
		switch (requestId) {
		case REQUEST_FEVE_ESTACION:
			if (_context.get_listaEstacionesFeve() != null) {
				// The copy is taken only while the field is null, so a list the database task
				// already stored is kept.
				updateListaEstacionesFeve();
				_adapterEstacionesFeve = new BusquedaEstacionesFeveAdapter(
						_context, R.layout.item_lista_estaciones,
						_listaEstacionesFeve, false);
				_lstEstacionesOrigen.setAdapter(_adapterEstacionesFeve);
				_lstEstacionesDestino.setAdapter(_adapterEstacionesFeve);
			}
			break;
		}
	}

	/**
	 * Errors from the feve request are ignored, and the lists keep what they had.
	 */
	@Override
	public void onRequestError(int requestId, int errorCode) {

	}

	/**
	 * Exceptions from the feve request are ignored as well.
	 */
	@Override
	public void onRequestException(int requestId) {

	}

	// Metodo que nos permite volver automaticamente a la busqueda de itinerario
	// cuando se pulsa el boton back del terminal
	@Override
	public void onBackPressed() {

		// Back first closes an open destination container, then an open origin one, and leaves the
		// screen only when both are closed. Example: with the origin list open, the first press
		// closes it and a second press leaves.
		if (findViewById(R.id.rltvListaDestino).getVisibility() == View.VISIBLE){
			findViewById(R.id.rltvListaDestino).setVisibility(View.GONE);
		}else if (findViewById(R.id.rltvListaOrigen).getVisibility() == View.VISIBLE) {
			findViewById(R.id.rltvListaOrigen).setVisibility(View.GONE);
		}
		else {
			super.onBackPressed();
		}
	}

	/**
	 * Posts the scroll to the UI thread's queue so it runs after the current event and any pending
	 * layout, when the bottom of _txtDestino has been measured. scrollTo then puts that edge at
	 * the top of the scroll view, bringing what lies below the destination label into view.
	 */
	private final void focusOnView() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				_customScrollView.scrollTo(0, _txtDestino.getBottom());
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces lastIntent so initContainer reads its origen extra. doOnStart
		// then redoes the whole set-up, the same way onStart does.
		this.lastIntent = intent;
		slide.showContent(false);

	    doOnStart();
	}

	/**
	 * Each fix goes to the global Datos.loc, which the nearby buttons need, and then the closest
	 * nucleo is picked.
	 */
	@Override
	public void onLocationChanged(Location loc) {
		// gps
		Datos.loc = loc;
		Log.d("GEO", "My current location is: " + "Latitud = "
				+ Datos.loc.getLongitude() + " Longitud = "
				+ Datos.loc.getLatitude());
		updateLocalization();
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Picks, among the first 12 entries of the Datos nucleo tables, the one nearest to Datos.loc,
	 * counting only distances under the starting 1000. If none is closer, index 0 is used.
	 * Example: distances of 40, 15 and 300 for the first three and over 1000 for the rest choose
	 * index 1. The Datos arrays need at least 12 entries.
	 */
	private void updateLocalization() {

		double distancia = 1000;
		int ciudadIndex = 0;
		for (int i = 0; i < 12; i++) {
			double newDist = Utils.distance(Datos.loc,
					Datos.LATITUD_NUCLEOS[i], Datos.LONGITUD_NUCLEOS[i]);
			if (newDist < distancia) {
				distancia = newDist;
				ciudadIndex = i;
			}
		}
		Datos.codCiudad = Datos.COD_NUCLEOS[ciudadIndex];
		Datos.nomCiudad = Datos.NOMBRE_NUCLEOS[ciudadIndex];

	}


	
	/**
	 * Expects the response to be an ArrayList of PrestacionAve with at least one element; only the
	 * first train code is logged.
	 */
	@Override
	public void onRequestAveResponse(int requestId, Object response) {
		ArrayList<PrestacionAve> prestacionesAve = (ArrayList<PrestacionAve>) response; 
		Log.d("SOAP CodigoTren", prestacionesAve.get(0).getmCodTren());
		
	}

	@Override
	public void onRequestAveException(int requestId) {
		
	}

	/**
	 * AVE request errors and exceptions are ignored.
	 */
	@Override
	public void onRequestAveError(int requestId, String errorString) {
		
	}
	
	/**
	 * Builds and shows a dialog. Its positive button opens the system location settings; its
	 * negative button closes the dialog and sets questionGPS to false.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				NewHomeItinerariosActivity.this);
		// Setting Dialog Title
		alertDialog.setTitle("GPS settings");
		// Setting Dialog Message
		alertDialog
				.setMessage(getString(R.string.msg_gps_disabled));
		// On pressing Settings button
		alertDialog.setPositiveButton(
				getString(R.string.msg_gps_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});
		// on pressing cancel button
		alertDialog.setNegativeButton(
				getString(R.string.msg_gps_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						questionGPS = false;
						dialog.cancel();
					}
				});
		// Showing Alert Message
		alertDialog.show();
	}
}
