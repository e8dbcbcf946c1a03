/*
 * Shows the timetable between two stations stored in the application's Busqueda, for one of four
 * networks chosen by the intent extra "RED" (0 to 3). onStart and onNewIntent call setData.
 * setData runs initContainer, which fills the header, derives the date and hour fields and wires
 * the swap and favourite buttons, and then starts a fetch. RED 0 uses the RecuperarHorarios
 * AsyncTask, which also works out a fare from local price files. RED 1 uses RequestHorariosFeve
 * and answers in onRequestResponse, while RED 2 and 3 use RequestHorarioAve and answer in
 * onRequestAveResponse. Each path filters rows by the chosen time, sets a list adapter and opens
 * ItinerarioActivity on a row click.
 */
package com.garsanor.renfecercanias.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.adapters.HorariosAdapter;
import com.garsanor.renfecercanias.adapters.HorariosAveAdapter;
import com.garsanor.renfecercanias.adapters.HorariosFeveAdapter;
import com.garsanor.renfecercanias.comm.ave.RequestAve;
import com.garsanor.renfecercanias.comm.ave.RequestHorarioAve;
import com.garsanor.renfecercanias.comm.feve.RequestFeve;
import com.garsanor.renfecercanias.comm.feve.RequestHorariosFeve;
import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.datamodel.CoronaCobro;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.datamodel.Horario;
import com.garsanor.renfecercanias.datamodel.HorarioAve;
import com.garsanor.renfecercanias.datamodel.HorarioFeve;
import com.garsanor.renfecercanias.datamodel.LineaHashEstacion;
import com.garsanor.renfecercanias.datamodel.MaestroPrecios;
import com.garsanor.renfecercanias.datamodel.MatrizPrecios;
import com.garsanor.renfecercanias.datamodel.PeticionHorario;
import com.garsanor.renfecercanias.datamodel.PrecioAve;
import com.garsanor.renfecercanias.datamodel.PrestacionAve;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.utils.UtilItinerarios;
import com.garsanor.renfecercanias.utils.Utils;
import com.garsanor.renfecercanias.xml.SaxParserMaestroPrecios;
import com.garsanor.renfecercanias.xml.SaxParserMatrizPrecios;
import com.garsanor.renfecercanias.xml.SaxParserPeticionHorarios;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements both request listener interfaces so that RequestHorariosFeve results arrive in
 * onRequestResponse. RequestHorarioAve results (timetables, prices and services, told apart by the
 * request id) arrive in onRequestAveResponse.
 */
public class ItinerariosHorarioActivity extends BaseActivity implements RequestFeve.RequestListener,RequestAve.RequestAveListener {

	// Comunes Feve y Cercanias:
	private TextView _txtFecha;
	/**
	 * The one ListView shared by all four networks. Each result path replaces its adapter and its
	 * item click listener, and the price branch casts the current adapter back to
	 * HorariosAveAdapter.
	 */
	private ListView _listado;
	/**
	 * Application object shared with other screens: it holds the Busqueda (stations, date,
	 * whole-day flag), the favourites database, line data and the price cache. It also receives
	 * the row chosen here (set_horarioFeve, set_horarioMDLD, set_horarioAve, set_listaTransbordos)
	 * before ItinerarioActivity starts.
	 */
	private Garsanor _context;
	private String _estacionOrigen;
	private String _estacionDestino;
	private String _nucleoCiudad;
	private String _codigoEstacionOrigen;
	/**
	 * Boxed flag written only in setData. The favourite button's click unboxes it, so that click
	 * depends on setData having run first.
	 */
	private Boolean esFavorito;
	private String _codigoEstacionDestino;
	/**
	 * Directory taken from preferences, where calcularTarifa reads the files "matriz_<nucleo>" and
	 * "maestra_tarifas".
	 */
	private String _rutaAbsoluta;
	/**
	 * Zero-padded date parts of the chosen date, written by initContainer. Because of the padding,
	 * their concatenation is an eight-digit yyyyMMdd number that parses into _fecha.
	 */
	private String _anyo;
	private String _mes;
	private String _dia;
	/**
	 * Hour in "kk" format with "24" rewritten to "00". It is sent as "ho" and joined with
	 * _minutosOrigen into the "HH:mm" string used by every filter, for example "00" and "15" give
	 * "00:15".
	 */
	private String _horaOrigen;
	private String _minutosOrigen;
	/**
	 * Only initContainer writes this field, and it always sets 24, so the "hd" parameter of the
	 * RED 0 URL is always 24.
	 */
	private Integer _horaDestino;
	/**
	 * Chosen date as a yyyyMMdd integer, sent as "df". It stays 0 when the date parts are empty or
	 * not numeric.
	 */
	private Integer _fecha;
	/**
	 * Intent whose "RED" extra picks the network in every branch here. Each read calls
	 * getExtras().getInt("RED"), so the intent must carry extras. onNewIntent replaces it before
	 * calling setData.
	 */
	private Intent lastIntent;
	private ProgressBar _progressTarifas;
	/**
	 * _fechaSistema is the device time and _fechaElegida is the chosen time with seconds set to
	 * 00. _fechaComparadora is set to _fechaSistema only when both fall on the same calendar day;
	 * otherwise it is null. Every adapter receives _fechaComparadora.
	 */
	private Date _fechaSistema;
	private Date _fechaElegida;
	private Date _fechaComparadora;
	/**
	 * Rebuilt on each setData from the current Busqueda. The sync id that setData looks up for it
	 * decides whether the favourite star shows as on.
	 */
	private Favorito favoritoItinerario;
	/**
	 * One dialog reused for the "filter removed all rows" case and for rendering errors. Its
	 * message is replaced before each show.
	 */
	private AlertDialog _alertDialogErrores;

	// Particulares de Cercanias:
	private PeticionHorario _peticionHorario;
	/**
	 * Raw list returned by the timetable parser; element 0 is taken as the PeticionHorario.
	 */
	private ArrayList _peticion;
	private String _url;
	/**
	 * Station-pair price matrix read from "matriz_<nucleo>". calcularTarifa first sets an empty
	 * MatrizPrecios, so a parse with no data still leaves a non-null object.
	 */
	private MatrizPrecios _listaPrecios;
	private MaestroPrecios _listaMaestraPrecios;
	private String _nucleoListaPrecios;
	/**
	 * Value found in the matrix for the station pair. Together with _nucleoListaPrecios it forms
	 * the two keys into the master price table.
	 */
	private String _origenDestinoCR;
	/**
	 * Fare text shown by ItinerarioActivity through the "tarifa" extra. It is "" whenever any
	 * lookup step in calcularTarifa fails.
	 */
	private String _tarifa;
	/**
	 * Parser created and run in doInBackground, then read in onPostExecute.
	 */
	private SaxParserPeticionHorarios sax;
	private ArrayList<Horario> _listaHorarios;
	private HorariosAdapter _adaptadorHorario;
	private ArrayList<LineaHashEstacion> _listaLineas;

