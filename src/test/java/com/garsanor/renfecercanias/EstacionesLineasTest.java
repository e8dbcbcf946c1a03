/*
 * Reaches the near-me list, station detail, lines, schematic plans and notices through the left
 * menu, against the replacement server started on port 80 before each test. arrancar is overridden
 * to push a Madrid fix once the search form appears, so screens that read the last fix start from
 * Madrid. Tests that move to Barcelona or Bilbao move back before later steps need Madrid. menu,
 * fila and pulsar each make one tap and return the activity it started, waiting up to 5 s, and
 * lista first lets pending work run. toque, enPantalla and valores send synthetic touches and read
 * the plan image's matrix to check drag, pinch and tap-to-centre.
 */
package com.garsanor.renfecercanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.AvisosDetalleActivity;
import com.garsanor.renfecercanias.activities.CercaDeMiActivity;
import com.garsanor.renfecercanias.activities.DetalleEstacionActivity;
import com.garsanor.renfecercanias.activities.HomeAvisosActivity;
import com.garsanor.renfecercanias.activities.LineaDetalleActivity;
import com.garsanor.renfecercanias.activities.LineasMainActivity;
import com.garsanor.renfecercanias.activities.NewHomeItinerariosActivity;
import com.garsanor.renfecercanias.activities.PlanoElegidoActivity;
import com.garsanor.renfecercanias.activities.PlanosMainActivity;
import com.garsanor.renfecercanias.statics.Datos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

/**
 * Stations near me, the station detail, the lines, the schematic plans and the notices (RED 0),
 * each reached from the app's start through the left menu.
 */
@RunWith(RobolectricTestRunner.class)
public class EstacionesLineasTest extends DesdeElArranque {

	/**
	 * A second fix, used to check that the near-me list and the station it opens follow a change
	 * of position.
	 */
	private static final double BARCELONA_LAT = 41.3870;
	private static final double BARCELONA_LON = 2.1700;

	@Before
	public void setUp() throws Exception {
		servidor = ReplacementServer.start(80);
	}

	/** Splash to the search screen, which then gets the phone's fix in Madrid. */
	@Override
	protected NewHomeItinerariosActivity arrancar() throws Exception {
		NewHomeItinerariosActivity home = super.arrancar();
		// The fix is pushed after the search form exists, so its listeners are registered and
		// receive it.
		Dispositivo.posicion(Dispositivo.LATITUD, Dispositivo.LONGITUD);
		return home;
	}

	/** Opens the left menu with its button and picks an option. */
	private Activity menu(Activity a, int opcion) throws Exception {
		a.findViewById(R.id.btnLeftOptions).performClick();
		ListView lista = (ListView) a.findViewById(R.id.slidingmenuList);
		// Checking that the list is VISIBLE confirms the button opened the menu before an entry is
		// tapped. opcion indexes the laid-out menu rows.
		assertEquals(View.VISIBLE, lista.getVisibility());
		lista.performItemClick(lista.getChildAt(opcion), opcion, opcion);
		return Dispositivo.siguiente(a, 5000);
	}

	private Activity fila(Activity a, int lista, int posicion) throws Exception {
		ListView lv = (ListView) a.findViewById(lista);
		lv.performItemClick(lv.getChildAt(posicion), posicion, posicion);
		return Dispositivo.siguiente(a, 5000);
	}

	private Activity pulsar(Activity a, View v) throws Exception {
		v.performClick();
		return Dispositivo.siguiente(a, 5000);
	}

	private ListView lista(Activity a, int id) throws Exception {
		// Lets queued and background work run for 200 ms first, so an adapter filled after the
		// screen opened is in place before it is read.
		Dispositivo.esperar(200);
		return (ListView) a.findViewById(id);
	}

	private String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	private int colorFondo(View v) {
		// The cast assumes a plain colour background. A view with a shape or image background
		// would throw ClassCastException here.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private int color(int id) {
		return app.getResources().getColor(id);
	}

