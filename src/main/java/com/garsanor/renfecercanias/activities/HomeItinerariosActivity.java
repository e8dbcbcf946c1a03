/*
 * Provides the itinerary search form. Origin, destination and date/time live in the Busqueda held
 * by the Garsanor application object, and the text views only mirror them. Tapping a station field
 * opens BuscarEstacionActivity, which leaves its choice in the shared search; onActivityResult
 * then refreshes the matching field and empties the other side if both hold the same station. The
 * date text is refreshed in onStart and after a picker returns OK, and it is reset to now after a
 * stop, through the _itinerariosGoesHome flag. The search button validates the form and opens
 * ItinerariosHorarioActivity when a connection exists.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeItinerariosActivity extends BaseActivity {
	
	private Button _btnBuscar;
	private TextView _txtOrigen, _txtDestino, _txtFechaYHora;
	/**
	 * Sent as the horaDestinoItinerario extra; it is assigned only in initContainer, to "24".
	 */
	private String _horaDestino;
	/**
	 * Comes from the launching intent's "origen" extra, true when the caller has just chosen the
	 * origin; it stays null without extras, and the checks below then treat it as false.
	 */
	private Boolean _origen;
	/**
	 * The application object shared by the screens; it holds the search and the station list.
	 */
	private Garsanor _context;
	
	public void onCreate(Bundle savedInput) {
		super.onCreate(savedInput);
		setContentView(R.layout.layout_home_itinerarios);
		configureSlidingMenu(savedInput);
		
                _context = (Garsanor)this.getApplicationContext();
                _context.getDataBaseFavoritos().getFavoritos();
                // initContainer must run before the date branches below, because it looks up
                // _txtFechaYHora.
                initContainer();
		// When a date and its text are already stored, calcularFechaActual keeps a stored date
		// that is later than now and only advances one that has passed.
		if (_context.getBusqueda().getFechaDate() != null && _context.getBusqueda().getTxtFecha() != null && !_context.getBusqueda().getTxtFecha().equalsIgnoreCase("")){ 
			calcularFechaActual();	
        	this._txtFechaYHora.setText(_context.getBusqueda().getTxtFecha());

		}else if (_context.getBusqueda() != null 
				&& _context.getBusqueda() != new Busqueda()
				&& (_context.getBusqueda().getEstacionDestino() != null 
				&& _context.getBusqueda().getEstacionDestino() != new Estacion()
				|| _context.getBusqueda().getEstacionOrigen() != null 
				&& _context.getBusqueda().getEstacionOrigen() != new Estacion())) {
	        	calcularFechaActual();	
	        	this._txtFechaYHora.setText(_context.getBusqueda().getTxtFecha());
		}else {
			// Otherwise the search is replaced by an empty Busqueda whose date becomes the current
			// time.
			_context.setBusqueda(new Busqueda());
        	calcularFechaActual();	
        	this._txtFechaYHora.setText(_context.getBusqueda().getTxtFecha());
		}
	}
	
	private void initContainer() {
		if (getIntent().getExtras() != null) this._origen = getIntent().getExtras().getBoolean("origen");
		
		this._txtOrigen = (TextView) findViewById(R.id.txtOrigen);
		this._txtDestino = (TextView) findViewById(R.id.txtDestino);
		this._txtFechaYHora = (TextView) findViewById(R.id.txtFechaYHora);
		this._btnBuscar = (Button) findViewById(R.id.btnBuscar);
		((TextView)findViewById(R.id.barTitle)).setText(R.string.actionbar_itinerarios);
		((TextView)findViewById(R.id.barTitle)).setSelected(true);
		((ImageView)findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_itinerarios);
		this._horaDestino = "24";
		
		Estacion est = new Estacion();
		
		// The descriptions of both stations are read, so the search must already hold origin and
		// destination objects. The cases are only origin set, only destination set, both in the
		// same codigoNucleo, or both in different ones.
		if (_context.getBusqueda().getEstacionOrigen().get_descripcion() != null
				&& _context.getBusqueda().getEstacionDestino().get_descripcion() == null ){

			_txtOrigen.setText(_context.getBusqueda().getEstacionOrigen().get_descripcion());
			
		}else if (_context.getBusqueda().getEstacionDestino().get_descripcion() != null
				&& _context.getBusqueda().getEstacionOrigen().get_descripcion() == null ){

			_txtDestino.setText(_context.getBusqueda().getEstacionDestino().get_descripcion());
			
		}
		
		else if (_context.getBusqueda().getEstacionOrigen().get_descripcion() != null
		&& _context.getBusqueda().getEstacionDestino().get_descripcion() != null
		&& _context.getBusqueda().getEstacionOrigen().get_codigoNucleo().equalsIgnoreCase(_context.getBusqueda().getEstacionDestino().get_codigoNucleo())){
			
			_txtOrigen.setText(_context.getBusqueda().getEstacionOrigen().get_descripcion());
			_txtDestino.setText(_context.getBusqueda().getEstacionDestino().get_descripcion());
		
		}else if (_context.getBusqueda().getEstacionOrigen().get_descripcion() != null
		&& _context.getBusqueda().getEstacionDestino().get_descripcion() != null
		&& ! _context.getBusqueda().getEstacionOrigen().get_codigoNucleo().equalsIgnoreCase(_context.getBusqueda().getEstacionDestino().get_codigoNucleo())){

			// Stations from different codigoNucleo values are not kept together. The side just
			// chosen (origin when _origen is true) stays, and the other is reset to an empty
			// Estacion with its field cleared.
			if(_origen != null && _origen){
				_context.getBusqueda().setEstacionDestino(est);
				_txtOrigen.setText(_context.getBusqueda().getEstacionOrigen().get_descripcion());
				_txtDestino.setText("");
			}else{
				_context.getBusqueda().setEstacionOrigen(est);
				_txtDestino.setText(_context.getBusqueda().getEstacionDestino().get_descripcion());
				_txtOrigen.setText("");
			}
				
		}
		
		// The same station on both sides is matched by description and code, ignoring case; the
		// side not just chosen is emptied, so with _origen true the destination is reset.
		if (_context.getBusqueda() != null 
				&& _context.getBusqueda() != new Busqueda()
				&& _context.getBusqueda().getEstacionOrigen() != null
				&& _context.getBusqueda().getEstacionOrigen() != new Estacion()
				&& _context.getBusqueda().getEstacionDestino() != null 
				&& _context.getBusqueda().getEstacionDestino() != new Estacion()
				&& _context.getBusqueda().getEstacionOrigen().get_descripcion() != null
				&& _context.getBusqueda().getEstacionDestino().get_descripcion() != null
				&& _context.getBusqueda().getEstacionOrigen().get_descripcion().equalsIgnoreCase(_context.getBusqueda().getEstacionDestino().get_descripcion())
				&& _context.getBusqueda().getEstacionOrigen().get_codigo().equalsIgnoreCase(_context.getBusqueda().getEstacionDestino().get_codigo())) {
			
			if (_origen != null && _origen)
        		{
				_context.getBusqueda().setEstacionDestino(new Estacion());
				_txtDestino.setText("");
        		}
        		else
        		{
        			_context.getBusqueda().setEstacionOrigen(new Estacion());
        			_txtOrigen.setText("");
        		}
		}
		
		((ImageButton)findViewById(R.id.btnSwapEstaciones)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After otroSentido changes the search, both fields are reread from it.
				_context.getBusqueda().otroSentido();
				_txtOrigen.setText(_context.getBusqueda().getEstacionOrigen().get_descripcion());
				_txtDestino.setText(_context.getBusqueda().getEstacionDestino().get_descripcion());
			}
		});
		this._txtOrigen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Estacion estacionDestino = _context.getBusqueda().getEstacionDestino();
			// The picker opens only once the station list has loaded; otherwise an error dialog is
			// shown.
			if(_context.getListaEstaciones()!= null){
			
				Estacion est_dest = _context.getBusqueda().getEstacionDestino();
				
				Intent intencion = new Intent(HomeItinerariosActivity.this, BuscarEstacionActivity.class);
				intencion.putExtra("origen", true);
				// An empty destination field means no destination is held, so the search's
				// destination is reset to an empty Estacion before the origin is picked.
				if (_txtDestino.getText().toString().equalsIgnoreCase("")){
					Estacion estacion = new Estacion();
					_context.getBusqueda().setEstacionDestino(estacion);
				}
				// The picker answers through onActivityResult with this request code, and the
				// "origen" extra tells it which side to fill.
				startActivityForResult(intencion, Datos.ACTIVITY_4_RESULT_BUSCAR_ESTACION);
			}
			else {showDialog(Datos.DIALOGOS.ERROR_WEBSERVICES_ESTACIONES);}
			}
		});
		//mostrar selector de estacion de destino al hacer click sobre el textView de destino
		this._txtDestino.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		if(_context.getListaEstaciones()!= null){
			
				Intent intencion = new Intent(HomeItinerariosActivity.this, BuscarEstacionActivity.class);
				intencion.putExtra("origen", false);
				if (_txtOrigen.getText().toString().equalsIgnoreCase("")){
					Estacion estacion = new Estacion();
					_context.getBusqueda().setEstacionOrigen(estacion);
				}
				startActivityForResult(intencion, Datos.ACTIVITY_4_RESULT_BUSCAR_ESTACION);}
		else {showDialog(Datos.DIALOGOS.ERROR_WEBSERVICES_ESTACIONES);}
			
			}
		});
		this._txtFechaYHora.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//lanzamos activity de seleccion de fecha y hora y esperamos que conteste
				Intent intencion = new Intent(HomeItinerariosActivity.this, AlertDialogDatePickerActivity.class);
				startActivityForResult(intencion, Datos.ACTIVITY_4_RESULT_DATE_PICKER); // <-- EXAMINEREMOS LA PROPIEDAD RETORNADA EN EL ACTIVITYRESULT
			}
		});
		this._btnBuscar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checks run in order: date, then origin equal to destination (compared as
				// text, ignoring case), then an empty field; only after all of them is the
				// connection checked.
				if (_txtFechaYHora.getText().toString().equalsIgnoreCase("")){
                	showDialog(Datos.DIALOGOS.ELEGIR_FECHAHORA);
				}
				else if(_txtOrigen.getText().toString().toString().equalsIgnoreCase(
						_txtDestino.getText().toString())){
		            	showDialog(Datos.DIALOGOS.ERROR_ORIGEN_EQUAL_DESTINO);
				}
				else if (_txtOrigen.getText().toString().equalsIgnoreCase("") || _txtDestino.getText().toString().equalsIgnoreCase("")){
                	showDialog(Datos.DIALOGOS.ELEGIR_ESTACION);
				}
				else{
					// The result screen reads stations and date from the shared Busqueda; only the
					// hour limit travels in the intent.
					if(Utils.hayConexion(_context)){
	                	Intent intencion = new Intent(HomeItinerariosActivity.this, ItinerariosHorarioActivity.class);
	                	intencion.putExtra("horaDestinoItinerario", _horaDestino);
	                	startActivity(intencion);
					}
					else {
                    	showDialog(Datos.DIALOGOS.ERROR_NO_INTERNET);
					}
				}
			}
		});
		// The flag is cleared here so the first onStart after creation keeps the date set in
		// onCreate.
		_context.set_itinerariosGoesHome(false);
	}
	
	protected void onStart() {
		// The flag is true after an onStop; clearing the stored date makes calcularFechaActual set
		// it to now instead of keeping an earlier choice.
		if (this._context.get_itinerariosGoesHome()){
			this._context.getBusqueda().setFechaDate(null);
			this.calcularFechaActual();
			this._context.set_itinerariosGoesHome(false);
		}else{
			this.calcularFechaActual();
		}
		

		_txtFechaYHora.setText(_context.getBusqueda().getTxtFecha());			

		super.onStart();
	}
	
	protected void onStop() {
		this._context.set_itinerariosGoesHome(true);
		super.onStop();

	}

	public void calcularFechaActual()
    {
        String fechaDeHoy= getDatePhone();
        // The first 12 characters are parsed below as year, month, day, hour and minute.
        String fechaActual= fechaDeHoy.substring(0, 12);

        SimpleDateFormat sdf_hora= new SimpleDateFormat("kk");
        SimpleDateFormat sdf_minuto= new SimpleDateFormat("mm");
        SimpleDateFormat formateador= new SimpleDateFormat("yyyyMMddkkmm");
        Date fechaHoy = null;
        try {
            fechaHoy = formateador.parse(fechaActual);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String hora=sdf_hora.format(fechaHoy);
        // Pattern kk yields "24" at midnight, which is shown as "00".
        if (hora.equalsIgnoreCase("24")){
            hora="00";
        }
        String min = sdf_minuto.format(fechaHoy);
        // The text is the R.string.dia_actual label, a space, then the hour and minute; hour "09"
        // and minute "30" give the label followed by " 09:30".
        String fecha_leida = new StringBuilder(String.valueOf(getResources().getString(R.string.dia_actual))).append(" ").append(hora).append(":").append(min).toString();
        if (this._context.getBusqueda() != null){
            // A stored date is replaced only when now is after it: a past date moves to now, while
            // a later date the user picked is kept with its text.
            if (this._context.getBusqueda().getFechaDate() != null)	{
            	if (fechaHoy.compareTo(this._context.getBusqueda().getFechaDate()) > 0)
            	{
            		this._context.getBusqueda().setFechaDate(fechaHoy);
            		this._context.getBusqueda().setTxtFecha(fecha_leida);
            	}
	}
	else    {
		// With no stored date, the current time is used.
		this._context.getBusqueda().setFechaDate(fechaHoy);
		this._context.getBusqueda().setTxtFecha(fecha_leida);
	}
        }else{
            // With no search at all, a new one is created holding the current time.
            this._context.setBusqueda(new Busqueda());
            this._context.getBusqueda().setFechaDate(fechaHoy);
            this._context.getBusqueda().setTxtFecha(fecha_leida);
        }

    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Actualizamos con los nuevos datos entregados por la actividad lanzada
    	this._context = (Garsanor)this.getApplicationContext();
                
        switch(requestCode)
        {
            // The date picker needs no work here; its text is refreshed by the common switch
            // below.
            case (Datos.ACTIVITY_4_RESULT_DATE_PICKER) :
            {	//cuando el usuario vuelve del selector de fecha y hora
                break;
            }
            case (Datos.ACTIVITY_4_RESULT_BUSCAR_ESTACION) :
            {	//cuando el usuario vuelve del selector de estaciones
                switch (resultCode)
                {
	            	// On OK, the returned intent must carry extras, because its "origen" flag is
	            	// read directly to choose which field to refresh from the shared search.
	            	case RESULT_OK:
		            	{
		            		//Operaciones ejecutadas si el usuario se presiona "OK"
		            		if (data.getExtras().getBoolean("origen"))
		            		{
		            			_txtOrigen.setText(_context.getBusqueda().getEstacionOrigen().get_descripcion());
		            		}
		            		else
		            		{
		            			_txtDestino.setText(_context.getBusqueda().getEstacionDestino().get_descripcion());
		            		}
		            		// This is the same identical-station check as in initContainer: when
		            		// the new choice equals the other side, that other side is emptied.
		            		if (	_context.getBusqueda().getEstacionOrigen() != null 
		            			&& _context.getBusqueda().getEstacionOrigen() != new Estacion()
		            			&& _context.getBusqueda().getEstacionDestino() != null 
		            			&& _context.getBusqueda().getEstacionDestino() != new Estacion()
		            			&& _context.getBusqueda().getEstacionOrigen().get_descripcion() != null
		            			&& _context.getBusqueda().getEstacionDestino().get_descripcion() != null
		            			&& _context.getBusqueda().getEstacionOrigen().get_descripcion().equalsIgnoreCase(_context.getBusqueda().getEstacionDestino().get_descripcion())
		            			&& _context.getBusqueda().getEstacionOrigen().get_codigo().equalsIgnoreCase(_context.getBusqueda().getEstacionDestino().get_codigo())){
		            				
		            			if (data.getExtras().getBoolean("origen"))
				            		{
		            					_context.getBusqueda().setEstacionDestino(new Estacion());
		            					_txtDestino.setText("");
				            		}
				            		else
				            		{
				            			_context.getBusqueda().setEstacionOrigen(new Estacion());
				            			_txtOrigen.setText("");
				            		}
		            			
		            		}
		            		break;	            	}

	            	default:
	            	{
	            		break;
	            	}
	                }
                break;
            } //Fin case 1
            // Unknown request codes return here and skip the date refresh below.
            default:
                return;
        }
        //en ambas peticiones, si el usuario presiona "OK" se actualiza la fecha mostrada
        switch (resultCode)
        {
            case RESULT_OK:
                // This runs for both handled request codes on RESULT_OK, so a station pick also
                // rereads the date text.
                _txtFechaYHora.setText(_context.getBusqueda().getTxtFecha());
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onClick(View v) {
    	super.onClick(v);
    }
}
