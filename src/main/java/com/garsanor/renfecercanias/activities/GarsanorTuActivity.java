/*
 * Shows the contents of a transport card held by the Garsanor application object, as one of three
 * tabbed lists: card and ticket data, card holder data, or validation history. onCreate sets the
 * layout, sliding menu, application context and intent, and clears the three-slot tab state.
 * onStart and onNewIntent both run initContainer, which binds the views, fetches the Sim from the
 * application and, when its error code is zero, replays a click on the selected tab. onClick
 * records the chosen tab in listaStateButtons, recolours the buttons, sets the section title and
 * calls one crearLista method. Each of those builds a fresh DatoFila list and sets a new
 * GarsanorTuAdapter on the shared ListView.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.adapters.OperacionTarjetaAdapter;
import com.garsanor.renfecercanias.adapters.GarsanorTuAdapter;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.datamodel.renfetu.DatoFila;
import com.garsanor.renfecercanias.datamodel.renfetu.Sim;
import com.garsanor.renfecercanias.datamodel.renfetu.Tarjeta;
import com.garsanor.renfecercanias.datamodel.renfetu.Usuario;
import com.garsanor.renfecercanias.datamodel.renfetu.Validacion;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Proporciona informacion detallada del contenido de una tarjeta Garsanor & Tu
 * introducida en el teléfono.
 * 
 */
public class GarsanorTuActivity extends BaseActivity implements View.OnClickListener {

	static final int NFC = 1;
	static class Item {
		TextView _txtTitulo;
		TextView _txtDescripcion;
	}

