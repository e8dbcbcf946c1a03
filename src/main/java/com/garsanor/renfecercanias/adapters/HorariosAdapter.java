/*
 * Builds the rows of a train timetable, each showing departure, arrival, total duration, number of
 * transfers, the wait from a reference time until departure, and a coloured icon for the main line
 * and for each transfer line. Line colours come from the map passed in, keyed by line code, and
 * icons are looked up as drawables whose name comes from a string-resource format filled with the
 * lower-cased line code stripped of spaces. The constructor fixes today's date and the date of the
 * search held by ctx. getView compares those dates, the reference time and the row position to
 * decide whether a departure that has already passed still gets a wait. Row views are cached in a
 * HorarioItem tag, and the strip of transfer icons grows on demand and hides unused icons, so a
 * recycled row fits any schedule.
 */
package com.garsanor.renfecercanias.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.auxclass.HashMapCodigoLinea;
import com.garsanor.renfecercanias.datamodel.Horario;
import com.garsanor.renfecercanias.datamodel.Garsanor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class HorariosAdapter extends BaseAdapter{

	private ArrayList<Horario> _listaHorarios;
	private HashMapCodigoLinea hashMapLineas;
	private Garsanor ctx;
	private int _resource;
	private LayoutInflater inflater;
	/**
	 * Only the hours and minutes of this reference time are used. A null value leaves the wait
	 * blank on every row.
	 */
	private Date _fechaComparadora;
	private GregorianCalendar _calendarDateHoy;
	private GregorianCalendar _calendarDateMemoriaInterna;
	
	public HorariosAdapter(Garsanor applicationContext, int listviewEstacionItem,ArrayList<Horario> listaHorarios,HashMapCodigoLinea _hashMapLineas,Date _fechaComparadora) {
		this._listaHorarios =  new ArrayList<Horario>(listaHorarios);
		this.ctx = applicationContext;
		this._resource = listviewEstacionItem;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._fechaComparadora = _fechaComparadora;
		hashMapLineas = _hashMapLineas;
		// Both calendars are fixed at construction. Their year and day of year are compared, to decide
		// whether the search is for today.
		_calendarDateHoy = new GregorianCalendar();
		_calendarDateMemoriaInterna = new GregorianCalendar();
		// The search date is read once here, so a search changed after construction is not seen by
		// this adapter.
		_calendarDateMemoriaInterna.setTime(ctx.getBusqueda().getFechaDate());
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
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		HorarioItem horarioItem;
		final Horario _horario = _listaHorarios.get(position);
			if (view == null){
				view = inflater.inflate(_resource,null);
				horarioItem = new HorarioItem();				
				
				horarioItem._txtSalida = (TextView) view.findViewById(R.id.txtSalida);
				horarioItem._txtLlegada = (TextView) view.findViewById(R.id.txtLlegada);
				horarioItem._txtDuracion = (TextView) view.findViewById(R.id.txtDuracion);
				horarioItem._txtTransbordo = (TextView) view.findViewById(R.id.txtTranbordos);
				horarioItem._txtDuracionParcial = (TextView) view.findViewById(R.id.txtDuracionParcial);
				
				horarioItem._lnrLineas = (LinearLayout) view.findViewById(R.id.lnrLineas);
				// The main line icon is added to lnrLineas before any transfer icons, so transfer
				// icon i always matches transfer i of the schedule.
				horarioItem._imgLinea = new ImageView(ctx);
				
				LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margins are in pixels: 10 on the left and 6 above and below.
				llp.setMargins(10, 6, 0, 6);   
				llp.gravity=Gravity.CENTER_VERTICAL;
				horarioItem._imgLinea.setLayoutParams(llp); 
				horarioItem._lnrLineas.addView(horarioItem._imgLinea);
				
				// The transfer images are created when the row is inflated, sized to the
				// transfers of the first item bound to it. A recycled row gets more or hides extras when bound.
				if(_horario.get_transbordo()!=null){
					if(_horario.get_transbordo().size()>0){
						horarioItem._listaLineasTransbordos = new ArrayList<ImageView>();
						
						for(int i=0;i<_horario.get_transbordo().size();i++){
							ImageView _codigoLineaTransbordo = new ImageView(ctx);
							// The same LayoutParams object is shared by every icon in the row, so
							// editing it changes all of them.
							_codigoLineaTransbordo.setLayoutParams(llp); 
							horarioItem._listaLineasTransbordos.add(_codigoLineaTransbordo);
							horarioItem._lnrLineas.addView(_codigoLineaTransbordo);
						}
					}
				}
				view.setTag(horarioItem);
			}else{
				horarioItem = (HorarioItem) view.getTag();
			}
			
			horarioItem._txtSalida.setText(_horario.get_horaSalida());
			
			horarioItem._txtLlegada.setText(_horario.get_horaLlegada());
			
			// A duration starting with "00" shows only the characters at index 3 and 4 as minutes,
			// so "00:45" becomes "45 min". Any other non-empty duration is shown whole with " h",
			// so "01:20" becomes "01:20 h".
			if(!_horario.get_duracion().equalsIgnoreCase("")){
				if(_horario.get_duracion().substring(0,2).equalsIgnoreCase("00")){
					horarioItem._txtDuracion.setText(_horario.get_duracion().substring(3,5) + " min");
				}else{
					horarioItem._txtDuracion.setText(_horario.get_duracion() + " h");
				}
			}else{
				horarioItem._txtDuracion.setText(_horario.get_duracion());
			}
			
			// A null or empty transfer list shows "0".
			if(_horario.get_transbordo()!=null){
				if(_horario.get_transbordo().size()>0){
					horarioItem._txtTransbordo.setText(String.valueOf(_horario.get_transbordo().size()));
				}else{
					horarioItem._txtTransbordo.setText("0");
				}
			}else{
				horarioItem._txtTransbordo.setText("0");
			}
			
			
			if(_fechaComparadora!=null){
				// The pattern "kk" reads hours 1 to 24. Both times are parsed with the same
				// time-only pattern, so they fall on the same base day and compareTo compares only
				// the time of day.
				SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");
				
				String horaComparadora;
				String minutosComparadora;
				// The reference time is built as zero-padded "HH:mm" from its local hour and
				// minute, so 9:05 becomes "09:05".
				if(_fechaComparadora.getHours()<10){
					horaComparadora = "0" + _fechaComparadora.getHours();
				}else{
					horaComparadora = String.valueOf(_fechaComparadora.getHours());
				}
				
				if(_fechaComparadora.getMinutes()<10){
					minutosComparadora = "0" + _fechaComparadora.getMinutes();
				}else{
					minutosComparadora = String.valueOf(_fechaComparadora.getMinutes());
				}
				
				String tiempoComparador = horaComparadora + ":" + minutosComparadora;
				String horaHorario = _horario.get_horaSalida();
				
				if(_horario.get_horaSalida()!=null){
					Date dateActual=null;
					// If parsing fails the date stays null, and the wait is left blank further
					// down.
					try {
						dateActual = sdf.parse(tiempoComparador);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					Date dateHorario=null;
					try {
						dateHorario = sdf.parse(horaHorario);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					if(dateActual!=null && dateHorario!=null){
						GregorianCalendar calendarDateActual = new GregorianCalendar();
						calendarDateActual.setTime(dateActual);
						
						GregorianCalendar calendarDateHorario = new GregorianCalendar();
						calendarDateHorario.setTime(dateHorario);
						
						// Past departures get no remaining time when searching another day or in the first half of a long list
						if(dateActual.compareTo(dateHorario)>0 && (_calendarDateMemoriaInterna.get(Calendar.DAY_OF_YEAR)!=_calendarDateHoy.get(Calendar.DAY_OF_YEAR) || _calendarDateMemoriaInterna.get(Calendar.YEAR)!=_calendarDateHoy.get(Calendar.YEAR) || (_listaHorarios.size()>=5 && position<_listaHorarios.size()/2))){
							horarioItem._txtDuracionParcial.setText("");
						}else{
							
								// Subtracting the reference minutes and then the reference hours
								// gives the wait, wrapping through midnight. For example, 10:05
								// minus 08:50 gives 01:15, and 00:10 minus 23:50 gives 00:20,
								// shown as "20 min".
								calendarDateHorario.add(Calendar.MINUTE, -calendarDateActual.get(Calendar.MINUTE) );
								calendarDateHorario.add(Calendar.HOUR_OF_DAY, -calendarDateActual.get(Calendar.HOUR_OF_DAY));
								
								int horas=calendarDateHorario.get(Calendar.HOUR_OF_DAY);
								int minutos=calendarDateHorario.get(Calendar.MINUTE);
								
								String strHora=String.valueOf(horas);
								String strMinutos=String.valueOf(minutos);
								
								// Hours are shown without padding and minutes are padded, so 1 h 5
								// min shows as "1:05 h". Under an hour, only the minutes are
								// shown.
								if(horas!=0){
									if(minutos<10){
										strMinutos = "0" + minutos;
									}
									horarioItem._txtDuracionParcial.setText(String.valueOf(strHora) + ":" + strMinutos + " h");
								}else{
									horarioItem._txtDuracionParcial.setText(String.valueOf(strMinutos) + " min");
								}
						}
					}else{
						horarioItem._txtDuracionParcial.setText("");
					}
				}else{
					horarioItem._txtDuracionParcial.setText("");
				}
			}else{
				horarioItem._txtDuracionParcial.setText("");
			}

			
			// The map stores colours as hex digits without the '#'. A line code missing from the
			// map gets a black background.
			if(hashMapLineas.get(_horario.get_codigoLinea())!=null){
				horarioItem._imgLinea.setBackgroundColor(Color.parseColor("#" + hashMapLineas.get(_horario.get_codigoLinea()).get_color()));
			}else{
				horarioItem._imgLinea.setBackgroundColor(Color.BLACK);
			}
			
			// The drawable name comes from the line code lower-cased with spaces removed, so "C 1"
			// becomes "c1" inside the resource format.
			horarioItem._imgLinea.setImageResource(ctx.getResources().getIdentifier(String.format(ctx.getString(R.string.icono_linea_horarios),_horario.get_codigoLinea().toLowerCase().replace(" ", "")), "drawable", ctx.getPackageName())); 

			// This is null when the first schedule bound to the row had no transfers.
			if(horarioItem._listaLineasTransbordos==null){
				horarioItem._listaLineasTransbordos = new ArrayList<ImageView>();
			}
			int _numTransbordos = _horario.get_transbordo()!=null ? _horario.get_transbordo().size() : 0;
			// Icons are added until there is one per transfer, reusing the main icon's
			// LayoutParams. The loop after it hides the extras: a row built for 3 transfers that
			// now shows 1 keeps icons 1 and 2 GONE.
			while(horarioItem._listaLineasTransbordos.size()<_numTransbordos){
				ImageView _codigoLineaTransbordo = new ImageView(ctx);
				_codigoLineaTransbordo.setLayoutParams(horarioItem._imgLinea.getLayoutParams());
				horarioItem._listaLineasTransbordos.add(_codigoLineaTransbordo);
				horarioItem._lnrLineas.addView(_codigoLineaTransbordo);
			}
			for(int i=0;i<horarioItem._listaLineasTransbordos.size();i++){
				horarioItem._listaLineasTransbordos.get(i).setVisibility(i<_numTransbordos ? View.VISIBLE : View.GONE);
			}

			if(_horario.get_transbordo()!=null){
				if(_horario.get_transbordo().size()>0){
					for(int i=0;i<_horario.get_transbordo().size();i++){
						// The colour is applied only when the transfer's line is in the map and
						// has a colour. A parse error is logged and leaves the icon's background
						// as it was.
						if(hashMapLineas.get(_horario.get_transbordo().get(i).get_codigoLinea())!=null){
							if(hashMapLineas.get(_horario.get_transbordo().get(i).get_codigoLinea()).get_color()!=null){
								try{
									horarioItem._listaLineasTransbordos.get(i).setBackgroundColor(Color.parseColor("#" + hashMapLineas.get(_horario.get_transbordo().get(i).get_codigoLinea()).get_color()));
								}catch(Exception e){
									Log.d("itinerarioHoraioAdapter","error al aplicar color de linea"); 
									e.printStackTrace();
								}
							}	
						}
						
						// A failed drawable lookup is only logged, so one bad transfer does not
						// stop the rest of the row from binding.
						try{
							horarioItem._listaLineasTransbordos.get(i).setImageResource(ctx.getResources().getIdentifier(String.format(ctx.getString(R.string.icono_linea_horarios),_horario.get_transbordo().get(i).get_codigoLinea().toLowerCase().replace(" ", "")), "drawable", ctx.getPackageName())); 
						}catch(Exception e){
							Log.d("ItinerarioHorarioAdapter ","error recuperando drawable"); 
							e.printStackTrace();
						}	
					}
				}
			}
			
			return view;
	}

	/**
	 * Returns the device's current local time as yyyyMMddkkmmss, where the hour runs 01 to 24.
	 */
	public String getDatePhone(){
	    Calendar cal = new GregorianCalendar();
	    Date date = cal.getTime();
	    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddkkmmss");
	    String formatteDate = df.format(date);
	    
	    return formatteDate;
	}
	
	/**
	 * Holds the cached views of one row. The transfer icon list only grows and is sized to the
	 * largest transfer count bound to that row so far.
	 */
	static class HorarioItem {
		TextView _txtSalida;
		TextView _txtLlegada;
		TextView _txtDuracion;
		TextView _txtDuracionParcial;
		TextView _txtTransbordo;
		LinearLayout _lnrLineas;
		ImageView _imgLinea;
		ArrayList<ImageView> _listaLineasTransbordos;
	}	
	
	
}