	// Particulares de AVE Y MDLD
	private ArrayList<HorarioAve> mListaHorariosAve;
	private HorariosAveAdapter mAdapterAveHorario;
	/**
	 * Price lists received for RequestHorarioAve, keyed by Integer. They are merged into the
	 * application's price cache before the adapter is refreshed.
	 */
	private HashMap<Integer, ArrayList<PrecioAve>> mListaPreciosAve;
	/**
	 * Request ids passed to RequestHorarioAve and handed back as requestId. onRequestAveResponse
	 * branches on them: the two timetable ids, the price id and the services id.
	 */
	private static int REQUEST_MDLD=0;
	private static int REQUEST_AVE=1;
	private static int REQUEST_PRECIO=2;
	private static int REQUEST_PRESTACIONES=3;
	private ArrayList<PrestacionAve> mListaPrestacionesAve;


	/**
	 * Only sets the layout, the sliding menu, the application object, the first intent and the
	 * data directory. Loading is left to onStart (when the application flag asks for it) or to
	 * onNewIntent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		setContentView( R.layout.layout_itinerario_horario);

		configureSlidingMenu(savedInstanceState);

		_context=(Garsanor)this.getApplicationContext();

		lastIntent= this.getIntent();

		_rutaAbsoluta=MisPreferencias.getRutaAbsoluta(_context);
	}



	@Override
	protected void onStart() {
		super.onStart();

		// Reloads only while the application's flag is true. initContainer clears the flag and
		// onPause/onStop set it again, so coming back to this screen fetches the timetable again.
		if(_context.get_itinerariosHorariosGoesHome()){
			setData();
		}

	}

	/**
	 * Fills the header for the current RED, works out the chosen date fields and
	 * _fechaComparadora, and wires the swap and favourite buttons. It must run before any fetch,
	 * because the response handlers read _horaOrigen, _minutosOrigen, _fechaComparadora and
	 * _alertDialogErrores.
	 */
	private void initContainer(){
		// These reads run for every RED value, so Busqueda must hold non-null base origin and
		// destination stations even when another network is shown.
		_nucleoCiudad= _context.getBusqueda().getEstacionOrigen().get_codigoNucleo();
		_estacionOrigen= _context.getBusqueda().getEstacionOrigen().get_descripcion();
		_estacionDestino= _context.getBusqueda().getEstacionDestino().get_descripcion();

		_codigoEstacionOrigen= _context.getBusqueda().getEstacionOrigen().get_codigo();
		_codigoEstacionDestino= _context.getBusqueda().getEstacionDestino().get_codigo();

		// RED 0 and 1 show the list header and RED 2 and 3 show the header the other networks use.
		// For RED 1 to 3 the station names are written only when both of that network's stations
		// are set.
		if(lastIntent.getExtras().getInt("RED")==0){
			((TextView)findViewById(R.id.txtEstacionOrigen)).setText(_estacionOrigen);
			((TextView)findViewById(R.id.txtEstacionDestino)).setText(_estacionDestino);		
			findViewById(R.id.linearCabeceraLista).setVisibility(View.VISIBLE);
			findViewById(R.id.linearCabeceraAve).setVisibility(View.GONE);
		}
		else if(lastIntent.getExtras().getInt("RED")==1){
			findViewById(R.id.linearCabeceraLista).setVisibility(View.VISIBLE);
			findViewById(R.id.linearCabeceraAve).setVisibility(View.GONE);
			if(_context.getBusqueda().getEstacionOrigenFeve()!=null && _context.getBusqueda().getEstacionDestinoFeve()!=null){
				((TextView)findViewById(R.id.txtEstacionOrigen)).setText(_context.getBusqueda().getEstacionOrigenFeve().getmNombre());
				((TextView)findViewById(R.id.txtEstacionDestino)).setText(_context.getBusqueda().getEstacionDestinoFeve().getmNombre());		
			}

		}else if(lastIntent.getExtras().getInt("RED")==2){

			findViewById(R.id.linearCabeceraLista).setVisibility(View.GONE);
			findViewById(R.id.linearCabeceraAve).setVisibility(View.VISIBLE);
			if(_context.getBusqueda().getEstacionOrigenMDLD()!=null && _context.getBusqueda().getEstacionDestinoMDLD()!=null){
				((TextView)findViewById(R.id.txtEstacionOrigen)).setText(_context.getBusqueda().getEstacionOrigenMDLD().getmDescripcionEstacion());
				((TextView)findViewById(R.id.txtEstacionDestino)).setText(_context.getBusqueda().getEstacionDestinoMDLD().getmDescripcionEstacion());		
			}

		}else if (lastIntent.getExtras().getInt("RED")==3){

			findViewById(R.id.linearCabeceraLista).setVisibility(View.GONE);
			findViewById(R.id.linearCabeceraAve).setVisibility(View.VISIBLE);
			if(_context.getBusqueda().getEstacionOrigenAve()!=null && _context.getBusqueda().getEstacionDestinoAve()!=null){
				((TextView)findViewById(R.id.txtEstacionOrigen)).setText(_context.getBusqueda().getEstacionOrigenAve().getmDescripcionEstacion());
				((TextView)findViewById(R.id.txtEstacionDestino)).setText(_context.getBusqueda().getEstacionDestinoAve().getmDescripcionEstacion());		
			}

		}

		((TextView) findViewById(R.id.txtNoHayDatos)).setVisibility(View.GONE);
		
		// When no date has been chosen, calcularFechaActual first stores the device's current time
		// in Busqueda, so the fields below always have a date to format.
		Date fechaSeleccionada=_context.getBusqueda().getFechaDate();
		if(fechaSeleccionada==null){
			calcularFechaActual();
			fechaSeleccionada=_context.getBusqueda().getFechaDate();
		}

		SimpleDateFormat sdfAnyo=new SimpleDateFormat("yyyy");
		SimpleDateFormat sdfMes=new SimpleDateFormat("MM");
		SimpleDateFormat sdfDia=new SimpleDateFormat("dd");
		// The "kk" pattern gives hours 1 to 24, so 00:30 formats as "24". The hour is therefore
		// rewritten to "00" below.
		SimpleDateFormat sdfHora=new SimpleDateFormat("kk");
		SimpleDateFormat sdfMinuto=new SimpleDateFormat("mm");

		_anyo="";
		_mes="";
		_dia="";
		try{
			_anyo=sdfAnyo.format(fechaSeleccionada);
			_mes=sdfMes.format(fechaSeleccionada);
			_dia=sdfDia.format(fechaSeleccionada);                       
		}catch(Exception e){
			e.printStackTrace();
		}

		_horaOrigen="";
		try{
			_horaOrigen=sdfHora.format(fechaSeleccionada);
		}catch(Exception e){
			e.printStackTrace();
		}

		if(_horaOrigen.equalsIgnoreCase("24")){
			_horaOrigen="00";
		}

		_minutosOrigen="";
		try{
			_minutosOrigen=sdfMinuto.format(fechaSeleccionada);
		}catch(Exception e){
			e.printStackTrace();
		}

		((Button) findViewById(R.id.btnSwapEstaciones)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(ItinerariosHorarioActivity.this,NewHomeItinerariosActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if(lastIntent.getExtras().getInt("RED")==0){
							_context.getBusqueda().otroSentido();
							intent.putExtra("RED",0);
							startActivity(intent);
						}
						else if(lastIntent.getExtras().getInt("RED")==1){
							_context.getBusqueda().otroSentidoFeve();
							intent.putExtra("RED",1);
							startActivity(intent);
						}
						else if(lastIntent.getExtras().getInt("RED")==2){
							_context.getBusqueda().otroSentidoMDLD();
							intent.putExtra("RED",2);
							startActivity(intent);
						}else if(lastIntent.getExtras().getInt("RED")==3){
							_context.getBusqueda().otroSentidoAve();
							intent.putExtra("RED",3);
							startActivity(intent);
						}


					}
				});

