/*
 * Backs a list of long-distance train timetable rows, each showing departure and arrival times,
 * trip length, the train's description and code, a price button and a price panel that opens below
 * the row. The adapter keeps its own copy of the timetable list and a parallel list of Boolean
 * flags, one per row, that records whether that row's price panel is open. Prices live in a map
 * keyed by row position. Tapping a row's price button either reuses the context's price cache
 * through updatePrecios or starts a RequestPrecioAve for that position, and both paths flip the
 * row's flag. getView then rebuilds the panel with pintarPrecios whenever the row's flag is set
 * and the map holds prices for that position.
 */
package com.garsanor.renfecercanias.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.comm.ave.RequestAve;
import com.garsanor.renfecercanias.comm.ave.RequestPrecioAve;
import com.garsanor.renfecercanias.comm.ave.RequestPrestacionAve;
import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.datamodel.HorarioAve;
import com.garsanor.renfecercanias.datamodel.PrecioAve;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.utils.UtilItinerarios;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class HorariosAveAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Garsanor ctx;
	private int _resource;
	/**
	 * Copy of the caller's list, so clearing and refilling it in updatePrecios leaves the caller's
	 * list as it was.
	 */
	private ArrayList<HorarioAve> _listaHorarios;
	private RequestAve.RequestAveListener _aveListener;
	/**
	 * Prices per row position. It is null until the second constructor or updatePrecios supplies a
	 * map, and while it is null getView never draws a price panel.
	 */
	private HashMap<Integer,ArrayList<PrecioAve>> _arrayListaPrecios;	
	/**
	 * One flag per timetable row, filled with false by both constructors. True means the row's
	 * price panel is shown and its button uses the "on" drawable.
	 */
	private ArrayList<Boolean> _listaBotonesPulsados;
	/**
	 * A single Toast is reused for every tariff tap, so each tap replaces the text of the previous
	 * toast instead of queueing a new one.
	 */
	private Toast mToast;
	private Date _fechaComparadora;
	/**
	 * Passed as the request code to RequestPrecioAve, as REQUEST_PRESTACIONES is to
	 * RequestPrestacionAve, together with the listener that receives the results.
	 */
	private static int REQUEST_PRECIO = 2;
	private static int REQUEST_PRESTACIONES = 3;
	private GregorianCalendar _calendarDateHoy;
	/**
	 * Initialised to the search date held by the context's Busqueda.
	 */
	private GregorianCalendar _calendarDateMemoriaInterna;
	
	
	/**
	 * Starts with no price map, so rows show only the button until updatePrecios is called.
	 */
	public HorariosAveAdapter(Garsanor context, int resource,
			ArrayList<HorarioAve> listaHorarios,Date _fechaComparadora,RequestAve.RequestAveListener activity) {				
		_listaHorarios = new ArrayList<HorarioAve>(listaHorarios);
		_arrayListaPrecios = null;
		
		_listaBotonesPulsados = new ArrayList<Boolean>();
		for(int i=0; i<_listaHorarios.size() ; i++)
			_listaBotonesPulsados.add(false);
		
		ctx = context;
		_resource = resource;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_aveListener = activity;
		this._fechaComparadora = _fechaComparadora;
		_calendarDateHoy = new GregorianCalendar();
		_calendarDateMemoriaInterna = new GregorianCalendar();
		_calendarDateMemoriaInterna.setTime(ctx.getBusqueda().getFechaDate());
		mToast = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);
	}
	
	
	/**
	 * Same setup as the first constructor, but it keeps the given map itself as the row-position
	 * price lookup. Any row whose flag is later set can therefore draw its prices without calling
	 * updatePrecios first.
	 */
	public HorariosAveAdapter(Garsanor context, int resource,
			ArrayList<HorarioAve> listaHorarios,Date _fechaComparadora,RequestAve.RequestAveListener activity,HashMap<Integer,ArrayList<PrecioAve>> listaPrecios) {				
		_listaHorarios = new ArrayList<HorarioAve>(listaHorarios);
		_arrayListaPrecios = new HashMap<Integer,ArrayList<PrecioAve>>();
		_arrayListaPrecios = listaPrecios;
		_listaBotonesPulsados = new ArrayList<Boolean>();
		for(int i=0; i<_listaHorarios.size() ; i++)
			_listaBotonesPulsados.add(false);
		
		ctx = context;
		_resource = resource;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_aveListener = activity;
		this._fechaComparadora = _fechaComparadora;
		_calendarDateHoy = new GregorianCalendar();
		_calendarDateMemoriaInterna = new GregorianCalendar();
		_calendarDateMemoriaInterna.setTime(ctx.getBusqueda().getFechaDate());
		mToast = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);
	}
	
	
	@Override
	public int getCount() {		
		return _listaHorarios.size();
	}

	@Override
	public Object getItem(int position) {		
		return _listaHorarios.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        HorarioItem item;
        View view;
        
		final HorarioAve _horario = _listaHorarios.get(position);
		//convertir el string en un dato de hora 
        SimpleDateFormat sdf = new SimpleDateFormat("kk.mm");
        // Each stays null when its text fails to parse. The matching label is then not updated,
        // and the duration falls back to empty.
        Date dateOrigen = null,dateDestino = null;
        
        // The "kk" field is the 1–24 hour of day. "7.05" parses to 7 hours and 5 minutes, and
        // "24.00" parses to hour 0.
        try {
        	dateOrigen =  sdf.parse(_horario.getmHoraSalida());
		} catch (ParseException e) {
			Log.d("HorarioFeveAdapter: ","error parseando fecha origen"+_horario.getmHoraSalida());
			e.printStackTrace();
		}catch (Exception _e){
			_e.printStackTrace();
		}

		try {
			dateDestino =  sdf.parse(_horario.getmHoraLlegada());
		} catch (ParseException e) {
			Log.d("HorarioFeveAdapter: ","error parseando fecha destino"+_horario.getmHoraLlegada());
			e.printStackTrace();
		}catch (Exception _e){
			_e.printStackTrace();
		}
        
        // When convertView is not null, we can reuse it directly, there is no need 
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) 
        {                        
        	view = inflater.inflate(_resource, null);
            item = new HorarioItem();
            item._txtSalida = (TextView) view.findViewById(R.id.txtSalida);
            item._txtLlegada = (TextView) view.findViewById(R.id.txtLlegada);
            item._txtDuracion = (TextView) view.findViewById(R.id.txtDuracion);
            item._txtDescripcionTren = (TextView) view.findViewById(R.id.txtTren);
            item._imgBtnPrecios = (ImageView) view.findViewById(R.id.imgBtnPrecios);   
            item._LnrTiposPrecios = (LinearLayout) view.findViewById(R.id.lnrTiposPrecios);
            view.setTag(item);
        } 
        else 
        {
            item = (HorarioItem) convertView.getTag();
            view = convertView;
        }
        
        // The flag, not the view, decides the panel state. Recycled views are reset here so a
        // reused row does not keep another row's open panel or "on" button.
        if(_listaBotonesPulsados.get(position)){
        	item._LnrTiposPrecios.setVisibility(View.VISIBLE);
			item._imgBtnPrecios.setBackgroundResource(R.drawable.btn_precio_on);
			item._imgBtnPrecios.setVisibility(View.VISIBLE);
        } else{
        	item._LnrTiposPrecios.setVisibility(View.GONE);
        	item._imgBtnPrecios.setBackgroundResource(R.drawable.btn_precio);
        	item._imgBtnPrecios.setVisibility(View.VISIBLE);
        }
        if(_arrayListaPrecios!=null){
        	try{
        		// When a map exists, old price views are always cleared first, because a recycled
        		// row may hold another position's panel. Prices are redrawn only when this
        		// position has an entry and its flag is set.
        		item._LnrTiposPrecios.removeAllViews();
        		if(_arrayListaPrecios.get(position)!=null && _listaBotonesPulsados.get(position)){
        			pintarPrecios(item._LnrTiposPrecios,_arrayListaPrecios.get(position));
        		}
        	}catch(Exception _e){
        		_e.printStackTrace();
        	}
		}
         
        // The position is stored on the button at every bind. The shared click listener then reads
        // the row currently shown, not the one the recycled view first held.
        item._imgBtnPrecios.setTag(position);
        item._imgBtnPrecios.setOnClickListener(mButtonClickListener);
        
        item._txtDescripcionTren.setText(_horario.getmDescripcionTren()+" "+_horario.getmCodTren());
        
        String hora;
		String minuto;
        // Hours and minutes are padded to two digits. getHours 7 and getMinutes 5 give "07:05".
        // Because getHours yields 0–23, a parsed "24.00" shows as "00:00".
        if(dateOrigen !=null){
			if(Integer.parseInt(dateOrigen.getHours()+"")<10){
				hora = "0"+dateOrigen.getHours();
			}else{
				hora = dateOrigen.getHours()+"";
			}
			
			if(Integer.parseInt(dateOrigen.getMinutes()+"")<10){
				minuto = "0"+dateOrigen.getMinutes();
			}else{
				minuto = dateOrigen.getMinutes()+"";
			}
	        String horaTotalOrigen = hora+":"+minuto;
	        
	        item._txtSalida.setText(horaTotalOrigen);   
				
        }
        
        // Same two-digit padding for the arrival time.
        if(dateDestino !=null){
			if(Integer.parseInt(dateDestino.getHours()+"")<10){
				hora = "0"+dateDestino.getHours();
			}else{
				hora = dateDestino.getHours()+"";
			}
			
			if(Integer.parseInt(dateDestino.getMinutes()+"")<10){
				minuto = "0"+dateDestino.getMinutes();
			}else{
				minuto = dateDestino.getMinutes()+"";
			}							
			item._txtLlegada.setText(hora+":"+minuto);
        }
        
        String cadenaDuracion = "";
        try {
			// Any exception from restarHoras leaves the duration as the empty string.
			cadenaDuracion = UtilItinerarios.restarHoras(dateOrigen, dateDestino);
		} catch (Exception _e1) {			
			_e1.printStackTrace();
		}
        
         // When the first two characters are "00", only characters 3–4 are shown, in minutes, so a
         // result shaped like "00:45" displays "45 min". Any other result is shown whole with " h"
         // added, for example "02:10 h".
         if(!cadenaDuracion.equalsIgnoreCase("")){
         	//convertir a minutos o a horas
         	if(cadenaDuracion.substring(0,2).equalsIgnoreCase("00")){
         		//convertir a minutos
         		try{
         			item._txtDuracion.setText(cadenaDuracion.substring(3, 5)+" min");
         		}catch(Exception _e){
         			Log.d("ItinerarioHorario","error no se ha recuperado duracion");
         		}
         	}else {
         		try{
         			item._txtDuracion.setText(cadenaDuracion+" h");
         		}catch(Exception _e){
         			Log.d("ItinerarioHorario","error no se ha recuperado duracion");
         		}         		
         	}
         	
         } else {
         	try{
         		// Setting the empty string clears a duration left over on a recycled row.
         		item._txtDuracion.setText(cadenaDuracion);
         	}catch(Exception _e){
     			Log.d("ItinerarioHorario","error no se ha recuperado duracion");
     		}
         }        
                     
        return view;
	}
	
	/**
	 * Created once per inflated row and kept as that view's tag by getView.
	 */
	static class HorarioItem {
		TextView _txtSalida;
		TextView _txtLlegada;
		TextView _txtDuracion;
		TextView _txtDescripcionTren;
		ImageView _imgBtnPrecios;
		LinearLayout _LnrTiposPrecios;
		ProgressBar _prgrssPrecios;
	}
	
	/**
    *Listener de los clicks de los botones
    **/
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        // On a cache hit the prices are applied at once. On a miss the button is hidden and a
        // price request for this row starts. Both paths flip the row's flag, so a second tap on an
        // open row with cached prices closes it again.
        public void onClick(android.view.View v) {
			
            Busqueda busqueda = ctx.getBusqueda();           
			//para pedir la fecha formateada
			SimpleDateFormat sdfFecha = new SimpleDateFormat("yyyy-MM-dd");
			String strFechaAve = sdfFecha.format(busqueda.getFechaDate());
			
			int position = (Integer)v.getTag();
        	Log.d("pulsando", "click precios posicion:"+position);
        	HorarioAve horario = _listaHorarios.get(position);
			//primero comprobar si tiene los datos en el cache
        	
        	HashMap<Integer,ArrayList<PrecioAve>> hashPrecio = new HashMap<Integer,ArrayList<PrecioAve>>();
				
    		hashPrecio = ctx.getmCacheoPreciosHorarioAve();
        	
        	ArrayList<PrecioAve> listaPrecios = new ArrayList<PrecioAve>();
        	// The cache is keyed by row position, the same key that _arrayListaPrecios uses.
        	listaPrecios = ctx.getmCacheoPreciosHorarioAve().get(position);
        	        	
        	if(listaPrecios!=null && listaPrecios.size()>0){
				//recuperar los precios del cache.
        		ArrayList<HorarioAve> listaPreciosAux =  new ArrayList<HorarioAve>();
        		// A copy is needed because updatePrecios clears _listaHorarios before refilling it
        		// from its argument. Passing the field itself would leave the list empty.
        		listaPreciosAux = new ArrayList<HorarioAve>(_listaHorarios);
				// The whole cache map becomes the adapter's price map, so it covers every row
				// cached so far.
				updatePrecios(hashPrecio, listaPreciosAux);
				ocultarPrecios(position);
				// updatePrecios already notified the list before the flag changed. This second
				// refresh redraws the row in its new open or closed state.
				notifyDataSetChanged();
        	}else{				
		        //ponerlo invisible el botón de precios
				v.setVisibility(View.INVISIBLE);
				
				EstacionAve estacionOrigen = null;
				EstacionAve estacionDestino = null;
				
				// Network type 2 takes the MDLD stations from the search and type 3 takes the AVE
				// stations. The station codes sent in the request come from these.
				if(MisPreferencias.getTipoRed(ctx)== 2){
					estacionOrigen = busqueda.getEstacionOrigenMDLD();
					estacionDestino = busqueda.getEstacionDestinoMDLD();
				}else if (MisPreferencias.getTipoRed(ctx) == 3){
					estacionOrigen = busqueda.getEstacionOrigenAve();
					estacionDestino = busqueda.getEstacionDestinoAve();
				}
				
				// The row position is sent along with the origin and destination codes, the date
				// as yyyy-MM-dd and the train code.
				RequestPrecioAve requestPrecioAve = new RequestPrecioAve(ctx.getApplicationContext(), REQUEST_PRECIO, _aveListener, estacionOrigen.getmCodEstacion(), estacionDestino.getmCodEstacion(), strFechaAve, horario.getmCodTren(), position);
				requestPrecioAve.execute("");	
				
				// The flag is flipped before the prices arrive, so the panel opens on the first
				// refresh that finds prices for this row. getView sets the hidden button visible
				// again on that same bind.
				ocultarPrecios(position);				
        	}
						
			
		}
			
    };
    
    /**
     * Requests the services of the tapped row's train. It is built like the price request but uses
     * REQUEST_PRESTACIONES and sends no row position. It reads the row position from the tapped
     * view's tag.
     */
    private View.OnClickListener mButtonPrestacionesClickListener = new View.OnClickListener() {
        public void onClick(android.view.View v) {
			
            Busqueda busqueda = ctx.getBusqueda();           
            
			//para pedir la fecha formateada
			SimpleDateFormat sdfFecha = new SimpleDateFormat("yyyy-MM-dd");
						 
			String strFechaAve = sdfFecha.format(busqueda.getFechaDate());

			
			int position = (Integer)v.getTag();
        	Log.d("pulsando", "click precios posicion:"+position);
        	final HorarioAve horario = _listaHorarios.get(position);
        	
        	EstacionAve estacionOrigen = null;
			EstacionAve estacionDestino = null;
			
			if(MisPreferencias.getTipoRed(ctx)== 2){ //estacion mdld
				estacionOrigen = busqueda.getEstacionOrigenMDLD();
				estacionDestino = busqueda.getEstacionDestinoMDLD();
			}else if (MisPreferencias.getTipoRed(ctx) == 3){ //estacion ave
				estacionOrigen = busqueda.getEstacionOrigenAve();
				estacionDestino = busqueda.getEstacionDestinoAve();
			}
			
			
			RequestPrestacionAve requestPrestaciones = new RequestPrestacionAve(ctx.getApplicationContext(), REQUEST_PRESTACIONES, _aveListener, estacionOrigen.getmCodEstacion(), estacionDestino.getmCodEstacion(), strFechaAve, horario.getmCodTren());
			requestPrestaciones.execute("");	
			
		}
			
    };
    
    /**
     * Builds the price panel inside the given layout as two horizontal strips, a header strip and
     * a strip of columns. There is one column per seat class in each strip. An empty list adds
     * nothing to the layout.
     */
    public void pintarPrecios(LinearLayout view,ArrayList<PrecioAve> listaPrecios){
        
    	if(listaPrecios.size()>0){
	    	// Each inner list holds one seat class, and the first price always seeds the first
	    	// group.
	    	ArrayList<ArrayList<PrecioAve>> listaAuxiliar = new ArrayList<ArrayList<PrecioAve>>();
	    	listaAuxiliar.add(new ArrayList<PrecioAve>());
	    	//Agrupar los precios por su nombre de clase
	    	//el primer precio se mete en el primer arraylist directamente
	    	//el resto recorrer los arraylist que se vayan creando para ver si hay alguna coincidencia los demás se van metiendo en nuevos arraylist
	    	if(listaPrecios.size()==1){
	    		listaAuxiliar.get(0).add(listaPrecios.get(0));
	    	}else{
	    		listaAuxiliar.get(0).add(listaPrecios.get(0));
	    		// Grouping ignores case and keeps the order of first appearance. The classes
	    		// Turista, Preferente, turista give the groups [Turista, turista] and
	    		// [Preferente]. Each price is checked against the groups in order; if it reaches
	    		// the last group without a match, it opens a new group.
	    		for(int i = 1;i<listaPrecios.size();i++){
	    			for(int j=0; j<listaAuxiliar.size() ; j++){ //j tendrá las dimensiones del  ArrayList exterior
	    				if(listaPrecios.get(i).getmTextoClase().equalsIgnoreCase(listaAuxiliar.get(j).get(0).getmTextoClase())){//si coinciden añadir
	    					listaAuxiliar.get(j).add(listaPrecios.get(i));	    					
	    					break;	    					
	    				}else{	    					
	    					if(!listaPrecios.get(i).getmTextoClase().equalsIgnoreCase(listaAuxiliar.get(j).get(0).getmTextoClase())){//si no coinciden y son la última vuelta 
	    						//crear un nuevo arraylist  y añadir		    	    			
    							if(j == (listaAuxiliar.size()-1)){
    								listaAuxiliar.add(new ArrayList<PrecioAve>());
    			    				listaAuxiliar.get(j+1).add(listaPrecios.get(i));
    			    				// This break is required because the new group extends the
    			    				// list that the j loop walks. Without it, the next pass would
    			    				// compare the price with its own group and add it a second
    			    				// time.
    			    				break;
		    	    			}
	    					}
	    					
	    				}
	    			}	    					    			    					
	    		}    		    		
	    	}
	    	
	    	LinearLayout lnrCabeceraTiposPrecios = new LinearLayout(ctx);
	    	lnrCabeceraTiposPrecios.setOrientation(LinearLayout.HORIZONTAL); 
	    	LinearLayout lnrTotalColumnasPrecios = new LinearLayout(ctx);//una columna por cada tipo de precio
	    	lnrTotalColumnasPrecios.setOrientation(LinearLayout.HORIZONTAL);   
	    	LinearLayout.LayoutParams paramsHorizontal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	
	    	lnrCabeceraTiposPrecios.setLayoutParams(paramsHorizontal);
	    	lnrTotalColumnasPrecios.setLayoutParams(paramsHorizontal);
	    	
	    	//recorrer la listaAuxiliar con los textos de los títulos
	    	for(int i = 0; i < listaAuxiliar.size() ;i++){
	    		LinearLayout columnaPrecios = new LinearLayout(ctx);
	    		columnaPrecios.setOrientation(LinearLayout.VERTICAL); 
	    		
	    		LinearLayout columnaTituloPrecios = new LinearLayout(ctx);
	    		columnaTituloPrecios.setOrientation(LinearLayout.VERTICAL);
	    		
	    		// Width 0 with weight 1 gives every class an equal share of the width. Header and
	    		// price columns share this params object, so they line up.
	    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
	    		params.setMargins(1, 0, 1, 0);	    		
	    		
	    		//Tomamos el texto del primer elemento del array que coincidirá para todos los de la fila
	    		String tipoPrecio = listaAuxiliar.get(i).get(0).getmTextoClase();
	    		
	    		//columna tipo de plaza 
	    		//Crear texto para los tipos de plazas (turista,confort , business...)
	    		TextView txtTipoPrecio = new TextView(ctx);
		    	txtTipoPrecio.setTextColor(Color.WHITE);
		    	txtTipoPrecio.setBackgroundColor(Color.GRAY);
	    		txtTipoPrecio.setText(tipoPrecio);
	    		txtTipoPrecio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
	    		txtTipoPrecio.setGravity(Gravity.CENTER_HORIZONTAL);
	    		
	    		columnaTituloPrecios.addView(txtTipoPrecio);
	    		columnaTituloPrecios.setLayoutParams(params);
	    		lnrCabeceraTiposPrecios.addView(columnaTituloPrecios);
	    		
	    		//columna con el precio para cada tipo de plaza
    			
		    		//llenar filas con el resto de los precios relacionados con cada tipo de precio
		    	for(int n=0;n<listaAuxiliar.get(i).size();n++){
	    			//Crear el TextView.
	    			LinearLayout lnrDetallesPrecio = new LinearLayout(ctx);
		    		lnrDetallesPrecio.setOrientation(LinearLayout.HORIZONTAL); 
		    		TextView precio = new TextView(ctx);
		    		// Decimal points become commas, so "45.50" shows as "45,50".
		    		precio.setText(listaAuxiliar.get(i).get(n).getmPrecio().replace(".", ","));	    		    	    		    	
		    		precio.setGravity(Gravity.CENTER);
		    		precio.setTextColor(Color.BLACK);
		    		precio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		    		
		    		//creación de la imagen de la tarifa
		    		ImageView imgPrecio = new ImageView(ctx);

		    		
		    		//Usar _HashRecursosPrecios para obtener el texto del resource  que está asociado con el código de tarifa
		    	    String nombreTarifa = listaAuxiliar.get(i).get(n).getmCodTarifa();
		    	    // The context's map turns a tariff code into a drawable name. A code with no
		    	    // entry uses the precio_default drawable, and an empty name leaves the image
		    	    // blank. Any other name is looked up as a drawable in this package.
		    	    if(ctx.getmHashRecursosPrecios().get(nombreTarifa) == null){
		    	    	nombreTarifa = "precio_default";
		    	    	int resourceId = ctx.getResources().getIdentifier(nombreTarifa, "drawable", ctx.getPackageName());
		    	    	imgPrecio.setImageResource(resourceId);
		    	    }else if(!ctx.getmHashRecursosPrecios().get(nombreTarifa).equalsIgnoreCase("")){
		    	    	nombreTarifa = ctx.getmHashRecursosPrecios().get(nombreTarifa);
		    	    	int resourceId = ctx.getResources().getIdentifier(nombreTarifa, "drawable", ctx.getPackageName());
			    		imgPrecio.setImageResource(resourceId);
		    	    }
		    	    
		    	    precio.setGravity(Gravity.CENTER);
		    	    imgPrecio.setPadding(2, 0, 0, 0);
		    	    //al clickar sobre el precio se muestra el nombre de la tarifa
		    	    String strNombreTarifa = listaAuxiliar.get(i).get(n).getmNombreTarifa();
		    	    // The tariff name is stored on the row's tag, and the row's click listener
		    	    // reads it back to show it in the toast.
		    	    lnrDetallesPrecio.setTag(strNombreTarifa);
		    		lnrDetallesPrecio.addView(precio);
		    		lnrDetallesPrecio.addView(imgPrecio);
		    		lnrDetallesPrecio.setGravity(Gravity.CENTER);
		    		
		    		lnrDetallesPrecio.setPadding(8, 8, 8, 8);
		    		
		    		lnrDetallesPrecio.setOnClickListener(new View.OnClickListener() {								
						@Override
						public void onClick(View v) {
							try{
								String nombreTarifa = (String) v.getTag();
			    				mToast.setText(nombreTarifa);
			    				mToast.show();			
							}catch(Exception _e){
								_e.printStackTrace();
							}
						}					
					});
		    		
		    		//añadir cada fila de datos de precio a la columna correspondiente
		    		columnaPrecios.addView(lnrDetallesPrecio);
		    		columnaPrecios.setLayoutParams(params);	
				}	    	    		
	    		
	    		lnrTotalColumnasPrecios.addView(columnaPrecios);
	    		
	    		// consume los clicks sobre la zona de precios
	    		view.setOnClickListener(new View.OnClickListener() {								
					@Override
					public void onClick(View v) {
					}					
				});    		    		    		
	    	}
	    	
	    	// The header strip is added above the strip of price columns.
	    	view.addView(lnrCabeceraTiposPrecios);
	    	view.addView(lnrTotalColumnasPrecios);
    	}
	    	      	  
	    	
    }
    
    /**
     * Flips the flag rather than setting it, so the same call both opens and closes a row's panel.
     * Callers must refresh the list for the change to show.
     */
    public void ocultarPrecios(int position){
    	boolean visibilidad = _listaBotonesPulsados.get(position);
    	_listaBotonesPulsados.set(position, !visibilidad);    	
    }
    
    
    /**
     * Takes the given map itself, not a copy, as the price lookup and replaces the timetable rows
     * with the given ones. The flag list is not resized, so getView's flag lookup only covers
     * positions below the original row count.
     */
    public void updatePrecios(HashMap<Integer,ArrayList<PrecioAve>> precios,ArrayList<HorarioAve> horariosAve){
    	_arrayListaPrecios = new HashMap<Integer, ArrayList<PrecioAve>>();
    	_arrayListaPrecios = precios;
    	_listaHorarios.clear();
    	_listaHorarios.addAll(horariosAve);
    	notifyDataSetChanged();
    }
    
    /**
     * Formats the current time as yyyyMMddkkmmss. The kk field runs from 01 to 24, so a time such
     * as 00:30:15 ends in "243015".
     */
    public String getDatePhone()
    {
        Calendar cal = new GregorianCalendar();
        Date date = cal.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddkkmmss");
    	return df.format(date);
    }
    
}
