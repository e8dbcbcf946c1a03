/*
 * Computes itineraries from timetable data. Station codes are matched to positions on a line, the
 * closest origin–destination pair is chosen, and the stations between them are returned in travel
 * direction. completarDatos fills blank line codes, times and durations in itinerary rows using
 * calcularCodigoLineaComun and restarHoras. The filtrar methods drop the leading entries that
 * depart before a given time, and the removeDuplicates helpers edit lists in place. All methods
 * are static and share no state beyond the PARADAS_MAX constant.
 */
package com.garsanor.renfecercanias.utils;

import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Horario;
import com.garsanor.renfecercanias.datamodel.HorarioAve;
import com.garsanor.renfecercanias.datamodel.HorarioFeve;
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.datamodel.LineaHashEstacion;
import com.garsanor.renfecercanias.datamodel.RecorridoAve;
import com.garsanor.renfecercanias.statics.DateHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UtilItinerarios {

	/**
	 * Starting minimum for CaminoMasCorto. A pair 99 or more stops apart is never chosen, and if
	 * no pair is closer the result stays at positions 0 and 0.
	 */
	private static final int PARADAS_MAX = 99; // infinito
	
	/**
	 * Returns two lists of station indices: element 0 holds every position whose code matches
	 * origen and element 1 every position matching destino, both ignoring case. A code that
	 * appears more than once on the line yields several indices.
	 */
	public static ArrayList<ArrayList<Integer>> BuscarOrigenYDestino(Linea linea, String origen, String destino) {
		ArrayList<ArrayList<Integer>> listaPosicionesEstaciones = new ArrayList<ArrayList<Integer>>();
		ArrayList<Integer> listaDestinos = new ArrayList<Integer>();
		ArrayList<Integer> listaOrigenes = new ArrayList<Integer>();
		ArrayList<Estacion> estaciones = linea.get_estaciones();
		for (int i=0; i<estaciones.size(); i++) {
			// Buscar origenes
			if (estaciones.get(i).get_codigo().equalsIgnoreCase(origen)) {
				listaOrigenes.add(i);
			}
			// Buscar destinos
			else if (estaciones.get(i).get_codigo().equalsIgnoreCase(destino)) {
				listaDestinos.add(i);
			}
		}
		listaPosicionesEstaciones.add(listaOrigenes);
		listaPosicionesEstaciones.add(listaDestinos);
		return listaPosicionesEstaciones;
	}
	
	/**
	 * Compares every origin index with every destination index and returns the pair with the
	 * fewest stops between them as [origin, destination]. Ties keep the first pair found, since
	 * only a strictly smaller distance replaces it. Example: origins [2, 10] and destination [7]
	 * give distances 5 then 3, so the result is [10, 7]. Empty input returns [0, 0].
	 */
	public static ArrayList<Integer> CaminoMasCorto (ArrayList<Integer> listaOrigenes, ArrayList<Integer> listaDestinos) {
		//Por defecto es infinito
		ArrayList<Integer> listaPosiciones = new ArrayList<Integer>();
		Integer posOrigenFinal = 0;
		Integer posDestinoFinal = 0;
		int minimoNumeroParadas = PARADAS_MAX;
		for (int i=0;i<listaOrigenes.size();i++) {
			for (int j=0;j<listaDestinos.size();j++) {
				if (minimoNumeroParadas > Math.abs(listaOrigenes.get(i)-listaDestinos.get(j))) {
					posOrigenFinal = listaOrigenes.get(i);
					posDestinoFinal = listaDestinos.get(j);
					minimoNumeroParadas = Math.abs(listaOrigenes.get(i)-listaDestinos.get(j));
				}
			}
		}
		listaPosiciones.add(posOrigenFinal);
		listaPosiciones.add(posDestinoFinal);
		
		return listaPosiciones;
	}
	
	/**
	 * Copies the stations from posOrigenFinal to posDestinoFinal, both inclusive, in travel order:
	 * positions 5 to 2 give stations 5, 4, 3, 2. Equal positions fall into the backward loop and
	 * give one station.
	 */
	public static ArrayList<Estacion> recuperarItinerarioMinimo (ArrayList<Estacion> listaEstaciones, int posOrigenFinal, int posDestinoFinal) {
		ArrayList<Estacion> listaEstacionesFinal = new ArrayList<Estacion>();
		if (posOrigenFinal < posDestinoFinal) {
			for (int i=posOrigenFinal; i<=posDestinoFinal;i++) {
				listaEstacionesFinal.add(listaEstaciones.get(i));
			}
		} else {
			for (int i=posOrigenFinal; i>=posDestinoFinal;i--) {
				listaEstacionesFinal.add(listaEstaciones.get(i));
			}
		}
		return listaEstacionesFinal;
	}

	
	 /**
	  * Keeps the first occurrence of each element by equals and hashCode and removes later ones
	  * through the iterator, so the list must support Iterator.remove.
	  */
	 public static void removeDuplicates(List<?> list) {
			 
			   Set<Object> uniqueEntries = new HashSet<Object>();
			   Iterator<?> iter = list.iterator();
			   while (iter.hasNext()) {
				Object element = iter.next();
				 if (!uniqueEntries.add(element)) {
					iter.remove();
				 }
			   }
			 
	}
	 
	 /**
	  * Collapses runs of adjacent entries with the same station code, ignoring case; codes that
	  * repeat further apart are kept.
	  */
	 public static void removeDuplicatesRecorridos(ArrayList<RecorridoAve> listaRecorrido) {
			
			for (int i=0;i<listaRecorrido.size();i++){
				if (i+1 < listaRecorrido.size()){
					if (listaRecorrido.get(i).getmCodEstacion().equalsIgnoreCase(listaRecorrido.get(i+1).getmCodEstacion())) {
						// Removes the earlier entry of the pair and steps i back so the same index
						// is rechecked against its new neighbour: codes A, A, B become A, B after
						// two comparisons at index 0.
						listaRecorrido.remove(i);
						i--;
					}
				}
			   
			}
			 
	}
	 
	/** Completar datos que no vienen en la respuesta del servicio de itinerario.
	 */
	public static ArrayList<Horario> completarDatos(ArrayList<LineaHashEstacion> _listaLineas, ArrayList<Horario> _listaHorarios,
														String _codigoEstacionOrigen, String _codigoEstacionDestino) {
		
		// Rows are walked in order, so each row after the first can copy blank values from the row
		// before, which has already been filled. Only row 0 derives its line codes from the
		// station map.
		for(int i=0; i<_listaHorarios.size();i++){
			
			
			//Codigo de linea
			String _codigoLineaComun;
			// Row 0 without transfers is a direct trip, so its line is the one holding both origin
			// and destination. A result of "0" means no line holds both, and the code is left
			// blank.
			if(("".equals(_listaHorarios.get(i).get_codigoLinea()) || _listaHorarios.get(i).get_codigoLinea() == null) && (i == 0 && _listaHorarios.get(i).get_transbordo().size() == 0)){
				_codigoLineaComun = calcularCodigoLineaComun(_listaLineas, _codigoEstacionOrigen, _codigoEstacionDestino);
				if(_codigoLineaComun.equalsIgnoreCase("0")){
					Log.d("las estaciones no pertenecen a la misma linea");
				}else{
					_listaHorarios.get(i).set_codigoLinea(_codigoLineaComun);
				}
				
			}
			// Row 0 with transfers rides its own line only as far as the first transfer, so the
			// common line is looked up between the origin and that transfer's link station.
			if(("".equals(_listaHorarios.get(i).get_codigoLinea()) || _listaHorarios.get(i).get_codigoLinea() == null) && (i == 0 && _listaHorarios.get(i).get_transbordo().size() > 0)){
				_codigoLineaComun = calcularCodigoLineaComun(_listaLineas, _codigoEstacionOrigen,  _listaHorarios.get(i).get_transbordo().get(0).get_codigoEnlace());
				if(_codigoLineaComun.equalsIgnoreCase("0")){
					Log.d("las estaciones no pertenecen a la misma linea");
				}else{
					_listaHorarios.get(i).set_codigoLinea(_codigoLineaComun);
				}
				
			}
			// Later rows inherit the previous row's line code; on row 1 that is blank if row 0
			// found no common line.
			if(("".equals(_listaHorarios.get(i).get_codigoLinea()) || _listaHorarios.get(i).get_codigoLinea() == null) && (i != 0)){
				_listaHorarios.get(i).set_codigoLinea( _listaHorarios.get(i-1).get_codigoLinea());
			}
			
			//Hora de salida
			if(("".equals(_listaHorarios.get(i).get_horaSalida()) || _listaHorarios.get(i).get_horaSalida() == null) && i != 0){
				// Blank departure and arrival times are inherited from the previous row the same
				// way; row 0 has nothing to copy and keeps its blanks.
				_listaHorarios.get(i).set_horaSalida(_listaHorarios.get(i-1).get_horaSalida());
			}
			
			//Hora de llegada
			if(("".equals(_listaHorarios.get(i).get_horaLlegada()) || _listaHorarios.get(i).get_horaLlegada() == null) && i != 0){
				_listaHorarios.get(i).set_horaLlegada(_listaHorarios.get(i-1).get_horaLlegada());
				
			}
			
			
			
			
			
			// For each transfer j, row 0 computes the line code of the leg that starts at that
			// transfer. Later rows copy transfer j of the previous row, which must have at least
			// j+1 transfers.
			for(int j=0; j<_listaHorarios.get(i).get_transbordo().size(); j++){
				
				//codigo de linea
				String _codigoLineaComun1;
				// The first transfer's leg runs to the next transfer's link station, so this
				// branch applies only when another transfer follows. In row 0, only the first and
				// the last transfers get a computed code.
				if(("".equals(_listaHorarios.get(i).get_transbordo().get(j).get_codigoLinea()) || _listaHorarios.get(i).get_transbordo().get(j).get_codigoLinea() == null)&&
						(i == 0 && j == 0 && j + 1 < (_listaHorarios.get(i).get_transbordo().size()))){
					_codigoLineaComun1 = calcularCodigoLineaComun(_listaLineas, _listaHorarios.get(i).get_transbordo().get(j).get_codigoEnlace(), _listaHorarios.get(i).get_transbordo().get(j+1).get_codigoEnlace());
					if(_codigoLineaComun1.equalsIgnoreCase("0")){
						Log.d("las estaciones no pertenecen a la misma linea");
					}else{
						_listaHorarios.get(i).get_transbordo().get(j).set_codigoLinea(_codigoLineaComun1);
					}
				}
				// The last transfer's leg runs on to the trip destination. With a single transfer,
				// j is both 0 and last, and only this branch applies, because the one above needs
				// a following transfer.
				if(("".equals(_listaHorarios.get(i).get_transbordo().get(j).get_codigoLinea()) || _listaHorarios.get(i).get_transbordo().get(j).get_codigoLinea() == null)&&
					(i == 0 && j == (_listaHorarios.get(i).get_transbordo().size() - 1))){
					_codigoLineaComun1 = calcularCodigoLineaComun(_listaLineas, _listaHorarios.get(i).get_transbordo().get(j).get_codigoEnlace(), _codigoEstacionDestino);
					if(_codigoLineaComun1.equalsIgnoreCase("0")){
						Log.d("las estaciones no pertenecen a la misma linea");
					}else{
						_listaHorarios.get(i).get_transbordo().get(j).set_codigoLinea(_codigoLineaComun1);
					}
				}if(("".equals(_listaHorarios.get(i).get_transbordo().get(j).get_codigoLinea()) || _listaHorarios.get(i).get_transbordo().get(j).get_codigoLinea() == null) && (i != 0)){
					// Copied from the same transfer index of the previous row.
					_listaHorarios.get(i).get_transbordo().get(j).set_codigoLinea(_listaHorarios.get(i-1).get_transbordo().get(j).get_codigoLinea());
				}
				
				//hora llegada
				if(("".equals(_listaHorarios.get(i).get_transbordo().get(j).get_horaLlegada()) || _listaHorarios.get(i).get_transbordo().get(j).get_horaLlegada() == null) && i != 0){
					_listaHorarios.get(i).get_transbordo().get(j).set_horaLlegada(_listaHorarios.get(i-1).get_transbordo().get(j).get_horaLlegada());
				}
				
				//hora salida
				if(("".equals(_listaHorarios.get(i).get_transbordo().get(j).get_horaSalida()) || _listaHorarios.get(i).get_transbordo().get(j).get_horaSalida() == null) && i != 0){
					_listaHorarios.get(i).get_transbordo().get(j).set_horaSalida(_listaHorarios.get(i-1).get_transbordo().get(j).get_horaSalida());
				}
			}	

			
			//Duración
			if("".equals(_listaHorarios.get(i).get_duracion()) || _listaHorarios.get(i).get_duracion() == null){
				
				// A duration is derived only when the row has none, from departure and arrival
				// parsed as 24-hour kk:mm times.
				String tiempoSalida = _listaHorarios.get(i).get_horaSalida();
				String tiempoLlegada = _listaHorarios.get(i).get_horaLlegada();
				
				SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");      
				Date dateTiempoSalida = null;
				Date dateTiempoLlegada = null;
				
				// A time that fails to parse leaves its Date null, and restarHoras then returns an
				// empty string as the duration.
				try {
					dateTiempoSalida = sdf.parse(tiempoSalida);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				try {
					dateTiempoLlegada= sdf.parse(tiempoLlegada);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				String duracion = restarHoras(dateTiempoSalida, dateTiempoLlegada);
				_listaHorarios.get(i).set_duracion(duracion);
				
			}
			
			
			
		}
		
		return _listaHorarios;
	}
	/**
	 * Comprobar estaciones pertenecen a la misma línea
	 */
	public static String calcularCodigoLineaComun(ArrayList<LineaHashEstacion> _listaLineas, String _codigoEstacionOrigen, String _codigoEstacionDestino){
		// Stays "0" when no line in the list contains both stations; completarDatos treats that
		// value as no common line.
		String _codigoLineaComun = "0";
		
		// Every line is checked without stopping, so if several lines contain both stations, the
		// last one in the list wins.
		for(int i=0; i<_listaLineas.size();i++){
			if((_listaLineas.get(i).get_estaciones().get(_codigoEstacionOrigen)!=null) && (_listaLineas.get(i).get_estaciones().get(_codigoEstacionDestino) != null)){
				_codigoLineaComun = _listaLineas.get(i).get_codigo();
			}
		}
		return _codigoLineaComun;
	}
	/**
	 * Subtracts departure hours and minutes from the arrival time, so crossing midnight still
	 * works: 23:30 to 00:15 gives "00:45", 10:20 to 11:05 gives "00:45" and 10:20 to 11:25 gives
	 * "1:05".
	 */
	public static String restarHoras(Date salida, Date llegada){
		
		// Stays empty when either time is null.
		String totalStr = "";
		
		if(salida != null && llegada != null){
		
		GregorianCalendar calendarSalida = new GregorianCalendar();
		calendarSalida.setTime(salida);
		
		GregorianCalendar calendarLlegada = new GregorianCalendar();
		calendarLlegada.setTime(llegada);
		
		// Minutes are subtracted before hours so a borrow carries into the hour: 10:50 to 11:10
		// first becomes 10:20, then 00:20 after removing 10 hours. Only the time of day is read
		// afterwards, so a date rolling back a day at midnight does not matter.
		calendarLlegada.add(GregorianCalendar.MINUTE, -calendarSalida.get(GregorianCalendar.MINUTE));
		calendarLlegada.add(GregorianCalendar.HOUR_OF_DAY, -calendarSalida.get(GregorianCalendar.HOUR_OF_DAY));
		
		
		int horas = calendarLlegada.get(GregorianCalendar.HOUR_OF_DAY);
		int minutos = calendarLlegada.get(GregorianCalendar.MINUTE);
		
		// Hours are not zero-padded, giving 1:05, while a zero hour is written as 00 below.
		String strHora = String.valueOf(horas); 
		String strMinutos = String.valueOf(minutos);
		
		//Añadir el 0 delante si los minutos son menores de 10.
		if(minutos<10){
			strMinutos = "0"+minutos;
		}
		
		if(horas != 0){
			totalStr =   strHora + ":" + strMinutos;
		}else{
			totalStr = "00:" + strMinutos;
		}
		
		
		}
		return totalStr;
		
	}
	
	
    /**
     * Returns the entries from the first one departing at or after horaFiltro to the end of the
     * list, in their order. Later entries are added without being compared, so the list is
     * expected sorted by departure. If none qualifies, the result is empty; a malformed time
     * throws ParseException.
     */
    public static ArrayList<Horario> filtrarHorarios(ArrayList<Horario> listaHorarios, String horaFiltro) throws ParseException{
    	
    	ArrayList<Horario> _listaHorariosFiltrada = new ArrayList<Horario>();
    	SimpleDateFormat dateFormat = new SimpleDateFormat("kk:mm");
    	Date dateHorario;
        Date dateFiltro;
        
        dateFiltro = dateFormat.parse(horaFiltro);
        
        for(int i =0; i<listaHorarios.size(); i++){
            
            dateHorario =  dateFormat.parse(listaHorarios.get(i).get_horaSalida());
                    
            // Entries departing exactly at the filter time are kept, since only earlier ones are
            // skipped.
            if(dateHorario.compareTo(dateFiltro)<0){
                continue;
            }else{
            	for(int j=i; j<listaHorarios.size();j++){
            		_listaHorariosFiltrada.add(listaHorarios.get(j));
	            }
				break;
            }
            
                
        }	
		return _listaHorariosFiltrada;
    }
    
    /**
     * Same cut as filtrarHorarios, but each departure is an ISO 8601 timestamp without
     * milliseconds, parsed by DateHelper.
     */
    public static ArrayList<HorarioFeve> filtrarHorariosFeve(ArrayList<HorarioFeve> listaHorarios, String horaFiltro) throws ParseException{
    	
    	ArrayList<HorarioFeve> _listaHorariosFiltrada = new ArrayList<HorarioFeve>();
    	SimpleDateFormat dateFormat = new SimpleDateFormat("kk:mm");
    	Date dateHorario;
        Date dateFiltro;
        
        dateFiltro = dateFormat.parse(horaFiltro);
        
        for(int i =0; i<listaHorarios.size(); i++){
        	Date dateHorarioHelper;
			dateHorarioHelper = DateHelper.parseISO8601NoMilliseconds(listaHorarios.get(i).getmHoraSalidaOrigen());
			// Rebuilds the time of day as unpadded hours and minutes, such as 9:5, and reparses it
			// with the filter's format. Both Dates then fall on the same base day, so only the
			// time of day is compared.
			String h = String.valueOf(dateHorarioHelper.getHours()) + ":" + String.valueOf(dateHorarioHelper.getMinutes());
			dateHorario = dateFormat.parse(h);
			
			if(dateHorario.compareTo(dateFiltro)<0){
                continue;
            }else{
            	for(int j=i; j<listaHorarios.size();j++){
            		_listaHorariosFiltrada.add(listaHorarios.get(j));
	            }
				break;
            }
	            
        }
        
        return _listaHorariosFiltrada;
    }
    
/**
 * Same cut as filtrarHorarios for departures written with a dot, as in 08.30, while horaFiltro
 * still uses a colon. Both parsers yield times on the same base day, so they compare directly.
 */
public static ArrayList<HorarioAve> filtrarHorariosAve(ArrayList<HorarioAve> listaHorarios, String horaFiltro) throws ParseException{
    	
    	ArrayList<HorarioAve> _listaHorariosFiltrada = new ArrayList<HorarioAve>();
    	SimpleDateFormat dateFormat = new SimpleDateFormat("kk.mm");
    	Date dateHorario;
        Date dateFiltro;
        
        SimpleDateFormat horaFiltroFormat = new SimpleDateFormat("kk:mm"); 
        dateFiltro = horaFiltroFormat.parse(horaFiltro);
        for(int i =0; i<listaHorarios.size(); i++){
            
            dateHorario =  dateFormat.parse(listaHorarios.get(i).getmHoraSalida());
                    
            if(dateHorario.compareTo(dateFiltro)<0){
                continue;
            }else{
            	for(int j=i; j<listaHorarios.size();j++){
            		_listaHorariosFiltrada.add(listaHorarios.get(j));
	            }
				break;
            }
            
                
        }	
		return _listaHorariosFiltrada;
    }

}