	/**
	 * Number of tabs tracked in listaStateButtons: index 0 is the card tab, 1 the user tab and 2
	 * the validation history tab, in the same order onClick writes them.
	 */
	private final int MAX_SIZE_STATES = 3;
	private ImageButton mBtnDatosTarjeta;
	private ImageButton mBtnDatosUsuario;
	private ImageButton mBtnHistorialValidaciones;
	private ListView mListDatos;
	private TextView mTxtTituloSeccion;
	/**
	 * After any tab click exactly one slot is true; initContainer reads it to decide which tab to
	 * replay.
	 */
	private boolean[] listaStateButtons;
	/**
	 * Replaced on every initContainer call by whatever Sim the application holds at that moment.
	 */
	private Sim mTarjetaSim;
	private Garsanor _context;
	/**
	 * Replaced by a new adapter each time a list is built; the previous one is dropped.
	 */
	private GarsanorTuAdapter mAdapterDatos;
	private OperacionTarjetaAdapter mAdapterOperacionTarjeta;
	private Intent lastIntent;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_garsanor_tu);
		configureSlidingMenu(savedInstanceState);
		// The cast requires the application class to be Garsanor; any other application class throws
		// ClassCastException at startup.
		_context = (Garsanor) getApplicationContext();
		lastIntent = getIntent();
	
		// All three tabs start unselected; initContainer then marks the card tab before replaying
		// a click.
		listaStateButtons = new boolean[MAX_SIZE_STATES];
		
		for (int i=0; i<MAX_SIZE_STATES;i++ ){
			listaStateButtons[i] = false;
		}
	
	}

	/**
	 * Método que incializa todos los elementos del contenedor de la pantalla.
	 */
	private void initContainer() {

		// Views are looked up again on every onStart and onNewIntent, so these fields always refer
		// to the current layout.
		mBtnDatosTarjeta = (ImageButton) findViewById(R.id.btnTarjeta);
		mBtnDatosUsuario = (ImageButton) findViewById(R.id.btnUsuario);
		mBtnHistorialValidaciones = (ImageButton) findViewById(R.id.btnHistorialValidacion);
		mListDatos = (ListView) findViewById(R.id.lstDatosTarjeta);
		mTxtTituloSeccion = (TextView) findViewById(R.id.txtSeccion);

		((TextView) findViewById(R.id.barTitle))
				.setText(R.string.actionbar_itinerarios);
		((TextView) findViewById(R.id.barTitle)).setSelected(true);
		((ImageView) findViewById(R.id.imgNavigationBar))
				.setBackgroundResource(R.drawable.ic_menu_itinerarios);
		
		// Forces the card tab as selected on every initialisation, so the replay further down
		// opens the card data first.
		this.listaStateButtons[0] = true;	
		
		// Registering the activity as listener sends the three tab clicks to onClick, which tells
		// them apart by view id.
		mBtnDatosTarjeta.setOnClickListener(this);
		mBtnDatosUsuario.setOnClickListener(this);
		mBtnHistorialValidaciones.setOnClickListener(this);

		// The Sim is read here rather than in onCreate so that a card delivered through a new
		// intent is picked up by onNewIntent.
		mTarjetaSim = _context.getDatosSIM();

		// A nonzero error code is only logged; no tab is replayed, and the buttons and list keep
		// whatever state they had before.
		if (mTarjetaSim.numErr != 0) {
			Log.d("ERROR", "error " + mTarjetaSim.numErr);
		} else {
			//Mostrar datos de usuario si los hay.
			try{
				// If getmDatosTarjeta() returns null, the exception is caught here and the user
				// button is hidden.
				if(mTarjetaSim.getmDatosTarjeta().ismPoseeDatosUsuario()){
					// The user tab is offered only when the card reports holder data; otherwise it
					// is removed from the layout with GONE.
					mBtnDatosUsuario.setVisibility(View.VISIBLE);
				}else{
					mBtnDatosUsuario.setVisibility(View.GONE);
				}
			}catch(Exception e){
				e.printStackTrace();
				mBtnDatosUsuario.setVisibility(View.GONE);
			}
			// Because slot 0 was set just above, this chain replays a click on the card button,
			// which fills the list.
			if(this.listaStateButtons[0]){
				onClick(mBtnDatosTarjeta);
			}else if(this.listaStateButtons[1]){
				onClick(mBtnDatosUsuario);
			}else if(this.listaStateButtons[2]){
				onClick(mBtnHistorialValidaciones);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		doOnStart();

	}
	/**
	 * Shared by onStart and onNewIntent so both rebuild the screen the same way.
	 */
	private void doOnStart(){
		
		initContainer();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * The base class sees every click first; the id checks below handle only the three tab
	 * buttons, and any other id leaves this screen's state alone.
	 */
	@Override
	public void onClick(final View view) {
		super.onClick(view);
		if(view.getId()==R.id.btnTarjeta){
			
			// Only the clicked tab's slot is left true so initContainer can replay it.
			listaStateButtons[0] = true;
			listaStateButtons[1] = false;
			listaStateButtons[2] = false;
			
			// The selected button gets the grey background and the other two the purple one; the
			// user and history branches below swap these the same way.
			mBtnDatosTarjeta.setBackgroundResource(R.drawable.boton_gris_rytu);
			mBtnDatosUsuario.setBackgroundResource(R.drawable.boton_purple_rytu);
			mBtnHistorialValidaciones.setBackgroundResource(R.drawable.boton_purple_rytu);
			
			mTxtTituloSeccion.setText(getResources().getString(
					R.string.titulo_tarjeta));
			// With no card data the list is not rebuilt and keeps its previous adapter; any
			// exception while building is printed and also leaves the list as it was.
			try {
				// Mostrar datos tarjeta rellenar lista.
				if(mTarjetaSim.getmDatosTarjeta() != null){
					crearListaDatosTarjeta();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(view.getId()==R.id.btnUsuario){
			
			// The user tab is only reachable when initContainer made its button visible.
			listaStateButtons[0] = false;
			listaStateButtons[1] = true;
			listaStateButtons[2] = false;
			
			mBtnDatosTarjeta.setBackgroundResource(R.drawable.boton_purple_rytu);
			mBtnDatosUsuario.setBackgroundResource(R.drawable.boton_gris_rytu);
			mBtnHistorialValidaciones.setBackgroundResource(R.drawable.boton_purple_rytu);
			
			mTxtTituloSeccion.setText(getResources().getString(
					R.string.titulo_usuario));
			try{
				// If there is no card data, the exception is caught and the list is hidden.
				if(mTarjetaSim.getmDatosTarjeta().getmUsuario() != null){
					crearListaDatosUsuario();
				}
			}catch (Exception e) {
				e.printStackTrace();
				mListDatos.setVisibility(View.GONE);
			}
		}
		else if (view.getId()==R.id.btnHistorialValidacion){	
			
			listaStateButtons[0] = false;
			listaStateButtons[1] = false;
			listaStateButtons[2] = true;
			
			mBtnDatosTarjeta.setBackgroundResource(R.drawable.boton_purple_rytu);
			mBtnDatosUsuario.setBackgroundResource(R.drawable.boton_purple_rytu);
			mBtnHistorialValidaciones.setBackgroundResource(R.drawable.boton_gris_rytu);
			
			mTxtTituloSeccion.setText(getResources().getString(
					R.string.titulo_operaciones));
			// A null history hides the list instead of keeping the previous tab's rows; an empty
			// history is hidden inside crearListaDatosHistorialValidaciones.
			try{
				if(mTarjetaSim.getmDatosTarjeta().getmHistoricoValidaciones() != null){
					crearListaDatosHistorialValidaciones();
				}else{
					mListDatos.setVisibility(View.GONE);
				}
			}catch (Exception e) {
				e.printStackTrace();
				mListDatos.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Reuses the running activity: the new intent is stored, the main content is brought back with
	 * showContent(false), and the same rebuild as onStart runs.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		lastIntent = intent;
		slide.showContent(false);
		doOnStart();

	}

	/**
	 * Método que formatea la lista de datos del usuario 
	 */
	public void crearListaDatosUsuario() {

		Usuario datosUsuario;
		ArrayList<DatoFila> mListaDatosUsuario;

		// Callers must make sure the card data and its user are non-null; onClick checks
		// getmUsuario before calling, and a null here would throw.
		datosUsuario = mTarjetaSim.getmDatosTarjeta().getmUsuario();
		mListaDatosUsuario = new ArrayList<DatoFila>();
		
		// Each field is optional and is skipped when null. Only the first row uses the
		// three-argument DatoFila, with the group name Usuario ahead of label and value; later
		// rows carry label and value only.
		if (datosUsuario.getmNombreApellidos() != null) {
			DatoFila nombreYApellidos = new DatoFila("Usuario",
					"Nombre y Apellidos",
					String.valueOf(datosUsuario.getmNombreApellidos()));
			mListaDatosUsuario.add(nombreYApellidos);
		}
		if (datosUsuario.getmTipoDocumento() != null) {
			DatoFila tipoIdentificacion = new DatoFila("Tipo Documento",
					datosUsuario.getmTipoDocumento());
			mListaDatosUsuario.add(tipoIdentificacion);
		}
		if (datosUsuario.getmGenero() != null) {
			DatoFila genero = new DatoFila("Género", datosUsuario.getmGenero());
			mListaDatosUsuario.add(genero);
		}
		if (datosUsuario.getmFechaNacimiento() != null) {
			DatoFila fechaNacimiento = new DatoFila("Fecha de Nacimiento", datosUsuario.getmFechaNacimiento());
			mListaDatosUsuario.add(fechaNacimiento);
		}
		if (datosUsuario.getmIdioma() != null) {
			DatoFila idioma = new DatoFila("Idioma", String.valueOf(datosUsuario.getmIdioma()));
			mListaDatosUsuario.add(idioma);
		}
		
		// A new adapter replaces the old list, and the list is made visible again because earlier
		// error paths may have set it to GONE.
		mAdapterDatos = new GarsanorTuAdapter(_context, R.layout.item_lista_datos_tarjeta, mListaDatosUsuario);
		mListDatos.setAdapter(mAdapterDatos);
		mListDatos.setVisibility(View.VISIBLE);
		
		
	}
	
	/**
	 * Método que formatea la lista de datos de la tarjeta 
	 */
	public void crearListaDatosTarjeta() {

		Tarjeta datosTarjeta;
		ArrayList<DatoFila> mListaDatosTarjeta;

		// Called only after onClick checked that the card data is non-null.
		datosTarjeta = mTarjetaSim.getmDatosTarjeta();
		mListaDatosTarjeta = new ArrayList<DatoFila>();
		
		// The test only rejects an empty string; a null value passes and String.valueOf turns it
		// into the text null. Version, nucleo and zonal interpretation are the only rows that also
		// check for null.
		if (!"".equals(datosTarjeta.getmTipoTarjeta())) {
			DatoFila tipoTarjeta = new DatoFila("Tarjeta","Tipo de Tarjeta",
					String.valueOf(datosTarjeta.getmTipoTarjeta()));
			mListaDatosTarjeta.add(tipoTarjeta);
		}			
		if (!"".equals(datosTarjeta.getmVersion()) && datosTarjeta.getmVersion() !=null ) {
			DatoFila versionTarjeta = new DatoFila("Versión",
					String.valueOf(datosTarjeta.getmVersion()));
			mListaDatosTarjeta.add(versionTarjeta);
		}
		if (!"".equals(datosTarjeta.getmActiva())) {
			DatoFila esActiva = new DatoFila("Activa",
					String.valueOf(datosTarjeta.getmActiva()));
			mListaDatosTarjeta.add(esActiva);
		}
		if (!"".equals(datosTarjeta.getmFechaInicio())) {
			DatoFila fechaInicio = new DatoFila("Fecha Inicio",
					String.valueOf(datosTarjeta.getmFechaInicio()));
			mListaDatosTarjeta.add(fechaInicio);
		}
		if (!"".equals(datosTarjeta.getmFechaCaducidad())) {
			DatoFila fechaCaducidad = new DatoFila("Fecha Caducidad",
					String.valueOf(datosTarjeta.getmFechaCaducidad()));
			mListaDatosTarjeta.add(fechaCaducidad);
		}
		if (!"".equals(datosTarjeta.getmNucleo()) && datosTarjeta.getmNucleo() !=null ) {
			DatoFila nucleo = new DatoFila("Núcleo",
					String.valueOf(datosTarjeta.getmNucleo()));
			mListaDatosTarjeta.add(nucleo);
		}
		if (!"".equals(datosTarjeta.getmCodigoViajero())) {
			DatoFila codigoViajero = new DatoFila("Código Viajero",
					String.valueOf(datosTarjeta.getmCodigoViajero()));
			mListaDatosTarjeta.add(codigoViajero);
		}			
		
		// With no ticket, every title, balance and other-nucleus row is skipped and the list shows
		// only the card rows above.
		if(datosTarjeta.getmTitulo()!=null){
			if (!"".equals(datosTarjeta.getmTitulo().getmDescripcionTitulo())) {
				DatoFila descripcionTitulo = new DatoFila("Datos del Título","Título",
						String.valueOf(datosTarjeta.getmTitulo().getmDescripcionTitulo()));
				mListaDatosTarjeta.add(descripcionTitulo);
			}
			if (!"".equals(datosTarjeta.getmTitulo().getmInterpretacionZonal())
					&& datosTarjeta.getmTitulo().getmInterpretacionZonal() != null) {
				DatoFila interpretacionZonal = new DatoFila("Interpretacion Zonal",
						String.valueOf(datosTarjeta.getmTitulo().getmInterpretacionZonal()));
				mListaDatosTarjeta.add(interpretacionZonal);
			}
			if (!"".equals(datosTarjeta.getmTitulo().getmZona1())) {
				DatoFila zona1 = new DatoFila("Zona 1",
						String.valueOf(datosTarjeta.getmTitulo().getmZona1()));
				mListaDatosTarjeta.add(zona1);
			}
			if (!"".equals(datosTarjeta.getmTitulo().getmZona2())) {
				DatoFila zona2 = new DatoFila("Zona 2", String.valueOf(datosTarjeta.getmTitulo().getmZona2()));
				mListaDatosTarjeta.add(zona2);
			}
			if (!"".equals(datosTarjeta.getmTitulo().getmEstado())) {
				DatoFila estado = new DatoFila("Estado", String.valueOf(datosTarjeta.getmTitulo().getmEstado()));
				mListaDatosTarjeta.add(estado);
			}
			// This row appears only when the flag is true, so its value always reads true.
			if (datosTarjeta.getmTitulo().ismTituloAmpliado()) {
				DatoFila tituloAmpliado = new DatoFila("Bit Titulo Ampliado",
						String.valueOf(datosTarjeta.getmTitulo().ismTituloAmpliado()));
				mListaDatosTarjeta.add(tituloAmpliado);
			}
			// The three-argument form starts a new group, Título Principal, for the main ticket's
			// validity dates, load date and price.
			if (!"".equals(datosTarjeta.getmTitulo().getmFechaDesde())) {
				DatoFila principalFechaDesde = new DatoFila("Título Principal","Fecha Desde",
						String.valueOf(datosTarjeta.getmTitulo().getmFechaDesde()));
				mListaDatosTarjeta.add(principalFechaDesde);
			}
			if (!"".equals(datosTarjeta.getmTitulo().getmFechaHasta())) {
				DatoFila principalFechaHasta = new DatoFila("Fecha Hasta",
						String.valueOf(datosTarjeta.getmTitulo().getmFechaHasta()));
				mListaDatosTarjeta.add(principalFechaHasta);
			}
			if (!"".equals(datosTarjeta.getmTitulo().getmFechaCargaTitulo())) {
				DatoFila fechaCargaTitulo = new DatoFila("Fecha Carga Título",
						String.valueOf(datosTarjeta.getmTitulo().getmFechaCargaTitulo()));
				mListaDatosTarjeta.add(fechaCargaTitulo);
			}
			// Only the main ticket price gets a euro sign appended, for example 10.50 becomes
			// 10.50 €; the other prices are shown as returned.
			if (!"".equals(datosTarjeta.getmTitulo().getmPrecio())) {
				DatoFila precio = new DatoFila("Precio",
						String.valueOf(datosTarjeta.getmTitulo().getmPrecio())+" €");
				mListaDatosTarjeta.add(precio);
			}
			if (!"".equals(datosTarjeta.getmTitulo().getmFechaDesdeTituloAmpliado())) {
				DatoFila fechaDesde = new DatoFila("Título Ampliado","Fecha Desde",
						String.valueOf(datosTarjeta.getmTitulo().getmFechaDesdeTituloAmpliado()));
				mListaDatosTarjeta.add(fechaDesde);
			}
			if (!"".equals(datosTarjeta.getmTitulo().getmFechaHastaTituloAmpliado())) {
				DatoFila fechaHasta = new DatoFila("Fecha Hasta",
						String.valueOf(datosTarjeta.getmTitulo().getmFechaHastaTituloAmpliado()));
				mListaDatosTarjeta.add(fechaHasta);
			}
			if (!"".equals(datosTarjeta.getmTitulo().getmFechaCargaAmpliacionTitulo())) {
				DatoFila fechaCargaAmpliacion = new DatoFila("Fecha Carga",
						String.valueOf(datosTarjeta.getmTitulo().getmFechaCargaAmpliacionTitulo()));
				mListaDatosTarjeta.add(fechaCargaAmpliacion);
			}
			if (!"".equals(datosTarjeta.getmTitulo().getmPrecioAmpliacion())) {
				DatoFila precioAmpliacion = new DatoFila("Precio Ampliación",
						String.valueOf(datosTarjeta.getmTitulo().getmPrecioAmpliacion()));
				mListaDatosTarjeta.add(precioAmpliacion);
			}
			// Balance rows are shown only for tickets flagged as balance tickets, even when the
			// balance strings are non-empty.
			if (datosTarjeta.getmTitulo().ismTituloSaldo()) {
				if (!"".equals(datosTarjeta.getmTitulo().getmSaldoActual())) {
					DatoFila saldoActual = new DatoFila("Saldo Actual",
							String.valueOf(datosTarjeta.getmTitulo().getmSaldoActual()));
					mListaDatosTarjeta.add(saldoActual);
				}
				if (!"".equals(datosTarjeta.getmTitulo().getmSaldoFuturo())) {
					DatoFila saldoFuturo = new DatoFila("Saldo Futuro",
							String.valueOf(datosTarjeta.getmTitulo().getmSaldoFuturo()));
					mListaDatosTarjeta.add(saldoFuturo);
				}
			}
			if(datosTarjeta.getmTitulo().ismPoseeSaldoDiario()){
					// A value of -1 means there is no daily count, so the row is left out; 0 still
					// produces a row.
					if (datosTarjeta.getmTitulo().getmViajesPendientesDia() != -1) {
						DatoFila limite = new DatoFila("Límite Diario", "Límite",
								String.valueOf(datosTarjeta.getmTitulo().getmViajesPendientesDia()));
						mListaDatosTarjeta.add(limite);
					}
			}
			// Any value other than exactly ACTIVA, null included, adds a second start-date row
			// that uses the same getmFechaInicio value as the card row above.
			if (!"ACTIVA".equals(datosTarjeta.getmTarjetaActiva())){
				DatoFila fechaInicio = new DatoFila("Fecha de inicio",
						String.valueOf(datosTarjeta.getmFechaInicio()));
				mListaDatosTarjeta.add(fechaInicio);
			}
			
			// The second ticket's rows follow the same empty-string, balance-flag and -1 rules as
			// the main ticket's.
			if (datosTarjeta.getmTitulo().ismPoseeTituloOtroNucleo()) {
								
				if (!"".equals(datosTarjeta.getmTitulo().getmNucleoOtroTitulo())) {
					DatoFila nucleo = new DatoFila("Núcleo",
							String.valueOf(datosTarjeta.getmTitulo().getmNucleoOtroTitulo()));
					mListaDatosTarjeta.add(nucleo);
				}
				if (!"".equals(datosTarjeta.getmTitulo().getmDescripcionOtroTitulo())) {
					DatoFila descripcionOtroTitulo = new DatoFila("Título",
							String.valueOf(datosTarjeta.getmTitulo().getmDescripcionOtroTitulo()));
					mListaDatosTarjeta.add(descripcionOtroTitulo);
				}
				if (!"".equals(datosTarjeta.getmTitulo()
						.getmInterpretacionZonalOtroTitulo())) {
					DatoFila interpretacionZonalOtroTitulo = new DatoFila("Interpretacion Zonal",
							String.valueOf(datosTarjeta.getmTitulo().getmInterpretacionZonalOtroTitulo()));
					mListaDatosTarjeta.add(interpretacionZonalOtroTitulo);
				}
				if (!"".equals(datosTarjeta.getmTitulo().getmFechaDesdeOtroTitulo())) {
					DatoFila fechaDesdeOtroTitulo = new DatoFila("Fecha Desde",
							String.valueOf(datosTarjeta.getmTitulo().getmFechaDesdeOtroTitulo()));
					mListaDatosTarjeta.add(fechaDesdeOtroTitulo);
				}
				if (!"".equals(datosTarjeta.getmTitulo().getmFechaHastaOtroTitulo())) {
					DatoFila fechaHastaOtroTitulo = new DatoFila("Fecha Hasta",
							String.valueOf(datosTarjeta.getmTitulo().getmFechaHastaOtroTitulo()));
					mListaDatosTarjeta.add(fechaHastaOtroTitulo);
				}
				if (!"".equals(datosTarjeta.getmTitulo().getmPrecioOtroTitulo())) {
					DatoFila precioOtroTitulo = new DatoFila("Precio",
							String.valueOf(datosTarjeta.getmTitulo().getmPrecioOtroTitulo()));
					mListaDatosTarjeta.add(precioOtroTitulo);
				}
				if (!"".equals(datosTarjeta.getmTitulo()
						.getmFechaCargaTituloOtroTitulo())) {
					DatoFila fechaCargaOtroTitulo = new DatoFila("Fecha Carga",
							String.valueOf(datosTarjeta.getmTitulo().getmFechaCargaTituloOtroTitulo()));
					mListaDatosTarjeta.add(fechaCargaOtroTitulo);
				}
				if (!"".equals(datosTarjeta
						.getmTitulo().getmFechaDesdeTituloAmpliadoOtroTitulo())) {
					DatoFila fechaDesdeTituloOtroTitulo = new DatoFila("Fecha Desde Título",
							String.valueOf(datosTarjeta.getmTitulo().getmFechaDesdeTituloAmpliadoOtroTitulo()));
					mListaDatosTarjeta.add(fechaDesdeTituloOtroTitulo);
				}
				if (!"".equals(datosTarjeta
						.getmTitulo().getmFechaHastaTituloAmpliadoOtroTitulo())) {
					DatoFila fechaHastaTituloOtroTitulo = new DatoFila("Fecha Hasta Título",
							String.valueOf(datosTarjeta.getmTitulo().getmFechaHastaTituloAmpliadoOtroTitulo()));
					mListaDatosTarjeta.add(fechaHastaTituloOtroTitulo);
				}
				if (!"".equals(datosTarjeta.getmTitulo().getmPrecioAmpliacionOtroTitulo())) {
					DatoFila precioAmnpliacionOtroTitulo = new DatoFila("Precio",
							String.valueOf(datosTarjeta.getmTitulo().getmPrecioAmpliacionOtroTitulo()));
					mListaDatosTarjeta.add(precioAmnpliacionOtroTitulo);
				}
				if (!"".equals(datosTarjeta
						.getmTitulo().getmFechaCargaAmpliacionOtroTitulo())) {
					DatoFila cargaAmpliacionOtroTitulo = new DatoFila("Fecha Carga",
							String.valueOf(datosTarjeta.getmTitulo().getmFechaCargaAmpliacionOtroTitulo()));
					mListaDatosTarjeta.add(cargaAmpliacionOtroTitulo);
				}
				if (datosTarjeta.getmTitulo().ismTieneSaldoOtroTitulo()) {
					if (!"".equals(datosTarjeta
							.getmTitulo().getmTituloSaldoActualOtroTitulo())) {
						DatoFila saldoActualOtroTitulo = new DatoFila("Saldo Actual",
								String.valueOf(datosTarjeta.getmTitulo().getmTituloSaldoActualOtroTitulo()));
						mListaDatosTarjeta.add(saldoActualOtroTitulo);
					}
					if (!"".equals(datosTarjeta
							.getmTitulo().getmTituloSaldoFuturoOtroTitulo())) {
						DatoFila saldoFuturoOtroTitulo = new DatoFila("Saldo Futuro",
								String.valueOf(datosTarjeta.getmTitulo().getmTituloSaldoFuturoOtroTitulo()));
						mListaDatosTarjeta.add(saldoFuturoOtroTitulo);
					}
				}
				if(datosTarjeta.getmTitulo().ismPoseeSaldoDiarioOtroTitulo()){
					if((datosTarjeta
							.getmTitulo().getmViajesPendientesDiaOtroTitulo())!=-1){
						DatoFila limiteOtroTitulo = new DatoFila("Límite",
								String.valueOf(datosTarjeta.getmTitulo().getmViajesPendientesDiaOtroTitulo()));
						mListaDatosTarjeta.add(limiteOtroTitulo);
					}
				}
			}
		}
		// The adapter is set and the list shown even if no rows passed the checks, which gives an
		// empty visible list.
		mAdapterDatos = new GarsanorTuAdapter(_context,R.layout.item_lista_datos_tarjeta, mListaDatosTarjeta);
		mListDatos.setAdapter(mAdapterDatos);
		mListDatos.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Método que formatea la lista de historial de Validaciones de la  tarjeta 
	 */
	public void crearListaDatosHistorialValidaciones() {
		
		// The history is read again from the Sim here, so a caller does not need to pass it in.
		if (mTarjetaSim.getmDatosTarjeta().getmHistoricoValidaciones() != null) {
			// An empty history hides the list and sets no adapter.
			if (mTarjetaSim.getmDatosTarjeta().getmHistoricoValidaciones().size() > 0) {

				ArrayList<Validacion> datosOperaciones;
				ArrayList<DatoFila> mListaDatosOperacion;

				datosOperaciones = mTarjetaSim.getmDatosTarjeta() .getmHistoricoValidaciones();
				mListaDatosOperacion = new ArrayList<DatoFila>();
				// Each validation becomes a block of rows. Its Núcleo row always uses the
				// three-argument form under the Histórico heading, even with a blank value, so
				// each validation starts its own group.
				for (Validacion nextValidacion : datosOperaciones) {
					if (!"".equals(nextValidacion.getmNucleo())) {
						DatoFila nucleoOperacion = new DatoFila("Histórico",
								"Núcleo", String.valueOf(nextValidacion.getmNucleo()));
						mListaDatosOperacion.add(nucleoOperacion);
					}else{
						DatoFila nucleoOperacion = new DatoFila("Histórico",
								"Núcleo", "");
						mListaDatosOperacion.add(nucleoOperacion);
					}
					if (!"".equals(nextValidacion.getmFechaHora())) {
						DatoFila fechaHoraOperacion = new DatoFila("Fecha Hora",
								String.valueOf(nextValidacion.getmFechaHora()));
						mListaDatosOperacion.add(fechaHoraOperacion);
					}
					if (!"".equals(nextValidacion.getmTipo())) {
						DatoFila tipoOperacion = new DatoFila("Tipo",
								String.valueOf(nextValidacion.getmTipo()));
						mListaDatosOperacion.add(tipoOperacion);
					}
					if (!"".equals(nextValidacion.getmTitulo())) {
						DatoFila tituloOperacion = new DatoFila("Título",
								String.valueOf(nextValidacion.getmTitulo()));
						mListaDatosOperacion.add(tituloOperacion);
					}
					if (!"".equals(nextValidacion.getmEstacion())) {
						String nombreEstacion = "";
						// Busca la descripción de la estación por su código
						if(nextValidacion.getmEstacion() != "0"){
							// The station name comes from a linear scan of the application's
							// station list, matching codes without regard to case.
							Estacion _mEstacionEncurso;
							ArrayList<Estacion> _mListaEsta = new ArrayList<Estacion>();	
							_mListaEsta = _context.getListaEstaciones();
											
												// The first matching code wins. For a station code
												// 123 whose description is Centro, the value is
												// Centro (123); with no match, the row shows an
												// empty name.
												for(Iterator<Estacion> iteratorA = _mListaEsta.iterator();iteratorA.hasNext();){
													_mEstacionEncurso=iteratorA.next();
													if(_mEstacionEncurso.get_codigo().equalsIgnoreCase(nextValidacion.getmEstacion())){
														nombreEstacion=_mEstacionEncurso.get_descripcion()+" ("+nextValidacion.getmEstacion()+")";
														break;
													}
												}
						}
						DatoFila estacionOperacion = new DatoFila("Estación",
								String.valueOf(nombreEstacion));
						mListaDatosOperacion.add(estacionOperacion);
						
					}
					// -1 marks a missing count for both users and trips deducted; those rows are
					// then left out.
					if (nextValidacion.getmUsuarios() != -1) {
						DatoFila usuariosOperacion = new DatoFila("Usuarios",
								String.valueOf(nextValidacion.getmUsuarios()));
						mListaDatosOperacion.add(usuariosOperacion);
					}
					if (nextValidacion.getmViajesDescontados() != -1) {
						DatoFila viajesDescontadosOperaciones = new DatoFila("Viajes Descontados",
								String.valueOf(nextValidacion.getmViajesDescontados()));
						mListaDatosOperacion.add(viajesDescontadosOperaciones);
					}
				}

				// The adapter is replaced only when there is at least one validation; the empty
				// case is handled by the else branch below.
				mAdapterDatos = new GarsanorTuAdapter(_context,
						R.layout.item_lista_datos_tarjeta,mListaDatosOperacion);
				mListDatos.setAdapter(mAdapterDatos);
				mListDatos.setVisibility(View.VISIBLE);
			} else {
				// Hiding the list here stops the previous tab's rows from staying on screen under
				// the history title.
				mListDatos.setVisibility(View.GONE);
			}
		}
	}

}
