/*
 * Shows a city's schematic rail map, read from a locally stored image file, in an ImageView scaled
 * and moved by a Matrix, in one of four plans chosen by the TIPO_PLANO intent extra: the whole
 * network, one station with a marker, a line, or an itinerary. onCreate derives zoom limits from
 * screen density, sets the starting matrix and installs a touch listener. That listener pans
 * within bounds, pinch-zooms between minZoom and maxZoom and, on a tap near a station, animates
 * that station to the screen centre and opens its info bubble. For line and itinerary plans,
 * onStart draws station icons onto a copy of the map and starts a timer that walks the view along
 * the stations; the animation flag blocks touches until the walk ends, and onStop cancels it. The
 * bubble's rows open station details or prefill an itinerary search through the shared application
 * object, and a map file that cannot be decoded is copied from assets and decoded again.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.CountDownTimer;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.datamodel.Transbordo;
import com.garsanor.renfecercanias.statics.Datos;
import com.garsanor.renfecercanias.utils.Constants;
import com.garsanor.renfecercanias.utils.Log;
import com.garsanor.renfecercanias.utils.MisPreferencias;
import com.garsanor.renfecercanias.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Muestra un plano elegido
 */

public class PlanoElegidoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Plan kinds read from the TIPO_PLANO intent extra. onCreate also compares against the literal
	 * 0, and onClick switches on the literals 0 to 3, so these values must keep their numbers.
	 */
	interface TIPO_PLANO {
		final static int GENERAL = 0;
		final static int ESTACION = 1;
		final static int LINEA = 2;
		final static int ITINERARIO = 3;
	}

	/**
	 * Application object that supplies the city's stations and lines, the itinerary stations and
	 * transfers, and the shared search that the bubble rows fill.
	 */
	private Garsanor _ctx;

	private TextView mapBocadilloNombreEstacion;
	/**
	 * Station info bubble and its tappable rows, bound once in initToast. The touch listener hides
	 * the bubble on every finger down, and showEstacionToast shows it again.
	 */
	private RelativeLayout mapBocadillo, mapBocadilloRelativeNombre, mapBocadilloDesde, mapBocadilloHasta;

	private ImageButton btnVerMapa;

	private int codCiudad;
	private int tipoPlano;
	/**
	 * Path of the city's schematic map file, rebuilt from MisPreferencias.getRutaAbsoluta before
	 * each decode.
	 */
	private String imgPath;

	private ImageView imagenPlano;

	/**
	 * Station coordinates passed in the intent for the single-station plan, given in the map
	 * bitmap's own pixels.
	 */
	private int x_Estacion, y_Estacion;
	/**
	 * A touch or station point mapped back into image space by removing the matrix translation and
	 * then dividing by its scale; this works because the matrix is only ever scaled and
	 * translated.
	 */
	private float relativeX, relativeY;
	
	// Condiciones para el deplazamiento
	private float finalX, finalY;

	/**
	 * These limits are rescaled in onCreate by correctionFactor, which is densityDpi divided by
	 * 160. The general plan multiplies them by the factor squared; the other plans multiply them
	 * by the factor once.
	 */
	private float minZoom = 0.5f, maxZoom = 2f, zoomDetalle = 1, correctionFactor;
	/**
	 * matrix is what the view shows, and savedMatrix is the baseline taken at gesture start.
	 * Drags, pinches and the tap animation rebuild matrix from savedMatrix plus the new offset or
	 * scale, so repeated move events do not stack.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/**
	 * Scratch array for Matrix.getValues, indexed with the Matrix.MSCALE_* and MTRANS_* constants.
	 */
	private float[] values = new float[9];

	private int displayWidth;
	private int displayHeight;

	/**
	 * Raw densityDpi; the centring code chooses its vertical allowance from it.
	 */
	private int dpiClassification;// 120 low, 160 medium, 240 high, 320 extra
									// high
	private Estacion estacionClickada;
	private ArrayList<Estacion> listaEstaciones;
	/**
	 * Stations drawn and animated for a line or itinerary, in travel order. Entries for a line are
	 * taken from listaEstaciones so they carry map coordinates.
	 */
	private ArrayList<Estacion> listaEstacionesLinea;
	private ArrayList<Linea> listaLineas;

	private ArrayList<Transbordo> listaTransbordos;
	/**
	 * One flag per entry of listaEstacionesLinea at the same index, true when that station's code
	 * matches a transfer's link code.
	 */
	private ArrayList<Boolean> listaTransbordosB;

	// Touch States
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int CLICK = 3;
	/**
	 * NONE holds only until the first touch. A finger down sets CLICK, a move past 20 px sets
	 * DRAG, and a second finger at least 10 px away sets ZOOM. ACTION_UP centres on a station only
	 * while the mode is still CLICK.
	 */
	private int mode = NONE;

	// Points
	private PointF start = new PointF();
	/**
	 * Pinch centre set by midPoint. Until the first pinch it stays at (0,0), so the first zooms in
	 * onCreate and onStart scale around the image's top-left corner.
	 */
	private PointF mid = new PointF();
	/**
	 * Finger spacing that each zoom ratio is measured against; it moves forward every time a zoom
	 * step is accepted.
	 */
	private float oldDist = 1f;

	// Cronometro
	private CountDownTimer contador;
	private boolean isFinishContador = false;
	/**
	 * Counts animation steps. With numPoints steps per pair of consecutive stations, step numTicks
	 * lies in segment numTicks / numPoints, at fraction (numTicks % numPoints) / numPoints of that
	 * segment.
	 */
	private int numTicks = 0;
	/**
	 * True while the line or itinerary walk runs; the touch listener ignores every event while it
	 * is set.
	 */
	private boolean animation = false;
	private int numPoints = 12;

	// Línea
	private String codLinea;
	/**
	 * 0 keeps the line's station order; any other value reverses it.
	 */
	private int sentido;

	/**
	 * Stops the running walk and clears the animation flag so the touch listener is not left
	 * blocked. onStart builds a new timer when the activity becomes visible again.
	 */
	@Override
	protected void onStop() {
		animation = false;
		if (contador != null) {
			contador.cancel();
			contador = null;
		}
		super.onStop();
	}

	/**
	 * For line and itinerary plans, the marked-up map and the walk are built here rather than in
	 * onCreate, so they are redone each time the activity returns after onStop cancelled the
	 * timer. For the other plans this method only reloads the lists.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		listaEstaciones = _ctx.getListaEstaciones(String.valueOf(codCiudad));
		listaLineas = _ctx.getListaLineas(String.valueOf(codCiudad));

		if (tipoPlano == TIPO_PLANO.LINEA) {
			imgPath = MisPreferencias.getRutaAbsoluta(_ctx) + "/esquematico_" + codCiudad;
			Log.d("PlanoElegido imgPath: ", imgPath);
			// decodeFile returns null when the file is missing or unreadable. In that case the map
			// is copied from assets and decoded once more.
			Bitmap bmPlano = BitmapFactory.decodeFile(imgPath);
			if (bmPlano == null) {
				copiarArchivosALocal("esquematico_" + codCiudad);

				imgPath = MisPreferencias.getRutaAbsoluta(_ctx) + "/esquematico_" + codCiudad;
				bmPlano = BitmapFactory.decodeFile(imgPath);

			}

			Bitmap bmIcono = null, bmIconoComiendo = null, bmIconoFin = null, bmIconoTransbordo = null;
			// Barcelona uses its own icon set; every other city uses the cercanías set.
			if (codCiudad == Datos.CIUDADES.BARCELONA) {
				bmIcono = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rodalies);
				bmIconoComiendo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rodalies_inico);
				bmIconoFin = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rodalies_fin);
				bmIconoTransbordo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rodalies_transbordo);
			} else {
				bmIcono = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cercanias);
				bmIconoComiendo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cercanias_inico);
				bmIconoFin = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cercanias_fin);
				bmIconoTransbordo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cercanias_transbordo);
			}
			// Each icon is shrunk to two thirds of its size: 30×30 becomes 20×20, and the int cast
			// truncates, so 31 becomes 20.
			bmIcono = Bitmap.createScaledBitmap(bmIcono, (int) (bmIcono.getWidth() / 1.5f), (int) (bmIcono.getHeight() / 1.5f), true);
			bmIconoComiendo = Bitmap.createScaledBitmap(bmIconoComiendo, (int) (bmIconoComiendo.getWidth() / 1.5f), (int) (bmIconoComiendo.getHeight() / 1.5f), true);
			bmIconoFin = Bitmap.createScaledBitmap(bmIconoFin, (int) (bmIconoFin.getWidth() / 1.5f), (int) (bmIconoFin.getHeight() / 1.5f), true);
			bmIconoTransbordo = Bitmap.createScaledBitmap(bmIconoTransbordo, (int) (bmIconoTransbordo.getWidth() / 1.5f), (int) (bmIconoTransbordo.getHeight() / 1.5f), true);

			// Blank bitmap with the same size and pixel config as the map, so icons drawn at
			// station coordinates land on the matching map pixels.
			Bitmap bmOverlay = Bitmap.createBitmap(bmPlano.getWidth(), bmPlano.getHeight(), bmPlano.getConfig());
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(bmPlano, 0, 0, null);

			codLinea = this.getIntent().getExtras().getString("COD_LINEA");
			sentido = this.getIntent().getExtras().getInt("SENTIDO");

			ArrayList<Estacion> listaEstacionesAux = null;
			// The loop has no break, so if several lines share the code, the last one in the list
			// wins.
			for (int i = 0; i < listaLineas.size(); i++) {
				if (listaLineas.get(i).get_codigo().contentEquals(codLinea)) {
					listaEstacionesAux = listaLineas.get(i).get_estaciones();
				}
			}

			listaEstacionesLinea = new ArrayList<Estacion>();
			// The outer loop runs over the line's stations, so the order follows the line. Each
			// one is matched case-insensitively against listaEstaciones to get its coordinates.
			// When sentido is not 0, each match is inserted at the front, so A, B, C becomes C, B,
			// A.
			for (int i = 0; i < listaEstacionesAux.size(); i++) {
				for (int j = 0; j < listaEstaciones.size(); j++) {
					if (listaEstaciones.get(j).get_codigo().equalsIgnoreCase(listaEstacionesAux.get(i).get_codigo())) {
						if (sentido == 0) {
							listaEstacionesLinea.add(listaEstaciones.get(j));
						} else {
							listaEstacionesLinea.add(0, listaEstaciones.get(j));
						}
					}
				}
			}

			// The first station gets the start icon, the last the end icon and the rest the plain
			// icon, each centred by subtracting half the icon's size. A one-station list gets only
			// the start icon.
			for (int i = 0; i < listaEstacionesLinea.size(); i++) {
				if (i == 0) {
					// ICONO INICIO
					canvas.drawBitmap(bmIconoComiendo, listaEstacionesLinea.get(i).get_x() - bmIconoComiendo.getWidth() / 2, listaEstacionesLinea.get(i).get_y() - bmIconoComiendo.getHeight() / 2, null);
				} else if (i == listaEstacionesLinea.size() - 1) {
					// ICONO FIN
					canvas.drawBitmap(bmIconoFin, listaEstacionesLinea.get(i).get_x() - bmIconoFin.getWidth() / 2, listaEstacionesLinea.get(i).get_y() - bmIconoFin.getHeight() / 2, null);
				} else {
					canvas.drawBitmap(bmIcono, listaEstacionesLinea.get(i).get_x() - bmIcono.getWidth() / 2, listaEstacionesLinea.get(i).get_y() - bmIcono.getHeight() / 2, null);
				}
			}

			imagenPlano.setImageBitmap(bmOverlay);

			// Starts from the matrix saved at the end of onCreate (or from the last gesture's
			// baseline), zooms to zoomDetalle, and sets animation so touches are ignored until the
			// timer's walk ends.
			matrix.set(savedMatrix);
			animation = true;
			matrix.postScale(zoomDetalle, zoomDetalle, mid.x,  mid.y);

			iniciarContador();

		} else if (tipoPlano == TIPO_PLANO.ITINERARIO) {
			// Itinerary stations come from the application object, already in travel order.
			listaEstacionesLinea = _ctx.get_listaEstacionesItinerario();
			// Si no hay estaciones a dibujar, cerramos la actividad
			if (listaEstacionesLinea == null || listaEstacionesLinea.size() == 0) {
				this.finish();
			}

			imgPath = MisPreferencias.getRutaAbsoluta(_ctx) + "/esquematico_" + codCiudad;
			Log.d("PlanoElegido imgPath: ", imgPath);
			Bitmap bmPlano = BitmapFactory.decodeFile(imgPath);
			if (bmPlano == null) {
				copiarArchivosALocal("esquematico_" + codCiudad);

				imgPath = MisPreferencias.getRutaAbsoluta(_ctx) + "/esquematico_" + codCiudad;
				Log.d("PlanoElegido imgPath: ", imgPath);
				bmPlano = BitmapFactory.decodeFile(imgPath);

			}

			Bitmap bmIcono = null, bmIconoComiendo = null, bmIconoFin = null, bmIconoTransbordo = null;
			if (codCiudad == Datos.CIUDADES.BARCELONA) {
				bmIcono = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rodalies);
				bmIconoComiendo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rodalies_inico);
				bmIconoFin = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rodalies_fin);
				bmIconoTransbordo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rodalies_transbordo);
			} else {
				bmIcono = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cercanias);
				bmIconoComiendo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cercanias_inico);
				bmIconoFin = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cercanias_fin);
				bmIconoTransbordo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cercanias_transbordo);
			}
			bmIcono = Bitmap.createScaledBitmap(bmIcono, (int) (bmIcono.getWidth() / 1.5f), (int) (bmIcono.getHeight() / 1.5f), true);
			bmIconoComiendo = Bitmap.createScaledBitmap(bmIconoComiendo, (int) (bmIconoComiendo.getWidth() / 1.5f), (int) (bmIconoComiendo.getHeight() / 1.5f), true);
			bmIconoFin = Bitmap.createScaledBitmap(bmIconoFin, (int) (bmIconoFin.getWidth() / 1.5f), (int) (bmIconoFin.getHeight() / 1.5f), true);
			bmIconoTransbordo = Bitmap.createScaledBitmap(bmIconoTransbordo, (int) (bmIconoTransbordo.getWidth() / 1.5f), (int) (bmIconoTransbordo.getHeight() / 1.5f), true);

			Bitmap bmOverlay = Bitmap.createBitmap(bmPlano.getWidth(), bmPlano.getHeight(), bmPlano.getConfig());
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(bmPlano, 0, 0, null);

			listaTransbordos = _ctx.get_listaTransbordos();
			// The size is only a capacity hint. Flags are appended in station order, so index i of
			// the flags matches index i of the stations.
			listaTransbordosB = new ArrayList<Boolean>(listaEstacionesLinea.size());

			// With no transfer list, every station is flagged false.
			if (listaTransbordos == null || listaTransbordos.size() == 0) {
				for (int i = 0; i < listaEstacionesLinea.size(); i++) {
					listaTransbordosB.add(i, false);
				}
			} else {
				for (int i = 0; i < listaEstacionesLinea.size(); i++) {
					boolean coincide = false;
					Estacion _estacion = listaEstacionesLinea.get(i);
					// The inner loop stops at the first transfer whose link code equals the
					// station code.
					for (int j = 0; j < listaTransbordos.size() && !coincide; j++) {
						if (_estacion.get_codigo().equals(listaTransbordos.get(j).get_codigoEnlace())) {
							coincide = true;
						}
					}
					listaTransbordosB.add(i, coincide);
				}
			}

			// Same start and end rule as the line plan. Endpoints keep their start or end icon
			// even when they are transfers; only middle stations can show the transfer icon.
			for (int i = 0; i < listaEstacionesLinea.size(); i++) {
				if (i == 0) {
					// ICONO INICIO
					canvas.drawBitmap(bmIconoComiendo, listaEstacionesLinea.get(i).get_x() - bmIconoComiendo.getWidth() / 2, listaEstacionesLinea.get(i).get_y() - bmIconoComiendo.getHeight() / 2, null);
				} else if (i == listaEstacionesLinea.size() - 1) {
					// ICONO FIN
					canvas.drawBitmap(bmIconoFin, listaEstacionesLinea.get(i).get_x() - bmIconoFin.getWidth() / 2, listaEstacionesLinea.get(i).get_y() - bmIconoFin.getHeight() / 2, null);
				} else {
					// SI ES TRANSBORDO
					if (listaTransbordosB.get(i)) {
						canvas.drawBitmap(bmIconoTransbordo, listaEstacionesLinea.get(i).get_x() - bmIconoTransbordo.getWidth() / 2, listaEstacionesLinea.get(i).get_y() - bmIconoTransbordo.getHeight() / 2, null);
					} else {
						canvas.drawBitmap(bmIcono, listaEstacionesLinea.get(i).get_x() - bmIcono.getWidth() / 2, listaEstacionesLinea.get(i).get_y() - bmIcono.getHeight() / 2, null);
					}
				}
			}
			imagenPlano.setImageBitmap(bmOverlay);

			matrix.set(savedMatrix);
			animation = true;
			matrix.postScale(zoomDetalle, zoomDetalle, mid.x,  mid.y);
			iniciarContador();
		}
	}

	/**
	 * Reads the city and plan type from the intent, derives zoom limits from density, sets the
	 * initial matrix for the plan, fills the navigation bar and installs the touch listener. An
	 * int missing from the Bundle reads as 0, which selects GENERAL.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plano);

		/** COFIGURAMOS EL MENU ACTION BAR **/
		this.configureSlidingMenu(savedInstanceState);
		this.slide.setTouchModeAbove(2);
		_ctx = (Garsanor) this.getApplication();

		// Must run before the touch listener and showEstacionToast use the bubble fields.
		initToast();

		codCiudad = getIntent().getExtras().getInt("COD_CIUDAD");

		((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_planos);

		btnVerMapa = (ImageButton) findViewById(R.id.btnVerMapa);
		btnVerMapa.setOnClickListener(this);

		tipoPlano = getIntent().getExtras().getInt("TIPO_PLANO");

		listaEstaciones = _ctx.getListaEstaciones(String.valueOf(codCiudad));
		listaLineas = _ctx.getListaLineas(String.valueOf(codCiudad));

		// Full display size in pixels. Half of it is the screen centre used for centring stations
		// and for the drag limits.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
		Log.d("touch event", " DISPLAY SIZE: " + displayWidth + " x " + displayHeight);

		dpiClassification = metrics.densityDpi;
		Log.d("touch event", " DISPLAY DPI: " + dpiClassification);

		// Zoom segun DPI
		correctionFactor = (float) dpiClassification / (float) DisplayMetrics.DENSITY_DEFAULT;
		// Corrección en Constantes de Zoom
		if (tipoPlano == 0) {
			// Worked example at 320 dpi: correctionFactor is 2, so the general plan gets minZoom
			// 2, maxZoom 8 and zoomDetalle 4 and keeps the factor 2 for mapping taps; the other
			// plans get minZoom 1, maxZoom 4 and zoomDetalle 2.
			minZoom = minZoom * correctionFactor * correctionFactor;
			maxZoom = maxZoom * correctionFactor * correctionFactor;
			zoomDetalle = zoomDetalle * correctionFactor * correctionFactor;
		} else {
			minZoom = minZoom * correctionFactor;
			maxZoom = maxZoom * correctionFactor;
			zoomDetalle = zoomDetalle * correctionFactor;
			// From here on, non-general plans map taps one to one, so station lookup and centring
			// use image coordinates directly.
			correctionFactor = 1f;
		}

		// Only bmIcono is used later in onCreate, as the station marker.
		Bitmap bmIcono = null, bmIconoComiendo = null, bmIconoFin = null, bmIconoTransbordo = null;
		if (codCiudad == Datos.CIUDADES.BARCELONA) {
			bmIcono = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rodalies);
			bmIconoComiendo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rodalies_inico);
			bmIconoFin = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rodalies_fin);
			bmIconoTransbordo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rodalies_transbordo);
		} else {
			bmIcono = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cercanias);
			bmIconoComiendo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cercanias_inico);
			bmIconoFin = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cercanias_fin);
			bmIconoTransbordo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cercanias_transbordo);
		}
		bmIcono = Bitmap.createScaledBitmap(bmIcono, (int) (bmIcono.getWidth() / 1.5f), (int) (bmIcono.getHeight() / 1.5f), true);
		bmIconoComiendo = Bitmap.createScaledBitmap(bmIconoComiendo, (int) (bmIconoComiendo.getWidth() / 1.5f), (int) (bmIconoComiendo.getHeight() / 1.5f), true);
		bmIconoFin = Bitmap.createScaledBitmap(bmIconoFin, (int) (bmIconoFin.getWidth() / 1.5f), (int) (bmIconoFin.getHeight() / 1.5f), true);
		bmIconoTransbordo = Bitmap.createScaledBitmap(bmIconoTransbordo, (int) (bmIconoTransbordo.getWidth() / 1.5f), (int) (bmIconoTransbordo.getHeight() / 1.5f), true);

		imagenPlano = (ImageView) findViewById(R.id.imgGarsanorLogo);

		// Built early so the general plan can load the file by URI and the station plan can check
		// and decode it.
		imgPath = MisPreferencias.getRutaAbsoluta(_ctx) + "/esquematico_" + codCiudad;
		Log.d("PlanoElegido imgPath: ", imgPath);
		// Se obtiene del fichero
		Uri imgUri = Uri.parse(imgPath);

		if (tipoPlano == TIPO_PLANO.GENERAL) {

			// The general plan shows the file as it is, with no overlay.
			imagenPlano.setImageURI(imgUri);

			matrix.set(savedMatrix);
			matrix.postScale(minZoom, minZoom, mid.x, mid.y);
			// Scaled around (0,0), then shifted left by 95 px per density unit; at 320 dpi that is
			// -190 px.
			matrix.postTranslate(-95f * correctionFactor, 0);
			imagenPlano.setImageMatrix(matrix);

			animation = false;// Para el OnTouchListener

		} else if (tipoPlano == TIPO_PLANO.ESTACION) {

			x_Estacion = getIntent().getExtras().getInt("X_ESTACION");
			y_Estacion = getIntent().getExtras().getInt("Y_ESTACION");

			// Zooming around (0,0) leaves translation 0 and scale zoomDetalle, so the mappings
			// below are plain multiplications.
			matrix.set(savedMatrix);
			matrix.postScale(zoomDetalle, zoomDetalle, mid.x, mid.y);

			animation = false;

			matrix.getValues(values);
			relativeX = (x_Estacion - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X];
			relativeY = (y_Estacion - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y];
			// Similar al TouchEvent
			float x_screen = correctionFactor * relativeX;
			// Both screen values are overwritten below from the matched station.
			float y_screen = correctionFactor * relativeY;

			// Exact lookup: the intent coordinates must equal a station's stored x and y.
			estacionClickada = buscarEstacionExacta(x_Estacion, y_Estacion);
			// correctionFactor is 1 here, so screen x is station x times zoomDetalle; for example,
			// zoomDetalle 1.5 and station x 400 give 600.
			x_screen = estacionClickada.get_x() / correctionFactor * values[Matrix.MSCALE_X] + values[Matrix.MTRANS_X];
			y_screen = estacionClickada.get_y() / correctionFactor * values[Matrix.MSCALE_Y] + values[Matrix.MTRANS_Y];
			start.set(x_screen, y_screen);

			// Calculamos cuanto se desplaza con el centro de la pantalla
			finalX = displayWidth / 2 - x_screen;
			// Shift that brings the station to the screen centre, lifted to clear the bars; a 720
			// px width and x_screen 600 give finalX -240. The branches replace the default 55 px
			// lift: 175 or 240 at 320 dpi and up (by screen height), 85 at 240 dpi and up, 0 or 30
			// at 120 dpi and up; below 120 dpi the 55 stays.
			finalY = displayHeight / 2 - y_screen - 55;

			// SEGÚN LA DENSIDAD CORREGIMOS LA Y
			if (this.dpiClassification >= DisplayMetrics.DENSITY_XHIGH) { // 320
				if (this.displayHeight < 1280) {
					finalY = displayHeight / 2 - start.y - 175;
				} else {
					finalY = displayHeight / 2 - start.y - 240;
				}
			} else if (this.dpiClassification >= DisplayMetrics.DENSITY_HIGH) { // 240
				finalY = displayHeight / 2 - y_screen - 85;
			} else if (this.dpiClassification >= DisplayMetrics.DENSITY_LOW) { // 120
				if (this.displayHeight <= 320) {
					finalY = displayHeight / 2 - start.y;
				} else {
					finalY = displayHeight / 2 - start.y - 30;
				}
			}

			// Applied at once here; only taps animate the shift.
			matrix.postTranslate(finalX, finalY);
			imagenPlano.setImageMatrix(matrix);

			Log.d("imgPath: " + imgPath);
			File img = new File(imgPath);
			if (!img.exists()) {
				Log.d("que NO EXISTE el file");
				this.finish();
			}
			Log.d("el file EXISTE");

			// Automáticamente creamos un MARKER en la estación
			Bitmap bmPlano = BitmapFactory.decodeFile(imgPath);
			if (bmPlano == null) {
				copiarArchivosALocal("esquematico_" + codCiudad);

				imgPath = MisPreferencias.getRutaAbsoluta(_ctx) + "/esquematico_" + codCiudad;
				Log.d("PlanoElegido imgPath: ", imgPath);
				bmPlano = BitmapFactory.decodeFile(imgPath);
			}
			// The overlay matches the base map pixel for pixel, so the marker is placed in map
			// coordinates.
			Bitmap bmOverlay = Bitmap.createBitmap(bmPlano.getWidth(), bmPlano.getHeight(), bmPlano.getConfig());
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(bmPlano, new Matrix(), null);
			// The marker goes at the exact coordinates from the intent, the same ones
			// buscarEstacionExacta searched for.
			canvas.drawBitmap(bmIcono, x_Estacion - bmIcono.getWidth() / 2, y_Estacion - bmIcono.getHeight() / 2, null);
			imagenPlano.setImageBitmap(bmOverlay);

			// The bubble opens at once for the station found by the exact lookup.
			showEstacionToast();

		} else if (tipoPlano == TIPO_PLANO.LINEA) {

			// Read here only for the title; drawing and the walk happen in onStart.
			codLinea = this.getIntent().getExtras().getString("COD_LINEA");
			sentido = this.getIntent().getExtras().getInt("SENTIDO");

		}

		// The itinerary plan swaps the navigation bar for one showing origin and destination. An
		// empty or missing list finishes the activity and returns before the touch listener is
		// installed.
		if (tipoPlano == TIPO_PLANO.ITINERARIO) {
			findViewById(R.id.navigation_bar).setVisibility(View.GONE);
			findViewById(R.id.navigation_bar_itinerario).setVisibility(View.VISIBLE);
			listaEstacionesLinea = _ctx.get_listaEstacionesItinerario();
			// Si no hay estaciones a dibujar, cerramos la actividad
			if (listaEstacionesLinea == null || listaEstacionesLinea.size() == 0) {
				this.finish();
				return;
			}

			try {
				((TextView) findViewById(R.id.txtEstacionOrigen)).setText(listaEstacionesLinea.get(0).get_descripcion());
			} catch (Exception e) {
				e.printStackTrace();
			}
			((TextView) findViewById(R.id.txtEstacionDestino)).setText(listaEstacionesLinea.get(listaEstacionesLinea.size() - 1).get_descripcion());

		} else {
			// The title is the city name from the static map, prefixed with the line code for line
			// plans.
			findViewById(R.id.navigation_bar_itinerario).setVisibility(View.GONE);
			findViewById(R.id.navigation_bar).setVisibility(View.VISIBLE);

			// titulo de la barra de navegacion
			if (tipoPlano == TIPO_PLANO.LINEA) {
				((TextView) findViewById(R.id.barTitle)).setText(this.codLinea + " " + Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(this.codCiudad));
			} else {
				((TextView) findViewById(R.id.barTitle)).setText(Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(this.codCiudad));
			}
			((TextView) findViewById(R.id.barTitle)).setSelected(true);
		}

		// Baseline for the first gesture and for onStart, which restarts its zoom from
		// savedMatrix.
		savedMatrix.set(matrix);
		imagenPlano.setOnTouchListener(new View.OnTouchListener() {

			// Handles pan, pinch zoom and tap for the map image. It returns true for every event
			// it handles, so the view keeps receiving the later events of the gesture.
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Cuando se esta desplazando no
				// es posible hacer zoom o stop
				if (animation)
					return false;

				ImageView view = (ImageView) v;
				if (imagenPlano.getDrawable() == null)
					return false;
				// MATRIX scale type is what makes setImageMatrix take effect.
				view.setScaleType(ImageView.ScaleType.MATRIX);

				// Masking removes the pointer-index bits, so second-finger down and up events
				// match these cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				// ------------------------------------------------------
				case MotionEvent.ACTION_DOWN:
				// ------------------------------------------------------
					savedMatrix.set(matrix);
					// Records the baseline and start point for a possible drag. The mode is a tap
					// until the finger moves far enough, and the bubble is hidden so stale station
					// details are not shown while panning.
					start.set(event.getX(), event.getY());
					mode = CLICK;
					Log.d("mode=CLICK");
					mapBocadillo.setVisibility(View.INVISIBLE);
					break;
				// ------------------------------------------------------
				case MotionEvent.ACTION_POINTER_DOWN:
				// ------------------------------------------------------
					if (spacing(event) > 10f) {
						// Needs two fingers at least 10 px apart; a near-zero oldDist would make
						// newDist / oldDist explode.
						oldDist = spacing(event);
						savedMatrix.set(matrix);
						midPoint(mid, event);
						mode = ZOOM;
						Log.d("mode=ZOOM");
					}
					break;
				// ------------------------------------------------------
				case MotionEvent.ACTION_UP:
				// ------------------------------------------------------
					matrix.getValues(values);

					// Inverse of scale-then-translate. Example in the general plan at 320 dpi,
					// with scale 2 and translation -190: a tap at x 210 gives relativeX 200, and
					// times correctionFactor 2 gives 400 in station coordinates.
					relativeX = (event.getX() - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X];
					relativeY = (event.getY() - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y];

					// A touch that never moved 20 px on either axis is a tap; it selects the first
					// station within ±20 units.
					if (mode == CLICK) {

						float x_screen = correctionFactor * relativeX;
						float y_screen = correctionFactor * relativeY;

						// Obtenación de estación
						estacionClickada = buscarEstacion((int) x_screen, (int) y_screen);
						// Centrarse en la estación en cuestion
						if (estacionClickada != null) {

							matrix.set(savedMatrix);

							// Forward mapping of the matched station back to the screen: station x
							// 410 gives 410 / 2 × 2 - 190 = 220 px, so on a 720 px screen finalX
							// is 360 - 220 = 140.
							x_screen = estacionClickada.get_x() / correctionFactor * values[Matrix.MSCALE_X] + values[Matrix.MTRANS_X];
							y_screen = estacionClickada.get_y() / correctionFactor * values[Matrix.MSCALE_Y] + values[Matrix.MTRANS_Y];
							start.set(x_screen, y_screen);

							// Calculamos cuanto se desplaza con el centro de
							// la pantalla
							finalX = displayWidth / 2 - start.x;
							// Same density table for the vertical lift as the station plan in
							// onCreate.
							finalY = displayHeight / 2 - start.y - 55;

							// SEGÚN LA DENSIDAD CORREGIMOS LA Y
							if (dpiClassification >= DisplayMetrics.DENSITY_XHIGH) { // 320
								if (displayHeight < 1280) {
									finalY = displayHeight / 2 - start.y - 175;
								} else {
									finalY = displayHeight / 2 - start.y - 240;
								}
							} else if (dpiClassification >= DisplayMetrics.DENSITY_HIGH) { // 240
								finalY = displayHeight / 2 - start.y - 85;
							} else if (dpiClassification >= DisplayMetrics.DENSITY_LOW) { // 120
								if (displayHeight <= 320) {
									finalY = displayHeight / 2 - start.y;
								} else {
									finalY = displayHeight / 2 - start.y - 30;
								}
							}

							// Animates the shift over 300 ms by reposting a runnable for each
							// frame. The runnable reads the finalX and finalY fields and
							// savedMatrix on every run.
							final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
							final long startTime = System.currentTimeMillis();

							view.post(new Runnable() {
								@Override
								public void run() {
									// t runs from 0 to 1 over 300 ms and is clamped at 1. The
									// accelerate-decelerate curve eases both ends, and each frame
									// is rebuilt from savedMatrix plus the eased share of the
									// total shift.
									float t = (float) (System.currentTimeMillis() - startTime) / 300;
									if (t > 1.0f)
										t = 1.0f;
									float interpolatedRatio = interpolator.getInterpolation(t);

									float tempX = interpolatedRatio * finalX;
									float tempY = interpolatedRatio * finalY;

									matrix.set(savedMatrix);
									matrix.postTranslate(tempX, tempY);
									view.setImageMatrix(matrix);
									// The frame where t reaches 1 is the last one; it opens the
									// bubble.
									if (t < 1f) {
										view.post(this);
									} else {
										showEstacionToast();
									}
								}
							});

							// Returning here skips the setImageMatrix at the end of the listener;
							// the runnable applies the matrix instead.
							return true;
						}
					}
					// A tap that found no station falls through and reapplies the unchanged
					// matrix.
					break;
				// ------------------------------------------------------
				case MotionEvent.ACTION_POINTER_UP:
				// ------------------------------------------------------
					Log.d("POINTER_UP");
					// The mode stays ZOOM after one finger lifts. With a single pointer, spacing
					// returns 0, so moves do nothing until the next finger down.
					break;
				// ------------------------------------------------------
				case MotionEvent.ACTION_MOVE:
				// ------------------------------------------------------
					matrix.getValues(values);

					// Dragging starts only once the finger is 20 px from the start point on either
					// axis, so small jitter during a tap stays a tap.
					if (mode == CLICK || mode == DRAG) {
						// CONDICIÓN MINIMA PARA PERMITIR MOVERNOS
						if (Math.abs(event.getY() - start.y) >= 20 || Math.abs(event.getX() - start.x) >= 20) {
							// Candidate translation from the baseline, checked before it is
							// applied.
							Matrix tempMatrix = new Matrix(matrix);
							tempMatrix.set(savedMatrix);
							tempMatrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
							float[] valuesT = new float[9];

							tempMatrix.getValues(valuesT);

							// Rejects a move that would put the image's left edge right of the
							// screen centre, its top edge below the centre, its right edge left of
							// the centre or its bottom edge above it; the divisions by scale in
							// the first two tests cancel out. With a 720 px width, a translation x
							// of 400 > 360 is rejected. A rejected move leaves matrix and mode as
							// they were.
							if ((valuesT[Matrix.MTRANS_X] > 0 && Math.abs(valuesT[Matrix.MTRANS_X]) / valuesT[Matrix.MSCALE_X] > (displayWidth / 2) / valuesT[Matrix.MSCALE_X])
									|| (valuesT[Matrix.MTRANS_Y] > 0 && Math.abs(valuesT[Matrix.MTRANS_Y]) / valuesT[Matrix.MSCALE_Y] > (displayHeight / 2) / valuesT[Matrix.MSCALE_Y])
									|| (valuesT[Matrix.MTRANS_X] < 0 && valuesT[Matrix.MTRANS_X] + imagenPlano.getDrawable().getIntrinsicWidth() * valuesT[Matrix.MSCALE_X] < (displayWidth / 2))
									|| (valuesT[Matrix.MTRANS_Y] < 0 && valuesT[Matrix.MTRANS_Y] + imagenPlano.getDrawable().getIntrinsicHeight() * valuesT[Matrix.MSCALE_Y] < (displayHeight / 2))) {

							} else {
								matrix.set(savedMatrix);
								matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
								mode = DRAG;
								Log.d("mode=DRAG");
							}
						}
					} else if (mode == ZOOM) {
						// Estado de Zoom
						float newDist = spacing(event);
						// Small spans are ignored, which also covers the single-pointer case where
						// spacing returns 0.
						if (newDist > 10f) {
							matrix.set(savedMatrix);
							float scale = (newDist / oldDist);

							/**** FILTRAMOS EL ZOOM ***/
							Matrix tempMatrix = new Matrix();
							// Candidate scale checked before it is applied. Example: oldDist 100
							// and newDist 120 give 1.2, so scale 1.5 becomes 1.8, which is
							// accepted under maxZoom 2; moving on to 140 gives 140 / 120 × 1.8 =
							// 2.1, which is rejected.
							tempMatrix.set(matrix);
							tempMatrix.postScale(scale, scale, mid.x, mid.y);
							float[] valuesTemp = new float[9];
							tempMatrix.getValues(valuesTemp);

							float mapZoom = valuesTemp[Matrix.MSCALE_X];
							
							// Bounds are strict and checked on X only; X and Y match because every
							// scale here is uniform.
							if (mapZoom < maxZoom && mapZoom > minZoom) {
								// Aplicado el Zoom
								matrix.postScale(scale, scale, mid.x, mid.y);
								// Storing the accepted matrix and distance makes them the base for the next
								// ACTION_MOVE.
								savedMatrix.set(matrix);
								oldDist = newDist;
							} else {
								// An out-of-range step restores the baseline and keeps oldDist, so
								// pulling the fingers back in range resumes zooming.
								matrix.set(savedMatrix);
							}
						}
					}
					break;
				}

				// Applies whatever matrix this event left.
				view.setImageMatrix(matrix);
				view.invalidate();

				return true;

			}
		});

	} // ON CREATE

	/**
	 * Binds the bubble views and wires three rows: the name opens station details, and Desde and
	 * Hasta prefill the itinerary search. The listeners read estacionClickada at click time, so
	 * they act on the station selected most recently.
	 */
	private void initToast() {
		mapBocadillo = (RelativeLayout) findViewById(R.id.toast_map);
		mapBocadilloNombreEstacion = (TextView) mapBocadillo.findViewById(R.id.estacion_nombre);
		mapBocadilloRelativeNombre = (RelativeLayout) mapBocadillo.findViewById(R.id.relativeNombre);
		mapBocadilloDesde = (RelativeLayout) mapBocadillo.findViewById(R.id.relativeDesde);
		mapBocadilloHasta = (RelativeLayout) mapBocadillo.findViewById(R.id.relativeHasta);

		mapBocadilloRelativeNombre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlanoElegidoActivity.this, DetalleEstacionActivity.class);
				intent.putExtra("nombreEstacion", estacionClickada.get_descripcion());
				intent.putExtra("COD_ESTACION", estacionClickada.get_codigo());
				// The city code comes from the station's own nucleus code, parsed from text, not
				// from codCiudad.
				intent.putExtra("COD_CIUDAD", Integer.valueOf(estacionClickada.get_codigoNucleo()));
				startActivity(intent);
			}
		});

		// Rellena los datos de itinerario en la actividad principal
		mapBocadilloDesde.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlanoElegidoActivity.this, NewHomeItinerariosActivity.class);
				intent.putExtra("origen", true);
				// The station becomes the origin and the destination is reset to a new empty
				// Estacion. The "origen" extra true tells the search screen which side was filled.
				_ctx.getBusqueda().setEstacionOrigen(estacionClickada);
				_ctx.getBusqueda().setEstacionDestino(new Estacion());
				intent.putExtra("RED", 0);
				PlanoElegidoActivity.this.startActivity(intent);
			}
		});

		// Rellena los datos de itinerario en la actividad principal
		mapBocadilloHasta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlanoElegidoActivity.this, NewHomeItinerariosActivity.class);
				intent.putExtra("origen", false);
				// Mirror of the Desde row: the station becomes the destination and the origin is
				// emptied.
				_ctx.getBusqueda().setEstacionDestino(estacionClickada);
				_ctx.getBusqueda().setEstacionOrigen(new Estacion());
				intent.putExtra("RED", 0);
				PlanoElegidoActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Distance between the first two pointers, or 0 with fewer than two; points (0,0) and (30,40)
	 * give 50.
	 */
	private float spacing(MotionEvent event) {
		float distance = 0;
		if (event.getPointerCount() >= 2) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			distance = (float) Math.sqrt(x * x + y * y);
		}
		return distance;
	}

	/**
	 * Average of the first two pointers. Callers reach it only after spacing returned more than
	 * 10, which needs two pointers.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	/**
	 * Busca una estación dadas unas coordenadas cercanas a su localización
	 * 
	 * @param x_coordinate
	 *            La coordenada x de la estacion en el plano
	 * @param y_coordinate
	 *            La coordenada y de la estacion en el plano
	 * 
	 * 
	 * @return Estacion la estacion buscada
	 */
	private Estacion buscarEstacion(int x_coordinate, int y_coordinate) {
		if (listaEstaciones != null) {
			for (int i = 0; i < listaEstaciones.size(); i++) {
				// Open square of ±20 units around each station, in station coordinates; a station
				// at x 100 matches x from 81 to 119. When squares overlap, the first match in list
				// order wins.
				if ((x_coordinate > listaEstaciones.get(i).get_x() - 20) && (x_coordinate < listaEstaciones.get(i).get_x() + 20) && (y_coordinate > listaEstaciones.get(i).get_y() - 20) && (y_coordinate < listaEstaciones.get(i).get_y() + 20)) {
					return listaEstaciones.get(i);
				}
			}
		} else {
			return null;
		}

		return null;

	}

	/**
	 * Returns the first station whose stored x and y equal the arguments, or null if there is
	 * none.
	 */
	private Estacion buscarEstacionExacta(int x, int y) {
		for (int i = 0; i < listaEstaciones.size(); i++) {
			if (x == listaEstaciones.get(i).get_x() && y == listaEstaciones.get(i).get_y()) {
				return listaEstaciones.get(i);
			}
		}
		return null;

	}

	/**
	 * Moves the view along listaEstacionesLinea one sub-point per tick, keeping each sub-point at
	 * the screen centre; there are (n - 1) × numPoints steps, so 5 stations give 48. The walk ends
	 * by clearing animation, which re-enables touch, and setting isFinishContador, either after
	 * the last step or in onFinish if the timer stops first.
	 */
	private void iniciarContador() {
		numTicks = 0;
		// Built with 10000 + 30000 and 40. The last step is reached only if enough ticks arrive
		// before onFinish; otherwise onFinish ends the walk where it stands.
		contador = new CountDownTimer(10000 + 30000, 40) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Same as numTicks < (n - 1) × numPoints, so index numTicks / numPoints + 1 never
				// passes the last station; the last step shown is 11/12 of the way along the final
				// segment. With 0 or 1 stations, the walk stops on the first tick.
				if (numTicks < listaEstacionesLinea.size() * numPoints - numPoints) {
					matrix.getValues(values);
					// Removes the current translation and keeps scale zoomDetalle, so the
					// translation below is absolute.
					matrix.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);

					// punto intermedio entre la estación actual y la siguiente
					float x_point = (float) (listaEstacionesLinea.get(numTicks / numPoints + 1).get_x() - listaEstacionesLinea.get(numTicks / numPoints).get_x()) / numPoints * (numTicks % numPoints);
					// Example: stations at x 100 and 220 with numTicks 3 give (220 - 100) / 12 × 3
					// = 30, so the point sits at x 130.
					float y_point = (float) (listaEstacionesLinea.get(numTicks / numPoints + 1).get_y() - listaEstacionesLinea.get(numTicks / numPoints).get_y()) / numPoints * (numTicks % numPoints);

					float x_coordinate = listaEstacionesLinea.get(numTicks / numPoints).get_x() + x_point;
					float y_coordinate = listaEstacionesLinea.get(numTicks / numPoints).get_y() + y_point;

					// Places the point at the screen centre: zoomDetalle 2, correctionFactor 1, x
					// 500 and width 720 give -1000 + 360 = -640, and 500 × 2 - 640 = 360.
					float x_despl = -x_coordinate * zoomDetalle  / correctionFactor + displayWidth / 2;
					float y_despl = -y_coordinate * zoomDetalle / correctionFactor + displayHeight / 2;

					matrix.postTranslate(x_despl, y_despl); 

					imagenPlano.setImageMatrix(matrix);

					matrix.getValues(values);

					numTicks++;
				} else {

					// Cancelling stops further ticks, so this branch sets the end flags once per
					// run.
					if (contador != null) {
						contador.cancel();
					}

					animation = false;
					isFinishContador = true;
				}

			}

			@Override
			public void onFinish() {
				Log.d("contador onFinish");
				animation = false;
				isFinishContador = true;
			}
		};

		contador.start();
	}

	/**
	 * True from the end of the line walk until resetContador clears it.
	 */
	public boolean isFinishContador() {
		return isFinishContador;
	}

	public void resetContador() {
		isFinishContador = false;
	}

	/**
	 * Opens and fills the bubble only when a station is selected; otherwise it is left as it is.
	 */
	private void showEstacionToast() {
		if (estacionClickada != null) {
			mapBocadillo.setVisibility(View.VISIBLE);
			prepareToast(estacionClickada);
		}
	}

	/**
	 * Rellena los datos necesarios para los toast
	 * 
	 * @param estacionClickada
	 *            La estación cuyos datos se muestran
	 */
	private void prepareToast(Estacion estacionClickada) {

		// Refills the bubble: name, the connecting-line strip scrolled back to the start and
		// emptied, then one coloured icon per connecting line.
		mapBocadilloNombreEstacion.setText(estacionClickada.get_descripcion());
		((HorizontalScrollView) mapBocadillo.findViewById(R.id.horizontalScrollCorres)).scrollTo(0, 0);
		((LinearLayout) mapBocadillo.findViewById(R.id.layoutIconosLineas)).removeAllViews();

		if (estacionClickada != null && estacionClickada.getListaCorrespondenciasLineasCercanias() != null) {
			Linea linea = new Linea();

			// One layout-params object with a 4 dp right margin, shared by every icon.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, (int) Utils.parseDipToPixel(_ctx, 4), 0);

			for (int i = 0; i < estacionClickada.getListaCorrespondenciasLineasCercanias().size(); i++) {
				linea = estacionClickada.getListaCorrespondenciasLineasCercanias().get(i);

				ImageView imgv;
				// The line code is lowercased with spaces removed, so "C 1" becomes "c1", and then
				// formatted into the icono_linea_par string to name a drawable looked up at run
				// time.
				String codLinea = linea.get_codigo().toLowerCase().replace(" ", "");

				imgv = new ImageView(_ctx);
				imgv.setLayoutParams(lp);
				imgv.setImageResource(_ctx.getResources().getIdentifier(String.format(_ctx.getString(R.string.icono_linea_par), codLinea), "drawable", _ctx.getPackageName()));
				// get_color must give hex digits without '#'; Color.parseColor throws
				// IllegalArgumentException for a colour it cannot parse.
				imgv.setBackgroundColor(Color.parseColor("#" + linea.get_color()));

				((LinearLayout) mapBocadillo.findViewById(R.id.layoutIconosLineas)).addView(imgv);
			}
		}
	}
	
	/**
	 * Opens the Google Maps screen with extras for the plan; the literals 0 to 3 are TIPO_PLANO
	 * values. The station plan falls back to the whole network if no station is selected, and the
	 * itinerary plan adds extras only when the RED extra is 0. Every click is also passed to
	 * BaseActivity.onClick.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnVerMapa) {
			Intent i = new Intent(this, GoogleMapsV2Activity.class);
			switch (tipoPlano) {
			case 0:
				i.putExtra("tipoConsulta", Constants.TIPO_MAPA.NUCLEO);
				i.putExtra("codNucleo", codCiudad);
				break;
			case 1:
				if (estacionClickada != null) {
					i.putExtra("tipoConsulta", Constants.TIPO_MAPA.ESTACION);
					i.putExtra("codNucleo", codCiudad);
					i.putExtra("codEstacion", estacionClickada.get_codigo());
				} else {
					// Por defecto abrimos el mapa con todas las cercanias LA
					i.putExtra("tipoConsulta", Constants.TIPO_MAPA.NUCLEO);
					i.putExtra("codNucleo", codCiudad);
				}
				break;
			case 2:
				i.putExtra("tipoConsulta", Constants.TIPO_MAPA.LINEA);
				i.putExtra("codNucleo", codCiudad);
				i.putExtra("sentido", this.sentido);
				i.putExtra("codLinea", this.codLinea);
				break;
			case 3:
				// Mostrar mapa con linea y estacion de destino
				if (getIntent().getExtras().getInt("RED") == 0) {
					i.putExtra("tipoConsulta", Constants.TIPO_MAPA.ITINERARIO);
					i.putExtra("codNucleo", codCiudad);
					i.putExtra("RED", 0);
				}
				break;
			default:
				// Por defecto abrimos el mapa con todas las cercanias LA
				i.putExtra("tipoConsulta", Constants.TIPO_MAPA.NUCLEO);
				i.putExtra("codNucleo", codCiudad);
				break;
			}
			startActivity(i);
		}

		super.onClick(v);
	}
	
	@Override
	protected void onPause() {
		// Clears this application flag every time the activity pauses.
		_ctx.set_itinerariosFinalGoesHome(false);
		super.onPause();
	}
	
	/**
	 * Copies a named asset into the app's external files directory when storage is mounted,
	 * otherwise into internal files. Callers re-read from MisPreferencias.getRutaAbsoluta, so that
	 * path must point at the same directory for the retry to find the copy.
	 */
	public void copiarArchivosALocal(String nombreArchivo) {

		File root = null;

		// Check state
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			root = new File(_ctx.getExternalFilesDir(null), "");
			Log.i("EXTERNA");

		}

		// Also falls back to internal files when the external directory resolves to "/".
		if (root == null || root.getAbsolutePath().equalsIgnoreCase("/")) {
			root = new File(_ctx.getFilesDir(), "");
			Log.i("INTERNA");
		}

		// Make proper directory, if needed
		if (root.mkdirs()) {
			// mkdirs returns false when the directory already exists, so "NO CREADA" is logged in
			// that case too.
			Log.i("carpeta CREADA");
		} else {
			Log.i("carpeta NO CREADA");
		}

		Utils.copyUnArchivoDeAssets(_ctx, root.getAbsolutePath(), nombreArchivo);

	}

}
