/*
 * Shows the stations of one line in one núcleo, taken from the COD_CIUDAD, COD_LINEA and SENTIDO
 * extras of the latest intent. From there the user can open a station or the plan, see the notices
 * for the line, and mark the line as a favourite. onCreate only wires the listeners. Each onStart
 * and each onNewIntent runs doOnStart, which reloads setData, rebuilds the adapter, recomputes the
 * notices and rebuilds the favourite. The click handlers read codCiudad, codLinea, sentido,
 * listaEstaciones and the favourite fields that doOnStart last filled in.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.adapters.ListaEstacionesLineaAdapter;
import com.garsanor.renfecercanias.datamodel.Aviso;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.datamodel.Incidencia;
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.datamodel.Negocio;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.xml.SaxParserIncidencias;

import java.util.ArrayList;
import java.util.Collections;

public class LineaDetalleActivity extends BaseActivity {

	/**
	 * Intent whose extras setData reads; it is replaced in onNewIntent so that a reused instance
	 * shows the new line.
	 */
	private Intent lastIntent;
	private Garsanor mContext;
	private String codLinea;
	private int codCiudad;
	private int sentido;
	/**
	 * Station list handed to the adapter, reversed when sentido is 1; the item click handler
	 * indexes into this same list, so row positions and stations stay aligned.
	 */
	private ArrayList<Estacion> listaEstaciones;
	private ListView mListView;
	private ArrayList<Linea> listaLineas;
	private Incidencia _incidencia;
	/**
	 * Whether the current line is stored as a favourite; doOnStart sets it and the favourite
	 * button flips it.
	 */
	private Boolean _esFavorito;
	private Favorito _favoritoLinea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_linea_detalle);
		configureSlidingMenu(savedInstanceState);

		mContext = (Garsanor) getApplicationContext();
		lastIntent = getIntent();

		// The listener reads the fields when clicked, so it sends the values from the latest
		// doOnStart, not those present during onCreate.
		findViewById(R.id.btn_ver_en_plano).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentPlanoElegido = new Intent(LineaDetalleActivity.this, PlanoElegidoActivity.class);
				intentPlanoElegido.putExtra("COD_CIUDAD", codCiudad);
				intentPlanoElegido.putExtra("COD_LINEA", codLinea);
				intentPlanoElegido.putExtra("TIPO_PLANO", 2);
				intentPlanoElegido.putExtra("SENTIDO", sentido);
				startActivity(intentPlanoElegido);
			}

		});

		mListView = (ListView) findViewById(R.id.listaEstacionesLinea);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView, View pulsandoView, int paramInt, long paramLong) {
				Log.d("onItemCLick hola", "pulsandoView: " + pulsandoView + " paramInt: " + paramInt + " paramLong: " + paramLong);
				Intent intent = new Intent(LineaDetalleActivity.this, DetalleEstacionActivity.class);
				intent.putExtra("nombreEstacion", listaEstaciones.get(paramInt).get_descripcion());
				intent.putExtra("COD_ESTACION", listaEstaciones.get(paramInt).get_codigo());
				intent.putExtra("COD_CIUDAD", codCiudad);
				// FLAG_ACTIVITY_SINGLE_TOP lets a DetalleEstacionActivity already on top receive
				// the intent through onNewIntent instead of a new instance being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		((ImageButton) findViewById(R.id.btnFavoritos)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * Comprobamos si es favorito
				 */
				if (_esFavorito) {
					/**
					 * Borramos el favorito
					 */
					mContext.getDataBaseFavoritos().deleteFavoritoLineaLocal(_favoritoLinea);
					/**
					 * Borramos en servidor
					 */
					Garsanor.borrarDeServidor(mContext, _favoritoLinea);
					_esFavorito = false;
					mContext.setmFavoritoActual(null);
					((ImageButton) findViewById(R.id.btnFavoritos)).setImageResource(R.drawable.ic_favorito_header);
					// After a removal the side menu is rebuilt from every stored favourite,
					// whereas adding only appends the new favourite's view.
					LineaDetalleActivity.this.slidingRightMenu.updateFavoritosView(mContext.getDataBaseFavoritos()
							.getFavoritos());
				} else {
					// The flag and the app's current favourite are set before the local and server
					// writes; this path uses the asynchronous server call, unlike the removal
					// path.
					_esFavorito = true;
					mContext.setmFavoritoActual(_favoritoLinea);
					((ImageButton) findViewById(R.id.btnFavoritos)).setImageResource(R.drawable.ic_favorito_header_on);
					/**
					 * Agregamos a Favoritos
					 */
					mContext.getDataBaseFavoritos().addFavoritoLocal(_favoritoLinea);
					/**
					 * Agregamos a servidor
					 */
					Garsanor.agregarAServidorAsincrono(mContext, _favoritoLinea);
					LineaDetalleActivity.this.slidingRightMenu.addFavoritoView(_favoritoLinea);
				}

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		doOnStart();
	}

	/**
	 * Order matters: setData must run first, because codCiudad and codLinea, used for the line
	 * lookup and the favourite, come from the intent extras it reads.
	 */
	private void doOnStart() {
		setData();

		Linea mLinea = mContext.getLinea(String.valueOf(codCiudad), String.valueOf(codLinea));

		// A new adapter is built on every start so the list shows the data setData has just
		// reloaded.
		mListView.setAdapter(new ListaEstacionesLineaAdapter(getBaseContext(), R.layout.row_lineas_estacion,
				listaEstaciones, codCiudad, mLinea, listaLineas));

		/**
		 * Comprobar avisos
		 */
		comprobarAvisos();

		/**
		 * Favorito Línea
		 */
		_favoritoLinea = new Favorito();
		// The favourite carries type "2", the núcleo code and name, the line code, the direction
		// and the line colour; the database lookup below receives this whole object.
		_favoritoLinea.set_type("2");
		_favoritoLinea.set_codigoNucleo(String.valueOf(codCiudad));
		_favoritoLinea.set_nombreNucleo(mContext.getDatosGarsanor(true).getHashMapNucleos()
				.get(String.valueOf(codCiudad)).get_descripcion());
		_favoritoLinea.set_codigoLinea(codLinea);
		_favoritoLinea.set_sentidoLinea(String.valueOf(sentido));
		_favoritoLinea.set_color(mLinea.get_color());
		// The value from the database lookup becomes the sync id; an empty string is treated as
		// not stored, which selects the off icon and clears the app's current favourite.
		_favoritoLinea.set_idSincronizacion(mContext.getDataBaseFavoritos().getLinea(_favoritoLinea));
		if (!_favoritoLinea.get_idSincronizacion().equals("")) {
			_esFavorito = true;
			mContext.setmFavoritoActual(_favoritoLinea);
			((ImageButton) findViewById(R.id.btnFavoritos)).setImageResource(R.drawable.ic_favorito_header_on);
		} else {
			_esFavorito = false;
			mContext.setmFavoritoActual(null);
			((ImageButton) findViewById(R.id.btnFavoritos)).setImageResource(R.drawable.ic_favorito_header);
		}
	}

	private void setData() {
		// getExtras() is read without a null check, so intents reaching this activity must carry
		// extras; a missing int extra reads as 0.
		codCiudad = lastIntent.getExtras().getInt("COD_CIUDAD");
		codLinea = lastIntent.getExtras().getString("COD_LINEA");
		sentido = lastIntent.getExtras().getInt("SENTIDO");
		((TextView) findViewById(R.id.barTitle)).setText(codLinea + " "
				+ Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(codCiudad));
		((TextView) findViewById(R.id.barTitle)).setSelected(true);
		((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_lineas);

		listaLineas = null;
		listaEstaciones = null;
		try {
			// Both lists are copied into new ArrayLists, so the reverse below acts on this
			// activity's own copy; an exception leaves the affected list null.
			listaLineas = new ArrayList<Linea>(mContext.getListaLineas(String.valueOf(codCiudad)));
			listaEstaciones = new ArrayList<Estacion>(mContext.getListaEstaciones(String.valueOf(codCiudad),
					String.valueOf(codLinea)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This retry runs whenever a list is still null after the attempt above; if it fails too,
		// empty lists are used.
		if (listaLineas == null || listaEstaciones == null) {
			try {
				listaLineas = new ArrayList<Linea>(mContext.getListaLineas(String.valueOf(codCiudad)));
				listaEstaciones = new ArrayList<Estacion>(mContext.getListaEstaciones(String.valueOf(codCiudad),
						String.valueOf(codLinea)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (listaLineas == null)
			listaLineas = new ArrayList<Linea>();
		if (listaEstaciones == null)
			listaEstaciones = new ArrayList<Estacion>();
		// For sentido 1 the stations are shown in reverse, e.g. A, B, C becomes C, B, A; any other
		// value keeps the stored order.
		if (sentido == 1)
			Collections.reverse(listaEstaciones);
	}

	/**
	 * Filters notices in two passes. First it copies the notice list of the first negocio whose id
	 * equals codCiudad, ignoring case. Then it keeps each notice whose line array contains
	 * codLinea, ignoring case, and skips notices with a null line array. With no matching negocio
	 * or notice the result is empty. Example: codCiudad 10 and codLinea "C1" keep a notice of
	 * negocio "10" that lists {"c1", "C3"}.
	 */
	public ArrayList<Aviso> calcularAvisos(Incidencia incidenciaCumplimentada, String codLinea) {
		ArrayList<Aviso> listaAvisosAux = new ArrayList<Aviso>();
		int i, j;
		for (i = 0; i < incidenciaCumplimentada.get_listaNegocios().size(); i++) {
			if (incidenciaCumplimentada.get_listaNegocios().get(i).get_idNegocio()
					.equalsIgnoreCase(String.valueOf(codCiudad))) {
				listaAvisosAux = new ArrayList<Aviso>(incidenciaCumplimentada.get_listaNegocios().get(i)
						.get_listaAvisos());
				break;
			}
		}

		ArrayList<Aviso> listaAvisosAux1 = new ArrayList<Aviso>();
		for (i = 0; i < listaAvisosAux.size(); i++) {
			if (listaAvisosAux.get(i).get_lineas() != null) {
				for (j = 0; j < listaAvisosAux.get(i).get_lineas().length; j++) {
					if (listaAvisosAux.get(i).get_lineas()[j].equalsIgnoreCase(codLinea))
						listaAvisosAux1.add(listaAvisosAux.get(i));
				}
			}
		}
		listaAvisosAux.clear();
		return new ArrayList<Aviso>(listaAvisosAux1);
	}

	/**
	 * Parses the stored incidencias XML under the app's path and, when an Incidencia is available,
	 * shows the notice count for this line and moves the plan button to fit. Only the first parsed
	 * item is used; when the parser yields no data, _incidencia keeps the value from an earlier
	 * call.
	 */
	public void comprobarAvisos() {
		/*
		 * Obtenemos la IncidenciaCumplimentada desde XML
		 */
		SaxParserIncidencias mSaxIncidencias = new SaxParserIncidencias(mContext, MisPreferencias.getRutaAbsoluta(mContext)
				+ "/incidenciasXML");
		mSaxIncidencias.parse();

		if (mSaxIncidencias.getDatos() != null) {
			_incidencia = (Incidencia) mSaxIncidencias.getDatos().get(0);
		}

		if (_incidencia != null) {
			/*
			 * Calculamos sus avisos
			 */
			ArrayList<Aviso> listaAvisosAux = new ArrayList<Aviso>();
			listaAvisosAux = calcularAvisos(_incidencia, codLinea);

			// Margins are given in dp and scaled by screen density; at density 2.0 the top margin
			// is 210 px with notices and 170 px without.
			float s = mContext.getResources().getDisplayMetrics().density;

			RelativeLayout.LayoutParams mRltv_btn_ver_en_plano_Param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (listaAvisosAux.size() > 0) {
				((TextView) findViewById(R.id.txtNumeroNotificaciones)).setText(String.valueOf(listaAvisosAux.size()));
				// The matching notices are stored on the application object only when at least one
				// exists; with none, the list stored earlier is left as it was.
				mContext.set_listaAvisosItinerarioEstacion(listaAvisosAux);
				((LinearLayout) findViewById(R.id.lnrNotificaciones)).setVisibility(View.VISIBLE);
				mRltv_btn_ver_en_plano_Param.setMargins((int) (20 * s), (int) (105 * s), (int) (20 * s), 0);
			} else {
				((LinearLayout) findViewById(R.id.lnrNotificaciones)).setVisibility(View.GONE);
				mRltv_btn_ver_en_plano_Param.setMargins((int) (20 * s), (int) (85 * s), (int) (20 * s), 0);
			}
			((RelativeLayout) findViewById(R.id.rltv_btn_ver_en_plano)).setLayoutParams(mRltv_btn_ver_en_plano_Param);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent before doOnStart makes setData read the new line's extras instead
		// of those from the first launch.
		lastIntent = intent;
		slide.showContent(false);
		doOnStart();
	}

}
