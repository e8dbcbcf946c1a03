/*
 * Fetches the prices and on-board services of the train chosen in the current search and builds
 * the views that display them at runtime. onCreate reads the search and the chosen schedule from
 * the shared Garsanor object for network type 2 or 3. It then starts a price request and a
 * services request with the same stations, date and train code. Both requests report back through
 * RequestAveListener, tagged with their request id. onRequestAveResponse stores each result and
 * calls pintarListas once both lists are present. Prices are drawn as one column per run of the
 * same class, and services two per row.
 */
package com.garsanor.renfecercanias.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.comm.ave.RequestAve;
import com.garsanor.renfecercanias.comm.ave.RequestPrecioAve;
import com.garsanor.renfecercanias.comm.ave.RequestPrestacionAve;
import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.datamodel.HorarioAve;
import com.garsanor.renfecercanias.datamodel.PrecioAve;
import com.garsanor.renfecercanias.datamodel.PrestacionAve;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.utils.MisPreferencias;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PreciosPrestacionesAveActivity extends BaseActivity implements RequestAve.RequestAveListener{
	
	/**
	 * Ids given to each request and passed back in the callbacks so onRequestAveResponse can tell
	 * the price result from the services result.
	 */
	private final int REQUEST_PRECIO = 0;
	private final int REQUEST_PRESTACIONES = 1;
	private Garsanor mContext;
	
	/**
	 * Both lists start null, and null means that result has not arrived yet; drawing waits until
	 * both are non-null.
	 */
	private ArrayList<PrecioAve> mListaPrecios;
	private ArrayList<PrestacionAve> mListaPrestaciones;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.precios_prestaciones);
		
		configureSlidingMenu(savedInstanceState);

		mContext = (Garsanor)getApplicationContext();
		initContainer();
        
		Busqueda busqueda = mContext.getBusqueda();
		
		// The travel date is sent as four-digit year, month and day joined by hyphens.
		SimpleDateFormat sdfFecha = new SimpleDateFormat("yyyy-MM-dd");
		String strFechaAve= sdfFecha.format(busqueda.getFechaDate());
		HorarioAve horario = new HorarioAve();
		//Request necesarias para generar los precios y prestaciones
		if(MisPreferencias.getTipoRed(mContext) == 2){
			horario = mContext.get_horarioMDLD();
			RequestPrecioAve requestPrecioMDLD = new RequestPrecioAve(
					mContext, REQUEST_PRECIO, this, busqueda.getEstacionOrigenMDLD().getmCodEstacion(), busqueda.getEstacionDestinoMDLD().getmCodEstacion(), strFechaAve, horario.getmCodTren());
					
			RequestPrestacionAve requestPrestacionesMDLD = new RequestPrestacionAve(
					mContext, REQUEST_PRESTACIONES, this, busqueda.getEstacionOrigenMDLD().getmCodEstacion(), busqueda.getEstacionDestinoMDLD().getmCodEstacion(), strFechaAve, horario.getmCodTren());
			
					// The two requests are started back to back and may answer in either order,
					// which is why each response branch checks the other list.
					requestPrecioMDLD.execute("");
			requestPrestacionesMDLD.execute("");
			
		}else if(MisPreferencias.getTipoRed(mContext) == 3){
			
			horario = mContext.get_horarioAve();
		
			RequestPrecioAve requestPrecioAve = new RequestPrecioAve(
					mContext, REQUEST_PRECIO, this, busqueda.getEstacionOrigenAve().getmCodEstacion(), busqueda.getEstacionDestinoAve().getmCodEstacion(), strFechaAve, horario.getmCodTren());
		
			RequestPrestacionAve requestPrestacionesAve = new RequestPrestacionAve(					
					mContext, REQUEST_PRESTACIONES, this, busqueda.getEstacionOrigenAve().getmCodEstacion(), busqueda.getEstacionDestinoAve().getmCodEstacion(), strFechaAve, horario.getmCodTren());
		
				requestPrecioAve.execute("");
			requestPrestacionesAve.execute("");
		}
		}

	private void initContainer(){
		((TextView) findViewById(R.id.barTitle)).setText(R.string.actionbar_precios);
		((TextView) findViewById(R.id.barTitle)).setSelected(true);
		((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_creditos);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onRequestAveError(int requestId, String errorMsg) {
		
	}

	@Override
	public void onRequestAveException(int requestId) {
		
	}
	@Override
	public void onRequestAveResponse(int requestId, Object response) {
		
		// A null response is dropped and its list stays null, so pintarListas is not reached from
		// that request.
		if(response != null){
			switch (requestId) {
				case REQUEST_PRECIO:
					mListaPrecios = new ArrayList<PrecioAve>();
					// Sin posición de adaptador, RequestPrecioAve entrega los precios bajo la clave -1.
					mListaPrecios = ((HashMap<Integer, ArrayList<PrecioAve>>) response).get(-1);
					
					// Drawing happens in whichever of the two callbacks arrives second.
					if(mListaPrestaciones != null)
						pintarListas();
					break;
					
				case REQUEST_PRESTACIONES:
					mListaPrestaciones = new ArrayList<PrestacionAve>();
					mListaPrestaciones = (ArrayList<PrestacionAve>) response;
					if(mListaPrecios != null)
						pintarListas();
					break;
				
				default:
					break;
			}
		}
	}
	
	/**
	 * Requires both lists to be non-null; the callers check that before calling.
	 */
	public void pintarListas(){
		pintarPrecios();
		pintarPrestaciones();
	}
	
	public void pintarPrecios(){
		// An empty price list adds no columns.
		if(mListaPrecios.size() > 0){
			ArrayList<ArrayList<PrecioAve>> listaAuxiliar= new ArrayList<ArrayList<PrecioAve>>();
			LinearLayout lnrTiposPrecio = (LinearLayout)findViewById(R.id.lnrTiposPrecios);

			//Procedemos a introducir los datos en la lista auxiliar.
			for(int i = 0 , j = 0; i < mListaPrecios.size(); i++){
				/*Se generan listas agrupando los precios consecutivos que tienen una misma clase.
				 * Así se obtiene un doble array dinámico: un grupo por clase y, dentro, sus precios.
				 */
				if(i == 0){
					listaAuxiliar.add(j, new ArrayList<PrecioAve>());
					listaAuxiliar.get(j).add(mListaPrecios.get(i));
				}else{
					//Si la clase es diferente a la del precio anterior, se empieza un nuevo grupo.
					if(!mListaPrecios.get(i).getmCodClase().equalsIgnoreCase(mListaPrecios.get(i-1).getmCodClase())){
						// j is the index of the current group and only grows when the class
						// changes. For classes T, T, P, T the groups are [T,T], [P], [T], so a
						// class that reappears later gets its own column.
						j++;
						listaAuxiliar.add(j, new ArrayList<PrecioAve>());
						listaAuxiliar.get(j).add(mListaPrecios.get(i));
					}else{ //Si la clase es igual a la del precio anterior, se añade al grupo actual.
						listaAuxiliar.get(j).add(mListaPrecios.get(i));
					}
				}
			}	
		
			//Una vez se tiene el doble array dinámico, ahora se generará el layout dinámicamente con las alturas y anchuras vistas al diseñar el layout.
			for(int i = 0 ; i < listaAuxiliar.size(); i++){
				// Width 0 with weight 1.0 makes every column share the row equally; three groups
				// each get a third.
				LinearLayout columnaPrecios = new LinearLayout(this);
				columnaPrecios.setOrientation(LinearLayout.VERTICAL);
				LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
				params.setMargins(1, 0, 1, 0);
				
				// Each group is created holding one price, so get(0) always exists and gives the
				// header its class code.
				String tipoPrecio = listaAuxiliar.get(i).get(0).getmCodClase();				
					
				TextView txtTipoPrecio = new TextView(this);
				
				txtTipoPrecio.setTextColor(Color.WHITE);
				txtTipoPrecio.setBackgroundColor(Color.GRAY);
				txtTipoPrecio.setText(tipoPrecio);
				// Gravity value 1 is Gravity.CENTER_HORIZONTAL, centring the text within its view.
				txtTipoPrecio.setGravity(1);

				columnaPrecios.addView(txtTipoPrecio);
				columnaPrecios.setLayoutParams(params);
				
				for(int n = 0; n < listaAuxiliar.get(i).size(); n++){
					TextView precio = new TextView(this);
					
					precio.setGravity(1);
					precio.setTextColor(Color.BLACK);
					precio.setText(listaAuxiliar.get(i).get(n).getmPrecio());

					columnaPrecios.addView(precio);
				}
				lnrTiposPrecio.addView(columnaPrecios);
			}			
		}

	}

	public void pintarPrestaciones(){
		// An empty services list adds no rows.
		if(mListaPrestaciones.size() > 0){
			LinearLayout lnrPrestacionesPadre = (LinearLayout)findViewById(R.id.lnrPrestaciones);

			//Se añaden las prestaciones de dos en dos, una fila por pareja.
			for(int i = 0; i < mListaPrestaciones.size(); i+=2){
				LinearLayout filaPrestacion = new LinearLayout(this);
				filaPrestacion.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				filaPrestacion.setLayoutParams(params);

				String detallePrestacionColumna2 = "";

				// With an odd count the last row has a single service and the second column keeps
				// the empty string. Five services give rows (0,1), (2,3) and (4, empty).
				if(i != mListaPrestaciones.size()-1)
					detallePrestacionColumna2 = mListaPrestaciones.get(i+1).getmDescPrestacion();
				String detallePrestacionColumna1 = mListaPrestaciones.get(i).getmDescPrestacion();

				// Both text views share this params object with weight 1 each, so each takes half
				// the row; margins are in pixels.
				LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
				paramsTextView.setMargins(5, 10, 5, 0);

				TextView txtDetallePrestacionColumna1 = new TextView(this);
				TextView txtDetallePrestacionColumna2 = new TextView(this);
				
				txtDetallePrestacionColumna1.setTextColor(Color.BLACK);
				txtDetallePrestacionColumna2.setTextColor(Color.BLACK);
				txtDetallePrestacionColumna1.setLayoutParams(paramsTextView);
				txtDetallePrestacionColumna2.setLayoutParams(paramsTextView);
				txtDetallePrestacionColumna1.setText(detallePrestacionColumna1);
				txtDetallePrestacionColumna2.setText(detallePrestacionColumna2);

				filaPrestacion.addView(txtDetallePrestacionColumna1);
				filaPrestacion.addView(txtDetallePrestacionColumna2);

				lnrPrestacionesPadre.addView(filaPrestacion);
			}
		}

	}

	
}