	/**
	 * Each float[] is one finger as {x, y}, and pointer ids run from 0 in argument order. For
	 * POINTER_DOWN and POINTER_UP, the caller ORs the pointer index into the action, as
	 * MotionEvent expects.
	 */
	private void toque(View v, int accion, float[]... dedos) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[dedos.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[dedos.length];
		for (int i = 0; i < dedos.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = dedos[i][0];
			coords[i].y = dedos[i][1];
		}
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant. The trailing arguments are metaState 0,
		// buttonState 0, x and y precision 1, deviceId 0, edgeFlags 0, source 0 and flags 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, accion, dedos.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Where the plan shows a point of the image. */
	private float[] enPantalla(ImageView plano, float x, float y) {
		float[] p = {x, y};
		// Maps image coordinates through the view's current matrix. For example, with scale 1.5
		// and x translation 30, image x 300 lands at view x 480.
		plano.getImageMatrix().mapPoints(p);
		return p;
	}

	private float[] valores(ImageView plano) {
		float[] v = new float[9];
		// The nine values are read by the Matrix.MSCALE_X, MTRANS_X and MTRANS_Y indexes in the
		// assertions.
		plano.getImageMatrix().getValues(v);
		return v;
	}

	// ---------------------------------------------------------------- 1. stations near me

	@Test
	public void cercaDeMi() throws Exception {
		// Menu entry 1 opens the near-me list.
		Activity cerca = menu(arrancar(), 1);
		assertTrue(cerca instanceof CercaDeMiActivity);
		// The fix is pushed again now that this screen listens for one.
		Dispositivo.posicion(Dispositivo.LATITUD, Dispositivo.LONGITUD);

		// the Madrid stations within the config's 5 km, nearest first, with distance and transfer lines
		ListView lv = lista(cerca, R.id.listaEstacionesCercaDeMi);
		// Expected nearest first, each distance with one decimal, all within the configured 5 km.
		String[] nombres = {"Madrid Centro", "Delicias", "Vallehermoso", "Los Álamos"};
		String[] distancias = {"1.6 km", "2.1 km", "2.6 km", "3.9 km"};
		assertEquals(nombres.length, lv.getAdapter().getCount());
		for (int i = 0; i < nombres.length; i++) {
			// getView with a null convertView builds a fresh row for each position, so rows off
			// screen are checked as well.
			View fila = lv.getAdapter().getView(i, null, lv);
			assertEquals(nombres[i], texto(fila, R.id.estacion_nombre));
			assertEquals(distancias[i], texto(fila, R.id.estacion_distancia));
		}
		View centro = lv.getAdapter().getView(0, null, lv);
		int[] lineas = {R.id.estacionCorrespondencia1, R.id.estacionCorrespondencia2, R.id.estacionCorrespondencia3};
		int[] colores = {0xFF0070C0, 0xFF00A650, 0xFF9B2F92};
		for (int i = 0; i < lineas.length; i++) {
			assertEquals(View.VISIBLE, centro.findViewById(lineas[i]).getVisibility());
			assertEquals(colores[i], colorFondo(centro.findViewById(lineas[i])));
		}
		// Madrid Centro has three transfer lines, so the fourth badge is hidden.
		assertEquals(View.GONE, centro.findViewById(R.id.estacionCorrespondencia4).getVisibility());

		// Row 1 is Delicias. Its detail receives the station code as a string extra and the núcleo
		// as an int extra.
		Activity detalle = fila(cerca, R.id.listaEstacionesCercaDeMi, 1);
		assertTrue(detalle instanceof DetalleEstacionActivity);
		assertEquals("18002", detalle.getIntent().getStringExtra("COD_ESTACION"));
		assertEquals(10, detalle.getIntent().getIntExtra("COD_CIUDAD", 0));
		assertEquals("Delicias", ((TextView) detalle.findViewById(R.id.barTitle)).getText().toString());

		// in Barcelona the list follows the new fix, and a row opens a station of that núcleo
		Dispositivo.posicion(BARCELONA_LAT, BARCELONA_LON);
		// The same adapter updates in place with the new fix and now lists 3 Barcelona stations.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("Barcelona Centre", texto(lv.getAdapter().getView(0, null, lv), R.id.estacion_nombre));
		Activity detalleBcn = fila(cerca, R.id.listaEstacionesCercaDeMi, 0);
		// The station opened from Barcelona carries núcleo 50 and two line icons.
		assertEquals(50, detalleBcn.getIntent().getIntExtra("COD_CIUDAD", 0));
		assertEquals(2, ((LinearLayout) detalleBcn.findViewById(R.id.layoutIconosLineas)).getChildCount());
		// Restores Madrid so later steps and tests start from the usual position.
		Dispositivo.posicion(Dispositivo.LATITUD, Dispositivo.LONGITUD);
	}

	@Test
	public void cercaDeMiSinProveedores() throws Exception {
		Activity home = arrancar();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are turned off after start, so the near-me screen finds none enabled when
		// it opens.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		Activity cerca = menu(home, 1);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		assertEquals(app.getString(R.string.gps_necesario), shadowOf(dialogo).getMessage().toString());
		// Accepting the dialog finishes the near-me screen once the looper has run.
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cerca.isFinishing());

		// Offline and with no fix yet: the same dialog, not a wait for a fix that cannot come.
		Datos.loc = null;
		// A null active network, together with the cleared Datos.loc above, means the screen has
		// neither a fix nor a connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Opened directly, not through the menu, so the dialog checked next comes from this new
		// instance.
		Dispositivo.abrir(new Intent(app, CercaDeMiActivity.class));
		dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		assertEquals(app.getString(R.string.gps_necesario), shadowOf(dialogo).getMessage().toString());
	}

