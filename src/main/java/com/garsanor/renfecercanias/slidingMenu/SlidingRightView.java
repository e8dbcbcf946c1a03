/*
 * Builds and runs a right-hand sliding menu with two collapsible sections, one of saved favorites
 * and one of recent searches, plus a header that only opens GarsanorTuActivity. Callers fill the
 * sections through updateFavoritosView and updateHistorialBusquedaView, and
 * completarHistorialBusqueda can produce the search list by rebuilding each stored search with
 * full station records. Row handlers read the current favorite, the favorites database and the
 * shared Busqueda from garsanorContext, so setGarsanorContext has to run before any row is tapped.
 * Tapping a row opens a station, line, núcleo or itinerary screen chosen by the row's type and its
 * red (0 to 3). Itinerary launches write the stations and the current time into the shared
 * Busqueda instead of into intent extras. Opening either section always collapses the other.
 */
package com.garsanor.renfecercanias.slidingMenu;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.DetalleEstacionActivity;
import com.garsanor.renfecercanias.activities.DetalleEstacionAveActivity;
import com.garsanor.renfecercanias.activities.DetalleEstacionFEVEActivity;
import com.garsanor.renfecercanias.activities.DetalleEstacionMDLDActivity;
import com.garsanor.renfecercanias.activities.LineaDetalleActivity;
import com.garsanor.renfecercanias.activities.LineasNucleoElegidoActivity;
import com.garsanor.renfecercanias.activities.NewHomeItinerariosActivity;
import com.garsanor.renfecercanias.activities.GarsanorTuActivity;
import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.datamodel.EstacionFeve;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.datamodel.renfetu.Sim;
import com.garsanor.renfecercanias.db.DataBaseCercanias;
import com.garsanor.renfecercanias.db.DataBaseFeve;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.MisPreferencias;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Expects inflated children with the ids headFavoritos, headBusquedas, headRenfetu, the title and
 * arrow views, and the two slidingLinear containers; onFinishInflate and every toggle look them up
 * by id and would throw if one were missing.
 */
public class SlidingRightView extends RelativeLayout {

	/**
	 * View searched for btnFavoritos when the favorite being deleted is the one currently shown;
	 * set through setParentView, and while it is null that path throws and the delete handler
	 * falls back to deleting directly.
	 */
	private View parentView;

	/**
	 * Context given to whichever constructor ran; every intent, colour lookup and database adapter
	 * in this view is built from it.
	 */
	private Context mContext;

	/**
	 * Shared application state: the favorite currently on screen, the favorites database and the
	 * Busqueda that the itinerary screen reads.
	 */
	private Garsanor garsanorContext;
	
	/**
	 * Given a new adapter on each call of completarHistorialBusqueda, opened at the start of that
	 * call and closed before it returns.
	 */
	private DataBaseCercanias mDbAdapterCercanias;
	
	/**
	 * Same lifecycle as mDbAdapterCercanias; it also supplies the stored search history itself.
	 */
	private DataBaseFeve mDbAdapterFeve;
	
	private Sim mTarjetaSim;

	/**
	 * The three constructors match the standard View ones and only store the context; all wiring
	 * waits for onFinishInflate, when the XML children exist.
	 */
	public SlidingRightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public SlidingRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SlidingRightView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		// Children are looked up here rather than in a constructor because the view's XML children
		// are only attached once inflation finishes and this callback runs.
		super.onFinishInflate();

		RelativeLayout opcionFavoritos;
		RelativeLayout opcionBusquedas;
		RelativeLayout opcionGarsanorTu;

