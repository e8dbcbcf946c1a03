/*
 * Shows the detail of one notice chosen by its position in a list. onCreate sets the layout and
 * sliding menu, takes the shared application object, clears its notice update flag and, through
 * initContainer, reads the intent extras and caches the views. Each onStart then rebuilds the
 * screen with tratamientoAvisos. The notice comes either from the application's full notice list
 * or, when the "ItinerariosOEstacionEsActividadAnterior" extra is true, from its itinerary or
 * station list. Whether the notice carries station codes, line names or train names decides which
 * text is shown; the notice's type then picks the header text and colours.
 */
package com.garsanor.renfecercanias.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Aviso;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.Utils;

import java.util.ArrayList;

public class AvisosDetalleActivity extends BaseActivity {


	/**
	 * Index into whichever list tratamientoAvisos copies, read from the "posicion" extra.
	 */
	private int _posicionAvisoElegido;
	/**
	 * Kept so each onStart can read the list-source flag again.
	 */
	private Bundle _extras;
	private TextView _txtCabeceraAviso;
	private TextView _txtNucleo;
	private TextView _txtTipoElementoImplicado;

	/**
	 * Application object holding the notice and station lists that this screen reads.
	 */
	private Garsanor _ctx;
	/**
	 * Copy of the selected source list, rebuilt on every onStart.
	 */
	private ArrayList<Aviso> _listaAvisos;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_avisos_detalle);

		configureSlidingMenu(savedInstanceState);

		_ctx = (Garsanor) getApplicationContext();
		this._ctx.set_actualizarAvisos(false);

		// Must run here rather than later, because tratamientoAvisos, called from onStart, reads
		// _extras, _posicionAvisoElegido and the cached views.
		initContainer();

	}

	@Override
	protected void onStart() {
		// The screen is refilled before super.onStart; BaseActivity.onStart then sets opcionActual
		// to OPCION_NONE, since this class is not among those it matches.
		tratamientoAvisos();
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}


	/**
	 * Hides the connection error, then fills the screen if there is a connection. With no
	 * connection it shows the error, hides the information block and loads no list, so
	 * _listaAvisos keeps its previous value, which is null on the first start; the try around the
	 * header step handles that case. Only one of stations, lines or trains is shown, tested in
	 * that order.
	 */
	private void tratamientoAvisos() {
		((TextView) findViewById(R.id.txtErrorInternet)).setVisibility(View.GONE);
		if (Utils.hayConexion(this._ctx)) {
			// An absent extra reads as false, so the full notice list is the default source.
			if (!this._extras.getBoolean("ItinerariosOEstacionEsActividadAnterior")) {
				// Copying means later changes to the application's list cannot shift which notice
				// the index points at while this runs.
				_listaAvisos = new ArrayList<Aviso>(_ctx.getTodosAvisos());
				// Station notices: each code is matched case-insensitively against the known
				// stations and replaced by the station's description; codes with no match add
				// nothing.
				if (_listaAvisos.get(_posicionAvisoElegido).get_estaciones() != null) {
					ArrayList<Estacion> listaEstacion = this._ctx.getListaEstaciones();
					String estaciones = "";
					String[] listaComparadora = _listaAvisos.get(_posicionAvisoElegido).get_estaciones();
					for (int i = 0; i < listaComparadora.length; i++) {
						for (int j = 0; j < listaEstacion.size(); j++) {
							if (listaComparadora[i].equalsIgnoreCase(listaEstacion.get(j).get_codigo())) {
								// The separator depends on the code's index, not on how many codes
								// matched. If the last code is unknown, the trailing ", " is
								// replaced by "." after the loop.
								if (i < listaComparadora.length - 1) {
									estaciones = estaciones + listaEstacion.get(j).get_descripcion() + ", ";
								} else {
									estaciones = estaciones + listaEstacion.get(j).get_descripcion() + ".";
								}
								// Only the first station with a matching code is used, so each
								// code adds at most one description.
								break;
							}
						}
					}

					// Example: codes A, B and X, with X unknown, build "Desc A, Desc B, ", which
					// becomes "Desc A, Desc B."; if no code matches, the text stays empty.
					if (estaciones.endsWith(", ")) {
						estaciones = estaciones.substring(0, estaciones.length() - 2) + ".";
					}

					this._txtNucleo.setVisibility(View.VISIBLE);
					// The notice's núcleo code is parsed as an integer key for
					// Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES, and the + "" turns the looked-up
					// value into text.
					this._txtNucleo.setText(this.getResources().getString(R.string.nucleo) + ": " + Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(Integer.valueOf(Integer.parseInt(_listaAvisos
							.get(_posicionAvisoElegido).get_codigoNucleo())))
							+ "");

					this._txtTipoElementoImplicado.setVisibility(View.VISIBLE);
					this._txtTipoElementoImplicado.setText(this.getResources().getString(R.string.estaciones) + ":");

					((TextView) findViewById(R.id.txtElementosImplicados)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txtElementosImplicados)).setText(estaciones);
				}
				else if (_listaAvisos.get(_posicionAvisoElegido).get_lineas() != null) {
					// Line names are shown as given, joined by ", " and ended with "."; for
					// example C1 and C2 give "C1, C2.", and an empty array gives an empty text.
					String[] listaLineas = _listaAvisos.get(_posicionAvisoElegido).get_lineas();

					this._txtNucleo.setVisibility(View.VISIBLE);
					this._txtNucleo.setText(this.getResources().getString(R.string.nucleo) + ": " + Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(Integer.valueOf(Integer.parseInt(_listaAvisos
							.get(_posicionAvisoElegido).get_codigoNucleo()))) + "");

					this._txtTipoElementoImplicado.setVisibility(View.VISIBLE);
					this._txtTipoElementoImplicado.setText(this.getResources().getString(R.string.lineas) + ":");

					((TextView) findViewById(R.id.txtElementosImplicados)).setVisibility(View.VISIBLE);
					String textoLineas = "";
					for (int i = 0; i < listaLineas.length; i++) {
						if (i < listaLineas.length - 1) {
							textoLineas = textoLineas + listaLineas[i] + ", ";
						} else {
							textoLineas = textoLineas + listaLineas[i] + ".";
						}
					}

					((TextView) findViewById(R.id.txtElementosImplicados)).setText(textoLineas);
				}
				else if (_listaAvisos.get(_posicionAvisoElegido).get_trenes() != null) {
					((TextView) findViewById(R.id.txtElementosImplicados)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txtElementosImplicados)).setText(TextUtils.join(", ", _listaAvisos.get(_posicionAvisoElegido).get_trenes()) + ".");
				}

				// Repeats the núcleo text for every case; this is what fills it for train notices
				// and for notices with none of the three lists.
				this._txtNucleo.setVisibility(View.VISIBLE);
				this._txtNucleo.setText(this.getResources().getString(R.string.nucleo) + ": " + Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(Integer.valueOf(Integer.parseInt(_listaAvisos
						.get(_posicionAvisoElegido).get_codigoNucleo()))) + "");

				// A null get_idioma() result is caught and logged here, leaving the detail text as
				// it was.
				try {
					((TextView) findViewById(R.id.txtDetalleIncidencia)).setText(this._listaAvisos.get(_posicionAvisoElegido).get_idioma().get_texto());						
				} catch (Exception e) {
					e.printStackTrace();					
				}

			} else {
				// Notice opened from an itinerary or station screen; from here on the steps mirror
				// the branch above.
				_listaAvisos = new ArrayList<Aviso>(_ctx.get_listaAvisosItinerarioEstacion());

				if (_listaAvisos.get(_posicionAvisoElegido).get_estaciones() != null) {
					ArrayList<Estacion> listaEstacion = this._ctx.getListaEstaciones();
					String estaciones = "";
					String[] listaComparadora = _listaAvisos.get(_posicionAvisoElegido).get_estaciones();
					for (int i = 0; i < listaComparadora.length; i++) {
						for (int j = 0; j < listaEstacion.size(); j++) {
							if (listaComparadora[i].equalsIgnoreCase(listaEstacion.get(j).get_codigo())) {
								if (i < listaComparadora.length - 1) {
									estaciones = estaciones + listaEstacion.get(j).get_descripcion() + ", ";
								} else {
									estaciones = estaciones + listaEstacion.get(j).get_descripcion() + ".";
								}
								break;
							}
						}
					}

					if (estaciones.endsWith(", ")) {
						estaciones = estaciones.substring(0, estaciones.length() - 2) + ".";
					}

					this._txtNucleo.setVisibility(View.VISIBLE);
					this._txtNucleo.setText(this.getResources().getString(R.string.nucleo) + ": " + Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(Integer.valueOf(Integer.parseInt(_listaAvisos
							.get(_posicionAvisoElegido).get_codigoNucleo())))
							+ "");

					this._txtTipoElementoImplicado.setVisibility(View.VISIBLE);
					this._txtTipoElementoImplicado.setText(this.getResources().getString(R.string.estaciones) + ":");

					((TextView) findViewById(R.id.txtElementosImplicados)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txtElementosImplicados)).setText(estaciones);
				}
				else if (_listaAvisos.get(_posicionAvisoElegido).get_lineas() != null) {
					String[] listaLineas = _listaAvisos.get(_posicionAvisoElegido).get_lineas();

					this._txtNucleo.setVisibility(View.VISIBLE);
					this._txtNucleo.setText(this.getResources().getString(R.string.nucleo) + ": " + Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(Integer.valueOf(Integer.parseInt(_listaAvisos
							.get(_posicionAvisoElegido).get_codigoNucleo())))
							+ "");

					this._txtTipoElementoImplicado.setVisibility(View.VISIBLE);
					this._txtTipoElementoImplicado.setText(this.getResources().getString(R.string.lineas) + ":");

					((TextView) findViewById(R.id.txtElementosImplicados)).setVisibility(View.VISIBLE);
					String textoLineas = "";
					for (int i = 0; i < listaLineas.length; i++) {
						if (i < listaLineas.length - 1) {
							textoLineas = textoLineas + listaLineas[i] + ", ";
						} else {
							textoLineas = textoLineas + listaLineas[i] + ".";
						}
					}

					((TextView) findViewById(R.id.txtElementosImplicados)).setText(textoLineas);
				}
				else if (_listaAvisos.get(_posicionAvisoElegido).get_trenes() != null) {
					((TextView) findViewById(R.id.txtElementosImplicados)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txtElementosImplicados)).setText(TextUtils.join(", ", _listaAvisos.get(_posicionAvisoElegido).get_trenes()) + ".");
				}

				// In this branch the núcleo text and the notice text share one try, so a bad
				// núcleo code also skips the notice text.
				this._txtNucleo.setVisibility(View.VISIBLE);

				try {
					this._txtNucleo
							.setText(this.getResources().getString(R.string.nucleo) + ": "
									+ Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(Integer.valueOf(Integer.parseInt(_listaAvisos.get(_posicionAvisoElegido).get_codigoNucleo()))) + "");
					((TextView) findViewById(R.id.txtDetalleIncidencia)).setText(this._listaAvisos.get(_posicionAvisoElegido).get_idioma().get_texto());					
				} catch (Exception e) {
					e.printStackTrace();					
				}
			}
		} else {
			((TextView) findViewById(R.id.txtErrorInternet)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.lnrInformacion)).setVisibility(View.GONE);
		}

		// The header depends on the notice type, compared case-insensitively with three values.
		// Any other type leaves the header as the layout defines it, and a null list or type ends
		// in the catch.
		try {
			if (_listaAvisos.get(_posicionAvisoElegido).get_tipo().equalsIgnoreCase("Autopromocion")) {
				_txtCabeceraAviso.setText(this.getResources().getString(R.string.cabecera_promocion));
				_txtCabeceraAviso.setBackgroundColor(_ctx.getResources().getColor(R.color.color_autopromocion));
				_txtCabeceraAviso.setTextColor(_ctx.getResources().getColor(R.color.blanco));
			} else if (_listaAvisos.get(_posicionAvisoElegido).get_tipo().equalsIgnoreCase("Informacion")) {
				_txtCabeceraAviso.setText(this.getResources().getString(R.string.cabecera_informacion));
				_txtCabeceraAviso.setBackgroundColor(_ctx.getResources().getColor(R.color.color_informacion));
				_txtCabeceraAviso.setTextColor(_ctx.getResources().getColor(R.color.negro));
			} else if (_listaAvisos.get(_posicionAvisoElegido).get_tipo().equalsIgnoreCase("Aviso")) {
				_txtCabeceraAviso.setText(this.getResources().getString(R.string.cabecera_aviso));
				_txtCabeceraAviso.setBackgroundColor(_ctx.getResources().getColor(R.color.color_aviso));
				_txtCabeceraAviso.setTextColor(_ctx.getResources().getColor(R.color.blanco));
			}
		} catch (Exception e) {
			Log.d("AvisosDetalleActivity", "Error maquetando detalle aviso");
			e.printStackTrace();
		}
	}

	/**
	 * Assumes getExtras() is not null, since the position is read from it at once; a missing
	 * "posicion" reads as 0, the first notice.
	 */
	private void initContainer() {
		_extras = getIntent().getExtras();
		_posicionAvisoElegido = _extras.getInt("posicion");

		((TextView) findViewById(R.id.barTitle)).setText(R.string.actionbar_avisos);
		((TextView) findViewById(R.id.barTitle)).setSelected(true);
		((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_avisos);
		_txtCabeceraAviso = (TextView) findViewById(R.id.txtTipoAviso);
		_txtNucleo = (TextView) findViewById(R.id.txtNucleo);
		_txtTipoElementoImplicado = (TextView) findViewById(R.id.txtTipoElemento);
	}
}
