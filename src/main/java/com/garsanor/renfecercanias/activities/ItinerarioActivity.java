/*
 * Shows the station-by-station itinerary of a chosen trip on one of four networks, selected by the
 * "RED" extra of the latest intent. Value 0 builds the station list locally from line data held by
 * the shared application object. Value 1 (FEVE) fetches train stops and a fare asynchronously, and
 * values 2 (MDLD) and 3 (AVE) fetch a train route asynchronously. onStart and onNewIntent both
 * call setData, which runs the matching init method; answers come back through onRequestResponse
 * or onRequestAveResponse, routed by the request-id constants. Search data, schedules and the
 * station lists written back for the map screens all live on the application object cast in
 * onCreate, and each callback relies on fields that its init method has already set.
 */
package com.garsanor.renfecercanias.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.adapters.ItinerarioAdapter;
import com.garsanor.renfecercanias.adapters.ItinerarioAveAdapter;
import com.garsanor.renfecercanias.adapters.ItinerarioFeveAdapter;
import com.garsanor.renfecercanias.auxclass.HashMapCodigoLinea;
import com.garsanor.renfecercanias.comm.ave.RequestAve;
import com.garsanor.renfecercanias.comm.ave.RequestPrestacionAve;
import com.garsanor.renfecercanias.comm.ave.RequestRecorridoAve;
import com.garsanor.renfecercanias.comm.feve.RequestFeve;
import com.garsanor.renfecercanias.comm.feve.RequestParadasFeve;
import com.garsanor.renfecercanias.comm.feve.RequestTarifasSimpleFeve;
import com.garsanor.renfecercanias.config.classes.Nucleo;
import com.garsanor.renfecercanias.datamodel.Aviso;
import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.datamodel.EstacionFeve;
import com.garsanor.renfecercanias.datamodel.HorarioAve;
import com.garsanor.renfecercanias.datamodel.HorarioFeve;
import com.garsanor.renfecercanias.datamodel.Incidencia;
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.datamodel.ListaRecorridoTrenVirtualAve;
import com.garsanor.renfecercanias.datamodel.Negocio;
import com.garsanor.renfecercanias.datamodel.ParadaFeve;
import com.garsanor.renfecercanias.datamodel.PrestacionAve;
import com.garsanor.renfecercanias.datamodel.RecorridoAve;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.datamodel.TarifaSimpleFeve;
import com.garsanor.renfecercanias.datamodel.Transbordo;
import com.garsanor.renfecercanias.datamodel.TrenVirtualAve;
import com.garsanor.renfecercanias.db.DataBaseFeve;
import com.garsanor.renfecercanias.statics.DateHelper;
import com.garsanor.renfecercanias.utils.Constants;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.utils.UtilItinerarios;
import com.garsanor.renfecercanias.xml.SaxParserIncidencias;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * One instance serves as listener for both request families: FEVE requests answer through
 * onRequestResponse/onRequestError and AVE-style requests through
 * onRequestAveResponse/onRequestAveError. Each request carries one of the constants below, and the
 * callback gets it back to decide how to read the untyped response.
 */
public class ItinerarioActivity extends BaseActivity implements RequestFeve.RequestListener, RequestAve.RequestAveListener
{
	
	// Declaración de constantes
	private static final int REQUEST_PARADAS_ORIGEN 		= 0;
	/**
	 * Sent only after the origin-train stops have arrived and the schedule names a transfer train,
	 * so that the two stop lists can be joined in construirItinerarioFeve.
	 */
	private static final int REQUEST_PARADAS_TRANSBORDO 	= 1;
	/**
	 * Fired by initContainerFeve alongside the stop requests; its answer only fills the ticket
	 * price text and does not wait for the stops.
	 */
	private static final int REQUEST_TARIFAS 				= 2;
	/**
	 * Used by the services button listener; a response builds the services dialog and an error
	 * makes the button visible again.
	 */
	private static final int REQUEST_PRESTACIONES			= 3;
	/**
	 * MDLD and AVE routes use the same route request class and differ only in this id, which later
	 * selects the schedule (_horarioMDLD or _horarioAve) and the station map the route is matched
	 * against.
	 */
	private static final int REQUEST_MDLD					= 4;
	private static final int REQUEST_AVE					= 5;
	
	// objetos para el calculo del itinerario
	private Bundle _extras;
	/**
	 * The instance created in initContainer is replaced in calcularItinerario by the nucleus map
	 * from the application data; lookups by line code give the Linea whose station list each leg
	 * is cut from.
	 */
	private HashMapCodigoLinea _hashLineas;
	/**
	 * Ordered transfers of the trip; entry i gives the link station code where the trip changes
	 * and the line code used from that station onward.
	 */
	private ArrayList<Transbordo> _listaTransbordos;
	/**
	 * Candidate positions of the leg start on the current line, as returned by
	 * BuscarOrigenYDestino; overwritten for every leg.
	 */
	private ArrayList<Integer> _listaOrigenes;
	/**
	 * Candidate positions of the leg end, paired with _listaOrigenes when CaminoMasCorto picks the
	 * shortest pair.
	 */
	private ArrayList<Integer> _listaDestinos;
	/**
	 * Stations of all legs joined in order; after removeDuplicates it is published through
	 * set_listaEstacionesItinerario and shown by ItinerarioAdapter.
	 */
	private ArrayList<Estacion> _ItinerarioFinal;
	private ArrayList<Linea> _listaLineasItinerario;
	/**
	 * Start and end positions chosen by CaminoMasCorto for the current leg, reset to 0 before each
	 * leg and passed to recuperarItinerarioMinimo.
	 */
	private Integer _posOrigenFinal;
	private Integer _posDestinoFinal; 
	/**
	 * First parsed incident item; only assigned when the parser returns data, so an earlier value
	 * stays in place otherwise.
	 */
	private Incidencia _incidencia;
	/**
	 * Application object shared by all screens; holds the search, the schedules picked earlier and
	 * the station lists this activity writes for the map screens.
	 */
	private Garsanor _context;
	
	// View
	private ProgressBar _progressItinerario;
	/**
	 * One adapter per network family: cercanías-style stations, FEVE stops, and MDLD/AVE route
	 * rows.
	 */
	private ItinerarioAdapter _adapterItinerario;
	private ItinerarioFeveAdapter _adapterItinerarioFeve;
	private ItinerarioAveAdapter _adapterItinerarioMDLD;
	private ListView _lstItinerario;
	private Button _btnTarifas;
	private TextView _txtTiempo;
	private TextView _txtNumTransbordos;
	private TextView _txtPrecioBillete;
	
	// Objetos pasados como extras a la activity
	private String _nucleoCiudad; 
	/**
	 * For RED 0 it comes from the intent extras; on FEVE it is overwritten by the single fare from
	 * the fare request.
	 */
	private String _tarifa;
	private String _estacionOrigen;
	private String _codigoLineaEstacionOrigen;
	private String _codigoEstacionOrigen;
	/**
	 * Expected in "kk:mm" form; initContainer compares it with one hour to choose between a
	 * minutes and an hours label.
	 */
	private String _duracionItinerario;
	private String _horaSalidaOrigen;
	/**
	 * Set by initContainer: the extra's value when it is above zero, otherwise 0;
	 * calcularItinerario branches on it.
	 */
	private Integer _numeroTransbordos;
	private String _estacionDestino;
	private String _horaLlegadaDestino;
	private String _codigoEstacionDestino;
	/**
	 * Link station and line code of the current transfer; rewritten for every leg in
	 * calcularItinerario.
	 */
	private String _codigoEstacionTransbordo;
	private String _codigoLineaTransbordo;
	/**
	 * Lines whose station lists the current leg is cut from; despite the names, the "destination"
	 * line is the line of the current transfer.
	 */
	private Linea _lineaEstacionOrigen;
	private Linea _lineaEstacionDestino;
	
	//FEVE
	private HorarioFeve _horarioFeve;
	/**
	 * Stops of the whole FEVE trip in travel order; recreated by calcularItinerarioFeve before the
	 * stop request and filled by construirItinerarioFeve.
	 */
	private ArrayList<ParadaFeve> _paradasTotales;
	private ArrayList<ParadaFeve> _paradasTrenOrigenFeve;
	private ArrayList<ParadaFeve> _paradasTrenTransbordo;
	/**
	 * Set from the schedule in initContainerFeve; decides whether the origin-stops answer triggers
	 * a second request for the transfer train.
	 */
	private boolean _tieneTransbordo;
	/**
	 * FEVE stations with map positions, one per stop that has a match, published for the map
	 * screen.
	 */
	private ArrayList<EstacionFeve> mListaEstacionesFeveMapa;
	
	//MDLD
	private ImageView mImgPrestaciones;
	/**
	 * Services of the train for the dialog, replaced on every services response.
	 */
	private ArrayList<PrestacionAve> mListaPrestacionesAve;
	/**
	 * Created once in onCreate and opened in setearEstacionesParadas to read stations that have
	 * map positions.
	 */
	private DataBaseFeve mDbAdapterFeve;
	/**
	 * Schedules chosen earlier and read from the application object by initContainerAve and
	 * initContainerMDLD respectively.
	 */
	private HorarioAve _horarioAve;
	private HorarioAve _horarioMDLD;
	
	//MDLD Animacion
	private ArrayList<RecorridoAve> mListaRecorridoFinal;
	/**
	 * Slice of the route from origin to destination, used to collect the stations drawn on the
	 * map.
	 */
	private ArrayList<RecorridoAve> mListaRecorridoGoogleMaps;
	/**
	 * Link station of a virtual train (a trip with one change), flagged as a transfer before the
	 * route is marked.
	 */
	private EstacionAve mEstacionTransbordo;
	
	//para guardar el ultimo intent recibido
	private Intent lastIntent;
	