	/** The nearest núcleo, from the centres of Datos, shown by the lines screen. */
	@Test
	public void redMasCercana() throws Exception {
		Activity home = arrancar();
		Activity cerca = menu(home, 1);
		// Bilbao: no station of the data within the ratio
		Dispositivo.posicion(43.2630, -2.9350);
		// No station of the data lies within the radius of the Bilbao fix, so the list is empty.
		assertEquals(0, lista(cerca, R.id.listaEstacionesCercaDeMi).getAdapter().getCount());

		Activity lineas = menu(cerca, 2);
		// Even with no station in range, the nearest núcleo is still found: Bilbao, by its centre
		// in Datos.
		assertEquals("Bilbao", ((TextView) lineas.findViewById(R.id.txtRowRedMasCercana)).getText().toString());
		Activity nucleo = pulsar(lineas, lineas.findViewById(R.id.txtRowRedMasCercana));
		// Tapping it opens that núcleo's lines, with code 60.
		assertEquals(60, nucleo.getIntent().getIntExtra("COD_CIUDAD", 0));

		// back to Madrid, for the screens that read the last fix
		Activity cerca2 = menu(nucleo, 1);
		// The fix is pushed while the near-me screen listens, so the lines screen opened next
		// reads Madrid as the last fix.
		Dispositivo.posicion(Dispositivo.LATITUD, Dispositivo.LONGITUD);
		Activity lineas2 = menu(cerca2, 2);
		assertEquals("Madrid", ((TextView) lineas2.findViewById(R.id.txtRowRedMasCercana)).getText().toString());
	}

	// ---------------------------------------------------------------- 2. station detail