		_fechaComparadora=null;
		// getDatePhone's string is parsed with this pattern. The chosen date is formatted only to
		// minutes and given "00" seconds, so both strings parse the same way into comparable
		// Dates.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
		String fechaSistemaStr=getDatePhone();
		String fechaElegidaStr=null;
		SimpleDateFormat sdfFechaElegida = new SimpleDateFormat("yyyyMMddkkmm");
		try{
			fechaElegidaStr = sdfFechaElegida.format(fechaSeleccionada)+"00";
		}catch(Exception e){
			e.printStackTrace();
		}

		if(fechaElegidaStr!=null){
			try {
				_fechaElegida=sdf.parse(fechaElegidaStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		try {
			_fechaSistema=sdf.parse(fechaSistemaStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(_fechaElegida!=null && _fechaSistema!=null)
		{
			// Solo se compara con la hora del sistema si el dia elegido es el de hoy
			GregorianCalendar calendarDateActual = new GregorianCalendar();
			calendarDateActual.setTime(_fechaElegida);

			GregorianCalendar calendarDateHorario = new GregorianCalendar();
			calendarDateHorario.setTime(_fechaSistema);

			// The deprecated Date getters compare day, month and year only. A chosen time later
			// today still counts as today, while any other day leaves _fechaComparadora null.
			if(_fechaElegida.getDate()==_fechaSistema.getDate() && _fechaElegida.getMonth()==_fechaSistema.getMonth() && _fechaElegida.getYear()==_fechaSistema.getYear()){
				_fechaComparadora = _fechaSistema;
			}
		}
		_horaDestino=24;

		_txtFecha = (TextView) findViewById(R.id.txtFecha);
		_txtFecha.setText(_context.getBusqueda().getTxtFecha());
		_txtFecha.setTextColor(_context.getResources().getColor(R.color.fecha_actual));
		_listado = (ListView) findViewById(R.id.lstHorarios);
		
		// Shared error dialog titled with the app name. Its OK button has no action beyond closing
		// the dialog.
		_alertDialogErrores= new AlertDialog.Builder(this).create();		
		_alertDialogErrores.setTitle(_context.getResources().getString(R.string.app_name));
		_alertDialogErrores.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		_fecha = 0;
		try {
			// For example, year, month and day parts joined as yyyyMMdd give one eight-digit int.
			// A parse failure leaves _fecha at 0.
			_fecha=Integer.parseInt(_anyo+_mes+_dia);
		} catch (Exception e) {
			e.printStackTrace();
		}
		((ImageButton)this.findViewById(R.id.btnFavoritos)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Off: clears the current favourite, deletes it from the local database and from
				// the server, greys the icon and redraws the right menu from the database. On:
				// stores it as current, lights the icon, saves it locally, sends it to the server
				// without waiting and adds it to the menu. Both rely on favoritoItinerario having
				// been built by setData.
				if(esFavorito){
					esFavorito=false;
					_context.setmFavoritoActual(null);
					_context.getDataBaseFavoritos().deleteFavoritoItinerarioLocal(favoritoItinerario);
					Garsanor.borrarDeServidor(_context, favoritoItinerario);
					((ImageButton)findViewById(R.id.btnFavoritos)).setImageResource(R.drawable.btn_favorito_gris);				
					slidingRightMenu.updateFavoritosView(_context.getDataBaseFavoritos().getFavoritos());
				}
				else{
					esFavorito=true;
					_context.setmFavoritoActual(favoritoItinerario);
					((ImageButton)findViewById(R.id.btnFavoritos)).setImageResource(R.drawable.btn_favorito_gris_on);
					_context.getDataBaseFavoritos().addFavoritoLocal(favoritoItinerario);
					Garsanor.agregarAServidorAsincrono(_context,favoritoItinerario);		
					slidingRightMenu.addFavoritoView(favoritoItinerario);
				}

			}
		});

		// Clearing the flag here means that an onStart with no pause or stop in between does not
		// fetch again.
		_context.set_itinerariosHorariosGoesHome(false);
	
	}


	/**
	 * Works out the single-journey fare for the RED 0 trip from two local XML files and runs on
	 * the RecuperarHorarios background thread. The matrix file stores each station pair once under
	 * the numerically lower code as the outer key: origin 18000 and destination 17000 look up
	 * matrix["17000"]["18000"]. The value found there, together with the trimmed nucleo code of
	 * the matrix, keys the master table, whose CoronaCobro gives get_precioLabViajero. Any
	 * exception along the way leaves _tarifa empty.
	 */
	public void calcularTarifa(){
		// Recuperamos datos de matriz de precios:
		SaxParserMatrizPrecios saxMatrizPrecios= new SaxParserMatrizPrecios(this.getBaseContext(),_rutaAbsoluta+"/matriz_"+_nucleoCiudad);
		saxMatrizPrecios.parse();
		_listaPrecios= new MatrizPrecios();
		try{
			// If the parser returns no list or an empty one, the exception is caught and
			// _listaPrecios keeps the empty MatrizPrecios set above.
			_listaPrecios=(MatrizPrecios)saxMatrizPrecios.getDatos().get(0);
		}catch(Exception e){
			e.printStackTrace();
		}

		try{

			_origenDestinoCR="";

			if(_listaPrecios!=null){
				// Integer.valueOf throws for non-numeric codes; the outer catch then sets _tarifa
				// to "".
				if(Integer.valueOf(_codigoEstacionOrigen)<Integer.valueOf(_codigoEstacionDestino)){
					if(((HashMap)_listaPrecios.get_listaEstacionesOrigenDestino().get(_codigoEstacionOrigen.toString())).get(_codigoEstacionDestino.toString())!=null){					
						_origenDestinoCR = (String)((HashMap)_listaPrecios.get_listaEstacionesOrigenDestino().get(_codigoEstacionOrigen)).get(_codigoEstacionDestino);
					}
				}
				else{
					// This branch covers destination codes equal to or below the origin code, so
					// the destination is the outer key. A missing outer key leaves
					// _origenDestinoCR as "".
					if(Integer.valueOf(_codigoEstacionDestino)<=Integer.valueOf(_codigoEstacionOrigen)){
						if(_listaPrecios.get_listaEstacionesOrigenDestino().get(_codigoEstacionDestino)!=null){
							_origenDestinoCR = (String)((HashMap)_listaPrecios.get_listaEstacionesOrigenDestino().get(_codigoEstacionDestino)).get(_codigoEstacionOrigen);
						}
					}
				}

				_nucleoListaPrecios=_listaPrecios.get_codigoNucleo();
				_nucleoListaPrecios=_nucleoListaPrecios.trim();
			}

			SaxParserMaestroPrecios saxMaestraPrecios= new SaxParserMaestroPrecios(this.getBaseContext(),_rutaAbsoluta+"/maestra_tarifas");
			saxMaestraPrecios.parse();
			try{
				_listaMaestraPrecios=(MaestroPrecios)saxMaestraPrecios.getDatos().get(0);
			}catch(Exception e){
				e.printStackTrace();
			}

			if(saxMaestraPrecios.getDatos()!=null){
				// A missing nucleo or pair key makes the cast lookup null, and the call on it
				// throws. The outer catch turns that into an empty fare as well.
				if(_nucleoListaPrecios!=null && !_nucleoListaPrecios.equalsIgnoreCase("") && _origenDestinoCR!=null && _origenDestinoCR!=null){
					if(((CoronaCobro)((HashMap)_listaMaestraPrecios.get_listaprecios().get(_nucleoListaPrecios)).get(_origenDestinoCR)).get_precioLabViajero() != null){
						_tarifa=((CoronaCobro)((HashMap)_listaMaestraPrecios.get_listaprecios().get(_nucleoListaPrecios)).get(_origenDestinoCR)).get_precioLabViajero();
					}else{
						_tarifa="";
					}
				}else{
					_tarifa="";
				}
			}else{
				_tarifa="";
			}

		}catch(Exception e){
			e.printStackTrace();
			_tarifa="";
		}
	}

	/**
	 * Loads the screen for the current lastIntent. It resets the fare, runs initContainer, starts
	 * the fetch for RED 0 to 3, builds the favourite for the same network and sets the star.
	 * initContainer must come first so that the callbacks find the date fields and dialogs ready.
	 */
	private void setData(){

		_tarifa="";
		_progressTarifas = (ProgressBar)findViewById(R.id.progressTarifas);
		((TextView)findViewById(R.id.txtCalculandoTarifas)).setVisibility(View.GONE);

		initContainer();

		if(lastIntent.getExtras().getInt("RED")==0){

			// Fare calculation and timetable download run off the UI thread; the string argument
			// is not used.
			new RecuperarHorarios().execute("");

		}
		else if(lastIntent.getExtras().getInt("RED")==1){

			Date fechaSeleccionada=_context.getBusqueda().getFechaDate();
			if(fechaSeleccionada==null){
				calcularFechaActual();
				fechaSeleccionada=_context.getBusqueda().getFechaDate();
			}
			
			// The RED 1 request takes the date as dd/MM/yyyy. onRequestResponse ignores the
			// request id passed here.
			SimpleDateFormat sdfHorarioFeve=new SimpleDateFormat("dd/MM/yyyy");
			String fechaHorarioFeve="";
			try{
				fechaHorarioFeve=sdfHorarioFeve.format(fechaSeleccionada);
				Log.d("ItinerariosHorarioActivity: ","la fecha seleccionada es: "+fechaHorarioFeve);
			}catch(Exception e){
				e.printStackTrace();
			}
			RequestHorariosFeve request=new RequestHorariosFeve(this.getApplicationContext(), 1, this, _context.getBusqueda().getEstacionOrigenFeve().getmIdEstacion(), _context.getBusqueda().getEstacionDestinoFeve().getmIdEstacion(),fechaHorarioFeve);
			request.execute("");


		}else if(lastIntent.getExtras().getInt("RED")==2){
			Date fechaSeleccionada=_context.getBusqueda().getFechaDate();
			if(fechaSeleccionada==null){
				calcularFechaActual();
				fechaSeleccionada=_context.getBusqueda().getFechaDate();
			}
			SimpleDateFormat sdfHorarioMDLD=new SimpleDateFormat("yyyy-MM-dd");
			String fechaHorarioAve="";
			try{
				fechaHorarioAve=sdfHorarioMDLD.format(fechaSeleccionada);
				Log.d("ItinerariosHorarioActivity: ","la fecha seleccionada es: "+fechaHorarioAve);
			}catch(Exception e){
				e.printStackTrace();
			}
			// REQUEST_MDLD is handed back to onRequestAveResponse, which then stores the chosen
			// row with set_horarioMDLD and opens the itinerary with RED 2. The date is sent as
			// yyyy-MM-dd.
			RequestHorarioAve request= new RequestHorarioAve(this.getApplicationContext(), REQUEST_MDLD, this,_context.getBusqueda().getEstacionOrigenMDLD().getmCodEstacion(),_context.getBusqueda().getEstacionDestinoMDLD().getmCodEstacion(), fechaHorarioAve);
			request.execute("");

		}else if(lastIntent.getExtras().getInt("RED")==3){
			Date fechaSeleccionada=_context.getBusqueda().getFechaDate();
			if(fechaSeleccionada==null){
				calcularFechaActual();
				fechaSeleccionada=_context.getBusqueda().getFechaDate();
			}
			SimpleDateFormat sdfHorarioAve=new SimpleDateFormat("yyyy-MM-dd");
			String fechaHorarioAve="";
			try{
				fechaHorarioAve=sdfHorarioAve.format(fechaSeleccionada);
				Log.d("ItinerariosHorarioActivity: ","la fecha seleccionada es: "+fechaHorarioAve);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Same request as RED 2 but with the stations returned by the Ave accessors and
			// REQUEST_AVE, so that the row click later uses set_horarioAve and RED 3.
			RequestHorarioAve request = new RequestHorarioAve(this.getApplicationContext(), REQUEST_AVE, this, _context.getBusqueda().getEstacionOrigenAve().getmCodEstacion(), _context.getBusqueda().getEstacionDestinoAve().getmCodEstacion(), fechaHorarioAve);
			request.execute("");

		}


		// Every itinerary favourite has type 3 and the current RED. Only RED 0 carries a nucleo
		// code; the others store "".
		favoritoItinerario = new Favorito();

		if(lastIntent.getExtras().getInt("RED")==0){

			favoritoItinerario.set_type(3);
			favoritoItinerario.setRed(0);
			favoritoItinerario.set_codigoNucleo(String.valueOf(_context.getBusqueda().getEstacionOrigen().get_codigoNucleo()));
			favoritoItinerario.set_idEstacionOrigen(_context.getBusqueda().getEstacionOrigen().get_codigo());
			favoritoItinerario.set_nombreOrigen(_context.getBusqueda().getEstacionOrigen().get_descripcion());
			favoritoItinerario.set_idEstacionDestino(_context.getBusqueda().getEstacionDestino().get_codigo());
			favoritoItinerario.set_nombreDestino(_context.getBusqueda().getEstacionDestino().get_descripcion());
		}else if (lastIntent.getExtras().getInt("RED")==1){

			favoritoItinerario.set_type(3);
			favoritoItinerario.setRed(1);
			favoritoItinerario.set_codigoNucleo("");
			favoritoItinerario.set_idEstacionOrigen(_context.getBusqueda().getEstacionOrigenFeve().getmIdEstacion());
			favoritoItinerario.set_nombreOrigen(_context.getBusqueda().getEstacionOrigenFeve().getmNombre());
			favoritoItinerario.set_idEstacionDestino(_context.getBusqueda().getEstacionDestinoFeve().getmIdEstacion());
			favoritoItinerario.set_nombreDestino(_context.getBusqueda().getEstacionDestinoFeve().getmNombre());
		}
		else if (lastIntent.getExtras().getInt("RED")==2){
			favoritoItinerario.set_type(3);
			favoritoItinerario.setRed(2);
			favoritoItinerario.set_codigoNucleo("");
			favoritoItinerario.set_idEstacionOrigen(_context.getBusqueda().getEstacionOrigenMDLD().getmCodEstacion());
			favoritoItinerario.set_nombreOrigen(_context.getBusqueda().getEstacionOrigenMDLD().getmDescripcionEstacion());
			favoritoItinerario.set_idEstacionDestino(_context.getBusqueda().getEstacionDestinoMDLD().getmCodEstacion());
			favoritoItinerario.set_nombreDestino(_context.getBusqueda().getEstacionDestinoMDLD().getmDescripcionEstacion());
		}
		else if(lastIntent.getExtras().getInt("RED")==3){
			favoritoItinerario.set_type(3);
			favoritoItinerario.setRed(3);
			favoritoItinerario.set_codigoNucleo("");
			favoritoItinerario.set_idEstacionOrigen(_context.getBusqueda().getEstacionOrigenAve().getmCodEstacion());
			favoritoItinerario.set_nombreOrigen(_context.getBusqueda().getEstacionOrigenAve().getmDescripcionEstacion());
			favoritoItinerario.set_idEstacionDestino(_context.getBusqueda().getEstacionDestinoAve().getmCodEstacion());
			favoritoItinerario.set_nombreDestino(_context.getBusqueda().getEstacionDestinoAve().getmDescripcionEstacion());
		}


		// The database returns the sync id of a saved matching itinerary. The check below needs a
		// non-null string, and "" means the itinerary is not saved.
		favoritoItinerario.set_idSincronizacion(_context.getDataBaseFavoritos().getItinerario(favoritoItinerario));
		if(!favoritoItinerario.get_idSincronizacion().equals("")){
			esFavorito=true;
			_context.setmFavoritoActual(favoritoItinerario);
			((ImageButton)findViewById(R.id.btnFavoritos)).setImageResource(R.drawable.btn_favorito_gris_on);
		}else{
			esFavorito=false;
			_context.setmFavoritoActual(null);
			((ImageButton)findViewById(R.id.btnFavoritos)).setImageResource(R.drawable.btn_favorito_gris);
		}
		// Runs after the fetch has been started. If the date in Busqueda is now in the past, it is
		// moved to the current time with the "dia_actual" label, which affects the next load
		// rather than this one.
		calcularFechaActual();


	}


	/**
	 * RED 0 loader: works out the fare and downloads and parses the timetable in the background,
	 * then fills the list and sets the row click on the UI thread.
	 */
	private class RecuperarHorarios extends AsyncTask<String,Void,Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the list and shows the progress bar and its label while the fare and the
			// timetable load.
			ListView listado = (ListView) findViewById(R.id.lstHorarios);
			listado.setVisibility(View.GONE);

			_progressTarifas.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txtCalculandoTarifas)).setVisibility(View.VISIBLE);

		}	


