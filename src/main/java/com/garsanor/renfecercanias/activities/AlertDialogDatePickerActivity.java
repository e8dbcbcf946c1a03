package com.garsanor.renfecercanias.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.adapters.BusquedaEstacionesAdapter;
import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.datamodel.PeticionEstaciones;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.wheel.WheelView;
import com.garsanor.renfecercanias.wheel.adapter.AbstractWheelTextAdapter;
import com.garsanor.renfecercanias.wheel.adapter.NumericWheelAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Launched for a result, but RESULT_OK carries no extras, so callers read the chosen date and
 * label from the application object's Busqueda.
 */
public class AlertDialogDatePickerActivity extends Activity {
	
	/**
	 * Application object cast in onStart; holds the Busqueda this screen reads on opening and
	 * writes on confirm. It must be set before initFechaYHora, whose adapters are built with it.
	 */
	private Garsanor _context;
	AlertDialog _alertDialogFechaYHora;
	AlertDialog _alertDialogErrores;
	
	/**
	 * Day wheel rows run from 0 (today) to 120 days ahead, hours 0–23 and minutes 0–59; confirm
	 * reads their current item indexes.
	 */
	private WheelView _day,_hours,_mins;
	/**
	 * Label passed to Busqueda.setTxtFecha, such as the today label followed by " 09:30", or
	 * "05/03/" and a year for rows past the third.
	 */
	private String _fechaYHora;
	private Button _btnDialogCancelar, _btnDialogConfirmar;
	Button _btnUpDia, _btnDownDia, _btnUpHora, _btnDownHora, _btnUpMinutos, _btnDownMinutos;
	
	/**
	 * _anyo, _mes and _dia are digit strings that confirm concatenates with _horaOrigen and
	 * _minutoOrigen into the twelve-character yyyyMMddkkmm text it parses.
	 */
	String _fecha, _anyo, _mes, _dia, _horaOrigen, _horaDestino;
	private String _minutoOrigen;
	ArrayList<PeticionEstaciones> _peticion;
	String _monthDay;
	
	int _textLength;
	/** Adaptadores **/
	BusquedaEstacionesAdapter _adaptadorEstaciones;
	DayArrayAdapter _dayAdapter;/** DIAS**/
	NumericWheelAdapter _minAdapter;/** MINUTOS**/
	NumericWheelAdapter _hourAdapter;/** HORAS**/
	