	@Test
	public void detalleEstacion() throws Exception {
		Activity cerca = menu(arrancar(), 1);
		// Pushes the fix again so the list holds Madrid rows before row 1, Delicias, is tapped.
		Dispositivo.posicion(Dispositivo.LATITUD, Dispositivo.LONGITUD);
		Activity detalle = fila(cerca, R.id.listaEstacionesCercaDeMi, 1);

		// lines C1 and C3 on their colours; services with their names
		LinearLayout lineas = (LinearLayout) detalle.findViewById(R.id.layoutIconosLineas);
		// Delicias has lines C1 and C3, whose colours match the first and third badges of Madrid
		// Centro in cercaDeMi.
		assertEquals(2, lineas.getChildCount());
		assertEquals(0xFF0070C0, colorFondo(lineas.getChildAt(0)));
		assertEquals(0xFF9B2F92, colorFondo(lineas.getChildAt(1)));
		LinearLayout servicios = (LinearLayout) detalle.findViewById(R.id.layoutIconosServicios);
		assertEquals(2, servicios.getChildCount());
		assertNotNull(((ImageView) servicios.getChildAt(0)).getDrawable());
		// Tapping a service icon shows its name as a toast. The second icon is ticket sales at the
		// counter.
		servicios.getChildAt(1).performClick();
		assertEquals("Venta de billetes en taquilla", ShadowToast.getTextOfLatestToast());

		// one notice names Delicias; it opens in the notices screen and its detail
		assertEquals(View.VISIBLE, detalle.findViewById(R.id.lnrNotificaciones).getVisibility());
		// The badge count is a string; one notice names Delicias.
		assertEquals("1", ((TextView) detalle.findViewById(R.id.txtNumeroNotificaciones)).getText().toString());
		Activity avisos = pulsar(detalle, detalle.findViewById(R.id.lnrNotificaciones));
		assertTrue(avisos instanceof HomeAvisosActivity);
		// Opened from the station, the notices screen lists only that one notice, not the 9 of the
		// menu.
		assertEquals(1, lista(avisos, R.id.lstAvisos).getAdapter().getCount());
		Activity aviso = fila(avisos, R.id.lstAvisos, 0);
		assertEquals("Delicias, Los Álamos.", ((TextView) aviso.findViewById(R.id.txtElementosImplicados)).getText().toString());

		// the plan with the station marked and its popup
		Activity plano = pulsar(detalle, detalle.findViewById(R.id.btnVerEnPlano));
		assertTrue(plano instanceof PlanoElegidoActivity);
		// The plan opens as type 1 with the station's image coordinates 300,260 passed in the
		// intent, and its popup already shown.
		assertEquals(1, plano.getIntent().getIntExtra("TIPO_PLANO", -1));
		assertEquals(300, plano.getIntent().getIntExtra("X_ESTACION", -1));
		assertEquals(260, plano.getIntent().getIntExtra("Y_ESTACION", -1));
		assertEquals(View.VISIBLE, plano.findViewById(R.id.toast_map).getVisibility());
		assertEquals("Delicias", ((TextView) plano.findViewById(R.id.estacion_nombre)).getText().toString());

		// Desde and Hasta fill the search
		Activity busqueda = pulsar(detalle, detalle.findViewById(R.id.btnDesde));
		// Desde stores Delicias, 18002, as the search origin.
		assertTrue(busqueda instanceof NewHomeItinerariosActivity);
		assertEquals("18002", app.getBusqueda().getEstacionOrigen().get_codigo());
		Activity otra = fila(cerca, R.id.listaEstacionesCercaDeMi, 0);
		// Row 0, Madrid Centro, has no notice, so its notification bar stays GONE.
		assertEquals(View.GONE, otra.findViewById(R.id.lnrNotificaciones).getVisibility());
		pulsar(otra, otra.findViewById(R.id.btnHasta));
		// Hasta sets the destination to 18001 and keeps the origin chosen earlier.
		assertEquals("18001", app.getBusqueda().getEstacionDestino().get_codigo());
		assertEquals("18002", app.getBusqueda().getEstacionOrigen().get_codigo());
	}

	// ---------------------------------------------------------------- 3. lines

	@Test
	public void lineas() throws Exception {
		Activity main = menu(arrancar(), 2);
		assertTrue(main instanceof LineasMainActivity);
		// The nearest núcleo comes from the Madrid fix set by arrancar.
		assertEquals("Madrid", ((TextView) main.findViewById(R.id.txtRowRedMasCercana)).getText().toString());
		ListView nucleos = lista(main, R.id.listaLineas);
		// 12 núcleos are listed, with Barcelona at index 1 and Madrid at index 4, the indexes used
		// below and in planos.
		assertEquals(12, nucleos.getAdapter().getCount());
		assertEquals("Barcelona", texto(nucleos.getChildAt(1), R.id.nucleo_nombre));

		Activity barcelona = fila(main, R.id.listaLineas, 1);
		assertEquals(50, barcelona.getIntent().getIntExtra("COD_CIUDAD", 0));
		assertEquals(2, lista(barcelona, R.id.listaLineasNucleo).getAdapter().getCount());

		Activity madrid = fila(main, R.id.listaLineas, 4);
		ListView lineas = lista(madrid, R.id.listaLineasNucleo);
		// Madrid has 3 lines. Row 0 is C1, running from Fuente Nueva to Castellana Norte.
		assertEquals(3, lineas.getAdapter().getCount());
		assertEquals("Fuente Nueva", texto(lineas.getChildAt(0), R.id.linea_nombre_origen));
		assertEquals("Castellana Norte", texto(lineas.getChildAt(0), R.id.linea_nombre_destino));

		// C2 from its origin: its stations, its notice and the transfer icons
		Activity c2 = pulsar(madrid, lineas.getChildAt(1).findViewById(R.id.linearOrigen));
		assertTrue(c2 instanceof LineaDetalleActivity);
		ListView estaciones = lista(c2, R.id.listaEstacionesLinea);
		assertEquals("Vallehermoso", texto(estaciones.getChildAt(0), R.id.estacion_nombre));
		assertEquals("San Blas Este", texto(estaciones.getChildAt(2), R.id.estacion_nombre));
		// The second station shows a third transfer badge, and the line carries one notice.
		assertEquals(View.VISIBLE, estaciones.getChildAt(1).findViewById(R.id.estacionCorrespondencia3).getVisibility());
		assertEquals("1", ((TextView) c2.findViewById(R.id.txtNumeroNotificaciones)).getText().toString());

		// C1 towards its origin: the stations reversed, no notice, a row opens the station
		Activity c1 = pulsar(madrid, lineas.getChildAt(0).findViewById(R.id.linearDestino));
		// Tapping the destination side opens C1 with SENTIDO 1, so its 6 stations are listed from
		// Castellana Norte back to Fuente Nueva.
		assertEquals(1, c1.getIntent().getIntExtra("SENTIDO", -1));
		estaciones = lista(c1, R.id.listaEstacionesLinea);
		assertEquals(6, estaciones.getAdapter().getCount());
		assertEquals("Castellana Norte", texto(estaciones.getChildAt(0), R.id.estacion_nombre));
		assertEquals("Fuente Nueva", texto(estaciones.getChildAt(5), R.id.estacion_nombre));
		assertEquals(View.GONE, c1.findViewById(R.id.lnrNotificaciones).getVisibility());
		Activity estacion = fila(c1, R.id.listaEstacionesLinea, 2);
		// Row 2 of the reversed C1 is Madrid Centro, 18001.
		assertEquals("18001", estacion.getIntent().getStringExtra("COD_ESTACION"));
	}