		@Override
		protected Integer doInBackground(String... params) {

			// Runs first so that _tarifa is final before onPostExecute adds it to each row's
			// intent.
			calcularTarifa();

			// The nucleo follows the base string directly, then come d, df, hd, ho and o. For
			// nucleo 10, destination 18000, hour "07" and origin 17000 the URL ends
			// "10&d=18000&df=<yyyyMMdd>&hd=24&ho=07&o=17000". Minutes are not sent; they are
			// applied later by filtrarHorarios.
			_url=getResources().getString(R.string.url_itinerario_horario)+_nucleoCiudad+"&d="+_codigoEstacionDestino+"&df="+_fecha+"&hd="+_horaDestino+"&ho="+_horaOrigen+"&o="+_codigoEstacionOrigen;
			sax = new SaxParserPeticionHorarios(_context,_url);
			sax.parse();
			// Reset here; onPostExecute replaces it with element 0 of the parsed data when there
			// is any.
			_peticionHorario = new PeticionHorario();

			return 1;
		}


		@Override
		protected void onPostExecute(Integer result) {

			if (sax.getDatos()!=null)
			{
				_peticion=(ArrayList)sax.getDatos();
				_peticionHorario = (PeticionHorario) ((ArrayList) _peticion).get(0);

				// Without line data for this nucleo the rows are not shown and the no-data text
				// appears.
				if(_context.getDatosGarsanor(true).getListaLineasHashEstacion(_nucleoCiudad)!=null){
					_listaLineas=new ArrayList(_context.getDatosGarsanor(true).getListaLineasHashEstacion(_nucleoCiudad));

					if (_peticionHorario.get_listaHorarios()!=null)
					{
						if(_peticionHorario.get_listaHorarios().size()>0)
						{

							_listaHorarios= new ArrayList<Horario>();
							_listaHorarios = _peticionHorario.get_listaHorarios();

							_listaHorarios=UtilItinerarios.completarDatos(_listaLineas, _listaHorarios, _codigoEstacionOrigen, _codigoEstacionDestino);	



							// The "HH:mm" filter applies only when the search is not for the whole
							// day. On a ParseException the unfiltered list is kept.
							if(!_context.getBusqueda().isTodoElDia()){
								try {
									_listaHorarios=UtilItinerarios.filtrarHorarios(_listaHorarios, _horaOrigen+":"+_minutosOrigen);
								} catch (ParseException e) {
									Log.d("problemas al aplicar filtro en la lista de Horarios",e.getMessage());
									e.printStackTrace();
								}
							}


							// An empty result after filtering shows the dialog, but the adapter is
							// still set below with the empty list.
							if(_listaHorarios.size()==0){
								_alertDialogErrores.setMessage(getResources().getString(R.string.filtro_elimina_horarios));
								_alertDialogErrores.show();
							}



							try{			
								// The adapter gets the line map for the nucleo and
								// _fechaComparadora, which is non-null only when the chosen day is
								// today.
								_adaptadorHorario = new HorariosAdapter(_context, R.layout.item_lista_horarios, _listaHorarios,_context.getDatosGarsanor(true).getHashMapLineas(_nucleoCiudad),_fechaComparadora);
								_listado.setAdapter(_adaptadorHorario);
						
					


							}catch(Exception e){
								e.printStackTrace();
								_alertDialogErrores.setMessage("Error pintando Horarios (Count)");
								_alertDialogErrores.show();
							}

						}
						else{

							((TextView) findViewById(R.id.txtNoHayDatos)).setVisibility(View.VISIBLE);

						}

					}				
					else{		

						((TextView) findViewById(R.id.txtNoHayDatos)).setVisibility(View.VISIBLE);
					}
				}else{
					((TextView) findViewById(R.id.txtNoHayDatos)).setVisibility(View.VISIBLE);
				}




				// Set whenever the parser returned data. A click needs a connection and collects
				// the row's main line plus each transfer's line, so that the application holds the
				// lines of the whole trip.
				_listado.setOnItemClickListener(

						new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view,int position, long arg3)
							{

								if(Utils.hayConexion(_context)){
									Intent intent = new Intent(ItinerariosHorarioActivity.this,ItinerarioActivity.class);
									Log.d("estamos en modo: ","modo 0");
									Horario _horario = (Horario) _listado.getAdapter().getItem(position);
									ArrayList<String> _listaLineasItinerario = new ArrayList<String>();
									intent.putExtra("RED",0);
									_listaLineasItinerario.add(_horario.get_codigoLinea());
									for(int i=0;i<_horario.get_transbordo().size();i++){
										_listaLineasItinerario.add(_horario.get_transbordo().get(i).get_codigoLinea());
									}
									// Recuperamos las lineas que componen el itinerario.
									_context.set_listaLineasItinerario(_context.getLineas(_nucleoCiudad, _listaLineasItinerario));								
									// Incluimos ahora todos los datos necesarios 

									if(_horario.get_codigoLinea()!=null && !_horario.get_codigoLinea().equalsIgnoreCase("") && _estacionOrigen!= null && _codigoEstacionOrigen!= null && _horario.get_duracion()!= null && _horario.get_horaSalida()!= null && _estacionDestino!=null && _codigoEstacionDestino!=null && _horario.get_horaLlegada()!=null ){


										// Both branches put the same extras, with "tarifa" empty
										// in the first. set_listaTransbordos is called only when
										// the row has transfers, so otherwise the application
										// keeps the list it already held.
										if(_tarifa.equalsIgnoreCase("")){
											intent.putExtra("nucleoCiudad", _nucleoCiudad);
											intent.putExtra("tarifa", _tarifa);
											intent.putExtra("codigoLineaEstacionOrigen",_horario.get_codigoLinea());
											intent.putExtra("estacionOrigen", _estacionOrigen);
											intent.putExtra("codigoEstacionOrigen", _codigoEstacionOrigen);
											intent.putExtra("duracionItinerario", _horario.get_duracion());
											intent.putExtra("horaSalidaOrigen", _horario.get_horaSalida());
											if(_horario.get_transbordo().size()!=0)
											{
												Integer numTransbordos = _horario.get_transbordo().size();
												intent.putExtra("numeroTransbordos",numTransbordos);
												_context.set_listaTransbordos(_horario.get_transbordo());
											}
											else
											{
												Integer numTransbordos = 0;
												intent.putExtra("numeroTransbordos",numTransbordos);
											}

											intent.putExtra("estacionDestino", _estacionDestino);
											intent.putExtra("codigoEstacionDestino", _codigoEstacionDestino);
											intent.putExtra("horaLlegadaDestino", _horario.get_horaLlegada());
											startActivity(intent);
										}else{

											intent.putExtra("nucleoCiudad", _nucleoCiudad);
											intent.putExtra("tarifa", _tarifa);
											intent.putExtra("codigoLineaEstacionOrigen",_horario.get_codigoLinea());
											intent.putExtra("estacionOrigen", _estacionOrigen);
											intent.putExtra("codigoEstacionOrigen", _codigoEstacionOrigen);
											intent.putExtra("duracionItinerario", _horario.get_duracion());
											intent.putExtra("horaSalidaOrigen", _horario.get_horaSalida());
											if(_horario.get_transbordo().size()!=0)
											{
												Integer numTransbordos = _horario.get_transbordo().size();
												intent.putExtra("numeroTransbordos",numTransbordos);
												_context.set_listaTransbordos(_horario.get_transbordo());
											}
											else
											{
												Integer numTransbordos = 0;
												intent.putExtra("numeroTransbordos",numTransbordos);
											}
											intent.putExtra("estacionDestino", _estacionDestino);
											intent.putExtra("codigoEstacionDestino", _codigoEstacionDestino);
											intent.putExtra("horaLlegadaDestino", _horario.get_horaLlegada());

											startActivity(intent);


										} // fin else si hay tarifa
									}else{

										AlertDialog.Builder alert = new AlertDialog.Builder(ItinerariosHorarioActivity.this);
										alert.setTitle(getResources().getString(R.string.app_name));
										alert.setMessage(getResources().getString(R.string.datos_insuficientes_webservice));
										alert.show();

									} //datos itinerario completos
						
								}
								else{
									_alertDialogErrores.setMessage(getResources().getString(R.string.no_conexion_internet));
									_alertDialogErrores.show(); 

								} //fin else conexion si-no


							}

						});// fin click on listview

			}else{
				_listado.setVisibility(View.GONE);
				((TextView) findViewById(R.id.txtNoHayDatos)).setVisibility(View.VISIBLE);
			}
			// Runs for every outcome: hides the progress bar and its label, makes the list visible
			// and non-focusable.
			_progressTarifas.setVisibility(View.GONE);
			((TextView)findViewById(R.id.txtCalculandoTarifas)).setVisibility(View.GONE);
			((ListView)findViewById(R.id.lstHorarios)).setVisibility(View.VISIBLE);
			((ListView)findViewById(R.id.lstHorarios)).setFocusable(false);

		}
	}

	@Override
	protected void onPause() {
		// Asks the next onStart to reload, since initContainer cleared the flag.
		_context.set_itinerariosHorariosGoesHome(true);

		super.onPause();
	}

	@Override
	protected void onStop() {
		// Set again here as well, so a stop that follows a pause still leaves the flag true.
		_context.set_itinerariosHorariosGoesHome(true);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	/**
	 * Takes the first 12 characters of the device date (yyyyMMddkkmm, without seconds) and builds
	 * the label "<dia_actual> HH:mm", for example "...0930" gives " 09:30" after the label.
	 * Busqueda's date is then only moved forward: a missing date, or one before now, becomes the
	 * current time.
	 */
	public void calcularFechaActual(){

		String fechaActual= (getDatePhone()).substring(0, 12);
		Date fechaHoy = null;

		SimpleDateFormat sdfHora=new SimpleDateFormat("kk");

		SimpleDateFormat sdfMinuto=new SimpleDateFormat("mm");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmm");

		try { 
			fechaHoy=sdf.parse(fechaActual);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date hora = fechaHoy;
		String horaStr=sdfHora.format(hora);

		if(horaStr.equalsIgnoreCase("24")){
			horaStr="00";
		}
		String minStr=sdfMinuto.format(hora);

		String fechaYHora = getResources().getString(R.string.dia_actual)+" "+horaStr+":"+minStr;

		_context.getBusqueda().getFechaDate();
		if(_context.getBusqueda()!=null){
			if(_context.getBusqueda().getFechaDate()!=null){
				// A chosen date in the future is kept unchanged; only a past one is replaced
				// together with its label.
				if(fechaHoy.after(_context.getBusqueda().getFechaDate())){
					_context.getBusqueda().setFechaDate(fechaHoy);
					_context.getBusqueda().setTxtFecha(fechaYHora);
				}
			}else{
				_context.getBusqueda().setFechaDate(fechaHoy);
				_context.getBusqueda().setTxtFecha(fechaYHora);
			}
		}else{
			_context.setBusqueda(new Busqueda());
			_context.getBusqueda().setFechaDate(fechaHoy);
			_context.getBusqueda().setTxtFecha(fechaYHora);
		}
	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Result of the RED 1 request, handled the same way for any request id. Rows are always
	 * filtered by "HH:mm", unlike RED 0, which respects the whole-day option. A click stores the
	 * chosen HorarioFeve in the application and opens ItinerarioActivity with RED 1, without the
	 * connection check that RED 0 makes. A null or empty response shows the no-data text, and the
	 * progress bar is hidden in every case.
	 */
	@Override
	public void onRequestResponse(int requestId, Object response) {

		if(response!=null)
		{
			if(((ArrayList)response).size()>0){


				ArrayList<HorarioFeve> listaHorariosFeve = new ArrayList<HorarioFeve>();

				listaHorariosFeve = (ArrayList<HorarioFeve>)response;

				try{
					// On a ParseException the unfiltered list is kept.
					listaHorariosFeve = UtilItinerarios.filtrarHorariosFeve(listaHorariosFeve, _horaOrigen+":"+_minutosOrigen);
				}catch(ParseException e1){
					Log.d("problemas al aplicar filtro en la lista de Horarios",e1.getMessage());
					e1.printStackTrace();
				}
				
				if(listaHorariosFeve.size()==0){
					_alertDialogErrores.setMessage(getResources().getString(R.string.filtro_elimina_horarios));
					_alertDialogErrores.show();
				}

				HorariosFeveAdapter adapterHorariosFeve;
				try{
					adapterHorariosFeve=new HorariosFeveAdapter(_context,R.layout.item_lista_horarios,listaHorariosFeve,_fechaComparadora);
					_listado.setAdapter(adapterHorariosFeve);
					Log.d("estamos en modo: ","FEVE");
				}catch (Exception e){
					e.printStackTrace();
					_alertDialogErrores.setMessage("Error pintando Horarios (Count)");
					_alertDialogErrores.show();
				}


				_listado.setOnItemClickListener(
						new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
							{
								Intent intent = new Intent(ItinerariosHorarioActivity.this,ItinerarioActivity.class);
								HorarioFeve _horario =(HorarioFeve)_listado.getAdapter().getItem(position);
								_context.set_horarioFeve(_horario);
								intent.putExtra("RED", 1);
								startActivity(intent);
							}
						});



			}else{
				((TextView) findViewById(R.id.txtNoHayDatos)).setVisibility(View.VISIBLE);
			}
		}else{
			((TextView) findViewById(R.id.txtNoHayDatos)).setVisibility(View.VISIBLE);
		}
		_progressTarifas.setVisibility(View.GONE);

	}


	@Override
	public void onRequestError(int requestId, int errorCode) {

	}


	@Override
	public void onRequestException(int requestId) {

	}


	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces lastIntent before reloading, so a reused instance shows the new search's
		// network and stations right away, without waiting for the onStart flag.
		super.onNewIntent(intent);
		lastIntent=intent;
		setData();
	}



	/**
	 * Single callback for RequestHorarioAve, branching on requestId into prices, services or
	 * timetables. A null response does nothing, so the progress bar stays visible.
	 */
	@Override
	public void onRequestAveResponse(int requestId, Object response) {
		if(response!=null){



			// Each entry of the price map is merged into the application's cache. The adapter is
			// then given the whole cache and mListaHorariosAve and redrawn. If the list adapter is
			// not a HorariosAveAdapter, the cast throws and the error dialog is shown.
			if(requestId==REQUEST_PRECIO){
				mListaPreciosAve = new HashMap<Integer, ArrayList<PrecioAve>>();
				mListaPreciosAve= (HashMap<Integer, ArrayList<PrecioAve>>)response;
				try{

					Iterator it=mListaPreciosAve.entrySet().iterator();
					while(it.hasNext()){
						Map.Entry e = (Map.Entry)it.next();
						_context.putPrecioHorarioAve((Integer)e.getKey(), (ArrayList<PrecioAve>)e.getValue());
						System.out.println(e.getKey() + " " + e.getValue());
					}

					HashMap<Integer,ArrayList<PrecioAve>> hashPrecio = new HashMap<Integer, ArrayList<PrecioAve>>();

					hashPrecio= _context.getmCacheoPreciosHorarioAve();
					((HorariosAveAdapter)_listado.getAdapter()).updatePrecios(hashPrecio,mListaHorariosAve);
					((HorariosAveAdapter)_listado.getAdapter()).notifyDataSetChanged();

				}catch(Exception e){
					e.printStackTrace();
					_alertDialogErrores.setMessage("Error pintando Horarios (Count)");
					_alertDialogErrores.show();

				}

				Log.d("ItienrarioHorarioActivity","estamos en el request de precio");

			}else if(requestId==REQUEST_PRESTACIONES){
				//cargar dialog de prestaciones en representación grafica

				mListaPrestacionesAve = new ArrayList<PrestacionAve>();
				mListaPrestacionesAve= (ArrayList<PrestacionAve>)response;

				AlertDialog.Builder builder;
				AlertDialog alertDialogPrestaciones;

				builder = new AlertDialog.Builder(this);
				LayoutInflater _inflater = this.getLayoutInflater();
				View layout = _inflater.inflate(R.layout.layout_padre_prestaciones_ave, null);

				LinearLayout lnrPadreTabla = (LinearLayout)layout.findViewById(R.id.linear_padre_tabla_prestaciones);


				// Creamos el número de filas necesarias a través de un bucle for


				HashMap<String, String> hashRecursosPrestaciones = new HashMap<String, String>();
				hashRecursosPrestaciones=_context.getmHashRecursosPrestaciones();

				for(int i=0; i<mListaPrestacionesAve.size();i=i+2){

					LinearLayout lnrFilaPrestaciones = new LinearLayout(ItinerariosHorarioActivity.this);
					LinearLayout.LayoutParams lnrFilaPrestacionesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lnrFilaPrestaciones.setLayoutParams(lnrFilaPrestacionesParams);
					lnrFilaPrestaciones.setOrientation(LinearLayout.HORIZONTAL);
					lnrFilaPrestaciones.setGravity(Gravity.CENTER_VERTICAL);

					// Vamos creando los componentes de cada celda de la fila: 

					LinearLayout lnrCeldaPar = new LinearLayout(ItinerariosHorarioActivity.this);
					// Width 0 with weight 1 on both cells splits each row evenly between them.
					LinearLayout.LayoutParams lnrCeldaParParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);
					lnrCeldaPar.setLayoutParams(lnrCeldaParParams);
					lnrCeldaPar.setOrientation(LinearLayout.HORIZONTAL);
					lnrCeldaPar.setGravity(Gravity.CENTER_VERTICAL);

					LinearLayout lnrCeldaImpar = new LinearLayout(ItinerariosHorarioActivity.this);
					LinearLayout.LayoutParams lnrCeldaImparParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);
					lnrCeldaImpar.setLayoutParams(lnrCeldaImparParams);
					lnrCeldaImpar.setOrientation(LinearLayout.HORIZONTAL);
					lnrCeldaImpar.setGravity(Gravity.CENTER_VERTICAL);


					TextView txtPrestacionPar = new TextView(ItinerariosHorarioActivity.this);
					txtPrestacionPar.setText(mListaPrestacionesAve.get(i).getmDescPrestacion());
					txtPrestacionPar.setTextColor(Color.BLACK);
					txtPrestacionPar.setGravity(Gravity.LEFT);
					txtPrestacionPar.setPadding(4, 0, 0, 0);


					ImageView imgIconoPrestacionesPar = new ImageView(ItinerariosHorarioActivity.this);

					// The service code is mapped to a drawable name through the application's
					// resource table. getIdentifier returns 0 when no drawable of that name
					// exists.
					String resourceNamePar = hashRecursosPrestaciones.get(mListaPrestacionesAve.get(i).getmCodPrestacion());

					int resourceIdPar = _context.getResources().getIdentifier(resourceNamePar, "drawable", _context.getPackageName());

					imgIconoPrestacionesPar.setImageResource(resourceIdPar);
					imgIconoPrestacionesPar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));	


					TextView txtPrestacionImpar = new TextView(ItinerariosHorarioActivity.this);
					try{
						txtPrestacionImpar.setText(mListaPrestacionesAve.get(i + 1).getmDescPrestacion());
						txtPrestacionImpar.setTextColor(Color.BLACK);
						txtPrestacionImpar.setGravity(Gravity.LEFT);
						txtPrestacionImpar.setPadding(4, 0, 0, 0);				
					}catch(Exception e){
						e.printStackTrace();
					}

					ImageView imgIconoPrestacionesImpar = new ImageView(ItinerariosHorarioActivity.this);
					imgIconoPrestacionesImpar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));	
					try{
						String resourceNameImpar = hashRecursosPrestaciones.get(mListaPrestacionesAve.get(i + 1).getmCodPrestacion());
						int resourceIdImpar = _context.getResources().getIdentifier(resourceNameImpar, "drawable", _context.getPackageName());								
						imgIconoPrestacionesImpar.setImageResource(resourceIdImpar);

					}catch(Exception e){
						e.printStackTrace();
					}

					lnrCeldaPar.addView(imgIconoPrestacionesPar);
					lnrCeldaPar.addView(txtPrestacionPar);

					lnrCeldaImpar.addView(imgIconoPrestacionesImpar);
					lnrCeldaImpar.addView(txtPrestacionImpar);

					lnrFilaPrestaciones.addView(lnrCeldaPar);
					lnrFilaPrestaciones.addView(lnrCeldaImpar);

					lnrPadreTabla.addView(lnrFilaPrestaciones);
					
				}

				alertDialogPrestaciones = builder.create();
				
				layout.setPadding(8, 8, 8, 4);

				// Zero spacing around the inflated view and a transparent window background leave
				// only the layout, with its own padding, visible.
				alertDialogPrestaciones.setView(layout, 0, 0, 0, 0);

				alertDialogPrestaciones.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 

				alertDialogPrestaciones.show();


			}else{

				// Timetable results for both request ids. Any other id, or an empty list, shows
				// the no-data text.
				if(requestId==REQUEST_MDLD || requestId==REQUEST_AVE){
					if(((ArrayList)response).size()>0){
						mListaHorariosAve = new ArrayList<HorarioAve>();
						mListaHorariosAve=(ArrayList<HorarioAve>)response;
						try{
							// Filtered to the chosen "HH:mm"; on a ParseException the unfiltered
							// list is kept.
							mListaHorariosAve=UtilItinerarios.filtrarHorariosAve(mListaHorariosAve, _horaOrigen+":"+_minutosOrigen);
						}catch(ParseException e1){
							Log.d("problemas al aplicar filtro en la lista de Horarios ave",e1.getMessage());
							e1.printStackTrace();
						}

						if(mListaHorariosAve.size()==0){
							_alertDialogErrores.setMessage(getResources().getString(R.string.filtro_elimina_horarios));
							_alertDialogErrores.show();
						}


						try{

							mAdapterAveHorario= new HorariosAveAdapter(_context, R.layout.item_lista_horarios_ave, mListaHorariosAve,_fechaComparadora, this);
							_listado.setAdapter(mAdapterAveHorario);
							
						}catch(Exception e){
							e.printStackTrace();
							_alertDialogErrores.setMessage("Error pintando Horarios (Count)");
							_alertDialogErrores.show();

						}

						LayoutInflater _inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View rowView = _inflater.inflate(R.layout.item_lista_horarios_ave, null);

						//click button precios
						rowView.findViewById(R.id.imgBtnPrecios).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										int position = (Integer) v.getTag();
										Log.d("CLICK BUTTON PRECIOS LISTVIEW","clickado en la posicion:"+position);
									}
								});
						// The request id decides which application field receives the chosen
						// HorarioAve and which RED value ItinerarioActivity gets (2 or 3).
						if(requestId==REQUEST_MDLD){
							_listado.setOnItemClickListener(
									new AdapterView.OnItemClickListener() {
										public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
										{
											Intent intent = new Intent(ItinerariosHorarioActivity.this,ItinerarioActivity.class);
											HorarioAve _horario =(HorarioAve)_listado.getAdapter().getItem(position);
											_context.set_horarioMDLD(_horario);
											intent.putExtra("RED", 2);
											startActivity(intent);
										}
									});
						}else if(requestId==REQUEST_AVE){
							_listado.setOnItemClickListener(
									new AdapterView.OnItemClickListener() {
										public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
										{
											Intent intent = new Intent(ItinerariosHorarioActivity.this,ItinerarioActivity.class);
											HorarioAve _horario =(HorarioAve)_listado.getAdapter().getItem(position);
											_context.set_horarioAve(_horario);
											intent.putExtra("RED", 3);
											startActivity(intent);
										}
									});
						}

					}else{
						((TextView) findViewById(R.id.txtNoHayDatos)).setVisibility(View.VISIBLE);
					}

				}else{
					((TextView) findViewById(R.id.txtNoHayDatos)).setVisibility(View.VISIBLE);
				}
			}
			// Hidden after every non-null response, including price and service results.
			_progressTarifas.setVisibility(View.GONE);

		}

	}

	@Override
	public void onRequestAveError(int requestId, String errorMsg) {
		// Builds a new dialog for each error, with the error title, the message given by the
		// request and the app icon. The progress bar is left as it is.
		AlertDialog alertDialogError= new AlertDialog.Builder(this).create();		
		alertDialogError.setTitle(_context.getResources().getString(R.string.error));
		alertDialogError.setMessage(errorMsg);
		alertDialogError.setIcon(R.drawable.icon);
		alertDialogError.show();	

	}

	@Override
	public void onRequestAveException(int requestId) {

	}	

}