	private ToggleButton _toggleButtonHora;
	/**
	 * Mirrors the toggle state; saved to Busqueda.setTodoElDia at the end of every confirm.
	 */
	private boolean todoElDia;
	
	
	/**
	 * Only the layout is set here; views are bound later in initFechaYHora, called from onStart
	 * once _context is available.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_fecha);
		
	}
	
	/*****************************
	 * Para inicializar los wheels y su aspecto
	 */
	private void initFechaYHora(){		
		/******************
		 * Botones del picker
		 */
		_btnUpDia = (Button)findViewById(R.id.btnSupFecha);
		_btnDownDia = (Button)findViewById(R.id.btnInfFecha);
		_btnUpHora = (Button)findViewById(R.id.btnHoraSup);
		_btnDownHora = (Button)findViewById(R.id.btnHoraInf);
		_btnUpMinutos = (Button)findViewById(R.id.btnMinutoSup);
		_btnDownMinutos = (Button)findViewById(R.id.btnMinutoInf);		
		// Cancel and confirm are the only places that set a result and finish the activity.
		_btnDialogCancelar = (Button)findViewById(R.id.btnDialogCancelar);
		_btnDialogConfirmar = (Button)findViewById(R.id.btnDialogConfirmar);
		/*********************************************
		 * Para la hora del dia solo parametro que lo determina
		 */
		_toggleButtonHora= (ToggleButton)findViewById(R.id.toggleBtn);
		// Reset on each init; set from the initial toggle state below, then by the toggle listener.
		this.todoElDia=false;
		/************************
		 * HORA
		 */
		_hours = (WheelView) findViewById(R.id.hour);
		// Labels are zero-padded, so index 7 shows "07"; confirm parses these labels back with
		// Integer.parseInt, so each item index equals its number.
		_hourAdapter=new NumericWheelAdapter(_context, 0, 23, "%02d");
		_hourAdapter.setItemResource(R.layout.wheel_text_item);
        _hourAdapter.setItemTextResource(R.id.text);
        _hours.setViewAdapter(_hourAdapter);
        // Cyclic wheels wrap, so scrolling past 23 shows 0 again; the minute wheel wraps 59 to 0
        // the same way.
        _hours.setCyclic(true);   
        
		/************************
		 * MINUTOS  
		 */
		_mins = (WheelView) findViewById(R.id.mins);
		_minAdapter=new NumericWheelAdapter(_context,0, 59, "%02d");
		_minAdapter.setItemResource(R.layout.wheel_text_item);
        _minAdapter.setItemTextResource(R.id.text);
        _mins.setViewAdapter(_minAdapter);
        _mins.setCyclic(true);   
        
        /***************************
         * DIAS
         */
        Calendar calendar = Calendar.getInstance(Locale.US);
		_day = (WheelView) findViewById(R.id.day);
		_dayAdapter=new DayArrayAdapter(_context,calendar);
		_day.setViewAdapter(_dayAdapter);
	
        // Restores a previously confirmed date; getBusqueda() is expected to return an object
        // here.
        if(_context.getBusqueda().getFechaDate()!=null){
			Date fechaSeteada=_context.getBusqueda().getFechaDate();
			// kk yields hours 1–24, so a midnight time formats as "24:00". Only the 03:56 test
			// below uses these strings; the wheels are positioned from calendarDateSeteada.
			SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");
			String tiempoStr=sdf.format(fechaSeteada);
			String horaStr=tiempoStr.substring(0, tiempoStr.lastIndexOf(":"));
			String minutoStr=tiempoStr.substring(tiempoStr.lastIndexOf(":") + 1, tiempoStr.length());
			GregorianCalendar calendarDateSeteada = new GregorianCalendar();
			calendarDateSeteada.setTime(fechaSeteada);
			/**
			 * LA HORA 03:56 MARCA QUE SE ELIGIÓ TODO EL DÍA
			 */
			if(horaStr.equalsIgnoreCase("03")&&minutoStr.equalsIgnoreCase("56")){
				_toggleButtonHora.setChecked(true);
				_hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
				_mins.setCurrentItem(calendar.get(Calendar.MINUTE));
				// getPositionMonthDay falls back to row 0 (today) when the stored day is not among
				// the 121 rows, for example a day already past.
				_day.setCurrentItem(_dayAdapter.getPositionMonthDay(calendarDateSeteada));
			}
		    else{
			calendarDateSeteada.setTime(fechaSeteada);	        
			_hours.setCurrentItem(calendarDateSeteada.get(Calendar.HOUR_OF_DAY));
			_mins.setCurrentItem(calendarDateSeteada.get(Calendar.MINUTE));
			_day.setCurrentItem(_dayAdapter.getPositionMonthDay(calendarDateSeteada));	
			}

		}else{
			_hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
	        _mins.setCurrentItem(calendar.get(Calendar.MINUTE));
	        // With no stored date the picker opens on today at the current hour and minute.
	        _day.setCurrentItem(0);	
		}
        
        
		// Applies the toggle's initial look directly, because the listener is attached only
		// afterwards and so setChecked above did not fire it.
		if(_toggleButtonHora.isChecked()){
    		_toggleButtonHora.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    		_toggleButtonHora.setTextColor(Color.WHITE);
        	_toggleButtonHora.setPadding(0, 0, 10, 0);
            _hours.setEnabled(false);
            _mins.setEnabled(false);
		}else{
    		_toggleButtonHora.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    		 _toggleButtonHora.setTextColor(Color.WHITE);
        	_toggleButtonHora.setPadding(10, 0, 0, 0);
            _hours.setEnabled(true); 
            _mins.setEnabled(true);
		}

		// Syncs the flag with the restored state, since the listener updates it only on later
		// changes.
		this.todoElDia=_toggleButtonHora.isChecked();
		_toggleButtonHora.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means all day: the hour and minute wheels are disabled and their arrow
				// buttons get the disabled drawables.
				if (isChecked) {
		    		_toggleButtonHora.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		    		_toggleButtonHora.setTextColor(Color.WHITE);
		        	_toggleButtonHora.setPadding(0, 0, 10, 0);
		            _hours.setEnabled(false);
		            _mins.setEnabled(false);
		            _btnUpHora.setBackgroundResource(R.drawable.fh_flecha_up_disabled);
		            _btnDownHora.setBackgroundResource(R.drawable.fh_flecha_down_disabled);
		            _btnUpMinutos.setBackgroundResource(R.drawable.fh_flecha_up_disabled);
		            _btnDownMinutos.setBackgroundResource(R.drawable.fh_flecha_down_disabled);
					
				} else {
		    		// Unchecked re-enables the wheels and the arrow buttons and restores their
		    		// selector drawables.
		    		_toggleButtonHora.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		    		 _toggleButtonHora.setTextColor(Color.WHITE);
		        	_toggleButtonHora.setPadding(10, 0, 0, 0);
		            _hours.setEnabled(true);
		            _mins.setEnabled(true);
		            _btnUpHora.setEnabled(true);
		            _btnDownHora.setEnabled(true);
		            _btnUpMinutos.setEnabled(true);
		            _btnDownMinutos.setEnabled(true);
		            _btnUpHora.setBackgroundResource(R.drawable.selector_btn_dialog_up);
		            _btnDownHora.setBackgroundResource(R.drawable.selector_btn_dialog_down);
		            _btnUpMinutos.setBackgroundResource(R.drawable.selector_btn_dialog_up);
		            _btnDownMinutos.setBackgroundResource(R.drawable.selector_btn_dialog_down);
				}
				
				// Qualified with the outer class because this runs inside the anonymous listener.
				AlertDialogDatePickerActivity.this.todoElDia=isChecked;
			}
		});
		
		
		_btnDialogCancelar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel returns an empty label under the "txtFecha" extra and leaves Busqueda
				// unchanged.
				_fechaYHora="";
				Intent i = new Intent();
				i.putExtra("txtFecha", _fechaYHora);
				setResult(RESULT_CANCELED,i);
				finish();
				
			}
		});
		
		// Branches on the day row. Row 0 (today) edits the current time. Rows 1, 2 and 3 build the
		// date from the row label and use a named label. Later rows use a dd/MM/yyyy label. Every
		// branch stores the Date and label in Busqueda and finishes with RESULT_OK.
		_btnDialogConfirmar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			/**
			 * ES HOY
			 */
			if(((String)_dayAdapter.getItemMonthDay(_day.getCurrentItem()).getText()).equalsIgnoreCase(_context.getResources().getString(R.string.dia_actual))){
				// getDatePhone returns yyyyMMddkkmmss, 14 characters; keeping the first 12 drops
				// the seconds so the text fits the yyyyMMddkkmm pattern below.
				String formatteDate = getDatePhone();
				formatteDate = formatteDate.substring(0,12);
				
				SimpleDateFormat sdfAnyo = new SimpleDateFormat("yyyy");
			    SimpleDateFormat sdfMes = new SimpleDateFormat("MM");
			    SimpleDateFormat sdfDia = new SimpleDateFormat("dd");
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmm");	
				Date fechaHoy = null;
				try {
					fechaHoy = sdf.parse(formatteDate);		
				} catch (ParseException e) {			
					e.printStackTrace();
				}
				
				_anyo=sdfAnyo.format(fechaHoy);
				
				_mes=sdfMes.format(fechaHoy);
				
				_dia=sdfDia.format(fechaHoy);

				// A checked toggle means all day, so the time is forced to the 03:56 sentinel that
				// initFechaYHora recognises when the picker is reopened.
				boolean horaActual=_toggleButtonHora.isChecked();
				
				if(horaActual){
					_horaOrigen="03";/** 03:56 marca todo el día */
					_minutoOrigen="56";
					// setHours and setMinutes change the parsed date in place, in the default time
					// zone; its seconds are already zero because they were cut before parsing.
					fechaHoy.setHours(Integer.parseInt(_horaOrigen));
					fechaHoy.setMinutes(Integer.parseInt(_minutoOrigen));
					_fechaYHora = getResources().getString(R.string.dia_actual);
				}else{
					String horaStr = (String)_hourAdapter.getItemText(_hours.getCurrentItem());
					String minStr =  (String)_minAdapter.getItemText(_mins.getCurrentItem());
					_horaOrigen=horaStr;
					_minutoOrigen=minStr;
					fechaHoy.setHours(Integer.parseInt(_horaOrigen));
					fechaHoy.setMinutes(Integer.parseInt(_minutoOrigen));
					// With hour item 9 and minute item 30 the label becomes the today text
					// followed by " 09:30".
					_fechaYHora = getResources().getString(R.string.dia_actual) + " " + horaStr + ":" + minStr;
				}


				// Creates a Busqueda when the application has none, so the setters below always
				// have a target.
				if(_context.getBusqueda()!=null){
					_context.getBusqueda().setFechaDate(fechaHoy);
					_context.getBusqueda().setTxtFecha(_fechaYHora);
	
				}else{
					_context.setBusqueda(new Busqueda());
					_context.getBusqueda().setFechaDate(fechaHoy);
					_context.getBusqueda().setTxtFecha(_fechaYHora);
					
				}
				
		        // The result Intent is empty; the chosen values travel only through the
		        // application's Busqueda.
		        Intent i = new Intent();
		        
		        AlertDialogDatePickerActivity.this.setResult(RESULT_OK, i);
				AlertDialogDatePickerActivity.this.finish();
				
			}else {
				/**
				 * MAÑANA
				 */
				if(_day.getCurrentItem()==1){
		    		String formatteDate = getDatePhone();
					// The first 8 characters of the phone date are yyyyMMdd.
					String fecha = formatteDate.substring(0,8);
					// The year comes from the row's own date, so a row that falls in the next
					// calendar year gets that year.
					_anyo=_dayAdapter.getItemAnyoDay(_day.getCurrentItem());
					_fecha = fecha;
					_horaDestino = "24";
					boolean horaActual=_toggleButtonHora.isChecked();
					if(horaActual){
						_day.getCurrentItem();
						_horaOrigen="03";/** 03:56 marca todo el día */
						_minutoOrigen="56";
						
						_fechaYHora = getResources().getString(R.string.manyana);
					}else{
						_day.getCurrentItem();
						String horaStr = (String)_hourAdapter.getItemText(_hours.getCurrentItem());
						String minStr =  (String)_minAdapter.getItemText(_mins.getCurrentItem());
						_horaOrigen=horaStr;
						_minutoOrigen=minStr;
						_fechaYHora = getResources().getString(R.string.manyana) + " " + horaStr + ":" + minStr;
					}
					
					
					_dayAdapter.getItemWeekDay(_day.getCurrentItem()).getText();
					
					// The row label has the form "d, MMM", for example "5, mar". Its last three
					// characters are the abbreviated month and the part before the comma is the
					// day number.
					String month = (String)_dayAdapter.getItemMonthDay(_day.getCurrentItem()).getText();
					String mes = month.substring(month.length()-3, month.length());
					mes = mes.toLowerCase();

					// The first month resource whose lowercased text contains those three letters
					// sets _mes, so the order of these tests decides which month wins. If none
					// matches, _mes keeps whatever value it already had.
					if(getResources().getString(R.string.enero).toLowerCase().contains(mes.toLowerCase())){
						_mes="01";
					}else if (getResources().getString(R.string.febrero).toLowerCase().contains(mes.toLowerCase())){
						_mes="02";
					}else if (getResources().getString(R.string.marzo).toLowerCase().contains(mes.toLowerCase())){
						_mes="03";
					}else if (getResources().getString(R.string.abril).toLowerCase().contains(mes.toLowerCase())){
						_mes="04";
					}else if (getResources().getString(R.string.mayo).toLowerCase().contains(mes.toLowerCase())){
						_mes="05";
					}else if (getResources().getString(R.string.junio).toLowerCase().contains(mes.toLowerCase())){
						_mes="06";
					}else if (getResources().getString(R.string.julio).toLowerCase().contains(mes.toLowerCase())){
						_mes="07";
					}else if (getResources().getString(R.string.agosto).toLowerCase().contains(mes.toLowerCase())){
						_mes="08";
					}else if (getResources().getString(R.string.septiembre).toLowerCase().contains(mes.toLowerCase())){
						_mes="09";
					}else if (getResources().getString(R.string.octubre).toLowerCase().contains(mes.toLowerCase())){
						_mes="10";
					}else if (getResources().getString(R.string.noviembre).toLowerCase().contains(mes.toLowerCase())){
						_mes="11";
					}else if (getResources().getString(R.string.diciembre).toLowerCase().contains(mes.toLowerCase())){
						_mes="12";
					}else if(mes.equalsIgnoreCase(getResources().getString(R.string.dia_actual))){
						_mes=fecha.substring(5, 6);
					}
					
					// For "5, mar" this gives "5", padded to "05" so every part of the
					// yyyyMMddkkmm string keeps its fixed width.
					String dia = month.substring(0,month.lastIndexOf(","));
					if(dia.length()==1){
						_dia="0"+dia;
					}else{
						_dia=dia;
					}
					
					// Example: the four-digit year followed by "03", "05", "09" and "30" makes
					// twelve digits that sdf parses as that day at 09:30.
					String fechaDateStr = _anyo+_mes+_dia+_horaOrigen+_minutoOrigen;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmm");	    
					Date fechaDate = new Date();
					// On a parse failure the stack trace is printed and fechaDate stays at the
					// current time set by new Date().
					try {
						fechaDate = sdf.parse(fechaDateStr);	
					}catch (ParseException e) {
						e.printStackTrace();
					}
			        Intent i = new Intent();
			        
			        if(_context.getBusqueda()!=null){
		        	_context.getBusqueda().setFechaDate(fechaDate);
					_context.getBusqueda().setTxtFecha(_fechaYHora);
		
			        }else{
			        	_context.setBusqueda(new Busqueda());
			        	_context.getBusqueda().setFechaDate(fechaDate);
						_context.getBusqueda().setTxtFecha(_fechaYHora);
						
			        }
		
			        AlertDialogDatePickerActivity.this.setResult(RESULT_OK, i);
					AlertDialogDatePickerActivity.this.finish();
				}else if(_day.getCurrentItem()==2){

		    		String formatteDate = getDatePhone();
					String fecha = formatteDate.substring(0,8);
					_anyo=_dayAdapter.getItemAnyoDay(_day.getCurrentItem());
					_fecha = fecha;
					_horaDestino = "24";
					boolean horaActual=_toggleButtonHora.isChecked();
					if(horaActual){
						_day.getCurrentItem();
						_horaOrigen="03";/** 03:56 marca todo el día */
						_minutoOrigen="56";				
						_fechaYHora = getResources().getString(R.string.pasado_manyana);
					}else{
						_day.getCurrentItem();
						String horaStr = (String)_hourAdapter.getItemText(_hours.getCurrentItem());
						String minStr =  (String)_minAdapter.getItemText(_mins.getCurrentItem());
						_horaOrigen=horaStr;
						_minutoOrigen=minStr;
						_fechaYHora = getResources().getString(R.string.pasado_manyana) + " " + horaStr + ":" + minStr;
					}
					
					
					_dayAdapter.getItemWeekDay(_day.getCurrentItem()).getText();
					
					String month = (String)_dayAdapter.getItemMonthDay(_day.getCurrentItem()).getText();
					String mes = month.substring(month.length()-3, month.length());
					mes = mes.toLowerCase();

					if(getResources().getString(R.string.enero).toLowerCase().contains(mes.toLowerCase())){
						_mes="01";
					}else if (getResources().getString(R.string.febrero).toLowerCase().contains(mes.toLowerCase())){
						_mes="02";
					}else if (getResources().getString(R.string.marzo).toLowerCase().contains(mes.toLowerCase())){
						_mes="03";
					}else if (getResources().getString(R.string.abril).toLowerCase().contains(mes.toLowerCase())){
						_mes="04";
					}else if (getResources().getString(R.string.mayo).toLowerCase().contains(mes.toLowerCase())){
						_mes="05";
					}else if (getResources().getString(R.string.junio).toLowerCase().contains(mes.toLowerCase())){
						_mes="06";
					}else if (getResources().getString(R.string.julio).toLowerCase().contains(mes.toLowerCase())){
						_mes="07";
					}else if (getResources().getString(R.string.agosto).toLowerCase().contains(mes.toLowerCase())){
						_mes="08";
					}else if (getResources().getString(R.string.septiembre).toLowerCase().contains(mes.toLowerCase())){
						_mes="09";
					}else if (getResources().getString(R.string.octubre).toLowerCase().contains(mes.toLowerCase())){
						_mes="10";
					}else if (getResources().getString(R.string.noviembre).toLowerCase().contains(mes.toLowerCase())){
						_mes="11";
					}else if (getResources().getString(R.string.diciembre).toLowerCase().contains(mes.toLowerCase())){
						_mes="12";
					}else if(mes.equalsIgnoreCase(getResources().getString(R.string.dia_actual))){
						_mes=fecha.substring(5, 6);
					}
					
					String dia = month.substring(0,month.lastIndexOf(","));
					if(dia.length()==1){
						_dia="0"+dia;
					}else{
						_dia=dia;
					}
					
					String fechaDateStr = _anyo+_mes+_dia+_horaOrigen+_minutoOrigen;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmm");	    
					Date fechaDate = new Date();
					try {
						fechaDate = sdf.parse(fechaDateStr);	
					}catch (ParseException e) {
						e.printStackTrace();
					}
			        Intent i = new Intent();
			        
			        if(_context.getBusqueda()!=null){
		        	_context.getBusqueda().setFechaDate(fechaDate);
					_context.getBusqueda().setTxtFecha(_fechaYHora);
		
			        }else{
			        	_context.setBusqueda(new Busqueda());
			        	_context.getBusqueda().setFechaDate(fechaDate);
						_context.getBusqueda().setTxtFecha(_fechaYHora);
						
			        }
		
			        AlertDialogDatePickerActivity.this.setResult(RESULT_OK, i);
					AlertDialogDatePickerActivity.this.finish();
					
				}else if(_day.getCurrentItem()==3){

		    		String formatteDate = getDatePhone();
					String fecha = formatteDate.substring(0,8);
					_anyo=_dayAdapter.getItemAnyoDay(_day.getCurrentItem());
					_fecha = fecha;
					_horaDestino = "24";
					boolean horaActual=_toggleButtonHora.isChecked();
					if(horaActual){
						_day.getCurrentItem();
						_horaOrigen="03";/** 03:56 marca todo el día */
						_minutoOrigen="56";				
						_fechaYHora = getResources().getString(R.string.dentro_de_tres_dias);
					}else{
						_day.getCurrentItem();
						String horaStr = (String)_hourAdapter.getItemText(_hours.getCurrentItem());
						String minStr =  (String)_minAdapter.getItemText(_mins.getCurrentItem());
						_horaOrigen=horaStr;
						_minutoOrigen=minStr;
						_fechaYHora = getResources().getString(R.string.dentro_de_tres_dias) + " " + horaStr + ":" + minStr;
					}
					
					
					_dayAdapter.getItemWeekDay(_day.getCurrentItem()).getText();
					
					String month = (String)_dayAdapter.getItemMonthDay(_day.getCurrentItem()).getText();
					String mes = month.substring(month.length()-3, month.length());
					mes = mes.toLowerCase();

					if(getResources().getString(R.string.enero).toLowerCase().contains(mes.toLowerCase())){
						_mes="01";
					}else if (getResources().getString(R.string.febrero).toLowerCase().contains(mes.toLowerCase())){
						_mes="02";
					}else if (getResources().getString(R.string.marzo).toLowerCase().contains(mes.toLowerCase())){
						_mes="03";
					}else if (getResources().getString(R.string.abril).toLowerCase().contains(mes.toLowerCase())){
						_mes="04";
					}else if (getResources().getString(R.string.mayo).toLowerCase().contains(mes.toLowerCase())){
						_mes="05";
					}else if (getResources().getString(R.string.junio).toLowerCase().contains(mes.toLowerCase())){
						_mes="06";
					}else if (getResources().getString(R.string.julio).toLowerCase().contains(mes.toLowerCase())){
						_mes="07";
					}else if (getResources().getString(R.string.agosto).toLowerCase().contains(mes.toLowerCase())){
						_mes="08";
					}else if (getResources().getString(R.string.septiembre).toLowerCase().contains(mes.toLowerCase())){
						_mes="09";
					}else if (getResources().getString(R.string.octubre).toLowerCase().contains(mes.toLowerCase())){
						_mes="10";
					}else if (getResources().getString(R.string.noviembre).toLowerCase().contains(mes.toLowerCase())){
						_mes="11";
					}else if (getResources().getString(R.string.diciembre).toLowerCase().contains(mes.toLowerCase())){
						_mes="12";
					}else if(mes.equalsIgnoreCase(getResources().getString(R.string.dia_actual))){
						_mes=fecha.substring(5, 6);
					}
					
					String dia = month.substring(0,month.lastIndexOf(","));
					if(dia.length()==1){
						_dia="0"+dia;
					}else{
						_dia=dia;
					}
					
					String fechaDateStr = _anyo+_mes+_dia+_horaOrigen+_minutoOrigen;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmm");	    
					Date fechaDate = new Date();
					try {
						fechaDate = sdf.parse(fechaDateStr);	
					}catch (ParseException e) {
						e.printStackTrace();
					}
			        Intent i = new Intent();
			        
			        if(_context.getBusqueda()!=null){
		        	_context.getBusqueda().setFechaDate(fechaDate);
					_context.getBusqueda().setTxtFecha(_fechaYHora);
		
			        }else{
			        	_context.setBusqueda(new Busqueda());
			        	_context.getBusqueda().setFechaDate(fechaDate);
						_context.getBusqueda().setTxtFecha(_fechaYHora);
						
			        }
		
			        AlertDialogDatePickerActivity.this.setResult(RESULT_OK, i);
					AlertDialogDatePickerActivity.this.finish();
					
				}else{
					// Rows 4 to 120 use the date itself as the label. That label needs _dia, _mes
					// and _anyo, so here the day and month are parsed before the time choice.
					String formatteDate = getDatePhone();
					String fecha = formatteDate.substring(0,8);
					_anyo=_dayAdapter.getItemAnyoDay(_day.getCurrentItem());
					_fecha = fecha;
					_horaDestino = "24";
					
					String month = (String)_dayAdapter.getItemMonthDay(_day.getCurrentItem()).getText();
					String mes = month.substring(month.length()-3, month.length());
					mes = mes.toLowerCase();

					if(getResources().getString(R.string.enero).toLowerCase().contains(mes.toLowerCase())){
						_mes="01";
					}else if (getResources().getString(R.string.febrero).toLowerCase().contains(mes.toLowerCase())){
						_mes="02";
					}else if (getResources().getString(R.string.marzo).toLowerCase().contains(mes.toLowerCase())){
						_mes="03";
					}else if (getResources().getString(R.string.abril).toLowerCase().contains(mes.toLowerCase())){
						_mes="04";
					}else if (getResources().getString(R.string.mayo).toLowerCase().contains(mes.toLowerCase())){
						_mes="05";
					}else if (getResources().getString(R.string.junio).toLowerCase().contains(mes.toLowerCase())){
						_mes="06";
					}else if (getResources().getString(R.string.julio).toLowerCase().contains(mes.toLowerCase())){
						_mes="07";
					}else if (getResources().getString(R.string.agosto).toLowerCase().contains(mes.toLowerCase())){
						_mes="08";
					}else if (getResources().getString(R.string.septiembre).toLowerCase().contains(mes.toLowerCase())){
						_mes="09";
					}else if (getResources().getString(R.string.octubre).toLowerCase().contains(mes.toLowerCase())){
						_mes="10";
					}else if (getResources().getString(R.string.noviembre).toLowerCase().contains(mes.toLowerCase())){
						_mes="11";
					}else if (getResources().getString(R.string.diciembre).toLowerCase().contains(mes.toLowerCase())){
						_mes="12";
					}else if(mes.equalsIgnoreCase(getResources().getString(R.string.dia_actual))){
						_mes=fecha.substring(5, 6);
					}
					
					String dia = month.substring(0,month.lastIndexOf(","));
					if(dia.length()==1){
						_dia="0"+dia;
					}else{
						_dia=dia;
					}
					if(_toggleButtonHora.isChecked()){
						_day.getCurrentItem();
						_horaOrigen="03";/** 03:56 marca todo el día */
						_minutoOrigen="56";
						// All-day label, for example "05/03/" followed by the four-digit year,
						// with no time part.
						_fechaYHora=_dia+"/"+_mes+"/"+_anyo;
						
					}else{
						_day.getCurrentItem();
						String horaStr = (String)_hourAdapter.getItemText(_hours.getCurrentItem());
						String minStr =  (String)_minAdapter.getItemText(_mins.getCurrentItem());
						_horaOrigen=horaStr;
						_minutoOrigen=minStr;
						// With a time the label gains " hh:mm" from the wheel labels, for example
						// " 09:30".
						_fechaYHora=_dia+"/"+_mes+"/"+_anyo+" " + horaStr + ":" + minStr;
				
					}
					
					_dayAdapter.getItemWeekDay(_day.getCurrentItem()).getText();
					
					// Built from the same fields as the label, so Date and text describe the same
					// day and time.
					String fechaDateStr = _anyo+_mes+_dia+_horaOrigen+_minutoOrigen;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmm");	    
					Date fechaDate = new Date();
					try {
						fechaDate = sdf.parse(fechaDateStr);	
					}catch (ParseException e) {
						e.printStackTrace();
					}
			        Intent i = new Intent();
			        
			        if(_context.getBusqueda()!=null){
		        	_context.getBusqueda().setFechaDate(fechaDate);
					_context.getBusqueda().setTxtFecha(_fechaYHora);
		
			        }else{
			        	_context.setBusqueda(new Busqueda());
			        	_context.getBusqueda().setFechaDate(fechaDate);
						_context.getBusqueda().setTxtFecha(_fechaYHora);
						
			        }
		
			        AlertDialogDatePickerActivity.this.setResult(RESULT_OK, i);
					AlertDialogDatePickerActivity.this.finish();

       			
				}
			}
			// Stored whatever the day, so an earlier all-day choice does not stay on.
			_context.getBusqueda().setTodoElDia(AlertDialogDatePickerActivity.this.todoElDia);
				
			}
		});
		

	}
	
	
	
	/**
	 * Runs each time the activity becomes visible, so the wheels are rebuilt, the listeners
	 * reattached and the stored Busqueda date applied again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Fetched before initFechaYHora, which needs it for the adapters and to read Busqueda.
		_context = (Garsanor) getApplicationContext();		
		
		/**************
		 * Inicio la vista fecha y hora
		 */
		initFechaYHora();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}	
	
	/**
	 * Current device time as yyyyMMddkkmmss, 14 digits in the default time zone with hours 1–24
	 * from kk; callers keep the first 12 or 8 characters.
	 */
	public String getDatePhone(){
		  Calendar cal = new GregorianCalendar();
		  Date date = cal.getTime();
		  SimpleDateFormat df = new SimpleDateFormat("yyyyMMddkkmmss");
		  return df.format(date);
		}
	
	
	/**
	 * Adapter para el wheel de días.
	 */
	private static class DayArrayAdapter extends AbstractWheelTextAdapter{
		/**
		 * Passed to the superclass as the item text resource; the real text view id is set with
		 * setItemTextResource in the constructor.
		 */
		private static final int NO_RESOURCE = 0;
		/**
		 * Static maps keyed by row index, filled by getItem as rows are rendered and shared by
		 * every instance, so a new adapter overwrites entries only for the rows it renders. The
		 * confirm handler reads back the current row's TextView, label and year from them.
		 */
		private static HashMap<Integer, TextView> _weekDay = new HashMap<Integer, TextView>();
		private static HashMap<Integer, TextView> _monthDay = new HashMap<Integer, TextView>();
		private static HashMap<Integer, String> _monthDayStr = new HashMap<Integer, String>();
		private static HashMap<Integer, String> _anyoDay = new HashMap<Integer, String>();
		/**
		 * Counts days after today, so getItemsCount gives 121 rows.
		 */
		private final int daysCount=120;
		Calendar calendar;
		
		
		/**
		 * The calendar is kept as given; getItem and getPositionMonthDay clone it before adding
		 * days.
		 */
		protected DayArrayAdapter(Context context, Calendar calendar) {
			super(context, R.layout.time2_day, NO_RESOURCE);
			this.calendar=calendar;
			setItemTextResource(R.id.time2_monthday);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			int day = index;
			// Cloned so that adding days never moves the base calendar shared by all rows.
			Calendar newCalendar = (Calendar) calendar.clone();
			newCalendar.add(Calendar.DAY_OF_YEAR, day);
			View view = super.getItem(index, cachedView, parent);
			
			TextView weekday=(TextView) view.findViewById(R.id.time2_weekday);
			// Row 0 shows no weekday and uses the dia_actual label instead of a date.
			if(day==0){
				weekday.setText("");
			}
			else{
			// Weekday abbreviation with a trailing ".,", in the default locale.
			DateFormat format = new SimpleDateFormat("EEE.,");
			weekday.setText(format.format(newCalendar.getTime()));
			weekday.setTextColor(context.getResources().getColor(R.color.color_blanco));
			}
			_weekDay.put(index,weekday );
			
			TextView monthday=(TextView) view.findViewById(R.id.time2_monthday);
			if(day==0){
				monthday.setText(context.getResources().getString(R.string.dia_actual));
				monthday.setTextColor(context.getResources().getColor(R.color.color_blanco));
				_monthDayStr.put(index,context.getResources().getString(R.string.dia_actual));
			}
			else{
				// Same "d, MMM" pattern that the confirm handler splits at the comma and at its
				// last three characters, so both must change together.
				DateFormat format = new SimpleDateFormat("d, MMM");
				monthday.setText(format.format(newCalendar.getTime()));
				monthday.setTextColor(context.getResources().getColor(R.color.color_blanco));
				_monthDayStr.put(index,format.format(newCalendar.getTime()));
			}
			_monthDay.put(index,monthday );
			
			// Year of this row's date, read back through getItemAnyoDay; a row that crosses the
			// year end records the next year.
			DateFormat formatAnyo = new SimpleDateFormat("yyyy");
			_anyoDay.put(index, formatAnyo.format(newCalendar.getTime()));
			return view;
		}

		@Override
		public int getItemsCount() {
			// The extra row is today, at index 0.
			return daysCount+1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
		
		/**
		 * Returns null for a row that getItem has not rendered yet, as HashMap.get does for a
		 * missing key.
		 */
		protected TextView getItemWeekDay(int index){
			return _weekDay.get(index);
		}
		
		/**
		 * Matches the "d, MMM" text, without the year, against the label of each row's date, counted
		 * from the adapter's calendar. 0 (today) is returned when none matches. With
		 * 121 rows, fewer than a year, the same day and month text cannot occur twice.
		 */
		protected int getPositionMonthDay(Calendar fechaSeteada) {
			int index=0;
			DateFormat format = new SimpleDateFormat("d, MMM");
			String diaYMesSeleccioneado = format.format(fechaSeteada.getTime());
			for(int i=0;i<getItemsCount();i++){
				Calendar newCalendar = (Calendar) calendar.clone();
				newCalendar.add(Calendar.DAY_OF_YEAR, i);
				if(diaYMesSeleccioneado.equalsIgnoreCase(format.format(newCalendar.getTime()))){
					index=i;
					break;
				}
			}
			return index;
		}
		
		
		/**
		 * Same lookup for the month-day TextView that the confirm handler compares and splits.
		 */
		protected TextView getItemMonthDay(int index){
			return _monthDay.get(index);
		}
		/**
		 * Year string recorded by getItem for this row, or null if the row was never rendered.
		 */
		protected String getItemAnyoDay(int index){
			return _anyoDay.get(index);
		}
	}

	
	
}