	// ---------------------------------------------------------------- 4. plans

	@Test
	public void planos() throws Exception {
		Activity home = arrancar();
		// Menu entry 3 opens the plans; row 4 is Madrid, núcleo 10.
		Activity main = menu(home, 3);
		assertTrue(main instanceof PlanosMainActivity);
		ListView nucleos = lista(main, R.id.listaMapasNucleo);
		assertEquals(12, nucleos.getAdapter().getCount());

		Activity plano = fila(main, R.id.listaMapasNucleo, 4);
		assertEquals(10, plano.getIntent().getIntExtra("COD_CIUDAD", 0));
		assertEquals("Madrid", ((TextView) plano.findViewById(R.id.barTitle)).getText().toString());
		ImageView imagen = (ImageView) plano.findViewById(R.id.imgGarsanorLogo);
		assertNotNull(imagen.getDrawable());
		View popup = plano.findViewById(R.id.toast_map);

		// drag
		float[] antes = valores(imagen);
		// A one-finger drag from 100,100 to 130,140 must move the translation by exactly 30 and
		// 40.
		toque(imagen, MotionEvent.ACTION_DOWN, new float[] {100, 100});
		toque(imagen, MotionEvent.ACTION_MOVE, new float[] {130, 140});
		toque(imagen, MotionEvent.ACTION_UP, new float[] {130, 140});
		float[] despues = valores(imagen);
		assertEquals(antes[Matrix.MTRANS_X] + 30, despues[Matrix.MTRANS_X], 0.01);
		assertEquals(antes[Matrix.MTRANS_Y] + 40, despues[Matrix.MTRANS_Y], 0.01);
		// A drag is not a tap, so no station popup opens.
		assertNotEquals(View.VISIBLE, popup.getVisibility());

		// pinch
		toque(imagen, MotionEvent.ACTION_DOWN, new float[] {100, 200});
		// The second finger enters at pointer index 1, 100 px to the right of the first.
		toque(imagen, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] {100, 200}, new float[] {200, 200});
		// Fingers move from 100 px apart to 150 px apart, so the pinch scales by 150 / 100 = 1.5.
		toque(imagen, MotionEvent.ACTION_MOVE, new float[] {75, 200}, new float[] {225, 200});
		toque(imagen, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] {75, 200}, new float[] {225, 200});
		toque(imagen, MotionEvent.ACTION_UP, new float[] {75, 200});
		assertEquals(despues[Matrix.MSCALE_X] * 1.5f, valores(imagen)[Matrix.MSCALE_X], 0.01);

		// a tap near Madrid Centro (300,190 in mapaesquematico_10) centres it and shows its popup
		float[] centro = enPantalla(imagen, 300, 190);
		// The tap lands 5 px off the station in each direction, checking that a near tap still
		// selects it.
		toque(imagen, MotionEvent.ACTION_DOWN, new float[] {centro[0] + 5, centro[1] - 5});
		toque(imagen, MotionEvent.ACTION_UP, new float[] {centro[0] + 5, centro[1] - 5});
		// Lets the centring run on the looper and the clock before positions are read.
		Dispositivo.esperar(600);
		DisplayMetrics dm = new DisplayMetrics();
		plano.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// After centring, Madrid Centro sits at half the screen width, within 1 px.
		assertEquals(dm.widthPixels / 2, enPantalla(imagen, 300, 190)[0], 1);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("Madrid Centro", ((TextView) plano.findViewById(R.id.estacion_nombre)).getText().toString());

		// The popup's name, Desde and Hasta areas open the detail and set origin and destination
		// to 18001.
		Activity detalle = pulsar(plano, plano.findViewById(R.id.relativeNombre));
		assertTrue(detalle instanceof DetalleEstacionActivity);
		assertEquals("18001", detalle.getIntent().getStringExtra("COD_ESTACION"));
		assertEquals(10, detalle.getIntent().getIntExtra("COD_CIUDAD", 0));
		pulsar(plano, plano.findViewById(R.id.relativeDesde));
		assertEquals("18001", app.getBusqueda().getEstacionOrigen().get_codigo());
		pulsar(plano, plano.findViewById(R.id.relativeHasta));
		assertEquals("18001", app.getBusqueda().getEstacionDestino().get_codigo());

		// Barcelona's plan and its stations
		Activity bcn = fila(main, R.id.listaMapasNucleo, 1);
		imagen = (ImageView) bcn.findViewById(R.id.imgGarsanorLogo);
		// Barcelona's plan is opened fresh at its own matrix, so the point is mapped again before
		// it is tapped.
		float[] gracia = enPantalla(imagen, 240, 80);
		toque(imagen, MotionEvent.ACTION_DOWN, gracia);
		toque(imagen, MotionEvent.ACTION_UP, gracia);
		Dispositivo.esperar(600);
		assertEquals("Gracia Alta", ((TextView) bcn.findViewById(R.id.estacion_nombre)).getText().toString());
	}

	@Test
	public void planoRecorridoDeLinea() throws Exception {
		Activity main = menu(arrancar(), 2);
		Activity madrid = fila(main, R.id.listaLineas, 4);
		Activity c1 = pulsar(madrid, lista(madrid, R.id.listaLineasNucleo).getChildAt(0).findViewById(R.id.linearOrigen));
		// The line's plan opens as type 2, titled with the line and núcleo.
		PlanoElegidoActivity plano = (PlanoElegidoActivity) pulsar(c1, c1.findViewById(R.id.btn_ver_en_plano));
		assertEquals(2, plano.getIntent().getIntExtra("TIPO_PLANO", -1));
		assertEquals("C1 Madrid", ((TextView) plano.findViewById(R.id.barTitle)).getText().toString());
		ImageView imagen = (ImageView) plano.findViewById(R.id.imgGarsanorLogo);

		// the tour starts at Fuente Nueva (180,370) and touches wait for it
		DisplayMetrics dm = new DisplayMetrics();
		plano.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The tour is still running right after opening, and it starts with Fuente Nueva centred
		// horizontally.
		assertFalse(plano.isFinishContador());
		float[] inicio = enPantalla(imagen, 180, 370);
		assertEquals(dm.widthPixels / 2, inicio[0], 1);
		// A touch during the tour returns false, so dispatch reports the event as not handled.
		assertFalse(imagen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

		// and ends by Castellana Norte (300,40)
		Dispositivo.esperar(4000);
		// After 4 s of looper and wall-clock time the tour has finished. Castellana Norte ends
		// centred, within 1 px horizontally and 15 px vertically.
		assertTrue(plano.isFinishContador());
		float[] fin = enPantalla(imagen, 300, 40);
		assertEquals(dm.widthPixels / 2, fin[0], 1);
		assertEquals(dm.heightPixels / 2, fin[1], 15);
	}

	// ---------------------------------------------------------------- 5. notices

	@Test
	public void avisos() throws Exception {
		// Menu entry 4 opens the notices: 9 rows across two núcleos.
		Activity avisos = menu(arrancar(), 4);
		assertTrue(avisos instanceof HomeAvisosActivity);
		ListView lv = lista(avisos, R.id.lstAvisos);
		assertEquals(9, lv.getAdapter().getCount());

		// promotion, information, notices, grouped under each núcleo, each in its colour
		int[] colores = {R.color.color_autopromocion, R.color.color_informacion, R.color.color_aviso, R.color.color_aviso,
				R.color.color_aviso, R.color.color_autopromocion, R.color.color_informacion, R.color.color_aviso, R.color.color_aviso};
		for (int i = 0; i < colores.length; i++) {
			View fila = lv.getAdapter().getView(i, null, lv);
			assertEquals(color(colores[i]), colorFondo(fila.findViewById(R.id.rltvTipoAvisoColor)));
			// Only the first row of each núcleo's group, rows 0 and 5, shows the núcleo header.
			// The rest hide it.
			boolean cabecera = i == 0 || i == 5;
			assertEquals(cabecera ? View.VISIBLE : View.GONE, fila.findViewById(R.id.txtNucleo).getVisibility());
		}
		assertEquals("Madrid", texto(lv.getAdapter().getView(0, null, lv), R.id.txtNucleo));
		assertEquals("Barcelona", texto(lv.getAdapter().getView(5, null, lv), R.id.txtNucleo));
		assertEquals("Save your favourite routes and check them offline.", texto(lv.getAdapter().getView(0, null, lv), R.id.txtTipoAviso));

		// Row 4 is a train notice. Its affected elements are listed as train numbers, ending with
		// a full stop.
		Activity trenes = fila(avisos, R.id.lstAvisos, 4);
		assertTrue(trenes instanceof AvisosDetalleActivity);
		assertEquals(app.getString(R.string.cabecera_aviso), ((TextView) trenes.findViewById(R.id.txtTipoAviso)).getText().toString());
		assertEquals("Núcleo: Madrid", ((TextView) trenes.findViewById(R.id.txtNucleo)).getText().toString());
		assertEquals("21005, 21007.", ((TextView) trenes.findViewById(R.id.txtElementosImplicados)).getText().toString());
		assertEquals("Trains 21005 and 21007 do not run today.", ((TextView) trenes.findViewById(R.id.txtDetalleIncidencia)).getText().toString());

		// Row 7 is a Barcelona notice about a station, listed by name.
		Activity lineas = fila(avisos, R.id.lstAvisos, 7);
		assertEquals("Núcleo: Barcelona", ((TextView) lineas.findViewById(R.id.txtNucleo)).getText().toString());
		assertEquals("Barcelona Centre.", ((TextView) lineas.findViewById(R.id.txtElementosImplicados)).getText().toString());

		Activity info = fila(avisos, R.id.lstAvisos, 6);
		assertEquals(app.getString(R.string.cabecera_informacion), ((TextView) info.findViewById(R.id.txtTipoAviso)).getText().toString());
		// An information notice uses the information colour on its type label in the detail.
		assertEquals(color(R.color.color_informacion), colorFondo(info.findViewById(R.id.txtTipoAviso)));
		assertEquals("Extra trains for the festivities.", ((TextView) info.findViewById(R.id.txtDetalleIncidencia)).getText().toString());
	}

	/** The text in the device's language, Castellano where the notice lacks it. */
	@Test
	@Config(qualifiers = "ca")
	public void avisosEnElIdiomaDelDispositivo() throws Exception {
		// Runs with the ca qualifier, so texts are chosen for the device's Catalan locale.
		Activity avisos = menu(arrancar(), 4);
		ListView lv = lista(avisos, R.id.lstAvisos);
		// Row 6 has a Catalan text and shows it.
		assertEquals("Reforç de trens per les festes.", texto(lv.getAdapter().getView(6, null, lv), R.id.txtTipoAviso));
		// Row 1 lacks a Catalan text and falls back to Castellano.
		assertEquals("Nuevo horario de verano en todas las líneas.", texto(lv.getAdapter().getView(1, null, lv), R.id.txtTipoAviso));
		Activity detalle = fila(avisos, R.id.lstAvisos, 8);
		// The detail screen follows the same language rule for the incident text.
		assertEquals("R1: retards de fins a 10 minuts.", ((TextView) detalle.findViewById(R.id.txtDetalleIncidencia)).getText().toString());
	}
}