	/**
	 * Only sets up the layout, menu and database adapter; the itinerary itself is loaded in
	 * onStart through setData, so it is rebuilt each time the screen starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The cast requires the application class to be Garsanor; every later read of shared state
		// goes through this reference.
		_context = (Garsanor)getApplicationContext();
		setContentView(R.layout.layout_itinerario);
		// Provided by BaseActivity and given the saved state so the menu can restore itself.
		configureSlidingMenu(savedInstanceState);

		// Kept in a field so that onNewIntent can replace it; getIntent would keep returning the
		// first intent.
		lastIntent = getIntent();
		
		// The adapter is created once per activity instance; the null check makes a second call
		// harmless.
		if(mDbAdapterFeve == null)
		{
			mDbAdapterFeve = new DataBaseFeve(ItinerarioActivity.this);
		}
	}
	
	/**
	 * FEVE set-up: shows the price row, fills station names and travel time from the shared
	 * schedule, wires the map button, and starts the fare request and the chain of stop requests
	 * whose answers arrive in onRequestResponse.
	 */
	private void initContainerFeve()
	{	
		findViewById(R.id.lnrPrecioBillete).setVisibility(View.VISIBLE);
		_lstItinerario = (ListView)findViewById(R.id.lstDatosTarjeta);
		_progressItinerario = (ProgressBar)findViewById(R.id.progressCalculoItinerario);
		_btnTarifas = (Button)findViewById(R.id.btnTarifas);
		
		// Names are written only when both FEVE stations of the search are set; otherwise the
		// layout keeps its default text.
		if((_context.getBusqueda().getEstacionOrigenFeve() != null) && _context.getBusqueda().getEstacionDestinoFeve() != null)
		{
			((TextView)findViewById(R.id.txtEstacionOrigen)).setText(_context.getBusqueda().getEstacionOrigenFeve().getmNombre());
			((TextView)findViewById(R.id.txtEstacionDestino)).setText(_context.getBusqueda().getEstacionDestinoFeve().getmNombre());
		}
		
		findViewById(R.id.lnrNotificaciones).setVisibility(View.GONE);
		
		//recuperamos objeto horario
		_horarioFeve = _context.get_horarioFeve();
		
		////////////////////calculamos la duración del trayecto///////
		Date dateDuracion = null;
		
		//convertimos la fecha recibida a formato Date
		try 
		{
			// The travel time is parsed as an ISO 8601 date-time, and the hour and minute fields
			// of the resulting Date are then read as the elapsed time. If parsing throws,
			// dateDuracion stays null and the time text is left unchanged.
			dateDuracion = DateHelper.parseISO8601NoMilliseconds(_horarioFeve.getmDuracionViaje());	
		}
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
		
		if(dateDuracion != null)
		{
			String hora;
			String minuto;
			
			// Pads to two digits: 7 hours and 5 minutes give "07" and "05", so the label reads
			// "07:05".
			if(Integer.parseInt(dateDuracion.getHours() + "") < 10)
			{
				hora = "0" + dateDuracion.getHours();
			}
			else
			{
				hora = dateDuracion.getHours()+ "";
			}
			
			if(Integer.parseInt(dateDuracion.getMinutes() + "") < 10)
			{
				minuto = "0" + dateDuracion.getMinutes();
			}
			else
			{
				minuto = dateDuracion.getMinutes()+ "";
			}
			
			String horaTotal = hora + ":" + minuto;
			
			((TextView)findViewById(R.id.txtTiempo)).setText(horaTotal);
		}
		
		///////////////////fin, calculamos la duración del trayecto///////
		
		_btnTarifas.setVisibility(View.INVISIBLE);
		// The map screen is told the network through "RED" = 1; it reads the stop stations that
		// setearEstacionesParadas stores on the application object.
		findViewById(R.id.btnVerAnimacionItinerario).setVisibility(View.VISIBLE);
		findViewById(R.id.btnVerAnimacionItinerario).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ItinerarioActivity.this, GoogleMapsActivity.class);
				intent.putExtra("TIPO_PLANO", 3);
				intent.putExtra("tipoConsulta", Constants.TIPO_MAPA.ITINERARIO);
				intent.putExtra("RED", 1);
				startActivity(intent);
			}
		});

		// The fare is requested between the schedule's origin and destination station ids;
		// onRequestResponse writes its first item into the price text when it arrives.
		RequestTarifasSimpleFeve requestTarifaFeve = new RequestTarifasSimpleFeve(_context, REQUEST_TARIFAS, this, _horarioFeve.getmIdEstacionOrigen(), _horarioFeve.getmIdEstacionDestino()); 
		requestTarifaFeve.execute();

		//como comprobar si tiene transbordo
		if(_horarioFeve != null)
		{
			// The schedule has a transfer exactly when it carries a transfer-train id; the count
			// shown is therefore only ever 1 or 0.
			if(_horarioFeve.getmIdTrenTransbordo() != null)
			{
				_tieneTransbordo = true;
				((TextView)findViewById(R.id.txtNumTransbordos)).setText("1");
			}
			else
			{
				_tieneTransbordo = false;
				((TextView)findViewById(R.id.txtNumTransbordos)).setText("0");
			}
			
			//pedir datos paradas del tren
			calcularItinerarioFeve();
		}
	}
	
	/**
	 * Starts the stop chain: resets the stop list, then asks for the stops of the origin train.
	 * The REQUEST_PARADAS_ORIGEN answer either builds the itinerary or asks for the transfer
	 * train's stops.
	 */
	public void calcularItinerarioFeve()
	{
		//del objeto horarioFeve rescatar tren de origen
		_paradasTotales = new ArrayList<ParadaFeve>();
		
		RequestParadasFeve requestParadasTrenOrigen = new RequestParadasFeve(_context, REQUEST_PARADAS_ORIGEN, this, _horarioFeve.getmIdTrenOrigen()); 
		requestParadasTrenOrigen.execute();
	}
	
	/**
	 * MDLD set-up: hides the price row, shows the train name and a duration worked out from the
	 * schedule times, wires the services, tariff and map buttons, and requests the train route,
	 * which is answered in onRequestAveResponse with REQUEST_MDLD.
	 */
	private void initContainerMDLD()
	{
		findViewById(R.id.lnrPrecioBillete).setVisibility(View.GONE);
		findViewById(R.id.lnrDetallesTren).setVisibility(View.VISIBLE);
		findViewById(R.id.rltvDividerNombreTren).setVisibility(View.VISIBLE);
		
		_lstItinerario = (ListView)findViewById(R.id.lstDatosTarjeta);
		_progressItinerario = (ProgressBar)findViewById(R.id.progressCalculoItinerario);
		_btnTarifas = (Button)findViewById(R.id.btnTarifas);
		mImgPrestaciones = (ImageView)findViewById(R.id.imgBtnPrestaciones);
		mImgPrestaciones.setOnClickListener(mButtonPrestacionesClickListener);
		
		//mostrar linear con detalles del tren
		findViewById(R.id.lnrDetallesTren).setVisibility(View.VISIBLE);
		
		_btnTarifas.setVisibility(Button.INVISIBLE);
		
		if((_context.getBusqueda().getEstacionOrigenMDLD() != null) && _context.getBusqueda().getEstacionDestinoMDLD() != null)
		{
			((TextView)findViewById(R.id.txtEstacionOrigen)).setText(_context.getBusqueda().getEstacionOrigenMDLD().getmDescripcionEstacion());
			((TextView)findViewById(R.id.txtEstacionDestino)).setText(_context.getBusqueda().getEstacionDestinoMDLD().getmDescripcionEstacion());
		}
		
		findViewById(R.id.lnrNotificaciones).setVisibility(View.GONE);
		
		//recuperamos objeto horario
		_horarioMDLD = _context.get_horarioMDLD();
		((TextView)findViewById(R.id.txtNombreTren)).setText(_horarioMDLD.getmDescripcionTren() + " " + _horarioMDLD.getmCodTren());
		
		String strDuracion = "";
		
		// Times are read as hour (1–24) and minute separated by a dot; for example "08.15" and
		// "10.45" are parsed and handed to restarHoras for the difference.
		SimpleDateFormat sdf = new SimpleDateFormat("kk.mm");
        
		//obtenemos la hora de salida
        Date dateOrigen = null;
        
        try 
        {
        	// A parse failure is logged and leaves the date null; whatever then happens inside
        	// restarHoras is caught below, and if it throws the duration text stays empty.
        	dateOrigen = sdf.parse(_horarioMDLD.getmHoraSalida());	
        }
        catch (ParseException e) 
        {
        	Log.d("HorarioAveItinerario: ", "error parseando fecha origen ave");
			e.printStackTrace();
		}
        catch (Exception e1) {
			e1.printStackTrace();
		}
        
		//obtenemos la hora de llegada
        Date dateDestino = null;
        
        try {
        	dateDestino = sdf.parse(_horarioMDLD.getmHoraLlegada());
		} 
        catch (ParseException e) 
        {
			Log.d("HorarioAveItinerario: ", "error parseando fecha origen ave");
			e.printStackTrace();
		}
        
        //calculamos la duración del trayecto
        try 
        {
        	strDuracion = UtilItinerarios.restarHoras(dateOrigen, dateDestino);
        }
        catch (Exception e) 
		{
			e.printStackTrace();
		}
        
        ((TextView)findViewById(R.id.txtTiempo)).setText(strDuracion);
		
		// The button is set INVISIBLE above, but the listener is still attached; it only opens the
		// price screen when the network preference equals 2.
		_btnTarifas.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				_context.getDatosGarsanor(true).getHashMapNucleos();
				
				if(_context.getBusqueda().getEstacionOrigenMDLD() != null && MisPreferencias.getTipoRed(_context) == 2)
				{
					Intent intent = new Intent(ItinerarioActivity.this, PreciosPrestacionesAveActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// Map button for MDLD; "RED" = 2 tells the map screen to read the MDLD station list stored
		// by onRequestAveResponse.
		findViewById(R.id.btnVerAnimacionItinerario).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ItinerarioActivity.this, GoogleMapsActivity.class);
				intent.putExtra("TIPO_PLANO", 3);
				intent.putExtra("tipoConsulta", Constants.TIPO_MAPA.ITINERARIO);
				intent.putExtra("RED", 2);
				startActivity(intent);
			}
		});

		// Both lists are reset before the request so that the route answer for this pass does not
		// add rows to the previous route.
		mListaRecorridoFinal = new ArrayList<RecorridoAve>();
		mListaRecorridoGoogleMaps = new ArrayList<RecorridoAve>();
		
		// The route is identified by the schedule's train code and train group; the answer is
		// routed by REQUEST_MDLD.
		RequestRecorridoAve requestRecorridoAve = new RequestRecorridoAve(_context, REQUEST_MDLD, this, _horarioMDLD.getmCodTren(), _horarioMDLD.getmGrupoTren());
		requestRecorridoAve.execute("");
	}
	
	/**
	 * AVE set-up, parallel to initContainerMDLD but using the AVE schedule and stations, network
	 * preference 3, map "RED" = 3 and request id REQUEST_AVE.
	 */
	private void initContainerAve()
	{	
		findViewById(R.id.lnrPrecioBillete).setVisibility(View.GONE);
		findViewById(R.id.lnrDetallesTren).setVisibility(View.VISIBLE);
		findViewById(R.id.rltvDividerNombreTren).setVisibility(View.VISIBLE);
		
		_lstItinerario = (ListView)findViewById(R.id.lstDatosTarjeta);
		_progressItinerario = (ProgressBar)findViewById(R.id.progressCalculoItinerario);
		_btnTarifas = (Button)findViewById(R.id.btnTarifas);
		mImgPrestaciones = (ImageView)findViewById(R.id.imgBtnPrestaciones);
		mImgPrestaciones.setOnClickListener(mButtonPrestacionesClickListener);
		
		//mostrar linear con detalles del tren
		findViewById(R.id.lnrDetallesTren).setVisibility(View.VISIBLE);
		
		_btnTarifas.setVisibility(Button.INVISIBLE);
		
		if((_context.getBusqueda().getEstacionOrigenAve() != null) && _context.getBusqueda().getEstacionDestinoAve() != null)
		{
			((TextView)findViewById(R.id.txtEstacionOrigen)).setText(_context.getBusqueda().getEstacionOrigenAve().getmDescripcionEstacion());
			((TextView)findViewById(R.id.txtEstacionDestino)).setText(_context.getBusqueda().getEstacionDestinoAve().getmDescripcionEstacion());
		}
		
		findViewById(R.id.lnrNotificaciones).setVisibility(View.GONE);
		
		//recuperamos objeto horario
		_horarioAve = _context.get_horarioAve();
		((TextView)findViewById(R.id.txtNombreTren)).setText(_horarioAve.getmDescripcionTren() + " " + _horarioAve.getmCodTren());
		
		String strDuracion = "";
		
		// Same dot-separated hour and minute format as the MDLD schedule; a failed parse leaves
		// the matching date null.
		SimpleDateFormat sdf = new SimpleDateFormat("kk.mm");
        
		//obtenemos la hora de salida
        Date dateOrigen = null;
        
        try 
        {
        	dateOrigen = sdf.parse(_horarioAve.getmHoraSalida());	
        }
        catch (ParseException e) 
        {
        	Log.d("HorarioAveItinerario: ", "error parseando fecha origen ave");
			e.printStackTrace();
		}
        catch (Exception e1) {
			e1.printStackTrace();
		}
        
		//obtenemos la hora de llegada
        Date dateDestino = null;
        
        try {
			dateDestino = sdf.parse(_horarioAve.getmHoraLlegada());
		} catch (ParseException e) {
			Log.d("HorarioAveItinerario: ", "error parseando fecha origen ave");
			e.printStackTrace();
		}
        
        //calculamos la duración del trayecto
        try 
		{
        	// Any exception from restarHoras is caught and leaves the duration as the empty
        	// string.
        	strDuracion = UtilItinerarios.restarHoras(dateOrigen, dateDestino);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
        
        ((TextView)findViewById(R.id.txtTiempo)).setText(strDuracion);
		
		_btnTarifas.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				_context.getDatosGarsanor(true).getHashMapNucleos();
				
				// The price screen opens only when the AVE origin is set and the network
				// preference equals 3.
				if(_context.getBusqueda().getEstacionOrigenAve() != null && MisPreferencias.getTipoRed(_context) == 3)
				{
					Intent intent = new Intent(ItinerarioActivity.this, PreciosPrestacionesAveActivity.class);
					startActivity(intent);
				}
			}
		});
		
		findViewById(R.id.btnVerAnimacionItinerario).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ItinerarioActivity.this, GoogleMapsActivity.class);
				intent.putExtra("TIPO_PLANO", 3);
				intent.putExtra("tipoConsulta", Constants.TIPO_MAPA.ITINERARIO);
				intent.putExtra("RED", 3);
				startActivity(intent);
			}
		});
		
		mListaRecorridoFinal = new ArrayList<RecorridoAve>();
		mListaRecorridoGoogleMaps = new ArrayList<RecorridoAve>();
		
		// The answer arrives in onRequestAveResponse with REQUEST_AVE, where the AVE schedule and
		// station map are used.
		RequestRecorridoAve requestRecorridoAve = new RequestRecorridoAve(_context, REQUEST_AVE, this, _horarioAve.getmCodTren(), _horarioAve.getmGrupoTren());
		requestRecorridoAve.execute("");
	}
	
	/**
	 * Flags transfer rows and returns the part of the train's route that the trip uses, for a
	 * direct trip. The RecorridoAve objects are shared with the input list, so the flags are set
	 * on the caller's rows as well. The branch depends on which end is a transfer station.
	 */
	private ArrayList<RecorridoAve> calcularRecorridoAve(ArrayList<RecorridoAve> listaRecorridoTotalTren, EstacionAve estacionOrigen, EstacionAve estacionDestino)
	{
		ArrayList<RecorridoAve> listaRecorridoTrenEntreEstaciones = new ArrayList<RecorridoAve>();
		//recuperamos fila dentro del recorrido de la estación de origen
		if(estacionOrigen.getIsTransbordo())
		{
			boolean encontradoEstacionDestino = false;
			
			for(int i = 0; !encontradoEstacionDestino && i < listaRecorridoTotalTren.size(); i++)
			{
				// Looks for the row of the origin code; when the origin code is not numeric, as
				// isNumber decides, any row matches, so copying can start from the first row.
				if(listaRecorridoTotalTren.get(i).getmCodEstacion().equalsIgnoreCase(estacionOrigen.getmCodEstacion())|| !isNumber(estacionOrigen.getmCodEstacion()))
				{
					boolean encontradoEstacionOrigen = true;
					
					// Copies rows from the origin onward and stops after the destination row.
					// Example: codes A,B,C,D with origin B as a transfer and destination C gives
					// B,C, with B flagged true.
					for(int j = i; !encontradoEstacionDestino && encontradoEstacionOrigen && j < listaRecorridoTotalTren.size(); j++)
					{
						// In this branch the origin is always a transfer, so the origin row is
						// always flagged; the destination is flagged only if it is a transfer too,
						// and every other row is cleared.
						if(listaRecorridoTotalTren.get(j).getmCodEstacion().equalsIgnoreCase(estacionOrigen.getmCodEstacion()) && estacionOrigen.getIsTransbordo())
						{
							listaRecorridoTotalTren.get(j).setIsTransbordo(true);
						}
						else if(listaRecorridoTotalTren.get(j).getmCodEstacion().equalsIgnoreCase(estacionDestino.getmCodEstacion()) && estacionDestino.getIsTransbordo())
						{
							listaRecorridoTotalTren.get(j).setIsTransbordo(true);
						}
						else
						{
							listaRecorridoTotalTren.get(j).setIsTransbordo(false);
						}

						listaRecorridoTrenEntreEstaciones.add(listaRecorridoTotalTren.get(j));

						if(listaRecorridoTotalTren.get(j).getmCodEstacion().equalsIgnoreCase(estacionDestino.getmCodEstacion()))
						{
							encontradoEstacionDestino = true;								
						}
					}
				}
			}
		}
		else if(estacionDestino.getIsTransbordo())
		{
			// Only the destination is a transfer: rows are copied from the start of the route
			// through the first destination row, and only that row keeps the flag.
			boolean encontradoEstacionDestino = false;
			
			for(int j = 0; !encontradoEstacionDestino && j < listaRecorridoTotalTren.size(); j++)
			{
				if(listaRecorridoTotalTren.get(j).getmCodEstacion().equalsIgnoreCase(estacionDestino.getmCodEstacion()))
				{
					listaRecorridoTotalTren.get(j).setIsTransbordo(true);
				}
				else
				{
					listaRecorridoTotalTren.get(j).setIsTransbordo(false);
				}

				listaRecorridoTrenEntreEstaciones.add(listaRecorridoTotalTren.get(j));

				if(listaRecorridoTotalTren.get(j).getmCodEstacion().equalsIgnoreCase(estacionDestino.getmCodEstacion()))
				{
					encontradoEstacionDestino = true;								
				}
			}
		}
		else
		{
			// Neither station is a transfer here, so both flag checks always fail and every row is
			// cleared; the whole route is returned untrimmed.
			for(int i = 0; i < listaRecorridoTotalTren.size(); i++)
			{
				if(listaRecorridoTotalTren.get(i).getmCodEstacion().equalsIgnoreCase(estacionOrigen.getmCodEstacion()) && estacionOrigen.getIsTransbordo())
				{
					listaRecorridoTotalTren.get(i).setIsTransbordo(true);
				}
				else if(listaRecorridoTotalTren.get(i).getmCodEstacion().equalsIgnoreCase(estacionDestino.getmCodEstacion()) && estacionDestino.getIsTransbordo())
				{
					listaRecorridoTotalTren.get(i).setIsTransbordo(true);
				}
				else
				{
					listaRecorridoTotalTren.get(i).setIsTransbordo(false);
				}

				listaRecorridoTrenEntreEstaciones.add(listaRecorridoTotalTren.get(i));
			}
		}

		return listaRecorridoTrenEntreEstaciones;
	}
	
	/**
	 * Cuts the route from each origin row through the next destination row. Example: A,B,C,D with
	 * origin B and destination C gives B,C. With no destination after the origin it copies to the
	 * end, with no origin row it returns an empty list, and if the origin code appears twice both
	 * segments are appended.
	 */
	private ArrayList<RecorridoAve> recortarRecorridoAve(ArrayList<RecorridoAve> listaRecorridoTotalTren, EstacionAve estacionOrigen, EstacionAve estacionDestino)
	{
		ArrayList<RecorridoAve> listaRecorridoSinInicioFin = new ArrayList<RecorridoAve>();
		
		for(int i = 0; i < listaRecorridoTotalTren.size(); i++)
		{
			if(listaRecorridoTotalTren.get(i).getmCodEstacion().equalsIgnoreCase(estacionOrigen.getmCodEstacion()))
			{
				for(int j = i; j < listaRecorridoTotalTren.size(); j++)
				{
					listaRecorridoSinInicioFin.add(listaRecorridoTotalTren.get(j));
					if(listaRecorridoTotalTren.get(j).getmCodEstacion().equalsIgnoreCase(estacionDestino.getmCodEstacion()))
					{
						break;
					}
				}
			}
		}
		return listaRecorridoSinInicioFin;
	}
	
	/**
	 * Trip with a change: flags origin, destination and transfer rows, when each is a transfer
	 * station, and clears all other rows. The whole route is returned without trimming. Checks run
	 * in order origin, destination, transfer, so a row matching several codes is judged by the
	 * first that applies.
	 */
	private ArrayList<RecorridoAve> calcularRecorridoAve(ArrayList<RecorridoAve> listaRecorridoTotalTren, EstacionAve estacionOrigen, EstacionAve estacionTransbordo, EstacionAve estacionDestino)
	{
		ArrayList<RecorridoAve> listaRecorridoTrenEntreEstaciones = new ArrayList<RecorridoAve>();
		//marcamos como transbordo las estaciones de origen, destino y transbordo
		for(int i = 0; i < listaRecorridoTotalTren.size(); i++)
		{
			if(listaRecorridoTotalTren.get(i).getmCodEstacion().equalsIgnoreCase(estacionOrigen.getmCodEstacion()) && estacionOrigen.getIsTransbordo())
			{
				listaRecorridoTotalTren.get(i).setIsTransbordo(true);
			}
			else if(listaRecorridoTotalTren.get(i).getmCodEstacion().equalsIgnoreCase(estacionDestino.getmCodEstacion()) && estacionDestino.getIsTransbordo())
			{
				listaRecorridoTotalTren.get(i).setIsTransbordo(true);
			}
			else if(listaRecorridoTotalTren.get(i).getmCodEstacion().equalsIgnoreCase(estacionTransbordo.getmCodEstacion()) && estacionTransbordo.getIsTransbordo())
			{
				listaRecorridoTotalTren.get(i).setIsTransbordo(true);
			}
			else
			{
				listaRecorridoTotalTren.get(i).setIsTransbordo(false);
			}

			listaRecorridoTrenEntreEstaciones.add(listaRecorridoTotalTren.get(i));
		}
		
		return listaRecorridoTrenEntreEstaciones;
	}
	
	/**
	 * Two-station version of the flagging pass: origin and destination rows keep their transfer
	 * flag when the station is a transfer, every other row is cleared, and the full list is
	 * returned.
	 */
	private ArrayList<RecorridoAve> setearTransbordos(ArrayList<RecorridoAve> listaRecorridoTotalTren, EstacionAve estacionOrigen, EstacionAve estacionDestino)
	{
		ArrayList<RecorridoAve> listaRecorridoTrenEntreEstaciones = new ArrayList<RecorridoAve>();
		//marcamos como transbordo las estaciones de origen y destino
		for(int i = 0; i < listaRecorridoTotalTren.size(); i++)
		{
			if(listaRecorridoTotalTren.get(i).getmCodEstacion().equalsIgnoreCase(estacionOrigen.getmCodEstacion()) && estacionOrigen.getIsTransbordo())
			{
				listaRecorridoTotalTren.get(i).setIsTransbordo(true);
			}
			else if(listaRecorridoTotalTren.get(i).getmCodEstacion().equalsIgnoreCase(estacionDestino.getmCodEstacion()) && estacionDestino.getIsTransbordo())
			{
				listaRecorridoTotalTren.get(i).setIsTransbordo(true);
			}
			else
			{
				listaRecorridoTotalTren.get(i).setIsTransbordo(false);
			}

			listaRecorridoTrenEntreEstaciones.add(listaRecorridoTotalTren.get(i));
		}
		
		return listaRecorridoTrenEntreEstaciones;
	}
	
	/**
	 * Builds the short list that is drawn: the first row, the last row, every flagged transfer row
	 * and the origin and destination rows are kept. On each kept row, isMasEstacionesOcultas is
	 * set when rows were skipped since the previous kept one. Example: rows 0 to 5 kept at 0, 3
	 * and 5 give false on 0, true on 3 (3 > 0 + 1) and true on 5 (5 > 3 + 1).
	 */
	private ArrayList<RecorridoAve> comprobarEstacionesIntermedias(ArrayList<RecorridoAve> listaRecorridoTotalTren, EstacionAve estacionOrigen, EstacionAve estacionDestino)
	{
		ArrayList<RecorridoAve> listaRecorridoTrenSinEstacionesIntermedias = new ArrayList<RecorridoAve>();
		int posicionUltimoRecorridoAnadido = 0;
		//recuperamos fila dentro del recorrido de la estación de origen
		for(int i = 0; i < listaRecorridoTotalTren.size(); i++)
		{
			RecorridoAve recorridoParaPintar = new RecorridoAve();
			// The new object is replaced at once by the list's own row, so the flag is written
			// onto the caller's RecorridoAve.
			recorridoParaPintar = listaRecorridoTotalTren.get(i);
			
			//si es estación inicial
			if(i == 0)
			{
				// For the first row i is 0 and the test 0 > 1 fails, so the first row is always
				// marked as having no hidden stations before it.
				if(i > posicionUltimoRecorridoAnadido + 1)
				{
					recorridoParaPintar.setIsMasEstacionesOcultas(true);
				}
				else
				{
					recorridoParaPintar.setIsMasEstacionesOcultas(false);
				}
				listaRecorridoTrenSinEstacionesIntermedias.add(recorridoParaPintar);
				
				posicionUltimoRecorridoAnadido = i;
			}
			else if(listaRecorridoTotalTren.get(i).getIsTransbordo() == true)
			{
				if(i > posicionUltimoRecorridoAnadido + 1)
				{
					recorridoParaPintar.setIsMasEstacionesOcultas(true);
				}
				else
				{
					recorridoParaPintar.setIsMasEstacionesOcultas(false);
				}
				listaRecorridoTrenSinEstacionesIntermedias.add(recorridoParaPintar);
				
				posicionUltimoRecorridoAnadido = i;
			}
			else if(listaRecorridoTotalTren.get(i).getmCodEstacion().equalsIgnoreCase(estacionOrigen.getmCodEstacion()))
			{
				if(i > posicionUltimoRecorridoAnadido + 1)
				{
					recorridoParaPintar.setIsMasEstacionesOcultas(true);
				}
				else
				{
					recorridoParaPintar.setIsMasEstacionesOcultas(false);
				}
				listaRecorridoTrenSinEstacionesIntermedias.add(recorridoParaPintar);
				
				posicionUltimoRecorridoAnadido = i;
			}
			else if(listaRecorridoTotalTren.get(i).getmCodEstacion().equalsIgnoreCase(estacionDestino.getmCodEstacion()))
			{
				if(i > posicionUltimoRecorridoAnadido + 1)
				{
					recorridoParaPintar.setIsMasEstacionesOcultas(true);
				}
				else
				{
					recorridoParaPintar.setIsMasEstacionesOcultas(false);
				}
				listaRecorridoTrenSinEstacionesIntermedias.add(recorridoParaPintar);
				
				posicionUltimoRecorridoAnadido = i;
			}
			else if(i == listaRecorridoTotalTren.size() - 1)
			{
				if(i > posicionUltimoRecorridoAnadido + 1)
				{
					recorridoParaPintar.setIsMasEstacionesOcultas(true);
				}
				else
				{
					recorridoParaPintar.setIsMasEstacionesOcultas(false);
				}
				listaRecorridoTrenSinEstacionesIntermedias.add(recorridoParaPintar);
				
				posicionUltimoRecorridoAnadido = i;
			}
		}
		return listaRecorridoTrenSinEstacionesIntermedias;
	}
	
	/**
	 * True when the code parses as an int, for example "71801"; false for letters, an empty
	 * string, null (Integer.parseInt throws NumberFormatException for it) or digits beyond the int
	 * range.
	 */
	private boolean isNumber(String codEstacion)
	{
		boolean isNumber = true;
		try
		{
			Integer.parseInt(codEstacion);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			isNumber = false;
		}
		return isNumber;
	}
	
	/**
	 * Set-up for RED 0: reads the trip description from the intent extras, shows times, transfer
	 * count and price, and wires the tariff, map and notice buttons. The list stays hidden until
	 * setData has run calcularItinerario.
	 */
	private void initContainer()
	{
		findViewById(R.id.lnrPrecioBillete).setVisibility(View.VISIBLE);
		
		// recuperar extras
		_extras 			 = lastIntent.getExtras();
		// The extras are read from lastIntent, so a new intent delivered through onNewIntent
		// replaces every value below.
		_hashLineas 		 = new HashMapCodigoLinea(); 
		_nucleoCiudad 		 = _extras.getString("nucleoCiudad");
		_tarifa				 = _extras.getString("tarifa");
		_estacionOrigen 	 = _extras.getString("estacionOrigen");
		_codigoLineaEstacionOrigen = _extras.getString("codigoLineaEstacionOrigen");
		_codigoEstacionOrigen 	 = _extras.getString("codigoEstacionOrigen");
		_duracionItinerario  	 = _extras.getString("duracionItinerario");
		_horaSalidaOrigen	 	 = _extras.getString("horaSalidaOrigen");
		
		//lineas del itinerario
		_listaLineasItinerario = _context.get_listaLineasItinerario();
		
		_progressItinerario = (ProgressBar)findViewById(R.id.progressCalculoItinerario);
		_lstItinerario 			 	 = (ListView)findViewById(R.id.lstDatosTarjeta);
		_lstItinerario.setVisibility(View.GONE);
		
		// getInt returns 0 for a missing key, so a missing count is treated as a direct trip; the
		// transfer list itself comes from the application object, not from the extras.
		if(_extras.getInt("numeroTransbordos") > 0) 
		{
			try
			{
				_numeroTransbordos 	 = _extras.getInt("numeroTransbordos");
				_listaTransbordos	 = _context.get_listaTransbordos();
			}
			catch(Exception e)
			{
				Log.d("ERROR ActivityItinerario", "no se pudo recuperar extras");
			}
		}
		else
		{
			_numeroTransbordos = 0;
		}
		
		_estacionDestino 	 = _extras.getString("estacionDestino");
		_codigoEstacionDestino 			 = _extras.getString("codigoEstacionDestino");
		_horaLlegadaDestino 	 = _extras.getString("horaLlegadaDestino");
		
		//inicializamos elementos de layout
		_txtTiempo 				= (TextView)findViewById(R.id.txtTiempo);
		_txtNumTransbordos 		= (TextView)findViewById(R.id.txtNumTransbordos);
		_txtPrecioBillete 		= (TextView)findViewById(R.id.txtPrecioBillete);
		_btnTarifas 			= (Button)findViewById(R.id.btnTarifas);
		
		((TextView)findViewById(R.id.txtEstacionOrigen)).setText(_estacionOrigen);
		((TextView)findViewById(R.id.txtEstacionDestino)).setText(_estacionDestino);
		
		_btnTarifas.setVisibility(View.VISIBLE);
		_btnTarifas.setText(getString(R.string.tarifas));
		findViewById(R.id.btnVerAnimacionItinerario).setVisibility(View.VISIBLE);
		
		// The duration is compared with a parsed one hour to pick the label: "00:45" is below
		// 01:00 and shows "45 min", while "01:20" shows "01:20 h".
		SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");
		Date dateHora = null;
		Date dateDuracionItinerario = null;
		
		 try {
			
			dateHora = sdf.parse("01:00");
			
		} catch (ParseException e) {
			
			// If either parse fails, this fallback text with "min" is set and kept, because the
			// check below then skips both other branches.
			_txtTiempo.setText(_duracionItinerario+"min" + getString(R.string.programado));
			
			e.printStackTrace();
			
		}
		
		try {
			
			dateDuracionItinerario = sdf.parse(_duracionItinerario);
			
		} catch (ParseException e) {
			
			_txtTiempo.setText(_duracionItinerario+"min" + getString(R.string.programado));
			
			e.printStackTrace();
			
		}
		
		 if(dateDuracionItinerario == null || dateHora == null) {
			 // The text set where the parse failed stays.
		 }else if(dateDuracionItinerario.compareTo(dateHora)<0)  {
			 
			 // Drops the first three characters ("hh:"), leaving only the minutes; this relies on
			 // a two-digit hour.
			 _txtTiempo.setText(_duracionItinerario.subSequence(3, _duracionItinerario.length())+" min "+ getString(R.string.programado));
			 
		 }else {
			 
			 _txtTiempo.setText(_duracionItinerario+" h "+ getString(R.string.programado));
			 
		 }
		
		_txtNumTransbordos.setText(_numeroTransbordos.toString());
		
		// The symbol is taken from the currency of the es-ES locale and appended to the fare; an
		// empty fare shows the no-data message instead.
		Locale locale = new Locale("es", "es");
		Currency cur = Currency.getInstance(locale);
		
		if (!_tarifa.equalsIgnoreCase("")) {
			
			_txtPrecioBillete.setText(_tarifa+cur.getSymbol());
			
		}else {
			
			_txtPrecioBillete.setText(getResources().getString(R.string.no_hay_datos_disponibles));
			
		}
		
		_btnTarifas.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The nucleus map is needed for the URL lookup in the else branch below.
				HashMap<String, Nucleo> hashMapNucleosCercanias = _context.getDatosGarsanor(true).getHashMapNucleos();
				
				if(_context.getBusqueda().getEstacionOrigen() != null)
				{
					// With network preference 2 the button opens the price screen; otherwise it
					// opens a web view on the tariff URL of the origin station's nucleus, which
					// must be present in the map.
					if(MisPreferencias.getTipoRed(_context) == 2)
					{
						Intent intent = new Intent(ItinerarioActivity.this, PreciosPrestacionesAveActivity.class);
						startActivity(intent);
					}
					else
					{
						String codigoNucleo = _context.getBusqueda().getEstacionOrigen().get_codigoNucleo();
						String urlTarifas = hashMapNucleosCercanias.get(codigoNucleo).get_urlTarifas();
						
						Intent intent = new Intent(ItinerarioActivity.this, WebViewActivity.class);
						intent.putExtra("URL", urlTarifas);
						intent.putExtra("TITULO", _context.getResources().getString(R.string.tarifas));
						startActivity(intent);
					}
				}
			}
		});
		
		findViewById(R.id.btnVerAnimacionItinerario).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ItinerarioActivity.this, PlanoElegidoActivity.class);
				intent.putExtra("TIPO_PLANO", 3);
				// The map screen gets the origin station's nucleus code converted to an int; a
				// code that is not numeric would throw here, on the click.
				intent.putExtra("COD_CIUDAD", Integer.parseInt(_context.getBusqueda().getEstacionOrigen().get_codigoNucleo()));
				intent.putExtra("RED", 0);
				startActivity(intent);
			}
		});
		
		//clic en notificacion
		((LinearLayout)findViewById(R.id.lnrNotificaciones)).setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				// Tells the notice screen which activity opened it through the "ActividadAnterior"
				// extra.
				Intent intent = new Intent(ItinerarioActivity.this, HomeAvisosActivity.class);
				intent.putExtra("ActividadAnterior", "ItinerarioActivity");
				startActivity(intent);
			}
	    });
		
		// Cleared so that this visit is not taken as coming back from a previous itinerary.
		_context.set_itinerariosFinalGoesHome(false); 
	}
	
	/**
	 * Builds the station list of a RED 0 trip by cutting one leg per line from the nucleus line
	 * data and joining the legs, then checks notices and sets the list adapter. Each leg runs
	 * BuscarOrigenYDestino to find candidate start and end positions, CaminoMasCorto to pick one
	 * pair, and recuperarItinerarioMinimo to slice the line's stations between them.
	 */
	public void calcularItinerario() 
	{
		// With no line map for the nucleus nothing is built; only the progress views are hidden at
		// the end.
		_hashLineas = _context.getDatosGarsanor(true).getHashMapLineas(_nucleoCiudad);
		
		//buscando el itinerario de origen y destino
		if(_hashLineas != null)
		{

			if(_numeroTransbordos > 0)
			{
				_listaTransbordos = _context.get_listaTransbordos();
				
				if(_listaTransbordos != null) {

					// One change: leg one runs on the origin line from the origin to the link
					// station, and leg two runs on the transfer's line from the link station to
					// the destination.
					if(_listaTransbordos.size()==1){  
						
						_ItinerarioFinal = new ArrayList<Estacion>();
						_listaOrigenes = new ArrayList<Integer>();
						_listaDestinos = new ArrayList<Integer>();		
						_codigoEstacionTransbordo = _listaTransbordos.get(0).get_codigoEnlace();
						_codigoLineaTransbordo = _listaTransbordos.get(0).get_codigoLinea();
						
						_lineaEstacionOrigen = _hashLineas.get(_codigoLineaEstacionOrigen);
						_lineaEstacionDestino = _hashLineas.get(_codigoLineaTransbordo);
						
						_posOrigenFinal = 0;
						_posDestinoFinal = 0;
						
						_codigoEstacionTransbordo = _listaTransbordos.get(0).get_codigoEnlace();
						// The helper returns two lists, start candidates at index 0 and end
						// candidates at index 1; the chosen pair likewise holds the start position
						// at 0 and the end position at 1.
						ArrayList<ArrayList<Integer>> listaOrigenesYDestinosAux = UtilItinerarios.BuscarOrigenYDestino(_lineaEstacionOrigen, _codigoEstacionOrigen, _codigoEstacionTransbordo);
						_listaOrigenes = listaOrigenesYDestinosAux.get(0);
						_listaDestinos = listaOrigenesYDestinosAux.get(1);
						ArrayList<Integer> listaOrigenDestinoFinalAux = UtilItinerarios.CaminoMasCorto(_listaOrigenes, _listaDestinos);
						_posOrigenFinal = listaOrigenDestinoFinalAux.get(0);
						_posDestinoFinal = listaOrigenDestinoFinalAux.get(1);
						_ItinerarioFinal = UtilItinerarios.recuperarItinerarioMinimo(_lineaEstacionOrigen.get_estaciones(), _posOrigenFinal, _posDestinoFinal);
						
						listaOrigenesYDestinosAux = UtilItinerarios.BuscarOrigenYDestino(_lineaEstacionDestino, _codigoEstacionTransbordo, _codigoEstacionDestino);
						_listaOrigenes = listaOrigenesYDestinosAux.get(0);
						_listaDestinos = listaOrigenesYDestinosAux.get(1);
						listaOrigenDestinoFinalAux = UtilItinerarios.CaminoMasCorto(_listaOrigenes, _listaDestinos);				
						_posOrigenFinal = listaOrigenDestinoFinalAux.get(0);
						_posDestinoFinal = listaOrigenDestinoFinalAux.get(1);
						_ItinerarioFinal.addAll(UtilItinerarios.recuperarItinerarioMinimo(_lineaEstacionDestino.get_estaciones(), _posOrigenFinal, _posDestinoFinal));
					} 
					else 
					{
						// Several changes: transfer i's line carries the trip from link i to link
						// i+1, and the last transfer's line carries it to the destination. Example
						// with three transfers: origin line O→T0, line of T0 T0→T1, line of T1
						// T1→T2, line of T2 T2→D.
						if(_listaTransbordos.size()>1) 
						{
							
							_ItinerarioFinal = new ArrayList<Estacion>();
							
							for(int i = 0; i<_listaTransbordos.size(); i++) 
							{
								String _codigoEstacionTransbordoDestino;
								String _codigoLineaTransbordoDestino;

								// The first pass adds two legs: origin to the first link on the
								// origin line, then the first link to the second on the first
								// transfer's line.
								if(i==0) 
								{
									
									_listaOrigenes = new ArrayList<Integer>();
									_listaDestinos = new ArrayList<Integer>();		
									_codigoEstacionTransbordo = _listaTransbordos.get(i).get_codigoEnlace();
									_codigoLineaTransbordo = _listaTransbordos.get(i).get_codigoLinea();
									
									_lineaEstacionOrigen = _hashLineas.get(_codigoLineaEstacionOrigen);
									_lineaEstacionDestino = _hashLineas.get(_codigoLineaTransbordo);
									
									_posOrigenFinal = 0;
									_posDestinoFinal = 0;
									
									ArrayList<ArrayList<Integer>> listaOrigenesYDestinosAux = null;
									ArrayList<Integer> listaOrigenDestinoFinalAux = null;
									
									_codigoEstacionTransbordo = _listaTransbordos.get(i).get_codigoEnlace();
									_listaOrigenes = new ArrayList<Integer>();
									_listaDestinos = new ArrayList<Integer>();
									listaOrigenesYDestinosAux = UtilItinerarios.BuscarOrigenYDestino(_lineaEstacionOrigen, _codigoEstacionOrigen, _codigoEstacionTransbordo);
									_listaOrigenes = listaOrigenesYDestinosAux.get(0);
									_listaDestinos = listaOrigenesYDestinosAux.get(1);
									listaOrigenDestinoFinalAux = UtilItinerarios.CaminoMasCorto(_listaOrigenes, _listaDestinos);
									_posOrigenFinal = listaOrigenDestinoFinalAux.get(0);
									_posDestinoFinal = listaOrigenDestinoFinalAux.get(1);
									_ItinerarioFinal.addAll(UtilItinerarios.recuperarItinerarioMinimo(_lineaEstacionOrigen.get_estaciones(), _posOrigenFinal, _posDestinoFinal));	
							

									// Index i + 1 exists here because this branch only runs with
									// at least two transfers.
									_codigoEstacionTransbordoDestino = _listaTransbordos.get(i + 1).get_codigoEnlace();
									_codigoLineaTransbordoDestino = _listaTransbordos.get(i).get_codigoLinea();
									
									_listaOrigenes = new ArrayList<Integer>();
									_listaDestinos = new ArrayList<Integer>();		
									_codigoEstacionTransbordo = _listaTransbordos.get(i).get_codigoEnlace();
									_codigoLineaTransbordo = _listaTransbordos.get(i).get_codigoLinea();
									
									_lineaEstacionOrigen = _hashLineas.get(_codigoLineaEstacionOrigen);
									_lineaEstacionDestino = _hashLineas.get(_codigoLineaTransbordoDestino);
									
									_posOrigenFinal = 0;
									_posDestinoFinal = 0;
									
									_codigoEstacionTransbordo = _listaTransbordos.get(i).get_codigoEnlace();
									_listaOrigenes = new ArrayList<Integer>();
									_listaDestinos = new ArrayList<Integer>();
									listaOrigenesYDestinosAux = UtilItinerarios.BuscarOrigenYDestino(_lineaEstacionDestino, _codigoEstacionTransbordo, _codigoEstacionTransbordoDestino);
									_listaOrigenes = listaOrigenesYDestinosAux.get(0);
									_listaDestinos = listaOrigenesYDestinosAux.get(1);
									listaOrigenDestinoFinalAux = UtilItinerarios.CaminoMasCorto(_listaOrigenes, _listaDestinos);
									_posOrigenFinal = listaOrigenDestinoFinalAux.get(0);
									_posDestinoFinal = listaOrigenDestinoFinalAux.get(1);
									_ItinerarioFinal.addAll(UtilItinerarios.recuperarItinerarioMinimo(_lineaEstacionDestino.get_estaciones(), _posOrigenFinal, _posDestinoFinal));														
								} 
								else
								{

									// The last transfer's line runs from its link station to the
									// trip's destination.
									if(i==_listaTransbordos.size()-1) 
									{

										_listaOrigenes = new ArrayList<Integer>();
										_listaDestinos = new ArrayList<Integer>();		
										_codigoEstacionTransbordo = _listaTransbordos.get(i).get_codigoEnlace();
										_codigoLineaTransbordo = _listaTransbordos.get(i).get_codigoLinea();
										
										_lineaEstacionOrigen = _hashLineas.get(_codigoLineaEstacionOrigen);
										_lineaEstacionDestino = _hashLineas.get(_codigoLineaTransbordo);
										
										_posOrigenFinal = 0;
										_posDestinoFinal = 0;
										
										ArrayList<ArrayList<Integer>> listaOrigenesYDestinosAux = null;
										ArrayList<Integer> listaOrigenDestinoFinalAux = null;
										
										_codigoEstacionTransbordo = _listaTransbordos.get(i).get_codigoEnlace();
										_listaOrigenes = new ArrayList<Integer>();
										_listaDestinos = new ArrayList<Integer>();
										listaOrigenesYDestinosAux = UtilItinerarios.BuscarOrigenYDestino(_lineaEstacionDestino, _codigoEstacionTransbordo, _codigoEstacionDestino);
										_listaOrigenes = listaOrigenesYDestinosAux.get(0);
										_listaDestinos = listaOrigenesYDestinosAux.get(1);
										listaOrigenDestinoFinalAux = UtilItinerarios.CaminoMasCorto(_listaOrigenes, _listaDestinos);
										_posOrigenFinal = listaOrigenDestinoFinalAux.get(0);
										_posDestinoFinal = listaOrigenDestinoFinalAux.get(1);
										_ItinerarioFinal.addAll(UtilItinerarios.recuperarItinerarioMinimo(_lineaEstacionDestino.get_estaciones(), _posOrigenFinal, _posDestinoFinal));									
									} 
									else
									{
										
										// Middle transfers: the leg runs on transfer i's line from
										// link i to link i+1.
										_codigoEstacionTransbordoDestino = _listaTransbordos.get(i+1).get_codigoEnlace();
										_codigoLineaTransbordoDestino = _listaTransbordos.get(i).get_codigoLinea();
										
										_listaOrigenes = new ArrayList<Integer>();
										_listaDestinos = new ArrayList<Integer>();		
										_codigoEstacionTransbordo = _listaTransbordos.get(i).get_codigoEnlace();
										_codigoLineaTransbordo = _listaTransbordos.get(i).get_codigoLinea();
										
										_lineaEstacionOrigen = _hashLineas.get(_codigoLineaEstacionOrigen);
										_lineaEstacionDestino = _hashLineas.get(_codigoLineaTransbordoDestino);
										
										_posOrigenFinal = 0;
										_posDestinoFinal = 0;
										
										_codigoEstacionTransbordo = _listaTransbordos.get(i).get_codigoEnlace();
										_listaOrigenes = new ArrayList<Integer>();
										_listaDestinos = new ArrayList<Integer>();
										ArrayList<ArrayList<Integer>> listaOrigenesYDestinosAux = UtilItinerarios.BuscarOrigenYDestino(_lineaEstacionDestino, _codigoEstacionTransbordo, _codigoEstacionTransbordoDestino);
										
										_listaOrigenes = listaOrigenesYDestinosAux.get(0);
										_listaDestinos = listaOrigenesYDestinosAux.get(1);
										
										ArrayList<Integer> listaOrigenDestinoFinalAux = UtilItinerarios.CaminoMasCorto(_listaOrigenes, _listaDestinos);
										
										_posOrigenFinal = listaOrigenDestinoFinalAux.get(0);
										_posDestinoFinal = listaOrigenDestinoFinalAux.get(1);
										
										_ItinerarioFinal.addAll(UtilItinerarios.recuperarItinerarioMinimo(_lineaEstacionDestino.get_estaciones(), _posOrigenFinal, _posDestinoFinal));
									}
								}
							}
						}

					}
				}
				
				try 
				{
					// Consecutive legs meet at link stations; the joined list goes through
					// removeDuplicates, and if that throws the list is kept as built.
					UtilItinerarios.removeDuplicates(_ItinerarioFinal);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// Published before comprobarAvisos, which reads the station list back from the
				// application object.
				_context.set_listaEstacionesItinerario(_ItinerarioFinal);
				_context.set_listaEstacionesTransbordos(_listaTransbordos);
				
				try 
				{
					// Notices are checked only when the search holds both stations, because
					// calcularAvisos reads the origin station's nucleus code.
					if(_context.getBusqueda() != null) 
					{
						if((_context.getBusqueda().getEstacionOrigen() != null) && (_context.getBusqueda().getEstacionDestino() != null)) 
						{
							comprobarAvisos();
						}
					}
				
					// The adapter gets the transfers as well so it can tell the legs apart; the
					// direct-trip adapter below is built without them.
					_adapterItinerario = new ItinerarioAdapter(_context, R.layout.item_lista_itinerario, _ItinerarioFinal, _codigoLineaEstacionOrigen, _codigoEstacionOrigen, _codigoEstacionDestino, _horaSalidaOrigen, _horaLlegadaDestino, _listaLineasItinerario, _listaTransbordos);
					_lstItinerario.setAdapter(_adapterItinerario);
				}
				catch (Exception e)
				{
					Log.d("error ", " dibujando itinerario");
					e.printStackTrace();
				}
			}
			else if(_numeroTransbordos == 0)
			{
				// si no hay transbordos calculamos solo el camino de la estacion de origen a destino
				_ItinerarioFinal = new ArrayList<Estacion>();
				// Direct trip: one leg on the origin line from the origin to the destination
				// station.
				_listaOrigenes = new ArrayList<Integer>();
				_listaDestinos = new ArrayList<Integer>();
				_lineaEstacionOrigen = _hashLineas.get(_codigoLineaEstacionOrigen);
				
				_posOrigenFinal = 0;
				_posDestinoFinal = 0;
				
				ArrayList<ArrayList<Integer>> listaOrigenesYDestinosAux = null;
				ArrayList<Integer> listaOrigenDestinoFinalAux = null;
				
				listaOrigenesYDestinosAux = UtilItinerarios.BuscarOrigenYDestino(_lineaEstacionOrigen, _codigoEstacionOrigen, _codigoEstacionDestino);
				_listaOrigenes = listaOrigenesYDestinosAux.get(0);
				_listaDestinos = listaOrigenesYDestinosAux.get(1);
				listaOrigenDestinoFinalAux = UtilItinerarios.CaminoMasCorto(_listaOrigenes, _listaDestinos);
				_posOrigenFinal = listaOrigenDestinoFinalAux.get(0);
				_posDestinoFinal = listaOrigenDestinoFinalAux.get(1);
				
				_ItinerarioFinal.addAll(UtilItinerarios.recuperarItinerarioMinimo(_lineaEstacionOrigen.get_estaciones(), _posOrigenFinal, _posDestinoFinal));
				
				try 
				{
					UtilItinerarios.removeDuplicates(_ItinerarioFinal);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				_context.set_listaEstacionesItinerario(_ItinerarioFinal);
				
				try 
				{
					if(_context.getBusqueda() != null) 
					{
						if((_context.getBusqueda().getEstacionOrigen() != null) && (_context.getBusqueda().getEstacionDestino() != null)) 
						{
							comprobarAvisos();
						}	
					}
					
					_adapterItinerario = new ItinerarioAdapter(_context, R.layout.item_lista_itinerario, _ItinerarioFinal, _codigoLineaEstacionOrigen, _codigoEstacionOrigen, _codigoEstacionDestino, _horaSalidaOrigen, _horaLlegadaDestino, _listaLineasItinerario);
					_lstItinerario.setAdapter(_adapterItinerario);
				}
				catch (Exception e)
				{
					Log.d("error ", " dibujando itinerario");
					e.printStackTrace();
				}
			}
		}
		// Runs in every case, including when no line map was found, so the progress views never
		// stay on after this call.
		_progressItinerario.setVisibility(View.GONE);
		((TextView)findViewById(R.id.txtCalculoItinerario)).setVisibility(View.GONE);
	}
	
	public void comprobarAvisos()
	{
		// Parses the incident XML file stored under the app's absolute storage path; only its
		// first item is used.
		SaxParserIncidencias saxIncidencias = new SaxParserIncidencias(_context, MisPreferencias.getRutaAbsoluta(_context) + "/incidenciasXML");
		saxIncidencias.parse();
		
		if(saxIncidencias.getDatos() != null)
		{
			_incidencia = (Incidencia) saxIncidencias.getDatos().get(0);
		}
		
		// Shows a count badge when any notice touches the itinerary's lines or stations and stores
		// those notices for the notice screen; with no incident loaded, the badge visibility is
		// left as it was.
		if(_incidencia != null)
		{
			ArrayList<Aviso> _listaAvisos = new ArrayList<Aviso>();
			_listaAvisos = calcularAvisos(_incidencia, _context.get_listaLineasItinerario(), _context.get_listaEstacionesItinerario());
			
			if(_listaAvisos.size() > 0)
			{
				((TextView)findViewById(R.id.txtNumeroNotificaciones)).setText(_listaAvisos.size() + "");
				_context.set_listaAvisosItinerarioEstacion(_listaAvisos);
				((LinearLayout)findViewById(R.id.lnrNotificaciones)).setVisibility(View.VISIBLE);
			}
			else
			{
				((LinearLayout)findViewById(R.id.lnrNotificaciones)).setVisibility(View.GONE);
			}
		}
		// Hides the progress views itself, since it can run before calcularItinerario reaches its
		// own hiding step.
		_progressItinerario.setVisibility(View.GONE);
		((TextView)findViewById(R.id.txtCalculoItinerario)).setVisibility(View.GONE);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		// Rebuilding on every start re-runs the local calculation or re-sends the network requests
		// each time the screen becomes visible again.
		setData();
	}
	
	/**
	 * Dispatches on the "RED" extra of the latest intent: 0 builds the itinerary synchronously,
	 * while 1, 2 and 3 only start requests. A missing key reads as 0. Each path then refreshes the
	 * search date.
	 */
	private void setData()
	{
		if(lastIntent.getExtras().getInt("RED") == 0) 
		{	
			initContainer();
			
			// calcularItinerario needs the views and extras prepared by initContainer, and it runs
			// synchronously, so the list can be shown right after it returns.
			_progressItinerario.setVisibility(View.VISIBLE);
			calcularItinerario();
			_lstItinerario.setVisibility(View.VISIBLE);
			
			_progressItinerario.setVisibility(View.GONE);
		}
		else if(lastIntent.getExtras().getInt("RED") == 1)
		{
			initContainerFeve();
		}
		else if(lastIntent.getExtras().getInt("RED") == 2)
		{
			initContainerMDLD();
		}
		else if(lastIntent.getExtras().getInt("RED") == 3)
		{
			initContainerAve();
		}
		
		// Both branches refresh the search date; the flag only decides whether the horarios flag
		// is also cleared.
		if(_context.get_itinerariosFinalGoesHome())
		{
			calcularFechaActual();
			_context.set_itinerariosHorariosGoesHome(false); 
		}
		else
		{
			calcularFechaActual();
		}
	}
	
	@Override
	protected void onPause() 
	{
		_context.set_itinerariosFinalGoesHome(false); //variable global para saber si llegamos aqui desde un itinerario anterior o si hemos navegado hasta el, en la siguiente pantalla redireccionamos a pantalla home
		_context.set_itinerariosHorariosGoesHome(false); 
		super.onPause();
	}
	
	/**
	 * Reads the phone's current date and time and makes it the search date when the stored date is
	 * missing or older. The first twelve characters of getDatePhone are read as year, month, day,
	 * hour and minute. A missing search object is created here.
	 */
	public void calcularFechaActual() 
	{
		String fechaYHora = "";
		String fechaActual = getDatePhone().substring(0, 12);
		SimpleDateFormat sdfHora = new SimpleDateFormat("kk");
		SimpleDateFormat sdfMinuto = new SimpleDateFormat("mm");
		Date fechaHoy = null;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmm");
		
		try 
		{
			fechaHoy = sdf.parse(fechaActual);
		}
		catch (ParseException e) 
		{
			e.printStackTrace();
		}

		String horaStr = sdfHora.format(fechaHoy);
		
		// The "kk" pattern prints 24 for the midnight hour, so it is shown as "00".
		if (horaStr.equalsIgnoreCase("24")) 
		{
			horaStr = "00";
		}
		
		String minStr = sdfMinuto.format(fechaHoy);
		fechaYHora = getResources().getString(R.string.dia_actual) + " " + horaStr +":"+ minStr;
		
		if(_context.getBusqueda() != null)
		{
			if(_context.getBusqueda().getFechaDate() != null)
			{
				// The stored search date is moved forward only; a date later than now is kept with
				// its text.
				if(fechaHoy.after(_context.getBusqueda().getFechaDate()))
				{
					_context.getBusqueda().setFechaDate(fechaHoy);
					_context.getBusqueda().setTxtFecha(fechaYHora);
				}
			}
			else
			{
				_context.getBusqueda().setFechaDate(fechaHoy);
				_context.getBusqueda().setTxtFecha(fechaYHora);
			}
		}
		else
		{
			_context.setBusqueda(new Busqueda());
			_context.getBusqueda().setFechaDate(fechaHoy);
			_context.getBusqueda().setTxtFecha(fechaYHora);
		}
	}
	
	
    /**
     * Returns the notices that affect this trip. It takes the notice list of the business whose id
     * matches the origin station's nucleus code, keeps notices that name lines or stations, then
     * keeps a notice when one of its lines is on the trip or, for notices without lines, one of
     * its stations is. The inputs are copied, so the caller's lists are not changed.
     */
    public ArrayList<Aviso> calcularAvisos(Incidencia incidencia, ArrayList<Linea> listaLineasItinerario, ArrayList<Estacion> listaEstacionesItinerario)
    {
    	ArrayList<Aviso> _listaAvisos = new ArrayList<Aviso>();
    	
    	ArrayList<Linea> _listaLineas = new ArrayList<Linea>(listaLineasItinerario);
    	ArrayList<Aviso> listaAvisosAuxiliar = new ArrayList<Aviso>();
    	ArrayList<Estacion> _listaEstacionesItinerario = new ArrayList<Estacion>(listaEstacionesItinerario);
    	
    	//recuperar de la incidencia los avisos del nucleo de la estacion de origen
    	for(int i = 0; i < incidencia.get_listaNegocios().size(); i++)
    	{
    		// Only the first business with a matching id is used; with no match the list stays
    		// empty and the method returns an empty list.
    		if(incidencia.get_listaNegocios().get(i).get_idNegocio().equalsIgnoreCase(_context.getBusqueda().getEstacionOrigen().get_codigoNucleo()))
    		{
    			_listaAvisos = new ArrayList<Aviso> (incidencia.get_listaNegocios().get(i).get_listaAvisos());
    			break;
    		}
    	}
    	
    	for(int i = 0; i < _listaAvisos.size(); i++)
    	{
    		if(_listaAvisos.get(i).get_estaciones() != null || _listaAvisos.get(i).get_lineas() != null)
    		{
    			listaAvisosAuxiliar.add(_listaAvisos.get(i));
    		}
    	}

    	_listaAvisos.clear();
    	_listaAvisos = new ArrayList<Aviso>(listaAvisosAuxiliar);
    	listaAvisosAuxiliar.clear();
    	
    	//ahora hay que comprobar que avisos son de las lineas y estaciones que vamos a pasar para salir de la parada
    	if(_listaAvisos != null && _listaAvisos.size() > 0)
    	{
    		for(int i = 0; i < _listaAvisos.size(); i++)
    		{
    			Aviso aviso = _listaAvisos.get(i);
    			
    			//comprobamos si el aviso afecta a alguna linea
    			if(aviso.get_lineas() != null)
    			{
    				if(_listaLineas != null && _listaLineas.size() > 0)
    				{
    					// The contains check in the loop condition stops the search once the
    					// notice is taken, so each notice appears at most once. Example: notice
    					// lines C1 and trip lines C3, C1 give one entry.
    					for(int j = 0; j < _listaLineas.size() && !listaAvisosAuxiliar.contains(aviso); j++)
    		    		{
    		    			for(int k = 0; k < aviso.get_lineas().length; k++)
    		    			{
    		    				if(aviso.get_lineas()[k].equalsIgnoreCase(_listaLineas.get(j).get_codigo()))
    		    				{
    		    					listaAvisosAuxiliar.add(aviso);
    		    					break;
    		    				}
    		    			}
    		    		}
    				}
    			}
    			else
    			{
    				//comprobamos si el aviso afecta algúna estación
    				if(aviso.get_estaciones() != null)
    				{
    					if(_listaEstacionesItinerario != null && _listaEstacionesItinerario.size() > 0)
    					{
    						for(int j = 0; j < _listaEstacionesItinerario.size() && !listaAvisosAuxiliar.contains(aviso); j++)
    						{
    							for(int k = 0; k < aviso.get_estaciones().length; k++)
    							{
    								if(aviso.get_estaciones()[k].equalsIgnoreCase(_listaEstacionesItinerario.get(j).get_codigo()))
    								{
    									listaAvisosAuxiliar.add(aviso);
    									break;
    								}
    							}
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
    
    /**
     * Fills _paradasTotales with the stops the trip uses. With a transfer train, origin-train
     * stops run from the origin up to the transfer station, then transfer-train stops from the
     * transfer station through the destination. Without one, the origin train's stops run from the
     * origin through the destination. Stations are matched by name, ignoring case.
     */
    public void construirItinerarioFeve(ArrayList<ParadaFeve> listaParadasTrenOrigen, ArrayList<ParadaFeve> listaParadasTrenTransbordo)
    {
    	if(listaParadasTrenTransbordo != null)
    	{
	    	for(int i = 0; i < listaParadasTrenOrigen.size(); i++)
	    	{
	    		if(_horarioFeve.getmEstacionOrigen().equalsIgnoreCase(listaParadasTrenOrigen.get(i).getmNombre()))
	    		{
	    			// With a transfer, the origin stop must also match the schedule's departure
	    			// time, which picks the right pass when a train calls at the same station name
	    			// more than once.
	    			if(_horarioFeve.getmHoraSalidaOrigen().equalsIgnoreCase(listaParadasTrenOrigen.get(i).getmHoraSalida()))
	    			{
			    		for(int j = i; j < listaParadasTrenOrigen.size(); j++)
			    		{
			    			if(_horarioFeve.getmEstacionTransbordo().equalsIgnoreCase(listaParadasTrenOrigen.get(j).getmNombre()))
			    			{
			    				//buscamos la posición de la estación de transbordo en el tren de transbordo, 
			    				//y lo añadimos como la última parada del trayecto en uno más el tren siguiente para pintar la línea bicolor
			    				for(int n = 0; n < listaParadasTrenTransbordo.size(); n++)
			    				{
			    					if(_horarioFeve.getmEstacionTransbordo().equalsIgnoreCase(listaParadasTrenTransbordo.get(n).getmNombre()))
					        		{
			    						for(int m = n; m < listaParadasTrenTransbordo.size(); m++)
					    		    	{
					    		    		// The transfer-train row replaces the origin train's
					    		    		// transfer row: it is flagged as a transfer and given
					    		    		// the origin train's arrival time there, so the row
					    		    		// shows the first train's arrival together with the
					    		    		// second train's departure.
					    		    		if(m == n)
					    		    		{
					    		    			listaParadasTrenTransbordo.get(m).setmEsTransbordo(true);
					    		    			listaParadasTrenTransbordo.get(m).setmHoraLlegada(listaParadasTrenOrigen.get(j).getmHoraLlegada());
					    		    			
					    		    			_paradasTotales.add(listaParadasTrenTransbordo.get(m));
					    		    		}
					    		    		else
					    		    		{
					    		    			if(_horarioFeve.getmEstacionDestino().equalsIgnoreCase(listaParadasTrenTransbordo.get(m).getmNombre()))
					    		    			{
					    		    				_paradasTotales.add(listaParadasTrenTransbordo.get(m));
					    		    				break;
					    		    			}
					    		    			else
					    		    			{
					    		    				_paradasTotales.add(listaParadasTrenTransbordo.get(m));
					    		    			}
					    		    		}
					    		    	}
			    						
					    		    	break;
					        		}
			    				}
			    				// Only the first origin match and the first transfer match are
			    				// used; the breaks end all loops once the stops are added.
			    				break;
			    			}
			    			else
			    			{
			    				// Stops before the transfer station come from the origin train;
			    				// its own transfer row is not added, because the transfer-train
			    				// row stands in for it.
			    				_paradasTotales.add(listaParadasTrenOrigen.get(j));
			    			}
			    		}
			    		break;
	    			}
	    		}
	    	}
    	}
    	else
    	{
    		for(int i = 0; i < listaParadasTrenOrigen.size(); i++)
        	{
        		if(_horarioFeve.getmEstacionOrigen().equalsIgnoreCase(listaParadasTrenOrigen.get(i).getmNombre()))
        		{
    	    		for(int j = i; j < listaParadasTrenOrigen.size(); j++)
    	    		{
    	    			if(_horarioFeve.getmEstacionDestino().equalsIgnoreCase(listaParadasTrenOrigen.get(j).getmNombre()))
    	    			{
    	    				_paradasTotales.add(listaParadasTrenOrigen.get(j));
    	    				break;
    	    			}
    	    			else
    	    			{
    	    				_paradasTotales.add(listaParadasTrenOrigen.get(j));
    	    			}
    	    		}
    	    		// Without a transfer, the first stop named as the origin is used, with no time
    	    		// check; if the destination name never follows, stops are copied to the end of
    	    		// the train's list.
    	    		break;
        		}
        	}
    	}
    }

	/**
	 * Handles the FEVE answers. A null response skips the work of its case, except for
	 * REQUEST_PARADAS_TRANSBORDO, which still shows the list, hides the progress and publishes the
	 * stop stations.
	 */
	@Override
	public void onRequestResponse(int requestId, Object response)
	{
		switch (requestId)
		{
		case REQUEST_PARADAS_ORIGEN:
			if(response != null)
			{
				_paradasTrenOrigenFeve = new ArrayList<ParadaFeve>();
				// The stop request is expected to answer with a list of ParadaFeve; the cast is
				// not checked.
				_paradasTrenOrigenFeve = (ArrayList<ParadaFeve>) response;
				
				//si tiene transbordo solicitamos las paradas del tren de transbordo
				if(_tieneTransbordo)
				{
					// The itinerary waits for the transfer train's stops; this answer only stores
					// the origin-train stops for that case.
					RequestParadasFeve requestParadasTrenTransbordo = new RequestParadasFeve(_context, REQUEST_PARADAS_TRANSBORDO, this, _horarioFeve.getmIdTrenTransbordo());
					requestParadasTrenTransbordo.execute();
				}
				else
				{
					construirItinerarioFeve(_paradasTrenOrigenFeve, null);
					_adapterItinerarioFeve = new ItinerarioFeveAdapter(_context, R.layout.item_lista_itinerario, _paradasTotales);
					_lstItinerario.setAdapter(_adapterItinerarioFeve);
					_lstItinerario.setVisibility(View.VISIBLE);
					_progressItinerario.setVisibility(View.GONE);
					((TextView)findViewById(R.id.txtCalculoItinerario)).setVisibility(View.GONE);
					
					// Publishes the map stations after _paradasTotales is complete, which is why
					// it comes after construirItinerarioFeve.
					setearEstacionesParadas();
				}
			}
			break;
		case REQUEST_PARADAS_TRANSBORDO:
			if(response != null)
			{
				_paradasTrenTransbordo = new ArrayList<ParadaFeve>();
				_paradasTrenTransbordo = (ArrayList<ParadaFeve>) response;
				
				// Both stop lists are needed to join the trip; without the origin list the adapter
				// is not replaced.
				if(_paradasTrenOrigenFeve != null)
				{
					construirItinerarioFeve(_paradasTrenOrigenFeve, _paradasTrenTransbordo);
					_adapterItinerarioFeve = new ItinerarioFeveAdapter(_context, R.layout.item_lista_itinerario, _paradasTotales);
					_lstItinerario.setAdapter(_adapterItinerarioFeve);
				}
			}
			_lstItinerario.setVisibility(View.VISIBLE);
			_progressItinerario.setVisibility(View.GONE);
			((TextView)findViewById(R.id.txtCalculoItinerario)).setVisibility(View.GONE);
			
			setearEstacionesParadas();
			break;
		case REQUEST_TARIFAS:
			if(response != null)
			{			
				// Only the first fare of the list is shown, using its single-ticket price.
				TarifaSimpleFeve tarifa = (TarifaSimpleFeve)((ArrayList)response).get(0);
				_tarifa = tarifa.getmSencillo();
				
				Locale locale = new Locale("es", "es");
				Currency cur = Currency.getInstance(locale);
				
				if(!_tarifa.equalsIgnoreCase(""))
				{
					((TextView)findViewById(R.id.txtPrecioBillete)).setText(_tarifa + cur.getSymbol());
				}
				else
				{
					((TextView)findViewById(R.id.txtPrecioBillete)).setText(getResources().getString(R.string.no_hay_datos_disponibles));	
				}
			}
			break;
		}
	}
	
	/**
	 * Maps every stop of the trip to the station record with map position that has the same id,
	 * copies the stop's transfer flag onto it, and publishes the list for the map screen. Stops
	 * without a matching station are left out, and order follows _paradasTotales.
	 */
	private void setearEstacionesParadas()
	{
		mDbAdapterFeve.open();
		ArrayList<EstacionFeve> listaEstacionesFeve = new ArrayList<EstacionFeve>();
		listaEstacionesFeve = mDbAdapterFeve.getEstacionesConGeoPos();
		
		mListaEstacionesFeveMapa = new ArrayList<EstacionFeve>();

		for(int i = 0; i < _paradasTotales.size(); i++)
		{
			for(int j = 0; j < listaEstacionesFeve.size(); j++)
			{
				if(_paradasTotales.get(i).getmIDEstacion().equalsIgnoreCase(listaEstacionesFeve.get(j).getmIdEstacion()))
				{
					// The flag is set on the object returned by the database adapter, which is
					// also the one added to the map list.
					listaEstacionesFeve.get(j).setTransbordo(_paradasTotales.get(i).ismEsTransbordo());
					mListaEstacionesFeveMapa.add(listaEstacionesFeve.get(j));
					
					Log.d("encontrado id", listaEstacionesFeve.get(j).getmIdEstacion());
					break;
				}
			}
		}
		
		_context.set_listaEstacionesItinerarioFeve(mListaEstacionesFeveMapa);
	}

	/**
	 * FEVE request errors make no change to the screen, so the progress indicator keeps its
	 * current state.
	 */
	@Override
	public void onRequestError(int requestId, int errorCode)
	{
	}

	@Override
	public void onRequestException(int requestId)
	{
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
	    super.onNewIntent(intent);

	    // Replaces the stored intent so that setData, here and in later onStart calls, reads the
	    // new extras.
	    lastIntent = intent;

	    setData();

	}

	/**
	 * Handles MDLD/AVE answers. REQUEST_PRESTACIONES builds a two-column services dialog; any
	 * other id is a route answer that is flagged, de-duplicated, trimmed for the map and
	 * compressed for the list. A null response shows the route error text instead.
	 */
	@Override
	public void onRequestAveResponse(int requestId, Object response) 
	{
		if(response != null)
		{			
			if(requestId == REQUEST_PRESTACIONES)
			{
				mListaPrestacionesAve = new ArrayList<PrestacionAve>();
				ArrayList<PrestacionAve> responseList = new ArrayList<PrestacionAve>();
				responseList = (ArrayList<PrestacionAve>) response;

				mListaPrestacionesAve = responseList;						
				
				LayoutInflater inflater;
		        AlertDialog.Builder builder;
		        View layout;
		        
		        
		        builder = new AlertDialog.Builder(this);
		        inflater = getLayoutInflater();
		        layout = inflater.inflate(R.layout.layout_padre_prestaciones_ave, null);
		        
		        LinearLayout lnrPadreTabla = (LinearLayout)layout.findViewById(R.id.linear_padre_tabla_prestaciones);
		        
		        /////////////////////////recorrer el hashmap y añadir como texto las prestaciones///////////////////////////
		        HashMap<String, String> hashRecursosPrestaciones = new HashMap<String, String>();
				
		        hashRecursosPrestaciones = _context.getmHashRecursosPrestaciones();
				
		        AlertDialog dialog = builder.create();
		        
				if(mListaPrestacionesAve.size() > 0)
				{
					// Services are laid out two per row, at indexes i and i + 1. With an odd
					// count, the i + 1 reads in the last row throw and are caught, leaving the
					// right cell without text or icon.
					for(int i = 0; i < mListaPrestacionesAve.size(); i = i + 2)
					{
						LinearLayout lnrFila = new LinearLayout(this);
						LinearLayout.LayoutParams layoutParamsFila = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
						lnrFila.setLayoutParams(layoutParamsFila);
						lnrFila.setOrientation(LinearLayout.HORIZONTAL);
						lnrFila.setGravity(Gravity.CENTER_VERTICAL);
						
						LinearLayout lnrCeldaPar = new LinearLayout(this);
						LinearLayout.LayoutParams layoutParamsCelda = new LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						lnrCeldaPar.setLayoutParams(layoutParamsCelda);
						lnrCeldaPar.setOrientation(LinearLayout.HORIZONTAL);
						lnrCeldaPar.setGravity(Gravity.CENTER_VERTICAL);
						
						LinearLayout lnrCeldaImpar = new LinearLayout(this);
						LinearLayout.LayoutParams layoutParamsCeldaImpar = new LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						lnrCeldaImpar.setLayoutParams(layoutParamsCeldaImpar);
						lnrCeldaImpar.setOrientation(LinearLayout.HORIZONTAL);
						lnrCeldaImpar.setGravity(Gravity.CENTER_VERTICAL);
						
						TextView txtPrestacionPar = new TextView(this);
						txtPrestacionPar.setText(mListaPrestacionesAve.get(i).getmDescPrestacion());
						txtPrestacionPar.setTextColor(Color.BLACK);
						txtPrestacionPar.setGravity(Gravity.LEFT);
						txtPrestacionPar.setPadding(4, 0, 0, 0);
						
						ImageView imgIconoPrestacionesPar = new ImageView(this);
						imgIconoPrestacionesPar.setImageResource(R.drawable.icono_blanco);
			        	
			        	//encontrar el recurso que coincida con el código de la prestación del servicio
			        	try
			        	{
			        		// The icon name is looked up by service code in the application's map
			        		// and then resolved to a drawable id by name; without an entry the
			        		// blank icon set above stays.
			        		if(hashRecursosPrestaciones.get(mListaPrestacionesAve.get(i).getmCodPrestacion()) != null)
			        		{
			        			String resourceNamePar = hashRecursosPrestaciones.get(mListaPrestacionesAve.get(i).getmCodPrestacion());
					    		int resourceIdPar = _context.getResources().getIdentifier(resourceNamePar, "drawable", _context.getPackageName());
					    		imgIconoPrestacionesPar.setImageResource(resourceIdPar);
			        		}
			        		else
			        		{
			        			Log.d("Recuperando recursos", "recurso par "+ mListaPrestacionesAve.get(i).getmCodPrestacion() + " no existe");
			        		}			        
			        	}
			        	catch(Exception e)
			        	{
			        		e.printStackTrace();
			        	}
			        	
			        	FrameLayout.LayoutParams parametrosContenedor = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			        	imgIconoPrestacionesPar.setLayoutParams(parametrosContenedor);
			        	parametrosContenedor.gravity = Gravity.CENTER;
						
			        	TextView txtPrestacionImpar = new TextView(this);
			        	
			        	try
			        	{
			        		txtPrestacionImpar.setText(mListaPrestacionesAve.get(i + 1).getmDescPrestacion());
							txtPrestacionImpar.setTextColor(Color.BLACK);
							txtPrestacionImpar.setGravity(Gravity.LEFT);
							txtPrestacionImpar.setPadding(4, 0, 0, 0);
			        	}
			        	catch(Exception e)
			        	{
			        		e.printStackTrace();
			        	}
			        	
						ImageView imgIconoPrestacionesImpar = new ImageView(this);
			        	
			        	FrameLayout.LayoutParams parametrosContenedorImpar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			        	imgIconoPrestacionesImpar.setLayoutParams(parametrosContenedorImpar);
			        	parametrosContenedorImpar.gravity = Gravity.CENTER;
			        	
			        	try
			        	{
			        		// The right-hand cell starts with the blank icon only when a second
			        		// service exists.
			        		if(mListaPrestacionesAve.get(i + 1).getmCodPrestacion() != null)
			        		{
			        			imgIconoPrestacionesImpar.setImageResource(R.drawable.icono_blanco);
			        		}
			        	}
			        	catch(Exception e)
			        	{
			        		e.printStackTrace();
			        	}
			        	
			        	//encontrar el recurso que coincida con el código de la prestación del servicio
			        	try
			        	{
			        		if(hashRecursosPrestaciones.get(mListaPrestacionesAve.get(i + 1).getmCodPrestacion()) != null)
			        		{
			        			String resourceNameImpar = hashRecursosPrestaciones.get(mListaPrestacionesAve.get(i + 1).getmCodPrestacion());
					    		int resourceIdImpar = _context.getResources().getIdentifier(resourceNameImpar, "drawable", _context.getPackageName());
					    		imgIconoPrestacionesImpar.setImageResource(resourceIdImpar);
			        		}
			        		else
			        		{
			        			Log.d("Recuperando recursos", "recurso impar "+ mListaPrestacionesAve.get(i + 1).getmCodPrestacion() + " no existe");
			        		}			        
			        	}
			        	catch(Exception e)
			        	{
			        		e.printStackTrace();
			        	}
						
			        	lnrCeldaPar.addView(imgIconoPrestacionesPar);
			        	lnrCeldaPar.addView(txtPrestacionPar);
			        	lnrCeldaImpar.addView(imgIconoPrestacionesImpar);
			        	lnrCeldaImpar.addView(txtPrestacionImpar);
			        	
			        	lnrFila.addView(lnrCeldaPar);
						lnrFila.addView(lnrCeldaImpar);
						
						lnrPadreTabla.addView(lnrFila);
					}
					
					layout.setPadding(8, 8, 8, 4);
			        dialog.setView(layout, 0, 0, 0, 0);
			        // A ColorDrawable with colour 0 is fully transparent, so only the inflated
			        // layout's own background shows.
			        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				}
				else
				{
					TextView textoError = new TextView(_context);
					textoError.setText(getString(R.string.msg_no_prestaciones));
					dialog.setView(textoError, 10, 10, 10, 10);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				}
				
				try
				{
					dialog.show();
					// The button hidden by the click listener is shown again once the dialog is
					// up.
					mImgPrestaciones.setVisibility(View.VISIBLE);
				}
				catch(Exception e)
				{
					Log.d("ItinerarioActivity", "Error intentando mostrar alert dialog");
					e.printStackTrace();
				}
				
			}
			else
			{
				ListaRecorridoTrenVirtualAve recorridoTrenVirtual = new ListaRecorridoTrenVirtualAve();
				ArrayList<RecorridoAve> listaRecorridos = new ArrayList<RecorridoAve>();
				ArrayList<RecorridoAve> recorridoParaPintar = new ArrayList<RecorridoAve>();
				recorridoTrenVirtual = (ListaRecorridoTrenVirtualAve) response;
				listaRecorridos = recorridoTrenVirtual.getmListaRecorrido();
				
				EstacionAve estacionOrigen;
				EstacionAve estacionDestino;
				
				// A virtual train means one change: the transfer count is set to 1, the link
				// station is looked up and flagged, and all rows are marked with the four-station
				// pass, which replaces mListaRecorridoFinal with the whole route.
				if(recorridoTrenVirtual.ismEsTrenVirtual())
				{
					((TextView)findViewById(R.id.txtNumTransbordos)).setText("1");
					
					try
					{
						TrenVirtualAve trenTransbordo = new TrenVirtualAve();
						trenTransbordo = recorridoTrenVirtual.getmTrenVirtual();
						
						mEstacionTransbordo = new EstacionAve();
						// The link station is looked up through getEstacionMDLD for both MDLD and
						// AVE requests.
						mEstacionTransbordo = _context.getEstacionMDLD(trenTransbordo.getmCodigoEstacionEnlace());
						
						mEstacionTransbordo.setIsTransbordo(true);
						
						//marcamos en el recorrido las estaciones de origen, transbordo y destino
						if(requestId == REQUEST_MDLD)
						{
							mListaRecorridoFinal = calcularRecorridoAve(listaRecorridos, _context.getEstacionMDLD(_horarioMDLD.getmCodOrigen()), mEstacionTransbordo, _context.getEstacionMDLD(_horarioMDLD.getmCodDestino()));
						}
						else if(requestId == REQUEST_AVE)
						{
							mListaRecorridoFinal = calcularRecorridoAve(listaRecorridos, _context.getEstacionMDLD(_horarioAve.getmCodOrigen()), mEstacionTransbordo, _context.getEstacionMDLD(_horarioAve.getmCodDestino()));
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					try
					{
						EstacionAve estacionOrigenMDLD = new EstacionAve();
						EstacionAve estacionDestinoMDLD = new EstacionAve();
						if(requestId == REQUEST_MDLD)
						{
							estacionOrigenMDLD = _context.getEstacionMDLD(_horarioMDLD.getmCodOrigen());
							estacionDestinoMDLD = _context.getEstacionMDLD(_horarioMDLD.getmCodDestino());
							
							// Direct trips add the trimmed, flagged slice to the list emptied by
							// the init method.
							mListaRecorridoFinal.addAll((calcularRecorridoAve(listaRecorridos, estacionOrigenMDLD, estacionDestinoMDLD)));
						}
						else if(requestId == REQUEST_AVE)
						{
							estacionOrigen = _context.getEstacionMDLD(_horarioAve.getmCodOrigen());
							estacionDestino = _context.getEstacionMDLD(_horarioAve.getmCodDestino());
							
							mListaRecorridoFinal.addAll((calcularRecorridoAve(listaRecorridos, estacionOrigen, estacionDestino)));
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
	    		}
				
				// Origin and destination are resolved again here because the branches above keep
				// them in local scope or inside a try block.
				estacionOrigen = new EstacionAve();
				estacionDestino = new EstacionAve();
				
				if(requestId == REQUEST_MDLD)
				{
					estacionOrigen = _context.getEstacionMDLD(_horarioMDLD.getmCodOrigen());
					estacionDestino = _context.getEstacionMDLD(_horarioMDLD.getmCodDestino());
				}
				else if(requestId == REQUEST_AVE)
				{
					estacionOrigen = _context.getEstacionMDLD(_horarioAve.getmCodOrigen());
					estacionDestino = _context.getEstacionMDLD(_horarioAve.getmCodDestino());
				}
				
				// De-duplication runs before both derived lists so that the map slice and the
				// compressed list see the same rows.
				UtilItinerarios.removeDuplicatesRecorridos(mListaRecorridoFinal);
				mListaRecorridoGoogleMaps = recortarRecorridoAve(mListaRecorridoFinal, estacionOrigen, estacionDestino);
				//lista sin estaciones intermedias, que se muestran al pulsar sobre el icono
				recorridoParaPintar = new ArrayList<RecorridoAve>();
				// The compressed list keeps only ends, transfers and boundary rows; the adapter
				// uses the hidden-stations flag to show that more stops lie between them.
				recorridoParaPintar = comprobarEstacionesIntermedias(mListaRecorridoFinal, estacionOrigen, estacionDestino);

				_adapterItinerarioMDLD = new ItinerarioAveAdapter(_context, R.layout.item_lista_itinerario_ave, recorridoParaPintar, estacionOrigen, estacionDestino);
				_lstItinerario.setAdapter(_adapterItinerarioMDLD);
				
				((TextView)findViewById(R.id.txtCalculoItinerario)).setVisibility(View.GONE);
				_progressItinerario.setVisibility(View.INVISIBLE);
				
				//guardamos las estaciones para el dibujo
				if(requestId == REQUEST_MDLD)
				{
					// Route rows are matched to station objects by code; codes missing from the
					// MDLD map are skipped, and the list is stored for the map screen opened with
					// "RED" = 2.
					HashMap<String, EstacionAve> hashMapEstacionesMDLD = new HashMap<String, EstacionAve>();
					hashMapEstacionesMDLD = _context.getmHashMapEstacionesMDLD();
					ArrayList<EstacionAve> listaEstacionesMDLDRecorrido = new ArrayList<EstacionAve>();
					EstacionAve estacion;
					
					for(RecorridoAve recorrido: mListaRecorridoGoogleMaps)
					{
						estacion = new EstacionAve();
						estacion = hashMapEstacionesMDLD.get(recorrido.getmCodEstacion());
						
						if(estacion != null)
						{
							listaEstacionesMDLDRecorrido.add(estacion);
						}
					}
					_context.set_listaEstacionesItinerarioMDLD(listaEstacionesMDLDRecorrido);
				}
				else if(requestId == REQUEST_AVE)
				{
					// Same as above with the AVE station map; the list is read by the map screen
					// opened with "RED" = 3.
					HashMap<String, EstacionAve> hashMapEstacionesAve = new HashMap<String, EstacionAve>();
					hashMapEstacionesAve = _context.getmHashMapEstacionesAve();
					ArrayList<EstacionAve> listaEstacionesAveRecorrido = new ArrayList<EstacionAve>();
					EstacionAve estacion;
					
					for(RecorridoAve recorrido: mListaRecorridoGoogleMaps)
					{
						estacion = new EstacionAve();
						estacion = hashMapEstacionesAve.get(recorrido.getmCodEstacion());
						
						if(estacion != null)
						{
							listaEstacionesAveRecorrido.add(estacion);
						}
					}
					_context.set_listaEstacionesItinerarioAve(listaEstacionesAveRecorrido);
				}
				
			}
		}
		else
		{
			((TextView)findViewById(R.id.txtCalculoItinerario)).setVisibility(View.GONE);
			// With no route data the progress is hidden and the error text shown; the list keeps
			// whatever adapter it had.
			_progressItinerario.setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.txtErrorRecorrido)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRequestAveError(int requestId, String errorMsg) 
	{
		// The services button was hidden when the request started; it is shown again here so the
		// user can retry.
		if(requestId == REQUEST_PRESTACIONES)
		{
			mImgPrestaciones.setVisibility(View.VISIBLE);
		}
		
		AlertDialog alertDialogError = new AlertDialog.Builder(this).create();
		alertDialogError.setTitle(_context.getResources().getString(R.string.error));
		alertDialogError.setMessage(errorMsg); 
		alertDialogError.setIcon(R.drawable.icon);

		try
		{
			// A failure to show the dialog is logged and ignored, so the error callback never
			// throws.
			alertDialogError.show();
		}
		catch(Exception e)
		{
			Log.d("ItinerarioActivity", "Error intentando mostrar alert dialog");
			e.printStackTrace();
		}
	}

	/**
	 * Exceptions of AVE requests produce no change on screen.
	 */
	@Override
	public void onRequestAveException(int requestId)
	{
	}
	
	/**
	 * Requests the train services for the current trip. The search date is formatted as
	 * year-month-day. The schedule and stations come from the MDLD schedule when the network
	 * preference is 2, and from the AVE search stations and schedule when it is 3. The button
	 * stays hidden until the response or the error callback shows it again.
	 */
	private View.OnClickListener mButtonPrestacionesClickListener = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)
		{
			
			Busqueda busqueda = _context.getBusqueda();
			
			SimpleDateFormat sdfFecha = new SimpleDateFormat("yyyy-MM-dd");
			
			//obtenemos fecha ave
			String strFechaAve 			= sdfFecha.format(busqueda.getFechaDate());
			
			HorarioAve horario 			= new HorarioAve();
			EstacionAve estacionOrigen 	= null;
        	EstacionAve estacionDestino = null;
			
			if(MisPreferencias.getTipoRed(_context) == 2)
			{
				horario			 = _horarioMDLD;
				
	        	estacionOrigen		= _context.getEstacionMDLD(horario.getmCodOrigen());
				estacionDestino		= _context.getEstacionMDLD(horario.getmCodDestino());
			}
			else if(MisPreferencias.getTipoRed(_context) == 3)
			{
				estacionOrigen		= busqueda.getEstacionOrigenAve();
				estacionDestino		= busqueda.getEstacionDestinoAve();
				horario				= _horarioAve;
			}
			
			mImgPrestaciones.setVisibility(View.INVISIBLE);
			
			// The request is built with the application context, not the activity, and with this
			// activity as listener; its answer arrives in onRequestAveResponse under
			// REQUEST_PRESTACIONES.
			RequestPrestacionAve requestPrestaciones 	 = 	new RequestPrestacionAve(_context.getApplicationContext(), REQUEST_PRESTACIONES, ItinerarioActivity.this, estacionOrigen.getmCodEstacion(), estacionDestino.getmCodEstacion(), strFechaAve, horario.getmCodTren());
			requestPrestaciones.execute("");
		}
	};
}