		// OPCION FAVORITOS
		opcionFavoritos = (RelativeLayout) findViewById(R.id.headFavoritos);
		// Header taps call the private no-argument toggle, which flips the section based on its
		// current visibility.
		opcionFavoritos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFavoritos();
			}
		});

		opcionBusquedas = (RelativeLayout) findViewById(R.id.headBusquedas);
		opcionBusquedas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleBusquedas();
			}
		});
		
		opcionGarsanorTu = (RelativeLayout) findViewById(R.id.headRenfetu);
		// Starts GarsanorTuActivity from mContext with no extras.
		opcionGarsanorTu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GarsanorTuActivity.class);
				mContext.startActivity(intent);
			}
		});

		// setSelected(true) is what lets a TextView with marquee ellipsizing scroll its text, so
		// long header titles can move without having focus.
		TextView txtHeadFavorito = (TextView) findViewById(R.id.row_title_fav);
		txtHeadFavorito.setSelected(true);

		TextView txtHeadBusqueda = (TextView) findViewById(R.id.row_title_busq);
		txtHeadBusqueda.setSelected(true);
		
		TextView txtHeadGarsanorTu = (TextView) findViewById(R.id.row_title_renfetu);
		txtHeadGarsanorTu.setSelected(true);
		
		// The GarsanorTu header never expands. It stays black and only opens its activity.
		opcionGarsanorTu.setBackgroundColor(mContext.getResources().getColor(R.color.negro));
		
		((ImageView) findViewById(R.id.row_arrow_busq)).setImageResource(R.drawable.ic_flecha_abajo);
		
	}

	/**
	 * This must be set before any row is tapped or deleted, because every handler uses
	 * garsanorContext.
	 */
	public void setGarsanorContext(Garsanor rContext) {
		this.garsanorContext = rContext;
	}

	/**
	 * Public way to set the favorites section from outside. Asking to show it expands only when at
	 * least one row exists, so an empty list stays collapsed, and it also collapses searches;
	 * asking to hide collapses favorites and leaves searches as they are.
	 */
	public void toggleFavoritos(boolean setFavoritosVisible) {
		LinearLayout allFavoritos = (LinearLayout) findViewById(R.id.slidingLinearFavoritos);

		if (setFavoritosVisible) {
			if (allFavoritos.getChildCount() > 0) {
				showFavoritos();
			} else {
				hideFavoritos();
			}
			hideBusquedas();
		} else {
			hideFavoritos();
		}

	}

	/**
	 * Each hide/show helper changes three things together, the container visibility, the header
	 * background and the arrow icon, so the header always matches the section. Hide uses negro and
	 * the down arrow; show uses the selected colour and the up arrow.
	 */
	private void hideBusquedas() {
		LinearLayout allBusquedas = (LinearLayout) findViewById(R.id.slidingLinearBusquedas);
		final RelativeLayout opcionFBusquedas = (RelativeLayout) findViewById(R.id.headBusquedas);

		allBusquedas.setVisibility(View.GONE);
		opcionFBusquedas.setBackgroundColor(mContext.getResources().getColor(R.color.negro));
		((ImageView) findViewById(R.id.row_arrow_busq)).setImageResource(R.drawable.ic_flecha_abajo);
	}

	private void hideFavoritos() {
		LinearLayout allFavoritos = (LinearLayout) findViewById(R.id.slidingLinearFavoritos);
		final RelativeLayout opcionFavoritos = (RelativeLayout) findViewById(R.id.headFavoritos);

		allFavoritos.setVisibility(View.GONE);
		opcionFavoritos.setBackgroundColor(mContext.getResources().getColor(R.color.negro));
		((ImageView) findViewById(R.id.row_arrow_fav)).setImageResource(R.drawable.ic_flecha_abajo);

	}

	private void showFavoritos() {
		LinearLayout allFavoritos = (LinearLayout) findViewById(R.id.slidingLinearFavoritos);
		final RelativeLayout opcionFavoritos = (RelativeLayout) findViewById(R.id.headFavoritos);

		allFavoritos.setVisibility(View.VISIBLE);
		opcionFavoritos.setBackgroundColor(mContext.getResources().getColor(R.color.slider_selected_background));
		((ImageView) findViewById(R.id.row_arrow_fav)).setImageResource(R.drawable.ic_flecha_arriba);
	}

	private void showBusquedas() {
		LinearLayout allBusquedas = (LinearLayout) findViewById(R.id.slidingLinearBusquedas);
		final RelativeLayout opcionBusquedas = (RelativeLayout) findViewById(R.id.headBusquedas);

		allBusquedas.setVisibility(View.VISIBLE);
		opcionBusquedas.setBackgroundColor(mContext.getResources().getColor(R.color.slider_selected_background));
		((ImageView) findViewById(R.id.row_arrow_busq)).setImageResource(R.drawable.ic_flecha_arriba);
	}

	/**
	 * Flips favorites on the container's visibility. Opening also collapses searches so at most
	 * one section is open; closing leaves searches untouched.
	 */
	private void toggleFavoritos() {
		LinearLayout allFavoritos = (LinearLayout) findViewById(R.id.slidingLinearFavoritos);

		if (allFavoritos.getVisibility() == View.GONE) {
			showFavoritos();
			hideBusquedas();
		} else {
			hideFavoritos();
		}
	}

	/**
	 * Mirror of toggleFavoritos for the searches section: opening collapses favorites.
	 */
	private void toggleBusquedas() {
		LinearLayout allBusquedas = (LinearLayout) findViewById(R.id.slidingLinearBusquedas);

		if (allBusquedas.getVisibility() == View.GONE) {
			showBusquedas();
			hideFavoritos();
		} else {
			hideBusquedas();
		}
	}

	/**
	 * Builds one favorite row and appends it to the favorites container. The type picks the label
	 * and tap target: 1 shows the origin station, 2 a line with its núcleo, 3 an
	 * origin-destination pair, 4 a núcleo. The red picks which activity or station class is used.
	 * Fields are copied into final locals so the anonymous listeners can capture them.
	 */
	public void addFavoritoView(Favorito favorito) {
		final LinearLayout row = (LinearLayout) findViewById(R.id.slidingLinearFavoritos);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the row layout's own layout_ attributes are not applied;
		// the addView at the end gives the row the container's default parameters.
		View v = inflater.inflate(R.layout.slidingmenu_favorito_row, null);

		ImageView icFav = (ImageView) v.findViewById(R.id.favicon);

		// get_type() is a string; parseInt throws NumberFormatException if it is not an integer,
		// and this happens before any row is added.
		final int type = Integer.parseInt(favorito.get_type());
		final int red = favorito.getRed();
		final String codigoEstacion = favorito.get_idEstacionOrigen();
		final String nombreOrigen = favorito.get_nombreOrigen();
		final String codigoLinea = favorito.get_codigoLinea();
		final String codigoNucleo = favorito.get_codigoNucleo();
		final String nombreNucleo = favorito.get_nombreNucleo();
		final String idDestino = favorito.get_idEstacionDestino();
		final String nombreDestino = favorito.get_nombreDestino();
		final String serverID = favorito.get_idSincronizacion();

		((TextView) v.findViewById(R.id.txtFavorito1)).setSelected(true);
		((TextView) v.findViewById(R.id.txtFavorito2)).setSelected(true);
		((ImageView) v.findViewById(R.id.deleteFav)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View va) {
				// The delete icon sits two levels below the row view, and the row carries its
				// Favorito as its tag. Changing how deep deleteFav is nested in the row layout
				// would break this lookup. Reading the tag ties the delete to the row the icon is
				// in.
				Favorito favoritoAux = (Favorito) ((View) ((View) va.getParent()).getParent()).getTag();
				// A new Favorito is filled field by field for the delete calls; sentidoLinea is
				// always set to "1", whatever the row held.
				final Favorito favoritoAEliminar = new Favorito();

				final int type = Integer.parseInt(favoritoAux.get_type());
				final int red = favoritoAux.getRed();
				final String codigoEstacion = favoritoAux.get_idEstacionOrigen();
				final String nombreOrigen = favoritoAux.get_nombreOrigen();
				final String codigoLinea = favoritoAux.get_codigoLinea();
				final String codigoNucleo = favoritoAux.get_codigoNucleo();
				final String nombreNucleo = favoritoAux.get_nombreNucleo();
				final String idDestino = favoritoAux.get_idEstacionDestino();
				final String nombreDestino = favoritoAux.get_nombreDestino();
				final String serverID = favoritoAux.get_idSincronizacion();

				favoritoAEliminar.set_codigoLinea(codigoLinea);
				favoritoAEliminar.set_codigoNucleo(codigoNucleo);
				favoritoAEliminar.set_nombreNucleo(nombreNucleo);
				favoritoAEliminar.set_idEstacionOrigen(codigoEstacion);
				favoritoAEliminar.set_idEstacionDestino(idDestino);
				favoritoAEliminar.set_nombreDestino(nombreDestino);
				favoritoAEliminar.set_nombreOrigen(nombreOrigen);
				favoritoAEliminar.set_sentidoLinea("1");
				favoritoAEliminar.set_type(type);
				favoritoAEliminar.setRed(red);
				favoritoAEliminar.set_idSincronizacion(serverID);

				// Si es el favorito que se está mostrando se pulsa su botón; si no, se borra
				switch (type) {
				// Type 1 treats a favorite as the one on screen when the types match and the
				// origin codes are equal ignoring case; otherwise the local delete and the server
				// delete both run.
				case 1:
					try {
						Favorito favoritoEstacion = garsanorContext.getmFavoritoActual();
						if (Integer.valueOf(favoritoEstacion.get_type()) == type) {
							if (favoritoEstacion.get_idEstacionOrigen().equalsIgnoreCase(codigoEstacion)) {
								parentView.findViewById(R.id.btnFavoritos).performClick();
							} else {
								garsanorContext.getDataBaseFavoritos().deleteFavoritoEstacionLocal(favoritoAEliminar);
								Garsanor.borrarDeServidor(garsanorContext, favoritoAEliminar);
							}
						} else {
							garsanorContext.getDataBaseFavoritos().deleteFavoritoEstacionLocal(favoritoAEliminar);
							Garsanor.borrarDeServidor(garsanorContext, favoritoAEliminar);
						}
					} catch (Exception e) {
						// Any exception in the check lands here, for instance no current favorite,
						// a null parentView or no btnFavoritos in it, and the favorite is then
						// deleted locally and on the server directly.
						Log.e("no existe tal botón");
						garsanorContext.getDataBaseFavoritos().deleteFavoritoEstacionLocal(favoritoAEliminar);
						Garsanor.borrarDeServidor(garsanorContext, favoritoAEliminar);
					}
					break;
				// Type 2 needs both the line code and the núcleo code to match; each type calls
				// its own delete method on the favorites database.
				case 2:
					try {
						Favorito favoritoLinea = garsanorContext.getmFavoritoActual();
						if (Integer.valueOf(favoritoLinea.get_type()) == type) {
							if (favoritoLinea.get_codigoLinea().equalsIgnoreCase(codigoLinea) && favoritoLinea.get_codigoNucleo().equalsIgnoreCase(codigoNucleo)) {
								parentView.findViewById(R.id.btnFavoritos).performClick();
							} else {
								garsanorContext.getDataBaseFavoritos().deleteFavoritoLineaLocal(favoritoAEliminar);
								Garsanor.borrarDeServidor(garsanorContext, favoritoAEliminar);
							}
						} else {
							garsanorContext.getDataBaseFavoritos().deleteFavoritoLineaLocal(favoritoAEliminar);
							Garsanor.borrarDeServidor(garsanorContext, favoritoAEliminar);
						}
					} catch (Exception e) {
						Log.e("no existe tal botón");
						garsanorContext.getDataBaseFavoritos().deleteFavoritoLineaLocal(favoritoAEliminar);
						Garsanor.borrarDeServidor(garsanorContext, favoritoAEliminar);
					}
					break;
				// Type 3 compares origin with origin and destination with destination, so the same
				// pair in reverse order counts as a different favorite and is deleted.
				case 3:
					try {
						Favorito favoritoItinerario = garsanorContext.getmFavoritoActual();
						if (Integer.valueOf(favoritoItinerario.get_type()) == type) {
							if (favoritoItinerario.get_idEstacionOrigen().equalsIgnoreCase(codigoEstacion) && favoritoItinerario.get_idEstacionDestino().equalsIgnoreCase(idDestino)) {
								parentView.findViewById(R.id.btnFavoritos).performClick();
							} else {
								garsanorContext.getDataBaseFavoritos().deleteFavoritoItinerarioLocal(favoritoAEliminar);
								Garsanor.borrarDeServidor(garsanorContext, favoritoAEliminar);
							}
						} else {
							garsanorContext.getDataBaseFavoritos().deleteFavoritoItinerarioLocal(favoritoAEliminar);
							Garsanor.borrarDeServidor(garsanorContext, favoritoAEliminar);
						}
					} catch (Exception e) {
						Log.e("no existe tal botón");
						garsanorContext.getDataBaseFavoritos().deleteFavoritoItinerarioLocal(favoritoAEliminar);
						Garsanor.borrarDeServidor(garsanorContext, favoritoAEliminar);
					}
					break;
				// Type 4 compares only the núcleo code.
				case 4:
					try {
						Favorito favoritoNucleo = garsanorContext.getmFavoritoActual();
						if (Integer.valueOf(favoritoNucleo.get_type()) == type) {
							if (favoritoNucleo.get_codigoNucleo().equalsIgnoreCase(codigoNucleo)) {
								parentView.findViewById(R.id.btnFavoritos).performClick();
							} else {
								garsanorContext.getDataBaseFavoritos().deleteFavoritoNucleoLocal(favoritoAEliminar);
								Garsanor.borrarDeServidor(garsanorContext, favoritoAEliminar);
							}
						} else {
							garsanorContext.getDataBaseFavoritos().deleteFavoritoNucleoLocal(favoritoAEliminar);
							Garsanor.borrarDeServidor(garsanorContext, favoritoAEliminar);
						}
					} catch (Exception e) {
						Log.e("no existe tal botón");
						garsanorContext.getDataBaseFavoritos().deleteFavoritoNucleoLocal(favoritoAEliminar);
						Garsanor.borrarDeServidor(garsanorContext, favoritoAEliminar);
					}
					break;
				default:
					break;
				}

				// The row is removed from the container in every case, including the performClick
				// path and unknown types for which nothing was deleted.
				row.removeView((View) ((View) va.getParent()).getParent());
			}
		});

		// This second switch sets the row's text, icon and tap action by type; any other type gets
		// no listener and keeps the views as inflated.
		switch (type) {
		case 1:
			((TextView) v.findViewById(R.id.txtFavorito2)).setVisibility(View.GONE);
			((ImageView) v.findViewById(R.id.arrow)).setVisibility(View.GONE);
			((TextView) v.findViewById(R.id.txtFavorito1)).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.txtFavorito1)).setText(nombreOrigen);
			// Every red from 0 to 3 gets the same station icon; any other red leaves icFav unset
			// here.
			if (red == 0) {
				icFav.setImageResource(R.drawable.ic_fav_estacion);	
			} else if (red == 1) {
				icFav.setImageResource(R.drawable.ic_fav_estacion);
			}  
			else if (red == 2) {
				icFav.setImageResource(R.drawable.ic_fav_estacion);
			} else if (red == 3) {
				icFav.setImageResource(R.drawable.ic_fav_estacion);
			}        			    			
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					
					Intent intent = new Intent();
					
					// Each red opens its own station-detail activity with COD_ESTACION and saves
					// the red in MisPreferencias before launch. Only red 0 also passes
					// nombreEstacion and COD_CIUDAD, the núcleo parsed to an int, which throws if
					// codigoNucleo is not numeric.
					if (red == 1) {
						intent = new Intent(mContext, DetalleEstacionFEVEActivity.class);
						intent.putExtra("COD_ESTACION", codigoEstacion);
						MisPreferencias.setTipoRed(mContext, 1);
					} else if (red == 0) {
						intent = new Intent(mContext, DetalleEstacionActivity.class);
						intent.putExtra("nombreEstacion", nombreOrigen);
						intent.putExtra("COD_ESTACION", codigoEstacion);
						intent.putExtra("COD_CIUDAD", Integer.parseInt(codigoNucleo));
						MisPreferencias.setTipoRed(mContext, 0);
					} else if (red == 2) {
						intent = new Intent(mContext, DetalleEstacionMDLDActivity.class);
						intent.putExtra("COD_ESTACION", codigoEstacion);
						MisPreferencias.setTipoRed(mContext, 2);
					} else if (red == 3) {
						intent = new Intent(mContext, DetalleEstacionAveActivity.class);
						intent.putExtra("COD_ESTACION", codigoEstacion);
						MisPreferencias.setTipoRed(mContext, 3);
					}
					// FLAG_ACTIVITY_SINGLE_TOP reuses the target activity when it is already at
					// the top of the task, delivering the intent to its onNewIntent instead of
					// stacking a second instance.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mContext.startActivity(intent);    					
					
				}
			});
			break;
		case 2:
			((TextView) v.findViewById(R.id.txtFavorito2)).setVisibility(View.GONE);
			((ImageView) v.findViewById(R.id.arrow)).setVisibility(View.GONE);
			((TextView) v.findViewById(R.id.txtFavorito1)).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.txtFavorito1)).setText(codigoLinea + " (" + nombreNucleo + ")");
			// The label joins the line code and núcleo name; for example, codigoLinea "C5" and
			// nombreNucleo "Centro" give "C5 (Centro)". Only red 0 gets the line icon and a
			// working tap; with any other red, tapping the row does nothing.
			if (red == 0) {
				icFav.setImageResource(R.drawable.ic_fav_linea);	
			}
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Intent intent = new Intent(mContext, LineaDetalleActivity.class);
					// SENTIDO is passed as 1 for every line favorite.
					if (red == 0) {
						intent.putExtra("COD_CIUDAD", Integer.parseInt(codigoNucleo));
						intent.putExtra("COD_LINEA", codigoLinea);
						intent.putExtra("SENTIDO", 1);
						mContext.startActivity(intent);
					}
				}
			});

			break;
		case 3:
			((TextView) v.findViewById(R.id.txtFavorito1)).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.txtFavorito1)).setText(nombreOrigen);
			((TextView) v.findViewById(R.id.txtFavorito2)).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.txtFavorito2)).setText(nombreDestino);
			((ImageView) v.findViewById(R.id.arrow)).setVisibility(View.VISIBLE);
			
			// All four reds share the trayecto icon; the two texts and the arrow between them show
			// origin, then destination.
			if (red == 0) {
				icFav.setImageResource(R.drawable.ic_fav_trayecto);	
			} else if (red == 1) {
				icFav.setImageResource(R.drawable.ic_fav_trayecto);	
			} else if (red == 2) {
				icFav.setImageResource(R.drawable.ic_fav_trayecto);	
			} else if (red == 3) {
				icFav.setImageResource(R.drawable.ic_fav_trayecto);	
			}
			
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The itinerary screen gets no extras. It reads the shared Busqueda on
					// garsanorContext, so stations, date and red must all be set there before
					// startActivity.
					Intent intent = new Intent(mContext, NewHomeItinerariosActivity.class);

					// Each branch builds origin and destination objects of the class its red uses
					// and fills the matching pair of Busqueda setters. It then calls
					// calcularFechaActual so the search is for the current time, and records the
					// red both on the Busqueda and in MisPreferencias.
					if (red == 1) {
						EstacionFeve estacionOrigen = new EstacionFeve();
						estacionOrigen.setmIdEstacion(codigoEstacion);
						estacionOrigen.setmNombre(nombreOrigen);
						garsanorContext.getBusqueda().setEstacionOrigenFeve(estacionOrigen);

						EstacionFeve estacionDestino = new EstacionFeve();
						estacionDestino.setmIdEstacion(idDestino);
						estacionDestino.setmNombre(nombreDestino);
						garsanorContext.getBusqueda().setEstacionDestinoFeve(estacionDestino);

						calcularFechaActual();
						garsanorContext.getBusqueda().setRed(1);
						
						MisPreferencias.setTipoRed(garsanorContext, 1);
						
					} else if (red == 0) {
						// For red 0 both stations take the favorite's single núcleo code.
						Estacion estacionOrigen = new Estacion();
						estacionOrigen.set_codigo(codigoEstacion);
						estacionOrigen.set_descripcion(nombreOrigen);
						estacionOrigen.set_codigoNucleo(codigoNucleo);
						garsanorContext.getBusqueda().setEstacionOrigen(estacionOrigen);
						Estacion estacionDestino = new Estacion();
						estacionDestino.set_codigo(idDestino);
						estacionDestino.set_descripcion(nombreDestino);
						estacionDestino.set_codigoNucleo(codigoNucleo);
						garsanorContext.getBusqueda().setEstacionDestino(estacionDestino);

						calcularFechaActual();
						garsanorContext.getBusqueda().setRed(0);
						MisPreferencias.setTipoRed(garsanorContext, 0);
						
					} else if (red == 2) {
						// Red 2 and red 3 both use EstacionAve but fill different Busqueda fields:
						// the MDLD pair here and the Ave pair below.
						EstacionAve estacionOrigen = new EstacionAve();
						estacionOrigen.setmCodEstacion(codigoEstacion);
						estacionOrigen.setmDescripcionEstacion(nombreOrigen);
						garsanorContext.getBusqueda().setEstacionOrigenMDLD(estacionOrigen);

						EstacionAve estacionDestino = new EstacionAve();
						estacionDestino.setmCodEstacion(idDestino);
						estacionDestino.setmDescripcionEstacion(nombreDestino);
						garsanorContext.getBusqueda().setEstacionDestinoMDLD(estacionDestino);

						calcularFechaActual();
						garsanorContext.getBusqueda().setRed(2);
						MisPreferencias.setTipoRed(garsanorContext, 2);
						
					} else if (red == 3) {
						EstacionAve estacionOrigen = new EstacionAve();
						estacionOrigen.setmCodEstacion(codigoEstacion);
						estacionOrigen.setmDescripcionEstacion(nombreOrigen);
						garsanorContext.getBusqueda().setEstacionOrigenAve(estacionOrigen);

						EstacionAve estacionDestino = new EstacionAve();
						estacionDestino.setmCodEstacion(idDestino);
						estacionDestino.setmDescripcionEstacion(nombreDestino);
						garsanorContext.getBusqueda().setEstacionDestinoAve(estacionDestino);

						calcularFechaActual();
						garsanorContext.getBusqueda().setRed(3);
						MisPreferencias.setTipoRed(garsanorContext, 3);
					}
					
					mContext.startActivity(intent);
				}
			});

			break;
		case 4:
			((TextView) v.findViewById(R.id.txtFavorito2)).setVisibility(View.GONE);
			((ImageView) v.findViewById(R.id.arrow)).setVisibility(View.GONE);
			((TextView) v.findViewById(R.id.txtFavorito1)).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.txtFavorito1)).setText(nombreNucleo);
			// As with lines, only red 0 sets an icon and a working tap action.
			if (red == 0) {
				icFav.setImageResource(R.drawable.ic_fav_nucleo);	
			}
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Intent intent = new Intent(mContext, LineasNucleoElegidoActivity.class);
					if (red == 0) {
						intent.putExtra("COD_CIUDAD", Integer.parseInt(codigoNucleo));
						mContext.startActivity(intent);
					}
				}
			});

			break;
		default:
			break;
		}

		// The delete handler reads this tag back from two levels above deleteFav, so it must be
		// set on the row view itself.
		v.setTag(favorito);

		row.addView(v);
	}

	/**
	 * Replaces every favorite row with one row per list entry, in list order. An empty list leaves
	 * the container empty, which makes toggleFavoritos(true) collapse the section.
	 */
	public void updateFavoritosView(ArrayList<Favorito> updatedFavoritosList) {
		final LinearLayout container = (LinearLayout) findViewById(R.id.slidingLinearFavoritos);
		container.removeAllViews();

		for (int i = 0; i < updatedFavoritosList.size(); i++) {
			addFavoritoView(updatedFavoritosList.get(i));
		}
	}

	/**
	 * Stamps the shared Busqueda with the current minute, both as a Date and as display text.
	 * getDatePhone gives yyyyMMddkkmmss; keeping the first 12 characters drops the seconds, and
	 * the matching pattern parses them back, so the Date has zero seconds. For a phone time of
	 * 14:30:59 the fields read "14" and "30", and the text becomes "Hoy a las 14:30".
	 */
	private void calcularFechaActual() {
		String fechaActual = getDatePhone().substring(0, 12);

		SimpleDateFormat sdfHora = new SimpleDateFormat("kk");
		SimpleDateFormat sdfMinuto = new SimpleDateFormat("mm");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmm");

		Date fechaHoy = null;
		try {
			fechaHoy = sdf.parse(fechaActual);

		} catch (ParseException e) {
			e.printStackTrace();
		} // usares parse para pasar el string a date

		String horaStr = sdfHora.format(fechaHoy);

		// "kk" da 24 a medianoche; se muestra como 00
		if (horaStr.equalsIgnoreCase("24")) {
			horaStr = "00";
		}

		String minStr = sdfMinuto.format(fechaHoy);

		String fechaYHora = "Hoy a las " + horaStr + ":" + minStr;

		// A Busqueda is created when garsanorContext has none, and both branches then set the same
		// two fields.
		if (garsanorContext.getBusqueda() != null) {
			garsanorContext.getBusqueda().setFechaDate(fechaHoy);
			garsanorContext.getBusqueda().setTxtFecha(fechaYHora);

		} else {
			garsanorContext.setBusqueda(new Busqueda());
			garsanorContext.getBusqueda().setFechaDate(fechaHoy);
			garsanorContext.getBusqueda().setTxtFecha(fechaYHora);

		}

	}

	/**
	 * Returns the device's current local time as a 14-character yyyyMMddkkmmss string, with hours
	 * 01 to 24 from the kk pattern; calcularFechaActual relies on this fixed width to cut off the
	 * seconds.
	 */
	public String getDatePhone() {
		Calendar cal = new GregorianCalendar();
		Date date = cal.getTime();

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddkkmmss");
		String formatteDate = df.format(date);

		return formatteDate;
    }

	/**
	 * Appends one recent-search row followed by a separator, so each search adds two children to
	 * the container. The labels come from the station pair that matches the search's red, and
	 * those stations are read without null checks; a red outside 0 to 3 leaves both labels empty.
	 */
	public void addBusquedaReciente(final Busqueda ultimaBusqueda) {
		final LinearLayout row = (LinearLayout) findViewById(R.id.slidingLinearBusquedas);

		final View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.slidingmenu_historial_busqueda_row, null);

		((TextView) v.findViewById(R.id.txtBusqueda1)).setSelected(true);
		((TextView) v.findViewById(R.id.txtBusqueda2)).setSelected(true);

		
		final int red = ultimaBusqueda.getRed();
		
		String nombreOrigen = "";
		String nombreDestino = "";
		
		((TextView) v.findViewById(R.id.txtBusqueda1)).setVisibility(View.VISIBLE);
		((TextView) v.findViewById(R.id.txtBusqueda2)).setVisibility(View.VISIBLE);
		((ImageView) v.findViewById(R.id.arrowBusqueda)).setVisibility(View.VISIBLE);
		
		if (red == 0) {
			nombreOrigen = ultimaBusqueda.getEstacionOrigen().get_descripcion();
			nombreDestino = ultimaBusqueda.getEstacionDestino().get_descripcion();
		} else if (red == 1) {
			nombreOrigen = ultimaBusqueda.getEstacionOrigenFeve().getmNombre();
			nombreDestino = ultimaBusqueda.getEstacionDestinoFeve().getmNombre();
		} else if (red == 2) {
			nombreOrigen = ultimaBusqueda.getEstacionOrigenMDLD().getmDescripcionEstacion();
			nombreDestino = ultimaBusqueda.getEstacionDestinoMDLD().getmDescripcionEstacion();
		} else if (red == 3) {
			nombreOrigen = ultimaBusqueda.getEstacionOrigenAve().getmDescripcionEstacion();
			nombreDestino = ultimaBusqueda.getEstacionDestinoAve().getmDescripcionEstacion();			
		}
		
		((TextView) v.findViewById(R.id.txtBusqueda1)).setText(nombreOrigen);
		((TextView) v.findViewById(R.id.txtBusqueda2)).setText(nombreDestino);
		

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				Intent intent = new Intent(mContext, NewHomeItinerariosActivity.class);

				// On tap, the entry's stations are passed to new objects built by each station
				// class's constructor and stored in garsanorContext's Busqueda; the current time
				// and the red are then set, and the itinerary screen opens.
				if (red == 1) {
					EstacionFeve estacionOrigen = new EstacionFeve(ultimaBusqueda.getEstacionOrigenFeve());
					garsanorContext.getBusqueda().setEstacionOrigenFeve(estacionOrigen);

					EstacionFeve estacionDestino = new EstacionFeve(ultimaBusqueda.getEstacionDestinoFeve());
					garsanorContext.getBusqueda().setEstacionDestinoFeve(estacionDestino);

					calcularFechaActual();
					
					MisPreferencias.setTipoRed(mContext, 1);
					garsanorContext.getBusqueda().setRed(1);
				
				} else if (red == 0) {
					Estacion estacionOrigen = new Estacion(ultimaBusqueda.getEstacionOrigen());
					garsanorContext.getBusqueda().setEstacionOrigen(estacionOrigen);

					Estacion estacionDestino = new Estacion(ultimaBusqueda.getEstacionDestino());
					garsanorContext.getBusqueda().setEstacionDestino(estacionDestino);

					calcularFechaActual();
					
					MisPreferencias.setTipoRed(mContext, 0);
					garsanorContext.getBusqueda().setRed(0);
					
				} else if (red == 2) {
					EstacionAve estacionOrigen = new EstacionAve(ultimaBusqueda.getEstacionOrigenMDLD());
					garsanorContext.getBusqueda().setEstacionOrigenMDLD(estacionOrigen);

					EstacionAve estacionDestino = new EstacionAve(ultimaBusqueda.getEstacionDestinoMDLD());
					garsanorContext.getBusqueda().setEstacionDestinoMDLD(estacionDestino);

					calcularFechaActual();
					
					MisPreferencias.setTipoRed(mContext, 2);
					garsanorContext.getBusqueda().setRed(2);
					
				} else if (red == 3) {
					EstacionAve estacionOrigen = new EstacionAve(ultimaBusqueda.getEstacionOrigenAve());
					garsanorContext.getBusqueda().setEstacionOrigenAve(estacionOrigen);

					EstacionAve estacionDestino = new EstacionAve(ultimaBusqueda.getEstacionDestinoAve());
					garsanorContext.getBusqueda().setEstacionDestinoAve(estacionDestino);

					calcularFechaActual();
					
					MisPreferencias.setTipoRed(mContext, 3);
					garsanorContext.getBusqueda().setRed(3);					
				}
				
				mContext.startActivity(intent);
			}
		});
		

		row.addView(v);
		
		// Línea separadora entre búsquedas
		final View line = new View(mContext);
		// The separator is one pixel high, as wide as its parent and coloured blanco.
		line.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(getResources().getColor(R.color.blanco));
		row.addView(line);
		
				
	}

	/**
	 * Rebuilds the recent-search list in iteration order. Entries whose origin or destination code
	 * is null, or whose MDLD or Ave station was not found, are skipped, and so is any red outside
	 * 0 to 3, so no row is built from incomplete data.
	 */
	public void updateHistorialBusquedaView(LinkedList<Busqueda> updatedHistorialBusquedaList) {
		final LinearLayout container = (LinearLayout) findViewById(R.id.slidingLinearBusquedas);
		container.removeAllViews();

		for (Iterator<Busqueda> iterator = updatedHistorialBusquedaList.iterator(); iterator.hasNext();) {
			Busqueda iteratorValue = iterator.next();
			// For each red the check covers exactly what addBusquedaReciente reads for that red:
			// both station objects and both codes.
			if (iteratorValue.getRed() == 0) {
				if (iteratorValue.getEstacionDestino() != null && iteratorValue.getEstacionOrigen() != null && iteratorValue.getEstacionDestino().get_codigo() != null && iteratorValue.getEstacionOrigen().get_codigo() != null) {
					addBusquedaReciente(iteratorValue);
				}
			} else if (iteratorValue.getRed() == 1) {
				if (iteratorValue.getEstacionDestinoFeve() != null && iteratorValue.getEstacionOrigenFeve() != null && iteratorValue.getEstacionDestinoFeve().getmIdEstacion() != null && iteratorValue.getEstacionOrigenFeve().getmIdEstacion() != null) {
					addBusquedaReciente(iteratorValue);
				}
			} else if (iteratorValue.getRed() == 2) {
				if (iteratorValue.getEstacionDestinoMDLD() != null && iteratorValue.getEstacionOrigenMDLD() != null && iteratorValue.getEstacionDestinoMDLD().getmCodEstacion() != null && iteratorValue.getEstacionOrigenMDLD().getmCodEstacion() != null) {
					addBusquedaReciente(iteratorValue);
				}
			} else if (iteratorValue.getRed() == 3) {
				if (iteratorValue.getEstacionDestinoAve() != null && iteratorValue.getEstacionOrigenAve() != null && iteratorValue.getEstacionDestinoAve().getmCodEstacion() != null && iteratorValue.getEstacionOrigenAve().getmCodEstacion() != null) {
					addBusquedaReciente(iteratorValue);
				}
			}
		}

	}

	/**
	 * Reads the stored searches from the DataBaseFeve history and replaces each search's stations
	 * with full records looked up by code. Red 0 uses DataBaseCercanias.getEstacion, red 1 uses
	 * DataBaseFeve.getEstacionFeve, and red 2 and 3 use the MDLD and Ave maps of the Garsanor
	 * application. The same Busqueda objects are changed in place and returned in stored order; a
	 * red outside 0 to 3 passes through unchanged.
	 */
	public LinkedList<Busqueda> completarHistorialBusqueda(){
		
		LinkedList<Busqueda > historialBusqueda = new LinkedList<Busqueda>();
		LinkedList<Busqueda > historialBusquedaFinal = new LinkedList<Busqueda>();
		
		mDbAdapterCercanias = new DataBaseCercanias(mContext);
		mDbAdapterFeve = new DataBaseFeve(mContext);

		mDbAdapterCercanias.open();
		mDbAdapterFeve.open();
		
		historialBusqueda = mDbAdapterFeve.getHistorialBusqueda();
		
		for (Iterator<Busqueda> iterator = historialBusqueda.iterator(); iterator.hasNext();) {
			Busqueda busqueda =  new Busqueda();
				   busqueda =   iterator.next();
				   
			if(busqueda.getRed() == 0){
				Estacion estacionOrigen = new Estacion();
				// A red 0 search must carry non-null origin and destination objects here, because
				// their codes are read before the lookup.
				estacionOrigen = mDbAdapterCercanias.getEstacion(busqueda.getEstacionOrigen().get_codigo());
				
				Estacion estacionDestino = new Estacion();
				estacionDestino = mDbAdapterCercanias.getEstacion(busqueda.getEstacionDestino().get_codigo());
				
				busqueda.setEstacionOrigen(estacionOrigen);
				busqueda.setEstacionDestino(estacionDestino);
				
			}else if(busqueda.getRed() == 1){
				EstacionFeve estacionOrigen = new EstacionFeve();
				estacionOrigen = mDbAdapterFeve.getEstacionFeve(busqueda.getEstacionOrigenFeve().getmIdEstacion());
				
				EstacionFeve estacionDestino = new EstacionFeve();
				estacionDestino = mDbAdapterFeve.getEstacionFeve(busqueda.getEstacionDestinoFeve().getmIdEstacion());
				
				busqueda.setEstacionOrigenFeve(estacionOrigen);
				busqueda.setEstacionDestinoFeve(estacionDestino);
			}else if(busqueda.getRed() == 2){
				EstacionAve estacionOrigen = new EstacionAve();
				// The application context must be the Garsanor class for this cast to succeed.
				estacionOrigen = ((Garsanor)mContext.getApplicationContext()).getmHashMapEstacionesMDLD().get(busqueda.getEstacionOrigenMDLD().getmCodEstacion());
				
				EstacionAve estacionDestino = new EstacionAve();
				// A code missing from the map makes get return null, and that null is stored on
				// the search as it is.
				estacionDestino = ((Garsanor)mContext.getApplicationContext()).getmHashMapEstacionesMDLD().get(busqueda.getEstacionDestinoMDLD().getmCodEstacion());
				
				busqueda.setEstacionOrigenMDLD(estacionOrigen);
				busqueda.setEstacionDestinoMDLD(estacionDestino);
			}else if(busqueda.getRed() == 3){
				EstacionAve estacionOrigen = new EstacionAve();
				estacionOrigen = ((Garsanor)mContext.getApplicationContext()).getmHashMapEstacionesAve().get(busqueda.getEstacionOrigenAve().getmCodEstacion());
				
				EstacionAve estacionDestino = new EstacionAve();
				estacionDestino = ((Garsanor)mContext.getApplicationContext()).getmHashMapEstacionesAve().get(busqueda.getEstacionDestinoAve().getmCodEstacion());
				
				busqueda.setEstacionOrigenAve(estacionOrigen);
				busqueda.setEstacionDestinoAve(estacionDestino);				
			}
			//Usamos la información completa de las estaciones de cada Red para construir cada búsqueda del historial
			historialBusquedaFinal.add(busqueda);
		}
		
		// Both adapters are closed only after every lookup is done, in the reverse of the order
		// they were opened.
		mDbAdapterFeve.close();
		mDbAdapterCercanias.close();
		
		return historialBusquedaFinal;
	}

	public View getParentView() {
		return parentView;
	}

	/**
	 * Should be given the view that holds btnFavoritos so that deleting the shown favorite goes
	 * through that button; without it, the direct delete runs instead.
	 */
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
}
